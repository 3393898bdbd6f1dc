package com.lorrino.incities.Data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.flurry.android.FlurryAgent;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrino.incities.R;
import com.lorrino.incities.broadcast.DetectNetworkChange;
import com.lorrino.incities.customviews.ViewDragger.DragDismissIntentBuilder;
import com.lorrino.incities.model.BannerAdsModel;
import com.lorrino.incities.model.CategoryModel;
import com.lorrino.incities.model.CommentsData;
import com.lorrino.incities.model.FeedCategoryList;
import com.lorrino.incities.model.FollowModel;
import com.lorrino.incities.model.LiveVideoType;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.model.NativeAdsModel;
import com.lorrino.incities.model.NotificationModel;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.UploadFormat;
import com.lorrino.incities.model.VideoCategory;
import com.lorrino.incities.model.VideoLoadMvpView;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.model.VideoTypeYT;
import com.lorrino.incities.ui.activity.CommentsActivity;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.FollowFollowing;
import com.lorrino.incities.ui.activity.InviteActivity;
import com.lorrino.incities.ui.activity.LoginActivity;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.PlayerView;
import com.lorrino.incities.ui.activity.PlayerYView;
import com.lorrino.incities.ui.activity.TagsActivity;
import com.lorrino.incities.ui.activity.UploadActivity;
import com.lorrino.incities.ui.fragment.HashTagFragment;
import com.lorrino.incities.ui.fragment.HomeNavF;
import com.lorrino.incities.ui.fragment.NotificationNav;
import com.lorrino.incities.ui.fragment.PreviewFrag;
import com.lorrino.incities.ui.fragment.ProfileNav;
import com.lorrino.incities.ui.fragment.ProfileTabsFrag;
import com.lorrino.incities.ui.fragment.VideosNav;
import com.lorrino.incities.ui.fragment.VideosNavF;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the initial place data and the feed pages from the API and maps them onto models.
 *
 * Sends Volley requests to the server at R.string.url_link and pushes each result into the screen
 * passed in as context. Every request goes through the shared SingletonRequestQueue.
 *
 * Every method only queues an asynchronous Volley request through SingletonRequestQueue and
 * returns at once. Results reach the UI only through callbacks on the activity or fragment types
 * that each listener checks or casts.
 *
 * Holds no fields. Each method builds one Volley request, applies the same retry policy and hands
 * it to SingletonRequestQueue. Results reach views and preferences through the callbacks, never as
 * return values.
 *
 * Volley request helpers. Each method builds a JsonObjectRequest, sets a retry policy and queues
 * it on the shared SingletonRequestQueue. Results come back through callbacks on the passed
 * context or fragment, or as a system notification.
 *
 * Sends the tag-feed, report and follow requests through the shared Volley queue. Results and
 * errors arrive later on Volley's callbacks, not as return values.
 *
 * Each public method queues one Volley request on the shared SingletonRequestQueue and returns at
 * once. Results go back by casting the passed Context or Object to the screen type that method
 * expects.
 */
// Network requests and Firebase updates for user profiles, subscriptions, invitations and feed categories.
@SuppressWarnings("ALL")
public class DataProvider {

    //****************************************************************************************
    /*************************** Fetching Data from API ************************************/
    //****************************************************************************************

    //Starting Data Fetch...............
    public void getRequestedData(final Context mContext, SharedPreferences.Editor mEditor, final String ONLINE) {

        // Volley's DEBUG flag is static, so this turns off debug logging for every request in the
        // process, not only this one.
        VolleyLog.DEBUG = false;

        final SharedPreferences.Editor mEdit = mEditor;
        // Resource values are joined without URL encoding, so they must already be valid inside a
        // query string.
        String mUrl = mContext.getString(R.string.url_link) +
                "v1.1/places?client=" + mContext.getString(R.string.clienType)
                + "&place_name=" + mContext.getString(R.string.cityName)
                + "&state_name=" + mContext.getString(R.string.resquestState);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, mUrl, null,
                response -> {

                    // Called before parsing, so the activity hears that the network answered even
                    // when the body later proves unusable.
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).onNetworkResponse();
                    }

