// Stand-in for Glide: with(context) gives a request manager whose requests load files, content
// and resource URIs and drawable ids into an ImageView through BitmapFactory and the resources.
// A web URL can't be fetched here, so it shows the error image.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
