// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth): a provider's token.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
