// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth): signs nobody in; every
// sign-in fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * No FirebaseApp check here; the real getInstance throws IllegalStateException without one.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new Exception("Sign-in with " + credential.getProvider() + " is not available"));
    }
}
