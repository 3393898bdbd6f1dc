/*
 * Lets the user compose a post from a caption alone, or from a gallery photo selection, a video, a
 * GIF, a camera shot or content shared from another app, and then walks the screen through preview
 * and tag steps. The flag field drives that walk. The caption watcher and the media loaders move
 * it forward, the post button advances it and swaps fragments into the tags frame, and back
 * presses lower it again. Media loaders keep bitmap, bitmapbyte, imageList, postType and
 * img_width/img_height in step through shared fields. On Android M and later, storage and camera
 * permissions are asked for first, and each grant callback resumes the action that asked. While
 * the screen is started, a Firebase listener on the user's record updates a profile-completed
 * preference or signs the user out.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.customviews.customgallery.GalleryActivity;
import com.lorrino.incities.model.CategoryModel;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.others.HeightWidth;
import com.lorrino.incities.permission.RPResultListener;
import com.lorrino.incities.permission.RuntimePermissionUtil;
import com.lorrino.incities.ui.fragment.FragTextPreview;
import com.lorrino.incities.ui.fragment.PreviewFrag;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.utils.cropUtils.CropImage;
import com.lorrino.incities.ui.utils.cropUtils.CropImageView;
import com.lorrino.incities.ui.view.camera.Camera;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadActivity extends AppCompatActivity {

    Unbinder unbinder;

    /**
     * The views below are injected by ButterKnife.bind in onCreate, so they stay null until
     * setContentView and bind have both run; later methods still null-check several of them.
     */
    @BindView(R.id.back_btn)
    ImageButton back_btn;

    @BindView(R.id.post_preview)
    ImageButton postPreview;

    @BindView(R.id.img_frame)
    FrameLayout photoPreviewContainer;

    @BindView(R.id.bottom_view)
    LinearLayout bottom_view;

    /**
     * The caption field. Its length decides between step 0 and step 1: 50 or more characters make
     * a text-only post possible.
     */
    @BindView(R.id.edt_content)
    public EditText edt_content;

    @BindView(R.id.postTitle)
    TextView postTitle;

    /**
     * The current preview image: a decoded photo or GIF frame, a video thumbnail, a camera shot,
     * or the caption view's drawing cache. It is compressed into bitmapbyte before the tags step.
     */
    public Bitmap bitmap;
    private final int SELECT_IMAGE_FROM_GALLERY = 123;
    private final int SELECT_VIDEO_FROM_GALLERY = 150;
    private final int SELECT_GIF_FROM_GALLERY = 151;
    private final int SELECT_SHARE_VIDEO_FROM_GALLERY = 152;
    /**
     * Request code for the camera permission. SELECT_CAMERA_AND_STORAGE + 1 (101) is used for the
     * follow-up storage request, and onRequestPermissionsResult matches these two as the literals
     * 100 and 101.
     */
    private final int SELECT_CAMERA_AND_STORAGE = 100;
    /**
     * Shown for a text-only post when flag goes from 1 to 2. Its textView is rendered into bitmap
     * at the next step.
     */
    private Fragment text_fragment = new FragTextPreview();
    /**
     * One argument bundle is reused for both fragments, so the keys text_preview and text build up
     * in it across steps.
     */
    private Bundle data = new Bundle();
    /**
     * Filled only through tagCatLis.
     */
    public ArrayList<CategoryModel> categoryModels;
    // Posting step: 0 caption too short, 1 text ready, 2 preview shown, 3 tags screen
    int flag = 0;
    /**
     * Set to "share" when a GIF arrives through the incoming intent and to "app" when one is
     * picked from the gallery.
     */
    public String sharedFrom;
    /**
     * Holds the last copy written by saveinMemory; each call replaces it with a new fixed-name
     * file.
     */
    public File file1 = null;
    /**
     * One of "text", "photo", "gif" or "video", set by whichever path produced the current
     * preview.
     */
    public String postType;
    public String textBackground = "#90caf9";
    public DataProvider dataProvider = new DataProvider();
    /**
     * JPEG bytes at quality 100 of the current preview, filled at load time for videos and camera
     * shots, and at the tags step for photos, GIFs and text.
     */
    public byte[] bitmapbyte = null;
    public int selectedCatPos;
    /**
     * Local paths or URI strings of the chosen media. setImage previews index 0, and removeFrame
     * empties the list.
     */
    public ArrayList<String> imageList = new ArrayList<>();
    /**
     * Emptied on every back press.
     */
    public ArrayList<String> selectedList = new ArrayList<>();
    /**
     * The selection returned by GalleryActivity. Its last entry is the one previewed, and more
     * than one entry adds the multi-image badge.
     */
    public ArrayList<MultipleUploadArray> multipleUploadArrays;
    /**
     * The close overlay on the preview. It is hidden before the tags step and shown again when
     * back returns to step 2.
     */
    private ImageView imageViewClose;
    /**
     * Pixel size of the current preview bitmap, written only through setHieghtWidth.
     */
    public int img_height = 0, img_width = 0;
    /**
     * Recreated by initValueEventListener; it must exist before onStart attaches it.
     */
    private ValueEventListener valueEventListener;
    /**
     * Shown for tags and category when flag goes from 2 to 3.
     */
    public Fragment fragment = new PreviewFrag();

    public SharedPreferences mPrefs;
    private SharedPreferences.Editor editor;
    private FirebaseUser user;
    private DatabaseReference userRef;
    /**
     * Built in onPermissionGrantedR. Request code 368 reads its shot, and onDestroy asks it to
     * delete its image.
     */
    private Camera camera;
    public String selectedCat, selectedCatColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload);
        ButterKnife.bind(this);

        // The editor and the preferences are taken once here and are also used by the database
        // listener.
        editor = GlobalUtils.getPreferenceEditor(UploadActivity.this);
        mPrefs = GlobalUtils.getPreference(UploadActivity.this);
        user = FirebaseAuth.getInstance().getCurrentUser();

        // The listener is set up only for users who have a phone number, because the record under
        // "users" is keyed by that number.
        if (user != null) {
            if (user.getPhoneNumber() != null) {
                userRef = FirebaseDatabase.getInstance().getReference()
                        .child("users").child(user.getPhoneNumber());
                initValueEventListener();
            }
        }

        // Passes this activity to DataProvider as both context and owner to load categories and
        // tags; tagCatLis is the setter that stores a category list given to it.
        dataProvider.getCatTagList(UploadActivity.this, UploadActivity.this, mPrefs);

        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only steps 0 and 1 toggle here, so typing never undoes a later step such as a
                // loaded preview at step 2. For example, 49 characters keeps 0 and 50 characters
                // gives 1.
                if (edt_content.getText().toString().length() > 49) {
                    if (flag == 0) {
                        flag = 1;
                    }
                } else {
                    if (flag == 1) {
                        flag = 0;
                    }
                }
            }
        });

        // Handles content shared into the app. The intent's MIME type, despite the variable name,
        // picks the route.
        if(getIntent() != null){
            Intent receivedIntent = getIntent();
            String receivedAction = receivedIntent.getType();

            if(receivedAction != null){
                if(receivedAction.startsWith("image/")){
                    // A shared image counts as a GIF only when the extension in its URI string
                    // maps to image/gif. Any other image goes to the cropper, whose result comes
                    // back as request code 203.
                    if("image/gif".equals(getMimeType(String.valueOf(receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM)),"share"))){
                        // setVideoFromSharer must run first: it copies the GIF to external storage
                        // and adds that path to imageList, and setImage's share branch then
                        // previews imageList.get(0).
                        setVideoFromSharer(receivedIntent,"gif");
                        setImage(getIntent(),"share",null);
                        sharedFrom = "share";
                    } else {
                        CropImage.activity((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM))
                                .setGuidelines(CropImageView.Guidelines.ON).start(UploadActivity.this);
                    }
                } else {
                    // Every non-image share is treated as a video. On M and later, storage read is
                    // requested first, and the grant callback then calls setVideo with this same
                    // intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},SELECT_SHARE_VIDEO_FROM_GALLERY);
                    } else {
                        setVideo(getIntent(),"share");
                    }
                }
            }
        }

        postPreview.setOnClickListener((View v) -> {

            // At step 0 a tap only re-checks the caption length. It may promote the flag to 1 but
            // still returns, so a second tap is needed to open the text preview.
            if (flag == 0) {
                if (edt_content.getText().toString().length() > 49) {
                    flag = 1;
                } else {
                    showToast(getString(R.string.add_caption_min));
                }
                return;
            }

            // Text-only post: the keyboard is hidden and FragTextPreview is shown with the caption
            // under text_preview.
            if (flag == 1) {
                postType = "text";
                hidekeyboard();
                postTitle.setText(getString(R.string.post_submit));
                data.putString("text_preview", edt_content.getText().toString());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.tags_frame, text_fragment).addToBackStack(null).commit();
                text_fragment.setArguments(data);
                flag = 2;

            } else if (flag == 2) {
                hidekeyboard();
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                try {
                    // With a media preview visible, only gif and photo re-encode bitmap here. A
                    // video keeps the bytes made from its thumbnail when it was loaded.
                    if (photoPreviewContainer.getVisibility() == View.VISIBLE) {
                        if (imageViewClose != null) {
                            // The close button is hidden before leaving the preview; onBackPressed
                            // shows it again when the flag drops back to 2.
                            imageViewClose.setVisibility(View.INVISIBLE);
                        }
                        if ("gif".equals(postType) || "photo".equals(postType)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream);
                            bitmapbyte = bytearrayoutputstream.toByteArray();
                        }
                    } else {
                        // With no media shown, the caption preview's text view is captured through
                        // its drawing cache, so a text post is also encoded as an image.
                        if (text_fragment instanceof FragTextPreview) {
                            ((FragTextPreview) text_fragment).textView.setDrawingCacheEnabled(true);
                            bitmap = ((FragTextPreview) text_fragment).textView.getDrawingCache();

                            ((FragTextPreview) text_fragment).textView.buildDrawingCache();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream);
                            bitmapbyte = bytearrayoutputstream.toByteArray();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                data.putString("text", edt_content.getText().toString());
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.item_animation_from_bottom,
                                R.animator.nothing,
                                R.animator.nothing,
                                R.animator.item_animation_from_top)
                        .replace(R.id.tags_frame, fragment).addToBackStack(null).commit();
                fragment.setArguments(data);
                postTitle.setText(getString(R.string.add_tags_category));
                // The post button is hidden during the tags step; onBackPressed makes it visible
                // again.
                postPreview.setVisibility(View.INVISIBLE);
                flag = 3;
            }

        });

        back_btn.setOnClickListener(v -> onBackPressed());

        // Location is requested with code 99 only when neither fine nor coarse location is
        // granted. Code 99 has no case in onRequestPermissionsResult, so the answer is not acted
        // on here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(UploadActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
        }
    }

    @OnClick(R.id.upload_image_btn)
    public void uploadImage(View v) {
        // On M and later every tap requests storage read, even when it is already granted.
        // onRequestPermissionsResult receives the same code and opens the gallery once it is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},SELECT_IMAGE_FROM_GALLERY);
        } else {
            uploadImages();
        }
    }

    @OnClick(R.id.upload_video_btn)
    public void uploadVideo(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},SELECT_VIDEO_FROM_GALLERY);
        } else {
            uploadVideos();
        }
    }

    @OnClick(R.id.upload_camera)
    public void uploadCamera(View v) {
        // Camera is checked first, then storage read. A missing one is requested on its own (codes
        // 100 and 101), and the callback carries on the chain; with both granted the camera starts
        // at once. Below M a missing permission leads to nothing.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, SELECT_CAMERA_AND_STORAGE);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, SELECT_CAMERA_AND_STORAGE + 1);
                }
            } else {
                onPermissionGrantedR();
            }
        }
    }

    @OnClick(R.id.upload_gif_btn)
    public void uploadGif(View v) {
        // Below M a chooser for GIF content opens directly. The result comes back under
        // SELECT_GIF_FROM_GALLERY in either case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},SELECT_GIF_FROM_GALLERY);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/gif");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select GIF"),SELECT_GIF_FROM_GALLERY);
        }
    }
    private void uploadImages() {
        // GalleryActivity returns its selection in the extras as a Serializable list under
        // "ImageList".
        startActivityForResult(new Intent(UploadActivity.this,GalleryActivity.class),SELECT_IMAGE_FROM_GALLERY);
    }

    private void uploadVideos() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI),SELECT_VIDEO_FROM_GALLERY);
    }

    public void tagCatLis(ArrayList<CategoryModel> tags) {
        categoryModels = tags;
    }

    private void hidekeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(edt_content.getWindowToken(), 0);
        }
    }

    /**
     * Shows a photo or GIF preview from an app-picked URI (getter "app") or from the shared
     * intent's stream; data is read only in the share case. It switches to step 2 and hides the
     * picker bar before loading, so any failure calls removeFrame to undo that.
     */
    private void setImage(Intent data, String getter, Uri uri) {
        if (photoPreviewContainer != null) {
            photoPreviewContainer.setVisibility(View.VISIBLE);
            flag = 2;
            postTitle.setText(getString(R.string.post_submit));
            edt_content.setHint(getString(R.string.add_img_title));
            bottom_view.setVisibility(View.GONE);
            try {
                if ("app".equals(getter)) {
                    postType = "photo";
                    // The preview below always reads imageList.get(0), so this path is the one
                    // shown only when the list was empty before.
                    String localPath = generatePath(uri, UploadActivity.this);
                    imageList.add(localPath);

                } else {
                    String mime = getMimeType(String.valueOf(data.getParcelableExtra (Intent.EXTRA_STREAM)),"share");
                    // A shared GIF adds nothing here, because onCreate had setVideoFromSharer copy
                    // the file and add its path first.
                    if ("image/gif".equals(mime)) {
                        postType = "gif";
                    } else {
                        postType = "photo";
                        String localPath = generatePath((Uri) data.getParcelableExtra(Intent.EXTRA_STREAM), UploadActivity.this);
                        imageList.add(localPath);
                    }
                }
                // The file is decoded in full to measure it and to keep bitmap for encoding at the
                // tags step. Fresco draws the visible preview separately, so a GIF animates.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse("file://" + imageList.get(0)));
                new HeightWidth().getHieghtWidth(String.valueOf(bitmap.getWidth()),
                        String.valueOf(bitmap.getHeight()), "image", photoPreviewContainer);

                SimpleDraweeView draweeView = new SimpleDraweeView(this);
                Log.d("ImagePath", "file://" + imageList.get(0));
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse("file://" + imageList.get(0)))
                        .setAutoPlayAnimations(true)
                        .setOldController(draweeView.getController())
                        .build();
                draweeView.setController(controller);
                photoPreviewContainer.addView(draweeView);
                setHieghtWidth(bitmap.getWidth(), bitmap.getHeight());
                // removeImg is called after the image view is added, so the close button sits on
                // top: a FrameLayout draws later children over earlier ones.
                removeImg();

                // When the gallery returned more than one image, a badge is added under the close
                // button.
                if (multipleUploadArrays != null && multipleUploadArrays.size() > 1) {
                    multipleImg();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                removeFrame();
            }
        }
    }

    /**
     * Copies the content at url into a fixed file in the external storage root, chosen by
     * extension: "gif" gives image.gif, "mp4" gives video.mp4, and anything else gives img.png.
     * Each call overwrites the previous copy and stores the result in file1.
     */
    private File saveinMemory(Uri url, String extension) throws IOException {
        BufferedInputStream bufferedinputstream = null;
        BufferedOutputStream bufferedoutputstream = null;
        if (extension.contains("gif")) {
            file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "image.gif");
            file1.delete();
            file1 = null;
            file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "image.gif");
        } else if (extension.contains("mp4")) {
            file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "image.mp4");
            file1.delete();
            file1 = null;
            file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "video.mp4");
        } else {
            file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "image.png");
            file1.delete();
            file1 = null;
            file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "img.png");
        }
        try {
            // Opening through the content resolver lets content URIs from other apps be read, not
            // only plain files.
            AssetFileDescriptor asset = getContentResolver().openAssetFileDescriptor(url, "r");
            bufferedinputstream = new BufferedInputStream(asset.createInputStream());
            bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file1, false));


            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1. Both streams are closed in finally even
            // when reading fails, and the IOException then reaches the caller.
            while ((read = bufferedinputstream.read(buffer)) != -1)
                bufferedoutputstream.write(buffer, 0, read);

        } finally {
            if (bufferedinputstream != null)
                bufferedinputstream.close();
            if (bufferedoutputstream != null)
                bufferedoutputstream.close();
        }
        return file1;
    }


    /**
     * Loads a video from a picked URI (getter "app" uses getData) or from the shared stream,
     * builds a thumbnail, and accepts the video only within R.integer.video_size_mb_limit. Any
     * exception, such as a path that cannot be resolved or a null thumbnail, falls back to routing
     * by MIME type in the catch block.
     */
    private void setVideo(Intent data, String getter) {
        try {
            String path;

            if ("app".equals(getter)) {
                path = generatePath(data.getData(), UploadActivity.this);
            } else {
                path = generatePath((Uri) data.getParcelableExtra(Intent.EXTRA_STREAM), UploadActivity.this);
            }
            imageList.add(path);
            Log.d("VideoPath", path + "");
            // createVideoThumbnail returns null when it cannot decode the file, and the next line
            // then throws into the fallback.
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            new HeightWidth().getHieghtWidth(String.valueOf(bitmap.getWidth()),
                    String.valueOf(bitmap.getHeight()), "image", photoPreviewContainer);
            File videofile = new File(path);
            long length = videofile.length();
            // Integer division floors to whole megabytes: 21,000,000 bytes gives 20,507 KB and
            // then 20 MB, so it passes a limit of 20.
            length = length / 1024 / 1024;
            if (length <= getResources().getInteger(R.integer.video_size_mb_limit)) {
                if (photoPreviewContainer != null) {
                    photoPreviewContainer.setVisibility(View.VISIBLE);
                }
                postType = "video";
                setHieghtWidth(bitmap.getWidth(), bitmap.getHeight());
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream);
                bitmapbyte = bytearrayoutputstream.toByteArray();
                ImageView imgview = new ImageView(UploadActivity.this);
                imgview.setImageBitmap(bitmap);
                imgview.setPadding(0, 5, 0, 0);
                if (photoPreviewContainer != null) {
                    photoPreviewContainer.addView(imgview);
                }
                removeImg();

                flag = 2;
                if (postTitle != null) {
                    postTitle.setText(getString(R.string.post_submit));
                }

                if (edt_content != null) {
                    edt_content.setHint(getString(R.string.add_img_title));
                }
                if (bottom_view != null) {
                    bottom_view.setVisibility(View.GONE);
                }
            } else {
                imageList.remove(path);
                showToast(getString(R.string.video_greater_size_message));
            }
        } catch (Exception exception) {
            Uri savedVideo;
            ContentResolver cr = getContentResolver();
            // A picked item is routed by the MIME type the resolver reports: images go to
            // setImage, and everything else is copied through setVideoFromSharer. A shared intent
            // without getData falls back on its stream extra.
            if (data.getData() != null) {
                savedVideo = data.getData();
                String mime = cr.getType(savedVideo);
                if (mime != null && mime.contains("image")) {
                    setImage(data, "app", data.getData());
                } else {
                    // The URI is wrapped in a new intent so setVideoFromSharer can read it as
                    // EXTRA_STREAM. The getter here is "app" or "share", never "gif", so the video
                    // branch runs.
                    setVideoFromSharer(new Intent().putExtra(Intent.EXTRA_STREAM, savedVideo), getter);
                }
            } else {
                if (data.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                    setVideoFromSharer(data, getter);
                }
            }

        }
    }

    /**
     * Copies streamed content into a local file. The getter "gif" only stores the copy's path,
     * leaving the drawing to setImage afterwards. Any other getter treats the content as a video
     * with a thumbnail preview and a fixed size check. A copy failure shows the video-only toast.
     */
    private void setVideoFromSharer(Intent data, String getter) {
        Uri videoContent = (Uri) data.getParcelableExtra(Intent.EXTRA_STREAM);
        try {
            if("gif".equals(getter)){
                String gif = Uri.fromFile(saveinMemory(videoContent, "gif")).getPath();
                imageList.add(gif);
            } else {
                postType = "video";

                String video = Uri.fromFile(saveinMemory(videoContent, "mp4")).getPath();
                imageList.add(video);

                // The thumbnail is taken from the local copy, not the original URI, because
                // createVideoThumbnail needs a file path.
                bitmap = ThumbnailUtils.createVideoThumbnail(video, MediaStore.Images.Thumbnails.MINI_KIND);
                new HeightWidth().getHieghtWidth(String.valueOf(bitmap.getWidth()),
                        String.valueOf(bitmap.getHeight()), "image", photoPreviewContainer);


                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream);
                bitmapbyte = bytearrayoutputstream.toByteArray();
                if (photoPreviewContainer != null) {
                    photoPreviewContainer.setVisibility(View.VISIBLE);
                }
                ImageView imgview = new ImageView(UploadActivity.this);
                imgview.setImageBitmap(bitmap);
                imgview.setPadding(0, 5, 0, 0);
                if (photoPreviewContainer != null) {
                    photoPreviewContainer.addView(imgview);
                }

                File videofile1 = new File(video);
                long length1 = videofile1.length();
                length1 = length1 / 1024 / 1024;
                // Unlike setVideo, this limit is a fixed 20 MB. The thumbnail is already shown
                // when this check runs, so an oversized video clears the preview again.
                if (length1 <= 20) {
                    setHieghtWidth(bitmap.getWidth(), bitmap.getHeight());
                    removeImg();
                    flag = 2;
                    if (postTitle != null) {
                        postTitle.setText(getString(R.string.post_submit));
                    }
                    if (edt_content != null) {
                        edt_content.setHint(getString(R.string.add_img_title));
                    }
                    if (bottom_view != null) {
                        bottom_view.setVisibility(View.GONE);
                    }
                } else {
                    removeFrame();
                    showToast(getString(R.string.video_greater_size_message));
                }
            }
        } catch (IOException ee) {
            showToast(getString(R.string.select_video_only));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled picker leaves all state as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_IMAGE_FROM_GALLERY:
                    // The last entry of the returned list is the one shown in the preview.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        multipleUploadArrays = (ArrayList<MultipleUploadArray>) bundle.getSerializable("ImageList");
                        if(multipleUploadArrays != null){
                            if (multipleUploadArrays.size() != 0) {
                                setImage(null,
                                        "app",
                                        Uri.parse(multipleUploadArrays.get(multipleUploadArrays.size() - 1).getImgLink()));
                            }
                        }
                        for (int i = 0; i < multipleUploadArrays.size(); i++) {
                            Log.d("ImageList", multipleUploadArrays.get(i).getImgLink());
                        }
                    }
                    break;
                case SELECT_VIDEO_FROM_GALLERY:
                    if (data != null) {
                        setVideo(data, "app");
                    }
                    break;
                case SELECT_GIF_FROM_GALLERY:
                    if (data != null) {
                        try {
                            // With purpose "gif", getMimeType returns the extension mapped from
                            // the resolver's MIME type, so the comparison is against "gif" and not
                            // "image/gif".
                            String mime = getMimeType(String.valueOf(data.getData()),"gif");
                            if ("gif".equals(mime)) {
                                postType = "gif";
                                sharedFrom = "app";
                                flag = 2;
                                // The content URI string itself is stored here, unlike photo
                                // picks, which store file paths.
                                imageList.add(String.valueOf(data.getData()));
                                if(photoPreviewContainer != null){
                                    photoPreviewContainer.setVisibility(View.VISIBLE);
                                }
                                // The decoded bitmap is used for its size and for encoding later;
                                // Fresco plays the animation from the URI.
                                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                                if(photoPreviewContainer != null){
                                    new HeightWidth().getHieghtWidth(String.valueOf(bitmap.getWidth()),
                                            String.valueOf(bitmap.getHeight()), "image", photoPreviewContainer);
                                }
                                SimpleDraweeView draweeView = new SimpleDraweeView(this);
                                DraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(data.getData())
                                        .setAutoPlayAnimations(true)
                                        .setOldController(draweeView.getController())
                                        .build();
                                draweeView.setController(controller);
                                setHieghtWidth(bitmap.getWidth(), bitmap.getHeight());
                                if (photoPreviewContainer != null) {
                                    photoPreviewContainer.addView(draweeView);
                                }

                                removeImg();
                                if (postTitle != null) {
                                    postTitle.setText(getString(R.string.post_submit));
                                }
                                if (edt_content != null) {
                                    edt_content.setHint(getString(R.string.add_img_title));
                                }
                                if (bottom_view != null) {
                                    bottom_view.setVisibility(View.GONE);
                                }
                            } else {
                                showToast(getString(R.string.select_gif_only));
                            }
                        } catch (Exception e) {
                            showToast(getString(R.string.select_gif_only));
                            e.printStackTrace();
                        }
                    }
                    break;
                // Handled as a CropImage result: getActivityResult gives the cropped image's URI,
                // which is previewed as an app photo.
                case 203:
                    setImage(null, "app",CropImage.getActivityResult(data).getUri());
                    break;
                // Handled as a camera capture: the Camera built in onPermissionGrantedR supplies
                // the bitmap, which showImagePreview shows as a photo at step 2.
                case 368:
                    flag = 2;
                    postType = "photo";
                    camera.getCameraBitmap();
                    showImagePreview(camera.getCameraBitmap());
                    break;
            }
        }
    }

    /**
     * Turns a URI into a file path in up to three tries. On Lollipop and later a document lookup
     * runs against the video table, then the URI's own DATA column is queried, and finally the
     * URI's path component is returned unchanged.
     */
    public String generatePath(Uri uri, Context context) {
        String filePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            filePath = generateFromKitkat(uri, context);
        }
        if (filePath != null) {
            return filePath;
        }
        // Reads the first row's DATA column; a null cursor or an empty result leaves filePath
        // null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                filePath = cursor.getString(column_index);
            }
            cursor.close();
        }
        // When no lookup gives a path, the URI's own path component is returned.
        return filePath == null ? uri.getPath() : filePath;
    }


    private void setHieghtWidth(int width, int hieght) {
        img_width = width;
        img_height = hieght;
    }

    /**
     * For a document URI, takes the part of the document ID after ':' as a row ID and looks up
     * DATA in the external video table; for example, an ID "video:42" queries _ID = 42.
     * Non-document URIs and missing rows return null, so generatePath tries its other lookups.
     */
    @TargetApi(19)
    private String generateFromKitkat(Uri uri, Context context) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Video.Media.DATA};
            String sel = MediaStore.Video.Media._ID + "=?";
            Cursor cursor = context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return filePath;
    }

    /**
     * Adds an 80-px close button over the preview at absolute coordinates. x is the screen width
     * minus 95, so on a 1080-px screen it sits at x 985 and ends 15 px from the right edge.
     * Tapping it runs removeFrame.
     */
    private void removeImg() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        imageViewClose = new ImageView(UploadActivity.this);
        imageViewClose.setImageResource(R.drawable.ic_close);
        imageViewClose.setBackgroundColor(getResources().getColor(R.color.black_25_transparent));
        imageViewClose.setLayoutParams(new FrameLayout.LayoutParams(80, 80));
        imageViewClose.setX(width - 95);
        imageViewClose.setY(15);
        if (photoPreviewContainer != null) {
            photoPreviewContainer.addView(imageViewClose);
        }
        imageViewClose.setOnClickListener(view -> removeFrame());
    }

    /**
     * Adds a badge in the same column as the close button at y 110. The close button spans y 15 to
     * 95, which leaves a 15 px gap. The badge has no click handler.
     */
    private void multipleImg() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        ImageView mulimgview = new ImageView(UploadActivity.this);
        mulimgview.setBackgroundColor(getResources().getColor(R.color.black_25_transparent));
        mulimgview.setImageResource(R.drawable.upload_multi_image_menu);
        mulimgview.setLayoutParams(new FrameLayout.LayoutParams(80, 80));
        mulimgview.setX(width - 95);
        mulimgview.setY(110);
        if (photoPreviewContainer != null) {
            photoPreviewContainer.addView(mulimgview);
        }

    }

    /**
     * Undoes a media preview. It drops every selected path and overlay, shows the picker bar
     * again, restores the title and hint, and recomputes the flag from the caption length: a
     * 60-character caption returns to step 1 and a shorter one to 0. Nothing happens when the
     * container is null.
     */
    public void removeFrame() {
        if (photoPreviewContainer != null) {
            imageList.clear();
            photoPreviewContainer.removeAllViews();
            photoPreviewContainer.setVisibility(View.GONE);
            if (bottom_view != null) {
                bottom_view.setVisibility(View.VISIBLE);
            }
            if (postTitle != null) {
                postTitle.setText(getString(R.string.post_toolbar_title));
            }
            if (edt_content != null) {
                edt_content.setHint(getString(R.string.hint_post));
                if (edt_content.getText().toString().length() > 49) {
                    flag = 1;
                } else {
                    flag = 0;
                }
            }
        }
    }

    /**
     * Shows a camera shot. The shot is kept as bitmap and encoded to JPEG bytes straight away. The
     * container is cleared before the image is added so earlier previews do not stack, and the
     * close button is then laid over it.
     */
    private void showImagePreview(Bitmap cameraBitmap) {
        if (photoPreviewContainer != null) {
            photoPreviewContainer.setVisibility(View.VISIBLE);
            bitmap = cameraBitmap;
            ImageView imageview = new ImageView(UploadActivity.this);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageview.setImageBitmap(bitmap);
            ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteoutputstream);
            bitmapbyte = byteoutputstream.toByteArray();
            new HeightWidth().getHieghtWidth(String.valueOf(cameraBitmap.getWidth()),
                    String.valueOf(cameraBitmap.getHeight()), "image", photoPreviewContainer);

            setHieghtWidth(bitmap.getWidth(), bitmap.getHeight());

            photoPreviewContainer.removeAllViews();

            photoPreviewContainer.addView(imageview);
            if (postTitle != null) {
                postTitle.setText(getString(R.string.post_submit));
            }
            if (edt_content != null) {
                edt_content.setHint(getString(R.string.add_img_title));
            }
            if (bottom_view != null) {
                bottom_view.setVisibility(View.GONE);
            }
            removeImg();
        }
    }

    /**
     * Builds a Camera that writes JPEG at compression 75 and height 1000 into the directory
     * "inuni", then starts a capture. A failure to start is only logged, and the shot is read back
     * under request code 368.
     */
    private void onPermissionGrantedR() {
        camera = new Camera.Builder()
                .setDirectory("inuni")
                .setName("IMG_inuni")
                .setImageFormat("jpeg")
                .setCompression(75)
                .setImageHeight(1000)
                .resetToCorrectOrientation(true)
                .build(UploadActivity.this);
        try {
            camera.takePicture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String []permissions, @NonNull int [] grantResults) {
        // Each request code resumes the action that asked for it. RuntimePermissionUtil chooses
        // granted or denied from grantResults, and each granted branch checks grantResults[0]
        // again before going on.
        switch (requestCode) {
            case 100:
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // With the camera granted, storage write is still needed. The follow-up
                        // uses code 101, whose grant starts the camera.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_CAMERA_AND_STORAGE + 1);
                                }
                            } else {
                                onPermissionGrantedR();
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.permissionToast));
                    }
                });
                break;
            case 101:
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGrantedR();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.permissionToast));
                    }
                });
                break;
            case SELECT_IMAGE_FROM_GALLERY:
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                 @Override
                 public void onPermissionGranted() {
                     if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                         uploadImages();
                     }
                 }

                 @Override
                 public void onPermissionDenied() {
                     showToast(getString(R.string.galleryPermission));
                 }
             });
                break;
            case SELECT_VIDEO_FROM_GALLERY:
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            uploadVideos();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.permissionStorageToast));
                    }
                });
                break;
            case SELECT_GIF_FROM_GALLERY:
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Unlike uploadGif's path below M, this opens GET_CONTENT directly without
                        // a chooser.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/gif");
                            startActivityForResult(intent, SELECT_GIF_FROM_GALLERY);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.permissionStorageToast));
                    }
                });
                break;
            case SELECT_SHARE_VIDEO_FROM_GALLERY:
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Resumes the share started in onCreate by reading the activity's original
                        // intent again.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            setVideo(getIntent(),"share");
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.permissionStorageToast));
                    }
                });
        }
    }

    /**
     * Works in two modes. With purpose "gif", it asks the resolver for the content URI's MIME type
     * and returns the matching extension, for example image/gif gives gif. Any other purpose
     * derives the MIME type from the URL's extension, for example a path ending in .gif gives
     * image/gif. Either mode may return null.
     */
    public String getMimeType(String url, String purpose) {
        String type = null;
        if("gif".equals(purpose)){
            ContentResolver cr = getContentResolver();
            type = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(Uri.parse(url)));
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return type;
    }

    @Override
    public void onBackPressed() {
        selectedList.clear();
        // Pops the framework fragment manager's back stack when it has entries. Otherwise it shows
        // the post button, lowers the flag by one, and leaves the rest to the default back
        // handling.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            if (getFragmentManager().getBackStackEntryCount() < 1) {
                if (postPreview != null) {
                    postPreview.setVisibility(View.VISIBLE);
                }
                // For example, back from tags at step 3 gives 2 and shows the close button again,
                // and back from the text preview at step 2 gives 1 and restores the toolbar title.
                flag--;
                if (flag == 1) {
                    if (postTitle != null) {
                        postTitle.setText(getString(R.string.post_toolbar_title));
                    }
                }
                if (flag == 2) {
                    if (imageViewClose != null) {
                        imageViewClose.setVisibility(View.VISIBLE);
                    }
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Builds the listener for the user's database record. A map value updates isProfileCompleted
     * while it is still false. A null value signs the user out and clears usrId. A value that is
     * not a map (ClassCastException) pushes the stored usrId or asks DataProvider to obtain one.
     */
    private void initValueEventListener() {
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    if (map != null) {
                        if (mPrefs != null) {
                            if (!mPrefs.getBoolean("isProfileCompleted", false)) {
                                if (editor != null) {
                                    // The profile counts as complete only when firstname, dob and
                                    // gender are all present and none is the string "null". Once
                                    // the flag is true, it is never recomputed here.
                                    editor.putBoolean("isProfileCompleted",
                                            !(map.get("firstname") == null ||
                                                    map.get("dob") == null ||
                                                    map.get("gender") == null ||
                                                    "null".equals(map.get("firstname")) ||
                                                    "null".equals(map.get("dob")) ||
                                                    "null".equals(map.get("gender"))));
                                    editor.commit();
                                }
                            }
                        }
                    } else {
                        // A missing record is treated as a failed login: the user is signed out
                        // and the cached usrId and user are cleared.
                        showToast(getString(R.string.loginFailed));
                        FirebaseAuth.getInstance().signOut();
                        editor.putString("usrId", null);
                        editor.apply();
                        user = null;
                    }
                } catch (ClassCastException cException) {
                    // A stored usrId is written back to the record with updateChildren; otherwise
                    // DataProvider is asked for one, provided a user is still present.
                    if (mPrefs.getString("usrId", null) != null) {
                        Map<String, Object> uuidUp = new HashMap<>();
                        uuidUp.put("usrId", mPrefs.getString("usrId", null));
                        userRef.updateChildren(uuidUp);
                    } else {
                        if (user != null) {
                            dataProvider.getUuid(UploadActivity.this, user.getPhoneNumber(), editor, userRef, mPrefs);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is attached only while the screen is started, and onStop detaches it.
        // keepSynced keeps this record cached locally.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (userRef != null) {
            userRef.addValueEventListener(valueEventListener);
            userRef.keepSynced(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (userRef != null) {
            userRef.removeEventListener(valueEventListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the reference and a new listener on each resume, removing the previous listener
        // first so only the new one stays attached. This also picks up a user who signed in after
        // onCreate.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getPhoneNumber() != null) {
                if (userRef != null) {
                    userRef.removeEventListener(valueEventListener);
                }
                userRef = FirebaseDatabase.getInstance().getReference()
                        .child("users").child(user.getPhoneNumber());
                initValueEventListener();
                userRef.addValueEventListener(valueEventListener);
                userRef.keepSynced(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the user references and, when a camera was built, calls deleteImage on it.
        super.onDestroy();
        userRef = null;
        user = null;
        if (camera != null) {
            camera.deleteImage();
        }
    }
}
