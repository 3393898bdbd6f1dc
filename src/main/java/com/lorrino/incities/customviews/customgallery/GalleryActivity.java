/*
 * Lets the user pick device images from a four-column grid, crop and rotate the one shown in a
 * crop view, and return the crops as a result. Image paths come from the media store at start.
 * Grid taps go to ImageAdapter, which calls back into loadNewImage, addImageToArrayList and
 * removeImageToArrayList, and reads and writes the public selectionCount and selectedFiles. Each
 * saved crop is written as a JPEG into the cache directory under the source file name, so one
 * source name maps to one list entry. The next button saves the current crop when needed and
 * returns the list.
 */
package com.lorrino.incities.customviews.customgallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrino.incities.R;
import com.lorrino.incities.customviews.customgallery.divider.Api21ItemDivider;
import com.lorrino.incities.model.MultiImageModel;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.utils.cropUtils.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class GalleryActivity extends AppCompatActivity {

  private CropImageView mImageView;
  /**
   * File name part of the image in the crop view. addImageToArrayList uses it as the cache file
   * name, so two sources with the same name share one cache file and one entry.
   */
  private String selectedFileName;
  /**
   * Crops chosen so far, one per cache path; ImageAdapter clears it when multiple mode is turned
   * off.
   */
  public ArrayList<MultipleUploadArray> selectedFiles;
  /**
   * Quarter turns applied to the shown image, kept within 0 to 3 by rotateImage.
   */
  private int rotationCount = 0;
  private boolean multipleImages = false;
  /**
   * Count of numbered tiles in the grid; it starts at 1 because the first tile is numbered on
   * load, and ImageAdapter raises, lowers and resets it.
   */
  public int selectionCount = 1;
  /**
   * Set by the crop window listener and cleared by loadNewImage; addImageToArrayList keeps an
   * already saved crop unless this is set.
   */
  public  boolean isCropViewChanged = false;
  private Bitmap mBitmap;
  /**
   * Whether the shown image is saved when next is pressed in multiple mode; removing an image from
   * the list clears it.
   */
  private boolean isCurrentSelected = false;
  private ImageAdapter imageAdapter;
  private Toast toast;

  @Override
  @SuppressLint("ShowToast")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_custom_gallery2);



    // One Toast is made once and showToast only swaps its text, so a new message reuses the same
    // toast instead of queuing another.
    toast = Toast.makeText(this, "hi", Toast.LENGTH_SHORT);
    selectedFiles = new ArrayList<>();

    mImageView = findViewById(R.id.cropImageView);
    ArrayList<MultiImageModel> imagePathList = getAllShownImagesPath();

    findViewById(R.id.backButton).setOnClickListener(view -> onBackPressed());
    // Single mode always saves the current crop; multiple mode saves it only while
    // isCurrentSelected holds.
    findViewById(R.id.nextButton).setOnClickListener(view -> {
    if (!multipleImages) {
    addImageToArrayList();
    setResults();
  } else {
    if (isCurrentSelected) {
    addImageToArrayList();
  }
    setResults();
  }
  });
    mImageView.setOnCropWindowChangedListener(() -> {
    isCropViewChanged = true;
    Log.d("onCropWindowChanged", "Changed");
  });
    findViewById(R.id.snap_button).setOnClickListener(view -> {
      for (int i = 0; i < selectedFiles.size(); i++) {
        Log.d("SelectedArrayList", "Image =" + selectedFiles.get(i).getImgLink() + "\n Height=" + selectedFiles.get(i).getImgHeight() + "\n Width=" +selectedFiles.get(i).getImgWidth());
      }
  });

    findViewById(R.id.rotate_button).setOnClickListener((view)->{
      rotationCount++;
      rotateImage();
  });

    // Turning multiple mode off also makes the adapter reset selectionCount to 1 and empty
    // selectedFiles; turning it on only shows the limit message and redraws.
    findViewById(R.id.multiple_button).setOnClickListener((view) -> {
  if (multipleImages) {
    findViewById(R.id.multiple_button).setBackground(getDrawable(R.drawable.black_transp_circ_ripple));
    multipleImages = false;
  } else {
    showToast(String.format(getString(R.string.img_max_selection), getResources().getInteger(R.integer.max_image_selection)));
    multipleImages = true;
    isCurrentSelected = true;
    findViewById(R.id.multiple_button).setBackground(getDrawable(R.drawable.app_color_circle_ripple));
  }
    imageAdapter.notifyDataSetChanged(multipleImages);
  });

    RecyclerView rvImages = findViewById(R.id.recycler_view);
    rvImages.setLayoutManager(new GridLayoutManager(this, 4));
    rvImages.addItemDecoration(new Api21ItemDivider(Color.TRANSPARENT, 4, 4));

    imageAdapter =
          new ImageAdapter(
              this,
              (view, position) -> {
                // The holder reports -1 when it has no adapter position yet, so nothing is indexed
                // then.
                if (position == -1) {
                  showToast("Array index you selected does not exists");
                  return;
                }
                isCurrentSelected = true;
            // Both branches choose the same way: a tile whose number label has text is already
            // picked and goes as "added", and an empty label goes as "selected". ImageAdapter's
            // setData fills that label only in multiple mode.
            if (view.findViewById(R.id.selected).getVisibility() == View.VISIBLE) {
               TextView textView = view.findViewById(R.id.selectCount);
              if (!textView.getText().equals("")) {
                imageAdapter.notifyDataSetChanged(position, "added");
              } else {
                imageAdapter.notifyDataSetChanged(position, "selected");
              }
            } else {
              TextView textView = view.findViewById(R.id.selectCount);
              if (!textView.getText().equals("")) {
                imageAdapter.notifyDataSetChanged(position, "added");
              } else {
                imageAdapter.notifyDataSetChanged(position, "selected");
              }
            }
          });
    rvImages.setAdapter(imageAdapter);
    // The first image in the list is shown in the crop view at start, when there is one.
    if (!imagePathList.isEmpty()) {
      loadNewImage(imagePathList.get(0).getImgLink());
    }
    imageAdapter.notifyDataSetChanged(imagePathList);
  }

  private void setResults() {
    Intent intent = new Intent();
    Bundle extras = new Bundle();
    // The whole list goes back under the "ImageList" key; it can be empty when no crop was saved.
    extras.putSerializable("ImageList", selectedFiles);
    intent.putExtras(extras);
    setResult(RESULT_OK, intent);
    // The result is set before leaving, so the caller receives it.
    super.onBackPressed();
    finish();
  }

  public void showToast(String msg) {
    toast.setText(msg);
    toast.show();
  }

  private void rotateImage(){
    // Maps the count to an angle: 1, 2 and 3 give 90, 180 and 270. Anything else, such as the 4
    // from a fourth tap, resets the count and the angle to 0.
    switch (rotationCount){
      case 1:
        mImageView.setRotatedDegrees(90);
        break;
      case 2:
        mImageView.setRotatedDegrees(180);
        break;
      case 3:
        mImageView.setRotatedDegrees(270);
        break;
      default:rotationCount=0;
        mImageView.setRotatedDegrees(0);
    }
  }

  public void loadNewImage(String path) {
    // A newly loaded image starts unrotated and counts as not yet adjusted, so rotateImage here
    // sets the view back to 0 degrees.
    rotationCount = 0;
    isCropViewChanged = false;
    rotateImage();
    // The bitmap from the last crop is only used inside addImageToArrayList, so it is released
    // before another image loads.
    if (mBitmap != null) {
      mBitmap.recycle();
      mBitmap = null;
    }
    Uri uri = Uri.parse("file://" + path);
     // For "/a/b/c.jpg" this keeps "c.jpg"; a path with no "/" is kept whole, since lastIndexOf
     // gives -1.
     selectedFileName = path.substring(path.lastIndexOf("/") + 1);
    Log.d("FilePathForSelected", selectedFileName);
    mImageView.setImageUriAsync(uri);
  }

  public void addImageToArrayList(){
    mBitmap = mImageView.getCroppedImage();
    if (mBitmap == null) return;
    try {
      File f = new File(this.getCacheDir(), selectedFileName);
      // A saved crop stays as it is while the crop window was not moved since it was shown again.
      for (MultipleUploadArray saved : selectedFiles) {
        if (!isCropViewChanged && saved.getImgLink().equals(f + "")) return;
      }
      // The crop is written at full JPEG quality, replacing any earlier cache file of that name,
      // and the crop view then shows the saved file.
      FileOutputStream ostream = new FileOutputStream(f);
      mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
      ostream.close();
      mImageView.setImageUriAsync(Uri.parse("file://" + f));
      MultipleUploadArray multipleUploadArray = new MultipleUploadArray();
      multipleUploadArray.setImgLink(f + "");
      multipleUploadArray.setImgHeight(mBitmap.getHeight());
      multipleUploadArray.setImgWidth(mBitmap.getWidth());

      // The entry is added when no item has its path; when one does, it is replaced only if the
      // crop window moved. Example: for list [a, b] and a new c, i=0 finds no match, the
      // last-index check at i=1 adds c, and the next pass finds c itself and stops.
      if (selectedFiles.size() != 0) {
        for (int i = 0; i < selectedFiles.size(); i++) {

          if (selectedFiles.get(i).getImgLink().equals(f + "")) {
           if (isCropViewChanged) {
                selectedFiles.set(i,multipleUploadArray);
                Log.d("Imageis", "present");
              }
              break;
          }
          if (i == (selectedFiles.size() - 1)) {
            Log.d("Imageis", "added");
            selectedFiles.add(multipleUploadArray);
          }
          Log.d("Imageis", "notpresent");
        }
      }
  else {

        selectedFiles.add(multipleUploadArray);}

    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * Matches by file name only, so the cache entry ".../c.jpg" is removed for the source
   * ".../c.jpg" even though the folders differ. Only the first match goes, and the shown image is
   * also marked as not to be saved.
   */
  public void removeImageToArrayList(String uri){
    isCurrentSelected = false;
    if (selectedFiles.size() > 0) {
      for (int i = 0; i < selectedFiles.size(); i++) {
        Log.d("arrayremoved", "removed at position =" + selectedFiles.get(i).getImgLink() );
        if (selectedFiles.get(i).getImgLink().substring(selectedFiles.get(i).getImgLink().lastIndexOf("/") + 1).equals(uri.substring(uri.lastIndexOf("/") + 1)+"")){
          Log.d("arrayremoved", "removed at position " + i);
          selectedFiles.remove(i);
          break;
        }
      }
    }
  }


private ArrayList<MultiImageModel> getAllShownImagesPath() {
    ArrayList<MultiImageModel> multiImageModelArrayList = new ArrayList<>();
   // Column 0 of the GlobalUtils.IMAGES projection is taken as the file path. No sort order is
   // given, so the list is the provider's order reversed, and a null cursor gives an empty list.
   Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, GlobalUtils.IMAGES, null, null, null);

    if (cursor != null) {
       while (cursor.moveToNext()) {
         MultiImageModel model = new MultiImageModel();
         model.setImgLink(cursor.getString(0));
         multiImageModelArrayList.add(model);
        }
       cursor.close();
      }
 Collections.reverse(multiImageModelArrayList);
    return multiImageModelArrayList;
}

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }
}
