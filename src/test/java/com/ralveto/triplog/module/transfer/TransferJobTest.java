/*
 * Robolectric tests that work the Data page's backup, restore, purge and pull views, and the
 * drawer and Account routes that lead to it. Each test first points aws.s3.local.dir at a new
 * temporary folder, so s3Object only ever sees that test's cloud objects. logSomeData fills the
 * tables, and tables() snapshots every class that BackupRestore lists in its private
 * DOMAIN_CLASSES. After changeData alters the log, assertSameTables checks that a restore brought
 * the snapshot back. Dialogs are found and tapped through the shared UI step helpers.
 */
package com.ralveto.triplog.module.transfer;

import static com.ralveto.triplog.module.report.UiSteps.allowBatteryUse;
import static com.ralveto.triplog.module.report.UiSteps.dialogTexts;
import static com.ralveto.triplog.module.report.UiSteps.dialogView;
import static com.ralveto.triplog.module.report.UiSteps.grantAppPermissions;
import static com.ralveto.triplog.module.report.UiSteps.idle;
import static com.ralveto.triplog.module.report.UiSteps.tap;
import static com.ralveto.triplog.module.report.UiSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ExpandableListView;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.ReflectionUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.report.ReportJobTest;
import com.ralveto.triplog.module.setting.SettingsHolidayActivity;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.util.DateUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * Backup and restore from the main screen's Data page: to the device and back, by e-mail, to the
 * S3 stand-in and back, and the purge of a year that runs once its backup is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {
    /**
     * These are set again for each test, by start and by whichever step builds the activity.
     */
    private Application app;
    private MainActivity main;

    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grantAppPermissions();
        allowBatteryUse();
        // A new temporary folder per test keeps cloud objects from one test out of the next.
        System.setProperty("aws.s3.local.dir", Files.createTempDirectory("s3").toString());
    }

    private void openDataPage() {
        // setup() takes the activity through create, start and resume before the page is switched.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Data);
        idle();
    }

    /** A trip log with rows in most tables, their links, and text that CSV must quote. */
    private void logSomeData() {
        TaxRate rate = new TaxRate(app, 2024, 1, 1, 2024, 12, 31, Purpose.Business, 0.5f);
        rate.saveWithoutSync();
        Category clients = new Category(app);
        // The comma and the double quotes must survive the CSV round trip.
        clients.name = "Clients, \"key\"";
        clients.saveWithoutSync();
        Vehicle van = new Vehicle(app);
        van.make = "Ford";
        van.model = "Transit";
        van.saveWithoutSync();
        Location depot = new Location(app);
        depot.name = "Depot";
        depot.latitude = 47.5;
        depot.longitude = -122.25;
        depot.saveWithoutSync();
        // This makes two trips on May 6, one in 2024 and one in 2025. Their odometers run 3024 to
        // 3124 and 3025 to 3125, and only the 2025 trip survives the purge of 2024.
        for (int year = 2024; year <= 2025; year++) {
            Trip t = new Trip(app);
            t.vehicle = van;
            t.category = clients;
            t.fromLocation = depot;
            t.date = DateUtils.getDate(year, 5, 6);
            t.startOdometer = 1000 + year;
            t.endOdometer = 1100 + year;
            // The embedded newline and comma test quoting inside a CSV row.
            t.notes = "first line\nsecond, line";
            t.saveWithoutSync();
        }
        Expense fuel = new Expense(app);
        fuel.vehicle = van;
        fuel.type = "Gas";
        fuel.date = DateUtils.getDate(2024, 5, 7);
        fuel.cost = 45.5f;
        fuel.saveWithoutSync();
        Gas gas = new Gas(app);
        gas.vehicle = van;
        gas.date = DateUtils.getDate(2024, 5, 9);
        gas.volume = 12.5f;
        gas.odometer = 3100;
        gas.saveWithoutSync();
        TimeCategory work = new TimeCategory(app, "Site work", 3);
        work.hourlyRate = 40;
        work.saveWithoutSync();
        TimeEntry time = new TimeEntry(app);
        time.timeCategory = work;
        time.startTime = DateUtils.getDate(2024, 5, 8);
        // 5400 seconds is one and a half hours.
        time.seconds = 5400;
        time.saveWithoutSync();
    }

    /** Every backed-up table's rows, each as its column values, links by the linked row's text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, List<String>> tables() throws Exception {
        // DOMAIN_CLASSES is private, so it is read by reflection. It is static, hence get(null).
        Field classes = BackupRestore.class.getDeclaredField("DOMAIN_CLASSES");
        classes.setAccessible(true);
        Map<String, List<String>> tables = new LinkedHashMap<>();
        for (Class c : (Class[]) classes.get(null)) {
            List<String> rows = new ArrayList<>();
            List<Field> fields = ReflectionUtils.getTableFields(app, c);
            for (Object row : ActiveRecordBase.query(app, c)) {
                StringBuilder b = new StringBuilder();
                for (Field f : fields) {
                    // mId is left out, so rows compare by content whatever ids the restore gives
                    // them. A linked row appears through its own string form.
                    if (!f.getName().equals("mId")) b.append(f.getName()).append('=').append(f.get(row)).append(';');
                }
                rows.add(b.toString());
            }
            // Sorting makes the comparison independent of the order in which the query returns
            // rows.
            Collections.sort(rows);
            tables.put(c.getSimpleName(), rows);
        }
        return tables;
    }

    private static void assertSameTables(Map<String, List<String>> expected, Map<String, List<String>> actual) {
        // Only tables in the expected map are compared, so extra tables in actual go unchecked.
        // The table name is the failure message.
        for (String table : expected.keySet()) assertEquals(table, expected.get(table), actual.get(table));
    }

    private void changeData() {
        // A null condition deletes every trip. The added Bike vehicle must also be gone after a
        // full restore, since the vehicle table is compared too.
        ActiveRecordBase.deleteWithoutSync(app, Trip.class, null);
        Vehicle other = new Vehicle(app);
        other.model = "Bike";
        other.saveWithoutSync();
    }

    @Test
    public void backupToTheDeviceAndRestoreEveryTable() throws Exception {
        openDataPage();
        // the start-up task (in the background) writes the default work hours last: they are part of the log
        waitFor(() -> ActiveRecordBase.queryTotalCount(app, BusinessWeekHours.class) > 0);
        logSomeData();
        // The snapshot is taken before the backup, so it is the state the restore must reproduce.
        Map<String, List<String>> logged = tables();
        assertEquals(2, logged.get("Trip").size());
        tap(main.findViewById(R.id.pn_data_backup));
        tap(main.getString(R.string.transfer_backup_device));
        assertTrue(dialogTexts().contains(main.getString(R.string.transfer_backup_completed)));
        File backup = BackupRestore.getBackupFile(app);
        try (ZipFile zip = new ZipFile(backup)) {
            // Each snapshot table must have a zip entry of the same name.
            for (String table : logged.keySet()) assertTrue(table, zip.getEntry(table) != null);
        }

        changeData();
        tap(main.findViewById(R.id.pn_data_restore));
        tap(main.getString(R.string.transfer_restore_from_device));
        tap(main.getString(R.string.btn_Yes));
        waitFor(() -> dialogTexts().contains(main.getString(R.string.transfer_restoring_completed_title)));
        assertSameTables(logged, tables());
        // Ordered by date, the 2024 trip comes first. Its links and multi-line notes must come
        // back intact.
        Trip back = ActiveRecordBase.query(app, Trip.class, null, null, "date").get(0);
        assertEquals("Transit", back.vehicle.model);
        assertEquals("Depot", back.fromLocation.name);
        assertEquals("first line\nsecond, line", back.notes);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void backupMadeByTouchFromTheDrawersHelpAndInfo() throws Exception {
        Preferences.setUserEmail(app, "driver@fleet.example");
        SetupUtils.INSTANCE.registerInit(app, Country.USA, 0);
        // a user who has logged trips: the drawer then offers Help & Info
        Preferences.setRealCustomer(app, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        MoreMenuTest.tap(main, ViewFinder.withText(main.findViewById(R.id.rv_common_menu), "Help & Info"));
        MoreMenuTest.tap(main, main.findViewById(R.id.tv_info_sync_backup));
        assertEquals(MainActivity.Page.Data, main.currentPage);
        MoreMenuTest.tap(main, main.findViewById(R.id.pn_data_backup));
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice != null && choice.isShowing());
        // The option is looked up inside the dialog's own window, not in the activity.
        MoreMenuTest.tap(ViewFinder.withText(choice.getWindow().getDecorView(), main.getString(R.string.transfer_backup_device)));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(main.getString(R.string.transfer_backup_completed)));
        assertTrue(BackupRestore.getBackupFile(app).isFile());
    }

    /** Data opened by touch from the drawer's account email, then the Account page's Data backup. */
    private void openDataFromTheAccountPage() {
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        MoreMenuTest.tap(main, main.findViewById(R.id.nsv_drawer).findViewById(R.id.tv_account_email));
        assertEquals(MainActivity.Page.Account, main.currentPage);
        MoreMenuTest.tap(main, main.findViewById(R.id.tv_action));
        assertEquals(MainActivity.Page.Data, main.currentPage);
    }

    private boolean dailyBackupShown() {
        // The switch inside the daily backup row shows what the page read from preferences.
        return ((Checkable) main.findViewById(R.id.ps_daily_backup).findViewById(R.id.switch_btn)).isChecked();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dailyBackupSwitchedOffStaysOffAndDataOpensAgain() throws Exception {
        // a new user, just signed up: the sign-up seeded the vehicle and activities
        Preferences.setUserEmail(app, "new@fleet.example");
        SetupUtils.INSTANCE.registerInit(app, Country.USA, 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        openDataFromTheAccountPage();
        assertTrue(dailyBackupShown());
        // Tapping the row turns the daily backup off, and the preference follows at once.
        MoreMenuTest.tap(main, main.findViewById(R.id.ps_daily_backup));
        assertFalse(Preferences.isDailyBackupEnabled(app));
        // back to the main page
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        assertNotEquals(MainActivity.Page.Data, main.currentPage);

        // the Holidays screen's switch writes its own row, which the Data page must not read
        SettingsHolidayActivity holidays = Robolectric.buildActivity(SettingsHolidayActivity.class).setup().get();
        // The Holidays switch is toggled, and the Data page, opened again, must still show daily
        // backup off.
        MoreMenuTest.tap(holidays, holidays.findViewById(R.id.ps_holiday));
        holidays.finish();

        openDataFromTheAccountPage();
        assertFalse(dailyBackupShown());
        assertFalse(Preferences.isDailyBackupEnabled(app));
    }

    @Test
    public void backupWithStorageUnmountedIsWrittenToTheAppsFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        openDataPage();
        logSomeData();
        tap(main.findViewById(R.id.pn_data_backup));
        tap(main.getString(R.string.transfer_backup_device));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(main.getString(R.string.transfer_backup_completed)));
        File backup = BackupRestore.getBackupFile(app);
        // With storage unmounted, the backup lands in the app's files folder rather than on
        // external storage.
        assertEquals(app.getFilesDir(), backup.getParentFile());
        try (ZipFile zip = new ZipFile(backup)) {
            // Splitting at each newline followed by a digit counts a header plus two trip rows,
            // giving 3. The note's embedded newline is followed by "second", so it does not split
            // a row.
            assertEquals(3, new String(zip.getInputStream(zip.getEntry("Trip")).readAllBytes()).split("\n(?=\\d)").length);
        }
    }

    /** A pull whose safety backup can't be written (storage full) stops before the wipe: the error shows and the log stays. */
    @Test
    public void pullWhoseBackupFailsKeepsTheLog() throws Exception {
        ReportJobTest.registerPaidAndLogin(app, "ned@fleet.example");
        logSomeData();
        File folder = BackupRestore.getBackupFile(app).getParentFile();
        // The backup folder is replaced by a plain file of the same name, so the safety backup
        // cannot be written. delete succeeds only if the folder is empty.
        assertTrue(folder.delete() && folder.createNewFile());
        openDataPage();
        tap(main.findViewById(R.id.include_sync_date_normal).findViewById(R.id.pn_data_sync));
        tap(main.findViewById(R.id.rl_data_sync_pull));
        TeamSession.tapYes();
        waitFor(() -> dialogTexts().contains(main.getString(R.string.BackupFailed)));
        // The pull stopped before the wipe, so both logged trips are still there.
        assertEquals(2, ActiveRecordBase.query(app, Trip.class).size());
    }

    /** A new log holds this year only: the purge dialog names itself and offers this year, which Purge backs up, then purges. */
    @Test
    public void purgeOfANewLogOffersThisYear() throws Exception {
        TeamSession.signIn("pam@fleet.example", Collections.emptyMap());
        openDataPage();
        tap(main.findViewById(R.id.pn_purge_old_data));
        // The year is read from the calendar at run time, so the expected year follows the clock.
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(Arrays.asList("Purge old data", year)));
        tap(dialogView(R.id.rtv_purge));
        waitFor(() -> dialogTexts().contains(main.getString(R.string.transfer_backup_completed)));
        // Purge waits on the backup dialog. Only after its OK does the success message naming the
        // year show.
        tap(main.getString(android.R.string.ok));
        waitFor(() -> dialogTexts().contains(main.getString(R.string.transfer_data_purge_successful_body, year)));
    }

    @Test
    public void backupByEmailAttachesTheBackup() throws Exception {
        openDataPage();
        logSomeData();
        tap(main.findViewById(R.id.pn_data_backup));
        tap(main.getString(R.string.transfer_backup_email));
        // The e-mail backup starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File backup = BackupRestore.getBackupFile(app);
        // The attachment's URI path must end with the backup's file name.
        assertTrue(attached.toString(), attached.getPath().endsWith(backup.getName()));
        // (left open: closing a provider's stream needs java.io opened to Robolectric on Java 17)
        assertArrayEquals(Files.readAllBytes(backup.toPath()), app.getContentResolver().openInputStream(attached).readAllBytes());
    }

    private static Path s3Object(String name) throws Exception {
        // Files.walk searches the whole temporary cloud folder. Path.endsWith matches trailing
        // name elements, so "backup/x.zip" matches the folder and the file.
        try (Stream<Path> files = Files.walk(Path.of(System.getProperty("aws.s3.local.dir")))) {
            List<Path> found = files.filter(p -> p.endsWith(name)).collect(Collectors.toList());
            // Exactly one match is required, so a leftover or duplicate object fails here.
            assertEquals(found.toString(), 1, found.size());
            return found.get(0);
        }
    }

    @Test
    public void backupToTheCloudRestoreFromItAndPurgeAYear() throws Exception {
        ReportJobTest.registerPaidAndLogin(app, "cora@fleet.example");
        // the user turned the daily cloud backup off: the cloud's history holds this test's backups only
        com.ralveto.triplog.Preferences.setDailyBackupToCloud(app, false);
        openDataPage();
        // the start-up task (in the background) writes the default work hours last: they are part of the log
        waitFor(() -> ActiveRecordBase.queryTotalCount(app, BusinessWeekHours.class) > 0);
        logSomeData();
        // the rows as the signed-in app keeps them: synced, with their server ids
        ((com.ralveto.appshared.activeandroid.Application) app).backgroundSync(() -> {
            com.ralveto.appshared.web.Sync.sync(app);
            return null;
        }).get();
        Map<String, List<String>> logged = tables();
        tap(main.findViewById(R.id.pn_data_backup));
        tap(main.getString(R.string.transfer_backup_cloud));
        waitFor(() -> dialogTexts().contains(main.getString(R.string.transfer_backup_completed)));
        tap(main.getString(android.R.string.ok));
        File backup = BackupRestore.getBackupFile(app);
        Path inCloud = s3Object("backup/cora@fleet.example.zip");
        // The cloud object must match the device backup byte for byte.
        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(inCloud));

        // the device copies go; the restore reads the cloud's
        assertTrue(backup.delete());
        // The copy with the same name in the external files folder is removed too, so the restore
        // can only use the cloud's backup.
        new File(app.getExternalFilesDir(null), backup.getName()).delete();
        changeData();
        tap(main.findViewById(R.id.pn_data_restore));
        tap(main.getString(R.string.transfer_restore_from_cloud));
        tap(main.getString(R.string.btn_Yes));
        waitFor(() -> dialogTexts().contains(main.getString(R.string.transfer_restoring_completed_title)));
        assertSameTables(logged, tables());
        tap(main.getString(android.R.string.ok));

        // the dated copy in the cloud's history, found by the account's email and picked in the list
        changeData();
        tap(main.findViewById(R.id.pn_data_restore));
        tap(main.getString(R.string.transfer_restore_from_historic));
        Intent history;
        // Other started activities are skipped until the intent for BackupActivity turns up.
        do {
            history = shadowOf(app).getNextStartedActivity();
        } while (!history.getComponent().getClassName().equals(BackupActivity.class.getName()));
        BackupActivity list = Robolectric.buildActivity(BackupActivity.class, history).setup().get();
        tap(list.findViewById(R.id.btn_backups_search));
        ExpandableListView backups = list.findViewById(R.id.elv_backups_list);
        // each group row ends in its own arrow: no indicator is drawn over its name
        assertNull(org.robolectric.util.ReflectionHelpers.getField(backups, "mGroupIndicator"));
        // the search fills the list in the background, then reattaches it with the cloud group closed
        waitFor(() -> backups.getExpandableListAdapter().getChildrenCount(0) == 1 && !backups.isGroupExpanded(0));
        // The one history entry's key begins with "backup2", unlike the account-named object
        // checked earlier.
        assertTrue(((S3ObjectSummary) backups.getExpandableListAdapter().getChild(0, 0)).getKey().startsWith("backup2"));
        backups.expandGroup(0);
        idle();
        // Flat position 0 is the group header. Once the group is expanded, position 1 is its first
        // child.
        backups.performItemClick(null, 1, 0);
        tap(main.getString(R.string.btn_Yes));
        waitFor(() -> dialogTexts().contains(main.getString(R.string.transfer_restoring_completed_title)));
        assertSameTables(logged, tables());
        tap(main.getString(android.R.string.ok));
        assertEquals(1000, shadowOf(list).getResultCode());

        // purge 2024's trips: the backup is taken first, then the trips go
        tap(main.findViewById(R.id.pn_purge_old_data));
        ((SpinnerView<Integer>) dialogView(R.id.sv_purge_year)).setSelection(Integer.valueOf(2024));
        // Only the trip box is left checked. Every other data type must survive the purge.
        for (int box : new int[]{R.id.chk_purge_trip, R.id.chk_purge_gas, R.id.chk_purge_expense,
                R.id.chk_purge_taxrate, R.id.chk_purge_statemileage, R.id.chk_purge_location}) {
            ((CheckBox) dialogView(box)).setChecked(box == R.id.chk_purge_trip);
        }
        // The old cloud object is deleted, so the one s3Object finds next must be the purge's
        // fresh backup.
        Files.delete(inCloud);
        tap(dialogView(R.id.rtv_purge));
        waitFor(() -> dialogTexts().contains(main.getString(R.string.transfer_backup_completed)));
        // At the backup's completion no trip is gone yet. The purge runs only after its OK.
        assertEquals(2, ActiveRecordBase.queryTotalCount(app, Trip.class));
        try (ZipFile zip = new ZipFile(s3Object("backup/cora@fleet.example.zip").toFile())) {
            ZipEntry trips = zip.getEntry("Trip");
            // Header plus two trips gives 3. The backup taken before the purge still holds both
            // years.
            assertEquals(3, new String(zip.getInputStream(trips).readAllBytes()).split("\n(?=\\d)").length);
        }
        tap(main.getString(android.R.string.ok));
        waitFor(() -> dialogTexts().contains(main.getString(R.string.transfer_data_purge_successful_title)));
        List<Trip> left = ActiveRecordBase.query(app, Trip.class);
        assertEquals(1, left.size());
        // Only the 2024 trip was purged, so the 2025 trip remains, and the unchecked fuel entry
        // stays.
        assertEquals(2025, DateUtils.getYear(left.get(0).date));
        assertFalse(tables().get("Gas").isEmpty());
        // The purge does not sign the user out: the stored email is still the account's.
        assertEquals(Preferences.getUserEmail(), "cora@fleet.example");
    }
}
