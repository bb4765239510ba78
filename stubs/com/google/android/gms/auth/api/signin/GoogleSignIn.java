// Stand-in for Google Sign-In of Play Games (play-services-auth / play-services-games, not served): nobody is
// signed in, and a sign-in result never carries an account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Fails with IllegalStateException here, where Google Sign-In reports a failed sign-in as
        // an ApiException.
        return Tasks.forException(new IllegalStateException("Sign in failed"));
    }
}
