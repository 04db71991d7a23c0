// Stand-in for a Cloud Firestore document (see FirebaseFirestore): set replaces the document, update
// changes fields of one that exists and fails otherwise.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = firestore.documents.get(path);
        return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
    }

    public Task<Void> set(Map<String, Object> data) {
        firestore.documents.put(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> document = firestore.documents.get(path);
        if (document == null) {
            return Tasks.forException(new Exception("No document to update: " + path));
        }
        // A dotted field name is stored as one key here, whereas Firestore's update treats it as a
        // path into nested maps.
        document.putAll(data);
        return Tasks.forResult(null);
    }
}
