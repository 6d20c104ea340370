/*
 * Checks the audit trail from the Info page of MainActivity, from one written entry to the mailed
 * log. The test writes one entry, opens the audit trail panel, and expects that entry at the
 * bottom row because rows run newest first. Clicking the row shows its full text. Going back and
 * pressing the action button must start a chooser around an ACTION_SEND intent whose stream is a
 * zip. Each zip entry is read into a map by name, and the CSV entry must hold the header and the
 * quoted row. Mounted external storage and a user email are set before the activity is built.
 */
package com.ralveto.triplog.module.AuditTrail;

import static com.ralveto.triplog.module.setting.SettingsJobsTest.app;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.idle;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.module.main.MainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The audit trail from the Info page: its entries last written first, one opened in full, and the log sent by mail as a zip. */
@RunWith(RobolectricTestRunner.class)
public class AuditTrailJobTest {
    @Test
    public void entriesAreListedOpenedAndSentAsAZippedLog() throws Exception {
        // Set before the activity starts, so every later step sees mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Preferences.setUserEmail(app(), "ava@fleet.example");
        // This is the only entry the test writes; rows the app adds itself sit above it, which is
        // why the row looked up below is the adapter's last position.
        AuditTrail.addAuditTrail(app(), AuditTrail.AuditTrailType.UploadToConcur, "March, client trips");
        MainActivity main = main(MainActivity.Page.Info);
        main.findViewById(R.id.pn_audit_trail).performClick();
        idle();

        RecyclerView rows = main.findViewById(R.id.rv_audit_trail);
        // the entry written first is the last row, under those the app wrote since
        TextView first = (TextView) rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView;
        // More than one row shows the app's own entries are listed too, so the last-position
        // lookup tests order and not a one-row list.
        assertTrue(rows.getAdapter().getItemCount() > 1);
        // Only the end of the row text is checked, so whatever the row puts before the bracketed
        // type is left free.
        assertTrue(first.getText().toString(), first.getText().toString().endsWith("[UploadToConcur] March, client trips"));
        first.performClick();
        idle();
        String full = ((TextView) main.findViewById(R.id.tv_audit_trail_info)).getText().toString();
        // The detail view splits type and content with a blank line, where the row used a single
        // space.
        assertTrue(full, full.endsWith("[UploadToConcur]\n\nMarch, client trips"));

        // Back leaves the detail view before the action button is pressed.
        main.onBackPressed();
        idle();
        main.findViewById(R.id.tv_action).performClick();
        // getNextStartedActivity hands back the oldest started intent not yet read; here that must
        // be the chooser.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The attachment is a content URI, read below through the app's ContentResolver.
        Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Map<String, String> zipped = new HashMap<>();
        // (left open: closing a provider's stream needs java.io opened to Robolectric on Java 17)
        ZipInputStream zip = new ZipInputStream(app().getContentResolver().openInputStream(attached));
        // readAllBytes on a ZipInputStream stops at the end of the current entry, so each map
        // value is one file, decoded with the default charset; a repeated name would overwrite the
        // earlier one.
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) zipped.put(e.getName(), new String(zip.readAllBytes()));
        // The key set is the failure message, so a wrong count shows which files were zipped.
        assertEquals(zipped.keySet().toString(), 3, zipped.size());
        String csv = zipped.get("AuditTrail.csv");
        // The first line names the table and the second lists the columns.
        assertTrue(csv, csv.startsWith("AuditTrail\ncheckTime,type,content\n"));
        // Values are quoted, so the comma inside the content stays within one field.
        assertTrue(csv, csv.contains(",\"UploadToConcur\",\"March, client trips\""));
    }
}
