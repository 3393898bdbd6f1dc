package com.lorrino.incities.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.holder.BaseViewHolder;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BannerAdsModel;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.LoadType;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.NativeAdsModel;
import com.lorrino.incities.sliderLayout.CircularSliderHandle;
import com.lorrino.incities.visibility.scroll.ItemsProvider;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a mixed BaseItem list. It uses one holder type per item kind, and mListItems is
 * changed in place by the like handlers.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseItem>> implements ItemsProvider, ItemOnClickListenerCommon {
    private Context aContext;
    private SharedPreferences mPrefs;
    private DataProvider dataProvider = new DataProvider();
    public List<BaseItem> mListItems = new ArrayList<>();

    public class UnifiedNativeAdViewHolder extends BaseViewHolder<NativeAdsModel> {
        private AdLoader adLoader;

        UnifiedNativeAdViewHolder(View view) {
            super(view);
        }

        /**
         * Detaches the media view so a recycled holder keeps no media from the ad it showed
         * before.
         */
        void clear() {
            if (adNativeView != null)
                adNativeView.setMediaView(null);
        }

        @Override
        public void onBind(int position, NativeAdsModel model) {
            // Logged on every bind, so a card scrolled back into view counts again.
            flurryLogEvent("NativeCardAdded", "AdsCardAdded", "CardAdded");

            // Set the media view. Media content will be automatically populated in the media view once
            // the ad is loaded.
            MediaView mediaView = adNativeView.findViewById(R.id.ad_media);
            adNativeView.setMediaView(mediaView);

            // Set other ad assets.
            adNativeView.setHeadlineView(adNativeView.findViewById(R.id.ad_headline));
            adNativeView.setBodyView(adNativeView.findViewById(R.id.ad_body));
            adNativeView.setIconView(adNativeView.findViewById(R.id.ad_icon));
            adNativeView.setStarRatingView(adNativeView.findViewById(R.id.ad_stars));
            adNativeView.setAdvertiserView(adNativeView.findViewById(R.id.ad_advertiser));

            adLoader = new AdLoader.Builder(aContext, model.getAdsUnitId())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            flurryLogEvent("NativeAdsLoaded", "AdsCardLoaded", "AdsCardLoaded");

                            ((TextView) adNativeView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                            ((TextView) adNativeView.getBodyView()).setText(unifiedNativeAd.getBody());

                            NativeAd.Image icon = unifiedNativeAd.getIcon();
                            // Missing assets are made INVISIBLE rather than GONE, so the card
                            // keeps its layout whether or not the ad supplies them.
                            if (icon == null) {
                                adNativeView.getIconView().setVisibility(View.INVISIBLE);
                            } else {
                                ((ImageView) adNativeView.getIconView()).setImageDrawable(
                                        icon.getDrawable());
                                adNativeView.getIconView().setVisibility(View.VISIBLE);
                            }

                            if (unifiedNativeAd.getStarRating() == null) {
                                adNativeView.getStarRatingView().setVisibility(View.INVISIBLE);
                            } else {
                                ((RatingBar) adNativeView.getStarRatingView())
                                        .setRating(unifiedNativeAd.getStarRating().floatValue());
                                adNativeView.getStarRatingView().setVisibility(View.VISIBLE);
                            }

                            if (unifiedNativeAd.getAdvertiser() == null) {
                                adNativeView.getAdvertiserView().setVisibility(View.INVISIBLE);
                            } else {
                                ((TextView) adNativeView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                                adNativeView.getAdvertiserView().setVisibility(View.VISIBLE);
                            }

                            // This method tells the Google Mobile Ads SDK that you have finished populating your
                            // native ad view with this native ad.
                            adNativeView.setNativeAd(unifiedNativeAd);
                        }

                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            flurryLogEvent("AdsLoadFail", "AdsLoad", "LoadFailed");
                            // A failure is only logged, and the card keeps whatever it showed
                            // before.
                            Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                    + " load another.");
                        }
                    }).build();
            // The loader is built fresh on every bind and replaces the previous one, and the
            // request is issued from a new thread rather than the binding thread.
            new Thread(() -> adLoader.loadAd(new AdRequest.Builder().build())).start();
        }

    }

    public class LoadViewHolder extends BaseViewHolder<LoadType> {

        LoadViewHolder(View view) {
            super(view);
        }

        @Override
        public void onBind(int position, LoadType item) {
        }
    }

    public class BannerAdViewHolder extends BaseViewHolder<BannerAdsModel> {

        private AdView adView;

        BannerAdViewHolder(View view) {
            super(view);
        }

        /**
         * onBind adds a new AdView every time, so this must run before the holder is bound again
         * or banners pile up in the container.
         */
        void clear() {
            if (adBannerView != null)
                adBannerView.removeAllViews();
        }

        @Override
        public void onBind(int position, BannerAdsModel model) {

            // A fresh AdView per bind, because the size set below can be applied only once to an
            // AdView.
            adView = new AdView(aContext);
            adBannerView.addView(adView);
            flurryLogEvent("BannerCardAdded", "AdsCardAdded", "CardAdded");

            AdRequest adRequest = new AdRequest.Builder().build();

            // Only the four listed strings pick a size; any other value falls back to
            // MEDIUM_RECTANGLE. A null size throws NullPointerException, as a switch on a String
            // does.
            switch (model.getBannerSize()) {
                case "full_banner":
                    adView.setAdSize(AdSize.FULL_BANNER);
                    break;
                case "large_banner":
                    adView.setAdSize(AdSize.LARGE_BANNER);
                    break;
                case "banner":
                    adView.setAdSize(AdSize.BANNER);
                    break;
                case "smart_banner":
                    adView.setAdSize(AdSize.SMART_BANNER);
                    break;
                default:
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            }

            // Size and unit id are both set before loadAd, which needs them to build the request.
            adView.setAdUnitId(model.getAdsUnitId());
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    flurryLogEvent("BannerAdsLoaded", "AdsCardLoaded", "AdsCardLoaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {}

                @Override
                public void onAdOpened() {}

                @Override
                public void onAdLeftApplication() {}

                @Override
                public void onAdClosed() {}
            });

        }

    }

    public class MultiPhotoViewHolder extends BaseViewHolder<MultiPhotoType> implements
            CircularSliderHandle.CurrentPageListener {

        int currentPage = 0;
        private int likeCount = 0;


        void setOnFeedItemClickListener(ItemOnClickListenerCommon onFeedItemClickListener) {
            this.onFeedItemClickListener = onFeedItemClickListener;
        }

        public int getFeedItem() {
            return likeCount;
        }

        /**
         * Toggle: "LIKES_POST" unlikes, and every other value, including the string "null", likes.
         * The payload string lets a payload-aware bind redraw only the like state.
         */
        private void updateLike(MultiPhotoType type, int position) {
            // A null state throws NullPointerException here.
            switch (type.getIsLiked()) {
                case "LIKES_POST":
                    updateLike(position, type, "Unliked");
                    unLikeEvent();
                    notifyItemChanged(position, "action_unlike_image_button");
                    break;
                default:
                    updateLike(position, type, "Liked");
                    likeEvent();
                    notifyItemChanged(position, "action_like_button_button");
                    break;
            }
        }

        /**
         * Only "Liked" and "Unliked" change anything; any other string is ignored. A post with 5
         * likes goes to 6 and "LIKES_POST" when liked, and back to 5 and "null" when unliked.
         * position must be a valid index in mListItems.
         */
        private void updateLike(int position, MultiPhotoType item, String type) {
            switch (type) {
                case "Liked":
                    if (dataProvider != null) {
                        dataProvider.updateLike(aContext, item.getPostUuid(), type, mPrefs, item.getPostType(), item.getPageUuid());
                    }
                    item.setIsLiked("LIKES_POST");
                    item.setPostLike(item.getPostLike() + 1);
                    mListItems.set(position, item);

                    break;
                case "Unliked":
                    if (dataProvider != null) {
                        dataProvider.updateLike(aContext, item.getPostUuid(), type, mPrefs, item.getPostType(), item.getPageUuid());
                    }
                    // The literal string "null", not a Java null, which is what
                    // heartAnimationClick matches on.
                    item.setIsLiked("null");
                    item.setPostLike(item.getPostLike() - 1);
                    mListItems.set(position, item);
                    break;
            }
        }

        /**
         * The heart gesture only ever likes: it acts only when the state is the string "null", and
         * otherwise shows a toast. Unlike the toggle, it fires no likeEvent.
         */
        private void heartAnimationClick(MultiPhotoType item, int position) {
            switch (item.getIsLiked()) {
                case "null":
                    updateLike(position, item, "Liked");
                    notifyItemChanged(position, "action_like_image_button");
                    break;
                default:
                    showToast(aContext.getString(R.string.already_liked));
                    break;
            }
        }

        @Override
        public void onCurrentPageChanged(int currentPage) {
            this.currentPage = currentPage;
        }
    }

    public enum Animations {
        WORM,
        THIN_WORM,
        COLOR,
        DROP,
        FILL,
        NONE,
        SCALE,
        SCALE_DOWN,
        SLIDE,
        SWAP
    }

}
