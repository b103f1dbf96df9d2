// Stand-in for the Firebase Realtime Database client: the data at one path when it was read.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** A leaf's value, a Map of the children, or null where nothing is stored. */
    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(ref.child(name), value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
