/*
 * Part of the Firebase Realtime Database stand-in (com.google.firebase.database): a location in
 * the in-memory tree, as a list of keys checked like the real client checks them.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Path {
    static final Path ROOT = new Path(Collections.<String>emptyList());

    final List<String> keys;

    private Path(List<String> keys) {
        this.keys = keys;
    }

    /** This path followed by pathString ("a/b" names a grandchild; empty segments are skipped). */
    Path child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> out = new ArrayList<>(keys);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (!isValidKey(key)) {
                throw new DatabaseException("Invalid Firebase Database path: " + pathString
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            out.add(key);
        }
        return new Path(out);
    }

    String lastKey() {
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    static boolean isValidKey(String key) {
        if (key.isEmpty()) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append('/').append(k);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }
}
