// Stand-in for io.intercom.android.sdk.Intercom (Intercom SDK): accepts the user's login and
// shows no messenger.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static final Intercom INSTANCE = new Intercom();

    public static void initialize(Application application, String apiKey, String appId) {
    }

    public static Intercom client() {
        return INSTANCE;
    }

    public void loginIdentifiedUser(Registration registration, IntercomStatusCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void displayMessageComposer() {
    }
}
