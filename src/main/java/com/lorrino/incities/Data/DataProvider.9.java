package com.lorrino.incities.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.lorrino.incities.R;
import com.lorrino.incities.model.FeedCategoryList;
import com.lorrino.incities.ui.activity.InviteActivity;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

// Network requests and Firebase updates for user profiles, subscriptions, invitations and feed categories.
public class DataProvider {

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
     * context is a PageProfileView, and only to mark that profile as verified. The actual
     * user_verified value is not passed on.
     */
    public void isUserVerified(Context context, SharedPreferences mPrefs, String usrId) {
        VolleyLog.DEBUG = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.url_link) + "v1.1/user_type?uuid=" + usrId, null,
                response -> {
                    try {
                        if (!"User Does not exist".equals((response.getJSONObject("data").getString("user_verified")))) {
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
