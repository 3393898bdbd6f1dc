/*
 * Launches MainActivity against the seeded BackendServer and checks the home feed's rows and each
 * action a post row offers. Tests read FeedAdapter's item list and the laid-out holders' views,
 * the intents started for result, and the server's own answers over HTTP. Reading from the server
 * confirms a change really arrived there, not just in the app. row() scrolls a position to the top
 * and idles so its holder exists, and ids() maps adapter items to post ids. The touch helpers send
 * MotionEvents with real timings, so the app's gesture handling sees genuine taps and drags.
 */
package com.lorrino.incities.adapters;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.LoadType;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.InviteActivity;
import com.lorrino.incities.ui.activity.LoginActivity;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.PlayerView;
import com.lorrino.incities.ui.fragment.HomeNav;
import com.lorrino.incities.ui.fragment.HomeNavF;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubserver.StubSettings;

import static com.lorrino.incities.ui.activity.LoginActivityTest.firebase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed's rows and what a post row offers, run from the app's start: MainActivity shows
 * the first home tab (HomeNavF with its FeedAdapter) fed by the stand-in server's seed.
 */
public class FeedAdapterTest extends AppTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void firstPageShowsEachKindOfRowWithTheServersAdAndTheLoaderLast() throws Exception {
        // startApp returns only once the feed holds more than one item, so the first page is in
        // the adapter before anything is read.
        MainActivity activity = startApp();

        // the seed's five newest posts, the native ad before the fifth (ad_position 4)
        assertEquals(list("p-206", "p-205", "p-204", "p-203", "ad", "p-202"), ids(activity));
        // the loader is a row of its own below the last post until the next page comes
        assertEquals(new LoadType().getViewType(), feed(activity).getAdapter().getItemViewType(6));
        // row() scrolls each asked position to the top first, so a holder exists even for rows
        // below the first screen.
        assertTrue(row(activity, 0) instanceof FeedAdapter.TextViewHolder);
        assertEquals("Power back in Vaishali Nagar after two hours.", text(row(activity, 0), R.id.textTitle));
        assertTrue(row(activity, 1) instanceof FeedAdapter.VideoViewHolder);
        RecyclerView.ViewHolder photos = row(activity, 2);
        assertTrue(photos instanceof FeedAdapter.MultiPhotoViewHolder);
        // The slider's page count is the post's photo count. The counter reads "current/total"
        // counting from 1.
        assertEquals(2, ((ViewPager) photos.itemView.findViewById(R.id.vp_slider_layout)).getAdapter().getCount());
        assertEquals("1/2", text(photos, R.id.tsCounter));
        ((ViewPager) photos.itemView.findViewById(R.id.vp_slider_layout)).setCurrentItem(1);
        // No looper idling happens between the page change and this check, so the counter must
        // update within the setCurrentItem call.
        assertEquals("2/2", text(photos, R.id.tsCounter));
        RecyclerView.ViewHolder gif = row(activity, 3);
        assertEquals(1, ((ViewPager) gif.itemView.findViewById(R.id.vp_slider_layout)).getAdapter().getCount());
        // A one-image post hides the counter rather than showing "1/1".
        assertEquals(View.GONE, gif.itemView.findViewById(R.id.tsCounter).getVisibility());
        RecyclerView.ViewHolder ad = row(activity, 4);
        assertTrue(ad instanceof FeedAdapter.UnifiedNativeAdViewHolder);
        assertEquals("Sponsored", text(ad, R.id.ad_headline));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        MainActivity activity = startApp();

