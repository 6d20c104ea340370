// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Auth).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /**
     * Drops both tokens, which Firebase's credential carries.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com");
    }
}
