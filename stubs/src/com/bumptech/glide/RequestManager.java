// Stand-in for Glide's RequestManager: starts a request for a model.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** Animated images show their first frame here. */
    public RequestManager asGif() {
        return this;
    }

    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }
}
