/*
 * Connects ZoomInActivity's three view fields to the views with matching ids and disconnects them
 * later. The constructors look up each view by id and type and assign it into the activity. unbind
 * sets the same fields to null and can run just once, since it clears its own reference to the
 * activity.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class ZoomInActivity_ViewBinding implements Unbinder {
  private ZoomInActivity target;

  @UiThread
  public ZoomInActivity_ViewBinding(ZoomInActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoomInActivity_ViewBinding(ZoomInActivity target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.mFlippingPager = Utils.findRequiredViewAsType(source, R.id.vp_slider_layout, "field 'mFlippingPager'", ViewPager.class);
    target.tsCounter = Utils.findRequiredViewAsType(source, R.id.tsCounter, "field 'tsCounter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoomInActivity target = this.target;
    // A second unbind call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.mFlippingPager = null;
    target.tsCounter = null;
  }
}
