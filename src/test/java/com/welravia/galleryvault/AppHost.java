/*
 * Test helper that prepares the Robolectric environment the app's screens run in.
 * registerProviders installs the contacts and call-log providers. After that, addContact, addCall
 * and whatsApp write rows through the ContentResolver. grantAll, pref, pastFirstRun and sims set
 * grants, settings and SIM state. Tests call these helpers in @Before, before building any
 * activity, so the state is in place when the activity starts.
 */
package com.welravia.galleryvault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.Calendar;

import com.android.providers.contacts.CallLogProviderStandIn;
import com.android.providers.contacts.ContactsProviderStandIn;
import com.welravia.galleryvault.helper.AcceptCallMediaController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCallLogCalls;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The host's part for the tests: the phone's providers, grants, SIMs, and rows put in through the providers. */
public class AppHost {
    /**
     * The runtime grants that grantAll gives. READ_PHONE_STATE is not among them.
     */
    public static final String[] PERMISSIONS = {"android.permission.CALL_PHONE", "android.permission.READ_SMS",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
            "android.permission.BLUETOOTH", "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.SEND_SMS",
            "android.permission.WRITE_CONTACTS", "android.permission.READ_CALL_LOG",
            "android.permission.WRITE_CALL_LOG"};

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void registerProviders() {
        // Must run before addContact, addCall or whatsApp, so that their inserts and the app's
        // queries on these authorities reach the registered providers.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProviderStandIn.class, CallLog.AUTHORITY);
    }

    /** Everything the first-run intro asks for. */
    public static void grantAll() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // Overlay permission and notification-listener access are not ordinary grants. They are
        // set through ShadowSettings and through the Secure setting that lists enabled listeners
        // by flattened component name.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), AcceptCallMediaController.class).flattenToString());
    }

    /** Runs what taps posted: the background loopers (list filters) first, then the main looper. */
    public static void idle() {
        // Background loopers are idled first, so anything they post to the main looper is already
        // queued when the main looper is idled last. Reversing the order could leave that work
        // unrun.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's "pref" settings, as the screens read them. */
    public static void pref(String key, boolean value) {
        // commit rather than apply, so the value is stored before the next step reads it.
        app().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void pref(String key, String value) {
        app().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Past the first run: intro done, instruction dialog and tutorial seen. */
    public static void pastFirstRun() {
        grantAll();
        // speed_tut is a string setting and goes through the String overload of pref.
        pref("firsttime", false);
        pref("showInfo", true);
        pref("speed_tut", "1");
    }

    /**
     * One SIM ready, or two (slots 0 and 1) on a dual-SIM phone. The app declares no
     * READ_PHONE_STATE, so the phone refuses it the subscription list.
     */
    public static void sims(int ready) {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // The active modem count is what SimInfo.getSimCount reads from API 30, so ready also sets
        // how many slots the app sees. For example, sims(2) makes the phone dual-SIM.
        shadowOf(tm).setActiveModemCount(ready);
        // Slots 0 to ready-1 get SIM_STATE_READY. With ready = 0 the loop does nothing.
        for (int slot = 0; slot < ready; slot++) {
            shadowOf(tm).setSimState(slot, TelephonyManager.SIM_STATE_READY);
        }
        // Without the grant, the shadow's SubscriptionManager lookups throw SecurityException,
        // which SimInfo turns into a not-ready slot on older APIs.
        shadowOf(app().getSystemService(SubscriptionManager.class)).setReadPhoneStatePermission(false);
    }

    /** A contact with its numbers (mobile) and an optional e-mail; returns its raw contact id. */
    public static long addContact(String name, boolean starred, String email, String... numbers) {
        ContentResolver cr = app().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(RawContacts.STARRED, starred ? 1 : 0);
        // The raw contact is inserted first because every Data row below needs its id in
        // RAW_CONTACT_ID.
        long raw = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, v));
        v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        cr.insert(Data.CONTENT_URI, v);
        // Each number becomes its own TYPE_MOBILE Phone row. With no numbers the contact has only
        // a name.
        for (String number : numbers) {
            v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, raw);
            v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.NUMBER, number);
            v.put(Phone.TYPE, Phone.TYPE_MOBILE);
            cr.insert(Data.CONTENT_URI, v);
        }
        // A null email adds no Email row.
        if (email != null) {
            v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, raw);
            v.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            v.put(Email.ADDRESS, email);
            v.put(Email.TYPE, Email.TYPE_HOME);
            cr.insert(Data.CONTENT_URI, v);
        }
        return raw;
    }

    /**
     * A call in the log; type is CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE. The
     * phone's CallLog.Calls.getLastOutgoingCall (Robolectric's shadow) is told the latest outgoing number.
     */
    public static long addCall(String number, String name, int type, long date, int duration) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, duration);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MOBILE);
        long id = ContentUris.parseId(app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v));
        // After each insert, the newest outgoing call is looked up by date, so the shadow's last
        // outgoing number follows the log even when calls are added out of order. With no outgoing
        // call yet, it is left unchanged.
        try (Cursor c = app().getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER},
                CallLog.Calls.TYPE + " = ?", new String[]{String.valueOf(CallLog.Calls.OUTGOING_TYPE)}, "date DESC")) {
            if (c.moveToFirst()) {
                ShadowCallLogCalls.setLastOutgoingCall(c.getString(0));
            }
        }
        return id;
    }

    /** hour o'clock, back days before today. */
    public static long day(int back, int hour) {
        // Uses the default time zone. For example, day(1, 9) is yesterday at 09:00:00.000. add on
        // DAY_OF_MONTH rolls over month ends, so back = 5 on the 3rd lands in the previous month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    /**
     * WhatsApp installed, and the raw contact it keeps under its own account for a contact of the
     * same name, with its "Message number" profile row, as WhatsApp's sync adds them.
     */
    public static void whatsApp(String name, String number) {
        // The package is registered with the shadow package manager, so the app's lookups of that
        // package name succeed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsApp);
        ContentResolver cr = app().getContentResolver();
        ContentValues v = new ContentValues();
        // A raw contact separate from the one addContact made. Only the equal name in its
        // StructuredName row ties the two together.
        v.put(RawContacts.ACCOUNT_TYPE, "com.whatsapp");
        long raw = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, v));
        // Each row is {mime type, column, value}. The name goes in DATA1 and the profile text in
        // DATA3, e.g. "Message +5559999" for the number "+5559999".
        String[][] rows = {{StructuredName.CONTENT_ITEM_TYPE, Data.DATA1, name},
                {"vnd.android.cursor.item/vnd.com.whatsapp.profile", Data.DATA3, "Message " + number}};
        for (String[] row : rows) {
            v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, raw);
            v.put(Data.MIMETYPE, row[0]);
            v.put(row[1], row[2]);
            cr.insert(Data.CONTENT_URI, v);
        }
    }
}
