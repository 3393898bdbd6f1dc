/*
 * Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth). No SMS is sent:
 * verifyPhoneNumber makes a 6-digit code for the number and reports onCodeSent on the main
 * thread; the code is logged and can be read with lastIssuedCode() (test hook, not in the real
 * API). A number not in E.164 form ("+" and 7-15 digits) gets onVerificationFailed instead.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private static final SecureRandom random = new SecureRandom();
    /** verification id -> {phone number, code} */
    private static final Map<String, String[]> issued = new HashMap<>();
    private static String lastIssuedCode;

    public static class ForceResendingToken {
        private ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Test hook: the code made by the latest verifyPhoneNumber call, or null. */
    public static synchronized String lastIssuedCode() {
        return lastIssuedCode;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException(
                    "The format of the phone number provided is incorrect. Please enter the phone number in "
                            + "a format that can be parsed into E.164 format. [ Invalid format. ]")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            issued.put(verificationId, new String[]{phoneNumber, code});
            lastIssuedCode = code;
        }
        Log.i("PhoneAuthProvider", "verification code for " + phoneNumber + ": " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** The number the code was issued for, when code is the one issued under verificationId. */
    static synchronized String phoneNumberFor(String verificationId, String code) {
        String[] entry = verificationId == null ? null : issued.get(verificationId);
        return entry != null && entry[1].equals(code) ? entry[0] : null;
    }
}
