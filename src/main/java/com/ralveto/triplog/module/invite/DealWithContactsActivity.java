/*
 * Opens the system contact picker as soon as it is created, then resolves the picked contact to
 * its id, and from that id to its given name, family name and first email through the contacts
 * provider. getContactId must run first because its id keys both queries in getFullName. The
 * values are written to the "contact" preferences with contactIsNew set to true, and MainActivity
 * is started; the invite fragments read those preferences when they resume. A cancelled pick only
 * shows a toast asking the user to select again.
 */
package com.ralveto.triplog.module.invite;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.SharedPreferencesUtils;

import java.util.HashMap;

public class DealWithContactsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_with_contacts);

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 123 is not compared in onActivityResult; any RESULT_OK reply is treated as
        // the picked contact.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            String contactId = getContactId(contactData);
            HashMap<String, String> hashMap = getFullName(contactId);
            // "data1", "data2" and "data3" are the raw column names behind Email.DATA,
            // StructuredName.GIVEN_NAME and StructuredName.FAMILY_NAME, the keys getFullName
            // fills; the middle name it also stores is not read here.
            String email = hashMap.get("data1");
            String firstName = hashMap.get("data2");
            String lastName = hashMap.get("data3");
            Intent intent = new Intent(this, MainActivity.class);
            // The picked contact is handed over to the invite screen through the prefs
            SharedPreferencesUtils.putBoolean(this, "contact", "contactIsNew", true);
            // Missing values are stored as "" so the form shows blank fields; a contact without an
            // email arrives with all three blank, because getFullName then returns an empty map.
            SharedPreferencesUtils.putString(this, "contact", "firstName", TextUtils.isEmpty(firstName) ? "" : firstName);
            SharedPreferencesUtils.putString(this, "contact", "lastName", TextUtils.isEmpty(lastName) ? "" : lastName);
            SharedPreferencesUtils.putString(this, "contact", "email", TextUtils.isEmpty(email) ? "" : email);
            startActivity(intent);
        } else {
            Toast.makeText(this, getStr(R.string.invite_accountant_dealWith_please_reselect), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the id of the picked contact, or an empty string if it can't be read.
     */
    private String getContactId(Uri uri) {
        Cursor cursor = null;
        // Stays empty when the uri is null, the query returns no row or reading throws;
        // getFullName then matches no rows.
        String contactId = "";
        if (uri != null) {
            try {
                cursor = getContentResolver().query(uri, null, null
                        , null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                }
            } catch (Exception e) {

            } finally {
                // The cursor is closed on every path, including after a swallowed exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return contactId;
    }

    /**
     * Reads the name parts and the email of the contact, keyed by their data columns.
     */
    private HashMap<String, String> getFullName(String mContactId) {
        // Left empty unless both a structured-name row and an email row exist, so a contact with a
        // name but no email yields no name either.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String where = ContactsContract.CommonDataKinds.Email.CONTACT_ID
                + " = ?";
        // Binds the two placeholders of the name query in order, contact id then the
        // structured-name MIME type, so only name rows of that contact match; the email query
        // binds the id alone.
        String[] whereParameters = new String[]{mContactId,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
        Cursor nameCursor = null;
        Cursor emailCursor = null;
        try {
            nameCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID
                            + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                    whereParameters, null);
            // Only the first row is read, so a contact with several emails gives just the first
            // one the provider returns.
            emailCursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    where, new String[]{mContactId}, null);
            if (nameCursor != null && nameCursor.moveToFirst()) {
                if (emailCursor != null && emailCursor.moveToFirst()) {

                    // All column indexes are looked up before any put, so a missing column throws
                    // before the map is touched and the catch below returns it empty.
                    int firstInt = nameCursor
                            .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                    int lastInt = nameCursor
                            .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
                    int middleInt = nameCursor
                            .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);
                    int emailInt = emailCursor
                            .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA);

                    hashMap.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            nameCursor.getString(firstInt));
                    hashMap.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                            nameCursor.getString(lastInt));
                    hashMap.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                            nameCursor.getString(middleInt));
                    hashMap.put(ContactsContract.CommonDataKinds.Email.DATA,
                            emailCursor.getString(emailInt));
                }
            }
            return hashMap;
        } catch (Exception e1) {

        } finally {
            if (nameCursor != null) {
                nameCursor.close();
            }
            if (emailCursor != null) {
                emailCursor.close();
            }
        }

        // Reached only after an exception, returning whatever was collected, which is the empty
        // map.
        return hashMap;

    }

}
