/*
 * Animates feed rows in a RecyclerView. New rows of view type 1 slide up from below the screen. A
 * change whose payload names a like or unlike action spins and bounces the row's like button and
 * rewrites its likes count, and an image like also pops a heart over the content.
 * recordPreLayoutInformation turns the String payload into a FeedItemHolderInfo, and animateChange
 * reads it to choose the animation. Running like and heart sets are kept per holder in two maps;
 * each set's end listener removes its own entry, and the change is reported finished only once
 * neither map holds the holder.
 */
package com.lorrino.incities.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.lorrino.incities.R;
import com.lorrino.incities.Utils;
import com.lorrino.incities.holder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedItemAnimator extends DefaultItemAnimator {

    /**
     * Every animator this instance builds shares these interpolators; the overshoot tension of 4
     * makes the button scale past 1 before settling.
     */
    private final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * Holders whose photo-like set is still running; checked together with heartAnimationsMap
     * before a change is reported finished.
     */
    private Map<RecyclerView.ViewHolder, AnimatorSet> likeAnimationsMap = new HashMap<>();
    private Map<RecyclerView.ViewHolder, AnimatorSet> heartAnimationsMap = new HashMap<>();
    /**
     * Counter compared with layout positions in animateAdd; it rises by one per animated add, so
     * the first row at position 0 passes because 0 > -2 and leaves the counter at -1.
     */
    private int lastAddAnimatedItem = -2;

    @NonNull
    @Override
    public ItemHolderInfo recordPreLayoutInformation(@NonNull RecyclerView.State state, @NonNull RecyclerView.ViewHolder viewHolder, int changeFlags, @NonNull List<Object> payloads) {
        // Only a pure change (flags exactly FLAG_CHANGED) with a String payload, such as one given
        // to notifyItemChanged, gets the custom info; the first String found wins and every other
        // case takes the default record.
        if (changeFlags == FLAG_CHANGED) {
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    return new FeedItemHolderInfo((String) payload);
                }
            }
        }

        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        // Only rows of view type 1 slide in, and only when their position is past the counter;
        // every other add is reported finished at once with no movement.
        if (holder.getItemViewType() == 1) {
            if (holder.getLayoutPosition() > lastAddAnimatedItem) {
                lastAddAnimatedItem++;
                runEnterAnimation(((BaseViewHolder) holder));
                // Returning false asks RecyclerView for no runPendingAnimations pass; the finish
                // is reported from the animation's end listener instead.
                return false;
            }
        }

        dispatchAddFinished(holder);
        return false;
    }

    private void runEnterAnimation(final BaseViewHolder holder) {
        // The row starts a full screen height below its slot and decelerates into place over 700
        // ms.
        int screenHeight = Utils.getScreenHeight(holder.itemView.getContext());
        holder.itemView.setTranslationY(screenHeight);
        holder.itemView.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(700)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dispatchAddFinished(holder);
                    }
                })
                .start();
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
        // Stops any like or heart set still running for this holder so the new change begins from
        // a fresh state.
        cancelCurrentAnimationIfExists(newHolder);

        // Default infos carry no String payload and run nothing here. The three holder branches do
        // the same work: an image like runs the button, counter and photo heart; an unlike swaps
        // the icon to the grey outline and updates the counter; a like from the button runs the
        // button and counter only.
        if (preLayoutInfo instanceof FeedItemHolderInfo) {
            FeedItemHolderInfo feedHolderInfo = (FeedItemHolderInfo) preLayoutInfo;
            if (newHolder instanceof FeedAdapter.MultiPhotoViewHolder) {
                FeedAdapter.MultiPhotoViewHolder holder = (FeedAdapter.MultiPhotoViewHolder) newHolder;

                if ("action_like_image_button".equals(feedHolderInfo.updateAction)) {
                    animateHeartButton(holder, "Like");
                    updateLikesCounter(holder, holder.getFeedItem());
                    animatePhotoLike(holder);
                } else if ("action_unlike_image_button".equals(feedHolderInfo.updateAction)) {
                    animateHeartButton(holder,"unLike");
                    updateLikesCounter(holder, holder.getFeedItem());
                } else if("action_like_button_button".equals(feedHolderInfo.updateAction)) {
                    animateHeartButton(holder, "Like");
                    updateLikesCounter(holder, holder.getFeedItem());
                }
            } else if (newHolder instanceof FeedAdapter.TextViewHolder) {
                FeedAdapter.TextViewHolder holder = (FeedAdapter.TextViewHolder) newHolder;
                if ("action_like_image_button".equals(feedHolderInfo.updateAction)) {
                    animateHeartButton(holder, "Like");
                    updateLikesCounter(holder, holder.getFeedItem());
                    animatePhotoLike(holder);
                } else if ("action_unlike_image_button".equals(feedHolderInfo.updateAction)) {
                    animateHeartButton(holder, "unLike");
                    updateLikesCounter(holder, holder.getFeedItem());
                } else if("action_like_button_button".equals(feedHolderInfo.updateAction)){
                    animateHeartButton(holder, "Like");
                    updateLikesCounter(holder, holder.getFeedItem());
                }
            }else if (newHolder instanceof FeedAdapter.VideoViewHolder) {
                FeedAdapter.VideoViewHolder holder = (FeedAdapter.VideoViewHolder) newHolder;
                if ("action_like_image_button".equals(feedHolderInfo.updateAction)) {
                    animateHeartButton(holder, "Like");
                    updateLikesCounter(holder, holder.getFeedItem());
                    animatePhotoLike(holder);
                }  else if ("action_unlike_image_button".equals(feedHolderInfo.updateAction)) {
                    animateHeartButton(holder, "unLike");
                    updateLikesCounter(holder, holder.getFeedItem());
                } else if("action_like_button_button".equals(feedHolderInfo.updateAction)){
                    animateHeartButton(holder, "Like");
                    updateLikesCounter(holder, holder.getFeedItem());
                }
            }
        }
        // When a set was started, the finish is dispatched later by
        // dispatchChangeFinishedIfAllAnimationsEnded rather than through runPendingAnimations.
        return false;
    }

    /**
     * Looks up each map by holder and cancels the stored set; a holder absent from both maps is
     * left alone.
     */
    private void cancelCurrentAnimationIfExists(RecyclerView.ViewHolder item) {
        if (likeAnimationsMap.containsKey(item)) {
            likeAnimationsMap.get(item).cancel();
        }
        if (heartAnimationsMap.containsKey(item)) {
            heartAnimationsMap.get(item).cancel();
        }
    }

    private void animateHeartButton(final BaseViewHolder holder, final String action) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Timeline: a 300 ms full spin, then X and Y scale together from 0.2 to 1 for 300 ms with
        // overshoot, about 600 ms in all.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(holder.btnLike, "rotation", 0f, 360f);
        rotationAnim.setDuration(300);
        rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.btnLike, "scaleX", 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.btnLike, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        // The icon swaps when the scale-up begins, after the spin; an action other than "Like" or
        // "unLike" keeps the current icon.
        bounceAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(action.equals("Like")){
                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                }else  if(action.equals("unLike")){
                    holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the entry before the check lets the finish be sent once the photo-like
                // set, if one was started, has also ended.
                heartAnimationsMap.remove(holder);
                dispatchChangeFinishedIfAllAnimationsEnded(holder);
            }
        });

        animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);
        animatorSet.start();

        // Registered by holder so cancelCurrentAnimationIfExists and
        // dispatchChangeFinishedIfAllAnimationsEnded can find it.
        heartAnimationsMap.put(holder, animatorSet);
    }

    @SuppressLint("SetTextI18n")
    private void updateLikesCounter(BaseViewHolder holder, int toValue) {
        // Holders without a counter view are skipped; the count passed in comes from getFeedItem
        // at the call and is formatted by the holder's intConverter.
        if (holder.tsLikesCounter != null) {
            if (toValue <=1){
                holder.tsLikesCounter.setText(holder.intConverter.convertLikes(toValue));
            }else{
                holder.tsLikesCounter.setText(holder.intConverter.convertLikes(toValue));
            }
        }
    }

    private void animatePhotoLike(final BaseViewHolder holder) {
        // Both overlay views are shown and shrunk to a tenth before the set starts, so the first
        // frame does not flash them at full size.
        holder.vBgLike.setVisibility(View.VISIBLE);
        holder.ivLike.setVisibility(View.VISIBLE);

        holder.vBgLike.setScaleY(0.1f);
        holder.vBgLike.setScaleX(0.1f);
        holder.vBgLike.setAlpha(1f);
        holder.ivLike.setScaleY(0.1f);
        holder.ivLike.setScaleX(0.1f);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(holder.vBgLike, "scaleY", 0.1f, 1f);
        bgScaleYAnim.setDuration(200);
        bgScaleYAnim.setInterpolator(DECCELERATE_INTERPOLATOR);
        ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(holder.vBgLike, "scaleX", 0.1f, 1f);
        bgScaleXAnim.setDuration(200);
        bgScaleXAnim.setInterpolator(DECCELERATE_INTERPOLATOR);
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(holder.vBgLike, "alpha", 1f, 0f);
        bgAlphaAnim.setDuration(200);
        bgAlphaAnim.setStartDelay(150);
        bgAlphaAnim.setInterpolator(DECCELERATE_INTERPOLATOR);

        ObjectAnimator ivScaleYAnim = ObjectAnimator.ofFloat(holder.ivLike, "scaleY", 0.1f, 1f);
        ivScaleYAnim.setDuration(300);
        ivScaleYAnim.setInterpolator(DECCELERATE_INTERPOLATOR);
        ObjectAnimator ivScaleXAnim = ObjectAnimator.ofFloat(holder.ivLike, "scaleX", 0.1f, 1f);
        ivScaleXAnim.setDuration(300);
        ivScaleXAnim.setInterpolator(DECCELERATE_INTERPOLATOR);
        ObjectAnimator ivScaleYAnim1 = ObjectAnimator.ofFloat(holder.ivLike, "scaleY", 1f, 0f);
        ivScaleYAnim1.setDuration(300);
        ivScaleYAnim1.setInterpolator(ACCELERATE_INTERPOLATOR);
        ObjectAnimator ivScaleXAnim1 = ObjectAnimator.ofFloat(holder.ivLike, "scaleX", 1f, 0f);
        ivScaleXAnim1.setDuration(300);
        ivScaleXAnim1.setInterpolator(ACCELERATE_INTERPOLATOR);

        // Timeline: the background grows over 0–200 ms and fades over 150–350 ms; the heart grows
        // over 0–300 ms, then shrinks to nothing over 300–600 ms after its scale-up ends.
        animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, ivScaleYAnim, ivScaleXAnim);
        animatorSet.play(ivScaleYAnim1).with(ivScaleXAnim1).after(ivScaleYAnim);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimationsMap.remove(holder);
                // Hides both overlays again so a reused row shows neither; the finish is sent only
                // if the heart set is also done.
                resetLikeAnimationState(holder);
                dispatchChangeFinishedIfAllAnimationsEnded(holder);
            }
        });

        animatorSet.start();

        likeAnimationsMap.put(holder, animatorSet);
    }

    private void dispatchChangeFinishedIfAllAnimationsEnded(BaseViewHolder holder) {
        // A change can run two sets; whichever ends last sends dispatchAnimationFinished, since
        // the other's entry stays in its map until it ends.
        if (likeAnimationsMap.containsKey(holder) || heartAnimationsMap.containsKey(holder)) {
            return;
        }
        dispatchAnimationFinished(holder);
    }

    private void resetLikeAnimationState(BaseViewHolder holder) {
        holder.vBgLike.setVisibility(View.INVISIBLE);
        holder.ivLike.setVisibility(View.INVISIBLE);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        super.endAnimation(item);
        // The default animator ends its own work first, then this holder's like and heart sets are
        // cancelled.
        cancelCurrentAnimationIfExists(item);
    }

    @Override
    public void endAnimations() {
        super.endAnimations();
        // Cancels every running photo-like set after the default animator has ended its
        // animations.
        for (AnimatorSet animatorSet : likeAnimationsMap.values()) {
            animatorSet.cancel();
        }
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning true keeps the same holder for a change, so animateChange works on the row
        // already on screen.
        return true;
    }

    /**
     * Carries the String payload from recordPreLayoutInformation to animateChange, where it
     * selects the like, unlike or button-like animation.
     */
    public static class FeedItemHolderInfo extends ItemHolderInfo {
        String updateAction;

        FeedItemHolderInfo(String updateAction) {
            this.updateAction = updateAction;
        }
    }
}
