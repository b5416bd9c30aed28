// Stand-in for the Audience Network ads service (com.facebook.ads) ad type, as the listener u receives it.
package com.facebook.ads;

public interface a_2 {
}
