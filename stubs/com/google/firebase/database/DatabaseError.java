/*
 * Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database): the error
 * handed to ValueEventListener.onCancelled and to completion listeners.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
