package com.velretia.xutils.c;

import com.velretia.xutils.c.b.c_2;

/** Short name of the HttpCache stand-in: the callers only turn caching off, so it caches nothing. */
public class a_2 {
    /** Default expiry of cached replies, ms. */
    public static void a(long expiry) {
    }

    /** Turns caching of the method's replies on or off. */
    public void a(c_2.a method, boolean enabled) {
    }
}
