// Stand-in for Google Sign-In of Play Games (play-services-auth / play-services-games, not served): no account is
// signed in, so a silent sign-in fails; the sign-in intent leads to no screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public Task<GoogleSignInAccount> silentSignIn() {
        // Always fails; the real client returns any cached signed-in account.
        return Tasks.forException(new IllegalStateException("Sign in required"));
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
