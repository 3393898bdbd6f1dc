/*
 * Assigns ProfileTabsFrag's four annotated view fields from the inflated layout when bound, and
 * sets them back to null on unbind, which the fragment calls in onDestroyView.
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

public class ProfileTabsFrag_ViewBinding implements Unbinder {
  private ProfileTabsFrag target;

  @UiThread
  public ProfileTabsFrag_ViewBinding(ProfileTabsFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type, so the fragment never receives a null or mistyped view here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvFeed, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.noData = Utils.findRequiredView(source, R.id.noData, "field 'noData'");
    target.progressBarRelative = Utils.findRequiredView(source, R.id.progressBarRelative, "field 'progressBarRelative'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileTabsFrag target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.noData = null;
    target.progressBarRelative = null;
  }
}
