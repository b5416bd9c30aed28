/*
 * Drives the keypad of DilerHolderMain through Robolectric. Each test seeds contacts, call log
 * rows, speed-dial rows or preferences through AppHost and DatabaseManager, and it always does
 * this before calling open(). It then works the activity only through clicks, long clicks and list
 * item clicks. The helpers chain: open() builds the activity, type() and tap() press views and
 * drain the main looper, and shown(), listed() and started() read back the number field, the match
 * list and the next started intent. started() consumes each intent it returns, so a second call
 * sees the next intent or null.
 */
package com.welravia.galleryvault.contacts;

import static com.welravia.galleryvault.AppHost.idle;
import static com.welravia.galleryvault.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.galleryvault.AppHost;
import com.welravia.galleryvault.DilerHolderMain;
import com.welravia.galleryvault.R;
import com.welravia.galleryvault.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Job 3: the keypad (DialerFragment) on DilerHolderMain's first tab, past the vault's first password. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    /**
     * Keypad views indexed by digit, so KEYS[c - '0'] maps a typed character '0' to '9' onto its
     * key.
     */
    private static final int[] KEYS = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3,
            R.id.lout_num4, R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
    /**
     * Set by open(); every helper reads views from this instance, so open() must run before any of
     * them.
     */
    private DilerHolderMain main;

    /**
     * One SIM means calls start without a SIM picker. First_Time together with a stored password
     * of 0000 puts the keypad past the first-password prompt, so typed numbers other than 0000 are
     * dialled rather than taken as a new password.
     */
    @Before
    public void host() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
        AppHost.pref("First_Time", true);
        AppHost.pref("password", "0000");
        AppHost.sims(1);
    }

    @Test
    public void typedNumberIsShownAndTheCallKeyCallsIt() {
        open();
        // '*' and '#' have their own keys, and the whole string, symbols included, must reach the
        // field and the call intent unchanged.
        type("0123456789*#");
        assertEquals("0123456789*#", shown());
        tap(R.id.lout_call_accept);
        assertCall("0123456789*#", started());
    }

    @Test
    public void contactsMatchingTheTypedNumberAreListedAndTappingOneCallsIt() {
        // Only Bob's name spells 262 on the keys (B=2, O=6, B=2). Alice gives 254 and neither
        // number contains 262, so the list holds one row.
        AppHost.addContact("Bob", false, null, "5550100");
        AppHost.addContact("Alice", false, null, "7770000");
        open();
        type("262");
        tap(R.id.img_more);
        assertEquals(Arrays.asList("Bob"), listed());
        tapRow(list(), 0);
        assertCall("5550100", started());
    }

    @Test
    public void searchMatchesKeyLettersInEitherCaseAndNumbersWithPlus() {
        AppHost.addContact("Amy", false, null, "111");
        AppHost.addContact("COX", false, null, "222");
        AppHost.addContact("Bob", false, null, "333");
        AppHost.addContact("Zed", false, null, "+4420555");
        open();
        tap(R.id.img_more);
        type("269");
        // 269 matches A-M-Y and C-O-X on the key letters, upper or lower case, while Bob gives
        // 262; Amy is expected before COX.
        assertEquals(Arrays.asList("Amy", "COX"), listed());
        // Long-pressing delete empties the field, so the next search starts from nothing.
        main.findViewById(R.id.img_delete).performLongClick();
        // type() turns '+' into a long press of 0, and +44 then matches the start of the stored
        // +4420555.
        type("+44");
        assertEquals(Arrays.asList("Zed"), listed());
    }

    @Test
    public void longPressZeroGivesPlusDeleteRemovesOneLongPressClears() {
        open();
        type("+12");
        assertEquals("+12", shown());
        // One tap removes only the last character; the long press below empties the field whatever
        // its length.
        tap(R.id.img_delete);
        assertEquals("+1", shown());
        main.findViewById(R.id.img_delete).performLongClick();
        assertEquals("", shown());
    }

    @Test
    public void callKeyWithNothingTypedFillsInTheLastOutgoingNumberThatTypingFollows() {
        // The outgoing call is the older one, so the call key must skip the later incoming call at
        // 11:00 and fill in 5551234.
        AppHost.addCall("5551234", null, CallLog.Calls.OUTGOING_TYPE, AppHost.day(0, 10), 30);
        AppHost.addCall("5550000", null, CallLog.Calls.INCOMING_TYPE, AppHost.day(0, 11), 30);
        open();
        tap(R.id.lout_call_accept);
        assertEquals("5551234", shown());
        // Filling in the number must not also dial it.
        assertNull(started());
        type("9");
        // Typing appends to the filled-in number instead of replacing it.
        assertEquals("55512349", shown());
    }

    @Test
    public void oneDigitCallsItsSpeedDialNumberOrSaysUnable() {
        speedDial3();
        open();
        type("3");
        tap(R.id.lout_call_accept);
        assertCall("5553333", started());
        // Delete removes the single 3, leaving only 4 in the field. Key 4 has no speed-dial row,
        // so the call key only shows a toast.
        tap(R.id.img_delete);
        type("4");
        tap(R.id.lout_call_accept);
        assertNull(started());
        assertEquals("Unable to call enter valid number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnAKeyWithSpeedDialShowsItsNumberUntilClosed() {
        speedDial3();
        open();
        main.findViewById(R.id.lout_num3).performLongClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("5553333", ((ListView) hint.findViewById(android.R.id.list)).getAdapter().getItem(0));
        hint.dismiss();
        // Dismissal may post work, so the looper is drained before checking that nothing tagged
        // a.a.a.a_2.COVER_TAG is left in the window.
        idle();
        assertNull(main.getWindow().getDecorView().findViewWithTag(a.a.a.a_2.COVER_TAG));
    }

    @Test
    public void longPressOnAKeyWithoutSpeedDialPicksANumberForIt() {
        AppHost.addContact("Ann", false, null, "5557777");
        open();
        main.findViewById(R.id.lout_num7).performLongClick();
        // A long press on a key without a speed-dial row starts a phone picker for a result, not a
        // call.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Phone.CONTENT_URI, pick.intent.getData());
        long row;
        // Ann is the only contact, so the first Phone row is her number; its row id builds the URI
        // the picker hands back.
        try (Cursor c = app().getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone._ID}, null, null, null)) {
            c.moveToFirst();
            row = c.getLong(0);
        }
        // Returns that URI as the pick result; the call on key 7 below proves the keypad stored it
        // as that key's speed-dial number.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, row)));
        idle();
        type("7");
        tap(R.id.lout_call_accept);
        assertCall("5557777", started());
    }

    @Test
    public void callKeyWithoutCallPhoneAsksForIt() {
        // Denied before open(), so the check made when the call key is pressed finds the
        // permission missing.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        open();
        type("12345");
        tap(R.id.lout_call_accept);
        // The first started intent is the system permission request, and the null after it shows
        // no call intent went out as well.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        assertNull(started());
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void severalNumbersAreOfferedAndTwoSimsOfferTheSimWhoseSlotTheCallCarries() {
        AppHost.sims(2);
        // One contact with two numbers; its name starts M-U, which is 6-8 on the keys, so typing
        // 68 lists it.
        AppHost.addContact("Multi", false, null, "111222", "333444");
        open();
        type("68");
        tap(R.id.img_more);
        tapRow(list(), 0);
        Dialog numbers = ShadowDialog.getLatestDialog();
        // The chooser lists the contact's numbers in the order they were added, so row 1 is
        // 333444.
        ListView phones = numbers.findViewById(R.id.list_phno);
        assertEquals("333444", ((TextView) row(phones, 1).findViewById(R.id.txt_ph)).getText().toString());
        tapRow(phones, 1);
        Dialog sims = ShadowDialog.getLatestDialog();
        // With two SIMs a second dialog asks which SIM to use. Row 1 is the second SIM, and the
        // call carries that index, 1, as the slot extra.
        tapRow((ListView) sims.findViewById(android.R.id.list), 1);
        Intent call = started();
        assertCall("333444", call);
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    @Test
    public void moreShowsTheDetailPanelAndAddNumberOffersNewOrExistingContact() {
        open();
        View panel = main.findViewById(R.id.lyout_detail);
        tap(R.id.img_more);
        assertEquals(View.VISIBLE, panel.getVisibility());
        tap(R.id.txt_close);
        assertEquals(View.GONE, panel.getVisibility());
        // Typing then clearing brings the field back to empty before a number with no matching
        // contact is typed.
        type("9");
        main.findViewById(R.id.img_delete).performLongClick();
        type("5551234");
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_more).getVisibility());
        // With no contact for 5551234 the name line reads Add Number. Item 0 of its dialog creates
        // a new contact with the number, and item 1 adds it to an existing one.
        Intent create = addNumber(0);
        assertEquals(Intent.ACTION_INSERT, create.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, create.getData());
        assertEquals("5551234", create.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        Intent existing = addNumber(1);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, existing.getAction());
        assertEquals("vnd.android.cursor.item/person", existing.getType());
        assertEquals("5551234", existing.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void formateOnFormatsTheTypedNumber() {
        // With formate set, the typed 2125551234 is shown grouped as 212-555-1234.
        AppHost.pref("formate", true);
        open();
        type("2125551234");
        assertEquals("212-555-1234", shown());
    }

    /**
     * Checks that the name line offers Add Number, taps it and picks the given dialog item;
     * returns, and so consumes, the intent that pick started.
     */
    private Intent addNumber(int item) {
        assertEquals("Add Number", ((TextView) main.findViewById(R.id.txt_contact_name)).getText().toString());
        tap(R.id.txt_contact_name);
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list), item);
        return started();
    }

    private void open() {
        // Uses the package's launch intent so the activity gets the intent a launcher start gives.
        // setup() runs create, start and resume, and visible() attaches the window so clicks and
        // layout take effect.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        main = Robolectric.buildActivity(DilerHolderMain.class, launch).setup().visible().get();
        idle();
    }

    /**
     * Each character is one press followed by idle(), so the work a press posts finishes before
     * the next press. Only digits, '*', '#' and '+' are handled; any other character indexes
     * outside KEYS and throws.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            if (c == '+') {
                main.findViewById(R.id.lout_num0).performLongClick();
            } else {
                main.findViewById(c == '*' ? R.id.lout_numstar : c == '#' ? R.id.lout_numphash : KEYS[c - '0'])
                        .performClick();
            }
            idle();
        }
    }

    /**
     * Clicks the view and drains the main looper so the click's effects are in place for the next
     * assertion.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String shown() {
        return ((EditText) main.findViewById(R.id.num)).getText().toString();
    }

    /**
     * Pops the next activity the keypad started, or null when none is left.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The match list is a StickyListHeadersListView; its rows live in the wrapped ListView.
     */
    private ListView list() {
        return ((StickyListHeadersListView) main.findViewById(R.id.dialog_list)).getWrappedList();
    }

    /**
     * Collects the text1 name of each attached row in on-screen order. Children without that view
     * are skipped, and rows scrolled off screen are not seen.
     */
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(android.R.id.text1);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * getChildAt counts only attached views, so the adapter position is shifted by the first
     * visible position; an off-screen position gives null.
     */
    private View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Clicks the row the way the list would, passing its view, position and adapter id, then
     * drains the looper so the dialogs or intents it triggers exist.
     */
    private void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Writes a speed-dial row straight into the app database, mapping key 3 to 5553333.
     */
    private static void speedDial3() {
        DatabaseManager db = new DatabaseManager(app()).open();
        ContentValues row = new ContentValues();
        row.put("dial_no", "3");
        row.put("number", "5553333");
        db.insert("tblspeeddial", row);
        db.close();
    }

    /**
     * Checks that the action is ACTION_CALL and compares only the scheme-specific part of the data
     * URI with the expected number.
     */
    private static void assertCall(String number, Intent call) {
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, "tel:" + call.getData().getSchemeSpecificPart());
    }

}
