package com.lorrino.incities.ui.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DescriptionViewTest extends AppTest {

    @Test
    public void photoRowOpensItsDetailsWithImagesAndText() throws Exception {
        MainActivity main = startApp();

        View row = feedRow(main, "p-204");
        row.findViewById(R.id.feedTitle).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DescriptionView.class.getName(), started.intent.getComponent().getClassName());
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, started.intent).setup().get();

        ViewPager slider = details.findViewById(R.id.collapseingfeedImage);
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals("1/2", text(details, R.id.tsCounter));
        assertEquals("Morning walk around the lake", text(details, R.id.feedTitle));
        assertEquals("Ravi Sharma", text(details.findViewById(R.id.wp), R.id.sourceTitle));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutDownload).getVisibility());
    }

    @Test
    public void textRowOpensItsDetailsWithItsText() throws Exception {
        MainActivity main = startApp();

        tap(feedRow(main, "p-206").findViewById(R.id.textTitle));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, intent).setup().get();

        TextView title = details.findViewById(R.id.textTitlef);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Power back in Vaishali Nagar after two hours.", title.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.collapseingfeedImage).getVisibility());
    }

    @Test
    public void commentButtonOpensThePostsComments() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();

        details.findViewById(R.id.btnComments).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u-ravi", intent.getStringExtra("post_owner_id"));
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        RecyclerView list = comments.findViewById(R.id.commentRv);
        AppRun.until(() -> list.getAdapter().getItemCount() == 1 && list.findViewById(R.id.commentView) != null);
        assertEquals("Which gate did you start from?", text(list, R.id.commentView));
    }

    @Test
    public void commentButtonAsksForLoginThenForACompleteProfile() throws Exception {
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;

        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, intent).setup().get();
        details.findViewById(R.id.btnComments).performClick();
        assertEquals(details.getString(R.string.loginPopUpMsg), dialogMessage());
        assertNull(shadowOf(details).getNextStartedActivity());

        signIn("+919900000001", "u-asha", "Asha", "Verma");
        GlobalUtils.getPreferenceEditor(details).putBoolean("isProfileCompleted", false).commit();
        details = Robolectric.buildActivity(DescriptionView.class, intent).setup().get();
        details.findViewById(R.id.btnComments).performClick();
        assertEquals(details.getString(R.string.profileImcomplete), dialogMessage());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void sharedLinkOpensAThreeImagePostWhoseZoomCountsOneOfThree() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/share/p-105/PostTypePhotoMultiple"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DescriptionView.class.getName(), intent.getComponent().getClassName());

        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, intent).setup().get();
        ViewPager slider = details.findViewById(R.id.collapseingfeedImage);
        AppRun.until(() -> slider.getAdapter() != null);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals("Naya Bazaar before the festival", text(details, R.id.feedTitle));

        tap(slider);
        Intent zoomIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(ZoomInActivity.class.getName(), zoomIntent.getComponent().getClassName());
        ZoomInActivity zoom = Robolectric.buildActivity(ZoomInActivity.class, zoomIntent).setup().get();
        ViewPager pager = zoom.findViewById(R.id.vp_slider_layout);
        assertEquals(3, pager.getAdapter().getCount());
        TextView counter = zoom.findViewById(R.id.tsCounter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("1/3", counter.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
    }

    @Test
    public void readMoreOpensThePostsLinkInAWebViewWithItsProgressBar() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/share/p-102/PostTypeLink?value=image"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppRun.until(() -> "Ana Sagar lake gets a new walkway".equals(text(details, R.id.feedTitle)));

        details.findViewById(R.id.readMore).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("link");
        assertTrue(url, url.endsWith("files/seed/article-ana-sagar.html"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        ProgressBar progress = web.findViewById(R.id.progressBar);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void draggingThePageDownDismissesItAndHandsThePostBack() throws Exception {
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.feedTitle).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        DescriptionView details = Robolectric.buildActivity(DescriptionView.class, intent).setup().get();
        // the system lists the app's task with MainActivity at its root
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(details, MainActivity.class);
        shadowOf((ActivityManager) details.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        View page = details.findViewById(R.id.drag_dismiss_layout);
        drag(page, 0, 1500);

        assertTrue(details.isFinishing());
        assertEquals(102, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(intent.getIntExtra("position", -1), result.getIntExtra("position", -2));
        assertEquals("PhotoType", result.getStringExtra("PostType"));
        MultiPhotoType item = result.getParcelableExtra("Items");
        assertEquals("p-204", item.getPostUuid().replace("\"", ""));
    }

    // ---------------------------------------------------------------- helpers

    /** The laid-out feed row of the post with this id, scrolled into view. */
    static View feedRow(MainActivity main, String postId) throws Exception {
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        FeedAdapter adapter = (FeedAdapter) feed.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.mListItems.size(); i++) {
            BaseItem item = adapter.mListItems.get(i);
            String id = item instanceof MultiPhotoType ? ((MultiPhotoType) item).getPostUuid()
                    : item instanceof TextType ? ((TextType) item).getPostUuid() : null;
            if (id != null && postId.equals(id.replace("\"", ""))) position = i;
        }
        assertTrue(postId + " in the feed", position >= 0);
        final int p = position;
        feed.scrollToPosition(p);
        AppRun.until(() -> feed.findViewHolderForAdapterPosition(p) != null);
        return feed.findViewHolderForAdapterPosition(p).itemView;
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    static void tap(View view) throws Exception {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.idleFor(500);
    }

    /** A finger drag over the view, from y to y + dy, in steps. */
    static void drag(View view, float y, float dy) throws Exception {
        long down = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        y += at[1] + 100;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppRun.idleFor(600);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        String shown = message.getText().toString();
        dialog.dismiss();
        return shown;
    }

    /**
     * Signs in as the app's phone login does for a known user: Firebase phone sign-in with the
     * issued code, the users/<phone> node holding the profile, and the usrId and
     * isProfileCompleted preferences.
     */
    static void signIn(String phone, String usrId, String firstName, String lastName) throws Exception {
        String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(com.google.firebase.auth.PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(com.google.firebase.FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        AppRun.until(() -> verificationId[0] != null);
        FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(verificationId[0], PhoneAuthProvider.lastIssuedCode()));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        Map<String, Object> node = new HashMap<>();
        node.put("usrId", usrId);
        node.put("firstname", firstName);
        node.put("lastname", lastName);
        node.put("dob", "1994-05-12");
        node.put("gender", "Female");
        node.put("image", "null");
        node.put("isVerified", "verified");
        FirebaseDatabase.getInstance().getReference().child("users").child(phone).setValue(node);
        GlobalUtils.getPreferenceEditor(RuntimeEnvironment.getApplication())
                .putString("usrId", usrId)
                .putBoolean("isProfileCompleted", true)
                .commit();
        AppRun.idleFor(100);
    }
}
