/*
 * Shows one contact's details from the launch extras "name", "num", "type", "img" and "id", and
 * turns taps into call, SMS, email, WhatsApp, share, copy, edit and unstar actions. onCreate binds
 * the views, fills in the text and avatar, and applies the index-0 theme colours. It then queries
 * the contacts provider through loadEmail and loadWhatsappStatus, which enable or disable the
 * email and WhatsApp rows. Last, it sets up the call icons for one or two SIMs and stores carrier
 * labels in simNames, which showSimPicker reads later. onClick dispatches on view id, and every
 * call it starts goes through placeCall, which checks CALL_PHONE before starting the call intent.
 */
package com.welravia.galleryvault;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.galleryvault.helper.ThemeColors;
import com.welravia.galleryvault.helper.ImageUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteFullInfo extends AppCompatActivity implements View.OnClickListener {

    /**
     * Launch intent, kept so that onClick can read the raw "name", "num" and "id" extras again.
     * The edit branch declares a local of the same name that hides it.
     */
    Intent intent;
    TextView nameText, numberText, typeText, emailTypeText, sendMsgButton, shareButton, notesText, copyButton, allContactsText, editButton,
            callText, msgText, mailText, emailText, whatsappText, blockButton;
    ImageView callIcon, msgIcon, contactImage, backButton;
    ImageView simIcon1;
    RelativeLayout mainLayout, rootLayout, helperLayout, callLayout, msgLayout, mailLayout,
            emailLayout, backLayout, whatsappLayout;

    /**
     * Filled by loadWhatsappStatus. Only its size is read, to decide whether the WhatsApp row
     * stays enabled.
     */
    List<String> whatsappNumbers = new ArrayList<String>();
    private com.a.a.a_2.b letterImageGenerator;

    View settingDivider1, settingDivider2, settingDivider4, settingDivider5,
            settingDivider6, settingDivider7, settingDivider8;

    /**
     * Display labels for the two SIM slots, indexed by slot. onCreate fills them from the active
     * subscriptions, and showSimPicker fills any null entry with generic labels before it shows
     * them.
     */
    String[] simNames = new String[2];

    /**
     * The steps must run in this order: views are bound, the extras are shown, applyTheme runs,
     * the contact queries run, and then the SIM setup replaces the call icon that applyTheme just
     * tinted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_full_info);

        letterImageGenerator = com.a.a.a_2.a().
                a().
                a(60).
                b(60).
                b().
                c();

        nameText = (TextView) this.findViewById(R.id.name);
        numberText = (TextView) this.findViewById(R.id.num);
        typeText = (TextView) this.findViewById(R.id.type);
        contactImage = (ImageView) this.findViewById(R.id.img);

        sendMsgButton = (TextView) this.findViewById(R.id.sndmsg);
        shareButton = (TextView) this.findViewById(R.id.sharecon);
        notesText = (TextView) this.findViewById(R.id.notes);
        copyButton = (TextView) this.findViewById(R.id.copy);
        allContactsText = (TextView) this.findViewById(R.id.allcon);
        callText = (TextView) this.findViewById(R.id.txt_call);
        msgText = (TextView) this.findViewById(R.id.txt_msgc);
        mailText = (TextView) this.findViewById(R.id.txt_mail);
        emailText = (TextView) this.findViewById(R.id.txt_email);
        whatsappText = (TextView) this.findViewById(R.id.txt_wapp);
        emailTypeText = (TextView) this.findViewById(R.id.email_type);
        editButton = (TextView) this.findViewById(R.id.edit);
        blockButton = (TextView) this.findViewById(R.id.block);

        mainLayout = (RelativeLayout) this.findViewById(R.id.main);
        rootLayout = (RelativeLayout) this.findViewById(R.id.activity_favorite_full_info);

        helperLayout = (RelativeLayout) this.findViewById(R.id.lyout_helper);
        callLayout = (RelativeLayout) this.findViewById(R.id.lyout_callc);
        msgLayout = (RelativeLayout) this.findViewById(R.id.lyout_msg);
        whatsappLayout = (RelativeLayout) this.findViewById(R.id.lyout_wapp);
        mailLayout = (RelativeLayout) this.findViewById(R.id.lyout_mail);
        emailLayout = (RelativeLayout) this.findViewById(R.id.lyout_email);
        backLayout = (RelativeLayout) this.findViewById(R.id.lyout_fav_back);

        settingDivider1 = this.findViewById(R.id.view_setting);
        settingDivider7 = this.findViewById(R.id.view_setting7);
        settingDivider2 = this.findViewById(R.id.view_setting2);
        settingDivider8 = this.findViewById(R.id.view_setting8);
        settingDivider4 = this.findViewById(R.id.view_setting4);
        settingDivider5 = this.findViewById(R.id.view_setting5);
        settingDivider6 = this.findViewById(R.id.view_setting6);

        callIcon = (ImageView) this.findViewById(R.id.callc);
        msgIcon = (ImageView) this.findViewById(R.id.msgc);
        backButton = (ImageView) this.findViewById(R.id.back);
        simIcon1 = (ImageView) this.findViewById(R.id.img_call_sim1);

        intent = getIntent();

        nameText.setText(intent.getStringExtra("name"));

        // "img" is read as a content URI string. If loading fails with an I/O error, the trace is
        // printed and the ImageView keeps whatever the layout gave it.
        if (intent.getStringExtra("img") != null) {
            try {
                final Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(getContentResolver(), Uri.parse(intent.getStringExtra("img")));
                contactImage.setImageBitmap(makeCircularBitmap(bitmap));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no image, the avatar is built from the first character of the name extra, so
            // this branch needs a non-null, non-empty "name".
            contactImage.setImageDrawable(letterImageGenerator.a(String.valueOf(intent.getStringExtra("name").charAt(0)), Color.parseColor(ThemeColors.avatarColors[0])));
        }

        if (intent.getStringExtra("num") != null) {
            // Spaces and hyphens are removed before display, so "+1 555-0100" shows as
            // "+15550100". Later call, SMS, edit and WhatsApp actions read this cleaned text, not
            // the raw extra.
            numberText.setText(intent.getStringExtra("num").replace(" ", "").replace("-", ""));
        } else {
            numberText.setText("No number");
        }
        if (intent.getStringExtra("type") != null) {
            typeText.setText(intent.getStringExtra("type"));
        } else {
            // A missing "type" extra is shown as "mobile".
            typeText.setText("mobile");
        }
        callIcon.setOnClickListener(this);
        msgIcon.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        simIcon1.setOnClickListener(this);
        blockButton.setOnClickListener(this);

        // The two arrays are styled separately: every divider gets the divider colour and every
        // listed text view gets the text colour.
        applyTheme(new View[]{settingDivider1, settingDivider7, settingDivider2,
                        settingDivider8, settingDivider4, settingDivider5, settingDivider6},
                new TextView[]{allContactsText, numberText, sendMsgButton, shareButton, copyButton, blockButton, whatsappText, mailText,
                        msgText, callText, emailText, editButton});

        // The lookup uses the "id" extra as the contact id. WhatsApp rows are matched by the
        // displayed name instead, so the two can come from different contacts that share a name.
        loadEmail(intent.getStringExtra("id"));
        loadWhatsappStatus(nameText.getText().toString());

        // Any exception from SimInfo or the subscription lookup ends up in the outer catch, which
        // shows the single-SIM layout.
        try {
            SimInfo simInfo = SimInfo.getInstance(this);

            boolean hasSIM2Service = simInfo.isSimTwoReady();

            // In dual-SIM mode simIcon1 places calls on slot 0 and callIcon is redrawn with the
            // second-SIM icon. onClick uses simIcon1's visibility to tell which mode is active.
            if(simInfo.isDualSim() && hasSIM2Service) {
                simIcon1.setVisibility(View.VISIBLE);
                simIcon1.setImageBitmap(getTintedIcon(0,R.drawable.ic_call_sim1));
                callIcon.setImageBitmap(getTintedIcon(0,R.drawable.ic_call_sim2));

                try{

                    SubscriptionManager subscriptionManager = (SubscriptionManager)getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                    // Loop through the subscription list i.e. SIM list.
                    List<SubscriptionInfo> subsInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    // getActiveSubscriptionInfoList needs phone-state permission and API 22 or
                    // later. A SecurityException or a missing method falls into the catch below.
                    if(subsInfoList !=null && subsInfoList.size() > 0) {
                        for (int i = 0; i < subsInfoList.size(); i++) {
                            SubscriptionInfo subscriptionInfo = subsInfoList.get(i);

                            Log.i("carrierName", "" + subscriptionInfo.getCarrierName().toString());

                            Log.i("mobileNo", "" + subscriptionInfo.getNumber());

                            // Labels look like "SIM 1 " followed by the carrier name. A third
                            // subscription would overflow the two-slot array, and the catch would
                            // then reset both labels to generic ones.
                            simNames[i] = "SIM " + (i+1) +" "+ subscriptionInfo.getCarrierName().toString();
                        }
                    }

                }catch (Exception e){
                    // This replaces any labels already written in the loop, so both slots fall
                    // back together.
                    simNames[0] = "SIM 1";
                    simNames[1] = "SIM 2";
                }

            }
            else {
                simIcon1.setVisibility(View.GONE);
                callIcon.setImageBitmap(getTintedIcon(0,R.drawable.callc));
            }
        }catch (Exception e){
            simIcon1.setVisibility(View.GONE);
            callIcon.setImageBitmap(getTintedIcon(0,R.drawable.callc));
        }
    }

    /**
     * Every colour comes from index 0 of its ThemeColors array. helperLayout is made transparent
     * so the root background shows through it.
     */
    private void applyTheme(View[] dividers, TextView[] textViews) {
        nameText.setTextColor(Color.parseColor(ThemeColors.titleColors[0]));
        typeText.setTextColor(Color.parseColor(ThemeColors.titleColors[0]));
        emailTypeText.setTextColor(Color.parseColor(ThemeColors.titleColors[0]));
        mainLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        rootLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));

        helperLayout.setBackgroundColor(Color.TRANSPARENT);

        for(View v : dividers)v.setBackgroundColor(Color.parseColor(ThemeColors.dividerColors[0]));

        // icons and iconViews are parallel arrays: icons[i] is tinted and placed into
        // iconViews[i], so the two must stay the same length and order.
        int[] icons = {R.drawable.backfinish, R.drawable.callc, R.drawable.msgc};
        ImageView[] iconViews = {backButton, callIcon, msgIcon};

        for (int i = 0; i < icons.length; i++) {
            Bitmap coloredBitmap = getTintedIcon(0,icons[i]);
            iconViews[i].setImageBitmap(coloredBitmap);
        }

        for(TextView t : textViews)t.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
    }

    /**
     * Finds raw contacts of account type "com.whatsapp" whose primary display name equals
     * contactName exactly. It then reads DATA3 of each one's WhatsApp profile data rows. A value
     * such as "Message +15550100" adds "+15550100" to whatsappNumbers, and values without that
     * prefix are only logged.
     */
    public void loadWhatsappStatus(String contactName)
    {
        whatsappNumbers.clear();

        ContentResolver cr = getContentResolver();
        Cursor rawContacts = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts._ID },
                ContactsContract.RawContacts.ACCOUNT_TYPE + "= ? AND " + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ?",
                new String[] { "com.whatsapp", contactName }, null);
        while (rawContacts.moveToNext())
        {
            String rawContactId = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts._ID));
            // A nested query runs for each matching raw contact, and its cursor is closed before
            // the next raw contact is read.
            Cursor statuses = cr.query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.Data.DATA3 },
                    ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ? ",
                    new String[] { "vnd.android.cursor.item/vnd.com.whatsapp.profile", rawContactId }, null);

            while (statuses.moveToNext())
            {
                String status = statuses.getString(0);
                if (!TextUtils.isEmpty(status))
                {
                    if(status.startsWith("Message ")){
                        whatsappNumbers.add(status.replace("Message ",""));
                    }
                    Log.e("whatsapp", String.format("%s - %s", contactName, status));
                }
            }
            statuses.close();
        }
        rawContacts.close();

        // With no numbers found, the row is disabled and greyed out. Nothing here re-enables it,
        // so it relies on its enabled state from the layout.
        if(whatsappNumbers.size()==0) {
            whatsappLayout.setEnabled(false);
            ((ImageView)this.findViewById(R.id.img_wapp)).setImageResource(R.drawable.ic_des_wapp);
            whatsappText.setTextColor(Color.parseColor(ThemeColors.disabledTextColors[0]));
        }
    }
    /**
     * Reads the email rows for the given contact id. With at least one row, the first address is
     * shown and both email rows become usable. With none, the email row is hidden and the mail row
     * is disabled and greyed out.
     */
    private void loadEmail(String id) {

        ContentResolver cr = getContentResolver();

        Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{id}, null);
        Log.e("EMAIL...", "" + emailCur.getCount());
        if (emailCur.getCount() > 0) {
            // only the first email of the contact is used
            emailCur.moveToFirst();

            String emailIdOfContact = emailCur.getString(emailCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            // TYPE is read as an int and turned into a string for logging only. emailTypeText is
            // not changed here.
            String emailType = emailCur.getInt(emailCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)) + "";

            Log.e("emailIdOfContact...", emailIdOfContact);
            Log.e("emailType...", emailType);

            emailText.setText(emailIdOfContact);

            emailLayout.setVisibility(View.VISIBLE);

            mailLayout.setEnabled(true);

        } else {

            emailLayout.setVisibility(View.GONE);
            mailLayout.setEnabled(false);
            ((ImageView) this.findViewById(R.id.img_mail)).setImageResource(R.drawable.ic_desable_mail);
            mailText.setTextColor(Color.parseColor(ThemeColors.disabledTextColors[0]));
        }
        emailCur.close();
    }

    /**
     * themeIndex indexes ThemeColors.iconColors. Every caller passes 0.
     */
    private Bitmap getTintedIcon(int themeIndex,int iconRes){
        // The drawable is wrapped by ImageUtils and then rendered to a bitmap tinted with the icon
        // colour, so callers get a Bitmap rather than a Drawable.
        Drawable iconDrawable = getResources().getDrawable(iconRes);
        Drawable wrappedDrawable = ImageUtils.wrapDrawable(iconDrawable);
        Bitmap coloredBitmap = ImageUtils.tintToBitmap(wrappedDrawable, Color.parseColor(ThemeColors.iconColors[themeIndex]));
        return coloredBitmap;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, but the event is still passed to the superclass,
        // whose return value is used.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Looks up the number through PhoneLookup and returns the _id of the last matching row. It
     * returns "0" when there is no match or the cursor is null.
     */
    private String lookupContactId(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};
        Cursor phones = getContentResolver().query(uri, projection, null, null, null);
        String contactId = null;
        if (phones != null) {
            while (phones.moveToNext()) {
                contactId = phones.getString(phones.getColumnIndexOrThrow("_id"));
            }
            phones.close();
        }
        return contactId == null ? "0" : contactId;
    }

    @Override
    public void onClick(View v) {
        // For callIcon, the visibility of simIcon1 picks the slot: when it is visible, callIcon
        // shows the second-SIM icon and calls on slot 1 if that SIM is ready. Otherwise it calls
        // on slot 0 if SIM one is ready.
        if (v.getId() == R.id.callc) {
            if (simIcon1.getVisibility() == View.VISIBLE) {
                if (SimInfo.getInstance(getApplicationContext()).isSimTwoReady()) {
                    placeCall(1, numberText.getText().toString());
                }else{
                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (SimInfo.getInstance(getApplicationContext()).isSimOneReady()) {
                    placeCall(0, numberText.getText().toString());
                }else{
                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (v.getId() == R.id.img_call_sim1) {

            // The permission is checked here before the SIM check, and placeCall checks it again.
            // When it is missing, only the request is made and no call starts on this tap.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                if (SimInfo.getInstance(getApplicationContext()).isSimOneReady()) {
                    placeCall(0, numberText.getText().toString());
                }else{
                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (v.getId() == R.id.edit) {
            try {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                // The contact is found again by the displayed number, not by the "id" extra. With
                // no match the URI ends in 0. A parse failure or a missing editor activity is
                // caught and shown as a toast.
                Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(lookupContactId(numberText.getText().toString())));
                intent.setData(contactUri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Contact cant edit", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.sndmsg) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromParts("sms", numberText.getText().toString(), null);
            i.setData(uri);
            startActivity(i);

        } else if (v.getId() == R.id.sharecon) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            // The shared text is the raw "name" and "num" extras on two lines, not the cleaned
            // number from numberText.
            String shareText = intent.getStringExtra("name") + "\n" + intent.getStringExtra("num");
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(i, "iCallScreen pro"));
        } else if (v.getId() == R.id.lyout_fav_back) {
            onBackPressed();

        } else if (v.getId() == R.id.msgc) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromParts("sms", numberText.getText().toString(), null);
            i.setData(uri);
            startActivity(i);

        } else if (v.getId() == R.id.copy && intent.getStringExtra("num") != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Without a "num" extra there is nothing to copy and the tap does nothing. Only spaces
            // are removed here, so "555-0100" is copied with its hyphen, unlike the displayed
            // number.
            ClipData clip = ClipData.newPlainText("copy", intent.getStringExtra("num").replace(" ", ""));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Number copied", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.block) {

            // Sets STARRED to 0 on the contact row whose _ID equals the "id" extra, which takes it
            // out of the starred set. The activity then closes.
            ContentValues values = new ContentValues();
            String[] whereArgs = {intent.getStringExtra("id")};
            values.put(ContactsContract.Contacts.STARRED, 0);
            getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, Contacts._ID
                    + "= ?", whereArgs);
            onBackPressed();
        } else if (v.getId() == R.id.lyout_callc) {
            // Tapping the whole call row in dual-SIM mode asks which SIM to use. In single-SIM
            // mode it calls on slot 0 directly.
            if (simIcon1.getVisibility() == View.VISIBLE) {
                showSimPicker(numberText.getText().toString());
            } else {
                if (SimInfo.getInstance(getApplicationContext()).isSimOneReady()) {
                    placeCall(0, numberText.getText().toString());
                }else{
                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.lyout_msg) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromParts("sms", numberText.getText().toString(), null);
                i.setData(uri);
                startActivity(i);
            } catch (Exception e) {
                Toast.makeText(this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.lyout_wapp) {

            openWhatsApp(numberText.getText().toString());

        } else if (v.getId() == R.id.lyout_mail) {
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            // The email row and the mail row both build the same intent: a "mailto:" SENDTO with
            // the shown address in EXTRA_EMAIL, passed through a chooser.
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailText.getText().toString()});
            mailIntent.setData(Uri.parse("mailto:"));
            startActivity(Intent.createChooser(mailIntent, "Select Your Email App:"));
        } else if (v.getId() == R.id.lyout_email) {
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailText.getText().toString()});
            mailIntent.setData(Uri.parse("mailto:"));
            startActivity(Intent.createChooser(mailIntent, "Select Your Email App:"));
        }
    }

    private void showSimPicker(String number) {
        // If either label was never set, for example when there was no subscription list, both are
        // replaced so the sheet always shows two entries.
        if(simNames[0] == null || simNames[1] == null){
            simNames[0] = "SIM 1";
            simNames[1] = "SIM 2";
        }
        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, simNames, mainLayout);

        dialog.a(false).show();

        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as the slot, so the first label calls on
                // slot 0 and the second on slot 1. The array order must therefore match slot
                // order.
                placeCall(position, number);
                dialog.dismiss();
            }
        });
    }

    private void placeCall(int simSlot, String contactNumber) {

        Intent call = new Intent(Intent.ACTION_CALL);
        // The slot index is passed as an extra on the call intent. Whether it is honoured depends
        // on the dialer that handles the intent.
        call.putExtra("com.android.phone.extra.slot", simSlot);
        // The number is URI-encoded, so characters such as '#' or '+' survive inside the tel: URI.
        call.setData(Uri.parse("tel:" + Uri.encode(contactNumber)));

        // CALL_PHONE is checked when the call is made. If it is missing, the runtime request uses
        // code 1 and the prepared intent is dropped, so the user must tap again after granting it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            startActivity(call);
        }
    }

    private void openWhatsApp(String num) {

        // Checks whether the app is installed first, because an intent pinned to a missing package
        // would find no activity.
        boolean isWhatsappInstalled = isPackageInstalled("com.whatsapp");
        if (isWhatsappInstalled) {

            // An SMSTO intent with the number is limited to the WhatsApp package, which asks it to
            // open a chat with that number.
            Intent sendIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + num));
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra("sms_body", "The text goes here");
            sendIntent.putExtra("chat", true);
            startActivity(sendIntent);
        } else {

            // When the app is missing, a toast is shown and a market details URI for the package
            // is opened instead.
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            // Package info is used only as a presence test. NameNotFoundException means not
            // installed, and the flag value does not affect that result.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // overridePendingTransition has to follow finish() straight away so this slide pair
        // replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private Bitmap makeCircularBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The radius is half the shorter side, rounded down. For 100x80 it is min(40, 50) = 40.
        int radius = Math.min(height / 2, width / 2);

        final int border = 2;
        // The canvas is larger than the source. With border 2, a 100x80 bitmap gives a 114x93
        // output.
        final Bitmap output = Bitmap.createBitmap(width + 7 * border, height + 7 * border - 1,
                Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setStyle(Paint.Style.FILL);

        // Integer division runs before the float conversion. For 100x80 the centre is (54, 44),
        // and the image drawn at (4, 4) spans x 4–104 and y 4–84, so the circle of radius 40 lies
        // fully inside it.
        float centerX = width / 2 + (2 * border);
        float centerY = height / 2 + (2 * border);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // With SRC_IN, only bitmap pixels that land on the opaque circle are kept. Everything
        // outside stays transparent, because the canvas was cleared to ARGB 0 first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 2 * border, 2 * border, paint);

        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(1f);
        canvas.drawCircle(centerX, centerY, radius, paint);

        return output;
    }

}
