/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth), phone sign-in only, kept in
 * this process: signInWithCredential succeeds when the credential's code is the one
 * PhoneAuthProvider issued for its verification id; the user stays signed in until signOut().
 * Each phone number keeps one uid for the life of the process.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /**
     * Kept only in memory, so users and uids are lost with the process; the real Auth keeps the
     * signed-in user across app restarts.
     */
    private static final Map<String, String> uidByPhone = new HashMap<>();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (!(credential instanceof PhoneAuthCredential)) {
            source.setException(new IllegalArgumentException("Only phone credentials are supported"));
            return source.getTask();
        }
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        String number = PhoneAuthProvider.phoneNumberFor(phone.verificationId, phone.smsCode);
        if (number == null) {
            // The real SDK fails here with FirebaseAuthInvalidCredentialsException, a subclass;
            // catching that subclass will not match this plain exception.
            source.setException(new FirebaseException("The sms verification code used to create the phone auth "
                    + "credential is invalid. Please resend the verification code sms and be sure use the "
                    + "verification code provided by the user."));
            return source.getTask();
        }
        final FirebaseUser user;
        synchronized (this) {
            String uid = uidByPhone.get(number);
            if (uid == null) {
                uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
                uidByPhone.put(number, uid);
            }
            user = new FirebaseUser(uid, number);
            currentUser = user;
        }
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return source.getTask();
    }
}
