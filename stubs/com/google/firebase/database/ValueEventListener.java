/*
 * Callbacks for one watched path.
 */
package com.google.firebase.database;

/**
 * Firebase Realtime Database stand-in: told of the data at a path, now and after each change.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
