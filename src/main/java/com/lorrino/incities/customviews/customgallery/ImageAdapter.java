/*
 * Backs the image grid by holding the list of image models, which tile is shown in the crop view
 * and whether multiple mode is on. A model's selectNum is the order number shown on its tile, and
 * null when the tile is not picked; models are replaced with new ones, never changed in place.
 * Taps return through the activity, which calls notifyDataSetChanged(position, type). That method
 * drives the activity's crop saving, image loading and selectionCount before redrawing. The
 * Context is always cast to GalleryActivity.
 */
package com.lorrino.incities.customviews.customgallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrino.incities.R;
import com.lorrino.incities.model.MultiImageModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private ArrayList<MultiImageModel> mAlbumFiles;
  private LayoutInflater mInflater;
  private OnItemClickListener mItemClickListener;
  /**
   * True in multiple mode; it decides whether tiles show their number label and which branch a tap
   * takes.
   */
  private boolean viewVisibility = false;
  /**
   * Tile currently shown in the crop view and highlighted; it starts at 0, the image loaded first.
   */
  private int selectedPosition = 0;

  /**
   * The list stays null until notifyDataSetChanged(list) is called; getItemCount reports 0 until
   * then.
   */
  ImageAdapter(Context context, OnItemClickListener listener) {
    this.context = context;
    mInflater = LayoutInflater.from(context);
    mItemClickListener = listener;
  }

  /**
   * Takes the list without copying it and numbers item 0, if any, with the current selectionCount.
   */
  void notifyDataSetChanged(ArrayList<MultiImageModel> filesCollection) {
    mAlbumFiles = filesCollection;
    if (!mAlbumFiles.isEmpty()) {
      MultiImageModel model= new MultiImageModel();
      model.setImgLink(mAlbumFiles.get(0).getImgLink());
      model.setSelectNum(((GalleryActivity)context).selectionCount+"");
      mAlbumFiles.set(0,model);
    }
    super.notifyDataSetChanged();
  }

  /**
   * type is "selected" for a tile without a number and "added" for a numbered one.
   */
  void notifyDataSetChanged(final int position,String type) {
    if (viewVisibility) {
      Log.d("INUNIMULTISELECT", type);
      // When a different tile is tapped, the shown crop is saved first if its tile is numbered,
      // and then the tapped image loads.
      if (position!=selectedPosition) {
        // Below the limit, an unnumbered tile is picked and takes the next number. With tiles 1
        // and 2 picked, selectionCount becomes 3 and the tile shows "3".
        if (((GalleryActivity)context).selectionCount!=context.getResources().getInteger(R.integer.max_image_selection)) {

          if ("selected".equals(type)) {
           if (mAlbumFiles.get(selectedPosition).getSelectNum()!=null) {
             ((GalleryActivity) context).addImageToArrayList();
           }
            ((GalleryActivity)context).loadNewImage(mAlbumFiles.get(position).getImgLink());
            ((GalleryActivity)context).selectionCount++;
            MultiImageModel model= new MultiImageModel();
            model.setImgLink(mAlbumFiles.get(position).getImgLink());
            model.setSelectNum(((GalleryActivity)context).selectionCount+"");
            mAlbumFiles.set(position,model);
            selectedPosition = position;
          }
else if ("added".equals(type)) {
            if (mAlbumFiles.get(selectedPosition).getSelectNum()!=null) {
              ((GalleryActivity) context).addImageToArrayList();
            }
            ((GalleryActivity)context).loadNewImage(mAlbumFiles.get(position).getImgLink());
            selectedPosition = position;
            Log.d("Position!=selected","Do nothing");
          }
        } else {
            // At the limit, a numbered tile can still be viewed. An unnumbered one is refused with
            // the limit message, and the highlight stays where it was.
            if ("added".equals(type)){
              ((GalleryActivity)context).addImageToArrayList();
              ((GalleryActivity)context).loadNewImage(mAlbumFiles.get(position).getImgLink());
              selectedPosition = position;
              Log.d("ImageReselected","Do nothing");
            }
            else {
          ((GalleryActivity)context).addImageToArrayList();
          ((GalleryActivity)context).showToast(String.format(context.getString(R.string.img_max_selection), context.getResources().getInteger(R.integer.max_image_selection)));
        }}
      } else {
        ((GalleryActivity)context).loadNewImage(mAlbumFiles.get(position).getImgLink());
          // Tapping the highlighted tile reloads it, which drops its rotation and crop changes. A
          // numbered tile is then unpicked: its crop leaves selectedFiles, the count drops and
          // higher numbers close the gap. An unnumbered one is picked with the next number.
          if ("added".equals(type)) {
            ((GalleryActivity)context).removeImageToArrayList(mAlbumFiles.get(selectedPosition).getImgLink());
            ((GalleryActivity)context).selectionCount--;
            MultiImageModel model= new MultiImageModel();
            model.setImgLink(mAlbumFiles.get(position).getImgLink());
            model.setSelectNum(null);
            // updateCounter gets the old number before the model is replaced; removing "2" from 1,
            // 2, 3 leaves 1 and 2.
            updateCounter(mAlbumFiles.get(position).getSelectNum());
            mAlbumFiles.set(position,model);
          }
          else if ("selected".equals(type)) {
           if (mAlbumFiles.get(selectedPosition).getSelectNum()!=null) {
              ((GalleryActivity) context).addImageToArrayList();
            }
            ((GalleryActivity)context).selectionCount++;
            MultiImageModel model= new MultiImageModel();
            model.setImgLink(mAlbumFiles.get(position).getImgLink());
            model.setSelectNum(((GalleryActivity)context).selectionCount+"");
            mAlbumFiles.set(position,model);
          }
        selectedPosition = position;
      }
    } else {
      ((GalleryActivity)context).loadNewImage(mAlbumFiles.get(position).getImgLink());
      // In single mode the previous tile loses its number and the tapped one gets selectionCount,
      // which stays 1 in this mode, so only one tile is numbered.
      MultiImageModel model= new MultiImageModel();
      model.setImgLink(mAlbumFiles.get(selectedPosition).getImgLink());
      model.setSelectNum(null);
      mAlbumFiles.set(selectedPosition,model);
       model= new MultiImageModel();
      model.setImgLink(mAlbumFiles.get(position).getImgLink());
      model.setSelectNum(((GalleryActivity)context).selectionCount+"");
      mAlbumFiles.set(position,model);
      selectedPosition = position;
    }

    super.notifyDataSetChanged();
  }

  /**
   * Every number above changedNumber drops by one, so the numbers stay consecutive from 1.
   */
  private void updateCounter(String changedNumber) {

    for (int i = 0; i<mAlbumFiles.size();i++) {

      if (mAlbumFiles.get(i).getSelectNum()!=null && Integer.parseInt(mAlbumFiles.get(i).getSelectNum())>Integer.parseInt(changedNumber)) {
        MultiImageModel model = new MultiImageModel();
        model.setImgLink(mAlbumFiles.get(i).getImgLink());
        model.setSelectNum((Integer.parseInt(mAlbumFiles.get(i).getSelectNum()) - 1) + "");
        mAlbumFiles.set(i, model);
      }
    }
  }

  /**
   * Switching off resets selectionCount to 1, empties the activity's selectedFiles and leaves only
   * the highlighted tile numbered, as "1". Switching on keeps all numbers.
   */
  void notifyDataSetChanged(boolean isVisible) {
    viewVisibility = isVisible;
    if (!viewVisibility) {
      ((GalleryActivity)context).selectionCount = 1;
      ((GalleryActivity)context).selectedFiles.clear();
      for (int i = 0; i< mAlbumFiles.size();i++) {
        if (i!=selectedPosition) {
          MultiImageModel model1 = new MultiImageModel();
          model1.setImgLink(mAlbumFiles.get(i).getImgLink());
          model1.setSelectNum(null);
          mAlbumFiles.set(i,model1);
        }
        else {
          MultiImageModel model1 = new MultiImageModel();
          model1.setImgLink(mAlbumFiles.get(i).getImgLink());
          model1.setSelectNum(((GalleryActivity)context).selectionCount+"");
          mAlbumFiles.set(i,model1);
        }
      }

    }

    super.notifyDataSetChanged();
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ImageViewHolder(mInflater.inflate(R.layout.item_content_image, parent, false), mItemClickListener);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((ImageViewHolder) holder).setData(mAlbumFiles, position, context, viewVisibility, selectedPosition);
  }

  @Override
  public int getItemCount() {
    return (mAlbumFiles == null) ? 0 : mAlbumFiles.size();
  }

  private static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView mIvImage,selectedView;
    private final OnItemClickListener mItemClickListener;
    private TextView mIvText;

    ImageViewHolder(View v, OnItemClickListener listener) {
      super(v);
      mItemClickListener = listener;
      mIvImage = v.findViewById(R.id.iv_album_content_image);
      mIvText = v.findViewById(R.id.selectCount);
      selectedView = v.findViewById(R.id.selected);
      v.setOnClickListener(this);
    }

    /**
     * The highlight overlay is shown only at selectedPosition. In multiple mode the label shows
     * the number on a filled background, or stays empty; the activity's tap handler reads that
     * text to tell picked tiles from unpicked ones.
     */
    void setData(ArrayList<MultiImageModel> files, int position, final Context context, final boolean isVisible, int selectedPosition) {
      Picasso.with(context).load(new File(files.get(position).getImgLink())).into(mIvImage);
      if (position == selectedPosition) {
        selectedView.setVisibility(View.VISIBLE);
      } else {
        selectedView.setVisibility(View.GONE);
      }
      if (isVisible) {
        mIvText.setVisibility(View.VISIBLE);
        if (files.get(position).getSelectNum() != null) {
          mIvText.setBackground(context.getResources().getDrawable(R.drawable.multi_select_image_bg));
          mIvText.setText(files.get(position).getSelectNum());
        } else {
          mIvText.setBackground(context.getResources().getDrawable(R.drawable.multi_img_unselected_background));
          mIvText.setText("");
        }
      } else {
        mIvText.setVisibility(View.GONE);
      }
    }

    @Override
    public void onClick(View v) {
      if (mItemClickListener != null) {
        // getAdapterPosition can give -1 while the list is being laid out; the activity ignores
        // that value.
        mItemClickListener.onItemClick(v, getAdapterPosition());
      }
    }
  }
}
