// Stand-in for Google Sign-In of Play Games (play-services-auth / play-services-games, not served): a signed-in
// account. The stand-in never signs anyone in, so none is ever made.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
