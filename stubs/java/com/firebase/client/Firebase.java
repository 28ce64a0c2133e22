// Replacement for the legacy Firebase client, whose server can't be had here: one in-memory tree
// per process, addressed by the URL's path (the host is not read). Values are kept as the objects
// given, push keys sort in creation order, and child events reach the listeners on the main looper.
package com.firebase.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Firebase {
    static final DataSnapshot.Node root = new DataSnapshot.Node();
    static final Map<String, List<ChildEventListener>> listeners = new HashMap<>();
    static long pushed;

    private final List<String> path;

    public Firebase(String url) {
        this(new ArrayList<String>());
        for (String part : url.replaceFirst("^[a-zA-Z]+://[^/]*", "").split("/")) {
            if (part.length() > 0) {
                path.add(part);
            }
        }
    }

    private Firebase(List<String> path) {
        this.path = path;
    }

    /**
     * Keeps nothing, unlike the Firebase client, which stores this context for its own use.
     */
    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Arrays.asList(name.split("/")));
        return new Firebase(childPath);
    }

    public Firebase push() {
        synchronized (root) {
            // Keys are a counter padded to 19 digits, not the time-based keys with random
            // characters that the Firebase client makes.
            return child(String.format("-%019d", pushed++));
        }
    }

    /** Stores the value here and tells every listener above of its added or changed child. */
    public void setValue(Object value) {
        synchronized (root) {
            DataSnapshot.Node node = root;
            for (int depth = 0; depth < path.size(); depth++) {
                String key = path.get(depth);
                String previous = node.lastKey();
                boolean added = !node.children.containsKey(key);
                if (added) {
                    node.children.put(key, new DataSnapshot.Node());
                }
                DataSnapshot.Node child = node.children.get(key);
                for (ChildEventListener listener : listenersAt(path.subList(0, depth))) {
                    // Changed events get null as the previous child name, where the Firebase
                    // client gives the key of the preceding sibling.
                    post(listener, new DataSnapshot(child), added ? previous : null, added);
                }
                node = child;
            }
            node.value = value;
        }
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (root) {
            listenersAt(path).add(listener);
            DataSnapshot.Node node = root;
            for (String key : path) {
                node = node.children.get(key);
                if (node == null) {
                    return listener;
                }
            }
            String previous = null;
            for (Map.Entry<String, DataSnapshot.Node> child : node.children.entrySet()) {
                post(listener, new DataSnapshot(child.getValue()), previous, true);
                previous = child.getKey();
            }
        }
        return listener;
    }

    private static List<ChildEventListener> listenersAt(List<String> path) {
        String key = path.toString();
        if (!listeners.containsKey(key)) {
            listeners.put(key, new ArrayList<ChildEventListener>());
        }
        return listeners.get(key);
    }

    private static void post(final ChildEventListener listener, final DataSnapshot snapshot,
                             final String previous, final boolean added) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (added) {
                    listener.onChildAdded(snapshot, previous);
                } else {
                    listener.onChildChanged(snapshot, previous);
                }
            }
        });
    }
}
