// Stand-in for the Audience Network ads service (com.facebook.ads) native ad listener; no ad here ever calls it.
package com.facebook.ads;

public interface u {

    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);
}
