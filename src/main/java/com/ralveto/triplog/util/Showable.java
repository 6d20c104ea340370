/*
 * Lets an implementer say, for a given context, whether it should be shown.
 */
package com.ralveto.triplog.util;

import android.content.Context;

public interface Showable {
    boolean isShowable(Context context);
}
