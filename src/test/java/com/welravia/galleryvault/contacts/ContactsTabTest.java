/*
 * Robolectric tests for the contacts tab of DilerHolderMain. They cover the case-insensitive
 * sorted list with letter headers, search by text or keypad digits, the add and detail intents,
 * the empty message, the own-number card dialog with its field checks and saved values, and the
 * side bar jump. They also cover direct calling with a number chooser and a SIM picker, and the
 * filter query run on another thread. Contacts and SIM count are set through AppHost before
 * openContactsTab builds the screen. The helpers read only laid-out child rows, so the tall
 * h1000dp qualifier keeps every row on screen, and the side bar tests use h470dp to force
 * scrolling.
 */
package com.welravia.galleryvault.contacts;

import static com.welravia.galleryvault.AppHost.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.galleryvault.AppHost;
import com.welravia.galleryvault.ContactFullInfo;
import com.welravia.galleryvault.DilerHolderMain;
import com.welravia.galleryvault.PrefKeys;
import com.welravia.galleryvault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Jobs 8 (contacts tab) and its rules: the list, search, own-number card, side bar, direct call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContactsTabTest {
    /**
     * Replaced on every openContactsTab, so helpers always act on the newest screen.
     */
    private Activity main;

    @Before
    public void setUp() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
        // One SIM lets direct call dial without a picker until the test switches to two.
        AppHost.sims(1);
    }

    @Test
    public void listsSortedWithHeaders_searches_adds_andOpensDetails() {
        AppHost.addContact("carol", false, null, "5553333");
        AppHost.addContact("Bob", false, null, "555 2222");
        AppHost.addContact("alice", false, null, "5551111", "5551112");
        ListView list = openContactsTab();
        // The order ignores case; a plain string sort would put "Bob" before "alice". Alice's
        // second number is a collapsed row with no name.
        assertEquals(asList("alice", "Bob", "carol"), rowNames(list));
        assertEquals(asList("A", "B", "C"), headers(list));

        // "AR" matches carol in any case; neither alice nor Bob contains "ar".
        search("AR");
        assertEquals(asList("carol"), rowNames(list));
        // On a keypad, B is 2, O is 6 and B is 2, so "262" matches Bob.
        search("262");  // keypad digits: a/b/c, m/n/o, a/b/c
        assertEquals(asList("Bob"), rowNames(list));
        // An empty query restores all three contacts.
        search("");
        assertEquals(3, rowNames(list).size());

        main.findViewById(R.id.add).performClick();
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());

        tapRow(list, "Bob");
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactFullInfo.class.getName(), details.getComponent().getClassName());
        ContactFullInfo info = Robolectric.buildActivity(ContactFullInfo.class, details).setup().visible().get();
        assertEquals("Bob", ((TextView) info.findViewById(R.id.name)).getText().toString());
        // Bob was stored as "555 2222", and the detail screen shows the number without the space.
        assertEquals("5552222", ((TextView) info.findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void noContactsSaysSo() {
        ListView list = openContactsTab();
        assertEquals(0, rowNames(list).size());
        // With no contacts the list is empty and the empty message is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nocontacts).getVisibility());
    }

    @Test
    public void ownNumberDialogChecksEachFieldThenSaves() {
        AppHost.addContact("Bob", false, null, "5552222");
        openContactsTab();
        // One card shows: the one in the list's first header.
        assertEquals(View.GONE, main.findViewById(R.id.lyout_cntct_toolbar).findViewById(R.id.mynum_main).getVisibility());
        // Searched inside the list, since the card that is shown sits in the list's first header.
        View card = main.findViewById(R.id.list).findViewById(R.id.mynum_main);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText first = dialog.findViewById(R.id.edit_fname);
        EditText last = dialog.findViewById(R.id.edit_lname);
        EditText number = dialog.findViewById(R.id.edit_number);
        View done = dialog.findViewById(R.id.btn_done);
        first.setText("Ann");
        last.setText("Lee");
        number.setText("5559999");
        // All three fields are filled and then first name is cleared, so only that one check
        // fails; the checks run first name, then last name.
        first.setText("");
        tap(done);
        assertEquals("Please enter firstname.", ShadowToast.getTextOfLatestToast());
        first.setText("Ann");
        last.setText("");
        tap(done);
        assertEquals("Please enter lastname.", ShadowToast.getTextOfLatestToast());
        last.setText("Lee");
        number.setText("");
        assertFalse(done.isEnabled());  // no number: Done cannot be tapped
        number.setText("5559999");
        tap(done);
        assertFalse(dialog.isShowing());
        // After saving, the card shows first and last name joined by a space.
        card = main.findViewById(R.id.list).findViewById(R.id.mynum_main);
        assertEquals("Ann Lee", ((TextView) card.findViewById(R.id.txt_myname)).getText().toString());
        assertEquals("5559999", ((TextView) card.findViewById(R.id.mynum)).getText().toString());

        openContactsTab();  // saved: a new contacts tab shows them
        card = main.findViewById(R.id.list).findViewById(R.id.mynum_main);
        assertEquals("Ann Lee", ((TextView) card.findViewById(R.id.txt_myname)).getText().toString());
        assertEquals("5559999", ((TextView) card.findViewById(R.id.mynum)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void sideBarJumpsToLetter() {
        for (String name : new String[]{"Adam", "Alan", "Bea", "Cid", "Dora", "Eve", "Finn"}) {
            // Numbers are "555" plus the name's length, e.g. "5554" for Adam; they only need to
            // exist.
            AppHost.addContact(name, false, null, "555" + name.length());
        }
        ListView list = openContactsTab();
        View bar = main.findViewById(R.id.sideBar);
        // 3.5 of 27 equal bands lands in the middle of the fourth band; with a bar 270 px tall, y
        // is 35.
        float y = (3.5f / 27) * bar.getHeight();  // "#", "A", "B", then "C"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        idle();
        // Adam, Alan and Bea come before Cid, so the jump to C puts position 3 at the top.
        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals("Cid", rowNames(list).get(0));
    }

    @Test
    public void directCallCallsWithNumberChooserAndSimPicker() {
        AppHost.pref(PrefKeys.directCall, true);
        AppHost.addContact("Bob", false, null, "5552222");
        AppHost.addContact("alice", false, null, "5551111", "555-1112");
        ListView list = openContactsTab();

        tapRow(list, "Bob");
        // One number and one SIM: the call starts at once; a null slot skips the slot check.
        assertCall(shadowOf(main).getNextStartedActivity(), "5552222", null);

        tapRow(list, "alice");
        // Two numbers: no call until one is chosen from the dialog's list_phno.
        assertNull(shadowOf(main).getNextStartedActivity());
        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.list_phno);
        clickItem(numbers, 1);
        // The second number was stored as "555-1112" and is dialled without the dash.
        assertCall(shadowOf(main).getNextStartedActivity(), "5551112", null);

        AppHost.sims(2);
        tapRow(list, "Bob");
        assertNull(shadowOf(main).getNextStartedActivity());
        clickItem(ShadowDialog.getLatestDialog().findViewById(android.R.id.list), 1);
        // With two SIMs a picker comes first, and choosing item 1 puts slot 1 in the call's extra.
        assertCall(shadowOf(main).getNextStartedActivity(), "5552222", 1);
    }

    /** The search query run on the filter's own thread, as on a phone (the host's filter runs it in place). */
    @Test
    public void filterOnItsThreadListsAContactAddedAfterNoContacts() throws Exception {
        // The tab opens with no contacts, so the empty message is showing before Bob is added.
        openContactsTab();
        AppHost.addContact("Bob", false, null, "5552222");
        FutureTask<Cursor> query = new FutureTask<>(() -> ContactListFragment.getInstance().runQuery(""));
        new Thread(query).start();
        // get() blocks until the query finishes on the other thread, and the count of 1 shows it
        // reads contacts added after the tab opened.
        assertEquals(1, query.get().getCount());
        idle();
        // After idling, the screen has hidden the empty message.
        assertEquals(View.GONE, main.findViewById(R.id.nocontacts).getVisibility());
    }

    /** A contact with an empty name: listed, passed over by the side bar, opened, and offered its numbers. */
    @Test
    @Config(qualifiers = "h470dp")
    public void contactWithEmptyNameIsListedJumpedOverAndOpened() {
        AppHost.addContact("", false, null, "5550000", "5550001");
        for (String name : new String[]{"Adam", "Alan", "Bea", "Cid", "Dora", "Eve", "Finn"}) {
            AppHost.addContact(name, false, null, "555" + name.length());
        }
        ListView list = openContactsTab();
        // The empty name sorts first.
        assertEquals("", rowNames(list).get(0));
        View bar = main.findViewById(R.id.sideBar);
        float y = (3.5f / 27) * bar.getHeight();  // "C"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        idle();
        // The jump still lands on Cid with the empty-name row above the letters, so that row is
        // not counted as a letter.
        assertEquals("Cid", rowNames(list).get(0));

        // Scrolls back to the top so the empty-name row is a laid-out child again; tapRow only
        // finds rows on screen.
        list.setSelection(0);
        idle();
        tapRow(list, "");
        Intent details = shadowOf(main).getNextStartedActivity();
        ContactFullInfo info = Robolectric.buildActivity(ContactFullInfo.class, details).setup().visible().get();
        // The detail screen lists the contact's numbers one per line.
        assertEquals("5550000\n5550001", ((TextView) info.findViewById(R.id.num)).getText().toString());

        AppHost.pref(PrefKeys.directCall, true);
        tapRow(list, "");
        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.list_phno);
        // With direct call on, both numbers of the empty-name contact are offered.
        assertEquals(2, numbers.getCount());
    }

    private ListView openContactsTab() {
        // visible() is needed so the list lays out child rows for the helpers to read.
        main = Robolectric.buildActivity(DilerHolderMain.class).setup().visible().get();
        main.findViewById(R.id.con_main).performClick();
        idle();
        // The sticky-header view wraps a ListView; the helpers use that inner list's child
        // indices.
        return ((StickyListHeadersListView) main.findViewById(R.id.list)).getWrappedList();
    }

    private void search(String text) {
        ((EditText) main.findViewById(R.id.search)).setText(text);
        idle();
    }


    /**
     * performClick runs the listener even on a disabled view, so enabled is asserted first to act
     * only as a user could.
     */
    private static void tap(View v) {
        assertTrue(v.isEnabled());
        v.performClick();
        idle();
    }

    /** Names of the shown rows, in order; a contact's further numbers are collapsed rows. */
    private static List<String> rowNames(ListView list) {
        return texts(list, android.R.id.text1);
    }

    /** The letters of the headers shown above the first row of each letter. */
    private static List<String> headers(ListView list) {
        // Headers use the app's R.id.text1, which is a different id from android.R.id.text1 used
        // for names.
        return texts(list, R.id.text1);
    }

    /**
     * Only laid-out children are read, in screen order; children without the view are skipped.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void tapRow(ListView list, String name) {
        // The first row on screen with that exact text is clicked; a row scrolled out of view ends
        // in AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.text1);
            if (text != null && text.getText().toString().equals(name)) {
                clickItem(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void clickItem(ListView list, int child) {
        // The child index becomes an adapter position by adding the first visible position, e.g.
        // child 1 with position 3 at the top is position 4.
        int position = list.getFirstVisiblePosition() + child;
        list.performItemClick(list.getChildAt(child), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static void assertCall(Intent call, String number, Integer slot) {
        assertNotNull("no call started", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
        if (slot != null) {
            // A missing slot extra reads as -1, which never matches a requested slot.
            assertEquals((int) slot, call.getIntExtra("com.android.phone.extra.slot", -1));
        }
    }
}
