// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth); the stand-in signs nobody
// in, so none is ever made.
package com.google.firebase.auth;

import android.os.Parcelable;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser implements Parcelable {
    public abstract String getUid();

    public abstract String getEmail();

    public abstract String getDisplayName();

    public abstract String getPhoneNumber();

    public abstract Task<AuthResult> linkWithCredential(AuthCredential credential);
}
