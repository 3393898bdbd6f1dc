/*
 * Downloads one image, gif or video from a URL into external storage under InUni, stamping images
 * and videos with the app logo and name. It reports progress through a notification, toasts and an
 * optional view's progress bar. doInBackground picks a branch from the URL's extension and
 * feedtype and returns a file path, the marker "Already Downloaded" or null, and onPostExecute
 * routes on that value. Videos are first fetched into the cache and then rewritten with a
 * watermark by Mp4Composer, whose listener finishes the work. notificationId 0 and 1 mean share to
 * WhatsApp or Facebook instead of posting a download notification.
 */
package com.lorrino.incities.ui.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.others.watermark.Rotation;
import com.lorrino.incities.others.watermark.composer.Mp4Composer;
import com.lorrino.incities.others.watermark.filter.GlWatermarkFilter;
import com.lorrino.incities.ui.activity.PlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Actor save image and video
 */

public class DownloadTask extends AsyncTask<Void, Void, String> {

    /**
     * dwnldurl is the source URL. path holds the result of a save and is what doInBackground
     * returns when no early return is taken, so it stays null after a failure.
     */
    private String dwnldurl, path;
    /**
     * Also selects the mode: 0 shares to WhatsApp, 1 shares through the Facebook dialog, and any
     * other value posts and updates a notification with this id.
     */
    int notificationId;
    /**
     * File written by doInBackground: the final image or gif, or for videos the unwatermarked copy
     * in the cache that the watermark step reads and then deletes.
     */
    File file1;
    /**
     * Target of the watermarked video, InUni/<name>.mp4 in external storage; if it exists, the
     * video has already been processed.
     */
    File outputDirectory;
    private NotificationManager mNotificationManager;
    /**
     * One builder is reused for the progress notification and for the final success or failure
     * notification, so each replaces the earlier one under the same id.
     */
    NotificationCompat.Builder mBuilder;
    /**
     * Caller-supplied view or screen; only a FeedAdapter.VideoViewHolder or PlayerView is acted
     * on, by hiding its progress bar.
     */
    Object object;
    /**
     * A weak reference, so the task does not keep the activity alive; methods call get() on it
     * each time they need the context.
     */
    private WeakReference<Context> contextRef;
    private ShareDialog shareDialog;
    private String fileName;
    private String feedtype;
    /**
     * Set by isTaskCancelled and read only by the two share methods.
     */
    private boolean isCancel = false;

