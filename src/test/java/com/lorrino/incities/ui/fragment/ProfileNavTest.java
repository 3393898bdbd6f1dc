/*
 * Robolectric tests that take the app through sign-in and check what the drawer and the ProfileNav
 * fragment show against the test backend's answers and the Firebase user node. The first test
 * signs in a number whose node is not seeded and fills in SetupProfile, with a photo from
 * choosePhoto. It then expects the name in the drawer header, the server's counts in the profile
 * tab, and the photo's URL on both the node and the server. The second test seeds the node first,
 * so sign-in ends without setup, and checks the badge, handle and status, and that each pager page
 * lists the server's posts in order.
 */
package com.lorrino.incities.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.ui.activity.LoginActivity;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.SetupProfile;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.lorrino.incities.ui.activity.LoginActivityTest.enterNumberAndCode;
import static com.lorrino.incities.ui.activity.LoginActivityTest.firebase;
import static com.lorrino.incities.ui.activity.LoginActivityTest.openLoginFromUpload;
import static com.lorrino.incities.ui.activity.LoginActivityTest.seedUserNode;
import static com.lorrino.incities.ui.activity.LoginActivityTest.uncovered;
import static com.lorrino.incities.ui.activity.LoginActivityTest.waitForStarted;
import static com.lorrino.incities.ui.activity.ProfileSettingsTest.pickDate;
import static com.lorrino.incities.ui.activity.ProfileSettingsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileNavTest extends AppTest {

    @Test
    public void aProfileSavedInSetupShowsInTheDrawerHeaderAndTheProfileTabWithTheServersCounts() throws Exception {
        MainActivity main = startApp();
        // Ravi's number is known to the server but new on this device: the app sets up his profile
        LoginActivity login = openLoginFromUpload(main);
        enterNumberAndCode(login, "9900000002");
        // Robolectric only records the activities an activity starts, so SetupProfile is built by
        // hand from the intent that waitForStarted hands back for it.
        SetupProfile setup = Robolectric.buildActivity(SetupProfile.class, waitForStarted(login, SetupProfile.class)).setup().get();

        type(setup, setup.findViewById(R.id.fname), "Ravi");
        type(setup, setup.findViewById(R.id.lname), "Sharma");
        pickDate(setup, 1990, 10, 2);
        setup.findViewById(R.id.male).performClick();
        choosePhoto(setup);
        setup.findViewById(R.id.finish).performClick();
        // The test does not assume the isProfileCompleted preference is already written when setup
        // finishes, so the next line polls for it.
        assertTrue(setup.isFinishing());
        AppRun.until(() -> GlobalUtils.getPreference(main).getBoolean("isProfileCompleted", false));
        // Here uncovered gets a cancelled result with no intent, while the second test hands it
        // the login activity's own result code and intent.
        uncovered(main, Activity.RESULT_CANCELED, null);

        TextView header = main.findViewById(R.id.vNavigation).findViewById(R.id.textView);
        AppRun.until(() -> "Ravi Sharma".equals(header.getText().toString()));
        // The cast fails if the content frame holds any fragment other than ProfileNav once setup
        // is done.
        ProfileNav profile = (ProfileNav) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        View tab = profile.getView();
        // Expected counts come from the server's user_counts answer at run time rather than fixed
        // numbers.
        JSONObject counts = backend("v1.1/user_counts?uuid=u-ravi", "u-ravi").getJSONObject("data");
        // Only the post count is polled; once it matches, the other counts are read without
        // waiting. The server's following_count is expected in followersCount and follow_count in
        // followingCount.
        AppRun.until(() -> String.valueOf(counts.getInt("post_count")).equals(text(tab, R.id.postCount)));
        assertEquals("Ravi Sharma", text(tab, R.id.vUserName));
        assertEquals(String.valueOf(counts.getInt("following_count")), text(tab, R.id.followersCount));
        assertEquals(String.valueOf(counts.getInt("follow_count")), text(tab, R.id.followingCount));
        // the photo went through Storage to the user node and the server
        AppRun.until(() -> ((Map<?, ?>) firebase("users/+919900000002")).get("image") != null);
        String image = (String) ((Map<?, ?>) firebase("users/+919900000002")).get("image");
        // The server copy is the profile_pic of the first entry in the data array, and it must
        // equal the node's URL exactly.
        AppRun.until(() -> image.equals(post("v1.1/user_profile_view", null, "{\"mobile_no\":\"+919900000002\"}")
                .getJSONArray("data").getJSONObject(0).optString("profile_pic")));
        // The URL must also serve: a plain HTTP request to it has to answer 200.
        assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
    }

    @Test
    public void theProfileTabShowsTheBadgeHandleAndStatusAndTheUsersOwnAndLikedPosts() throws Exception {
        // Unlike the first test, the node exists before sign-in, and the test waits for
        // LoginActivity to finish rather than for SetupProfile to start.
        seedUserNode("+919900000001", "u-asha", "Asha", "Verma", "12/5/1994", "Female");
        MainActivity main = startApp();
        LoginActivity login = openLoginFromUpload(main);
        enterNumberAndCode(login, "9900000001");
        AppRun.until(login::isFinishing);
        // The result that the login activity set is read back from its Robolectric shadow and
        // passed on to uncovered.
        uncovered(main, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        ProfileNav profile = (ProfileNav) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        View tab = profile.getView();
        // the badge from the server's user_type, the handle from the server, the default status written to the node
        AppRun.until(() -> tab.findViewById(R.id.isUserVerified).getVisibility() == View.VISIBLE
                && "@asha.verma".equals(text(tab, R.id.userId)));
        assertEquals("Asha Verma", text(tab, R.id.vUserName));
        // Example: the expected status is the defaultstatus string, then one space, then the
        // cityName string.
        assertEquals(main.getString(R.string.defaultstatus) + " " + main.getString(R.string.cityName), text(tab, R.id.userStatus));

        List<String> mine = serverPostIds("myposts");
        AppRun.until(() -> mine.equals(shownPostIds(profile, 0)));
        TabLayout tabs = tab.findViewById(R.id.tlUserProfileTabs);
        // Selecting the second tab must also move the ViewPager to page 1, which the assertion
        // below checks.
        tabs.getTabAt(1).select();
        List<String> liked = serverPostIds("likedposts");
        AppRun.until(() -> liked.equals(shownPostIds(profile, 1)));
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.viewpager)).getCurrentItem());
        // Guards against a vacuous pass: with empty or identical lists, both pages could match
        // even if they showed the wrong tab.
        assertTrue(!mine.isEmpty() && !liked.isEmpty() && !mine.equals(liked));
    }

    private static List<String> serverPostIds(String tab) throws Exception {
        // Always asks for user u-asha; the ids keep the server's order, which the shown lists must
        // match.
        JSONArray data = backend("v1.1/profile_posts?user_id=u-asha&uuid=u-asha&tab=" + tab, "u-asha").getJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) ids.add(data.getJSONObject(i).getString("id"));
        return ids;
    }

    /** The posts the given profile tab's list shows, in order. */
    private static List<String> shownPostIds(ProfileNav profile, int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so position
        // 1 finds the second page without the adapter; this gives null until that page exists.
        Fragment page = profile.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        List<String> ids = new ArrayList<>();
        // An empty list, rather than an exception, lets the callers' until conditions keep polling
        // while the page is built.
        if (page == null || page.getView() == null) return ids;
        FeedAdapter adapter = (FeedAdapter) ((RecyclerView) page.getView().findViewById(R.id.rvFeed)).getAdapter();
        // Reads the adapter's item list directly; only TextType, MultiPhotoType and VideoType
        // items add an id, and any other BaseItem kind is skipped.
        for (BaseItem item : adapter.mListItems) {
            if (item instanceof TextType) ids.add(((TextType) item).getPostUuid());
            else if (item instanceof MultiPhotoType) ids.add(((MultiPhotoType) item).getPostUuid());
            else if (item instanceof VideoType) ids.add(((VideoType) item).getPostUuid());
        }
        return ids;
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the photo, picks the gallery, grants the storage permission and returns a picture. */
    static void choosePhoto(SetupProfile setup) throws Exception {
        setup.findViewById(R.id.placeholder_imageFrame).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The permission callback is called directly. Request code 123 must match the one
        // SetupProfile asked with, and 0 is PackageManager.PERMISSION_GRANTED.
        setup.onRequestPermissionsResult(123, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        Intent pick = null;
        // Drains every intent the activity started and keeps the last ACTION_PICK one; if none was
        // started, pick stays null.
        for (Intent i; (i = shadowOf(setup).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_PICK.equals(i.getAction())) pick = i;
        }
        // An 8 by 8 PNG is written to the cache so that the returned file Uri points at a real,
        // decodable image.
        File photo = new File(setup.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric matches the pick intent to the request code it was started with and delivers
        // the result to onActivityResult.
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
