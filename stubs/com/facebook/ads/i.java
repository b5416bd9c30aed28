// Stand-in for the Audience Network ads service (com.facebook.ads) start-up call: does nothing here.
package com.facebook.ads;

import android.content.Context;

public class i {

    /** Starts the ads service; no service runs here. */
    public static void a(Context context) {
    }
}
