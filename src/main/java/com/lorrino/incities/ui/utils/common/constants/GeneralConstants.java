/*
 * Holds the API version path segment, a locale code, two mutable static like values, and starts
 * Flurry analytics with logging on, using the key from a string resource.
 */
package com.lorrino.incities.ui.utils.common.constants;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.lorrino.incities.R;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class GeneralConstants {

    public static final String API_VERSION = "v1.1/";

    public static final String LOCALE_IN = "IN";

    // Mutable static state, not constants, shared by every reader.
    public static int likeCount;
    public static boolean isLiked;

    public static void initializeFlurry(Context context) {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, context.getString(R.string.flurry));
    }
}
