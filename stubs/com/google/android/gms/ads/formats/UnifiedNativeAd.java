/*
 * Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd (Google Mobile Ads): the assets
 * of a native ad (see AdLoader, which delivers one plain ad).
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();
}
