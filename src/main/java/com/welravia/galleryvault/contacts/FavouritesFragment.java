/*
 * Shows the device's starred contacts that have a phone number and lets the user call them, unstar
 * them or add more. Every onResume runs setupViews, which rebinds the views, rebuilds the swipe
 * menu and listeners, and reloads the list. During that reload, loadFavourites queries the
 * contacts provider, fetchPhoneNumber fills the shared phoneNumber and phoneNumberType fields for
 * each contact, and updateList attaches a new adapter. Tapping a row calls its number; when both
 * SIMs are ready, showSimDialog first asks which one to use and passes the choice to callNumber.
 * Swiping a row and picking Delete clears the contact's starred flag in the provider and reloads
 * the list.
 */
package com.welravia.galleryvault.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.welravia.galleryvault.AddToFavourite;
import com.welravia.galleryvault.R;
import com.welravia.galleryvault.SimInfo;
import com.welravia.galleryvault.adapter.FavoriteListAdapter;
import com.welravia.galleryvault.helper.ImageUtils;
import com.welravia.galleryvault.helper.ThemeColors;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class FavouritesFragment extends Fragment implements View.OnClickListener {

    private SwipeMenuListView listView;
    ImageView addButton;
    SwipeMenuCreator menuCreator;
    TextView noFavoritesText, allContactsText;
    RelativeLayout rootLayout, helperLayout, mainLayout;
    View settingView;
    /**
     * Two labels for the SIM picker, indexed by slot. They are written from the active
     * subscriptions, or set to SIM 1 and SIM 2 when that fails or leaves an entry null.
     */
    String[] simNames = new String[2];
    View rootView;
    Typeface typeface;
    /**
     * Written by fetchPhoneNumber as a side effect and read right afterwards by loadFavourites for
     * the same contact.
     */
    String phoneNumber, phoneNumberType;
    FavoriteListAdapter adapter;
    /**
     * One map per favourite with the keys id, name, number, type and img; row positions index into
     * this list.
     */
    ArrayList<HashMap<String, String>> favourites = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorites, container,
                false);

        return rootView;

    }

    /**
     * Called from onResume before super.onResume. It looks views up in rootView, so onCreateView
     * must already have inflated it; it then loads data, wires listeners and applies theme
     * colours.
     */
    private void setupViews() {

        instance = this;
        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "HelveticaNeueLTStd-Lt-large-less-greater.otf");

        addButton = (ImageView) rootView.findViewById(R.id.add);
        noFavoritesText = (TextView) rootView.findViewById(R.id.nofav);
        allContactsText = (TextView) rootView.findViewById(R.id.allcon);

        noFavoritesText.setTypeface(typeface);
        listView = (SwipeMenuListView) rootView.findViewById(R.id.listView);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.lyout_root);
        helperLayout = (RelativeLayout) rootView.findViewById(R.id.lyout_helper);
        settingView = rootView.findViewById(R.id.view_setting);
        // Cleared before loading because this runs on every resume, and without it each contact
        // would be appended again.
        favourites.clear();
        loadFavourites();

        listView.setOnItemClickListener(new ContactItemClickListener());
        menuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.a(new ColorDrawable(Color
                        .parseColor(ThemeColors.deleteColors[0])));
                // set item width
                deleteItem.c(dpToPx(90));
                // set item title
                deleteItem.setTitle("Delete");
                // set item title fontsize
                deleteItem.a(18);
                // set item title font color
                deleteItem.b(Color.WHITE);
                // add to menu
                menu.a(deleteItem);
            }
        };

        listView.setMenuCreator(menuCreator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                      int index) {
                // Index 0 is the only item the menu creator adds, the Delete item.
                if (index == 0) {

                    // The row is removed locally first so the list updates at once; its id key
                    // selects the contact row to unstar.
                    HashMap<String, String> map = favourites.remove(position);
                    adapter.notifyDataSetChanged();

                    ContentValues updateValues = new ContentValues();
                    String selection = ContactsContract.Contacts._ID + "= ?";
                    String[] selectionArgs = {map.get("id")};
                    updateValues.put(ContactsContract.Contacts.STARRED, 0);

                    // Setting STARRED to 0 on the contact row with this _ID takes it out of the
                    // starred filter that loadFavourites queries.
                    getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, updateValues, selection, selectionArgs);

                    // Reloading from the provider replaces the local removal with whatever the
                    // query now returns.
                    favourites.clear();
                    loadFavourites();


                }
                return false;
            }
        });

        addButton.setOnClickListener(this);
        applyTheme();

    }


    /**
     * Calls the number shown in the tapped row's R.id.mob view, which is read from the view rather
     * than from favourites.
     */
    private class ContactItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            TextView numberText = (TextView) view.findViewById(R.id.mob);
            SimInfo simInfo = SimInfo.getInstance(getActivity());
            try {
                boolean carrierOne = simInfo.isSimOneReady();
                boolean carrierTwo = simInfo.isSimTwoReady();

                // Both SIMs ready: build the picker labels. Only one ready: call straight away.
                // Neither: show a toast.
                if (carrierOne && carrierTwo) {

                    try {
                        SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity().getSystemService(
                                Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                        List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();

                        if (subscriptions != null) {
                            if (subscriptions.size() > 0) {
                                // Each subscription fills the label at its list index, e.g. index
                                // 0 gives SIM 1 followed by its carrier name. A third subscription
                                // would index past the two-element array and, like a null carrier
                                // name, throw into the catch below, which falls back to plain
                                // labels.
                                for (int i = 0; i < subscriptions.size(); i++) {
                                    SubscriptionInfo subscriptionInfo = subscriptions.get(i);
                                    String carrierName = subscriptionInfo.getCarrierName().toString();
                                    Log.i("carrierName", carrierName + "");
                                    String mobileNo = subscriptionInfo.getNumber();
                                    Log.i("mobileNo", mobileNo + "");
                                    simNames[i] = "SIM " + (i + 1) + " " + carrierName;
                                }
                            }

                        }
                        // Reached even when subscriptions is null or empty; showSimDialog then
                        // fills in any missing labels.
                        showSimDialog(numberText.getText().toString());


                    } catch (Exception e) {
                        simNames[0] = "SIM 1";
                        simNames[1] = "SIM 2";
                        showSimDialog(numberText.getText().toString());
                    }

                } else if (simInfo.isSimReady()) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // Uri.encode escapes characters such as # and spaces, so the whole number
                    // stays inside one tel: URI.
                    intent.setData(Uri.parse("tel:" + Uri.encode(numberText.getText().toString())));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("errrr", e + "");

                // A missing CALL_PHONE lands here from the direct call above, so it is asked for
                // as in callNumber instead of repeating the same call.
                if (simInfo.isSimReady()) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + Uri.encode(numberText.getText().toString())));
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    private void showSimDialog(final String number) {

        // Covers a single active subscription: only index 0 was written, so index 1 is still null
        // and both entries are reset to the plain labels.
        if (simNames[0] == null || simNames[1] == null) {
            simNames[0] = "SIM 1";
            simNames[1] = "SIM 2";
        }

        // blur the window behind the SIM picker
        a.a.a.a_2.a(getActivity()).a(25).b(2)
                .a((ViewGroup) getActivity().getWindow().getDecorView().getRootView());

        final ActionSheetDialog simDialog = new ActionSheetDialog(getActivity(), simNames, rootLayout);
        simDialog.a(false).show();
        // The picked entry's position, 0 or 1, is passed on as the SIM slot; dismissing the sheet
        // afterwards triggers DismissListener.
        simDialog.setOnOperItemClickL(new OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                callNumber(position, number);
                simDialog.dismiss();

            }
        });

        // Any dismissal of the sheet reaches this listener, so the blur added above is removed
        // whether or not a SIM was picked.
        simDialog.setOnDismissListener(new DismissListener());

    }

    /**
     * When CALL_PHONE is granted, places the call on the chosen slot, which is passed in the slot
     * extra. Otherwise it only requests the permission with request code 1 and does not place the
     * call.
     */
    private void callNumber(int position, String number) {

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.putExtra("com.android.phone.extra.slot", position);
        intent.setData(Uri.parse("tel:" + Uri.encode(number)));

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            startActivity(intent);
        }

    }

    class DismissListener implements android.content.DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // remove the blur again
            a.a.a.a_2.a((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        }

    }

    /**
     * Colours come from index 0 of each ThemeColors array; the add icon is converted to a bitmap
     * and tinted with the icon colour.
     */
    private void applyTheme() {
        allContactsText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
        mainLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        rootLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        settingView.setBackgroundColor(Color.parseColor(ThemeColors.settingColors[0]));
        helperLayout.setBackgroundColor(Color.TRANSPARENT);

        addButton.setImageBitmap(ImageUtils.tintBitmap(ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.add)), Color.parseColor(ThemeColors.iconColors[0])));


    }

    /**
     * Assigned in setupViews each time the fragment resumes.
     */
    private static FavouritesFragment instance;

    /**
     * Converts density-independent pixels for the swipe item width; e.g. 90 dp on a screen of
     * density 2.0 gives 180 px, with any fraction dropped by the cast.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    /**
     * Reads only the contact's first phone row and stores its number and localized type label in
     * the fields. It returns that number, or null when there is no row or the number is null.
     */
    private String fetchPhoneNumber(String contactId) {

        String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
        String[] selectionArgs = new String[]{contactId};
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, where, selectionArgs, null);
        if (cursor.moveToFirst()) {
            phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // getTypeLabelResource maps the numeric TYPE to a string resource, e.g. the mobile
            // type to its Mobile label.
            phoneNumberType = getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))));
            if (phoneNumber != null) {
                cursor.close();
                return phoneNumber;
            }
        }
        cursor.close();
        return null;

    }


    /**
     * Appends every starred contact that has a phone number to favourites, in localized name
     * order, then refreshes the list; setupViews and the swipe handler clear favourites before
     * calling this.
     */
    public void loadFavourites() {

        Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;

        String STARRED = ContactsContract.CommonDataKinds.Phone.STARRED;
        String[] FAV_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.STARRED,
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};

        String SORT_ORDER = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        String FILTER = STARRED + "='1'";
        // managedQuery leaves this cursor's lifecycle to the activity, so it is not closed here.
        Cursor normalContacts = getActivity().managedQuery(CONTACTS_URI, FAV_PROJECTION, FILTER, null, SORT_ORDER);

        while (normalContacts.moveToNext()) {

            try {
                String id = normalContacts.getString(normalContacts.getColumnIndex(ContactsContract.Contacts._ID));
                String has_phone_number = normalContacts.getString(
                        normalContacts.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is read as a string; contacts whose value is 0 are skipped.
                if (has_phone_number.equalsIgnoreCase("1")) {


                    String name = normalContacts.getString(normalContacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String img = normalContacts.getString(normalContacts.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                    // fills phoneNumber and phoneNumberType
                    fetchPhoneNumber(id);

                    {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", id);
                        map.put("name", name);
                        map.put("number", phoneNumber);
                        map.put("type", phoneNumberType);
                        map.put("img", img);
                        favourites.add(map);
                    }
                }
            } catch (Exception e) {
                // A row that throws while being read is logged and skipped, and the loop moves on
                // to the next one.
                Log.i(",", e + "");
            }

        }
        updateList();
    }

    @Override
    public void onResume() {
        // setupViews runs here rather than in onCreateView, so the list reloads each time the
        // fragment comes back to the front, e.g. after returning from AddToFavourite.
        setupViews();
        super.onResume();
    }

    public void updateList() {
        // An empty result only shows the placeholder text; each non-empty load gets a newly
        // created adapter.
        if (favourites.isEmpty()) {
            noFavoritesText.setVisibility(View.VISIBLE);
        } else {
            adapter = new FavoriteListAdapter(favourites, getActivity());
            listView.setAdapter(adapter);
            noFavoritesText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Opens AddToFavourite with a for extra of pickfav and slides it in from the
                // right.
                Intent intent = new Intent(getActivity(), AddToFavourite.class);
                intent.putExtra("for", "pickfav");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

}
