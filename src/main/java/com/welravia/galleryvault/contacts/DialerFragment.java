/*
 * Presents a phone dialer whose keypad, contact search and call button also open the vault: a
 * typed code whose SHA-256 hash matches the stored value starts AppDataActivity, and any other
 * input is dialed. Key presses append to dialedNumber and mirror it into numberInput. The text
 * watcher passes the trimmed text to the contacts adapter, whose filter calls back into runQuery
 * to build a keypad-letter GLOB query. Calls go through callPendingNumber or the list and dialog
 * handlers. These share pendingNumber, selectedNumbers, simNames and callInProgress, and either
 * place an ACTION_CALL directly or show a SIM picker that ends in placeCall. Speed-dial numbers
 * live in the tblspeeddial table, are read by loadSpeedDial and loadSpeedDialNumber, and are added
 * through a contact pick that returns in onActivityResult.
 */
package com.welravia.galleryvault.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.galleryvault.AppDataActivity;
import com.welravia.galleryvault.DilerHolderMain;
import com.welravia.galleryvault.PrefKeys;
import com.welravia.galleryvault.SimInfo;
import com.welravia.galleryvault.ViewUtils;
import com.welravia.galleryvault.database.DatabaseManager;
import com.welravia.galleryvault.helper.ContactListAdapter;
import com.welravia.galleryvault.helper.PreferenceUtils;
import com.welravia.galleryvault.helper.ThemeColors;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The fragment is its own click, long-click and filter-query listener. One onClick and one
 * onLongClick dispatch on view id for every keypad key, and runQuery supplies the cursors that
 * ContactListAdapter filters with.
 */
