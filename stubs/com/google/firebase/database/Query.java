/*
 * Adding a listener delivers the current data before returning, unlike Firebase, which calls back
 * later.
 */
package com.google.firebase.database;

import java.util.List;

/**
 * Firebase Realtime Database stand-in: a place in the in-memory tree that listeners watch.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Told of the current data once, and never again. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.once(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, listener);
    }
}
