/*
 * Robolectric tests of the tag feed, opened either by tapping a tag chip on a home feed post or by
 * building TagsActivity directly with a "tagname" extra. Each test waits for the feed adapter to
 * fill from the test backend, then checks the header, the order and content of rows, paging to the
 * end, an empty result and video pause. Row text and scrolling come from PageProfileViewTest's
 * helpers; local helpers read a row's tag chips and tap like a finger.
 */
package com.lorrino.incities.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.lorrino.incities.ui.activity.PageProfileViewTest.rowText;
import static com.lorrino.incities.ui.activity.PageProfileViewTest.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TagsActivityTest extends AppTest {

    @Test
    public void tagTapOnAPostOpensThatTagsFeed() throws Exception {
        MainActivity activity = startApp();
        RecyclerView feed = activity.findViewById(R.id.rvFeed);
        // The first home feed post's tag list; its first chip is the one tapped.
        RecyclerView tags = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tags_recycler_view);
        TextView tag = tags.getChildAt(0).findViewById(R.id.tagTextView);
        // Chips show the tag with a leading '#'.
        assertEquals("#ajmer", tag.getText().toString());

        tag.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagsActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the activity gets the tag the chip passed.
        TagsActivity tagFeed = Robolectric.buildActivity(TagsActivity.class, started).setup().get();

        assertEquals("#ajmer", ((TextView) tagFeed.findViewById(R.id.tagId)).getText().toString());
        RecyclerView posts = tagFeed.findViewById(R.id.tagsRecycler);
        AppRun.until(() -> posts.getAdapter().getItemCount() > 0);
        // Posts under the tag are listed in the order the backend returns them.
        assertEquals("Ravi Sharma", rowText(posts, 0, R.id.sourceTitle));
        assertEquals("Asha Verma", rowText(posts, 1, R.id.sourceTitle));
        assertEquals("Asha Verma", rowText(posts, 2, R.id.sourceTitle));
        assertEquals("Ajmer Times", rowText(posts, 3, R.id.sourceTitle));
    }

    @Test
    public void tagFeedIsPagedToTheEndOnScroll() throws Exception {
        RecyclerView posts = openTag("ajmer").findViewById(R.id.tagsRecycler);
        AppRun.until(() -> posts.getAdapter().getItemCount() > 0);

        int postRows = 0;
        // The item count is read again on each pass, so pages appended while scrolling are visited
        // too.
        for (int i = 0; i < posts.getAdapter().getItemCount(); i++) {
            // Scrolling to a position binds its row and can make the feed load the next page.
            scrollTo(posts, i);
            RecyclerView.ViewHolder row = posts.findViewHolderForAdapterPosition(i);
            // Ad rows have no sourceTitle, so only post rows are checked for the tag and counted.
            if (row != null && row.itemView.findViewById(R.id.sourceTitle) != null) {
                assertTrue(tagsOf(row.itemView).contains("#ajmer"));
                postRows++;
            }
        }
        // 11 posts carry the tag: pages of 5, 5 and 1, an ad in each full page; the loader went
        // with the empty page after them.
        assertEquals(13, posts.getAdapter().getItemCount());
        assertEquals(11, postRows);
    }

    @Test
    public void tagWithASpaceFindsItsPosts() throws Exception {
        // The tag is passed with its space, unchanged.
        TagsActivity tagFeed = openTag("ana sagar");
        RecyclerView posts = tagFeed.findViewById(R.id.tagsRecycler);
        AppRun.until(() -> posts.getAdapter().getItemCount() > 0);

        assertEquals("#ana sagar", ((TextView) tagFeed.findViewById(R.id.tagId)).getText().toString());
        // mListItems holds the posts themselves, here the two carrying the tag.
        assertEquals(2, ((FeedAdapter) posts.getAdapter()).mListItems.size());
        assertEquals("Morning walk around the lake", rowText(posts, 0, R.id.feedTitle));
    }

    @Test
    public void unknownTagShowsAnEmptyFeed() throws Exception {
        TagsActivity tagFeed = openTag("no-such-tag");
        // There is no row to wait for, so a fixed 1.5 s idle lets the request finish before the
        // empty adapter is checked.
        AppRun.idleFor(1500);

        assertEquals("#no-such-tag", ((TextView) tagFeed.findViewById(R.id.tagId)).getText().toString());
        assertEquals(0, ((RecyclerView) tagFeed.findViewById(R.id.tagsRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void videoPlaybackPausesWhenTheScreenGoesAway() throws Exception {
        // The first post under "urs" is expected to be a video.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagsActivity.class).putExtra("tagname", "urs");
        ActivityController<TagsActivity> controller = Robolectric.buildActivity(TagsActivity.class, intent).setup();
        RecyclerView posts = controller.get().findViewById(R.id.tagsRecycler);
        AppRun.until(() -> posts.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the row's tap debounce

        tap(posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivFeedCenter));
        // The player field is read by reflection and is only set once the tap has started
        // playback.
        AppRun.until(() -> ReflectionHelpers.getField(controller.get(), "mSimpleExoPlayer") != null);
        SimpleExoPlayer player = ReflectionHelpers.getField(controller.get(), "mSimpleExoPlayer");
        long start = player.getCurrentPosition();
        // A rising position shows the video is actually playing before pause is tested.
        AppRun.until(() -> player.getCurrentPosition() > start);

        // controller.pause drives the activity through onPause as leaving the screen would.
        controller.pause();
        long paused = player.getCurrentPosition();
        AppRun.idleFor(500);
        // After 500 ms more the position must not have moved.
        assertEquals(paused, player.getCurrentPosition());
    }

    // ---------------------------------------------------------------- helpers

    private static TagsActivity openTag(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagsActivity.class).putExtra("tagname", tag);
        return Robolectric.buildActivity(TagsActivity.class, intent).setup().get();
    }

    private static List<String> tagsOf(View row) {
        RecyclerView tags = row.findViewById(R.id.tags_recycler_view);
        List<String> shown = new ArrayList<>();
        // A row without a tag list yields an empty list; only chips laid out as children are read.
        for (int i = 0; tags != null && i < tags.getChildCount(); i++) {
            shown.add(((TextView) tags.getChildAt(i).findViewById(R.id.tagTextView)).getText().toString());
        }
        return shown;
    }

    /** A single tap as a finger makes it, then the wait after which a tap counts as single. */
    private static void tap(View view) throws Exception {
        assertNotNull(view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // 600 ms of idle time passes the wait after which the tap counts as single.
        AppRun.idleFor(600);
    }
}
