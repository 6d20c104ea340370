// Stand-in for com.facebook.FacebookRequestError (Facebook SDK): the error that a Graph response
// carries; here the Graph API is never reached, so every response carries this one.
package com.facebook;

public final class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + errorMessage + "}";
    }
}
