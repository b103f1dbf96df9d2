// Stand-in for the Firebase Realtime Database client, whose server can't be had here: one
// in-memory tree for the process, so every screen in it shares the same data. Writes take effect at
// once; listener callbacks are posted to the main looper, where the real client calls back.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Inner nodes are maps of child name to node; leaves are plain values. */
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Registration> valueListeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized DataSnapshot read(DatabaseReference ref) {
        Object node = root;
        for (String key : ref.keys()) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref, copy(node));
    }

    synchronized void write(DatabaseReference ref, Object value) {
        List<DataSnapshot> before = new ArrayList<>();
        for (Registration registration : valueListeners) {
            before.add(read(registration.ref));
        }
        String[] keys = ref.keys();
        Object node = copy(value);
        if (keys.length == 0) {
            root.clear();
            if (node instanceof Map) {
                root.putAll(castNode(node));
            }
        } else {
            put(root, keys, 0, node);
        }
        for (int i = 0; i < before.size(); i++) {
            Registration registration = valueListeners.get(i);
            DataSnapshot now = read(registration.ref);
            if (!Objects.equals(before.get(i).getValue(), now.getValue())) {
                deliver(registration, now);
            }
        }
    }

    synchronized void addValueListener(DatabaseReference ref, ValueEventListener listener) {
        Registration registration = new Registration(ref, listener);
        valueListeners.add(registration);
        deliver(registration, read(ref));
    }

    synchronized void addSingleListener(DatabaseReference ref, ValueEventListener listener) {
        DataSnapshot snapshot = read(ref);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    synchronized void removeListener(DatabaseReference ref, ValueEventListener listener) {
        valueListeners.removeIf(r -> r.listener == listener && r.ref.equals(ref));
    }

    private void deliver(Registration registration, DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean registered;
            synchronized (this) {
                registered = valueListeners.contains(registration);
            }
            if (registered) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static final class Registration {
        final DatabaseReference ref;
        final ValueEventListener listener;

        Registration(DatabaseReference ref, ValueEventListener listener) {
            this.ref = ref;
            this.listener = listener;
        }
    }

    /** Puts node under keys[i..] of parent; a null node deletes, and emptied parents go too. */
    private static void put(Map<String, Object> parent, String[] keys, int i, Object node) {
        if (i == keys.length - 1) {
            if (node == null) {
                parent.remove(keys[i]);
            } else {
                parent.put(keys[i], node);
            }
            return;
        }
        Object child = parent.get(keys[i]);
        if (!(child instanceof Map)) {
            if (node == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            parent.put(keys[i], child);
        }
        Map<String, Object> childMap = castNode(child);
        put(childMap, keys, i + 1, node);
        if (childMap.isEmpty()) {
            parent.remove(keys[i]);
        }
    }

    /** A deep copy in which a map becomes a node of children and an empty map becomes null. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castNode(Object node) {
        return (Map<String, Object>) node;
    }
}
