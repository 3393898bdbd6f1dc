package com.lorrino.incities.Data;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.flurry.android.FlurryAgent;
import com.google.firebase.database.DatabaseReference;
import com.lorrino.incities.R;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.model.VideoTypeYT;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PlayerView;
import com.lorrino.incities.ui.activity.PlayerYView;
import com.lorrino.incities.ui.fragment.ProfileNav;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. Each method builds one Volley request, applies the same retry policy and hands
 * it to SingletonRequestQueue. Results reach views and preferences through the callbacks, never as
 * return values.
 */
public class DataProvider {


    /**
     * Posts one comment on a post, with the commenting uuid, post id, text, time, type and the
     * post owner's id in a JSON body.
     */
    public void addPostCommet(final Context mContext, final String uuid, final String postId, final String cMsg, final String cTime, final String postType, final String post_owner_id, SharedPreferences prefs) {

        // Volley's DEBUG flag is static, so this turns off its debug logging for the whole
        // process, not just this request.
        VolleyLog.DEBUG = false;
        // The success body is ignored and a failure is only logged, so the caller never learns
        // whether the comment was stored.
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/post_comments", null,
                response -> {
                },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public byte[] getBody() {
                HashMap<String, String> params = new HashMap<>();
                params.put("uuid", uuid);
                params.put("post_id", postId);
                params.put("message", cMsg);
                params.put("time", cTime);
                params.put("type", postType);
                params.put("post_owner_id", post_owner_id);
                // Built from a HashMap, so key order in the body is not fixed. getBytes() uses the
                // platform default charset, which on Android is UTF-8 and matches the declared
                // content type.
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, null);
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
        // 10000 ms timeout, one retry, backoff multiplier 1.0. On each retry Volley adds the
        // timeout times the multiplier, so the retry waits 20000 ms. An unreachable server
        // therefore costs up to 30 s before the error callback runs. The same policy is used by
        // every method in this class.
        request_json.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(request_json);
    }

