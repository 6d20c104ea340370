// Stand-in for androidx.multidex's MultiDex: on this API level the runtime loads every dex file
// itself, so install has nothing to do.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {}

    public static void install(Context context) {}
}
