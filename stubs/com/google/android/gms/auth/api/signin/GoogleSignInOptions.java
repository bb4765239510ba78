// Stand-in for Google Sign-In of Play Games (play-services-auth / play-services-games, not served): sign-in options.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Holds no options here, unlike the real one.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
