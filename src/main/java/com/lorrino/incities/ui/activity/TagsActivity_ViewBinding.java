/*
 * Finds the tag feed screen's four views under a root view, stores them in a TagsActivity's
 * fields, and nulls them on unbind, which TagsActivity calls from onDestroy.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class TagsActivity_ViewBinding implements Unbinder {
  private TagsActivity target;

  @UiThread
  public TagsActivity_ViewBinding(TagsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagsActivity_ViewBinding(TagsActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the layout. relativeChild and
    // vProgressBg are plain views, and the id progressBarRelative backs vProgressBg.
    target.relativeChild = Utils.findRequiredView(source, R.id.relativeChild, "field 'relativeChild'");
    target.tagId = Utils.findRequiredViewAsType(source, R.id.tagId, "field 'tagId'", TextView.class);
    target.tagsRecycler = Utils.findRequiredViewAsType(source, R.id.tagsRecycler, "field 'tagsRecycler'", RecyclerView.class);
    target.vProgressBg = Utils.findRequiredView(source, R.id.progressBarRelative, "field 'vProgressBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TagsActivity target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these views are cleared, the feed callbacks in TagsActivity skip their view updates.
    target.relativeChild = null;
    target.tagId = null;
    target.tagsRecycler = null;
    target.vProgressBg = null;
  }
}
