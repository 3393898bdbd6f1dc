package com.lorrino.incities.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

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
import com.lorrino.incities.model.VideoLoadMvpView;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.PlayerView;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends Volley requests to the server at R.string.url_link and pushes each result into the screen
 * passed in as context. Every request goes through the shared SingletonRequestQueue.
 */
public class DataProvider {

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
        final List<Object> items = new ArrayList<>();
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
}
