// Stand-in for Cloud Firestore, a database server that can't be had here: documents live in memory,
// keyed by their path. Only the members the app calls; results come through real Tasks.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        // No path check here; Firestore rejects a collection path with an even number of segments.
        return new CollectionReference(this, collectionPath);
    }
}
