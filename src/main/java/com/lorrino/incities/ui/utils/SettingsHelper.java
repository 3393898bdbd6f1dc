package com.lorrino.incities.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.activity.MainActivity;

import java.io.File;
import java.util.Locale;

/**
 * The settings both settings screens offer: the app language (the "locale" preference every screen
 * reads, default "hi") and the size and clearing of the app's caches.
 */
public class SettingsHelper {

    /**
     * Language codes the app handles; the screens compare the stored locale with "hi" and treat
     * anything else as English.
     */
    private static final String[] LANGUAGE_CODES = {"hi", "en"};
    private static final int[] LANGUAGE_NAMES = {R.string.settings_lang_hindi, R.string.settings_lang_english};

    private SettingsHelper() {
    }

    /**
     * Display name of the stored language; an unknown code shows the code itself.
     */
    public static String languageName(Context context, SharedPreferences prefs) {
        String code = prefs.getString("locale", "hi");
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            if (LANGUAGE_CODES[i].equals(code)) {
                return context.getString(LANGUAGE_NAMES[i]);
            }
        }
        return code;
    }

    /**
     * Lets the user pick a language. A new choice is stored, applied to the resources with country
     * "IN" (as MainActivity does) and the app restarts from MainActivity so every screen and the
     * feed categories load in that language. Picking the current one only closes the dialog.
     */
    public static void chooseLanguage(Activity activity, SharedPreferences prefs) {
        String current = prefs.getString("locale", "hi");
        int checked = -1;
        String[] names = new String[LANGUAGE_CODES.length];
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            names[i] = activity.getString(LANGUAGE_NAMES[i]);
            if (LANGUAGE_CODES[i].equals(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.settings_choose_language))
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (!LANGUAGE_CODES[which].equals(current)) {
                        // commit, not apply: the restart below reads it at once.
                        prefs.edit().putString("locale", LANGUAGE_CODES[which]).commit();
                        applyLocale(activity, LANGUAGE_CODES[which]);
                        applyLocale(activity.getApplicationContext(), LANGUAGE_CODES[which]);
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel_button), null)
                .show();
    }

    private static void applyLocale(Context context, String lang) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang, "IN");
        res.updateConfiguration(conf, dm);
    }

    /**
     * Bytes held in the internal and external cache directories; Fresco's disk caches live in the
     * internal one.
     */
    public static long cacheSize(Context context) {
        return dirSize(context.getCacheDir()) + dirSize(context.getExternalCacheDir());
    }

    public static String formatSize(Context context, long bytes) {
        return Formatter.formatShortFileSize(context, bytes);
    }

    /**
     * Empties Fresco's memory and disk caches, then deletes what is left in both cache
     * directories (the directories themselves stay).
     */
    public static void clearCache(Context context) {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long dirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }
}
