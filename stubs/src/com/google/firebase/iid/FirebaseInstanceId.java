// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID): the same token
// as FirebaseMessaging's, or null without one.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        return token.isSuccessful() ? token.getResult() : null;
    }
}
