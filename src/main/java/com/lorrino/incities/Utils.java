package com.lorrino.incities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen measures used by the intro and item animations.
 */
public class Utils {

    /**
     * Converts dp to whole pixels with the device density, e.g. 30 dp at density 2.0 is 60 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Height of the default display in pixels, the distance an item travels to slide in from
     * below the screen.
     */
    public static int getScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return c.getResources().getDisplayMetrics().heightPixels;
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
}
