/*
 * Robolectric tests of importing and exporting locations through the phone's contacts from the
 * Locations page, plus the import path from a trip's place picker. Before each test, openLocations
 * saves a Depot location and opens MainActivity on the Locations page; rowMenu then drives that
 * row's popup menu. The import test registers PhoneContacts under the contacts authority and feeds
 * the picked contact's URI back as the activity result. It then checks the location saved from
 * that contact. The other tests check the insert intent's extras, that the pick intent is started
 * only once across pause, resume and recreate, and that it starts at once when READ_CONTACTS is
 * granted.
 */
package com.ralveto.triplog.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.trip.ViewFinder;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Locations and the phone's contacts, from the Locations page's row menu: Import picks a
 * contact whose name, phone and address the editor reads through the ContentResolver (a
 * contacts provider registered for the test) and saves; Export hands the location to the
 * contacts app's insert screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationContactsTest {
    /**
     * Set once for each test instance, and JUnit creates a new instance for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** The phone's contacts: one contact, 7, with a name, a phone and a work address. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A path under /contacts/ looks up one contact; the answer is a single _ID row holding
            // the URI's last segment, so ".../contacts/7" gives _ID 7.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
                c.addRow(new Object[] {uri.getLastPathSegment()});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.DATA1, ContactsContract.Data.DATA2});
            // Data rows come back only when the selection ends in the word 7: "contact_id=7"
            // matches, while "contact_id=17" does not, since there is no word boundary between 1
            // and 7, and then the cursor stays empty.
            if (selection.matches(".*\\b7$")) {
                c.addRow(new Object[] {7, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Dana Diaz", null});
                // DATA2 holds the phone's and address's type, work for both; the saved address
                // later carries this type as its label.
                c.addRow(new Object[] {7, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "(555) 123-4567", CommonDataKinds.Phone.TYPE_WORK});
                c.addRow(new Object[] {7, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "12 Main St, Dallas", CommonDataKinds.StructuredPostal.TYPE_WORK});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openLocations() {
        Preferences.setUserEmail(app, "driver@fleet.example");
        Location depot = new Location(app);
        depot.name = "Depot";
        depot.address = "1 Dock Rd";
        depot.phone = "5550001";
        depot.saveWithoutSync();
        // The Depot row is saved before the activity is built, so the list shows it when the page
        // opens.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Location);
        // The page switch is queued on the main looper, so the looper is idled before the list is
        // read.
        idle();
    }

    /**
     * Runs every task waiting on the main looper; Robolectric's paused looper holds posted work
     * until it is asked to run it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the row by its text, taps the menu button held by the row's grandparent, and clicks
     * the popup item whose text is the given string resource.
     */
    private void rowMenu(String name, int item) {
        View row = ViewFinder.withText(main.findViewById(R.id.elv_location_list), name);
        ((View) row.getParent().getParent()).findViewById(R.id.ib_menu).performClick();
        idle();
        ViewFinder.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(item));
    }

    @Test
    public void contactImportedAsALocation() {
        // The provider is registered only in this test, so only here do the editor's resolver
        // queries reach PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        rowMenu("Depot", R.string.mnu_import_location);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // The picked contact comes back as the contacts content URI with 7 appended, which
        // PhoneContacts answers in its /contacts/ branch.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        assertEquals("Dana Diaz", ((TextView) main.findViewById(R.id.edt_location_name)).getText().toString());
        // tv_action saves the location; the dialog that follows is answered No.
        main.findViewById(R.id.tv_action).performClick();
        idle();
        // the address is kept as the contact has it
        ViewFinder.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.btn_No));

        List<Location> saved = ActiveRecordBase.query(app, Location.class, null, "name = 'Dana Diaz'", null);
        assertEquals(1, saved.size());
        // The phone is saved as digits only, "(555) 123-4567" becoming "5551234567", and the
        // address gains its type label on its own line above it.
        assertEquals("5551234567", saved.get(0).phone);
        assertEquals("Work\n12 Main St, Dallas", saved.get(0).address);
    }

    /** Import from a trip's place picker asks for the contact once: back from the contacts, the editor stays, also when turned. */
    @Test
    public void importFromThePlacePickerAsksForTheContactOnce() {
        new Vehicle(app).saveWithoutSync();
        main.gotoPage(MainActivity.Page.Trip);
        idle();
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_add).performClick();
        idle();
        main.findViewById(R.id.tv_trip_edit_location_from).performClick();
        // Robolectric does not launch started activities by itself, so the picker is built from
        // the intent MainActivity started for a result.
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        idle();
        View row = ViewFinder.withText(picker.findViewById(R.id.elv_location_list), "Depot");
        ((View) row.getParent().getParent()).findViewById(R.id.ib_menu).performClick();
        idle();
        ViewFinder.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.mnu_import_location));
        // The editor is built in the same way, from the intent the picker started after the Import
        // item was picked.
        ActivityController<LocationEditActivity> editor = Robolectric.buildActivity(LocationEditActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup();
        // An editor opened for import starts the contacts pick as soon as it is set up.
        assertEquals(Intent.ACTION_PICK, shadowOf(editor.get()).getNextStartedActivityForResult().intent.getAction());
        // Pausing, resuming and then recreating the editor, as on coming back from the contacts
        // app and turning the device, must not start a second pick.
        editor.pause().resume();
        editor.recreate();
        idle();
        // Drains every intent the editor started for a result after that point; none of them may
        // be another ACTION_PICK.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(editor.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, next.intent.getAction());
        }
    }

    @Test
    public void locationExportedToTheContactsInsertScreen() {
        rowMenu("Depot", R.string.location_edit_to_contacts);
        // The insert intent is taken from the application's queue of started activities.
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertNotNull(insert);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        assertEquals("Depot", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("1 Dock Rd", insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
        assertEquals("5550001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /** Once the contacts may be read, the editor's Import button opens the contacts at once. */
    @Test
    public void importButtonOpensTheContactsWhenTheyMayBeRead() {
        // With READ_CONTACTS granted up front, the Import tap goes straight to the pick intent,
        // with no permission request in between.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // ib_list_add opens an empty location editor, which holds the Import button.
        main.findViewById(R.id.ib_list_add).performClick();
        idle();
        main.findViewById(R.id.btn_location_import).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    }
}
