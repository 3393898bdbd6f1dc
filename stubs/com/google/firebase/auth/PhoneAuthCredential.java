/*
 * Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Auth): a verification id
 * together with the code the user typed; see PhoneAuthProvider.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
