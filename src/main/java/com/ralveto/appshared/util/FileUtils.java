package com.ralveto.appshared.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.brinedex.appshared.R;
import com.ralveto.appshared.activeandroid.Application;
import com.ralveto.appshared.form.CameraActivity;
import com.ralveto.util.IOUtils;
import com.ralveto.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File utilities.
 */
public class FileUtils {

	/**
	 * Subdirectory of the storage root that getTempFile uses while external storage is mounted.
	 */
	private final static String TEMP_DIR = "temp";
	/**
	 * Buffer size, in chars, for the UTF-8 readers and writers opened below.
	 */
	private static final int FILE_BUFFER_SIZE = 1024;

	/**
	 * Returns true if external storage is available.
	 */
	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return the file handle, or null if there is no external storage.
	 */
	public static File getExternalFile(Context ctx, String subDir, String name) {
		// A toast is shown and null is returned, so every caller must handle a null file.
		if (!hasExternalStorage()) {
			ViewUtils.toastOnMainThread(ctx, ViewUtils.getStr(ctx, R.string.file_utils_external_file_error),
					Toast.LENGTH_LONG);
			return null;
		}
		return getFile(ctx, subDir, name);
	}

	public static File[] getExternalFiles(Context context, String subDir) {
		// The subdirectory is passed as the file name, so the result is storage root/subDir, and
		// getFile creates the root if it is missing. listFiles returns null if the path is not a
		// directory or cannot be read.
		File dir = getExternalFile(context, null, subDir);
		return (dir == null) ? null : dir.listFiles();
	}

	/**
	 * Finds a file of a given name and type in the app directory.
	 *
	 * @param subDir e.g. "reports".
	 * @param name   e.g. "myreport". Excluding the type
	 *               e.g. "txt". The first matching file is returned.
	 */
	public static File findFileByName(Context ctx, String subDir, String name) {
		// The name is quoted in the regex, so characters such as '.' or '(' match literally.
		return findFileByNameRegex(ctx, subDir, "^" + Pattern.quote(name) + "$");
	}

	/**
	 * Returns null, not an empty list, when the pattern is empty or the directory cannot be
	 * listed. Subdirectories are searched recursively and their matches are added.
	 */
	public static List<File> findFileByNameRegexAll(Context ctx, String subDir, String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			return null;
		}

		Pattern regex = Pattern.compile(pattern);

		File[] files = getExternalFiles(ctx, subDir);
		if (files == null) {
			return null;
		}

		List<File> fileList = new ArrayList<>();

		for (File file : files) {
			if (file == null) {
				continue;
			}

			if (file.isDirectory()) { // Recurse
				List<File> recurFile = findFileByNameRegexAll(ctx,
						subDir + File.separator + file.getName(), pattern);
				if (recurFile != null) {
					fileList.addAll(recurFile);
				}
				continue;
			}

			String fileName = file.getName();
			// Only the last extension is stripped: "a.b.txt" is matched as "a.b", ".hidden" as "",
			// and a name without a dot is matched whole.
			int pos = fileName.lastIndexOf(".");
			String nameOnly = (pos == -1) ? fileName : fileName.substring(0, pos);
			if (regex.matcher(nameOnly).matches()) {
				fileList.add(file);
			}
		}

