/*
 * Robolectric tests for PlayerView, opened from rows in the Videos tab, from a fullscreen button
 * or from a hand-built intent. A default ResponseCache is installed around each test to record
 * every URL fetched through a caching HttpURLConnection, and stream checks wait on that record.
 * The tests cover the stream and counts shown for a post, a like reaching the server, saving
 * videos, photos and gifs under the InUni folder, the position reported back from fullscreen, the
 * stream chosen for each post type, and a failed request. Rows are found by laying the list out
 * tall enough to bind every row, and the player is built with Robolectric from the intent the tap
 * started.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.fragment.VideosNav;
import com.lorrino.incities.ui.fragment.VideosNavTest;
import com.lorrino.incities.ui.utils.ViewUpdater;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerViewTest extends AppTest {
    /** Every URL this process fetched through a caching HttpURLConnection (as the player's data source does). */
    private final List<String> fetched = new CopyOnWriteArrayList<>();

    @Before
    public void recordFetches() {
        // get records the URI and returns null, a cache miss, so each request still goes to the
        // network; put returns null, so nothing is ever stored.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                fetched.add(uri.toString());
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
    }

    @After
    public void stopRecording() {
        // The default cache is a process-wide setting, so it is cleared after each test.
        ResponseCache.setDefault(null);
    }

    @Test
    public void videoRowOpensThePlayerWithTheStreamAndThePostsDetails() throws Exception {
        MainActivity activity = startApp();
        // the counts before the player's own view, which the app's view sender may send at any time
        ViewUpdater.uuid.clear();
        ViewUpdater.postId.clear();
        // The post's details are read from the server first, so the counts in the player can be
        // compared with them.
        JSONObject post = backend("v1.1/post_details?post_id=p-106", null).getJSONArray("data").getJSONObject(0);
        Intent started = tapTitle(activity, videoRow(activity, 1, "City council meeting highlights"));
        PlayerView player = Robolectric.buildActivity(PlayerView.class, started).setup().get();

        // A YouTube post's stream is expected to be fetched from the server's files/stream path,
        // named after its video id.
        String stream = StubSettings.baseUrl() + "files/stream/youtube-ytAjmer0001.mp4";
        // The stream URL and the title come from different loads, so the test waits for both.
        AppRun.until(() -> fetched.contains(stream) && "City council meeting highlights".equals(text(player, R.id.feedTitle)));
        assertEquals(String.valueOf(post.getInt("post_likes_count")), text(player, R.id.tsLikesCounter));
        // The views counter shows the number followed by " views"; the likes counter shows the
        // bare number.
        assertEquals(post.getInt("post_viewed_count") + " views", text(player, R.id.tsViewsCounter));
        // progressBarRelative must be hidden once the player has loaded the post.
        assertEquals(View.GONE, player.findViewById(R.id.progressBarRelative).getVisibility());
    }

    @Test
    public void aSignedInViewersLikeInThePlayerCountsAndReachesTheServer() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity activity = startApp();
        Intent started = tapTitle(activity, videoRow(activity, 1, "City council meeting highlights"));
        PlayerView player = Robolectric.buildActivity(PlayerView.class, started).setup().get();
        AppRun.until(() -> "City council meeting highlights".equals(text(player, R.id.feedTitle)));
        // The starting like count is read from the screen, so the check below does not depend on
        // the seeded value.
        int likes = Integer.parseInt(text(player, R.id.tsLikesCounter));

        player.findViewById(R.id.btnLike).performClick();
        // The counter rises by one as soon as the button is clicked, before the server answers.
        assertEquals(String.valueOf(likes + 1), text(player, R.id.tsLikesCounter));
        // The post details, asked for as u-asha, are polled until their like_relation reads
        // LIKES_POST.
        AppRun.until(() -> "LIKES_POST".equals(backend("v1.1/post_details?uuid=u-asha&post_id=p-106&source=post", "u-asha")
                .getJSONArray("data").getJSONObject(0).optString("like_relation")));
    }

    @Test
    public void downloadInThePlayerSavesTheVideoUnderTheDownloadFolder() throws Exception {
        // WRITE_EXTERNAL_STORAGE is granted up front so the download is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startApp();
        Intent started = tapTitle(activity, videoRow(activity, 1, "Street band at the Dargah bazaar"));
        PlayerView player = Robolectric.buildActivity(PlayerView.class, started).setup().get();

        player.findViewById(R.id.linearDownload).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "InUni/p-205.mp4");
        File raw = new File(player.getCacheDir(), "videos/p-205.mp4");
        // The download counts as done only when the file sits under InUni and the copy under the
        // cache's videos folder has been removed.
        AppRun.until(() -> saved.isFile() && !raw.exists());
        // The saved file must match the seeded video-band.mp4 byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(StubSettings.filesDir(), "seed/video-band.mp4").toPath()),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void feedPhotoDownloadSavesAJpegOrTheGifsOwnBytesOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is marked mounted so the photo and gif downloads can write to the InUni
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = startApp();
        RecyclerView feed = activity.findViewById(R.id.rvFeed);
        File folder = new File(Environment.getExternalStorageDirectory(), "InUni");

        row(feed, "Morning walk around the lake").itemView.findViewById(R.id.linearDownload).performClick();
        File photo = new File(folder, "p-204.jpeg");
        // The file can exist while it is still empty, so the test waits for some length and then
        // 300 ms more for the write to finish.
        AppRun.until(() -> photo.length() > 0);
        AppRun.idleFor(300);
        // the first photo (480 x 640) fitted into 1000 x 1000
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        // A 480 x 640 photo is scaled by 1000 / 640 = 1.5625, which makes it 750 x 1000.
        assertEquals("750x1000", bounds.outWidth + "x" + bounds.outHeight);
        row(feed, "Fair lights").itemView.findViewById(R.id.linearDownload).performClick();
        File gif = new File(folder, "p-203.gif");
        AppRun.until(() -> gif.length() > 0);
        AppRun.idleFor(300);
        // The gif is saved with the same bytes as gif-lights.gif, not decoded and saved again.
        assertArrayEquals(Files.readAllBytes(new File(StubSettings.filesDir(), "seed/gif-lights.gif").toPath()), Files.readAllBytes(gif.toPath()));

        row(feed, "Morning walk around the lake").itemView.findViewById(R.id.linearDownload).performClick();
        // Downloading the same photo a second time writes nothing new and shows the
        // fileAlreadyDownloaded toast.
        AppRun.until(() -> activity.getString(R.string.fileAlreadyDownloaded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fullscreenPlayerReportsItsPositionBackToTheVideosTab() throws Exception {
        MainActivity activity = startApp();
        RecyclerView.ViewHolder row = videoRow(activity, 1, "Street band at the Dargah bazaar");
        // the row ignores taps in the first 2 s of the clock (a device's counts from its boot)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A tap on the row's center starts playback inside the Videos tab, which then sets the
        // tab's player.
        tap(row.itemView.findViewById(R.id.ivFeedCenter));
        VideosNav nav = VideosNavTest.openVideos(activity);
        AppRun.until(() -> nav.player != null);
        AppRun.idleFor(500);
        // Once the inline player has run for 500 ms, the fullscreen button starts PlayerView with
        // from set to fullscreen and the current position in resumePosition.
        row.itemView.findViewById(R.id.exo_fullscreen_button).performClick();
        Intent fullscreen = shadowOf(activity).getNextStartedActivity();
        assertEquals("fullscreen", fullscreen.getStringExtra("from"));
        long resumedAt = fullscreen.getLongExtra("resumePosition", -1);

        PlayerView player = Robolectric.buildActivity(PlayerView.class, fullscreen).setup().get();
        // The player runs for 1500 ms, so the position it reports should pass the one it started
        // from.
        AppRun.idleFor(1500);
        // Before back is pressed, the activity manager is made to list one running task whose base
        // activity is MainActivity.
        runningTaskStartedBy(MainActivity.class);
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        long reported = shadowOf(player).getResultIntent().getLongExtra("duration", -1);
        assertTrue(reported > resumedAt);

        // Handing the player's result to MainActivity must move the tab's player to at least the
        // reported position.
        shadowOf(activity).receiveResult(fullscreen, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        assertTrue(nav.player.getCurrentPosition() >= reported);
    }

    @Test
    public void eachPostTypeLeadsToItsStream() throws Exception {
        MainActivity activity = startApp();
        // The rows sit on different category pages of the Videos tab: page 2 for the Facebook and
        // page posts, page 1 for the user post.
        Intent facebook = tapTitle(activity, videoRow(activity, 2, "Folk music night at Pushkar"));
        Intent page = tapTitle(activity, videoRow(activity, 2, "Camel parade rehearsal"));
        Intent user = tapTitle(activity, videoRow(activity, 1, "Street band at the Dargah bazaar"));
        String base = StubSettings.baseUrl() + "files/";

        // Each post type must fetch exactly one mp4, from its own path: a Facebook stream, or a
        // seeded file for the page and user posts.
        assertEquals(Collections.singletonList(base + "stream/facebook-fbAjmer0001.mp4"), streamsFetchedBy(facebook));
        assertEquals(Collections.singletonList(base + "seed/video-parade.mp4"), streamsFetchedBy(page));
        assertEquals(Collections.singletonList(base + "seed/video-band.mp4"), streamsFetchedBy(user));
    }

    @Test
    public void failedStreamRequestTellsOfTheLostNetworkAndPlaysNothing() throws Exception {
        // A hand-built intent for a YouTube post, as from video_description, so that no feed has
        // to load while the server is down.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerView.class)
                .putExtra("from", "ytvideopost").putExtra("videoId", "ytAjmer0001").putExtra("postId", "p-106")
                .putExtra("videoClicked", "video_description");
        // The server is stopped before the player is built, so its request for the stream fails.
        server.stop();
        PlayerView player = Robolectric.buildActivity(PlayerView.class, intent).setup().get();

        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(player.getString(R.string.No_Internet), ShadowToast.getTextOfLatestToast());
        AppRun.idleFor(500);
        // After the No_Internet toast the progress bar is still showing and no mp4 URL was ever
        // fetched, so nothing plays.
        assertEquals(View.VISIBLE, player.findViewById(R.id.progressBarRelative).getVisibility());
        assertTrue(fetched.stream().noneMatch(url -> url.contains(".mp4")));
    }

    /** Builds the player for the intent, waits until its stream is fetched, and gives the videos it fetched. */
    private List<String> streamsFetchedBy(Intent intent) throws Exception {
        // Clearing the record keeps only this player's fetches; building it with setup starts the
        // player.
        fetched.clear();
        Robolectric.buildActivity(PlayerView.class, intent).setup();
        // Waiting for the first mp4 and then 300 ms more lets a second stream fetch show up in the
        // list if one happens.
        AppRun.until(() -> fetched.stream().anyMatch(url -> url.endsWith(".mp4")));
        AppRun.idleFor(300);
        List<String> videos = new ArrayList<>();
        for (String url : fetched) if (url.endsWith(".mp4")) videos.add(url);
        return videos;
    }

    /**
     * Replaces the activity manager's task list with one task whose base activity is the given
     * class.
     */
    private static void runningTaskStartedBy(Class<?> base) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(context, base);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A finger's tap on the view, then the wait that tells it from a double tap. */
    private static void tap(View view) throws InterruptedException {
        // Down and up at (10, 10), 50 ms apart, with the current uptime as the gesture's start
        // time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.idleFor(500);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row's title and returns the intent that click started, or null if it started
     * none.
     */
    private static Intent tapTitle(MainActivity activity, RecyclerView.ViewHolder row) {
        row.itemView.findViewById(R.id.feedTitle).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the Videos tab and the given category page, and gives the row with that title. */
    private static RecyclerView.ViewHolder videoRow(MainActivity activity, int page, String title) throws Exception {
        // The videos icon is clicked first, and then the tab is fetched through
        // VideosNavTest.openVideos.
        activity.findViewById(R.id.ic_videos).performClick();
        VideosNav nav = VideosNavTest.openVideos(activity);
        nav.viewPager.setCurrentItem(page);
        // A one-element array holds the list because the lambda can only capture variables that
        // are effectively final.
        RecyclerView[] list = new RecyclerView[1];
        AppRun.until(() -> {
            // The page's fragment is looked up by the tag a FragmentPagerAdapter gives it:
            // "android:switcher:", the pager id, ":" and the position.
            Fragment f = nav.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rvFeed);
            return list[0] != null && list[0].getAdapter() != null;
        });
        return row(list[0], title);
    }

    /** Waits for the list's row with that title (the list laid out tall enough to hold all its rows). */
    private static RecyclerView.ViewHolder row(RecyclerView list, String title) throws Exception {
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        AppRun.until(() -> {
            // Each poll lays the list out at 800 by 20000 pixels so that every row is bound and
            // findViewHolderForAdapterPosition can see it.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 20000);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                TextView rowTitle = row == null ? null : row.itemView.findViewById(R.id.feedTitle);
                // The scan keeps going after a match, so if two rows share a title the later one
                // is returned.
                if (rowTitle != null && title.equals(rowTitle.getText().toString())) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
