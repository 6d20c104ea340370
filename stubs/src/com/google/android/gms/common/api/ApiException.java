// Stand-in for com.google.android.gms.common.api.ApiException (Play services): a failed call with
// its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": ");
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
