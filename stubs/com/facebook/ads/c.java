// Stand-in for the Audience Network ads service (com.facebook.ads) error type, as the listener u receives it.
package com.facebook.ads;

public class c {
}
