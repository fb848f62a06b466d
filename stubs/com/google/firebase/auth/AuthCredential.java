/*
 * Stand-in for Firebase Auth's AuthCredential: only remembers which provider issued it.
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
