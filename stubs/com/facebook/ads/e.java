// Stand-in for the Audience Network ads service (com.facebook.ads) ad-choices view: an empty View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class e extends View {

    public e(Context context, s nativeAd, NativeAdLayout layout) {
        super(context);
    }
}
