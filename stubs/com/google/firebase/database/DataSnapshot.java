/*
 * Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database): the data at
 * one location of the in-memory tree at the time of the event. Children come in key order
 * (integer keys first, numerically), or by value after Query.orderByValue().
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;
    private final boolean orderByValue;

    DataSnapshot(DatabaseReference ref, Object node, boolean orderByValue) {
        this.ref = ref;
        this.node = node;
        this.orderByValue = orderByValue;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    /**
     * String, Boolean, Long or Double for a leaf; a HashMap (or an ArrayList for index-keyed
     * children) for a node with children; null when nothing is stored here.
     */
    public Object getValue() {
        return Repo.toJava(node);
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object childNode = node;
        for (String key : childRef.path.keys.subList(ref.path.keys.size(), childRef.path.keys.size())) {
            childNode = childNode instanceof Map ? ((Map<?, ?>) childNode).get(key) : null;
        }
        return new DataSnapshot(childRef, childNode, false);
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        if (!(node instanceof Map)) {
            return Collections.emptyList();
        }
        final Map<?, ?> map = (Map<?, ?>) node;
        List<String> keys = new ArrayList<>();
        for (Object k : map.keySet()) {
            keys.add((String) k);
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (orderByValue) {
                    int byValue = compareValues(map.get(a), map.get(b));
                    if (byValue != 0) {
                        return byValue;
                    }
                }
                return compareKeys(a, b);
            }
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String k : keys) {
            children.add(new DataSnapshot(ref.child(k), map.get(k), false));
        }
        return children;
    }

    private static int compareKeys(String a, String b) {
        Integer ia = Repo.intKey(a);
        Integer ib = Repo.intKey(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    /** Booleans (false, true), then numbers, then strings, then nodes with children. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v instanceof Boolean) {
            return 0;
        }
        if (v instanceof Number) {
            return 1;
        }
        if (v instanceof String) {
            return 2;
        }
        return 3;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
