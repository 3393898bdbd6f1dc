package com.lorrino.incities.Data;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrino.incities.R;
import com.lorrino.incities.model.BannerAdsModel;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.model.NativeAdsModel;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.fragment.ProfileTabsFrag;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProvider {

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
        List<Object> dataList = new ArrayList<>();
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

}
