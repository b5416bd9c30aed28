// Stand-in for the rate-the-app prompt library known here as com.c.a.a.b: shows a dialog asking to rate the app, with a dismiss button only.
package com.c.a.a;

import android.app.Activity;
import android.app.AlertDialog;

public class b {

    private boolean cancelable;

    /** Starts the prompt settings. */
    public static b a() {
        return new b();
    }

    /** Whether back or a touch outside closes the prompt. */
    public b a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Launch count before a real prompt asks; the stand-in asks every time. */
    public b a(int launches) {
        return this;
    }

    /** Days after install before a real prompt asks; the stand-in asks every time. */
    public b b(int days) {
        return this;
    }

    /** A display option of a real prompt; not used by the stand-in. */
    public b b(boolean option) {
        return this;
    }

    /** A display option of a real prompt; not used by the stand-in. */
    public b c(boolean option) {
        return this;
    }

    /**
     * Shows the prompt on the activity. It opens no store and does not finish the activity; the
     * button only dismisses the prompt.
     */
    public void a(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setNegativeButton("Not now", null)
                .setCancelable(cancelable)
                .show();
    }
}
