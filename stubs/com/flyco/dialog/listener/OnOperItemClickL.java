// Stand-in for the FlycoDialog library (com.flyco.dialog): listener for a tap on an ActionSheetDialog item.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {

    /**
     * position is the index of the tapped item in the dialog's items array.
     */
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
