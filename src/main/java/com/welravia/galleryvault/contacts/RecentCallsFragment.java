/*
 * A fragment that lists the device call log as All or Missed, with swipe-to-delete, an Edit/Done
 * toggle, a refresh button, and tap-to-call that offers a SIM choice on dual-SIM devices. Every
 * reload goes through reloadCalls or reloadCallsSafely. Each one clears the shared callLogs list,
 * attaches a fresh RecentCallAdapter, hides the list and starts a CallLogLoadTask. That task fills
 * callLogs and then, in onPostExecute, rebuilds the adapter, sets the empty message and button
 * visibility, and shows the list again. The label on editButton, "Edit" or "Done", acts as the
 * mode flag that the listeners read to choose adapter mode 1 or 0.
 */
package com.welravia.galleryvault.contacts;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.welravia.galleryvault.DilerHolderMain;
import com.welravia.galleryvault.R;
import com.welravia.galleryvault.SimInfo;
import com.welravia.galleryvault.adapter.RecentCallAdapter;
import com.welravia.galleryvault.helper.CallLogEntry;
import com.welravia.galleryvault.helper.CallLogLoader;
import com.welravia.galleryvault.helper.ImageUtils;
import com.welravia.galleryvault.helper.ThemeColors;
import com.wang.avi.AVLoadingIndicatorView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class RecentCallsFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Assigned in onCreateView, so it refers to whichever instance created its view most recently.
     */
    static RecentCallsFragment instance;
    private RecentCallAdapter adapter;
    /**
     * Shared by every adapter and load task. It is cleared before each reload and filled again by
     * CallLogLoadTask.
     */
    ArrayList<CallLogEntry> callLogs;
    private SwipeMenuListView listView;
    SegmentedGroup segmentedGroup;
    RadioButton allRadio, missedRadio;
    com.baoyz.swipemenulistview.SwipeMenuCreator menuCreator;
    TextView emptyMessage, editButton, allClearText;
    ImageView refreshButton;
    Typeface typeface;
    RelativeLayout helperLayout,rootLayout,toolbarLayout;
    /**
     * Labels for the SIM picker, with one slot per SIM index. They are filled from the active
     * subscriptions, or fall back to "SIM 1" and "SIM 2".
     */
    String[] simNames = new String[2];
    View settingView;
    /**
     * callInProgress blocks repeated taps while a direct dial or the SIM picker is pending.
     * refreshing makes the next finished load show a toast and is then cleared.
     */
    Boolean callInProgress = false,refreshing=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_recent,container,false);
        // The font is loaded from assets each time the view is created, and only emptyMessage uses
        // it.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLTStd-Lt-large-less-greater.otf");
        instance=this;

        segmentedGroup = (SegmentedGroup) view.findViewById(R.id.segmented);
        allRadio = (RadioButton) view.findViewById(R.id.all);
        missedRadio = (RadioButton) view.findViewById(R.id.missed);
        emptyMessage = (TextView) view.findViewById(R.id.nomissed);
        editButton = (TextView) view.findViewById(R.id.Edit);
        allClearText = (TextView) view.findViewById(R.id.txt_allclear);
        emptyMessage.setTypeface(typeface);
        rootLayout=(RelativeLayout)view.findViewById(R.id.lyout_root);
        toolbarLayout=(RelativeLayout)view.findViewById(R.id.lyout_recent_toolbar);
        helperLayout=(RelativeLayout)view.findViewById(R.id.lyout_helper);
        settingView=view.findViewById(R.id.view_setting);

        segmentedGroup.setOnCheckedChangeListener(this);
        listView = (SwipeMenuListView) view.findViewById(R.id.listView);
        refreshButton = (ImageView) view.findViewById(R.id.img_refresh);
        listView.setOnItemClickListener(new CallItemClickListener());
        callLogs = new ArrayList<>();
        // Mode 1 is the non-editing mode. The list starts out empty until the first load finishes.
        adapter = new RecentCallAdapter(getActivity(), callLogs, 1, listView);
        listView.setAdapter(adapter);

        AVLoadingIndicatorView avi = (AVLoadingIndicatorView)view.findViewById(R.id.prog_loading);
        avi.a();
        // The first load is the All list, with filterKind 0.
        reloadCalls(1);

        // Builds a single Delete item 90 dp wide. Its position, index 0, is the value
        // SwipeDeleteListener switches on.
        menuCreator = new com.baoyz.swipemenulistview.SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                com.baoyz.swipemenulistview.SwipeMenuItem item = new com.baoyz.swipemenulistview.SwipeMenuItem(
                        getActivity().getApplicationContext());
                item.a(new ColorDrawable(Color.parseColor(ThemeColors.deleteColors[0])));
                item.c(dpToPx(90));
                item.setTitle("Delete");
                item.a(18);
                item.b(Color.WHITE);
                menu.a(item);
            }
        };
        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(new SwipeDeleteListener());

        segmentedGroup.setOnCheckedChangeListener(this);
        editButton.setOnClickListener(new EditToggleClickListener());
        allClearText.setOnClickListener(new LoadingDialogClickListener());
        refreshButton.setOnClickListener(new RefreshClickListener());

        applyTheme();
        return view;
    }
    /**
     * Places a direct ACTION_CALL only when SimInfo reports a mobile network, and otherwise shows
     * a toast. Any exception, such as the SecurityException thrown when CALL_PHONE is missing,
     * also ends in a toast.
     */
    private void dialNumber(String num) {

        try {

            if(SimInfo.getInstance(getActivity()).isMobileAvailable()) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Uri.encode escapes characters such as # so that the whole number survives inside
                // the tel: URI.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(num)));
                startActivityForResult(callIntent, 1);
            }else
            {
                Toast.makeText(getActivity(),"Mobile network not available",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Unable to call try again later", Toast.LENGTH_SHORT).show();
        }
    }
    private void showSimPicker(final String number) {

        // Falls back to generic labels when either slot is unset. For example, a single active
        // subscription leaves simNames[1] null on first use.
        if (simNames[0] == null || simNames[1] == null) {
            simNames[0] = "SIM 1";
            simNames[1] = "SIM 2";
        }
        a.a.a.a_2.a(getActivity()).a(25).b(2).a((ViewGroup) getActivity().getWindow().getDecorView().getRootView());

            final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(getActivity(), simNames,rootLayout);
            dialog.a(false)
                    .show();
            dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position of the chosen row becomes the slot index, so the order of
                    // simNames has to match SIM slot order.
                    callOnSim(position, number);
                    dialog.dismiss();
                }
            });
        dialog.setOnDismissListener(new DialogDismissListener());
    }

    /**
     * Runs on every dismiss, including the one after a pick, so callInProgress is cleared whenever
     * the picker closes. The decor-view call is wrapped so that a failure there still reaches the
     * reset.
     */
    class DialogDismissListener implements DialogInterface.OnDismissListener{

        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                a.a.a.a_2.a((ViewGroup) getActivity().getWindow().getDecorView()
                        .getRootView());
            }catch (Exception e)
            {
                Log.i("eee",""+e);
            }
            callInProgress=false;
        }
    }
    /**
     * Sends the slot as an intent extra. If CALL_PHONE is missing, it requests the permission with
     * code 1 and places no call, so the user has to tap the row again after granting it.
     */
    private void callOnSim(int slot, String number) {
        Intent callIntent = new Intent("android.intent.action.CALL");
        callIntent.putExtra("com.android.phone.extra.slot", slot);
        callIntent.setData(Uri.parse("tel:" + Uri.encode(number)));
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        } else {
            startActivity(callIntent);
        }
    }
    /**
     * Every color comes from index 0 of its ThemeColors array. The method also colors the static
     * DilerHolderMain.settingView, which must already be set before this view is created.
     */
    private void applyTheme()
    {
        rootLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        toolbarLayout.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        DilerHolderMain.settingView.setBackgroundColor(Color.parseColor(ThemeColors.surfaceColors[0]));
        settingView.setBackgroundColor(Color.parseColor(ThemeColors.surfaceColors[0]));
        helperLayout.setBackgroundColor(Color.TRANSPARENT);
        editButton.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
        allClearText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
        segmentedGroup.setTintColor(Color.parseColor(ThemeColors.textColors[0]));
        // The refresh icon is turned into a bitmap so it can be tinted with the same text color as
        // the labels.
        refreshButton.setImageBitmap(ImageUtils.tintBitmap(ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_refresh_white_48dp)), Color.parseColor(ThemeColors.textColors[0])));
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Switching tabs always leaves Done mode first, so the reload below uses adapter mode 1.
        if(editButton.getText().toString().equalsIgnoreCase("Done"))
        {
            editButton.setText("Edit");
            allClearText.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        }
        // All uses filterKind 0 through reloadCalls. Missed uses filterKind 1 through
        // reloadCallsSafely.
        if(checkedId==R.id.all)
        {
            callLogs.clear();
            adapter = new RecentCallAdapter(getActivity(), callLogs, 1, listView);
            listView.setAdapter(adapter);
            reloadCalls(1);
        }else
        {
            callLogs.clear();
            adapter = new RecentCallAdapter(getActivity(), callLogs, 1, listView);
            listView.setAdapter(adapter);
            reloadCallsSafely(1);
        }
    }
    /**
     * Follows the same steps as reloadCalls but with filterKind 1, for the Missed list. Any
     * exception is logged and turned into a toast.
     */
    private void reloadCallsSafely(int adapterMode){
        try {
            callLogs.clear();
            adapter = new RecentCallAdapter(getActivity(), callLogs, adapterMode, listView);
            listView.setAdapter(adapter);
            listView.setVisibility(View.GONE);
            CallLogLoadTask loadTask=new CallLogLoadTask(1,adapterMode);
            loadTask.execute();
        }catch (Exception e){
            Log.i("err",e+"");
            Toast.makeText(getActivity(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Loads the All list with filterKind 0. The list stays hidden until onPostExecute makes it
     * visible again.
     */
    private void reloadCalls(int adapterMode) {
        callLogs.clear();
        adapter = new RecentCallAdapter(getActivity(), callLogs, adapterMode, listView);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        CallLogLoadTask loadTask = new CallLogLoadTask(0, adapterMode);
        loadTask.execute();
    }
    /**
     * filterKind picks All (0) or Missed (1) and the matching empty text. adapterMode goes to the
     * adapter as its mode: 0 in Done mode, 1 otherwise.
     */
    public class CallLogLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Chooses which entries the loader returns and which empty message appears.
         */
        int filterKind;
        int adapterMode;

        public CallLogLoadTask(int filterKind, int adapterMode) {
            this.filterKind = filterKind;
            this.adapterMode = adapterMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * The query runs on the UI thread. This runnable is posted to the main thread's queue
         * before doInBackground returns, so it is queued ahead of onPostExecute.
         */
        class UiRefreshRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    callLogs.addAll(new CallLogLoader(getActivity()).loadCallLog(filterKind));
                } catch (NullPointerException e) {
                    Log.i("", "" + e);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When the fragment is detached, getActivity() is null and this branch hands the
            // loader a null context. Any NullPointerException that follows is caught here.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new UiRefreshRunnable());
            } else {
                try {
                    callLogs.addAll(new CallLogLoader(getActivity()).loadCallLog(filterKind));
                } catch (NullPointerException e) {
                    Log.i("", "" + e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A fresh adapter is built so that the list reflects the newly filled callLogs in the
            // current adapter mode.
            adapter = new RecentCallAdapter(getActivity(), callLogs, adapterMode, listView);
            listView.setAdapter(adapter);
            if (filterKind == 0) {

                // An empty result hides the Edit, refresh and clear controls and shows "No
                // Recents".
                if (callLogs.size() == 0) {
                    emptyMessage.setText("No Recents");
                    emptyMessage.setVisibility(View.VISIBLE);
                    allClearText.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                } else {
                    emptyMessage.setVisibility(View.GONE);
                    editButton.setVisibility(View.VISIBLE);
                    // The refresh button comes back only in Edit mode. In Done mode it stays
                    // hidden, and allClearText is left as it was.
                    if (editButton.getText().toString().equalsIgnoreCase("Edit"))
                        refreshButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Missed branch: the same visibility rules, with the text "No Missed".
                if (callLogs.size() == 0) {
                    emptyMessage.setText("No Missed");
                    emptyMessage.setVisibility(View.VISIBLE);
                    allClearText.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);
                } else {
                    emptyMessage.setVisibility(View.GONE);
                    editButton.setVisibility(View.VISIBLE);
                    if (editButton.getText().toString().equalsIgnoreCase("Edit"))
                        refreshButton.setVisibility(View.VISIBLE);
                }

            }
            // refreshing is set only by RefreshClickListener. The toast call is wrapped because
            // the activity may already be gone.
            if (refreshing) {
                try {
                    Toast.makeText(getActivity(), "Recent refreshed", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.i("", "" + e);
                }
                refreshing = false;
            }
            // Makes the list visible again after reloadCalls or reloadCallsSafely hid it.
            listView.setVisibility(View.VISIBLE);
        }


    }
    /**
     * For example, 90 dp at density 2.0 gives 180 px. The cast truncates any fraction.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    public void showLoadingDialog() {
        a.a.a.a_2.a(getActivity()).a(25).b(2).a((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
    }


    /**
     * The list uses CallItemClickListener, so taps on rows do not arrive here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Edit to Done reloads the current tab with adapter mode 0, shows allClearText and hides
     * refresh. Done to Edit reverses these steps with mode 1. The label changes after the load
     * starts, but onPostExecute runs later and reads the new label.
     */
    class EditToggleClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (editButton.getText().toString().equalsIgnoreCase("Edit")) {
                callLogs.clear();
                adapter = new RecentCallAdapter(getActivity(), callLogs, 0, listView);
                listView.setAdapter(adapter);
                if (allRadio.isChecked())
                    reloadCalls(0);
                else
                    reloadCallsSafely(0);
                allClearText.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                editButton.setText("Done");
            } else {
                allClearText.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                editButton.setText("Edit");
                adapter = new RecentCallAdapter(getActivity(), callLogs, 1, listView);
                listView.setAdapter(adapter);
                if (allRadio.isChecked())
                    reloadCalls(1);
                else
                    reloadCallsSafely(1);
            }
        }
    }

    class LoadingDialogClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            showLoadingDialog();
        }
    }

    /**
     * Reloads the current tab with the adapter mode that matches the Edit/Done label.
     * setChecked(true) on a button that is already checked changes nothing, so no second reload
     * follows.
     */
    class RefreshClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            refreshing=true;
            if(editButton.getText().toString().equalsIgnoreCase("Edit")) {
                try {
                    adapter = new RecentCallAdapter(getActivity(), callLogs, 1, listView);
                    listView.setAdapter(adapter);
                    if (allRadio.isChecked()) {
                        reloadCalls(1);
                        allRadio.setChecked(true);
                    } else {
                        reloadCallsSafely(1);
                        missedRadio.setChecked(true);
                    }
                }catch (NullPointerException e){}
            }else
            {
                try {
                    adapter = new RecentCallAdapter(getActivity(), callLogs, 0, listView);
                    listView.setAdapter(adapter);
                    if (allRadio.isChecked()) {
                        reloadCalls(0);
                        allRadio.setChecked(true);
                    } else {
                        reloadCallsSafely(0);
                        missedRadio.setChecked(true);
                    }
                }catch (NullPointerException e){}
            }
        }
    }

    class SwipeDeleteListener implements SwipeMenuListView.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
            switch (index) {
                case 0:
                    // The entry id is placed into an SQL in(...) clause against
                    // CallLog.Calls.CONTENT_URI.
                    String id = ((CallLogEntry) adapter.getItem(position)).getId();
                    if (ContextCompat.checkSelfPermission(
                            getActivity(), Manifest.permission.WRITE_CALL_LOG)
                            == PackageManager.PERMISSION_GRANTED) {
                        getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                                CallLog.Calls._ID + " in(" + id + ")", null);
                    } else
                        Toast.makeText(getActivity(), "WRITE CALL LOG permission not granted", Toast.LENGTH_LONG).show();
                    // The list is cleared and reloaded even when the delete was skipped, keeping
                    // the current tab and Edit/Done mode.
                    callLogs.clear();
                    if (!editButton.getText().toString().equalsIgnoreCase("Edit")) {
                        adapter = new RecentCallAdapter(getActivity(), callLogs, 0, listView);
                        listView.setAdapter(adapter);
                        if (!allRadio.isChecked())
                            reloadCallsSafely(0);
                        else
                            reloadCalls(0);
                    }else
                    {
                        adapter = new RecentCallAdapter(getActivity(), callLogs, 1, listView);
                        listView.setAdapter(adapter);
                        if (!allRadio.isChecked())
                            reloadCallsSafely(1);
                        else
                            reloadCalls(1);

                    }
                    break;
            }
            return false;
        }

    }
    /**
     * The number is read from the row's R.id.mob text, not from the adapter. On a dual-SIM device
     * with its SIM ready, callInProgress stays true until the picker is dismissed. On every other
     * path it is cleared right after dialing.
     */
    class CallItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            if(!callInProgress) {
                callInProgress = true;
                try {
                    String mobileNo = ((TextView) view.findViewById(R.id.mob)).getText().toString();

                        SimInfo simInfo = SimInfo.getInstance(getActivity());
                        try {
                            boolean ready = simInfo.isSimReady();
                            if (simInfo.isDualSim() && ready) {
                                try {
                                    // If the subscription lookup fails for any reason, the picker
                                    // still opens with the generic labels.
                                    SubscriptionManager subMan = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                    List<SubscriptionInfo> subscriptionInfoList = subMan.getActiveSubscriptionInfoList();
                                    if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {

                                        for (int index = 0; index < subscriptionInfoList.size(); index++) {
                                            SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(index);
                                            Log.i("carrierName", "" + subscriptionInfo.getCarrierName().toString());
                                            Log.i("mobileNo", "" + subscriptionInfo.getNumber());
                                            // Two subscriptions produce "SIM 1 <carrier>" and "SIM
                                            // 2 <carrier>". A third would index past simNames,
                                            // land in the generic catch, and reset both labels to
                                            // their defaults.
                                            simNames[index] = "SIM " + (index + 1) + " " + subscriptionInfo.getCarrierName().toString();
                                        }
                                    }
                                    showSimPicker(mobileNo);
                                } catch (NoSuchMethodError e) {
                                    simNames[0] = "SIM 1";
                                    simNames[1] = "SIM 2";
                                    showSimPicker(mobileNo);
                                } catch (Exception e) {
                                    simNames[0] = "SIM 1";
                                    simNames[1] = "SIM 2";
                                    showSimPicker(mobileNo);
                                }
                            } else {
                                dialNumber(mobileNo);
                                callInProgress = false;
                            }
                        }  catch (Exception e) {
                            dialNumber(mobileNo);
                            callInProgress = false;
                        }
                } catch (Exception e) {
                    Log.i("",""+e);
                    Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
                    callInProgress = false;
                }
            }

        }
    }
}
