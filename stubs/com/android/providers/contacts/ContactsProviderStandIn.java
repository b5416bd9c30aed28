// Stand-in for the phone's contacts provider (ContactsContract, authority com.android.contacts): contacts, raw contacts and their data rows in SQLite.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds contacts the way the phone shows them: each raw contact (one per account, e.g. the
 * com.whatsapp one) belongs to a contact, and its names, numbers, e-mails, photos and WhatsApp
 * profile rows are data rows. Tables and views carry the contract's column names, so the app's
 * selections and sort orders run as given. A raw contact joins the contact of another raw contact
 * with the same display name, as the phone aggregates them. Register it in a test with
 * Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY).
 */
public class ContactsProviderStandIn extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int CONTACTS_PHOTO = 2;
    private static final int CONTACTS_LOOKUP = 3;
    private static final int RAW_CONTACTS = 4;
    private static final int DATA = 5;
    private static final int PHONES = 6;
    private static final int EMAILS = 7;
    private static final int PHONE_LOOKUP = 8;
    private static final int PHONES_ID = 9;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#/photo", CONTACTS_PHOTO);
        MATCHER.addURI(a, "contacts/lookup/*", CONTACTS_LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/#", CONTACTS_LOOKUP);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/#", PHONES_ID);
        MATCHER.addURI(a, "data/emails", EMAILS);
        // An empty number leaves the path without its last segment; it matches nothing.
        MATCHER.addURI(a, "phone_lookup", PHONE_LOOKUP);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
    }

    /** The contact columns that the data and phone-lookup views repeat. */
    private static final String CONTACT_COLUMNS = "c.lookup AS lookup, c.display_name AS display_name, "
            + "c.starred AS starred, c.has_phone_number AS has_phone_number, c.photo_id AS photo_id, "
            + "c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri, "
            + "c.times_contacted AS times_contacted, c.last_time_contacted AS last_time_contacted, "
            + "c.in_visible_group AS in_visible_group, c.custom_ringtone AS custom_ringtone, "
            + "c.send_to_voicemail AS send_to_voicemail";

    private static final String DATA_JOIN = " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
            + " JOIN contacts c ON r.contact_id = c._id";

    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT,"
                    + " starred INTEGER NOT NULL DEFAULT 0, has_phone_number INTEGER NOT NULL DEFAULT 0,"
                    + " photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT,"
                    + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER NOT NULL DEFAULT 0,"
                    + " in_visible_group INTEGER NOT NULL DEFAULT 1, custom_ringtone TEXT,"
                    + " send_to_voicemail INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_type TEXT, account_name TEXT, sourceid TEXT, display_name TEXT,"
                    + " starred INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                    + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                    + " is_super_primary INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT,"
                    + " data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT,"
                    + " data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB)",
            "CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, r.account_type AS account_type,"
                    + " r.account_name AS account_name, " + CONTACT_COLUMNS + DATA_JOIN,
            "CREATE VIEW view_phones AS SELECT * FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
            "CREATE VIEW view_emails AS SELECT * FROM view_data WHERE mimetype = '" + Email.CONTENT_ITEM_TYPE + "'",
            "CREATE VIEW view_phone_lookup AS SELECT c._id AS _id, c._id AS contact_id, " + CONTACT_COLUMNS
                    + ", d._id AS data_id, d.data1 AS number, d.data2 AS type, d.data3 AS label,"
                    + " d.data4 AS normalized_number" + DATA_JOIN
                    + " WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'"
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                builder.setTables("contacts");
                break;
            case CONTACTS_PHOTO:
                // Read by Contacts.openContactPhotoInputStream: the contact's photo row.
                builder.setTables("view_data");
                selection = where("_id = (SELECT photo_id FROM contacts WHERE _id = ?)", selection);
                selectionArgs = args(uri.getPathSegments().get(1), selectionArgs);
                break;
            case CONTACTS_LOOKUP:
                builder.setTables("contacts");
                selection = where("lookup = ?", selection);
                selectionArgs = args(uri.getPathSegments().get(2), selectionArgs);
                break;
            case RAW_CONTACTS:
                builder.setTables("raw_contacts");
                break;
            case DATA:
                builder.setTables("view_data");
                break;
            case PHONES:
                builder.setTables("view_phones");
                break;
            case PHONES_ID:
                // A number picked with the phone's picker (ACTION_PICK on Phone.CONTENT_URI).
                builder.setTables("view_phones");
                selection = where("_id = ?", selection);
                selectionArgs = args(uri.getLastPathSegment(), selectionArgs);
                break;
            case EMAILS:
                builder.setTables("view_emails");
                break;
            case PHONE_LOOKUP:
                // One row per stored number that the phone takes for the same number.
                builder.setTables("view_phone_lookup");
                if (uri.getPathSegments().size() < 2) {
                    selection = where("0", selection);
                } else {
                    selection = where("PHONE_NUMBERS_EQUAL(number, ?, 0)", selection);
                    selectionArgs = args(uri.getLastPathSegment(), selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    /**
     * A raw contact comes with a contact of its own until its name joins it to another. A data
     * row needs raw_contact_id and mimetype; a phone row without normalized_number gets one.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Uri result;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: {
                long contactId = db.insertOrThrow("contacts", "lookup", new ContentValues());
                ContentValues row = new ContentValues(values);
                row.put("contact_id", contactId);
                long rawId = db.insertOrThrow("raw_contacts", null, row);
                ContentValues lookup = new ContentValues();
                lookup.put("lookup", "0r" + rawId);
                db.update("contacts", lookup, "_id = ?", new String[]{String.valueOf(contactId)});
                refreshContact(db, contactId);
                result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId);
                break;
            }
            case DATA: {
                ContentValues row = new ContentValues(values);
                if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype")) && !row.containsKey(Phone.NORMALIZED_NUMBER)
                        && row.getAsString(Phone.NUMBER) != null) {
                    row.put(Phone.NORMALIZED_NUMBER, PhoneNumberUtils.normalizeNumber(row.getAsString(Phone.NUMBER)));
                }
                long dataId = db.insertOrThrow("data", null, row);
                refreshRawContact(db, row.getAsLong("raw_contact_id"));
                result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    /** Contacts rows by the app's selection; a changed starred goes to their raw contacts too. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.update("contacts", values, selection, selectionArgs);
        if (values.containsKey(ContactsContract.Contacts.STARRED)) {
            db.execSQL("UPDATE raw_contacts SET starred = (SELECT starred FROM contacts WHERE _id = raw_contacts.contact_id)");
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** A contact by its lookup URI, with its raw contacts and data. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != CONTACTS_LOOKUP) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] key = {uri.getPathSegments().get(2)};
        db.delete("data", "raw_contact_id IN (SELECT r._id FROM raw_contacts r JOIN contacts c"
                + " ON r.contact_id = c._id WHERE c.lookup = ?)", key);
        db.delete("raw_contacts", "contact_id IN (SELECT _id FROM contacts WHERE lookup = ?)", key);
        int count = db.delete("contacts", "lookup = ?", key);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Serves the photo_uri of a contact with a photo (contacts/ID/photo) as a file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CONTACTS_PHOTO) {
            throw new FileNotFoundException(uri.toString());
        }
        Cursor cursor = query(uri, new String[]{Photo.PHOTO}, null, null, null);
        byte[] photo = cursor.moveToFirst() ? cursor.getBlob(0) : null;
        cursor.close();
        if (photo == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getContext().getCacheDir(), "contact_photo_" + uri.getPathSegments().get(1));
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(photo);
            out.close();
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Sets the raw contact's display name from its name row (display name, else given and family
     * name), else its first number, else its first e-mail, then joins it to another contact that
     * has a raw contact of that name.
     */
    private void refreshRawContact(SQLiteDatabase db, long rawId) {
        String[] raw = {String.valueOf(rawId)};
        String name = null;
        Cursor cursor = db.rawQuery("SELECT data1, data2, data3 FROM data WHERE raw_contact_id = ? AND mimetype = ?"
                + " ORDER BY _id", new String[]{raw[0], StructuredName.CONTENT_ITEM_TYPE});
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
            if (name == null) {
                name = ((cursor.isNull(1) ? "" : cursor.getString(1)) + " "
                        + (cursor.isNull(2) ? "" : cursor.getString(2))).trim();
            }
        }
        cursor.close();
        if (name == null) {
            name = firstData1(db, raw[0], Phone.CONTENT_ITEM_TYPE);
        }
        if (name == null) {
            name = firstData1(db, raw[0], Email.CONTENT_ITEM_TYPE);
        }
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        db.update("raw_contacts", values, "_id = ?", raw);

        cursor = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id = ?", raw);
        cursor.moveToFirst();
        long contactId = cursor.getLong(0);
        cursor.close();
        if (name != null) {
            cursor = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE display_name = ? AND contact_id <> ?"
                    + " ORDER BY _id LIMIT 1", new String[]{name, String.valueOf(contactId)});
            if (cursor.moveToFirst()) {
                long joined = cursor.getLong(0);
                values = new ContentValues();
                values.put("contact_id", joined);
                db.update("raw_contacts", values, "_id = ?", raw);
                db.delete("contacts", "_id = ? AND NOT EXISTS (SELECT 1 FROM raw_contacts WHERE contact_id = ?)",
                        new String[]{String.valueOf(contactId), String.valueOf(contactId)});
                refreshContact(db, contactId);
                contactId = joined;
            }
            cursor.close();
        }
        refreshContact(db, contactId);
    }

    private String firstData1(SQLiteDatabase db, String rawId, String mimetype) {
        Cursor cursor = db.rawQuery("SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = ? ORDER BY _id",
                new String[]{rawId, mimetype});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    /** Recomputes the contact's name, starred, has_phone_number and photo from its raw contacts. */
    private void refreshContact(SQLiteDatabase db, long contactId) {
        db.execSQL("UPDATE contacts SET"
                        + " display_name = (SELECT display_name FROM raw_contacts WHERE contact_id = ?1"
                        + " AND display_name IS NOT NULL ORDER BY _id LIMIT 1),"
                        + " starred = (SELECT IFNULL(MAX(starred), 0) FROM raw_contacts WHERE contact_id = ?1),"
                        + " has_phone_number = EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                        + " WHERE r.contact_id = ?1 AND d.mimetype = ?2),"
                        + " photo_id = (SELECT d._id FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                        + " WHERE r.contact_id = ?1 AND d.mimetype = ?3 AND d.data15 IS NOT NULL ORDER BY d._id LIMIT 1)"
                        + " WHERE _id = ?1",
                new Object[]{contactId, Phone.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE});
        db.execSQL("UPDATE contacts SET photo_uri = CASE WHEN photo_id IS NULL THEN NULL ELSE ?2 END,"
                        + " photo_thumb_uri = CASE WHEN photo_id IS NULL THEN NULL ELSE ?2 END WHERE _id = ?1",
                new Object[]{contactId, Uri.withAppendedPath(ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, contactId), "photo").toString()});
    }

    /** The URI's own condition, ANDed with the app's selection when it has one. */
    static String where(String own, String selection) {
        return selection == null || selection.length() == 0 ? own : own + " AND (" + selection + ")";
    }

    /** The URI's own argument first, then the app's. */
    static String[] args(String own, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = own;
        for (int i = 0; i < n; i++) {
            all[i + 1] = selectionArgs[i];
        }
        return all;
    }
}
