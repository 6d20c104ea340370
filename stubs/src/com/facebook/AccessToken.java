// Stand-in for com.facebook.AccessToken (Facebook SDK); the stand-in signs nobody in, so none is
// ever made.
package com.facebook;

public abstract class AccessToken {
    public abstract String getToken();
}
