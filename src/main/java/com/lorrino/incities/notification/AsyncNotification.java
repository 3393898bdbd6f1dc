/*
 * Uploads the media of one user post to Firebase Storage in the background, then hands the
 * download URLs to DataProvider, which publishes the post. onPreExecute reads the device location
 * and the stored user id. For multi-image posts it also prepares an UploadFormat. doInBackground
 * picks a path by postType: GIFs and videos are uploaded directly, text is posted with no media,
 * and every other type goes through callBack, which uploads images one after another. Each upload
 * has a failure listener that calls uploadFailed and a success listener that fetches the download
 * URL before posting, and this work ends in those listeners after doInBackground has returned.
 */
package com.lorrino.incities.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.model.UploadFormat;
import com.lorrino.incities.ui.activity.UploadActivity;
import com.lorrino.incities.ui.utils.GPSTracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Takes no parameters and reports no progress, and the Integer result is always null, so callers
 * learn the outcome only from the post or from the failure notification.
 */
public class AsyncNotification extends AsyncTask<Void,Integer,Integer> {

    /**
     * Held weakly so an upload still running does not keep an Activity alive; each use reads it
     * again and can get null once the context is collected.
     */
    private WeakReference<Context> contextRef;
    private SharedPreferences mPrefs;
    private DataProvider dataProvider;
    private String userName;
    private String postType;
    private String from;
    private String postTitle;
    private String createdTime;
    /**
     * Passed unchanged to postUGC for single-media posts; the multi-image path sends per-image
     * sizes through UploadFormat instead.
     */
    private int height,width;
    private String textBackground;
    private ArrayList<String> tagList;
    private ArrayList<String> imgList;
    private StorageReference storageRef;
    /**
     * Encoded image bytes: the thumbnail for a video, or the whole image for a single-image post.
     * When this is null, callBack uploads the multipleUploadArrays files instead.
     */
    private byte [] bitmapbyte;
    /**
     * Counts callBack calls, so during the multi-image loop it is one more than the index of the
     * image being uploaded; it goes back to 0 once the batch is posted.
     */
    private int count=0;
    /**
     * Collects the single download URL of a byte-array image upload before it is passed to
     * postUGC.
     */
    private ArrayList<String> callBackArray=new ArrayList<>();
    private Bitmap bitmap;
    /**
     * Read once in onPreExecute and passed to every post call.
     */
    private double latitude,longitutde;
    /**
     * Optional local file that is deleted once an upload chain reaches its end; a null value skips
     * the deletion.
     */
    private File file;
    /**
     * Image paths and sizes for a multi-image post. callBack replaces each entry in place with one
     * holding the download URL, and a non-null value also makes onPreExecute build the
     * UploadFormat.
     */
    private ArrayList<MultipleUploadArray> multipleUploadArrays;
    private UploadFormat uploadFormat;
    /**
     * Index of the tallest image, found in onPreExecute and swapped to the front after every image
     * is uploaded.
     */
    private int swapPosition;


