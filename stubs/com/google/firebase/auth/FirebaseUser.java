/*
 * Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth): the user signed in through
 * the phone-number stand-in (see PhoneAuthProvider, FirebaseAuth).
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    /** The number verified at sign-in, in E.164 form ("+919876543210"). */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
