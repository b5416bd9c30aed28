/*
 * Drives the contact details screen, ContactFullInfo, under Robolectric. Each test seeds contacts
 * through AppHost, opens the main activity's contacts tab and taps a row, then builds
 * ContactFullInfo from the intent that tap recorded. Assertions read the screen's views and the
 * intents it starts, and its sheets, toasts, the clipboard, the contacts provider and the app's
 * tblblock table. The main activity is built once per test and cached in main, so later
 * openDetails calls reuse its list and only the details screen is new. setUp registers the
 * providers and puts the app past its first run before any activity is built.
 */
package com.welravia.galleryvault;

import static com.welravia.galleryvault.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.galleryvault.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Job 9: the contact details screen, opened by tapping a contact in the contacts tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContactDetailsTest {
    /**
     * Built by the first openDetails call of a test and reused after it; JUnit makes a new
     * instance for each test, so no test sees another's main activity.
     */
    private Activity main;

    @Before
    public void setUp() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
        // One SIM by default; callChoosesNumberThenSim switches to two partway through to make the
        // SIM picker appear.
        AppHost.sims(1);
    }

    @Test
    public void showsContactAndActsOnIt() {
        // The number is stored with a space, but the screen shows and dials 5552222, so the checks
        // below use the digits-only form.
        AppHost.addContact("Bob", false, "bob@x.org", "555 2222");
        // Gives Bob an entry through AppHost.whatsApp, which the lyout_wapp row later opens as
        // smsto:5552222 in the chat app's package.
        AppHost.whatsApp("Bob", "5552222");
        Activity info = openDetails("Bob");
        assertEquals("Bob", text(info, R.id.name));
        assertEquals("5552222", text(info, R.id.num));
        assertEquals("bob@x.org", text(info, R.id.txt_email));

        // Bob has a single number, so the tap dials it at once on slot 0 with no number sheet in
        // between.
        tap(info, R.id.callc);
        assertCall(shadowOf(info).getNextStartedActivity(), "5552222", 0);
        tap(info, R.id.msgc);
        assertEquals("sms:5552222", shadowOf(info).getNextStartedActivity().getDataString());
        // Share and mail start a chooser, so the real intent is read out of the chooser's
        // EXTRA_INTENT.
        tap(info, R.id.sharecon);
        Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bob\n5552222", share.getStringExtra(Intent.EXTRA_TEXT));
        // Copy starts nothing, so its result is checked on the system clipboard instead.
        tap(info, R.id.copy);
        ClipboardManager clipboard = info.getSystemService(ClipboardManager.class);
        assertEquals("5552222", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(info, R.id.edit);
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId("Bob")), edit.getData());
        tap(info, R.id.lyout_mail);
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bob@x.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(info, R.id.lyout_wapp);
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals("smsto:5552222", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
        tap(info, R.id.lyout_back);
        assertTrue(info.isFinishing());
    }

    @Test
    public void addsToFavouritesAndDeletes() {
        AppHost.addContact("Bob", false, null, "5552222");
        Activity info = openDetails("Bob");
        // Both the favourite and the delete rows open a confirming sheet: item 0 confirms, and the
        // screen then finishes.
        tap(info, R.id.addtofav);
        clickSheetItem(0);
        assertTrue(info.isFinishing());
        // contactColumn reads STARRED as a long, so 1 means the contact is now starred.
        assertEquals(1, contactColumn("Bob", Contacts.STARRED));

        // A fresh tap builds a new details screen, so isfav reflects the provider's state rather
        // than the old screen's.
        info = openDetails("Bob");
        assertEquals(View.VISIBLE, info.findViewById(R.id.isfav).getVisibility());
        tap(info, R.id.delete);
        clickSheetItem(0);
        assertTrue(info.isFinishing());
        // contactColumn returns -1 when no row matches the name, which is how the deletion shows.
        assertEquals(-1, contactId("Bob"));
    }

    /** Issue 8 (a): a blocked number is known as blocked when its screen is opened again. */
    @Test
    public void blockedNumberShowsUnblockOnReopenAndUnblocks() {
        AppHost.addContact("Bob", false, null, "5552222");
        Activity info = openDetails("Bob");
        tap(info, R.id.lyout_block);
        // Blocking needs the sheet's confirmation; the label then flips on the same screen and one
        // row lands in tblblock.
        clickSheetItem(0);
        assertEquals("Unblock this Caller", text(info, R.id.block));
        assertEquals(1, blockRows());

        // Reopening must read the block state again, so the new screen starts with the unblock
        // label.
        info = openDetails("Bob");
        assertEquals("Unblock this Caller", text(info, R.id.block));
        // Unblocking has no sheet: one tap removes the row and shows a toast.
        tap(info, R.id.lyout_block);
        assertEquals("Removed from blocklist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, blockRows());
    }

    /** Issue 8 (b): on a single-SIM phone the chosen number is called; with two SIMs the SIM is chosen too. */
    @Test
    public void callChoosesNumberThenSim() {
        // Ann has two numbers, so the call row opens a number sheet first.
        AppHost.addContact("Ann", false, null, "5551111", "5551112");
        Activity info = openDetails("Ann");
        // With one SIM the separate SIM-1 button is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.img_call_sim1).getVisibility());
        tap(info, R.id.callc);
        // Item 1 is the second number, 5551112; with one SIM it is dialled on slot 0 straight
        // away.
        clickSheetItem(1);
        assertCall(shadowOf(info).getNextStartedActivity(), "5551112", 0);

        // The SIM count matters only to screens opened afterwards, so the details are opened
        // again.
        AppHost.sims(2);
        info = openDetails("Ann");
        assertEquals(View.VISIBLE, info.findViewById(R.id.img_call_sim1).getVisibility());
        tap(info, R.id.callc);
        // With two SIMs, picking item 0 (5551111) starts nothing yet, because a second sheet asks
        // for the SIM.
        clickSheetItem(0);
        assertNull(shadowOf(info).getNextStartedActivity());
        clickSheetItem(1);  // SIM 2
        // Slots count from zero, so SIM 2 is slot 1.
        assertCall(shadowOf(info).getNextStartedActivity(), "5551111", 1);
    }

    /** Share location: no fix yet says so; a fix is shared; the GPS updates it asked for stop when the screen closes. */
    @Test
    public void sharesLocationOnlyWithAFixAndStopsGpsOnClose() {
        AppHost.addContact("Bob", false, null, "5552222");
        LocationManager lm = AppHost.app().getSystemService(LocationManager.class);
        // Location and both providers are switched on, but no last known location is set yet.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A controller is kept, unlike openDetails's plain activity, so the screen can be paused,
        // stopped and destroyed at the end.
        ActivityController<ContactFullInfo> screen = Robolectric.buildActivity(ContactFullInfo.class,
                openDetails("Bob").getIntent()).setup().visible();
        tap(screen.get(), R.id.lout_share_loc);
        // With no fix, sharing starts nothing and only shows this toast.
        assertEquals("Unable to send location try again later", ShadowToast.getTextOfLatestToast());
        // The fix is set on the passive provider; the shared text is a maps query built from
        // latitude then longitude, 12.5,-3.25.
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(-3.25);
        shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);
        tap(screen.get(), R.id.lout_share_loc);
        Intent share = shadowOf(screen.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://maps.google.com/?q=12.5,-3.25", share.getStringExtra(Intent.EXTRA_TEXT));
        // After the full teardown no location listener may remain registered.
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
    }

    /** A contact deleted between the tap and its screen loading: no number, and the call and favourite rows say so. */
    @Test
    public void contactWithoutNumberSaysNumberNotFound() {
        AppHost.addContact("Ann", false, null, "5551111");
        // The intent of a real tap is kept; its lookup extra names the contact, which is deleted
        // before any screen is built from that intent.
        Intent tapped = openDetails("Ann").getIntent();
        AppHost.app().getContentResolver().delete(Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI,
                tapped.getStringExtra("lookup")), null, null);
        Activity info = Robolectric.buildActivity(ContactFullInfo.class, tapped).setup().visible().get();
        assertEquals("No number", text(info, R.id.num));
        // Each of these rows checks for a number before acting; the toast is reset before every
        // tap so a toast left by the previous row cannot pass the check.
        for (int row : new int[]{R.id.lyout_call, R.id.lyout_callc, R.id.addtofav}) {
            ShadowToast.reset();
            tap(info, row);
            assertEquals("Number not found", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens the contacts tab (once) and taps the contact; the details screen is built from the started intent. */
    private Activity openDetails(String name) {
        // Only the first call builds the main activity and switches to the contacts tab with
        // con_main; later calls reuse that list.
        if (main == null) {
            main = Robolectric.buildActivity(DilerHolderMain.class).setup().visible().get();
            main.findViewById(R.id.con_main).performClick();
            idle();
        }
        // StickyListHeadersListView wraps a plain ListView, whose children are only the rows laid
        // out on screen, so only those rows can be found by name.
        ListView list = ((StickyListHeadersListView) main.findViewById(R.id.list)).getWrappedList();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(android.R.id.text1);
            if (row != null && row.getText().toString().equals(name)) {
                // The child index becomes an adapter position by adding the first visible
                // position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                idle();
                // Robolectric records the started intent without starting its target, so the
                // details screen is built from that intent here.
                Intent intent = shadowOf(main).getNextStartedActivity();
                return Robolectric.buildActivity(ContactFullInfo.class, intent).setup().visible().get();
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static long contactId(String name) {
        return contactColumn(name, Contacts._ID);
    }

    /** A column of the named contact in the provider, -1 when there is no such contact. */
    private static long contactColumn(String name, String column) {
        // Matches the display name exactly; if names repeat, the first row returned is used.
        try (Cursor c = AppHost.app().getContentResolver().query(Contacts.CONTENT_URI, new String[]{column},
                Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private static int blockRows() {
        // The cursor closes first through try-with-resources, and the finally block then closes
        // the database even if the query throws.
        DatabaseManager db = new DatabaseManager(AppHost.app()).open();
        try (Cursor c = db.queryAll("tblblock")) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    /**
     * Acts on the latest dialog shown and passes the position as both the adapter position and the
     * row id.
     */
    private static void clickSheetItem(int position) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        items.performItemClick(items.getChildAt(position), position, position);
        idle();
    }

    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // A disabled view fails the test here rather than taking a click that does nothing;
        // AppHost.idle then runs before the caller checks results.
        assertTrue(v.isEnabled());
        v.performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    /**
     * A direct ACTION_CALL on a tel: URI with the SIM slot extra; -1 is the default when the extra
     * is missing, so a call without a slot matches neither 0 nor 1.
     */
    private static void assertCall(Intent call, String number, int slot) {
        assertNotNull("no call started", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
        assertEquals(slot, call.getIntExtra("com.android.phone.extra.slot", -1));
    }
}
