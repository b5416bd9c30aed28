/*
 * Shows one contact's details and runs the actions offered for it, for the contact named by the
 * launch intent's "lookup" and "name" extras. onCreate queries the contacts provider for phone
 * numbers, photo, number type, starred flag, e-mail and com.whatsapp raw-contact data, checks the
 * local tblblock table, and then fills the views. The normalised, de-duplicated numbers list it
 * builds is the state every number action reads: with one entry the action runs directly, and with
 * several it goes through showNumberChooser with an action code. Calls choose a SIM slot from
 * SimInfo and SubscriptionManager data, and unblocking relies on the blockedId left by isBlocked
 * or the block dialog.
 */
package com.welravia.galleryvault;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.galleryvault.database.DatabaseManager;
import com.welravia.galleryvault.helper.ThemeColors;
import com.welravia.galleryvault.helper.ImageUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener of every tappable view it registers, so onClick tells the views apart
 * only by id. The fields hold the found views, the contact data loaded in onCreate, and state
 * shared between click handlers and dialogs.
 */
public class ContactFullInfo extends AppCompatActivity implements View.OnClickListener {
    TextView nameText;
    TextView numberText;
    TextView typeText;
    ImageView contactImage;
    ImageView backButton;
    ImageView callImage;
    ImageView messageImage;
    ImageView whatsappImage;
    RelativeLayout contentLayout;
    RelativeLayout rootLayout;
    RelativeLayout favouriteLayout;
    RelativeLayout callLayout;
    RelativeLayout helperLayout;
    RelativeLayout callcLayout;
    RelativeLayout messageLayout;
    RelativeLayout whatsappLayout;
    RelativeLayout shareLocationLayout;
    RelativeLayout emailLayout;
    RelativeLayout mailLayout;
    RelativeLayout whatsappDetailLayout;
    RelativeLayout blockLayout;
    RelativeLayout backLayout;
    RelativeLayout mainLayout;
    ImageView favouriteIcon;
    TextView addFavouriteText;
    TextView sendMessageText;
    TextView shareContactText;
    TextView allContactsText;
    TextView notesText;
    TextView deleteText;
    TextView editText;
    TextView copyText;
    TextView callText;
    TextView messageText;
    TextView whatsappText;
    TextView mailText;
    TextView shareLocationText;
    TextView emailText;
    TextView blockText;
    TextView whatsappNumberText;
    ImageView callButton;
    ImageView messageButton;
    ImageView sim1CallButton;
    Intent launchIntent;
    /**
     * Numbers exactly as the provider stores them, unique only by exact text; onCreate normalises
     * them into numbers.
     */
    ArrayList<String> phoneNumbers = new ArrayList<>();
    /**
     * Localised type label of the first phone row, or null when the contact has no phone rows.
     */
    String numberLabel;
    /**
     * Text form of getPhotoUri's result; it holds the word "null" when the contact has no photo.
     */
    String photoUri;
    /**
     * Taken from the "lookup" extra. It is the key for every provider query here, for the
     * favourite update and the delete, and it becomes the contact_id of a block row.
     */
    String lookupKey;
    /**
     * Rebuilt from numbers on each showNumberChooser call, so a chooser position indexes both
     * alike.
     */
    String[] numberChoices;
    View divider1, divider2, divider8, divider4, divider5, divider10, divider6, divider7, divider9;
    private com.a.a.a_2.b letterTileBuilder;
    /**
     * Also serves as the loop counter of the two dual-SIM click handlers; after the loop it equals
     * the count of active subscriptions.
     */
    private int subscriptionIndex;
    /**
     * Written by the list-row call handlers before they decide whether to offer the SIM chooser.
     */
    private boolean sim2Ready;
    private List<SubscriptionInfo> subscriptions;
    /**
     * Labels for the SIM chooser, one per slot, each filled as "SIM n " plus the carrier name of
     * that subscription. They persist between taps, so a later chooser reuses earlier labels
     * unless they are overwritten. With three or more subscriptions the index passes 1, and the
     * ArrayIndexOutOfBoundsException falls into the catch that sets the plain labels.
     */
    String[] simLabels = new String[2];
    /**
     * Phone numbers with dashes and spaces removed, unique after that step, in provider order.
     * Index 0 is the number used when only one is offered, and it is the number passed to
     * favourites, edit and block.
     */
    List<String> numbers = new ArrayList<>();
    /**
     * Numbers taken from com.whatsapp profile rows with the "Message " prefix cut off; cleared at
     * the start of each loadWhatsappStatus.
     */
    List<String> whatsappNumbers = new ArrayList<>();
    /**
     * Id of this contact's tblblock row. It stays null until isBlocked finds a match or the block
     * dialog reads back the inserted row, and the unblock branch deletes by it.
     */
    String blockedId;
    /**
     * Set to the number that the block dialog has just inserted.
     */
    String blockedNumber;
    /**
     * These final ints with constant initialisers are compile-time constants, which lets
     * showNumberChooser use them as case labels; each one says what a picked number is used for.
     */
    final int blockAction = 6;
    final int callAction = 0;
    final int copyAction = 3;
    final int messageAction = 1;
    final int shareAction = 2;
    final int reservedAction = 5;
    final int whatsappAction = 4;
    /**
     * The one GPS listener that share location requests; it is removed in onDestroy.
     */
    final EmptyLocationListener locationListener = new EmptyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below, or each lookup returns
        // null.
        setContentView(R.layout.activity_contact_full_info);
        letterTileBuilder = com.a.a.a_2.a().a().a(60).b(60).b().c();
        nameText = (TextView) findViewById(R.id.name);
        numberText = (TextView) findViewById(R.id.num);
        typeText = (TextView) findViewById(R.id.type);
        contactImage = (ImageView) findViewById(R.id.img);
        backButton = (ImageView) findViewById(R.id.back);
        callImage = (ImageView) findViewById(R.id.img_callc);
        messageImage = (ImageView) findViewById(R.id.img_msg);
        whatsappImage = (ImageView) findViewById(R.id.img_wapp);
        sim1CallButton = (ImageView) findViewById(R.id.img_call_sim1);
        addFavouriteText = (TextView) findViewById(R.id.addtofav);
        sendMessageText = (TextView) findViewById(R.id.sndmsg);
        shareContactText = (TextView) findViewById(R.id.sharecon);
        allContactsText = (TextView) findViewById(R.id.allcon);
        notesText = (TextView) findViewById(R.id.notes);
        callText = (TextView) findViewById(R.id.txt_call);
        messageText = (TextView) findViewById(R.id.txt_msgc);
        whatsappText = (TextView) findViewById(R.id.txt_wapp);
        mailText = (TextView) findViewById(R.id.txt_mail);
        shareLocationText = (TextView) findViewById(R.id.shareloc);
        blockText = (TextView) findViewById(R.id.block);

