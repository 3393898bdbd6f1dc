/*
 * Robolectric tests of the notifications tab on the main screen. Each test seeds the backend
 * through post calls made as one user, signs in as another and starts the app. It then taps bottom
 * navigation item 3 and waits until the notification list holds the expected rows. Row taps are
 * checked by the last started Intent, and the read flag is checked by polling the backend. The
 * helpers poll with AppRun.until rather than assume a fixed delay, because adapter loading and
 * backend updates finish asynchronously.
 */
package com.lorrino.incities.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.customviews.BottomNV.BottomNV;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.PlayerView;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.view.jpbadge.QBadgeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationNavTest extends AppTest {

    @Test
    public void notificationsTabListsTheUsersNotificationsClearsTheBadgeAndATapMarksItReadAndOpensThePost() throws Exception {
        // Ravi's like on p-202 is the one notification Asha's list is expected to show below, with
        // a title starting with his name.
        post("v1.1/post_likes", "u-ravi", "{\"uuid\":\"u-ravi\",\"post_id\":\"p-202\",\"check\":\"Liked\"}");
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        // The badge count is seeded straight into preferences, and on its own: 2 does not match
        // the single notification, so the test checks the stored value, not a computed one.
        GlobalUtils.getPreference(RuntimeEnvironment.getApplication()).edit().putInt("notifyCount", 2).commit();
        MainActivity activity = startApp();
        BottomNV nav = activity.findViewById(R.id.bottomNavigation);
        // Index 3 is the notifications tab; badgeOn fails the test if no QBadgeView was attached
        // to it.
        QBadgeView badge = badgeOn(nav.getBottomNavigationItemView(3));
        assertEquals(2, badge.getBadgeNumber());

        nav.getBottomNavigationItemView(3).performClick();
        RecyclerView list = listShown(activity, 1);

        // Opening the tab resets the stored count to 0 right away; -1 as the default tells a
        // missing key apart from a cleared one.
        assertEquals(0, GlobalUtils.getPreference(activity).getInt("notifyCount", -1));
        // The badge view updates later than the preference, so the clock is advanced before
        // checking it.
        AppRun.idleFor(300);
        assertEquals(0, badge.getBadgeNumber());
        String title = ((TextView) row(list, 0).findViewById(R.id.notificationTitle)).getText().toString();
        assertTrue(title, title.startsWith("Ravi"));

        // Tapping the row starts DescriptionView, and lastStarted returns that Intent instead of
        // any earlier one left in the queue.
        row(list, 0).performClick();
        Intent opened = lastStarted(activity);
        assertEquals(DescriptionView.class.getName(), opened.getComponent().getClassName());
        assertEquals("p-202", opened.getStringExtra("postId"));
        assertEquals("PhotoType", opened.getStringExtra("postType"));
        assertEquals("liked", opened.getStringExtra("event"));
        // Launching the opened screen is what leads to the read flag being set, so the test polls
        // the backend until the newest notification reports read.
        Robolectric.buildActivity(DescriptionView.class, opened).setup();
        AppRun.until(() -> firstNotification("u-asha").getBoolean("read"));
    }

    @Test
    public void eachNotificationTypeOpensItsScreenAndAFollowIsMarkedReadFromTheList() throws Exception {
        // newest first: follow, comment on a text post, like on a video post
        post("v1.1/post_likes", "u-asha", "{\"uuid\":\"u-asha\",\"post_id\":\"p-205\",\"check\":\"Liked\"}");
        // The follow is posted last, so with newest first it becomes row 0, the comment row 1 and
        // the like row 2.
        post("v1.1/post_comments", "u-asha", "{\"uuid\":\"u-asha\",\"post_id\":\"p-206\",\"message\":\"Good news\"}");
        post("v1.1/follow_source", "u-asha", "{\"user_id\":\"u-asha\",\"page_id\":\"u-ravi\"}");
        signIn("+919900000002", "u-ravi", "Ravi", "Sharma");
        MainActivity activity = startApp();
        ((BottomNV) activity.findViewById(R.id.bottomNavigation)).getBottomNavigationItemView(3).performClick();
        RecyclerView list = listShown(activity, 3);

        row(list, 0).performClick();
        Intent follow = lastStarted(activity);
        assertEquals(PageProfileView.class.getName(), follow.getComponent().getClassName());
        assertEquals("u-asha", follow.getStringExtra("pageId"));
        // Unlike the like case, no profile screen is launched here, so the tap on the follow row
        // itself marks it read.
        AppRun.until(() -> firstNotification("u-ravi").getBoolean("read"));

        row(list, 1).performClick();
        Intent comment = lastStarted(activity);
        assertEquals(DescriptionView.class.getName(), comment.getComponent().getClassName());
        assertEquals("p-206", comment.getStringExtra("postId"));
        assertEquals("TextType", comment.getStringExtra("postType"));
        assertEquals("user", comment.getStringExtra("from"));

        row(list, 2).performClick();
        Intent video = lastStarted(activity);
        assertEquals(PlayerView.class.getName(), video.getComponent().getClassName());
        assertEquals("p-205", video.getStringExtra("postId"));
        assertEquals("user", video.getStringExtra("from"));
        // Only the suffix is compared, because the full video URL depends on how the backend
        // builds it.
        assertTrue(video.getStringExtra("videoId").endsWith("video-band.mp4"));
    }

    @Test
    public void aFollowByAnUnverifiedUserOpensTheirProfileWithoutTheVerifiedBadge() throws Exception {
        // Ravi (not verified) follows Asha already: he unfollows and follows again
        post("v1.1/follow_source", "u-ravi", "{\"user_id\":\"u-ravi\",\"page_id\":\"u-asha\",\"follow\":\"FOLLOWS\"}");
        // Both follow events from Ravi reach Asha's list as a single row, since listShown waits
        // for exactly one.
        post("v1.1/follow_source", "u-ravi", "{\"user_id\":\"u-ravi\",\"page_id\":\"u-asha\"}");
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity activity = startApp();
        ((BottomNV) activity.findViewById(R.id.bottomNavigation)).getBottomNavigationItemView(3).performClick();
        row(listShown(activity, 1), 0).performClick();

        PageProfileView profile = Robolectric.buildActivity(PageProfileView.class, lastStarted(activity)).setup().get();
        // A post count of 3 signals that the profile data has loaded; the extra idle gives the
        // verified-badge visibility time to settle before it is asserted.
        AppRun.until(() -> "3".equals(((TextView) profile.findViewById(R.id.postCount)).getText().toString()));
        AppRun.idleFor(500);
        assertEquals(View.GONE, profile.findViewById(R.id.isUserVerified).getVisibility());
    }

    @Test
    public void aUserWithoutNotificationsSeesTheEmptyMessage() throws Exception {
        signIn("+919900000002", "u-ravi", "Ravi", "Sharma");
        MainActivity activity = startApp();
        ((BottomNV) activity.findViewById(R.id.bottomNavigation)).getBottomNavigationItemView(3).performClick();

        // The message view is null-checked because it exists only once the fragment's layout is
        // inflated.
        AppRun.until(() -> activity.findViewById(R.id.noCommentMsg) != null
                && activity.findViewById(R.id.noCommentMsg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject firstNotification(String usrId) throws Exception {
        // The newest notification is at index 0; getJSONObject throws if data is empty, which
        // makes the surrounding poll retry or fail.
        JSONArray data = backend("v1.1/notifications?user_id=" + usrId + "&new=value", usrId).getJSONArray("data");
        return data.getJSONObject(0);
    }

    private static RecyclerView listShown(MainActivity activity, int rows) throws Exception {
        AppRun.until(() -> {
            RecyclerView list = activity.findViewById(R.id.notification_recycler);
            // Waiting until the last position has a view holder means row() can then read any
            // position below rows without a null holder.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                    && list.findViewHolderForAdapterPosition(rows - 1) != null;
        });
        return activity.findViewById(R.id.notification_recycler);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent lastStarted(MainActivity activity) {
        Intent last = null;
        // getNextStartedActivity removes each Intent it returns, so the loop empties the queue and
        // keeps only the most recent; later calls see only newer starts.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        assertFalse("no screen was opened", last == null);
        return last;
    }

    private static QBadgeView badgeOn(ViewGroup item) {
        // Only direct children of the tab item are searched, and the first QBadgeView found is
        // returned.
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof QBadgeView) return (QBadgeView) item.getChildAt(i);
        }
        throw new AssertionError("no badge on the notifications tab");
    }
}
