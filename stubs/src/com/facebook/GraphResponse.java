// Stand-in for com.facebook.GraphResponse (Facebook SDK): the Graph API is not reached here.
package com.facebook;

public final class GraphResponse {
    GraphResponse() {}

    public FacebookRequestError getError() {
        return new FacebookRequestError("the Graph API is not reached here");
    }
}
