package com.ralveto.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.activeandroid.Application;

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
import java.util.Calendar;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Files go under a "TripLog" directory on external storage when it is mounted, else into
 * app-private storage where only the bare file name is used.
 */
public class FileUtils {

	private static final String TEMP_DIR = "temp";
	private static final int FILE_BUFFER_SIZE = 1024;

	/**
	 * Returns true if there is external storage present. Note that the external
	 * storage is not neccessarily "external" to the device (e.g. Nexus-One). So
	 * the term "Extenal" does not precisely imply that the storage is
	 * independent and external to this Application.
	 */
	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Returns a handle for the given file if the "external" storage is
	 * available, else null is returned. This method exists because without
	 * external storage, file cannot be saved.
	 * 
	 * @param filename
	 *            file name (not including path)
	 */
	public static File getExternalFile(Context c, String appDir, String filename) {
		if (!hasExternalStorage()) {
			ViewUtils.toastOnMainThread(c,
					"File cannot be opened or saved. Make sure you've installed SD Card.",
					Toast.LENGTH_LONG);
			return null;
		}
		return getFile(c, appDir, filename);
	}

	/**
	 * Returns a handle to the specified file name under the default data
	 * directory.
	 * 
	 * @param filename
	 *            file name (not including path)
	 */
	public static File getFile(Context c, String filename) {
		return getFile(c, null, filename);
	}

	/**
	 * Returns a handle to the specified file name under the given data
	 * sub-directory of the default data directory.
	 * 
	 * @param filename
	 *            file name (not including path)
	 */
	public static synchronized File getFile(Context c, String appDir, String filename) {
		if (filename == null) {
			return null;
		}
		File fl;
		if (hasExternalStorage()) {
			fl = new File(Environment.getExternalStorageDirectory(), "TripLog");

			// Moves files saved under the old directory name to the new one.
			File oldFl = new File(Environment.getExternalStorageDirectory(), "com.ralveto.vel");
			// Runs on every call, so a reappearing old directory is moved again into "TripLog".
			if (oldFl.exists()) {
				oldFl.renameTo(fl);
			}

			if (appDir != null) {
				fl = new File(fl, appDir);
			}
			if (!fl.exists()) {
				fl.mkdirs();
			}
			fl = new File(fl, filename);
		} else {
			// Without external storage appDir is ignored and the file sits flat in the app's files
			// directory.
			fl = c.getFileStreamPath(filename);
		}
		return fl;
	}

	public static File getTempFile(Context c, String filename) {
		if (filename == null) {
			return null;
		}
		File fl;
		// External temp files go under "TripLog/temp"; otherwise the app cache directory is used.
		if (hasExternalStorage()) {
			fl = getFile(c, TEMP_DIR, filename);
		} else {
			File tempDir = c.getCacheDir();
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			fl = new File(tempDir, filename);
		}
		return fl;
	}

