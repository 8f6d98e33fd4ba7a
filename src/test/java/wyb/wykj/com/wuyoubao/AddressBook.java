/*
 * Serves a fixed contact list through a Robolectric content provider registered under the contacts
 * authority, so any query for phone numbers gets rows built from the pairs last passed to with.
 * The static contacts array links with and query: with replaces the array and registers a
 * provider, and each query builds a new cursor from the current array.
 */
package wyb.wykj.com.wuyoubao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's address book for the tests (the contacts provider that the phone carries): the
 * numbers given to {@link #with}, as the app queries them (ContactSync).
 */
public class AddressBook extends ContentProvider {

    /**
     * Starts empty, so a query before any call to with returns a cursor that has columns but no
     * rows.
     */
    private static String[][] contacts = new String[0][];

    /** Puts the contacts, each a name and a number, in the phone's address book. */
    public static void with(String[]... nameAndNumber) {
        contacts = nameAndNumber;
        // The array is replaced before the provider is registered, so the new instance serves this
        // list.
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection must not be null, because its length sizes every row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < contacts.length; i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                if (ContactsContract.CommonDataKinds.Phone.CONTACT_ID.equals(projection[c])) {
                    // Contact ids are one-based positions, so the second pair passed to with gets
                    // id 2; columns other than these three stay null.
                    row[c] = i + 1;
                } else if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[c])) {
                    row[c] = contacts[i][0];
                } else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[c])) {
                    row[c] = contacts[i][1];
                }
            }
            cursor.addRow(row);
        }
        return cursor;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
