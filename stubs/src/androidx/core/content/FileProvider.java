// Stand-in for androidx.core's FileProvider: content URIs (content://<authority>/<root>/<path>)
// for files under the roots that res/xml/file_paths names (files, cache, external storage,
// external files, external cache; the closest root wins), and the provider that opens,
// describes and deletes them again.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The androidx FileProvider reads its roots and their URI names from the provider's meta-data XML,
 * and its attachInfo throws SecurityException when the provider is exported or does not grant URI
 * permissions; this one uses a fixed set of root names and makes neither check.
 */
public class FileProvider extends ContentProvider {
    private static Map<String, File> roots(Context context) {
        Map<String, File> roots = new LinkedHashMap<>();
        roots.put("files", context.getFilesDir());
        roots.put("cache", context.getCacheDir());
        File external = context.getExternalFilesDir(null);
        if (external != null) roots.put("external_files", external);
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) roots.put("external_cache", externalCache);
        roots.put("external", android.os.Environment.getExternalStorageDirectory());
        return roots;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        String bestName = null, bestPath = null;
        for (Map.Entry<String, File> root : roots(context).entrySet()) {
            String rootPath;
            try {
                rootPath = root.getValue().getCanonicalPath();
            } catch (IOException e) {
                continue;
            }
            if ((path.equals(rootPath) || path.startsWith(rootPath + File.separator)) && (bestPath == null || rootPath.length() > bestPath.length())) {
                bestName = root.getKey();
                bestPath = rootPath;
            }
        }
        if (bestName == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        String rest = path.substring(bestPath.length()).replaceFirst("^/", "");
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(bestName) + "/" + Uri.encode(rest, "/")).build();
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getEncodedPath();
        if (path == null) throw new FileNotFoundException(uri.toString());
        path = path.replaceFirst("^/", "");
        int slash = path.indexOf('/');
        File root = slash > 0 ? roots(getContext()).get(Uri.decode(path.substring(0, slash))) : null;
        if (root == null) throw new IllegalArgumentException("Unable to find configured root for " + uri);
        File file = new File(root, Uri.decode(path.substring(slash + 1)));
        try {
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) throw new SecurityException("Resolved path jumped beyond configured root");
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // A requested column other than display name and size stays in the cursor here with a null
        // value, whereas the androidx provider drops such columns from the result.
        String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) row[i] = file.getName();
            else if (OpenableColumns.SIZE.equals(columns[i])) row[i] = file.length();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name != null ? name.lastIndexOf('.') : -1;
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) return mime;
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
