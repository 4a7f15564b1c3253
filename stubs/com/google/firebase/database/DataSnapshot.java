/*
 * Wraps one tree value; getValue(Class) only casts or converts numbers, where Firebase also fills
 * plain Java classes from the data.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Firebase Realtime Database stand-in: the data at a path of the in-memory tree when it was read.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.read(value, FirebaseDatabase.segments(Collections.<String>emptyList(), path)));
    }

    public Object getValue() {
        return value;
    }

    /**
     * Null when there is no data; a stored number converts to Integer, Long or Double on request.
     */
    public <T> T getValue(Class<T> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class) {
                return type.cast(number.intValue());
            } else if (type == Long.class) {
                return type.cast(number.longValue());
            } else if (type == Double.class) {
                return type.cast(number.doubleValue());
            }
        }
        return type.cast(value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Object child : FirebaseDatabase.children(value).values()) {
            children.add(new DataSnapshot(child));
        }
        return children;
    }
}
