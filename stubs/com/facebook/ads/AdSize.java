// Stand-in for the Audience Network ads service (com.facebook.ads) banner size.
package com.facebook.ads;

public class AdSize {

    /** The banner size AdView is built with. */
    public static final AdSize c = new AdSize();

    private AdSize() {
    }
}
