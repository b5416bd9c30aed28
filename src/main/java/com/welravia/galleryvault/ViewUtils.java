/*
 * Finds a child view by id, typed as the caller's expected view.
 */
package com.welravia.galleryvault;

import android.view.View;

public class ViewUtils {
    public static <T extends View> T findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
