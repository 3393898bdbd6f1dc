package com.lorrino.incities.Data;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DatabaseReference;
import com.lorrino.incities.R;
import com.lorrino.incities.broadcast.DetectNetworkChange;
import com.lorrino.incities.model.CommentsData;
import com.lorrino.incities.model.LiveVideoType;
import com.lorrino.incities.ui.activity.CommentsActivity;
import com.lorrino.incities.ui.activity.LoginActivity;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.PlayerYView;
import com.lorrino.incities.ui.fragment.ProfileNav;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method only queues an asynchronous Volley request through SingletonRequestQueue and
 * returns at once. Results reach the UI only through callbacks on the activity or fragment types
 * that each listener checks or casts.
 */
public class DataProvider {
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
        String url = context.getString(R.string.url_link) + "v1.1/post_views";
        JsonObjectRequest req = new JsonObjectRequest(method, url, null,
                response -> {
                    // The pending view lists are cleared only on success. After a failure they
                    // keep their entries, so those views go out again with the next call.
                    ViewUpdater.uuid.clear();
                    ViewUpdater.postId.clear();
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
                finalMParams.put("uuid", ViewUpdater.uuid);
                finalMParams.put("postId", ViewUpdater.postId);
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
}
