/*
 * Checks FavoriteFullInfo, the favourite details screen that the favourites tab opens from the
 * info button of a row. It reuses FavouritesTest's static helpers: favouritesTab builds the main
 * activity on that tab, and start builds whatever activity a recorded intent names. Each test
 * seeds contacts through AppHost, opens the screen, taps one of its views and inspects the intent
 * that tap recorded, the clipboard, the toasts or the contacts provider.
 */
package com.welravia.galleryvault;

import static com.welravia.galleryvault.AppHost.idle;
import static com.welravia.galleryvault.FavouritesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the favourite's details, opened by the info button of its row in the favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFullInfoTest {

    @Before
    public void setUp() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
    }

    /**
     * Always uses the first row of the favourites list, so tests seed a single starred contact;
     * the name only confirms the right screen opened.
     */
    private Activity openDetails(String name) throws Exception {
        DilerHolderMain main = favouritesTab();
        ListView list = main.findViewById(R.id.listView);
        list.getChildAt(0).findViewById(R.id.info).performClick();
        Activity info = start(shadowOf(main).getNextStartedActivity());
        assertTrue(info instanceof FavoriteFullInfo);
        assertEquals(name, ((TextView) info.findViewById(R.id.name)).getText().toString());
        return info;
    }

    /**
     * Returns the next started intent, or null when the tap started nothing, as copy expects.
     */
    private Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void callsFromSim1ButtonOnSlot0AndFromSim2ButtonOnSlot1() throws Exception {
        AppHost.sims(2);
        AppHost.addContact("Ann", true, null, "555 0101");
        Activity info = openDetails("Ann");
        // The space in 555 0101 is dropped for the shown number and for the tel: URI.
        assertEquals("5550101", ((TextView) info.findViewById(R.id.num)).getText().toString());
        // With two SIMs, img_call_sim1 dials on slot 0 and callc dials on slot 1.
        Intent call = tap(info, R.id.img_call_sim1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());
        assertEquals(0, call.getIntExtra("com.android.phone.extra.slot", -1));
        call = tap(info, R.id.callc);
        assertEquals("tel:5550101", call.getDataString());
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    @Test
    public void callsSlot0WithOneSim() throws Exception {
        AppHost.sims(1);
        AppHost.addContact("Ann", true, null, "5550101");
        Activity info = openDetails("Ann");
        // With one SIM the SIM-1 button is gone, and callc falls back to slot 0.
        assertEquals(View.GONE, info.findViewById(R.id.img_call_sim1).getVisibility());
        Intent call = tap(info, R.id.callc);
        assertEquals("tel:5550101", call.getDataString());
        assertEquals(0, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    @Test
    public void messagesSharesCopiesEditsMailsAndGoesBack() throws Exception {
        AppHost.addContact("Ann", true, "ann@example.com", "555 0101");
        Activity info = openDetails("Ann");
        assertEquals("sms:5550101", tap(info, R.id.sndmsg).getDataString());

        Intent share = tap(info, R.id.sharecon).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text keeps the number as stored, space included, while sms, call and copy use
        // 5550101.
        assertEquals("Ann\n555 0101", share.getStringExtra(Intent.EXTRA_TEXT));

        assertNull(tap(info, R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5550101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Number copied", ShadowToast.getTextOfLatestToast());

        // The id extra holds the contact id as a string, and the edit intent must append that id
        // to Contacts.CONTENT_URI.
        long contactId = Long.parseLong(info.getIntent().getStringExtra("id"));
        Intent edit = tap(info, R.id.edit);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), edit.getData());

        assertEquals("ann@example.com", ((TextView) info.findViewById(R.id.txt_email)).getText().toString());
        // Mail goes through a chooser, so the SENDTO intent is read from its EXTRA_INTENT.
        Intent mail = tap(info, R.id.lyout_mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tap(info, R.id.lyout_fav_back);
        assertTrue(info.isFinishing());
    }

    @Test
    public void copyWithoutNumberCopiesNothing() throws Exception {
        // Started directly with a name and an id but no number, so the screen shows No number,
        // copy leaves the clipboard empty, and the screen stays open.
        Activity info = start(new Intent(AppHost.app(), FavoriteFullInfo.class).putExtra("name", "Ann").putExtra("id", "1"));
        assertEquals("No number", ((TextView) info.findViewById(R.id.num)).getText().toString());
        assertNull(tap(info, R.id.copy));
        assertNull(((ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
        assertFalse(info.isFinishing());
    }

    @Test
    public void whatsAppOpensTheChatWithTheNumber() throws Exception {
        AppHost.addContact("Ann", true, null, "5550101");
        // The entry is given with a leading plus, yet the chat intent's URI carries 5550101
        // without it.
        AppHost.whatsApp("Ann", "+5550101");

        Activity info = openDetails("Ann");
        assertTrue(info.findViewById(R.id.lyout_wapp).isEnabled());
        Intent chat = tap(info, R.id.lyout_wapp);
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("smsto:5550101", chat.getDataString());
    }

    @Test
    public void removeFromFavouritesUnstarsAndCloses() throws Exception {
        AppHost.addContact("Ann", true, null, "5550101");
        Activity info = openDetails("Ann");
        // On this screen the view with id block removes the favourite: one tap unstars the contact
        // with no confirming sheet and then finishes.
        tap(info, R.id.block);
        assertFalse(starred("Ann"));
        assertTrue(info.isFinishing());
    }
}
