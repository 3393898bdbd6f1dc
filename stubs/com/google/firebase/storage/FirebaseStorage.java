/*
 * Stand-in for com.google.firebase.storage.FirebaseStorage (Firebase Storage), which is not served
 * here. Uploads are kept on this machine under stubserver.StubSettings.filesDir(), which the
 * stand-in backend serves under <baseUrl>/files/ (see StorageReference).
 */
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {
    private final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseStorage getInstance() {
        FirebaseApp app;
        try {
            app = FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            app = null; // file:// Uris can still be read without a Context
        }
        return new FirebaseStorage(app);
    }

    public static FirebaseStorage getInstance(FirebaseApp app) {
        if (app == null) {
            throw new IllegalArgumentException("Null is not a valid value for the FirebaseApp.");
        }
        return new FirebaseStorage(app);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    Context getContext() {
        return app == null ? null : app.getApplicationContext();
    }
}
