/*
 * Does the same for VideosNav, binding its tab layout, custom view pager and progress layout by id
 * from the root view, and clearing all three on unbind.
 */
package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;
import com.lorrino.incities.customviews.viewpager.CustomViewPager;

public class VideosNav_ViewBinding implements Unbinder {
  private VideosNav target;

  @UiThread
  public VideosNav_ViewBinding(VideosNav target, View source) {
    this.target = target;

    target.videoCategoryTabs = Utils.findRequiredViewAsType(source, R.id.videoCattablayout, "field 'videoCategoryTabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
    // The view with id progressBarRelative must be a RelativeLayout in this layout, since it is
    // looked up by type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarRelative, "field 'progressBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosNav target = this.target;
    // Throws on a second unbind, as target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoCategoryTabs = null;
    target.viewPager = null;
    target.progressBar = null;
  }
}
