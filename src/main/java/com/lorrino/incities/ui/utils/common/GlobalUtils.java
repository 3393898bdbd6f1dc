/*
 * Shared UI helpers: a lazily created singleton, a MediaStore image column projection, soft
 * keyboard show and hide, access to the app's private preferences, and topic subscribe or
 * unsubscribe calls. The subscribe pair first changes the Firebase Messaging subscription for the
 * topic and then records the change through DataProvider.
 */
package com.lorrino.incities.ui.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;

@SuppressWarnings({"unused"})
public class GlobalUtils {

    public static final int EXOPLAYER_CALLBACK_REQUEST = 305;

    private static GlobalUtils _instance;

    private GlobalUtils() {

    }

    // Created on the first call and the same instance is returned afterwards.
    public static GlobalUtils getInstance() {
        if (_instance == null) {
            _instance = new GlobalUtils();
        }
        return _instance;
    }

    // Columns to request in a MediaStore images query: file path, bucket name, MIME type, date
    // added, latitude, longitude and size.
    public static final String[] IMAGES = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.SIZE
    };

    public static boolean isInBackground = false;

    // Sets the window's soft input mode and hides any keyboard currently shown for the window.
    public static void hideSoftKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token identifies the whole window, so the keyboard is hidden
        // whichever view had focus; flag 0 adds no hide conditions.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static SharedPreferences getPreference(Context c) {
        // The file name comes from the prefs string resource, the same one getPreferenceEditor
        // uses, so edits made there are read back here.
        return c.getSharedPreferences(c.getString(R.string.prefs), Context.MODE_PRIVATE);
    }

    // Gives editText focus first; nothing happens if no view ends up focused.
    public static void showSoftKeyboard(EditText editText, Activity activity) {
        editText.requestFocus();
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks this as a request the user did not make directly.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static SharedPreferences.Editor getPreferenceEditor(Context c) {
        return c.getSharedPreferences(c.getString(R.string.prefs), Context.MODE_PRIVATE).edit();
    }

    public static void subscribeToTopic(Context context, String TAG, SharedPreferences prefs, DataProvider dp) {
        // With a null context nothing happens; with a null dp the Firebase subscription still
        // changes but nothing is recorded.
        if (context != null) {
            FirebaseMessaging.getInstance().subscribeToTopic(TAG);
            if (dp != null) {
                // TAG doubles as the topic name, and the "subscribe" or "unsubscribe" action
                // string tells DataProvider which change happened.
                dp.addSubscribe(context, prefs, TAG, "subscribe");
            }
        }
    }

    public static void unSubscribeToTopic(Context context, String TAG, SharedPreferences prefs, DataProvider dp) {
        if (context != null) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(TAG);
            if (dp != null) {
                dp.addSubscribe(context, prefs, TAG, "unsubscribe");
            }
        }
    }

}
