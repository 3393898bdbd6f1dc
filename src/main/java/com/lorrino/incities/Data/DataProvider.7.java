package com.lorrino.incities.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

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
import com.lorrino.incities.ui.activity.TagsActivity;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the tag-feed, report and follow requests through the shared Volley queue. Results and
 * errors arrive later on Volley's callbacks, not as return values.
 */
public class DataProvider {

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
        final List<Object> object = new ArrayList<>();
        if (tags != null) {

            // Only the Refresh fallback differs between the two branches. With no usrId it sends
            // device_id as uuid, while every other case reads usrId.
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
                            // This URL is joined as a plain string, so uuid and tags go in without
                            // the query encoding that appendQueryParameter applies in the other
                            // cases.
                            response_url = context.getString(R.string.url_link) + "v1.1/tag_posts?" +
                                    "uuid=" + mPrefs.getString("usrId", null) + "&" +
                                    "tag=" + tags;
                        }
                        break;

                    default:
                        break;
                }
            } else {
                switch (feedType) {
                    case "First":
                        response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                .buildUpon().appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                                .appendQueryParameter("tag", tags).build().toString();

                        break;

                    case "More":
                        Uri uri = Uri.parse(postUrl);

                        response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                .buildUpon().appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                                .appendQueryParameter("tag", uri.getQueryParameter("tag"))
                                .appendQueryParameter("before", uri.getQueryParameter("before"))
                                .build().toString();
                        break;

                    case "Refresh":
                        if (postUrl != null) {
                            uri = Uri.parse(postUrl);

                            response_url = Uri.parse(context.getString(R.string.url_link) + "v1.1/tag_posts")
                                    .buildUpon().appendQueryParameter("uuid", mPrefs.getString("usrId", null))
                                    .appendQueryParameter("tag", uri.getQueryParameter("tag"))
                                    .appendQueryParameter("after", uri.getQueryParameter("after"))
                                    .build().toString();

                        } else {
                            // A device that is not signed in is identified by its stored device_id
                            // in this case.
                            response_url = context.getString(R.string.url_link) + "v1.1/tag_posts?" +
                                    "uuid=" + mPrefs.getString("device_id", null) + "&" +
                                    "tag=" + tags;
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
}
