// Stand-in for androidx.loader's Loader: loads one piece of data for a LoaderManager.
package androidx.loader.content;

import android.content.Context;

public class Loader<D> {
    private final Context context;
    int id;

    public Loader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    /** Makes the data; the LoaderManager calls it. */
    public D loadInBackground() {
        return null;
    }

    /** Lets go of data that is no longer shown. */
    protected void onReleaseResources(D data) {}

    /** Called by the LoaderManager: which id this loader has, and letting go of old data. */
    public final void setId(int id) {
        this.id = id;
    }

    public final void release(D data) {
        if (data != null) onReleaseResources(data);
    }
}