        // Page two repeats page one's layout: five posts with the ad before the fifth. Its items
        // take indices 6 to 11, so the ad lands at index 10.
        loadNextPage(activity);
        assertEquals(list("p-206", "p-205", "p-204", "p-203", "ad", "p-202",
                "p-201", "p-110", "p-109", "p-108", "ad", "p-107"), ids(activity));
        // the loader row moved below the new last post
        assertTrue(row(activity, 5) instanceof FeedAdapter.MultiPhotoViewHolder);
        // Twelve items fill indices 0 to 11. Index 12 is a row the adapter counts but mListItems
        // does not hold.
        assertEquals(new LoadType().getViewType(), feed(activity).getAdapter().getItemViewType(12));
    }

    @Test
    public void pullingDownPutsNewerPostsOnTop() throws Exception {
        MainActivity activity = startApp();
        // The post is created straight on the server, so the app can learn of it only through the
        // refresh. uuid is the id the server assigned.
        String id = postJson("v1.1/create_user_post", "{\"array\":[\"u-asha\",\"Fresh from the market\",\"text\"]}")
                .getString("uuid");

        pullDown(activity);
        // The refresh answer comes back from a network thread, so the check polls instead of
        // asserting at once.
        AppRun.until(() -> ids(activity).get(0).equals(id));
        // The new post is put on top and the existing rows move down by one. The ad moves to index
        // 5 and is not recomputed for the new list.
        assertEquals(list(id, "p-206", "p-205", "p-204", "p-203", "ad", "p-202"), ids(activity));
        assertEquals("Fresh from the market", text(row(activity, 0), R.id.textTitle));
    }

    @Test
    public void tappingTheOpenTabAgainGoesBackToTheTopAndLoadsNewerPosts() throws Exception {
        MainActivity activity = startApp();
        // Scrolling to row 4 takes row 0 off screen, so the final first-visible check proves that
        // the reselect scrolled back up.
        row(activity, 4);
        String id = postJson("v1.1/create_user_post", "{\"array\":[\"u-asha\",\"Fresh from the market\",\"text\"]}")
                .getString("uuid");

        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(0).select();
        AppRun.until(() -> ids(activity).get(0).equals(id));
        // Lets the scroll back to the top finish being laid out after the new post has arrived.
        AppRun.idleFor(200);
        assertEquals(0, ((LinearLayoutManager) feed(activity).getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void theDatabasesCopyOfTheFeedShowsWhenTheServerCannotBeReached() throws Exception {
        // the copy is kept under the device's id, which the first start registers: the tabs a start opens
        // before that keep none, so the copy comes from a start after the registration
        MainActivity first = startApp();
        AppRun.until(() -> GlobalUtils.getPreference(first).getBoolean("l", false));
        first.finish();
        MainActivity again = startApp();
        DatabaseReference cache = FirebaseDatabase.getInstance(first.getString(R.string.db)).getReference().child("cache");
        // cachedTabs adds up the tab entries under every device key. Two means both tabs opened by
        // the second start have written their copy.
        AppRun.until(() -> cachedTabs(cache) == 2);
        again.finish();
        AppRun.idleFor(200);
        // With the server stopped, every feed request of the next start fails, so its rows can
        // come only from the database copy.
        server.stop();
        // an entry of the copy that lacks its like count (p-205, 3 likes) shows none
        Map<?, ?> devices = (Map<?, ?>) firebase(cache);
        for (Object device : devices.keySet()) {
            for (Object tab : ((Map<?, ?>) devices.get(device)).keySet()) {
                // Index 1 of each tab's stored list is the second item. Setting null deletes the
                // field from the database.
                cache.child(device + "/" + tab + "/1/postLike").setValue(null);
            }
        }

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // homeNavOrNull is checked first because homeNav throws AssertionError while the home
        // fragment is not attached yet, and that would end the wait with a failure. A single item
        // is enough here.
        AppRun.until(() -> homeNavOrNull(second) != null && homeTab(second) != null && feed(second).getAdapter() != null
                && feed(second).getAdapter().getItemCount() > 0);
        // the copy of the first page (fewer than 20 rows), without its multi-photo post (the copy keeps no photo list)
        assertEquals(list("p-206", "p-205", "p-203", "p-202"), ids(second));
        assertEquals("Power back in Vaishali Nagar after two hours.", text(row(second, 0), R.id.textTitle));
        assertEquals("", text(row(second, 1), R.id.tsLikesCounter));
        // u-asha is verified: her post keeps its badge in the copy
        assertEquals(View.VISIBLE, row(second, 2).itemView.findViewById(R.id.isUserVerified).getVisibility());
    }

    /** How many tabs the database's copy of the feed holds now. */
    private static int cachedTabs(DatabaseReference cache) throws Exception {
        // The read gives null before anything is stored, or else a map from device key to a map
        // keyed by tab. For example, one device with two tabs counts 2.
        Map<?, ?> devices = (Map<?, ?>) firebase(cache);
        int tabs = 0;
        if (devices != null) {
            for (Object device : devices.values()) tabs += ((Map<?, ?>) device).size();
        }
        return tabs;
    }

    @Test
    public void likeAndUnlikeReachTheServerAndTheCount() throws Exception {
        // Signing in before startApp means the app starts with the Firebase user and the usrId
        // preference already set.
        signIn("+919900000002", "u-ravi", "Ravi", "Sharma");
        MainActivity activity = startApp();

        // The same button toggles: this click likes and the next one unlikes.
        row(activity, 0).itemView.findViewById(R.id.btnLike).performClick();
        // post() passes u-ravi as viewer, so like_relation is filled from that user's side.
        AppRun.until(() -> post("p-206", "u-ravi").getInt("post_likes_count") == 1);
        assertEquals("LIKES_POST", post("p-206", "u-ravi").getString("like_relation"));
        // The server answer can come before the app updates its own row, so the count label is
        // read only after a second of looper time.
        AppRun.idleFor(1000);
        assertEquals("1", text(row(activity, 0), R.id.tsLikesCounter));

        row(activity, 0).itemView.findViewById(R.id.btnLike).performClick();
        AppRun.until(() -> post("p-206", "u-ravi").getInt("post_likes_count") == 0);
        AppRun.idleFor(1000);
        assertEquals("0", text(row(activity, 0), R.id.tsLikesCounter));
    }

    @Test
    public void aTappedVideoPlaysAndStopsWhenScrolledAway() throws Exception {
        MainActivity activity = startApp();

        RecyclerView.ViewHolder video = row(activity, 1);
        // taps within two seconds of a row's showing or another tap are not taken (FeedAdapter's shared debounce)
        AppRun.idleFor(2100);
        // tap() sends real down and up events instead of performClick, so the row's touch handling
        // sees an actual single tap.
        tap(video.itemView.findViewById(R.id.ivFeedCenter));
        assertEquals(View.VISIBLE, video.itemView.findViewById(R.id.exoview_view).getVisibility());
        assertEquals(View.GONE, video.itemView.findViewById(R.id.playButton).getVisibility());
        // The home fragment holds the created player in its public player field.
        assertTrue(homeNav(activity).player != null);

        // With row 3 scrolled to the top, the video row 1 lies above the list. Its visible share
        // is 0, below the 50 percent the active-item calculator needs, so it is deactivated.
        row(activity, 3);
        assertEquals(View.VISIBLE, video.itemView.findViewById(R.id.playButton).getVisibility());
        // Deactivation shows the play button again and makes the player view fully transparent.
        assertEquals(0f, video.itemView.findViewById(R.id.exoview_view).getAlpha(), 0f);
    }

    @Test
    public void aShownPostCountsAViewWhenTheAppGoesToTheBackground() throws Exception {
        // a fresh process: no views pending from earlier tests in this one
        ViewUpdater.uuid.clear();
        // These collections are static, so views queued by an earlier test in the same class
        // loader would still be there.
        ViewUpdater.postId.clear();
        // the phone has been on a while: the feed compares its uptime clock, which starts near 0 here,
        // with its last counted view (none yet, at 0) and counts one a second at most
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        MainActivity activity = startApp();
        row(activity, 0);

        // TRIM_MEMORY_UI_HIDDEN is what the system sends when the app's UI leaves the screen, and
        // it makes the app send its pending views.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        AppRun.until(() -> post("p-206", null).getInt("post_viewed_count") > 12);
    }

    @Test
    public void followingAPostsPageReachesTheServerAndHidesFollowOnItsPosts() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity activity = startApp();

        // Row 0 is p-206, whose page is u-ravi, so following it makes u-asha follow u-ravi.
        row(activity, 0).itemView.findViewById(R.id.follow).performClick();
        // user_counts for uuid u-ravi, asked as u-asha, returns that viewer's follow_relation to
        // the page.
        AppRun.until(() -> "FOLLOWS".equals(backend("v1.1/user_counts?uuid=u-ravi", "u-asha").getJSONObject("data").optString("follow_relation")));
        // Following also subscribes the device to the messaging topic named after the followed
        // page.
        assertTrue(FirebaseMessaging.subscribedTopics().contains("follower-u-ravi"));
        // the page's other post (u-ravi's video) shows no Follow any more
        assertEquals(View.GONE, row(activity, 1).itemView.findViewById(R.id.follow).getVisibility());
    }

    @Test
    public void comingBackFromAPageProfileUnfollowedShowsFollowAgainOnThePagesPosts() throws Exception {
        signIn("+919900000002", "u-ravi", "Ravi", "Sharma");
        MainActivity activity = startApp();
        // One more page is loaded so that the page's posts at positions 7 and 8 exist.
        loadNextPage(activity);
        // u-ravi follows the seed's page: its posts show no Follow
        assertEquals("p-110", ids(activity).get(7));
        assertEquals(View.GONE, row(activity, 7).itemView.findViewById(R.id.follow).getVisibility());

        // Opening the page profile starts PageProfileView for result with the row's position in
        // the intent.
        row(activity, 7).itemView.findViewById(R.id.pageProfile).performClick();
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // The reply is built the way the test expects the page screen to answer after an unfollow:
        // isFollowed as the string "null", and the same position the row sent.
        Intent unfollowed = new Intent().putExtra("isFollowed", "null").putExtra("position", page.intent.getIntExtra("position", -1));
        // receiveResult matches the started intent to find its request code, then delivers result
        // code 201 with these extras.
        shadowOf(activity).receiveResult(page.intent, 201, unfollowed);
        AppRun.idleFor(200);
        assertEquals(View.VISIBLE, row(activity, 7).itemView.findViewById(R.id.follow).getVisibility());
        // Row 8 is another post of the same page, so the Follow button comes back on every post of
        // that page, not only the tapped one.
        assertEquals(View.VISIBLE, row(activity, 8).itemView.findViewById(R.id.follow).getVisibility());
    }

    @Test
    public void whatsAppShareCarriesALinkWithThePostsIdAndType() throws Exception {
        MainActivity activity = startApp();
        RecyclerView.ViewHolder text = row(activity, 0);
        AppRun.idleFor(1100);

        text.itemView.findViewById(R.id.btnShareW).performClick();
        AppRun.idleFor(200);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        String link = null;
        for (String part : share.getStringExtra(Intent.EXTRA_TEXT).split("\\s+")) {
            if (part.startsWith("https://" + activity.getString(R.string.domain_name))) link = part;
        }
        assertEquals("http://" + activity.getString(R.string.web_domain) + "share/p-206/UserPostTypeText",
                Uri.parse(link).getQueryParameter("link"));
    }

    @Test
    public void theThirdPageShowsTheInvitePopUpWhoseInviteOpensTheInviteScreen() throws Exception {
        MainActivity activity = startApp();
        // Contacts permission is granted up front, so the invite flow finds it already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        loadNextPage(activity);
        // After the second page there may be no dialog at all, so a null latest dialog also
        // passes.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        loadNextPage(activity);
        // The third page is the one that brings the invite pop-up.
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite.isShowing());
        assertEquals("Invite your friends from Ajmer to InCities", ((TextView) invite.findViewById(R.id.message)).getText().toString());

        invite.findViewById(R.id.sendInvite).performClick();
        // The invite button closes the pop-up as well as starting InviteActivity.
        assertTrue(!invite.isShowing());
        assertEquals(InviteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportingAPostSendsTheChosenReason() throws Exception {
        MainActivity activity = startApp();

        row(activity, 0).itemView.findViewById(R.id.feed3Dots).performClick();
        AppRun.idleFor(200);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A signed-out viewer is not the post's owner, so the sheet hides Delete.
        assertEquals(View.GONE, sheet.findViewById(R.id.delete).getVisibility());
        sheet.findViewById(R.id.report).performClick();
        AppRun.idleFor(200);
        Dialog report = ShadowDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.reportFalse)).setChecked(true);
        report.findViewById(R.id.submit_report).performClick();
        // The toast repeats the label of the chosen reason.
        assertEquals("False news", ShadowToast.getTextOfLatestToast());

        // the stand-in answers a report with the post's report count: the probes' and the app's
        int[] probes = {0};
        // Each probe also files a report, so the count includes the probes. probes is an array
        // because the lambda cannot change a local. If the app's report is already in, the first
        // probe gets 2, and 2 - 1 = 1 ends the wait. If not, it gets 1 - 1 = 0, and the next probe
        // after the app's report gets 3 - 2 = 1.
        AppRun.until(() -> postJson("v1.1/reports_post", "{\"user_id\":\"probe\",\"post_id\":\"p-206\"}")
                .getInt("report_count") - ++probes[0] == 1);
    }

    @Test
    public void deletingTwoOfOnesOwnPostsInARowRemovesThoseHereAndOnTheServer() throws Exception {
        signIn("+919900000002", "u-ravi", "Ravi", "Sharma");
        MainActivity activity = startApp();
        // ids() gives a new ArrayList, so removing from left does not touch the adapter.
        List<String> left = ids(activity);

        for (String id : list("p-206", "p-205")) {
            // Row 0 is used each time because deleting the top post moves the next one up: first
            // p-206, then p-205.
            row(activity, 0).itemView.findViewById(R.id.feed3Dots).performClick();
            AppRun.idleFor(200);
            Dialog sheet = ShadowDialog.getLatestDialog();
            // For the post's own author the sheet swaps Report for Delete.
            assertEquals(View.GONE, sheet.findViewById(R.id.report).getVisibility());
            sheet.findViewById(R.id.delete).performClick();
            left.remove(id);
            // The row leaves the list at once, before the server has answered.
            assertEquals(left, ids(activity));
            // post_details answers with an empty data array once the post is gone. post() would
            // throw here because it reads element 0.
            AppRun.until(() -> backend("v1.1/post_details?post_id=" + id, null).getJSONArray("data").length() == 0);
        }
        // the row that moved up to the top likes the post it shows, and the list keeps its rows
        assertEquals("p-204", left.get(0));
        int likes = post("p-204", "u-ravi").getInt("post_likes_count");
        row(activity, 0).itemView.findViewById(R.id.btnLike).performClick();
        // The like must reach p-204. A holder rebound after the removals must act on the post it
        // now shows, not the one it showed before.
        AppRun.until(() -> post("p-204", "u-ravi").getInt("post_likes_count") == likes + 1);
        AppRun.idleFor(1000);
        assertEquals(left, ids(activity));
    }

    @Test
    public void tapsOpenThePostsDetailsPlayerAndPageProfile() throws Exception {
        MainActivity activity = startApp();

        // tap() waits out the double-tap time, so the single tap is confirmed and opens the post's
        // details.
        tap(row(activity, 0).itemView.findViewById(R.id.textTitle));
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DescriptionView.class.getName(), details.intent.getComponent().getClassName());
        // Each target screen is started for result with its own request code: 102 for details, 201
        // for the page profile, 305 for the player.
        assertEquals(102, details.requestCode);
        assertEquals("TextType", details.intent.getStringExtra("SharedElementName"));
        assertEquals("p-206", ((TextType) details.intent.getParcelableExtra("Items")).getPostUuid());

        row(activity, 0).itemView.findViewById(R.id.pageProfile).performClick();
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PageProfileView.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(201, page.requestCode);
        assertEquals("u-ravi", ((TextType) page.intent.getParcelableExtra("Items")).getPageUuid());

        row(activity, 1).itemView.findViewById(R.id.feedTitle).performClick();
        ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerView.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(305, player.requestCode);
        assertEquals("p-205", player.intent.getStringExtra("postId"));
        assertEquals("user", player.intent.getStringExtra("from"));
        // videoId is a full URL built on the server's base URL, not a bare file name.
        assertEquals(server.baseUrl() + "files/seed/video-band.mp4", player.intent.getStringExtra("videoId"));

        // Tapping the photo slider opens the same details screen under the PhotoType name.
        tap(row(activity, 2).itemView.findViewById(R.id.vp_slider_layout));
        ShadowActivity.IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DescriptionView.class.getName(), photo.intent.getComponent().getClassName());
        assertEquals("PhotoType", photo.intent.getStringExtra("SharedElementName"));
        assertEquals("p-204", ((MultiPhotoType) photo.intent.getParcelableExtra("Items")).getPostUuid());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void bannerAdsGoBeforeEveryItemAtTheServersPosition() throws Exception {
        server.ads(true, "banner", 2);
        MainActivity activity = startApp();

        // With this ad setup a banner item comes after every second post: p-206, p-205, ad, p-204,
        // p-203, ad, p-202.
        assertEquals(list("p-206", "p-205", "ad", "p-204", "p-203", "ad", "p-202"), ids(activity));
        RecyclerView.ViewHolder banner = row(activity, 2);
        assertTrue(banner instanceof FeedAdapter.BannerAdViewHolder);
        AppRun.idleFor(200);
        // After 200 ms the banner's adView container holds one child.
        assertEquals(1, ((ViewGroup) banner.itemView.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void theLastPageIsFollowedByAnEmptyOneThatEndsPagingAndShowsTheLastPost() throws Exception {
        MainActivity activity = startApp();

        // Three more pages give 6 + 6 + 6 + 1 = 19 items, since the fourth page holds one post and
        // no ad.
        loadNextPage(activity);
        loadNextPage(activity);
        loadNextPage(activity);
        // the fourth page holds the seed's last post (one post: no ad)
        assertEquals(19, ids(activity).size());
        assertEquals("p-101", ids(activity).get(18));
        ((LinearLayoutManager) feed(activity).getLayoutManager()).scrollToPositionWithOffset(18, 0);
        // Waits until the row at 18 is bound as a post, not as the loader.
        AppRun.until(() -> feed(activity).getAdapter().getItemViewType(18) != new LoadType().getViewType());
        assertEquals("Dargah road closed for repairs", text(row(activity, 18), R.id.textTitle));
        AppRun.idleFor(1000);
        // The count equals the 19 list items, so the loader row is gone once the empty page ends
        // paging.
        assertEquals(19, feed(activity).getAdapter().getItemCount());
    }

    @Test
    public void pullingDownWithNothingNewerKeepsTheListAndStopsTheSpinner() throws Exception {
        MainActivity activity = startApp();
        List<String> before = ids(activity);

        pullDown(activity);
        SwipeRefreshLayout swipe = homeTab(activity).getView().findViewById(R.id.swipeRefresh);
        // The spinner stopping marks the end of the refresh; only after it is the list compared.
        AppRun.until(() -> !swipe.isRefreshing());
        assertEquals(before, ids(activity));
    }

    @Test
    public void doubleTapOnlyLikesAndALikedPostSaysSo() throws Exception {
        signIn("+919900000002", "u-ravi", "Ravi", "Sharma");
        MainActivity activity = startApp();

        // Row 0 is p-206, which u-ravi has not liked yet, so the first double tap likes it.
        doubleTap(row(activity, 0).itemView.findViewById(R.id.textTitle));
        AppRun.until(() -> post("p-206", "u-ravi").getInt("post_likes_count") == 1);
        doubleTap(row(activity, 0).itemView.findViewById(R.id.textTitle));
        // A second double tap on a liked post only shows a toast; it does not unlike.
        assertEquals(activity.getString(R.string.already_liked), ShadowToast.getTextOfLatestToast());
        AppRun.idleFor(500);
        // Half a second later the server count is still 1, so the second double tap sent no
        // request.
        assertEquals(1, post("p-206", "u-ravi").getInt("post_likes_count"));
        assertEquals("1", text(row(activity, 0), R.id.tsLikesCounter));
    }

    @Test
    public void likingWhenSignedOutAsksToSignIn() throws Exception {
        MainActivity activity = startApp();

        row(activity, 0).itemView.findViewById(R.id.btnLike).performClick();
        // A signed-out like opens an AlertDialog whose positive button leads to the login screen.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(100);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // No like reaches the server while signed out.
        assertEquals(0, post("p-206", null).getInt("post_likes_count"));
    }

    // ------------------------------------------------------------------ helpers

    private static List<String> list(String... ids) {
        List<String> l = new ArrayList<>();
        for (String id : ids) l.add(id);
        return l;
    }

    private static HomeNav homeNav(MainActivity activity) {
        HomeNav home = homeNavOrNull(activity);
        if (home == null) throw new AssertionError("no home tab");
        return home;
    }

    private static HomeNav homeNavOrNull(MainActivity activity) {
        // The first HomeNav among MainActivity's top-level fragments is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeNav) return (HomeNav) f;
        }
        return null;
    }

    /** Scrolls to the feed's last row and waits for the next page to be added. */
    private static void loadNextPage(MainActivity activity) throws Exception {
        int before = feed(activity).getAdapter().getItemCount();
        ((LinearLayoutManager) feed(activity).getLayoutManager()).scrollToPositionWithOffset(before - 1, 0);
        AppRun.until(() -> feed(activity).getAdapter().getItemCount() > before);
    }

    /** The post as the stand-in server renders it for the viewer. */
    private static JSONObject post(String id, String viewer) throws Exception {
        // With a viewer, the uuid query and the usrId header make the server fill viewer fields
        // such as like_relation. Element 0 is read, so a deleted post throws JSONException.
        return backend("v1.1/post_details?post_id=" + id + (viewer != null ? "&uuid=" + viewer : ""), viewer)
                .getJSONArray("data").getJSONObject(0);
    }

    /** POSTs a JSON body to the stand-in server and gives its answer. */
    private static JSONObject postJson(String path, String body) throws Exception {
        // Unlike AppTest.post, no usrId header is sent and the status is not checked. An error
        // status makes getInputStream throw IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(StubSettings.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes the whole body a single token for next().
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /** The first home tab's feed page. */
    private static HomeNavF homeTab(MainActivity activity) {
        // This is the tag a support FragmentPagerAdapter gives its page 0 inside R.id.viewpager,
        // looked up in HomeNav's child manager.
        return (HomeNavF) homeNav(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    }

    private static RecyclerView feed(MainActivity activity) {
        return homeTab(activity).mRecyclerView;
    }

    /** The feed's items as post ids, "ad" for an ad. */
    private static List<String> ids(MainActivity activity) {
        List<String> ids = new ArrayList<>();
        // mListItems holds only data items, so the loader row is never listed. Any item other than
        // the three post types is written as "ad".
        for (BaseItem item : ((FeedAdapter) feed(activity).getAdapter()).mListItems) {
            if (item instanceof TextType) ids.add(((TextType) item).getPostUuid());
            else if (item instanceof VideoType) ids.add(((VideoType) item).getPostUuid());
            else if (item instanceof MultiPhotoType) ids.add(((MultiPhotoType) item).getPostUuid());
            else ids.add("ad");
        }
        return ids;
    }

    /** Scrolls the feed until the row at this position is at the top and gives its holder. */
    private static RecyclerView.ViewHolder row(MainActivity activity, int position) throws Exception {
        RecyclerView rv = feed(activity);
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The 200 ms idle lets the scroll be laid out, since findViewHolderForAdapterPosition
        // gives null for a row that has no view yet.
        AppRun.idleFor(200);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row at " + position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * A finger pulls the feed down from its top. The refresh starts when the spinner's move into
     * place ends, which the framework reports from a drawn frame (View.onAnimationEnd); the host
     * draws none, so once the move has run the test reports its end as the frame would.
     */
    private static void pullDown(MainActivity activity) throws Exception {
        ViewGroup swipe = homeTab(activity).getView().findViewById(R.id.swipeRefresh);
        // All events share one down time t, so together they form a single gesture.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        touch(swipe, t, t, MotionEvent.ACTION_DOWN, x, 40);
        // Ten moves, 20 ms and 80 px apart, drag from y 40 to y 840, a total of 800 px. The up
        // event at t + 220 ends the drag there.
        for (int i = 1; i <= 10; i++) touch(swipe, t, t + i * 20, MotionEvent.ACTION_MOVE, x, 40 + i * 80);
        touch(swipe, t, t + 220, MotionEvent.ACTION_UP, x, 840);
        // pulled far enough: the spinner is on
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        AppRun.idleFor(500);
        // onAnimationEnd is protected, so it is reached by reflection and called on each child
        // whose simple class name is CircleImageView.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) animationEnd.invoke(swipe.getChildAt(i));
        }
        AppRun.idleFor(200);
    }

    /** A finger's tap: down and up, then the double-tap time passes. */
    private static void tap(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN);
        // Down and up 20 ms apart make a tap, not a long press. The 500 ms idle then lets the
        // double-tap wait run out.
        touch(view, t + 20, MotionEvent.ACTION_UP);
        AppRun.idleFor(500);
    }

    private static void doubleTap(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN);
        touch(view, t + 20, MotionEvent.ACTION_UP);
        // The second down comes 100 ms after the first up, within the double-tap window.
        touch(view, t + 120, MotionEvent.ACTION_DOWN);
        touch(view, t + 140, MotionEvent.ACTION_UP);
        AppRun.idleFor(500);
    }

    private static void touch(View view, long time, int action) {
        // The point is the view's centre in its own coordinates, which is what dispatchTouchEvent
        // on that view expects.
        touch(view, time, time, action, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // The event is recycled once it has been dispatched, so nothing may keep a reference to
        // it.
        e.recycle();
    }
}
