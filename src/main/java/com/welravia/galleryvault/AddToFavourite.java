package com.welravia.galleryvault;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.galleryvault.helper.Alphabethelper;
import com.welravia.galleryvault.helper.ContactListAdapter;
import com.welravia.galleryvault.helper.ImageUtils;
import com.welravia.galleryvault.helper.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lists phone rows of contacts not yet starred, filters them as the search text changes, and stars
 * the whole contact of a tapped row before closing.
 */
public class AddToFavourite extends android.support.v7.app.AppCompatActivity implements TextWatcher, FilterQueryProvider,Alphabethelper.OnTouchingLetterChangedListener {
    private ContactListAdapter contactAdapter;
    private boolean hasPhoneNumberFilter;
    private boolean initialized;
    private boolean matchPrefixOnly;
    private boolean sortByUsage;

    private Cursor contactCursor;
    /**
     * These indices must match the order of phoneProjection: _ID 0, LOOKUP_KEY 1,
     * DISPLAY_NAME_PRIMARY 2, NUMBER 3, TYPE 4. If the projection is reordered without updating
     * them, the wrong columns are read.
     */
    int idColumn = 0;
    int nameColumn = 2;
    int lookupColumn =1;
    int numberColumn = 3;
    String contactLabel;
    String[] phoneProjection = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
    int typeColumn = 4;
    List<Object> pendingItems = new ArrayList();

    private boolean enabled = true;

    /**
     * Holds one display name per cursor row, in cursor order, and is rebuilt on every query. The
     * adapter receives this same list, so it must stay aligned with the current cursor.
     */
    List<String> contactNames = new ArrayList();

