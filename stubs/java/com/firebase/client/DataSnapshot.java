// Part of the in-memory replacement for the legacy Firebase client: a view of one node of the tree.
package com.firebase.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    static class Node {
        Object value;
        final Map<String, Node> children = new LinkedHashMap<>();

        String lastKey() {
            String last = null;
            for (String key : children.keySet()) {
                last = key;
            }
            return last;
        }
    }

    private final Node node;

    DataSnapshot(Node node) {
        this.node = node;
    }

    public Iterable<DataSnapshot> getChildren() {
        synchronized (Firebase.root) {
            List<DataSnapshot> children = new ArrayList<>();
            for (Node child : node.children.values()) {
                children.add(new DataSnapshot(child));
            }
            return children;
        }
    }

    public <T> T getValue(Class<T> type) {
        // Casts the stored object, while the Firebase client instead converts the stored data into
        // the given class.
        return type.cast(node.value);
    }
}
