// Stand-in for the Audience Network ads service (com.facebook.ads) native ad: never loads, never calls its listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class s implements a_2 {

    public s(Context context, String placementId) {
    }

    /** Takes the listener; no ad loads here, so it is never called. */
    public void a(u listener) {
    }

    /** Loads the ad: nothing is fetched. */
    public void h() {
    }

    /** Unregisters the views of an earlier ad. */
    public void s() {
    }

    /** Title. */
    public String l() {
        return "";
    }

    /** Body text. */
    public String m() {
        return "";
    }

    /** Call-to-action label. */
    public String n() {
        return "";
    }

    /** Social context. */
    public String o() {
        return "";
    }

    /** Sponsored label. */
    public String p() {
        return "";
    }

    /** Whether the ad has a call to action. */
    public boolean j() {
        return false;
    }

    /** Registers the views that show the ad. */
    public void a(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
