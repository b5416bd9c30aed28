// Stand-in for the image loader library known here as com.e.a.b: the loader, only configured, never used to load.
package com.e.a.b;

public class c_2 {

    private static c_2 instance;

    /** The one loader of the app. */
    public static c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Takes the configuration; nothing loads here. */
    public void a(d_2 config) {
    }
}
