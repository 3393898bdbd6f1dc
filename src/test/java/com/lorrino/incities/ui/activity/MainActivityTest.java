/*
 * Robolectric tests that drive MainActivity through its launch, deep links, network loss, bottom
 * navigation and back presses, and check the preferences, views, toasts, dialogs and started
 * intents it leaves behind. Each test gets its activity from the inherited startApp or from
 * Robolectric.buildActivity, and talks to the backend through the inherited server field, which
 * some tests stop and restart. Work the app does in the background is awaited with AppRun.until
 * polling a condition or AppRun.idleFor waiting a fixed time, so most assertions only hold after
 * those waits. Started screens are read back one at a time from the activity's shadow, which hands
 * out each started intent once.
 */
package com.lorrino.incities.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.fragment.HomeNav;
import com.lorrino.incities.ui.fragment.NotificationNav;
import com.lorrino.incities.ui.fragment.VideosNav;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.view.jpbadge.QBadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.StubSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void startStoresThePlaceAndDeviceAndShowsOneTabPerCategory() throws Exception {
        // startApp hands back the launched MainActivity, so every check below runs on the screen
        // the app itself opened.
        MainActivity activity = startApp();

        SharedPreferences prefs = GlobalUtils.getPreference(activity);
        assertNotNull(prefs.getString("device_id", null));
        assertNotNull(prefs.getString(activity.getString(R.string.cityName), null));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Two pages are expected in the pager, one for each category in the test's data.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void laterRunShowsTheCachedTabsWithoutRegisteringAgain() throws Exception {
        SharedPreferences prefs = GlobalUtils.getPreference(startApp());
        // The first run is complete only once the boolean preference "l" turns true, so the device
        // id and launch count are read after that.
        AppRun.until(() -> prefs.getBoolean("l", false));
        String device = prefs.getString("device_id", null);
        // A first launch leaves launchCount at 0; the default of -1 separates "never written" from
        // zero.
        assertEquals(0, prefs.getInt("launchCount", -1));

        // With the server stopped, the second activity can only fill its tabs from what the first
        // run stored, and it cannot register a new device id.
        server.stop();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = later.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(device, prefs.getString("device_id", null));
        // The second launch raises launchCount from 0 to 1, while the device id stays as the first
        // run stored it.
        assertEquals(1, prefs.getInt("launchCount", -1));
    }

    @Test
    public void sharedLinkOpensTheScreenItsTypeNames() throws Exception {
        // Waiting for "l" first makes the routing below run against a fully started app rather
        // than one still loading.
        SharedPreferences prefs = GlobalUtils.getPreference(startApp());
        AppRun.until(() -> prefs.getBoolean("l", false));
        // type, value, screen, "from", "postType"
        Object[][] routes = {
                {"PostTypeVideoFacebook", "v1inuni2", PlayerView.class, "post", null},
                {"PostTypeVideo", "v1inuni2", PlayerYView.class, "post", null},
                {"UserPostTypeVideo", "v1inuni2", PlayerView.class, "userSharedPost", null},
                {"VideoTypePost", "v1inuni2", PlayerView.class, "videopost", null},
                {"UserPostTypePhotoSingle", "x", DescriptionView.class, "user", "PhotoType"},
                {"UserPostTypePhotoMultiple", "x", DescriptionView.class, "user", "PhotoType"},
                {"UserPostTypeGif", "x", DescriptionView.class, "user", "PhotoType"},
                {"PostTypePhotoSingle", "x", DescriptionView.class, "post", "PhotoType"},
                {"PostTypePhotoMultiple", "x", DescriptionView.class, "post", "PhotoType"},
                {"UserPostTypeText", "x", DescriptionView.class, "user", "TextType"},
                {"PostTypeLink", "image", DescriptionView.class, "post", "PhotoType"},
                {"PostTypeLink", "text", DescriptionView.class, "post", "TextType"},
        };
        // The controller stays null until the first link, which decides between building a new
        // activity and sending a new intent to the same one.
        ActivityController<MainActivity> controller = null;
        for (Object[] route : routes) {
            // Each link puts the post type in the last path segment and the route's value in the
            // "value" query parameter, after the post id p-101.
            Intent link = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://incities.example/share/p-101/" + route[0] + "?value=" + route[1]));
            // the first link starts the app, the others reach the running one (singleTask)
            if (controller == null)
                controller = Robolectric.buildActivity(MainActivity.class, link).setup();
            else
                controller.newIntent(link);
            ShadowActivity shadow = shadowOf(controller.get());

            // getNextStartedActivity removes the intent it returns, so each route only sees the
            // screen its own link started.
            Intent opened = shadow.getNextStartedActivity();
            String type = route[0] + "?value=" + route[1];
            // The type and value joined together are the assertion message, so a failure names the
            // route that broke.
            assertEquals(type, ((Class<?>) route[2]).getName(), opened.getComponent().getClassName());
            // The post id is expected wrapped in double quotes, as "\"p-101\"", for every route.
            assertEquals(type, "\"p-101\"", opened.getStringExtra("postId"));
            assertEquals(type, route[3], opened.getStringExtra("from"));
            // Photo, text and link routes carry a postType extra; the video routes instead carry a
            // videoId, which for the value "v1inuni2" is expected as "v1&2".
            if (route[2] == DescriptionView.class)
                assertEquals(type, route[4], opened.getStringExtra("postType"));
            else
                assertEquals(type, "v1&2", opened.getStringExtra("videoId"));
            // A second poll must find nothing, so each link starts exactly one screen.
            assertNull(type + " opens one screen", shadow.getNextStartedActivity());
        }

        // a cut-short link opens nothing, a video link without its value opens the player without an id
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://incities.example/share/p-101")));
        // A link that ends at the post id, with no type segment, starts no activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://incities.example/share/p-101/UserPostTypeVideo")));
        Intent player = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PlayerView.class.getName(), player.getComponent().getClassName());
        // The type segment alone is enough to open the player; with no value parameter the videoId
        // extra is absent.
        assertNull(player.getStringExtra("videoId"));
    }

    @Test
    public void lostNetworkShowsTheErrorPanelAndRefreshRetries() throws Exception {
        // Stopping the server before the activity is built makes its first load fail, which is
        // what brings up the error panel.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = activity.findViewById(R.id.error_message_notify);
        AppRun.until(() -> panel.getVisibility() == View.VISIBLE);

        // The server is restarted on the same configured port, so the app reaches it again without
        // any other setup.
        server = BackendServer.start(StubSettings.port());
        activity.findViewById(R.id.refresh).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // All three conditions must hold together: panel hidden, two category pages, and the "l"
        // flag set after the retry.
        AppRun.until(() -> panel.getVisibility() == View.GONE && pager.getAdapter().getCount() == 2
                && GlobalUtils.getPreference(activity).getBoolean("l", false));
        assertNotNull(GlobalUtils.getPreference(activity).getString("device_id", null));

        // the network receiver, registered once the device is, shows the panel when the connection goes
        // (delivered as the system does, with the registering activity as its context)
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the shadowed ConnectivityManager report no connection
        // when the receiver checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each receiver registered for CONNECTIVITY_ACTION is called directly, passing the
        // activity as its context, since nothing here sends a real broadcast.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (registered.getIntentFilter().hasAction(lost.getAction()))
                registered.getBroadcastReceiver().onReceive(activity, lost);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void bottomBarSwitchesItsTabsAndClearsTheUnreadBadge() throws Exception {
        // notifyCount is written before the app starts so that the badge is built from a count of
        // 3.
        GlobalUtils.getPreference(RuntimeEnvironment.getApplication()).edit().putInt("notifyCount", 3).commit();
        MainActivity activity = startApp();
        // Item 3 of the bottom bar is the notifications item, whose badge is a QBadgeView child of
        // that item.
        QBadgeView badge = badgeOf(activity.mBottomNavigation.getBottomNavigationItemView(3));
        assertEquals(3, badge.getBadgeNumber());

        // The bottom bar is indexed 1 for videos, 3 for notifications, 0 for home and 4 for the
        // profile.
        tapTab(activity, 1);
        assertTrue(shownTab(activity) instanceof VideosNav);
        tapTab(activity, 3);
        assertTrue(shownTab(activity) instanceof NotificationNav);
        // The badge and the stored notifyCount are cleared only after a short wait, so both are
        // checked after 300 ms.
        AppRun.idleFor(300);
        assertEquals(0, badge.getBadgeNumber());
        assertEquals(0, GlobalUtils.getPreference(activity).getInt("notifyCount", -1));
        tapTab(activity, 0);
        assertTrue(shownTab(activity) instanceof HomeNav);

        // signed out, the profile tab asks to log in first
        tapTab(activity, 4);
        // With no one signed in, the profile tab starts LoginActivity for a result with request
        // code 100 instead of showing a profile.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
    }

    @Test
    public void uploadButtonAsksToLogInFirstWhenSignedOut() throws Exception {
        MainActivity activity = startApp();

        // The upload button gets the same treatment as the profile tab when signed out:
        // LoginActivity for result with code 100.
        activity.findViewById(R.id.squareFab).performClick();

        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
    }

    @Test
    public void firstBackOffersRateUsAndSecondBackLeaves() throws Exception {
        MainActivity activity = startApp();
        SharedPreferences prefs = GlobalUtils.getPreference(activity);
        // the update check stores the server's rate-us interval (10); this is launch 0
        AppRun.until(() -> prefs.getInt("rateUsCount", 0) == 10);

        // The first back press keeps the activity open, shows the exit toast built from exitapp
        // and app_name, and shows the rate-us dialog.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exitapp) + " " + activity.getString(R.string.app_name),
                ShadowToast.getTextOfLatestToast());
        android.app.Dialog rateUs = ShadowDialog.getLatestDialog();
        assertTrue(rateUs.isShowing());
        assertTrue(((android.widget.TextView) rateUs.findViewById(android.R.id.message)).getText().toString()
                .startsWith(activity.getString(R.string.rateUsPopMsg)));

        // A second back press right after the first finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks the bottom bar item, then idles the main looper so the fragment change is committed
     * before shownTab reads it.
     */
    private static void tapTab(MainActivity activity, int position) {
        activity.mBottomNavigation.getBottomNavigationItemView(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns whichever fragment currently fills contentFrame, or null if none has been added.
     */
    private static Fragment shownTab(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /**
     * Searches only the item's direct children for a QBadgeView, and fails the test with an
     * AssertionError if none is found.
     */
    private static QBadgeView badgeOf(View item) {
        android.view.ViewGroup group = (android.view.ViewGroup) item;
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof QBadgeView)
                return (QBadgeView) group.getChildAt(i);
        throw new AssertionError("no badge on the notifications item");
    }
}
