/*
 * Writes return nothing here; Firebase's setValue and removeValue return a Task.
 */
package com.google.firebase.database;

import java.util.List;

/**
 * Firebase Realtime Database stand-in: a path in the in-memory tree that can be written.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.segments(path, pathString));
    }

    public void setValue(Object value) {
        database.write(path, FirebaseDatabase.convert(value));
    }

    public void removeValue() {
        database.write(path, null);
    }
}