                    try {

                        // Only the first element of "data" is read. An empty array makes get(0)
                        // throw, and the catch below is reached before anything is applied or any
                        // categories are fetched.
                        JSONArray mJsonArray = response.getJSONArray("data");

                        JSONObject mJsonObject = (JSONObject) mJsonArray.get(0);

                        mEdit.putBoolean("la", true);

                        mEdit.putBoolean("l", true);

                        mEdit.putString("Api", mJsonObject.getString("Success"));

                        mEdit.putString("YoutubeApi", mJsonObject.getString("YoutubeAPI"));

                        mEdit.putString("WordCount", mJsonObject.getString("WordCount"));

                        // Category array holds key/value pairs one after another
                        for (int i = 0; i < mJsonObject.getJSONArray("category").length(); i += 2) {

                            mEdit.putString(mJsonObject.getJSONArray("category").getString(i),
                                    mJsonObject.getJSONArray("category").getString(i + 1));
                        }

                        // Reached only when every field and pair above parsed. A missing key jumps
                        // to the catch first, leaving the puts unapplied by this method.
                        mEdit.apply();

                        // Only the "mainActivity" and "register" callers go on to fetch feed
                        // categories; other ONLINE values just store the settings.
                        if ("mainActivity".equals(ONLINE) || "register".equals(ONLINE))
                            getFeedCategories(mContext, "hi");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {

            System.out.println(error.getMessage());

            // Only an error whose message equals the Internet_Exception string reaches the
            // activity, and only when the context is a MainActivity. All other errors are just
            // printed.
            if (error.getMessage()!=null){
                if(error.getMessage().equals(mContext.getString(R.string.Internet_Exception)))
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).onNetworkError();
                    }
            }

        });

        // Adding request to request queue
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        // The retry policy set above allows one retry at a doubled timeout, so this call can take
        // up to 10 s plus 20 s before the error listener runs.
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjRequest);
    }

    /**
     * Loads one feed page and hands the mapped items to mListener, which is always used as a
     * HomeNavF. mPageIndex picks the URL: "First" builds it, "More" takes url, and "Refresh" takes
     * url or builds it when url is null. mPref supplies the user or device id and the stored share
     * protocol, and mEdit receives a changed share protocol.
     */
    public void getFeed(final Context mContext, final String mFlag, String pageCode, final String mPageIndex, String url, final Object mListener,
                        final SharedPreferences mPref, final SharedPreferences.Editor
                                mEdit) {

        // Same process-wide switch as in getRequestedData.
        VolleyLog.DEBUG = false;

        // Holds ad and post models mixed, in the order they appear in the feed.
        final List mList = new ArrayList<>();

        String mUrl = null;
        String mTopic = null;

        // With a null flag no request is sent and no listener callback happens.
        if (mFlag != null) {

            // Both spellings of the flag select the same topic. For any other flag mTopic stays
            // null, and the URL gets the literal text "city_popular_id=null".
            if ("GupShup".equals(mFlag) || "गपशप".equals(mFlag))
                mTopic = "InUni";
            else {
                mTopic = null;
            }

            // When User Logged in
            if (mPref.getString("usrId", null) != null) {

                // Switching on a null mPageIndex throws NullPointerException. Values other than
                // "First", "More" and "Refresh" leave mUrl null.
                switch (mPageIndex) {

                    case "First":

                        mUrl = mContext.getString(R.string.url_link) + "v1.1/" + pageCode + "/feed?" +
                                "uuid=" + mPref.getString("usrId", null)
                                + "&language=" + mContext.getString(R.string.language)
                                + "&language2=" + mContext.getString(R.string.language2)
                                + "&city_popular_id=" + mTopic;

                        break;

                    case "More":

                        // The caller's url is used as is; no uuid, language or topic is appended.
                        mUrl = url;

                        break;

                    case "Refresh":

                        // A refresh without a url builds the same URL as the first page.
                        if (url != null) {
                            mUrl = url;
                        } else {
                            mUrl = mContext.getString(R.string.url_link) + "v1.1/" + pageCode + "/feed?" +
                                    "uuid=" + mPref.getString("usrId", null)
                                    + "&language=" + mContext.getString(R.string.language)
                                    + "&language2=" + mContext.getString(R.string.language2)
                                    + "&city_popular_id=" + mTopic;
                        }

                        break;
                }

            }
            // When The User It's a Guest
            else {
                switch (mPageIndex) {

                    case "First":

                        mUrl = mContext.getString(R.string.url_link) + "v1.1/" + pageCode + "/feed?" +
                                "uuid=" + mPref.getString("device_id", null)
                                + "&language=" + mContext.getString(R.string.language)
                                + "&language2=" + mContext.getString(R.string.language2)
                                + "&city_popular_id=" + mTopic;

                        break;

                    case "More":

                        mUrl = url;

                        break;

                    case "Refresh":

                        if (url != null) {
                            mUrl = url;
                        } else {
                            mUrl = mContext.getString(R.string.url_link) + "v1.1/" + pageCode + "/feed?" +
                                    "uuid=" + mPref.getString("device_id", null)
                                    + "&language=" + mContext.getString(R.string.language)
                                    + "&language2=" + mContext.getString(R.string.language2)
                                    + "&city_popular_id=" + mTopic;
                        }

                        break;

                }

            }

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, mUrl, null,
                    response -> {

                        // Called before parsing, so it fires even when the body later fails to
                        // parse. The callbacks below use mListener as a HomeNavF unconditionally.
                        if (mListener != null) {
                            ((HomeNavF) mListener).onNetworkSuccess(mPageIndex);
                        }

                        try {

                            if (response.getJSONArray("data").length() != 0) {


                                // Ads inserted every ad_position items
                                for (int i = 0; i < response.getJSONArray("data").length(); i++) {

                                    // Ad settings are read from the top level of the response on
                                    // every item. A missing ad_show, ad_type or ad_position
                                    // therefore aborts the whole page, not just one ad.
                                    boolean adshow = response.getBoolean("ad_show");

                                    if (adshow) {

                                        if ("native".equals(response.getString("ad_type"))) {

                                            // The ad goes in front of item i, never in front of
                                            // the first item. With ad_position 5 and 12 items, ads
                                            // precede items 5 and 10, so the list gets 14 entries.
                                            // ad_position must be positive: zero makes the modulo
                                            // throw ArithmeticException, which the JSONException
                                            // handler below does not catch.
                                            if (i > 0 && i%response.getInt("ad_position")==0) {

                                                NativeAdsModel adsModel = new NativeAdsModel();

                                                adsModel.setAdsUnitId(response.getString("ad_unit_id"));

                                                mList.add(adsModel);
                                            }

                                        } else if ("banner".equals(response.getString("ad_type"))) {

                                            if (i > 0 && i%response.getInt("ad_position")==0) {

                                                BannerAdsModel adsModel = new BannerAdsModel();

                                                adsModel.setAdsUnitId(response.getString("ad_unit_id"));
                                                adsModel.setBannerSize(response.getString("banner_size"));

                                                mList.add(adsModel);
                                            }
                                        }

                                    }

                                    if (response.getString("share_protocol") != null) {

                                        if (!response.getString("share_protocol").equals(mPref.getString("share_protocol", "http://"))) {

                                            mEdit.putString("share_protocol", response.getString("share_protocol"));
                                            mEdit.apply();
                                        }
                                    }

                                    JSONObject mJsonObject = (JSONObject) response.getJSONArray("data").get(i);

                                    // Video Data
                                    if ((mJsonObject.getString("post_type").equals("PostTypeVideo") && mJsonObject.getString("src_type").equals("youtube"))
                                            ||
                                            (mJsonObject.getString("post_type").equals("PostTypeVideoFacebook") && mJsonObject.getString("src_type").equals("facebook"))
                                            ||
                                            mJsonObject.getString("post_type").equals("UserPostTypeVideo")
                                            ||
                                            mJsonObject.getString("post_type").equals("VideoTypePost")

                                            ) {

                                        // PostTypeVideo counts only with src_type youtube, and
                                        // PostTypeVideoFacebook only with facebook. A mismatch
                                        // falls through to the other branches and, matching none,
                                        // the item is skipped without an entry.
                                        VideoType videoModel = new VideoType();

                                        videoModel.setPostUuid(mJsonObject.getString("id"));

                                        videoModel.setPostTitle(mJsonObject.getString("post_title"));

                                        videoModel.setPostDescription(mJsonObject.getString("post_description"));

                                        videoModel.setPostPubTime(mJsonObject.getString("post_source_publish_time"));

                                        videoModel.setPostLink(mJsonObject.getString("post_source_link"));

                                        videoModel.setPostImage(mJsonObject.getString("post_main_img_link"));

                                        videoModel.setPostImageWidth(mJsonObject.getString("post_main_img_width"));

                                        videoModel.setPostImageHeight(mJsonObject.getString("post_main_img_height"));

                                        videoModel.setPostLike(mJsonObject.getInt("post_likes_count"));

                                        videoModel.setPostView(mJsonObject.getInt("post_viewed_count"));

                                        ArrayList<String> tagArray = new ArrayList<>();

                                        for (int m = 0; m < mJsonObject.getJSONArray("tags").length(); m++) {
                                            tagArray.add(mJsonObject.getJSONArray("tags").getString(m));
                                        }

                                        videoModel.setTagsList(tagArray);

                                        // org.json returns a JSON null as the text "null", so a
                                        // null comment count is stored as 0 rather than making
                                        // getInt throw.
                                        if (mJsonObject.getString("post_comment_count").equals("null")) {
                                            videoModel.setPostComment(0);
                                        } else {
                                            videoModel.setPostComment(mJsonObject.getInt("post_comment_count"));
                                        }

                                        videoModel.setVideoId(mJsonObject.getString("video_link"));

                                        videoModel.setPostType(mJsonObject.getString("post_type"));

                                        videoModel.setSrcName(mJsonObject.getString("src_type"));

                                        videoModel.setPageUuid(mJsonObject.getString("page_uuid"));

                                        videoModel.setPageName(mJsonObject.getString("page_name"));

                                        videoModel.setPageImage(mJsonObject.getString("page_profile_image_url"));
                                        videoModel.setPageAbout(mJsonObject.getString("page_about"));
                                        videoModel.setIsLiked(mJsonObject.getString("like_relation"));
                                        videoModel.setIsVerified(mJsonObject.getString("user_verified"));
                                        videoModel.setIsFollowed(mJsonObject.getString("follow_relation"));
                                        videoModel.setShareUrl(null);

                                        mList.add(videoModel);


                                        // Multi-photo Data
                                    } else if ("UserPostTypePhotoMultiple".equals(mJsonObject.getString("post_type"))
                                            ||
                                            "PostTypePhotoMultiple".equals(mJsonObject.getString("post_type"))
                                            ||
                                            mJsonObject.getString("post_type").equals("PostTypePhotoSingle")
                                            ||
                                            mJsonObject.getString("post_type").equals("UserPostTypePhotoSingle")
                                            ||
                                            mJsonObject.getString("post_type").equals("UserPostTypeGif")

                                            ) {

                                        MultiPhotoType multiPhotoModel = new MultiPhotoType();

                                        multiPhotoModel.setPostUuid(mJsonObject.getString("id"));

                                        multiPhotoModel.setPostTitle(mJsonObject.getString("post_title"));

                                        multiPhotoModel.setPostDescription(mJsonObject.getString("post_description"));

                                        multiPhotoModel.setPostPubTime(mJsonObject.getString("post_source_publish_time"));

                                        multiPhotoModel.setPostLink(mJsonObject.getString("post_source_link"));

                                        ArrayList<MultipleUploadArray> multiImageArray = new ArrayList<>();

                                        // For the multiple types, post_main_img_link holds the
                                        // text of a JSON array of objects with url, height and
                                        // width. For example
                                        // '[{"url":"x","height":600,"width":800}]' gives one image
                                        // entry.
                                        if ("UserPostTypePhotoMultiple".equals(mJsonObject.getString("post_type"))
                                                ||
                                                "PostTypePhotoMultiple".equals(mJsonObject.getString("post_type"))) {

                                            // Image link holds a JSON array of images
                                            JSONArray array = new JSONArray(mJsonObject.getString("post_main_img_link"));

                                            for (int m = 0; m < array.length(); m++) {

                                                MultipleUploadArray uploadListArray = new MultipleUploadArray();

                                                JSONObject jsonObject = array.getJSONObject(m);

                                                uploadListArray.setImgLink(jsonObject.getString("url"));
                                                uploadListArray.setImgHeight(jsonObject.getInt("height"));
                                                uploadListArray.setImgWidth(jsonObject.getInt("width"));

                                                multiImageArray.add(uploadListArray);
                                            }

                                        } else if (mJsonObject.getString("post_type").equals("PostTypePhotoSingle")
                                                ||
                                                mJsonObject.getString("post_type").equals("UserPostTypePhotoSingle")
                                                ||
                                                mJsonObject.getString("post_type").equals("UserPostTypeGif")
                                                ) {

                                            // Single photos and GIFs are wrapped in a one-element
                                            // list, so every MultiPhotoType carries its images the
                                            // same way.
                                            MultipleUploadArray uploadListArray = new MultipleUploadArray();

                                            uploadListArray.setImgLink(mJsonObject.getString("post_main_img_link"));
                                            uploadListArray.setImgHeight(mJsonObject.getInt("post_main_img_height"));
                                            uploadListArray.setImgWidth(mJsonObject.getInt("post_main_img_width"));

                                            multiImageArray.add(uploadListArray);
                                        }


                                        multiPhotoModel.setPostImage(multiImageArray);
                                        // The top-level width and height are read for
                                        // multiple-photo posts too, so those keys must be present
                                        // even when the array holds per-image sizes.
                                        multiPhotoModel.setPostImageWidth(mJsonObject.getString("post_main_img_width"));
                                        multiPhotoModel.setPostImageHeight(mJsonObject.getString("post_main_img_height"));
                                        multiPhotoModel.setPostLike(mJsonObject.getInt("post_likes_count"));
                                        multiPhotoModel.setPostView(mJsonObject.getInt("post_viewed_count"));
                                        if (mJsonObject.getString("post_comment_count").equals("null")) {
                                            multiPhotoModel.setPostComment(0);
                                        } else {
                                            multiPhotoModel.setPostComment(mJsonObject.getInt("post_comment_count"));
                                        }

                                        ArrayList<String> tagArray = new ArrayList<>();

                                        for (int m = 0; m < mJsonObject.getJSONArray("tags").length(); m++) {
                                            tagArray.add(mJsonObject.getJSONArray("tags").getString(m));
                                        }

                                        multiPhotoModel.setTagsList(tagArray);
                                        multiPhotoModel.setPostType(mJsonObject.getString("post_type"));
                                        multiPhotoModel.setSrcName(mJsonObject.getString("src_type"));

                                        multiPhotoModel.setPageUuid(mJsonObject.getString("page_uuid"));

                                        multiPhotoModel.setPageName(mJsonObject.getString("page_name"));

                                        multiPhotoModel.setPageImage(mJsonObject.getString("page_profile_image_url"));

                                        multiPhotoModel.setPageAbout(mJsonObject.getString("page_about"));

                                        multiPhotoModel.setIsLiked(mJsonObject.getString("like_relation"));
                                        multiPhotoModel.setIsVerified(mJsonObject.getString("user_verified"));
                                        multiPhotoModel.setIsFollowed(mJsonObject.getString("follow_relation"));
                                        multiPhotoModel.setShareUrl(null);

                                        mList.add(multiPhotoModel);

                                    }
                                    // Link Preview Data
                                    else if (mJsonObject.getString("post_type").equals("PostTypeLink")) {

                                        // A link whose image is JSON null becomes a text card. Any
                                        // other link is shown as a one-image photo post.
                                        if ("null".equals(mJsonObject.getString("post_main_img_link"))) {

                                            TextType mTextModel = new TextType();

                                            mTextModel.setPostUuid(mJsonObject.getString("id"));

                                            mTextModel.setPostTitle(mJsonObject.getString("post_title"));

                                            mTextModel.setPostDescription(mJsonObject.getString("post_description"));

                                            mTextModel.setPostPubTime(mJsonObject.getString("post_source_publish_time"));

                                            mTextModel.setPostLink(mJsonObject.getString("post_source_link"));

                                            mTextModel.setPostLike(mJsonObject.getInt("post_likes_count"));

                                            mTextModel.setPostView(mJsonObject.getInt("post_viewed_count"));

                                            mTextModel.setPostComment(mJsonObject.getInt("post_comment_count"));

                                            mTextModel.setPostType(mJsonObject.getString("post_type"));

                                            mTextModel.setColorCode(mJsonObject.getString("post_color_code"));

                                            mTextModel.setSrcName(mJsonObject.getString("src_type"));

                                            mTextModel.setPageUuid(mJsonObject.getString("page_uuid"));

                                            mTextModel.setPageName(mJsonObject.getString("page_name"));

                                            mTextModel.setPageImage(mJsonObject.getString("page_profile_image_url"));

                                            mTextModel.setPageAbout(mJsonObject.getString("page_about"));

                                            mTextModel.setIsLiked(mJsonObject.getString("like_relation"));
                                            mTextModel.setIsVerified(mJsonObject.getString("user_verified"));
                                            mTextModel.setIsFollowed(mJsonObject.getString("follow_relation"));

                                            ArrayList<String> tagArray = new ArrayList<>();

                                            for (int m = 0; m < mJsonObject.getJSONArray("tags").length(); m++) {

                                                tagArray.add(mJsonObject.getJSONArray("tags").getString(m));
                                            }

                                            mTextModel.setTagsList(tagArray);

                                            mTextModel.setShareUrl(null);

                                            mList.add(mTextModel);

                                        } else {

                                            MultiPhotoType multiPhotoModel = new MultiPhotoType();

                                            multiPhotoModel.setPostUuid(mJsonObject.getString("id"));

                                            multiPhotoModel.setPostTitle(mJsonObject.getString("post_title"));

                                            multiPhotoModel.setPostDescription(mJsonObject.getString("post_description"));

                                            multiPhotoModel.setPostPubTime(mJsonObject.getString("post_source_publish_time"));

                                            multiPhotoModel.setPostLink(mJsonObject.getString("post_source_link"));

                                            ArrayList<MultipleUploadArray> multiImageArray = new ArrayList<>();

                                            MultipleUploadArray uploadListArray = new MultipleUploadArray();

                                            uploadListArray.setImgLink(mJsonObject.getString("post_main_img_link"));
                                            uploadListArray.setImgHeight(mJsonObject.getInt("post_main_img_height"));
                                            uploadListArray.setImgWidth(mJsonObject.getInt("post_main_img_width"));

                                            multiImageArray.add(uploadListArray);

                                            multiPhotoModel.setPostImage(multiImageArray);


                                            multiPhotoModel.setPostImageWidth(mJsonObject.getString("post_main_img_width"));
                                            multiPhotoModel.setPostImageHeight(mJsonObject.getString("post_main_img_height"));
                                            multiPhotoModel.setPostLike(mJsonObject.getInt("post_likes_count"));
                                            multiPhotoModel.setPostView(mJsonObject.getInt("post_viewed_count"));
                                            if (mJsonObject.getString("post_comment_count").equals("null")) {
                                                multiPhotoModel.setPostComment(0);
                                            } else {
                                                multiPhotoModel.setPostComment(mJsonObject.getInt("post_comment_count"));
                                            }

                                            ArrayList<String> tagArray = new ArrayList<>();

                                            for (int m = 0; m < mJsonObject.getJSONArray("tags").length(); m++) {
                                                tagArray.add(mJsonObject.getJSONArray("tags").getString(m));
                                            }

                                            multiPhotoModel.setTagsList(tagArray);

                                            multiPhotoModel.setPostType(mJsonObject.getString("post_type"));
                                            multiPhotoModel.setSrcName(mJsonObject.getString("src_type"));

                                            multiPhotoModel.setPageUuid(mJsonObject.getString("page_uuid"));
                                            multiPhotoModel.setPageName(mJsonObject.getString("page_name"));
                                            multiPhotoModel.setPageImage(mJsonObject.getString("page_profile_image_url"));
                                            multiPhotoModel.setPageAbout(mJsonObject.getString("page_about"));
                                            multiPhotoModel.setIsLiked(mJsonObject.getString("like_relation"));
                                            multiPhotoModel.setIsVerified(mJsonObject.getString("user_verified"));
                                            multiPhotoModel.setIsFollowed(mJsonObject.getString("follow_relation"));
                                            multiPhotoModel.setShareUrl(null);

                                            mList.add(multiPhotoModel);
                                        }

                                    }
                                    // Text Data
                                    else if (mJsonObject.getString("post_type").equals("PostTypeText")
                                            ||
                                            mJsonObject.getString("post_type").equals("UserPostTypeText")
                                            ) {

                                        TextType mTextModel = new TextType();

                                        mTextModel.setPostUuid(mJsonObject.getString("id"));

                                        mTextModel.setPostTitle(mJsonObject.getString("post_title"));

                                        mTextModel.setPostDescription(mJsonObject.getString("post_description"));

                                        mTextModel.setPostPubTime(mJsonObject.getString("post_source_publish_time"));

                                        mTextModel.setPostLink(mJsonObject.getString("post_source_link"));

                                        mTextModel.setPostLike(mJsonObject.getInt("post_likes_count"));

                                        ArrayList<String> tagArray = new ArrayList<>();

                                        for (int m = 0; m < mJsonObject.getJSONArray("tags").length(); m++) {
                                            tagArray.add(mJsonObject.getJSONArray("tags").getString(m));
                                        }

                                        mTextModel.setTagsList(tagArray);

                                        mTextModel.setPostView(mJsonObject.getInt("post_viewed_count"));
                                        mTextModel.setPostComment(mJsonObject.getInt("post_comment_count"));
                                        mTextModel.setPostType(mJsonObject.getString("post_type"));
                                        mTextModel.setColorCode(mJsonObject.getString("post_color_code"));
                                        mTextModel.setSrcName(mJsonObject.getString("src_type"));

                                        mTextModel.setPageUuid(mJsonObject.getString("page_uuid"));
                                        mTextModel.setPageName(mJsonObject.getString("page_name"));
                                        mTextModel.setPageImage(mJsonObject.getString("page_profile_image_url"));
                                        mTextModel.setPageAbout(mJsonObject.getString("page_about"));
                                        mTextModel.setIsLiked(mJsonObject.getString("like_relation"));
                                        mTextModel.setIsVerified(mJsonObject.getString("user_verified"));
                                        mTextModel.setIsFollowed(mJsonObject.getString("follow_relation"));
                                        mTextModel.setShareUrl(null);

                                        mList.add(mTextModel);

                                    }
                                }

                                // A JSON null in "paging" arrives as the text "null". First passes
                                // next and previous, More only next, and Refresh only previous. If
                                // every item had an unknown post type, mList is empty here and is
                                // still passed on.
                                switch (mPageIndex) {

                                    case "First":

                                        if (response.getJSONArray("data").length() != 0) {

                                            ((HomeNavF) mListener).loadFirstPage(mList, response.getJSONObject("paging").getString("next"),
                                                    response.getJSONObject("paging").getString("previous"));
                                        }

                                        break;

                                    case "More":

                                        if (response.getJSONArray("data").length() != 0) {

                                            ((HomeNavF) mListener).loadMoreFeed(mList, response.getJSONObject("paging").getString("next"));
                                        } else {

                                            ((HomeNavF) mListener).setRemoveLoadingAdapter();
                                        }

                                        break;

                                    case "Refresh":

                                        if (response.getJSONArray("data").length() != 0) {

                                            ((HomeNavF) mListener).addNewFeed(mList,
                                                    response.getJSONObject("paging").getString("previous"));

                                        } else {

                                            ((HomeNavF) mListener).setSwipeRefreshFalse();
                                        }

                                        break;

                                }

                            } else {

                                // Empty page: clear the loading item and the refresh indicator
                                if ("First".equals(mPageIndex)) {

                                    ((HomeNavF) mListener).setRemoveLoadingAdapter();
                                    ((HomeNavF) mListener).setSwipeRefreshFalse();
                                } else if ("More".equals(mPageIndex)) {

                                    ((HomeNavF) mListener).setRemoveLoadingAdapter();
                                } else if ("Refresh".equals(mPageIndex)) {

                                    ((HomeNavF) mListener).setSwipeRefreshFalse();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, error -> {

                // A null error message makes equals throw NullPointerException, which this catch
                // absorbs, so such errors produce no listener callback.
                try {

                    System.out.println(error.getMessage());

                    if (error.getMessage().equals(mContext.getString(R.string.Internet_Exception))) {

                        ((HomeNavF) mListener).onNetworkError(mPageIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }) {

                // Delegates to JsonObjectRequest unchanged, so the body is parsed as one JSON
                // object and a body that is not valid JSON goes to the error listener.
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() {

                    // getHeaders is asked again for each attempt, so the retry carries the same
                    // headers.
                    Map<String, String> mMap = addHeaders(mContext, null);

                    return mMap;
                }
            };

            // Adding request to request queue
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

            // DefaultRetryPolicy(10000, 1, 1.0f) allows one retry, and the multiplier doubles the
            // timeout for it. One feed call can therefore take up to 10 s plus 20 s before the
            // error listener runs.
            SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjRequest);
        }
    }

    /**
     * Asks the server for a playable stream URL for a Facebook video id, then plays it in the
     * player screen or hands it to the view.
     */
    public void getFacebookVideo(final Context context, final VideoLoadMvpView view, final String video_id, final SharedPreferences mSharedPreferences) {
        // VolleyLog.DEBUG is a static flag, so this switches off Volley debug logging for the
        // whole process, not just for this request.
        VolleyLog.DEBUG = false;
        final String URL = context.getString(R.string.url_link)+ "v1.1/facebookSD";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL,
                null,
                response -> {
                    try {

                        // A missing "source" key throws JSONException rather than returning null,
                        // so it reaches the catch below, which shows the same source_error toast.
                        if (response.getString("source") == null){
                            showToast(context, context.getString(R.string.source_error));
                        }else {
                            // Inside the player screen, the stream is started directly at position
                            // 0. Any other caller gets the URI through the VideoLoadMvpView.
                            if (context instanceof PlayerView){
                                ((PlayerView) context).initializeFPlayer(Uri.parse(response.getString("source")), 0);
                            }else {
                                // getVideoView is called before the resource is delivered, and its
                                // result is not used.
                                view.getVideoView();
                                view.videoResourceReady(Uri.parse(response.getString("source")));
                            }
                        }

                    } catch (JSONException e) {
                        showToast(context, context.getString(R.string.source_error));
                        e.printStackTrace();
                    }
                }, error -> {
                    // Only the no-internet case produces a message. Every other failure, and any
                    // error without a message, is silent. The null check stops equals from being
                    // called on a null message.
                    if (error.getMessage() != null)
                        try {
                            if (error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                                showToast(context, context.getString(R.string.No_Internet));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }){
            @Override
            public Map<String, String> getHeaders()  {
                return addHeaders(context, null);
            }

            @Override
            public byte[] getBody() {
                // The request is built with a null JSON body, so this override is the only place
                // the payload is set: a single "video" field holding video_id.
                HashMap<String, String> paramsV = new HashMap<>();
                paramsV.put("video", video_id);
                // getBytes uses the platform charset, which is UTF-8 on Android and matches the
                // declared content type.
                return new JSONObject(paramsV).toString().getBytes();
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


        // The first attempt times out after 10 s. With Volley's defaults of one retry and a
        // backoff multiplier of 1, the retry gets 10000 + 10000 × 1 = 20 s, so a failure can take
        // about 30 s to reach the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same flow as getFacebookVideo, but against the youtube endpoint. The request body and
     * response handling are identical.
     */
    public void getYoutubeVideo(final Context context, final VideoLoadMvpView view, final String video_id, final SharedPreferences mSharedPreferences) {
        VolleyLog.DEBUG = false;
        final String URL = context.getString(R.string.url_link) + "v1.1/youtube";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL,
                null,
                response -> {
                    try {
                        if (response.getString("source") == null){
                            showToast(context, context.getString(R.string.source_error));
                        }else {
                            if (context instanceof PlayerView){
                                ((PlayerView) context).initializeFPlayer(Uri.parse(response.getString("source")), 0);
                            }else {
                                view.getVideoView();
                                view.videoResourceReady(Uri.parse(response.getString("source")));
                            }
                        }

                    } catch (JSONException e) {
                        showToast(context, context.getString(R.string.source_error));
                        e.printStackTrace();
                    }
                }, error -> {
                    if (error.getMessage() != null)
                        try {
                            if (error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                                showToast(context, context.getString(R.string.No_Internet));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }){
            @Override
            public Map<String, String> getHeaders()  {
                return addHeaders(context, null);
            }

            @Override
            public byte[] getBody() {
                HashMap<String, String> paramsV = new HashMap<>();
                paramsV.put("video", video_id);
                return new JSONObject(paramsV).toString().getBytes();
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads one page of a page's feed. type "First" builds the query from stored preferences, and
     * "More" follows nextURL. The parsed posts, with ads placed between them, go to
     * PageProfileView.
     */
    public void getPageFeed(final Context context, final String type, final String nextURL, final String pageUuid, final SharedPreferences mSharedPreferences) {
        VolleyLog.DEBUG = false;
        // A new list is created for each call and captured by the listener, so pages never share
        // items.
        final List items = new ArrayList<>();
        String URL = null;

        // The feed is requested for the signed-in usrId when one is stored, and for device_id
        // otherwise. Only the uuid parameter differs between the two branches.
        if (mSharedPreferences.getString("usrId", null) != null){
            switch (type){
                case "First":
                    // An unset preference is concatenated as the text "null", so the server
                    // receives, for example, city_id=null rather than no parameter at all.
                    URL = context.getString(R.string.url_link)+"v1.1/getPost?uuid="+mSharedPreferences.getString("usrId",null)+"&id="+pageUuid+"&city_id="+mSharedPreferences.getString(context.getString(R.string.cityName),null)+
                            "&state_id="+mSharedPreferences.getString(context.getString(R.string.stateName),null)+"&country_id="+mSharedPreferences.getString(context.getString(R.string.country),null)+"&viral_id="+mSharedPreferences.getString(context.getString(R.string.viral),null);
                    break;
                // "More" reuses the absolute URL returned in the previous page's paging.next, so
                // the location filters from the first request apply only as far as that URL keeps
                // them. A type other than "First" or "More" leaves URL null.
                case "More":
                    URL = nextURL;
                    break;
            }

        } else {
            switch (type){
                case "First":
                    URL = context.getString(R.string.url_link)+"v1.1/getPost?uuid="+mSharedPreferences.getString("device_id", null)+"&id="+pageUuid+"&city_id="+mSharedPreferences.getString(context.getString(R.string.cityName),null)+
                            "&state_id="+mSharedPreferences.getString(context.getString(R.string.stateName),null)+"&country_id="+mSharedPreferences.getString(context.getString(R.string.country),null)+"&viral_id="+mSharedPreferences.getString(context.getString(R.string.viral),null);
                    break;
                case "More":
                    URL = nextURL;
                    break;
            }

        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL,
                null,
                response -> {

                    // Any required key missing from any post throws JSONException and ends parsing
                    // of the whole page. In that case, neither loadFirstPage, loadMoreFeed nor
                    // removeAdapterLoadingFooter is called, and the items built so far are
                    // discarded.
                    try {

                        if (response.getJSONArray("data").length() != 0) {


                            // The data array is looked up again on every pass. Items are appended
                            // in server order, with any ad placed ahead of its post.
                            for (int i = 0; i < response.getJSONArray("data").length(); i++)
                            {

                                JSONObject feedObjectObj = (JSONObject) response.getJSONArray("data")
                                        .get(i);

                                // ad_show, ad_type, ad_position, ad_unit_id and banner_size are
                                // read from the response root on every iteration, not from the
                                // post, so every post on a page follows the same ad rule. Any
                                // ad_type other than native or banner adds no ad.
                                if (response.getBoolean("ad_show")){
                                    if ("native".equals(response.getString("ad_type"))){
                                        // ad_position must be non-zero, since i % 0 throws
                                        // ArithmeticException. With ad_position 3 and seven posts,
                                        // the order is p0 p1 p2 ad p3 p4 p5 ad p6. The ad goes in
                                        // before the post at index i, and never before the first
                                        // post.
                                        if (i > 0 && i % response.getInt("ad_position") == 0){
                                            NativeAdsModel n = new NativeAdsModel();
                                            n.setAdsUnitId(response.getString("ad_unit_id"));
                                            items.add(n);
                                        }
                                    }
                                    else if ("banner".equals(response.getString("ad_type"))){
                                        if (i > 0 && i % response.getInt("ad_position") == 0){
                                            BannerAdsModel n = new BannerAdsModel();
                                            n.setAdsUnitId(response.getString("ad_unit_id"));
                                            n.setBannerSize(response.getString("banner_size"));
                                            items.add(n);
                                        }
                                    }
                                }

                                // A post counts as a video only in these cases: PostTypeVideo with
                                // src_type youtube, PostTypeVideoFacebook with src_type facebook,
                                // UserPostTypeVideo, or VideoTypePost. A PostTypeVideo from any
                                // other source matches none of the branches below and is dropped
                                // from items. An ad already added for this index stays.
                                if ((feedObjectObj
                                        .getString("post_type").equals("PostTypeVideo") && feedObjectObj
                                        .getString("src_type").equals("youtube"))
                                        || (feedObjectObj
                                        .getString("post_type").equals("PostTypeVideoFacebook") && feedObjectObj
                                        .getString("src_type").equals("facebook"))
                                        || feedObjectObj.getString("post_type").equals("UserPostTypeVideo")
                                        || feedObjectObj.getString("post_type").equals("VideoTypePost")) {

                                    // Video cards keep the image width and height as strings
                                    // exactly as received. Only the counts are parsed as ints.
                                    VideoType fV = new VideoType();

                                    fV.setPostUuid(feedObjectObj
                                            .getString("id"));
                                    fV.setPostTitle(feedObjectObj
                                            .getString("post_title"));
                                    fV.setPostDescription(feedObjectObj
                                            .getString("post_description"));
                                    fV.setPostPubTime(feedObjectObj
                                            .getString("post_source_publish_time"));

                                    fV.setPostLink(feedObjectObj
                                            .getString("post_source_link"));
                                    fV.setPostImage(feedObjectObj
                                            .getString("post_main_img_link"));

                                    // Tags must be a JSON array of strings. An empty array gives
                                    // an empty list, and a missing key throws.
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    for (int k = 0; k < feedObjectObj.getJSONArray("tags").length(); k++) {
                                        stringArrayList.add(feedObjectObj.getJSONArray("tags").getString(k));
                                    }
                                    fV.setTagsList(stringArrayList);

                                    fV.setPostImageWidth(feedObjectObj
                                            .getString("post_main_img_width"));
                                    fV.setPostImageHeight(feedObjectObj
                                            .getString("post_main_img_height"));
                                    fV.setPostLike(feedObjectObj
                                            .getInt("post_likes_count"));
                                    fV.setPostView(feedObjectObj.getInt("post_viewed_count"));
                                    fV.setPostComment(feedObjectObj
                                            .getInt("post_comment_count"));
                                    fV.setVideoId(feedObjectObj
                                            .getString("video_link"));
                                    fV.setPostType(feedObjectObj
                                            .getString("post_type"));
                                    fV.setSrcName(feedObjectObj
                                            .getString("src_type"));

                                    fV.setPageUuid(feedObjectObj
                                            .getString("page_uuid"));
                                    fV.setPageName(feedObjectObj
                                            .getString("page_name"));
                                    fV.setPageImage(feedObjectObj
                                            .getString("page_profile_image_url"));
                                    fV.setPageAbout(feedObjectObj
                                            .getString("page_about"));

                                    fV.setIsLiked(feedObjectObj.getString("like_relation"));
                                    fV.setIsVerified(feedObjectObj.getString("user_verified"));
                                    // The share URL is always null when built from the feed; none
                                    // of the card types gets a value here.
                                    fV.setShareUrl(null);

                                    items.add(fV);
                                }else if ("UserPostTypePhotoMultiple".equals(feedObjectObj.getString("post_type")) || "PostTypePhotoMultiple".equals(feedObjectObj.getString("post_type"))|| feedObjectObj.getString("post_type").equals("PostTypePhotoSingle") || feedObjectObj.getString("post_type").equals("UserPostTypePhotoSingle") || feedObjectObj.getString("post_type").equals("UserPostTypeGif")) {
                                    MultiPhotoType multiPhotoTypeObj = new MultiPhotoType();


                                    multiPhotoTypeObj.setPostUuid(feedObjectObj
                                            .getString("id"));
                                    multiPhotoTypeObj
                                            .setPostTitle(feedObjectObj
                                                    .getString("post_title"));
                                    multiPhotoTypeObj.setPostDescription(feedObjectObj
                                            .getString("post_description"));
                                    multiPhotoTypeObj.setPostPubTime(feedObjectObj
                                            .getString("post_source_publish_time"));

                                    multiPhotoTypeObj
                                            .setPostLink(feedObjectObj
                                                    .getString("post_source_link"));

                                    // This list is filled only for the five photo types listed
                                    // above, so setPostImage always receives at least the list
                                    // object.
                                    ArrayList<MultipleUploadArray> multipleUploadArrayArrayList = new ArrayList<>();

                                    if ("UserPostTypePhotoMultiple".equals(feedObjectObj.getString("post_type")) || "PostTypePhotoMultiple".equals(feedObjectObj.getString("post_type"))){

                                        // For the multiple-photo types, post_main_img_link holds
                                        // the text of a JSON array of {url, height, width}
                                        // objects, not a URL. It is parsed a second time here. An
                                        // empty array gives a post with no images.
                                        JSONArray jsonArray = new JSONArray(feedObjectObj.getString("post_main_img_link"));
                                        for (int j = 0 ; j < jsonArray.length(); j++){
                                            MultipleUploadArray multipleUploadArray = new MultipleUploadArray();
                                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                                            multipleUploadArray.setImgLink(jsonObject.getString("url"));
                                            multipleUploadArray.setImgHeight(jsonObject.getInt("height"));
                                            multipleUploadArray.setImgWidth(jsonObject.getInt("width"));
                                            multipleUploadArrayArrayList.add(multipleUploadArray);
                                        }
                                        multiPhotoTypeObj.setPostImage(multipleUploadArrayArrayList);
                                    }else if (feedObjectObj.getString("post_type").equals("PostTypePhotoSingle")
                                            || feedObjectObj.getString("post_type").equals("UserPostTypePhotoSingle")
                                            || feedObjectObj.getString("post_type").equals("UserPostTypeGif")){

                                        MultipleUploadArray multipleUploadArray = new MultipleUploadArray();
                                        // For single photos and GIFs, post_main_img_link is a
                                        // plain URL. Its size comes from the post-level height and
                                        // width fields, read as ints, so non-numeric values throw.
                                        multipleUploadArray.setImgLink(feedObjectObj.getString("post_main_img_link"));
                                        multipleUploadArray.setImgHeight(feedObjectObj.getInt("post_main_img_height"));
                                        multipleUploadArray.setImgWidth(feedObjectObj.getInt("post_main_img_width"));
                                        multipleUploadArrayArrayList.add(multipleUploadArray);
                                        multiPhotoTypeObj.setPostImage(multipleUploadArrayArrayList);
                                    }


                                    // These string copies of the main image size are kept
                                    // alongside the per-image ints in setPostImage.
                                    multiPhotoTypeObj.setPostImageWidth(feedObjectObj
                                            .getString("post_main_img_width"));
                                    multiPhotoTypeObj
                                            .setPostImageHeight(feedObjectObj
                                                    .getString("post_main_img_height"));
                                    multiPhotoTypeObj.setPostLike(feedObjectObj
                                            .getInt("post_likes_count"));
                                    multiPhotoTypeObj.setPostView(feedObjectObj
                                            .getInt("post_viewed_count"));
                                    // A JSON null comment count reads back from getString as the
                                    // text "null" and is stored as 0. The video and text branches
                                    // call getInt directly, so a null count there throws and ends
                                    // the page.
                                    if (String.valueOf(feedObjectObj.getString("post_comment_count")).equals("null"))
                                        multiPhotoTypeObj.setPostComment(0);
                                    else
                                        multiPhotoTypeObj.setPostComment(feedObjectObj.getInt("post_comment_count"));
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    for (int k = 0; k < feedObjectObj.getJSONArray("tags").length(); k++) {
                                        stringArrayList.add(feedObjectObj.getJSONArray("tags").getString(k));
                                    }
                                    multiPhotoTypeObj.setTagsList(stringArrayList);
                                    multiPhotoTypeObj.setPostType(feedObjectObj
                                            .getString("post_type"));
                                    multiPhotoTypeObj.setSrcName(feedObjectObj
                                            .getString("src_type"));

                                    multiPhotoTypeObj.setPageUuid(feedObjectObj
                                            .getString("page_uuid"));
                                    multiPhotoTypeObj.setPageName(feedObjectObj
                                            .getString("page_name"));
                                    multiPhotoTypeObj.setPageImage(feedObjectObj
                                            .getString("page_profile_image_url"));
                                    multiPhotoTypeObj.setPageAbout(feedObjectObj
                                            .getString("page_about"));

                                    multiPhotoTypeObj.setIsLiked(feedObjectObj.getString("like_relation"));
                                    multiPhotoTypeObj.setIsVerified(feedObjectObj.getString("user_verified"));
                                    multiPhotoTypeObj.setShareUrl(null);

                                    items.add(multiPhotoTypeObj);
                                } else if (feedObjectObj.getString("post_type").equals("PostTypeLink")) {

                                    // A link post with no image (the field reads as "null") is
                                    // shown as a text card and must carry post_color_code.
                                    // Otherwise it is shown as a one-image photo card, using the
                                    // same single-image shape as PostTypePhotoSingle.
                                    if (feedObjectObj.getString("post_main_img_link").equals("null")) {

                                        TextType textType = new TextType();

                                        textType.setPostUuid(feedObjectObj
                                                .getString("id"));
                                        textType.setPostTitle(feedObjectObj
                                                .getString("post_title"));
                                        textType.setPostDescription(feedObjectObj
                                                .getString("post_description"));
                                        textType.setPostPubTime(feedObjectObj
                                                .getString("post_source_publish_time"));
                                        textType.setPostLink(feedObjectObj
                                                .getString("post_source_link"));
                                        textType.setPostLike(feedObjectObj
                                                .getInt("post_likes_count"));
                                        textType.setPostView(feedObjectObj
                                                .getInt("post_viewed_count"));
                                        ArrayList<String> stringArrayList = new ArrayList<>();
                                        for (int k = 0; k < feedObjectObj.getJSONArray("tags").length(); k++) {
                                            stringArrayList.add(feedObjectObj.getJSONArray("tags").getString(k));
                                        }
                                        textType.setTagsList(stringArrayList);
                                        textType.setPostComment(feedObjectObj
                                                .getInt("post_comment_count"));
                                        textType.setPostType(feedObjectObj
                                                .getString("post_type"));
                                        textType.setColorCode(feedObjectObj
                                                .getString("post_color_code"));
                                        textType.setSrcName(feedObjectObj
                                                .getString("src_type"));
                                        textType.setPageUuid(feedObjectObj
                                                .getString("page_uuid"));
                                        textType.setPageName(feedObjectObj
                                                .getString("page_name"));
                                        textType.setPageImage(feedObjectObj
                                                .getString("page_profile_image_url"));
                                        textType.setPageAbout(feedObjectObj
                                                .getString("page_about"));

                                        textType.setIsLiked(feedObjectObj.getString("like_relation"));
                                        textType.setIsVerified(feedObjectObj.getString("user_verified"));
                                        textType.setShareUrl(null);

                                        items.add(textType);
                                    } else {
                                        // The image link is used as a single URL here, never
                                        // parsed as an array, and the height and width must be
                                        // numeric.
                                        MultiPhotoType multiPhotoTypeObj = new MultiPhotoType();

                                        multiPhotoTypeObj
                                                .setPostUuid(feedObjectObj
                                                        .getString("id"));
                                        multiPhotoTypeObj
                                                .setPostTitle(feedObjectObj
                                                        .getString("post_title"));
                                        multiPhotoTypeObj
                                                .setPostDescription(feedObjectObj
                                                        .getString("post_description"));
                                        multiPhotoTypeObj
                                                .setPostPubTime(feedObjectObj
                                                        .getString("post_source_publish_time"));

                                        multiPhotoTypeObj
                                                .setPostLink(feedObjectObj
                                                        .getString("post_source_link"));

                                        ArrayList<MultipleUploadArray> multipleUploadArrayArrayList = new ArrayList<>();
                                        MultipleUploadArray multipleUploadArray = new MultipleUploadArray();
                                        multipleUploadArray.setImgLink(feedObjectObj.getString("post_main_img_link"));
                                        multipleUploadArray.setImgHeight(feedObjectObj.getInt("post_main_img_height"));
                                        multipleUploadArray.setImgWidth(feedObjectObj.getInt("post_main_img_width"));
                                        multipleUploadArrayArrayList.add(multipleUploadArray);

                                        multiPhotoTypeObj.setPostImage(multipleUploadArrayArrayList);
                                        multiPhotoTypeObj
                                                .setPostImageWidth(feedObjectObj
                                                        .getString("post_main_img_width"));
                                        multiPhotoTypeObj
                                                .setPostImageHeight(feedObjectObj
                                                        .getString("post_main_img_height"));
                                        multiPhotoTypeObj
                                                .setPostLike(feedObjectObj
                                                        .getInt("post_likes_count"));
                                        multiPhotoTypeObj
                                                .setPostView(feedObjectObj
                                                        .getInt("post_viewed_count"));
                                        if (String.valueOf(feedObjectObj
                                                .getString("post_comment_count")).equals("null"))
                                            multiPhotoTypeObj.setPostComment(0);
                                        else
                                            multiPhotoTypeObj
                                                    .setPostComment(feedObjectObj
                                                            .getInt("post_comment_count"));

                                        ArrayList<String> stringArrayList = new ArrayList<>();
                                        for (int k = 0; k < feedObjectObj.getJSONArray("tags").length(); k++) {
                                            stringArrayList.add(feedObjectObj.getJSONArray("tags").getString(k));
                                        }
                                        multiPhotoTypeObj.setTagsList(stringArrayList);
                                        multiPhotoTypeObj
                                                .setPostType(feedObjectObj
                                                        .getString("post_type"));
                                        multiPhotoTypeObj.setSrcName(feedObjectObj
                                                .getString("src_type"));
                                        multiPhotoTypeObj.setPageUuid(feedObjectObj
                                                .getString("page_uuid"));
                                        multiPhotoTypeObj.setPageName(feedObjectObj
                                                .getString("page_name"));
                                        multiPhotoTypeObj.setPageImage(feedObjectObj
                                                .getString("page_profile_image_url"));
                                        multiPhotoTypeObj.setPageAbout(feedObjectObj
                                                .getString("page_about"));

                                        multiPhotoTypeObj.setIsLiked(feedObjectObj.getString("like_relation"));
                                        multiPhotoTypeObj.setIsVerified(feedObjectObj.getString("user_verified"));
                                        multiPhotoTypeObj.setShareUrl(null);

                                        items.add(multiPhotoTypeObj);
                                    }
                                } else if (feedObjectObj.getString("post_type").equals("PostTypeText")) {

                                    TextType textType = new TextType();

                                    textType.setPostUuid(feedObjectObj
                                            .getString("id"));
                                    textType.setPostTitle(feedObjectObj
                                            .getString("post_title"));
                                    textType.setPostDescription(feedObjectObj
                                            .getString("post_description"));
                                    textType.setPostPubTime(feedObjectObj
                                            .getString("post_source_publish_time"));
                                    textType.setPostLink(feedObjectObj
                                            .getString("post_source_link"));
                                    textType.setPostLike(feedObjectObj
                                            .getInt("post_likes_count"));
                                    textType.setPostView(feedObjectObj
                                            .getInt("post_viewed_count"));
                                    textType.setPostComment(feedObjectObj.getInt("post_comment_count"));

                                    textType.setPostType(feedObjectObj
                                            .getString("post_type"));

                                    textType.setColorCode(feedObjectObj
                                            .getString("post_color_code"));


                                    textType.setSrcName(feedObjectObj
                                            .getString("src_type"));

                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    for (int k = 0; k < feedObjectObj.getJSONArray("tags").length(); k++) {
                                        stringArrayList.add(feedObjectObj.getJSONArray("tags").getString(k));
                                    }
                                    textType.setTagsList(stringArrayList);
                                    textType.setPageUuid(feedObjectObj
                                            .getString("page_uuid"));
                                    textType.setPageName(feedObjectObj
                                            .getString("page_name"));
                                    textType.setPageImage(feedObjectObj
                                            .getString("page_profile_image_url"));
                                    textType.setPageAbout(feedObjectObj
                                            .getString("page_about"));

                                    textType.setIsLiked(feedObjectObj.getString("like_relation"));
                                    textType.setIsVerified(feedObjectObj.getString("user_verified"));
                                    textType.setShareUrl(null);

                                    items.add(textType);
                                }
                            }

                        }


                        // context must be a PageProfileView, or these casts throw
                        // ClassCastException. For an empty data array, only the loading footer for
                        // this type is removed. A non-empty array whose posts all fail to match a
                        // branch still calls loadFirstPage or loadMoreFeed with an empty list.
                        switch (type) {
                            case "First":
                                if (response.getJSONArray("data").length() != 0)
                                    ((PageProfileView) context).loadFirstPage(items, response.getJSONObject("paging").getString("next"));
                                else
                                    ((PageProfileView) context).removeAdapterLoadingFooter(type);
                                break;
                            case "More":
                                if (response.getJSONArray("data").length() != 0)
                                    ((PageProfileView) context).loadMoreFeed(items, response.getJSONObject("paging").getString("next")); //pass the nextURL further to load the next page of the feed
                                else
                                    ((PageProfileView) context).removeAdapterLoadingFooter(type);
                                break;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> System.out.println(error.getMessage())){
            @Override
            public Map<String, String> getHeaders()  {
                return addHeaders(context, null);
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fetches the post and follower totals for one page and passes them to the PageProfileView
     * that context must be.
     */
    public void getPostCount(final Context context, String pageUUID, final SharedPreferences mSharedPreferences){

        VolleyLog.DEBUG = false;
        final String URL = context.getString(R.string.url_link)+ "v1.1/getPostCount?id="+pageUUID;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL,
                null,
                response -> {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        ((PageProfileView) context).setCounts(jsonArray.getJSONObject(0).getInt("post_count"),
                                jsonArray.getJSONObject(0).getInt("follow_count"), 0, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> System.out.println(error.getMessage())){
                        @Override
                        public Map<String, String> getHeaders()  {
                            return addHeaders(context, null);
                        }
                    };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

   /* Fetch live Channel Data's from server */
   public void getLiveChannels(final Context context, SharedPreferences mPrefs) {
       int method = Request.Method.GET;
       // This sets Volley's global debug flag on every call, so it affects all requests, not just
       // this one.
       VolleyLog.DEBUG = false;
       final List<LiveVideoType> data = new ArrayList<>();
       String url = context.getString(R.string.url_link) + "v1.1/livevideos?language=" + context.getString(R.string.language) + "&language2=" + context.getString(R.string.language2);
       JsonObjectRequest req = new JsonObjectRequest(method, url, null,
               response -> {
                   try {
                       JSONArray jArray = response.getJSONArray("data");
                       if (jArray.length() != 0) {
                           // Each pass reads "data" from the response again; it is the same array
                           // as jArray.
                           for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                               JSONObject jobject = (JSONObject) response.getJSONArray("data").get(i);
                               // org.json's getString returns the text "null" for a JSON null, so
                               // this compares against that literal. Such channels are only logged
                               // and are left out of the list.
                               if (jobject.getString("post_video_id").equals("null")) {
                                   Log.d("LiveChannel", "Not Found");
                               }else {
                                   data.add(new LiveVideoType(
                                           jobject.getString("src_uuid"),
                                           jobject.getString("src_youtube_id"),
                                           jobject.getString("src_name"),
                                           jobject.getString("src_profile_image_url"),
                                           jobject.getString("post_video_id"),
                                           jobject.getString("post_title"),
                                           jobject.getString("language"),
                                           jobject.getString("category_name")
                                   ));
                               }
                           }

                       }
                       // initLive runs even with an empty list. For any other context type the
                       // parsed list is dropped.
                       if (context instanceof PlayerYView)
                           ((PlayerYView) context).initLive(data);
                   } catch (JSONException e) {
                       // A parse error partway through drops the whole list, and initLive is not
                       // called.
                       e.printStackTrace();
                   }
               }, error -> {
            // Only an error whose message equals the Internet_Exception string shows a toast;
            // other failures are silent.
            if(error.getMessage() != null){
                try {
                    if(error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                        showToast(context, context.getString(R.string.feedNetworkError));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders(){
                return addHeaders(context, null);
            }
        };
        //Retry Policy for Volley connection......
        req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
        // Add request to request queue
        SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
    }

     /* Register User Devices to Our Server*/
     public void registerDevice(final Context context, final IntentFilter intentFilter, final DetectNetworkChange networkStatusBroadcaster, SharedPreferences.Editor editor) {
         int method = Request.Method.POST;
         VolleyLog.DEBUG = false;

         String url = context.getString(R.string.url_link) + "v1.1/device_users";
         JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                 response -> {
                     try {
                         if (response != null) {
                             JSONArray array = response.getJSONArray("data");
                             // The device id is the first field of the first row. An empty "data"
                             // array throws JSONException here, so the id is not saved and none of
                             // the steps below run, including the receiver registration.
                             editor.putString("device_id", ((JSONObject)array.get(0)).getJSONArray("_fields").getString(0));
                             // apply puts device_id into the in-memory preferences at once, before
                             // getRequestedData runs. The disk write finishes in the background.
                             editor.apply();
                             getRequestedData(context, editor, "register");
                             if (context instanceof MainActivity)
                                 ((MainActivity)context).checkDeepLink();
                             // The network receiver is registered only after a successful
                             // registration, and only after the deep-link check.
                             context.registerReceiver(networkStatusBroadcaster, intentFilter);
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }, error -> {
             if(error.getMessage() != null){
                 try {
                     // Only an error whose message equals the Internet_Exception string reaches
                     // MainActivity. With any other context the cast throws, and the catch below
                     // swallows it.
                     if (error.getMessage().equals(context.getString(R.string.Internet_Exception))){
                         ((MainActivity)context).onNetworkError();
                     }
                 }catch(Exception e) {
                     e.printStackTrace();
                 }
             }
         }) {
             @Override
             public Map<String, String> getHeaders() {
                 return addHeaders(context, null);
             }
             @Override
             public byte[] getBody() {
                 Map<String, String> finalMParams = new HashMap<>();
                 finalMParams.put("device_model", Build.MODEL);
                 finalMParams.put("city_name", context.getString(R.string.cityName));

                 // getBytes uses the platform default charset, which is UTF-8 on Android, matching
                 // the content type declared below.
                 return new JSONObject(finalMParams).toString().getBytes();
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
         //Retry Policy for Volley connection......
         req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
         // Add request to request queue
         SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
    }
     /***
       * Store Network Type in Database
       */
      public void registerNetworkType(final Context context, final String networkName, final SharedPreferences mPrefs) {
          int method = Request.Method.POST;
          VolleyLog.DEBUG = false;
          String url = context.getString(R.string.url_link) + "v1.1/network";
          JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                  response -> {
                  }, error -> {
              Log.e("VOLLEY", error.toString());
          }) {

              @Override
              public byte[] getBody() {
                  // Volley calls getBody when it sends the request, and again on a retry, so
                  // preferences are read at send time rather than when this method is called.
                  Map<String, String> finalMParams = new HashMap<>();
                  String Uuid;
                  // usrId is used once it exists; before that the device_id from registerDevice
                  // stands in.
                  if(mPrefs.getString("usrId", null) != null)
                      Uuid = mPrefs.getString("usrId", null);
                  else
                      Uuid = mPrefs.getString("device_id", null);
                  finalMParams.put("uuid", Uuid);
                  finalMParams.put("network_type", networkName);
                  return new JSONObject(finalMParams).toString().getBytes();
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
          //Retry Policy for Volley connection......
          req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
          // Add request to request queue
          SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
      }
    /**
     * Set User Profile
     */
     public void setUserProfile(final Context context, String uuid, String fName, String lName, String dob, String gender, SharedPreferences mPrefs){
         int method = Request.Method.POST;
         VolleyLog.DEBUG = false;
         String url = context.getString(R.string.url_link) + "v1.1/user_profiles";
         JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                 response -> {
                 }, error -> {
             Log.e("VOLLEY", error.toString());
         }) {

             @Override
             public byte[] getBody() {
                 Map<String, String> finalMParams = new HashMap<>();
                 finalMParams.put("uuid",uuid);
                 finalMParams.put("fname",fName);
                 finalMParams.put("lname",lName);
                 finalMParams.put("dob",dob);
                 // The status is the defaultstatus text, a space, then the cityName text.
                 finalMParams.put("status",context.getString(R.string.defaultstatus) +" "+context.getString(R.string.cityName));
                 finalMParams.put("gender",gender);
                 return new JSONObject(finalMParams).toString().getBytes();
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
         //Retry Policy for Volley connection......
         req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
         // Add request to request queue
         SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
     }
    /**
     * Register User or
     * Get Existing User from DataBase
     **/
    public void registerUser(Context context, String mobileNo, SharedPreferences.Editor mEditor, SharedPreferences mPrefs, String mType, DatabaseReference mDatabase, String chatId, String authKey, String mobileno, String fname, String lname, String url, String email) {
         int method = Request.Method.POST;
         VolleyLog.DEBUG = false;
         String requestUrl = context.getString(R.string.url_link) + "v1.1/unique_users";
         JsonObjectRequest req = new JsonObjectRequest(method, requestUrl, null,
                 response -> {
                     try {
                         // Only "login" and "uuid" read the response; any other mType ignores it.
                         // The "login" branch requires the context to be a LoginActivity.
                         if ("login".equals(mType)) {
                             JSONArray array = response.getJSONArray("data");
                             mEditor.putString("usrId", ((JSONObject)array.get(0)).getJSONArray("_fields").getString(0));
                             mEditor.apply();
                             ((LoginActivity) context).sendToSetupProfile();
                         } else if ("uuid".equals(mType)) {
                             JSONArray array = response.getJSONArray("data");
                             // The id is passed to updateUuidtoFirebase straight from the response
                             // because usrId is only written to preferences after this call.
                             updateUuidtoFirebase(context, ((JSONObject)array.get(0)).getJSONArray("_fields").getString(0), mDatabase, mEditor, chatId, authKey, mobileno, mPrefs, fname, lname, url, email);
                             JSONArray array1 = response.getJSONArray("data");
                             mEditor.putString("usrId", ((JSONObject)array1.get(0)).getJSONArray("_fields").getString(0));
                             mEditor.apply();
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }, error -> {
             Log.d("RegisterUser", "error");
             Log.e("VOLLEY", error.toString());
         }) {
             @Override
             public byte[] getBody() {
                 Map<String, String> finalMParams = new HashMap<>();
                 // uuid is the device_id stored by registerDevice. city_id is read from
                 // preferences under a key equal to the text of the cityName resource, not under a
                 // fixed key.
                 finalMParams.put("uuid", mPrefs.getString("device_id", null));
                 finalMParams.put("city_id", mPrefs.getString(context.getString(R.string.cityName), null));
                 // mobileNo goes into the body. The separate mobileno parameter only goes on to
                 // updateUuidtoFirebase.
                 finalMParams.put("mobile_no", mobileNo);

                 return new JSONObject(finalMParams).toString().getBytes();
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
         //Retry Policy for Volley connection......
         req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
         // Add request to request queue
         SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
      }

    public void updateProfile(Context context, String fname, String lname, String dob, String gender, String status, String email, SharedPreferences mPrefs) {
        int method = Request.Method.POST;
        VolleyLog.DEBUG = false;
        String url = context.getString(R.string.url_link) + "v1.1/user_profile_update";
        JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                response -> {
                }, error -> {
            Log.e("VOLLEY", error.toString());
        }) {
            @Override
            public byte[] getBody() {
                Map<String, String> finalMParams = new HashMap<>();
                finalMParams.put("user_id", mPrefs.getString("usrId", null));
                finalMParams.put("first_name", fname);
                finalMParams.put("last_name", lname);
                finalMParams.put("dob", dob);
                finalMParams.put("gender", gender);
                finalMParams.put("status", status);
                finalMParams.put("email", email);
                return new JSONObject(finalMParams).toString().getBytes();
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
        //Retry Policy for Volley connection......
        req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
        // Add request to request queue
        SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
    }

    public void updateViewsDb(final Context context) {
        int method = Request.Method.POST;
        VolleyLog.DEBUG = false;
        GlobalUtils.getPreference(context);
        final List<Object> sentUuid = new ArrayList<Object>(ViewUpdater.uuid);
        final List<Object> sentPostId = new ArrayList<Object>(ViewUpdater.postId);
        String url = context.getString(R.string.url_link) + "v1.1/post_views";
        JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                response -> {
                    // The sent views are removed from the pending lists only on success. After a
                    // failure they keep their entries, so those views go out again with the next call.
                    for (Object sent : sentUuid) ViewUpdater.uuid.remove(sent);
                    for (Object sent : sentPostId) ViewUpdater.postId.remove(sent);
                    Log.d("ViewsUpdated", "SendToDB");
                }, error -> {
            // Throwable.toString gives just the class name when the message is null, so only a
            // ServerError with no message matches here. That case asks getRequestedData for
            // "updateviews" with a fresh editor. Every other error does nothing, and the pending
            // view lists keep their entries.
            if (error.toString().equals("com.android.volley.ServerError")) {
                SharedPreferences mPrefs1 = context.getSharedPreferences(context.getString(R.string.prefs), Context.MODE_PRIVATE);
                getRequestedData(context, mPrefs1.edit(), "updateviews");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(context, null);
            }


            @Override
            public byte[] getBody() {
                Map<String, Object> finalMParams = new HashMap<>();
                finalMParams.put("uuid", sentUuid);
                finalMParams.put("postId", sentPostId);
                return new JSONObject(finalMParams).toString().getBytes();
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
        //Retry Policy for Volley connection......
        req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
        // Add request to request queue
        SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
    }


      /*** Update User Profile Picture*/
      public void uploadImage(Context mContext, String dpUrl, SharedPreferences mPrefs) {
          int method = Request.Method.POST;
          String url;
          VolleyLog.DEBUG = false;
          // With null preferences no request is sent, and the user only sees the upload_img_error
          // toast.
          if (mPrefs != null) {
              url = mContext.getString(R.string.url_link) + "v1.1/user_image";
              JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                      response -> {
                      }, error -> {
                  Log.e("VOLLEY", error.toString());
              }) {
                  @Override
                  public byte[] getBody() {
                      Map<String, String> finalMParams = new HashMap<>();
                      finalMParams.put("uuid", mPrefs.getString("usrId", null));
                      finalMParams.put("profile_pic", dpUrl);
                      return new JSONObject(finalMParams).toString().getBytes();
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
              //Retry Policy for Volley connection......
              req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
              // Add request to request queue
              SingletonRequestQueue.getInstance(mContext).addToRequestQueue(req);
          } else {
              showToast(mContext, mContext.getString(R.string.upload_img_error));
          }
      }

    /**
     * Get Profile Counts
    **/
     public void getProfileCounts(final Context context, final Object type, String uuid, SharedPreferences mPrefs) {
         int method = Request.Method.GET;
         VolleyLog.DEBUG = false;
         String url = context.getString(R.string.url_link) + "v1.1/user_counts?uuid=" + uuid;
         JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                 response -> {
                     // onNetworkSuccess fires before parsing, so a ProfileNav is told of success
                     // even when the body then fails to parse.
                     if (type instanceof ProfileNav)
                         ((ProfileNav) type).onNetworkSuccess();
                     try {
                         JSONObject jArray = response.getJSONObject("data");
                         if (jArray.length() != 0) {
                             // A ProfileNav passed as type takes priority over the context.
                             // PageProfileView also receives follow_relation. An empty "data"
                             // object updates neither.
                             if (type instanceof ProfileNav)
                                 ((ProfileNav) type).setCounts(response.getJSONObject("data").getInt("post_count"), response.getJSONObject("data").getInt("following_count"), response.getJSONObject("data").getInt("follow_count"));
                             else if (context instanceof PageProfileView)
                                 ((PageProfileView) context).setCounts(response.getJSONObject("data").getInt("post_count"), response.getJSONObject("data").getInt("following_count"), response.getJSONObject("data").getInt("follow_count"), response.getJSONObject("data").getString("follow_relation"));
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }, error -> {
             if(error.getMessage() != null){
                 try {
                     if (error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                         Log.e("VOLLEY", error.toString());
                         // Only a ProfileNav is told about errors, and only for the
                         // Internet_Exception message.
                         if (type instanceof ProfileNav)
                             ((ProfileNav) type).onNetworkError();
                     }
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }
         }) {
             @Override
             public Map<String, String> getHeaders() {
                 return addHeaders(context, null);
             }


             @Override
             public byte[] getBody() {
                 Map<String, String> finalMParams = new HashMap<>();
                 return new JSONObject(finalMParams).toString().getBytes();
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
         //Retry Policy for Volley connection......
         req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
         // Add request to request queue
         SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
     }

    /***
     * Like Service to update in our Database
     */
     public void updateLike(final Context context, final String postId, String type, SharedPreferences mPrefs, String post_Type, String post_owner_id) {
          int method = Request.Method.POST;
          VolleyLog.DEBUG = false;
          String url = context.getString(R.string.url_link) + "v1.1/post_likes";
          JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                  response -> {
                  }, error -> {
              Log.e("VOLLEY", error.toString());
          }) {
              @Override
              public byte[] getBody() {
                  Map<String, String> finalMParams = new HashMap<>();
                  finalMParams.put("uuid", mPrefs.getString("usrId", null));
                  finalMParams.put("post_id", postId);
                  // The parameter named type is sent as "check", and post_Type is sent as "type".
                  finalMParams.put("check", type);
                  finalMParams.put("type", post_Type);
                  finalMParams.put("post_owner_id", post_owner_id);
                  return new JSONObject(finalMParams).toString().getBytes();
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
          //Retry Policy for Volley connection......
          req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
          // Add request to request queue
          SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
      }
    /**
     * checks whether the user is already exist or not
     **/
    public void userAvailable(Context context, String uuid, SharedPreferences mPrefs) {
        int method = Request.Method.POST;
        VolleyLog.DEBUG = false;
        String url = context.getString(R.string.url_link) + "v1.1/existUser";
        JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                response -> {
                }, error -> {
            Log.e("VOLLEY", error.toString());
        }) {
            @Override
            public byte[] getBody() {
                Map<String, String> finalMParams = new HashMap<>();
                finalMParams.put("uuid", uuid);
                finalMParams.put("city_id", mPrefs.getString(context.getString(R.string.cityName), null));
                return new JSONObject(finalMParams).toString().getBytes();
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
        //Retry Policy for Volley connection......
        req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
        // Add request to request queue
        SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
    }
    /*** get Comments & go to comments Activity*/
     public void getPostCommets(final Context context, final String postId, final String mType, String url_next, SharedPreferences preferences) {
        int method = Request.Method.GET;
        VolleyLog.DEBUG = false;
        final List<CommentsData> data = new ArrayList<>();
        // Any mType other than "First" or "More" leaves the URL null.
        String mUrl = null;
        switch (mType) {
            case "First":
                mUrl = context.getString(R.string.url_link) + "v1.1/postComments?post_id=" + postId;
                break;
            case "More":
                // "More" requests the paging.next URL from the previous page exactly as the server
                // gave it.
                mUrl = url_next;
                break;
        }
        String url = mUrl;
        JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                response -> {
                    try {
                        if (response.getJSONArray("data").length() != 0) {
                            for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                JSONObject jobject = (JSONObject) response.getJSONArray("data").get(i);
                                data.add(new CommentsData(jobject.getString("uuid"),
                                        jobject.getString("user_profile_pic"),
                                        jobject.getString("user_first_name") + " " + jobject.getString("user_last_name"),
                                        jobject.getString("message"),
                                        jobject.getString("comment_time"),
                                        postId
                                ));
                            }
                        }
                        switch (mType) {
                            case "First":
                                // paging.next is read only when the page has comments. An empty
                                // page calls setRemoveLoadingAdapter with the same mType instead.
                                // In both branches the context must be a CommentsActivity.
                                if (response.getJSONArray("data").length() != 0) {
                                    ((CommentsActivity) context).onLoadComments(data, response.getJSONObject("paging").getString("next"));
                                } else {
                                    ((CommentsActivity) context).setRemoveLoadingAdapter(mType);
                                }
                                break;
                            case "More":
                                if (response.getJSONArray("data").length() != 0) {
                                    ((CommentsActivity) context).onLoadMore(data, response.getJSONObject("paging").getString("next"));
                                } else {
                                    ((CommentsActivity) context).setRemoveLoadingAdapter(mType);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        // A missing "paging" or "next" throws before the callback, so comments
                        // already parsed on this page are dropped.
                        e.printStackTrace();
                    }
                }, error -> {
            // Errors are only printed; the activity gets no callback.
            System.out.println(error.getMessage());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(context, null);
            }
        };
        //Retry Policy for Volley connection......
        req.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));
        // Add request to request queue
        SingletonRequestQueue.getInstance(context).addToRequestQueue(req);
    }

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
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.posts_url) + "v1.1/create_user_post", null, response -> {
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
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.posts_url) + "v2.0/create_user_post", null, response -> {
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

                        mBuilder.setContentText(null)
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

    /**
     * Loads one page of profile posts, turns each item into a VideoType, MultiPhotoType or
     * TextType, and hands the list to the caller. type must be "First", "More" or "Refresh". url
     * is the paging cursor URL, used for More, and for Refresh when it is not null. Results go to
     * callback when it is a ProfileTabsFrag, otherwise to context as a PageProfileView.
     */
    public void userProfilePosts(final Context context, final String UUID, final String tab, final String type, String url, final Object callback, final SharedPreferences preferences) {
        // This flag is static and global, so every call turns Volley debug logging off for the
        // whole process.
        VolleyLog.DEBUG = false;
        /*
        TYPE: First=0
        TYPE: More=1
        TYPE: Refresh=2
        */
        List dataList = new ArrayList<>();
        // With a null tab no request is sent and no callback is called.
        if (tab != null) {
            int paging = -1;
            String posts = null;
            // Any other type leaves paging at -1 and posts null.
            switch (type) {
                case "First": {
                    paging = 0;
                    break;
                }
                case "More": {
                    paging = 1;
                    break;
                }
                case "Refresh": {
                    paging = 2;
                    break;
                }
            }

            switch (paging) {
                case 0: {
                    // The first page is built from the user id stored under "usrId". If that key
                    // is absent, string concatenation inserts the text "null".
                    posts = context.getString(R.string.url_link) + "v1.1/profile_posts?user_id=" + preferences.getString("usrId", null) + "&uuid=" + UUID + "&tab=" + tab;
                    break;
                }
                case 1: {
                    posts = url;
                    break;
                }
                case 2: {
                    // A Refresh without a cursor URL falls back to the first-page URL.
                    if (url != null) {
                        posts = url;
                    }
                    else{
                        posts = context.getString(R.string.url_link) + "v1.1/profile_posts?user_id=" + preferences.getString("usrId", null) + "&uuid=" + UUID + "&tab=" + tab;
                    }
                    break;
                }
            }
            // The list is created per call, so each response fills its own list.
            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, posts, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success is reported before parsing, so the fragment hears of it even
                        // when parsing fails.
                        if (callback != null && callback instanceof ProfileTabsFrag) {
                            ((ProfileTabsFrag) callback).onNetworkSuccess(type);
                        }
                        // Any JSONException aborts the whole page. Items already parsed are
                        // dropped and none of the loadFirstPage, loadMoreFeed or addNewFeed calls
                        // below is made. onNetworkSuccess has already been called by then.
                        try {
                            if (response.getJSONArray("data").length() != 0) {
                                for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                    JSONObject data = (JSONObject) response.getJSONArray("data").get(i);

                                     //Adding AD
                                    if (response.getBoolean("ad_show")) {
                                        if ("native".equals(response.getString("ad_type"))) {
                                            // An ad goes in front of server item i when i is a
                                            // positive multiple of ad_position, counted per page
                                            // from zero. With ad_position 3 and 10 items the list
                                            // becomes p0 p1 p2 ad p3 p4 p5 ad p6 p7 p8 ad p9.
                                            // Items of unknown type still advance i, so gaps
                                            // between ads can shrink. ad_position must be
                                            // positive: zero makes the modulo throw
                                            // ArithmeticException, which the JSONException handler
                                            // below does not catch.
                                            if ((i > 0) && (i % response.getInt("ad_position") == 0)) {
                                                NativeAdsModel nativeAdsModel = new NativeAdsModel();
                                                nativeAdsModel.setAdsUnitId(response.getString("ad_unit_id"));
                                                dataList.add(nativeAdsModel);
                                            }
                                        } else if ("banner".equals(response.getString("ad_type"))) {
                                            if ((i > 0) && (i % response.getInt("ad_position") == 0)) {
                                                BannerAdsModel bannerAdsModel = new BannerAdsModel();
                                                bannerAdsModel.setAdsUnitId(response.getString("ad_unit_id"));
                                                bannerAdsModel.setBannerSize(response.getString("banner_size"));
                                                dataList.add(bannerAdsModel);
                                            }
                                        }
                                    }

                                    // PostTypeVideo and PostTypeVideoFacebook count as video only
                                    // with the matching src_type. With any other source they match
                                    // no branch and are skipped. The two user video types are
                                    // accepted whatever their source.
                                    if ((data.getString("post_type").equals("PostTypeVideo") && (data.getString("src_type").equals("youtube")))
                                            || (data.getString("post_type").equals("PostTypeVideoFacebook") && (data.getString("src_type").equals("facebook")))
                                            || data.getString("post_type").equals("UserPostTypeVideo") || data.getString("post_type").equals("VideoTypePost")
                                    ) {
                                        VideoType post = new VideoType();
                                        post.setPostUuid(data.getString("id"));
                                        post.setPostTitle(data.getString("post_title"));
                                        post.setPostDescription(data.getString("post_description"));
                                        post.setPostPubTime(data.getString("post_source_publish_time"));
                                        post.setPostLink(data.getString("post_source_link"));

                                        post.setPostImage(data.getString("post_main_img_link"));
                                        post.setPostImageWidth(data.getString("post_main_img_width"));
                                        post.setPostImageHeight(data.getString("post_main_img_height"));

                                        post.setPostLike(data.getInt("post_likes_count"));
                                        post.setPostView(data.getInt("post_viewed_count"));
                                        ArrayList<String> tagsList = new ArrayList<>();
                                        // tags must be present as an array, and each entry is read
                                        // as a string.
                                        for (int l = 0; l < data.getJSONArray("tags").length(); l++) {
                                            tagsList.add(data.getJSONArray("tags").getString(l));
                                        }
                                        post.setTagsList(tagsList);
                                        // org.json getString turns a JSON null into the text
                                        // "null", so a missing comment count becomes 0 here. The
                                        // text branches call getInt on the same field without this
                                        // check, so a null count there throws and drops the page.
                                        if (data.getString("post_comment_count").equals("null")) {
                                            post.setPostComment(0);
                                        } else {
                                            post.setPostComment(data.getInt("post_comment_count"));
                                        }
                                        post.setVideoId(data.getString("video_link"));
                                        post.setPostType(data.getString("post_type"));
                                        post.setSrcName(data.getString("src_type"));

                                        post.setPageUuid(data.getString("page_uuid"));
                                        post.setPageName(data.getString("page_name"));
                                        post.setPageImage(data.getString("page_profile_image_url"));
                                        post.setPageAbout(data.getString("page_about"));

                                        post.setIsLiked(data.getString("like_relation"));
                                        post.setIsVerified(data.getString("user_verified"));
                                        post.setIsFollowed(data.getString("follow_relation"));
                                        // Share URLs are never filled from this response.
                                        post.setShareUrl(null);

                                        dataList.add(post);
                                    } else if ("UserPostTypePhotoMultiple".equals(data.getString("post_type"))
                                            || ("PostTypePhotoMultiple".equals(data.getString("post_type")))
                                            || data.getString("post_type").equals("PostTypePhotoSingle")
                                            || data.getString("post_type").equals("UserPostTypePhotoSingle") || data.getString("post_type").equals("UserPostTypeGif")) {

                                        MultiPhotoType post = new MultiPhotoType();
                                        post.setPostUuid(data.getString("id"));
                                        post.setPostTitle(data.getString("post_title"));
                                        post.setPostDescription(data.getString("post_description"));
                                        post.setPostPubTime(data.getString("post_source_publish_time"));
                                        post.setPostLink(data.getString("post_source_link"));

                                        ArrayList<MultipleUploadArray> imageArray = new ArrayList<>();
                                        if (("UserPostTypePhotoMultiple").equals(data.getString("post_type")) || ("PostTypePhotoMultiple").equals(data.getString("post_type"))) {
                                            // For the multiple-photo types, post_main_img_link
                                            // holds a JSON array encoded as a string. Each element
                                            // needs url, height and width.
                                            JSONArray jsonArray = new JSONArray(data.getString("post_main_img_link"));
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                MultipleUploadArray uploadArray = new MultipleUploadArray();
                                                JSONObject object = jsonArray.getJSONObject(j);
                                                uploadArray.setImgLink(object.getString("url"));
                                                uploadArray.setImgHeight(object.getInt("height"));
                                                uploadArray.setImgWidth(object.getInt("width"));
                                                imageArray.add(uploadArray);
                                            }
                                        } else if (data.getString("post_type").equals("PostTypePhotoSingle") || data.getString("post_type").equals("UserPostTypePhotoSingle") || data.getString("post_type").equals("UserPostTypeGif")) {
                                            MultipleUploadArray uploadArray = new MultipleUploadArray();
                                            uploadArray.setImgLink(data.getString("post_main_img_link"));
                                            uploadArray.setImgHeight(data.getInt("post_main_img_height"));
                                            uploadArray.setImgWidth(data.getInt("post_main_img_width"));
                                            imageArray.add(uploadArray);
                                        }
                                        post.setPostImage(imageArray);
                                        // Width and height are also kept as strings on the post,
                                        // alongside the integers in the image list.
                                        post.setPostImageWidth(data.getString("post_main_img_width"));
                                        post.setPostImageHeight(data.getString("post_main_img_height"));

                                        post.setPostLike(data.getInt("post_likes_count"));
                                        post.setPostView(data.getInt("post_viewed_count"));

                                        if (data.getString("post_comment_count").equals("null")) {
                                            post.setPostComment(0);
                                        } else {
                                            post.setPostComment(data.getInt("post_comment_count"));
                                        }

                                        ArrayList<String> tagsList = new ArrayList<>();
                                        for (int l = 0; l < data.getJSONArray("tags").length(); l++) {
                                            tagsList.add(data.getJSONArray("tags").getString(l));
                                        }
                                        post.setTagsList(tagsList);

                                        post.setPostType(data.getString("post_type"));
                                        post.setSrcName(data.getString("src_type"));

                                        post.setPageUuid(data.getString("page_uuid"));
                                        post.setPageName(data.getString("page_name"));
                                        post.setPageImage(data.getString("page_profile_image_url"));
                                        post.setPageAbout(data.getString("page_about"));
                                        post.setIsLiked(data.getString("like_relation"));
                                        post.setIsVerified(data.getString("user_verified"));
                                        post.setIsFollowed(data.getString("follow_relation"));
                                        post.setShareUrl(null);

                                        dataList.add(post);

                                    } else if (data.getString("post_type").equals("PostTypeLink")) {

                                        String imageLink = data.getString("post_main_img_link");
                                        // A link post whose image field is the text "null" (JSON
                                        // null read through getString) is shown as a text post.
                                        // Any other value is treated as a single image.
                                        switch (imageLink) {
                                            case "null": { /*Set Text Post*/
                                                TextType post = new TextType();
                                                post.setPostUuid(data.getString("id"));
                                                post.setPostTitle(data.getString("post_title"));
                                                post.setPostDescription(data.getString("post_description"));
                                                post.setPostPubTime(data.getString("post_source_publish_time"));
                                                post.setPostLink(data.getString("post_source_link"));
                                                post.setPostLike(data.getInt("post_likes_count"));
                                                post.setPostView(data.getInt("post_viewed_count"));
                                                // Unlike the photo and video branches, this reads
                                                // the comment count as an int directly, with no
                                                // "null" check.
                                                post.setPostComment(data.getInt("post_comment_count"));
                                                post.setPostType(data.getString("post_type"));
                                                post.setColorCode(data.getString("post_color_code"));
                                                post.setSrcName(data.getString("src_type"));
                                                post.setPageUuid(data.getString("page_uuid"));
                                                post.setPageName(data.getString("page_name"));
                                                post.setPageImage(data.getString("page_profile_image_url"));
                                                post.setPageAbout(data.getString("page_about"));
                                                post.setIsLiked(data.getString("like_relation"));
                                                post.setIsVerified(data.getString("user_verified"));
                                                post.setIsFollowed(data.getString("follow_relation"));
                                                ArrayList<String> tagsList = new ArrayList<>();
                                                for (int l = 0; l < data.getJSONArray("tags").length(); l++) {
                                                    tagsList.add(data.getJSONArray("tags").getString(l));
                                                }
                                                post.setTagsList(tagsList);
                                                post.setShareUrl(null);
                                                dataList.add(post);
                                                break;
                                            }
                                            default: {
                                                MultiPhotoType post = new MultiPhotoType();
                                                post.setPostUuid(data.getString("id"));
                                                post.setPostTitle(data.getString("post_title"));
                                                post.setPostDescription(data.getString("post_description"));
                                                post.setPostPubTime(data.getString("post_source_publish_time"));
                                                post.setPostLink(data.getString("post_source_link"));
                                                ArrayList<MultipleUploadArray> imageArray = new ArrayList<>();
                                                MultipleUploadArray uploadArray = new MultipleUploadArray();
                                                uploadArray.setImgLink(data.getString("post_main_img_link"));
                                                uploadArray.setImgHeight(data.getInt("post_main_img_height"));
                                                uploadArray.setImgWidth(data.getInt("post_main_img_width"));
                                                imageArray.add(uploadArray);
                                                post.setPostImage(imageArray);
                                                post.setPostImageWidth(data.getString("post_main_img_width"));
                                                post.setPostImageHeight(data.getString("post_main_img_height"));

                                                post.setPostLike(data.getInt("post_likes_count"));
                                                post.setPostView(data.getInt("post_viewed_count"));

                                                if (data.getString("post_comment_count").equals("null")) {
                                                    post.setPostComment(0);
                                                } else {
                                                    post.setPostComment(data.getInt("post_comment_count"));
                                                }

                                                ArrayList<String> tagsList = new ArrayList<>();
                                                for (int l = 0; l < data.getJSONArray("tags").length(); l++) {
                                                    tagsList.add(data.getJSONArray("tags").getString(l));
                                                }
                                                post.setTagsList(tagsList);

                                                post.setPostType(data.getString("post_type"));
                                                post.setSrcName(data.getString("src_type"));

                                                post.setPageUuid(data.getString("page_uuid"));
                                                post.setPageName(data.getString("page_name"));
                                                post.setPageImage(data.getString("page_profile_image_url"));
                                                post.setPageAbout(data.getString("page_about"));

                                                post.setIsLiked(data.getString("like_relation"));
                                                post.setIsVerified(data.getString("user_verified"));
                                                post.setIsFollowed(data.getString("follow_relation"));
                                                post.setShareUrl(null);
                                                dataList.add(post);
                                                break;
                                            }
                                        }
                                    } else if (data.getString("post_type").equals("PostTypeText") || data.getString("post_type").equals("UserPostTypeText")) {
                                        TextType post = new TextType();
                                        post.setPostUuid(data.getString("id"));
                                        post.setPostTitle(data.getString("post_title"));
                                        post.setPostDescription(data.getString("post_description"));
                                        post.setPostPubTime(data.getString("post_source_publish_time"));
                                        post.setPostLink(data.getString("post_source_link"));
                                        post.setPostLike(data.getInt("post_likes_count"));

                                        ArrayList<String> tagsList = new ArrayList<>();
                                        for (int l = 0; l < data.getJSONArray("tags").length(); l++) {
                                            tagsList.add(data.getJSONArray("tags").getString(l));
                                        }
                                        post.setTagsList(tagsList);

                                        post.setPostView(data.getInt("post_viewed_count"));
                                        post.setPostComment(data.getInt("post_comment_count"));
                                        post.setPostType(data.getString("post_type"));
                                        post.setColorCode(data.getString("post_color_code"));
                                        post.setSrcName(data.getString("src_type"));
                                        post.setPageUuid(data.getString("page_uuid"));
                                        post.setPageName(data.getString("page_name"));
                                        post.setPageImage(data.getString("page_profile_image_url"));
                                        post.setPageAbout(data.getString("page_about"));
                                        post.setIsLiked(data.getString("like_relation"));
                                        post.setIsVerified(data.getString("user_verified"));
                                        post.setIsFollowed(data.getString("follow_relation"));
                                        post.setShareUrl(null);
                                        dataList.add(post);
                                    }
                                }
                            }
                            // The paging mode is derived from type again because the outer local
                            // is not visible inside the listener. The fragment handles all three
                            // modes.
                            if (callback instanceof ProfileTabsFrag) {
                                int paging = -1;
                                switch (type) {
                                    case "First": {
                                        paging = 0;
                                        break;
                                    }
                                    case "More": {
                                        paging = 1;
                                        break;
                                    }
                                    case "Refresh": {
                                        paging = 2;
                                        break;
                                    }
                                }
                                switch (paging) {
                                    case 0: {
                                        // An empty first page removes the loading footer and
                                        // reports no data. The swipe spinner is cleared whether
                                        // data came back or not.
                                        if (response.getJSONArray("data").length() != 0) {
                                            ((ProfileTabsFrag) callback).loadFirstPage(dataList, response.getJSONObject("paging").getString("next"), response.getJSONObject("paging").getString("previous"));
                                        } else {
                                            ((ProfileTabsFrag) callback).setRemoveLoadingAdapter();
                                            ((ProfileTabsFrag) callback).noDataReturned();
                                        }
                                        ((ProfileTabsFrag) callback).setSwipeRefreshFalse();
                                        break;
                                    }
                                    case 1: {
                                        // An empty More page only removes the loading footer. The
                                        // fragment gets no new next cursor, so paging stops there.
                                        if (response.getJSONArray("data").length() != 0) {
                                            ((ProfileTabsFrag) callback).loadMoreFeed(dataList, response.getJSONObject("paging").getString("next"));
                                        } else {
                                            ((ProfileTabsFrag) callback).setRemoveLoadingAdapter();
                                        }
                                        break;
                                    }
                                    case 2: {
                                        // Refresh passes the paging "previous" cursor, which is
                                        // used for newer items. An empty refresh only stops the
                                        // swipe spinner.
                                        if (response.getJSONArray("data").length() != 0) {
                                            ((ProfileTabsFrag) callback).addNewFeed(dataList, response.getJSONObject("paging").getString("previous"));
                                        } else {
                                            ((ProfileTabsFrag) callback).setSwipeRefreshFalse();
                                        }
                                        break;
                                    }
                                }
                            } else {
                                int paging = -1;
                                switch (type) {
                                    case "First": {
                                        paging = 0;
                                        break;
                                    }
                                    case "More": {
                                        paging = 1;
                                        break;
                                    }
                                }
                                switch (paging) {
                                    case 0: {
                                        if (response.getJSONArray("data").length() != 0) {
                                            ((PageProfileView) context).loadFirstPage(dataList, response.getJSONObject("paging").getString("next"));
                                        } else {
                                            ((PageProfileView) context).removeAdapterLoadingFooter(type);
                                        }
                                        break;
                                    }
                                    case 1: {
                                        if (response.getJSONArray("data").length() != 0) {
                                            ((PageProfileView) context).loadMoreFeed(dataList, response.getJSONObject("paging").getString("next"));
                                        } else {
                                            ((PageProfileView) context).removeAdapterLoadingFooter(type);
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        System.out.println(error.getMessage());
                        if (error.getMessage() != null) {
                            // Only errors whose message equals the Internet_Exception string reach
                            // the fragment, through onNetworkError. All others are just printed.
                            // The cast sits inside the try, so a failure there is printed too.
                            if ((error.getMessage()).equals(context.getString(R.string.Internet_Exception))) {
                                ((ProfileTabsFrag) callback).onNetworkError(type);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return addHeaders(context, null);
                }
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }
            };
            // Each attempt waits 10 s. With Volley's default of one retry and backoff multiplier
            // 1, the retry waits 10000 + 10000 × 1 = 20000 ms, about 30 s in all before the error
            // listener runs.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Requests go through the app-wide queue, so their lifetime is not tied to the calling
            // screen.
            SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonArrayRequest);
        }
    }

    /**
     * Builds the tag_posts URL for feedType "First", "More" or "Refresh", fetches it and turns
     * each post into a VideoType, MultiPhotoType or TextType. Ads may be placed between posts. If
     * tags is null, nothing is sent and no callback runs.
     */
    public void getTagsFeed(final Context context, String tags, String feedType, String postUrl, final SharedPreferences mPrefs) {

        // This is a static Volley flag, so setting it here turns off Volley debug logging for the
        // whole process, not just this request.
        VolleyLog.DEBUG = false;
        String response_url = null;
        // A new list is made on each call and filled inside the response callback, in display
        // order. Ad models sit between post models in the same list.
        final List object = new ArrayList<>();
        if (tags != null) {

            // The two branches differ only in the uuid sent: usrId when one is stored, device_id
            // otherwise.
            if (mPrefs.getString("usrId", null) != null) {
                switch (feedType) {
                    case "First":
                        response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                .buildUpon().appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                                .appendQueryParameter("tag", tags).build().toString();

                        break;

                    case "More":
                        // For "More", postUrl must be non-null. The tag and the before value come
                        // from postUrl, and the tags argument only has to be non-null to get here.
                        Uri uri = Uri.parse(postUrl);

                        response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                .buildUpon().appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                                .appendQueryParameter("tag", uri.getQueryParameter("tag"))
                                .appendQueryParameter("before", uri.getQueryParameter("before"))
                                .build().toString();
                        break;

                    case "Refresh":
                        // With a postUrl, tag and after come from it. Without one, the request is
                        // built from tags alone, the same as a first load.
                        if (postUrl != null) {
                            uri = Uri.parse(postUrl);

                            response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                    .buildUpon().appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                                    .appendQueryParameter("tag", uri.getQueryParameter("tag"))
                                    .appendQueryParameter("after", uri.getQueryParameter("after"))
                                    .build().toString();

                        } else {
                            // Built the same way as a first load, so uuid and tags are query
                            // encoded.
                            response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                    .buildUpon().appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                                    .appendQueryParameter("tag", tags).build().toString();
                        }
                        break;

                    default:
                        break;
                }
            } else {
                switch (feedType) {
                    case "First":
                        response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                .buildUpon().appendQueryParameter("uuid", mPrefs.getString("device_id", null))
                                .appendQueryParameter("tag", tags).build().toString();

                        break;

                    case "More":
                        Uri uri = Uri.parse(postUrl);

                        response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                .buildUpon().appendQueryParameter("uuid", mPrefs.getString("device_id", null))
                                .appendQueryParameter("tag", uri.getQueryParameter("tag"))
                                .appendQueryParameter("before", uri.getQueryParameter("before"))
                                .build().toString();
                        break;

                    case "Refresh":
                        if (postUrl != null) {
                            uri = Uri.parse(postUrl);

                            response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                    .buildUpon().appendQueryParameter("uuid", mPrefs.getString("device_id", null))
                                    .appendQueryParameter("tag", uri.getQueryParameter("tag"))
                                    .appendQueryParameter("after", uri.getQueryParameter("after"))
                                    .build().toString();

                        } else {
                            // A device that is not signed in is identified by its stored device_id
                            // in this case.
                            response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                    .buildUpon().appendQueryParameter("uuid", mPrefs.getString("device_id", null))
                                    .appendQueryParameter("tag", tags).build().toString();
                        }
                        break;

                    default:
                        break;
                }
            }

            JsonObjectRequest main_feed_request = new JsonObjectRequest(Request.Method.GET, response_url, null, response -> {
                try {
                    if (response.getJSONArray("data").length() != 0) {

                        // A missing or mistyped field in any post throws JSONException to the
                        // catch below. The rest of the page is then dropped, and neither
                        // loadFirstPage nor removeAdapterLoadingFooter runs for this response.
                        for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                            JSONObject result = (JSONObject) response.getJSONArray("data").get(i);

                            // if ads enabled
                            if(response.getBoolean("ad_show")){
                                if("native".equals(response.getString("ad_type"))){
                                    // The ad goes before post i whenever i is a nonzero multiple
                                    // of ad_position. With ad_position 3 and 7 posts the list is
                                    // p0 p1 p2 Ad p3 p4 p5 Ad p6. i starts at 0 for every page, so
                                    // the count restarts on each response.
                                    if(i > 0 && i % response.getInt("ad_position") == 0){
                                        NativeAdsModel adsModel = new NativeAdsModel();
                                        adsModel.setAdsUnitId(response.getString("ad_unit_id"));
                                        object.add(adsModel);
                                    }
                                }
                                else if("banner".equals(response.getString("ad_type"))){
                                    if(i > 0 && i % response.getInt("ad_position") == 0){
                                        BannerAdsModel adsModel = new BannerAdsModel();
                                        adsModel.setAdsUnitId(response.getString("ad_unit_id"));
                                        adsModel.setBannerSize(response.getString("banner_size"));
                                        object.add(adsModel);
                                    }
                                }
                            }

                            //Video Post (:Facebook, Youtube)
                            if (result.getString("post_type").equals("PostTypeVideo") && result.getString("src_type").equals("youtube")
                                    || result.getString("post_type").equals("PostTypeVideoFacebook") && result.getString("src_type").equals("facebook")
                                    || result.getString("post_type").equals("UserPostTypeVideo")
                                    || result.getString("post_type").equals("VideoTypePost")) {

                                // Because && binds tighter than ||, PostTypeVideo is accepted only
                                // with src_type youtube and PostTypeVideoFacebook only with
                                // facebook. UserPostTypeVideo and VideoTypePost are accepted with
                                // any src_type.
                                VideoType feed = new VideoType();
                                feed.setPostUuid(result.getString("id"));
                                feed.setPostTitle(result.getString("post_title"));
                                feed.setPostDescription(result.getString("post_description"));
                                feed.setPostPubTime(result.getString("post_source_publish_time"));
                                feed.setPostLink(result.getString("post_source_link"));
                                feed.setPostImage(result.getString("post_main_img_link"));
                                feed.setPostImageWidth(result.getString("post_main_img_width"));
                                feed.setPostImageHeight(result.getString("post_main_img_height"));
                                feed.setPostLike(result.getInt("post_likes_count"));
                                feed.setPostView(result.getInt("post_viewed_count"));

                                ArrayList<String> sTags = new ArrayList<>();
                                for(int j = 0; j < result.getJSONArray("tags").length(); j++){
                                    sTags.add(result.getJSONArray("tags").getString(j));
                                }
                                feed.setTagsList(sTags);

                                // getString turns a JSON null into the text "null", so this check
                                // maps a null comment count to 0 before getInt would throw.
                                if (result.getString("post_comment_count").equals("null")) {
                                    feed.setPostComment(0);
                                } else {
                                    feed.setPostComment(result.getInt("post_comment_count"));
                                }

                                feed.setVideoId(result.getString("video_link"));
                                feed.setPostType(result.getString("post_type"));
                                feed.setSrcName(result.getString("src_type"));
                                feed.setPageUuid(result.getString("page_uuid"));
                                feed.setPageName(result.getString("page_name"));
                                feed.setPageImage(result.getString("page_profile_image_url"));
                                feed.setPageAbout(result.getString("page_about"));

                                feed.setIsLiked(result.getString("like_relation"));
                                feed.setIsVerified(result.getString("user_verified"));
                                feed.setIsFollowed(result.getString("follow_relation"));

                                feed.setShareUrl(null);
                                object.add(feed);
                            }

                            // Photo posts (single, multiple, GIF)
                            else if ("UserPostTypePhotoMultiple".equals(result.getString("post_type")) || "PostTypePhotoMultiple".equals(result.getString("post_type")) ||
                                    result.getString("post_type").equals("PostTypePhotoSingle") ||
                                    result.getString("post_type").equals("UserPostTypePhotoSingle") ||
                                    result.getString("post_type").equals("UserPostTypeGif")) {

                                MultiPhotoType feed = new MultiPhotoType();

                                feed.setPostUuid(result.getString("id"));
                                feed.setPostTitle(result.getString("post_title"));
                                feed.setPostDescription(result.getString("post_description"));
                                feed.setPostPubTime(result.getString("post_source_publish_time"));
                                feed.setPostLink(result.getString("post_source_link"));

                                // Every photo post ends up with a list of images. A multiple-photo
                                // post gets one entry per element of the embedded array, and each
                                // element must have a string url and int height and width. The
                                // other types get exactly one entry.
                                ArrayList<MultipleUploadArray> image = new ArrayList<>();
                                if ("UserPostTypePhotoMultiple".equals(result.getString("post_type")) || "PostTypePhotoMultiple".equals(result.getString("post_type"))) {
                                    // Multiple-photo posts carry a JSON array of images in post_main_img_link
                                    JSONArray mainImg = new JSONArray(result.getString("post_main_img_link"));
                                    for (int j = 0; j < mainImg.length(); j++) {
                                        MultipleUploadArray uploadArray = new MultipleUploadArray();

                                        JSONObject object1 = mainImg.getJSONObject(j);

                                        uploadArray.setImgLink(object1.getString("url"));
                                        uploadArray.setImgHeight(object1.getInt("height"));
                                        uploadArray.setImgWidth(object1.getInt("width"));

                                        image.add(uploadArray);
                                    }
                                } else if (result.getString("post_type").equals("PostTypePhotoSingle") ||
                                        result.getString("post_type").equals("UserPostTypePhotoSingle") ||
                                        result.getString("post_type").equals("UserPostTypeGif")) {

                                    // For single photos and GIFs, the top-level link, height and
                                    // width describe the only image, and height and width must
                                    // parse as ints.
                                    MultipleUploadArray uploadArray = new MultipleUploadArray();
                                    uploadArray.setImgLink(result.getString("post_main_img_link"));
                                    uploadArray.setImgHeight(result.getInt("post_main_img_height"));
                                    uploadArray.setImgWidth(result.getInt("post_main_img_width"));

                                    image.add(uploadArray);
                                }
                                feed.setPostImage(image);
                                // The top-level width and height are also kept as strings for
                                // every photo type, including multiple-photo posts whose per-image
                                // sizes are in the list above.
                                feed.setPostImageWidth(result.getString("post_main_img_width"));
                                feed.setPostImageHeight(result.getString("post_main_img_height"));

                                feed.setPostLike(result.getInt("post_likes_count"));
                                feed.setPostView(result.getInt("post_viewed_count"));
                                if (result.getString("post_comment_count").equals("null")) {
                                    feed.setPostComment(0);
                                } else {
                                    feed.setPostComment(result.getInt("post_comment_count"));
                                }

                                ArrayList<String> sTags = new ArrayList<>();
                                for(int j = 0; j < result.getJSONArray("tags").length(); j++){
                                    sTags.add(result.getJSONArray("tags").getString(j));
                                }
                                feed.setTagsList(sTags);

                                feed.setPostType(result.getString("post_type"));
                                feed.setSrcName(result.getString("src_type"));
                                feed.setPageUuid(result.getString("page_uuid"));
                                feed.setPageName(result.getString("page_name"));
                                feed.setPageImage(result.getString("page_profile_image_url"));
                                feed.setPageAbout(result.getString("page_about"));

                                feed.setIsLiked(result.getString("like_relation"));
                                feed.setIsVerified(result.getString("user_verified"));
                                feed.setIsFollowed(result.getString("follow_relation"));

                                feed.setShareUrl(null);
                                object.add(feed);

                            }

                            // Link posts: shown as text without an image, otherwise as a photo post
                            else if (result.getString("post_type").equals("PostTypeLink")) {
                                // A JSON null image link reads as "null" here and selects the text
                                // layout. Any other value, including an empty string, is used as
                                // the URL of a single image.
                                String mainImage = result.getString("post_main_img_link");
                                switch (mainImage) {
                                    case "null":
                                        TextType text = new TextType();
                                        text.setPostUuid(result.getString("id"));
                                        text.setPostTitle(result.getString("post_title"));
                                        text.setPostDescription(result.getString("post_description"));

                                        text.setPostPubTime(result.getString("post_source_publish_time"));
                                        text.setPostLink(result.getString("post_source_link"));

                                        text.setPostLike(result.getInt("post_likes_count"));

                                        text.setPostView(result.getInt("post_viewed_count"));
                                        text.setPostComment(result.getInt("post_comment_count"));

                                        text.setPostType(result.getString("post_type"));

                                        text.setColorCode(result.getString("post_color_code"));

                                        text.setSrcName(result.getString("src_type"));

                                        text.setPageUuid(result.getString("page_uuid"));
                                        text.setPageName(result.getString("page_name"));
                                        text.setPageImage(result.getString("page_profile_image_url"));
                                        text.setPageAbout(result.getString("page_about"));

                                        text.setIsLiked(result.getString("like_relation"));
                                        text.setIsVerified(result.getString("user_verified"));
                                        text.setIsFollowed(result.getString("follow_relation"));

                                        ArrayList<String> sTags = new ArrayList<>();
                                        for(int j = 0; j < result.getJSONArray("tags").length(); j++){
                                            sTags.add(result.getJSONArray("tags").getString(j));
                                        }
                                        text.setTagsList(sTags);

                                        text.setShareUrl(null);
                                        object.add(text);
                                        break;

                                    default:
                                        // Link posts with an image reuse the photo model with a
                                        // one-image list. They keep post_type PostTypeLink so the
                                        // two can still be told apart.
                                        MultiPhotoType feed = new MultiPhotoType();

                                        feed.setPostUuid(result.getString("id"));
                                        feed.setPostTitle(result.getString("post_title"));
                                        feed.setPostDescription(result.getString("post_description"));
                                        feed.setPostPubTime(result.getString("post_source_publish_time"));
                                        feed.setPostLink(result.getString("post_source_link"));

                                        ArrayList<MultipleUploadArray> image = new ArrayList<>();
                                        MultipleUploadArray uploadArray = new MultipleUploadArray();

                                        uploadArray.setImgLink(result.getString("post_main_img_link"));
                                        uploadArray.setImgHeight(result.getInt("post_main_img_height"));
                                        uploadArray.setImgWidth(result.getInt("post_main_img_width"));
                                        image.add(uploadArray);
                                        feed.setPostImage(image);

                                        feed.setPostImageWidth(result.getString("post_main_img_width"));
                                        feed.setPostImageHeight(result.getString("post_main_img_height"));

                                        feed.setPostLike(result.getInt("post_likes_count"));
                                        feed.setPostView(result.getInt("post_viewed_count"));
                                        if (result.getString("post_comment_count").equals("null")) {
                                            feed.setPostComment(0);
                                        } else {
                                            feed.setPostComment(result.getInt("post_comment_count"));
                                        }

                                        ArrayList<String> sTags2 = new ArrayList<>();
                                        for(int j = 0; j < result.getJSONArray("tags").length(); j++){
                                            sTags2.add(result.getJSONArray("tags").getString(j));
                                        }
                                        feed.setTagsList(sTags2);

                                        feed.setPostType(result.getString("post_type"));

                                        feed.setSrcName(result.getString("src_type"));

                                        feed.setPageUuid(result.getString("page_uuid"));
                                        feed.setPageName(result.getString("page_name"));
                                        feed.setPageImage(result.getString("page_profile_image_url"));
                                        feed.setPageAbout(result.getString("page_about"));

                                        feed.setIsLiked(result.getString("like_relation"));
                                        feed.setIsVerified(result.getString("user_verified"));
                                        feed.setIsFollowed(result.getString("follow_relation"));

                                        feed.setShareUrl(null);
                                        object.add(feed);
                                        break;
                                }
                            }

                            // Text-only posts
                            else if (result.getString("post_type").equals("PostTypeText") | result.getString("post_type").equals("UserPostTypeText")) {

                                // Text posts carry post_color_code, which the photo and video
                                // models do not read.
                                TextType feed = new TextType();
                                feed.setPostUuid(result.getString("id"));
                                feed.setPostTitle(result.getString("post_title"));
                                feed.setPostDescription(result.getString("post_description"));

                                feed.setPostPubTime(result.getString("post_source_publish_time"));
                                feed.setPostLink(result.getString("post_source_link"));

                                feed.setPostLike(result.getInt("post_likes_count"));
                                ArrayList<String> sTags = new ArrayList<>();
                                for(int j = 0; j < result.getJSONArray("tags").length(); j++){

                                    sTags.add(result.getJSONArray("tags").getString(j));
                                }
                                feed.setTagsList(sTags);

                                feed.setPostView(result.getInt("post_viewed_count"));
                                feed.setPostComment(result.getInt("post_comment_count"));

                                feed.setPostType(result.getString("post_type"));

                                feed.setColorCode(result.getString("post_color_code"));

                                feed.setSrcName(result.getString("src_type"));

                                feed.setPageUuid(result.getString("page_uuid"));
                                feed.setPageName(result.getString("page_name"));
                                feed.setPageImage(result.getString("page_profile_image_url"));
                                feed.setPageAbout(result.getString("page_about"));

                                feed.setIsLiked(result.getString("like_relation"));
                                feed.setIsVerified(result.getString("user_verified"));
                                feed.setIsFollowed(result.getString("follow_relation"));

                                feed.setShareUrl(null);
                                object.add(feed);
                            }

                        }
                    }

                    // A post whose post_type matches no branch adds nothing. So object can be
                    // shorter than data, or empty while data is not, and it is still delivered.
                    // Only "First" and "More" hand results to the activity, and context must be a
                    // TagsActivity for that cast.
                    switch (feedType) {
                        case "First":

                            // An empty data array means there is nothing more to show, so the
                            // loading footer is removed instead of a page being added. The paging
                            // "next" value is read only when data is non-empty.
                            if (response.getJSONArray("data").length() != 0) {
                                ((TagsActivity) context).loadFirstPage(object, response.getJSONObject("paging").getString("next"));
                            } else {
                                ((TagsActivity) context).removeAdapterLoadingFooter();
                            }
                            break;

                        case "More":

                            if (response.getJSONArray("data").length() != 0) {
                                ((TagsActivity) context).loadMoreFeed(object, response.getJSONObject("paging").getString("next"));
                            } else {
                                ((TagsActivity) context).removeAdapterLoadingFooter();
                            }
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                try {
                    System.out.println(error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() {
                    return addHeaders(context, null);
                }

            };
            // Volley waits 10 s, retries once, and grows the timeout by 10000 × 1, so the retry
            // waits 20 s. That gives about 30 s before the error callback runs.
            main_feed_request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
            SingletonRequestQueue.getInstance(context).addToRequestQueue(main_feed_request);
        }
    }

    /**
     * Posts a report for postId with the given reason and link. The success response is ignored.
     */
    public void reportPost(final Context context, final SharedPreferences mPrefs, final String postId, final String reason, final String link) {
        VolleyLog.DEBUG = false;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.url_link) + "v1.1/reports_post", null,
                response -> {

                }, error -> {
            try {
                // Only a failure whose message equals the Internet_Exception resource shows a
                // toast. Every other failure is silent.
                if (error.getMessage() != null && error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                    showToast(context, context.getString(R.string.No_Internet));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(context, null);
            }

            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();

                // A signed-in user is identified by usrId, otherwise by device_id. The server
                // receives either one under the same user_id key.
                if (mPrefs.getString("usrId", null) != null) {
                    params.put("user_id", mPrefs.getString("usrId", null));
                } else {
                    params.put("user_id", mPrefs.getString("device_id", null));
                }
                params.put("post_id", postId);
                params.put("reasons", reason);
                params.put("post_link", link);

                // getBytes() uses the platform default charset, which on Android is UTF-8,
                // matching the content type declared below.
                return new JSONObject(params).toString().getBytes();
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
        // After a timeout the retry sends the same body again, so the server can receive one
        // report twice if the first attempt reached it.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Posts a follow request for page id, with numberValue sent unchanged as "follow". The user is
     * identified the same way as in reportPost.
     */
    public void followAny(final Context context, final SharedPreferences mPrefs, final String id, final String numberValue) {
        VolleyLog.DEBUG = false;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.url_link) + "v1.1/follow_source", null,
                response -> Log.d("INUNIFollow", numberValue), error -> {
            try {
                if (error.getMessage() != null && error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                    showToast(context, context.getString(R.string.No_Internet));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(context, null);
            }

            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();

                if (mPrefs.getString("usrId", null) != null) {
                    params.put("user_id", mPrefs.getString("usrId", null));
                } else {
                    params.put("user_id", mPrefs.getString("device_id", null));
                }
                params.put("page_id", id);
                params.put("follow", numberValue);

                return new JSONObject(params).toString().getBytes();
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
        // Same timing as the feed request: 10 s, then one retry at 20 s. A retry can deliver the
        // same follow request twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(request);
    }

   public void deletePost(Context context, final String postId, final SharedPreferences mPrefs) {

        // This is a static flag, so each call switches Volley debug logging off for the whole
        // process, not just for this request.
        VolleyLog.DEBUG = false;
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.url_link) + "v1.1/delete_posts", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return addHeaders(context,null);
            }

            @Override
            public byte[] getBody() {
                // getBody runs when Volley sends the request, so usrId is read from preferences at
                // send time, not when deletePost was called.
                Map<String,String> params =new HashMap<>();


                // With no stored usrId, nothing is put in the map and the body is the empty JSON
                // object "{}", which carries no postId either.
                if(mPrefs.getString("usrId",null) != null) {
                    params.put("user_id", mPrefs.getString("usrId", null));
                    params.put("postId", postId);
                }
                // This body replaces the null jsonRequest given to the constructor, so the
                // constructor argument is never sent.
                return (new JSONObject(params)).toString().getBytes();
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }

            @Override
            public String getBodyContentType() {
                // Declared so the server parses the body from getBody as JSON rather than form
                // data.
                return "application/json; charset=utf-8";
            }
        };

        // Access the RequestQueue through your singleton class.
        SingletonRequestQueue.getInstance(context).addToRequestQueue(postRequest);
    }
    private void showToast(Context context, String toastText) {
        int duration = Toast.LENGTH_SHORT;

        Toast.makeText(context, toastText, duration).show();
    }
    /*get Followed on pRofile*/
    public void getFollowers(final Context context, final String Uuid, final String LoadMode, final String loadFollowFollowingUrl, final SharedPreferences mPrefs, final String fromAct) {
        VolleyLog.DEBUG = false;
        final List<FollowModel> currentFeed = new ArrayList<>();
        String url = null;

        switch (LoadMode) {
            /* Load the first page of data. */
            case "First":
                // Only "First" uses Uuid and fromAct. They are sent as page_id and source,
                // together with the stored usrId.
                url = context.getString(R.string.url_link) + "v1.1/users_followed_user?user_id=" + mPrefs.getString("usrId", null) + "&page_id=" + Uuid + "&source=" + fromAct;
                break;
            /* Load the next page from the url given by the server. */
            case "More":
                // "More" sends the server's "next" link as it is, so Uuid, fromAct and the stored
                // usrId are not applied again.
                url = loadFollowFollowingUrl;
                break;
            default:
                break;
        }
        // Request JSON Object Response from the URL
        JsonObjectRequest jsArrayRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Loop through the array elements
                            if (response.getJSONArray("data").length() != 0) {
                                for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                    // Get current json object
                                    JSONObject json_object = (JSONObject) response.getJSONArray("data").get(i);

                                    FollowModel data = new FollowModel();
                                    // Every field is read with getString, which throws if a key is
                                    // missing. One bad item drops the whole page, and no
                                    // FollowFollowing callback runs for it.
                                    data.setUsrUuid(json_object.getString("uuid"));
                                    data.setProfileImage(json_object.getString("profile_pic"));
                                    data.setAboutUs(json_object.getString("page_about"));
                                    data.setFollowRelation(json_object.getString("follow_relation"));
                                    data.setName(json_object.getString("name"));
                                    data.setUserName(json_object.getString("user_name"));

                                    currentFeed.add(data);
                                }
                            }
                            // if theres no more data to load simply remove adapter
                            switch (LoadMode) {
                                case "First":
                                    // An empty "data" array means the list has ended, so the
                                    // loading row is removed instead of passing an empty list on.
                                    // The "paging" object is only read when data is present.
                                    if (response.getJSONArray("data").length() != 0) {
                                        ((FollowFollowing) context).onLoadFollowFollowing(currentFeed, response.getJSONObject("paging").getString("next"));
                                    } else {
                                        ((FollowFollowing) context).setRemoveLoadingAdapter(LoadMode);
                                    }
                                    break;
                                case "More":
                                    if (response.getJSONArray("data").length() != 0) {
                                        ((FollowFollowing) context).onLoadMore(currentFeed, response.getJSONObject("paging").getString("next"));
                                    } else {
                                        ((FollowFollowing) context).setRemoveLoadingAdapter(LoadMode);
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only printed. No callback is made, so the screen gets no
                        // signal on network errors.
                        System.out.println(error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return addHeaders(context,null);
            }
        };

        // Set the timeout for this request
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsArrayRequest);
    }
    /**
     * This mirrors getFollowers against user_following_users, without the source parameter. It has
     * the same rules: the context must be FollowFollowing, "More" replays the server's "next"
     * link, and an empty page removes the loading row.
     */
    public void getFollowing(final Context context, final String Uuid, final String LoadMode, final String loadFollowFollowingUrl, final SharedPreferences mPrefs) {
        VolleyLog.DEBUG = false;
        final List<FollowModel> currentFeed = new ArrayList<>();
        String url = null;

        switch (LoadMode) {
            /* Load the first page of data. */
            case "First":
                // page_id carries Uuid and user_id carries the stored usrId. A missing usrId is
                // concatenated as the text "null".
                url = context.getString(R.string.url_link) + "v1.1/user_following_users?user_id=" + mPrefs.getString("usrId", null) + "&page_id=" + Uuid;
                break;
            /* Load the next page from the url given by the server. */
            case "More":
                url = loadFollowFollowingUrl;
                break;
            default:
                break;
        }
        // Request JSON Object Response from the URL
        JsonObjectRequest jsArrayRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Loop through the array elements
                            if (response.getJSONArray("data").length() != 0) {
                                for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                    // Get current json object
                                    JSONObject json_object = (JSONObject) response.getJSONArray("data").get(i);

                                    FollowModel data = new FollowModel();
                                    // A missing key in any item throws and abandons the whole
                                    // page, so neither onLoadFollowFollowing nor
                                    // setRemoveLoadingAdapter is called.
                                    data.setUsrUuid(json_object.getString("uuid"));
                                    data.setProfileImage(json_object.getString("profile_pic"));
                                    data.setAboutUs(json_object.getString("page_about"));
                                    data.setFollowRelation(json_object.getString("follow_relation"));
                                    data.setName(json_object.getString("name"));
                                    data.setUserName(json_object.getString("user_name"));

                                    currentFeed.add(data);
                                }
                            }
                            // if theres no more data to load simply remove adapter
                            switch (LoadMode) {
                                case "First":
                                    if (response.getJSONArray("data").length() != 0) {
                                        ((FollowFollowing) context).onLoadFollowFollowing(currentFeed, response.getJSONObject("paging").getString("next"));
                                    } else {
                                        ((FollowFollowing) context).setRemoveLoadingAdapter(LoadMode);
                                    }
                                    break;
                                case "More":
                                    if (response.getJSONArray("data").length() != 0) {
                                        ((FollowFollowing) context).onLoadMore(currentFeed, response.getJSONObject("paging").getString("next"));
                                    } else {
                                        ((FollowFollowing) context).setRemoveLoadingAdapter(LoadMode);
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return addHeaders(context,null);
            }
        };

        // Set the timeout for this request
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsArrayRequest);
    }
    /**
     * Fetches the category list for the stored locale. Results only reach a VideosNav. Any other
     * object type is silently ignored on success.
     */
    public void getVideoCategory(final Context context, final Object object, final SharedPreferences mPrefs) {
        VolleyLog.DEBUG = false;
        final List<VideoCategory> currentFeed = new ArrayList<>();
        // Request JSON Object Response from the URL

        JsonObjectRequest jsArrayRequest = new JsonObjectRequest
                (Request.Method.GET, context.getString(R.string.url_link) + "v1.1/videoCategory?lang_code=" + mPrefs.getString("locale", "hi"), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Loop through the array elements
                            if (response.getJSONArray("data").length() != 0) {
                                for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                    // Get current json object
                                    JSONObject json_object = (JSONObject) response.getJSONArray("data").get(i);

                                    VideoCategory data = new VideoCategory();
                                    data.setCatId(json_object.getString("category_id"));
                                    data.setCatName(json_object.getString("category_name"));
                                    data.setCatImage(json_object.getString("category_image"));

                                    currentFeed.add(data);
                                }
                            }
                            // setUpTablayout is called even when "data" is empty, so the tabs can
                            // be built from an empty list.
                            if (object instanceof VideosNav) {
                                ((VideosNav) object).setUpTablayout(currentFeed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only an error whose message equals the Internet_Exception string shows
                        // the toast. All other errors, and errors with no message, do nothing.
                        if (error.getMessage() != null) {
                            // The cast to VideosNav sits inside the try, so a ClassCastException
                            // from another object type is caught and only printed.
                            try {
                                if (error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                                    ((VideosNav) object).showToast();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return addHeaders(context,null);
            }
        };

        // Set the timeout for this request
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsArrayRequest);
    }
    /**
     * Builds the CategoryVideos url for loadMode "First", "More" or "Refresh". Results are
     * delivered to object, which must be a VideosNavF. "More" needs a non-null loadVmoreUrl,
     * because its query parameters are read from loadMoreData.
     */
    public void getVideosFeed(final Context context, final String mCatId, final String mCatName, final String loadMode, final String loadVmoreUrl, final Object object, final SharedPreferences mPrefs) {

        VolleyLog.DEBUG = false;
        final List currentFeed = new ArrayList<>();

        String url = null;
        Uri loadMoreData = null;

        // Convert the string url into URI object (to parse URL into different parts)
        if (loadVmoreUrl != null) {
            // The previous paging link is parsed so that its category, language and cursor
            // parameters can be reused below.
            loadMoreData = Uri.parse(loadVmoreUrl);
        }

        // Both branches build the same urls. The only difference is the uuid parameter: the stored
        // usrId for a signed-in user, or the stored device_id otherwise.
        if (mPrefs.getString("usrId", null) != null) {
            switch (loadMode) {
                case "First":
                    // First page: category name and id come from the arguments, and the languages
                    // come from string resources. No cursor is sent, so the server starts from its
                    // default position.
                    Uri uri = Uri.parse(context.getString(R.string.url_link) + "v1.1/CategoryVideos")
                            .buildUpon()
                            .appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                            .appendQueryParameter("category", mCatName)
                            .appendQueryParameter("category_id", mCatId)
                            .appendQueryParameter("state_id", mPrefs.getString(context.getString(R.string.stateName), null))
                            .appendQueryParameter("city_id", mPrefs.getString(context.getString(R.string.cityName), null))
                            .appendQueryParameter("country_id", mPrefs.getString(context.getString(R.string.country), null))
                            .appendQueryParameter("language", context.getString(R.string.language))
                            .appendQueryParameter("language2", context.getString(R.string.language2))
                            .build();

                    url = String.valueOf(uri);
                    break;
                case "More":
                    // Older page: category, category_id and both languages are copied from the
                    // previous link, so the feed stays on the category it started with. State,
                    // city and country are re-read from preferences, so a location change applies
                    // from this page on. The "before" cursor asks for items older than the
                    // previous page.
                    Uri uri2 = Uri.parse(context.getString(R.string.url_link) + "v1.1/CategoryVideos")
                            .buildUpon()
                            .appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                            .appendQueryParameter("category", loadMoreData.getQueryParameter("category"))
                            .appendQueryParameter("category_id", loadMoreData.getQueryParameter("category_id"))
                            .appendQueryParameter("state_id", mPrefs.getString(context.getString(R.string.stateName), null))
                            .appendQueryParameter("city_id", mPrefs.getString(context.getString(R.string.cityName), null))
                            .appendQueryParameter("country_id", mPrefs.getString(context.getString(R.string.country), null))
                            .appendQueryParameter("language", loadMoreData.getQueryParameter("language"))
                            .appendQueryParameter("language2", loadMoreData.getQueryParameter("language2"))
                            .appendQueryParameter("before", loadMoreData.getQueryParameter("before"))
                            .build();

                    url = String.valueOf(uri2);
                    break;
                // With no stored link, a refresh behaves exactly like "First". With a link, it
                // requests items newer than the "after" cursor in that link.
                case "Refresh":
                    Uri uri3;
                    if (loadVmoreUrl == null) {
                        uri3 = Uri.parse(context.getString(R.string.url_link) + "v1.1/CategoryVideos")
                                .buildUpon()
                                .appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                                .appendQueryParameter("category", mCatName)
                                .appendQueryParameter("category_id", mCatId)
                                .appendQueryParameter("state_id", mPrefs.getString(context.getString(R.string.stateName), null))
                                .appendQueryParameter("city_id", mPrefs.getString(context.getString(R.string.cityName), null))
                                .appendQueryParameter("country_id", mPrefs.getString(context.getString(R.string.country), null))
                                .appendQueryParameter("language", context.getString(R.string.language))
                                .appendQueryParameter("language2", context.getString(R.string.language2))
                                .build();

                        url = String.valueOf(uri3);
                    } else {
                        // The "after" value comes from the link given in loadVmoreUrl. Only the
                        // cursor changes from the "More" url.
                        uri3 = Uri.parse(context.getString(R.string.url_link) + "v1.1/CategoryVideos")
                                .buildUpon()
                                .appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                                .appendQueryParameter("category", loadMoreData.getQueryParameter("category"))
                                .appendQueryParameter("category_id", loadMoreData.getQueryParameter("category_id"))
                                .appendQueryParameter("state_id", mPrefs.getString(context.getString(R.string.stateName), null))
                                .appendQueryParameter("city_id", mPrefs.getString(context.getString(R.string.cityName), null))
                                .appendQueryParameter("country_id", mPrefs.getString(context.getString(R.string.country), null))
                                .appendQueryParameter("language", loadMoreData.getQueryParameter("language"))
                                .appendQueryParameter("language2", loadMoreData.getQueryParameter("language2"))
                                .appendQueryParameter("after", loadMoreData.getQueryParameter("after"))
                                .build();

                        url = String.valueOf(uri3);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (loadMode) {
                case "First":
                    // Same url as the signed-in "First", but keyed by device_id. A missing
                    // device_id makes appendQueryParameter receive null.
                    Uri uri = Uri.parse(context.getString(R.string.url_link) + "v1.1/CategoryVideos")
                            .buildUpon()
                            .appendQueryParameter("uuid", mPrefs.getString("device_id", null))
                            .appendQueryParameter("category", mCatName)
                            .appendQueryParameter("category_id", mCatId)
                            .appendQueryParameter("state_id", mPrefs.getString(context.getString(R.string.stateName), null))
                            .appendQueryParameter("city_id", mPrefs.getString(context.getString(R.string.cityName), null))
                            .appendQueryParameter("country_id", mPrefs.getString(context.getString(R.string.country), null))
                            .appendQueryParameter("language", context.getString(R.string.language))
                            .appendQueryParameter("language2", context.getString(R.string.language2))
                            .build();

                    url = String.valueOf(uri);
                    break;
                case "More":
                    Uri uri2 = Uri.parse(context.getString(R.string.url_link) + "v1.1/CategoryVideos")
                            .buildUpon()
                            .appendQueryParameter("uuid", mPrefs.getString("device_id", null))
                            .appendQueryParameter("category", loadMoreData.getQueryParameter("category"))
                            .appendQueryParameter("category_id", loadMoreData.getQueryParameter("category_id"))
                            .appendQueryParameter("state_id", mPrefs.getString(context.getString(R.string.stateName), null))
                            .appendQueryParameter("city_id", mPrefs.getString(context.getString(R.string.cityName), null))
                            .appendQueryParameter("country_id", mPrefs.getString(context.getString(R.string.country), null))
                            .appendQueryParameter("language", loadMoreData.getQueryParameter("language"))
                            .appendQueryParameter("language2", loadMoreData.getQueryParameter("language2"))
                            .appendQueryParameter("before", loadMoreData.getQueryParameter("before"))
                            .build();

                    url = String.valueOf(uri2);
                    break;
                case "Refresh":
                    Uri uri3;
                    if (loadVmoreUrl == null) {
                        uri3 = Uri.parse(context.getString(R.string.url_link) + "v1.1/CategoryVideos")
                                .buildUpon()
                                .appendQueryParameter("uuid", mPrefs.getString("device_id", null))
                                .appendQueryParameter("category", mCatName)
                                .appendQueryParameter("category_id", mCatId)
                                .appendQueryParameter("state_id", mPrefs.getString(context.getString(R.string.stateName), null))
                                .appendQueryParameter("city_id", mPrefs.getString(context.getString(R.string.cityName), null))
                                .appendQueryParameter("country_id", mPrefs.getString(context.getString(R.string.country), null))
                                .appendQueryParameter("language", context.getString(R.string.language))
                                .appendQueryParameter("language2", context.getString(R.string.language2))
                                .build();

                        url = String.valueOf(uri3);
                    } else {
                        uri3 = Uri.parse(context.getString(R.string.url_link) + "v1.1/CategoryVideos")
                                .buildUpon()
                                .appendQueryParameter("uuid", mPrefs.getString("device_id", null))
                                .appendQueryParameter("category", loadMoreData.getQueryParameter("category"))
                                .appendQueryParameter("category_id", loadMoreData.getQueryParameter("category_id"))
                                .appendQueryParameter("state_id", mPrefs.getString(context.getString(R.string.stateName), null))
                                .appendQueryParameter("city_id", mPrefs.getString(context.getString(R.string.cityName), null))
                                .appendQueryParameter("country_id", mPrefs.getString(context.getString(R.string.country), null))
                                .appendQueryParameter("language", loadMoreData.getQueryParameter("language"))
                                .appendQueryParameter("language2", loadMoreData.getQueryParameter("language2"))
                                .appendQueryParameter("after", loadMoreData.getQueryParameter("after"))
                                .build();

                        url = String.valueOf(uri3);
                    }
                    break;
                default:
                    break;
            }
        }
        // Request JSON Object Response from the URL
        if (url != null) {
            // Reached only when loadMode matched "First", "More" or "Refresh". Any other mode
            // leaves url null, and no request is queued.
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ((VideosNavF) object).onNetworkSuccess(loadMode);

                            // onNetworkSuccess runs before any parsing, so it fires even when this
                            // page later fails to parse and no feed callback follows.
                            try {
                                // Loop through the array elements
                                for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                    // Get current json object
                                    JSONObject json_object = (JSONObject) response.getJSONArray("data").get(i);

                                    // Every listed key must be present. A single missing or
                                    // mistyped field throws JSONException and discards the whole
                                    // page, including items already parsed.
                                    VideoType data = new VideoType();
                                    data.setPostUuid(json_object.getString("id"));
                                    data.setPostTitle(json_object.getString("post_title"));
                                    data.setPostDescription(json_object.getString("post_description"));
                                    data.setPostPubTime(json_object.getString("post_source_publish_time"));
                                    data.setPostLink(json_object.getString("post_source_link"));
                                    data.setPostImage(json_object.getString("post_main_img_link"));
                                    data.setPostImageWidth(json_object.getString("post_main_img_width"));
                                    data.setPostImageHeight(json_object.getString("post_main_img_height"));
                                    // getInt accepts a JSON number or a numeric string. Any other
                                    // value throws and ends parsing of the page.
                                    data.setPostLike(json_object.getInt("post_likes_count"));
                                    data.setPostView(json_object.getInt("post_viewed_count"));
                                    ArrayList<String> mTags = new ArrayList<>();
                                    // "tags" must be an array. An empty array gives an empty tag
                                    // list, but a missing key throws.
                                    for (int j = 0; j < json_object.getJSONArray("tags").length(); j++) {
                                        mTags.add(json_object.getJSONArray("tags").getString(j));
                                    }
                                    data.setTagsList(mTags);
                                    data.setPostComment(json_object.getInt("post_comment_count"));
                                    data.setVideoId(json_object.getString("video_link"));
                                    data.setPostType(json_object.getString("post_type"));
                                    data.setSrcName(json_object.getString("src_type"));
                                    data.setPageUuid(json_object.getString("page_uuid"));
                                    data.setPageName(json_object.getString("page_name"));
                                    data.setPageImage(json_object.getString("page_profile_image_url"));
                                    data.setPageAbout(json_object.getString("page_about"));
                                    data.setIsLiked(json_object.getString("like_relation"));
                                    data.setIsVerified(json_object.getString("user_verified"));

                                    data.setIsFollowed(json_object.getString("follow_relation"));
                                    // The share url is always left null here.
                                    data.setShareUrl(null);
                                    currentFeed.add(data);
                                }
                                // "First" passes both paging links. "More" passes only "next", and
                                // "Refresh" passes only "previous". Callers keep whichever links
                                // they need for later "More" and "Refresh" calls.
                                switch (loadMode) {
                                    case "First":
                                        // An empty page on first load or load-more removes the
                                        // loading row. On refresh it only stops the swipe spinner,
                                        // so the existing list stays as it is.
                                        if (response.getJSONArray("data").length() != 0) {
                                            ((VideosNavF) object).loadFirstPage(currentFeed, response.getJSONObject("paging").getString("next"), response.getJSONObject("paging").getString("previous"));
                                        } else {
                                            ((VideosNavF) object).setRemoveLoadingAdapter();
                                        }

                                        break;
                                    case "More":
                                        if (response.getJSONArray("data").length() != 0) {
                                            ((VideosNavF) object).loadMoreFeed(currentFeed, response.getJSONObject("paging").getString("next"));
                                        } else {
                                            ((VideosNavF) object).setRemoveLoadingAdapter();
                                        }
                                        break;
                                    case "Refresh":
                                        if (response.getJSONArray("data").length() != 0) {
                                            ((VideosNavF) object).addNewFeed(currentFeed, response.getJSONObject("paging").getString("previous"));
                                        } else {
                                            ((VideosNavF) object).setSwipeRefreshFalse();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Every failure is printed, but only the Internet_Exception message
                            // reaches the screen. Other errors leave any loading row or spinner as
                            // it was.
                            System.out.println(error.getMessage());

                            if (error.getMessage() != null) {
                                // The try also catches a ClassCastException if object is not a
                                // VideosNavF.
                                try {
                                    if (error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                                        // A failed refresh only stops the swipe spinner. "First"
                                        // and "More" report the mode to onNetworkError so the
                                        // screen can show the right retry state.
                                        if (loadMode.equals("Refresh")) {
                                            ((VideosNavF) object).setSwipeRefreshFalse();
                                        } else {
                                            ((VideosNavF) object).onNetworkError(loadMode);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return addHeaders(context,null);
                }
            };
            // Set the timeout for this request
            jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Add the request to the RequestQueue
            SingletonRequestQueue.getInstance(context).addToRequestQueue(jsArrayRequest);
        }
    }

    /**
     * Does nothing when mPrefs is null. If no usrId is stored, Java string concatenation puts the
     * text "null" into the uuid query parameter.
     */
    public void checkUserVerified(Context context, SharedPreferences mPrefs, DatabaseReference mDatabase) {
        // VolleyLog.DEBUG is a process-wide static, so this turns off Volley debug logging for
        // every request, not just this one.
        VolleyLog.DEBUG = false;
        if (mPrefs != null) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.url_link) + "v1.1/user_type?uuid=" + mPrefs.getString("usrId", null), null,
                    response -> {
                        try {
                            // The server uses the text "User Does not exist" as a marker in
                            // user_verified. Any other value is copied to the Firebase isVerified
                            // child. A missing data object or field throws JSONException, which is
                            // only logged.
                            if (!"User Does not exist".equals((response.getJSONObject("data").getString("user_verified")))) {
                                updateIsUserVerified(mDatabase, response.getJSONObject("data").getString("user_verified"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // A toast appears only when the error message equals the
                        // Internet_Exception string. Other errors stay silent. The null check
                        // keeps equals from being called on a null message.
                        if (error.getMessage() != null) {
                            try {

                                if (error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                                    showToast(context, context.getString(R.string.feedNetworkError));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return addHeaders(context, null);
                }
            };
            // The initial timeout is 10000 ms, with Volley's default retry count and backoff
            // multiplier. sendInvite, getFeedCategories and updateUserDetails do not set a policy
            // and keep the queue's default.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Checks an arbitrary usrId rather than the stored one. The result is used only when the
     * context is a PageProfileView, and only to mark that profile as verified when user_verified
     * is "verified". The actual user_verified value is not passed on.
     */
    public void isUserVerified(Context context, SharedPreferences mPrefs, String usrId) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.url_link) + "v1.1/user_type?uuid=" + usrId, null,
                response -> {
                    try {
                        if ("verified".equals((response.getJSONObject("data").getString("user_verified")))) {
                            if (context instanceof PageProfileView) {
                                ((PageProfileView) context).setUserVerfied();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {

                    if (error.getMessage() != null) {
                        try {

                            if (error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                                showToast(context, context.getString(R.string.feedNetworkError));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(context, null);
            }

        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(context).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Looks up a profile by mobile number and copies ten fields into the Firebase node. Nothing is
     * written when mDatabase is null.
     */
    public void getUserDetails(Context mContext,SharedPreferences sharedPreferences, String mobileNo, DatabaseReference mDatabase, SharedPreferences.Editor editor) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/user_profile_view", null,
                response -> {
                    try {


                        // Only the first profile in data is used. An empty array makes get(0)
                        // throw JSONException, which is caught below, so nothing is updated.
                        JSONObject json1 = (JSONObject) response.getJSONArray("data").get(0);
                        Map<String, Object> childUpdates = new HashMap<>();
                        childUpdates.put("usrId", json1.getString("uuid"));
                        childUpdates.put("image", json1.getString("profile_pic"));
                        childUpdates.put("firstname", json1.getString("first_name"));
                        childUpdates.put("lastname", json1.getString("last_name"));
                        childUpdates.put("status", json1.getString("user_status"));
                        childUpdates.put("username", json1.getString("user_name"));
                        childUpdates.put("gender", json1.getString("user_gender"));
                        childUpdates.put("email", json1.getString("user_email"));
                        childUpdates.put("dob", json1.getString("user_dob"));
                        childUpdates.put("isVerified", json1.getString("user_verified"));
                        if (mDatabase != null) {
                            mDatabase.updateChildren(childUpdates)
                                    .addOnSuccessListener(aVoid -> {
                                        showToast(mContext, mContext.getString(R.string.update_profile));
                                        // usrId is saved locally only after the Firebase write
                                        // succeeds. The synchronous commit means it is on disk
                                        // before the log line runs.
                                        if (editor != null) {
                                            try {
                                                editor.putString("usrId", json1.getString("uuid"));
                                                editor.commit();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Log.d("INUNIAPPS", "ProfileUpdate");
                                    })
                                    .addOnFailureListener(e -> {

                                        Log.d("INUNIAPPS", "ProfileUpdateFail");
                                        showToast(mContext, mContext.getString(R.string.toast_unexpected_error));
                                    });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_no", mobileNo);
                // String.getBytes() uses the platform default charset. On Android that is UTF-8,
                // which matches the declared content type.
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * The comment to delete is identified by post id, message text and time together with the
     * stored usrId. A message or time that differs from the stored one will not match.
     */
    public void deleteComment(Context mContext, String postId, String cMsg, String cTime, SharedPreferences mPrefs) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/user_delete_comment", null,
                response -> {
                    Log.d("CommentDelete", response.toString());
                },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", mPrefs.getString("usrId", null));
                params.put("post_id", postId);
                params.put("message", cMsg);
                params.put("time", cTime);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The request has no body. Which user it covers is known only from the headers built by
     * addHeaders.
     */
    public void subscribeUser(Context mContext, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/subscribe_all", null,
                response -> {
                    // The flag is written before the response is parsed. So it is set on every
                    // successful response, including an empty data array or one that fails to
                    // parse. It is not set on a network error.
                    editor.putBoolean("update_subs", true);
                    editor.apply();
                    try {
                        // Each entry in data is a topic name passed to
                        // GlobalUtils.subscribeToTopic. An empty array is only logged.
                        if (response.getJSONArray("data").length() != 0) {
                            for (int i = 0; i < (response.getJSONArray("data").length()); i++) {
                                GlobalUtils.subscribeToTopic(mContext, response.getJSONArray("data").getString(i), sharedPreferences, null);
                            }

                        } else {
                            Log.d("INUNIAPPS", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("VOLLEY", error.toString())) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * user_id falls back to device_id when no usrId is stored. That mirrors the identity rule in
     * addHeaders.
     */
    public void sendReferals(Context mContext, String referal_id, SharedPreferences mPrefs) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/referals", null,
                response -> Log.d("INUNIAPPReferrals", response.toString()),
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();
                if (mPrefs.getString("usrId", null) != null) {
                    params.put("user_id", mPrefs.getString("usrId", null));
                } else {
                    params.put("user_id", mPrefs.getString("device_id", null));
                }
                params.put("referral_id", referal_id);
                params.put("opened_with", "android");

                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends no body. The only identity comes from the headers built by addHeaders.
     */
    public void updateLastUsed(Context mContext, SharedPreferences mPrefs) {
        VolleyLog.DEBUG = false;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/user_time_update", null,
                response -> {
                    Log.d("INUNILASTUSED", response.toString());
                },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the topic and its type as given. The response is only logged, so local topic
     * subscriptions are not changed here.
     */
    public void addSubscribe(Context mContext, SharedPreferences sharedPreferences, String topic, String topicType) {
        VolleyLog.DEBUG = false;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/add_subscribe", null,
                response -> {
                    Log.d("INUNISubscribe", response.toString());
                },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();
                params.put("subscribe", topic);
                params.put("type", topicType);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, null);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The type must be "subscribe" or "unsubscribe". Any other value sends the request but ignores
     * the response. The user's own usrId topic is handled first, then every topic in
     * user_subscription.
     */
    public void getSubscribeList(Context mContext, SharedPreferences sharedPreferences, String type, String deleteUuid) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/user_subscriptions", null,
                response -> {
                    try {
                        // When the list is empty, nothing is changed, not even the user's own
                        // usrId topic.
                        if (response.getJSONArray("user_subscription").length() != 0) {
                            if ("subscribe".equals(type)) {
                                if (sharedPreferences.getString("usrId", null) != null) {
                                    GlobalUtils.subscribeToTopic(mContext, String.valueOf(sharedPreferences.getString("usrId", null)), sharedPreferences, null);

                                }
                                for (int i = 0; i < (response.getJSONArray("user_subscription").length()); i++) {
                                    GlobalUtils.subscribeToTopic(mContext, response.getJSONArray("user_subscription").getString(i), sharedPreferences, null);
                                }
                            } else if ("unsubscribe".equals(type)) {
                                if (sharedPreferences.getString("usrId", null) != null) {
                                    GlobalUtils.unSubscribeToTopic(mContext, String.valueOf(sharedPreferences.getString("usrId", null)), sharedPreferences, null);
                                }
                                for (int i = 0; i < (response.getJSONArray("user_subscription").length()); i++) {
                                    GlobalUtils.unSubscribeToTopic(mContext, response.getJSONArray("user_subscription").getString(i), sharedPreferences, null);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, deleteUuid);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * On success, the context is cast to InviteActivity and finished. Calling this from any other
     * context throws ClassCastException when the response arrives.
     */
    public void sendInvite(Context mContext, SharedPreferences mPrefs, List<String> selectedNumbers, String username) {
        VolleyLog.DEBUG = false;

        Log.d("INUNIAPP", "Invite sent to Server");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/sendInvitations", null,
                response -> {
                    Toast.makeText(mContext, mContext.getString(R.string.invitation_sent), Toast.LENGTH_LONG).show();
                    ((InviteActivity) mContext).finish();
                },
                error -> System.out.println(error.getMessage())
        ) {

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, null);
            }

            @Override
            public byte[] getBody() {
                // datalist is positional: user or device id, invite URL, username, invitation city
                // name, then locale. Every slot is always filled so that later entries keep their
                // index.
                Map<String, Object> params = new HashMap<>();
                List<String> dataList = new ArrayList<>();
                if (mPrefs.getString("usrId", null) != null) {
                    dataList.add(mPrefs.getString("usrId", null));
                } else {
                    dataList.add(mPrefs.getString("device_id", null));
                }
                // Falls back to the bitly string resource when no invite_url is stored.
                if (mPrefs.getString("invite_url", null) != null) {
                    dataList.add(mPrefs.getString("invite_url", null));
                } else {
                    dataList.add(mContext.getString(R.string.bitly));
                }

                // A username equal to the app name is treated as no username. null is added
                // instead of skipping the slot, so later positions do not shift.
                if (!mContext.getString(R.string.app_name).equals(username)) {
                    dataList.add(username);
                } else {
                    dataList.add(null);
                }
                dataList.add(mContext.getString(R.string.invitationCityName));
                dataList.add(mPrefs.getString("locale",null));
                // JSONObject turns these Lists into JSON arrays. numberArray carries the selected
                // numbers unchanged.
                params.put("datalist", dataList);
                params.put("numberArray", selectedNumbers);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The value is stored exactly as received, as a string.
     */
    private void updateIsUserVerified(DatabaseReference mDatabase, String isUserVerified) {

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("isVerified", isUserVerified);

        // The write is not followed by any success or failure listener.
        mDatabase.updateChildren(childUpdates);

    }

    /**
     * Always writes usrId to Firebase and to preferences first. The profile and image steps depend
     * on the fields that follow.
     */
    private void updateUuidtoFirebase(Context context, String userId, DatabaseReference mDatabase, SharedPreferences.Editor editor, String image, String firstName, String lastName, SharedPreferences mPrefs, String dob, String email, String address, String gender) {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("usrId", userId);
        mDatabase.updateChildren(childUpdates);
        editor.putString("usrId", userId);
        editor.apply();

        // firstName, dob and gender must all be present. Both a Java null and the text "null"
        // count as absent. lastName is passed through without a check.
        if (firstName != null && dob != null && gender != null) {
            if (!firstName.equals("null") && !dob.equals("null") && !gender.equals("null")) {
                setUserProfile(context, userId, firstName, lastName, dob, gender, mPrefs);
            }
        }
        // The image follows the same absence rule: null or the text "null" skips the upload.
        if (image != null && !image.equals("null")) {
            uploadImage(context, image, mPrefs);
        }


    }

    /**
     * The argument is stored under the "username" key.
     */
    private void updateUsernametoFirebase(String userId, DatabaseReference mDatabase) {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("username", userId);
        mDatabase.updateChildren(childUpdates);


    }

    /**
     * The context must be a MainActivity, because both the response handler and the category
     * update cast to it.
     */
    public void getFeedCategories(Context activity, String lang_code) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, activity.getString(R.string.url_link) + "v1.1/get_category_tabs", null,
                response -> {
                    ((MainActivity) activity).onNetworkResponse();
                    try {
                        // An empty data array leaves both the activity's list and the cached
                        // tabObject unchanged.
                        if (response.getJSONArray("data").length() != 0) {
                            ArrayList<FeedCategoryList> categoryLists = new ArrayList<>();
                            for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                JSONObject jsonobject = (JSONObject) response.getJSONArray("data").get(i);
                                FeedCategoryList feedCategoryList = new FeedCategoryList();
                                feedCategoryList.setCatId(jsonobject.getString("uuid"));
                                feedCategoryList.setCatName(jsonobject.getString("name"));
                                categoryLists.add(feedCategoryList);
                            }
                            ((MainActivity) activity).setCategoryList(categoryLists);
                            // The cached list is the Gson JSON of FeedCategoryList objects, each
                            // holding catId from uuid and catName from name.
                            String tabObject = new Gson().toJson(categoryLists);
                            GlobalUtils.getPreferenceEditor(activity).putString("tabObject", tabObject).apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> System.out.println(error.getMessage())
        ) {

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(activity, null);
            }

            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();
                // City and state are sent as the resource texts. The same texts are used as
                // preference keys in addHeaders.
                params.put("city_name", activity.getString(R.string.cityName));
                params.put("state_name", activity.getString(R.string.stateName));
                params.put("lang_code", lang_code);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        SingletonRequestQueue.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the profile fields. If the server returns a user_name that is not the text "null",
     * that name is written to the Firebase username child.
     */
    public void updateUserDetails(Context mContext, DatabaseReference mDatabase, String uuidV4, String first_name, String last_name, String dob, String gender, String status) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mContext.getString(R.string.url_link) + "v1.1/username_update", null,
                response -> {
                    try {
                        // A response with no data object throws JSONException, which is only
                        // logged. In that case Firebase is not touched.
                        JSONObject jsonobject = response.getJSONObject("data");
                        if (jsonobject != null && jsonobject.getString("user_name") != null) {
                            if (!jsonobject.getString("user_name").equals("null")) {
                                updateUsernametoFirebase(jsonobject.getString("user_name"), mDatabase);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> System.out.println(error.getMessage())
        ) {

            @Override
            public Map<String, String> getHeaders() {
                return addHeaders(mContext, null);
            }

            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();
                params.put("uuid", uuidV4);
                params.put("fname", first_name);
                params.put("lname", last_name);
                params.put("dob", dob);
                params.put("gender", gender);
                params.put("status", status);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Picks the identity header in a fixed order. An explicit deleteUuid wins, then the stored
     * usrId, then device_id. Exactly one of the "usrId" and "device_id" headers is ever sent.
     * Every request in this class builds its headers here, so a change applies to all of them.
     */
    private Map<String, String> addHeaders(Context context, String deleteUuid) {
        Map<String, String> headers = new HashMap<>();
        SharedPreferences mPrefs = GlobalUtils.getPreference(context);
        // Only getSubscribeList passes a non-null deleteUuid. That lets it ask about a uuid other
        // than the one stored in preferences.
        if (deleteUuid != null) {
            headers.put("usrId", deleteUuid);
        } else if (mPrefs.getString("usrId", null) != null) {
            headers.put("usrId", mPrefs.getString("usrId", null));
        } else {
            headers.put("device_id", mPrefs.getString("device_id", null));
        }

        // The preference keys are the texts of the stateName and cityName resources, not fixed key
        // names. If nothing was stored under them, the header value is null.
        headers.put("state_id", mPrefs.getString(context.getString(R.string.stateName), null));
        headers.put("city_id", mPrefs.getString(context.getString(R.string.cityName), null));
        headers.put("version_code", String.valueOf(56));

        return headers;
    }

}
