/*
 * Holds only a uid and an email.
 */
package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's signed-in user: see FirebaseAuth for where its values come from.
 */
public class FirebaseUser {

    private final String uid, email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
