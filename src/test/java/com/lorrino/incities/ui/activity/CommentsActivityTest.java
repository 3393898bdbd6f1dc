/*
 * Robolectric tests of CommentsActivity. They cover posting a comment, refusing a blank one,
 * loading pages of comments newest first, letting only the author delete a comment, and handing
 * the net comment count back to the feed row. A test opens the screen either from a feed row's
 * comment button, using the intent MainActivity started, or from the extras commentsIntent builds
 * by hand. open then keeps scrolling to the end until the list holds the expected number of rows
 * and no paging footer. Loads and posts finish after the click, so send, row and the backend
 * checks poll with AppRun.until. menuList finds a shown popup by reading WindowManagerGlobal's
 * private list of root views, and clickMenuItem clicks an item by its title.
 */
package com.lorrino.incities.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.CommentsAdapter;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.model.MultiPhotoType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorrino.incities.ui.activity.DescriptionViewTest.feedRow;
import static com.lorrino.incities.ui.activity.DescriptionViewTest.postComment;
import static com.lorrino.incities.ui.activity.DescriptionViewTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentsActivityTest extends AppTest {

    @Test
    public void commentSentFromAFeedRowReachesTheServerAndShowsOnTop() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity main = startApp();

        feedRow(main, "p-204").findViewById(R.id.btnComments).performClick();
        // The comment button starts the screen for a result with request code 301. The same code
        // comes back as the result code in the back-press test.
        assertEquals(301, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // p-204 starts with one comment, so open waits for a single row.
        CommentsActivity comments = open(started(CommentsActivity.class), 1);
        assertEquals(Arrays.asList("Which gate did you start from?"), shownMessages(comments));

        send(comments, "Nice walk!");

        // The backend lists comments newest first, so index 0 is the one just sent, stored with
        // the signed-in user's id as uuid.
        JSONObject newest = backend("v1.1/postComments?post_id=p-204", null).getJSONArray("data").getJSONObject(0);
        assertEquals("Nice walk!", newest.getString("message"));
        assertEquals("u-asha", newest.getString("uuid"));
        // The new comment is shown above the existing one, matching the server's order.
        assertEquals(Arrays.asList("Nice walk!", "Which gate did you start from?"), shownMessages(comments));
        assertEquals("Asha Verma", row(comments, 0).<TextView>findViewById(R.id.commentedBy).getText().toString());
        // After a successful send the input is cleared.
        assertEquals("", comments.editComment.getText().toString());
        // Commenting is expected to subscribe to the topic "comment-" followed by the post id.
        assertTrue(FirebaseMessaging.subscribedTopics().contains("comment-p-204"));
    }

    @Test
    public void anEmptyCommentIsRefusedWithAShake() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        CommentsActivity comments = open(commentsIntent("p-204", "UserPostTypePhotoMultiple", "u-ravi"), 1);

        // Text of only spaces counts as empty, so the check trims before testing.
        comments.editComment.setText("   ");
        comments.btnSendComment.performClick();
        // A refused send starts an animation on the send button instead of posting.
        assertNotNull(comments.btnSendComment.getAnimation());
        // Waiting here lets any delayed send run, so the checks below would catch a comment that
        // slipped out.
        AppRun.idleFor(300);

        // commentCounter counts comments added minus comments deleted in this screen; a refused
        // send leaves it at 0.
        assertEquals(0, comments.commentCounter);
        assertEquals(1, comments.commentRv.getAdapter().getItemCount());
        // The server still holds only the one existing comment.
        assertEquals(1, backend("v1.1/postComments?post_id=p-204", null).getJSONArray("data").length());
    }

    @Test
    public void commentsComePageByPageNewestFirst() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        // Eleven comments are added to the post's two existing ones, giving 13.
        for (int i = 1; i <= 11; i++) postComment("p-101", "u-ravi", "comment " + i);
        // 13 comments; the server gives 10 a page
        List<String> expected = new ArrayList<>();
        // Newest first, so the added comments run from 11 down to 1, followed by the two older
        // ones in server order. With 10 per page, the first page holds comments 11 to 2 and the
        // second page the last three.
        for (int i = 11; i >= 1; i--) expected.add("comment " + i);
        expected.add("Is the road open for two-wheelers?");
        expected.add("Thanks for the update!");

        // Asking for 13 rows makes open keep scrolling until the second page has loaded.
        CommentsActivity comments = open(commentsIntent("p-101", "PostTypeText", "page-ajmer-times"), 13);

        assertEquals(expected, shownMessages(comments));
        // while a further page is awaited, the spinner is a row of its own below the last comment
        ((CommentsAdapter) comments.commentRv.getAdapter()).addLoadingFooter();
        // The loading footer adds one row after the 13 comments, making 14.
        assertEquals(14, comments.commentRv.getAdapter().getItemCount());
        assertEquals(1, comments.commentRv.getAdapter().getItemViewType(12));
    }

    @Test
    public void onlyOnesOwnCommentOffersDelete() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        // p-101 holds one comment by u-ravi and one by the signed-in user, in that order.
        CommentsActivity comments = open(commentsIntent("p-101", "PostTypeText", "page-ajmer-times"), 2);
        assertEquals(Arrays.asList("Is the road open for two-wheelers?", "Thanks for the update!"), shownMessages(comments));

        row(comments, 0).performLongClick();   // Ravi's
        AppRun.idleFor(200);
        // A long press on someone else's comment must open no popup menu.
        assertNull(menuList());

        row(comments, 1).performLongClick();   // Asha's own
        AppRun.idleFor(200);
        clickMenuItem(comments.getString(R.string.menu_delete));

        // The row leaves the list at once, while the server delete finishes later, so the next
        // line polls.
        assertEquals(Arrays.asList("Is the road open for two-wheelers?"), shownMessages(comments));
        AppRun.until(() -> backend("v1.1/postComments?post_id=p-101", null).getJSONArray("data").length() == 1);
        JSONArray left = backend("v1.1/postComments?post_id=p-101", null).getJSONArray("data");
        assertEquals("u-ravi", left.getJSONObject(0).getString("uuid"));
        // One deletion and no additions give a counter of -1.
        assertEquals(-1, comments.commentCounter);
    }

    @Test
    public void backHandsTheNumberOfAddedCommentsToTheFeedRow() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity main = startApp();
        feedRow(main, "p-204").findViewById(R.id.btnComments).performClick();
        // The request is kept so its intent can be handed back to MainActivity with the result.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        CommentsActivity comments = open(started(CommentsActivity.class), 1);

        send(comments, "First");
        settle();   // the send button takes the next comment once its done mark has gone
        send(comments, "Second");
        // Row 0 is "Second", the newest. Deleting it after two sends leaves a net count of 2 - 1 =
        // 1.
        row(comments, 0).performLongClick();
        AppRun.idleFor(200);
        clickMenuItem(comments.getString(R.string.menu_delete));

        comments.onBackPressed();
        AppRun.idleFor(400);
        assertTrue(comments.isFinishing());
        // The result code equals the request code, 301.
        assertEquals(301, shadowOf(comments).getResultCode());
        Intent result = shadowOf(comments).getResultIntent();
        assertEquals(1, result.getIntExtra("counter", 0));

        // Delivering the result to MainActivity updates the feed item at the position the result
        // carries.
        shadowOf(main).receiveResult(request.intent, 301, result);
        FeedAdapter feed = (FeedAdapter) ((RecyclerView) main.findViewById(R.id.rvFeed)).getAdapter();
        MultiPhotoType post = (MultiPhotoType) feed.mListItems.get(result.getIntExtra("position", -1));
        // Post ids are stored with surrounding quote characters, which are stripped before
        // comparing.
        assertEquals("p-204", post.getPostUuid().replace("\"", ""));
        // The post's one comment plus the net 1 from the result gives 2.
        assertEquals(2, post.getPostComment());
        // The idle lets the feed row redraw its counter before the text is read.
        AppRun.idleFor(100);
        assertEquals("2", ((TextView) feedRow(main, "p-204").findViewById(R.id.tsCommentsCounter)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** The extras the app's comment buttons give CommentsActivity. */
    private static Intent commentsIntent(String postId, String postType, String ownerId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentsActivity.class);
        // The comment buttons pass 300 as the starting location of the screen's drawing.
        intent.putExtra("arg_drawing_start_location", 300);
        intent.putExtra("postId", postId);
        intent.putExtra("postType", postType);
        intent.putExtra("post_owner_id", ownerId);
        return intent;
    }

    /**
     * Starts the comments screen and scrolls down as a reader does until the list holds this many
     * rows and the paging footer is gone.
     */
    private static CommentsActivity open(Intent intent, int rows) throws Exception {
        // setup() takes the activity through create, start and resume, which starts the first page
        // load.
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        RecyclerView list = comments.commentRv;
        AppRun.until(() -> {
            int count = list.getAdapter().getItemCount();
            // Scrolling to the last row is what makes the adapter ask for the next page, so the
            // test reads as a reader would.
            if (count > 0) list.scrollToPosition(count - 1);
            // View type 2 at the last position is taken as the paging footer. The wait ends only
            // when the count matches and that footer is gone. rows must be at least 1, or the type
            // lookup asks for position -1.
            return count == rows && list.getAdapter().getItemViewType(rows - 1) != 2;
        });
        // The extra idle lets animations and late binds settle before callers read rows.
        AppRun.idleFor(300);
        return comments;
    }

    private static void send(CommentsActivity comments, String message) throws Exception {
        EditText edit = comments.editComment;
        edit.setText(message);
        comments.btnSendComment.performClick();
        AppRun.until(() -> {
            // The post id comes from the activity's own intent. The wait ends once the server's
            // newest comment has this text, so sending a message equal to the current newest would
            // return at once.
            JSONArray data = backend("v1.1/postComments?post_id=" + comments.getIntent().getStringExtra("postId"), null).getJSONArray("data");
            return data.length() > 0 && message.equals(data.getJSONObject(0).getString("message"));
        });
        AppRun.idleFor(300);
    }

    /** The laid-out row at this position, scrolled into view. */
    private static View row(CommentsActivity comments, int position) throws Exception {
        RecyclerView list = comments.commentRv;
        // A scrolled-to row is laid out on a later pass, so the next line waits for its view
        // holder.
        list.scrollToPosition(position);
        AppRun.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The comment texts of all rows, top to bottom. */
    private static List<String> shownMessages(CommentsActivity comments) throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < comments.commentRv.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into view in turn, because rows off screen have no view holder
            // to read.
            TextView message = row(comments, i).findViewById(R.id.commentView);
            shown.add(message.getText().toString());
        }
        return shown;
    }

    /** The list of an open popup menu, or null when none shows. */
    private static ListView menuList() throws Exception {
        // mViews is WindowManagerGlobal's private list of window root views, where a popup's
        // window also appears. It is read by reflection.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<View> roots = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        for (View root : roots) {
            ListView list = findList(root);
            // Roots that are not shown are skipped, so a dismissed popup does not count.
            if (list != null && root.isShown()) return list;
        }
        return null;
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickMenuItem(String title) throws Exception {
        ListView list = menuList();
        assertNotNull("a popup menu shows", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                // The row view at child i is passed as the clicked view along with the adapter
                // position and id, then the dismissal and handler are given time to run.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                AppRun.idleFor(300);
                return;
            }
        }
        // Reaching here means the shown menu has no item with this exact title.
        throw new AssertionError("no menu item " + title);
    }
}
