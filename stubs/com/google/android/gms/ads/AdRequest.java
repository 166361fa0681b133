/*
 * Stand-in for the Google Mobile Ads service (not the real SDK): only the members this app calls.
 * No ad ever loads, so the app starts each game itself.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() { }

    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
