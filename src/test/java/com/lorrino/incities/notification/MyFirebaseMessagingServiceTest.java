/*
 * Tests feed hand-built data payloads to a Robolectric messaging service. They then check the
 * notifications posted to the shadow NotificationManager, and read the Intent inside each content
 * PendingIntent to see which screen opens and with which extras. The unread count is checked on
 * the badge of the main screen's fourth tab and in the "notifyCount" preference. The last two
 * tests check topic subscriptions after the app starts and after phone sign-in. createService
 * builds a fresh service before each test, and message and onlyNotification supply the payload and
 * the single posted notification.
 */
package com.lorrino.incities.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.customviews.BottomNV.BottomNV;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.LoginActivity;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.NotificationActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.PlayerView;
import com.lorrino.incities.ui.activity.PlayerYView;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.view.jpbadge.QBadgeView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends AppTest {
    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void createService() {
        // create() runs the service's onCreate, so tests can call onMessageReceived directly, much
        // as the system would deliver a push.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The manager comes from the service itself, so its shadow records exactly what the
        // service posts.
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushMessagePostsANotificationWithItsImageThatOpensThePostAndRaisesTheBadge() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        Map<String, String> data = message("UserPostTypePhotoSingle", "p-202");
        // Both image URLs point at the stub server, and the picture assertion below needs the
        // service to load the main image from there.
        data.put("image", StubSettings.baseUrl() + "files/seed/photo-foy-sagar.png");
        data.put("user_image", StubSettings.baseUrl() + "files/seed/user-ravi.png");
        data.put("src_name", "Ravi");
        data.put("event_name", "liked");
        data.put("event_count", "1");
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());

        Notification shown = onlyNotification();
        // A "liked" event is expected to produce the sender name, a space, then the like message
        // string.
        assertEquals("Ravi " + service.getString(R.string.likenotificationmsg), shown.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertNotNull(shown.extras.get(NotificationCompat.EXTRA_PICTURE));
        // getSavedIntent returns the Intent wrapped inside the notification's PendingIntent, which
        // is what a tap would launch.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DescriptionView.class.getName(), opens.getComponent().getClassName());
        assertEquals("p-202", opens.getStringExtra("postId"));
        // The photo post type is expected to arrive at the details screen as "PhotoType".
        assertEquals("PhotoType", opens.getStringExtra("postType"));
        assertEquals("liked", opens.getStringExtra("event"));

        MainActivity activity = startApp();
        BottomNV nav = activity.findViewById(R.id.bottomNavigation);
        QBadgeView badge = null;
        // Child views of tab index 3 are scanned for a QBadgeView. If there are several, the last
        // one wins.
        for (int i = 0; i < nav.getBottomNavigationItemView(3).getChildCount(); i++)
            if (nav.getBottomNavigationItemView(3).getChildAt(i) instanceof QBadgeView)
                badge = (QBadgeView) nav.getBottomNavigationItemView(3).getChildAt(i);
        assertNotNull("no badge on the notifications tab", badge);
        assertEquals(1, badge.getBadgeNumber());
    }

    @Test
    public void eachMessageTypeOpensItsScreenAndAllButTheUpdateRaiseTheBadge() {
        // A null "from" means the intent must carry no "from" extra. A null extra name skips the
        // extra check, which applies only to the update row.
        Object[][] cases = {
                // type, screen, from, extra checked, its value
                {"UserPostTypeText", DescriptionView.class, "user", "postType", "TextType"},
                {"Custom_Notification", DescriptionView.class, "post", "postId", "p-101"},
                {"PostTypeVideo", PlayerYView.class, "post", "videoId", "yt-1"},
                {"PostTypeVideoFacebook", PlayerView.class, "post", "videoId", "yt-1"},
                {"VideoTypePost", PlayerView.class, "videopost", "videoId", "yt-1"},
                {"UserPostTypeVideo", PlayerView.class, "user", "postId", "p-101"},
                {"follow", PageProfileView.class, null, "pageId", "p-101"},
                {"UpdateType", NotificationActivity.class, null, null, null},
        };
        for (Object[] c : cases) {
            // The update type is sent without an id, matching how the update test below builds it.
            Map<String, String> data = message((String) c[0], "UpdateType".equals(c[0]) ? null : "p-101");
            // The video rows expect this source id to come back as the "videoId" extra, while
            // other rows ignore it.
            data.put("post_src_id", "yt-1");
            data.put("src_name", "Ajmer Times");
            service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());

            Intent opens = shadowOf(onlyNotification().contentIntent).getSavedIntent();
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), opens.getComponent().getClassName());
            assertEquals((String) c[0], c[2], opens.getStringExtra("from"));
            if (c[3] != null) assertEquals((String) c[0], c[4], opens.getStringExtra((String) c[3]));
            // Cancelling clears the shadow's list, so onlyNotification in the next case sees only
            // that case's notification.
            manager.cancelAll();
        }
        // Eight rows minus the update row gives seven: the update message opens the screen but
        // must not raise the count.
        assertEquals(cases.length - 1, GlobalUtils.getPreference(service).getInt("notifyCount", 0));
    }

    @Test
    public void anUnknownTypeOpensThePostDetailsAndRaisesTheBadge() {
        // "PollType" is not a listed type, so it should fall back to the text-post details screen.
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(message("PollType", "p-105")).build());

        Intent opens = shadowOf(onlyNotification().contentIntent).getSavedIntent();
        assertEquals(DescriptionView.class.getName(), opens.getComponent().getClassName());
        assertEquals("p-105", opens.getStringExtra("postId"));
        assertEquals("TextType", opens.getStringExtra("postType"));
        assertEquals(1, GlobalUtils.getPreference(service).getInt("notifyCount", 0));
    }

    @Test
    public void aMessageForAnotherScreenAndACommentTheUserWroteHimselfPostNothing() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        Map<String, String> elsewhere = message("UserPostTypeText", "p-201");
        // This message names another screen in its payload and is expected to be dropped.
        elsewhere.put("AnotherActivity", "CommentsActivity");
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(elsewhere).build());
        Map<String, String> ownComment = message("UserPostTypeText", "p-201");
        ownComment.put("event_name", "comment");
        ownComment.put("event_count", "2");
        ownComment.put("post_owner_id", "u-asha");
        // The post owner and the comment author are the signed-in user, so this comment is the
        // user's own and is expected to be dropped.
        ownComment.put("event_creator_id", "u-asha");
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(ownComment).build());

        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theUpdateNotificationOpensTheStoreListingAndIsDismissed() {
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(message("UpdateType", null)).build());
        Intent opens = shadowOf(onlyNotification().contentIntent).getSavedIntent();

        // Building NotificationActivity with the saved intent stands in for the user tapping the
        // notification.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, opens).setup().get();

        // Opening the screen must dismiss the update notification.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is compared with the app's playstore_url resource, not with a fixed
        // string.
        assertEquals(activity.getString(R.string.playstore_url), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStartSubscribesTheTopicsTheServerListsForTheUserOnce() throws Exception {
        // Unsubscribing first means the topic can only be present later if app start re-subscribes
        // it.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("comment-p-204");
        post("v1.1/add_subscribe", "u-asha", "{\"subscribe\":\"comment-p-204\",\"type\":\"subscribe\"}");
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        JSONArray listed = backend("v1.1/subscribe_all", "u-asha").getJSONArray("data");

        MainActivity activity = startApp();
        // The "update_subs" flag marks the end of the sync. The short idle then lets pending
        // subscribe calls finish before the topics are read.
        AppRun.until(() -> GlobalUtils.getPreference(activity).getBoolean("update_subs", false));
        AppRun.idleFor(200);

        Set<String> topics = FirebaseMessaging.subscribedTopics();
        assertTrue(topics.contains("comment-p-204"));
        // Every topic the backend lists for the user must end up subscribed, with the topic name
        // as the failure message.
        for (int i = 0; i < listed.length(); i++) assertTrue(listed.getString(i), topics.contains(listed.getString(i)));
    }

    @Test
    public void signingInSubscribesTheUsersOwnTopicAndItsSubscriptions() throws Exception {
        // Both topics are cleared so that only the sign-in flow can add them back.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("u-asha");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("follower-page-ajmer-times");
        post("v1.1/add_subscribe", "u-asha", "{\"subscribe\":\"follower-page-ajmer-times\",\"type\":\"subscribe\"}");
        Map<String, Object> node = new HashMap<>();
        node.put("usrId", "u-asha");
        node.put("firstname", "Asha");
        // The user node is keyed by the full phone number and holds the usrId, which becomes the
        // user's own topic.
        FirebaseDatabase.getInstance().getReference().child("users").child("+919900000001").setValue(node);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        EditText field = login.findViewById(R.id.phone_verify);
        Button next = login.findViewById(R.id.next_verify);
        // The number is entered without the country code.
        field.setText("9900000001");
        next.performClick();
        // The button switching to the verify label shows that the code was sent, so the second
        // click submits the code instead of requesting another.
        AppRun.until(() -> login.getString(R.string.verifyBtn).equals(next.getText().toString()));
        // lastIssuedCode is the code from the most recent verification request.
        field.setText(PhoneAuthProvider.lastIssuedCode());
        next.performClick();

        // The wait passes once both the user-id topic and the server-listed page topic are
        // subscribed.
        AppRun.until(() -> FirebaseMessaging.subscribedTopics().contains("u-asha")
                && FirebaseMessaging.subscribedTopics().contains("follower-page-ajmer-times"));
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> message(String type, String id) {
        // The payload always carries the type and a fixed title. "id" is added only when one is
        // given.
        Map<String, String> data = new HashMap<>();
        data.put("new_post_type", type);
        if (id != null) data.put("id", id);
        data.put("title", "A post");
        return data;
    }

    private Notification onlyNotification() {
        // Exactly one notification must be posted, so a duplicate or missing post fails here
        // before the caller inspects it.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
