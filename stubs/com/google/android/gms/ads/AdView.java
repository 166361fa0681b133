/*
 * Stand-in for the Google Mobile Ads service (not the real SDK): only the members this app calls.
 * No ad ever loads, so the app starts each game itself.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty view where a banner would show. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) { }
}
