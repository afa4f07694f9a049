// Stand-in for the Firebase Realtime Database client's DatabaseReference: a path in the tree that
// FirebaseDatabase keeps in this process.
package com.google.firebase.database;

import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /**
     * Returns nothing, where Firebase's setValue returns a Task.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    public void addValueEventListener(final ValueEventListener listener) {
        watch(new Watch(path) {
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    public void addChildEventListener(final ChildEventListener listener) {
        watch(new Watch(path) {
            final Set<String> seen = new HashSet<>();

            // Only onChildAdded is called, once per new key. Changed, removed or moved children go
            // unreported, unlike Firebase.
            public void run() {
                for (DataSnapshot child : snapshot().getChildren()) {
                    if (seen.add(child.key)) {
                        listener.onChildAdded(child, null);
                    }
                }
            }
        });
    }

    private void watch(Watch watch) {
        database.watches.add(watch);
        FirebaseDatabase.post(watch);
    }

    DataSnapshot snapshot() {
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), database.read(path));
    }

    abstract static class Watch implements Runnable {
        final String path;

        Watch(String path) {
            this.path = path;
        }
    }
}
