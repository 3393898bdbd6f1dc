/*
 * Looks up PreviewFrag's seven views by id in the inflated layout, casts each one to its declared
 * widget type, and clears them all on unbind. Construction fails if any id is missing or points to
 * a view of another type. The target reference is kept only until unbind, which nulls it first, so
 * a repeat call throws IllegalStateException instead of clearing twice.
 */
package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class PreviewFrag_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. It marks whether the bindings are still
   * live.
   */
  private PreviewFrag target;

  @UiThread
  public PreviewFrag_ViewBinding(PreviewFrag target, View source) {
    this.target = target;

    target.postedImg = Utils.findRequiredViewAsType(source, R.id.postedImg, "field 'postedImg'", ImageView.class);
    target.postedText = Utils.findRequiredViewAsType(source, R.id.postedText, "field 'postedText'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.tag_grid, "field 'gridView'", GridView.class);
    target.tag_layout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tag_layout'", RelativeLayout.class);
    // The publish view is cast to Button. If the layout gives that id to a view of another type,
    // this lookup fails when the fragment inflates.
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.publish, "field 'btnPublish'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", FrameLayout.class);
    target.multiple_view = Utils.findRequiredViewAsType(source, R.id.multiple_view, "field 'multiple_view'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewFrag target = this.target;
    // The check comes before any field is cleared, so a second call changes nothing on the
    // fragment before it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postedImg = null;
    target.postedText = null;
    target.gridView = null;
    target.tag_layout = null;
    target.btnPublish = null;
    target.imageView = null;
    target.multiple_view = null;
  }
}
