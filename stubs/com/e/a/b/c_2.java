// Stand-in for the image loader library known here as com.e.a.b: the loader, only configured, never used to load.
package com.e.a.b;

public class c_2 {

    private static c_2 instance;

    /** The configuration set by a(d_2). */
    public d_2 config;

    /** The one loader of the app. */
    public static c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Sets the configuration. */
    public void a(d_2 config) {
        this.config = config;
    }
}
