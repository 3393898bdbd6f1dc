package com.lorrino.incities.adapters;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.holder.BaseViewHolder;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.sliderLayout.CircularSliderHandle;
import com.lorrino.incities.sliderLayout.IndicatorView.animation.type.AnimationType;
import com.lorrino.incities.sliderLayout.SliderAdapter;
import com.lorrino.incities.sliderLayout.SliderView;
import com.lorrino.incities.visibility.scroll.ItemsProvider;
import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseItem>> implements ItemsProvider, ItemOnClickListenerCommon {
    private DataProvider dataProvider = new DataProvider();
    public List<BaseItem> mListItems = new ArrayList<>();
    private Context aContext;
    private View progressBarRelative;
    private SharedPreferences mPrefs;


    public enum Animations {WORM, THIN_WORM, COLOR, DROP, FILL, NONE, SCALE, SCALE_DOWN, SLIDE, SWAP}

    public class TextViewHolder extends BaseViewHolder<TextType> {
        private int likeCount = 0;

        /**
         * Marca o post como curtido e atualiza o banco, se ainda não foi curtido
         */
        private void heartAnimationClick(TextType type, int position) {
            // A post counts as unliked only while isLiked holds the literal string "null". Any
            // other value blocks a second like, and this path never unlikes.
            if (type.getIsLiked().equals("null")) {
                updateLike(position, type, "Liked");
                // The payload string lets a bound view refresh only the like button instead of
                // rebinding the whole row.
                notifyItemChanged(position, "action_like_image_button");
            } else {
                showToast(aContext.getString(R.string.already_liked));
            }
        }

        private void updateLike(TextType type, int position) {
            // This toggles the like. "LIKES_POST" unlikes, and every other value, including
            // "null", likes.
            switch (type.getIsLiked()) {
                case "LIKES_POST": {
                    updateLike(position, type, "Unliked");
                    unLikeEvent();
                    notifyItemChanged(position, "action_unlike_image_button");
                }
                // The break sits outside the block, so it still keeps the unlike case from falling
                // through into the like case.
                break;
                default: {
                    updateLike(position, type, "Liked");
                    likeEvent();
                    notifyItemChanged(position, "action_like_button_button");
                }
            }
        }


        /**
         * Only "Liked" and "Unliked" do anything; any other status changes nothing. The local
         * count moves by one even when dataProvider is null, without waiting for the server's
         * result.
         */
        private void updateLike(int position, TextType type, String status) {
            switch (status) {
                case "Liked":
                    if (dataProvider != null)
                        dataProvider.updateLike(aContext, type.getPostUuid(),
                                status, mPrefs, type.getPostType(), type.getPageUuid());
                    type.setIsLiked("LIKES_POST");
                    type.setPostLike(type.getPostLike() + 1);
                    // The same object is written back, so position must be a valid index in
                    // mListItems.
                    mListItems.set(position, type);
                    break;
                case "Unliked":
                    if (dataProvider != null)
                        dataProvider.updateLike(aContext, type.getPostUuid(),
                                status, mPrefs, type.getPostType(), type.getPageUuid());
                    type.setPostLike(type.getPostLike() - 1);
                    type.setIsLiked("null");
                    mListItems.set(position, type);
                    break;
            }
        }


        void setOnFeedItemClickListener(ItemOnClickListenerCommon onFeedItemClickListener) {
            this.onFeedItemClickListener = onFeedItemClickListener;
        }


        int getFeedItem() {
            return likeCount;
        }


    }


    public class MultiPhotoViewHolder extends BaseViewHolder<MultiPhotoType> implements CircularSliderHandle.CurrentPageListener {
        private PagerAdapter mFlippingPagerAdapter;
        private int likeCount = 0;
        int currentPage = 0;

        MultiPhotoViewHolder(View view) {
            super(view);
        }

        void clear() {
            vImageRoot.requestLayout();
            titleView.setVisibility(View.VISIBLE);
            mUserStatus.setVisibility(View.VISIBLE);
            isUserVerified.setVisibility(View.GONE);
            textViewFollow.setVisibility(View.VISIBLE);
            feed3Dots.setVisibility(View.VISIBLE);
            titleClicked.setEnabled(true);
            pageHeader.setEnabled(true);
            linearDownload.setVisibility(View.VISIBLE);
            spaceDownload.setVisibility(View.VISIBLE);
            tsCommentsCounter.setText(" ");
            tsLikesCounter.setText(" ");

            // Detaching the adapter and indicator drops the previous item's pages before this
            // holder is reused.
            mFlippingPager.setAdapter(null);
            pagerIndicator.setViewPager(null);
            tsCounter.setVisibility(View.GONE);
            tagRecyclerView.setVisibility(View.GONE);
        }

        void setIndicatorAnimation(Animations animation) {
            switch (animation) {
                case DROP:
                    pagerIndicator.setAnimationType(AnimationType.DROP);
                    break;
                case FILL:
                    pagerIndicator.setAnimationType(AnimationType.FILL);
                    break;
                case NONE:
                    pagerIndicator.setAnimationType(AnimationType.NONE);
                    break;
                case SWAP:
                    pagerIndicator.setAnimationType(AnimationType.SWAP);
                    break;
                case WORM:
                    pagerIndicator.setAnimationType(AnimationType.WORM);
                    break;
                case COLOR:
                    pagerIndicator.setAnimationType(AnimationType.COLOR);
                    break;
                case SCALE:
                    pagerIndicator.setAnimationType(AnimationType.SCALE);
                    break;
                case SLIDE:
                    pagerIndicator.setAnimationType(AnimationType.SLIDE);
                    break;
                case SCALE_DOWN:
                    pagerIndicator.setAnimationType(AnimationType.SCALE_DOWN);
                    break;
                case THIN_WORM:
                    pagerIndicator.setAnimationType(AnimationType.THIN_WORM);
                    break;
            }
        }


        // Usando flipping page
        void addSliderView(SliderView sliderView){
            ((SliderAdapter) mFlippingPagerAdapter).addSliderView(sliderView);
            if (pagerIndicator != null && mFlippingPager != null) {
                // Re-attaching the indicator makes it pick up the page count that now includes the
                // new slide.
                pagerIndicator.setViewPager(mFlippingPager);
            }
        }


        private void generateShareUrl(String title, String description, String imageUrl, String pageInfoTitle, final MultiPhotoType type, final String actionName, final int position) {

            String shareTitle, shareDescription;
            // Titles and descriptions are cut to their first 50 chars for the link preview, so an
            // 80-char title keeps 50. title and description must not be null.
            if (title.length() > 50) {
                shareTitle = title.substring(0, 50);
            } else {
                shareTitle = title;
            }

            if (description.length() > 50) {
                shareDescription = description.substring(0, 50);
            } else {
                shareDescription = description;
            }

            // Copy leaves the screen usable. Every other action blocks touches and shows the
            // progress view until the callback below undoes it.
            if (!"copy".equals(actionName)) {
                ((Activity) aContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);/* disable interaction */
                progressBarRelative.setVisibility(View.VISIBLE);
            }

            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(Uri.parse("https://" + aContext.getString(R.string.domain_name) + "/?link="
                            + pageInfoTitle + "&apn=" + aContext.getString(R.string.package_name)
                            + "&amv=" + aContext.getResources().getInteger(R.integer.minimum_version_for_dynamic_link)
                            + "&afl=" + pageInfoTitle)
                            .buildUpon()
                            .appendQueryParameter("st", shareTitle)
                            .appendQueryParameter("sd", shareDescription)
                            .appendQueryParameter("si", imageUrl)
                            .build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener((Activity) aContext, task -> {
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Log.d("URLSHORTNER", "Created");
                            // The short link is kept on the model, and the "copy" and "other"
                            // branches read it back from there.
                            type.setShareUrl(String.valueOf(shortLink));

                            switch (actionName) {
                                case "copy":
                                    ClipboardManager clipboard = (ClipboardManager) aContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The stored invite_url is used when present. Otherwise the
                                    // text falls back to the bitly string resource.
                                    String copiedURL = title + "\n" + aContext.getString(R.string.share_message) + "\n" + type.getShareUrl() + "\n\n" + aContext.getString(R.string.post_download_share) + "\n" + (mPrefs.getString("invite_url", null) != null ? mPrefs.getString("invite_url", null) : aContext.getString(R.string.bitly));

                                    clipboard.setText(copiedURL);

                                    showToast(aContext.getString(R.string.copy_to_clipboard));
                                    break;
                                case "other":
                                        showBottomSheetDialog(type.getPostUuid(), type.getPostTitle(), type.getPageUuid(), position, type.getShareUrl());
                                    break;
                                default:
                                    onSharesClick(String.valueOf(shortLink), actionName, type.getPostTitle());
                                    break;
                            }
                        } else {
                            // After a failure, shareUrl is cleared so no stale link stays on the
                            // model.
                            type.setShareUrl(null);
                            Log.d("URLSHORTNER", "ERROR" + task.getException());
                        }

                        // This condition must match the one that set FLAG_NOT_TOUCHABLE, or the
                        // window stays untouchable after a share.
                        if (!"copy".equals(actionName)) {
                            // temos que desbloquear a interação aqui
                            ((Activity) aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarRelative.setVisibility(View.GONE);
                        }
                    });
        }

    }
}
