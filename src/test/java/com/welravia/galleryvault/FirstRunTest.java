/*
 * Covers the app's first launch. On a first run the main activity hands off to WellcomeActivity
 * and finishes, and the intro walks through three slides, each with its own grant button in
 * widget_frame and a shared next button, button1. Next is blocked with a toast until the slide's
 * condition holds: runtime permissions, then the overlay permission, then notification-listener
 * access for AcceptCallMediaController. Passing the last slide stores firsttime false in the pref
 * file and starts the main activity on DialerFragment; a launch after AppHost.grantAll starts
 * nothing and goes straight there.
 */
package com.welravia.galleryvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.welravia.galleryvault.contacts.DialerFragment;
import com.welravia.galleryvault.helper.AcceptCallMediaController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void setUp() {
        AppHost.registerProviders();
        // NotificationManagerCompat keeps the last parsed listener set in a static field and
        // parses again only on a changed non-null setting: "" gives this test a clean phone.
        Settings.Secure.putString(AppHost.app().getContentResolver(), "enabled_notification_listeners", "");
    }

    /** Launches the app as the launcher does and returns the intro it hands on to. */
    private Activity launchIntro() {
        // Built without visible(), because during setup the activity records the intro intent and
        // finishes.
        Activity main = Robolectric.buildActivity(DilerHolderMain.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WellcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(WellcomeActivity.class, next).setup().get();
    }

    private View slideButton(Activity intro, int id) {
        // A non-null result tells the tests which slide is showing.
        return intro.findViewById(android.R.id.widget_frame).findViewById(id);
    }

    private void next(Activity intro) {
        intro.findViewById(android.R.id.button1).performClick();
        // Idles the main looper so the page change or the refusal toast happens before the test
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void allowListener() {
        // Stores the flattened component name of AcceptCallMediaController in the secure setting,
        // after which the third slide lets next pass.
        Settings.Secure.putString(AppHost.app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(AppHost.app(), AcceptCallMediaController.class).flattenToString());
    }

    @Test
    public void introAsksForEachGroupThenStoresFirstRunDoneAndOpensMainScreen() {
        Activity intro = launchIntro();
        ShadowActivity shadow = shadowOf(intro);

        slideButton(intro, R.id.btn_grant).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 7 must cover the contacts and call log permissions among whatever else the
        // slide asks for.
        assertEquals(7, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList("android.permission.READ_CONTACTS",
                "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG")));
        // Granting exactly the requested permissions lets next leave the first slide.
        shadowOf(AppHost.app()).grantPermissions(request.requestedPermissions);
        next(intro);

        slideButton(intro, R.id.btn_overlay).performClick();
        Intent overlay = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + intro.getPackageName(), overlay.getDataString());
        // Setting the overlay flag lets the second slide pass.
        ShadowSettings.setCanDrawOverlays(true);
        next(intro);

        slideButton(intro, R.id.btn_noti).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadow.getNextStartedActivity().getAction());
        allowListener();
        next(intro);

        // The default here is true, so a missing key fails the check.
        assertFalse(intro.getSharedPreferences("pref", 0).getBoolean("firsttime", true));
        Intent main = shadow.getNextStartedActivity();
        assertEquals(DilerHolderMain.class.getName(), main.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The recorded intent is built into a real main activity to see which fragment it shows.
        DilerHolderMain screen = Robolectric.buildActivity(DilerHolderMain.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.content_frame) instanceof DialerFragment);
    }

    @Test
    public void introStaysOnEachUnmetSlideAndShowsItsMessage() {
        Activity intro = launchIntro();
        String[] messages = {"Allow permission to move further", "Grant Overlay permission to move further",
                "Grant Notification access to move further"};
        int[] buttons = {R.id.btn_grant, R.id.btn_overlay, R.id.btn_noti};
        // Each pass presses next with the slide's condition unmet and expects its toast and
        // button, then meets the condition; the third condition is never met, so the intro neither
        // finishes nor clears firsttime.
        for (int slide = 0; slide < 3; slide++) {
            ShadowToast.reset();
            next(intro);
            assertEquals(messages[slide], ShadowToast.getTextOfLatestToast());
            assertNotNull(slideButton(intro, buttons[slide]));
            if (slide == 0) {
                shadowOf(AppHost.app()).grantPermissions(AppHost.PERMISSIONS);
            } else if (slide == 1) {
                ShadowSettings.setCanDrawOverlays(true);
            }
            if (slide < 2) {
                next(intro);
            }
        }
        assertFalse(intro.isFinishing());
        assertTrue(intro.getSharedPreferences("pref", 0).getBoolean("firsttime", true));
    }

    @Test
    public void freshInstallWithEverythingGrantedOpensKeypad() {
        // All permissions are granted before launch, so no slide is needed.
        AppHost.grantAll();
        DilerHolderMain main = Robolectric.buildActivity(DilerHolderMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No intent is started and the activity does not finish: it stays and shows
        // DialerFragment.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof DialerFragment);
    }
}
