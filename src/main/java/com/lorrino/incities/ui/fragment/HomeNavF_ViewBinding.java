/*
 * Fills HomeNavF's recycler view, swipe-refresh layout and progress view fields from the views
 * with ids rvFeed, swipeRefresh and progressBarRelative. Each lookup fails at once if its view is
 * missing, and the first two also check the view type. unbind nulls all three fields and throws
 * IllegalStateException if it is called again.
 */
package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class HomeNavF_ViewBinding implements Unbinder {
  private HomeNavF target;

  @UiThread
  public HomeNavF_ViewBinding(HomeNavF target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvFeed, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.progressBarRelative = Utils.findRequiredView(source, R.id.progressBarRelative, "field 'progressBarRelative'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNavF target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.progressBarRelative = null;
  }
}
