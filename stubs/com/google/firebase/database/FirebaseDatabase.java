/*
 * Listeners are called at once, on the thread that adds them or writes, with the current data
 * delivered inside the add call, whereas Firebase calls back later on the main thread.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database, a server: one tree kept in memory and shared by the
 * whole app. A node is a TreeMap of its children, so children come in key order; a leaf is a
 * String, Long, Double or Boolean, and nothing is stored for null. A write copies the maps along
 * its path instead of changing them, so each listener's old data can be compared with the new,
 * and the listener is told only when the data at its own path changed.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root;
    private final List<Listening> listening = new ArrayList<>();

    /** A listener and the path that it watches. */
    private static class Listening {
        final List<String> path;
        final Object listener;

        Listening(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    void listen(List<String> path, Object listener) {
        listening.add(new Listening(path, listener));
        deliver(listener, null, read(root, path));
    }

    void once(List<String> path, ValueEventListener listener) {
        deliver(listener, null, read(root, path));
    }

    void unlisten(List<String> path, Object listener) {
        for (Iterator<Listening> each = listening.iterator(); each.hasNext(); ) {
            Listening next = each.next();
            if (next.listener == listener && next.path.equals(path)) {
                each.remove();
            }
        }
    }

    void write(List<String> path, Object value) {
        Object old = root;
        root = put(root, path, 0, value);
        for (Listening each : new ArrayList<>(listening)) {
            Object before = read(old, each.path);
            Object now = read(root, each.path);
            if (!Objects.equals(before, now)) {
                deliver(each.listener, before, now);
            }
        }
    }

    private static void deliver(Object listener, Object before, Object now) {
        if (listener instanceof ValueEventListener) {
            ((ValueEventListener) listener).onDataChange(new DataSnapshot(now));
            return;
        }
        ChildEventListener children = (ChildEventListener) listener;
        Map<String, Object> old = children(before);
        Map<String, Object> current = children(now);
        for (Map.Entry<String, Object> entry : old.entrySet()) {
            if (!current.containsKey(entry.getKey())) {
                children.onChildRemoved(new DataSnapshot(entry.getValue()));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> entry : current.entrySet()) {
            if (!old.containsKey(entry.getKey())) {
                children.onChildAdded(new DataSnapshot(entry.getValue()), previous);
            } else if (!old.get(entry.getKey()).equals(entry.getValue())) {
                children.onChildChanged(new DataSnapshot(entry.getValue()), previous);
            }
            previous = entry.getKey();
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
    }

    static List<String> segments(List<String> base, String path) {
        List<String> segments = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static Object read(Object node, List<String> path) {
        for (String key : path) {
            node = children(node).get(key);
        }
        return node;
    }

    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(children(node));
        String key = path.get(depth);
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * Turns a value given to setValue into the tree's form: whole numbers become Long, a Map its
     * entries, and any other object the properties of its getters (getFooBar gives "fooBar").
     */
    static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            boolean whole = !(value instanceof Double || value instanceof Float) || number == Math.rint(number);
            return whole ? (Object) ((Number) value).longValue() : (Object) number;
        }
        Map<String, Object> fields = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Any key is turned into a String here, where Firebase rejects a Map whose keys
                // are not Strings.
                fields.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            // Only public get-prefixed getters are read, where Firebase's mapper also reads public
            // fields and isFoo getters and skips members marked @Exclude.
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                        && method.getDeclaringClass() != Object.class) {
                    try {
                        fields.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), method.invoke(value));
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Cannot read " + name, e);
                    }
                }
            }
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            Object child = convert(entry.getValue());
            if (child != null) {
                node.put(entry.getKey(), child);
            }
        }
        return node.isEmpty() ? null : node;
    }
}
