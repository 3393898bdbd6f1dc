package com.lorrino.incities.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

/**
 * Receives CONNECTIVITY_ACTION while MainActivity is registered for it (from onResume, or after
 * the device registration succeeds). Losing the network shows MainActivity's error panel; a
 * connection hides it again and reports the network type (v1.1/network) for this device or user.
 */
public class DetectNetworkChange extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean connected = networkInfo != null && networkInfo.isConnected();

        if (connected) {
            if (context instanceof MainActivity)
                ((MainActivity) context).onNetworkResponse();
            // The request needs an identity: the user id, or else the device id.
            SharedPreferences prefs = GlobalUtils.getPreference(context);
            if (prefs.getString("usrId", null) != null || prefs.getString("device_id", null) != null)
                new DataProvider().registerNetworkType(context, networkInfo.getTypeName(), prefs);
        } else {
            if (context instanceof MainActivity)
                ((MainActivity) context).onNetworkError();
        }
    }
}
