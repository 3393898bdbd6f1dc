/*
 * Part of the Firebase Realtime Database stand-in (com.google.firebase.database): one database's
 * in-memory tree and its value listeners. Tree nodes are Strings, Longs, Doubles, Booleans or
 * Maps of key -> node (never empty, never changed once built: a write copies the maps on its
 * path), so a snapshot can keep the node it was made from. Events and completions are posted to
 * the main thread, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Repo {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        Object last;
        boolean active = true;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }

    synchronized Object get(Path path) {
        Object node = root;
        for (String key : path.keys) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Writes each (path, node) pair; a null node deletes. Then fires listeners whose data changed. */
    synchronized void write(Map<Path, Object> writes) {
        // Every write is applied straight to the tree and never fails, because no security rules
        // or server are checked; the real client can reject a write that breaks rules and then
        // reports the error to the completion listener.
        for (Map.Entry<Path, Object> w : writes.entrySet()) {
            root = setAt(root, w.getKey().keys, 0, w.getValue());
        }
        for (Registration r : registrations) {
            if (r.active && !r.single) {
                Object now = get(r.query.path);
                if (!Objects.equals(now, r.last)) {
                    r.last = now;
                    dispatch(r, now);
                }
            }
        }
    }

    private static Object setAt(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size()) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), e.getValue());
            }
        }
        Object child = setAt(copy.get(keys.get(i)), keys, i + 1, value);
        if (child == null) {
            copy.remove(keys.get(i));
        } else {
            copy.put(keys.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean single) {
        Registration r = new Registration(query, listener, single);
        r.last = get(query.path);
        registrations.add(r);
        dispatch(r, r.last);
    }

    synchronized void removeListener(Path path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && r.query.path.toString().equals(path.toString())) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    /**
     * Only onDataChange is ever called from here; the real client also calls onCancelled when a
     * read is refused, for example by security rules.
     */
    private void dispatch(final Registration r, final Object node) {
        post(() -> {
            synchronized (Repo.this) {
                if (!r.active) {
                    return;
                }
                if (r.single) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
            r.listener.onDataChange(new DataSnapshot(r.query.getRefForSnapshot(), node, r.query.orderByValue));
        });
    }

    // ---- values in, as the real client's object mapper converts them ----

    static Object toNode(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return normalizeNumber((Number) value);
        }
        if (value instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> out = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = (String) e.getKey();
                if (!Path.isValidKey(key)) {
                    throw new DatabaseException("Invalid key: " + key
                            + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                putNode(out, key, e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putNode(out, String.valueOf(i++), item);
            }
        } else {
            beanToNode(value, out);
        }
        return out.isEmpty() ? null : out;
    }

    private static void putNode(Map<String, Object> out, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            out.put(key, node);
        }
    }

    private static Object normalizeNumber(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.2e18) {
                return (long) d;
            }
            return d;
        }
        return n.longValue();
    }

    /** Public getters (getX / isX) and public fields, named as the real mapper names them. */
    private static void beanToNode(Object bean, Map<String, Object> out) {
        // Annotations such as @Exclude and @PropertyName are not read, so every public getter and
        // field is written under its derived name; the real mapper skips @Exclude members and uses
        // the name given by @PropertyName.
        for (Method m : bean.getClass().getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                    || m.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = m.getName();
            String prop;
            if (name.startsWith("get") && name.length() > 3) {
                prop = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                prop = name.substring(2);
            } else {
                continue;
            }
            try {
                putNode(out, propertyName(prop), m.invoke(bean));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to read " + name + " of " + bean.getClass().getName() + ": " + e);
            }
        }
        for (Field f : bean.getClass().getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || out.containsKey(propertyName(f.getName()))) {
                continue;
            }
            try {
                putNode(out, propertyName(f.getName()), f.get(bean));
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Failed to read field " + f.getName() + ": " + e);
            }
        }
    }

    private static String propertyName(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    // ---- values out ----

    /** A fresh Java value: leaves as stored, Maps as HashMaps, array-like Maps as Lists. */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean arrayLike = true;
        for (Object k : map.keySet()) {
            Integer index = intKey((String) k);
            if (index == null || index < 0) {
                arrayLike = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (arrayLike && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toJava(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put((String) e.getKey(), toJava(e.getValue()));
        }
        return out;
    }

    /** The key as a 32-bit integer when it is written as one ("7", "-3"; not "07"), else null. */
    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == key.length() || (key.charAt(start) == '0' && key.length() > start + 1)
                || (start == 1 && key.equals("-0"))) {
            return null;
        }
        for (int i = start; i < key.length(); i++) {
            if (key.charAt(i) < '0' || key.charAt(i) > '9') {
                return null;
            }
        }
        long v = Long.parseLong(key);
        return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? null : (int) v;
    }
}
