/*
 * Robolectric tests for DilerHolderMain, the screen with the keypad and tabs, which fill the
 * content_frame with one fragment per tab. They cover the start-up info dialog, the tutorial
 * overlay and its paging, creation of the vault folder, tab switching, permission checks per tab
 * and the icon colour taken from preferences. setUp prepares providers, permissions and the
 * "firsttime" preference before any activity is built, and start and tap idle the main looper so
 * posted work has run before the asserts.
 */
package com.welravia.galleryvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welravia.galleryvault.contacts.ContactListFragment;
import com.welravia.galleryvault.contacts.DialerFragment;
import com.welravia.galleryvault.contacts.FavouritesFragment;
import com.welravia.galleryvault.contacts.RecentCallsFragment;
import com.welravia.galleryvault.contacts.SettingsFragment;
import com.welravia.galleryvault.helper.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        AppHost.registerProviders();
        AppHost.grantAll();
        // Stored before the activity is built so the screen reads it during creation.
        AppHost.pref("firsttime", false);
    }

    private DilerHolderMain start() {
        DilerHolderMain main = Robolectric.buildActivity(DilerHolderMain.class).setup().get();
        // Idling lets posted work, such as showing the info dialog, run before the tests inspect
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private Fragment tap(DilerHolderMain main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning whatever fragment fills content_frame lets callers use identity to tell
        // whether a tab change happened.
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void mainScreenShowsKeypadInstructionTutorialAndSwitchesTabs() {
        DilerHolderMain main = start();

        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        assertEquals(main.getString(R.string.info_message), shadowOf(info).getMessage().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyout_tutorial).getVisibility());
        // folderPath is appended directly to the storage directory's string, so it must begin with
        // a separator for this to name a subfolder.
        assertTrue(new File(Environment.getExternalStorageDirectory() + ImageUtils.folderPath).isDirectory());

        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof DialerFragment);
        assertTrue(tap(main, R.id.con_main) instanceof ContactListFragment);
        assertTrue(tap(main, R.id.rec_main) instanceof RecentCallsFragment);
        assertTrue(tap(main, R.id.fav_main) instanceof FavouritesFragment);
        assertTrue(tap(main, R.id.setting_main) instanceof SettingsFragment);
        assertTrue(tap(main, R.id.pad_main) instanceof DialerFragment);

        // Back while the tutorial is showing hides the overlay instead of leaving the screen.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.lyout_tutorial).getVisibility());
    }

    @Test
    public void tabsChangeOnlyWithTheirPermissionsAndNotWhenAlreadyOpen() {
        DilerHolderMain main = start();
        Fragment keypad = main.getFragmentManager().findFragmentById(R.id.content_frame);
        String[] needed = {"android.permission.READ_CONTACTS", "android.permission.CALL_PHONE", "android.permission.READ_SMS"};
        int[] tabs = {R.id.con_main, R.id.rec_main, R.id.fav_main};
        // Only one permission is denied per round and it is granted again afterwards, so each tab
        // is shown to need its own permission: READ_CONTACTS for contacts, CALL_PHONE for recent
        // calls, READ_SMS for favourites.
        for (int i = 0; i < needed.length; i++) {
            shadowOf(AppHost.app()).denyPermissions(needed[i]);
            ShadowToast.reset();
            assertSame(keypad, tap(main, tabs[i]));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission not granted"));
            shadowOf(AppHost.app()).grantPermissions(needed[i]);
        }
        // Tapping the tab that is already open keeps the same fragment instance instead of
        // replacing it.
        assertSame(keypad, tap(main, R.id.pad_main));

        // With all three denied, settings still opens, tapping it again keeps the same instance,
        // and the keypad tab is refused, so it needs at least one of the three.
        shadowOf(AppHost.app()).denyPermissions(needed);
        Fragment settings = tap(main, R.id.setting_main);
        assertTrue(settings instanceof SettingsFragment);
        assertSame(settings, tap(main, R.id.setting_main));
        ShadowToast.reset();
        assertSame(settings, tap(main, R.id.pad_main));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission not granted"));
    }

    @Test
    public void savedIconColourShowsOnTheOtherTabs() {
        // "#FF0000" is opaque red, equal to Color.RED, and is stored before start so the labels
        // are coloured on creation.
        AppHost.pref("icon_color", "#FF0000");
        DilerHolderMain main = start();
        for (int label : new int[]{R.id.txt_fav, R.id.txt_rec, R.id.txt_con, R.id.txt_setting}) {
            assertEquals(Color.RED, ((TextView) main.findViewById(label)).getCurrentTextColor());
        }
    }

    @Test
    public void tutorialPagesThenGotItAndInstructionShowOnlyOnce() {
        DilerHolderMain main = start();
        // Exactly one dialog, the info dialog, has been shown by now.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ViewPager pager = main.findViewById(R.id.viewpager);
        View next = main.findViewById(R.id.lyout_next);
        View gotIt = main.findViewById(R.id.lyout_gotit);
        next.performClick();
        // The pager has three pages: next moves from 0 to 1 to 2, and on the last page next is
        // hidden and "got it" appears.
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, gotIt.getVisibility());
        gotIt.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.lyout_tutorial).getVisibility());

        // The second start shares the stored preferences, so the tutorial stays hidden and no
        // second info dialog is added to the shown count.
        DilerHolderMain again = start();
        assertEquals(View.GONE, again.findViewById(R.id.lyout_tutorial).getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
