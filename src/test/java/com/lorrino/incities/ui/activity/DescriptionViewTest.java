/*
 * Robolectric tests of DescriptionView, the post details screen, and of the screens it leads to:
 * ZoomInActivity from the image pager, WebViewActivity from read-more, CommentsActivity,
 * PageProfileView, and a send intent. A post is reached by clicking a feed row, by starting
 * MainActivity with an ACTION_VIEW URL of the form share/<postId>/<postType>, or from a comment
 * notification. Each path ends with started() taking the next matching intent from the
 * application's queue of started activities and building the activity from it. The static helpers
 * started, feedRow, postComment and tap are also used by CommentsActivityTest. tap, drag and the
 * polling helpers let posted work and timers run on Robolectric's clock before anything is
 * asserted.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.ui.utils.common.constants.GeneralConstants;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DescriptionViewTest extends AppTest {

    @Test
    public void photoRowOpensItsDetailsWithImagesAndText() throws Exception {
        MainActivity main = startApp();

        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        // A feed title click starts the details for a result with request code 102. The like test
        // gets the same code back as the result code.
        assertEquals(102, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // started passes over any other intents queued before the DescriptionView one.
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started(DescriptionView.class)).setup().get();

        ViewPager slider = details.findViewById(R.id.collapseingfeedImage);
        assertEquals(2, slider.getAdapter().getCount());
        // The counter is 1-based over the slider's pages: the first of two images shows "1/2".
        assertEquals("1/2", text(details, R.id.tsCounter));
        assertEquals("Morning walk around the lake", text(details, R.id.feedTitle));
        // sourceTitle is looked up inside the wp view, the header that names the post's source.
        assertEquals("Ravi Sharma", text(details.findViewById(R.id.wp), R.id.sourceTitle));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutDownload).getVisibility());
    }

    @Test
    public void textRowOpensItsDetailsWithItsText() throws Exception {
        MainActivity main = startApp();

        // tap sends real down and up touch events and then waits, instead of calling performClick.
        tap(feedRow(main, "p-206").findViewById(R.id.textTitle));
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started(DescriptionView.class)).setup().get();

        TextView title = details.findViewById(R.id.textTitlef);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Power back in Vaishali Nagar after two hours.", title.getText().toString());
        // A text post shows its text view and hides the image slider.
        assertEquals(View.GONE, details.findViewById(R.id.collapseingfeedImage).getVisibility());
    }

    @Test
    public void commentButtonOpensThePostsComments() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started(DescriptionView.class)).setup().get();

        details.findViewById(R.id.btnComments).performClick();
        Intent intent = started(CommentsActivity.class);
        // post_owner_id carries the id of the post's owner, u-ravi.
        assertEquals("u-ravi", intent.getStringExtra("post_owner_id"));
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        RecyclerView list = comments.findViewById(R.id.commentRv);
        // The wait also needs the row's view to exist, because the count changes before the row is
        // bound.
        AppRun.until(() -> list.getAdapter().getItemCount() == 1 && list.findViewById(R.id.commentView) != null);
        assertEquals("Which gate did you start from?", text(list, R.id.commentView));
    }

    @Test
    public void commentButtonAsksForLoginThenForACompleteProfile() throws Exception {
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        Intent intent = started(DescriptionView.class);

        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, intent).setup().get();
        details.findViewById(R.id.btnComments).performClick();
        // Signed out, the comment button shows the login dialog and starts no CommentsActivity.
        assertEquals(details.getString(R.string.loginPopUpMsg), dialogMessage());
        assertNull(started(CommentsActivity.class));

        signIn("+919900000001", "u-asha", "Asha", "Verma");
        // Signed in but with isProfileCompleted false, the button is expected to show the
        // incomplete-profile dialog instead.
        GlobalUtils.getPreferenceEditor(details).putBoolean("isProfileCompleted", false).commit();
        // A new DescriptionView is built from the same intent instead of reusing the first one.
        details = Robolectric.buildActivity(DescriptionView.class, intent).setup().get();
        details.findViewById(R.id.btnComments).performClick();
        assertEquals(details.getString(R.string.profileImcomplete), dialogMessage());
        assertNull(started(CommentsActivity.class));
    }

    @Test
    public void sharedLinkOpensAThreeImagePostWhoseZoomCountsOneOfThree() throws Exception {
        // The path gives the post id and its type. MainActivity is expected to start
        // DescriptionView for this link on its own.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/share/p-105/PostTypePhotoMultiple"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent intent = started(DescriptionView.class);
        assertNotNull(intent);

        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, intent).setup().get();
        ViewPager slider = details.findViewById(R.id.collapseingfeedImage);
        // The slider's adapter is set only after the post has loaded, so the test waits for it.
        AppRun.until(() -> slider.getAdapter() != null);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals("Naya Bazaar before the festival", text(details, R.id.feedTitle));

        tap(slider);
        Intent zoomIntent = started(ZoomInActivity.class);
        ZoomInActivity zoom = Robolectric.buildActivity(ZoomInActivity.class, zoomIntent).setup().get();
        ViewPager pager = zoom.findViewById(R.id.vp_slider_layout);
        assertEquals(3, pager.getAdapter().getCount());
        TextView counter = zoom.findViewById(R.id.tsCounter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // The zoom counter is also 1-based, so moving to index 2 of three pages shows "3/3".
        assertEquals("1/3", counter.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
    }

    @Test
    public void readMoreOpensThePostsLinkInAWebViewWithItsProgressBar() throws Exception {
        // The value=image query is part of the shared link for this link-type post.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/share/p-102/PostTypeLink?value=image"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started(DescriptionView.class)).setup().get();
        // The title appears only once the post has loaded, so the test polls for it.
        AppRun.until(() -> "Ana Sagar lake gets a new walkway".equals(text(details, R.id.feedTitle)));

        details.findViewById(R.id.readMore).performClick();
        Intent intent = started(WebViewActivity.class);
        String url = intent.getStringExtra("link");
        // Read-more passes the post's article URL in the link extra, which ends in the seeded
        // article file.
        assertTrue(url, url.endsWith("files/seed/article-ana-sagar.html"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        ProgressBar progress = web.findViewById(R.id.progressBar);
        // The WebView is expected to load exactly that URL when the activity is created.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The chrome client's callback is called directly. At 40 the bar shows 40, and at 100 it
        // is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aCommentNotificationOpensThePostAndThenItsComments() throws Exception {
        // A comment by u-asha on Ravi's post p-204 is made before Ravi signs in, so Ravi has a
        // comment notification to open.
        postComment("p-204", "u-asha", "Lovely lake!");
        signIn("+919900000002", "u-ravi", "Ravi", "Sharma");
        MainActivity main = startApp();

        main.findViewById(R.id.ic_bell).performClick();
        AppRun.until(() -> {
            RecyclerView list = main.findViewById(R.id.notification_recycler);
            return list != null && list.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView list = main.findViewById(R.id.notification_recycler);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notificationLayout).performClick();
        Intent intent = started(DescriptionView.class);
        // The notification passes event "comment", which makes the details screen go on to the
        // comments.
        assertEquals("comment", intent.getStringExtra("event"));

        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, intent).setup().get();
        // Once the post has loaded, the details screen is expected to start CommentsActivity by
        // itself, so the next lines look for that intent.
        AppRun.until(() -> "Morning walk around the lake".equals(text(details, R.id.feedTitle)));
        Intent commentsIntent = started(CommentsActivity.class);
        assertNotNull(commentsIntent);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, commentsIntent).setup().get();
        RecyclerView rows = comments.findViewById(R.id.commentRv);
        // The wait needs both a bound row and its comment view before the text is read.
        AppRun.until(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.commentView) != null);
        assertEquals("Lovely lake!", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.commentView));
    }

    @Test
    public void aLikeGivenInTheDetailsReachesTheServerAndTheFeedWhenThePageIsDraggedAway() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started(DescriptionView.class)).setup().get();
        // the system lists the app's task with MainActivity at its root
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(details, MainActivity.class);
        shadowOf((ActivityManager) details.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        details.findViewById(R.id.btnLike).performClick();
        // The like counts as saved once the server's details for u-asha report like_relation
        // LIKES_POST.
        AppRun.until(() -> "LIKES_POST".equals(backend("v1.1/post_details?uuid=u-asha&post_id=p-204&source=user", "u-asha")
                .getJSONArray("data").getJSONObject(0).optString("like_relation")));

        // A 1500-pixel downward drag on the dismiss layout is expected to finish the screen with a
        // result.
        drag(details.findViewById(R.id.drag_dismiss_layout), 0, 1500);
        assertTrue(details.isFinishing());
        assertEquals(102, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        assertTrue(result.getBooleanExtra("isLiked", false));
        // p-204 starts with 5 likes, so one like gives 6.
        assertEquals(6, result.getIntExtra("likeCount", 0));

        shadowOf(main).receiveResult(request.intent, 102, result);
        FeedAdapter feed = (FeedAdapter) ((RecyclerView) main.findViewById(R.id.rvFeed)).getAdapter();
        // Here the feed position comes from the request intent, unlike the comments test, which
        // reads it from the result.
        MultiPhotoType post = (MultiPhotoType) feed.mListItems.get(request.intent.getIntExtra("position", -1));
        assertEquals("p-204", post.getPostUuid().replace("\"", ""));
        assertEquals("LIKES_POST", post.getIsLiked());
        assertEquals(6, post.getPostLike());
    }

    @Test
    public void aLikeTakenBackInTheDetailsLeavesThePostsCountAsItWas() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started(DescriptionView.class)).setup().get();

        details.findViewById(R.id.btnLike).performClick();
        // Two clicks like the post and then take the like back.
        details.findViewById(R.id.btnLike).performClick();

        // what the feed row gets back when the details close
        assertFalse(GeneralConstants.isLiked);
        // The count is back to 5: it starts at 5, one like adds 1, and taking it back removes 1.
        assertEquals(5, GeneralConstants.likeCount);
    }

    @Test
    public void pageHeaderOpensThePagesProfile() throws Exception {
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started(DescriptionView.class)).setup().get();

        settle();
        details.findViewById(R.id.titleClick).performClick();
        Intent intent = started(PageProfileView.class);
        assertNotNull(intent);
        // The profile intent carries "PhotoType" as the shared element name and the post as a
        // parcel whose page uuid is the owner's id.
        assertEquals("PhotoType", intent.getStringExtra("SharedElementName"));
        MultiPhotoType item = intent.getParcelableExtra("Items");
        assertEquals("u-ravi", item.getPageUuid());
    }

    @Test
    public void whatsAppShareSendsThePostsLink() throws Exception {
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started(DescriptionView.class)).setup().get();

        settle();
        details.findViewById(R.id.btnShareW).performClick();
        AppRun.idleFor(300);
        Intent share = null;
        // Every queued intent is drained and the last ACTION_SEND is kept, since other activities
        // may also have been started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_SEND.equals(i.getAction())) share = i;
        }
        assertNotNull(share);
        // The send intent is addressed to one app by its package name.
        assertEquals("com.whatsapp", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the post title, a newline, then a share link with the post id and its type,
        // UserPostTypePhotoMultiple.
        assertTrue(text, text.startsWith("Morning walk around the lake\n"));
        assertTrue(text, text.contains("share/p-204/UserPostTypePhotoMultiple"));
        // the screen takes touches again once the link is made
        assertEquals(0, details.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void downloadAsksForStorageThenSavesThePhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // as on a phone
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started(DescriptionView.class)).setup().get();

        details.findViewById(R.id.layoutDownload).performClick();
        // The first click only asks for storage permission; nothing has been saved yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        // Photos are expected under InUni/<postId>.jpeg in external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "InUni/p-204.jpeg");
        assertFalse(saved.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After granting, the answer is delivered by calling the callback directly with request
        // code 121. Saving then runs in the background, so the next line polls for the file.
        details.onRequestPermissionsResult(121, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppRun.until(saved::exists);
    }

    // ---------------------------------------------------------------- helpers

    /** The next started activity of this class (others started before it are passed over), or null. */
    static Intent started(Class<?> activity) {
        // Each call removes the intents it reads, including ones that do not match. Once an intent
        // has been passed over or returned, later calls cannot find it.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as a chooser or a send, never match and are skipped.
            if (i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** The laid-out feed row of the post with this id, scrolled into view. */
    static View feedRow(MainActivity main, String postId) throws Exception {
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        FeedAdapter adapter = (FeedAdapter) feed.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.mListItems.size(); i++) {
            BaseItem item = adapter.mListItems.get(i);
            // Only photo and text items have post ids; any other item gets null and is never
            // matched.
            String id = item instanceof MultiPhotoType ? ((MultiPhotoType) item).getPostUuid()
                    : item instanceof TextType ? ((TextType) item).getPostUuid() : null;
            // Ids may be stored with quote characters, which are stripped before comparing. The
            // loop does not stop early, so the last matching position is the one used.
            if (id != null && postId.equals(id.replace("\"", ""))) position = i;
        }
        assertTrue(postId + " in the feed", position >= 0);
        final int p = position;
        feed.scrollToPosition(p);
        // The row is laid out on a later pass after the scroll, so the test waits for its view
        // holder.
        AppRun.until(() -> feed.findViewHolderForAdapterPosition(p) != null);
        return feed.findViewHolderForAdapterPosition(p).itemView;
    }

    /** A comment made by another user straight at the stand-in server. */
    static void postComment(String postId, String usrId, String message) throws Exception {
        // The JSON body uses uuid, post_id and message, the same field names the tests read back
        // from the comments backend.
        post("v1.1/post_comments", null, new JSONObject().put("uuid", usrId).put("post_id", postId).put("message", message).toString());
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    static void tap(View view) throws Exception {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up share one down time and come 50 ms apart at point (10, 10), which reads as a
        // short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The 500 ms idle gives the double-tap window time to pass, so a view that waits for it
        // handles the single tap.
        AppRun.idleFor(500);
    }

    /** A finger drag over the view, from y to y + dy, in steps. */
    static void drag(View view, float y, float dy) throws Exception {
        long down = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // x is the view's horizontal centre on screen, and y starts 100 pixels below its top plus
        // the given offset.
        float x = at[0] + view.getWidth() / 2f;
        y += at[1] + 100;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 16 ms apart, each cover a tenth of dy. For dy = 1500 that is steps of 150
            // pixels, ending 1500 below the start.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The finger lifts at the end point 200 ms after down, and the idle lets any dismiss
        // animation finish.
        AppRun.idleFor(600);
    }

    static String text(View root, int id) {
        // The view must exist and be a TextView; otherwise the cast or the call throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // There must be a latest dialog and it must be showing.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        String shown = message.getText().toString();
        // The dialog is dismissed so that a later call, which asserts isShowing, only passes if a
        // new dialog has appeared.
        dialog.dismiss();
        return shown;
    }
}
