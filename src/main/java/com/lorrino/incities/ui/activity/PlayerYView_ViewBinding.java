/*
 * Fills PlayerYView's view fields from its layout and clears them again. The one-argument
 * constructor searches from the window's decor view; the two-argument one looks up each id under
 * the given root. ButterKnife's required lookups throw if an id is missing or its view has the
 * wrong type, so the layout must contain every bound view.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.lorrino.incities.R;

/**
 * Keeps the activity it bound so unbind can clear the same instance.
 */
public class PlayerYView_ViewBinding implements Unbinder {
  private PlayerYView target;

  @UiThread
  public PlayerYView_ViewBinding(PlayerYView target) {
    // Uses the window's decor view as the root, so the layout must already be set, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerYView_ViewBinding(PlayerYView target, View source) {
    this.target = target;

    // Each lookup passes a field description that ButterKnife uses in the error raised when the
    // view is missing.
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feedTitle, "field 'feedTitle'", TextView.class);
    target.mYouTubePlayerView = Utils.findRequiredViewAsType(source, R.id.live_player, "field 'mYouTubePlayerView'", YouTubePlayerView.class);
    target.pageHeader = Utils.findRequiredView(source, R.id.pageProfile, "field 'pageHeader'");
    target.sourceImage = Utils.findRequiredViewAsType(source, R.id.sourceImage, "field 'sourceImage'", SimpleDraweeView.class);
    target.sourceTitle = Utils.findRequiredViewAsType(source, R.id.sourceTitle, "field 'sourceTitle'", TextView.class);
    target.postTime = Utils.findRequiredViewAsType(source, R.id.postTime, "field 'postTime'", TextView.class);
    target.mLiveVideoRecycler = Utils.findRequiredViewAsType(source, R.id.liveRecycler, "field 'mLiveVideoRecycler'", RecyclerView.class);
    target.liveText = Utils.findRequiredViewAsType(source, R.id.liveText, "field 'liveText'", TextView.class);
    target.progressBarlayout = Utils.findRequiredView(source, R.id.progressBarRelative, "field 'progressBarlayout'");
    target.otherViews = Utils.findRequiredView(source, R.id.other_views, "field 'otherViews'");
    target.baseLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'baseLayout'", LinearLayout.class);
    target.btnFollow = Utils.findRequiredView(source, R.id.follow, "field 'btnFollow'");
    target.isUserVerified = Utils.findRequiredViewAsType(source, R.id.isUserVerified, "field 'isUserVerified'", ImageView.class);
    target.feed3Dots = Utils.findRequiredViewAsType(source, R.id.feed3Dots, "field 'feed3Dots'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerYView target = this.target;
    // A second unbind call throws, since the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means a later unbind fails fast instead of clearing the fields
    // twice.
    this.target = null;

    // Every bound field is nulled so the activity no longer holds views after unbinding.
    target.feedTitle = null;
    target.mYouTubePlayerView = null;
    target.pageHeader = null;
    target.sourceImage = null;
    target.sourceTitle = null;
    target.postTime = null;
    target.mLiveVideoRecycler = null;
    target.liveText = null;
    target.progressBarlayout = null;
    target.otherViews = null;
    target.baseLayout = null;
    target.btnFollow = null;
    target.isUserVerified = null;
    target.feed3Dots = null;
  }
}
