/*
 * Robolectric tests for the profile screen, opened by tapping the header of a home-feed row that
 * belongs to a page or a user. They check the header fields, the post list and its paging, the
 * follower and following counts, and following a page with and without a sign-in. The follow
 * checks compare what the screen shows at once with what the server later reports through
 * pageFollowers. The static helpers find feed rows by scrolling each position into view, since a
 * row's views exist only once it is bound, and they give the list time to load its next page at
 * the last row.
 */
package com.lorrino.incities.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageProfileViewTest extends AppTest {

    @Test
    public void pageHeaderOpensTheProfileWithItsPostsAndFollowReachesTheServer() throws Exception {
        // signIn sets up Asha's session before the app starts, so follow taps below go through as
        // hers.
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        PageProfileView profile = openProfileFromFeed(startApp(), "Ajmer Times");

        assertEquals("Ajmer Times", text(profile, R.id.ivPageTitle));
        assertEquals("News and events from Ajmer", text(profile, R.id.ivPageAbout));
        RecyclerView posts = profile.findViewById(R.id.recycler_view);
        // The list and the follower count load separately, so both are awaited before any row is
        // read.
        AppRun.until(() -> posts.getAdapter().getItemCount() > 0 && "2".equals(text(profile, R.id.followersCount)));
        // Row 0 is checked by its feedTitle and row 1 by its sourceTitle, the page name on each
        // post header.
        assertEquals("Adhai Din Ka Jhonpra restoration", rowText(posts, 0, R.id.feedTitle));
        assertEquals("Ajmer Times", rowText(posts, 1, R.id.sourceTitle));
        assertTrue(profile.findViewById(R.id.followersCount).isShown());

        // Asha already follows the page: the first tap unfollows, the second follows again.
        profile.findViewById(R.id.followPage).performClick();
        assertEquals("1", text(profile, R.id.followersCount));
        AppRun.until(() -> pageFollowers() == 1);
        profile.findViewById(R.id.followPage).performClick();
        assertEquals("2", text(profile, R.id.followersCount));
        AppRun.until(() -> pageFollowers() == 2);
    }

    @Test
    public void pagePostsArePagedToTheEndOnScroll() throws Exception {
        PageProfileView profile = openProfileFromFeed(startApp(), "Ajmer Times");
        RecyclerView posts = profile.findViewById(R.id.recycler_view);
        AppRun.until(() -> posts.getAdapter().getItemCount() > 0);
        // The first page is in place once the adapter holds any rows; a further page is only
        // requested by scrolling to the end.
        assertEquals(7, posts.getAdapter().getItemCount()); // 5 posts and one ad, then the loader row

        Set<String> titles = new LinkedHashSet<>();
        // The bound is read again on every pass, so rows added by a later page are also visited;
        // scrollTo waits longer at the last row so that the next page can arrive.
        for (int i = 0; i < posts.getAdapter().getItemCount(); i++) {
            scrollTo(posts, i);
            RecyclerView.ViewHolder row = posts.findViewHolderForAdapterPosition(i);
            View source = row == null ? null : row.itemView.findViewById(R.id.sourceTitle);
            // Ad and loader rows have no sourceTitle and are skipped, so only post rows are
            // counted.
            if (source != null) {
                assertEquals("Ajmer Times", ((TextView) source).getText().toString());
                // The holder class name plus the position gives each post row one entry, so 10
                // entries means 10 distinct post positions were bound.
                titles.add(row.getClass().getSimpleName() + i);
            }
        }
        // The page's 10 posts (two pages of 5) with an ad in each page; the empty third page
        // removed the loader, so every post row is bound.
        assertEquals(12, posts.getAdapter().getItemCount());
        assertEquals(10, titles.size());
    }

    @Test
    public void userHeaderOpensTheUsersProfileWithTheirPostsAndBothCounts() throws Exception {
        PageProfileView profile = openProfileFromFeed(startApp(), "Ravi Sharma");
        RecyclerView posts = profile.findViewById(R.id.recycler_view);
        // Waiting for a following count of 2 means the user's counts have loaded before the other
        // counts are read.
        AppRun.until(() -> posts.getAdapter().getItemCount() > 0 && "2".equals(text(profile, R.id.followingCount)));

        assertEquals("3", text(profile, R.id.postCount));
        assertEquals("0", text(profile, R.id.followersCount));
        // The followers view must be shown for a user profile, alongside the post and following
        // counts.
        assertTrue(profile.findViewById(R.id.followers).isShown());
        assertEquals("Ravi Sharma", rowText(posts, 0, R.id.sourceTitle));
        assertEquals("Street band at the Dargah bazaar", rowText(posts, 1, R.id.feedTitle));
    }

    @Test
    public void followWithoutSignInAsksToLogInAndLeavesTheServerAsItWas() throws Exception {
        PageProfileView profile = openProfileFromFeed(startApp(), "Ajmer Times");
        AppRun.until(() -> "2".equals(text(profile, R.id.followersCount)));

        // No signIn was called in this test, so this tap is made signed out.
        profile.findViewById(R.id.followPage).performClick();

        // A signed-out follow shows the loginPopUpMsg dialog and leaves the count on screen at 2.
        assertEquals(profile.getString(R.string.loginPopUpMsg), dialogMessage());
        assertEquals("2", text(profile, R.id.followersCount));
        // After 500 ms the server must still report 2 followers, so no follow request got through.
        AppRun.idleFor(500);
        assertEquals(2, pageFollowers());
    }

    // ---------------------------------------------------------------- helpers

    /** Scrolls the home feed to the first row by this page or user, taps its header, opens the started profile. */
    static PageProfileView openProfileFromFeed(MainActivity activity, String owner) throws Exception {
        // The loop stops at the first row whose sourceTitle equals the owner; each position is
        // scrolled to first so that its holder exists.
        RecyclerView feed = activity.findViewById(R.id.rvFeed);
        View header = null;
        for (int i = 0; header == null && i < feed.getAdapter().getItemCount(); i++) {
            scrollTo(feed, i);
            RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
            View source = row == null ? null : row.itemView.findViewById(R.id.sourceTitle);
            if (source != null && owner.equals(((TextView) source).getText().toString())) {
                header = row.itemView.findViewById(R.id.pageProfile);
            }
        }
        // The test fails here, naming the owner, if no row by that owner was found in the whole
        // feed.
        assertNotNull("no row by " + owner, header);
        header.performClick();
        // The header tap must start PageProfileView, and that same intent is then used to build
        // the profile screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageProfileView.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PageProfileView.class, started).setup().get();
    }

    /**
     * Reads follow_count from the first entry of the data array that getPostCount returns for
     * page-ajmer-times.
     */
    static int pageFollowers() throws Exception {
        return backend("v1.1/getPostCount?id=page-ajmer-times", null).getJSONArray("data").getJSONObject(0).getInt("follow_count");
    }

    /**
     * Reads a TextView's current text from an activity, failing with a cast error if the id names
     * some other view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls to the row; at the last row it gives a page that the scroll asks for time to arrive. */
    static void scrollTo(RecyclerView list, int position) throws Exception {
        // 1500 ms at the last row and 100 ms elsewhere; in a 7-row list only position 6 gets the
        // long wait.
        list.scrollToPosition(position);
        AppRun.idleFor(position == list.getAdapter().getItemCount() - 1 ? 1500 : 100);
    }

    /** The message of the latest dialog shown (support AlertDialog included). */
    static String dialogMessage() {
        // Gives null when no dialog has been shown or when the latest one has no
        // android.R.id.message view.
        if (ShadowDialog.getLatestDialog() == null) return null;
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Scrolls the row into view first and gives null if the row or the view with that id is not
     * bound.
     */
    static String rowText(RecyclerView list, int position, int id) throws Exception {
        scrollTo(list, position);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        View view = row == null ? null : row.itemView.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
