/*
 * Binds VideosNavF's list, refresh layout, linear layout and progress view by id from the given
 * root view, and unbind sets those fields and its own target reference back to null.
 */
package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class VideosNavF_ViewBinding implements Unbinder {
  private VideosNavF target;

  @UiThread
  public VideosNavF_ViewBinding(VideosNavF target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type raises an exception naming
    // the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvFeed, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.rec_linear, "field 'linearLayout'", LinearLayout.class);
    target.progressBarRelative = Utils.findRequiredView(source, R.id.progressBarRelative, "field 'progressBarRelative'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosNavF target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.linearLayout = null;
    target.progressBarRelative = null;
  }
}