    /**
     * Fetches the display name for uuid. The result goes to object only when object is a
     * ProfileNav.
     */
    public void getUserName(final Context context, final String uuid, SharedPreferences prefs, final Object object) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.url_link) + "v1.1/get_user_name", null,
                response -> {
                    try {
                        // A null or non-ProfileNav object is allowed; the name is then fetched and
                        // dropped.
                        if (object != null) {
                            if (object instanceof ProfileNav) {
                                ((ProfileNav) object).setUserName(response.getJSONObject("data").getString("user_name"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public byte[] getBody() {
                HashMap<String, String> params = new HashMap<>();
                params.put("uuid", uuid);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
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
        request_json.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(request_json);
    }

    /**
     * Sends the installed version code and stores the server's days, launch_count and rate_count
     * in the editor. It shows the update popup when an update is available.
     */
    public void checkUpdates(final Context context, SharedPreferences.Editor editor, SharedPreferences preferences) {

        VolleyLog.DEBUG = false;
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // VersionCode is only put into the editor here. In this method it is written out by
            // the apply() in the success callback, so a failed request leaves it pending in the
            // editor.
            editor.putInt("VersionCode", pInfo.versionCode);
        } catch (PackageManager. NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup failed there is no version code to send, and no request is made.
        if (pInfo != null) {
            // The reply must hold a data object with days, launch_count, rate_count and available.
            // Each key is required, and getInt and getBoolean throw when one is absent.
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.url_link) + "v1.1/checkUpdates?version_code=" + pInfo.versionCode, null,
                    response -> {

                        try {
                            // All three counters are put before "available" is read. A missing key
                            // throws at that point and skips the remaining puts, the apply() and
                            // the popup.
                            editor.putInt("days", response.getJSONObject("data").getInt("days"));
                            // CheckForUpdate Count
                            editor.putInt("checkUpdateCount", response.getJSONObject("data").getInt("launch_count"));
                            // RATE US COUNT DATA
                            editor.putInt("rateUsCount", response.getJSONObject("data").getInt("rate_count"));
                            // This single apply() also writes out the VersionCode put before the
                            // request.
                            editor.apply();

                            // The popup is shown only when the server reports an available update.
                            // context must then be a MainActivity, or the cast throws
                            // ClassCastException, which this catch does not handle.
                            if (!response.getJSONObject("data").getBoolean("available")) {
                                Log.d("INUNIUpdateCheck", "Already Updated");
                            } else {
                                ((MainActivity) context).showUpdatePopUp();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> System.out.println(error.getMessage()))  {

                @Override
                public Map<String, String> getHeaders() {
                    return addHeaders(context, null);
                }
            };
            request_json.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1.0f));
            SingletonRequestQueue.getInstance(context).addToRequestQueue(request_json);
        }
    }

    /**
     * Loads one post by id and builds the model that matches child. It hands that model to the
     * calling activity, which must be a DescriptionView for photo and text posts, or a PlayerView
     * or PlayerYView for video.
     */
    public void postDetails(final Context context, final String postId, final String child, final String source, final SharedPreferences preferences) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest request_json;
        // The uuid query value is the stored usrId when one exists, otherwise device_id. The two
        // branches below are the same apart from that value, so any change to parsing, view
        // callbacks or error handling has to be made in both.
        if (preferences.getString("usrId", null) != null) {
            // uuid, postId and source are concatenated into the query as given, with no URL
            // encoding.
            request_json = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.url_link) + "v1.1/post_details?uuid=" + preferences.getString("usrId", null) + "&post_id=" + postId + "&source=" + source, null,
                    response -> {
                        // onSuccess fires as soon as any response arrives, before parsing and even
                        // when data is empty.
                        if (context instanceof PlayerView) {
                            ((PlayerView) context).onSuccess();
                        } else if (context instanceof PlayerYView) {
                            ((PlayerYView) context).onSuccess();
                        }
                        // This catch sits outside the item loop, so a JSONException in a photo or
                        // text item also stops every later item.
                        try {
                            // An empty data array skips the loop, so no view method runs beyond
                            // the onSuccess above.
                            if (response.getJSONArray("data").length() != 0) {
                                for (int j = 0; j < response.getJSONArray("data").length(); j++) {
                                    JSONObject dataItem = (JSONObject) response.getJSONArray("data").get(j);

                                    // child selects the model. PhotoType and TextType cast context
                                    // to DescriptionView. Every other value falls to the video
                                    // branch, which acts only for PlayerView or PlayerYView and
                                    // does nothing for any other context.
                                    switch (child) {

                                        case "PhotoType":

                                            // The Flurry event is logged before the item is
                                            // parsed, so it is recorded even when parsing then
                                            // fails.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("NotificationPhoto", "Opened");
                                            FlurryAgent.logEvent("Notificationviewed", params);

                                            MultiPhotoType multiPhotoType = new MultiPhotoType();
                                            multiPhotoType.setPostUuid(dataItem.getString("id"));
                                            multiPhotoType.setPostTitle(dataItem.getString("post_title"));
                                            multiPhotoType.setPostDescription(dataItem.getString("post_description"));
                                            multiPhotoType.setPostPubTime(dataItem.getString("post_source_publish_time"));
                                            multiPhotoType.setPostLink(dataItem.getString("post_source_link"));
                                            ArrayList<MultipleUploadArray> imageList = new ArrayList<>();
                                            // For multi-photo posts, post_main_img_link holds a
                                            // JSON array encoded as a string. Each entry is an
                                            // object with url, height and width, so each image
                                            // gives one list entry.
                                            if ("UserPostTypePhotoMultiple".equals(dataItem.getString("post_type")) || "PostTypePhotoMultiple".equals(dataItem.getString("post_type"))) {

                                                JSONArray multipleImageArray = new JSONArray(dataItem.getString("post_main_img_link"));
                                                for (int j1 = 0; j1 < multipleImageArray.length(); j1++) {
                                                    MultipleUploadArray multipleUploadArray = new MultipleUploadArray();
                                                    JSONObject dataItemImages = multipleImageArray.getJSONObject(j1);
                                                    multipleUploadArray.setImgLink(dataItemImages.getString("url"));
                                                    multipleUploadArray.setImgHeight(dataItemImages.getInt("height"));
                                                    multipleUploadArray.setImgWidth(dataItemImages.getInt("width"));
                                                    imageList.add(multipleUploadArray);

                                                }

                                            } else if (dataItem.getString("post_type").equals("PostTypeLink") || dataItem.getString("post_type").equals("PostTypePhotoSingle") || dataItem.getString("post_type").equals("UserPostTypePhotoSingle") || dataItem.getString("post_type").equals("UserPostTypeGif")) {
                                                // Link, single photo, single user photo and GIF
                                                // posts get exactly one entry, built from the
                                                // top-level image fields.
                                                MultipleUploadArray multipleUploadArray = new MultipleUploadArray();
                                                multipleUploadArray.setImgLink(dataItem.getString("post_main_img_link"));
                                                multipleUploadArray.setImgHeight(dataItem.getInt("post_main_img_height"));
                                                multipleUploadArray.setImgWidth(dataItem.getInt("post_main_img_width"));

                                                imageList.add(multipleUploadArray);

                                            }
                                            // For any post_type outside the two lists above,
                                            // imageList stays empty.
                                            multiPhotoType.setPostImage(imageList);
                                            // Width and height are stored again as strings here,
                                            // separate from the int copies in the image entries.
                                            // getString returns numbers as their text.
                                            multiPhotoType.setPostImageWidth(dataItem.getString("post_main_img_width"));
                                            multiPhotoType.setPostImageHeight(dataItem.getString("post_main_img_height"));
                                            multiPhotoType.setPostLike(dataItem.getInt("post_likes_count"));
                                            multiPhotoType.setPostView(dataItem.getInt("post_viewed_count"));

                                            // org.json's getString returns the text "null" for a
                                            // JSON null, where getInt would throw, so such a count
                                            // becomes 0.
                                            if (dataItem.getString("post_comment_count").equals("null")) {
                                                multiPhotoType.setPostComment(0);
                                            } else {
                                                multiPhotoType.setPostComment(dataItem.getInt("post_comment_count"));
                                            }

                                            // Tags
                                            ArrayList<String> tagsList = new ArrayList<>();
                                            // The tags array is looked up again on each pass. A
                                            // missing tags key throws JSONException like any other
                                            // required field.
                                            for (int k = 0; k < dataItem.getJSONArray("tags").length(); k++) {
                                                tagsList.add(dataItem.getJSONArray("tags").getString(k));
                                            }

                                            multiPhotoType.setTagsList(tagsList);

                                            multiPhotoType.setPostType(dataItem.getString("post_type"));
                                            multiPhotoType.setSrcName(dataItem.getString("src_type"));
                                            multiPhotoType.setPageUuid(dataItem.getString("page_uuid"));
                                            multiPhotoType.setPageName(dataItem.getString("page_name"));
                                            multiPhotoType.setPageImage(dataItem.getString("page_profile_image_url"));
                                            multiPhotoType.setPageAbout(dataItem.getString("page_about"));
                                            multiPhotoType.setIsLiked(dataItem.getString("like_relation"));
                                            multiPhotoType.setIsVerified(dataItem.getString("user_verified"));
                                            multiPhotoType.setIsFollowed(dataItem.getString("follow_relation"));
                                            // The share URL is always left null on models built in
                                            // this method.
                                            multiPhotoType.setShareUrl(null);

                                            ((DescriptionView) context).postDetailsPhoto(multiPhotoType);
                                            break;

                                        case "TextType":

                                            Map<String, String> params1 = new HashMap<>();
                                            params1.put("NotificationText", "Opened");
                                            FlurryAgent.logEvent("Notificationviewed", params1);

                                            TextType textType = new TextType();
                                            textType.setPostUuid(dataItem.getString("id"));
                                            textType.setPostTitle(dataItem.getString("post_title"));
                                            textType.setPostDescription(dataItem.getString("post_description"));
                                            textType.setPostPubTime(dataItem.getString("post_source_publish_time"));
                                            textType.setPostLink(dataItem.getString("post_source_link"));
                                            textType.setPostLike(dataItem.getInt("post_likes_count"));
                                            textType.setPostView(dataItem.getInt("post_viewed_count"));
                                            // A JSON null count is not mapped to 0 here. getInt
                                            // throws, and the outer catch ends the loop for this
                                            // item and all later ones.
                                            textType.setPostComment(dataItem.getInt("post_comment_count"));
                                            textType.setPostType(dataItem.getString("post_type"));

                                            // Tags
                                            ArrayList<String> tagsList2 = new ArrayList<>();
                                            for (int k = 0; k < dataItem.getJSONArray("tags").length(); k++) {
                                                tagsList2.add(dataItem.getJSONArray("tags").getString(k));
                                            }

                                            textType.setTagsList(tagsList2);
                                            textType.setColorCode(dataItem.getString("post_color_code"));
                                            textType.setSrcName(dataItem.getString("src_type"));
                                            textType.setPageUuid(dataItem.getString("page_uuid"));
                                            textType.setPageName(dataItem.getString("page_name"));
                                            textType.setPageImage(dataItem.getString("page_profile_image_url"));
                                            textType.setPageAbout(dataItem.getString("page_about"));
                                            textType.setIsLiked(dataItem.getString("like_relation"));
                                            textType.setIsVerified(dataItem.getString("user_verified"));
                                            textType.setIsFollowed(dataItem.getString("follow_relation"));
                                            textType.setShareUrl(null);

                                            ((DescriptionView) context).postDetailsText(textType);
                                            break;

                                        // Unlike the photo and text cases, this catch is inside
                                        // the loop and takes any Exception. One bad video item is
                                        // printed, and the next item is still processed.
                                        default:
                                            try {
                                                if (context instanceof PlayerView) {
                                                    Map<String, String> paramsFBVideo = new HashMap<>();
                                                    paramsFBVideo.put("NotificationFBVideo", "Opened");
                                                    FlurryAgent.logEvent("Notificationviewed", paramsFBVideo);

                                                    VideoType videoType = new VideoType();
                                                    videoType.setPostUuid(dataItem.getString("id"));
                                                    videoType.setPostTitle(dataItem.getString("post_title"));
                                                    videoType.setPostDescription(dataItem.getString("post_description"));
                                                    videoType.setPostPubTime(dataItem.getString("post_source_publish_time"));
                                                    videoType.setPostLink(dataItem.getString("post_source_link"));
                                                    videoType.setPostImage(dataItem.getString("post_main_img_link"));
                                                    videoType.setPostImageWidth(dataItem.getString("post_main_img_width"));
                                                    videoType.setPostImageHeight(dataItem.getString("post_main_img_height"));
                                                    videoType.setPostLike(dataItem.getInt("post_likes_count"));
                                                    videoType.setPostView(dataItem.getInt("post_viewed_count"));
                                                    videoType.setPostComment(dataItem.getInt("post_comment_count"));
                                                    videoType.setVideoId(dataItem.getString("video_link"));
                                                    videoType.setPostType(dataItem.getString("post_type"));

                                                    // Tags
                                                    ArrayList<String> tagsList1 = new ArrayList<>();
                                                    for (int k = 0; k < dataItem.getJSONArray("tags").length(); k++) {
                                                        tagsList1.add(dataItem.getJSONArray("tags").getString(k));
                                                    }
                                                    videoType.setTagsList(tagsList1);
                                                    videoType.setSrcName(dataItem.getString("src_type"));
                                                    videoType.setPageUuid(dataItem.getString("page_uuid"));
                                                    videoType.setPageName(dataItem.getString("page_name"));
                                                    videoType.setPageImage(dataItem.getString("page_profile_image_url"));
                                                    videoType.setPageAbout(dataItem.getString("page_about"));
                                                    videoType.setIsLiked(dataItem.getString("like_relation"));
                                                    videoType.setIsVerified(dataItem.getString("user_verified"));
                                                    videoType.setIsFollowed(dataItem.getString("follow_relation"));
                                                    videoType.setShareUrl(null);


                                                    ((PlayerView) context).initializeView(videoType);

                                                } else if (context instanceof PlayerYView) {
                                                    Map<String, String> paramsYTVideo = new HashMap<>();
                                                    paramsYTVideo.put("NotificationYTVideo", "Opened");
                                                    FlurryAgent.logEvent("Notificationviewed", paramsYTVideo);

                                                    VideoTypeYT videoType = new VideoTypeYT();
                                                    videoType.setPostUuid(dataItem.getString("id"));
                                                    videoType.setPostTitle(dataItem.getString("post_title"));
                                                    videoType.setPostDescription(dataItem.getString("post_description"));
                                                    videoType.setPostPubTime(dataItem.getString("post_source_publish_time"));
                                                    videoType.setPostLink(dataItem.getString("post_source_link"));
                                                    videoType.setPostImage(dataItem.getString("post_main_img_link"));
                                                    videoType.setPostImageWidth(dataItem.getString("post_main_img_width"));
                                                    videoType.setPostImageHeight(dataItem.getString("post_main_img_height"));
                                                    videoType.setPostLike(dataItem.getInt("post_likes_count"));
                                                    videoType.setPostView(dataItem.getInt("post_viewed_count"));
                                                    // Tags
                                                    ArrayList<String> tagsList5 = new ArrayList<>();
                                                    for (int k = 0; k < dataItem.getJSONArray("tags").length(); k++) {
                                                        tagsList5.add(dataItem.getJSONArray("tags").getString(k));
                                                    }
                                                    videoType.setTagsList(tagsList5);
                                                    videoType.setPostComment(dataItem.getInt("post_comment_count"));
                                                    videoType.setVideoId(dataItem.getString("video_link"));
                                                    videoType.setPostType(dataItem.getString("post_type"));
                                                    videoType.setSrcName(dataItem.getString("src_type"));
                                                    videoType.setPageUuid(dataItem.getString("page_uuid"));
                                                    videoType.setPageName(dataItem.getString("page_name"));
                                                    videoType.setPageImage(dataItem.getString("page_profile_image_url"));
                                                    videoType.setPageAbout(dataItem.getString("page_about"));
                                                    videoType.setIsLiked(dataItem.getString("like_relation"));
                                                    videoType.setIsVerified(dataItem.getString("user_verified"));
                                                    videoType.setIsFollowed(dataItem.getString("follow_relation"));
                                                    videoType.setShareUrl(null);

                                                    ((PlayerYView) context).onNotificationVide(videoType);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                    }
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        System.out.println(error.getMessage());
                        // getMessage() may be null, so it is checked before the string comparison.
                        if (error.getMessage() != null) {
                            // Only an exact match of this message reaches onNetworkError. Every
                            // other failure, timeouts included, is only printed, and the screen is
                            // not told.
                            if (error.getMessage().equals("java.net.UnknownHostException: Unable to resolve host \"api-server.example\": No address associated with hostname")) {
                                if (context instanceof DescriptionView) {
                                    ((DescriptionView) context).onNetworkError();
                                } else if (context instanceof PlayerView) {
                                    ((PlayerView) context).onNetworkError();
                                } else if (context instanceof PlayerYView) {
                                    ((PlayerYView) context).onNetworkError();
                                }
                            }

                        }
                    })  {

                @Override
                public Map<String, String> getHeaders() {
                    return addHeaders(context, null);
                }
            };

        } else {

            // When no usrId is stored, device_id is used. A null device_id is concatenated into
            // the query as the text "null".
            request_json = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.url_link) + "v1.1/post_details?uuid=" + preferences.getString("device_id", null) + "&post_id=" + postId + "&source=" + source, null,
                    response -> {
                        // Same view callbacks as in the usrId branch above.
                        if (context instanceof PlayerView) {
                            ((PlayerView) context).onSuccess();
                        } else if (context instanceof PlayerYView) {
                            ((PlayerYView) context).onSuccess();
                        }
                        try {
                            if (response.getJSONArray("data").length() != 0) {

                                for (int j = 0; j < response.getJSONArray("data").length(); j++) {
                                    JSONObject dataItem = (JSONObject) response.getJSONArray("data").get(j);


                                    switch (child) {

                                        case "PhotoType":

                                            Map<String, String> params = new HashMap<>();
                                            params.put("NotificationPhoto", "Opened");
                                            FlurryAgent.logEvent("Notificationviewed", params);

                                            MultiPhotoType multiPhotoType = new MultiPhotoType();
                                            multiPhotoType.setPostUuid(dataItem.getString("id"));
                                            multiPhotoType.setPostTitle(dataItem.getString("post_title"));
                                            multiPhotoType.setPostDescription(dataItem.getString("post_description"));
                                            multiPhotoType.setPostPubTime(dataItem.getString("post_source_publish_time"));
                                            multiPhotoType.setPostLink(dataItem.getString("post_source_link"));
                                            ArrayList<MultipleUploadArray> imageList = new ArrayList<>();
                                            if ("UserPostTypePhotoMultiple".equals(dataItem.getString("post_type")) || "PostTypePhotoMultiple".equals(dataItem.getString("post_type"))) {

                                                JSONArray multipleImageArray = new JSONArray(dataItem.getString("post_main_img_link"));
                                                for (int j1 = 0; j1 < multipleImageArray.length(); j1++) {
                                                    MultipleUploadArray multipleUploadArray = new MultipleUploadArray();
                                                    JSONObject dataItemImages = multipleImageArray.getJSONObject(j1);
                                                    multipleUploadArray.setImgLink(dataItemImages.getString("url"));
                                                    multipleUploadArray.setImgHeight(dataItemImages.getInt("height"));
                                                    multipleUploadArray.setImgWidth(dataItemImages.getInt("width"));
                                                    imageList.add(multipleUploadArray);

                                                }

                                            } else if (dataItem.getString("post_type").equals("PostTypeLink") || dataItem.getString("post_type").equals("PostTypePhotoSingle") || dataItem.getString("post_type").equals("UserPostTypePhotoSingle") || dataItem.getString("post_type").equals("UserPostTypeGif")) {
                                                MultipleUploadArray multipleUploadArray = new MultipleUploadArray();
                                                multipleUploadArray.setImgLink(dataItem.getString("post_main_img_link"));
                                                multipleUploadArray.setImgHeight(dataItem.getInt("post_main_img_height"));
                                                multipleUploadArray.setImgWidth(dataItem.getInt("post_main_img_width"));
                                                imageList.add(multipleUploadArray);
                                            }
                                            multiPhotoType.setPostImage(imageList);
                                            multiPhotoType.setPostImageWidth(dataItem.getString("post_main_img_width"));
                                            multiPhotoType.setPostImageHeight(dataItem.getString("post_main_img_height"));
                                            multiPhotoType.setPostLike(dataItem.getInt("post_likes_count"));
                                            multiPhotoType.setPostView(dataItem.getInt("post_viewed_count"));

                                            if (dataItem.getString("post_comment_count").equals("null")) {
                                                multiPhotoType.setPostComment(0);
                                            } else {
                                                multiPhotoType.setPostComment(dataItem.getInt("post_comment_count"));
                                            }
                                            // Tags
                                            ArrayList<String> tagsList = new ArrayList<>();
                                            for (int k = 0; k < dataItem.getJSONArray("tags").length(); k++) {
                                                tagsList.add(dataItem.getJSONArray("tags").getString(k));
                                            }

                                            multiPhotoType.setTagsList(tagsList);

                                            multiPhotoType.setPostType(dataItem.getString("post_type"));

                                            multiPhotoType.setSrcName(dataItem.getString("src_type"));
                                            multiPhotoType.setPageUuid(dataItem.getString("page_uuid"));
                                            multiPhotoType.setPageName(dataItem.getString("page_name"));
                                            multiPhotoType.setPageImage(dataItem.getString("page_profile_image_url"));
                                            multiPhotoType.setPageAbout(dataItem.getString("page_about"));
                                            multiPhotoType.setIsLiked(dataItem.getString("like_relation"));
                                            multiPhotoType.setIsVerified(dataItem.getString("user_verified"));
                                            multiPhotoType.setIsFollowed(dataItem.getString("follow_relation"));
                                            multiPhotoType.setShareUrl(null);

                                            ((DescriptionView) context).postDetailsPhoto(multiPhotoType);
                                            break;

                                        case "TextType":

                                            Map<String, String> params1 = new HashMap<>();
                                            params1.put("NotificationText", "Opened");
                                            FlurryAgent.logEvent("Notificationviewed", params1);

                                            TextType textType = new TextType();
                                            textType.setPostUuid(dataItem.getString("id"));
                                            textType.setPostTitle(dataItem.getString("post_title"));
                                            textType.setPostDescription(dataItem.getString("post_description"));
                                            textType.setPostPubTime(dataItem.getString("post_source_publish_time"));
                                            textType.setPostLink(dataItem.getString("post_source_link"));
                                            textType.setPostLike(dataItem.getInt("post_likes_count"));
                                            textType.setPostView(dataItem.getInt("post_viewed_count"));
                                            textType.setPostComment(dataItem.getInt("post_comment_count"));
                                            textType.setPostType(dataItem.getString("post_type"));

                                            // Tags
                                            ArrayList<String> tagsList2 = new ArrayList<>();
                                            for (int k = 0; k < dataItem.getJSONArray("tags").length(); k++) {
                                                tagsList2.add(dataItem.getJSONArray("tags").getString(k));
                                            }

                                            textType.setTagsList(tagsList2);

                                            textType.setColorCode(dataItem.getString("post_color_code"));
                                            textType.setSrcName(dataItem.getString("src_type"));
                                            textType.setPageUuid(dataItem.getString("page_uuid"));
                                            textType.setPageName(dataItem.getString("page_name"));
                                            textType.setPageImage(dataItem.getString("page_profile_image_url"));
                                            textType.setPageAbout(dataItem.getString("page_about"));
                                            textType.setIsLiked(dataItem.getString("like_relation"));
                                            textType.setIsVerified(dataItem.getString("user_verified"));
                                            textType.setIsFollowed(dataItem.getString("follow_relation"));
                                            textType.setShareUrl(null);

                                            ((DescriptionView) context).postDetailsText(textType);
                                            break;

                                        default:
                                            try {
                                                if (context instanceof PlayerView) {
                                                    Map<String, String> paramsFBVideo = new HashMap<>();
                                                    paramsFBVideo.put("NotificationFBVideo", "Opened");
                                                    FlurryAgent.logEvent("Notificationviewed", paramsFBVideo);

                                                    VideoType videoType = new VideoType();
                                                    videoType.setPostUuid(dataItem.getString("id"));
                                                    videoType.setPostTitle(dataItem.getString("post_title"));
                                                    videoType.setPostDescription(dataItem.getString("post_description"));
                                                    videoType.setPostPubTime(dataItem.getString("post_source_publish_time"));
                                                    videoType.setPostLink(dataItem.getString("post_source_link"));
                                                    videoType.setPostImage(dataItem.getString("post_main_img_link"));
                                                    videoType.setPostImageWidth(dataItem.getString("post_main_img_width"));
                                                    videoType.setPostImageHeight(dataItem.getString("post_main_img_height"));
                                                    videoType.setPostLike(dataItem.getInt("post_likes_count"));
                                                    videoType.setPostView(dataItem.getInt("post_viewed_count"));
                                                    videoType.setPostComment(dataItem.getInt("post_comment_count"));
                                                    videoType.setVideoId(dataItem.getString("video_link"));
                                                    videoType.setPostType(dataItem.getString("post_type"));

                                                    // Tags
                                                    ArrayList<String> tagsList1 = new ArrayList<>();
                                                    for (int k = 0; k < dataItem.getJSONArray("tags").length(); k++) {
                                                        tagsList1.add(dataItem.getJSONArray("tags").getString(k));
                                                    }
                                                    videoType.setTagsList(tagsList1);

                                                    videoType.setSrcName(dataItem.getString("src_type"));
                                                    videoType.setPageUuid(dataItem.getString("page_uuid"));
                                                    videoType.setPageName(dataItem.getString("page_name"));
                                                    videoType.setPageImage(dataItem.getString("page_profile_image_url"));
                                                    videoType.setPageAbout(dataItem.getString("page_about"));
                                                    videoType.setIsLiked(dataItem.getString("like_relation"));
                                                    videoType.setIsVerified(dataItem.getString("user_verified"));
                                                    videoType.setIsFollowed(dataItem.getString("follow_relation"));
                                                    videoType.setShareUrl(null);


                                                    ((PlayerView) context).initializeView(videoType);

                                                } else if (context instanceof PlayerYView) {
                                                    Map<String, String> paramsYTVideo = new HashMap<>();
                                                    paramsYTVideo.put("NotificationYTVideo", "Opened");
                                                    FlurryAgent.logEvent("Notificationviewed", paramsYTVideo);

                                                    VideoTypeYT videoType = new VideoTypeYT();
                                                    videoType.setPostUuid(dataItem.getString("id"));
                                                    videoType.setPostTitle(dataItem.getString("post_title"));
                                                    videoType.setPostDescription(dataItem.getString("post_description"));
                                                    videoType.setPostPubTime(dataItem.getString("post_source_publish_time"));
                                                    videoType.setPostLink(dataItem.getString("post_source_link"));
                                                    videoType.setPostImage(dataItem.getString("post_main_img_link"));
                                                    videoType.setPostImageWidth(dataItem.getString("post_main_img_width"));
                                                    videoType.setPostImageHeight(dataItem.getString("post_main_img_height"));
                                                    videoType.setPostLike(dataItem.getInt("post_likes_count"));
                                                    videoType.setPostView(dataItem.getInt("post_viewed_count"));
                                                    // Tags
                                                    ArrayList<String> tagsList5 = new ArrayList<>();
                                                    for (int k = 0; k < dataItem.getJSONArray("tags").length(); k++) {
                                                        tagsList5.add(dataItem.getJSONArray("tags").getString(k));
                                                    }
                                                    videoType.setTagsList(tagsList5);
                                                    videoType.setPostComment(dataItem.getInt("post_comment_count"));
                                                    videoType.setVideoId(dataItem.getString("video_link"));
                                                    videoType.setPostType(dataItem.getString("post_type"));
                                                    videoType.setSrcName(dataItem.getString("src_type"));
                                                    videoType.setPageUuid(dataItem.getString("page_uuid"));
                                                    videoType.setPageName(dataItem.getString("page_name"));
                                                    videoType.setPageImage(dataItem.getString("page_profile_image_url"));
                                                    videoType.setPageAbout(dataItem.getString("page_about"));
                                                    videoType.setIsLiked(dataItem.getString("like_relation"));
                                                    videoType.setIsVerified(dataItem.getString("user_verified"));
                                                    videoType.setIsFollowed(dataItem.getString("follow_relation"));
                                                    videoType.setShareUrl(null);

                                                    ((PlayerYView) context).onNotificationVide(videoType);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                    }
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    },
                    error -> {
                        System.out.println(error.getMessage());
                        if (error.getMessage() != null) {

                            if (error.getMessage().equals("java.net.UnknownHostException: Unable to resolve host \"api-server.example\": No address associated with hostname")) {
                                if (context instanceof DescriptionView) {
                                    ((DescriptionView) context).onNetworkError();
                                } else if (context instanceof PlayerView) {
                                    ((PlayerView) context).onNetworkError();
                                } else if (context instanceof PlayerYView) {
                                    ((PlayerYView) context).onNetworkError();
                                }
                            }

                        }
                    })  {

                @Override
                public Map<String, String> getHeaders() {
                    return addHeaders(context, null);
                }
            };
        }

        request_json.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(request_json);
    }

    /**
     * Fetches an API key from the server and stores it in the app prefs under YoutubeApi.
     */
    public void getYoutubeNewApiKey(final Context context, SharedPreferences preferences) {
        VolleyLog.DEBUG = false;
        // The key is written to the prefs file named by R.string.prefs, not through the
        // preferences parameter.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.prefs), Context.MODE_PRIVATE).edit();
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.url_link) + "v1.1/youtubeapi", null,
                response -> {

                    try {
                        // The value is read from the top-level YoutubeAPI key and stored as
                        // YoutubeApi. The case differs, so readers must use the stored spelling. A
                        // missing key throws before the put, leaving any earlier stored value
                        // unchanged.
                        editor.putString("YoutubeApi", response.getString("YoutubeAPI"));
                        editor.apply();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public byte[] getBody() {
                HashMap<String, String> params = new HashMap<>();

                return new JSONObject(params).toString().getBytes();
            }

            @Override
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
        request_json.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(request_json);

    }


    /**
     * Looks up the uuid registered for phone. Unless the answer is NotAvailable, it stores the
     * uuid under usrId in the prefs and, when a reference is given, in Firebase.
     */
    public void getUuid(final Context context, final String phone, SharedPreferences.Editor editor, DatabaseReference userReference, SharedPreferences preferences) {

        VolleyLog.DEBUG = false;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.url_link) + "v1.1/user_id"
                , null, response -> {
            try {
                // A missing uuid key makes getString throw JSONException, which lands in the catch
                // below with nothing stored.
                if (response.getString("uuid") != null) {
                    // "NotAvailable" means the server holds no uuid for this phone. In that case
                    // neither Firebase nor the prefs change.
                    if (!response.getString("uuid").equals("NotAvailable")) {
                        Map<String, Object> usrMap = new HashMap<>();
                        usrMap.put("usrId", response.getString("uuid"));
                        // updateChildren writes only the usrId child and leaves the node's other
                        // children as they are. With no reference, only the prefs receive the
                        // uuid.
                        if (userReference != null) {
                            userReference.updateChildren(usrMap);
                        }


                        // The prefs copy is written whether or not Firebase was updated. Once
                        // usrId is stored here, postDetails sends it instead of device_id.
                        editor.putString("usrId", response.getString("uuid"));
                        editor.apply();

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();

            }
        },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public byte[] getBody() {
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phone);

                return new JSONObject(params).toString().getBytes();
            }

            @Override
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Looks up the uuid for phone, then either updates the existing user with it or registers a
     * new user, passing all registration values through.
     */
    public void getUuidforRegisteration(final Context context, final String phone, SharedPreferences.Editor editor, DatabaseReference userReference, SharedPreferences preferences,
                                        final String regUserName, String regPhoneNo, String languagePreference, String countryNamePreference, String topicSubscription, String majorTopics, String deviceBrand) {

        VolleyLog.DEBUG = false;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.url_link) + "v1.1/user_id"
                , null, response -> {
            try {

                // Any uuid other than NotAvailable, including a JSON null read as the text "null",
                // takes the existing-user path. A missing uuid key throws, and neither path runs.
                if (!"NotAvailable".equals(response.getString("uuid"))) {

                    updateUuidtoFirebase(context, response.getString("uuid"), userReference, editor, regUserName, regPhoneNo,
                            languagePreference, preferences, countryNamePreference, topicSubscription, majorTopics, deviceBrand);

                } else {
                    // Only the NotAvailable answer leads to registration. The registration values
                    // captured by this callback are passed on unchanged.
                    registerUser(context, phone, editor, preferences, "uuid", userReference, regUserName, regPhoneNo,
                            languagePreference, countryNamePreference, topicSubscription, majorTopics, deviceBrand);

                }


            } catch (JSONException e) {
                e.printStackTrace();

            }
        },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public byte[] getBody() {
                HashMap<String, String> params = new HashMap<>();
                // Only phone is posted. The other registration values stay in the callback until
                // the reply decides which path gets them.
                params.put("phone", phone);

                return new JSONObject(params).toString().getBytes();
            }

            @Override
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjectRequest);

    }


}
