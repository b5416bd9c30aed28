/*
 * Binds a contacts cursor to a list with sticky letter headers. Each contact row shows a name and
 * id, plus an optional info icon that opens ContactFullInfo for that contact. Headers show the
 * first letter of the name. The header at position 0 also carries a "my number" block, filled from
 * saved preferences or, when none are saved, from the phone's line number and a PhoneLookup query.
 * Tapping the block opens a dialog that saves the name and number to the "pref" SharedPreferences
 * and asks ContactListFragment to reload. Section lookups use an AlphabetIndexer that swapCursor
 * keeps in step, while getPositionForLetter scans the last bound cursor directly.
 */
package com.welravia.galleryvault.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.galleryvault.ContactFullInfo;
import com.welravia.galleryvault.PrefKeys;
import com.welravia.galleryvault.R;
import com.welravia.galleryvault.adapter.GroupedCursorAdapter;
import com.welravia.galleryvault.contacts.ContactListFragment;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactListAdapter extends GroupedCursorAdapter implements
        SectionIndexer, StickyListHeadersAdapter {

    /**
     * These must match the cursor's projection: 0 id, 1 lookup, 2 display name, 3 number, 4 type.
     */
    int idColumn = 0;
    int nameColumn = 2;
    int lookupColumn = 1;
    int numberColumn = 3;
    int typeColumn = 4;
    Context context;
    /**
     * "0" marks that no number is known; the profile dialog pre-fills its fields only when this
     * differs from "0".
     */
    String myNumber = "0";
    private LayoutInflater inflater;
    private AlphabetIndexer indexer;
    String sectionAlphabet;
    List<String> headerList = new ArrayList<String>();
    /**
     * Set by each bindView and read by applyTheme, so applyTheme styles only the row being bound
     * at that moment.
     */
    ContactViewHolder currentHolder;
    String firstName;
    String lastName;
    /**
     * The holder of the header view built or recycled most recently; the profile dialog writes its
     * saved values into this holder.
     */
    HeaderViewHolder headerHolder;
    StickyListHeadersListView headerListView;
    /**
     * Captured in bindView, so it stays null until a row has been bound; getPositionForLetter
     * moves and reads it.
     */
    Cursor contactCursor;
    /**
     * Built only when header position 0 is bound; the dialog's save handler draws initials with
     * it.
     */
    private com.a.a.a_2.b avatarBuilder;

    public ContactListAdapter(Context context, Cursor cursor, StickyListHeadersListView headerListView, List<String> headerList) {
        super(context, cursor, "lookup");
        inflater = LayoutInflater.from(context);
        sectionAlphabet = context.getString(R.string.alphabet_section);
        this.headerListView = headerListView;
        this.headerList = headerList;
        // Starts with no cursor and indexes column 2, the display name, once swapCursor supplies
        // one. The section letters come from the alphabet_section string resource.
        indexer = new AlphabetIndexer(null, nameColumn, sectionAlphabet);
        this.context = context;

    }

    @Override
    public Cursor swapCursor(Cursor c) {
        // The indexer is updated before the base swap, which keeps getSectionForPosition and
        // getSections aligned with the cursor the list shows.
        indexer.setCursor(c);
        return super.swapCursor(c);
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        // Collapsed placeholder rows from newView carry no tag, so currentHolder is null for them
        // and nothing is bound.
        currentHolder = (ContactViewHolder) view.getTag();
        contactCursor = cursor;

        if (currentHolder != null) {
            String displayName = cursor.getString(nameColumn);
            if (displayName == null) {
                displayName = "";
            }
            currentHolder.nameView.setText(displayName);
            currentHolder.idView.setText(cursor.getString(idColumn));

            applyTheme();
            // Read from preferences on every bind; the default of false hides the icon.
            Boolean isInfo = getBooleanPref(PrefKeys.showContactInfo);
            Log.i("direct", "" + isInfo);
            if (isInfo) {
                currentHolder.infoIcon.setVisibility(View.VISIBLE);
            } else {
                currentHolder.infoIcon.setVisibility(View.GONE);

            }

            currentHolder.infoIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click does not reuse the bind-time position. It asks the list which
                    // position holds the icon's row, then moves the shared cursor there before
                    // reading the id, name and lookup key.
                    cursor.moveToPosition(headerListView.getPositionForView(v));

                    Intent intent = new Intent(context, ContactFullInfo.class);
                    intent.putExtra("id", cursor.getString(idColumn));
                    CharSequence name = cursor.getString(nameColumn);
                    if (name == null) {
                        name = "";
                    }
                    intent.putExtra("name", name);
                    intent.putExtra("lookup", cursor.getString(lookupColumn));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Requires the adapter's context to be an Activity; any other Context type
                    // throws ClassCastException at this cast.
                    Activity activity = (Activity) context;
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);

                }
            });
        }
    }

    /**
     * Colors the current row's name and setting view, then decodes the info drawable and redraws
     * it as a circle in the theme icon color. This happens on every bind and requires
     * currentHolder to be set.
     */
    private void applyTheme() {
        currentHolder.nameView.setTextColor(Color.parseColor(ThemeColors.nameColors[0]));
        currentHolder.settingView.setBackgroundColor(Color.parseColor(ThemeColors.settingColors[0]));
        Bitmap src = ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.info));
        Bitmap dest = ImageUtils.circleWithColor(src, Color.parseColor(ThemeColors.iconColors[0]));
        currentHolder.infoIcon.setImageBitmap(dest);
    }

    private String getStringPref(String key) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // A missing key reads as "0", which getHeaderView and the profile dialog treat as nothing
        // saved.
        return prefs.getString(key, "0");
    }

    private Boolean getBooleanPref(String key) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    @Override
    public long getHeaderId(int position) {

        // the header id is the first letter of the name
        try {
            // The header id is the char code of the uppercased first letter; "alice" gives 'A',
            // which is 65. A null or empty name gives id 0.
            getCursor().moveToPosition(position);
            String name = getCursor().getString(nameColumn).toUpperCase();
            return name.subSequence(0, 1).charAt(0);
        } catch (NullPointerException | IndexOutOfBoundsException ex) {
            return 0;
        }

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Moves the shared cursor to this header's row so the letter read below comes from that
        // contact.
        getCursor().moveToPosition(position);
        if (convertView == null) {
            headerHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            headerHolder.sectionText = (TextView) convertView
                    .findViewById(R.id.text1);
            headerHolder.myNameText = (TextView) convertView
                    .findViewById(R.id.txt_myname);
            headerHolder.myNumberText = (TextView) convertView
                    .findViewById(R.id.mynum);
            headerHolder.avatarView = (ImageView) convertView
                    .findViewById(R.id.img_myname);
            headerHolder.stickyBackLayout = (RelativeLayout) convertView
                    .findViewById(R.id.lyout_sticky_back);

            headerHolder.mynumLayout = (RelativeLayout) convertView
                    .findViewById(R.id.mynum_main);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderViewHolder) convertView.getTag();
        }
        // set header text as first char in name
        try {
            // Follows the same letter rule as getHeaderId. A null or empty name throws inside the
            // try, which leaves the recycled header text unchanged.
            String name = getCursor().getString(nameColumn).toUpperCase();
            String initialString = "" + name.subSequence(0, 1).charAt(0);

            if (initialString != null) {
                headerHolder.sectionText.setText(initialString);
            }
        } catch (NullPointerException | IndexOutOfBoundsException ex) {
        }

        // Only the header at position 0 shows the my-number block; every other header hides it.
        if (position == 0) {
            avatarBuilder = com.a.a.a_2.a().a().a(60).b(60).b().c();
            // Because of this visibility check, the block is filled only when the view is not
            // already showing it. A recycled view that still shows the block keeps its old
            // content.
            if (headerHolder.mynumLayout.getVisibility() != View.VISIBLE) {
                headerHolder.mynumLayout.setVisibility(View.VISIBLE);
                headerHolder.mynumLayout.setBackgroundColor(Color.parseColor(ThemeColors.headerBarColors[0]));
                if (getStringPref(PrefKeys.myNumber).equalsIgnoreCase("0")) {
                    headerHolder.avatarView.setImageDrawable(avatarBuilder.a("MN", Color.parseColor(ThemeColors.avatarColors[0])));
                    ContentResolver cr = context.getContentResolver();
                    TelephonyManager phoneMgr = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // A null result makes the length check below throw; the catch then shows the
                    // "MN" avatar.
                    String lineNumber = phoneMgr.getLine1Number();
                    Log.e("number", "" + lineNumber);
                    try {
                        if (lineNumber.length() == 0) {
                            headerHolder.myNumberText.setText("Add your number");
                            headerHolder.avatarView.setImageDrawable(avatarBuilder.a("MN", Color.parseColor(ThemeColors.avatarColors[0])));

                        } else {

                            headerHolder.myNumberText.setText(lineNumber);
                            myNumber = "" + lineNumber;
                            // Looks the line number up in contacts. For each matching row, the
                            // name and photo overwrite the previous ones, so the last match wins.
                            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                                    Uri.encode(lineNumber));
                            String[] projection = new String[]{
                                    PhoneLookup.DISPLAY_NAME, PhoneLookup._ID,
                                    PhoneLookup.PHOTO_URI
                            };
                            Cursor c = cr.query(uri, projection, null, null,
                                    PhoneLookup.DISPLAY_NAME);
                            if (c.getCount() > 0) {
                                while (c.moveToNext()) {
                                    headerHolder.myNameText.setText(c.getString(c.getColumnIndex(PhoneLookup.DISPLAY_NAME)));
                                    String photoUri = c.getString(c.getColumnIndex(PhoneLookup.PHOTO_URI));
                                    if (photoUri != null) {
                                        headerHolder.avatarView.setImageURI(Uri.parse(photoUri));
                                    } else {
                                        String name = headerHolder.myNameText.getText().toString();
                                        // An empty display name makes charAt(0) throw; the catch
                                        // below then shows the "MN" avatar instead.
                                        headerHolder.avatarView.setImageDrawable(avatarBuilder.a("" + String.valueOf(name.charAt(0)).toUpperCase(), Color.parseColor(ThemeColors.avatarColors[0])));

                                    }
                                }
                            } else {
                                headerHolder.avatarView.setImageDrawable(avatarBuilder.a("MN", Color.parseColor(ThemeColors.avatarColors[0])));

                            }
                            c.close();
                        }
                    } catch (Exception ex) {
                        Log.e("ex", "" + ex);
                        headerHolder.avatarView.setImageDrawable(avatarBuilder.a("MN", Color.parseColor(ThemeColors.avatarColors[0])));

                    }
                } else {
                    headerHolder.myNumberText.setText(getStringPref(PrefKeys.myNumber));
                    myNumber = getStringPref(PrefKeys.myNumber);
                    firstName = getStringPref(PrefKeys.myFirstName);
                    lastName = getStringPref(PrefKeys.myLastName);
                    headerHolder.myNameText.setText(getStringPref(PrefKeys.myFirstName) + " " + getStringPref(PrefKeys.myLastName));
                    String initials = "";
                    // Takes the first character of each saved name, so "ada" and "lovelace" give
                    // "AL". The dialog's save path writes these only when both names are
                    // non-empty.
                    initials = initials + getStringPref(PrefKeys.myFirstName).charAt(0) + getStringPref(PrefKeys.myLastName).charAt(0);
                    headerHolder.avatarView.setImageDrawable(avatarBuilder.a("" + String.valueOf(initials).toUpperCase(), Color.parseColor(ThemeColors.avatarColors[0])));

                }
                // Attached only while the block is being filled, so tapping the block opens the
                // profile dialog.
                headerHolder.mynumLayout.setOnClickListener(new EditProfileClickListener());
            }
        } else {
            headerHolder.mynumLayout.setVisibility(View.GONE);

        }
        // dialerTheme defaults to "0", which is case 0. A non-numeric stored value throws
        // NumberFormatException. Cases 7 to 12 match the default.
        switch (Integer.parseInt(getStringPref(PrefKeys.dialerTheme))) {
            case 0: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor(ThemeColors.headerBackgroundColors[0]));
                break;
            }
            case 1: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
            }
            case 2: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#BEA54A"));
                break;
            }
            case 3: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#ffffff"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#50B1DD"));
                break;
            }
            case 4: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#ffffff"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#B72743"));
                break;
            }
            case 5: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#ffffff"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#613D37"));
                break;
            }
            case 6: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#ffffff"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#CF5E00"));
                break;
            }
            case 7: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                break;
            }
            case 8: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                break;
            }
            case 9: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                break;
            }
            case 10: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                break;
            }
            case 11: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                break;
            }
            case 12: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                break;
            }
            default: {
                headerHolder.sectionText.setTextColor(Color.parseColor("#000000"));
                headerHolder.stickyBackLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                break;
            }
        }
        return convertView;
    }

    /**
     * commit() writes synchronously, so each value is stored before the save handler goes on to
     * update the header.
     */
    private void savePref(String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;
        // check for group
        if (isSameGroup(cursor)) {
            // invisible view, allow StickyList to handle group...
            view = new View(context);
            // collapse view in list
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, 0);
            view.setLayoutParams(params);
        } else {
            // Rows that start a new group get the full item layout and the ContactViewHolder tag
            // that bindView relies on.
            view = LayoutInflater.from(context).inflate(
                    R.layout.contact_list_item, null);
            // set holder
            ContactViewHolder holder = new ContactViewHolder(view);
            view.setTag(holder);
        }
        return view;
    }

    class ContactViewHolder {
        public final TextView nameView;
        public final TextView idView;
        View settingView;
        public final ImageView infoIcon;

        public ContactViewHolder(View parent) {
            nameView = (TextView) parent.findViewById(android.R.id.text1);
            idView = (TextView) parent.findViewById(R.id.txt_id);
            settingView = parent.findViewById(R.id.view_setting);
            infoIcon = (ImageView) parent.findViewById(R.id.img_info);
        }

    }

    @Override
    public int getSectionForPosition(int position) {
        // With no cursor, or if the indexer throws, section 0 is reported.
        if (getCursor() != null) {
            try {
                return indexer.getSectionForPosition(position);
            } catch (Exception e) {

            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        // Always 0, so any jump made through SectionIndexer lands on the top row; letter jumps use
        // getPositionForLetter instead.
        return 0;

    }

    /**
     * Scans from the top for the first name whose uppercased first character equals letter,
     * ignoring case. "#" maps to 0 and no match gives -1; for names "bob" and "Carl", the letter
     * "C" gives 1. It moves contactCursor, so it needs a bindView to have run first.
     */
    public int getPositionForLetter(String letter) {
        if (letter.equals("#")) {
            return 0;
        }
        String displayName = "";
        String firstLetter = "";
        for (int count = 0; count < getCount(); count++) {
            contactCursor.moveToPosition(count);
            displayName = contactCursor
                    .getString(nameColumn);
            if (displayName == null) {
                displayName = "";
            }
            firstLetter = displayName.isEmpty() ? "" : "" + displayName.toUpperCase().charAt(0);
            if (firstLetter.equalsIgnoreCase(letter)) {
                return count;
            }
        }
        return -1;
    }

    class EditDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    }

    class HeaderViewHolder {
        TextView sectionText;
        TextView myNameText;
        TextView myNumberText;
        ImageView avatarView;
        RelativeLayout stickyBackLayout;
        RelativeLayout mynumLayout;
    }

    /**
     * Opens the profile dialog with first name, last name and number fields. When a number is
     * known, it pre-fills them from preferences. On Done, it validates the fields, saves them,
     * updates the header through headerHolder and triggers a reload.
     */
    class EditProfileClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_addprofile);
            dialog.setTitle("Personal Details");
            final Button doneButton = (Button) dialog.findViewById(R.id.btn_done);
            final EditText firstNameEdit = (EditText) dialog.findViewById(R.id.edit_fname);
            final EditText lastNameEdit = (EditText) dialog.findViewById(R.id.edit_lname);
            final EditText numberEdit = (EditText) dialog.findViewById(R.id.edit_number);
            Log.i("txt_myname", "" + getStringPref(PrefKeys.myNumber));
            if (!myNumber.equalsIgnoreCase("0")) {
                Log.i("edit_number", "" + headerHolder.myNumberText.getText().toString());
                Log.i("fname", "" + firstName);
                Log.i("lname", "" + lastName);
                numberEdit.setText(getStringPref(PrefKeys.myNumber));
                firstNameEdit.setText(getStringPref(PrefKeys.myFirstName));
                lastNameEdit.setText(getStringPref(PrefKeys.myLastName));
            }
            // Only edits to the number field re-check the Done button; typing in the name fields
            // alone doesn't change its state.
            numberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (firstNameEdit.getText().toString().length() > 0 && lastNameEdit.getText().toString().length() > 0 && numberEdit.getText().toString().length() > 0) {
                        doneButton.setEnabled(true);
                    } else {
                        doneButton.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Done is enabled here only when all three fields are already filled; otherwise it
            // keeps the state the layout gives it.
            if (firstNameEdit.getText().toString().length() > 0 && lastNameEdit.getText().toString().length() > 0 && numberEdit.getText().toString().length() > 0) {
                doneButton.setEnabled(true);
            }

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks the fields in order (first name, last name, number) and focuses the
                    // first empty one.
                    if (firstNameEdit.getText().toString().length() == 0) {
                        firstNameEdit.requestFocus();
                        Toast.makeText(context, "Please enter firstname.", Toast.LENGTH_SHORT).show();

                    } else if (lastNameEdit.getText().toString().length() == 0) {
                        lastNameEdit.requestFocus();
                        Toast.makeText(context, "Please enter lastname.", Toast.LENGTH_SHORT).show();

                    } else if (numberEdit.getText().toString().length() == 0) {
                        numberEdit.requestFocus();
                        Toast.makeText(context, "Please enter mobile number.", Toast.LENGTH_SHORT).show();

                    } else {
                        // Once saved, myNumber is no longer "0", so later header binds take the
                        // saved-profile branch.
                        savePref(PrefKeys.myNumber, numberEdit.getText().toString());
                        savePref(PrefKeys.myFirstName, firstNameEdit.getText().toString());
                        savePref(PrefKeys.myLastName, lastNameEdit.getText().toString());
                        headerHolder.myNumberText.setText(numberEdit.getText().toString());
                        headerHolder.myNameText.setText(firstNameEdit.getText().toString() + " " + lastNameEdit.getText().toString());
                        String initials = "";
                        // Both fields were checked as non-empty above, so charAt(0) is in range;
                        // "Ada Lovelace" gives "AL".
                        initials = initials + firstNameEdit.getText().toString().charAt(0) + lastNameEdit.getText().toString().charAt(0);
                        headerHolder.avatarView.setImageDrawable(avatarBuilder.a("" + String.valueOf(initials).toUpperCase(), Color.parseColor(ThemeColors.avatarColors[0])));
                        headerHolder.mynumLayout.setVisibility(View.GONE);
                        headerHolder.mynumLayout.setVisibility(View.VISIBLE);
                        // Reloads through the fragment's static instance only when one exists.
                        if (ContactListFragment.getInstance() != null) {
                            ContactListFragment.getInstance().reloadAdapter(1);
                        }

                        // This v is the Done button's own parameter, which hides the outer one;
                        // its window token is used to close the keyboard.
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        dialog.dismiss();
                    }
                }
            });
            dialog.setOnDismissListener(new EditDialogDismissListener());
            dialog.show();
        }
    }
}
