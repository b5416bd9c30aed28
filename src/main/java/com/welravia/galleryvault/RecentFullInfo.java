/*
 * Shows the details of one or more call-log entries whose ids arrive as a comma-separated intent
 * extra, and offers actions on the caller's number: call, message, copy, share, block or unblock,
 * add to contacts or favourites, a WhatsApp chat and sharing the device location. onCreate reads
 * the call-log rows, works out a day label, and fills three parallel text columns with times, call
 * types and durations. It then fills the name, number and photo and picks a one-SIM or two-SIM
 * call layout. The fields set there, the intent, sim1Image's visibility, blockedId and simNames,
 * are read later by onClick and the dialog callbacks. So onCreate must finish before any click is
 * handled.
 */
package com.welravia.galleryvault;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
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
import com.welravia.galleryvault.helper.ContactRecord;
import com.welravia.galleryvault.helper.ImageUtils;
import com.welravia.galleryvault.helper.ThemeColors;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One activity serves as the click listener for every tappable view, and onClick tells them apart
 * only by view id. Views that share an action, such as the message icon, the send-message text and
 * the message row, reach the same kind of intent through separate branches.
 */
public class RecentFullInfo extends AppCompatActivity implements View.OnClickListener {
    View divider0;
    View divider1;
    View divider10;
    View divider11;
    View divider2;
    View divider3;
    View divider4;
    View divider5;
    View divider6;
    View divider7;
    View divider8;
    View divider9;
    TextView addToFavText;
    TextView addToText;
    ImageView backImage;
    ImageView callImage;
    TextView callText;
    TextView copyText;
    TextView ioText;
    TextView msgText;
    RelativeLayout recBackLayout = null;
    TextView secText;
    TextView timeText;
    TextView whatsappText;
    RelativeLayout whatsappLayout = null;
    RelativeLayout shareLocLayout = null;
    TextView shareLocText;
    RelativeLayout addToLayout = null;
    RelativeLayout blockLayout = null;
    RelativeLayout callLayout = null;
    RelativeLayout mainLayout = null;
    RelativeLayout contentLayout = null;
    RelativeLayout rootLayout = null;
    RelativeLayout createLayout = null;
    TextView createText;
    RelativeLayout favLayout = null;
    TextView allContactsText;
    TextView blockText;
    ImageView favImage;
    RelativeLayout msgLayout = null;
    TextView notesText;
    TextView nameText;
    ImageView photoImage;
    TextView typeText;
    RelativeLayout shareContactLayout = null;
    String dayLabel;
    /**
     * Built once at the start of onCreate. It is only used when no contact photo can be loaded for
     * the displayed number.
     */
    private com.a.a.a_2.b avatarLoader;
    Intent callIntent;
    /**
     * Filled by onCreate from the call-log query in descending date order, so index 0 is the
     * newest call. Each record's getters are read by position, as the loop in onCreate shows.
     */
    ArrayList<ContactRecord> callLogEntries = new ArrayList();
    /**
     * The column order must match the nine-argument ContactRecord constructor, because onCreate
     * passes getString(0) through getString(8) by position rather than by column name.
     */
    String[] callLogColumns = new String[]{"_id", "number", "date", "duration", "type", "name", "numbertype", "numberlabel", "photo_id"};
    String[] callLogColumnsShort = new String[]{"_id", "number", "date", "type"};
    /**
     * Holds exactly two action-sheet labels, and the picked position becomes the SIM slot passed
     * to placeCall. In the dual-SIM setup the entries are filled from the active subscriptions in
     * list order. A third active subscription would index past the array, but the exception is
     * caught and both labels fall back to the plain "SIM 1" and "SIM 2".
     */
    String[] simNames = new String[2];
    /**
     * Refilled by loadWhatsAppStatus, which clears it first. The only thing read from it is its
     * size, which decides whether the WhatsApp row stays enabled.
     */
    List<String> whatsappNumbers = new ArrayList();
    /**
     * Overwritten on each pass of the call-log loop. Because the rows come newest first, the value
     * left behind belongs to the oldest listed call. showFavDialog prefixes its single item with
     * this value.
     */
    String callTypeLabel = null;
    TextView sendMsgText;
    TextView shareContactText;
    RelativeLayout helperLayout;
    TextView dayText;
    ImageView sim1Image;
    /**
     * blockedNumber and blockedId are set either when isNumberBlocked finds a match or after a
     * block is inserted. blockedId is the row id that the unblock branch of onClick deletes by.
     */
    String blockedNumber;
    String blockedId;
    ImageView msgImage;
    TextView numText;
    /**
     * Does nothing with the updates it receives. It exists so the share-location branch has a
     * listener to register for GPS updates, and onDestroy unregisters that same instance.
     */
    LocationListener locationListener = new NoOpLocationListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_full_info);


        avatarLoader = com.a.a.a_2.a().a().a(60).b(60).b().c();

        // This layout is fetched through the decor view and kept. Besides being themed and
        // clickable, it is the view handed to every action sheet this class opens.
        contentLayout=(RelativeLayout)ViewUtils.findView(this
                .getWindow().getDecorView(), R.id.lout_main);
        mainLayout = (RelativeLayout) findViewById(R.id.main);
        favLayout = (RelativeLayout) findViewById(R.id.lout_fav);
        shareContactLayout = (RelativeLayout) findViewById(R.id.lout_sharecon);
        createLayout = (RelativeLayout) findViewById(R.id.lout_create);
        addToLayout = (RelativeLayout) findViewById(R.id.lout_addto);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_recent_full_info);
        helperLayout = (RelativeLayout) findViewById(R.id.lyout_helper);
        callLayout = (RelativeLayout) findViewById(R.id.lyout_callc);
        msgLayout = (RelativeLayout) findViewById(R.id.lyout_msg);
        whatsappLayout = (RelativeLayout) findViewById(R.id.lyout_wapp);
        shareLocLayout = (RelativeLayout) findViewById(R.id.lout_share_loc);
        blockLayout = (RelativeLayout) findViewById(R.id.lyout_block);
        recBackLayout = (RelativeLayout) findViewById(R.id.lyout_rec_back);
        nameText = (TextView) findViewById(R.id.name);
        numText = (TextView) findViewById(R.id.num);
        typeText = (TextView) findViewById(R.id.type);
        notesText = (TextView) findViewById(R.id.notes);
        photoImage = (ImageView) findViewById(R.id.img);
        copyText = (TextView) findViewById(R.id.copy);
        blockText = (TextView) findViewById(R.id.block);
        allContactsText = (TextView) findViewById(R.id.allcon);
        createText = (TextView) findViewById(R.id.craete);
        addToText = (TextView) findViewById(R.id.addto);
        callText = (TextView) findViewById(R.id.txt_call);
        msgText = (TextView) findViewById(R.id.txt_msgc);
        whatsappText = (TextView) findViewById(R.id.txt_wapp);
        shareLocText = (TextView) findViewById(R.id.shareloc);
        favImage = (ImageView) findViewById(R.id.isfav);
        backImage = (ImageView) findViewById(R.id.back);
        sim1Image = (ImageView) findViewById(R.id.img_call_sim1);
        addToFavText = (TextView) findViewById(R.id.addtofav);
        sendMsgText = (TextView) findViewById(R.id.sndmsg);
        shareContactText = (TextView) findViewById(R.id.sharecon);
        callImage = (ImageView) findViewById(R.id.callc);
        msgImage = (ImageView) findViewById(R.id.msgc);
        dayText = (TextView) findViewById(R.id.day);
        timeText = (TextView) findViewById(R.id.time);
        ioText = (TextView) findViewById(R.id.io);
        secText = (TextView) findViewById(R.id.sec);
        divider0 = findViewById(R.id.view_setting);
        divider1 = findViewById(R.id.view_setting1);
        divider2 = findViewById(R.id.view_setting2);
        divider3 = findViewById(R.id.view_setting3);
        divider4 = findViewById(R.id.view_setting4);
        divider5 = findViewById(R.id.view_setting5);
        divider6 = findViewById(R.id.view_setting6);
        divider7 = findViewById(R.id.view_setting7);
        divider10 = findViewById(R.id.view_setting10);
        divider9 = findViewById(R.id.view_setting9);
        divider11 = findViewById(R.id.view_setting11);
        divider8 = findViewById(R.id.view_setting8);



        // Kept as a field because onClick, showFavDialog and the dialog callbacks read the "num"
        // and "name" extras long after onCreate returns.
        callIntent = getIntent();

        // Without READ_CALL_LOG the permission is requested with code 1 and the whole loading
        // branch is skipped. Execution falls through to the theme, WhatsApp and SIM setup at the
        // end of onCreate, and the text views keep whatever the layout gave them.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CALL_LOG") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CALL_LOG"}, 1);
        } else {
            // The "id" extra is expected to be a comma-separated list of call-log _id values. A
            // null extra would throw at the split below.
            String id = callIntent.getStringExtra("id");


            // Each id becomes one bind argument with its own "?" placeholder. For example, "12,
            // 15" gives the arguments "12" and "15" and the placeholder string "?,?", so the
            // selection reads "_id in(?,?)".
            String[] ids = id.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ids[i].trim();
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }

            ContentResolver cr = getContentResolver();
            // Sorting by date DESC puts the newest call first. That order sets both the row order
            // in the time, type and duration columns and which call's type ends up in
            // callTypeLabel.
            Cursor cur = cr.query(CallLog.Calls.CONTENT_URI, callLogColumns, "_id in(" + placeholders + ")", ids, "date " + "DESC");

            if ((cur != null) && (cur.getCount() != 0)) {
                while (cur.moveToNext()) {

                    callLogEntries.add(new ContactRecord(cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(6), cur.getString(7), cur.getString(8)));

                }
            }
            if (cur != null) {
                cur.close();
            }

            // A starred match for the number shows the star icon and hides the add-to-favourites
            // row, so a contact that is already a favourite cannot be offered again.
            if (isStarredContact(getApplicationContext(), callIntent.getStringExtra("num"))) {
                favImage.setVisibility(View.VISIBLE);
                favLayout.setVisibility(View.GONE);
            }


            // The "day" extra must be in dd-MM-yyyy format to parse. "day1" holds the text shown
            // when the call is neither today nor yesterday.
            dayLabel = callIntent.getStringExtra("day");

            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            // Formatting today as dd-MM-yyyy and parsing it back below gives a Date at local
            // midnight, in the same form as the parsed call day.
            String todayDate = sdf.format(cal.getTime());

            Date today = new Date();
            Date callDay = new Date();


            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

            // An unparsable date skips the dual SIM setup further below
            boolean dayParsed = true;

            try {
                today = dateFormat.parse(todayDate);
                // If the day extra fails to parse, callDay keeps its initial value of the current
                // time. daysBetween then returns 0, so the label becomes "Today" and dayParsed is
                // cleared.
                try {
                    callDay = dateFormat.parse(dayLabel);
                } catch (ParseException e) {
                    e.printStackTrace();
                    dayParsed = false;
                }


                // Counts whole calendar days from the call day forward to today. A call two
                // calendar days back gives 2, so the "day1" extra is shown. A call day after today
                // gives 0, because daysBetween never counts backwards.
                long days = daysBetween(callDay, today);

                if (days == 0) {
                    dayLabel = "Today";
                } else if (days == 1) {
                    dayLabel = "Yesterday";
                } else {
                    dayLabel = callIntent.getStringExtra("day1");
                }

            } catch (ParseException e) {
                e.printStackTrace();
                dayParsed = false;

                long days = daysBetween(callDay, today);

                if (days == 0) {
                    dayLabel = "Today";
                } else if (days == 1) {
                    dayLabel = callIntent.getStringExtra("day1");
                } else {
                    dayLabel = "Yesterday";
                }

            }

            dayText.setText(dayLabel);

            ArrayList<String> callLogDetail = new ArrayList<>();
            ArrayList<String> callLogTypes = new ArrayList<>();
            ArrayList<String> callLogSeconds = new ArrayList<>();

            // Builds three lists in step, one element per call. Joining each with <br> and
            // rendering through Html.fromHtml makes the time, type and duration of one call land
            // on the same line across the three text views.
            for (int a = 0; a < callLogEntries.size(); a++) {

                // The value from getNumber is read as epoch milliseconds. Text that is not a
                // number would throw NumberFormatException here.
                long millis = Long.parseLong(callLogEntries.get(a).getNumber());

                // "hh:mm a" is the 12-hour clock with an AM/PM marker, in the default locale and
                // time zone.
                callLogDetail.add("" + new SimpleDateFormat("hh:mm a").format(new Date(millis)));
                // The value from getPhotoUri is compared against the call-log type codes 1, 2 and
                // 3, which are incoming, outgoing and missed. Any other code falls to "Unknown" in
                // both the list and the label.
                String callType = callLogEntries.get(a).getPhotoUri();
                if (callType.equals("1")) {

                    callLogTypes.add("Incoming");

                    callTypeLabel = "Incoming";
                } else if (callType.equals("2")) {

                    callLogTypes.add("Outgoing");

                    callTypeLabel = "Outgoing";
                } else if (callType.equals("3")) {

                    callLogTypes.add("Missed Call");

                    // The list shows "Missed Call", but callTypeLabel keeps the shorter "Missed"
                    // for the favourites sheet item.
                    callTypeLabel = "Missed";
                } else {

                    callLogTypes.add("Unknown");

                    callTypeLabel = "Unknown";
                }

                // The value from getLabel is shown as a count of seconds, unformatted. For
                // example, 75 shows as "75 seconds".
                callLogSeconds.add(callLogEntries.get(a).getLabel() + " seconds");
            }

            timeText.setText(Html.fromHtml(TextUtils.join("<br>", callLogDetail.toArray())));


            ioText.setText(Html.fromHtml(TextUtils.join("<br>", callLogTypes.toArray())));
            secText.setText(Html.fromHtml(TextUtils.join("<br>", callLogSeconds.toArray())));
            nameText.setText(callIntent.getStringExtra("name"));
            // A "contact_type" of "unknown" swaps the contact actions for the create and add-to
            // rows, since there is no saved contact to favourite or share. A missing extra would
            // throw on the comparison.
            if (callIntent.getStringExtra("contact_type").equalsIgnoreCase("unknown")) {
                favLayout.setVisibility(View.GONE);
                shareContactLayout.setVisibility(View.GONE);
                createLayout.setVisibility(View.VISIBLE);
                addToLayout.setVisibility(View.VISIBLE);
            }
            if (callIntent.getStringExtra("num") != null) {
                // Dashes and spaces are removed before display. For example, "12-34 56" shows as
                // "123456". Calls, messages, the WhatsApp chat and the photo lookup all use this
                // cleaned text.
                String num = callIntent.getStringExtra("num").replace("-", "").replace(" ", "");
                numText.setText(num);
                // Besides answering, isNumberBlocked records blockedNumber and blockedId on a
                // match. The unblock branch of onClick needs that id to delete the row.
                if (isNumberBlocked(num)) {
                    blockText.setText("Unblock this Caller");
                }
            } else {
                // With no number, the block row is hidden and the photo lookup below runs on the
                // literal "No number", which normally finds no contact.
                numText.setText("No number");
                blockText.setVisibility(View.GONE);
            }
            // Any failure inside loadContactPhoto comes back as null, so the else branch also
            // covers lookup errors.
            Bitmap bitmap = loadContactPhoto(numText.getText().toString());
            if (bitmap != null) {
                this.photoImage.setImageBitmap(makeCircleBitmap(bitmap));
            } else {
                // The fallback image takes the first character of the "name" extra and the first
                // avatar colour. An empty or missing name would throw here.
                this.photoImage.setImageDrawable(this.avatarLoader.a(String.valueOf(this.callIntent.getStringExtra("name").charAt(0)), Color.parseColor(ThemeColors.avatarColors[0])));
            }
            // Every listener below is this activity, so each of these views ends up in the id
            // dispatch in onClick.
            this.callImage.setOnClickListener(this);
            this.msgImage.setOnClickListener(this);
            this.addToFavText.setOnClickListener(this);
            this.sendMsgText.setOnClickListener(this);
            this.shareContactText.setOnClickListener(this);
            this.contentLayout.setOnClickListener(this);
            this.copyText.setOnClickListener(this);
            this.whatsappLayout.setOnClickListener(this);
            this.msgLayout.setOnClickListener(this);
            this.callLayout.setOnClickListener(this);
            this.recBackLayout.setOnClickListener(this);
            this.sim1Image.setOnClickListener(this);
            this.blockLayout.setOnClickListener(this);
            this.shareLocLayout.setOnClickListener(this);
            this.addToLayout.setOnClickListener(this);
            this.createLayout.setOnClickListener(this);

            // On this path sim1Image is hidden, so onClick treats the device as single-SIM and
            // never opens the SIM picker. The SIM details are read here only to be logged.
            if (!dayParsed) {
                applyTheme(new View[]{divider0, divider1, divider2, divider3, divider4, divider5, divider6, divider7, divider10, divider9, divider11, divider8}, new TextView[]{allContactsText, numText, sendMsgText, shareContactText, copyText, addToFavText, createText, addToText, msgText, whatsappText, callText, blockText, shareLocText});
                loadWhatsAppStatus(nameText.getText().toString());
                SimInfo simInfo = SimInfo.from(this);
                String imei1 = simInfo.getImei1();
                String imei2 = simInfo.getImei2();
                boolean isSim1 = simInfo.isSimOneReady();
                boolean isSim2 = simInfo.isSimTwoReady();
                boolean isDualSim = simInfo.isDualSim();
                Log.i("isDualSIM", " IME1 : " + imei1 + "\n" + " IME2 : " + imei2 + "\n" + " IS DUAL SIM : " + isDualSim + "\n" + " IS SIM1 READY : " + isSim1 + "\n" + " IS SIM2 READY : " + isSim2 + "\n");

                this.sim1Image.setVisibility(View.GONE);
                this.callImage.setImageBitmap(getTintedIcon(0, R.drawable.callc));
                return;
            }
        }

        // Reached either when the call-log permission was missing or when the day parsed. The
        // theme has to be applied before the SIM branch below swaps in its call icons.
        applyTheme(new View[]{divider0, divider1, divider2, divider3, divider4, divider5, divider6, divider7, divider10, divider9, divider11, divider8}, new TextView[]{allContactsText, numText, sendMsgText, shareContactText, copyText, addToFavText, createText, addToText, msgText, whatsappText, callText, blockText, shareLocText});
        loadWhatsAppStatus(nameText.getText().toString());


        try {


            // Only isDualSim and isSimTwoReady affect the layout. The IMEIs and SIM 1 readiness
            // are only written to the log.
            SimInfo simInfo = SimInfo.from(this);
            String imei1 = simInfo.getImei1();
            String imei2 = simInfo.getImei2();
            boolean isSim1 = simInfo.isSimOneReady();
            boolean isSim2 = simInfo.isSimTwoReady();
            boolean isDualSim = simInfo.isDualSim();
            Log.i("isDualSIM", " IME1 : " + imei1 + "\n" + " IME2 : " + imei2 + "\n" + " IS DUAL SIM : " + isDualSim + "\n" + " IS SIM1 READY : " + isSim1 + "\n" + " IS SIM2 READY : " + isSim2 + "\n");
            // The visibility of sim1Image set here acts as the dual-SIM flag for the rest of the
            // class. onClick reads it to decide whether the call icon uses slot 1 and whether the
            // call row opens the SIM picker. This layout is chosen only when isDualSim is true
            // and SIM 2 is ready.
            if((isDualSim==true)&&(isSim2==true))
            {
                // In the two-SIM layout the separate sim1Image button calls on slot 0, while the
                // main call icon is redrawn with the SIM 2 icon and onClick sends it to slot 1.
                this.sim1Image.setVisibility(View.VISIBLE);
                this.sim1Image.setImageBitmap(getTintedIcon(0, R.drawable.ic_call_sim1));
                this.callImage.setImageBitmap(getTintedIcon(0, R.drawable.ic_call_sim2));
                try {
                    // The subscription service is used only to label the SIM picker. On platform
                    // levels without this API, or when reading subscriptions fails, the errors and
                    // exceptions named in the catch lead to generic labels instead.
                    SubscriptionManager localSubscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    List<SubscriptionInfo> localList = localSubscriptionManager.getActiveSubscriptionInfoList();

                    if ((localList != null) && (localList.size() > 0)) {
                        for (int i = 0; i < localList.size(); i++) {
                            SubscriptionInfo localSubscriptionInfo = localList.get(i);
                            Log.i("carrierName", localSubscriptionInfo.getCarrierName().toString() + "");
                            Log.i("mobileNo", localSubscriptionInfo.getNumber() + "");

                            // Each label is "SIM", the list position plus one, and the carrier
                            // name, in subscription-list order. For example, the second
                            // subscription becomes "SIM 2" followed by its carrier name.
                            this.simNames[i] = ("SIM " + (i + 1) + " " + localSubscriptionInfo.getCarrierName().toString());
                        }
                    }

                } catch (Exception | NoClassDefFoundError | NoSuchMethodError ex) {

                    this.simNames[0] = "SIM 1";
                    this.simNames[1] = "SIM 2";

                }
                // Returning here keeps the two-SIM icons. Otherwise the single-SIM reset below
                // would overwrite them.
                return;

            }

            this.sim1Image.setVisibility(View.GONE);
            this.callImage.setImageBitmap(getTintedIcon(0, R.drawable.callc));

        } catch (Exception ex) {

            // Any exception while reading SIM state leaves the single-SIM layout, so calls then go
            // through slot 0.
            this.sim1Image.setVisibility(View.GONE);
            this.callImage.setImageBitmap(getTintedIcon(0, R.drawable.callc));

        }


    }

    /**
     * First finds the contact's lookup key through PhoneLookup for the number. Then it reads the
     * photo URIs from that contact's phone rows, where the last row read wins, and decodes the
     * image through MediaStore. It returns null when there is no match or no photo, and also on
     * any failure, including a null cursor or both URIs being null, which the outer catch turns
     * into null.
     */
    private Bitmap loadContactPhoto(String number) {
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cur = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
            String lookUp = "";
            if (cur.moveToFirst()) {
                cur.moveToFirst();
                lookUp = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
            }
            cur.close();
            if (lookUp == "") {
                return null;
            }
            String photoUri = null;
            String photoThumbUri = null;
            // Phone rows are matched by the lookup key from the first query, so a contact with
            // several numbers yields several rows with the same photo columns.
            cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI}, "lookup=?", new String[]{lookUp}, null);
            while (cur.moveToNext()) {
                photoUri = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                photoThumbUri = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            }
            // The full-size photo is preferred, and the thumbnail is used only when the contact
            // has no full-size photo URI.
            if (photoUri == null) {
                photoUri = photoThumbUri;
            }
            cur.close();
            if (photoUri.equalsIgnoreCase("null")) {
                return null;
            }
            try {
                // Decodes the whole image at its stored size. makeCircleBitmap then crops it
                // without scaling.
                return MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(photoUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            }
        } catch (Exception e3) {
            Log.i("", "" + e3);
            return null;
        }
    }

    /**
     * Scans every row of the local tblblock table and uses PhoneNumberUtils.compare rather than
     * string equality. So stored and displayed forms that differ in formatting, such as a country
     * prefix, can still match. The first match stores its number and id in the fields, and the
     * cursor and database are closed on both the match and the no-match path.
     */
    private Boolean isNumberBlocked(String number) {
        DatabaseManager db = new DatabaseManager(getApplicationContext());
        db.open();
        Cursor cursor = db.queryAll("tblblock");
        if ((cursor != null) && (cursor.getCount() > 0)) {
            while (cursor.moveToNext()) {
                String sId = cursor.getString(cursor.getColumnIndex("id"));
                String sNumber = cursor.getString(cursor.getColumnIndex("number"));
                if (PhoneNumberUtils.compare(sNumber, number)) {
                    this.blockedNumber = number;
                    this.blockedId = sId;
                    cursor.close();
                    db.close();
                    return true;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return false;
    }

    /**
     * Finds raw contacts of the com.whatsapp account type whose display name equals the given name
     * exactly. It reads column data3 of their profile data rows and collects the remainder of each
     * value that starts with "Message ". For example, "Message +123" adds "+123". When nothing is
     * collected, the WhatsApp row is disabled, its icon swapped and its text greyed. Note that it
     * matches by name, not by number.
     */
    public void loadWhatsAppStatus(String displayName) {
        this.whatsappNumbers.clear();
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, "account_type= ? AND display_name = ?", new String[]{"com.whatsapp", displayName}, null);
        while (cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            Cursor whatsappStatusCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"data3"}, "mimetype = ? AND raw_contact_id = ? ", new String[]{"vnd.android.cursor.item/vnd.com.whatsapp.profile", contactId}, null);
            while (whatsappStatusCursor.moveToNext()) {
                String status = whatsappStatusCursor.getString(0);
                if (!TextUtils.isEmpty(status)) {
                    if (status.startsWith("Message ")) {
                        this.whatsappNumbers.add(status.replace("Message ", ""));
                    }
                    // Every non-empty value is logged, including those that did not start with
                    // "Message " and so were not collected.
                    Log.e("whatsapp", String.format("%s - %s", new Object[]{displayName, status}));
                }
            }
            whatsappStatusCursor.close();
        }
        cursor.close();
        if (this.whatsappNumbers.size() == 0) {
            this.whatsappLayout.setEnabled(false);
            ((ImageView) findViewById(R.id.img_wapp)).setImageResource(R.drawable.ic_des_wapp);
            this.whatsappText.setTextColor(Color.parseColor(ThemeColors.disabledTextColors[0]));
        }
    }

    /**
     * Every colour comes from index 0 of its ThemeColors array. The helper layout is made fully
     * transparent. The back, call and message icons are re-tinted here, so the
     * SIM-specific call icons must be applied after this runs.
     */
    private void applyTheme(View[] dividers, TextView[] textViews) {
        this.nameText.setTextColor(Color.parseColor(ThemeColors.primaryTextColors[0]));
        this.typeText.setTextColor(Color.parseColor(ThemeColors.primaryTextColors[0]));
        this.dayText.setTextColor(Color.parseColor(ThemeColors.primaryTextColors[0]));
        this.timeText.setTextColor(Color.parseColor(ThemeColors.primaryTextColors[0]));
        this.ioText.setTextColor(Color.parseColor(ThemeColors.primaryTextColors[0]));
        this.secText.setTextColor(Color.parseColor(ThemeColors.primaryTextColors[0]));
        this.contentLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        this.rootLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        this.helperLayout.setBackgroundColor(Color.TRANSPARENT);
        for (View view : dividers) {
            view.setBackgroundColor(Color.parseColor(ThemeColors.dividerColors[0]));
        }
        int[] iconIds = new int[]{R.drawable.backfinish, R.drawable.callc, R.drawable.msgc};
        ImageView[] imageViews = new ImageView[]{this.backImage, this.callImage, this.msgImage};
        for (int i = 0; i < iconIds.length; i++) {
            imageViews[i].setImageBitmap(getTintedIcon(0, iconIds[i]));
        }
        for (TextView tv : textViews) {
            tv.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
        }
    }

    /**
     * The first argument indexes ThemeColors.iconColors, and 13 instead takes the colour stored
     * under the info-text preference. Every call in this class passes 0, so icons are always
     * tinted with iconColors[0].
     */
    private Bitmap getTintedIcon(int iconColor, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        String infoTextColor = getPref(PrefKeys.infotextColor);
        if (iconColor == 13) {
            return ImageUtils.tintBitmap(ImageUtils.drawableToBitmap(drawable), Color.parseColor(infoTextColor));
        }
        return ImageUtils.tintBitmap(ImageUtils.drawableToBitmap(drawable), Color.parseColor(ThemeColors.iconColors[iconColor]));
    }

    private String getPref(String prefKey) {
        // Reads from the private "pref" file and returns "0" when the key is absent.
        return getSharedPreferences("pref", MODE_PRIVATE).getString(prefKey, "0");
    }

    /**
     * Looks the number up through PhoneLookup and returns true at the first matching row whose
     * starred column is 1. It returns false when there is no match, and also on any exception,
     * such as one from a null number or a null cursor.
     */
    public static boolean isStarredContact(Context context, String number) {
        try {
            String[] PROJECTION = new String[]{"starred"};
            Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), PROJECTION, null, null, null);
            if (!c.moveToFirst()) {
                c.close();
                return false;
            }
            while (!c.isAfterLast()) {
                if (c.getInt(c.getColumnIndex("starred")) == 1) {
                    // Column 0 is starred, the only projected column, so this prints 1 whenever it
                    // runs.
                    System.out.println("OUTPUT: " + c.getInt(0));
                    c.close();
                    return true;
                }
                c.moveToNext();
            }
            c.close();
            return false;
        } catch (Exception e) {
            Log.i("err", "" + e);
            return false;
        }
    }

    /**
     * Walks date1's midnight forward one calendar day at a time until it is no longer before
     * date2's midnight. The result is therefore never negative, and it is 0 whenever date1 falls
     * on or after date2's day. Stepping with Calendar.add keeps days that are 23 or 25 hours long
     * counting as one day. For example, 23:59 on one day to 00:01 two days later gives 2.
     */
    public static long daysBetween(Date date1, Date date2) {
        Calendar dayOne = startOfDay(date1);
        Calendar dayTwo = startOfDay(date2);
        long result = 0;

        while (dayOne.before(dayTwo)) {
            result++;
            dayOne.add(Calendar.DATE, 1);
        }

        return result;
    }

    public static Calendar startOfDay(Date date) {
        // The fields are cleared in the default time zone, so two dates on the same local day give
        // equal calendars.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled. It logs the stored recent-contact preference and closes
        // with the slide animation, and super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            Log.i("recent_cntct", getPref(PrefKeys.recentContact));
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a one-item sheet titled "Add to Favourites" whose item is the call type, three spaces,
     * then the raw "num" extra, for example "Incoming   12345". Picking it sets starred on every
     * contact whose display name equals the "name" extra, then closes the screen. A missing "num"
     * extra would throw while the item is built.
     */
    private void showFavDialog() {
        String[] items = null;

        items = new String[]{this.callTypeLabel + "   " + this.callIntent.getStringExtra("num").toString()};


        a.a.a.a_2.a(this).a(25).b(2).a((ViewGroup) getWindow().getDecorView().getRootView());

        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, items, this.contentLayout);
        dialog.a("Add to Favourites");
        final String[] finalItems = items;
        dialog.a(true).show();
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The item text starts with the call type, so it does not equal the title text and
                // the starring branch runs for the picked item.
                if (!finalItems[position].equalsIgnoreCase("Add to Favourites")) {
                    ContentValues contentValues = new ContentValues();
                    String[] args = new String[]{RecentFullInfo.this.callIntent.getStringExtra("name")};
                    contentValues.put("starred", 1);
                    // Matching by display name rather than by contact id means every contact
                    // sharing that exact name is starred.
                    RecentFullInfo.this.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, "display_name= ?", args);
                    dialog.dismiss();
                    RecentFullInfo.this.onBackPressed();
                }
            }
        });
        // The dismiss listener repeats the call on the same root view that was made before the
        // sheet opened, so the pair runs however the sheet is closed.
        dialog.setOnDismissListener(new FavDialogDismissListener());
    }

    class FavDialogDismissListener implements DialogInterface.OnDismissListener {
        FavDialogDismissListener() {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            a.a.a.a_2.a((ViewGroup) RecentFullInfo.this.getWindow().getDecorView().getRootView());
        }
    }

    @Override
    public void onClick(View v) {
        Intent sendIntent;

        // Visibility of sim1Image is the dual-SIM flag set in onCreate. When it is visible, this
        // icon shows SIM 2 and calls on slot 1 if SIM 2 is ready. Otherwise it calls on slot 0 if
        // SIM 1 is ready. A missing network gives a toast rather than an attempt.
        if (v.getId() == R.id.callc) {
            if (sim1Image.getVisibility()==View.VISIBLE) {
                if(SimInfo.from(getApplicationContext()).isSimTwoReady())
                    placeCall(1,this.numText.getText().toString());

                else
                {
                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }
            } else if(SimInfo.from(getApplicationContext()).isSimOneReady())
                placeCall(0,this.numText.getText().toString());

            else
            {
                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
            }

        }  else if (v.getId() == R.id.img_call_sim1) {
            // This branch checks CALL_PHONE before placeCall checks it again. Without the
            // permission it only requests it, and the user must tap again once it is granted.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 1);
            } else {
                if(SimInfo.from(getApplicationContext()).isSimOneReady())
                    placeCall(0,this.numText.getText().toString());

                else
                {
                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }

            }
        }else if (v.getId() == R.id.addtofav) {
            showFavDialog();
        } else if (v.getId() == R.id.sndmsg) {
            // The sms: URI with the cleaned number opens a messaging app on that conversation. The
            // message icon and the message row build the same intent.
            startActivity(new Intent("android.intent.action.VIEW", Uri.fromParts("sms", this.numText.getText().toString(), null)));
        } else if (v.getId() == R.id.sharecon) {
            Intent sendIntent2 = new Intent("android.intent.action.SEND");
            sendIntent2.setType("text/plain");
            sendIntent2.putExtra("android.intent.extra.SUBJECT", "Subject Here");
            // Shares the name and the raw "num" extra as two lines of plain text through the
            // system chooser.
            sendIntent2.putExtra("android.intent.extra.TEXT", this.callIntent.getStringExtra("name") + "\n" + this.callIntent.getStringExtra("num"));
            startActivity(Intent.createChooser(sendIntent2, "iCallScreen pro"));
        } else if (v.getId() == R.id.lyout_rec_back) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (v.getId() == R.id.lout_addto) {
            // INSERT_OR_EDIT with the person item type lets the user choose an existing contact,
            // or a new one, that receives the "phone" extra.
            sendIntent = new Intent("android.intent.action.INSERT_OR_EDIT");
            sendIntent.putExtra("phone", this.callIntent.getStringExtra("num"));
            sendIntent.setType("vnd.android.cursor.item/person");
            startActivity(sendIntent);
        } else if (v.getId() == R.id.lout_create) {
            // Opens a blank new contact with only the phone number pre-filled from the raw "num"
            // extra.
            sendIntent = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
            sendIntent.putExtra("phone", this.callIntent.getStringExtra("num"));
            startActivity(sendIntent);
        } else if (v.getId() == R.id.msgc) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.fromParts("sms", this.numText.getText().toString(), null)));
        } else if (v.getId() == R.id.copy) {
            ((ClipboardManager) getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("copy", this.callIntent.getStringExtra("num").replace(" ", "")));
            // The copied text is the raw "num" extra with only spaces removed, so dashes survive,
            // unlike the displayed number.
            Toast.makeText(getApplicationContext(), "Number copied", Toast.LENGTH_SHORT).show();
        } else if(v.getId() == R.id.lyout_callc){
            // In the two-SIM layout the call row opens the SIM picker, but only when SIM 2 reports
            // ready. A single-SIM device calls on slot 0 directly.
            if (sim1Image.getVisibility()==View.VISIBLE) {
                if(SimInfo.from(getApplicationContext()).isSimTwoReady()){
                    showSimPicker(this.numText.getText().toString());
                }else
                {
                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }
            } else if(SimInfo.from(getApplicationContext()).isSimOneReady()) {
                placeCall(0, this.numText.getText().toString());
            }else
            {
                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
            }


        } else if (v.getId() == R.id.lyout_msg) {

            // The try turns a failed start, such as no app handling sms: links, into a toast
            // instead of a crash.
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.fromParts("sms", this.numText.getText().toString(), null)));
            }catch (Exception e){
                Toast.makeText(this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.lyout_wapp) {
            // The chat is opened for the displayed cleaned number, not for any value collected by
            // loadWhatsAppStatus.
            openWhatsAppChat(this.numText.getText().toString());
        } else if (v.getId() == R.id.lyout_block) {
            // The row's label doubles as the block state. "Block this Caller" opens the
            // confirmation sheet, and any other label deletes the stored row by blockedId.
            if (this.blockText.getText().toString().equalsIgnoreCase("Block this Caller")) {
                showBlockDialog(this.callIntent.getStringExtra("num").trim());
                return;
            }
            DatabaseManager dbBlock = new DatabaseManager(getApplicationContext());
            dbBlock.open();
            // The id is put straight into the where clause, so this relies on blockedId having
            // been set by isNumberBlocked or by the block sheet.
            Boolean isDeleted = dbBlock.delete("tblblock", "id = " + this.blockedId, null);
            dbBlock.close();
            if (isDeleted) {
                Toast.makeText(getApplicationContext(), "Removed from blocklist", Toast.LENGTH_SHORT).show();
                // Resetting the label returns the row to its blocking state, so the next tap
                // offers to block again.
                this.blockText.setText("Block this Caller");
                return;
            }
            Toast.makeText(getApplicationContext(), "Remove failed!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.lout_share_loc) {
            // Without fine location the permission is only requested, and the user must tap again
            // after granting it.
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                return;
            }
            LocationManager lManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Boolean gps_enabled = lManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Boolean network_enabled = lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // The settings prompt appears unless both the GPS and network providers are enabled.
            // Having only one of them on is not enough.
            if (!gps_enabled || !network_enabled) {
                showGpsPrompt();
            }else {
                // Registers for GPS updates every 2000 ms or 10 metres, then shares the passive
                // provider's last known fix. A device with no fix yet returns null, which throws
                // inside the try and shows the toast.
                lManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, locationListener);
                try {
                    Location location = lManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    // The shared text is a map query URL built from latitude and longitude
                    // separated by a comma.
                    String mapUrl = "http://maps.google.com/?q=" + location.getLatitude() + "," + location.getLongitude();
                    Intent sendIntent3 = new Intent("android.intent.action.SEND");
                    sendIntent3.setType("text/plain");
                    sendIntent3.putExtra("android.intent.extra.SUBJECT", "Here is my location");
                    sendIntent3.putExtra("android.intent.extra.TEXT", mapUrl);
                    startActivity(Intent.createChooser(sendIntent3, "Share via"));
                }catch (Exception e){
                    Toast.makeText(this, "Unable to send location try again later", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * "Yes" opens the system location-source settings, and "No" just cancels. Nothing re-runs the
     * share afterwards, so the user must tap the row again.
     */
    public void showGpsPrompt() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecentFullInfo.this);
        alertDialogBuilder.setTitle("GPS Not Enabled");
        alertDialogBuilder.setMessage("Do you wants to turn On GPS");
        alertDialogBuilder.setPositiveButton("Yes", new GpsSettingsClickListener());
        alertDialogBuilder.setNegativeButton("No", new CancelClickListener());
        alertDialogBuilder.show();
    }

    class GpsSettingsClickListener implements DialogInterface.OnClickListener {
        GpsSettingsClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            RecentFullInfo.this.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        CancelClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Shows a one-item sheet, "Block Contact", with the warning text as its title and a red
     * colour. Picking it inserts the contact id and number into tblblock, then reads back the new
     * row's id. Keeping blockedId and blockedNumber current lets the user unblock straight away,
     * without reopening the screen.
     */
    private void showBlockDialog(String num) {
        final String number = num;
        String[] items = null;


        items = new String[]{"Block Contact"};


        a.a.a.a_2.a(this).a(25).b(2).a((ViewGroup) getWindow().getDecorView().getRootView());

        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, items, this.contentLayout);
        dialog.a(Color.parseColor("#ff0000"));
        dialog.a("You will not receive phone calls from people on the block list.");
        dialog.a(60.0f);
        final String[] finalItems = items;
        dialog.a(true).show();
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!finalItems[position].equalsIgnoreCase("You will not receive phone calls from people on the block list.")) {
                    ContentValues contentValue = new ContentValues();
                    // getContactId returns "0" when the number has no saved contact, so blocked
                    // unknown numbers are stored with contact id "0".
                    contentValue.put("contact_id", RecentFullInfo.this.getContactId(number));
                    contentValue.put("number", number);
                    DatabaseManager dbBlock = new DatabaseManager(RecentFullInfo.this.getApplicationContext());
                    dbBlock.open();
                    dbBlock.insert("tblblock", contentValue);
                    RecentFullInfo.this.blockedNumber = number;
                    Cursor query = dbBlock.queryWithArgs("tblblock", new String[]{"id"}, "number=?", new String[]{number});
                    if (!(query.getCount() == 0 || query == null)) {
                        query.moveToFirst();
                        RecentFullInfo.this.blockedId = query.getString(query.getColumnIndex("id"));
                    }
                    query.close();
                    dbBlock.close();
                    Toast.makeText(RecentFullInfo.this.getApplicationContext(), "Number blocked", Toast.LENGTH_SHORT).show();
                    // Switching the label makes the next tap on the block row take the unblock
                    // branch of onClick.
                    RecentFullInfo.this.blockText.setText("Unblock this Caller");
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new BlockDialogDismissListener());
    }

    class BlockDialogDismissListener implements DialogInterface.OnDismissListener {
        BlockDialogDismissListener() {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            a.a.a.a_2.a((ViewGroup) RecentFullInfo.this.getWindow().getDecorView().getRootView());
        }
    }

    /**
     * When the WhatsApp package is installed, a SENDTO intent on an smsto: URI, restricted to that
     * package, opens a chat with the number. Otherwise a toast is shown and an intent is started
     * to view the app's page in the store.
     */
    private void openWhatsAppChat(String number) {
        Intent intent;
        if (isPackageInstalled("com.whatsapp")) {
            Uri uri = Uri.parse("smsto:" + number);
            intent = new Intent("android.intent.action.SENDTO", uri);
            intent.setPackage("com.whatsapp");
            intent.putExtra("sms_body", "The text goes here");
            intent.putExtra("chat", true);
            startActivity(intent);
            return;
        }
        intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.whatsapp"));
        Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        startActivity(intent);
    }

    private boolean isPackageInstalled(String packagename) {
        try {
            // Only whether the package exists matters here, which is
            // shown by the lookup not throwing.
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the same slide pair as the back layout, so every exit from this screen
        // animates the same way.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }


    /**
     * Returns the _id of the last PhoneLookup row matching the number, or "0" when nothing matches
     * or the cursor is null. The value is stored as the blocked row's contact id.
     */
    private String getContactId(String number) {
        ContentResolver cr = getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String idNum = null;
        Cursor cur = cr.query(uri, new String[]{"display_name", "_id"}, null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                idNum = cur.getString(cur.getColumnIndexOrThrow("_id"));
            }
            cur.close();
        }
        return idNum == null ? "0" : idNum;
    }

    /**
     * Crops the photo to a circle without scaling it. A filled circle is drawn first, then the
     * photo with SRC_IN, so only its pixels inside the circle remain, offset 4 pixels from the
     * top-left. For example, a 100 by 80 photo gives a 114 by 93 output, a circle centred at 54,
     * 44 with radius 40. The final stroke is transparent, so it adds no visible border.
     */
    private Bitmap makeCircleBitmap(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        int radius = Math.min(h / 2, w / 2);
        Bitmap output = Bitmap.createBitmap(w + 14, h + 13, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas c = new Canvas(output);
        c.drawARGB(0, 0, 0, 0);
        p.setStyle(Paint.Style.FILL);
        c.drawCircle(((float) (w / 2)) + 4.0f, ((float) (h / 2)) + 4.0f, (float) radius, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(b, 4.0f, 4.0f, p);
        p.setXfermode(null);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.TRANSPARENT);
        p.setStrokeWidth(1.0f);
        c.drawCircle(((float) (w / 2)) + 4.0f, ((float) (h / 2)) + 4.0f, (float) radius, p);
        return output;
    }

    /**
     * If either label was never set, both are reset to "SIM 1" and "SIM 2", so the sheet always
     * has two entries. The tapped position, 0 or 1, goes straight to placeCall as the slot.
     */
    private void showSimPicker(final String number) {

        if(this.simNames[0] == null || this.simNames[1] == null)
        {
            this.simNames[0] = "SIM 1";
            this.simNames[1] = "SIM 2";
        }

        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, this.simNames, this.contentLayout);
        dialog.a(false).show();
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                placeCall(position, number);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds an ACTION_CALL intent carrying the slot index as an extra and a tel: URI with the
     * number encoded, so characters such as '#' are not taken as URI syntax. Without CALL_PHONE it
     * only requests the permission and no call is placed, so the user has to tap again.
     */
    private void placeCall(int sim, String number) {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.putExtra("com.android.phone.extra.slot", sim);
        callIntent.setData(Uri.parse("tel:" + Uri.encode(number)));
        if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 1);
        } else {
            startActivity(callIntent);
        }


    }

    /**
     * Every callback is left empty. Registering it only serves to request GPS updates, while the
     * shared position comes from the last known location instead.
     */
    class NoOpLocationListener implements LocationListener {
        NoOpLocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
