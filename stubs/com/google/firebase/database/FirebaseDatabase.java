// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which no
// registry here serves, and for its server: the data lives in this process as a tree of maps, shared by
// every reference, and listeners are called on the main thread as the real client calls them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    // Value objects are kept by their getters and read back through their no-argument constructor and setters
    static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Map<String, Object> root = new LinkedHashMap<>();
    final List<DatabaseReference.Watch> watches = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /**
     * The path is split on slashes without checks, where Firebase rejects paths containing . # $ [
     * or ].
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return mapper.convertValue(node, Object.class);
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        Object data = mapper.convertValue(value, Object.class);
        // Null removes the key as in Firebase, but an emptied parent map stays here, where
        // Firebase drops the empty node.
        if (data == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], data);
        }
        for (DatabaseReference.Watch watch : new ArrayList<>(watches)) {
            if (watch.path.startsWith(path + "/") || path.startsWith(watch.path + "/") || path.equals(watch.path)) {
                post(watch);
            }
        }
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
