/*
 * Tests the main activity's favourites tab and the AddToFavourite screen that tab opens, and holds
 * static helpers that FavoriteFullInfoTest imports too. Tests seed contacts through AppHost, build
 * the main activity on the favourites tab, then tap rows, swipe-menu items or sheet items and
 * check the recorded intents, the dialogs and the STARRED column of the contacts provider.
 * Robolectric records started intents without running them, so start builds the target activity
 * from an intent whenever a test needs to follow it.
 */
package com.welravia.galleryvault;

import static com.welravia.galleryvault.AppHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Jobs 12 and 13: the favourites tab and the add-to-favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
    }


    static Activity start(Intent intent) throws Exception {
        // Resolves the activity class by name from the intent's component; an intent without a
        // component, or a class that is not an Activity, fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return a;
    }

    static DilerHolderMain favouritesTab() {
        // Builds a fresh main activity on every call and switches it to the favourites tab with
        // fav_main.
        DilerHolderMain main = Robolectric.buildActivity(DilerHolderMain.class).setup().visible().get();
        main.findViewById(R.id.fav_main).performClick();
        idle();
        return main;
    }

    static List<String> names(ListView list, int textId) {
        List<String> names = new ArrayList<>();
        // Reads textId from each child currently laid out and skips children without that view, so
        // only rows on screen are counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) names.add(t.getText().toString());
        }
        return names;
    }

    static void tapRow(ListView list, int position) {
        // The child index serves as both adapter position and id, which holds only while the list
        // is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Taps an item of the open action sheet (SIM picker, "Add to Favourites"). */
    static void pickInSheet(int position) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Fails early if the latest dialog is no longer showing, so a sheet that closed too soon
        // is caught.
        assertTrue(sheet.isShowing());
        tapRow((ListView) sheet.findViewById(android.R.id.list), position);
    }

    /** The favourites tab's add button, and the screen it starts. */
    static Activity openAddToFavourite() throws Exception {
        DilerHolderMain main = favouritesTab();
        main.findViewById(R.id.add).performClick();
        Activity add = start(shadowOf(main).getNextStartedActivity());
        assertTrue(add instanceof AddToFavourite);
        return add;
    }

    static boolean starred(String name) {
        // Assumes the contact exists, because moveToFirst's result is not checked before getInt.
        Cursor c = AppHost.app().getContentResolver().query(Contacts.CONTENT_URI, new String[]{Contacts.STARRED},
                Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null);
        c.moveToFirst();
        boolean starred = c.getInt(0) == 1;
        c.close();
        return starred;
    }

    @Test
    public void tabListsStarredContactsWithNumberAndTapCallsWithOneSim() {
        AppHost.sims(1);
        // Ann is starred with a number, Bob has a number but no star, and Cid is starred with no
        // number; only Ann is listed, so the tab needs both a star and a number.
        AppHost.addContact("Ann", true, null, "555 0101");
        AppHost.addContact("Bob", false, null, "5550102");
        AppHost.addContact("Cid", true, null);
        DilerHolderMain main = favouritesTab();
        ListView list = main.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Ann"), names(list, R.id.name));
        assertEquals(View.GONE, main.findViewById(R.id.nofav).getVisibility());
        // With one SIM a row tap calls at once, and the URI keeps the stored spacing, 555 0101.
        tapRow(list, 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("555 0101", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void tabShowsNoFavouritesTextWhenNone() {
        AppHost.addContact("Bob", false, null, "5550102");
        DilerHolderMain main = favouritesTab();
        TextView none = main.findViewById(R.id.nofav);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No Favourites", none.getText().toString());
    }

    @Test
    public void rowTapWithTwoSimsOffersSimPickerAndCallsThePickedSlot() {
        AppHost.sims(2);
        AppHost.addContact("Ann", true, null, "5550101");
        DilerHolderMain main = favouritesTab();
        tapRow((ListView) main.findViewById(R.id.listView), 0);
        // With two SIMs the tap starts nothing and shows a two-item picker; item 1 calls on slot
        // 1.
        assertNull(shadowOf(main).getNextStartedActivity());
        ListView picker = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(2, picker.getAdapter().getCount());
        pickInSheet(1);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:5550101", call.getDataString());
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    @Test
    public void swipeDeleteUnstarsTheContact() {
        AppHost.addContact("Ann", true, null, "5550101");
        DilerHolderMain main = favouritesTab();
        com.baoyz.swipemenulistview.SwipeMenuListView list = main.findViewById(R.id.listView);
        // After list.a(0), the row's second child is taken as the menu, and its first item must
        // read Delete.
        list.a(0);
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        TextView delete = (TextView) menu.getChildAt(0);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        idle();
        assertFalse(starred("Ann"));
        // Unstarring the only favourite empties the list, so nofav shows again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nofav).getVisibility());
    }

    @Test
    public void addListsUnstarredContactsAndStarsTheTappedOne() throws Exception {
        AppHost.addContact("Ann", true, null, "5550101");
        AppHost.addContact("Bob", false, null, "5550102");
        AppHost.addContact("Dan", false, null, "5550103");
        // Ann is already starred, so only the unstarred Bob and Dan are offered.
        Activity add = openAddToFavourite();
        ListView list = ((StickyListHeadersListView) add.findViewById(R.id.list)).getWrappedList();
        assertEquals(Arrays.asList("Bob", "Dan"), names(list, android.R.id.text1));

        // Row 1 is Dan: the sheet lists his number under a Mobile label, and picking it stars him
        // and finishes the screen.
        tapRow(list, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Add to Favourites", ((TextView) sheet.findViewById(android.R.id.title)).getText().toString());
        assertEquals("Mobile   5550103", ((ListView) sheet.findViewById(android.R.id.list)).getAdapter().getItem(0));
        pickInSheet(0);
        assertTrue(starred("Dan"));
        assertFalse(starred("Bob"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addSearchesByLettersAndKeypadDigits() throws Exception {
        AppHost.addContact("Ann", false, null, "5550101");
        AppHost.addContact("Bob", false, null, "5550102");
        AppHost.addContact("Dan", false, null, "5550103");
        // Zed is starred, so he is left out of every list below.
        AppHost.addContact("Zed", true, null, "5550104");
        Activity add = openAddToFavourite();
        ListView list = ((StickyListHeadersListView) add.findViewById(R.id.list)).getWrappedList();
        EditText search = add.findViewById(R.id.search);
        assertEquals(Arrays.asList("Ann", "Bob", "Dan"), names(list, android.R.id.text1));
        // Letter search ignores case: aN matches Ann and Dan, which both contain an, but not Bob.
        search.setText("aN");
        idle();
        assertEquals(Arrays.asList("Ann", "Dan"), names(list, android.R.id.text1));
        // Digits match names through keypad letters: Ann is 266, Bob 262 and Dan 326, so 32
        // matches only Dan.
        search.setText("32");
        idle();
        assertEquals(Arrays.asList("Dan"), names(list, android.R.id.text1));
    }
}
