/*
 * Stand-in for the Google Mobile Ads service (not the real SDK): only the members this app calls.
 * No ad ever loads, so the app starts each game itself.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() { }

    public static void initialize(Context context, String applicationCode) { }
}
