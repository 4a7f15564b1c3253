/*
 * Child callbacks that the in-memory database fires on writes.
 */
package com.google.firebase.database;

/**
 * Firebase Realtime Database stand-in: told of each child of a path, now and after each change.
 */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