        deleteText = (TextView) findViewById(R.id.delete);

        editText = (TextView) findViewById(R.id.edit);

        // mainLayout is passed to every ActionSheetDialog built by the chooser and dialog methods.
        mainLayout = ViewUtils.findView(getWindow().getDecorView(), R.id.lout_main);
        rootLayout = (RelativeLayout) findViewById(R.id.main);
        favouriteLayout = (RelativeLayout) findViewById(R.id.lout_fav);
        callLayout = (RelativeLayout) findViewById(R.id.lyout_call);
        contentLayout = (RelativeLayout) findViewById(R.id.activity_contact_full_info);
        helperLayout = (RelativeLayout) findViewById(R.id.lyout_helper);
        callcLayout = (RelativeLayout) findViewById(R.id.lyout_callc);
        messageLayout = (RelativeLayout) findViewById(R.id.lyout_msg);
        whatsappLayout = (RelativeLayout) findViewById(R.id.lyout_wapp);
        emailLayout = (RelativeLayout) findViewById(R.id.lyout_email);
        mailLayout = (RelativeLayout) findViewById(R.id.lyout_mail);
        shareLocationLayout = (RelativeLayout) findViewById(R.id.lout_share_loc);
        whatsappDetailLayout = (RelativeLayout) findViewById(R.id.lyout_wapp_detail);
        blockLayout = (RelativeLayout) findViewById(R.id.lyout_block);
        backLayout = (RelativeLayout) findViewById(R.id.lyout_back);
        favouriteIcon = (ImageView) findViewById(R.id.isfav);

        copyText = (TextView) findViewById(R.id.copy);
        emailText = (TextView) findViewById(R.id.txt_email);
        whatsappNumberText = (TextView) findViewById(R.id.txt_wapp_number);
        callButton = (ImageView) findViewById(R.id.callc);
        messageButton = (ImageView) findViewById(R.id.msgc);


        divider1 = findViewById(R.id.view_setting);
        divider2 = findViewById(R.id.view_setting2);
        divider8 = findViewById(R.id.view_setting8);
        divider4 = findViewById(R.id.view_setting4);
        divider5 = findViewById(R.id.view_setting5);
        divider10 = findViewById(R.id.view_setting10);
        divider6 = findViewById(R.id.view_setting6);
        divider7 = findViewById(R.id.view_setting7);
        divider9 = findViewById(R.id.view_setting9);
        // The launch intent is kept because the share actions read its "name" extra again when
        // tapped.
        launchIntent = getIntent();
        nameText.setText(launchIntent.getStringExtra("name"));
        lookupKey = launchIntent.getStringExtra("lookup");

        // Numbers must be loaded before the favourite, number list and block steps that follow,
        // since all of them read the result.
        phoneNumbers = getPhoneNumbers(lookupKey);
        numberLabel = getNumberTypeLabel(launchIntent.getStringExtra("lookup"));

