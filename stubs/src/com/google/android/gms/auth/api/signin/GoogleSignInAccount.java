// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Sign-In); the
// stand-in signs nobody in, so none is ever made.
package com.google.android.gms.auth.api.signin;

public abstract class GoogleSignInAccount {
    public abstract String getIdToken();

    public abstract String getEmail();
}
