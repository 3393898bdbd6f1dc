package com.lorrino.incities.ui.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorrino.incities.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one Volley queue of the app. It is built on the application context, so it outlives the
 * activities that queue requests on it.
 */
public class SingletonRequestQueue {
    /**
     * Server timestamp pattern; the same as R.string.timeFormat, used before the queue exists.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static SingletonRequestQueue mInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private SingletonRequestQueue(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mRequestQueue = getRequestQueue();
    }

    public static synchronized SingletonRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SingletonRequestQueue(context);
        }
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Now, in UTC, in the server's timestamp pattern (R.string.timeFormat), e.g.
     * "2019-03-05 14:07:55". Used as a new post's publish time.
     */
    public static String getCurrentTime() {
        String pattern = TIME_FORMAT;
        if (mInstance != null) {
            pattern = mInstance.mContext.getString(R.string.timeFormat);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
