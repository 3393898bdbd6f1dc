package com.lorrino.incities.ui.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * STAND-IN for the device camera and the camera helper library behind it (a Builder-configured
 * Camera whose takePicture() has the camera app write a photo and answer the activity with
 * REQUEST_TAKE_PHOTO). There is no camera here: takePicture() "takes" a shot by writing a small
 * solid-colour JPEG to the file the real camera would write (external storage /
 * directory / name.imageFormat, or the cache dir when that is not writable), then answers the
 * activity's onActivityResult(REQUEST_TAKE_PHOTO, RESULT_OK, data) on the main thread, as the
 * camera app would on return. getCameraBitmap() reads that file back scaled to imageHeight;
 * deleteImage() removes it. Only the members the app calls.
 */
public class Camera {

    /** The request code the shot is answered with (UploadActivity matches it as 368). */
    public static final int REQUEST_TAKE_PHOTO = 368;

    private static final int SHOT_WIDTH = 480;
    private static final int SHOT_HEIGHT = 640;
    private static final int SHOT_COLOR = Color.rgb(0x42, 0x85, 0xF4);

    private final Activity activity;
    private final String directory;
    private final String name;
    private final String imageFormat;
    private final int compression;
    private final int imageHeight;
    private final boolean resetToCorrectOrientation;
    private File imageFile;

    private Camera(Builder builder, Activity activity) {
        this.activity = activity;
        this.directory = builder.directory;
        this.name = builder.name;
        this.imageFormat = builder.imageFormat;
        this.compression = builder.compression;
        this.imageHeight = builder.imageHeight;
        this.resetToCorrectOrientation = builder.resetToCorrectOrientation;
    }

    /** Writes the shot and answers the activity with REQUEST_TAKE_PHOTO / RESULT_OK. */
    public void takePicture() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(activity.getCacheDir(), directory);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
        }
        imageFile = new File(dir, name + "." + imageFormat);
        Bitmap shot = Bitmap.createBitmap(SHOT_WIDTH, SHOT_HEIGHT, Bitmap.Config.ARGB_8888);
        shot.eraseColor(SHOT_COLOR);
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            shot.compress("png".equalsIgnoreCase(imageFormat) ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, compression, out);
        }
        shot.recycle();
        Log.d("Camera", "stand-in shot written to " + imageFile
                + (resetToCorrectOrientation ? " (no rotation needed)" : ""));

        final Intent data = new Intent();
        data.setData(Uri.fromFile(imageFile));
        new Handler(Looper.getMainLooper()).post(() -> deliverResult(data));
    }

    /** Calls the activity's own onActivityResult, the way the camera app's return reaches it. */
    private void deliverResult(Intent data) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_TAKE_PHOTO, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            Log.e("Camera", "could not answer the activity", e);
        }
    }

    /** The shot, scaled to imageHeight with its aspect ratio kept; null before a shot. */
    public Bitmap getCameraBitmap() {
        if (imageFile == null || !imageFile.exists()) {
            return null;
        }
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(imageFile)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("Camera", "could not read " + imageFile, e);
            return null;
        }
        if (bitmap == null || imageHeight <= 0 || bitmap.getHeight() == imageHeight) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * (imageHeight / (float) bitmap.getHeight())));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, imageHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Removes the shot's file. */
    public void deleteImage() {
        if (imageFile != null && imageFile.exists() && !imageFile.delete()) {
            Log.w("Camera", "could not delete " + imageFile);
        }
    }

    public static class Builder {

        private String directory = "camera";
        private String name = "IMG_" + System.currentTimeMillis();
        private String imageFormat = "jpeg";
        private int compression = 75;
        private int imageHeight = 1000;
        private boolean resetToCorrectOrientation = false;

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        /** A real shot is turned upright from its EXIF data; the stand-in's shot is upright. */
        public Builder resetToCorrectOrientation(boolean reset) {
            this.resetToCorrectOrientation = reset;
            return this;
        }

        public Camera build(Activity activity) {
            return new Camera(this, activity);
        }
    }
}
