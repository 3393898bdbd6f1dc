/*
 * Binds the player view, progress bar and play button of a video post holder on top of the fields
 * filled by the shared holder binding. Unbinding nulls these three views, then lets the base
 * binding clear its own fields, and it may happen only once.
 */
package com.lorrino.incities.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrino.incities.R;
import com.lorrino.incities.holder.BaseViewHolder_ViewBinding;

public class FeedAdapter$VideoViewHolder_ViewBinding extends BaseViewHolder_ViewBinding {
  private FeedAdapter.VideoViewHolder target;

  @UiThread
  public FeedAdapter$VideoViewHolder_ViewBinding(FeedAdapter.VideoViewHolder target, View source) {
    // The base binding runs first and fills the shared holder fields.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent from the row or has another type.
    target.mExoplayerView = Utils.findRequiredViewAsType(source, R.id.exoview_view, "field 'mExoplayerView'", PlayerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.moreprogress, "field 'mProgressBar'", ProgressBar.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedAdapter.VideoViewHolder target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExoplayerView = null;
    target.mProgressBar = null;
    target.playButton = null;

    // The base fields are cleared after this class's own.
    super.unbind();
  }
}
