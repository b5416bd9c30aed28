/*
 * Robolectric tests of the RecentFullInfo call-details screen, reached the way a user reaches it.
 * infoOfRow opens DilerHolderMain, switches to the recent tab and taps a row's info button, and
 * open builds the screen from the intent that tap started. setUp registers the providers, skips
 * the first run, readies one SIM and runs AsyncTasks inline. tap clicks a view and then idles the
 * main looper. started pops the next launched intent, so each started() call consumes one.
 */
package com.welravia.galleryvault;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static com.welravia.galleryvault.AppHost.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class CallDetailsTest {
    /**
     * The intent extra that carries the SIM slot. Tests read it with -1 as the default, so a
     * missing extra fails the assertion.
     */
    private static final String SLOT = "com.android.phone.extra.slot";
    private RecentFullInfo details;

    @Before
    public void setUp() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
        AppHost.sims(1);
        // AsyncTask work runs on the calling thread, so lists and details are filled before the
        // assertions read them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void infoShowsTheRowsCallsUnderTodayYesterdayOrTheDate() {
        AppHost.addContact("Ann", false, null, "5559999");
        // Calls of one number on one day share a row, newest first. Ann's two calls today form row
        // 0, yesterday's missed call is row 1, and the outgoing call five days back is row 2.
        AppHost.addCall("5559999", null, INCOMING_TYPE, day(0, 10), 12);
        AppHost.addCall("5559999", null, INCOMING_TYPE, day(0, 9), 30);
        AppHost.addCall("5552222", null, MISSED_TYPE, day(1, 12), 0);
        AppHost.addCall("5559999", null, OUTGOING_TYPE, day(5, 12), 61);
        open(infoOfRow(0));
        assertEquals("Ann", text(R.id.name));
        assertEquals("5559999", text(R.id.num));
        assertEquals("Today", text(R.id.day));
        // The times of grouped calls, like their types and durations, are joined with newlines,
        // newest first.
        assertEquals("10:00 AM\n09:00 AM", text(R.id.time));
        assertEquals("Incoming\nIncoming", text(R.id.io));
        assertEquals("12 seconds\n30 seconds", text(R.id.sec));
        open(infoOfRow(1));
        assertEquals("Yesterday", text(R.id.day));
        assertEquals("Missed Call", text(R.id.io));
        open(infoOfRow(2));
        // Days older than yesterday are formatted with the dd-MMM-yyyy pattern. The expected text
        // is computed with that pattern, so the test does not depend on today's date.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(day(5, 12)), text(R.id.day));
        assertEquals("Outgoing", text(R.id.io));
        assertEquals("61 seconds", text(R.id.sec));
    }

    @Test
    public void savedContactMessagesSharesCopiesWhatsAppsAndStars() {
        long ann = AppHost.addContact("Ann", false, null, "5559999");
        // The profile number has a leading +, yet the chat intent below carries the contact's
        // plain number.
        AppHost.whatsApp("Ann", "+5559999");
        AppHost.addCall("5559999", null, INCOMING_TYPE, day(0, 10), 12);
        open(infoOfRow(0));
        // A saved contact hides the create-contact row.
        assertEquals(View.GONE, details.findViewById(R.id.lout_create).getVisibility());
        tap(R.id.lyout_msg);
        assertEquals("sms:5559999", started().getDataString());
        tap(R.id.sharecon);
        // Sharing starts a chooser, so the shared text sits inside the chooser's EXTRA_INTENT.
        Intent shared = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ann\n5559999", shared.getStringExtra(Intent.EXTRA_TEXT));
        tap(R.id.copy);
        ClipboardManager clipboard = details.getSystemService(ClipboardManager.class);
        assertEquals("5559999", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Number copied", ShadowToast.getTextOfLatestToast());

        assertTrue(details.findViewById(R.id.lyout_wapp).isEnabled());
        tap(R.id.lyout_wapp);
        Intent chat = started();
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("smsto:5559999", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());

        tap(R.id.addtofav);
        // The star dialog lists the calls as type and number. Picking item 0 stars the raw contact
        // and closes the screen.
        ListView items = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals("Incoming   5559999", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        assertTrue(starred(ann));
        assertTrue(details.isFinishing());
    }

    @Test
    public void unknownNumberOffersNewOrExistingContactAndBackCloses() {
        AppHost.addCall("5551111", null, MISSED_TYPE, day(0, 10), 0);
        open(infoOfRow(0));
        // An unknown number is shown as the name, and the favourite and share rows are hidden.
        assertEquals("5551111", text(R.id.name));
        assertEquals(View.GONE, details.findViewById(R.id.lout_fav).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.lout_sharecon).getVisibility());
        tap(R.id.lout_create);
        Intent create = started();
        assertEquals(Intent.ACTION_INSERT, create.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, create.getData());
        // Both contact intents carry the number in the "phone" extra.
        assertEquals("5551111", create.getStringExtra("phone"));
        tap(R.id.lout_addto);
        Intent addTo = started();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, addTo.getAction());
        assertEquals("5551111", addTo.getStringExtra("phone"));
        tap(R.id.lyout_rec_back);
        assertTrue(details.isFinishing());
    }

    /** Blocking adds the tblblock row and turns the label to unblock; reopened, the screen knows it; unblocking removes it. */
    @Test
    public void blockAndUnblockTheCaller() {
        AppHost.addCall("5551111", null, MISSED_TYPE, day(0, 10), 0);
        Intent info = infoOfRow(0);
        open(info);
        tap(R.id.lyout_block);
        ListView items = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals("Block Contact", items.getAdapter().getItem(0));
        // Picking item 0 writes the tblblock row. blockedRows reads the table directly to check
        // it.
        items.performItemClick(null, 0, 0);
        assertEquals("Number blocked", ShadowToast.getTextOfLatestToast());
        assertEquals("Unblock this Caller", text(R.id.block));
        assertEquals(1, blockedRows("5551111"));

        // Reopening with the same intent builds a new activity, so this label must come from the
        // stored row, not from state in the earlier instance.
        open(info);
        assertEquals("Unblock this Caller", text(R.id.block));
        tap(R.id.lyout_block);
        assertEquals("Removed from blocklist", ShadowToast.getTextOfLatestToast());
        assertEquals("Block this Caller", text(R.id.block));
        assertEquals(0, blockedRows("5551111"));
    }

    /** Issue 8: one SIM, one call button (slot 0); two, SIM 1 (slot 0), SIM 2 (slot 1), and the call row asks. */
    @Test
    public void callButtonsFollowTheSims() {
        AppHost.addCall("5551111", null, INCOMING_TYPE, day(0, 10), 5);
        Intent info = infoOfRow(0);
        open(info);
        // With one SIM, the SIM 1 button is hidden and the main call button uses slot 0.
        assertEquals(View.GONE, details.findViewById(R.id.img_call_sim1).getVisibility());
        tap(R.id.callc);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551111", call.getDataString());
        assertEquals(0, call.getIntExtra(SLOT, -1));

        // The SIM setup changes before the screen is rebuilt, so the new instance sees two slots.
        AppHost.sims(2);
        open(info);
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_call_sim1).getVisibility());
        tap(R.id.img_call_sim1);
        assertEquals(0, started().getIntExtra(SLOT, -1));
        // With two SIMs, the main call button dials on slot 1.
        tap(R.id.callc);
        assertEquals(1, started().getIntExtra(SLOT, -1));
        tap(R.id.lyout_callc);
        ListView sims = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals("SIM 2", sims.getAdapter().getItem(1));
        // Position 1 of the slot dialog is SIM 2, and the call goes out on slot 1.
        sims.performItemClick(null, 1, 1);
        call = started();
        assertEquals("tel:5551111", call.getDataString());
        assertEquals(1, call.getIntExtra(SLOT, -1));
    }

    /** Each share-location tap keeps one GPS listener at most, and closing the screen removes it. */
    @Test
    public void shareLocationGpsUpdatesStopWhenTheScreenCloses() {
        AppHost.addCall("5551111", null, INCOMING_TYPE, day(0, 10), 5);
        // Built through an ActivityController rather than open, so the test can pause, stop and
        // destroy it later.
        ActivityController<RecentFullInfo> screen = Robolectric.buildActivity(RecentFullInfo.class, infoOfRow(0)).setup().visible();
        details = screen.get();
        LocationManager location = details.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Two taps in a row check that the second replaces the listener instead of adding another.
        tap(R.id.lout_share_loc);
        tap(R.id.lout_share_loc);
        assertEquals(1, shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        tap(R.id.lyout_rec_back);
        // The full lifecycle must remove the listener, so the count is read after destroy.
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    /** The recent tab's row at position: its info button, and the intent that starts. */
    private static Intent infoOfRow(int position) {
        // A new main activity on every call, so each lookup sees the current call log.
        DilerHolderMain main = Robolectric.buildActivity(DilerHolderMain.class).setup().visible().get();
        main.findViewById(R.id.rec_main).performClick();
        // Idled so that the recent list is loaded and laid out before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.listView);
        // getChildAt counts only laid-out children, so position must be a row that is on screen.
        list.getChildAt(position).findViewById(R.id.info).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails at once if the info button started some other screen.
        assertEquals(RecentFullInfo.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void open(Intent intent) {
        details = Robolectric.buildActivity(RecentFullInfo.class, intent).setup().visible().get();
    }

    private void tap(int id) {
        details.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so two started() calls
     * return two different intents.
     */
    private Intent started() {
        return shadowOf(details).getNextStartedActivity();
    }

    private static boolean starred(long rawContactId) {
        try (Cursor c = AppHost.app().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.STARRED}, "_id = ?", new String[]{String.valueOf(rawContactId)}, null)) {
            // True only when the raw contact exists and STARRED is 1. A missing row gives false.
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    private static int blockedRows(String number) {
        // Opens the app's own database and always closes it in finally, even if the query throws.
        DatabaseManager db = new DatabaseManager(AppHost.app()).open();
        try (Cursor c = db.queryWithArgs("tblblock", new String[]{"id"}, "number=?", new String[]{number})) {
            return c.getCount();
        } finally {
            db.close();
        }
    }
}
