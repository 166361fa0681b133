/*
 * Stand-in for the Google Mobile Ads service (not the real SDK): only the members this app calls.
 * No ad ever loads, so the app starts each game itself.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener adListener) { }

    public void loadAd(AdRequest adRequest) { }

    public boolean isLoaded() { return false; }

    public void show() { }
}
