package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's error: the in-memory database never cancels a listener.
 */
public class DatabaseError {
}
