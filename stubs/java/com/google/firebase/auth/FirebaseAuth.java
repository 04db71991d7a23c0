// Stand-in for Firebase Authentication, a sign-in service that can't be had here: accounts live in
// memory, keyed by e-mail. Only the members the app calls; results come through real Tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new Exception("An account already exists for " + email + "."));
        }
        // No check on the password or e-mail format here, unlike Firebase, which fails a password
        // under six characters or a malformed address.
        currentUser = new FirebaseUser(email, password);
        accounts.put(email, currentUser);
        return Tasks.forResult(new AuthResult());
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            return Tasks.forException(new Exception("No account exists for " + email + "."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new Exception("The password is wrong."));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(email)) {
            return Tasks.forException(new Exception("No account exists for " + email + "."));
        }
        return Tasks.forResult(null);
    }
}
