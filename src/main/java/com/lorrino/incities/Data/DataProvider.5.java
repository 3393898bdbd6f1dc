package com.lorrino.incities.Data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrino.incities.R;
import com.lorrino.incities.customviews.ViewDragger.DragDismissIntentBuilder;
import com.lorrino.incities.model.CategoryModel;
import com.lorrino.incities.model.NotificationModel;
import com.lorrino.incities.model.UploadFormat;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.PlayerView;
import com.lorrino.incities.ui.activity.UploadActivity;
import com.lorrino.incities.ui.fragment.HashTagFragment;
import com.lorrino.incities.ui.fragment.NotificationNav;
import com.lorrino.incities.ui.fragment.PreviewFrag;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request helpers. Each method builds a JsonObjectRequest, sets a retry policy and queues
 * it on the shared SingletonRequestQueue. Results come back through callbacks on the passed
 * context or fragment, or as a system notification.
 */
@SuppressWarnings("ALL")
public class DataProvider {

    //to get Category and Tag list
    public void getCatTagList(final Context context, final Object cls, SharedPreferences mPrefs) {
        // VolleyLog.DEBUG is a static flag, so setting it here turns Volley debug logging off for
        // the whole process, not just this request.
        VolleyLog.DEBUG = false;
        final ArrayList<CategoryModel> catTagLis = new ArrayList<>();

        // Falls back to "hi" when no locale has been saved, the same default createTag uses.
        String locale = mPrefs.getString("locale", "hi");
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.url_link) + "v1.1/category_tags?" + "language=" + locale + "&city_name=" + context.getString(R.string.cityName), null, response -> {
            try {

                // An empty category array fires no callback at all, so the caller keeps whatever
                // list it already had.
                if (response.getJSONObject("data").getJSONArray("category").length() != 0) {

                    // list of categories
                    for (int i = 0; i < response.getJSONObject("data").getJSONArray("category").length(); i++) {
                        JSONObject categoary = (JSONObject) response.getJSONObject("data").getJSONArray("category").get(i);

                        // list of tags
                        ArrayList<String> tagLis = new ArrayList<>();

                        JSONArray jsonArray = categoary.getJSONArray("tags");
                        for (int j = 0; j < jsonArray.length(); j++) {

                            tagLis.add(jsonArray.getString(j));

                            // The add_tags label is appended after the last server tag, so it is
                            // always the final entry. For example, tags ["a","b"] become
                            // ["a","b",add_tags].
                            if (jsonArray.length() - 1 == j) tagLis.add(context.getString(R.string.add_tags));

                            // The model is only built on the last tag, once tagLis is complete. A
                            // category whose tags array is empty never enters this loop, so it is
                            // left out of catTagLis entirely.
                            if (jsonArray.length() - 1 == j) {
                                CategoryModel model = new CategoryModel();
                                // category name
                                model.setCatName(categoary.getString("name"));
                                model.setTagList(tagLis);
                                model.setColorCode(categoary.getString("color_code"));
                                catTagLis.add(model);
                            }
                        }

                        // json loop condition
                        if (response.getJSONObject("data").getJSONArray("category").length() - 1 == i) {
                            // Runs once, after the last category, so the callback receives the
                            // full list rather than partial ones.
                            if (context instanceof UploadActivity && cls instanceof PreviewFrag)
                                ((PreviewFrag) cls).tagCatLis(catTagLis);
                            else if (context instanceof UploadActivity)
                                ((UploadActivity) context).tagCatLis(catTagLis);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

            // Only the error whose message equals the Internet_Exception string shows a toast.
            // Every other failure is dropped without feedback.
            if (error.getMessage() != null && error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                showToast(context, context.getString(R.string.No_Internet));
            }
        }) {

            @Override
            public byte[] getBody() {

                Map<String, String> params = new HashMap<>();

                params.put("language", context.getString(R.string.language));
                params.put("language1", context.getString(R.string.language2));

                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.toString().getBytes();
            }

            public Map<String, String> getHeaders() {

                return addHeaders(context, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // 10 s timeout with one retry. With the default backoff multiplier of 1, the retry's
        // timeout grows to 10 + 10×1 = 20 s, so a dead request can take about 30 s to fail.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(getRequest);
    }

    /**
     * Creates a user post, then posts a system notification that opens it. Video posts open
     * PlayerView. Other posts open DescriptionView as PhotoType when postImgUrl is non-null, or as
     * TextType when it is null.
     */
    public void postUGC(final Context context, final SharedPreferences mPrefs, final String usrId, final String postTitle, final String pubTime, final ArrayList<String> tags, final String postType, final ArrayList<String> postImgUrl, final String textBackground, final double lat, final double lng, final int width, final int height, final Bitmap bitmap, final String googleCloud_VideoId) {

        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://posts-api.example/v1.1/create_user_post", null, response -> {
            try {
                Intent redirectIntent;
                switch (postType) {
                    case "video":
                        redirectIntent = new Intent(context, PlayerView.class);
                        redirectIntent.putExtra("from", "user");
                        redirectIntent.putExtra("postId", response.getString("uuid"));
                        // The video id is read from postImgUrl index 1, so a video post needs at
                        // least two entries in that list.
                        redirectIntent.putExtra("videoId", postImgUrl.get(1));
                        break;
                    default:
                        redirectIntent = new Intent(context, DescriptionView.class);
                        new DragDismissIntentBuilder(context)
                                .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                                .setPrimaryColorResource(R.color.colorPrimary)
                                .setShowToolbar(false)
                                .setFullscreenOnTablets(true)
                                .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE)
                                .build(redirectIntent);


                        if (postImgUrl != null) {
                            redirectIntent.putExtra("from", "user");
                            redirectIntent.putExtra("SharedElementName", "notification");
                            redirectIntent.putExtra("postId", response.getString("uuid"));
                            redirectIntent.putExtra("postType", "PhotoType");

                        } else {
                            redirectIntent.putExtra("from", "user");
                            redirectIntent.putExtra("SharedElementName", "notification");
                            redirectIntent.putExtra("postId", response.getString("uuid"));
                            redirectIntent.putExtra("postType", "TextType");

                        }
                }

                Bitmap picture_bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

                // Milliseconds truncated to int serve as both the PendingIntent request code and
                // the notification id. Each upload therefore gets its own notification, and
                // FLAG_UPDATE_CURRENT does not overwrite an earlier upload's extras. Ids only
                // repeat for uploads finishing in the same millisecond, or 2^32 ms (about 49.7
                // days) apart.
                int m = (int) System.currentTimeMillis();

                PendingIntent pendingIntent = PendingIntent.getActivity(context, m, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, String.valueOf(R.string.app_name));

                // Any status other than "Published" builds a notification with no content intent,
                // so tapping it opens no post.
                if ("Published".equals(response.getString("status"))) {
                    if (postImgUrl != null) {
                        mBuilder.setLargeIcon(picture_bm)
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(context.getString(R.string.uploadmsg))
                                .setContentText(postTitle)
                                .setColor(Color.parseColor("#F15A29"))
                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent);
                    } else {

                        mBuilder.setContentText(postTitle)
                                .setLargeIcon(picture_bm)
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(context.getString(R.string.uploadmsg))
                                .setColor(Color.parseColor("#F15A29"))
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent);
                    }
                } else {
                    mBuilder.setContentTitle(context.getString(R.string.uploadUnpublishMsg))
                            .setChannelId(String.valueOf(R.string.app_name))
                            .setSmallIcon(R.drawable.ic_notification)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setColor(context.getResources().getColor(R.color.textHighlighter));
                }

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // From Android O a notification is only shown if its channel exists. The channel
                // id here must stay the same string the builder was given. Creating a channel that
                // already exists does not reset the user's settings for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Configure the notification channel.
                    String CHANNEL_ID;
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    CHANNEL_ID = String.valueOf(R.string.app_name);
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), importance);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                    mNotificationManager.notify(m, mBuilder.build());
                } else if (mNotificationManager != null) {
                    mNotificationManager.notify(m, mBuilder.build());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

            Log.e("VOLLEY", error.toString());
        }) {

            @Override
            public byte[] getBody() {


                Map<String, Object> params = new HashMap<>();

                // The entries are sent by position with no keys. Reordering or inserting a value
                // changes what every later slot carries. The order is: user id, title, type, time,
                // language, language2, background, lat, lng, width, height, video id.
                List<String> postDes = new ArrayList<>();
                postDes.add(usrId);

                // The literal text "null" counts as no title, the same as an empty string. In that
                // case the first tag is used instead, so tags must then hold at least one entry.
                if (!postTitle.equals("null") && !postTitle.equals(""))
                    postDes.add(postTitle);
                else
                    postDes.add(tags.get(0));

                postDes.add(postType);
                postDes.add(pubTime);
                postDes.add(context.getString(R.string.language));
                postDes.add(context.getString(R.string.language2));
                postDes.add(textBackground);
                // String.valueOf on a double keeps full precision, for example 28.6139 becomes
                // "28.6139".
                postDes.add(String.valueOf(lat));
                postDes.add(String.valueOf(lng));
                postDes.add(String.valueOf(width));
                postDes.add(String.valueOf(height));
                postDes.add(googleCloud_VideoId);


                params.put("array", postDes);
                params.put("tags", tags);
                params.put("image", postImgUrl);

                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.toString().getBytes();
            }

            public Map<String, String> getHeaders() {

                return addHeaders(context, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Uploads get 180 s with one retry. With backoff multiplier 1, the retry waits 360 s, so a
        // failure can take about 9 minutes to surface.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(180), 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjReq);
    }

    /**
     * Sends the whole UploadFormat, serialized by Gson, under the "data" key of the v2.0 endpoint.
     * The success handling mirrors postUGC's notification flow, with PhotoType or TextType chosen
     * by whether uploadFormat is null.
     */
    public void postUGCMultiple(final Context context, final UploadFormat uploadFormat, final Bitmap bitmap) {

        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://posts-api.example/v2.0/create_user_post", null, response -> {
            try {
                Intent redirectIntent;
                redirectIntent = new Intent(context, DescriptionView.class);
                new DragDismissIntentBuilder(context)
                        .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                        .setPrimaryColorResource(R.color.colorPrimary)
                        .setShowToolbar(false)
                        .setFullscreenOnTablets(true)
                        .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE)
                        .build(redirectIntent);


                if (uploadFormat != null) {
                    redirectIntent.putExtra("from", "user");
                    redirectIntent.putExtra("SharedElementName", "notification");
                    redirectIntent.putExtra("postId", response.getString("uuid"));
                    redirectIntent.putExtra("postType", "PhotoType");

                } else {
                    redirectIntent.putExtra("from", "user");
                    redirectIntent.putExtra("SharedElementName", "notification");
                    redirectIntent.putExtra("postId", response.getString("uuid"));
                    redirectIntent.putExtra("postType", "TextType");

                }


                Bitmap picture_bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

                int m = (int) System.currentTimeMillis();

                PendingIntent pendingIntent = PendingIntent.getActivity(context, m, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, String.valueOf(R.string.app_name));

                if ("Published".equals(response.getString("status"))) {
                    if (uploadFormat != null) {
                        mBuilder.setLargeIcon(picture_bm)
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(context.getString(R.string.uploadmsg))
                                .setContentText(uploadFormat.getPost_title())
                                .setColor(Color.parseColor("#F15A29"))
                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent);
                    } else {

                        mBuilder.setContentText(uploadFormat.getPost_title())
                                .setLargeIcon(picture_bm)
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(context.getString(R.string.uploadmsg))
                                .setColor(Color.parseColor("#F15A29"))
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent);
                    }
                } else {
                    mBuilder.setContentTitle(context.getString(R.string.uploadUnpublishMsg))
                            .setChannelId(String.valueOf(R.string.app_name))
                            .setSmallIcon(R.drawable.ic_notification)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setColor(context.getResources().getColor(R.color.textHighlighter));
                }

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Configure the notification channel.
                    String CHANNEL_ID;
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    CHANNEL_ID = String.valueOf(R.string.app_name);
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), importance);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                    mNotificationManager.notify(m, mBuilder.build());
                } else if (mNotificationManager != null) {
                    mNotificationManager.notify(m, mBuilder.build());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

            Log.e("VOLLEY", error.toString());
        }) {

            @Override
            public byte[] getBody() {

                Map<String, JSONObject> params = new HashMap<>();

                // Pretty printing only shapes the intermediate string. It is parsed back into a
                // JSONObject, so no extra whitespace reaches the request body.
                Gson gson = new GsonBuilder().setPrettyPrinting().create();

                try {
                    // If Gson's output fails to parse, "data" is never put and the body sent is
                    // just {}.
                    params.put("data", new JSONObject(gson.toJson(uploadFormat)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.toString().getBytes();
            }

            public Map<String, String> getHeaders() {

                return addHeaders(context, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(180), 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjReq);
    }

    /**
     * Creates a tag under catName. cls is cast to HashTagFragment in the response handler, so
     * callers must pass one. The locale defaults to "hi" when none is saved.
     */
    public void createTag(final Context context, final Object cls, SharedPreferences mPrefs, final String catName, final String tagName) {
        VolleyLog.DEBUG = false;
        String locale = mPrefs.getString("locale", null) != null ? mPrefs.getString("locale", null) : "hi";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.url_link) + "v1.1/create_new_tag", null, response -> {
            try {
                boolean status = response.getBoolean("Status");
                if (!status) {
                    ((HashTagFragment) cls).onTagCreated();
                } else {
                    showToast(context, context.getString(R.string.tagCreateError));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e("VOLLEY", error.toString())) {

            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", mPrefs.getString("usrId", null));
                params.put("category", catName);
                params.put("language", locale);
                params.put("tag", tagName);

                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.toString().getBytes();
            }

            public Map<String, String> getHeaders() {

                return addHeaders(context, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads the notification list for the logged-in user, or for the device id when no usrId is
     * saved. A non-empty result goes to onSuccess, an empty one to noDataFound. A null cls drops
     * the result.
     */
    public void getNotifications(final Context context, final Object cls, SharedPreferences mPrefs) {

        VolleyLog.DEBUG = false;

        final ArrayList<NotificationModel> notifyLis = new ArrayList<>();
        String userId = mPrefs.getString("usrId", null) != null ? mPrefs.getString("usrId", null) : mPrefs.getString("device_id", null);

        // userId is concatenated without encoding, so it must already be URL-safe. A missing usrId
        // and device_id both put the text "null" into the query.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.url_link) + "v1.1/notifications?user_id=" + userId + "&new=value", null, response -> {
            try {

                if (response.getJSONArray("data").length() != 0) {

                    JSONArray jsonArray = response.getJSONArray("data");
                    NotificationModel model;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The opt* getters never throw on a missing field. They yield "" for
                        // strings, false for read and 0 for count, so a partial record still
                        // produces a model.
                        model = new NotificationModel(
                                jsonObject.optString("notification_time"),
                                jsonObject.optBoolean("read"),
                                jsonObject.optString("post_type"),
                                jsonObject.optString("uuid"),
                                jsonObject.optString("post_title"),
                                jsonObject.optString("post_main_img_link"),
                                jsonObject.optString("video_id"),
                                jsonObject.optInt("count"),
                                jsonObject.optString("notification_type"),
                                jsonObject.optString("post_owner_id"),
                                jsonObject.optString("event_user_uuid"),
                                jsonObject.optString("user_status"));

                        notifyLis.add(model);
                    }
                    if (cls != null)
                        ((NotificationNav) cls).onSuccess(notifyLis);
                } else {
                    if (cls != null)
                        ((NotificationNav) cls).noDataFound();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Errors are only printed, so the caller gets neither onSuccess nor noDataFound and
            // must not wait on either.
            System.out.println(error.getMessage());

        }) {

            @Override
            public Map<String, String> getHeaders() {

                return addHeaders(context, null);
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjReq);
    }

    /**
     * Marks a single notification as read. The response is ignored, so there is no confirmation
     * and nothing is reported back to the caller.
     */
    public void setNotificationRead(final Context context, final SharedPreferences mPrefs, final String Uuid, final String notificationType) {
        VolleyLog.DEBUG = false;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.url_link) + "v1.1/set_notification_read", null,
                response -> {
                }, error -> Log.e("VOLLEY", error.toString())) {

            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();

                // Uses the same usrId-then-device_id fallback as getNotifications, so the read
                // flag is set for the same identity the list was fetched with.
                if (mPrefs.getString("usrId", null) != null) {
                    params.put("user_id", mPrefs.getString("usrId", null));
                } else {
                    params.put("user_id", mPrefs.getString("device_id", null));
                }
                params.put("notification_type", notificationType);
                params.put("post_id", Uuid);

                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.toString().getBytes();
            }

            public Map<String, String> getHeaders() {

                return addHeaders(context, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjReq);
    }

}
