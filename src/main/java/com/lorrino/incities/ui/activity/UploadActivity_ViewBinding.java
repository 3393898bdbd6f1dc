/*
 * Finds the upload screen's views under a root view, stores six of them in an UploadActivity's
 * fields, and wires four upload buttons (images, videos, camera, gif) to the activity's
 * uploadImage, uploadVideo, uploadCamera and uploadGif methods. The button views are kept in this
 * binding so unbind can remove their listeners as well as null the fields. unbind can run only
 * once.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class UploadActivity_ViewBinding implements Unbinder {
  private UploadActivity target;

  /**
   * The four view fields keep the clickable buttons so unbind can detach their click listeners.
   */
  private View view2131362459;

  private View view2131362460;

  private View view2131362457;

  private View view2131362458;

  @UiThread
  public UploadActivity_ViewBinding(UploadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadActivity_ViewBinding(final UploadActivity target, View source) {
    this.target = target;

    // Reused for each button lookup before its view is saved in its own field.
    View view;
    // img_frame backs photoPreviewContainer and post_preview backs postPreview; an id absent from
    // the layout or a view of the wrong class throws an exception naming the field.
    target.photoPreviewContainer = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'photoPreviewContainer'", FrameLayout.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    target.postTitle = Utils.findRequiredViewAsType(source, R.id.postTitle, "field 'postTitle'", TextView.class);
    target.bottom_view = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottom_view'", LinearLayout.class);
    target.edt_content = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edt_content'", EditText.class);
    target.postPreview = Utils.findRequiredViewAsType(source, R.id.post_preview, "field 'postPreview'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.upload_images, "method 'uploadImage'");
    view2131362459 = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the main thread re-enables
    // it after the previous one, so a quick double tap calls uploadImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadImage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_videos, "method 'uploadVideo'");
    view2131362460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadVideo(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_camera, "method 'uploadCamera'");
    view2131362457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadCamera(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_gif, "method 'uploadGif'");
    view2131362458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadGif(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoPreviewContainer = null;
    target.back_btn = null;
    target.postTitle = null;
    target.bottom_view = null;
    target.edt_content = null;
    target.postPreview = null;

    // Removing the listeners stops taps on a still-attached view from calling into the released
    // activity.
    view2131362459.setOnClickListener(null);
    view2131362459 = null;
    view2131362460.setOnClickListener(null);
    view2131362460 = null;
    view2131362457.setOnClickListener(null);
    view2131362457 = null;
    view2131362458.setOnClickListener(null);
    view2131362458 = null;
  }
}
