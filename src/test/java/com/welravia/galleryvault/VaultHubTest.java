/*
 * Robolectric test of the vault hub, AppDataActivity: dialling the stored password on the keypad
 * opens it, it shows an instruction dialog, its tiles start the four hidden-media screens and its
 * ad opens a store link. The menu's gift item only shows a toast, the phone item returns to the
 * keypad and finishes the hub, back shows a rating dialog instead of leaving, and when no app can
 * open the store link a toast says so.
 */
package com.welravia.galleryvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the vault hub, opened from the keypad with the stored password. */
@RunWith(RobolectricTestRunner.class)
public class VaultHubTest {

    @Test
    public void hubFromKeypadOpensScreensStoreDialerGiftAndRating() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
        AppHost.pref("First_Time", true);
        // Stored before the activity is built, so entering "12" on the keypad is the password.
        AppHost.pref("password", "12");
        DilerHolderMain main = Robolectric.buildActivity(DilerHolderMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.lout_num1).performClick();
        main.findViewById(R.id.lout_num2).performClick();
        // Digits 1 and 2, then the call button, make the keypad start AppDataActivity instead of
        // placing a call.
        main.findViewById(R.id.lout_call_accept).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AppDataActivity.class.getName(), open.getComponent().getClassName());

        AppDataActivity hub = Robolectric.buildActivity(AppDataActivity.class, open).setup().get();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        assertEquals(hub.getString(R.string.inst_message), shadowOf(info).getMessage().toString());
        // Dismissed so the later check can tell the rating dialog apart from this one.
        info.dismiss();

        int[] tiles = {R.id.imgaudio, R.id.imgvideo, R.id.imgimage, R.id.imgfile};
        // Tiles and screens are paired by index: audio, video, image, file.
        Class<?>[] screens = {AudioActivity.class, VideoActivity.class, ImageActivity.class, FileActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            hub.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        hub.findViewById(R.id.roulAd).performClick();
        Intent store = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name in R.string.vaultapp.
        assertEquals("market://details?id=" + hub.getString(R.string.vaultapp), store.getDataString());

        assertTrue(shadowOf(hub).clickMenuItem(R.id.gift));
        assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
        // The gift item shows a toast and starts nothing.
        assertEquals(null, shadowOf(hub).getNextStartedActivity());

        hub.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        // Back shows a new dialog, different from the instruction dialog, and the hub keeps
        // running.
        assertTrue(rating != info && rating.isShowing());
        assertFalse(hub.isFinishing());

        assertTrue(shadowOf(hub).clickMenuItem(R.id.menu_phone));
        assertEquals(DilerHolderMain.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());

        // No app on the device opens market links.
        shadowOf(hub.getApplication()).checkActivities(true);
        hub.findViewById(R.id.roulAd).performClick();
        assertEquals("No app found to open the store", ShadowToast.getTextOfLatestToast());
    }
}
