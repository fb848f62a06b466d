/*
 * Stand-in for Firebase Auth's GoogleAuthProvider: turns a Google ID token into a "google.com"
 * credential for the FirebaseAuth stand-in (the token is not checked).
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com");
    }
}
