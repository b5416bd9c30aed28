// Stand-in for the Audience Network ads service (com.facebook.ads) banner: an empty View that loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** Loads the banner: nothing is fetched. */
    public void a() {
    }

    /** No banner is loaded, so it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
