// Stand-in for io.intercom.android.sdk.IntercomStatusCallback (Intercom SDK).
package io.intercom.android.sdk;

public interface IntercomStatusCallback {
    void onSuccess();

    void onFailure(IntercomError intercomError);
}
