/*
 * Binds HashTagFragment's tag grid field to the tag_text_grid view of the inflated layout and
 * clears it again on unbind. The constructor fails if the view is absent or has another type.
 * unbind may run only once: a second call throws IllegalStateException because the target
 * reference is nulled by the first.
 */
package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;
import com.lorrino.incities.customviews.tagflowlayout.TagFlowLayout;

public class HashTagFragment_ViewBinding implements Unbinder {
  private HashTagFragment target;

  @UiThread
  public HashTagFragment_ViewBinding(HashTagFragment target, View source) {
    this.target = target;

    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.tag_text_grid, "field 'mFlowLayout'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HashTagFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlowLayout = null;
  }
}
