// Stand-in for com.facebook.login.LoginResult (Facebook SDK); the stand-in signs nobody in, so
// none is ever made.
package com.facebook.login;

import com.facebook.AccessToken;

public abstract class LoginResult {
    public abstract AccessToken getAccessToken();
}
