/*
 * Shows and changes two device-wide settings, the app language and the cache, for a user who has
 * no account. SettingsHelper does the actual work; this activity only wires the two rows to it and
 * puts its results into the labels. mPrefs is read in onCreate, before any click and before
 * onStart, because the language row and the language label both need it.
 */
package com.lorrino.incities.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrino.incities.R;
import com.lorrino.incities.ui.utils.SettingsHelper;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

/**
 * Settings for a signed-out user, opened from the drawer: the app language and the cache. The
 * account settings are in ProfileSettings.
 */
public class GeneralSettings extends AppCompatActivity {

    private TextView appLang;
    private TextView cacheSize;
    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);
        mPrefs = GlobalUtils.getPreference(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings_title));
        toolbar.setNavigationIcon(R.drawable.back_arrow_normal);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        appLang = findViewById(R.id.appLang);
        cacheSize = findViewById(R.id.cacheSize);

        // The language dialog receives the activity and prefs; the label is refreshed in onStart
        // rather than here.
        findViewById(R.id.appLangRow).setOnClickListener(v -> SettingsHelper.chooseLanguage(this, mPrefs));
        findViewById(R.id.clearCacheRow).setOnClickListener(v -> {
            SettingsHelper.clearCache(this);
            // Re-read right after clearing, so the shown size is what is left now and not the size
            // from before the clear.
            showCacheSize();
            Toast.makeText(this, getString(R.string.settings_cache_cleared), Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filled in onStart rather than onCreate so both labels are current each time the screen
        // becomes visible again, not only on first creation.
        appLang.setText(SettingsHelper.languageName(this, mPrefs));
        showCacheSize();
    }

    private void showCacheSize() {
        cacheSize.setText(SettingsHelper.formatSize(this, SettingsHelper.cacheSize(this)));
    }
}
