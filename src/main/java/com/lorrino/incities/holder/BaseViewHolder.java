/*
 * Holds the view references a feed row can show and binds them once when the holder is built. The
 * constructor hands the item view to ButterKnife, which writes each @BindView field below, and
 * subclasses then fill those views in onBind for one item of type T. Every bound field is
 * @Nullable because one base class serves row layouts with different subsets of these ids. An id
 * absent from the inflated layout leaves its field null rather than failing.
 */
package com.lorrino.incities.holder;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorrino.incities.R;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.others.IntConverter;
import com.lorrino.incities.others.WPTime;
import com.lorrino.incities.sliderLayout.IndicatorView.PageIndicatorView;
import com.lorrino.incities.ui.utils.TextViewReadMore;

/**
 * T narrows onBind to one BaseItem subtype, so each subclass receives its own item type without
 * casting.
 */
public abstract class BaseViewHolder<T extends BaseItem> extends RecyclerView.ViewHolder {

    /**
     * Like controls: button, counter, icon and background view. Like every bound field here, each
     * may be null when the row layout lacks the id, so check before use.
     */
    @Nullable
    @BindView(R.id.btnLike)
    public ImageView btnLike;

    @Nullable
    @BindView(R.id.tsLikesCounter)
    public TextView tsLikesCounter;

    @Nullable
    @BindView(R.id.ivLike)
    public ImageView ivLike;

    @Nullable
    @BindView(R.id.vBgLike)
    public View vBgLike;

    /**
     * Receives the row's click events. Nothing in this class assigns it, so it stays null until
     * set elsewhere, and calls through it need a guard.
     */
    protected ItemOnClickListenerCommon onFeedItemClickListener;

    /**
     * Each holder creates its own converter instances, so every row built allocates two more
     * objects.
     */
    public IntConverter intConverter = new IntConverter();
    protected WPTime timeConvert = new WPTime();

    @Nullable
    @BindView(R.id.titleClick)
    protected View titleClicked;

    @Nullable
    @BindView(R.id.isUserVerified)
    protected ImageView isUserVerified;

    @Nullable
    @BindView(R.id.spaceDownload)
    protected Space spaceDownload;

    @Nullable
    @BindView(R.id.linearDownload)
    protected View linearDownload;

    @Nullable
    @BindView(R.id.titleView)
    protected View titleView;

    @Nullable
    @BindView(R.id.follow)
    protected TextView textViewFollow;

    @Nullable
    @BindView(R.id.vImageRoot)
    protected RelativeLayout vImageRoot;

    @Nullable
    @BindView(R.id.feed3Dots)
    protected ImageButton feed3Dots;

    @Nullable
    @BindView(R.id.tags_recycler_view)
    protected RecyclerView tagRecyclerView;

    @Nullable
    @BindView(R.id.btnShareW)
    protected View btnShareW;

    @Nullable
    @BindView(R.id.linearlayout)
    protected View cardView;

    @Nullable
    @BindView(R.id.btnShareF)
    protected View btnShareF;

    @Nullable
    @BindView(R.id.btnComments)
    protected View btnComments;

    @Nullable
    @BindView(R.id.tsCounter)
    protected TextView tsCounter;

    @Nullable
    @BindView(R.id.sourceImage)
    protected SimpleDraweeView mPageImageView;

    @Nullable
    @BindView(R.id.feedTitle)
    protected TextViewReadMore mPostTitle;

    @Nullable
    @BindView(R.id.exo_volume_button)
    protected FrameLayout exo_volume;

    @Nullable
    @BindView(R.id.exo_volume_icon)
    protected ImageView exo_volume_icon;

    @Nullable
    @BindView(R.id.exo_fullscreen_icon)
    protected ImageView exo_fullscreen_icon;

    @Nullable
    @BindView(R.id.exo_fullscreen_button)
    protected FrameLayout exo_fullscreen_button;

    @Nullable
    @BindView(R.id.postTime)
    protected TextView mUserStatus;

    @Nullable
    @BindView(R.id.pageProfile)
    protected View pageHeader;

    @Nullable
    @BindView(R.id.sourceTitle)
    protected TextView mPageNameView;

    @Nullable
    @BindView(R.id.tsCommentsCounter)
    protected TextView tsCommentsCounter;

    @Nullable
    @BindView(R.id.tsViewsCounter)
    protected TextView tsViewsCounter;

    @Nullable
    @BindView(R.id.download)
    protected ImageView download;

    @Nullable
    @BindView(R.id.tsTimeStamp)
    protected TextView tsTimeStamp;

    @Nullable

    @BindView(R.id.ivFeedCenter)
    protected SimpleDraweeView ivFeedCenter;

    @Nullable
    @BindView(R.id.ad_view)
    protected UnifiedNativeAdView adNativeView;

    @Nullable
    @BindView(R.id.adView)
    protected RelativeLayout adBannerView;

    @Nullable
    @BindView(R.id.vp_slider_layout)
    protected ViewPager mFlippingPager;

    @Nullable
    @BindView(R.id.pager_indicator)
    protected PageIndicatorView pagerIndicator;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Binding runs inside the constructor, so all fields are set before the first onBind. The
        // returned Unbinder is not stored, so the view references last as long as the holder.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Fills the bound views from item, with position as given by the caller. Any view field may be
     * null for the current layout.
     */
    public abstract void onBind(int position, T item);
}
