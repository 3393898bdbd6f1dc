package com.lorrino.incities.Data;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrino.incities.R;
import com.lorrino.incities.model.BannerAdsModel;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.model.NativeAdsModel;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.fragment.HomeNavF;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the initial place data and the feed pages from the API and maps them onto models.
 */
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

}
