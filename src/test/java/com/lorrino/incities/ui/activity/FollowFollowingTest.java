/*
 * Checks the followers and following lists end to end. Each test opens FollowFollowing, either by
 * tapping a count on PageProfileView or by building its intent directly. It then polls with
 * AppRun.until until rows bind and reads the names off the RecyclerView's attached rows. Row taps,
 * paging on scroll and the per-row follow toggle are judged by what the screen shows, and for the
 * toggle also by the counts the backend call returns.
 */
package com.lorrino.incities.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static com.lorrino.incities.ui.activity.PageProfileViewTest.dialogMessage;
import static com.lorrino.incities.ui.activity.PageProfileViewTest.openProfileFromFeed;
import static com.lorrino.incities.ui.activity.PageProfileViewTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FollowFollowingTest extends AppTest {

    @Test
    public void followersButtonOnAPageListsItsFollowers() throws Exception {
        // The tap waits until the followers count reads 2, so the profile's counts have loaded
        // before its button is used.
        PageProfileView profile = openProfileFromFeed(startApp(), "Ajmer Times");
        AppRun.until(() -> "2".equals(text(profile, R.id.followersCount)));

        // On a page, the view with id following is the one that opens the list, and the title
        // check below pins that it is the followers list.
        profile.findViewById(R.id.following).performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(FollowFollowing.class.getName(), started.getComponent().getClassName());
        FollowFollowing list = Robolectric.buildActivity(FollowFollowing.class, started).setup().get();

        assertEquals(list.getString(R.string.followers), list.getSupportActionBar().getTitle().toString());
        // List equals compares position by position, so the two followers must appear in exactly
        // this order.
        AppRun.until(() -> names(list).equals(Arrays.asList("Ravi Sharma", "Asha Verma")));
    }

    @Test
    public void followingButtonOnAUserListsWhomTheyFollow() throws Exception {
        PageProfileView profile = openProfileFromFeed(startApp(), "Ravi Sharma");
        AppRun.until(() -> "2".equals(text(profile, R.id.followingCount)));

        // For a user it is the mirror case: the view with id followers opens the list titled with
        // the following string.
        profile.findViewById(R.id.followers).performClick();
        FollowFollowing list = Robolectric.buildActivity(FollowFollowing.class, shadowOf(profile).getNextStartedActivity()).setup().get();

        assertEquals(list.getString(R.string.following), list.getSupportActionBar().getTitle().toString());
        AppRun.until(() -> names(list).equals(Arrays.asList("Asha Verma", "Ajmer Times")));
    }

    @Test
    public void tapOnARowOpensThatAccountsProfile() throws Exception {
        FollowFollowing list = openFollowers("page-ajmer-times");
        AppRun.until(() -> names(list).contains("Ravi Sharma"));

        row(list, "Ravi Sharma").performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(PageProfileView.class.getName(), started.getComponent().getClassName());
        PageProfileView profile = Robolectric.buildActivity(PageProfileView.class, started).setup().get();

        assertEquals("Ravi Sharma", text(profile, R.id.ivPageTitle));
        RecyclerView posts = profile.findViewById(R.id.recycler_view);
        // The row count and the post count are polled together, so the title check below runs only
        // once both have appeared; 3 is the count expected for Ravi Sharma.
        AppRun.until(() -> posts.getAdapter().getItemCount() > 0 && "3".equals(text(profile, R.id.postCount)));
        assertEquals("Ravi Sharma", PageProfileViewTest.rowText(posts, 0, R.id.sourceTitle));
    }

    @Test
    public void followersArePagedToTheEndOnScroll() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Adds fan-1 to fan-11 as followers of the page; with its two existing followers that
            // makes the 13 rows awaited below.
            post("v1.1/follow_source", null, new JSONObject().put("user_id", "fan-" + i).put("page_id", "page-ajmer-times").put("follow", "null").toString());
        }
        FollowFollowing list = openFollowers("page-ajmer-times");
        RecyclerView rows = list.findViewById(R.id.followRv);
        AppRun.until(() -> rows.getAdapter().getItemCount() > 0);

        // The server gives 10 a page: the 13 followers take a second page, asked for at the end.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppRun.until(() -> rows.getAdapter().getItemCount() == 13);
        // Position 12 is the last of 13 rows counted from 0. Scrolling there lays out the tail so
        // names() can read it, since it only sees attached rows.
        rows.scrollToPosition(12);
        AppRun.until(() -> {
            List<String> shown = names(list);
            // Requiring more than two names keeps subList from running on too short a list and
            // keeps the tail from being the whole list. The two original followers must close the
            // list, after the fans.
            return shown.size() > 2 && shown.subList(shown.size() - 2, shown.size()).equals(Arrays.asList("Ravi Sharma", "Asha Verma"));
        });
    }

    @Test
    public void followToggleOnARowFollowsAndUnfollowsOnTheServer() throws Exception {
        // Signed in as u-asha, so the toggle reaches the server instead of the login prompt the
        // last test expects.
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        FollowFollowing list = openFollowers("page-ajmer-times");
        AppRun.until(() -> names(list).contains("Ravi Sharma"));
        TextView follow = row(list, "Ravi Sharma").findViewById(R.id.followPage);
        assertEquals(list.getString(R.string.follow), follow.getText().toString());

        follow.performClick();
        // The label flips at once on the click, before any server answer; only the server count is
        // polled afterwards.
        assertEquals(list.getString(R.string.following), follow.getText().toString());
        AppRun.until(() -> ravisFollowers() == 1);
        follow.performClick();
        assertEquals(list.getString(R.string.follow), follow.getText().toString());
        AppRun.until(() -> ravisFollowers() == 0);
    }

    @Test
    public void followToggleWithoutSignInAsksToLogIn() throws Exception {
        FollowFollowing list = openFollowers("page-ajmer-times");
        AppRun.until(() -> names(list).contains("Ravi Sharma"));
        TextView follow = row(list, "Ravi Sharma").findViewById(R.id.followPage);

        follow.performClick();

        assertEquals(list.getString(R.string.loginPopUpMsg), dialogMessage());
        assertEquals(list.getString(R.string.follow), follow.getText().toString());
        // There is nothing to poll for, so the test idles half a second and then checks that the
        // count never moved.
        AppRun.idleFor(500);
        assertEquals(0, ravisFollowers());
    }

    // ---------------------------------------------------------------- helpers

    private static FollowFollowing openFollowers(String pageId) {
        // Starts FollowFollowing straight from an intent instead of a profile tap; the extras
        // carry the page id and the values followers and page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowFollowing.class);
        intent.putExtra("pageId", pageId);
        intent.putExtra("followers", "followers");
        intent.putExtra("source", "page");
        return Robolectric.buildActivity(FollowFollowing.class, intent).setup().get();
    }

    /** The names on the list's bound follower rows, top to bottom (the loader row has none). */
    private static List<String> names(FollowFollowing list) {
        RecyclerView rows = list.findViewById(R.id.followRv);
        List<String> names = new ArrayList<>();
        // Only children currently attached to the RecyclerView are read, so names scrolled off
        // screen are missing until scrolled back.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Returns the attached row whose name text equals the given name exactly; a row out of view is
     * not found and fails the test.
     */
    private static View row(FollowFollowing list, String name) {
        RecyclerView rows = list.findViewById(R.id.followRv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(R.id.name);
            if (shown != null && name.equals(shown.getText().toString())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row for " + name);
    }

    private static int ravisFollowers() throws Exception {
        // Reads following_count from the user_counts data of u-ravi; the toggle tests expect 0,
        // then 1, then 0 as the toggle on Ravi's row is clicked twice.
        return backend("v1.1/user_counts?uuid=u-ravi", null).getJSONObject("data").getInt("following_count");
    }
}
