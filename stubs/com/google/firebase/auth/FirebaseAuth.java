/*
 * One shared instance; its AuthStateListener lacks Firebase's onAuthStateChanged method.
 */
package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here. The signed-in user comes
 * from the system properties "firebase.auth.uid" and "firebase.auth.email"; with no uid set,
 * nobody is signed in.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.auth.uid");
        return uid == null ? null : new FirebaseUser(uid, System.getProperty("firebase.auth.email"));
    }

    public interface AuthStateListener {
    }
}
