// Stand-in for Firebase Authentication's sign-in result (see FirebaseAuth); the app reads nothing from it.
package com.google.firebase.auth;

/**
 * Has no getUser, unlike Firebase's AuthResult, which gives the signed-in user.
 */
public class AuthResult {
}
