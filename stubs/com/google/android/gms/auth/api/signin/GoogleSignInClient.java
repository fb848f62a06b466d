/*
 * Stand-in for Google Sign-In's GoogleSignInClient: its sign-in intent names the account picker
 * action; nothing on this host answers it, so the caller's onActivityResult gets what is returned.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }
}
