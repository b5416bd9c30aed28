// Stand-in for the Audience Network ads service (com.facebook.ads) interstitial: never loads, shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    /** Loads the ad: nothing is fetched. */
    public void a() {
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void c() {
    }
}
