/*
 * Robolectric tests of the navigation drawer on MainActivity: the header that shows the signed-in
 * user, and the settings, share, rate and update actions. Each test first sets up some state: a
 * signed-in phone with its users record in the Firebase database, a stored usrId, or an installed
 * version code. It then starts the app with the AppTest helpers, opens and taps the drawer or
 * waits for a dialog, and checks the intent that was started, the toast, the header views or the
 * stored preferences. tapDrawerItem drains the main looper before and after the menu action, so
 * the click handler and anything it posts have run before the test reads the shadow activity's
 * queue of started intents.
 */
package com.lorrino.incities.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseDrawerActivityTest extends AppTest {

    @Test
    public void drawerHeaderShowsTheSignedInUser() throws Exception {
        String phone = "+919900000001";
        signInPhone(phone);
        Map<String, Object> record = new HashMap<>();
        record.put("usrId", "u-asha");
        record.put("firstname", "Asha");
        record.put("lastname", "Verma");
        record.put("dob", "1994-05-12");
        record.put("gender", "Female");
        record.put("username", "asha.verma");
        record.put("isVerified", true);
        // The record is stored under users/<phone>, with the same phone that was just signed in,
        // so this is the record the drawer is expected to load. isVerified set to true is what the
        // visible badge check below depends on.
        FirebaseDatabase.getInstance().getReference().child("users").child(phone).setValue(record);

        MainActivity activity = startApp();
        activity.drawerLayout.openDrawer(GravityCompat.START);

        View header = activity.vNavigation.getHeaderView(0);
        // The header is expected to join firstname and lastname with one space, so "Asha" and
        // "Verma" become "Asha Verma".
        assertEquals("Asha Verma", ((TextView) header.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.isUserVerified).getVisibility());
        // The false default makes this fail if loading the complete record never wrote the
        // isProfileCompleted key.
        assertTrue(GlobalUtils.getPreference(activity).getBoolean("isProfileCompleted", false));
    }

    @Test
    public void settingsOpensGeneralSettingsWhenSignedOut() throws Exception {
        // No sign-in happens in this test, so the settings item is expected to open
        // GeneralSettings.
        MainActivity activity = startApp();

        tapDrawerItem(activity, R.id.setting);

        // getNextStartedActivity removes the oldest queued intent, so this checks the first
        // activity the tap started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneralSettings.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void shareAppSharesTheInviteLinkWithTheUsersReferral() throws Exception {
        // commit() writes before it returns, so the usrId is stored before the app starts. It is
        // the value expected as referralid in the invite link below.
        GlobalUtils.getPreference(RuntimeEnvironment.getApplication()).edit().putString("usrId", "u-asha").commit();
        MainActivity activity = startApp();
        // the share item ignores taps within 2 s of the last one (of the clock's start here)
        settle();

        tapDrawerItem(activity, R.id.shareApp);

        Intent[] chooser = new Intent[1];
        // The chooser may be started only after the tap's work finishes, so this polls. The
        // one-element array lets the lambda hand the intent out, because a lambda cannot assign a
        // local variable.
        AppRun.until(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(activity.getString(R.string.share_message) + "\n"));
        // The shared text is the share_message string, a newline, then a URI. Everything after the
        // first newline is parsed as that URI. Its host must be domain_name, and its link
        // parameter must be the web_domain invite URL ending in referralid=u-asha.
        Uri link = Uri.parse(text.substring(text.indexOf('\n') + 1));
        assertEquals(activity.getString(R.string.domain_name), link.getHost());
        assertEquals("http://" + activity.getString(R.string.web_domain) + "invite?referralid=u-asha",
                link.getQueryParameter("link"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached image must come from a FileProvider whose authority is the package name
        // followed by .fileprovider.
        assertEquals(activity.getPackageName() + ".fileprovider", image.getAuthority());
    }

    @Test
    public void rateUsOpensTheAppsStorePage() throws Exception {
        MainActivity activity = startApp();

        tapDrawerItem(activity, R.id.rateUs);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.playstore_url), opened.getDataString());
        // Besides opening the store URL, the tap is expected to show the rateUs string as a toast.
        assertEquals(activity.getString(R.string.rateUs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDialogShowsWhenTheServerHasANewerVersion() throws Exception {
        // installed: 55; the server's latest: 56
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // getInternalMutablePackageInfo returns the package info the shadow package manager
        // serves, so setting versionCode here, before startApp, makes 55 the installed version the
        // app sees.
        installed.versionCode = 55;
        MainActivity activity = startApp();

        // The dialog appears only after the version check answers, so the test waits until it
        // exists and is showing.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        // startsWith is used because the message may carry more text after updatePopUpMsg.
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString()
                .startsWith(activity.getString(R.string.updatePopUpMsg)));

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained so the positive button's handler has started its activity before
        // the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.playstore_url), opened.getDataString());
    }

    /** Opens the drawer and taps one of its items. */
    private static void tapDrawerItem(MainActivity activity, int id) {
        activity.drawerLayout.openDrawer(GravityCompat.START);
        // The drawer's open is drained first so the menu action runs against an open drawer.
        shadowOf(Looper.getMainLooper()).idle();
        activity.vNavigation.getMenu().performIdentifierAction(id, 0);
        // The second drain lets the item handler and anything it posts run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