public class DialerFragment extends Fragment implements OnClickListener,
		OnLongClickListener, FilterQueryProvider {

	private boolean searchActive;
	/**
	 * When true, the full-list queries in runQuery sort starred contacts before the name order;
	 * searches always sort by name only.
	 */
	private boolean showStarredFirst;
	/**
	 * Column positions in phoneProjection: 1 is LOOKUP_KEY, 2 DISPLAY_NAME and 3 NUMBER. The item
	 * click reads lookupColumn, while runQuery reads column 2 directly.
	 */
	int displayNameColumn = 2;
	int lookupColumn = 1;
	/**
	 * Cursor most recently built by runQuery; every filter pass replaces it with a fresh query.
	 */
	private Cursor contactCursor;
	TextView contactNameText;
	TextView contactNumberText;
	RelativeLayout mainLayout;
	View dialerView;
	View settingsView;
	ContactListAdapter contactsAdapter;
	private com.a.a.a_2.b letterImageBuilder;
	EditText numberInput;
	RelativeLayout callAcceptLayout;
	TextView closeText;
	TextView headerText;
	/**
	 * Static, so it is reachable without a fragment instance. It is reassigned on every
	 * onCreateView and shown or hidden by the three detail-panel listeners.
	 */
	public static RelativeLayout detailPanel;
	RelativeLayout rootLayout, listBackLayout, headerLayout,
			hashKeyLayout, starKeyLayout, key0Layout;
	RelativeLayout key1Layout, key2Layout, key3Layout, key4Layout, key5Layout,
			key6Layout, key7Layout, key8Layout, key9Layout, dialerLayout;
	RelativeLayout cancelLayout;
	StickyListHeadersListView contactList;
	private boolean layoutReady;
	ImageView callImage, moreImage, deleteImage;
	private boolean clickLocked;
	private boolean longPressLocked;
	/**
	 * Reloaded from the "formate" preference on every text change, so toggling the setting takes
	 * effect on the next keystroke.
	 */
	Boolean formatEnabled;
	Animation slideInRightAnim, slideOutRightAnim, slideInLeftAnim,
			slideOutLeftAnim, blinkAnim;
	Typeface lightTypeface, ultraLightTypeface;

	TextView digitLabel1, digitLabel2, digitLabel3, digitLabel4, digitLabel5,
			digitLabel6, digitLabel7, digitLabel8, digitLabel9, keyNumberText1,
			keyNumberText0, keyNumberText2, keyNumberText3, keyNumberText4,
			keyNumberText5, keyNumberText6, keyNumberText7, keyNumberText8,
			keyNumberText9, hashKeyText, plusKeyText, starKeyText;

	int selectedIndex = 0;
	ArrayList<HashMap<String, String>> rowMaps = new ArrayList<HashMap<String, String>>();

	int numberColumn = 3;
	/**
	 * Display names parallel to the current cursor's rows, rebuilt by every runQuery call. The
	 * same list object goes to ContactListAdapter's constructor, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	List<String> contactNames = new ArrayList<String>();
	/**
	 * Its text drives the setup steps in onClick, first "Enter Password" and then "Confirm
	 * Password". It stays visible only until a password has been saved.
	 */
	TextView passwordLabel;

	/**
	 * Binds every keypad view, loads fonts and animations, wires listeners, loads speed-dial
	 * photos and the full contact list, then applies the theme. Every listener and helper below
	 * uses fields set here, so this must complete before any of them can run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to the container. It is kept in dialerView so later lookups,
		// such as the speed-dial images, can search it after this method returns.
		dialerView = inflater.inflate(
				com.welravia.galleryvault.R.layout.dialer, container, false);

		blinkAnim = AnimationUtils.loadAnimation(this.getActivity()
				.getApplicationContext(), com.welravia.galleryvault.R.anim.blink);
		clickLocked = false;
		longPressLocked = false;
		layoutReady = false;

		numberInput = (EditText) dialerView
				.findViewById(com.welravia.galleryvault.R.id.num);

		// ADJUST_NOTHING keeps the keypad layout fixed when a soft keyboard appears over the
		// number field.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		lightTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"Roboto-Light.ttf");
		ultraLightTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"helvetica-neue-ultra-light.ttf");
		numberInput.setTypeface(lightTypeface);

		key0Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num0);
		key1Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num1);
		key2Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num2);
		key3Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num3);
		key4Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num4);
		key5Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num5);
		key6Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num6);
		key7Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num7);
		key8Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num8);
		key9Layout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_num9);
		rootLayout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lyout_main);
		dialerLayout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lyout_dialer);
		detailPanel = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lyout_detail);
		headerLayout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lyout_hd);
		listBackLayout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lyout_list_back);
		callAcceptLayout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_call_accept);
		cancelLayout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_cancel);
		hashKeyLayout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_numphash);
		starKeyLayout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_numstar);
		callImage = (ImageView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_call);
		settingsView = dialerView
				.findViewById(com.welravia.galleryvault.R.id.view_setting);

		// Searched for in the activity's whole decor view rather than in dialerView. The
		// action-sheet dialogs for speed dial, SIM choice and adding a contact all receive this
		// layout.
		mainLayout = (RelativeLayout) ViewUtils.findView(getActivity()
				.getWindow().getDecorView(),
				com.welravia.galleryvault.R.id.lout_main);
		digitLabel1 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt1);
		digitLabel2 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt2);
		digitLabel3 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt3);
		digitLabel4 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt4);
		digitLabel5 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt5);
		digitLabel6 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt6);
		digitLabel7 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt7);
		digitLabel8 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt8);
		digitLabel9 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt9);
		starKeyText = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_numstar);
		contactNameText = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_contact_name);
		contactNumberText = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_contact_no);
		closeText = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_close);
		headerText = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_hd_head);

		moreImage = (ImageView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_more);
		deleteImage = (ImageView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_delete);

		keyNumberText0 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num0);
		keyNumberText1 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num1);
		keyNumberText2 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num2);
		keyNumberText3 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num3);
		keyNumberText4 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num4);
		keyNumberText5 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num5);
		keyNumberText6 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num6);
		keyNumberText7 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num7);
		keyNumberText8 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num8);
		keyNumberText9 = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_num9);

		keyNumberText0.setTypeface(lightTypeface);
		keyNumberText1.setTypeface(lightTypeface);
		keyNumberText2.setTypeface(lightTypeface);
		keyNumberText3.setTypeface(lightTypeface);
		keyNumberText4.setTypeface(lightTypeface);
		keyNumberText5.setTypeface(lightTypeface);
		keyNumberText6.setTypeface(lightTypeface);
		keyNumberText7.setTypeface(lightTypeface);
		keyNumberText8.setTypeface(lightTypeface);
		keyNumberText9.setTypeface(lightTypeface);

		// Runs here because it needs only dialerView. It hides all nine speed-dial images and
		// shows those that have a stored number.
		loadSpeedDial();

		hashKeyText = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_numhash);
		plusKeyText = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.txt_nump);
		passwordLabel = (TextView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lblpwd);

		digitLabel1.setTypeface(lightTypeface);
		digitLabel2.setTypeface(lightTypeface);
		digitLabel3.setTypeface(lightTypeface);
		digitLabel4.setTypeface(lightTypeface);
		digitLabel5.setTypeface(lightTypeface);
		digitLabel6.setTypeface(lightTypeface);
		digitLabel7.setTypeface(lightTypeface);
		digitLabel8.setTypeface(lightTypeface);
		digitLabel9.setTypeface(lightTypeface);

		starKeyText.setTypeface(lightTypeface);
		hashKeyText.setTypeface(lightTypeface);
		plusKeyText.setTypeface(lightTypeface);

		slideInLeftAnim = AnimationUtils.loadAnimation(getActivity(),
				com.welravia.galleryvault.R.anim.slide_in_left);
		slideInRightAnim = AnimationUtils.loadAnimation(getActivity(),
				com.welravia.galleryvault.R.anim.slide_in_right);
		slideOutLeftAnim = AnimationUtils.loadAnimation(getActivity(),
				com.welravia.galleryvault.R.anim.slide_out_left);
		slideOutRightAnim = AnimationUtils.loadAnimation(getActivity(),
				com.welravia.galleryvault.R.anim.slide_out_right);

		cancelLayout = (RelativeLayout) dialerView
				.findViewById(com.welravia.galleryvault.R.id.lout_cancel);

		// Long-pressing delete clears the whole number. Long-pressing 0 inserts "+" instead of a
		// 0, because a consumed long press stops the normal click from also firing.
		deleteImage.setOnLongClickListener(new ClearLongClickListener());
		key0Layout.setOnClickListener(this);
		key0Layout.setOnLongClickListener(new PlusLongClickListener());

		// The call button is resized once its measured size is known, in ButtonLayoutListener.
		callAcceptLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ButtonLayoutListener());

		// Until First_Time is saved as true, the label is shown and the call button runs the
		// password setup steps instead of dialing.
		if (!PreferenceUtils.getBoolean(getActivity(), "First_Time", false)) {
			passwordLabel.setVisibility(View.VISIBLE);
		} else {
			passwordLabel.setVisibility(View.GONE);
		}

		key1Layout.setOnClickListener(this);
		key2Layout.setOnClickListener(this);
		key3Layout.setOnClickListener(this);
		key4Layout.setOnClickListener(this);
		key5Layout.setOnClickListener(this);
		key6Layout.setOnClickListener(this);
		key7Layout.setOnClickListener(this);
		key8Layout.setOnClickListener(this);
		key9Layout.setOnClickListener(this);

		// Long presses on 1 to 9 open or assign speed dial. 0 has its own long-press listener
		// above, and # and * have none.
		key1Layout.setOnLongClickListener(this);
		key2Layout.setOnLongClickListener(this);
		key3Layout.setOnLongClickListener(this);
		key4Layout.setOnLongClickListener(this);
		key5Layout.setOnLongClickListener(this);
		key6Layout.setOnLongClickListener(this);
		key7Layout.setOnLongClickListener(this);
		key8Layout.setOnLongClickListener(this);
		key9Layout.setOnLongClickListener(this);

		hashKeyLayout.setOnClickListener(this);
		starKeyLayout.setOnClickListener(this);
		callAcceptLayout.setOnClickListener(this);
		contactNameText.setOnClickListener(this);
		deleteImage.setOnClickListener(this);
		numberInput.setOnClickListener(this);

		contactList = (StickyListHeadersListView) dialerView
				.findViewById(com.welravia.galleryvault.R.id.dialog_list);

		// The adapter starts with a null cursor. Setting this fragment as the query provider means
		// the filter(null) call loads the full list through runQuery.
		contactsAdapter = new ContactListAdapter(getActivity(), contactCursor,
				contactList, contactNames);
		contactsAdapter.setFilterQueryProvider(this);
		contactsAdapter.getFilter().filter(null);

		contactList.setAdapter(contactsAdapter);

		letterImageBuilder = com.a.a.a_2.a().a().a(60).b(60).b().c();
		contactList.setOnItemClickListener(new ContactItemClickListener());
		// This replaces the fragment-wide listener set on contactNameText earlier. Name taps
		// therefore go to ContactNameClickListener and never reach onClick.
		contactNameText.setOnClickListener(new ContactNameClickListener());
		closeText.setOnClickListener(new CloseDetailClickListener());
		numberInput.addTextChangedListener(new NumberTextWatcher());
		moreImage.setOnClickListener(new ShowDetailClickListener());
		// Tapping the dimmed panel itself hides it, as the close text does.
		detailPanel.setOnClickListener(new HideDetailClickListener());

		// Key layouts and panel layouts are passed separately; only the panels (root, list back
		// and header) get a theme background.
		applyTheme(new RelativeLayout[] { key0Layout, key1Layout, key2Layout,
				key3Layout, key4Layout, key5Layout, key6Layout, key7Layout,
				key8Layout, key9Layout, hashKeyLayout, starKeyLayout },
				new RelativeLayout[] { rootLayout, listBackLayout, headerLayout });

		return dialerView;
	}

	/**
	 * Refreshes the nine speed-dial photos from tblspeeddial. Every image is hidden first, so a
	 * removed entry does not keep its old photo. Then each row whose dial_no is "1" to "9" loads
	 * the photo for its number into the matching CircleImageView. Rows with any other dial_no are
	 * skipped, and onActivityResult calls this again after every pick.
	 */
	private void loadSpeedDial() {
		hideSpeedDialImages();
		DatabaseManager manager = new DatabaseManager(getActivity());
		manager.open();
		Cursor spdCursor = manager.queryAll("tblspeeddial");
		Log.i("cursor.getCount()", "" + spdCursor.getCount());
		if (spdCursor != null && spdCursor.getCount() > 0) {
			while (spdCursor.moveToNext()) {
				String speedDial = spdCursor.getString(spdCursor
						.getColumnIndex("dial_no"));
				// A switch on a String compares with equals, so dial_no must be stored as exactly
				// the text "1" to "9".
				switch (speedDial) {
				case "1":
					loadContactPhoto(
							spdCursor.getString(spdCursor
									.getColumnIndex("number")),
							(CircleImageView) dialerView
									.findViewById(com.welravia.galleryvault.R.id.img_speed1));
					break;
				case "2":
					loadContactPhoto(
							spdCursor.getString(spdCursor
									.getColumnIndex("number")),
							(CircleImageView) dialerView
									.findViewById(com.welravia.galleryvault.R.id.img_speed2));
					break;
				case "3":
					loadContactPhoto(
							spdCursor.getString(spdCursor
									.getColumnIndex("number")),
							(CircleImageView) dialerView
									.findViewById(com.welravia.galleryvault.R.id.img_speed3));
					break;
				case "4":
					loadContactPhoto(
							spdCursor.getString(spdCursor
									.getColumnIndex("number")),
							(CircleImageView) dialerView
									.findViewById(com.welravia.galleryvault.R.id.img_speed4));
					break;
				case "5":
					loadContactPhoto(
							spdCursor.getString(spdCursor
									.getColumnIndex("number")),
							(CircleImageView) dialerView
									.findViewById(com.welravia.galleryvault.R.id.img_speed5));
					break;
				case "6":
					loadContactPhoto(
							spdCursor.getString(spdCursor
									.getColumnIndex("number")),
							(CircleImageView) dialerView
									.findViewById(com.welravia.galleryvault.R.id.img_speed6));
					break;
				case "7":
					loadContactPhoto(
							spdCursor.getString(spdCursor
									.getColumnIndex("number")),
							(CircleImageView) dialerView
									.findViewById(com.welravia.galleryvault.R.id.img_speed7));
					break;
				case "8":
					loadContactPhoto(
							spdCursor.getString(spdCursor
									.getColumnIndex("number")),
							(CircleImageView) dialerView
									.findViewById(com.welravia.galleryvault.R.id.img_speed8));
					break;
				case "9":
					loadContactPhoto(
							spdCursor.getString(spdCursor
									.getColumnIndex("number")),
							(CircleImageView) dialerView
									.findViewById(com.welravia.galleryvault.R.id.img_speed9));
					break;
				default:
					break;
				}
			}
		}
		spdCursor.close();
		manager.close();
	}

	private void hideSpeedDialImages() {
		dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_speed1)
				.setVisibility(View.GONE);
		dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_speed2)
				.setVisibility(View.GONE);
		dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_speed3)
				.setVisibility(View.GONE);
		dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_speed4)
				.setVisibility(View.GONE);
		dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_speed5)
				.setVisibility(View.GONE);
		dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_speed6)
				.setVisibility(View.GONE);
		dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_speed7)
				.setVisibility(View.GONE);
		dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_speed8)
				.setVisibility(View.GONE);
		dialerView
				.findViewById(com.welravia.galleryvault.R.id.img_speed9)
				.setVisibility(View.GONE);
	}

	/**
	 * Finds the contact that owns speedDialNum through PhoneLookup and shows its photo stream, or
	 * the default dialer contact icon when the contact has no photo. The image is made visible
	 * only when the lookup found a contact, so a number with no matching contact leaves its slot
	 * hidden.
	 */
	private void loadContactPhoto(String speedDialNum, ImageView imageView) {
		try {
			String contactId = "";
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(speedDialNum));
			// The _ID of the first matching row becomes the contact id; with no match the id stays
			// empty and nothing is shown.
			Cursor idCursor = getActivity().getContentResolver().query(uri,
					new String[] { ContactsContract.Data.DISPLAY_NAME,
							ContactsContract.Contacts._ID }, null, null, null);
			if (idCursor.moveToFirst()) {
				contactId = idCursor.getString(idCursor
						.getColumnIndex(ContactsContract.Contacts._ID));
			}
			idCursor.close();
			if (contactId != "") {
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(getActivity()
								.getContentResolver(),
								ContentUris.withAppendedId(
										ContactsContract.Contacts.CONTENT_URI,
										Long.parseLong(contactId)));
				if (input != null) {
					imageView.setImageBitmap(BitmapFactory
							.decodeStream(input));
				} else {
					imageView
							.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									com.welravia.galleryvault.R.drawable.contacticon_dialer));
				}
				imageView.setVisibility(View.VISIBLE);
				if (input != null)
					input.close();
			}
		} catch (IOException e) {
			// A failed read or close only logs, and the image keeps whatever state it had reached.
			e.printStackTrace();
		}
	}

	/**
	 * Dials num on the SIM at simSlot, which is the 0-based position chosen in showSimPicker, sent
	 * as the com.android.phone.extra.slot extra. Uri.encode turns # and * into escapes, so they
	 * stay part of the tel: number instead of splitting the URI.
	 */
	private void placeCall(int simSlot, String num) {
		final Intent intent = new Intent("android.intent.action.CALL");
		intent.putExtra("com.android.phone.extra.slot", simSlot);
		intent.setData(Uri.parse("tel:" + Uri.encode(num)));

		// Without CALL_PHONE only the permission is requested; the call is not placed
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { Manifest.permission.CALL_PHONE }, 1);
			return;
		}
		startActivity(intent);
	}

	/**
	 * Reads the dialerTheme preference as an integer (default "0") and colours the panels, texts,
	 * divider and detail overlay from the index 0 entries of ThemeColors. Any other theme value
	 * leaves those colours at their layout values.
	 */
	private void applyTheme(RelativeLayout[] keyLayouts,
			RelativeLayout[] panelLayouts) {
		int themeIndex = Integer.parseInt(getStringPref(PrefKeys.dialerTheme));

		if (themeIndex == 0) {

			for (RelativeLayout pl : panelLayouts) {
				pl.setBackgroundColor(Color
						.parseColor(ThemeColors.backgroundColors[0]));
			}
			closeText.setTextColor(Color
					.parseColor(ThemeColors.textColors[0]));
			// #50000000 is black at alpha 0x50, roughly 31 percent opacity, so the content under
			// the detail panel stays visible.
			detailPanel.setBackgroundColor(Color.parseColor("#50000000"));
			settingsView.setBackgroundColor(Color
					.parseColor(ThemeColors.dividerColors[0]));

			moreImage
					.setImageResource(com.welravia.galleryvault.R.drawable.ic_more_horiz_black_48dp);

			dialerLayout.setBackgroundColor(Color.TRANSPARENT);

			numberInput.setTextColor(Color
					.parseColor(ThemeColors.primaryTextColors[0]));
			contactNameText.setTextColor(Color
					.parseColor(ThemeColors.primaryTextColors[0]));

		}

		// Runs for every theme and replaces the image set inside the branch with the white icon
		// tinted by iconColors[0].
		moreImage.setImageDrawable(tintDrawable(0,
				com.welravia.galleryvault.R.drawable.ic_more_horiz_white_48dp));

	}

	/**
	 * MULTIPLY multiplies each channel of the icon by the theme colour. A white icon therefore
	 * takes on exactly that colour, and black parts stay black.
	 */
	private Drawable tintDrawable(int themeIndex, int drawableId) {
		Drawable iconDrawable = getResources().getDrawable(drawableId);
		iconDrawable.setColorFilter(new PorterDuffColorFilter(Color
				.parseColor(ThemeColors.iconColors[themeIndex]),
				PorterDuff.Mode.MULTIPLY));
		return iconDrawable;
	}

	/**
	 * Shows a contact's numbers in a title-less dialog with the contact's photo or a letter
	 * avatar. Tapping a number dismisses the dialog and calls it: through the SIM picker on a
	 * dual-SIM device with a ready SIM, or directly otherwise. callInProgress is cleared first, so
	 * the contact list accepts taps again while this dialog is up.
	 */
	private void showCallDialog(final String name, final String photoUri) {
		callInProgress = false;
		final Dialog dialog = new Dialog(this.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(com.welravia.galleryvault.R.layout.actioncall_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		ListView numberList = (ListView) dialog
				.findViewById(com.welravia.galleryvault.R.id.list_phno);
		ImageView contactImage = (ImageView) dialog
				.findViewById(com.welravia.galleryvault.R.id.img);
		TextView contactName = (TextView) dialog
				.findViewById(com.welravia.galleryvault.R.id.name);

		contactName.setText(name);
		Integer.parseInt(getStringPref(PrefKeys.dialerTheme));
		String accentColor = ThemeColors.accentColors[0];

		// When the contact has no photo, photoUri is the text "null", not a null reference,
		// because the caller builds it with String.valueOf. The avatar then shows the name's first
		// character on the accent colour.
		if (photoUri.equalsIgnoreCase("null")) {
			contactImage.setImageDrawable(letterImageBuilder.a(
					String.valueOf(name.charAt(0)),
					Color.parseColor(accentColor)));
		} else {
			// A photo that cannot be loaded is only logged, and the image view keeps its layout
			// default.
			try {
				contactImage.setImageBitmap(makeCircleBitmap(MediaStore.Images.Media
						.getBitmap(getActivity().getContentResolver(),
								Uri.parse(photoUri))));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// selectedNumbers is passed by reference, so the rows are the list built by the item
		// click. smsMode 0 shows the SMS icon on each row.
		numberList.setAdapter(new PhoneListAdapter(getActivity(),
				selectedNumbers, 0, accentColor));
		numberList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// The number comes from the tapped row's text because PhoneListAdapter.getItem
				// always returns null.
				TextView numberText = (TextView) view
						.findViewById(com.welravia.galleryvault.R.id.txt_ph);
				dialog.dismiss();
				try {
					SimInfo simInfo = SimInfo.getInstance(getActivity());
					boolean isSimAvailable = simInfo.isSimReady();
					// With two SIMs and one of them ready, the picker labels are rebuilt from the
					// active subscriptions as "SIM n carrier", for example "SIM 1 " followed by
					// the first carrier name.
					if (simInfo.isDualSim() && isSimAvailable) {
						// Multiple SIM
						try {
							SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity()
									.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
							List<SubscriptionInfo> subscriptions = subscriptionManager
									.getActiveSubscriptionInfoList();
							if (subscriptions != null) {
								if (subscriptions.size() > 0) {
									for (int i = 0; i < subscriptions.size(); i++) {
										SubscriptionInfo subscriptionInfo = subscriptions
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
										simNames[i] = "SIM "
												+ (i + 1)
												+ " "
												+ subscriptionInfo
														.getCarrierName()
														.toString();

									}
								}
							}
							showSimPicker(numberText.getText().toString());

						} catch (Exception e) {
							// If reading subscriptions fails, the slots get the generic labels
							// "SIM 1" and "SIM 2", and the picker is still shown.
							simNames[0] = "SIM 1";
							simNames[1] = "SIM 2";
							showSimPicker(numberText.getText().toString());
						}
					} else {
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"
								+ Uri.encode(numberText.getText().toString())));
						startActivity(callIntent);
					}
				} catch (Exception e) {
					// If SimInfo itself throws, the number is dialed directly with no SIM choice.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"
							+ Uri.encode(numberText.getText().toString())));
					startActivity(callIntent);

				}
			}
		});

		a.a.a.a_2.a(getActivity()).a(25).b(2)
				.a(((ViewGroup) getActivity().getWindow().getDecorView()
						.getRootView()));
		dialog.show();
		// The dismiss listener is attached after show. It covers back, outside taps and the
		// explicit dismiss in the number click alike.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				a.a.a.a_2.a(((ViewGroup) getActivity().getWindow()
						.getDecorView().getRootView()));
			}
		});

	}

	/**
	 * @param bitmap
	 *            Bitmap you want to make circular
	 * @return circular bitmap
	 */
	private Bitmap makeCircleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The radius is half the shorter side, so a non-square photo is cut to the largest centred
		// circle; for example, 100 x 80 gives a radius of 40.
		int radius = Math.min(height / 2, width / 2);
		// The canvas is 14 pixels wider and 13 taller than the input, and the circle is centred 4
		// pixels in from the top-left. For 100 x 80 this gives a 114 x 93 canvas with the centre
		// at (54, 44).
		Bitmap output = Bitmap.createBitmap(width + 14, height + 13,
				Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setAntiAlias(true);
		Canvas c = new Canvas(output);
		c.drawARGB(0, 0, 0, 0);
		p.setStyle(Paint.Style.FILL);
		c.drawCircle((width / 2) + 4, (height / 2) + 4, radius, p);
		// SRC_IN keeps bitmap pixels only where the filled circle was drawn. The photo is drawn at
		// the same 4-pixel offset as the circle so the two line up.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(bitmap, 4, 4, p);
		p.setXfermode(null);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.TRANSPARENT);
		p.setStrokeWidth(1);
		c.drawCircle((width / 2) + 4, (height / 2) + 4, radius, p);
		return output;
	}

	/**
	 * Returns the thumbnail photo URI of the contact with this _ID, falling back to the full photo
	 * URI when there is no thumbnail. It returns null for a null id or for a contact with no photo
	 * at all.
	 */
	public String getPhotoUri(String contactId) {
		String photoPath = null;
		String photoPathThumb = null;

		if (contactId != null) {
			Cursor cursor = getActivity().getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts.PHOTO_URI,
							ContactsContract.Contacts.PHOTO_THUMBNAIL_URI },
					ContactsContract.Contacts._ID + " = ?",
					new String[] { contactId }, null);

			while (cursor.moveToNext()) {
				photoPath = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
				photoPathThumb = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
			}

			if (photoPathThumb == null)
				photoPathThumb = photoPath;

			cursor.close();
		}

		return photoPathThumb;

	}

	/**
	 * Collects every phone number stored under one contact lookup key, skipping exact duplicates;
	 * "data1" is the column behind Phone.NUMBER. "555-1234" and "5551234" both survive here and
	 * are merged only later, when the item click strips dashes and spaces.
	 */
	private ArrayList<String> getLookupNumbers(String lookupKey) {
		ArrayList<String> numbers = new ArrayList<String>();
		Cursor cursor = getActivity().getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, "lookup=?", new String[] { lookupKey },
						"display_name COLLATE LOCALIZED ASC");
		while (cursor.moveToNext()) {
			if (!numbers.contains(cursor.getString(cursor
					.getColumnIndex("data1")))) {
				numbers.add(cursor.getString(cursor.getColumnIndex("data1")));
			}
		}
		cursor.close();

		return numbers;
	}

	/**
	 * Reads the "pref" shared-preferences file with "0" as the default, so applyTheme falls back
	 * to theme 0 when nothing is stored.
	 */
	private String getStringPref(String key) {
		return getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE)
				.getString(key, "0");
	}

	/**
	 * Reads the same "pref" file with a default of false; it backs the "formate" number-formatting
	 * switch.
	 */
	private Boolean getBooleanPref(String key) {
		return getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	/**
	 * Builds the contact cursor for the adapter's filter. A null or empty constraint returns every
	 * phone row of contacts that have a number. Any other constraint becomes a GLOB pattern on
	 * display_name combined with a LIKE on the raw number. In both cases contactNames is cleared
	 * and refilled from column 2 of the new cursor, with null names stored as "".
	 */
	@Override
	public Cursor runQuery(CharSequence constraint) {
		searchActive = true;
		if (constraint == null || constraint.length() == 0) {
			if (searchActive) {
				contactCursor = getActivity().getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								phoneProjection,
								"has_phone_number = 1",
								null,
								showStarredFirst ? "starred DESC, display_name COLLATE LOCALIZED ASC"
										: "display_name COLLATE LOCALIZED ASC");
			} else {
				contactCursor = getActivity().getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								phoneProjection,
								"",
								null,
								showStarredFirst ? "starred DESC, display_name COLLATE LOCALIZED ASC"
										: "display_name COLLATE LOCALIZED ASC");

			}

			contactNames.clear();
			while (contactCursor.moveToNext()) {

				String contactName = contactCursor.getString(2);
				if (contactName == null) {
					contactName = "";
				}
				contactNames.add(contactName);
			}
			return contactCursor;
		} else {
			// Each digit is expanded to its keypad letters for the GLOB match
			String[] textFormat = getResources().getStringArray(
					com.welravia.galleryvault.R.array.textformat);
			StringBuilder stringBuilder = new StringBuilder();
			String searchString = constraint.toString();
			// Digits become their keypad-letter pattern from the textformat array, '+' is kept as
			// is, and any other character becomes a two-case class. For example, "2a" yields
			// textformat[2] followed by "[aA]".
			for (int i = 0, l = searchString.length(); i < l; i++) {
				int character = searchString.charAt(i);
				if (character >= '0' && character <= '9') {
					stringBuilder.append(textFormat[character - '0']);
				} else if (character == '+') {
					stringBuilder.append((char) character);
				} else {
					stringBuilder.append("["
							+ Character.toLowerCase((char) character)
							+ Character.toUpperCase((char) character) + "]");
				}
			}

			// The pattern is wrapped as *pattern* for GLOB and the raw text as %text% for LIKE.
			// Typing "555" therefore matches names fitting the pattern built from those digits as
			// well as numbers containing 555 anywhere.
			String selection = searchActive ? "(has_phone_number = 1) AND (display_name GLOB ?) OR (data1 LIKE ?)"
					: "(display_name GLOB ?) OR (data1 LIKE ?)";
			String[] selectionArgs = searchActive ? new String[] {
					"*" + stringBuilder.toString() + "*",
					"%" + searchString + "%" } : new String[] {
					"*" + stringBuilder.toString() + "*",
					"%" + searchString + "%" };

			StringBuilder sortOrder = new StringBuilder();

			// Search results are always in name order; starred-first ordering applies only to the
			// full list.
			sortOrder.append("display_name COLLATE LOCALIZED ASC");
			contactCursor = getActivity().getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							phoneProjection, selection, selectionArgs,
							sortOrder.toString());

			contactNames.clear();
			while (contactCursor.moveToNext()) {

				String contactName = contactCursor.getString(2);
				if (contactName == null) {
					contactName = "";
				}
				contactNames.add(contactName);
			}

			return contactCursor;
		}
	}

	/**
	 * Column order matters: _ID 0, LOOKUP_KEY 1, DISPLAY_NAME 2, NUMBER 3, TYPE 4. The index
	 * fields and runQuery's getString(2) depend on these positions.
	 */
	String[] phoneProjection = { ContactsContract.Data._ID,
			ContactsContract.Data.LOOKUP_KEY,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.TYPE };

	/**
	 * Handles every keypad and dialer control by view id. Digits, * and # append to dialedNumber,
	 * and delete removes the last character. The call button runs the password setup, unlocks the
	 * vault, redials, calls a speed dial or calls the typed number, depending on the state and the
	 * input.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == com.welravia.galleryvault.R.id.lout_num0) {
			// The field is reset to dialedNumber on each key press, and setSelection moves the
			// cursor back to the end.
			dialedNumber += "0";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num1) {
			dialedNumber += "1";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num2) {
			dialedNumber += "2";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num3) {
			dialedNumber += "3";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num4) {
			dialedNumber += "4";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num5) {
			dialedNumber += "5";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num6) {
			dialedNumber += "6";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num7) {
			dialedNumber += "7";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num8) {
			dialedNumber += "8";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num9) {
			dialedNumber += "9";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_numphash) {
			dialedNumber += "#";
			numberInput.setText(numberInput.getText().append("#"));
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_numstar) {
			dialedNumber += "*";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
		} else if (view.getId() == com.welravia.galleryvault.R.id.num) {
			// Tapping the number field hides any soft keyboard, so only the on-screen keypad edits
			// the number.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
		} else if (view.getId() == com.welravia.galleryvault.R.id.img_delete) {

			// Delete works on the field's text, which may include formatting characters, and
			// copies the shortened text back into dialedNumber; for example, "555-12" becomes
			// "555-1". On an empty field it clears the contact labels instead.
			String txt = numberInput.getText().toString();
			if (txt.length() > 0) {
				dialedNumber = txt.substring(0, txt.length() - 1);
				numberInput.setText(txt.substring(0, txt.length() - 1));
				numberInput.setSelection(numberInput.getText().length());
			} else {
				contactNameText.setText("");
				contactNumberText.setText("");
			}
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_call_accept) {

			// Setup mode: the first press saves the typed code in firstPassword and asks for it
			// again. A blank entry only shows a toast.
			if (!PreferenceUtils.getBoolean(getActivity(), "First_Time", false)) {

				if (passwordLabel.getText().equals("Enter Password")) {
					if (numberInput.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "Please Enter Password",
								Toast.LENGTH_SHORT).show();
					} else {
						firstPassword = numberInput.getText().toString();
						numberInput.getText().clear();
						dialedNumber = "";
						passwordLabel.setText("Confirm Password");
					}

				} else if (passwordLabel.getText().equals("Confirm Password")) {
					// Confirm step: a mismatch clears the field and restarts at Enter Password. A
					// match marks First_Time, stores the hash and opens AppDataActivity.
					if (numberInput.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(),
								"Please Confirm Password", Toast.LENGTH_SHORT)
								.show();
					} else if (!numberInput.getText().toString()
							.equals(firstPassword)) {
						Toast.makeText(getActivity(),
								"Password does not match", Toast.LENGTH_SHORT)
								.show();
						numberInput.getText().clear();
						dialedNumber = "";
						passwordLabel.setText("Enter Password");
					} else {
						PreferenceUtils.putBoolean(getActivity(),
								"First_Time", true);
						// Only the SHA-256 hex of the code is stored; firstPassword itself is
						// never written to preferences.
						PreferenceUtils
								.putString(getActivity(), "password",
										hashPassword(numberInput.getText().toString()));
						numberInput.getText().clear();
						dialedNumber = "";
						passwordLabel.setVisibility(View.GONE);
						Intent intent = new Intent(getActivity(),
								AppDataActivity.class);
						startActivity(intent);
					}
				}
			} else {
				// Unlocked mode: the stored value defaults to "0" when missing. The trimmed input
				// is compared with it both hashed and as plain text.
				String password = PreferenceUtils.getString(getActivity(),
						"password", "0");
				String typed = numberInput.getText().toString().trim();
				String hashed = hashPassword(typed);
				// A password kept as plain text before hashing still opens
				// the vault, and is stored hashed from then on
				if (hashed.equals(password) || typed.equals(password)) {
					if (!hashed.equals(password)) {
						PreferenceUtils.putString(getActivity(), "password", hashed);
					}
					// The field and dialedNumber are cleared before the vault opens, so the code
					// is not left in the dialer.
					numberInput.getText().clear();
					dialedNumber = "";
					Intent intent = new Intent(getActivity(),
							AppDataActivity.class);
					startActivity(intent);

				} else if (numberInput.getText().toString()
						.equalsIgnoreCase("")) {
					// Redialing the last outgoing call needs READ_CALL_LOG
					if (ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(getActivity(),
								new String[] { Manifest.permission.READ_CALL_LOG },
								1);
						return;
					}
					// getLastOutgoingCall gives an empty string when there is none. The number is
					// only placed in the field, so a second press dials it through the
					// longer-input branch.
					dialedNumber = CallLog.Calls
							.getLastOutgoingCall(getActivity()
									.getApplicationContext());
					numberInput.setText(dialedNumber);
				} else if (numberInput.getText().toString().length() == 1) {
					// A single character is treated as a speed-dial key. loadSpeedDialNumber sets
					// pendingNumber when that key is assigned, and callPendingNumber then dials
					// the stored number.
					boolean speedDialFound = loadSpeedDialNumber(numberInput
							.getText().toString());
					if (!speedDialFound) {
						Toast.makeText(getActivity(),
								"Unable to call enter valid number",
								Toast.LENGTH_SHORT).show();

					} else {
						callPendingNumber();
					}
				} else {
					// Longer input is dialed as typed, including any formatting characters, which
					// Uri.encode keeps inside the tel: URI.
					pendingNumber = numberInput.getText().toString();
					callPendingNumber();
				}

			}
		}
	}

	/**
	 * Returns the SHA-256 digest of the UTF-8 bytes as 64 lowercase hex characters, two per byte
	 * via %02x, with negative bytes wrapping to 80 to ff. Setup, unlock and plain-text migration
	 * all use this function, so changing it makes every stored hash stop matching. Any exception
	 * is rethrown unchecked.
	 */
	private String hashPassword(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
					password.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Dials pendingNumber. Without CALL_PHONE it only requests the permission. On a dual-SIM
	 * device with a ready SIM it fills simNames from the active subscriptions and shows the SIM
	 * picker. Otherwise it calls directly when a mobile network is available, or shows a toast.
	 * The error catches let platforms without the subscription API still reach a call, and any
	 * failure outside the inner block ends in callFallback.
	 */
	private void callPendingNumber() {
		try {
			// Without CALL_PHONE only the permission is requested; the call is not placed
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(getActivity(),
						new String[] { Manifest.permission.CALL_PHONE }, 1);
				return;
			}
			SimInfo simInfo = SimInfo.getInstance(getActivity());

			try {
				boolean isSimAvailable = simInfo.isSimReady();
				if (simInfo.isDualSim() && isSimAvailable) {
					// Multiple SIM
					try {
						SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity()
								.getSystemService(
										Context.TELEPHONY_SUBSCRIPTION_SERVICE);
						List<SubscriptionInfo> subscriptions = subscriptionManager
								.getActiveSubscriptionInfoList();
						if (subscriptions != null) {
							if (subscriptions.size() > 0) {
								for (int i = 0; i < subscriptions.size(); i++) {
									SubscriptionInfo subscriptionInfo = subscriptions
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
									simNames[i] = "SIM "
											+ (i + 1)
											+ " "
											+ subscriptionInfo
													.getCarrierName()
													.toString();

								}
							}
						}
						showSimPicker(pendingNumber);

					} catch (NoSuchMethodError er) {
						// Reading subscriptions failed, so both slots get generic labels and the
						// user still picks one.
						simNames[0] = "SIM 1";
						simNames[1] = "SIM 2";
						showSimPicker(pendingNumber);

					} catch (NoClassDefFoundError er) {
						simNames[0] = "SIM 1";
						simNames[1] = "SIM 2";
						showSimPicker(pendingNumber);

					} catch (Exception e) {
						simNames[0] = "SIM 1";
						simNames[1] = "SIM 2";
						showSimPicker(pendingNumber);
					}
				} else {
					// The single-SIM path also checks isMobileAvailable before starting
					// ACTION_CALL.
					if (simInfo.isMobileAvailable()) {
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"
								+ Uri.encode(pendingNumber)));
						startActivity(callIntent);
					} else {
						Toast.makeText(getActivity(),
								"Mobile network not available",
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (NoSuchMethodError er) {
				// The SimInfo checks threw, so a direct call is tried, guarded only by
				// isMobileAvailable.
				if (simInfo.isMobileAvailable()) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"
							+ Uri.encode(pendingNumber)));
					startActivity(callIntent);
				} else {
					Toast.makeText(getActivity(),
							"Mobile network not available",
							Toast.LENGTH_SHORT).show();
				}

			} catch (NoClassDefFoundError er) {
				if (simInfo.isMobileAvailable()) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"
							+ Uri.encode(pendingNumber)));
					startActivity(callIntent);
				} else {
					Toast.makeText(getActivity(),
							"Mobile network not available",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				if (simInfo.isMobileAvailable()) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"
							+ Uri.encode(pendingNumber)));
					startActivity(callIntent);
				} else {
					Toast.makeText(getActivity(),
							"Mobile network not available",
							Toast.LENGTH_SHORT).show();
				}

			}
		} catch (NoSuchMethodError er) {
			// Errors before the inner block, including the permission check and getInstance, fall
			// through to callFallback.
			callFallback();

		} catch (NoClassDefFoundError er) {
			callFallback();

		} catch (Exception e) {
			callFallback();
		}
	}

	/**
	 * Last attempt, reached only from callPendingNumber's outer catches. It starts a direct
	 * ACTION_CALL to pendingNumber when a mobile network is available, or shows a toast when none
	 * is. A different toast appears if even this throws.
	 */
	private void callFallback() {
		try {
			if (SimInfo.getInstance(getActivity()).isMobileAvailable()) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent
						.setData(Uri.parse("tel:" + Uri.encode(pendingNumber)));
				startActivity(callIntent);
			} else {
				Toast.makeText(getActivity(),
						"Mobile network not available", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(),
					"Unable to call right now try again", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Long-pressing 1 to 9 shows the stored speed-dial number for that key, or opens the
	 * phone-number picker with request code 100 to assign one. The "num" extra of the pick intent
	 * also records which key is being assigned.
	 */
	@Override
	public boolean onLongClick(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

		if (view.getId() == com.welravia.galleryvault.R.id.lout_num1) {
			if (loadSpeedDialNumber("1")) {
				showSpeedDialHint("1");
			} else {
				intent.putExtra("num", "1");
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
			}
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num2) {
			if (loadSpeedDialNumber("2")) {
				showSpeedDialHint("2");
			} else {
				intent.putExtra("num", "2");
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
			}
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num3) {
			if (loadSpeedDialNumber("3")) {
				showSpeedDialHint("3");
			} else {
				intent.putExtra("num", "3");
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
			}
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num4) {
			if (loadSpeedDialNumber("4")) {
				showSpeedDialHint("4");
			} else {
				intent.putExtra("num", "4");
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
			}
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num5) {
			if (loadSpeedDialNumber("5")) {
				showSpeedDialHint("5");
			} else {
				intent.putExtra("num", "5");
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
			}
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num6) {
			if (loadSpeedDialNumber("6")) {
				showSpeedDialHint("6");
			} else {
				intent.putExtra("num", "6");
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
			}
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num7) {
			if (loadSpeedDialNumber("7")) {
				showSpeedDialHint("7");
			} else {
				intent.putExtra("num", "7");
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
			}
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num8) {
			if (loadSpeedDialNumber("8")) {
				showSpeedDialHint("8");
			} else {
				intent.putExtra("num", "8");
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
			}
		} else if (view.getId() == com.welravia.galleryvault.R.id.lout_num9) {
			if (loadSpeedDialNumber("9")) {
				showSpeedDialHint("9");
			} else {
				intent.putExtra("num", "9");
				intent.putExtra("type", "add");
				startActivityForResult(intent, 100);
			}
		}
		// speedDialKey becomes the key digit only when the picker was launched. For an already
		// assigned key no extra was added, so it becomes null; onActivityResult depends on the
		// press that started the pick having set it.
		speedDialKey = intent.getStringExtra("num");
		// Returning true consumes the long press, so the digit's normal click does not also append
		// a digit.
		return true;
	}

	/**
	 * Looks up one speed-dial key in tblspeeddial and, as a side effect, stores its number in
	 * pendingNumber. It returns false when the key has no row. sqlEscapeString quotes the key, so
	 * "3" becomes the selection dial_no='3', and every path closes both the cursor and the
	 * database.
	 */
	private boolean loadSpeedDialNumber(String speedDial) {
		DatabaseManager manager = new DatabaseManager(getActivity());
		manager.open();
		Cursor spdCursor = manager.query("tblspeeddial", "dial_no="
				+ DatabaseUtils.sqlEscapeString(speedDial));
		if (spdCursor != null && spdCursor.getCount() > 0) {
			if (spdCursor.moveToFirst()) {
				pendingNumber = spdCursor.getString(spdCursor
						.getColumnIndex("number"));
				spdCursor.close();
				manager.close();
				return true;
			} else {
				spdCursor.close();
				manager.close();
				return false;
			}
		} else {
			if (spdCursor != null)
				spdCursor.close();
			manager.close();
			return false;
		}
	}

	/**
	 * Shows pendingNumber in an action sheet titled "Speed Dial n". It relies on
	 * loadSpeedDialNumber having just set pendingNumber for that key.
	 */
	public void showSpeedDialHint(String number) {
		a.a.a.a_2.a(getActivity()).a(25).b(2)
				.a(((ViewGroup) getActivity().getWindow().getDecorView()
						.getRootView()));
		final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(
				getActivity(), new String[] { pendingNumber }, mainLayout);
		dialog.a("Speed Dial " + number).show();
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				a.a.a.a_2.a(((ViewGroup) getActivity().getWindow()
						.getDecorView().getRootView()));
			}
		});
	}

	/**
	 * Copy of the typed number. Keypad presses append to it and then copy it into numberInput, and
	 * every input reset clears it together with the field.
	 */
	String dialedNumber = "";

	/** The password typed on the Enter Password step, which the confirm step must match. */
	String firstPassword;

	/**
	 * Number the next call goes to: the typed text, a speed-dial lookup result, or empty.
	 */
	String pendingNumber = "";

	/** The key whose speed-dial number is being picked. */
	String speedDialKey;

	String[] lookupProjection = { ContactsContract.Data._ID,
			ContactsContract.Data.LOOKUP_KEY,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.Data.LOOKUP_KEY,
			ContactsContract.Contacts.CONTENT_TYPE };

	/**
	 * Raw numbers of the last tapped contact, replaced on every item click.
	 */
	List<String> lookupNumbers = new ArrayList<String>();

	/**
	 * Completes a speed-dial assignment. For request 100 with a picked phone row, it reads that
	 * row's NUMBER and inserts a row pairing speedDialKey with it. loadSpeedDial runs even when
	 * the pick is cancelled, so the photos are refreshed either way.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				Cursor picked = getActivity().getContentResolver().query(data.getData(),
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
				if (picked != null && picked.moveToFirst()) {
					ContentValues row = new ContentValues();
					row.put("dial_no", speedDialKey);
					row.put("number", picked.getString(0));
					DatabaseManager manager = new DatabaseManager(getActivity());
					manager.open();
					manager.insert("tblspeeddial", row);
					manager.close();
				}
				if (picked != null) {
					picked.close();
				}
			}
			loadSpeedDial();
		}
	}

	/**
	 * Keeps the dialer in step with the typed number on every change. It optionally formats the
	 * number, toggles the delete and more controls and the contact labels, and refilters the
	 * contact list.
	 */
	class NumberTextWatcher implements TextWatcher {
		/**
		 * Number of characters about to be inserted, saved in beforeTextChanged. A value of 0
		 * means the change only removed text, and such changes are not reformatted.
		 */
		private int pendingLength;
		/**
		 * Re-entry guard: formatNumber edits the Editable, which calls afterTextChanged again, and
		 * this flag makes that nested call skip formatting.
		 */
		private boolean formatting;

		@Override
		public void afterTextChanged(Editable s) {
			formatEnabled = getBooleanPref("formate");
			if (formatEnabled) {
				if (!formatting) {
					formatting = true;
					if (pendingLength != 0) {
						// The number is formatted in place using the US format type, whatever the
						// device locale.
						PhoneNumberUtils.formatNumber(s,
								PhoneNumberUtils.getFormatTypeForLocale(Locale.US));
					}
					formatting = false;
				}
			}
			// An empty field hides delete and resets the contact labels. The other branch runs
			// only on the change from empty, while delete is still invisible, and puts "Add
			// Number" in the name label.
			if (numberInput.getText().toString().length() == 0) {
				deleteImage.setVisibility(View.INVISIBLE);
				contactNameText.setText("");
				contactNameText.setTextColor(Color
						.parseColor(ThemeColors.primaryTextColors[0]));
				contactNumberText.setText("");
			} else if (deleteImage.getVisibility() == View.INVISIBLE) {
				deleteImage.setVisibility(View.VISIBLE);
				moreImage.setVisibility(View.VISIBLE);
				contactNameText.setText("Add Number");
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			pendingLength = after;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The (0, 0, 0) change and an empty field both reload the full list. Otherwise dashes
			// added by formatting are removed before searching, so "555-1234" searches as
			// "5551234".
			if (start == 0 && before == 0 && count == 0) {
				contactsAdapter.getFilter().filter(null);
			} else if (s.length() <= 0) {
				contactsAdapter.getFilter().filter(null);
				moreImage.setVisibility(View.INVISIBLE);

			} else {
				contactsAdapter.getFilter()
						.filter(s.toString().replace("-", "").trim(),
								new NoOpFilterListener());

			}
		}

	}

	/**
	 * Hides the detail panel when its dimmed background is tapped.
	 */
	class HideDetailClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			detailPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the detail panel from the more icon.
	 */
	class ShowDetailClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			detailPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the detail panel from its close text.
	 */
	class CloseDetailClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			detailPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the contact list from acting on a second tap while a call or picker is being handled.
	 * It is cleared after a direct call, when the SIM picker is dismissed, and when showCallDialog
	 * opens.
	 */
	boolean callInProgress = false;

	/**
	 * Handles a tap on a contact. The lookup key comes from the adapter cursor at the tapped
	 * position, and the photo's contact id from the row's txt_id text. All the contact's numbers
	 * are normalised and deduplicated into selectedNumbers. A single number is called directly or
	 * through the SIM picker; any other count opens showCallDialog.
	 */
	class ContactItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			if (!callInProgress) {
				callInProgress = true;
				TextView idText = (TextView) view
						.findViewById(com.welravia.galleryvault.R.id.txt_id);
				final TextView nameText = (TextView) view
						.findViewById(android.R.id.text1);
				lookupNumbers.clear();
				selectedNumbers.clear();// to store selected numbers

				Cursor cursor = (Cursor) contactsAdapter.getItem(contactList
						.getPositionForView(view));
				lookupNumbers = getLookupNumbers(cursor
						.getString(lookupColumn));
				// String.valueOf turns a missing photo into the text "null", which is what
				// showCallDialog checks for.
				String photoUri = String.valueOf(getPhotoUri(idText.getText()
						.toString()));
				photoUri = photoUri == "" ? null : String.valueOf(
						getPhotoUri(idText.getText().toString()))
						;

				// Dashes and spaces are stripped before the duplicate check, so "555-1234" and
				// "555 1234" become the single entry "5551234".
				for (int i = 0; i < lookupNumbers.size(); i++) {
					String num = lookupNumbers.get(i).replace("-", "")
							.trim().replace(" ", "");
					if (!selectedNumbers.contains(num)) {
						selectedNumbers.add(num);
					}
				}

				// Exactly one number skips the list dialog; zero or several numbers open it.
				if (selectedNumbers.size() == 1) {
					SimInfo simInfo = SimInfo.getInstance(getActivity());
					try {
						boolean isSimAvailable = simInfo.isSimReady();
						if (simInfo.isDualSim() && isSimAvailable) {
							// Multiple SIM; callInProgress is reset when the SIM picker closes
							try {
								SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity()
										.getSystemService(
												Context.TELEPHONY_SUBSCRIPTION_SERVICE);
								List<SubscriptionInfo> subscriptions = subscriptionManager
										.getActiveSubscriptionInfoList();
								if (subscriptions != null) {
									if (subscriptions.size() > 0) {
										for (int i = 0; i < subscriptions.size(); i++) {
											SubscriptionInfo subscriptionInfo = subscriptions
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
											simNames[i] = "SIM "
													+ (i + 1)
													+ " "
													+ subscriptionInfo
															.getCarrierName()
															.toString();

										}
									}
								}
								showSimPicker(selectedNumbers.get(0));

							} catch (NoSuchMethodError er) {
								simNames[0] = "SIM 1";
								simNames[1] = "SIM 2";
								showSimPicker(selectedNumbers.get(0));

							} catch (Exception e) {
								simNames[0] = "SIM 1";
								simNames[1] = "SIM 2";
								showSimPicker(selectedNumbers.get(0));
							}
						} else {
							if (simInfo.isMobileAvailable()) {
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
							// The direct-call path clears the guard now; the SIM-picker path
							// leaves it set until the picker is dismissed.
							callInProgress = false;
						}
					} catch (Exception e) {
						Log.e("errrr", "" + e);
						if (simInfo.isMobileAvailable()) {
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:"
									+ Uri.encode(selectedNumbers.get(0))));
							startActivity(callIntent);
						} else {
							Toast.makeText(getActivity(),
									"Mobile network not available",
									Toast.LENGTH_SHORT).show();
						}
						callInProgress = false;

					}

				} else {
					showCallDialog(nameText.getText().toString(), photoUri);
				}
			}

		}
	}

	/**
	 * Normalised, deduplicated numbers of the last tapped contact; the same list object backs the
	 * PhoneListAdapter in showCallDialog.
	 */
	List<String> selectedNumbers = new ArrayList<String>();
	int numberColumnIndex = 4;
	/**
	 * Offers to save the typed number, with dashes removed, as a new contact or into an existing
	 * one. Either choice starts the contacts app's insert or insert-or-edit screen and then
	 * dismisses the sheet.
	 */
	private void showAddContactDialog() {
		final String[] items = new String[2];
		items[0] = "Create New Contact";
		items[1] = "Add To Existing Contact";
		final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(
				getActivity(), items, mainLayout);
		dialog.a(false).show();
		dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View v, int position, long id) {
				String item = items[position];
				if (item.equalsIgnoreCase("Create New Contact")) {
					try {

						Intent contactIntent = new Intent(
								Intent.ACTION_INSERT,
								ContactsContract.Contacts.CONTENT_URI);
						contactIntent.putExtra(
								ContactsContract.Intents.Insert.PHONE,
								numberInput.getText().toString()
										.replace("-", "").trim());
						startActivity(contactIntent);
					} catch (Exception e) {
						// If starting ACTION_INSERT throws, the same number is sent with
						// ACTION_INSERT_OR_EDIT instead.
						Intent contactIntent = new Intent(
								Intent.ACTION_INSERT_OR_EDIT,
								ContactsContract.Contacts.CONTENT_URI);
						contactIntent.putExtra(
								ContactsContract.Intents.Insert.PHONE,
								numberInput.getText().toString()
										.replace("-", "").trim());
						startActivity(contactIntent);
					}
				} else if (item.equalsIgnoreCase("Add To Existing Contact")) {
					Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE,
							numberInput.getText().toString().replace("-", "")
									.trim());
					intent.setType("vnd.android.cursor.item/person");
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows an action sheet of the two SIM labels and calls number on the tapped slot through
	 * placeCall, using the sheet position as the slot (0 for the first entry). Missing labels are
	 * filled with "SIM 1" and "SIM 2" first. Dismissal, whether by a choice or a cancel, clears
	 * callInProgress.
	 */
	private void showSimPicker(final String number) {
		if (simNames[0] == null || simNames[1] == null) {
			simNames[0] = "SIM 1";
			simNames[1] = "SIM 2";
		}
		a.a.a.a_2.a(getActivity()).a(25).b(2)
				.a(((ViewGroup) getActivity().getWindow().getDecorView()
						.getRootView()));
		final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(
				this.getActivity(), simNames, mainLayout);
		dialog.a(false).show();
		dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				placeCall(position, number);
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				callInProgress = false;
				a.a.a.a_2.a(((ViewGroup) getActivity().getWindow()
						.getDecorView().getRootView()));
			}
		});
	}

	/**
	 * The two SIM labels shared by every call path. Entry i is written from the i-th active
	 * subscription and stays until it is overwritten.
	 */
	String[] simNames = new String[2];

	/**
	 * While the name label reads "Add Number", a tap offers to save the typed number. Otherwise a
	 * tap copies the shown contact number into the input field when there is one.
	 */
	class ContactNameClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if (contactNameText.getText().toString()
					.equalsIgnoreCase("Add Number")) {
				showAddContactDialog();
			} else {
				if (contactNumberText.getText().length() != 0) {
					numberInput.setText(contactNumberText.getText().toString());
				}
			}
		}
	}

	/**
	 * Empty listener passed to filter(), because the search result needs no follow-up.
	 */
	class NoOpFilterListener implements Filter.FilterListener {
		@Override
		public void onFilterComplete(int cnt) {
		}
	}

	/**
	 * Resizes the call button once, after its measured size is known. Small screens and a square
	 * button keep the layout size; otherwise the screen width in dp picks one of four sizes. For
	 * example, 1080 pixels at density 3.0 is 360 dp, which selects 180 x 42 dp, set as 540 x 126
	 * pixels with 6-pixel side margins.
	 */
	class ButtonLayoutListener implements OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			try {
				// Removed first so the resize runs only once, even though setting new layout
				// params triggers another layout pass.
				callAcceptLayout.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				int width = callAcceptLayout.getMeasuredWidth();
				int height = callAcceptLayout.getMeasuredHeight();
				if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						|| width == height) {
					return;
				}
				float density = getResources().getDisplayMetrics().density;
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// Below 320 dp no size is set, but the background and the call icon still change.
				int dps = (int) (metrics.widthPixels / metrics.density);
				if (dps >= 320 && dps < 480) {
					RelativeLayout.LayoutParams callLPParams = new RelativeLayout.LayoutParams(
							(int) (180 * density), (int) (42 * density));
					callLPParams.setMargins((int) (2 * density), 0,
							(int) (2 * density), 0);
					callAcceptLayout.setLayoutParams(callLPParams);
				} else if (dps >= 480 && dps < 600) {
					RelativeLayout.LayoutParams callLPParams = new RelativeLayout.LayoutParams(
							(int) (230 * density), (int) (52 * density));
					callLPParams.setMargins((int) (4 * density), 0,
							(int) (4 * density), 0);
					callAcceptLayout.setLayoutParams(callLPParams);
				} else if (dps >= 600 && dps < 720) {
					RelativeLayout.LayoutParams callLPParams = new RelativeLayout.LayoutParams(
							(int) (280 * density), (int) (62 * density));
					callLPParams.setMargins((int) (8 * density), 0,
							(int) (8 * density), 0);
					callAcceptLayout.setLayoutParams(callLPParams);
				} else if (dps >= 720) {
					RelativeLayout.LayoutParams callLPParams = new RelativeLayout.LayoutParams(
							(int) (330 * density), (int) (72 * density));
					callLPParams.setMargins((int) (16 * density), 0,
							(int) (16 * density), 0);
					callAcceptLayout.setLayoutParams(callLPParams);
				}
				callAcceptLayout
						.setBackgroundResource(com.welravia.galleryvault.R.drawable.dialer_call);
				callImage.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// Any failure is only logged, leaving the button at its layout size.
				Log.i("onGlobalLayout", "" + e);
			}

		}
	}

	/**
	 * Builds the rows of a contact's numbers for showCallDialog. Each row shows a number and, when
	 * smsMode is 0, an SMS icon that opens a message to that number. A new row is inflated on
	 * every getView call. getItem returns null, so callers read the number from the row's txt_ph
	 * view.
	 */
	public class PhoneListAdapter extends BaseAdapter {

		private List<String> numbers = new ArrayList<String>();
		private Context context;
		int smsMode;

		String accentColor;

		public PhoneListAdapter(Context context, List<String> numbers,
				int smsMode, String accentColor) {
			this.context = context;
			// The caller's list is kept as given, not copied, so later changes to it appear in the
			// rows.
			this.numbers = numbers;
			this.smsMode = smsMode;
			this.accentColor = accentColor;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = inflater.inflate(
					com.welravia.galleryvault.R.layout.phnolist_item, null);
			final ViewHolder holder = new ViewHolder();
			holder.smsIcon = (ImageView) vi
					.findViewById(com.welravia.galleryvault.R.id.img_msg);
			holder.callIcon = (ImageView) vi
					.findViewById(com.welravia.galleryvault.R.id.img_call);
			holder.numberText = (TextView) vi
					.findViewById(com.welravia.galleryvault.R.id.txt_ph);
			vi.setTag(holder);
			holder.numberText.setText(numbers.get(position));
			if (smsMode == 0) {
				holder.smsIcon.setVisibility(View.VISIBLE);
			} else {
				holder.smsIcon.setVisibility(View.INVISIBLE);
			}

			holder.smsIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The sms scheme with the row's number opens a messaging screen addressed to
					// it.
					Intent smsIntent = new Intent(Intent.ACTION_VIEW,
							Uri.fromParts("sms", holder.numberText.getText()
									.toString(), null));
					startActivity(smsIntent);
				}
			});

			return vi;
		}

		class ViewHolder {
			ImageView smsIcon;
			ImageView callIcon;
			TextView numberText;
		}

		@Override
		public int getCount() {
			// A null list yields an empty dialog rather than an exception.
			if (numbers != null)
				return numbers.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	class PlusLongClickListener implements OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			// Appends "+" the same way a key click appends a digit, then moves the cursor to the
			// end.
			dialedNumber += "+";
			numberInput.setText(dialedNumber);
			numberInput.setSelection(numberInput.getText().length());
			return true;
		}
	}

	class ClearLongClickListener implements OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			// Resets the field, dialedNumber and both contact labels in one step.
			numberInput.setText("");
			dialedNumber = "";
			contactNameText.setText("");
			contactNumberText.setText("");
			return true;
		}
	}

}
