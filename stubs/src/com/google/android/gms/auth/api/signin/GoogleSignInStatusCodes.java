// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes (Google Sign-In).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {}
}