    ArrayList<String> phoneNumbers = new ArrayList<>();
    ArrayList<String> normalizedNumbers = new ArrayList();
    StickyListHeadersListView contactList;
    EditText searchEditText;
    ImageView clearButton,backButton;
    ImageView searchIcon;
    RelativeLayout mainLayout;
    RelativeLayout backLayout;
    RelativeLayout searchLayout;
    RelativeLayout searchGradientLayout;
    RelativeLayout mainContainer;
    RelativeLayout searchMainLayout,rootLayout,helperLayout,myNumLayout;
    RelativeLayout toolbarLayout,listLayout;
    TextView allContactsText,myNumText,myNumTitle;
    View settingViewTop , settingViewBottom;
    TextView cancelText;
    Alphabethelper sideBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_favourite);
        // The keyboard overlays the window instead of resizing it, so the list and side bar keep
        // their size when search opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING );
        contactList = (StickyListHeadersListView) findViewById(R.id.list);
        searchEditText = (EditText) findViewById(R.id.search);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        searchIcon = (ImageView) findViewById(R.id.search_ic);
        backButton = (ImageView) findViewById(R.id.back);
        toolbarLayout = (RelativeLayout) findViewById(R.id.lyout_tool_bar);
        searchGradientLayout = (RelativeLayout) findViewById(R.id.lout_search_gra);
        myNumLayout = (RelativeLayout) findViewById(R.id.mynum_main);
        mainLayout = (RelativeLayout) findViewById(R.id.lout_main);
        backLayout = (RelativeLayout) findViewById(R.id.lyout_back);
        listLayout = (RelativeLayout) findViewById(R.id.lyout_list);
        searchLayout = (RelativeLayout) findViewById(R.id.lout_search);
        mainContainer = (RelativeLayout) findViewById(R.id.main);
        searchMainLayout = (RelativeLayout) findViewById(R.id.lout_search_main);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_add_to_favourite);
        helperLayout = (RelativeLayout) findViewById(R.id.lyout_helper);
        cancelText = (TextView) findViewById(R.id.txt_cancel);
        myNumTitle = (TextView) findViewById(R.id.mynum_title);
        allContactsText = (TextView) findViewById(R.id.allcon);
        myNumText = (TextView) findViewById(R.id.mynum);
        settingViewTop = findViewById(R.id.view_setting);
        settingViewBottom = findViewById(R.id.view_setting1);

        // Focus goes to a divider view first so the search field does not start focused and its
        // focus listener does not show Cancel on launch.
        settingViewTop.requestFocus();
        searchEditText.clearFocus();
        searchEditText.addTextChangedListener(this);
        contactList.setOnItemClickListener(new ContactItemClickListener());
        contactList.setOnTouchListener(new HideKeyboardTouchListener());
        matchPrefixOnly = false;
        sortByUsage = false;
        // contactCursor is still null here. The first rows come from the filter call below, which
        // runs runQuery with a null filter and so loads the full list.
        contactAdapter = new ContactListAdapter(AddToFavourite.this, contactCursor, contactList, contactNames);
        contactAdapter.setFilterQueryProvider(AddToFavourite.this);
        contactAdapter.getFilter().filter(null);
        initialized = false;
        contactList.setAdapter(contactAdapter);
        searchEditText.clearFocus();
        searchGradientLayout.setOnClickListener(new SearchClickListener());
        clearButton.setOnClickListener(new ClearClickListener());
        cancelText.setOnClickListener(new CancelClickListener());
        searchEditText.setOnFocusChangeListener(new SearchFocusListener());
        backLayout.setOnClickListener(new BackClickListener());

        contactList.setDrawingListUnderStickyHeader(true);
        contactList.setAreHeadersSticky(true);
        contactList.setStickyHeaderTopOffset(-20);
        contactList.setFastScrollEnabled(false);
        contactList.setFastScrollAlwaysVisible(false);

        sideBar = (Alphabethelper) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(AddToFavourite.this);

        applyTheme();
    }

    private void applyTheme(){

        // Every color comes from index 0 of its ThemeColors array. Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        rootLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        mainContainer.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        searchMainLayout.setBackgroundColor(Color.parseColor(ThemeColors.searchMainColors[0]));
        settingViewTop.setBackgroundColor(Color.parseColor(ThemeColors.dividerColors[0]));
        settingViewBottom.setBackgroundColor(Color.parseColor(ThemeColors.dividerColors[0]));

        searchLayout.setBackgroundResource(ThemeColors.searchBackgroundResources[0]);
        searchEditText.setTextColor(Color.parseColor(ThemeColors.searchTextColors[0]));
        searchEditText.setHintTextColor(Color.parseColor(ThemeColors.searchHintColors[0]));
        searchEditText.setBackgroundResource(ThemeColors.searchBackgroundResources[0]);
        clearButton.setImageResource(R.drawable.ic_cancel_black_48dp);
        helperLayout.setBackgroundColor(Color.TRANSPARENT);
        searchIcon.setImageResource(R.drawable.ic_search_black_48dp);

        backButton.setImageBitmap(ImageUtils.tintBitmap(ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.backfinish)), Color.parseColor(ThemeColors.iconColors[0])));

        allContactsText.setTextColor(Color.parseColor(ThemeColors.labelColors[0]));
        cancelText.setTextColor(Color.parseColor(ThemeColors.labelColors[0]));
    }
    /**
     * Returns the distinct raw numbers for a lookup key, in cursor order. "data1" is the column
     * behind Phone.NUMBER. Duplicates are dropped only on exact text, so "555-1234" and "5551234"
     * both stay.
     */
    private ArrayList<String> queryPhoneNumbers(String lookupKey) {
        ArrayList<String> phoneNumbers = new ArrayList();
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, "lookup=?", new String[]{lookupKey}, "display_name COLLATE LOCALIZED ASC");
        while (cursor.moveToNext()) {
            if (!phoneNumbers.contains(cursor.getString(cursor.getColumnIndex("data1")))) {
                phoneNumbers.add(cursor.getString(cursor.getColumnIndex("data1")));
            }
        }
        cursor.close();
        return phoneNumbers;
    }

    /**
     * number is only shown in the dialog. lookupKey selects the contact to star.
     */
    private void showAddToFavouriteDialog(final String number, final String lookupKey) {
        if (phoneNumbers != null) {

            // The dialog has a single row: the type label, three spaces, then the number, e.g.
            // "Mobile   5551234".
            final String[] items = {contactLabel + "   " + number};

            // Blur the window behind the dialog
            a.a.a.a_2.a(this).a(25).b(2).a((ViewGroup) getWindow().getDecorView().getRootView());

            final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, items, listLayout);
            dialog.a("Add to Favourites");
            dialog.a(true).show();
            dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
                public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    if(!items[position].equalsIgnoreCase("Add to Favourites"))
                    {
                        // STARRED is set on the Contacts table by lookup key, so the whole contact
                        // is starred, not one number. Every query here requires starred=0, so the
                        // contact drops out of this list afterwards.
                        ContentValues values = new ContentValues();
                        String[] args = {lookupKey};
                        values.put(ContactsContract.CommonDataKinds.Phone.STARRED, 1);
                        getContentResolver().update(Contacts.CONTENT_URI, values, "lookup= ?", args);
                        dialog.dismiss();
                        onBackPressed();
                    }


                }

            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    a.a.a.a_2.a((ViewGroup) AddToFavourite.this.getWindow().getDecorView().getRootView());
                }
            });


        } else {
            Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_LONG).show();
        }
    }
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All-zero start, before and count means nothing replaced nothing, as with setText("") on
        // an empty field; it skips a needless requery. Any real change refilters and scrolls back
        // to the top.
        if (!(start == 0 && before == 0 && count ==0)) {
            contactAdapter.getFilter().filter(s);
            contactList.setSelection(0);
        }
        // Clear shows only while there is text. INVISIBLE keeps its space in the layout.
        if(searchEditText.getText().toString().length() > 0)
        {
            clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }



    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class SearchFocusListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus, Clear stays hidden until text arrives and onTextChanged shows it. On focus
            // loss both controls are GONE.
            if (hasFocus) {
                clearButton.setVisibility(View.INVISIBLE);

                cancelText.setVisibility(View.VISIBLE);
            }
            else {
                clearButton.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);

            }
        }
    }

    class CancelClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Emptying the text fires onTextChanged, which reloads the full list. Clearing focus
            // then hides Cancel through the focus listener.
            searchEditText.setText("");
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            searchEditText.clearFocus();
        }
    }

    class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Unlike Cancel, this keeps focus and leaves the keyboard open.
            searchEditText.setText("");
        }
    }

    class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // toggleSoftInputFromWindow flips the keyboard state, so the focus check keeps a
            // second tap from hiding it.
            if (!searchEditText.hasFocus()) {
                searchEditText.requestFocus();
                InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(searchEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,0);
            }
        }
    }

    class HideKeyboardTouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            // Returning false leaves the touch unconsumed, so the list still scrolls and receives
            // item clicks.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor the adapter holds last; earlier ones are closed as each filter swaps
        // in the next.
        contactAdapter.changeCursor(null);
        super.onDestroy();
    }

    public void onBackPressed() {
        finish();
        // Must follow finish() so the slide animation applies to this exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    class ContactItemClickListener implements AdapterView.OnItemClickListener {
        ContactItemClickListener() {
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem returns the adapter's shared cursor moved to this row. Read its columns
            // before anything requeries.
            Cursor cursor = (Cursor) contactAdapter.getItem(contactList.getPositionForView(view));
            // TYPE must hold an integer string, or Integer.parseInt throws NumberFormatException.
            // The type is turned into a localized label such as "Mobile".
            contactLabel = cursor.getString(typeColumn);
            contactLabel = getResources().getString(Phone.getTypeLabelResource(Integer.parseInt(contactLabel)));
            if (contactLabel == null) {
                contactLabel = "mobile";
            }
            phoneNumbers.clear();
            normalizedNumbers.clear();
            phoneNumbers =  queryPhoneNumbers(cursor.getString(lookupColumn));
            for(int i=0;i<phoneNumbers.size();i++)
            {
                // Strips hyphens and spaces only, e.g. "(555) 123-4567" becomes "(555)1234567".
                // Parentheses and other punctuation remain.
                String str = phoneNumbers.get(i).replace("-","").trim().replace(" ","");


                // Numbers that differ only in hyphens or spaces collapse to one entry. The first
                // in cursor order is the one offered.
                if (!normalizedNumbers.contains(str)) {
                    normalizedNumbers.add(str);
                }

            }
          showAddToFavouriteDialog(normalizedNumbers.get(0), cursor.getString(lookupColumn));
        }
    }

    @Override
    public Cursor runQuery(CharSequence filter) {
        // Read on every query, so a changed preference applies at the next keystroke.
        hasPhoneNumberFilter = readPrefBoolean(PrefKeys.onlyNumber);
        // A null or empty filter lists every unstarred phone row by name. The Phone table has one
        // row per number, so a contact with two numbers appears twice.
        if (filter == null || filter.length() == 0) {
            if (hasPhoneNumberFilter) {
                contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection,"has_phone_number = 1 AND (starred=0) ", null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");
            } else {
                contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, "(starred=0)", null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");
            }
            contactNames.clear();
            while (contactCursor.moveToNext()) {
                String name = contactCursor.getString(nameColumn);
                // Null names become "" so contactNames keeps one entry per cursor row.
                if(name == null){
                    name="";
                }
                contactNames.add(name);
            }

            return contactCursor;
        }
        // Digits map to their keypad letter classes, other characters match case-insensitively
        String[] formats = getResources().getStringArray(R.array.textformat);
        StringBuilder sb = new StringBuilder();
        String str = filter.toString();
        int n  = str.length();
        for (int i = 0; i < n; i++) {
            char c0 = str.charAt(i);
            // GLOB is case-sensitive, so each non-digit becomes a two-case class, e.g. "a" becomes
            // "[aA]". The wrapping also makes * and ? match only themselves. '+' passes through as
            // is.
            if (c0 < '0' || c0 > '9') {
                if (c0 != '+') {
                    sb.append("[" + Character.toLowerCase(c0) + Character.toUpperCase(c0) + "]");
                } else {
                    sb.append(c0);
                }
            } else {
                // textformat needs at least 10 entries, one per digit 0 to 9.
                sb.append(formats[c0 - '0']);
            }
        }
        // matchPrefixOnly is false after onCreate, so a leading * lets the name match anywhere,
        // e.g. "ab" gives "*[aA][bB]*".
        String pattern = matchPrefixOnly ? "" : "*";
        String where;
        String[] selectionArgs;
        if (hasPhoneNumberFilter) {
            where = "(" + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1) AND " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " GLOB ? AND (starred=0)";
            selectionArgs = new String[]{pattern + sb.toString() + "*"};
        } else {
            where = "(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " GLOB ?) AND (starred=0)";
            selectionArgs = new String[]{pattern + sb.toString() + "*"};
        }
        StringBuilder orderBy = new StringBuilder();
        // sortByUsage is false after onCreate, so rows sort by name. Unlike the empty-filter
        // query, no COLLATE LOCALIZED is applied.
        if (sortByUsage) {
            orderBy.append(ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED).append(" DESC,").append(ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED).append(" DESC, ");
        }
        orderBy.append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY);
        contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, where, selectionArgs, orderBy.toString());
        contactNames.clear();
        while (contactCursor.moveToNext()) {
            String name = contactCursor.getString(nameColumn);
            if(name == null){
                name="";
            }
            contactNames.add(name);
        }
        return contactCursor;
    }

    /**
     * Reads from the private "pref" file. A missing key reads as false.
     */
    private Boolean readPrefBoolean(String key) {
        return getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Home closes the activity and still passes the item on to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTouchingLetter(String s) {
        int position;
        // Empty strings are ignored and only the first character is used. A result of -1 leaves
        // the list where it is.
        if (s.length() != 0 && (position = contactAdapter.getPositionForLetter(s.charAt(0) + "")) != -1) {
            contactList.setSelection(position);
        }
    }
}
