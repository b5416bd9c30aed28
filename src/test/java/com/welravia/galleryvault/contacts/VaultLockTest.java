/*
 * Covers the password flow on the keypad of DilerHolderMain. A first password is typed, confirmed
 * and stored; from then on, typing it and pressing call opens AppDataActivity, while any other
 * entry is dialled. Tests check the lblpwd label, the number field, the started intents and the
 * pref shared preferences. enter() always ends with the call key, so each call to it is one
 * submission to the keypad.
 */
package com.welravia.galleryvault.contacts;

import static com.welravia.galleryvault.AppHost.idle;
import static com.welravia.galleryvault.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.galleryvault.AppDataActivity;
import com.welravia.galleryvault.AppHost;
import com.welravia.galleryvault.DilerHolderMain;
import com.welravia.galleryvault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the vault's password, set and used on the keypad of DilerHolderMain's first tab. */
@RunWith(RobolectricTestRunner.class)
public class VaultLockTest {
    private DilerHolderMain main;

    /**
     * No password preferences are set here, so each test starts at the first-password prompt
     * unless it sets them itself.
     */
    @Before
    public void host() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
        AppHost.sims(1);
    }

    @Test
    public void firstPasswordIsConfirmedStoredAndOpensTheVault() {
        open();
        assertEquals("Enter Password", label());
        enter("1234");
        // The first entry only moves on to confirmation and clears the field.
        assertEquals("Confirm Password", label());
        assertEquals("", shown());
        enter("1234");
        Intent vault = assertVaultOpened();
        // The stored password is not the typed text as is.
        assertNotEquals("1234", pref().getString("password", null));
        assertEquals(true, pref().getBoolean("First_Time", false));
        assertEquals(View.GONE, main.findViewById(R.id.lblpwd).getVisibility());
        // The intent the keypad started must launch AppDataActivity without it finishing itself at
        // once.
        assertFalse(Robolectric.buildActivity(AppDataActivity.class, vault).setup().get().isFinishing());
        enter("1234");
        assertVaultOpened();
    }

    @Test
    public void aConfirmEntryThatDiffersSavesNothingAndAsksAgain() {
        open();
        enter("1234");
        // A second entry that differs stores nothing and drops back to the first step, so the next
        // two entries start over.
        enter("1243");
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Password", label());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(pref().getString("password", null));
        enter("1243");
        enter("1243");
        assertVaultOpened();
    }

    @Test
    public void storedPasswordOpensTheVaultAnyOtherEntryIsDialled() {
        AppHost.pref("First_Time", true);
        // A password stored as plain 1234 still opens the vault, and after that use the stored
        // value no longer equals the typed text.
        AppHost.pref("password", "1234");
        open();
        assertEquals(View.GONE, main.findViewById(R.id.lblpwd).getVisibility());
        enter("1234");
        assertVaultOpened();
        assertEquals("", shown());
        assertNotEquals("1234", pref().getString("password", null));
        enter("1234");
        assertVaultOpened();
        // An entry that is not the password is dialled as a number.
        enter("5678");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("5678", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void emptyEntriesAreRefused() {
        open();
        enter("");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Password", label());
        // 11 passes the first step, so the empty entry that follows is refused at the confirm step
        // with its own message.
        enter("11");
        enter("");
        assertEquals("Please Confirm Password", ShadowToast.getTextOfLatestToast());
        assertEquals("Confirm Password", label());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private void open() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        main = Robolectric.buildActivity(DilerHolderMain.class, launch).setup().visible().get();
        idle();
    }

    /** Types the digits on the keypad, then presses the call key. */
    private void enter(String digits) {
        int[] keys = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
                R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
        for (char c : digits.toCharArray()) {
            main.findViewById(keys[c - '0']).performClick();
            idle();
        }
        main.findViewById(R.id.lout_call_accept).performClick();
        idle();
    }

    /**
     * Consumes the next started intent and checks that it targets AppDataActivity; returns it so
     * the caller can launch it.
     */
    private Intent assertVaultOpened() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppDataActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private String label() {
        return ((TextView) main.findViewById(R.id.lblpwd)).getText().toString();
    }

    private String shown() {
        return ((EditText) main.findViewById(R.id.num)).getText().toString();
    }

    /**
     * The preference file where the keypad keeps password and First_Time, as the assertions on
     * those keys show.
     */
    private static SharedPreferences pref() {
        return app().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

}
