/*
 * Robolectric tests of BackupRestore against damaged zip backups, with one zip entry per table. A
 * helper rewrites one named entry of a backup or drops it, and another checks that a restore
 * throws IOException and leaves the single trip in place. The backups are made from a vehicle and
 * a trip, or from a vehicle and a fuel entry, saved without sync.
 */
package com.ralveto.triplog.module.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A missing backup is not found; one that lacks its vehicles or holds a broken row is refused; in
 * each case the data on the device stays. A fuel entry whose expense is gone restores without it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRulesTest {

    /** The backup with the table's entry replaced by the given text, or left out when it is null. */
    private static void rewrite(File backup, String table, String text) throws IOException {
        // The new zip is written to a sibling .tmp file and then renamed over the backup. Entries
        // keep their order.
        File copy = new File(backup.getPath() + ".tmp");
        // Both streams close when the block ends. Until then the ZipFile holds the backup open, so
        // the rename below must come afterwards.
        try (ZipFile in = new ZipFile(backup); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] data = in.getInputStream(entry).readAllBytes();
                if (entry.getName().equals(table)) {
                    // Skipping before putNextEntry leaves the table out of the zip altogether.
                    if (text == null) continue;
                    // The text is encoded with the platform's default charset.
                    data = text.getBytes();
                }
                // Only the name is copied. The original entry's times, sizes and method are not
                // carried over.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        // renameTo reports failure as false, so the assert stops a failed replace from restoring
        // the old file unnoticed.
        assertTrue(copy.renameTo(backup));
    }

    private static void assertRefused(Application app, File backup) {
        try {
            BackupRestore.restore(app, backup, true);
            // fail throws an AssertionError, not an IOException, so it passes through the catch
            // and fails the test if the restore returns normally.
            fail("restored");
        } catch (IOException refused) {
            List<Trip> trips = ActiveRecordBase.query(app, Trip.class);
            assertEquals(1, trips.size());
            assertEquals(42, trips.get(0).endOdometer);
            assertEquals("Van", trips.get(0).vehicle.model);
        }
    }

    @Test
    public void brokenBackupsAreRefusedAndTheDataStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Vehicle van = new Vehicle(app);
        van.model = "Van";
        van.saveWithoutSync();
        Trip trip = new Trip(app);
        trip.vehicle = van;
        trip.endOdometer = 42;
        trip.saveWithoutSync();
        File backup = BackupRestore.backup(app, false);
        // A missing file is reported as a FILE_NOT_FOUND return code, not thrown. The trip count
        // then shows nothing was wiped.
        assertEquals(BackupRestore.ReturnCode.FILE_NOT_FOUND, BackupRestore.restore(app, new File(backup.getParentFile(), "none.zip"), true));
        assertEquals(1, ActiveRecordBase.queryTotalCount(app, Trip.class));

        File noVehicles = new File(backup.getParentFile(), "no-vehicles.zip");
        // A copy is damaged so that the original backup stays intact for the second case.
        java.nio.file.Files.copy(backup.toPath(), noVehicles.toPath());
        rewrite(noVehicles, "Vehicle", null);
        assertRefused(app, noVehicles);

        // The header names two columns but the row holds three values. This is the broken row the
        // restore must refuse.
        rewrite(backup, "Trip", "mId,endOdometer\n1,42,extra\n");
        assertRefused(app, backup);
    }

    @Test
    public void fuelEntryWhoseExpenseIsGoneRestoresWithoutIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Vehicle van = new Vehicle(app);
        van.model = "Van";
        van.saveWithoutSync();
        Gas gas = new Gas(app);
        gas.vehicle = van;
        gas.volume = 12.5f;
        // The expense id points to no Expense row. After the restore it comes back as 0.
        gas.expenseId = 7; // its expense was deleted, and no other expense is logged
        gas.saveWithoutSync();
        File backup = BackupRestore.backup(app, false);
        assertEquals(BackupRestore.ReturnCode.OK, BackupRestore.restore(app, backup, true));
        List<Gas> back = ActiveRecordBase.query(app, Gas.class);
        assertEquals(1, back.size());
        assertEquals(0, back.get(0).expenseId);
    }
}
