// Stand-in for the OneSignal push service (com.onesignal.aj): the start-up chain does nothing here.
package com.onesignal;

import android.content.Context;

public class aj {

    /** How a push that arrives while the app is open is shown. */
    public enum l {
        Notification
    }

    /** Begins the start-up settings of the push service. */
    public static Builder b(Context context) {
        // The context is ignored here, whereas OneSignal's start-up keeps it for the service it
        // starts.
        return new Builder();
    }

    public static class Builder {

        /** How pushes are shown while the app is open. */
        public Builder a(l display) {
            return this;
        }

        /** A start-up flag; nothing reads it here. */
        public Builder a(boolean flag) {
            return this;
        }

        /** Starts the push service; no service runs here. */
        public void a() {
        }
    }
}