    /**
     * Only stores its arguments; the lists, bitmap and file are kept by reference, so the caller
     * should not change them while the task runs. imgUri is stored as imgList, and height comes
     * before width in the parameter order.
     */
    public AsyncNotification(Context context,String postTitle,ArrayList<String> imgUri,String postType, byte[] bitmapbyte,ArrayList<String>tagList, String createdTime, SharedPreferences mPrefs, DataProvider dataProvider,String textBackground,int height,int width,Bitmap bitmap,File file,String from,ArrayList<MultipleUploadArray> multipleUploadArrays){
        this.contextRef=new WeakReference<>(context);
        this.multipleUploadArrays=multipleUploadArrays;
        this.imgList=imgUri;
        this.postType=postType;
        this.bitmapbyte=bitmapbyte;
        this.postTitle=postTitle;
        this.mPrefs=mPrefs;
        this.dataProvider=dataProvider;
        this.tagList=tagList;
        this.createdTime=createdTime;
        this.textBackground=textBackground;
        this.width=width;
        this.height=height;
        this.bitmap=bitmap;
        this.file=file;
        this.from=from;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
            // onPreExecute runs on the main thread, so the location and user id are read here into
            // fields that doInBackground uses; if the context has been collected, nothing is set
            // and userName stays null.
            final Context context = contextRef.get();
            if (context != null) {
                GPSTracker tracker = new GPSTracker(context);
                latitude=tracker.getLatitude();
                longitutde=tracker.getLongitude();
                // A missing "usrId" leaves userName null, so doInBackground shows the login toast
                // instead of uploading.
                userName = mPrefs.getString("usrId",null);
                if (multipleUploadArrays != null){

                    // The UploadFormat is only built for multi-image posts; the other post types
                    // pass their fields straight to postUGC.
                    uploadFormat=new UploadFormat();
                    uploadFormat.setUserid(userName);
                    // The literal text "null" is treated like an empty title, and in both cases
                    // the first tag becomes the title, so tagList needs at least one entry here.
                    if (!postTitle.equals("null")&&!postTitle.equals("")) {
                        uploadFormat.setPost_title(postTitle);
                    }else {
                        uploadFormat.setPost_title(tagList.get(0));
                    }

                    if (multipleUploadArrays != null){
                        // One entry gives type "photo" and two or more give "multiple"; a list of
                        // three images, for example, is sent as "multiple".
                        if (multipleUploadArrays.size()>1){
                            uploadFormat.setType("multiple");
                        }else {
                            uploadFormat.setType("photo");
                        }
                    }

                    uploadFormat.setPublish_time(createdTime);
                    ArrayList<String> languages=new ArrayList<>();
                    languages.add(context.getString(R.string.language));
                    // Both language strings from resources are attached, in this order.
                    languages.add(context.getString(R.string.language2));
                    uploadFormat.setLanguage(languages);
                    // Location is sent as text made with String.valueOf, so a longitude of 12.5
                    // becomes "12.5".
                    uploadFormat.setLongitude(String.valueOf(longitutde));
                    uploadFormat.setLatitude(String.valueOf(latitude));
                    uploadFormat.setTags(tagList);
                    // remember the tallest image; it is moved to the front before posting
                    int maxHeight=0;
                    int maxWidth=0;
                    // Only a strictly greater height replaces the current maximum, so ties keep
                    // the earlier image; for heights 400, 900 and 900, swapPosition ends at 1 with
                    // maxHeight 900.
                    for (int index=0;index < multipleUploadArrays.size();index++) {
                        if (index == 0) {
                            swapPosition=index;
                            maxHeight = multipleUploadArrays.get(0).getImgHeight();
                            maxWidth = multipleUploadArrays.get(0).getImgWidth();
                        } else {
                            if (multipleUploadArrays.get(index).getImgHeight() > maxHeight) {
                                swapPosition=index;
                                maxHeight = multipleUploadArrays.get(index).getImgHeight();
                                maxWidth = multipleUploadArrays.get(index).getImgWidth();
                            }
                        }
                    }
                    uploadFormat.setMax_height(maxHeight);
                    // maxWidth is the width of the tallest image, not the widest one; heights 400
                    // and 900 with widths 1200 and 600 give max_width 600.
                    uploadFormat.setMax_width(maxWidth);
                }



            }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // The context is read again because the weak reference may have been cleared since
        // onPreExecute.
        final FirebaseApp firebaseApp=FirebaseApp.getInstance();
        final Context context = contextRef.get();
        if (firebaseApp!=null) {
            FirebaseStorage mStorage = FirebaseStorage.getInstance(firebaseApp);
            // With no user id the storage path under the user cannot be built, so no upload
            // starts.
            if (userName != null) {
                switch (postType) {
                    case "gif":
                        final ArrayList<String> arrayLists=new ArrayList<>();
                        // GIFs go under the user's GIFs folder. The object name is the filename
                        // string, a dash, the current time cast to int, and the extension. The
                        // cast keeps only the low 32 bits of the milliseconds, so the number can
                        // be negative.
                        storageRef = mStorage.getReference(userName).child("GIFs");
                        if ("app".equals(from)) {
                            storageRef.child(context.getString(R.string.filename) + "-" + (int)System.currentTimeMillis() + ".gif")
                                    .putFile(Uri.parse(imgList.get(0)))
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            uploadFailed(context);
                                        }
                                    })
                                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                            // The download URL is fetched as a separate task after
                                            // the upload finishes, and posting waits for it.
                                            final Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                                            urlTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Uri> task) {
                                                    // Listeners added without an executor run on the
                                                    // main thread, so postUGC is called there with a
                                                    // one-element list holding the GIF's URL.
                                                    if (task.isSuccessful()) {
                                                        arrayLists.add(String.valueOf(task.getResult()));
                                                        dataProvider.postUGC(context, mPrefs, userName, postTitle, createdTime, tagList, postType, arrayLists, textBackground,latitude,longitutde,width,height,bitmap,"");

                                                    } else {
                                                        uploadFailed(context);
                                                    }
                                                    // The file is deleted whether or not the URL lookup
                                                    // succeeded.
                                                    if (file != null){
                                                        file.delete();
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }else {
                            storageRef.child(context.getString(R.string.filename) + "-" + (int)System.currentTimeMillis() + ".gif")
                                    .putFile(Uri.parse("file://"+imgList.get(0)))
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            if (file != null){
                                                file.delete();
                                            }
                                            uploadFailed(context);
                                        }
                                    })
                                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                            final Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                                            urlTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Uri> task) {
                                                    if (task.isSuccessful()) {
                                                        arrayLists.add(String.valueOf(task.getResult()));
                                                        dataProvider.postUGC(context, mPrefs, userName, postTitle, createdTime, tagList, postType, arrayLists, textBackground,latitude,longitutde,width,height,bitmap,"");

                                                    } else {
                                                        uploadFailed(context);
                                                    }
                                                    if (file != null){
                                                        file.delete();
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }
                        break;
                    case "video":
                        final ArrayList<String> arrayList=new ArrayList<>();
                        storageRef = mStorage.getReference(userName).child("Videos");
                         // The video chain has two stages. The thumbnail bytes go to
                         // Videos/VideoThumbs first, and the mp4 upload starts only after the
                         // thumbnail URL is known, so a thumbnail failure means the video is never
                         // sent.
                         storageRef.child("VideoThumbs").child(context.getString(R.string.filename) + "-" + (int)System.currentTimeMillis() + ".jpg")
                                .putBytes(bitmapbyte)
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        uploadFailed(context);
                                    }

                                })
                                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        final Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                                        urlTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Uri> task) {
                                                if (task.isSuccessful()) {
                                                    // The thumbnail URL is added first, so after the
                                                    // second upload arrayList holds the thumbnail at
                                                    // index 0 and the video at index 1.
                                                    arrayList.add(String.valueOf(task.getResult()));
                                                    final  StorageReference videoRef=storageRef.child(context.getString(R.string.filename) + "-" + (int)System.currentTimeMillis() + ".mp4");
                                                    videoRef.putFile(Uri.parse("file://"+imgList.get(0)))
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception e) {
                                                                    if (file != null){
                                                                        file.delete();
                                                                    }
                                                                    uploadFailed(context);
                                                                }
                                                            })
                                                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                                @Override
                                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                                    final Task<Uri> urlTask1 = taskSnapshot.getStorage().getDownloadUrl();
                                                                    urlTask1.addOnCompleteListener(new OnCompleteListener<Uri>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Uri> task) {
                                                                            if (task.isSuccessful()) {
                                                                                arrayList.add(String.valueOf(task.getResult()));
                                                                                // The last argument is the string form of the
                                                                                // video's storage reference, not its download URL.
                                                                                dataProvider.postUGC(context, mPrefs, userName, postTitle, createdTime, tagList, postType, arrayList, textBackground,latitude,longitutde,width,height,bitmap,""+videoRef);

                                                                            } else {
                                                                                uploadFailed(context);
                                                                            }
                                                                            if (file != null){
                                                                                file.delete();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });

                                                } else {
                                                    // A failed thumbnail URL lookup ends the chain here,
                                                    // so the file is deleted before the failure notice.
                                                    if (file != null){
                                                        file.delete();
                                                    }
                                                    uploadFailed(context);
                                                }
                                            }
                                        });
                                    }
                                });
                        break;
                    case "text":
                        // Text posts upload nothing and send null in place of a media list.
                        dataProvider.postUGC(context, mPrefs, userName, postTitle, createdTime, tagList, this.postType, null, textBackground,latitude,longitutde,width,height,bitmap,"");
                        break;
                    default:
                        // Every post type not matched above, including "photo" and "multiple", is
                        // stored under Images.
                        storageRef = mStorage.getReference(userName).child("Images");
                        callBack();
                        break;
                }
            } else {
                // doInBackground runs on a worker thread, so the toast is posted to the main
                // looper instead of being shown directly.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,context.getString(R.string.login_issue), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // The uploads are still running in their listeners when this returns.
        return null;
    }


    /**
     * Shows a failure notification that opens UploadActivity when tapped. It is called from the
     * listeners for any failed upload or URL lookup, and each call posts a new notification.
     */
    private void uploadFailed(Context context) {
        // The channel id is the resource id number turned into text, not the app name string,
        // while the channel's visible name is the real app name. The builder and the channel must
        // use the same id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,String.valueOf(R.string.app_name));
        // The current time cast to int serves as both the notification id and the PendingIntent
        // request code. Separate failures therefore get separate notifications and intents instead
        // of replacing one another, unless two happen in the same millisecond.
        final int notificationId = (int) System.currentTimeMillis();
        Intent in = new Intent(context, UploadActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, notificationId, in, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentTitle(context.getString(R.string.uploadFialedMsg)).setChannelId(String.valueOf(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pi)
                .setColor(context.getResources().getColor(R.color.textHighlighter));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs an existing channel, so the channel is created
        // before notify; calling this when the channel already exists does not create a second
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(R.string.app_name), context.getString(R.string.app_name), importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    /**
     * Image upload path, entered once from doInBackground and then again from its own success
     * listener, so images go up one at a time in list order. A non-null bitmapbyte means a single
     * in-memory image; otherwise count drives the loop over multipleUploadArrays.
     */
    private void callBack(){
        count++;
        if (bitmapbyte!=null){
                // The single-image branch posts through postUGC with callBackArray, which ends up
                // holding just this image's URL.
                storageRef.child(contextRef.get().getString(R.string.filename) + "-" + (int)System.currentTimeMillis() + ".jpg")
                        .putBytes(bitmapbyte)
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                if (file != null){
                                    file.delete();
                                }
                                uploadFailed(contextRef.get());
                            }
                        })
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                final Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                                urlTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Uri> task) {
                                        if (task.isSuccessful()) {
                                            callBackArray.add(String.valueOf(task.getResult()));
                                            dataProvider.postUGC(contextRef.get(), mPrefs, userName, postTitle, createdTime, tagList, postType, callBackArray, textBackground,latitude,longitutde,width,height,bitmap,"");
                                        } else {
                                            uploadFailed(contextRef.get());
                                        }
                                        if (file != null){
                                            file.delete();
                                        }
                                    }
                                });
                            }
                        });
        }else if (count<=multipleUploadArrays.size()){
            storageRef.child(contextRef.get().getString(R.string.filename) + "-" + (int)System.currentTimeMillis() + ".jpg")
                    .putFile(Uri.parse("file://"+multipleUploadArrays.get(count-1).getImgLink()))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            uploadFailed(contextRef.get());
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            final Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                            urlTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
                                @Override
                                public void onComplete(@NonNull Task<Uri> task) {
                                    if (task.isSuccessful()) {
                                        // A new entry replaces the old one, so the slot now holds
                                        // the download URL but keeps the original size; list order
                                        // stays the same until the final swap.
                                        MultipleUploadArray array=new MultipleUploadArray();
                                        array.setImgLink(String.valueOf(task.getResult()));
                                        array.setImgWidth(multipleUploadArrays.get(count-1).getImgWidth());
                                        array.setImgHeight(multipleUploadArrays.get(count-1).getImgHeight());
                                        multipleUploadArrays.set(count-1,array);
                                        // The next image starts only after this URL is known, and
                                        // a failed upload or lookup stops the loop so the post is
                                        // never sent.
                                        callBack();
                                    } else {
                                        uploadFailed(contextRef.get());
                                    }
                                }
                            });
                        }
                    });
        }else {
            // Resetting count lets callBack start again from the first image if it is called once
            // more.
            count=0;
            // The tallest image moves to index 0 and the former first image takes its place; with
            // swapPosition 2 and images A, B, C, the order becomes C, B, A.
            Collections.swap(multipleUploadArrays,swapPosition,0);
            uploadFormat.setImage(multipleUploadArrays);
            // The multi-image post goes through postUGCMultiple with the prepared UploadFormat
            // instead of postUGC.
            dataProvider.postUGCMultiple(contextRef.get(),uploadFormat,bitmap);
            if (file != null){
                file.delete();
            }
        }
    }
}
