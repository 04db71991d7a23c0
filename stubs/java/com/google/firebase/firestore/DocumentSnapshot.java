// Stand-in for a Cloud Firestore document snapshot (see FirebaseFirestore): any stored number reads as a Long.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Long getLong(String field) {
        // A dotted name is one key here; Firestore reads it as a nested path.
        Object value = data == null ? null : data.get(field);
        return value == null ? null : ((Number) value).longValue();
    }
}
