// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth); the stand-in signs nobody in,
// so none is ever made.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
