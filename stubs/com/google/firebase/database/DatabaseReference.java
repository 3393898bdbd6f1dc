/*
 * Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): reads
 * and writes one location of the in-memory tree held by FirebaseDatabase. Values are converted as
 * the real client converts them (numbers to Long/Double, Lists to index-keyed children, plain
 * objects through their public getters and fields). Completion is reported on the main thread.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandChars = new int[12];

    DatabaseReference(Repo repo, Path path) {
        super(repo, path, false);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, path.child(pathString));
    }

    /** A child with a new unique, time-ordered key (20 characters, as the real push IDs). */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    public String getKey() {
        return path.lastKey();
    }

    public Task<Void> setValue(Object value) {
        Map<Path, Object> writes = new LinkedHashMap<>();
        writes.put(path, Repo.toNode(value));
        return write(writes, null);
    }

    /** Each key is a path relative to this location; a null value deletes that child. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        return write(toWrites(update), null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        write(toWrites(update), listener);
    }

    public void removeValue(CompletionListener listener) {
        Map<Path, Object> writes = new LinkedHashMap<>();
        writes.put(path, null);
        write(writes, listener);
    }

    private Map<Path, Object> toWrites(Map<String, Object> update) {
        if (update == null) {
            throw new NullPointerException("Can't pass null for argument 'update' in updateChildren()");
        }
        Map<Path, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(path.child(e.getKey()), Repo.toNode(e.getValue()));
        }
        return writes;
    }

    private Task<Void> write(Map<Path, Object> writes, final CompletionListener listener) {
        repo.write(writes);
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        repo.post(() -> {
            if (listener != null) {
                listener.onComplete(null, DatabaseReference.this);
            }
            source.setResult(null);
        });
        return source.getTask();
    }

    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean duplicateTime = now == lastPushTime;
        lastPushTime = now;
        char[] timeChars = new char[8];
        for (int i = 7; i >= 0; i--) {
            timeChars[i] = PUSH_CHARS.charAt((int) (now % 64));
            now = now / 64;
        }
        StringBuilder id = new StringBuilder(new String(timeChars));
        if (!duplicateTime) {
            for (int i = 0; i < 12; i++) {
                lastRandChars[i] = random.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandChars[i] == 63) {
                lastRandChars[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandChars[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            id.append(PUSH_CHARS.charAt(lastRandChars[i]));
        }
        return id.toString();
    }

    @Override
    public String toString() {
        return "DatabaseReference" + path;
    }
}
