// Stand-in for io.intercom.android.sdk.IntercomError (Intercom SDK).
package io.intercom.android.sdk;

public class IntercomError {
    private final int errorCode;
    private final String errorMessage;

    public IntercomError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
