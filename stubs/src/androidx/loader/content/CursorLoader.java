// Stand-in for androidx.loader's CursorLoader: a content-resolver query as a Loader.
package androidx.loader.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CursorLoader extends Loader<Cursor> {
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public Cursor loadInBackground() {
        // No content observer is registered on the cursor here, so later data changes do not
        // reload it, unlike the library.
        Cursor cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) cursor.getCount();
        return cursor;
    }

    @Override
    protected void onReleaseResources(Cursor cursor) {
        if (!cursor.isClosed()) cursor.close();
    }
}
