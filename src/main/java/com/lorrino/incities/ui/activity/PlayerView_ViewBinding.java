/*
 * Connects a PlayerView activity to the views of its layout through ButterKnife, implementing
 * Unbinder directly with no base binding. The constructor looks up each view by resource id and
 * writes it into the matching activity field. unbind clears every one of those fields and forgets
 * the activity, and a second unbind then throws. Between the two calls the binding keeps the
 * activity reachable through target.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrino.incities.R;

public class PlayerView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; the null check in unbind relies on this.
   */
  private PlayerView target;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be in
   * its window or the required lookups throw.
   */
  @UiThread
  public PlayerView_ViewBinding(PlayerView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerView_ViewBinding(PlayerView target, View source) {
    this.target = target;

    // The library player widget is named with its full package because the simple name PlayerView
    // in this package means the activity class. Like every lookup below, this one throws
    // IllegalStateException when no view has the id or the view found is not of the class passed.
    // The message quotes the field description, so a missing id in the layout fails at
    // construction.
    target.mExoplayerView = Utils.findRequiredViewAsType(source, R.id.exoview_view, "field 'mExoplayerView'", com.google.android.exoplayer2.ui.PlayerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.moreprogress, "field 'mProgressBar'", ProgressBar.class);
    target.progressBarlayout = Utils.findRequiredViewAsType(source, R.id.progressBarRelative, "field 'progressBarlayout'", RelativeLayout.class);
    // Views looked up without a target class, such as this one, are stored as plain View with no
    // cast check.
    target.pageProfile = Utils.findRequiredView(source, R.id.pageProfile, "field 'pageProfile'");
    target.tsCommentsCounter = Utils.findRequiredViewAsType(source, R.id.tsCommentsCounter, "field 'tsCommentsCounter'", TextView.class);
    target.sourceImage = Utils.findRequiredViewAsType(source, R.id.sourceImage, "field 'sourceImage'", SimpleDraweeView.class);
    target.sourceTitle = Utils.findRequiredViewAsType(source, R.id.sourceTitle, "field 'sourceTitle'", TextView.class);
    // Whatever the field is called, the view bound here is the one with id postTime.
    target.aboutPage = Utils.findRequiredViewAsType(source, R.id.postTime, "field 'aboutPage'", TextView.class);
    target.tsLikesCounter = Utils.findRequiredViewAsType(source, R.id.tsLikesCounter, "field 'tsLikesCounter'", TextView.class);
    target.tsViewsCounter = Utils.findRequiredViewAsType(source, R.id.tsViewsCounter, "field 'tsViewsCounter'", TextView.class);
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feedTitle, "field 'feedTitle'", TextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btnLike, "field 'btnLike'", ImageView.class);
    target.btnShareW = Utils.findRequiredView(source, R.id.btnShareW, "field 'btnShareW'");
    target.btnShareF = Utils.findRequiredView(source, R.id.btnShareF, "field 'btnShareF'");
    target.btnComment = Utils.findRequiredViewAsType(source, R.id.btnComment, "field 'btnComment'", ImageView.class);
    target.btnComments = Utils.findRequiredViewAsType(source, R.id.btnComments, "field 'btnComments'", LinearLayout.class);
    target.volume_button = Utils.findRequiredViewAsType(source, R.id.exo_volume_button, "field 'volume_button'", FrameLayout.class);
    target.exo_volumne_icon = Utils.findRequiredViewAsType(source, R.id.exo_volume_icon, "field 'exo_volumne_icon'", ImageView.class);
    target.titleClicked = Utils.findRequiredView(source, R.id.titleClick, "field 'titleClicked'");
    target.btnFollow = Utils.findRequiredView(source, R.id.follow, "field 'btnFollow'");
    target.feed3Dots = Utils.findRequiredView(source, R.id.feed3Dots, "field 'feed3Dots'");
    target.linearDownload = Utils.findRequiredViewAsType(source, R.id.linearDownload, "field 'linearDownload'", LinearLayout.class);
    target.spaceDownload = Utils.findRequiredViewAsType(source, R.id.spaceDownload, "field 'spaceDownload'", Space.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", RelativeLayout.class);
    target.errorView = Utils.findRequiredView(source, R.id.error_message_notify, "field 'errorView'");
    target.btnRefersh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'btnRefersh'", Button.class);
    target.exo_fullscreen_button = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_button, "field 'exo_fullscreen_button'", FrameLayout.class);
    target.exo_fullscreen_icon = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_icon, "field 'exo_fullscreen_icon'", ImageView.class);
    target.isUserVerified = Utils.findRequiredViewAsType(source, R.id.isUserVerified, "field 'isUserVerified'", ImageView.class);
    target.tsTimeStamp = Utils.findRequiredViewAsType(source, R.id.tsTimeStamp, "field 'tsTimeStamp'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    target.feedDescription = Utils.findRequiredViewAsType(source, R.id.feedDescription, "field 'feedDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerView target = this.target;
    // Guards against a second unbind; the reference is dropped before the fields are nulled, so a
    // repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removes the activity's references to its views; code that reads any of these fields after
    // unbind gets null.
    target.mExoplayerView = null;
    target.mProgressBar = null;
    target.progressBarlayout = null;
    target.pageProfile = null;
    target.tsCommentsCounter = null;
    target.sourceImage = null;
    target.sourceTitle = null;
    target.aboutPage = null;
    target.tsLikesCounter = null;
    target.tsViewsCounter = null;
    target.feedTitle = null;
    target.btnLike = null;
    target.btnShareW = null;
    target.btnShareF = null;
    target.btnComment = null;
    target.btnComments = null;
    target.volume_button = null;
    target.exo_volumne_icon = null;
    target.titleClicked = null;
    target.btnFollow = null;
    target.feed3Dots = null;
    target.linearDownload = null;
    target.spaceDownload = null;
    target.cardView = null;
    target.playerView = null;
    target.errorView = null;
    target.btnRefersh = null;
    target.exo_fullscreen_button = null;
    target.exo_fullscreen_icon = null;
    target.isUserVerified = null;
    target.tsTimeStamp = null;
    target.download = null;
    target.feedDescription = null;
  }
}
