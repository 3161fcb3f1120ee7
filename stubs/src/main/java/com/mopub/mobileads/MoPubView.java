/*
 * Stand-in for the MoPub ad service's banner, which is not rebuilt here: loadAd shows a plain
 * placeholder with the word "Ad".
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the id, which the real banner uses to request its ad.
     */
    public void setAdUnitId(String adUnitId) { }

    public void loadAd() {
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.LTGRAY);

        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** May be called more than once. */
    public void destroy() {
        removeAllViews();
    }
}
