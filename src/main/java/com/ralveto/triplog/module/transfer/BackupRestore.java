/*
 * Saves every table listed in DOMAIN_CLASSES into one zip archive and loads such an archive back,
 * and moves that archive to and from S3. A backup writes one comma-separated file per class, with
 * a header of field names and one line per record. It adds the preferences, a version file and a
 * readme, zips them all, then deletes the loose files. A restore unzips the archive and may first
 * snapshot the current data as a rollback archive. It then wipes every table in reverse class
 * order and reloads the tables in forward order, reloading the snapshot if an IOException occurs.
 */
package com.ralveto.triplog.module.transfer;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.appshared.activeandroid.ReflectionUtils;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.S3Utils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Account;
import com.ralveto.triplog.domain.Beacon;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.Customer;
import com.ralveto.triplog.domain.DrivingEvent;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseCustomField;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.LeaveRequest;
import com.ralveto.triplog.domain.LeaveRequestDate;
import com.ralveto.triplog.domain.LeaveType;
import com.ralveto.triplog.domain.Load;
import com.ralveto.triplog.domain.LoadDocument;
import com.ralveto.triplog.domain.LoadSite;
import com.ralveto.triplog.domain.LoadStop;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Route;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.TaxGroup;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trailer;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripCustomField;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.TripRule;
import com.ralveto.triplog.domain.Truck;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.util.ArrayUtils;
import com.ralveto.util.IOUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackupRestore {

	private static final String README_FILE = "readme.txt";
	private static final String VERSION_FILE = "version";
	public static final String BACKUP_DIR = "backup";

	/**
	 * Backup writes the class files in this order, restore reads them in this order and
	 * wipeOutData deletes in reverse order, so moving an entry changes both the insert order and
	 * the delete order.
	 */
	private static Class[] DOMAIN_CLASSES = new Class[]{TaxRate.class, Category.class,
			TimeCategory.class, Account.class, CustomFieldDef.class, Vehicle.class, Location.class,
			StateMileage.class, TransactionType.class, TaxGroup.class, Expense.class, Trip.class,
			Gas.class, TimeEntry.class, ExpenseReceipt.class, Route.class, Trash.class,
			Beacon.class, TripLogDrive.class, TripRule.class, DrivingEvent.class,
			TripCustomField.class, ExpenseCustomField.class, BusinessWeekHours.class,
			LeaveType.class, LeaveRequest.class, LeaveRequestDate.class, Truck.class,
			Trailer.class, Customer.class, LoadSite.class, Load.class, LoadStop.class,
			LoadDocument.class};

	/**
	 * Backup, restore(Context), upload and download all use this same path, so a downloaded
	 * archive is the one restore(Context) reads.
	 */
	public static File getBackupFile(Context context) {
		String fileName = context.getString(R.string.backup_file);
		String dirName = Preferences.getBackupDirectory(context);

		// A custom backup directory is only used below API 29.
		return AndroidUtils.onOrAbove(Build.VERSION_CODES.Q) || StringUtils.isBlank(dirName)
				? FileUtils.getFile(context, BACKUP_DIR, fileName)
				: new File(dirName, fileName);
	}

	/**
	 * Result of a restore attempt.
	 */
	public enum ReturnCode {
		OK, FILE_NOT_FOUND, WRONG_VERSION, CANCELED;
	}

	/**
	 * Writes the archive to getBackupFile's path through the synchronized overload.
	 */
	public static File backup(Context context, boolean upload) throws IOException {
		return backup(context, true, upload);
	}

	/**
	 * As a static synchronized method it shares the class lock with restore(Context), so those two
	 * calls never overlap. Returns null only when the inner backup saw the thread already
	 * interrupted.
	 */
	public static synchronized File backup(Context context, boolean backup, boolean upload)
			throws IOException {
		File backupFile = backup(context, getBackupFile(context));
		if (backupFile == null) {
			return null; // Backup was canceled.
		}
		/* Update the last backup date. */
		CommonPreferences.setLastBackupDate(context);
		FileUtils.rollingCopy(backupFile);
		// The second copy keeps the archive's name in another location, and restore falls back to
		// that location when the primary file is missing.
		File cloudFile = FileUtils.getFile(context, backupFile.getName());
		try {
			FileUtils.copy(backupFile, cloudFile);
		} catch (IOException ioe) {
			// The extra copy is optional.
		}
		return backupFile;
	}

	/**
	 * Restore deletes this file right after unzipping and never reads it.
	 */
	public static File createVersionFile(Context context, File exportDirectory)
			throws IOException {
		File file = new File(exportDirectory, VERSION_FILE);
		FileUtils.writeFile(context, file, AndroidUtils.getClientInfo(context));
		return file;
	}

	@SuppressWarnings("unchecked")
	private static File backup(Context context, File backupFile) throws IOException {
		if (Thread.currentThread().isInterrupted()) {
			return null;
		}
		Route.deleteOrphans(context);
		File backupDirectory = backupFile.getParentFile();
		List<File> filesToZip = new ArrayList<File>();
		for (int i = 0; i < DOMAIN_CLASSES.length; i++) {
			Class domainClass = DOMAIN_CLASSES[i];
			File file = new File(backupDirectory, domainClass.getSimpleName());
			filesToZip.add(file);
			BufferedWriter writer = FileUtils.openFileWriter(context, file);
			// The header names the fields in the same order the record lines are written, and
			// restore's getFields reads this header back to line up the columns.
			List<Field> fields = ReflectionUtils.getTableFields(context, domainClass);
			for (int j = 0; j < fields.size(); j++) {
				if (j != 0) {
					writer.write(',');
				}
				writer.write(fields.get(j).getName());
			}
			writer.newLine();
			for (Object item : ActiveRecordBase.query(context, domainClass)) {
				ActiveRecordBase record = (ActiveRecordBase) item;
				writer.write(ActiveRecordUtils.toBackup(context, record, fields));
				writer.newLine();
			}
			writer.close();
		}
		// The preferences file is zipped alongside the tables, and restore reads it from the
		// unzipped directory through CommonPreferences.restore.
		filesToZip.add(CommonPreferences.backup(context, backupDirectory));
		filesToZip.add(createVersionFile(context, backupDirectory));
		File readmeFile = new File(backupDirectory, README_FILE);
		FileUtils
				.writeFile(context, readmeFile, FlavorUtils.getString(context, R.string.backup_file_info));
		filesToZip.add(readmeFile);

		FileUtils.zip(backupFile, filesToZip.toArray(ArrayUtils.EMPTY_FILE_PARRAY));
		// Once zipped, the loose files are deleted, so only the archive remains.
		for (File file : filesToZip) {
			FileUtils.delete(file);
		}
		return backupFile;
	}

	/**
	 * When restoreAll is false, Beacon and TripLogDrive rows are kept and every other table is
	 * emptied.
	 */
	public static void wipeOutData(Context context, boolean restoreAll) {
		// Delete in reverse order of DOMAIN_CLASSES.
		for (int i = DOMAIN_CLASSES.length - 1; i >= 0; i--) {
			Class domainClass = DOMAIN_CLASSES[i];
			if (restoreAll || (domainClass != Beacon.class && domainClass != TripLogDrive.class)) {
				ActiveRecordBase.deleteWithoutSync(context, domainClass, null);
			}
		}
	}

	/**
	 * Takes the class lock and asks for a rollback snapshot before wiping.
	 */
	public static synchronized ReturnCode restore(final Context context) throws IOException {
		return restore(context, getBackupFile(context), true);
	}

	/**
	 * Returns null rather than a ReturnCode when the thread is already interrupted. Files are
	 * unzipped next to the archive, and the readme and version files are removed because they are
	 * not tables.
	 */
	public static ReturnCode restore(Context context, File backupFile, boolean restoreRollback)
			throws IOException {
		if (Thread.currentThread().isInterrupted()) {
			return null;
		}
		File file = backupFile;
		if (!FileUtils.exists(file)) {
			file = FileUtils.getFile(context, backupFile.getName());
			if (!FileUtils.exists(file)) {
				return ReturnCode.FILE_NOT_FOUND;
			}
		}
		File restoreDirectory = file.getParentFile();
		FileUtils.unzip(file);
		FileUtils.delete(new File(restoreDirectory, README_FILE));
		FileUtils.delete(new File(restoreDirectory, VERSION_FILE));

		// The snapshot is taken before the wipe so a failed load can reload the old data. It is
		// taken only when external storage is present; otherwise a failure leaves the tables as
		// far as they were loaded.
		File rollbackFile =
				restoreRollback && FileUtils.hasExternalStorage() ? backup(context, FileUtils
						.getTempFile(context, context.getString(R.string.restore_file))) : null;
		// Passing true empties Beacon and TripLogDrive too, because the archive holds them.
		wipeOutData(context, true);
		BufferedReader reader = null;
		File inputFile = null;
		ActiveRecordUtils utils = new ActiveRecordUtils();
		List<Field> fields;
		try {
			for (int i = 0; i < DOMAIN_CLASSES.length; i++) {
				// fields is reset so a skipped class never reuses the previous class's columns.
				fields = null;
				inputFile =
						new File(restoreDirectory, DOMAIN_CLASSES[i].getSimpleName());
				if (!FileUtils.exists(inputFile)) {
					// Both "Trip" and "Trip.csv" are accepted for the Trip class, with the bare
					// name tried first.
					inputFile =
							new File(restoreDirectory, DOMAIN_CLASSES[i].getSimpleName() + ".csv");
				}
				if (FileUtils.exists(inputFile)) {
					reader = FileUtils.openFileReader(inputFile);
				} else {
					Class domainClass = DOMAIN_CLASSES[i];
					// A missing Vehicle file throws, which runs the rollback in the catch below. A
					// missing TransactionType file seeds the system types instead. Any other
					// missing file leaves that table empty.
					if (domainClass == Vehicle.class) {
						// A backup without a vehicle file is rejected.
						String message = FlavorUtils.getString(context,
								R.string.backup_file_exception_not_find, DOMAIN_CLASSES[i].getSimpleName(),
								file.getName());
						throw new IOException(message);
					} else if (domainClass == TransactionType.class) {
						TransactionType.addSystemTypes(context);
					}
					continue;
				}
				// The first line is the header; every later line is a record.
				String line = reader.readLine();
				fields = getFields(context, DOMAIN_CLASSES[i], file, line);
				while ((line = reader.readLine()) != null) {
					// Allow for newlines in the records.
					int quoteCount = StringUtils.count(line, '"');
					if (NumberUtils.isOdd(quoteCount)) {
						String nextLine = null;
						while ((nextLine = reader.readLine()) != null) {
							if (NumberUtils.isEven(StringUtils.count(nextLine, '"'))) {
								line = line + "\n" + nextLine;
							} else {
								break;
							}
						}
						if (nextLine != null) {
							line = line + "\n" + nextLine;
						}
					}

					// One ActiveRecordUtils instance serves every class and every line.
					utils.restore(context, line, DOMAIN_CLASSES[i], fields);
				}
				// Each unzipped table file is closed and deleted once it is read; the finally
				// block covers the file that was open when an exception struck.
				IOUtils.closeQuietly(reader);
				reader = null;
				FileUtils.delete(inputFile);
			}
		} catch (IOException ioe) {
			if (rollbackFile != null) {
				restore(context, rollbackFile, false);
			}
			throw ioe;
		} finally {
			IOUtils.closeQuietly(reader);
			FileUtils.delete(inputFile);
		}
		// Preferences are restored only after every table loads. The sync time is then reset to
		// one millisecond past the epoch.
		CommonPreferences.restore(context, restoreDirectory);
		CommonPreferences.setSyncTime(context, new Date(1));
		Preferences.refresh(context, true);
		return ReturnCode.OK;
	}

	/**
	 * Any failure while parsing the header becomes an IOException carrying the class name and
	 * stack trace. Because it is an IOException, restore's catch runs the rollback.
	 */
	public static List<Field> getFields(Context context, Class<?> domainClass, File backupFile,
			String line) throws IOException {
		try {
			return ObjectUtils.getFields(domainClass, line);
		} catch (Exception e) {
			String message = FlavorUtils.getString(context,
					R.string.backup_file_exception_corrupted, domainClass.getSimpleName(),
					ObjectUtils.getStackTrace(e));
			throw new IOException(message);
		}
	}

	/**
	 * The dated copy is uploaded first, and the method returns only the result of the second
	 * upload.
	 */
	public static String uploadBackupFile(Context context) throws IOException {
		File backupFile = getBackupFile(context);
		// Upload a dated copy first, then the current backup.
		S3Utils.upload(context, getBackupFileArchiveS3Key(context), backupFile, false);
		return S3Utils.upload(context, getBackupFileS3Key(context), backupFile, false);
	}

	/**
	 * The key is BACKUP_DIR, a slash, the user's email (or its default) and ".zip".
	 */
	private static String getBackupFileS3Key(Context context) {
		return BACKUP_DIR + '/' + CommonPreferences.getUserEmailWithDefault(context) + ".zip";
	}

	/**
	 * Key of a dated copy of the backup file.
	 */
	private static String getBackupFileArchiveS3Key(Context context) {
		// Both parts come from the same Date, so the folder and the file name always agree. The
		// key is BACKUP_DIR followed directly by the year and month, then a slash, the email, a
		// dot, the day and time, and ".zip".
		Date now = new Date();
		String yearMonth = DateFormat.format("yyyy-MM", now).toString();
		String dayTime = DateFormat.format("dd-kk_mm_ss", now).toString();
		return BACKUP_DIR + yearMonth + "/" + CommonPreferences.getUserEmailWithDefault(context)
				+ "." + dayTime + ".zip";
	}

	public static void downloadBackupFile(Context context) throws IOException {
		downloadBackupFile(context, null);
	}

	/**
	 * @param s3ObjectSummary If not specified, the key is taken from {@link #getBackupFileS3Key}.
	 */
	public static void downloadBackupFile(Context context, S3ObjectSummary s3ObjectSummary)
			throws IOException {
		// A null summary gives a null bucket name and the fixed per-user key; otherwise both come
		// from the summary.
		String bucketName = s3ObjectSummary == null ? null : s3ObjectSummary.getBucketName();
		String key =
				s3ObjectSummary == null ? getBackupFileS3Key(context) : s3ObjectSummary.getKey();
		S3Utils.download(context, bucketName, key, getBackupFile(context));
	}

	/**
	 * 259200000 ms is 3 × 86,400,000 ms, so the check compares against install time.
	 */
	public static void dailyBackup(Context context) throws IOException {
		// Don't backup for 3 days after install.
		if ((System.currentTimeMillis() - AndroidUtils.getAppInstallTime(context)) < 259200000L) {
			return;
		}
		if (Preferences.isDailyBackupNeeded(context)) {
			// A raw database copy is made before the archive is built.
			FileUtils.backupRawDatabase(context, BackupRestore.BACKUP_DIR);
			backup(context, Preferences.isDailyBackupEnabled(context),
					Preferences.isDailyBackupToCloud(context)
							&& !Preferences.isDailyBackupToCloudDisabledByUser(context));
			// The upload depends only on the user's opt-out and sends whatever file is at
			// getBackupFile's path.
			if (!Preferences.isDailyBackupToCloudDisabledByUser(context)) {
				uploadBackupFile(context);
			}
		}
	}
}
