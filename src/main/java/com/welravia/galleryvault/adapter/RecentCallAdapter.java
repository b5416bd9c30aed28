/*
 * Shows call log entries as rows with the contact name or number, the number type, a time label,
 * and info and delete buttons. getView resolves a name through the contacts provider, checks a
 * local reject table to relabel the call, and reduces the date to a clock time, "Yesterday" or a
 * weekday. It then calls updateRowStyle, which colours the row from the label left in a shared
 * field. The info button redoes this for the tapped entry and opens RecentFullInfo with the
 * results; the delete button passes the row's position to the SwipeMenuListView.
 */
package com.welravia.galleryvault.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.welravia.galleryvault.R;
import com.welravia.galleryvault.RecentFullInfo;
import com.welravia.galleryvault.database.DatabaseManager;
import com.welravia.galleryvault.helper.CallLogEntry;
import com.welravia.galleryvault.helper.ImageUtils;
import com.welravia.galleryvault.helper.ThemeColors;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecentCallAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares it and the mode passed to the latest constructor applies to
	 * all; mode 1 hides the delete button.
	 */
	static int viewMode;
	SwipeMenuListView listView;

	Context context;
	ArrayList<CallLogEntry> items;
	/**
	 * Replaced on each getView call and read by updateRowStyle, which therefore only styles the
	 * row bound most recently.
	 */
	ViewHolder holder;


	static Cursor contactCursor;
	String number, contactType, contactName, callDateMillis, callDay,
			callTimeLabel, callDayFull, callTypeLabel, callType;
	long dayDifference, clickedDate;
	String clickedTime;
	int contactTypeCode;

	public RecentCallAdapter(Context context,ArrayList<CallLogEntry> items, int mode, SwipeMenuListView listv) {

		this.context = context;
		this.items = items;
		listView = listv;


		viewMode = mode;


	}


	public int getCount() {

		return items.size();
	}


	public Object getItem(int position) {
		return items.get(position);
	}


	public long getItemId(int position) {
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.recent_list_data_format, null);

		}

		// A fresh holder is built on every bind and never stored as the view's tag, so the views
		// are looked up again even on a recycled row.
		holder = new ViewHolder();


		holder.nameText = (TextView) convertView.findViewById(R.id.name);
		holder.idText = (TextView) convertView.findViewById(R.id.id);

		holder.numberText = (TextView) convertView.findViewById(R.id.mob);
		holder.timeText = (TextView) convertView.findViewById(R.id.type);


		holder.infoButton = (ImageView) convertView.findViewById(R.id.info);
		holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);

		if (viewMode == 1)
		{

			holder.deleteButton.setVisibility(View.GONE);
		} else {
			holder.deleteButton.setVisibility(View.VISIBLE);
		}

		holder.numberTypeText = (TextView) convertView.findViewById(R.id.tp);
		holder.numberTypeText.setVisibility(View.VISIBLE);

		holder.directionIcon = (ImageView) convertView.findViewById(R.id.img_con1);


		Calendar calendar = Calendar.getInstance();


		final CallLogEntry data = items.get(position);
		number = data.getNumber();
		try {
			// lookupContactName returns null when there is no match or the query fails; the code
			// below turns that case into the number.
			contactName = lookupContactName(context, number);
		} catch (NullPointerException ex) {
			contactName = number;
		}
		callType = data.getType();

		callTypeLabel = null;


		// The reject table overrides the stored type, so a call of type "1" whose id is in the
		// table is labelled Rejected.
		if (isRejected(data.getId())) {
			callType = "4";
		}

		if (callType.equals("1")) {
			callTypeLabel = "Incoming";

		} else if (callType.equals("2")) {
			callTypeLabel = "Outgoing";
		} else if (callType.equals("3")) {
			callTypeLabel = "Missed";
		} else if (callType.equals("4")) {
			callTypeLabel = "Rejected";
		} else {
			callTypeLabel = "Unknown";
		}
		Log.i("callType", callType + ":-" + callTypeLabel);


		// A null or non-numeric type makes parseInt throw NumberFormatException, which gives
		// "Unknown". Otherwise the Phone type code picks a localised label; for example,
		// Phone.TYPE_MOBILE gives the mobile label.
		try {
			contactTypeCode = Integer.parseInt(data.getNumberType());
			contactType = context.getResources().getString(
					Phone.getTypeLabelResource(contactTypeCode));

		} catch (NumberFormatException ex) {
			contactType = "Unknown";
		}
		// With no matching contact, the row shows the number, and the entry's type label is
		// replaced by "Unknown".
		try {
			if (contactName == null) {
				contactName = number;
				contactType = "Unknown";
			} else if (contactName.equalsIgnoreCase("")) {
				contactName = number;
				contactType = "Unknown";
			}

		} catch (Exception e) {
		}

		// Runs after the fallback above, so a number of "-1" that matches no contact also ends up
		// here and is displayed as "-".
		if (contactName.equalsIgnoreCase("-1")) {
			contactName = "Unknown";
			number = "-";
			contactType = "Unknown";

		}

		callDateMillis = data.getDate();

		callTimeLabel = new SimpleDateFormat("hh:mm a")
				.format(new Date(Long.valueOf(callDateMillis)));
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

		callDay = format.format(new Date(Long.valueOf(callDateMillis)));
		Date today, callDate;

		// Both today and the call time are formatted to dd-MM-yyyy and parsed back, which drops
		// the clock time so that only calendar days are compared. If parsing fails, both stay at
		// the current time and the difference is 0.
		SimpleDateFormat simpleFormatter = new SimpleDateFormat("dd-MM-yyyy");

		String dateString = simpleFormatter.format(calendar.getTime());

		today = new Date();
		callDate = new Date();

		try {
			today = simpleFormatter.parse(dateString);
			callDate = simpleFormatter.parse(callDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A call at 23:50 viewed at 00:10 the next day gives 1 and shows "Yesterday". A call dated
		// after today gives 0 and keeps its clock time.
		dayDifference = daysBetween(callDate, today);

		if (dayDifference == 0) {

		} else {
			if (dayDifference == 1) {
				callTimeLabel = "Yesterday";
			} else {
				SimpleDateFormat mdformat = new SimpleDateFormat(
						"EEEE");

				callTimeLabel = mdformat.format(new Date(Long
						.parseLong(callDateMillis)));

			}
		}

		holder.idText.setText(data.getId());

		// A grouped entry with more than one call appends its count, so a count of 3 shows the
		// name followed by " (3)".
		if (items.get(position).getCount() > 1) {
			holder.nameText.setText((contactName) + " ("
					+ items.get(position).getCount() + ")");
		} else {
			holder.nameText.setText(contactName);
		}


		holder.numberText.setText(number);
		holder.numberTypeText.setText(contactType.toLowerCase());
		holder.timeText.setText(callTimeLabel);




		// New listeners are created on each bind. They locate their row with getPositionForView at
		// click time rather than capturing position.
		holder.infoButton.setOnClickListener(new InfoClickListener());
		holder.deleteButton.setOnClickListener(new DeleteClickListener());

		// Needs holder and callTypeLabel as just set above; calling it earlier would style the row
		// with the previous row's values.
		updateRowStyle();

		return convertView;

	}

	static class ViewHolder {

		TextView nameText;
		TextView idText;
		TextView numberText;
		TextView numberTypeText;
		TextView timeText;
		ImageView directionIcon;
		ImageView infoButton;
		ImageView deleteButton;


	}

	class DeleteClickListener implements View.OnClickListener {


		public void onClick(View v) {

			try {
				// getPositionForView maps the tapped button back to its list position. Any
				// exception from it or from the call below is reported with a toast.
				int position = listView.getPositionForView(v);

				listView.a(position);

			} catch (Exception e) {
				Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class InfoClickListener implements View.OnClickListener {


		public void onClick(View v) {

			clickedDate = Long.parseLong(items.get(listView.getPositionForView(v)).getDate());

			SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm a");

			clickedTime = simpledateformat.format(new Date(clickedDate));

			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");

			callDay = format.format(new Date(clickedDate));
			callDayFull = format1.format(new Date(clickedDate));

			callType = items.get(listView.getPositionForView(v)).getType();
			callTypeLabel = null;

			if (isRejected(items.get(listView.getPositionForView(v)).getId())) {
				callType = "4";
			}

			if (callType.equals("1")) {
				callTypeLabel = "Incoming";

			} else if (callType.equals("2")) {
				callTypeLabel = "Outgoing";
			} else if (callType.equals("3")) {
				callTypeLabel = "Missed";
			} else if (callType.equals("4")) {
				callTypeLabel = "Rejected";
			} else {
				callTypeLabel = "Unknown";
			}


			number = items.get(listView.getPositionForView(v)).getNumber();

			try {
				contactName = lookupContactName(context, number);
			} catch (NullPointerException ex) {
				contactName = number;
			}
			// Here a null type becomes code 1, Phone.TYPE_HOME, instead of "Unknown" as in
			// getView, and parseInt has no catch around it.
			if (items.get(listView.getPositionForView(v)).getNumberType() != null) {
				contactTypeCode = Integer.parseInt(items.get(listView.getPositionForView(v)).getNumberType());
			} else {
				contactTypeCode = 1;
			}
			contactType = context.getResources().getString(
					Phone.getTypeLabelResource(contactTypeCode));
			try {
				if (contactName == null) {
					contactName = number;
					contactType = "Unknown";
				} else if (contactName.equalsIgnoreCase("")) {
					contactName = number;
					contactType = "Unknown";
				}

			} catch (Exception e) {
			}

			if (contactName.equalsIgnoreCase("-1")) {
				contactName = "Unknown";
				number = "-";
				contactType = "Unknown";
			}


			Intent intent = new Intent(context, RecentFullInfo.class);
			intent.putExtra("id", items.get(listView.getPositionForView(v)).getId());
			intent.putExtra("name", contactName);
			intent.putExtra("num", number);
			intent.putExtra("day", callDay);

			intent.putExtra("day1", callDayFull);
			intent.putExtra("contact_type", contactType);


			// The cast requires the adapter to have been built with an Activity context; any other
			// Context throws ClassCastException here.
			Activity activity = (Activity) context;
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);


		}
	}

	/**
	 * Counts whole days from startDate's midnight to endDate's by stepping one day at a time, so a
	 * Monday to the following Wednesday gives 2. If startDate is on or after endDate, the loop
	 * never runs and the result is 0.
	 */
	public static long daysBetween(Date startDate, Date endDate) {
		Calendar sDate = startOfDay(startDate);
		Calendar eDate = startOfDay(endDate);
		long daysBetween = 0;
		while (sDate.before(eDate)) {
			sDate.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}

	/**
	 * Queries the contacts PhoneLookup filter URI with the URL-encoded number and returns the
	 * display name of the first match. No match, a null cursor, or an exception while querying or
	 * reading gives null.
	 */
	public static String lookupContactName(Context context,
										   String incomingNumber) {
		String lookupContactName = null;

		try {
			contactCursor = context.getContentResolver().query(
					Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(incomingNumber)),
					new String[]{PhoneLookup.DISPLAY_NAME}, null, null,
					null);
		} catch (Exception ignored) {
			return null;
		}
		if (contactCursor == null) {
			return null;
		}
		try {
			if (contactCursor.moveToFirst()) {
				lookupContactName = contactCursor
						.getString(contactCursor
								.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
		} catch (Exception ignored) {
			return null;
		}
		try {

			if (contactCursor != null && !contactCursor.isClosed()) {
				contactCursor.close();
			}
		} catch (Exception ingored) {
		}
		return lookupContactName;
	}

	public static Calendar startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Styles the row from callTypeLabel. Missed calls get the missed colour on the name. Outgoing
	 * and rejected calls show the direction icon, each with its own image, since a recycled row
	 * keeps the last one set. The info icon is recoloured with the theme icon colour on every bind.
	 */
	private void updateRowStyle() {

		holder.numberTypeText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
		holder.timeText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));

		// Each branch sets the name colour, so a recycled row last used for a missed call does not
		// keep the missed colour.
		if (callTypeLabel.equalsIgnoreCase("Outgoing")) {
			holder.directionIcon.setVisibility(View.VISIBLE);
			holder.directionIcon.setImageResource(android.R.drawable.sym_call_outgoing);
			holder.nameText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
		} else if (callTypeLabel.equalsIgnoreCase("Missed")) {
			holder.directionIcon.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(Color.parseColor(ThemeColors.missedCallColors[0]));
		} else if (callTypeLabel.equalsIgnoreCase("Incoming")) {
			holder.directionIcon.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
		} else if (callTypeLabel.equalsIgnoreCase("Rejected")) {
			holder.directionIcon.setVisibility(View.VISIBLE);
			holder.directionIcon.setImageResource(R.drawable.ic_reject);
			holder.nameText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
		} else {
			holder.directionIcon.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
		}

		holder.infoButton.setImageBitmap(ImageUtils.tintBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.info)), Color.parseColor(ThemeColors.iconColors[0])));

	}

	/**
	 * Opens the database, scans the rows of tblreject and returns true at the first contact_id
	 * that equals the given id, ignoring case. Any exception is logged and leaves the result
	 * false. Runs once per bound row and once per info tap.
	 */
	private Boolean isRejected(String contactId) {
		Boolean rejected = false;
		try {

			DatabaseManager db = new DatabaseManager(
					context);

			db.open();

			Cursor cursor = db.queryAll("tblreject");
			Log.i("cursor.getCount()", cursor.getCount() + "");
			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					final String rejectedContactId = cursor.getString(cursor
							.getColumnIndex("contact_id"));
					if (rejectedContactId.equalsIgnoreCase(contactId)) {
						rejected = true;
						break;
					}
				}

			}
			cursor.close();
			db.close();

		} catch (NullPointerException e) {
			Log.i("", e + "");

		} catch (Exception e) {
			Log.i("", e + "");
		}

		return rejected;
	}

}
