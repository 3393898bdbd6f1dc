/*
 * Stand-in for com.google.firebase.database.DatabaseException: thrown, as by the real Realtime
 * Database client, for invalid paths/keys and values that cannot be stored.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
