/*
 * Robolectric tests for the settings tab of DilerHolderMain: every switch starts at its default,
 * writes the flipped value under its own key in the "pref" preferences, and the contact-info
 * switch shows the info button on contact rows. Each test builds the activity, taps the settings
 * tab and finds switches by their label text.
 */
package com.welravia.galleryvault;

import static com.welravia.galleryvault.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private DilerHolderMain main;

    @Before
    public void setUp() {
        AppHost.registerProviders();
        // Called before the activity is built so the first-run state is already stored when the
        // screen starts.
        AppHost.pastFirstRun();
    }

    private void tap(int tab) {
        main.findViewById(tab).performClick();
        // Idling lets the fragment transaction finish, so content_frame holds the new tab's
        // fragment.
        idle();
    }


    private Switch settingSwitch(String label) {
        // Every direct child of the settings fragment's root view is cast to Switch, so a child of
        // any other type fails with ClassCastException.
        ViewGroup list = (ViewGroup) main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        for (int i = 0; i < list.getChildCount(); i++) {
            Switch s = (Switch) list.getChildAt(i);
            // contentEquals compares the characters of the switch's CharSequence text, whatever
            // its type.
            if (label.contentEquals(s.getText())) {
                return s;
            }
        }
        throw new AssertionError("no switch " + label);
    }

    @Test
    public void contactInfoSwitchShowsTheInfoButtonOnContactRows() {
        AppHost.addContact("Alice", false, null, "5551234");
        main = Robolectric.buildActivity(DilerHolderMain.class).setup().get();
        tap(R.id.setting_main);
        Switch info = settingSwitch("Show contact info button");
        assertFalse(info.isChecked());
        // Flipped before switching tabs, so the contacts list is built with the button already
        // turned on.
        info.performClick();

        tap(R.id.con_main);
        StickyListHeadersListView list = main.findViewById(R.id.list);
        // The first laid-out row of the wrapped list belongs to the only contact, Alice.
        View row = list.getWrappedList().getChildAt(0);
        assertEquals("Alice", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_info).getVisibility());
    }

    @Test
    public void eachSwitchShowsItsReadersDefaultAndStoresUnderItsKey() {
        main = Robolectric.buildActivity(DilerHolderMain.class).setup().get();
        tap(R.id.setting_main);
        String[] labels = {"Show contact info button", "Only contacts with phone number", "Direct call", "Format number"};
        // The keys and defaults that ContactListAdapter, ContactListFragment and DialerFragment read.
        String[] keys = {"show_contact_info", "onlynumber", "directcall", "formate"};
        boolean[] defaults = {false, true, false, false};
        // "pref" in mode 0, which is MODE_PRIVATE, is the file the switches write to.
        SharedPreferences prefs = main.getSharedPreferences("pref", 0);
        for (int i = 0; i < labels.length; i++) {
            Switch s = settingSwitch(labels[i]);
            assertEquals(labels[i], defaults[i], s.isChecked());
            s.performClick();
            // Reading with the default as fallback means a key that was never written reads as the
            // default and fails, so passing proves the click stored the flipped value.
            assertEquals(labels[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
        }
    }
}
