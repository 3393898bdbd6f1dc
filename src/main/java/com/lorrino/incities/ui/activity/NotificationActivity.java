/*
 * Handles a tapped update notification: it logs a Flurry event, cancels that notification by the
 * id passed in the intent, opens the playstore_url link and finishes; if no app can open the link,
 * a toast is shown instead.
 */
package com.lorrino.incities.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.lorrino.incities.R;

import java.util.HashMap;
import java.util.Map;

public class NotificationActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Map<String, String> map = new HashMap<>();
            map.put("Update", "Update");
            // Log event with parameters.
            FlurryAgent.logEvent("Notification Update Clicked", map);
            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(getIntent().getIntExtra("NOTIFICATION_ID", -1));
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_url))));
            finish();
        } catch(ActivityNotFoundException exp){
            // The toast is skipped once the activity is already finishing.
            if(!isFinishing()) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.activity_not_found), Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
