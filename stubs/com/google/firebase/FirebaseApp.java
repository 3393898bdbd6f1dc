/*
 * Stand-in for com.google.firebase.FirebaseApp, which is not served here. It only carries the
 * application Context (used by the Storage stand-in to read content:// Uris). The real default app
 * is set up at process start by a content provider; here, unless initializeApp was called,
 * getInstance() uses the process's current Application.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    /** Null: the process's current Application. */
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null || defaultApp.applicationContext == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            if (currentApplication() == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            defaultApp = new FirebaseApp(null);
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext != null ? applicationContext : currentApplication();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
