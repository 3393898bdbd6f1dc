/*
 * Robolectric tests of publishing a post of each kind (text, gallery photos, camera shot, GIF,
 * video, and media shared from another app) plus the rules that guard the upload screen. Native
 * graphics mode makes bitmaps really encode, decode, crop and rotate, and DeviceMediaBitmaps
 * replaces MediaStore.Images.Media.getBitmap so pictures are decoded from their Uri. Before each
 * test the static media list is cleared and DeviceMediaStore is registered under the MediaStore
 * authority, so the app's queries and file opens are answered from files the test wrote with
 * putMedia. A typical test signs in, opens UploadActivity, supplies media, chooses a tag and
 * publishes, then waits for the upload notification and checks the backend's newest post and the
 * bytes the server serves back. Uri indexes match positions in the media list, so files must be
 * added in order within a test.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.customviews.customgallery.GalleryActivity;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.ui.fragment.FragTextPreview;
import com.lorrino.incities.ui.fragment.PreviewFrag;
import com.lorrino.incities.ui.utils.cropUtils.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: upload a text, photo(s), GIF or video post (UploadActivity, GalleryActivity, PreviewFrag, HashTagFragment, AsyncNotification). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = UploadActivityTest.DeviceMediaBitmaps.class)
public class UploadActivityTest extends AppTest {

    /**
     * The uid "u-asha" signed in with this number is the one used for backend post queries.
     */
    private static final String ASHA_PHONE = "+919900000001";
    /**
     * Sixty characters long; the caption rule test cuts it to 49, so it must stay at least 50
     * characters.
     */
    private static final String LONG_TEXT = "The lake walkway is open again and the evening crowd is back";
    /** The device's media: files the store lists, each at content://media/external/<kind>/media/<index>. */
    private static final List<File> media = new ArrayList<>();

    @Before
    public void deviceMediaStore() {
        // Clearing the shared list first keeps one test's files from showing up in another's
        // gallery.
        media.clear();
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
    }

    // ---------------------------------------------------------------- the job, one kind of post each

    @Test
    public void textPostWithATagIsPublishedAndShowsInTheHomeFeed() throws Exception {
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());

        upload.edt_content.setText(LONG_TEXT);
        // A caption of 50 or more characters opens the text preview; a second preview tap then
        // moves on to the tag screen.
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        // a tap on the text preview picks its background colour
        upload.findViewById(R.id.txt_content).performClick();
        String background = upload.textBackground;
        // The default background is "#90caf9", so a different value proves a new colour was
        // picked.
        assertNotEquals("#90caf9", background);
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        // The first category's first tag is "ajmer", as the backend check below confirms.
        chooseTag(upload, 0, 0);
        publish(upload);

        assertPublishedNotice();
        // A fresh MainActivity reloads the home feed, whose first item must be the new text post.
        RecyclerView feed = startApp().findViewById(R.id.rvFeed);
        TextType post = (TextType) ((FeedAdapter) feed.getAdapter()).mListItems.get(0);
        assertEquals(LONG_TEXT, post.getPostTitle());
        assertEquals(background, post.getColorCode());
        // Quotes are removed so the JSON array ["ajmer"] compares as [ajmer].
        assertEquals("[ajmer]", newestPostOfAsha().getJSONArray("tags").toString().replace("\"", ""));
    }

    @Test
    public void threeGalleryImagesOneCroppedArePublishedAsOneMultiPhotoPost() throws Exception {
        // Three pictures of different shapes, listed at media indexes 0, 1 and 2.
        putPicture(solid(400, 640));
        putPicture(solid(480, 360));
        putPicture(solid(600, 400));
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());

        Intent toGallery = openGallery(upload);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
        AppRun.idleFor(300);
        gallery.findViewById(R.id.multiple_button).performClick();
        // The drag acts on the picture the gallery shows on opening, the 600x400 one, cutting it
        // to 300x200.
        dragCropCorner(gallery.findViewById(R.id.cropImageView), 600, 400, 300, 200);
        tapGalleryItem(gallery, 1);
        tapGalleryItem(gallery, 2);
        gallery.findViewById(R.id.nextButton).performClick();
        // The gallery's result is handed back to the upload screen as onActivityResult would
        // receive it.
        shadowOf(upload).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        upload.edt_content.setText("Bazaar colours");
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        chooseTag(upload, 0, 0);
        publish(upload);

        assertPublishedNotice();
        RecyclerView feed = startApp().findViewById(R.id.rvFeed);
        MultiPhotoType post = (MultiPhotoType) ((FeedAdapter) feed.getAdapter()).mListItems.get(0);
        assertEquals("Bazaar colours", post.getPostTitle());
        List<String> served = new ArrayList<>();
        for (MultipleUploadArray image : post.getPostImage()) {
            // Each served image is fetched and decoded so its real pixel size is compared, not the
            // size the post reports.
            Bitmap bitmap = decode(fetch(image.getImgLink()));
            served.add(bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        // the tallest first (it swaps places with the first pick), the crop as cut
        assertEquals(Arrays.asList("400x640", "480x360", "300x200"), served);
    }

    @Test
    public void cameraShotIsPublishedAsASinglePhotoPost() throws Exception {
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());

        upload.findViewById(R.id.upload_camera).performClick();
        // The camera asks for CAMERA (request 100) and then storage (request 101); both codes must
        // match what the activity requests.
        grant(upload, 100, Manifest.permission.CAMERA);
        grant(upload, 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.idleFor(200);
        upload.edt_content.setText("Evening at the lake");
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        chooseTag(upload, 0, 0);
        publish(upload);

        assertPublishedNotice();
        JSONObject post = newestPostOfAsha();
        assertEquals("UserPostTypePhotoSingle", post.getString("post_type"));
        assertEquals("Evening at the lake", post.getString("post_title"));
        Bitmap served = decode(fetch(imageUrls(post).get(0)));
        // the stand-in camera's 480x640 shot, scaled by the camera to 1000 px high
        assertEquals("750x1000", served.getWidth() + "x" + served.getHeight());
        // The width recorded in the post must match the served image.
        assertEquals(750, post.getInt("post_main_img_width"));
    }

    @Test
    public void gifFromTheGalleryIsPublishedAsAGifPost() throws Exception {
        Uri gif = putMedia("images", "dance.gif", TINY_GIF);
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());

        upload.findViewById(R.id.upload_gif).performClick();
        // Request code 151 is the GIF path's storage request.
        grant(upload, 151, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent picker = shadowOf(upload).getNextStartedActivity();
        assertEquals("image/gif", picker.getType());
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(gif));
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        chooseTag(upload, 1, 0);
        publish(upload);

        assertPublishedNotice();
        JSONObject post = newestPostOfAsha();
        assertEquals("UserPostTypeGif", post.getString("post_type"));
        // no caption: the first tag is the title
        assertEquals("urs", post.getString("post_title"));
        String url = imageUrls(post).get(0);
        // The GIF is stored under the user's uid in a GIFs folder, and its bytes must come back
        // unchanged.
        assertTrue(url, url.contains("/files/u-asha/GIFs/"));
        assertArrayEquals(TINY_GIF, fetch(url));
    }

    @Test
    public void videoFromTheGalleryIsPublishedWithItsThumbnail() throws Exception {
        byte[] clip = new byte[200 * 1024];
        // 200 KiB of one byte value, so the byte comparison below proves the clip was uploaded
        // unaltered.
        Arrays.fill(clip, (byte) 7);
        Uri video = putMedia("video", "clip.mp4", clip);
        // Metadata is keyed by path, so it is registered for exactly the path DeviceMediaStore
        // reports in its DATA column.
        deviceDecodes(media.get(media.size() - 1).getPath(), 320, 240);
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());

        upload.findViewById(R.id.upload_videos).performClick();
        grant(upload, 150, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent picker = shadowOf(upload).getNextStartedActivity();
        // The video picker browses the external video collection.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, picker.getData());
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(video));
        upload.edt_content.setText("Qawwali night");
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        chooseTag(upload, 1, 0);
        publish(upload);

        assertPublishedVideoPost(clip, "320x240");
    }

    @Test
    public void imageSharedFromAnotherAppIsCroppedAndPublished() throws Exception {
        // A 640x480 JPEG in the media store, sent through ACTION_SEND.
        Uri shared = putMedia("images", "shared.jpg", jpeg(solid(640, 480)));
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        startApp();

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, send).setup().get();
        // onCreate opens the crop screen, then asks for the location
        Intent toCrop = shadowOf(upload).getNextStartedActivity();
        // Started intents are popped until the crop one turns up; those started before it are
        // skipped.
        while (toCrop.getComponent() == null || !CropImageActivity.class.getName().equals(toCrop.getComponent().getClassName())) {
            toCrop = shadowOf(upload).getNextStartedActivity();
        }
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        AppRun.idleFor(300);
        // The crop view is the first child of the content root's first child.
        View cropView = ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Halving each side gives a 320x240 crop, the size checked on the served image.
        dragCropCorner(cropView, 640, 480, 320, 240);
        // The crop screen's button is found by its ok label.
        buttonLabelled(crop, crop.getString(android.R.string.ok)).performClick();
        shadowOf(upload).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        upload.edt_content.setText("Shared from the camera roll");
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        chooseTag(upload, 0, 0);
        publish(upload);

        assertPublishedNotice();
        JSONObject post = newestPostOfAsha();
        assertEquals("UserPostTypePhotoSingle", post.getString("post_type"));
        Bitmap served = decode(fetch(imageUrls(post).get(0)));
        assertEquals("320x240", served.getWidth() + "x" + served.getHeight());
    }

    @Test
    public void videoSharedFromAnotherAppIsPublishedOnceStorageIsAllowed() throws Exception {
        byte[] clip = new byte[100 * 1024];
        Arrays.fill(clip, (byte) 3);
        Uri shared = putMedia("video", "shared.mp4", clip);
        // A portrait clip, so the thumbnail must come out 240x320 rather than turned.
        deviceDecodes(media.get(media.size() - 1).getPath(), 240, 320);
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        startApp();

        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, shared);
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, send).setup().get();
        // With a shared video the upload only goes on after storage request 152 is granted.
        grant(upload, 152, Manifest.permission.READ_EXTERNAL_STORAGE);
        upload.edt_content.setText("Fair ground");
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        // The second category's second tag.
        chooseTag(upload, 1, 1);
        publish(upload);

        assertPublishedVideoPost(clip, "240x320");
    }

    /** The newest post of Asha is a video post with a thumbnail of that size and the clip's own bytes. */
    private static void assertPublishedVideoPost(byte[] clip, String thumbSize) throws Exception {
        assertPublishedNotice();
        JSONObject post = newestPostOfAsha();
        assertEquals("UserPostTypeVideo", post.getString("post_type"));
        // post_main_img_link holds the thumbnail and video_link the clip itself.
        Bitmap thumb = decode(fetch(post.getString("post_main_img_link")));
        assertEquals(thumbSize, thumb.getWidth() + "x" + thumb.getHeight());
        assertArrayEquals(clip, fetch(post.getString("video_link")));
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void aCaptionUnderFiftyCharactersDoesNotOpenTheTextPreview() throws Exception {
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());
        // 49 characters, one below the 50 that opens the text preview.
        String text = LONG_TEXT.substring(0, 49);

        upload.edt_content.setText(text);
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        assertEquals(upload.getString(R.string.add_caption_min), ShadowToast.getTextOfLatestToast());
        // No fragment in tags_frame means the preview stayed closed.
        assertNull(upload.getSupportFragmentManager().findFragmentById(R.id.tags_frame));

        // One more character makes 50, and the preview now opens with the full text.
        upload.edt_content.append("!");
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        assertTrue(upload.getSupportFragmentManager().findFragmentById(R.id.tags_frame) instanceof FragTextPreview);
        assertEquals(text + "!", ((FragTextPreview) upload.getSupportFragmentManager().findFragmentById(R.id.tags_frame))
                .textView.getText().toString());
    }

    @Test
    public void publishWithNoTagChosenSendsNothing() throws Exception {
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());
        // The post count before the attempt, compared once the wait has passed.
        int before = postsOfAsha().length();

        upload.edt_content.setText(LONG_TEXT);
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        // After the second preview tap the activity's fragment is a PreviewFrag, which holds the
        // publish button.
        Button publish = ((PreviewFrag) upload.fragment).btnPublish;
        assertFalse(publish.isEnabled());
        // Touch events on a disabled button do not click it, so nothing is sent and the screen
        // stays open.
        tap(publish);
        assertFalse(upload.isFinishing());
        // the button's own check, should it be pressed with no tag
        publish.performClick();
        assertEquals(upload.getString(R.string.no_tag_selected_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
        AppRun.idleFor(500);
        // After 500 ms the backend must still hold the same number of posts.
        assertEquals(before, postsOfAsha().length());
    }

    @Test
    public void tagsToggleThePublishButtonAndANewTagIsCreatedAndChosen() throws Exception {
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());
        upload.edt_content.setText(LONG_TEXT);
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        Button publish = ((PreviewFrag) upload.fragment).btnPublish;

        // The first category's second chip is "traffic"; choosing it enables publish.
        chooseTag(upload, 0, 1);
        assertEquals(Arrays.asList("traffic"), upload.selectedList);
        assertTrue(publish.isEnabled());
        // Tapping the same chip again removes it, empties the selection and disables publish.
        tagChips(upload).getChildAt(1).performClick();
        assertTrue(upload.selectedList.isEmpty());
        assertFalse(publish.isEnabled());

        ViewGroup chips = tagChips(upload);
        // The last chip is the one that opens the new tag dialog.
        chips.getChildAt(chips.getChildCount() - 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input is found by walking its views, as it is looked up by type here, not
        // by id.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.append("Lake");
        input.append(" ");
        input.append("Walk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Lake Walk" is stored as "lakewalk": lower case with the space removed.
        AppRun.until(() -> upload.selectedList.contains("lakewalk"));
        AppRun.idleFor(100);

        assertTrue(publish.isEnabled());
        // The add tag chip stays last after the new tag is added.
        assertEquals(upload.getString(R.string.add_tags), lastChipText(upload));
        // The new tag must also be saved on the backend, in the first category for this city and
        // the hi language.
        JSONArray categories = backend("v1.1/category_tags?language=hi&city_name=" + upload.getString(R.string.cityName), "u-asha")
                .getJSONObject("data").getJSONArray("category");
        assertTrue(categories.getJSONObject(0).getJSONArray("tags").toString().contains("\"lakewalk\""));
    }

    @Test
    public void aSinglePickWithNoCaptionGoesAsAPhotoTitledByItsFirstTag() throws Exception {
        // A single 500x300 picture, listed at index 0.
        putPicture(solid(500, 300));
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());

        Intent toGallery = openGallery(upload);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
        AppRun.idleFor(300);
        // Next with no taps returns the picture shown on opening as the one pick.
        gallery.findViewById(R.id.nextButton).performClick();
        shadowOf(upload).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        upload.findViewById(R.id.post_preview).performClick();
        AppRun.idleFor(100);
        // The third category's second chip is "weather", which becomes the title because there is
        // no caption.
        chooseTag(upload, 2, 1);
        publish(upload);

        assertPublishedNotice();
        JSONObject post = newestPostOfAsha();
        assertEquals("UserPostTypePhotoSingle", post.getString("post_type"));
        assertEquals("weather", post.getString("post_title"));
        // With no crop, the post records the picture's own size.
        assertEquals(500, post.getInt("post_main_img_width"));
        assertEquals(300, post.getInt("post_main_img_height"));
        assertEquals(1, imageUrls(post).size());
    }

    @Test
    public void theCropIsTheRectangleChosenOnTheTurnedPicture() throws Exception {
        // a 600x400 picture whose bottom-left quarter is green
        Bitmap picture = solid(600, 400);
        // Pixels with x below 300 and y from 200 to 399 form the bottom-left quarter.
        for (int x = 0; x < 300; x++) {
            for (int y = 200; y < 400; y++) {
                picture.setPixel(x, y, Color.GREEN);
            }
        }
        putPicture(picture);
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, openGallery(upload)).setup().get();
        AppRun.idleFor(300);

        gallery.findViewById(R.id.rotate_button).performClick();
        // turned a quarter clockwise the picture is 400x600 and the green quarter is at its top left
        dragCropCorner(gallery.findViewById(R.id.cropImageView), 400, 600, 200, 300);
        gallery.findViewById(R.id.nextButton).performClick();

        // The gallery returns its picks as a serializable ArrayList under "ImageList".
        ArrayList<MultipleUploadArray> picks = (ArrayList<MultipleUploadArray>)
                shadowOf(gallery).getResultIntent().getSerializableExtra("ImageList");
        assertEquals(1, picks.size());
        assertEquals(200, picks.get(0).getImgWidth());
        assertEquals(300, picks.get(0).getImgHeight());
        Bitmap saved = BitmapFactory.decodeFile(picks.get(0).getImgLink());
        assertEquals("200x300", saved.getWidth() + "x" + saved.getHeight());
        // The centre of the 200x300 crop, at (100, 150), must be green within JPEG tolerance; the
        // background's red of 120 would fail the red check.
        int middle = saved.getPixel(100, 150);
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 200 && Color.red(middle) < 60 && Color.blue(middle) < 60);
    }

    @Test
    public void aCropStaysAsCutWhenItsPictureIsShownAgainAndLeftUnmoved() throws Exception {
        // The 600x400 picture is the one shown first; the other only matters as a second grid
        // item.
        putPicture(solid(400, 640));
        putPicture(solid(600, 400));
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, openGallery(upload)).setup().get();
        AppRun.idleFor(300);

        gallery.findViewById(R.id.multiple_button).performClick();
        // Crop the shown 600x400 picture to 300x200, tap item 1, then tap item 0 to show the
        // cropped picture again without dragging.
        dragCropCorner(gallery.findViewById(R.id.cropImageView), 600, 400, 300, 200);
        tapGalleryItem(gallery, 1);
        tapGalleryItem(gallery, 0);
        gallery.findViewById(R.id.nextButton).performClick();

        MultipleUploadArray crop = ((ArrayList<MultipleUploadArray>)
                shadowOf(gallery).getResultIntent().getSerializableExtra("ImageList")).get(0);
        Bitmap saved = BitmapFactory.decodeFile(crop.getImgLink());
        // Both the recorded size and the saved file's decoded size must still be the crop's
        // 300x200.
        assertEquals("300x200 300x200", crop.getImgWidth() + "x" + crop.getImgHeight() + " " + saved.getWidth() + "x" + saved.getHeight());
    }

    @Test
    public void aDeviceWithoutPicturesOpensAnEmptyGalleryThatReturnsNoPick() throws Exception {
        signIn(ASHA_PHONE, "u-asha", "Asha", "Verma");
        UploadActivity upload = openUpload(startApp());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, openGallery(upload)).setup().get();

        gallery.findViewById(R.id.nextButton).performClick();
        // With no media at all, the result still carries "ImageList", just empty.
        assertEquals(0, ((ArrayList<?>) shadowOf(gallery).getResultIntent().getSerializableExtra("ImageList")).size());
    }

    // ---------------------------------------------------------------- helpers

    /** The bottom bar's upload button, then the UploadActivity it starts. */
    private static UploadActivity openUpload(MainActivity main) {
        main.findViewById(R.id.squareFab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
    }

    /** The image button and the storage grant a person gives; returns the intent that starts the gallery. */
    private static Intent openGallery(UploadActivity upload) {
        upload.findViewById(R.id.upload_images).performClick();
        // Request code 123 is the gallery's storage request.
        grant(upload, 123, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = shadowOf(upload).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The system's answer when a person allows the permission asked for. */
    private static void grant(Activity activity, int requestCode, String permission) {
        // The grant is recorded in the application first, so a later permission check in the
        // activity sees it before the result callback runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Taps the preview grid's category, then that category's tag chip. */
    private static void chooseTag(UploadActivity upload, int category, int tag) throws Exception {
        GridView grid = upload.findViewById(R.id.tag_grid);
        // The grid fills asynchronously, so this waits until the wanted category child exists.
        AppRun.until(() -> grid.getChildCount() > category);
        // The position is passed as the id too.
        grid.performItemClick(grid.getChildAt(category), category, category);
        AppRun.idleFor(100);
        tagChips(upload).getChildAt(tag).performClick();
    }

    private static ViewGroup tagChips(UploadActivity upload) {
        return upload.findViewById(R.id.tag_text_grid);
    }

    private static String lastChipText(UploadActivity upload) {
        ViewGroup chips = tagChips(upload);
        // Each chip is a ViewGroup whose first child is its TextView.
        ViewGroup last = (ViewGroup) chips.getChildAt(chips.getChildCount() - 1);
        return ((android.widget.TextView) last.getChildAt(0)).getText().toString();
    }

    private static void publish(UploadActivity upload) {
        Button publish = ((PreviewFrag) upload.fragment).btnPublish;
        assertTrue(publish.isEnabled());
        publish.performClick();
        // The screen finishes as soon as publish is tapped; the upload itself is checked later
        // through its notification.
        assertTrue(upload.isFinishing());
    }

    /** Waits for AsyncNotification's outcome: the notification that the post went up. */
    private static void assertPublishedNotice() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is taken as the upload's.
        AppRun.until(() -> shadowOf(manager).size() > 0);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.uploadmsg),
                notice.extras.getString(Notification.EXTRA_TITLE));
    }

    private static JSONArray postsOfAsha() throws Exception {
        return backend("v1.1/profile_posts?uuid=u-asha&tab=myposts", "u-asha").getJSONArray("data");
    }

    private static JSONObject newestPostOfAsha() throws Exception {
        // The backend lists profile posts newest first, so index 0 is the post just made.
        return postsOfAsha().getJSONObject(0);
    }

    /** The post's image URLs: a multi-photo post lists them as JSON, others give the one URL. */
    private static List<String> imageUrls(JSONObject post) throws Exception {
        String link = post.getString("post_main_img_link");
        if (!link.startsWith("[")) {
            return Arrays.asList(link);
        }
        JSONArray images = new JSONArray(link);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            urls.add(images.getJSONObject(i).getString("url"));
        }
        return urls;
    }

    /** Drags the crop window's bottom-right corner so it covers (width x height) of the (imageWidth x imageHeight) picture shown. */
    private static void dragCropCorner(View crop, int imageWidth, int imageHeight, int width, int height) {
        // the view fits the picture in, centred
        float scale = Math.min(crop.getWidth() / (float) imageWidth, crop.getHeight() / (float) imageHeight);
        float left = (crop.getWidth() - imageWidth * scale) / 2f;
        float top = (crop.getHeight() - imageHeight * scale) / 2f;
        // The drag starts at the picture's drawn bottom-right corner, (1000, 733) in the example
        // above.
        touch(crop, MotionEvent.ACTION_DOWN, left + imageWidth * scale, top + imageHeight * scale);
        // It ends at width and height in picture pixels, so a 300x200 crop ends at (500, 400) in
        // that example.
        touch(crop, MotionEvent.ACTION_MOVE, left + width * scale, top + height * scale);
        touch(crop, MotionEvent.ACTION_UP, left + width * scale, top + height * scale);
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time is 0 and the event time is now; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger's tap in the middle of the view (a disabled view takes it without clicking). */
    private static void tap(View view) throws Exception {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        AppRun.idleFor(100);
    }

    private static void tapGalleryItem(GalleryActivity gallery, int position) throws Exception {
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        // Waits until the grid has laid out a view for that position.
        AppRun.until(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idleFor(300);
    }

    private static Button buttonLabelled(Activity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        // The first view whose text matches the label is taken as the button.
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        return (Button) views.get(0);
    }

    private static EditText findEditText(View view) {
        // A depth-first search that returns the first EditText found, or null if there is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the device's decoder reads from the video at path: its size, a 4 s length and its middle frame. */
    private static void deviceDecodes(String path, int width, int height) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        // The duration is in milliseconds, so "4000" is 4 s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // Frame times are in microseconds, so 2,000,000 is the 2 s middle of the clip.
        ShadowMediaMetadataRetriever.addFrame(path, 2000000, solid(width, height));
    }

    private static Bitmap solid(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A flat colour keeps JPEG round trips predictable, and its red of 120 tells it apart from
        // the green area in the crop test.
        bitmap.eraseColor(Color.rgb(120, 120, 200));
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 95; sizes survive the round trip exactly.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static Bitmap decode(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** A picture taken earlier: a JPEG in the camera folder, listed by the media store. */
    private static void putPicture(Bitmap bitmap) throws IOException {
        // The name comes from the list size, so each picture gets its own file.
        putMedia("images", "IMG_" + media.size() + ".jpg", jpeg(bitmap));
    }

    /** Writes the file into the device's DCIM folder and lists it in the media store under kind ("images", "video"). */
    private static Uri putMedia(String kind, String name, byte[] bytes) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns false when the folder already exists, hence the isDirectory check first.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        media.add(file);
        // The index is the file's position in media, which DeviceMediaStore.item maps back to the
        // same file.
        return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/" + kind + "/media/" + (media.size() - 1));
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails with the URL in the message.
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KiB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    /** A 1x1 GIF. */
    private static final byte[] TINY_GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, (byte) 0x80,
            0x00, 0x00, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x00, 0x00, 0x00, 0x2c, 0x00, 0x00, 0x00, 0x00, 0x01,
            0x00, 0x01, 0x00, 0x00, 0x02, 0x02, 0x44, 0x01, 0x00, 0x3b};

    private static String mimeOf(File file) {
        String name = file.getName();
        // The type is chosen by extension only; anything other than .gif or .mp4 is reported as
        // image/jpeg.
        return name.endsWith(".gif") ? "image/gif" : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
    }

    /**
     * The device's media store: the collection content://media/external/images/media lists the
     * image files of {@link #media}; an item content://media/external/(images|video)/media/N is the
     * file media[N] (its row, its type, its bytes).
     */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        private static File item(Uri uri) {
            // For example .../media/2 with three files gives media[2]; a collection Uri ending in
            // "media", or an index past the list, gives null.
            String last = uri.getLastPathSegment();
            return last != null && last.matches("\\d+") && Integer.parseInt(last) < media.size()
                    ? media.get(Integer.parseInt(last)) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor's columns are exactly the projection asked for, and each row fills them
            // in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<File> rows = new ArrayList<>();
            if (item(uri) != null) {
                rows.add(item(uri));
            } else if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (File file : media) {
                    if (mimeOf(file).startsWith("image/")) {
                        rows.add(file);
                    }
                }
            }
            for (File file : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns.DATA:
                            row[i] = file.getPath();
                            break;
                        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME:
                            // The bucket is the file's folder name, "Camera" for files written by
                            // putMedia.
                            row[i] = file.getParentFile().getName();
                            break;
                        case MediaStore.MediaColumns.MIME_TYPE:
                            row[i] = mimeOf(file);
                            break;
                        case MediaStore.MediaColumns.SIZE:
                            row[i] = file.length();
                            break;
                        case MediaStore.MediaColumns.DATE_ADDED:
                            // The media store reports DATE_ADDED in seconds, so the milliseconds
                            // are divided by 1000.
                            row[i] = file.lastModified() / 1000;
                            break;
                        default:
                            // Any other column asked for is null.
                            row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return item(uri) == null ? null : mimeOf(item(uri));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (item(uri) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            // Files are opened read-only.
            return ParcelFileDescriptor.open(item(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null and delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The device's MediaStore.Images.Media.getBitmap: the picture decoded from its Uri, as on a phone. */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceMediaBitmaps {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream opens through the resolver, so it reaches DeviceMediaStore.openFile and
            // the file behind the Uri.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
