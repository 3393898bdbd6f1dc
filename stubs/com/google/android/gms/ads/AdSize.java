/*
 * Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads): banner sizes in dp.
 * SMART_BANNER spans the width and is 50 dp high here.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public String toString() {
        return widthDp < 0 ? "FULL_WIDTHx" + heightDp + "_as" : widthDp + "x" + heightDp + "_as";
    }
}
