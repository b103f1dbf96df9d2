// Stand-in for the Firebase Realtime Database client: a path in FirebaseDatabase's in-memory tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    String[] keys() {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    /** A map is stored as children; null deletes. */
    public void setValue(Object value) {
        database.write(this, value);
    }

    public void removeValue() {
        database.write(this, null);
    }

    /** Called with the current data now, and again after each write that changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueListener(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addSingleListener(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
