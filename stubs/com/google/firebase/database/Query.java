/*
 * Stand-in for com.google.firebase.database.Query (Firebase Realtime Database): listens to one
 * location of the in-memory tree; orderByValue() orders the snapshot's children by their values.
 */
package com.google.firebase.database;

public class Query {
    final Repo repo;
    final Path path;
    final boolean orderByValue;

    Query(Repo repo, Path path, boolean orderByValue) {
        this.repo = repo;
        this.path = path;
        this.orderByValue = orderByValue;
    }

    DatabaseReference getRefForSnapshot() {
        return new DatabaseReference(repo, path);
    }

    public Query orderByValue() {
        return new Query(repo, path, true);
    }

    /** Calls onDataChange on the main thread now, and again each time a write changes this location. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        repo.addListener(this, listener, false);
        return listener;
    }

    /** Calls onDataChange once, on the main thread, with the current data. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        repo.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        repo.removeListener(path, listener);
    }

    /** The whole tree is held in memory, so it is always in sync; nothing to do. */
    public void keepSynced(boolean keepSynced) {
    }
}