    public DownloadTask(Context context,  String url, String feedtype, int notificationId, Object object, String name) {
        contextRef = new WeakReference<>(context);
        this.dwnldurl = url;
        this.feedtype = feedtype;
        this.notificationId = notificationId;
        // The context must be an Activity, as this cast and the later runOnUiThread calls require.
        shareDialog = new ShareDialog((Activity) context);
        this.object = object;
        this.fileName = name;
        outputDirectory = new File(Environment.getExternalStorageDirectory() + "/InUni/" + name + ".mp4");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = contextRef.get();

        // The channel id is the numeric resource id of app_name written as text, the same string
        // used to create the channel below, so builder and channel match.
        mBuilder = new NotificationCompat.Builder(context, String.valueOf(R.string.app_name))
                .setChannelId(String.valueOf(R.string.app_name))
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle(context.getResources().getString(R.string.downloading));
        mBuilder.setColor(context.getResources().getColor(R.color.textHighlighter));
        mNotificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // A zero maximum with indeterminate set shows a spinning bar, since the download size is
        // not known.
        mBuilder.setProgress(0, 0, true);
        // Channels exist from Android O onward; creating one with an id that already exists does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(R.string.app_name), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }
        // The share modes run without a visible download notification.
        if (notificationId == 0 || notificationId == 1) {

        } else {
            mNotificationManager.notify(notificationId, mBuilder.build());
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        if (contextRef != null) {
            Context context = contextRef.get();
            String mimeType;
            try {
                // The type comes only from the URL's extension; a link with no known extension
                // gives null, which falls to .jpeg.
                mimeType = getMimeType(dwnldurl);
                String fileType = null;
                if ("video/mp4".equals(mimeType)) {
                    fileType = ".mp4";
                } else if ("image/gif".equals(mimeType)) {
                    fileType = ".gif";
                } else {
                    fileType = ".jpeg";
                }

                File file2 = new File(Environment.getExternalStorageDirectory() + "/InUni");
                if (!file2.exists()) file2.mkdirs();
                if (feedtype.equals("image") && (fileType.equals(".jpeg") || fileType.equals(".png"))) {

                    URL myFileUrl = new URL(dwnldurl);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at about half width and half height, e.g. a 4000 x 3000 source
                    // becomes 2000 x 1500, before scaleDown fits it into 1000 x 1000.
                    options.inSampleSize = 2;
                    Bitmap bitmap;
                    try (InputStream imageStream = myFileUrl.openConnection().getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    }

                    Bitmap bitmap2 = scaleDown(bitmap);

                    // A Canvas needs a mutable bitmap, so the scaled image is painted onto a fresh
                    // one of the same size.
                    bitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.RGB_565);

                    Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher);
                    // The logo is fixed at 50 x 50, a size the position offsets below are built
                    // around.
                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap, 50, 50, false);

                    Canvas canvas1 = new Canvas(bitmap);
                    canvas1.drawBitmap(bitmap2, 0, 0, new Paint());

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(context.getResources().getColor(R.color.textHighlighter));

                    paint.setTextSize(30);
                    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

                    // Offsets from the right edge grow with the length of the app name so the
                    // longer label fits. For a 10-character name, the logo goes at width - 305,
                    // height - 100 and the text starts at width - 250 with its baseline at height
                    // - 65. Lengths of 17 and of 25 or more take the last branch, which shrinks
                    // the logo to 30 px and the text to 20.
                    if (context.getResources().getString(R.string.app_name).length() <= 12) {
                        paint.setTextSize(30);
                        canvas1.drawBitmap(logoBitmap,
                                bitmap.getWidth() - 305, bitmap.getHeight() - 100, new Paint());
                        canvas1.drawText(context.getResources().getString(R.string.app_name) + " App",
                                bitmap.getWidth() - (300 - logoBitmap.getWidth()),
                                bitmap.getHeight() - 65, paint);
                    } else if (context.getResources().getString(R.string.app_name).length() < 17
                            && context.getResources().getString(R.string.app_name).length() > 12) {
                        paint.setTextSize(30);
                        canvas1.drawBitmap(logoBitmap,
                                bitmap.getWidth() - 405, bitmap.getHeight() - 100, new Paint());
                        canvas1.drawText(context.getResources().getString(R.string.app_name) + " App",
                                bitmap.getWidth() - (400 - logoBitmap.getWidth()),
                                bitmap.getHeight() - 65, paint);
                    } else if (context.getResources().getString(R.string.app_name).length() < 25
                            && context.getResources().getString(R.string.app_name).length() > 17) {
                        paint.setTextSize(25);
                        canvas1.drawBitmap(logoBitmap, bitmap.getWidth() - 425, bitmap.getHeight() - 100, new Paint());
                        canvas1.drawText(context.getResources().getString(R.string.app_name) + " App", bitmap.getWidth() - (420 - logoBitmap.getWidth()),
                                bitmap.getHeight() - 65, paint);

                    } else {
                        logoBitmap = Bitmap.createScaledBitmap(logoBitmap, 30, 30, false);
                        paint.setTextSize(20);
                        canvas1.drawBitmap(logoBitmap, bitmap.getWidth() - 425, bitmap.getHeight() - 100, new Paint());
                        canvas1.drawText(context.getResources().getString(R.string.app_name) + " App", bitmap.getWidth() - (420 - logoBitmap.getWidth()), bitmap.getHeight() - 72, paint);
                    }

                    // An existing file of the same name stops the download. If storage is
                    // unusable, path stays null and the result is reported as a failure.
                    file1 = new File(file2.getAbsolutePath() + "/" + fileName + fileType);

                    if (file1.exists()) {
                        // onPostExecute matches this marker by its text, so both strings must stay
                        // equal.
                        return "Already Downloaded";
                    } else {
                        if (checkSDCardStatus()) {
                            path = saveBitmapToMemory(bitmap, file1, notificationId);
                        }
                    }
                } else if (feedtype.equals("image") && (fileType.equals(".gif"))) {
                    file1 = new File(file2.getAbsolutePath() + "/" + fileName + fileType);

                    if (file1.exists()) {
                        return "Already Downloaded";
                    } else {
                        if (checkSDCardStatus()) {
                            path = saveVideoToMemory(file1, notificationId, true);
                        }
                    }
                } else if (feedtype.equals("video")) {
                    // Videos go to the cache first; the public copy in outputDirectory is produced
                    // only by the watermark step started from onPostExecute.
                    File file = new File(context.getCacheDir(), "videos");
                    if (!file.exists()) file.mkdirs();
                    file1 = new File(file.getAbsolutePath() + "/" + fileName + fileType);
                    // A processed video is reused. The share modes get its path back, which
                    // onPostExecute recognises by .mp4 and shares directly, while the download
                    // mode reports it as already downloaded.
                    if (outputDirectory.exists()) {
                        if (notificationId == 0 || notificationId == 1) {
                            return outputDirectory.getAbsolutePath();
                        } else {
                            return "Already Downloaded";
                        }
                    } else {
                        path = saveVideoToMemory(file1, notificationId, false);
                    }
                }
            } catch (Exception e) {
                // Any failure here, including a malformed URL, leaves path as it was, null unless
                // a save already finished.
                e.printStackTrace();
            }
        }
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        if (contextRef != null) {
            Context context = contextRef.get();

            // Null stands for any failure in doInBackground, including unusable storage.
            if (path == null) {
                updateNotification(context, context.getString(R.string.downloadFailed),
                        context.getString(R.string.downloadFailed));
                showToast(context.getString(R.string.downloadFailed));
            } else {

                if (path.contains(".mp4")) {
                    // A missing outputDirectory means a fresh cache download that still needs the
                    // watermark; otherwise the path came from the reuse case in doInBackground.
                    if (!outputDirectory.exists()) {
                        if (file1.exists() && (file1.getPath() != null || file1.getPath().equals(""))) {
                            // The watermark corner is chosen from the rotation stored in the file:
                            // 90 degrees uses LEFT_BOTTOM, 270 uses RIGHT_TOP, and anything else,
                            // including the 0 returned on error, uses LEFT_TOP.
                            int rotation = getVideoRotation(file1.getPath());
                            Rotation rotation1 = Rotation.fromInt(Rotation.NORMAL.getRotation() + rotation);
                            if (rotation1 == Rotation.ROTATION_90) {
                                setWaterMarkOnVideo(context, GlWatermarkFilter.Position.LEFT_BOTTOM);
                            } else if (rotation1 == Rotation.ROTATION_270) {
                                setWaterMarkOnVideo(context, GlWatermarkFilter.Position.RIGHT_TOP);
                            } else {
                                setWaterMarkOnVideo(context, GlWatermarkFilter.Position.LEFT_TOP);
                            }
                        }

                    } else {
                        // Only the share modes reach this branch, since the download mode gets the
                        // marker string instead of this path.
                        if (notificationId == 0) {
                            shareVideoWhatsApp(outputDirectory);
                        } else if (notificationId == 1) {
                            shareVideoFacebook(outputDirectory);
                        }
                        ((Activity) context).runOnUiThread(() -> {
                            // Hiding the progress bar touches views, so it runs on the UI thread;
                            // the runtime type of object decides which call is made.
                            if (object instanceof FeedAdapter.VideoViewHolder) {
                                ((FeedAdapter.VideoViewHolder) object).setProgressBarInvisible();
                            }
                            if (object instanceof PlayerView) {
                                ((PlayerView) object).setProgressBarInvisible();
                            }
                        });
                    }
                } else if ("Already Downloaded".equals(path)) {
                    // The already-downloaded marker replaces the progress notification with an
                    // alert and also shows a toast.
                    updateNotification(context, context.getString(R.string.fileAlreadyDownloaded),
                            context.getString(R.string.fileAlreadyDownloaded));
                    showToast(context.getString(R.string.fileAlreadyDownloaded));
                } else {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // The extension in the returned path picks the MIME type for the viewer
                    // intent; a .mp4 path never gets here because the branch above takes it.
                    if (path.contains(".jpeg") || path.contains(".png")) {
                        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
                        intent.putExtra("Notification", "image");
                        showDownloadedNotification(context, intent, "Image");
                    } else if (path.contains(".gif")) {
                        intent.setDataAndType(Uri.fromFile(new File(path)), "image/gif");
                        intent.putExtra("Notification", "gif");
                        showDownloadedNotification(context, intent, "Gif");
                    }

                }
            }
        }
    }

    /**
     * Writes the cached video to outputDirectory with the logo and app name drawn on by
     * GlWatermarkFilter. The work runs inside Mp4Composer after start(), and the listener does the
     * sharing or notifying that onPostExecute leaves to it.
     */
    private void setWaterMarkOnVideo(Context context, GlWatermarkFilter.Position position) {

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_logo);
        Mp4Composer currentStreamComposer = new Mp4Composer(file1.getPath(), outputDirectory.getPath())
                .filter(new GlWatermarkFilter(bitmap, context.getResources().getString(R.string.app_name), position))
                .listener(new Mp4Composer.Listener() {
                    @Override
                    public void onProgress(double progress) {
                        // The bar stays indeterminate; the progress value is not shown.
                        mBuilder.setProgress(0, 0, true);
                    }

                    @Override
                    public void onCompleted() {
                        if (outputDirectory != null) {
                            String path_string = outputDirectory.getAbsolutePath();
                            if (path_string.contains(".mp4")) {
                                ((Activity) context).runOnUiThread(() -> {
                                    if (object instanceof FeedAdapter.VideoViewHolder) {
                                        ((FeedAdapter.VideoViewHolder) object).setProgressBarInvisible();
                                    }
                                    if (object instanceof PlayerView) {
                                        ((PlayerView) object).setProgressBarInvisible();
                                    }
                                    // The cached source is deleted only after the output is
                                    // complete, on the UI thread together with hiding the progress
                                    // bar.
                                    if (file1.exists()) {
                                        file1.delete();
                                    }
                                });

                                if (notificationId == 0) {
                                    shareVideoWhatsApp(new File(path_string));
                                } else if (notificationId == 1) {
                                    shareVideoFacebook(new File(path_string));
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(new File(path_string)), "video/*");
                                    intent.putExtra("Notification", "video");
                                    showDownloadedNotification(context, intent, "Video");

                                    // The media scan makes the new video visible to gallery apps;
                                    // its callback does nothing.
                                    MediaScannerConnection.scanFile(context, new String[]{String.valueOf(outputDirectory)}, null,
                                            (path, uri) -> {
                                            });
                                }
                            }
                        }

                    }

                    @Override
                    public void onCanceled() {
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        // A composer failure is reported like a download failure, and the cached
                        // source stays in place.
                        updateNotification(context, context.getString(R.string.downloadFailed),
                                context.getString(R.string.downloadFailed));
                        showToast(context.getString(R.string.downloadFailed));
                    }
                });
        currentStreamComposer.start();
    }


    /**
     * Sets the cancel flag only; the AsyncTask keeps running, so downloading and watermarking
     * continue and just the final share is skipped.
     */
    public void isTaskCancelled() {
        this.isCancel = true;
    }

    final void shareVideoWhatsApp(File file) {
        if (isCancel){
            Log.d("HelloVideo", "TaskCancelled");
        }else {
            Context context = contextRef.get();
            final String videotype = "video/*";
            // Targets the WhatsApp package with the file as EXTRA_STREAM. FLAG_ACTIVITY_NEW_TASK
            // allows the start from the stored context, and a missing app raises
            // ActivityNotFoundException, which is shown as a toast.
            final Intent videoIntent = new Intent(Intent.ACTION_SEND);
            try {
                Uri fileUri = Uri.fromFile(file);
                Log.d("video", "sharing watsap" + fileUri);
                videoIntent.setPackage("com.whatsapp");
                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoIntent.setType(videotype);
                videoIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                context.startActivity(Intent.createChooser(videoIntent, ""), null);

            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(context, context.getString(R.string.whatsappError), Toast.LENGTH_LONG).show();
            }
        }
    }

    final void shareVideoFacebook(File file) {
        if (isCancel){
            Log.d("HelloVideo", "TaskCancelled");
        }else {
            // Hands the local file to the Facebook share dialog that the constructor built for the
            // same activity.
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(Uri.fromFile(file))
                    .build();

            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .build();

            shareDialog.show(content);
        }
    }


    /**
     * Returns the rotation in degrees recorded in the file, or 0 when it cannot be read. A missing
     * key gives null, which Integer.valueOf rejects with a NumberFormatException caught as a
     * RuntimeException. The retriever is released in every case.
     */
    private int getVideoRotation(String videoFilePath) {
        int rotation = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoFilePath);
            rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (IllegalArgumentException ex) {
            Log.e("MediaMetadataRetriever", "getVideoRotation IllegalArgumentException");
            return rotation;
        } catch (RuntimeException ex) {
            Log.e("MediaMetadataRetriever", "getVideoRotation RuntimeException");
            return rotation;
        } catch (Exception ex) {
            Log.e("MediaMetadataRetriever", "getVideoRotation Exception");
            return rotation;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return rotation;
    }

    final void showDownloadedNotification(Context context, Intent intent, String str) {
        // A random request code keeps each PendingIntent distinct, so a later notification does
        // not reuse an earlier one's file intent.
        Random rand_generator = new Random();
        intent.addFlags(268435456);
        PendingIntent contentIntent =
                PendingIntent.getActivity(context,
                        rand_generator.nextInt(),
                        intent, 134217728);

        // Turns the same notification id into a finished, tappable entry that opens the file; str
        // names the media kind in the text.
        mBuilder.setProgress(0, 0, false)
                .setColor(context.getResources().getColor(R.color.textHighlighter))
                .setSmallIcon(R.drawable.ic_done_orange)
                .setContentTitle(context.getString(R.string.downloadSuccess))
                .setContentText(str + " " + context.getString(R.string.mediaDownloaded))
                .setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(notificationId, mBuilder.build());

    }

    private String getMimeType(String url) {
        // The extension is taken from the URL text only, so a link without one gives no MIME type,
        // which doInBackground treats as .jpeg.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * Streams the URL's body to the file in 1 KB chunks and returns the file's absolute path, or
     * null on any exception. It is used for gifs and for the raw video before watermarking.
     */
    private String saveVideoToMemory(File file, int notificationId, Boolean isGif) {
        HttpURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        String path = null;
        try {
            URL url = new URL(dwnldurl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            fileOutput = new FileOutputStream(file);
            inputStream = urlConnection.getInputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            // These closes cover the success path; the finally block closes the streams again on
            // the error path.
            fileOutput.flush();
            fileOutput.close();
            inputStream.close();
            MediaScannerConnection.scanFile(
                    contextRef.get(),
                    new String[]{file.toString()},
                    null,
                    (path1, uri) -> {
                    });

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fileOutput != null) fileOutput.close();
            } catch (Exception ignored) {
            }
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
            if (urlConnection != null) urlConnection.disconnect();
        }
        // Only gifs drop the progress notification here; videos keep it while the watermark runs,
        // and setWaterMarkOnVideo later replaces it.
        if (isGif)
            mNotificationManager.cancel(notificationId);
        path = file.getAbsolutePath();
        return path;
    }

    /**
     * Writes the stamped image as a JPEG at quality 100. Errors propagate to doInBackground, which
     * then returns null.
     */
    private String saveBitmapToMemory(Bitmap finalBitmap, File file1,
                                      int notificationId) throws Exception {

        FileOutputStream out = new FileOutputStream(file1);
        try {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        MediaScannerConnection.scanFile(
                contextRef.get(),
                new String[]{file1.toString()},
                null,
                (path, uri) -> {
                });

        // The progress notification is cancelled, and onPostExecute then posts the success
        // notification under the same id using the returned path.
        mNotificationManager.cancel(notificationId);
        return file1.getAbsolutePath();
    }

    /**
     * Read-only storage still counts as usable, with a warning toast; any state other than mounted
     * or mounted read-only shows a toast and returns false.
     */
    private boolean checkSDCardStatus() {
        String sdStatus = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        switch (sdStatus) {
            case Environment.MEDIA_MOUNTED:
                mExternalStorageAvailable = true;
                break;
            case Environment.MEDIA_MOUNTED_READ_ONLY:
                mExternalStorageAvailable = true;
                showToast(contextRef.get().getString(R.string.externalReadonly));
                break;
            default:
                mExternalStorageAvailable = false;
                showToast(contextRef.get().getString(R.string.externalNot));
                break;
        }
        return mExternalStorageAvailable;
    }

    final void showToast(String message) {
        // Toasts must be shown on the main thread, and this is called from doInBackground, so the
        // call is posted to the main looper.
        new Handler(contextRef.get().getMainLooper()).post(
                () -> Toast.makeText(contextRef.get(), message, Toast.LENGTH_LONG).show());
    }

    final void updateNotification(Context context, String title, String text) {
        mBuilder.setProgress(0, 0, false)
                .setColor(context.getResources().getColor(R.color.textHighlighter))
                .setSmallIcon(R.drawable.ic_alert)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setAutoCancel(true);
        // The share flows never posted a notification, so only the holder's or player's
        // progress bar is hidden.
        if (notificationId == 0 || notificationId == 1) {
            if (object instanceof FeedAdapter.VideoViewHolder) {
                ((FeedAdapter.VideoViewHolder) object).setProgressBarInvisible();
            }
            if (object instanceof PlayerView) {
                ((PlayerView) object).setProgressBarInvisible();
            }
        } else {
            // In the download mode, the alert replaces the progress notification under the same
            // id.
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }


    private Bitmap scaleDown(Bitmap realImage) {

        // fit the image into a 1000 x 1000 box, keeping the aspect ratio
        float ratioSquare;
        int bitmapHeight, bitmapWidth;
        bitmapHeight = realImage.getHeight();
        bitmapWidth = realImage.getWidth();
        float scaleWidht = (float) 1000 / bitmapWidth;
        float scaleHeight = (float) 1000 / bitmapHeight;
        // The smaller ratio decides. A 2000 x 1500 image gives 0.5 and 0.667, so 0.5 and a 1000 x
        // 750 result; a 500 x 400 image gives 2.0 and 2.5, so it is enlarged to 1000 x 800.
        ratioSquare = Math.min(scaleWidht, scaleHeight);

        int newBitmapHeight = Math.round(bitmapHeight * ratioSquare);
        int newBitmapWidth = Math.round(bitmapWidth * ratioSquare);
        //finally we have a bitmap with dimensions newBitmapWidth x newBitmapHeight
        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, newBitmapWidth, newBitmapHeight, true);
        return newBitmap;
    }
}