        // getPhotoUri returns null when there is no photo, and String.valueOf turns that into the
        // text "null"; the avatar step tests for that text.
        if (String.valueOf(getPhotoUri(lookupKey)) == "") {
            photoUri = null;
        } else {
            photoUri = String.valueOf(getPhotoUri(lookupKey));
        }
        // Only the first raw number is checked for the starred flag; isfav stays false when there
        // are no numbers.
        boolean isfav = false;
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            isfav = isStarred(getApplicationContext(), phoneNumbers.get(0));
        }
        if ((phoneNumbers.size() == 0) || (phoneNumbers == null)) {
            numberText.setText("No number");
        } else {
            // Each number loses its dashes and spaces before the duplicate check, so "555-0101"
            // and "555 0101" both become "5550101" and are listed once.
            for (int i = 0; i < phoneNumbers.size(); i++) {
                String number = phoneNumbers.get(i).replace("-", "").trim().replace(" ", "");
                if (!numbers.contains(number)) {
                    numbers.add(number);
                }
            }
            // Html.fromHtml turns each <br> into a line break, so numberText shows one number per
            // line and, with a single number, holds exactly that number. Several single-number
            // actions read the number back from this view.
            numberText.setText(Html.fromHtml(TextUtils.join("<br>", numbers.toArray())));
        }
        // A starred contact shows the star icon and hides the add-to-favourites row.
        if (isfav) {
            favouriteIcon.setVisibility(View.VISIBLE);
            favouriteLayout.setVisibility(View.GONE);
        }

        // isBlocked also stores the matching row id in blockedId, which the unblock branch of
        // onClick needs.
        if (isBlocked(numbers)) {
            blockText.setText("Unblock this Caller");
        }

        // With no photo, the avatar is a tile made from the first character of the name (blank for
        // an empty name) and the first avatar colour.
        if (photoUri.equalsIgnoreCase("null")) {
            contactImage.setImageDrawable(letterTileBuilder.a(launchIntent.getStringExtra("name").isEmpty() ? "" : String.valueOf(launchIntent.getStringExtra("name").charAt(0)), Color.parseColor(ThemeColors.avatarColors[0])));
        } else {
            // A photo that cannot be read is only printed, and the image view keeps whatever the
            // layout set.
            try {
                contactImage.setImageBitmap(toCircle(MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(photoUri))));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The label is lowercased for display, so "Mobile" shows as "mobile"; with no phone rows
        // the text falls back to "mobile".
        if (numberLabel != null) {
            typeText.setText(numberLabel.toLowerCase());
        } else
            typeText.setText("mobile");
        // Every view registered here routes to onClick; the root layout is registered too, and its
        // case does nothing.
        callLayout.setOnClickListener(this);
        messageButton.setOnClickListener(this);

        addFavouriteText.setOnClickListener(this);
        sendMessageText.setOnClickListener(this);
        shareContactText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        editText.setOnClickListener(this);
        copyText.setOnClickListener(this);
        callcLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
        shareLocationLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        whatsappDetailLayout.setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        sim1CallButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        // Runs after all views are found; the divider and text arrays must hold non-null views, or
        // the colour loops throw.
        applyTheme(new View[]{divider1, divider2, divider8, divider4, divider5, divider10, divider6, divider7, divider9}, new TextView[]{allContactsText, editText, numberText, sendMessageText, shareContactText, copyText, addFavouriteText, whatsappText, messageText, callText, mailText, shareLocationText, emailText, blockText});
        // E-mail is found by lookup key, but com.whatsapp data is matched by the displayed name,
        // so that step depends on the name text set above.
        loadEmail(lookupKey);
        loadWhatsappStatus(nameText.getText().toString());
        // SimInfo decides the call-button layout; any exception here falls back to the single-SIM
        // layout in the catch.
        try {
            SimInfo simInfo = SimInfo.getInstance(ContactFullInfo.this);
            String programmicallyDevice1Id = simInfo.getImei1();
            String programmicallyDevice2Id = simInfo.getImei1();
            boolean isSIM1Ready = simInfo.isSimOneReady();
            boolean isSIM2Ready = simInfo.isSimTwoReady();
            boolean isDualSIM = simInfo.isDualSim();

            Log.i("isDualSIM", " IME1 : " + programmicallyDevice1Id + "\n" +
                    " IME2 : " + programmicallyDevice2Id + "\n" +
                    " IS DUAL SIM : " + isDualSIM + "\n" +
                    " IS SIM1 READY : " + isSIM1Ready + "\n" +
                    " IS SIM2 READY : " + isSIM2Ready + "\n");
            // With two SIMs and the second ready, sim1CallButton dials slot 0 and callButton dials
            // slot 1. These icons replace the one applyTheme put on callButton, because applyTheme
            // runs earlier.
            if (isDualSIM && isSIM2Ready) {
                sim1CallButton.setVisibility(View.VISIBLE);
                sim1CallButton.setImageBitmap(getTintedIcon(0, R.drawable.ic_call_sim1));
                callButton.setImageBitmap(getTintedIcon(0, R.drawable.ic_call_sim2));
            } else {
                sim1CallButton.setVisibility(View.GONE);
                callButton.setImageBitmap(getTintedIcon(0, R.drawable.callc));
            }

        } catch (Exception e) {
            // Same single-SIM layout as the else branch above.
            sim1CallButton.setVisibility(View.GONE);
            callButton.setImageBitmap(getTintedIcon(0, R.drawable.callc));
        }


    }

    /**
     * Called with the normalised numbers. True when a tblblock row matches one of them loosely
     * (PhoneNumberUtils.compare); that row's id is kept in blockedId for unblocking.
     */
    private boolean isBlocked(List<String> numbers) {
        boolean isBlocked = false;
        DatabaseManager db = new DatabaseManager(getApplicationContext());
        db.open();
        // Every tblblock row is scanned; a null cursor ends the loop at once and the result is
        // false.
        Cursor cursor = db.queryAll("tblblock");
        // The flag is checked once per row, so the scan stops after the first row that matches any
        // number, leaving that row's id in blockedId.
        while (!isBlocked && cursor != null && cursor.moveToNext()) {
            for (String number : numbers) {
                if (android.telephony.PhoneNumberUtils.compare(cursor.getString(cursor.getColumnIndex("number")), number)) {
                    blockedId = cursor.getString(cursor.getColumnIndex("id"));
                    isBlocked = true;
                }
            }
        }
        db.close();
        return isBlocked;
    }


    /**
     * Finds raw contacts of account type com.whatsapp whose display_name equals name exactly, then
     * reads DATA3 of their com.whatsapp profile data rows. A value of the form "Message <number>"
     * yields <number>, so "Message +15550101" adds "+15550101". Any non-empty value makes the
     * detail row visible, even one without the prefix. When no numbers are collected, the
     * com.whatsapp action row is disabled and greyed.
     */
    public void loadWhatsappStatus(String name) {

        String accountType = "com.whatsapp";
        whatsappNumbers.clear();
        Cursor refCur = getContentResolver()
                .query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                        ContactsContract.RawContacts.ACCOUNT_TYPE + "= ? AND display_name = ?",
                        new String[]{accountType, name}, null);
        // Each raw contact gets its own Data query, which is closed before the next one starts.
        while (refCur.moveToNext()) {
            String contactId = refCur.getString(refCur.getColumnIndex(ContactsContract.RawContacts._ID));
            Cursor contactRefCur = getContentResolver()
                    .query(
                            ContactsContract.Data.CONTENT_URI,
                            new String[]{ContactsContract.Data.DATA3},
                            ContactsContract.Data.MIMETYPE
                                    + " = ? AND "
                                    + ContactsContract.Data.RAW_CONTACT_ID
                                    + " = ? ",
                            new String[]{"vnd.android.cursor.item/vnd.com.whatsapp.profile", contactId},
                            null);
            while (contactRefCur.moveToNext()) {
                String phone = contactRefCur.getString(0);
                if (!TextUtils.isEmpty(phone)) {
                    if (phone.startsWith("Message "))
                        whatsappNumbers.add(phone.replace("Message ", ""));
                    // The detail text is rebuilt after each row, so it lists every number
                    // collected so far, one per line.
                    whatsappNumberText.setText(Html.fromHtml(TextUtils.join("<br>", whatsappNumbers.toArray())));
                    whatsappDetailLayout.setVisibility(View.VISIBLE);
                    Log.e("whatsapp", String.format("%s - %s", name, phone));
                }
            }
            contactRefCur.close();
        }
        refCur.close();
        if(whatsappNumbers.size()==0){
            whatsappLayout.setEnabled(false);
            ImageView wapp = (ImageView) findViewById(R.id.img_wapp);
            wapp.setImageResource(R.drawable.ic_des_wapp);
            whatsappText.setTextColor(Color.parseColor(ThemeColors.disabledTextColors[0]));
        }
    }

    /**
     * Shows only the first e-mail row for the lookup key. With none, the e-mail detail row is
     * hidden and the mail action row is disabled, with a grey icon and text. With one, both rows
     * are enabled and emailText holds the address that the mail actions send to.
     */
    private void loadEmail(String lookupKey) {
        Cursor emailCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.LOOKUP_KEY + " = ?", new String[]{lookupKey}, null);
        Log.e("EMAIL...", "" + emailCursor.getCount());

        if (emailCursor.getCount() > 0) {
            emailCursor.moveToFirst();
            Log.e("emailIdOfContact...", emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            Log.e("emailType...", "" + emailCursor.getInt(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
            emailText.setText(emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            emailLayout.setVisibility(View.VISIBLE);
            mailLayout.setEnabled(true);
        } else {
            emailLayout.setVisibility(View.GONE);
            mailLayout.setEnabled(false);
            ImageView mail = (ImageView) findViewById(R.id.img_mail);
            mail.setImageResource(R.drawable.ic_desable_mail);
            mailText.setTextColor(Color.parseColor(ThemeColors.disabledTextColors[0]));
        }
        emailCursor.close();
    }


    /**
     * Every colour comes from index 0 of the ThemeColors arrays. The saved theme preference is
     * still parsed with Integer.parseInt, so a stored value that is not a whole number throws
     * NumberFormatException from onCreate.
     */
    private void applyTheme(View[] dividers, TextView[] text) {
        String themeIndexSaved = getPref(PrefKeys.dialerTheme);
        int savedThemeIndex = Integer.parseInt(themeIndexSaved);
        nameText.setTextColor(Color.parseColor(ThemeColors.accentColors[0]));
        typeText.setTextColor(Color.parseColor(ThemeColors.accentColors[0]));
        ((TextView) findViewById(R.id.email_type)).setTextColor(Color.parseColor(ThemeColors.accentColors[0]));
        rootLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        helperLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        deleteText.setTextColor(Color.parseColor(ThemeColors.deleteColors[0]));

        for (View divider : dividers) {
            divider.setBackgroundColor(Color.parseColor(ThemeColors.dividerColors[0]));
        }
        // The back and call icons are tinted here; onCreate later replaces the call icon according
        // to the SIM state.
        int[] icons = new int[]{R.drawable.backfinish, R.drawable.callc};
        ImageView[] iconViews = new ImageView[]{backButton, callButton};
        for (int i = 0; i < icons.length; i++) {

            iconViews[i].setImageBitmap(getTintedIcon(0, icons[i]));

        }
        for (TextView textView : text) {
            textView.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
        }
    }

    /**
     * themeIndex selects the iconTints entry, and every caller passes 0. The drawable is turned
     * into a bitmap and then tinted through ImageUtils.
     */
    private Bitmap getTintedIcon(int themeIndex, int iconRes) {
        Drawable drawable = getResources().getDrawable(iconRes);
        return ImageUtils.tintBitmap(ImageUtils.drawableToBitmap(drawable), Color.parseColor(ThemeColors.iconTints[themeIndex]));
    }

    /**
     * Reads a string from the private "pref" file, returning "0" when the key is absent.
     */
    private String getPref(String key) {
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        String value = prefs.getString(key, "0");
        return value;
    }

    /**
     * Collects the NUMBER column of all phone rows for the lookup key, ordered by display name.
     * Duplicates are removed only on exact text, so "555 0101" and "5550101" are both kept here
     * and merged later in onCreate.
     */
    private ArrayList<String> getPhoneNumbers(String lookupKey) {

        ArrayList<String> phoneNumbers = new ArrayList<>();

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?",
                new String[]{lookupKey},
                "display_name COLLATE LOCALIZED ASC");

        while (cursor.moveToNext()) {
            if (!phoneNumbers.contains(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))) {
                phoneNumbers.add(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }

        }
        cursor.close();
        return phoneNumbers;
    }

    /**
     * Returns null when lookupKey is null. When several rows match, the last row's values win. Its
     * full photo is preferred, and its thumbnail is used only when that photo is null.
     */
    public String getPhotoUri(String lookupKey) {
        String photo = null;
        String photoThumb = null;
        if (lookupKey == null) {

            return null;
        } else {
            Cursor c = this.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{
                                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                                    ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
                            },
                            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?",
                            new String[]{lookupKey}, null);
            while (c.moveToNext()) {
                photo = c.getString(
                        c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                photoThumb = c.getString(
                        c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            }
            if (photo == null) {
                photo = photoThumb;
            }
            c.close();
            return photo;
        }
    }

    /**
     * Maps the TYPE of the first phone row to its localised label through
     * Phone.getTypeLabelResource; returns null when the lookup key has no phone rows.
     */
    public String getNumberTypeLabel(String lookupKey) {


        Cursor cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?", new String[]{lookupKey},
                null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        String type = getResources().getString(
                ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(
                        cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))));


        cursor.close();
        return type;
    }

    /**
     * Looks the number up through PhoneLookup and returns true at the first row whose STARRED
     * column is 1. No rows, no starred row, or an exception during the query all give false.
     */
    public static boolean isStarred(Context context,
                                    String phoneNumber) {

        try {
            String[] selectColumns = {ContactsContract.Contacts.STARRED};

            Uri phoneLookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor phoneLookupCursor = context.getContentResolver().query(phoneLookupUri, selectColumns, ContactsContract.PhoneLookup.NUMBER + "=?", new String[]{phoneNumber}, null);
            if (phoneLookupCursor.moveToFirst()) {
                while (phoneLookupCursor.isAfterLast() == false) {
                    if (phoneLookupCursor.getInt(phoneLookupCursor.getColumnIndex(ContactsContract.Contacts.STARRED)) == 1) {
                        System.out.println("OUTPUT: " + phoneLookupCursor.getInt(0));
                        phoneLookupCursor.close();
                        return true;
                    } else {
                        phoneLookupCursor.moveToNext();
                    }

                }
                phoneLookupCursor.close();
            } else {
                phoneLookupCursor.close();
                return false;
            }
        } catch (SQLiteException e) {
            Log.i("", "" + e);
        } catch (Exception e) {
            Log.i("", "" + e);
        }

        return false;
    }

    /**
     * Adds nothing; menu items go straight to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    @SuppressLint("ShowToast")
    public void onClick(View v) {
        switch (v.getId()) {
            // callc is the SIM-two button when sim1CallButton is visible, so it dials slot 1;
            // otherwise it is the only call button and dials slot 0. Option 0 makes the chooser
            // repeat this same choice.
            case R.id.callc: {
                if (numbers.size() > 1) {
                    showNumberChooser("Select number for call", callAction, 0);
                } else {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        if (sim1CallButton.getVisibility() == View.VISIBLE) {
                            if (SimInfo.getInstance(getApplicationContext()).isSimTwoReady()) {
                                dialOnSlot(1, numberText.getText().toString());
                            } else {
                                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (SimInfo.getInstance(getApplicationContext()).isSimOneReady()) {
                                dialOnSlot(0, numberText.getText().toString());
                            } else {
                                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            }
            // The list-row call button. On a dual-SIM device with SIM two ready, it builds SIM
            // labels and lets the user pick a slot; otherwise it dials slot 0, and only when SIM
            // one is ready. Option 1 makes the chooser go through dialNumber.
            case R.id.lyout_call: {
                if (numbers.size() > 1) {
                    showNumberChooser("Select number for call", callAction, 1);
                } else if (numbers.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
                } else {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        SimInfo simInfo = SimInfo.getInstance(getApplicationContext());
                        try {
                            sim2Ready = simInfo.isSimTwoReady();
                            if (simInfo.isDualSim() && sim2Ready) {
                                try {
                                    // The name string is the value of
                                    // Context.TELEPHONY_SUBSCRIPTION_SERVICE. With two active
                                    // subscriptions, the labels become "SIM 1 " and "SIM 2 ", each
                                    // followed by its carrier name.
                                    SubscriptionManager localSubscriptionManager = ((SubscriptionManager) getSystemService("telephony_subscription_service"));
                                    subscriptions = localSubscriptionManager.getActiveSubscriptionInfoList();
                                    if ((subscriptions != null) && (subscriptions.size() > 0)) {
                                        for (subscriptionIndex = 0; subscriptionIndex < subscriptions.size(); subscriptionIndex++) {
                                            SubscriptionInfo localSubscriptionInfo = subscriptions.get(subscriptionIndex);
                                            Log.i("carrierName", localSubscriptionInfo.getCarrierName().toString() + "");
                                            Log.i("mobileNo", localSubscriptionInfo.getNumber() + "");
                                            simLabels[subscriptionIndex] = "SIM " + (subscriptionIndex + 1) + " " + localSubscriptionInfo.getCarrierName().toString();
                                        }
                                    }
                                    showSimChooser(numbers.get(0));
                                } catch (Exception e) {
                                    // A failure while reading subscriptions still offers the
                                    // chooser, with plain labels.
                                    simLabels[0] = "SIM 1";
                                    simLabels[1] = "SIM 2";
                                    showSimChooser(numbers.get(0));
                                }
                            } else {
                                if (simInfo.isSimOneReady()) {
                                    dialOnSlot(0, numbers.get(0));
                                } else {
                                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            //FAILED TO READ SIM DATA
                            Log.e("errrr", e + "");
                            // If SimInfo itself throws, the fallback asks it again about SIM one
                            // before dialing slot 0.
                            if (simInfo.isSimOneReady()) {
                                dialOnSlot(0, numbers.get(0));
                            } else {
                                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
                break;
            }
            // Dials slot 0; with several numbers the chooser uses option 1, which routes through
            // dialNumber.
            case R.id.img_call_sim1: {
                if (numbers.size() > 1) {
                    showNumberChooser("Select number for call", callAction, 1);
                } else {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        if (SimInfo.getInstance(getApplicationContext()).isSimOneReady()) {
                            dialOnSlot(0, numberText.getText().toString());
                        } else {
                            Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
            // Favouriting always offers the first number, even when there are several.
            case R.id.addtofav: {
                if (numbers.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
                } else {
                    showAddFavouriteDialog(numbers.get(0));
                }
                break;
            }
            // An sms: URI with ACTION_VIEW opens a messaging app on that number; if no app can
            // handle it, startActivity throws and the toast is shown.
            case R.id.sndmsg: {
                if (numbers.size() > 1) {
                    showNumberChooser("Select number for message", messageAction, 0);
                } else {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", numberText.getText().toString(), null));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            }
            // The shared text is the contact name, a newline, and then the number as shown in
            // numberText.
            case R.id.sharecon: {
                if (numbers.size() > 1) {
                    showNumberChooser("Select number for share", shareAction, 0);
                } else {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, launchIntent.getStringExtra("name") + "\n" + numberText.getText().toString());
                    startActivity(Intent.createChooser(sendIntent, "iCallScreen pro"));
                }
                break;
            }
            // Taps on the root layout are consumed with no action.
            case R.id.main: {
                break;
            }
            case R.id.delete: {
                showDeleteDialog();
                break;
            }
            // The contact id comes from a phone lookup of the first number. An empty numbers list
            // throws inside the try and shows the toast, and a lookup with no match yields id "0".
            case R.id.edit: {
                try {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(getContactId(numbers.get(0)))));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Contact cant edit", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Same behaviour as the send-message text row.
            case R.id.msgc: {
                if (numbers.size() > 1) {
                    showNumberChooser("Select number for message", messageAction, 0);
                } else {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", numberText.getText().toString(), null));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // With one number it copies that number, and with none it shows the toast; with
            // several, the chooser copies the one picked.
            case R.id.copy: {
                if (numbers.size() > 1) {
                    showNumberChooser("Select number for copy", copyAction, 0);
                } else {
                    if ((numbers.size() == 0) || (numbers == null)) {
                        Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("copy", numbers.get(0).replace(" ", ""));
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), "Number copied", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Same flow as the lyout_call case, except that a single-SIM call starts ACTION_CALL
            // directly, with no slot extra and without the CALL_PHONE recheck in dialOnSlot.
            case R.id.lyout_callc: {
                if (numbers.size() > 1) {
                    showNumberChooser("Select number for call", callAction, 1);
                } else if (numbers.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
                } else {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        SimInfo simInfo = SimInfo.getInstance(getApplicationContext());
                        try {
                            sim2Ready = simInfo.isSimTwoReady();
                            if (simInfo.isDualSim() && sim2Ready) {
                                try {
                                    SubscriptionManager localSubscriptionManager = ((SubscriptionManager) getSystemService("telephony_subscription_service"));
                                    subscriptions = localSubscriptionManager.getActiveSubscriptionInfoList();
                                    if ((subscriptions != null) && (subscriptions.size() > 0)) {
                                        for (subscriptionIndex = 0; subscriptionIndex < subscriptions.size(); subscriptionIndex++) {
                                            SubscriptionInfo localSubscriptionInfo = subscriptions.get(subscriptionIndex);
                                            Log.i("carrierName", localSubscriptionInfo.getCarrierName().toString() + "");
                                            Log.i("mobileNo", localSubscriptionInfo.getNumber() + "");
                                            simLabels[subscriptionIndex] = "SIM " + (subscriptionIndex + 1) + " " + localSubscriptionInfo.getCarrierName().toString();
                                        }
                                    }
                                    showSimChooser(numbers.get(0));
                                } catch (NoSuchMethodError | Exception e) {
                                    simLabels[0] = "SIM 1";
                                    simLabels[1] = "SIM 2";
                                    showSimChooser(numbers.get(0));
                                }
                            } else {
                                if (simInfo.isSimOneReady()) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + Uri.encode(numbers.get(0))));
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            //FAILED TO READ SIM DATA
                            Log.e("errrr", e + "");
                            if (simInfo.isSimOneReady()) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + Uri.encode(numbers.get(0))));
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
                break;
            }
            // Same message flow as the other two message views.
            case R.id.lyout_msg: {
                if (numbers.size() > 1) {
                    showNumberChooser("Select number for message", messageAction, 0);
                } else {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", numberText.getText().toString(), null));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.lyout_wapp: {
                // Whether the chooser appears depends on whatsappNumbers. The single path passes the
                // whole whatsappNumberText, which is one number only when the list has a single
                // entry.
                if (whatsappNumbers.size() > 1) {
                    showNumberChooser("Select whatsapp number", whatsappAction, 0);
                } else {
                    openWhatsapp(whatsappNumberText.getText().toString());
                }
                break;
            }
            // SENDTO with a bare mailto: URI limits the chooser to apps that handle mailto:, and
            // the address in EXTRA_EMAIL is whatever loadEmail put in emailText.
            case R.id.lyout_mail: {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailText.getText().toString()});
                intent.setData(Uri.parse("mailto:"));
                startActivity(Intent.createChooser(intent, "Select Your Email App:"));
                break;
            }
            // The e-mail detail row sends exactly like the mail action row.
            case R.id.lyout_email: {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailText.getText().toString()});
                intent.setData(Uri.parse("mailto:"));
                startActivity(Intent.createChooser(intent, "Select Your Email App:"));
                break;
            }
            // Needs ACCESS_FINE_LOCATION, and both the GPS and network providers must be enabled;
            // otherwise it asks for the permission or shows the GPS dialog.
            case R.id.lout_share_loc: {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                } else {
                    LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
                    boolean enabledGPS = service
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean enabledNetwork = service
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (enabledGPS && enabledNetwork) {
                        // GPS updates, at most every 2000 ms or 10 m, go to the empty listener;
                        // repeated taps reuse that one listener, and onDestroy removes it. The
                        // location actually shared is the last one known to the passive provider.
                        service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000,
                                10,
                                locationListener);
                        Location location = service
                                .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        // Without a fix yet there is nothing to share; a later tap may find one.
                        if (location == null) {
                            Toast.makeText(this, "Unable to send location try again later", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The coordinates go in as "latitude,longitude" after q=, so 12.5 and
                        // -3.25 give "q=12.5,-3.25".
                        String url = "http://maps.google.com/?q=" + location.getLatitude() + "," + location.getLongitude();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here is my location");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                    } else {
                        showGpsDialog();
                    }
                }
                break;
            }
            // Same as the com.whatsapp action row.
            case R.id.lyout_wapp_detail: {
                if (whatsappNumbers.size() > 1) {
                    showNumberChooser("Select whatsapp number", whatsappAction, 0);
                } else {
                    openWhatsapp(whatsappNumberText.getText().toString());
                }
                break;
            }
            // The label text carries the block state: any text other than "Block this Caller",
            // compared ignoring case, is treated as blocked, and the tap unblocks.
            case R.id.lyout_block: {
                if (!blockText.getText().toString().equalsIgnoreCase("Block this Caller")) {
                    //delete
                    DatabaseManager db = new DatabaseManager(getApplicationContext());
                    db.open();
                    // blockedId is set by isBlocked or by the block dialog in this screen.
                    boolean deleted = db.delete("tblblock", "id = " + blockedId, null);
                    db.close();
                    // On success the label flips back, so the next tap blocks again.
                    if (deleted) {
                        Toast.makeText(getApplicationContext(), "Removed from blocklist", Toast.LENGTH_SHORT).show();
                        blockText.setText("Block this Caller");
                    } else {
                        Toast.makeText(getApplicationContext(), "Remove failed!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no numbers the tap does nothing.
                    if (numbers.size() > 1) {
                        showNumberChooser("Select number for block", blockAction, 0);
                    } else {
                        if (numbers.size() != 0) {
                            showBlockDialog(numbers.get(0).trim());
                        }

                    }
                }
                break;
            }
            case R.id.lyout_back: {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }
        }


    }

    /**
     * Starts ACTION_CALL for a tel: URI with the number URI-encoded, so "#" becomes "%23", and
     * passes the slot index in the com.android.phone.extra.slot extra. Without CALL_PHONE it only
     * requests the permission with request code 1 and starts no call.
     */
    private void dialOnSlot(int slot, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.putExtra("com.android.phone.extra.slot", slot);
        intent.setData(Uri.parse("tel:" + Uri.encode(phone)));
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE},
                    1);
        } else {
            startActivity(intent);
        }
    }


    /**
     * Asks the user to turn on location: Yes opens the system location source settings and No
     * cancels. Nothing is shared either way, so the share row has to be tapped again.
     */
    public void showGpsDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        // set title
        alertDialogBuilder.setTitle("GPS Not Enabled");

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you wants to turn On GPS")
                .setPositiveButton("Yes", new LocationSettingsClickListener())
                .setNegativeButton("No", new CancelClickListener());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Positive button of the GPS dialog.
     */
    class LocationSettingsClickListener implements DialogInterface.OnClickListener {
        LocationSettingsClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Negative button of the GPS dialog.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        CancelClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    /**
     * Every callback is empty, so the updates it receives are dropped; share location reads
     * getLastKnownLocation instead.
     */
    class EmptyLocationListener implements LocationListener {
        EmptyLocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * simLabels always has length 2. An entry the subscription loop left empty (only one active
     * subscription) brings back the plain labels.
     */
    private void showSimChooser(String number) {
        if (simLabels[0] == null || simLabels[1] == null) {
            simLabels[0] = "SIM 1";
            simLabels[1] = "SIM 2";
        }
        // sims aliases simLabels, so the sheet shows the labels as they stand at this moment.
        final String[] sims = simLabels;
        a.a.a.a_2.a(this).a(25).b(2).a((ViewGroup) getWindow().getDecorView().getRootView());
        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, sims, mainLayout);
        dialog.a(false).show();
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position, 0 or 1, is used directly as the slot index.
                dialOnSlot(position, number);
                dialog.dismiss();
            }
        });

        // The dismiss listener runs however the sheet closes, including after a tap.
        dialog.setOnDismissListener(new DialogDismissDimListener());

    }


    /**
     * Both dismiss listeners make the same call on the window's root view, so either one can be
     * attached to any dialog here.
     */
    class DialogDismissDimListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            a.a.a.a_2.a((ViewGroup) getWindow().getDecorView().getRootView());
        }
    }

    class DialogDismissBlurListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            a.a.a.a_2.a((ViewGroup) getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Offers one "Block Contact" item for the given number. Choosing it inserts a tblblock row
     * with the lookup key as contact_id, reads back the row id by number, switches the label to
     * unblock, and dismisses the sheet.
     */
    private void showBlockDialog(final String number) {
        if (numbers != null) {
            final String[] blockChoice = {"Block Contact"};
            a.a.a.a_2.a(this).a(25).b(2).a((ViewGroup) getWindow().getDecorView().getRootView());
            final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, blockChoice, mainLayout);
            dialog.a(Color.parseColor("#ff0000"));
            dialog.a("You will not receive phone calls from people on the block list.");
            dialog.a(60.0F);
            dialog.a(true).show();

            dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {

                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The only item is "Block Contact", so this test passes for every tap.
                    if (!blockChoice[position].equalsIgnoreCase("You will not receive phone calls from people on the block list.")) {
                        ContentValues values = new ContentValues();
                        values.put("contact_id", lookupKey);
                        values.put("number", number);
                        DatabaseManager db = new DatabaseManager(getApplicationContext());
                        db.open();
                        db.insert("tblblock", values);
                        blockedNumber = number;
                        // If the number already had rows, the id kept is whichever row the cursor
                        // lists first.
                        Cursor idCursor = db.queryWithArgs("tblblock", new String[]{"id"}, "number=?", new String[]{number});
                        if (!(idCursor.getCount() == 0) && idCursor != null) {
                            idCursor.moveToFirst();
                            blockedId = idCursor.getString(idCursor.getColumnIndex("id"));
                        }
                        idCursor.close();
                        db.close();
                        Toast.makeText(getApplicationContext(), "Number blocked", Toast.LENGTH_SHORT).show();
                        // The new label sends the next tap on the block row to the unblock branch,
                        // which deletes by blockedId.
                        blockText.setText("Unblock this Caller");
                        dialog.dismiss();
                    }

                }
            });

            dialog.setOnDismissListener(new DialogDismissBlurListener());

        } else {
            Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the com.whatsapp package is installed, opens an smsto: intent for the number restricted
     * to that package; otherwise it shows a toast and opens the package's store page through a
     * market: URI.
     */
    private void openWhatsapp(String number) {
        boolean installed = isPackageInstalled("com.whatsapp");
        if (installed) {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra("sms_body", "The text goes here");
            sendIntent.putExtra("chat", true);
            startActivity(sendIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(intent);

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Looks the number up through PhoneLookup. With several matches the last row's _ID wins, and
     * with no match or a null cursor it returns "0".
     */
    private String getContactId(String phoneNumber) {
        Cursor cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                null,
                null,
                null);
        String contactId = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }
        return contactId == null ? "0" : contactId;
    }


    /**
     * Lists numbers in a sheet titled with title, then performs action on the tapped number. For
     * callAction, option 0 mirrors the callc button: it uses dialNumber when the SIM-one button is
     * visible, and otherwise dials slot 0 when SIM one is ready. Option 1 always goes through
     * dialNumber. The sheet closes after any handled tap.
     */
    private void showNumberChooser(String title, final int action, final int option) {
        if (numbers != null) {
            numberChoices = new String[numbers.size()];
            numberChoices = numbers.toArray(numberChoices);
            a.a.a.a_2.a(this).a(25).b(2).a((ViewGroup) getWindow().getDecorView().getRootView());
            final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, numberChoices, mainLayout);
            dialog.a(title);
            dialog.a(true).show();

            dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {

                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // True for every tap unless a number's text equals the title.
                    if (!numberChoices[position].equalsIgnoreCase(title)) {
                        // Positions in numberChoices match positions in numbers, so the same index
                        // picks the number.
                        final String selectedNumber = numbers.get(position);
                        switch (action) {
                            case callAction: {
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    if (option == 0) {
                                        if (sim1CallButton.getVisibility() == View.VISIBLE) {
                                            dialNumber(selectedNumber);
                                        } else {
                                            if (SimInfo.getInstance(getApplicationContext()).isSimOneReady()) {
                                                dialOnSlot(0, selectedNumber);
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        dialNumber(selectedNumber);
                                    }
                                } else {
                                    // Without CALL_PHONE the pick only triggers a permission
                                    // request.
                                    ActivityCompat.requestPermissions(ContactFullInfo.this, new String[]{android.Manifest.permission.CALL_PHONE},
                                            1);
                                }
                                break;
                            }

                            case blockAction: {
                                showBlockDialog(selectedNumber);
                                break;
                            }
                            case messageAction: {
                                try {
                                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", selectedNumber, null));
                                    startActivity(sendIntent);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            case shareAction: {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, launchIntent.getStringExtra("name") + "\n" + selectedNumber);


                                startActivity(Intent.createChooser(sendIntent, "iCallScreen pro"));
                                break;
                            }
                            case copyAction: {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("copy", selectedNumber);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(getApplicationContext(), "Number copied", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case whatsappAction: {
                                // Passes the picked entry of numbers to openWhatsapp.
                                openWhatsapp(selectedNumber);
                                break;
                            }
                        }
                        dialog.dismiss();
                    }
                }
            });

            // Makes the same root-view call as the other dismiss listeners.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    a.a.a.a_2.a((ViewGroup) getWindow().getDecorView().getRootView());
                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by chooser picks. With two SIMs and the second ready, it labels the SIMs from the
     * active subscriptions and shows the SIM chooser. Otherwise, or when SimInfo throws, it starts
     * a plain ACTION_CALL with no slot extra, and only if CALL_PHONE is granted. Unlike the click
     * handlers, it uses a local loop index and leaves the subscriptions field untouched.
     */
    private void dialNumber(String selectedNumber) {
        try {
            SimInfo simInfo = SimInfo.getInstance(getApplicationContext());
            boolean isSIM2Ready = simInfo.isSimTwoReady();
            if (simInfo.isDualSim() && isSIM2Ready) {
                try {
                    SubscriptionManager localSubscriptionManager = ((SubscriptionManager) getSystemService("telephony_subscription_service"));
                    List<SubscriptionInfo> activeSubscriptions = localSubscriptionManager.getActiveSubscriptionInfoList();
                    if ((activeSubscriptions != null) && (activeSubscriptions.size() > 0)) {
                        for (int subscriptionIndex = 0; subscriptionIndex < activeSubscriptions.size(); subscriptionIndex++) {
                            SubscriptionInfo localSubscriptionInfo = activeSubscriptions.get(subscriptionIndex);
                            Log.i("carrierName", localSubscriptionInfo.getCarrierName().toString() + "");
                            Log.i("mobileNo", localSubscriptionInfo.getNumber() + "");
                            simLabels[subscriptionIndex] = "SIM " + (subscriptionIndex + 1) + " " + localSubscriptionInfo.getCarrierName().toString();
                        }
                    }
                    showSimChooser(selectedNumber);
                } catch (Exception e) {
                    simLabels[0] = "SIM 1";
                    simLabels[1] = "SIM 2";
                    showSimChooser(selectedNumber);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + Uri.encode(selectedNumber)));
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {

            Log.e("errrr", e + "");
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + Uri.encode(selectedNumber)));
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        }
    }

    /**
     * Stops the GPS updates that share location requested before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * Back closes the screen with the same slide animation as the back row.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * The single item reads label, three spaces and the number, so "Mobile" and "5550101" give
     * "Mobile   5550101"; a null numberLabel shows as "null". Tapping it sets STARRED to 1 on the
     * contact rows with this lookup key and closes the screen through onBackPressed.
     */
    private void showAddFavouriteDialog(String number) {
        if (numbers != null) {
            String[] fav = {numberLabel + "   " + number};
            a.a.a.a_2.a(this).a(25).b(2).a((ViewGroup) getWindow().getDecorView().getRootView());
            final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, fav, mainLayout);
            dialog.a("Add to Favourites");
            dialog.a(true).show();

            dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {

                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes for every tap unless the item text equals the title.
                    if (!fav[position].equalsIgnoreCase("Add to Favourites")) {

                        ContentValues values = new ContentValues();
                        String[] keys = {lookupKey};
                        values.put(ContactsContract.Contacts.STARRED, 1);
                        getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                                ContactsContract.Contacts.LOOKUP_KEY + "= ?", keys);
                        dialog.dismiss();


                        onBackPressed();
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    a.a.a.a_2.a((ViewGroup) getWindow().getDecorView().getRootView());
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A tap on the sheet's single item deletes the contact by lookup key and closes the screen.
     * Closing the sheet any other way keeps the screen open.
     */
    private void showDeleteDialog() {
        final String[] deletechoices = {"Delete Contact"};
        a.a.a.a_2.a(this).a(25).b(2).a((ViewGroup) getWindow().getDecorView().getRootView());
        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, deletechoices, mainLayout);
        dialog.a(Color.parseColor("#ff0000"));
        dialog.a(false).show();

        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (deletechoices[position].equalsIgnoreCase("Delete Contact")) {
                    deleteContact(lookupKey);
                }
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                a.a.a.a_2.a((ViewGroup) getWindow().getDecorView().getRootView());
            }
        });

    }

    /**
     * The lookup key is resolved through CONTENT_LOOKUP_URI. A failure is only printed, and
     * the screen still closes.
     */
    private void deleteContact(String lookupKey) {
        try {
            getContentResolver().delete(Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey), null, null);
        } catch (Exception e) {

            System.out.println(e.getStackTrace());
        }

    }

    /**
     * Returns a new ARGB_8888 bitmap in which only the circle fitted to the source's smaller side
     * keeps the photo; the area outside the circle stays transparent.
     */
    private Bitmap toCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Uses the integer halves of each side, so a 101x80 photo gives min(50, 40) = 40.
        int radius = Math.min(width / 2, height / 2);
        int offset = 4;

        // The output is 14 px wider and 13 px taller than the source. The circle and the bitmap
        // are both shifted by offset (4 px). Example: a 100x80 photo gives a 114x93 output, a
        // circle centred at (54, 44) with radius 40, and the photo drawn at (4, 4).
        Bitmap output = Bitmap.createBitmap(width + 14,
                height + 13, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(output);
        // clear canvas
        canvas.drawARGB(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2 + offset, height / 2 + offset,
                radius, paint);
        // SRC_IN keeps the photo's pixels only where the circle was just painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, offset, offset, paint);

        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(1);
        canvas.drawCircle(width / 2 + offset, height / 2 + offset,
                radius, paint);

        return output;

    }


}
