package com.lorrino.incities.Data;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrino.incities.R;
import com.lorrino.incities.model.FollowModel;
import com.lorrino.incities.model.VideoCategory;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.ui.activity.FollowFollowing;
import com.lorrino.incities.ui.fragment.VideosNav;
import com.lorrino.incities.ui.fragment.VideosNavF;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method queues one Volley request on the shared SingletonRequestQueue and returns at
 * once. Results go back by casting the passed Context or Object to the screen type that method
 * expects.
 */
public class DataProvider {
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
        final List<VideoType> currentFeed = new ArrayList<>();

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


}
