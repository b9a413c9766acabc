// Stand-in for the Firebase Realtime Database client (a server, not served here): an in-memory tree,
// seeded from stubs/firebase-seed.json at each app run, with listeners called back on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Object application;
    final Map<String, Object> root = new TreeMap<>();
    final List<DatabaseReference.Listener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long pushCount;

    private FirebaseDatabase(Object application) {
        this.application = application;
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json")) {
            root.putAll(toTree(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())));
        } catch (Exception e) {
            throw new IllegalStateException("firebase-seed.json", e);
        }
    }

    /** One database an app run: a new Application starts again from the seed. */
    public static synchronized FirebaseDatabase getInstance() {
        Object application = currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseDatabase(application);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Map<String, Object> toTree(JSONObject json) throws Exception {
        Map<String, Object> tree = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            tree.put(key, value instanceof JSONObject ? toTree((JSONObject) value) : value);
        }
        return tree;
    }

    /** Keys that sort in the order they are made. */
    synchronized String pushKey() {
        // Hex here; Firebase push IDs are 20 characters in another alphabet, also sorting by
        // creation time.
        return String.format("-%013x%06x", System.currentTimeMillis(), ++pushCount);
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @SuppressWarnings("unchecked")
    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void set(List<String> path, Object value) {
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, copy(value));
        }
    }

    /** A deep copy, so that a snapshot keeps the values it was taken with. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
