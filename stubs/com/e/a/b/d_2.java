// Stand-in for the image loader library known here as com.e.a.b: the loader configuration.
package com.e.a.b;

import android.content.Context;

public class d_2 {

    /** The default configuration for the context. */
    public static d_2 a(Context context) {
        return new d_2();
    }
}