		return fileList;
	}

	/**
	 * Finds a file of a given regex name and type in the app directory.
	 *
	 * @param subDir e.g. "reports".
	 * @param pattern   e.g. "myreport.*|myreport2.*" Excluding the type
	 *               e.g. "txt". The first matching file is returned.
	 * @see Pattern
	 */
	public static File findFileByNameRegex(Context ctx, String subDir, String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			return null;
		}

		Pattern regex = Pattern.compile(pattern);

		File[] files = getExternalFiles(ctx, subDir);
		if (files == null) {
			return null;
		}

		for (File file : files) {
			if (file == null) {
				continue;
			}

			if (file.isDirectory()) { // Recurse
				file = findFileByNameRegex(ctx, subDir + File.separator + file.getName(), pattern);
				if (file != null) {
					return file;
				}
				continue;
			}

			String fileName = file.getName();
			int pos = fileName.lastIndexOf(".");
			String nameOnly = (pos == -1) ? fileName : fileName.substring(0, pos);

			if (regex.matcher(nameOnly).matches()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Gets a file handle.
	 *
	 * @param name file name relative to the storage directory for external storage or relative to the app's files directory for internal storage.
	 * @return null on failure.
	 */
	public static File getFile(Context ctx, String name) {
		return getFile(ctx, null, name);
	}

	/**
	 * @return null on failure.
	 */
	public static synchronized File getFile(Context ctx, String subDir, String name) {
		if (name == null) {
			return null;
		} else if (hasExternalStorage()) {
			File dir = getStorageFile(ctx);
			if (subDir != null) {
				dir = new File(dir, subDir);
			}
			// Returns null if the directory cannot be created. Without external storage, subDir is
			// ignored and the name resolves inside the app's private files directory.
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					return null;
				}
			}

			return new File(dir, name);
		}

		return ctx.getFileStreamPath(name);
	}

	/**
	 * Storage root. On R and above it is always the app-specific external directory named after
	 * the app. Below R the legacy "TripLog" folder is used, after any older "com.ralveto.vel"
	 * folder has been renamed to it.
	 */
	private static File getStorageFile(Context context) {
		if (AndroidUtils.onOrAbove(Build.VERSION_CODES.R)) {
			return context.getExternalFilesDir(AndroidUtils.getAppName(context));
		}

		File extToDir = new File(Environment.getExternalStorageDirectory(), "TripLog");

		File r = new File(Environment.getExternalStorageDirectory(), "com.ralveto.vel");
		// A failed rename is only logged; the method continues with extToDir either way.
		if (r.exists()) {
			boolean ok = r.renameTo(extToDir);
			LogUtils.log(context, "Renamed " + r + " to " + extToDir + " ok=" + ok);
		}

		// On Q the legacy folder is moved into the app-specific directory. If that directory is
		// unavailable or the move fails, the legacy folder stays the root.
		if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
			File newExtDir = context.getExternalFilesDir(AndroidUtils.getAppName(context));
			if (newExtDir == null) {
				return extToDir;
			}

			// Move the old directory into the app-specific directory
			String[] existing = newExtDir.list();
			if (extToDir.exists() && (existing == null || existing.length == 0)) {
				boolean ok = extToDir.renameTo(newExtDir);
				LogUtils.log(context, "Moved " + extToDir + " to " + newExtDir + " ok=" + ok);
				if (!ok) {
					return extToDir;
				}
			}
			return newExtDir;
		}

		return extToDir;
	}

	/**
	 * Returns null for a null name. With external storage the file goes under TEMP_DIR, otherwise
	 * into the cache directory, whose mkdirs result is not checked.
	 */
	public static File getTempFile(Context ctx, String name) {
		if (name == null) {
			return null;
		} else if (hasExternalStorage()) {
			return getFile(ctx, TEMP_DIR, name);
		}

		File dir = ctx.getCacheDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	public static BufferedReader openFileReader(File file) throws IOException {
		// UTF-8 is given explicitly, so the content does not depend on the platform default
		// charset.
		return new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"), FILE_BUFFER_SIZE);
	}

	public static BufferedWriter openFileWriter(Context ctx, File file) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(openFileOutput(ctx, file), "UTF-8"), FILE_BUFFER_SIZE);
	}

	public static BufferedWriter appendFileWriter(Context ctx, File file) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(openFileOutput(ctx, file, true), "UTF-8"), FILE_BUFFER_SIZE);
	}

	/**
	 * Opens a file output stream.
	 *
	 * @param file File to return an output stream for. If accessing a file on external storage then the directory will be created if
	 *             not existing.
	 */
	public static OutputStream openFileOutput(Context ctx, File file) throws IOException {
		return openFileOutput(ctx, file, false);
	}

	/**
	 * Opens a file output stream.
	 *
	 * @param file   File to return an output stream for. If accessing a file on external storage then the directory will be created if
	 *               not existing.
	 */
	private static OutputStream openFileOutput(Context ctx, File file, boolean append) throws IOException {
		if (file == null) {
			String msg = ViewUtils.getStr(ctx, R.string.file_utils_open_file_output_error);
			throw new IOException(msg);
		} else if (hasExternalStorage()) {
			// Missing parent directories are created only on external storage.
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				if (!dir.mkdirs()) {
					String msg = ViewUtils.getStr(ctx, R.string.file_utils_open_file_output_cannot_create, dir.getAbsolutePath());
					throw new IOException(msg);
				}
			}

			return new FileOutputStream(file, append);
		}

		// Without external storage only the file name is used: the file's own directory is ignored
		// and the file is written into the app's private files directory.
		return ctx.openFileOutput(file.getName(), Context.MODE_PRIVATE);
	}

	/**
	 * Converts a string into a legal file name.
	 */
	public static String makeLegalFileName(String s) {
		// Every char that is not an ASCII letter, digit or '-' becomes '_', so the length is kept:
		// "Trip 5/1.csv" becomes "Trip_5_1_csv". Dots are replaced too, so add the extension
		// afterwards. A null s throws.
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (('0' <= c[i] && c[i] <= '9') || ('A' <= c[i] && c[i] <= 'Z') || ('a' <= c[i] && c[i] <= 'z') || c[i] == '-') {
				continue;
			}
			c[i] = '_';
		}
		return new String(c);
	}

	/**
	 * @see com.ralveto.util.IOUtils#toString(java.io.InputStream)
	 */
	public static String readFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			return IOUtils.toString(is);
		} finally {
			is.close();
		}
	}

	public static void writeFile(Context ctx, File file, String content) throws IOException {
		Writer w = openFileWriter(ctx, file);
		try {
			w.write(content);
		} finally {
			w.close();
		}
	}

	/**
	 * Creates a zip file.
	 */
	public static void zip(File zipFile, File... in) throws IOException {
		// Each entry is named only by f.getName(), so the archive is flat. Two inputs with the
		// same name make ZipOutputStream reject the duplicate entry.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (File f : in) {
				InputStream is = new BufferedInputStream(new FileInputStream(f));
				try {
					out.putNextEntry(new ZipEntry(f.getName()));
					IOUtils.copy(is, out);
					out.closeEntry();
				} finally {
					is.close();
				}
			}
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * Extracts a zip file into the directory containing it.
	 */
	public static void unzip(File zipFile) throws IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<?> entries = zf.entries();
			File dir = zipFile.getParentFile();
			// The trailing separator keeps an entry that resolves to a sibling such as "dir2" from
			// passing the startsWith check against "dir".
			String dirPath = new File(dir, "").getCanonicalPath() + File.separator;
			while (entries.hasMoreElements()) {
				ZipEntry e = (ZipEntry) entries.nextElement();

				// Reject entries that would be written outside the target directory
				File outFile = new File(dir, e.getName());
				// Canonical paths resolve "..", so an entry such as "../x" resolves outside dir and is
				// rejected before anything is written.
				if (!outFile.getCanonicalPath().startsWith(dirPath)) {
					throw new IOException("Invalid zip entry: " + e.getName());
				}

				if (e.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				File parent = outFile.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}

				// Closing zf in the finally below also closes an entry stream left open.
				copy(new BufferedInputStream(zf.getInputStream(e)),
						new BufferedOutputStream(new FileOutputStream(outFile)));
			}
		} finally {
			zf.close();
		}
	}

	public static boolean exists(File f) {
		return f != null && f.exists();
	}

	public static boolean rename(File oldFile, File newFile) {
		return (oldFile == null || newFile == null) ? false : oldFile.renameTo(newFile);
	}

	public static boolean deleteLocalAllFile(Context ctx) {
		File file = getStorageFile(ctx);
		return deleteFile(file);
	}

	/**
	 * Deletes a file, and if it's a directory, its children.
	 */
	public static boolean deleteFile(File file) {
		if (file == null) {
			return false;
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}

		return FileUtils.delete(file);
	}

	/**
	 * Deletes a file that is not a directory.
	 */
	public static boolean delete(File file) {
		// Returns false for null or for a file that does not exist.
		return exists(file) ? file.delete() : false;
	}

	/**
	 * Does nothing if either file is null, or both are one file (opening it for output would empty
	 * it). Both streams are closed by copy(InputStream, OutputStream).
	 */
	public static void copy(File src, File dst) throws IOException {
		if (src == null || dst == null || src.equals(dst)) {
			return;
		}
		InputStream in = new BufferedInputStream(new FileInputStream(src));
		OutputStream out;
		try {
			out = new BufferedOutputStream(new FileOutputStream(dst));
		} catch (IOException e) {
			in.close();
			throw e;
		}
		copy(in, out);
	}

	/**
	 * Copies the input to the output and closes both streams.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		if (in == null || out == null) {
			return;
		}
		try {
			IOUtils.copy(in, out);
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Returns a file path excluding 'mnt' for better human readability.
	 *
	 * @return Response can be null.
	 */
	public static String getUserFriendlyPath(File f) {
		if (f == null) {
			return null;
		}

		String filePath = f.getPath();
		// "/mnt/sdcard/x" becomes "/sdcard/x". Other paths are returned unchanged.
		if (filePath.startsWith("/mnt")) {
			filePath = filePath.substring("/mnt".length());
		}
		return filePath;
	}

	/**
	 * Backs up a file on the local file system.
	 */
	public static void rollingCopy(final File srcFile) throws IOException {
		// The backup is named "<source>.yyyy-MM-dd", so a second copy on the same day overwrites
		// that day's backup.
		String dateFormat = "yyyy-MM-dd";
		File dstFile = new File(srcFile.getPath() + "." + DateFormat.format(dateFormat, Calendar.getInstance()));
		copy(srcFile, dstFile);

		int maxCount = 10;
		File dstFolder = dstFile.getParentFile();
		File[] files = dstFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Counts every file whose name starts with the source name plus '.', not only
				// dated backups.
				return filename != null && filename.startsWith(srcFile.getName() + ".");
			}
		});
		// At most one file is deleted per call. Eleven matches leave ten.
		if (files != null && files.length > maxCount) {
			File minFile = null;
			for (File f : files) {
				// The oldest backup is chosen by modification time, not by the date in its name.
				if (minFile == null || f.lastModified() < minFile.lastModified()) {
					minFile = f;
				}
			}
			delete(minFile);
		}
	}

	public static void backupRawDatabase(Context ctx, String dir) {
		Application app = Application.getApplication(ctx);
		File dbFile = app.getDatabaseFile();
		if (exists(dbFile)) {
			File out = getFile(ctx, dir, dbFile.getName());
			try {
				FileUtils.copy(dbFile, out);
				rollingCopy(out);
			} catch (IOException e) {
				// Do nothing
			}
		}
	}

	/**
	 * @return extension (no ".").
	 */
	public static String getExtension(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		// The last dot is used: "a.tar.gz" gives "gz". A name without a dot gives "".
		int p = fileName.lastIndexOf('.');
		if (p != -1) {
			return fileName.substring(p + 1);
		}
		return "";
	}

	public static String getFileNameByUri(Context context, Uri uri) {
		String filename = null;
		// For file URIs the whole path is returned, not just the name. Other URIs use DISPLAY_NAME
		// and return null if no row comes back.
		if ("file".equals(uri.getScheme())) {
			filename = uri.getPath();
		} else {
			String[] projection = new String[]{MediaStore.Files.FileColumns.DISPLAY_NAME};
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
				filename = cursor.getString(index);
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		return filename;
	}

	public static String getFileFormatByUri(Context context, Uri uri) {
		String filename = getFileNameByUri(context, uri);

		if (TextUtils.isEmpty(filename)) {
			return "";
		}

		// lastIndexOf returns -1 when there is no dot, so the whole name is returned: "readme"
		// gives "readme".
		return filename.substring(filename.lastIndexOf(".") + 1);
	}

	public static File uriCopyToFile(Context context, Uri uri, File file) {
		if (uri == null) {
			return null;
		}

		InputStream in = null;
		try {
			// Only file and content URIs are copied. For any other scheme the file is still
			// returned, so the return value does not show whether a copy happened. After an
			// IOException null is returned.
			if ("file".equals(uri.getScheme())) {
				in = new FileInputStream(uri.getPath());
			} else if ("content".equals(uri.getScheme())) {
				in = context.getContentResolver().openInputStream(uri);
			}

			if (in != null) {
				FileOutputStream os = new FileOutputStream(file);
				FileUtils.copy(in, os);
				os.close();
				in.close();
				return file;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}

		return file;
	}

	public static String getMimeType(File file) {
		if (file == null) {
			return null;
		}

		// The guess is based on the extension only and can be null.
		return URLConnection.guessContentTypeFromName(file.getName());
	}

	public static void compressImgFile(File orgFile, File newFile) {
		// Create compressed photos
		Bitmap sourceBitmap = BitmapFactory.decodeFile(orgFile.getAbsolutePath());
		// Both sides are divided by the same integer, keeping the aspect ratio up to rounding:
		// 4000x3000 with scale 2 gives 2000x1500. The result is saved as a JPEG at quality 80.
		int scale = CameraActivity.getDesiredScaleRatio(sourceBitmap);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / scale, sourceBitmap.getHeight()
				/ scale, false);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(newFile);
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			fos = null;
			scaledBitmap.recycle();
			sourceBitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			newFile.delete();
		}
	}

}
