/*
 * Tracks whether the app is in the background through the shared GlobalUtils.isInBackground flag,
 * and saves usage data when the UI goes out of sight. onActivityCreated keeps the newest activity
 * as the context used later. onTrimMemory at TRIM_MEMORY_UI_HIDDEN writes pending view records and
 * the last-used data, then sets the flag. onActivityResumed clears the flag, and the other
 * callbacks do nothing.
 */
package com.lorrino.incities.ui.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

/*
 * Manage application state
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public ApplicationLifecycleHandler() {

    }

    /**
     * Whichever activity was created last; onTrimMemory passes it to the preference and database
     * calls.
     */
    private Context aContext;
    private static final String TAG = ApplicationLifecycleHandler.class.getSimpleName();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        aContext = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after a background trim logs and resets the flag, so switches
        // between activities leave it alone.
        if (GlobalUtils.isInBackground) {
            Log.d(TAG, "app went to foreground");
            GlobalUtils.isInBackground = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // This level arrives once all of the app's UI is hidden and is treated as the move to the
        // background; other trim levels are ignored.
        if(level == TRIM_MEMORY_UI_HIDDEN) {
            SharedPreferences preference = GlobalUtils.getPreference(aContext);
            DataProvider dataProvider = new DataProvider();
            // View records are written only when ViewUpdater has collected at least one uuid,
            // while the last-used update runs on every UI-hidden trim.
            if(ViewUpdater.uuid.size()!= 0) {
                dataProvider.updateViewsDb(aContext);

            }
            dataProvider.updateLastUsed(aContext, preference);

            Log.d(TAG, "app went to background");
            GlobalUtils.isInBackground = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
