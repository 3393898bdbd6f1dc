/*
 * Connects a BaseViewHolder to the views of its item layout and disconnects it again.
 * ButterKnife.bind, called from the holder's constructor, creates this object. Its constructor
 * looks up each id inside source and writes the result straight into the holder's fields, which
 * therefore cannot be private. Every lookup is optional, so a missing id leaves the field null,
 * and only a view of the wrong type stops binding. unbind then clears the same fields and the
 * stored target, and can run once.
 */
package com.lorrino.incities.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorrino.incities.R;
import com.lorrino.incities.sliderLayout.IndicatorView.PageIndicatorView;
import com.lorrino.incities.ui.utils.TextViewReadMore;

public class BaseViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private BaseViewHolder target;

  @UiThread
  public BaseViewHolder_ViewBinding(BaseViewHolder target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null when source has no view with the id. When the view
    // exists with another type, it throws IllegalStateException naming the quoted field, so a
    // layout that changes a widget's class fails here at bind time.
    target.isUserVerified = Utils.findOptionalViewAsType(source, R.id.isUserVerified, "field 'isUserVerified'", ImageView.class);
    // Fields declared as plain View need no cast, so they use findViewById directly, which
    // likewise yields null when the id is missing.
    target.titleView = source.findViewById(R.id.titleView);
    target.linearDownload = source.findViewById(R.id.linearDownload);
    target.spaceDownload = Utils.findOptionalViewAsType(source, R.id.spaceDownload, "field 'spaceDownload'", Space.class);
    target.textViewFollow = Utils.findOptionalViewAsType(source, R.id.follow, "field 'textViewFollow'", TextView.class);
    target.feed3Dots = Utils.findOptionalViewAsType(source, R.id.feed3Dots, "field 'feed3Dots'", ImageButton.class);
    target.tagRecyclerView = Utils.findOptionalViewAsType(source, R.id.tags_recycler_view, "field 'tagRecyclerView'", RecyclerView.class);
    target.titleClicked = source.findViewById(R.id.titleClick);
    target.vImageRoot = Utils.findOptionalViewAsType(source, R.id.vImageRoot, "field 'vImageRoot'", RelativeLayout.class);
    // The view at feedTitle must be an instance of TextViewReadMore; a plain TextView there would
    // throw rather than bind.
    target.mPostTitle = Utils.findOptionalViewAsType(source, R.id.feedTitle, "field 'mPostTitle'", TextViewReadMore.class);
    target.pageHeader = source.findViewById(R.id.pageProfile);
    target.mPageImageView = Utils.findOptionalViewAsType(source, R.id.sourceImage, "field 'mPageImageView'", SimpleDraweeView.class);
    target.mUserStatus = Utils.findOptionalViewAsType(source, R.id.postTime, "field 'mUserStatus'", TextView.class);
    target.mPageNameView = Utils.findOptionalViewAsType(source, R.id.sourceTitle, "field 'mPageNameView'", TextView.class);
    target.vBgLike = source.findViewById(R.id.vBgLike);
    target.ivLike = Utils.findOptionalViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    target.tsLikesCounter = Utils.findOptionalViewAsType(source, R.id.tsLikesCounter, "field 'tsLikesCounter'", TextView.class);
    target.btnLike = Utils.findOptionalViewAsType(source, R.id.btnLike, "field 'btnLike'", ImageView.class);
    target.btnShareW = source.findViewById(R.id.btnShareW);
    target.cardView = source.findViewById(R.id.linearlayout);
    target.btnShareF = source.findViewById(R.id.btnShareF);
    target.btnComments = source.findViewById(R.id.btnComments);
    target.exo_volume = Utils.findOptionalViewAsType(source, R.id.exo_volume_button, "field 'exo_volume'", FrameLayout.class);
    target.exo_fullscreen_button = Utils.findOptionalViewAsType(source, R.id.exo_fullscreen_button, "field 'exo_fullscreen_button'", FrameLayout.class);
    target.exo_fullscreen_icon = Utils.findOptionalViewAsType(source, R.id.exo_fullscreen_icon, "field 'exo_fullscreen_icon'", ImageView.class);
    target.exo_volume_icon = Utils.findOptionalViewAsType(source, R.id.exo_volume_icon, "field 'exo_volume_icon'", ImageView.class);
    target.tsViewsCounter = Utils.findOptionalViewAsType(source, R.id.tsViewsCounter, "field 'tsViewsCounter'", TextView.class);
    target.tsCommentsCounter = Utils.findOptionalViewAsType(source, R.id.tsCommentsCounter, "field 'tsCommentsCounter'", TextView.class);
    target.ivFeedCenter = Utils.findOptionalViewAsType(source, R.id.ivFeedCenter, "field 'ivFeedCenter'", SimpleDraweeView.class);
    target.download = Utils.findOptionalViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    target.tsTimeStamp = Utils.findOptionalViewAsType(source, R.id.tsTimeStamp, "field 'tsTimeStamp'", TextView.class);
    // Ad and slider fields are typed to library or custom classes, so the layout must use exactly
    // those view types, or subclasses of them, at these ids.
    target.adNativeView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field 'adNativeView'", UnifiedNativeAdView.class);
    target.adBannerView = Utils.findOptionalViewAsType(source, R.id.adView, "field 'adBannerView'", RelativeLayout.class);
    target.mFlippingPager = Utils.findOptionalViewAsType(source, R.id.vp_slider_layout, "field 'mFlippingPager'", ViewPager.class);
    target.pagerIndicator = Utils.findOptionalViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", PageIndicatorView.class);
    target.tsCounter = Utils.findOptionalViewAsType(source, R.id.tsCounter, "field 'tsCounter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseViewHolder target = this.target;
    // Only the first call succeeds; a second throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views. After unbind, any
    // holder code that reads them sees null, the same as for a missing id.
    target.isUserVerified = null;
    target.titleView = null;
    target.linearDownload = null;
    target.spaceDownload = null;
    target.textViewFollow = null;
    target.feed3Dots = null;
    target.tagRecyclerView = null;
    target.titleClicked = null;
    target.vImageRoot = null;
    target.mPostTitle = null;
    target.pageHeader = null;
    target.mPageImageView = null;
    target.mUserStatus = null;
    target.mPageNameView = null;
    target.vBgLike = null;
    target.ivLike = null;
    target.tsLikesCounter = null;
    target.btnLike = null;
    target.btnShareW = null;
    target.cardView = null;
    target.btnShareF = null;
    target.btnComments = null;
    target.exo_volume = null;
    target.exo_fullscreen_button = null;
    target.exo_fullscreen_icon = null;
    target.exo_volume_icon = null;
    target.tsViewsCounter = null;
    target.tsCommentsCounter = null;
    target.ivFeedCenter = null;
    target.download = null;
    target.tsTimeStamp = null;
    target.adNativeView = null;
    target.adBannerView = null;
    target.mFlippingPager = null;
    target.pagerIndicator = null;
    target.tsCounter = null;
  }
}
