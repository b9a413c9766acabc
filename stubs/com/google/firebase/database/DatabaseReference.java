// Stand-in for the Firebase Realtime Database client: a path in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        this.path = Collections.unmodifiableList(keys);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", this.path) + "/" + path);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            database.set(child(entry.getKey()).path, entry.getValue());
        }
        for (Listener listener : new ArrayList<>(database.listeners)) {
            listener.changed();
        }
        // Already complete when returned; Firebase completes it when the server confirms the
        // write.
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = snapshot();
        database.post(() -> listener.onDataChange(snapshot));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        return addListener(listener, new Listener() {
            Object last = new Object();

            @Override
            void changed() {
                DataSnapshot snapshot = snapshot();
                if (!Objects.equals(last, snapshot.value)) {
                    last = snapshot.value;
                    database.post(() -> listener.onDataChange(snapshot));
                }
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        return addListener(listener, new Listener() {
            Map<String, Object> last = new TreeMap<>();

            @Override
            void changed() {
                String previous = null;
                // Removed children stay in last and are never reported; Firebase calls
                // onChildRemoved for them.
                for (DataSnapshot child : snapshot().getChildren()) {
                    boolean added = !last.containsKey(child.getKey());
                    if (added || !Objects.equals(last.get(child.getKey()), child.value)) {
                        last.put(child.getKey(), child.value);
                        String previousChild = previous;
                        database.post(() -> {
                            if (added) {
                                listener.onChildAdded(child, previousChild);
                            } else {
                                listener.onChildChanged(child, previousChild);
                            }
                        });
                    }
                    previous = child.getKey();
                }
            }
        });
    }

    private <T> T addListener(T target, Listener listener) {
        listener.target = target;
        database.listeners.add(listener);
        listener.changed();
        return target;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.removeIf(added -> added.target == listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.listeners.removeIf(added -> added.target == listener);
    }

    private DataSnapshot snapshot() {
        return new DataSnapshot(getKey(), database.get(path));
    }

    abstract static class Listener {
        Object target;

        abstract void changed();
    }
}
