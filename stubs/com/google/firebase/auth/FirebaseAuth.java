/*
 * Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth), which is not served
 * here. It keeps one local user in memory: any credential signs that user in with the credential's
 * provider, and signOut clears it. Tasks are real, already-completed gms Tasks.
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn(credential.getProvider());
    }

    /** No provider flow is ever left pending by this stand-in. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return signIn(provider.getProviderId());
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(String providerId) {
        final FirebaseUser user = new FirebaseUser("local-user", providerId);
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
