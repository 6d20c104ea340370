// Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase Auth).
package com.google.firebase.auth;

public class FacebookAuthProvider {
    /**
     * Drops the token, which Firebase's credential carries.
     */
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com");
    }
}
