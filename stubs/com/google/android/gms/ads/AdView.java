/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads): a banner that, instead of
 * fetching an ad, shows one plain ad (a labelled box of the banner's size) on the main thread and
 * then calls the listener's onAdLoaded. Size and unit id can each be set once, and both before
 * loadAd, as with the real view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView ad = new TextView(getContext());
            ad.setText("Ad \u00b7 " + adSize);
            ad.setTextColor(Color.BLACK);
            ad.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
            ad.setGravity(Gravity.CENTER);
            removeAllViews();
            addView(ad, new LayoutParams(
                    adSize.widthDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(adSize.widthDp * density),
                    Math.round(adSize.heightDp * density), Gravity.CENTER));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** Ends the banner: what it shows is removed, and a load still pending shows nothing. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
