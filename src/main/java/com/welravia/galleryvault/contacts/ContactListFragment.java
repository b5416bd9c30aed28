/*
 * Shows the device's phone contacts in a sticky-header list with a search field, an alphabet side
 * bar, a header row for the user's own number, and tap-to-call. Typed text goes through the
 * adapter's filter into runQuery, which queries the contacts provider, applying a GLOB on the
 * display name when there is text, and refills the names list that ContactListAdapter also holds.
 * Tapping a row either opens a details screen or, when the direct-call preference is on, gathers
 * the contact's numbers and calls at once, through a SIM chooser, or through a number chooser
 * dialog. The own number, first name, last name and flags live in the private "pref" preferences
 * file, read through getPref and getBooleanPref. The static instance is set in onCreateView and
 * returned by getInstance.
 */
package com.welravia.galleryvault.contacts;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.galleryvault.ContactFullInfo;
import com.welravia.galleryvault.DilerHolderMain;
import com.welravia.galleryvault.PrefKeys;
import com.welravia.galleryvault.R;
import com.welravia.galleryvault.SimInfo;
import com.welravia.galleryvault.helper.Alphabethelper;
import com.welravia.galleryvault.helper.ContactListAdapter;
import com.welravia.galleryvault.helper.ImageUtils;
import com.welravia.galleryvault.helper.ThemeColors;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactListFragment extends Fragment implements TextWatcher,
        FilterQueryProvider, Alphabethelper.OnTouchingLetterChangedListener {

    TextView cancelText, myNumberText, myNumberTitle, myNameText, noContactsText;
    RelativeLayout searchLayout;
    EditText searchField;
    ImageView addButton, clearButton,
            searchIcon, myAvatar;

    RelativeLayout toolBar, myNumberLayout, rootLayout, searchBackground, contactToolbar, searchMainLayout,
            helperLayout;
    /**
     * Photo URI of the contact matched to the device's own line number, set by loadPhoneNumber;
     * when several rows match, the last one is kept.
     */
    String photoUri;
    View settingView;
    TextView titleText;
    /**
     * Built in initViews and rebuilt by reloadAdapter; each time it gets this fragment as its
     * FilterQueryProvider, so its filtering always ends in runQuery.
     */
    private ContactListAdapter adapter;
    private boolean filterPending;
    Alphabethelper sideBar;
    int index = 0;
    /**
     * Latest cursor returned by runQuery. It is still null when the adapter is first built, so the
     * adapter only gets rows once the first filter pass finishes.
     */
    private Cursor cursor;
    /**
     * Refreshed from the onlyNumber preference, default true, on every runQuery call; when true,
     * both query branches keep only rows with a phone number.
     */
    private boolean phoneFilter;

    /**
     * Set in onCreateView, so getInstance returns null until this fragment has created its view.
     */
    private static ContactListFragment instance=null;
    private com.a.a.a_2.b avatarBuilder;
    StickyListHeadersListView contactList;
    /**
     * Sort flags read by runQuery. When set, starred contacts come first, then most and most
     * recently contacted, then display name. prefixMatch drops the leading wildcard so a search
     * matches only from the start of the name.
     */
    private boolean sortByFrequency;
    private boolean sortByStarred;
    private boolean prefixMatch;
    List contacts = new ArrayList();
    /**
     * Column indexes into projection: 1 is LOOKUP_KEY, 2 is DISPLAY_NAME and 3 is NUMBER. They
     * must change if the order of projection changes.
     */
    int nameColumn = 2;
    int lookupColumn = 1;
    int numberColumn = 3;
    /**
     * Handed to ContactListAdapter by reference, so runQuery changes it in place with clear and
     * addAll and never replaces it.
     */
    List<String> names = new ArrayList<>();
    /**
     * Columns of every query made by runQuery, in an order that nameColumn, lookupColumn,
     * numberColumn and typeColumn depend on.
     */
    String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};

    /**
     * Raw numbers for the tapped contact, from getNumbers, deduplicated only on the exact text.
     */
    ArrayList<String> phoneNumbers = new ArrayList<String>();
    /**
     * Labels for the two-slot SIM chooser. They are filled from active subscriptions during a call
     * flow and stay set between taps; showSimChooser only falls back to "SIM 1" and "SIM 2" when a
     * slot is null.
     */
    String[] simNames = new String[2];

    /**
     * Index of Phone.TYPE in projection.
     */
    int typeColumn = 4;
    /**
     * Numbers with dashes and spaces removed and duplicates dropped, built in ItemClickListener
     * and shown by showPhoneChooser, so both read the same list.
     */
    ArrayList<String> selectedNumbers = new ArrayList<>();
    View rootView;
    Boolean dialing = false;


    /**
     * Returns the most recently created instance, or null before any onCreateView.
     */
    public static ContactListFragment getInstance(){
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.contact_list_fragment, container, false);
        // Keeps the window from resizing or panning when the keyboard opens over the list.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // initViews must run before instance is published, because it builds the adapter and views
        // that other callers through getInstance rely on.
        initViews();
         instance = this;

        return rootView;
    }

    /**
     * Finds every view, wires the listeners, builds the adapter and starts the first unfiltered
     * query, fills the own-number header from preferences or the SIM, and applies the theme colors
     * last.
     */
    private void initViews() {

        contactList = (StickyListHeadersListView) rootView.findViewById(R.id.list);
        searchField = (EditText) rootView.findViewById(R.id.search);
        addButton = (ImageView) rootView.findViewById(R.id.add);
        clearButton = (ImageView) rootView.findViewById(R.id.img_clear);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_ic);
        myAvatar = (ImageView) rootView.findViewById(R.id.img_myname);
        toolBar = (RelativeLayout) rootView.findViewById(R.id.lyout_tool_bar);
        searchBackground = (RelativeLayout) rootView.findViewById(R.id.lout_search_gra);
        myNumberLayout = (RelativeLayout) rootView.findViewById(R.id.mynum_main);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.activityRoot);
        contactToolbar = (RelativeLayout) rootView.findViewById(R.id.lyout_cntct_toolbar);
        searchMainLayout = (RelativeLayout) rootView.findViewById(R.id.lyout_search_main);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.lout_search);
        helperLayout = (RelativeLayout) rootView.findViewById(R.id.lyout_helper);

        cancelText = (TextView) rootView.findViewById(R.id.txt_cancel);
        myNumberTitle = (TextView) rootView.findViewById(R.id.mynum_title);
        titleText = (TextView) rootView.findViewById(R.id.allcon);
        myNumberText = (TextView) rootView.findViewById(R.id.mynum);
        myNameText = (TextView) rootView.findViewById(R.id.txt_myname);
        noContactsText = (TextView) rootView.findViewById(R.id.nocontacts);

        settingView = rootView.findViewById(R.id.view_setting);
        // Makes this fragment get every edit of the search field, so typing reaches onTextChanged
        // and from there the adapter filter.
        searchField.addTextChangedListener(this);
        avatarBuilder = com.a.a.a_2.a().a().a(60).b(60).b().c();

        contactList.setOnItemClickListener(new ItemClickListener());
        contactList.setOnTouchListener(new TouchListener());
        prefixMatch = false;
        sortByFrequency = false;

        // The adapter gets the cursor field, still null here, and the shared names list; the rows
        // come from the filter pass started two lines below.
        adapter = new ContactListAdapter(getActivity(), cursor, contactList, names);

        adapter.setFilterQueryProvider(this);
        // A null constraint takes the unfiltered branch of runQuery, which loads all contacts and
        // fills names.
        adapter.getFilter().filter(null);
        filterPending = false;

        contactList.setAdapter(adapter);

        searchField.clearFocus();
        searchBackground.setOnClickListener(new SearchClickListener());

        // getPref returns "0" for a missing key, so "0" means no number was ever saved and the
        // number is read from the SIM line instead.
        if (getPref(PrefKeys.myNumber).equalsIgnoreCase("0")) {

            loadPhoneNumber();

        } else {
            myNumberText.setText(getPref(PrefKeys.myNumber));
            myNameText.setText(getPref(PrefKeys.myFirstName) + " "
                    + getPref(PrefKeys.myLastName) + "");
            // The avatar text is the first letter of each saved name, for example "Ada" and "Lee"
            // give "AL", with the first avatar color.
            myAvatar.setImageDrawable(avatarBuilder.a(String.valueOf(""
                            + getPref(PrefKeys.myFirstName).charAt(0)
                            + getPref(PrefKeys.myLastName).charAt(0)),
                    Color.parseColor(ThemeColors.avatarColors[0])));
        }

        addButton.setOnClickListener(new AddContactListener());
        clearButton.setOnClickListener(new ClearTextListener());
        cancelText.setOnClickListener(new ClearSearchListener());
        searchField.setOnFocusChangeListener(new FocusListener());
        myNumberLayout.setOnClickListener(new MyNumberClickListener());

        contactList.setFastScrollEnabled(false);
        if (getBooleanPref(PrefKeys.directCall, false)) {
            contactList.setFastScrollEnabled(false);
        } else {
            contactList.setFastScrollEnabled(true);
        }

        // Section headers stay pinned at the top while rows scroll under them.
        contactList.setDrawingListUnderStickyHeader(true);
        contactList.setAreHeadersSticky(true);
        contactList.setStickyHeaderTopOffset(-20);
        contactList.setFastScrollEnabled(false);
        contactList.setFastScrollAlwaysVisible(false);
        sideBar = (Alphabethelper) rootView.findViewById(R.id.sideBar);
        // Letters touched on the side bar arrive in onTouchingLetter, which jumps the list to that
        // section.
        sideBar.setOnTouchingLetterChangedListener(this);

        // Needs every view looked up above, since it colors them directly.
        applyTheme();

    }

    /**
     * Shows a two-item sheet named from simNames and calls number on the slot the user picks;
     * position 0 is the first SIM and 1 the second.
     */
    private void showSimChooser(final String number) {
        // Either slot still null means no subscription names were filled, so both get generic
        // labels, keeping the sheet at two items.
        if (simNames[0] == null || simNames[1] == null) {
            simNames[0] = "SIM 1";
            simNames[1] = "SIM 2";
        }


        // Called on the window's root view before the sheet opens; the matching call in onDismiss
        // passes the same root view back.
        a.a.a.a_2.a(getActivity())
                .a(25)
                .b(2)
                .a((ViewGroup) getActivity().getWindow().getDecorView().getRootView());

        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(
                getActivity(), simNames, rootLayout);
        // The sheet is shown before its click and dismiss listeners are attached below.
        dialog.a(false).show();

        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {

                // The list position is passed straight through as the SIM slot number for
                // placeCall.
                placeCall(position, number);
                dialog.dismiss();
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing dialing here lets the next tap on the list start a new call flow once
                // the sheet closes, whether a SIM was picked or not.
                dialing = false;

                a.a.a.a_2.a((ViewGroup) getActivity().getWindow()
                        .getDecorView().getRootView());
            }
        });
    }

    /**
     * Sends ACTION_CALL for number with the chosen slot in the "com.android.phone.extra.slot"
     * extra, but only when CALL_PHONE is already granted.
     */
    private void placeCall(int simSlot, String number) {

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.putExtra("com.android.phone.extra.slot", simSlot);
        // Uri.encode escapes characters such as '#' and '+' so they reach the dialer as part of
        // the number.
        intent.setData(Uri.parse("tel:" + Uri.encode(number)));

        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission it asks for it with request code 1 and returns; this call
            // does not retry the call.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        } else {
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the adapter the same way initViews does and starts a fresh unfiltered query, so the
     * list reloads from the contacts provider.
     */
    public void reloadAdapter(int selection) {
        // A NullPointerException during the rebuild is swallowed; if it happens before setAdapter,
        // the list keeps the adapter it already had.
        try {
            adapter = new ContactListAdapter(getActivity(), cursor, contactList, names);
            adapter.setFilterQueryProvider(this);
            adapter.getFilter().filter(null);
            filterPending = false;
            contactList.setAdapter(adapter);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Colors every part of the screen from entry 0 of each ThemeColors palette; the add icon is a
     * tinted copy of the drawable, not a color filter.
     */
    private void applyTheme() {
        rootLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        contactToolbar.setBackgroundColor(Color
                .parseColor(ThemeColors.backgroundColors[0]));
        myNumberLayout.setBackgroundColor(Color
                .parseColor(ThemeColors.backgroundColors[0]));
        searchMainLayout.setBackgroundColor(Color
                .parseColor(ThemeColors.searchBackgroundColor[0]));
        // Also colors a view held statically by DilerHolderMain, so that view has to be set up
        // before this fragment's views are.
        DilerHolderMain.settingView.setBackgroundColor(Color
                .parseColor(ThemeColors.settingViewColors[0]));
        settingView.setBackgroundColor(Color
                .parseColor(ThemeColors.backgroundColors[0]));
        helperLayout.setBackgroundColor(Color.TRANSPARENT);
        titleText.setTextColor(Color.parseColor(ThemeColors.titleColors[0]));
        myNumberTitle.setTextColor(Color
                .parseColor(ThemeColors.titleColors[0]));
        myNameText.setTextColor(Color
                .parseColor(ThemeColors.titleColors[0]));

        clearButton.setImageResource(R.drawable.ic_cancel_black_48dp);
        searchIcon.setImageResource(R.drawable.ic_search_black_48dp);


        searchField.setTextColor(Color
                .parseColor(ThemeColors.searchTextColors[0]));
        searchField.setHintTextColor(Color
                .parseColor(ThemeColors.searchHintColors[0]));
        myNumberText.setTextColor(Color
                .parseColor(ThemeColors.accentColors[0]));
        cancelText.setTextColor(Color
                .parseColor(ThemeColors.accentColors[0]));
        addButton.setImageBitmap(ImageUtils.tintBitmap(
                ImageUtils.drawableToBitmap(getResources().getDrawable(
                        R.drawable.add)), Color.parseColor(ThemeColors.iconColors[0])));

    }

    /**
     * Opens a dialog listing selectedNumbers for a contact with more than one number, with a photo
     * avatar or a one-letter one, and calls the number that is tapped with the same SIM logic as
     * ItemClickListener.
     */
    private void showPhoneChooser(String name, String photoUri2) {
        // dialing is cleared as soon as the chooser opens, so the list can take another tap while
        // the dialog is up.
        dialing = false;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.actioncall_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        ListView phoneList = (ListView) dialog
                .findViewById(R.id.list_phno);
        ImageView contactAvatar = (ImageView) dialog.findViewById(R.id.img);
        TextView contactName = (TextView) dialog
                .findViewById(R.id.name);
        contactName.setText(name);


        // Reads dialerTheme through getPref, so a missing key parses as 0.
        int themePosition = Integer.parseInt(getPref(PrefKeys.dialerTheme));
        String selectedTheme = ThemeColors.avatarColors[0];
        // ItemClickListener passes the text "null" when the contact has no photo, because
        // String.valueOf turns a null URI into that text.
        if (photoUri2.equalsIgnoreCase("null")) {

            // An empty name gives an empty avatar string instead of calling charAt(0) on it.
            contactAvatar.setImageDrawable(avatarBuilder.a(name.isEmpty() ? "" : String.valueOf(name.charAt(0)), Color.parseColor(selectedTheme)));
        } else {
            try {
                // The photo is loaded at full size from the content URI and cut to a circle; if
                // loading fails, the trace is printed and the avatar is left empty.
                contactAvatar.setImageBitmap(makeCircular(android.provider.MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                        Uri.parse(photoUri2))));

            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Passing 0 for showSms makes each row show its SMS button.
        phoneList.setAdapter(new PhoneNumberAdapter(getActivity(),
                selectedNumbers, 0, selectedTheme));
        phoneList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The number is read from the tapped row's text view, because
                        // PhoneNumberAdapter.getItem returns null.
                        TextView phn = (TextView) view
                                .findViewById(R.id.txt_ph);
                        dialog.dismiss();
                        SimInfo simInfo = SimInfo.getInstance(getActivity());
                        try {
                            boolean simOneReady = simInfo.isSimOneReady();
                            // If either SIM is not ready there is no choice to make, so the call
                            // goes out directly when any SIM is ready and a toast is shown
                            // otherwise.
                            if (!simInfo.isSimTwoReady()
                                    || !simOneReady) {
                                if (simInfo.isSimReady()) {
                                    Intent callIntent = new Intent(
                                            Intent.ACTION_CALL);
                                    callIntent.setData(Uri
                                            .parse("tel:"
                                                    + Uri.encode(phn.getText()
                                                    .toString())));
                                    startActivity(callIntent);
                                } else {
                                    Toast.makeText(
                                            getActivity(),
                                            "Mobile network not available",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                try {
                                    SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity()
                                            .getSystemService(
                                                    Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                    List<SubscriptionInfo> subInfoList = subscriptionManager
                                            .getActiveSubscriptionInfoList();
                                    // A null or empty subscription list leaves simNames as they
                                    // were, and showSimChooser fills any null slot with generic
                                    // labels.
                                    if (subInfoList != null
                                            && subInfoList.size() > 0) {
                                        for (int i = 0; i < subInfoList.size(); i++) {
                                            SubscriptionInfo subscriptionInfo = subInfoList
                                                    .get(i);
                                            Log.i("carrierName",
                                                    ""
                                                            + subscriptionInfo
                                                            .getCarrierName()
                                                            .toString());
                                            Log.i("mobileNo", ""
                                                    + subscriptionInfo.getNumber());
                                            // With more than two active subscriptions the third
                                            // write is past the end of simNames; the exception is
                                            // caught below, which sets generic names and still
                                            // shows the chooser.
                                            simNames[i] = "SIM " + (i + 1)
                                                    + " "
                                                    + subscriptionInfo
                                                    .getCarrierName()
                                                    .toString();
                                        }

                                    }
                                    showSimChooser(phn.getText().toString());
                                } catch (Exception e) {
                                    simNames[0] = "SIM 1";
                                    simNames[1] = "SIM 2";
                                    showSimChooser(phn.getText().toString());
                                }
                            }


                        } catch (Exception e) {
                            // Reached when the SimInfo checks throw; it falls back to a plain call
                            // on whatever SIM is ready.
                            if (simInfo.isSimReady()) {
                                Intent callIntent = new Intent(
                                        Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:"
                                        + Uri.encode(phn.getText().toString())));
                                startActivity(callIntent);
                            } else {
                                Toast.makeText(getActivity(),
                                        "Mobile network not available",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
                });
        a.a.a.a_2.a(getActivity())
                .a(25)
                .b(2)
                .a((ViewGroup) getActivity().getWindow().getDecorView().getRootView());


        // The dismiss listener is attached after show, so it runs only when the dialog closes.
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                a.a.a.a_2.a((ViewGroup) getActivity().getWindow()
                        .getDecorView().getRootView());
            }
        });
    }

    /**
     * Jumps the list to the first row of the touched letter's section, using only the first
     * character of s.
     */
    @Override
    public void onTouchingLetter(String s) {
        final int position = adapter.getPositionForLetter("" + s.charAt(0));
        // The adapter returns -1 when no row starts with that letter, and the list is then left
        // where it is.
        if (position != -1) {
            contactList.setSelection(position);
        }
    }

    /**
     * Draws bmp into a larger transparent bitmap clipped to a circle. For a 100 by 80 image, r is
     * 40, the output is 114 by 93, and the circle is centred at 54,44, matching the bitmap drawn
     * at offset 4,4.
     */
    private Bitmap makeCircular(Bitmap bmp) {
        Bitmap output = null;

        int w = bmp.getWidth(), h = bmp.getHeight();
        int r = 0;
        // The radius is half the shorter side, so the circle fits inside the image in both
        // directions.
        if (h / 2 < w / 2) {
            r = h / 2;
        } else {
            r = w / 2;
        }

        // create the output bitmap
        output = Bitmap.createBitmap(w + 14, h + 13, Bitmap.Config.ARGB_8888);

        // set paint attribute
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas c = new Canvas(output);
        c.drawARGB(0, 0, 0, 0);
        p.setStyle(Paint.Style.FILL);
        c.drawCircle(w / 2 + 4, h / 2 + 4, r, p);
        // SRC_IN keeps the bitmap's pixels only where the filled circle was drawn, so everything
        // outside the circle stays transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bmp, 4, 4, p);
        // The xfermode is removed before the outline is drawn, so the stroke is painted normally
        // over the result.
        p.setXfermode(null);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.TRANSPARENT);
        p.setStrokeWidth(1);
        c.drawCircle(w / 2 + 4, h / 2 + 4, r, p);
        return output;
    }

    /**
     * Opens a form for own first name, last name and number, pre-filled from preferences once a
     * name has been shown, and on Done saves all three and updates the header row.
     */
    public void showMyNumberDialog(String numberKey) {


        a.a.a.a_2.a(getActivity())
                .a(25)
                .b(2)
                .a((ViewGroup) getActivity().getWindow().getDecorView().getRootView());


        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.dialog_addprofile);
        dialog.setTitle("Enter mobile number and name");
        final Button doneButton = (Button) dialog.findViewById(R.id.btn_done);

        final EditText fName = (EditText) dialog
                .findViewById(R.id.edit_fname);
        final EditText lName = (EditText) dialog
                .findViewById(R.id.edit_lname);
        final EditText mobile = (EditText) dialog
                .findViewById(R.id.edit_number);

        // "My Name" is taken as the sign that no own name has been set yet, so the fields start
        // empty.
        if (!myNameText.getText().toString()
                .equalsIgnoreCase("My Name")) {
            mobile.setText(getPref(PrefKeys.myNumber));
            fName.setText(getPref(PrefKeys.myFirstName));
            lName.setText(getPref(PrefKeys.myLastName));
        }

        // Only edits to the number field re-check the Done button, so typing a name alone does not
        // enable it.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (fName.getText().toString().length() > 0
                        && lName.getText().toString().length() > 0
                        && mobile.getText().toString().length() > 0) {
                    doneButton.setEnabled(true);
                } else {
                    doneButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Pre-filled values enable Done at once, without waiting for an edit.
        if (fName.getText().toString().length() > 0
                && lName.getText().toString().length() > 0
                && mobile.getText().toString().length() > 0) {
            doneButton.setEnabled(true);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order first name, last name, number; the first empty field gets
                // focus and a toast, and the dialog stays open.
                if (fName.getText().toString().length() == 0) {
                    fName.requestFocus();
                    Toast.makeText(getActivity(),
                            "Please enter firstname.",
                            Toast.LENGTH_SHORT).show();
                } else if (lName.getText().toString().length() == 0) {
                    lName.requestFocus();
                    Toast.makeText(getActivity(),
                            "Please enter lastname.",
                            Toast.LENGTH_SHORT).show();
                } else if (mobile.getText().toString().length() == 0) {
                    mobile.requestFocus();
                    Toast.makeText(getActivity(),
                            "Please enter mobile number.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The number is stored under numberKey, which is "mynum" from
                    // MyNumberClickListener. Both names are known non-empty here, so charAt(0)
                    // below is in range.
                    savePref("" + numberKey, mobile.getText().toString());
                    savePref(PrefKeys.myFirstName, fName.getText().toString());
                    savePref(PrefKeys.myLastName, lName.getText().toString());
                    myNumberText.setText(mobile.getText().toString());
                    myNameText.setText(fName.getText().toString()
                            + " "
                            + lName.getText().toString()
                            + "");
                    myAvatar.setImageDrawable(avatarBuilder.a(String.valueOf(""
                                    + fName.getText().toString().charAt(0)
                                    + lName.getText().toString()
                                    .charAt(0)),
                            Color.parseColor(ThemeColors.avatarColors[0])));
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                a.a.a.a_2.a((ViewGroup) getActivity().getWindow()
                        .getDecorView().getRootView());
            }
        });

        dialog.show();
    }

    /**
     * Reads the SIM's line number into the header and, when it matches a contact, shows that
     * contact's name and photo.
     */
    public void loadPhoneNumber() {
        ContentResolver cr = getActivity().getContentResolver();
        final String number = ((TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();

        Log.e("number", "" + number);
        try {
            // A null line number makes this line throw; the catch below logs it and leaves the
            // header as it was.
            if (number.length() == 0) {
                myNumberText.setText("Add your number");

                myAvatar.setImageDrawable(avatarBuilder.a("MN", Color.parseColor(ThemeColors.avatarColors[0])));

                return;
            }
            myNumberText.setText(number);

            // PhoneLookup's filter URI matches the number against stored contact numbers rather
            // than needing the exact text.
            Uri phoneUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            Cursor cursor = cr.query(
                    phoneUri,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.PHOTO_URI},

                    null, null,
                    ContactsContract.Contacts.DISPLAY_NAME);

            // Each matching row overwrites the name and photo, so with several matches the last
            // row in name order is what stays shown.
            while (cursor.moveToNext()) {
                String name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                myNameText.setText(name);
                photoUri = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                myAvatar.setImageURI(Uri.parse(photoUri));

            }
            cursor.close();
        } catch (Exception e) {

            Log.e("ex", "" + e);
        }
    }

    /**
     * commit writes synchronously, so a getPref right after sees the new value.
     */
    private void savePref(String key, String value) {
        SharedPreferences preferences = getActivity().getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Missing keys read as "0". dialerTheme parsing and the myNumber check both depend on this
     * default.
     */
    private String getPref(String key) {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        return prefs.getString(key, "0");
    }

    /**
     * Refilters on any real change and scrolls back to the top. A call where start, before and
     * count are all zero, such as setting "" on an empty field, runs no query; the clear button is
     * shown only while there is text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (start != 0 || before != 0 || count != 0) {
            adapter.getFilter().filter(s);
            contactList.setSelection(0);

        }
        if (searchField.getText().toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Handles a tap on a contact: with directCall off it opens the details screen, and with it on
     * it collects the contact's numbers and calls them as described in showPhoneChooser and
     * showSimChooser.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                int position, long id) {

            TextView idView = (TextView) view.findViewById(R.id.txt_id);
            TextView nameView = (TextView) view
                    .findViewById(android.R.id.text1);
            final Boolean directCall = getBooleanPref(PrefKeys.directCall,
                    false);

            // The row's cursor is taken at the position the list reports for the tapped view, and
            // its lookupColumn gives the key used for the number lookup and the details screen.
            Cursor cursor = (Cursor) adapter.getItem(contactList
                    .getPositionForView(view));

            // dialing blocks a second tap from starting another call flow while one is running. It
            // is cleared after a direct call or toast, when the SIM chooser is dismissed, when the
            // subscription lookup is missing, at the start of showPhoneChooser, and in the details
            // branch.
            if (!dialing) {
                dialing = true;
                if (directCall) {
                    phoneNumbers.clear();
                    selectedNumbers.clear();

                    phoneNumbers = getNumbers(cursor
                            .getString(lookupColumn));
                    // getPhotoUri returns null when there is no photo, and String.valueOf turns
                    // that into the text "null", which showPhoneChooser checks for.
                    String photoUri=getPhotoUri(idView.getText().toString())==""?null:String.valueOf(getPhotoUri(idView.getText().toString()));
                    for (int i = 0; i < phoneNumbers.size(); i++) {

                        // Dashes and spaces are removed before deduplication, so "555-1234" and
                        // "555 1234" both become "5551234" and count once.
                        String s = phoneNumbers.get(i).replace("-", "").trim();
                        try {
                            s = s.replace(" ", "");
                        } catch (NullPointerException e) {
                            Log.i("", "" + e);
                        }
                        if (!selectedNumbers.contains(s)) {
                            selectedNumbers.add(s);

                        }
                    }

                    // Exactly one number calls at once. Any other count, including zero, opens the
                    // number chooser, which clears dialing itself.
                    if (selectedNumbers.size() == 1) {
                        SimInfo simInfo = SimInfo.getInstance(getActivity());
                        try {
                            boolean simOneReady = simInfo.isSimOneReady();
                            if (!simInfo.isSimTwoReady()
                                    || !simOneReady) {
                                if (simInfo.isSimReady()) {
                                    Intent callIntent = new Intent(
                                            Intent.ACTION_CALL);
                                    callIntent.setData(Uri
                                            .parse("tel:" + Uri.encode(selectedNumbers
                                                    .get(0))));
                                    startActivity(callIntent);
                                } else {
                                    Toast.makeText(
                                            getActivity(),
                                            "Mobile network not available",
                                            Toast.LENGTH_SHORT).show();
                                }
                                dialing = false;
                            } else {
                                try {
                                    SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity()
                                            .getSystemService(
                                                    Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                    List<SubscriptionInfo> subInfoList = subscriptionManager
                                            .getActiveSubscriptionInfoList();
                                    if (subInfoList != null
                                            && subInfoList.size() > 0) {
                                        for (int i = 0; i < subInfoList
                                                .size(); i++) {
                                            SubscriptionInfo subscriptionInfo = subInfoList
                                                    .get(i);
                                            Log.i("carrierName",
                                                    ""
                                                            + subscriptionInfo
                                                            .getCarrierName()
                                                            .toString());
                                            Log.i("mobileNo",
                                                    ""
                                                            + subscriptionInfo
                                                            .getNumber());
                                            simNames[i] = "SIM " + (i + 1)
                                                    + " "
                                                    + subscriptionInfo
                                                    .getCarrierName()
                                                    .toString();
                                        }


                                    }
                                    showSimChooser(selectedNumbers.get(0));
                                } catch (NoSuchMethodError e) {
                                    dialing = false;
                                    return;
                                } catch (Exception e) {
                                    simNames[0] = "SIM 1";
                                    simNames[1] = "SIM 2";
                                    showSimChooser(selectedNumbers.get(0));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("errrr", "" + e);
                            if (simInfo.isSimReady()) {
                                Intent callIntent = new Intent(
                                        Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:"
                                        + Uri.encode(selectedNumbers.get(0))));
                                startActivity(callIntent);
                            } else {
                                Toast.makeText(getActivity(),
                                        "Mobile network not available",
                                        Toast.LENGTH_SHORT).show();
                            }

                            dialing = false;
                        }
                    } else {


                        showPhoneChooser(nameView.getText().toString(), photoUri);

                    }
                } else {
                    // The details path starts no call, so dialing is cleared before the new screen
                    // opens.
                    dialing = false;
                    Intent intent = new Intent(getActivity(),
                            ContactFullInfo.class);
                    intent.putExtra("id", idView.getText().toString());
                    intent.putExtra("name", nameView.getText().toString());
                    intent.putExtra("lookup",
                            cursor.getString(lookupColumn));

                    // Started with NEW_TASK and a slide transition; the extras carry the id and
                    // name from the row views and the lookup key from the cursor.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
    }

    /**
     * Returns the contact's thumbnail URI, or the full photo URI when there is no thumbnail, or
     * null when neither exists or contactId is null.
     */
    public String getPhotoUri(String contactId) {
        String thumbUri = null;
        String photoUri = null;
        String columns[] = new String[]{ContactsContract.PhoneLookup.PHOTO_URI, ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI};
        if (contactId != null) {
            Cursor thumbCursor = getActivity().getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI, columns, ContactsContract.Contacts._ID + " = ?", new String[]{contactId}, null);

            // Querying by _ID returns at most one contact row, and if there is none both URIs stay
            // null.
            while (thumbCursor.moveToNext()) {
                photoUri = thumbCursor.getString(thumbCursor
                        .getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
                thumbUri = thumbCursor
                        .getString(thumbCursor
                                .getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI));
            }
            if (thumbUri == null) {
                thumbUri = photoUri;
            }
            thumbCursor.close();
        }
        return thumbUri;
    }

    /**
     * Lists the distinct number strings stored for one lookup key; numbers differing only in
     * formatting are all kept here and merged later by the click handler.
     */
    private ArrayList<String> getNumbers(String key) {
        ArrayList<String> nums = new ArrayList<String>();
        Cursor phoneCursor = getActivity()
                .getContentResolver()
                .query(Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?",
                        new String[]{key},
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                                + " COLLATE LOCALIZED ASC");

        while (phoneCursor.moveToNext()) {
            if (!nums.contains(phoneCursor.getString(phoneCursor
                    .getColumnIndex(Phone.NUMBER)))) {
                nums.add(phoneCursor.getString(phoneCursor
                        .getColumnIndex(Phone.NUMBER)));
            }
        }
        phoneCursor.close();
        return nums;
    }

    private Boolean getBooleanPref(String key, boolean value) {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, value);
    }

    /**
     * Runs on the filter's worker thread and returns the cursor for the adapter. An empty
     * constraint loads every contact, and otherwise the text becomes a GLOB pattern on the display
     * name.
     */
    @Override
    public Cursor runQuery(CharSequence constraint) {


        phoneFilter = getBooleanPref(PrefKeys.onlyNumber, true);
        if (constraint == null || constraint.length() == 0) {
            // The unfiltered query is ordered by primary display name, with starred contacts first
            // when sortByStarred is set.
            if (phoneFilter) {
                cursor = getActivity().getContentResolver().query(
                        Phone.CONTENT_URI, projection,
                        Phone.HAS_PHONE_NUMBER + " = 1", null,
                        sortByStarred ? Phone.STARRED + " DESC, "
                                + Phone.DISPLAY_NAME_PRIMARY
                                + " COLLATE LOCALIZED ASC" : Phone.DISPLAY_NAME_PRIMARY
                                + " COLLATE LOCALIZED ASC");
            } else {
                cursor = getActivity().getContentResolver().query(
                        Phone.CONTENT_URI, projection, "", null,
                        sortByStarred ? Phone.STARRED + " DESC, "
                                + Phone.DISPLAY_NAME_PRIMARY
                                + " COLLATE LOCALIZED ASC" : Phone.DISPLAY_NAME_PRIMARY
                                + " COLLATE LOCALIZED ASC");
            }

            // names must stay parallel to the cursor rows, one entry per row in the same order,
            // because the same list was handed to ContactListAdapter. Null display names are
            // stored as "" rather than skipped, so the counts never drift apart. The filter runs
            // this on its worker thread, so the rows are collected apart and names and the
            // empty-list label are changed on the UI thread.
            final List<String> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameColumn);
                if (name == null) {
                    name = "";
                }
                rows.add(name);

            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    names.clear();
                    names.addAll(rows);
                    if (names.size() == 0) {
                        noContactsText.setVisibility(View.VISIBLE);
                    } else {
                        noContactsText.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            String selection = null;
            StringBuilder patternBuilder = new StringBuilder();
            String[] textFormats = getResources().getStringArray(R.array.textformat);
            String inputText = constraint.toString();
            int length = inputText.length();

            // Each typed character becomes part of the pattern: a digit appends its entry from the
            // textformat array, '+' is kept as is, and any other character becomes a two-case
            // class, so "Jo" gives "[jJ][oO]".
            for (int i = 0; i < length; i++) {
                char letter = inputText.charAt(i);
                if (letter >= '0' && letter <= '9') {
                    patternBuilder.append(textFormats[letter - '0']);
                } else if (letter == '+') {

                    patternBuilder.append(letter);
                } else {
                    patternBuilder.append("[" + Character.toLowerCase(letter)
                            + Character.toUpperCase(letter) + "]");
                }
            }

            // With prefixMatch false the pattern is wrapped as "*...*", so "Jo" matches anywhere
            // in the name; with it true only names starting with the text match.
            String pattern = (prefixMatch ? "" : "*")
                    + patternBuilder.toString() + "*";
            selection = null;
            String[] selectionArgs = null;

            if (phoneFilter) {
                selection = "(has_phone_number = 1) AND "
                        + Phone.DISPLAY_NAME + " GLOB ?";
                // The pattern goes in as a bound argument, so quotes in the typed text do not
                // change the SQL.
                selectionArgs = new String[]{pattern};
            } else {
                selection = "(" + Phone.DISPLAY_NAME + " GLOB ?)";
                selectionArgs = new String[]{pattern};
            }

            // Every optional key ends in a comma so the display-name key can always be appended
            // last; with no flags the order is just the name.
            StringBuilder order = new StringBuilder();
            if (sortByStarred) {
                order.append(Phone.STARRED);
                order.append(" DESC,");
            }
            // Add Phone.TIMES_CONTACTED to sort order.
            if (sortByFrequency) {
                order.append(Phone.TIMES_CONTACTED);
                order.append(" DESC,");
                order.append(Phone.LAST_TIME_CONTACTED);
                order.append(" DESC, ");
            }
            order.append(Phone.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");

            cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI, projection, selection, selectionArgs, order.toString());

            // Same rule as the unfiltered branch: one names entry per cursor row, with null stored
            // as "", set on the UI thread.
            final List<String> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameColumn);
                if (name == null) {
                    name = "";
                }
                rows.add(name);

            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    names.clear();
                    names.addAll(rows);
                }
            });

        }

        return cursor;
    }

    /**
     * Feeds the number chooser list: one row per number, with an SMS button that opens a message
     * to that number.
     */
    public class PhoneNumberAdapter extends BaseAdapter {

        private Context context;
        private List<String> items = new ArrayList<String>();
        int showSms;
        String color;

        public PhoneNumberAdapter(Context context, List<String> items,
                                  int showSms, String tcolor) {
            this.context = context;
            this.items = items;
            this.showSms = showSms;
            this.color = tcolor;

        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of failing.
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call, and the holder is built fresh and stored as the
            // row's tag.
            View row = inflater.inflate(R.layout.phnolist_item, null);

            final ViewHolder holder = new ViewHolder();
            holder.smsButton = (ImageView) row.findViewById(R.id.img_msg);
            holder.callButton = (ImageView) row.findViewById(R.id.img_call);
            holder.phoneText = (TextView) row.findViewById(R.id.txt_ph);

            row.setTag(holder);
            holder.phoneText.setText(items.get(position));

            // showSms 0 shows the SMS button, and any other value hides it while keeping its
            // space.
            if (showSms == 0) {
                holder.smsButton.setVisibility(View.VISIBLE);
            } else {
                holder.smsButton.setVisibility(View.INVISIBLE);
            }
            holder.smsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uri.fromParts builds an "sms:" URI with the number escaped, and ACTION_VIEW
                    // hands it to the messaging app.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts(
                            "sms", holder.phoneText.getText()
                                    .toString(), null)));

                }
            });
            return row;
        }

        class ViewHolder {
            TextView phoneText;
            ImageView smsButton, callButton;
        }
    }

    /**
     * Opens the own-number form from the header row, passing "mynum" as the preference key for the
     * number.
     */
    class MyNumberClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            showMyNumberDialog("mynum");
        }
    }

    /**
     * Switches the toolbar between search mode, which shows Cancel and the "Search" title, and
     * normal mode, which shows the add button and the "Contacts" title.
     */
    class FocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                clearButton.setVisibility(View.INVISIBLE);
                cancelText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                titleText.setText("Search");
            } else {
                clearButton.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                titleText.setText("Contacts");
            }
        }

    }

    /**
     * Empties the search text, which refilters back to all contacts through onTextChanged, then
     * hides the keyboard and drops focus so FocusListener restores the normal toolbar.
     */
    class ClearSearchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            searchField.setText("");
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    searchField.getWindowToken(), 0);
            searchField.clearFocus();
        }
    }

    /**
     * Only empties the text; focus and the keyboard stay, so the user can keep typing.
     */
    class ClearTextListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            searchField.setText("");

        }
    }

    class AddContactListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                startActivity(new Intent(
                        ContactsContract.Intents.Insert.ACTION,
                        ContactsContract.Contacts.CONTENT_URI));
            } catch (ActivityNotFoundException e) {
                // When no app handles the insert action, it falls back to insert-or-edit for a
                // contact item; other exceptions are logged and ignored.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                startActivity(intent);
            } catch (Exception ee) {
                Log.i("", "" + ee);
            }
        }
    }

    class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Focus and the forced keyboard are requested only when the field is not focused yet,
            // so a second tap does not toggle the keyboard closed.
            if (!searchField.hasFocus()) {
                searchField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(
                        searchField.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);
            }

        }
    }

    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    searchField.getWindowToken(), 0);
            // Returning false lets the list still scroll and take clicks after the keyboard is
            // hidden.
            return false;
        }

    }
}
