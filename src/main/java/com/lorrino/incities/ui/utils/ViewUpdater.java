/*
 * Runs a background timer that, once a minute, asks DataProvider to update the stored views
 * whenever the shared uuid list has entries.
 */
package com.lorrino.incities.ui.utils;

import android.content.Context;

import com.lorrino.incities.Data.DataProvider;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewUpdater {
    public static ArrayList<String> uuid = new ArrayList<>();
    public static ArrayList<String> postId = new ArrayList<>();

    public static void AddViewsToList(Context context){

        ScheduledExecutorService scheduler
                = Executors.newSingleThreadScheduledExecutor();

        // The first run starts at once (delay 0) and then repeats every 60 seconds; each call to
        // this method creates its own executor and schedule.
        scheduler.scheduleAtFixedRate
                (() -> {
                    // If any data has been received, Update it
                    if(uuid.size() != 0){
                        DataProvider dp = new DataProvider();
                        dp.updateViewsDb(context);
                    }
                }, 0, 60, TimeUnit.SECONDS);
    }
}
