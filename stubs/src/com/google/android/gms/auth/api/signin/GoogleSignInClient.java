// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Sign-In): its
// intent names the sign-in screen, which no app here answers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {}

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
