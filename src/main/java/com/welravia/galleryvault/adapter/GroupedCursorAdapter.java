/*
 * A cursor adapter whose two row view types mark where a group starts. A row is type 1 when its
 * group column holds the same non-null text as the previous row, and type 0 otherwise.
 */
package com.welravia.galleryvault.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

public abstract class GroupedCursorAdapter extends CursorAdapter {

    private String groupColumn; // column name for group label
    private int defaultColumnIndex = 0;


    public GroupedCursorAdapter(Context context, Cursor c, String colName) {
        super(context, c);


        groupColumn = colName;
    }


    @Override
    public int getItemViewType(int position) {
        Cursor c = getCursor();

        c.moveToPosition(position);
        return isSameGroup(c) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public boolean isSameGroup(final Cursor cursor) {
        if (cursor.isFirst()) return false;

        // With no column name, column 0 is compared. For example, values A, A, B give types 0, 1,
        // 0.
        int colIndex = (groupColumn != null) ? cursor.getColumnIndex(groupColumn) : defaultColumnIndex;

        String current;
        String previous;
        // Steps back and then forward, so the cursor ends on the row it started on.
        cursor.moveToPrevious();
        previous = cursor.getString(colIndex);
        cursor.moveToNext();
        current = cursor.getString(colIndex);


        if (current == null) {
            return false;
        }

        if (previous == null) {
            return false;
        }

        return current.equals(previous);
    }

}