	/**
	 * Opens the given file for reading in UTF-8 format.
	 */
	public static BufferedReader openFileReader(File fl) throws IOException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(fl),
				"UTF-8"),
				FILE_BUFFER_SIZE);
	}

	/**
	 * Opens the given file for writing in UTF-8 format. If file exists content
	 * is overwritten.
	 */
	public static BufferedWriter openFileWriter(Context c, File fl) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(openFileOutput(c, fl),
				"UTF-8"),
				FILE_BUFFER_SIZE);
	}

	/**
	 * Opens the given file for appending in UTF-8 format.
	 */
	public static BufferedWriter appendFileWriter(Context c, File fl) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(openFileOutput(c, fl, true),
				"UTF-8"),
				FILE_BUFFER_SIZE);
	}

	/**
	 * Opens the given file for writing. If file exists content is overwritten.
	 */
	public static OutputStream openFileOutput(Context c, File fl) throws IOException {
		return openFileOutput(c, fl, false);
	}

	private static OutputStream openFileOutput(Context c, File fl, boolean append)
			throws IOException {
		OutputStream os;
		if (fl == null) {
			throw new IOException("Cannot open the file.");
		}
		// Parent directories are created here so callers can write to paths that getFile built but
		// did not create.
		if (hasExternalStorage()) {
			File dir = fl.getParentFile();
			if (dir != null && !dir.exists()) {
				if (!dir.mkdirs()) {
					throw new IOException("Cannot create directory " + dir.getAbsolutePath());
				}
			}
			os = new FileOutputStream(fl, append);
		} else {
			// Only the name is passed, matching getFile, which resolves internal files with
			// getFileStreamPath.
			os = c.openFileOutput(fl.getName(),
					Context.MODE_PRIVATE);
		}
		return os;
	}

	/**
	 * Converts String so that it can be used as a file name.
	 */
	public static String makeLegalFileName(String fileNameStr) {
		// Anything other than ASCII letters, digits and '-' becomes '_', including dots: "Trip
		// 1/2.csv" gives "Trip_1_2_csv".
		char[] tgtChars = fileNameStr.toCharArray();
		for (int i = 0; i < tgtChars.length; i++) {
			char ch = tgtChars[i];

			if (!('0' <= ch && ch <= '9') && !('A' <= ch && ch <= 'Z') && !('a' <= ch && ch <= 'z')
					&& ch != '-') {
				tgtChars[i] = '_';
			}
		}

		return new String(tgtChars);
	}

	public static String readFile(File fl) throws IOException {
		InputStream is = new FileInputStream(fl);
		try {
			return IOUtils.toString(is);
		} finally {
			is.close();
		}
	}

	public static void writeFile(Context c, File fl, String content) throws IOException {
		Writer w = openFileWriter(c, fl);
		try {
			w.write(content);
		} finally {
			w.close();
		}
	}

	/**
	 * Entries are named by file name only, so two sources with the same name make putNextEntry
	 * throw ZipException.
	 */
	public static void zip(File target, File... srcList) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
		try {
			for (File src : srcList) {
				InputStream in = new BufferedInputStream(new FileInputStream(src));
				try {
					out.putNextEntry(new ZipEntry(src.getName()));
					IOUtils.copy(in, out);
					out.closeEntry();
				} finally {
					in.close();
				}
			}
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * Extracts into the directory holding the zip; every entry name is checked by getFileInDir
	 * first.
	 */
	public static void unzip(File zip) throws IOException {
		ZipFile zipfile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> e = zipfile.entries();
			File baseDir = zip.getParentFile();
			while (e.hasMoreElements()) {
				ZipEntry ze = e.nextElement();
				File outFl = getFileInDir(baseDir, ze.getName());
				if (ze.isDirectory()) {
					outFl.mkdirs();
					continue;
				}
				outFl.getAbsoluteFile().getParentFile().mkdirs();
				copy(new BufferedInputStream(zipfile.getInputStream(ze)), outFl);
			}
		} finally {
			zipfile.close();
		}
	}

	/**
	 * Returns a handle to the given entry name under the given directory,
	 * making sure the resolved file stays inside that directory.
	 */
	private static File getFileInDir(File baseDir, String name) throws IOException {
		File fl = new File(baseDir, name);
		// A null baseDir is checked against the current working directory.
		String basePath = (baseDir == null ? new File("") : baseDir).getCanonicalPath();
		// The trailing separator stops a sibling like "/data/appx" from passing as inside
		// "/data/app".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		// Canonical paths resolve "..", so an entry named "../x" fails this check and aborts the
		// extraction.
		if (!fl.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Zip entry is outside of the target directory: " + name);
		}
		return fl;
	}

	public static boolean exists(File f) {
		return f != null && f.exists();
	}

	public static boolean rename(File current, File target) {
		// False when either file is null.
		return current != null && target != null && current.renameTo(target);
	}

	public static boolean delete(File f) {
		// False when the file is null or missing.
		return exists(f) && f.delete();
	}

	public static void copy(File src, File tgt) throws IOException {
		// Does nothing when either file is null.
		if (src != null && tgt != null) {
			copy(new BufferedInputStream(new FileInputStream(src)), tgt);
		}
	}

	/**
	 * Copies the input into the file, and closes both.
	 */
	private static void copy(InputStream in, File tgt) throws IOException {
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(tgt));
			try {
				IOUtils.copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Returns a path which is understandable by regular users. This method is
	 * necessary because the file path when mounted in "Mass Storage" mode does
	 * not match the filepath when accessed with regular mode.
	 */
	public static String getUserFriendlyPath(File fl) {
		if (fl == null) {
			return null;
		}
		String s = fl.getPath();
		// Strips the first four characters of any path starting with "/mnt": "/mnt/sdcard/TripLog"
		// becomes "/sdcard/TripLog".
		if (s.startsWith("/mnt")) {
			s = s.substring(4);
		}
		return s;
	}

	/**
	 * Makes a dated copy of the file. When more than 10 copies exist, the
	 * oldest one is deleted.
	 */
	public static void rollingCopy(final File srcFl) throws IOException {
		// Copies get a ".yyyy-MM-dd" suffix, so a second copy on the same day overwrites that
		// day's file.
		File tgtFl = new File(new StringBuilder(srcFl.getPath()).append('.')
				.append(DateFormat.format("yyyy-MM-dd", Calendar.getInstance())).toString());
		FileUtils.copy(srcFl, tgtFl);
		File tgtDir = tgtFl.getParentFile();
		// Matches every file starting with the source name plus '.', which includes all dated
		// copies.
		File[] list = tgtDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename != null
						&& filename.startsWith(new StringBuilder(srcFl.getName())
								.append('.').toString());
			}
		});
		// Deletes only one file per call, so a folder that already holds many copies shrinks by
		// one each time.
		if (list != null && list.length > 10) {
			// Delete the oldest file.
			File oldestFile = null;
			for (File fl : list) {
				if (oldestFile == null || fl.lastModified() < oldestFile.lastModified()) {
					oldestFile = fl;
				}
			}
			FileUtils.delete(oldestFile);
		}
	}

	/**
	 * Backs up the raw database file as a rolling copy.
	 */
	public static void backupRawDatabase(Context activity, String backupDir) {
		File dbFl = ((Application) activity.getApplicationContext()).getDatabaseFile();
		if (FileUtils.exists(dbFl)) {
			// The database is first copied into backupDir, and the dated copies are made from that
			// copy.
			File dbFlBackup = FileUtils.getFile(activity, backupDir, dbFl.getName());
			try {
				FileUtils.copy(dbFl, dbFlBackup);
				FileUtils.rollingCopy(dbFlBackup);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns the extension for given file name. An empty string is returned if
	 * no extension. Note that an '.' as the last part of file name is not
	 * considered an extension.
	 */
	public static String getExtension(String fileName) {
		String ext = "";
		if (!StringUtils.isEmpty(fileName)) {
			// Uses the last dot: "a.b.csv" gives "csv", "name." gives "" and ".hidden" gives
			// "hidden".
			int dotIdx = fileName.lastIndexOf('.');
			if (dotIdx != -1) {
				ext = fileName.substring(dotIdx + 1);
			}
		}
		return ext;
	}

}
