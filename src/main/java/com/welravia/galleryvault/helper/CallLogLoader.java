/*
 * Reads the device call log into CallLogEntry objects in the provider's default order, newest
 * first. It then folds each run of adjacent entries with the same number and type into one entry.
 * For each pair it compares, isRejected checks the app's "tblreject" table through
 * DatabaseManager, and a listed id stops that pair from merging. Results build up in the
 * instance's callEntries list, which is returned and never cleared. A second loadCallLog call on
 * the same loader therefore appends to the first result.
 */
package com.welravia.galleryvault.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.widget.Toast;

import com.welravia.galleryvault.database.DatabaseManager;

import java.util.ArrayList;

public class CallLogLoader {
    /**
     * The order of these columns fixes the cursor indexes 0 to 4 that loadCallLog reads.
     */
    String[] projection = {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
            CallLog.Calls.TYPE, CallLog.Calls.CACHED_NUMBER_TYPE};
    ArrayList<CallLogEntry> callEntries = new ArrayList<CallLogEntry>();
    Context context;

    public CallLogLoader(Context context) {
        this.context = context;
    }

    public ArrayList<CallLogEntry> loadCallLog(int filterKind) {
        String clause = "";
        // Filter kind 1 loads missed calls only; any other value uses the always-true "0=0" clause.
        if (filterKind == 1) {
            clause = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE;
        } else {
            clause = "0=0";
        }
        try {
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
            // Without READ_CALL_LOG, the method shows a toast and returns the list as it stands,
            // without querying.
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
                return callEntries;

            }
            Cursor callCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    projection, clause, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (callCursor != null) {
                int count = callCursor.getCount();
                if (count != 0) {
                    while (callCursor.moveToNext()) {
                        // Every row starts with a count of 1. The type and cached number type are
                        // read as strings, so the merge compares type text.
                        callEntries.add(new CallLogEntry(callCursor.getString(0), callCursor.getString(1), callCursor.getString(2),
                                callCursor.getString(3), callCursor.getString(4), 1));
                    }
                }
                callCursor.close();
            }
            // merge consecutive calls of the same number and type into one entry
            for (int i = 0; i < callEntries.size(); i++) {
                // Because of the break, only entries directly after entry i can merge. For one
                // number with types missed, missed, incoming, missed and ids 1 to 4, the result is
                // "1,2" (count 2), then 3, then 4.
                for (int j = i + 1; j < callEntries.size(); j++) {
                    if (PhoneNumberUtils.compare(callEntries.get(i).getNumber(), callEntries.get(j).getNumber()) && !isRejected(callEntries.get(i).getId()) && callEntries.get(i).getType().equalsIgnoreCase(callEntries.get(j).getType())) {
                        callEntries.get(i).setCount(callEntries.get(i).getCount() + 1);
                        callEntries.get(i).setId(callEntries.get(i).getId() + "," + callEntries.get(j).getId());
                        callEntries.remove(j);
                        // Steps back after the removal so the loop tests the element that slid
                        // into index j.
                        j--;
                    } else {
                        break;
                    }

                }
            }

        } catch (NullPointerException ex) {
            Log.i("", "" + ex);
        } catch (Exception ex) {
        }
        // Also reached after a caught exception, so the list may hold a partial load or a partly
        // merged result.
        return callEntries;

    }

    /**
     * Opens the database and scans every row of "tblreject" for a contact_id equal to id, ignoring
     * case. It closes the cursor and the database before returning. It runs once for each pair
     * compared in the merge loop, and any exception is logged and treated as not rejected.
     */
    private Boolean isRejected(String id) {

        try {
            DatabaseManager dbManager = new DatabaseManager(context);
            dbManager.open();
            Cursor cursor = dbManager.queryAll("tblreject");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getString(cursor.getColumnIndex("contact_id")).equalsIgnoreCase(id)) {
                        cursor.close();
                        dbManager.close();
                        return true;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            dbManager.close();
        } catch (Exception ex) {
            Log.i("", "" + ex);
        }
        return false;

    }


}
