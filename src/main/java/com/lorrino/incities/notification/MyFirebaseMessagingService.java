/*
 * Turns incoming Firebase data messages into system notifications, and the screen a tap opens is
 * chosen from the message's post type. onMessageReceived reads string fields out of the data map
 * and passes them in a fixed order to sendNotification. That method first builds the message text
 * from the event name and count. It then builds the launch Intent and its extras, picks one of
 * several NotificationCompat setups and posts the result on a channel keyed by the app name
 * resource. Images for the large icon and the big-picture style are downloaded synchronously by
 * getBitmapfromUrl. Along the way, the "notifyCount" preference is bumped for every post type
 * except UpdateType, and Flurry events are logged.
 */
package com.lorrino.incities.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrino.incities.R;
import com.lorrino.incities.customviews.ViewDragger.DragDismissIntentBuilder;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.NotificationActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.PlayerView;
import com.lorrino.incities.ui.activity.PlayerYView;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.utils.common.constants.GeneralConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The service has no fields, so each message is handled only from its own payload, the stored
 * preferences and the app resources.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onNewToken(String s) {
        // The refreshed registration token is only logged here; nothing in this class stores it or
        // sends it anywhere.
        super.onNewToken(s);
        String deviceToken = s;
        Log.i("FCM Token", "FCM Registration Token: " + deviceToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("INUNINotification", "Running");
        // A payload that carries any non-null "AnotherActivity" value is dropped without a
        // notification. Every other payload goes on to sendNotification.
        if ((String) remoteMessage.getData().get("AnotherActivity") != null) {
            Log.d("Notification", "Don't Send");
        } else {
            // Keys missing from the data map come through as null, so sendNotification must handle
            // null for any of these twelve arguments. The argument order must match the parameter
            // list exactly, since all of them are plain Strings and a swap would still compile.
            sendNotification((String) remoteMessage.getData().get("title"), (String) remoteMessage.getData().get("image"), (String) remoteMessage.getData().get("id"),
                    (String) remoteMessage.getData().get("new_post_type"), (String) remoteMessage.getData().get("post_src_id"), (String) remoteMessage.getData().get("src_name"), (String) remoteMessage.getData().get("event_name"),
                    (String) remoteMessage.getData().get("event_count"), (String) remoteMessage.getData().get("post_owner_id"), (String) remoteMessage.getData().get("user_image"), (String) remoteMessage.getData().get("event_creator_id"),
                    remoteMessage.getData().get("post_title"));
        }
    }

    /**
     * Works in four stages: it builds the text from the event, picks the launch Intent by
     * postType, picks a builder setup, and then posts. The postType value drives the switch
     * directly, while eventName and message decide which builder setup is used.
     */
    private void sendNotification(String title,
                                  String image, String post_id, String postType, String postSrcId,
                                  String srcName, String eventName, String eventNameCount, String userId, String userImage, String eventOwnerId, String postTitle) {

        // Stays null unless eventName is "follow", "liked" or "comment" and the comment rules
        // below produce text. Later builder choices test for this null.
        String message = null;
        GeneralConstants.initializeFlurry(this);

        // The launcher icon is used as the large icon in the update, custom and fallback setups;
        // the event setups download the user's image instead.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The low 32 bits of the current time in milliseconds become both the notification id and
        // the PendingIntent request code. Two messages handled in different milliseconds therefore
        // get separate notifications instead of replacing each other.
        int NOTIFICATION_ID = (int) System.currentTimeMillis();
        // pref only supplies the editor used for the notifyCount increments; the reads in this
        // method go through sharedPref.
        SharedPreferences pref = getSharedPreferences(getString(R.string.prefs), MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        SharedPreferences sharedPref = GlobalUtils.getPreference(MyFirebaseMessagingService.this);
        // eventNameCount must parse as an integer whenever eventName matches one of these events.
        // Example: "follow" with count "3" gives srcName, the "and" string, 2, and the plural
        // follow text, because the sender is named and the other 3 - 1 = 2 are counted.
        if (eventName != null && eventName.equals("follow"))
            if (Integer.parseInt(eventNameCount) == 1) {
                message = srcName + " " + getString(R.string.follownotificationmsg);
            } else {
                message = srcName + " " + getString(R.string.notifyAnd) + " " +
                        (Integer.parseInt(eventNameCount) - 1) + " " + getString(R.string.follownotificationmsg1);
            }
        else if (eventName != null && eventName.equals("liked")) {
            if (Integer.parseInt(eventNameCount) == 1) {
                message = srcName + " " + getString(R.string.likenotificationmsg);
            } else {
                message = srcName + " " + getString(R.string.notifyAnd) + " " + (Integer.parseInt(eventNameCount) - 1) + " " + getString(R.string.likenotificationmsg1);
            }
        } else if (eventName != null && eventName.equals("comment")) {
            if (Integer.parseInt(eventNameCount) == 1) {
                // A comment with count 1 gets text only when userId equals the stored "usrId".
                // Otherwise message stays null and the builder selection falls through to the
                // generic upload setup.
                if (userId.equals(sharedPref.getString("usrId", null))) {
                    message = srcName + " " + getString(R.string.commentnotificationmsg);
                }
            } else {
                if (userId.equals(sharedPref.getString("usrId", null))) {
                    message = srcName + " " + getString(R.string.notifyAnd) + " " +
                            (Integer.parseInt(eventNameCount) - 1) + " " + getString(R.string.commentnotificationmsg1);
                } else {
                    // With a count above 1 and a userId that differs from the stored id, the count
                    // is ignored and a single fixed "other" comment text is used.
                    message = srcName + " " + getString(R.string.post_comment_message_other);
                }
            }
        }
        // Setup the Action and setup the Notification
        Intent toLaunch;

        // A String switch compares with equals, so the case labels must match the payload's post
        // type exactly, including case.
        switch (postType) {

            // Has no statements and no break, so it falls through and shares the photo/text
            // handling below.
            case "UserPostTypePhotoMultiple":


            case "UserPostTypePhotoSingle":
            case "UserPostTypeText":
            case "UserPostTypeGif":
                // Reads the current count from sharedPref, adds one and writes it back through the
                // editor; apply() commits the write asynchronously. The same increment repeats in
                // every case except UpdateType.
                editor.putInt("notifyCount", sharedPref.getInt("notifyCount", 0) + 1);
                editor.apply();
                toLaunch = new Intent(this, DescriptionView.class);
                // The drag-dismiss settings are applied to toLaunch before any extras are added.
                // The builder's return value is not kept.
                DragDismissIntentBuilder d = new DragDismissIntentBuilder(MyFirebaseMessagingService.this)
                        .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                        .setPrimaryColorResource(R.color.colorPrimary)
                        .setShowToolbar(false)
                        .setFullscreenOnTablets(true)
                        .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE);

                d.build(toLaunch);
                // The literal string "null" is treated like a missing image here, so a payload
                // that sends "null" gets the "TextType" extras.
                if (image != null && !image.equals("null")) {
                    Log.d("Notification Image", image);

                    // Multi-photo, single-photo and GIF posts are marked "user" and anything else
                    // with an image is marked "post". For example, "UserPostTypeText" with an
                    // image URL ends up with from="post" and postType="PhotoType".
                    if (postType.equals("UserPostTypePhotoSingle") || postType.equals("UserPostTypeGif") || postType.equals("UserPostTypePhotoMultiple")) {
                        toLaunch.putExtra("from", "user");
                    } else {
                        toLaunch.putExtra("from", "post");

                    }
                    if (eventName != null)
                        toLaunch.putExtra("event", eventName);
                    toLaunch.putExtra("SharedElementName", "notification");
                    toLaunch.putExtra("postId", post_id);
                    toLaunch.putExtra("postType", "PhotoType");
                } else {
                    // Without an image, only "UserPostTypeText" is marked "user". Example:
                    // "UserPostTypeGif" with image "null" gets from="post" and
                    // postType="TextType".
                    if (postType.equals("UserPostTypeText")) {
                        toLaunch.putExtra("from", "user");
                    } else {
                        toLaunch.putExtra("from", "post");
                    }
                    if (eventName != null)
                        toLaunch.putExtra("event", eventName);
                    toLaunch.putExtra("SharedElementName", "notification");
                    toLaunch.putExtra("postId", post_id);
                    toLaunch.putExtra("postType", "TextType");
                }

                break;
            // Opens PlayerYView, which gets the post id plus postSrcId as "videoId". Of the four
            // video cases, only this one also sets "SharedElementName".
            case "PostTypeVideo":
                editor.putInt("notifyCount", sharedPref.getInt("notifyCount", 0) + 1);
                editor.apply();
                toLaunch = new Intent(this, PlayerYView.class);
                toLaunch.putExtra("from", "post");
                toLaunch.putExtra("SharedElementName", "notification");
                toLaunch.putExtra("postId", post_id);
                toLaunch.putExtra("videoId", postSrcId);
                if (eventName != null)
                    toLaunch.putExtra("event", eventName);
                break;
            case "PostTypeVideoFacebook":
                editor.putInt("notifyCount", sharedPref.getInt("notifyCount", 0) + 1);
                editor.apply();
                toLaunch = new Intent(this, PlayerView.class);
                toLaunch.putExtra("from", "post");
                toLaunch.putExtra("postId", post_id);
                toLaunch.putExtra("videoId", postSrcId);
                if (eventName != null)
                    toLaunch.putExtra("event", eventName);
                break;

            // Differs from PostTypeVideoFacebook and UserPostTypeVideo only in the "from" value,
            // which is "videopost" here against "post" and "user" there. All three open
            // PlayerView.
            case "VideoTypePost":
                editor.putInt("notifyCount", sharedPref.getInt("notifyCount", 0) + 1);
                editor.apply();
                toLaunch = new Intent(this, PlayerView.class);
                toLaunch.putExtra("from", "videopost");
                toLaunch.putExtra("postId", post_id);
                toLaunch.putExtra("videoId", postSrcId);
                if (eventName != null)
                    toLaunch.putExtra("event", eventName);
                break;
            case "UserPostTypeVideo":
                editor.putInt("notifyCount", sharedPref.getInt("notifyCount", 0) + 1);
                editor.apply();
                toLaunch = new Intent(this, PlayerView.class);
                toLaunch.putExtra("from", "user");
                toLaunch.putExtra("postId", post_id);
                toLaunch.putExtra("videoId", postSrcId);
                if (eventName != null)
                    toLaunch.putExtra("event", eventName);
                break;

            // A "follow" post type opens a page profile. Here post_id carries the page id,
            // postSrcId the follow value, image the "about_us" text, and srcName and userImage the
            // page name and image.
            case "follow":
                editor.putInt("notifyCount", sharedPref.getInt("notifyCount", 0) + 1);
                editor.apply();
                toLaunch = new Intent(this, PageProfileView.class);

                toLaunch.putExtra("SharedElementName", "notification");
                toLaunch.putExtra("pageId", post_id);
                toLaunch.putExtra("follow", postSrcId);
                toLaunch.putExtra("about_us", image);
                toLaunch.putExtra("pageName", srcName);
                toLaunch.putExtra("pageImage", userImage);
                if (eventName != null)
                    toLaunch.putExtra("event", eventName);
                break;


            // Logs a Flurry event before building the same drag-dismiss DescriptionView intent
            // that the photo/text cases use.
            case "Custom_Notification":
                Map<String, String> params5 = new HashMap<String, String>();
                params5.put("Notification", "Custom_Notification");
                FlurryAgent.logEvent("Notification Custom", params5);
                editor.putInt("notifyCount", sharedPref.getInt("notifyCount", 0) + 1);
                editor.apply();
                toLaunch = new Intent(this, DescriptionView.class);
                DragDismissIntentBuilder d2 = new DragDismissIntentBuilder(MyFirebaseMessagingService.this)
                        .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                        .setPrimaryColorResource(R.color.colorPrimary)
                        .setShowToolbar(false)
                        .setFullscreenOnTablets(true)
                        .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE);

                d2.build(toLaunch);
                if (image != null && !image.equals("null")) {
                    Log.d("Notification Image", image);

                    // Inside this case postType is always "Custom_Notification", so these
                    // comparisons never match and "from" is always "post". The same holds for the
                    // "UserPostTypeText" test in the else branch.
                    if (postType.equals("UserPostTypePhotoSingle") || postType.equals("UserPostTypeGif") || postType.equals("UserPostTypePhotoMultiple")) {
                        toLaunch.putExtra("from", "user");
                    } else {
                        toLaunch.putExtra("from", "post");

                    }
                    if (eventName != null)
                        toLaunch.putExtra("event", eventName);
                    toLaunch.putExtra("SharedElementName", "notification");
                    toLaunch.putExtra("postId", post_id);
                    toLaunch.putExtra("postType", "PhotoType");
                } else {
                    if (postType.equals("UserPostTypeText")) {
                        toLaunch.putExtra("from", "user");
                    } else {
                        toLaunch.putExtra("from", "post");
                    }
                    if (eventName != null)
                        toLaunch.putExtra("event", eventName);
                    toLaunch.putExtra("SharedElementName", "notification");
                    toLaunch.putExtra("postId", post_id);
                    toLaunch.putExtra("postType", "TextType");
                }
                break;
            // The only branch that leaves notifyCount unchanged. It sends NotificationActivity the
            // notification id, which the opened screen can use to refer to this notification.
            case "UpdateType":

                Map<String, String> params6 = new HashMap<String, String>();
                params6.put("Notification", "Update");
                FlurryAgent.logEvent("Notification Update", params6);
                toLaunch = new Intent(this, NotificationActivity.class);
                // Because NOTIFICATION_ID is also the request code, the extra always matches the
                // notification that will carry this intent.
                toLaunch.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
                break;
            // Catches any post type not listed above, including unknown ones. The handling is the
            // same as the photo/text cases, so an unknown type with an image gets from="post" and
            // "PhotoType".
            default:
                editor.putInt("notifyCount", sharedPref.getInt("notifyCount", 0) + 1);
                editor.apply();
                toLaunch = new Intent(this, DescriptionView.class);
                DragDismissIntentBuilder d3 = new DragDismissIntentBuilder(MyFirebaseMessagingService.this)
                        .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                        .setPrimaryColorResource(R.color.colorPrimary)
                        .setShowToolbar(false)
                        .setFullscreenOnTablets(true)
                        .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE);

                d3.build(toLaunch);
                if (image != null && !image.equals("null")) {
                    Log.d("Notification Image", image);

                    if (postType.equals("UserPostTypePhotoSingle") || postType.equals("UserPostTypeGif") || postType.equals("UserPostTypePhotoMultiple")) {
                        toLaunch.putExtra("from", "user");
                    } else {
                        toLaunch.putExtra("from", "post");

                    }
                    if (eventName != null)
                        toLaunch.putExtra("event", eventName);
                    toLaunch.putExtra("SharedElementName", "notification");
                    toLaunch.putExtra("postId", post_id);
                    toLaunch.putExtra("postType", "PhotoType");
                } else {
                    if (postType.equals("UserPostTypeText")) {
                        toLaunch.putExtra("from", "user");
                    } else {
                        toLaunch.putExtra("from", "post");
                    }
                    if (eventName != null)
                        toLaunch.putExtra("event", eventName);
                    toLaunch.putExtra("SharedElementName", "notification");
                    toLaunch.putExtra("postId", post_id);
                    toLaunch.putExtra("postType", "TextType");
                }


                break;
        }

        // FLAG_UPDATE_CURRENT with a per-message request code means extras are written into a
        // fresh PendingIntent for each message, unless two messages share a millisecond-derived
        // id.
        PendingIntent resultIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, toLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder;
        // Setups are checked in order, and the first match wins. An update with no post id shows a
        // fixed update text plus an "update now" action. A custom message with no post id uses
        // srcName as title and title as body, with no content intent. Follow, comment and other
        // event texts use the downloaded userImage, and a big picture when image is non-null.
        // Anything else, including a comment whose message stayed null, shows srcName plus the
        // upload text with the launcher icon and a fixed hex color. The event setups test only
        // image != null, unlike the "null"-string check used for the fallback.
        if (post_id == null && postType.equals("UpdateType"))
            notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(R.string.app_name))
                    .setLargeIcon(bm)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.updatePopUpMsg) + " " + getString(R.string.app_name) + " " + getString(R.string.updatePopUpMsg1))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(getString(R.string.updatePopUpMsg) + " " + getString(R.string.app_name) + " " + getString(R.string.updatePopUpMsg1)))
                    .setColor(getResources().getColor(R.color.textHighlighter))
                    .setAutoCancel(true)
                    .setChannelId(String.valueOf(R.string.app_name))
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultIntent)
                    .addAction(R.drawable.ic_update, getString(R.string.updatebtnnow), resultIntent);
        else if (post_id == null && postType.equals("Custom_Notification"))
            notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(R.string.app_name))
                    .setLargeIcon(bm)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(srcName)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(title))
                    .setColor(getResources().getColor(R.color.textHighlighter))
                    .setAutoCancel(true)
                    .setChannelId(String.valueOf(R.string.app_name))
                    .setSound(defaultSoundUri);
        else if (message != null && eventName.equals("follow"))
            notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(R.string.app_name))
                    .setLargeIcon(getBitmapfromUrl(userImage))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setColor(getResources().getColor(R.color.textHighlighter))
                    .setAutoCancel(true)
                    .setChannelId(String.valueOf(R.string.app_name))
                    .setContentIntent(resultIntent)
                    .setSound(defaultSoundUri);
        else if (message != null && eventName != null && eventName.equals("comment")) {

            // A comment with an image gets the post picture as a big-picture style, while
            // postTitle appears as content text in both variants.
            if (image != null)
                notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(R.string.app_name))
                        .setContentTitle(message)
                        .setContentText(postTitle)
                        .setLargeIcon(getBitmapfromUrl(userImage))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(getResources().getColor(R.color.textHighlighter))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapfromUrl(image)))
                        .setAutoCancel(true)
                        .setChannelId(String.valueOf(R.string.app_name))
                        .setContentIntent(resultIntent)
                        .setSound(defaultSoundUri);
            else
                notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(R.string.app_name))
                        .setContentTitle(message)
                        .setContentText(postTitle)
                        .setLargeIcon(getBitmapfromUrl(userImage))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(getResources().getColor(R.color.textHighlighter))
                        .setAutoCancel(true)
                        .setChannelId(String.valueOf(R.string.app_name))
                        .setContentIntent(resultIntent)
                        .setSound(defaultSoundUri);
        } else if (eventName != null && message != null)
            if (image != null)
                notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(R.string.app_name))
                        .setContentTitle(message)
                        .setLargeIcon(getBitmapfromUrl(userImage))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(getResources().getColor(R.color.textHighlighter))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapfromUrl(image)))
                        .setAutoCancel(true)
                        .setChannelId(String.valueOf(R.string.app_name))
                        .setContentIntent(resultIntent)
                        .setSound(defaultSoundUri);
            else
                notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(R.string.app_name))
                        .setContentTitle(message)
                        .setLargeIcon(getBitmapfromUrl(userImage))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(getResources().getColor(R.color.textHighlighter))
                        .setAutoCancel(true)
                        .setChannelId(String.valueOf(R.string.app_name))
                        .setContentIntent(resultIntent)
                        .setSound(defaultSoundUri);
        else
            notificationBuilder = (image != null && !image.equals("null")) ? new NotificationCompat.Builder(this, String.valueOf(R.string.app_name))
                    .setLargeIcon(bm)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(srcName + " " + getString(R.string.upload_notification))
                    .setContentText(title)
                    .setColor(Color.parseColor("#F15A29"))
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapfromUrl(image)))
                    .setAutoCancel(true)
                    .setChannelId(String.valueOf(R.string.app_name))
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultIntent) : new NotificationCompat.Builder(this, String.valueOf(R.string.app_name))
                    .setLargeIcon(bm)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(srcName + " " + getString(R.string.upload_notification))
                    .setContentText(title)
                    .setColor(Color.parseColor("#F15A29"))
                    .setAutoCancel(true)
                    .setChannelId(String.valueOf(R.string.app_name))
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultIntent);
        // Comment notifications carry an extra rule: when eventOwnerId equals the stored "usrId",
        // nothing is posted or logged. eventOwnerId must be present for any "comment" event.
        if (eventName != null && eventName.equals("comment")) {
            if (eventOwnerId.equals(sharedPref.getString("usrId", null)))
                Log.d("Notification", "Do nothing");
            else if (notificationBuilder != null) {
                // On API 26 and above the channel must exist before notify, or the notification is
                // not shown. So it is created each time with the same id, built from the app_name
                // resource id, and the resolved app name as its visible label.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= 26) {
                    // The channel is created at high importance. Calling createNotificationChannel
                    // again with an existing id does not reset the importance the user may have
                    // changed.
                    NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }else{
                    if (null != notificationManager) {
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                }
                // The Flurry delivery event is logged after notify returns and records only the
                // title field.
                Map<String, String> params = new HashMap<String, String>();
                params.put("PostTitle", title);
                FlurryAgent.logEvent("Notification delivered", params);
            }
        }
        else if (notificationBuilder != null) {
            // The same posting steps as the comment branch, used for every event except "comment";
            // these messages have no owner check.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            } else
            if (null != notificationManager) {
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
            // A null title is still put into the map, so the logged value can be null for payloads
            // without a title.
            Map<String, String> params = new HashMap<String, String>();
            params.put("PostTitle", title);
            FlurryAgent.logEvent("Notification delivered", params);
        }
    }

    /**
     * Blocks the calling thread for a full HTTP download and decode, so each call delays posting
     * by the network time. A notification can trigger up to two calls, one for the user image and
     * one for the post image. Any failure, such as a null or malformed URL, an I/O error or
     * undecodable data, returns null, and the notification is then built without that image.
     */
    private Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            // A null or protocol-less string makes the URL constructor throw. The catch below
            // turns that into a null result.
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            // decodeStream returns null when the bytes are not a supported image, so callers can
            // get null even when the download succeeds.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Only calls the superclass and logs that the task was removed; the service itself does
     * nothing more here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("INUNINotification", "STOPPED");
    }
}
