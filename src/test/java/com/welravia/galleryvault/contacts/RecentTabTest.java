/*
 * Exercises the recent-calls tab of DilerHolderMain against a Robolectric call log. Tests seed
 * calls and contacts through AppHost, open the activity, switch to the rec_main tab, then read the
 * SwipeMenuListView rows or the call log provider itself. openRecentTab() sets the main and list
 * fields together, and every helper after it uses them. Reading the provider through
 * loggedNumbers() beside the rows from rowNames() shows whether a delete reached the log and not
 * just the screen. The tap, row-click and swipe helpers drain the main looper, so the reloads and
 * dialogs they cause exist before the next assertion.
 */
package com.welravia.galleryvault.contacts;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static com.welravia.galleryvault.AppHost.day;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SubscriptionManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.welravia.galleryvault.AppHost;
import com.welravia.galleryvault.DilerHolderMain;
import com.welravia.galleryvault.R;
import com.welravia.galleryvault.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentTabTest {
    private DilerHolderMain main;
    private SwipeMenuListView list;

    /**
     * Every test starts with one SIM; the tests that need the SIM picker switch to two themselves.
     */
    @Before
    public void setUp() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
        AppHost.sims(1);
        // The log load runs in line; what it posts (the load itself, onPostExecute) waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void emptyLogSaysNoRecentsAndNoMissed() {
        openRecentTab();
        // With an empty log the empty view reads No Recents and the Edit button is hidden.
        assertEquals("No Recents", shownEmptyText());
        assertEquals(View.GONE, main.findViewById(R.id.Edit).getVisibility());
        tap(main.findViewById(R.id.missed));
        // The missed filter has its own empty text.
        assertEquals("No Missed", shownEmptyText());
    }

    @Test
    public void allShowsEveryCallMissedOnlyMissedAndRefreshReloads() {
        AppHost.addContact("Ann", false, null, "5559999");
        AppHost.addCall("5559999", null, INCOMING_TYPE, day(0, 9), 12);
        AppHost.addCall("5552222", null, MISSED_TYPE, day(0, 8), 0);
        openRecentTab();
        // Rows run newest first, and a number that belongs to a contact shows the contact's name,
        // so 5559999 becomes Ann.
        assertEquals(Arrays.asList("Ann", "5552222"), rowNames());
        tap(main.findViewById(R.id.missed));
        assertEquals(Arrays.asList("5552222"), rowNames());
        // Added after the list loaded, so it appears only once the refresh tap reloads the log; it
        // is the newest call, so it goes on top.
        AppHost.addCall("5553333", null, MISSED_TYPE, day(0, 10), 0);
        tap(main.findViewById(R.id.img_refresh));
        assertEquals(Arrays.asList("5553333", "5552222"), rowNames());
        assertEquals("Recent refreshed", ShadowToast.getTextOfLatestToast());
    }

    /** Adjacent calls of one number and type make one row with a count; another type or number between splits them. */
    @Test
    public void mergesOnlyAdjacentCallsOfOneNumberAndType() {
        AppHost.addCall("5551111", null, MISSED_TYPE, day(0, 10), 0);
        AppHost.addCall("5551111", null, MISSED_TYPE, day(0, 9), 0);
        AppHost.addCall("5551111", null, INCOMING_TYPE, day(0, 8), 5);
        AppHost.addCall("5552222", null, MISSED_TYPE, day(0, 7), 0);
        AppHost.addCall("5551111", null, MISSED_TYPE, day(0, 6), 0);
        openRecentTab();
        // The 10:00 and 9:00 missed calls merge into 5551111 (2). The 8:00 incoming call differs
        // in type, 5552222 breaks the run, and the 6:00 missed call stands alone although it
        // repeats the first number.
        assertEquals(Arrays.asList("5551111 (2)", "5551111", "5552222", "5551111"), rowNames());
    }

    @Test
    public void rowSaysTimeTodayYesterdayOrWeekday() {
        AppHost.addCall("5551111", null, INCOMING_TYPE, day(0, 12), 5);
        AppHost.addCall("5552222", null, INCOMING_TYPE, day(1, 12), 5);
        AppHost.addCall("5553333", null, INCOMING_TYPE, day(3, 12), 5);
        AppHost.addCall("5554444", null, INCOMING_TYPE, day(10, 12), 5);
        openRecentTab();
        // Weekday names are formatted here in the default locale rather than written out, so they
        // match what the row shows.
        SimpleDateFormat weekday = new SimpleDateFormat("EEEE");
        // A call from today shows its time and one from the day before shows Yesterday. Older
        // calls show the weekday name, even ten days back.
        assertEquals(Arrays.asList("12:00 PM", "Yesterday", weekday.format(day(3, 12)), weekday.format(day(10, 12))),
                rowTexts(R.id.type));
    }

    @Test
    public void editModeDeleteButtonRemovesTheRowsCalls() {
        AppHost.addCall("5551111", null, MISSED_TYPE, day(0, 10), 0);
        AppHost.addCall("5551111", null, MISSED_TYPE, day(0, 9), 0);
        AppHost.addCall("5552222", null, INCOMING_TYPE, day(0, 8), 5);
        openRecentTab();
        // Edit turns into Done and gives every row its own delete button.
        tap(main.findViewById(R.id.Edit));
        assertEquals("Done", text(list.getRootView(), R.id.Edit));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.delete).getVisibility());
        // The row's delete button reveals its menu, whose Delete removes both merged 5551111 calls
        // from the log, not just one.
        tap(row(0).findViewById(R.id.delete));
        tapMenuDelete(0);
        assertEquals(Arrays.asList("5552222"), loggedNumbers());
        assertEquals(Arrays.asList("5552222"), rowNames());
        // The list stays in edit mode after the delete, so the remaining row still has its delete
        // button.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.delete).getVisibility());
    }

    /** A left swipe opens the row's menu; its Delete removes the calls, or without WRITE_CALL_LOG only toasts. */
    @Test
    public void swipeDeleteRemovesTheCallsOnlyWithWriteCallLog() {
        AppHost.addCall("5551111", null, INCOMING_TYPE, day(0, 10), 5);
        AppHost.addCall("5552222", null, OUTGOING_TYPE, day(0, 9), 5);
        AppHost.addCall("5553333", null, MISSED_TYPE, day(0, 8), 0);
        openRecentTab();
        // Row 1 is the 9:00 outgoing call to 5552222.
        swipeLeft(row(1));
        tapMenuDelete(1);
        assertEquals(Arrays.asList("5551111", "5553333"), loggedNumbers());
        assertEquals(Arrays.asList("5551111", "5553333"), rowNames());

        // With the permission denied, the menu's Delete must only show a toast and leave the log
        // unchanged.
        shadowOf(AppHost.app()).denyPermissions("android.permission.WRITE_CALL_LOG");
        list.a(0);
        tapMenuDelete(0);
        assertEquals("WRITE CALL LOG permission not granted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("5551111", "5553333"), loggedNumbers());
    }

    /** One SIM: the tap calls at once; two: the SIM picker, and the pick is the slot. */
    @Test
    public void rowTapCallsDirectlyOnOneSimAndThroughThePickerOnTwo() {
        AppHost.addCall("5551111", null, INCOMING_TYPE, day(0, 10), 5);
        openRecentTab();
        // With one SIM a tap starts the call at once and sets no slot extra.
        clickRow(0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551111", call.getDataString());
        assertEquals(false, call.hasExtra("com.android.phone.extra.slot"));

        // Switching to two SIMs on the same activity is enough: the next tap shows the picker and
        // starts nothing until a SIM is chosen.
        AppHost.sims(2);
        clickRow(0);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ListView sims = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals("SIM 1", sims.getAdapter().getItem(0));
        assertEquals("SIM 2", sims.getAdapter().getItem(1));
        // Picking position 1, the second SIM, must put slot 1 on the call intent.
        sims.performItemClick(null, 1, 1);
        call = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:5551111", call.getDataString());
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    /** Two SIMs ready but an empty subscription list (a phone's answer to an app without READ_PHONE_STATE). */
    @Test
    public void simPickerNamesBothSimsWhenNoSubscriptionIsListed() {
        AppHost.addCall("5551111", null, INCOMING_TYPE, day(0, 10), 5);
        AppHost.sims(2);
        // The permission is granted and the call with no arguments leaves the subscription list
        // empty, so the labels must come from the SIM count alone.
        shadowOf(AppHost.app().getSystemService(SubscriptionManager.class)).setReadPhoneStatePermission(true);
        shadowOf(AppHost.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos();
        openRecentTab();
        clickRow(0);
        ListView sims = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals("SIM 1", sims.getAdapter().getItem(0));
        assertEquals("SIM 2", sims.getAdapter().getItem(1));
    }

    /** A row that showed a rejected call, scrolled off and reused for an outgoing call, shows the outgoing icon. */
    @Test
    public void reusedRowOfARejectedCallShowsTheOutgoingIcon() {
        // The returned call id goes into tblreject under contact_id, and row 0 must then show the
        // reject icon for that call.
        long rejected = AppHost.addCall("5550100", null, INCOMING_TYPE, day(0, 23), 5);
        // Eight outgoing calls a minute apart, counting back from 22:00, numbered 5550111 to
        // 5550118, fill the list below it.
        for (int i = 1; i <= 8; i++) {
            AppHost.addCall("55501" + (10 + i), null, OUTGOING_TYPE, day(0, 22) - i * 60000L, 5);
        }
        ContentValues v = new ContentValues();
        v.put("contact_id", String.valueOf(rejected));
        DatabaseManager db = new DatabaseManager(AppHost.app()).open();
        db.insert("tblreject", v);
        db.close();
        openRecentTab();
        assertEquals(icon(R.drawable.ic_reject), icon(row(0)));
        // Scrolling by 300 pixels rebinds recycled row views to outgoing calls. The loop requires
        // every attached row to show the outgoing icon, so a reused view must not keep the reject
        // icon.
        list.scrollListBy(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(icon(android.R.drawable.sym_call_outgoing), icon((ViewGroup) list.getChildAt(i)));
        }
    }

    /**
     * Drawables loaded from one resource share a ConstantState, so comparing these compares which
     * image is shown, not the drawable instances.
     */
    private Object icon(int drawable) {
        return main.getDrawable(drawable).getConstantState();
    }

    /**
     * The row's call-type icon, reduced to the same comparable form.
     */
    private static Object icon(ViewGroup row) {
        return ((ImageView) row.findViewById(R.id.img_con1)).getDrawable().getConstantState();
    }

    /**
     * Starts the activity without an intent and switches to the recents tab; list is fetched again
     * on every open.
     */
    private void openRecentTab() {
        main = Robolectric.buildActivity(DilerHolderMain.class).setup().visible().get();
        tap(main.findViewById(R.id.rec_main));
        list = main.findViewById(R.id.listView);
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The position doubles as the item id.
     */
    private void clickRow(int position) {
        list.performItemClick(row(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns an adapter position into an attached child view; returns null for a position that is
     * off screen.
     */
    private ViewGroup row(int position) {
        return (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The stand-in's row: child 1 is the menu, one TextView per item. */
    private void tapMenuDelete(int position) {
        ViewGroup menu = (ViewGroup) row(position).getChildAt(1);
        // A hidden menu fails here, before anything is tapped.
        assertEquals(View.VISIBLE, menu.getVisibility());
        TextView delete = (TextView) menu.getChildAt(0);
        assertEquals("Delete", delete.getText().toString());
        tap(delete);
    }

    /**
     * Sends a DOWN near the right edge at the row's vertical middle, then two MOVEs and an UP 10
     * ms apart. Each event is 100 pixels further left, so the gesture ends 300 pixels left of
     * where it began.
     */
    private void swipeLeft(View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step <= 3; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + step * 10, action, x - step * 100, y, 0);
            list.dispatchTouchEvent(event);
            // Events from obtain() go back to the pool once dispatched.
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shownEmptyText() {
        // Returns null when the empty view is hidden, so an expected empty text fails against a
        // list that has rows.
        View empty = main.findViewById(R.id.nomissed);
        return empty.getVisibility() == View.VISIBLE ? text(empty, R.id.nomissed) : null;
    }

    private List<String> rowNames() {
        return rowTexts(R.id.name);
    }
    /**
     * Reads the text with the given id from each attached row in on-screen order.
     */
    private List<String> rowTexts(int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the numbers straight from the call log provider, newest first, so a test sees what a
     * delete really removed whatever the list shows.
     */
    private static List<String> loggedNumbers() {
        List<String> numbers = new ArrayList<>();
        try (Cursor c = AppHost.app().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER}, null, null, "date DESC")) {
            while (c.moveToNext()) {
                numbers.add(c.getString(0));
            }
        }
        return numbers;
    }
}
