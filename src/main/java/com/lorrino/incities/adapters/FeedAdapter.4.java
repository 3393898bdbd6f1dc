package com.lorrino.incities.adapters;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.holder.BaseViewHolder;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoLoadMvpView;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.TagsActivity;
import com.lorrino.incities.ui.fragment.HomeNavF;
import com.lorrino.incities.ui.fragment.ProfileTabsFrag;
import com.lorrino.incities.ui.fragment.VideosNavF;
import com.lorrino.incities.visibility.items.ListItem;
import com.lorrino.incities.visibility.scroll.ItemsProvider;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the mixed feed. It also supplies items to the scroll visibility tracker
 * (ItemsProvider) and receives item click callbacks. Like updates write back into mListItems, so
 * that list must stay index-aligned with adapter positions.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseItem>> implements ItemsProvider, ItemOnClickListenerCommon {

    public List<BaseItem> mListItems = new ArrayList<>();
    private DataProvider dataProvider = new DataProvider();
    /**
     * Hosting context. The share code casts it to Activity, so it must be an Activity whenever
     * sharing is used.
     */
    private Context aContext;
    private SharedPreferences mPrefs;
    /**
     * Host fragment, if any. videoBeginning checks it to decide who receives the running player.
     */
    private Object mObject;
    private View progressBarRelative;

    /**
     * Video row. As a ListItem, the visibility tracker calls setActive and deactivate, and those
     * drive playback. The holder keeps one SimpleExoPlayer, which is created in onPlayerReady and
     * released in videoStopped.
     */
    public class VideoViewHolder extends BaseViewHolder<VideoType> implements VideoLoadMvpView, ViewPropertyAnimatorListener, ListItem {


        boolean checkMute;
        @BindView(R.id.playButton)
        ImageView playButton;
        @BindView(R.id.exoview_view)
        PlayerView mExoplayerView;
        @BindView(R.id.moreprogress)
        ProgressBar mProgressBar;
        private int likeCount = 0;
        private Uri videoUri;
        private SimpleExoPlayer player;
        private DefaultBandwidthMeter bandwidthMeter;
        private TrackSelection.Factory videoTrackSelectionFactory;
        private DefaultTrackSelector trackSelector;
        /**
         * Holds a View visibility constant. Resetting it to 0 means View.VISIBLE.
         */
        private int isTagsVisible;
        // 1 = active, 2 = deactivated
        private int videoState;

        private void heartAnimationClick(VideoType baseItem, int position) {
            // The unliked marker is the literal four-letter string "null", which the Unliked
            // branch below writes. A double tap only ever likes and never unlikes.
            if (baseItem.getIsLiked().equals("null")) {
                // Snapshot the tag list visibility before the row is rebound.
                isTagsVisible = tagRecyclerView.getVisibility();
                updateLike(position, baseItem, "Liked");
                // The payload asks for a partial rebind of this row, not a full one.
                notifyItemChanged(position, "action_like_image_button");
            } else {
                showToast(aContext.getString(R.string.already_liked));
            }
        }

        void setOnFeedItemClickListener(ItemOnClickListenerCommon onFeedItemClickListener) {
            this.onFeedItemClickListener = onFeedItemClickListener;
        }

        public void setProgressBarInvisible() {
            if (aContext instanceof MainActivity) {
                ((MainActivity) aContext).shareCancel(false);
            }
            if (aContext instanceof TagsActivity) {
                ((TagsActivity) aContext).shareCancel(false);
            }
            if (aContext instanceof PageProfileView) {
                ((PageProfileView) aContext).shareCancel(false);
            }
            if (progressBarRelative != null) {
                progressBarRelative.setVisibility(View.GONE);
                progressBarRelative.findViewById(R.id.btnCancel).setVisibility(View.GONE);
            }
        }

        /**
         * Toggle. Only "LIKES_POST" counts as liked, and every other value, including "null",
         * leads to a like. The call takes the same arguments as the overload below in a different
         * order.
         */
        private void updateLike(VideoType baseItem, int position) {
            isTagsVisible = tagRecyclerView.getVisibility();
            switch (baseItem.getIsLiked()) {
                case "LIKES_POST":
                    updateLike(position, baseItem, "Unliked");
                    unLikeEvent();
                    notifyItemChanged(position, "action_unlike_image_button");

                    break;
                default:
                    updateLike(position, baseItem, "Liked");
                    likeEvent();
                    notifyItemChanged(position, "action_like_button_button");
                    break;
            }
        }

        private void updateLike(int position, VideoType baseItem, String action) {
            switch (action) {
                case "Liked":
                    if (dataProvider != null) {
                        dataProvider.updateLike(aContext, baseItem.getPostUuid(), action, mPrefs, baseItem.getPostType(), baseItem.getPageUuid());
                    }
                    // The count changes locally without waiting for the server. For example, 5
                    // likes become 6 and isLiked becomes "LIKES_POST". Position must be a valid
                    // index in mListItems, or set() throws.
                    baseItem.setPostLike(baseItem.getPostLike() + 1);
                    baseItem.setIsLiked("LIKES_POST");
                    mListItems.set(position, baseItem);
                    break;
                case "Unliked":
                    if (dataProvider != null) {
                        dataProvider.updateLike(aContext, baseItem.getPostUuid(), action, mPrefs, baseItem.getPostType(), baseItem.getPageUuid());
                    }
                    baseItem.setPostLike(baseItem.getPostLike() - 1);
                    // Restores the unliked marker that heartAnimationClick tests.
                    baseItem.setIsLiked("null");
                    mListItems.set(position, baseItem);
                    break;
                default:
                    break;
            }


        }


        private void cancelAlphaAnimate(View view) {
            ViewCompat.animate(view).cancel();
        }

        private void startAlphaAnimate(View view) {
            // Fades the view to transparent. The listener is this holder, so onAnimationEnd then
            // sets the view to GONE.
            ViewCompat.animate(view).setListener(this).alpha(0.0f);
        }

        @Override
        public PlayerView getVideoView() {
            return mExoplayerView;
        }

        @Override
        public void videoBeginning(SimpleExoPlayer player) {
            // Order: hide the spinner, start playback, then hand the player to one host. The first
            // matching check wins, so PageProfileView is chosen before VideosNavF, ProfileTabsFrag
            // or TagsActivity whenever mObject is not a HomeNavF.
            mProgressBar.setVisibility(View.GONE);
            player.setPlayWhenReady(true);
            if (mObject instanceof HomeNavF) {
                ((HomeNavF) mObject).getPlayerView(player);
            } else if (aContext instanceof PageProfileView) {
                ((PageProfileView) aContext).playerView(player);
            } else if (mObject instanceof VideosNavF) {
                ((VideosNavF) mObject).getPlayerView(player);
            } else if (mObject instanceof ProfileTabsFrag) {
                ((ProfileTabsFrag) mObject).getPlayerView(player);
            } else if (aContext instanceof TagsActivity) {
                ((TagsActivity) aContext).playerView(player);
            }
            // Show the video surface, then fade out the thumbnail and play button. Cancelling
            // first stops an older fade from running alongside the new one.
            mExoplayerView.setAlpha(1.0f);
            cancelAlphaAnimate(ivFeedCenter);
            startAlphaAnimate(ivFeedCenter);
            cancelAlphaAnimate(playButton);
            startAlphaAnimate(playButton);
        }

        @Override
        public void videoStopped() {
            // Requires a non-null player, which deactivate checks first. This releases the player
            // and returns the row to its idle look: the thumbnail and play button are opaque and
            // visible, the video surface is transparent, and the volume icon is reset to on.
            isTagsVisible = 0;
            player.setPlayWhenReady(false);
            player.release();
            vImageRoot.setBackground(aContext.getDrawable(R.drawable.video_overlay_full_darkened_gradient));
            onFeedItemClickListener.onScreenFlagOff();
            // Cancel any running fade before alpha is restored to 1, so the fade does not keep
            // lowering it.
            cancelAlphaAnimate(ivFeedCenter);
            cancelAlphaAnimate(playButton);
            checkMute = true;
            exo_volume_icon.setImageResource(R.drawable.volume_on);
            mExoplayerView.setAlpha(0.0f);
            ivFeedCenter.setAlpha(1.0f);
            playButton.setAlpha(1.0f);
            playButton.setVisibility(View.VISIBLE);
            ivFeedCenter.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            tagRecyclerView.setVisibility(View.VISIBLE);
        }


        @Override
        public void videoResourceReady(Uri uri) {
            videoUri = uri;
            // Playback starts here only while the row is active. In the default state 0 and in
            // state 2, the URI is only stored for onPlayerReady to use.
            if (videoState == 1 && player != null) {
                player.setPlayWhenReady(true);
            }
        }

        @Override
        public void setActive(View newActiveView, int newActiveViewPosition) {
            videoState = 1;
        }

        @Override
        public void deactivate(View currentView, int position) {
            // Stop only if a player was ever created. Rows that never played have nothing to
            // release.
            videoState = 2;
            if (player != null) {
                videoStopped();
            }
        }

        /**
         * Builds a fresh player on every call. Any previous one must already have been released
         * through videoStopped.
         */
        private void onPlayerReady(String videoUrlPost, String videoTypePost) {
            mExoplayerView.setVisibility(View.VISIBLE);
            bandwidthMeter = new DefaultBandwidthMeter();
            videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this.getVideoView().getContext(), trackSelector);
            this.mExoplayerView.setPlayer(player);
            // User agent is the app name. Connect and read timeouts are 8000 ms, and the last
            // argument allows redirects between http and https.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(mExoplayerView.getContext().getString(R.string.app_name),
                    bandwidthMeter, 8000, 8000, true);
            try {
                ExtractorMediaSource videoSource;
                // Only these two post types carry their own video URL. Any other type plays the
                // URI stored earlier by videoResourceReady.
                if ("UserPostTypeVideo".equals(videoTypePost) || "VideoTypePost".equals(videoTypePost)) {
                    videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrlPost));
                    videoUri = Uri.parse(videoUrlPost);
                } else {
                    videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                }
                // Neither the playback position nor the state is reset on prepare. If prepare
                // fails, a toast is shown and the code still goes on to attach the listener and
                // start.
                player.prepare(videoSource, false, false);
            } catch (Exception e) {
                showToast(aContext.getString(R.string.playerError));
            }
            player.addListener(new Player.EventListener() {
                                   @Override
                                   public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                                   }

                                   @Override
                                   public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                                   }

                                   @Override
                                   public void onLoadingChanged(boolean isLoading) {

                                   }

                                   @Override
                                   public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                       switch (playbackState) {
                                           case Player.STATE_IDLE:
                                               mProgressBar.setVisibility(View.GONE);
                                               tagRecyclerView.setVisibility(View.VISIBLE);
                                               break;
                                           case Player.STATE_BUFFERING:
                                               mProgressBar.setVisibility(View.VISIBLE);
                                               tagRecyclerView.setVisibility(View.GONE);
                                               break;
                                           case Player.STATE_READY:
                                               mProgressBar.setVisibility(View.GONE);
                                               break;
                                           // Same view reset as videoStopped, but the player is
                                           // neither paused explicitly nor released.
                                           case Player.STATE_ENDED:
                                               isTagsVisible = 0;
                                               vImageRoot.setBackground(aContext.getDrawable(R.drawable.video_overlay_full_darkened_gradient));
                                               onFeedItemClickListener.onScreenFlagOff();
                                               cancelAlphaAnimate(ivFeedCenter);
                                               cancelAlphaAnimate(playButton);
                                               checkMute = true;
                                               exo_volume_icon.setImageResource(R.drawable.volume_on);
                                               mExoplayerView.setAlpha(0.0f);
                                               ivFeedCenter.setAlpha(1.0f);
                                               playButton.setAlpha(1.0f);
                                               playButton.setVisibility(View.VISIBLE);
                                               ivFeedCenter.setVisibility(View.VISIBLE);
                                               mProgressBar.setVisibility(View.GONE);
                                               tagRecyclerView.setVisibility(View.VISIBLE);
                                               break;
                                           default:
                                               break;
                                       }
                                   }

                                   @Override
                                   public void onRepeatModeChanged(int repeatMode) {

                                   }

                                   @Override
                                   public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                                   }

                                   @Override
                                   public void onPlayerError(ExoPlaybackException error) {
                                       String errorString = null;
                                       // Only renderer decoder failures produce a specific
                                       // message. Other renderer errors, and error types other
                                       // than renderer or source, show nothing.
                                       if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                                           Exception cause = error.getRendererException();
                                           if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                                               // Special case for decoder initialization failures.
                                               MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                                       (MediaCodecRenderer.DecoderInitializationException) cause;
                                               // No decoder name means no decoder was found or the
                                               // query itself failed. A name means a decoder
                                               // existed but could not be created.
                                               if (decoderInitializationException.decoderName == null) {
                                                   if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                                       errorString = mExoplayerView.getContext().getString(R.string.error_querying_decoders);
                                                   } else if (decoderInitializationException.secureDecoderRequired) {
                                                       errorString = mExoplayerView.getContext().getString(R.string.error_no_secure_decoder,
                                                               decoderInitializationException.mimeType);

                                                   } else {
                                                       errorString = mExoplayerView.getContext().getString(R.string.error_no_decoder,
                                                               decoderInitializationException.mimeType);
                                                   }
                                               } else {
                                                   errorString = mExoplayerView.getContext().getString(R.string.error_instantiating_decoder,
                                                           decoderInitializationException.decoderName);
                                               }
                                           }
                                       } else if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                                           // Source errors release the player and are reported as
                                           // missing connectivity.
                                           videoStopped();
                                           showToast(aContext.getString(R.string.No_Internet));
                                       }
                                       if (errorString != null) {
                                           showToast(errorString);
                                       }
                                   }

                                   @Override
                                   public void onPositionDiscontinuity(int reason) {

                                   }

                                   @Override
                                   public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                                   }

                                   @Override
                                   public void onSeekProcessed() {

                                   }
                               }
            );
            videoBeginning(player);
        }


        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            // Ends every fade started by startAlphaAnimate. The view is removed from layout, not
            // only made transparent.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(View view) {

        }

        int getFeedItem() {
            return likeCount;

        }

    }

    public class TextViewHolder extends BaseViewHolder<TextType> {
        @BindView(R.id.textTitle)
        TextView mPostTitleView;
        private int likeCount = 0;
        /**
         * Colors as six-digit RRGGBB hex without a leading '#'. A few entries repeat, for example
         * 64FFDA and E65100.
         */
        private String[] mColors = {"EF5350", "F44336", "E53935", "D32F2F", "C62828", "B71C1C",
                "FF5252", "FF1744", "D50000",
                "EC407A", "E91E63", "D81B60", "C2185B", "AD1457", "880E4F", "FF4081", "F50057", "C51162",
                "AB47BC", "9C27B0", "8E24AA", "7B1FA2", "6A1B9A", "4A148C", "E040FB", "D500F9", "AA00FF",
                "9575CD", "7E57C2", "673AB7", "5E35B1", "512DA8", "4527A0", "311B92", "B388FF", "7C4DFF",
                "651FFF", "6200EA",
                "7986CB", "5C6BC0", "3F51B5", "3949AB", "303F9F", "283593", "1A237E", "536DFE", "3D5AFE", "304FFE",
                "42A5F5", "2196F3", "1E88E5", "1976D2", "1565C0", "0D47A1", "448AFF", "2979FF", "2962FF",
                "29B6F6", "03A9F4", "039BE5", "0288D1", "0277BD", "01579B", "00B0FF", "0091EA", "40C4FF",
                "26C6DA", "00BCD4", "00ACC1", "0097A7", "00838F", "006064", "00B8D4",
                "26A69A", "009688", "00897B", "00796B", "00695C", "004D40", "64FFDA", "1DE9B6", "00BFA5", "64FFDA",
                "81C784", "66BB6A", "4CAF50", "43A047", "388E3C", "2E7D32", "1B5E20", "00E676", "00C853",
                "9CCC65", "8BC34A", "7CB342", "689F38", "558B2F", "33691E", "B2FF59", "64DD17",
                "D4E157", "CDDC39", "C0CA33", "AFB42B", "9E9D24", "827717", "AEEA00", "FDD835", "FBC02D", "F9A825",
                "F57F17", "FFD600",
                "FFCA28", "FFC107", "FFB300", "FFA000", "FF8F00", "FF6F00", "FFD740", "FFC400", "FFAB00",
                "FFA726", "FF9800", "FB8C00", "F57C00", "EF6C00", "E65100", "FFAB40", "FF9100", "FF6D00", "E65100",
                "FF7043", "FF5722", "F4511E", "E64A19", "D84315", "BF360C", "FF9E80", "FF6E40", "FF3D00", "DD2C00",
                "A1887F", "8D6E63", "795548", "6D4C41", "5D4037", "4E342E", "3E2723",
                "757575", "9E9E9E", "616161", "424242", "212121", "78909C", "607D8B", "546E7A", "455A64", "37474F", "263238"};


        TextViewHolder(View baseItemView) {
            super(baseItemView);
        }

        /**
         * Resets a recycled holder to defaults before it is rebound. The counters get a single
         * space, not empty text.
         */
        void clear() {
            if (vImageRoot != null) {
                vImageRoot.requestLayout();
            }
            mUserStatus.setVisibility(View.VISIBLE);
            isUserVerified.setVisibility(View.GONE);
            feed3Dots.setVisibility(View.VISIBLE);
            titleClicked.setEnabled(true);
            pageHeader.setEnabled(true);
            tsCommentsCounter.setText(" ");
            tsLikesCounter.setText(" ");
            tagRecyclerView.setVisibility(View.GONE);

        }

        /**
         * Title and description are cut to their first 50 characters. For example, an 80-character
         * title keeps characters 0 to 49. Every share type except "copy" blocks touches on the
         * window and shows the progress overlay until the link callback runs.
         */
        private void generateShareUrl(String shareTitle, String shareDescription, String shareImageUrl, String shareName, TextType baseItem, String shareType, int position) {
            String shareTitle1 = shareTitle.length() > 50 ? shareTitle.substring(0, 50) : shareTitle;
            String shareSubString = shareDescription.length() > 50 ? shareDescription.substring(0, 50) : shareDescription;
            if (!"copy".equals(shareType)) {
                ((Activity) aContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarRelative.setVisibility(View.VISIBLE);
            }
            // st, sd and si go through Uri.Builder, which encodes their values. The other
            // parameters are joined into the string as they are.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(Uri.parse("https://" + aContext.getString(R.string.domain_name) + "/?link=" + shareName
                            + "&apn=" + aContext.getString(R.string.package_name) + "&amv=" + aContext.getResources().getInteger(R.integer.minimum_version_for_dynamic_link) + "&afl=" + shareName)
                            .buildUpon().appendQueryParameter("st", shareTitle1).appendQueryParameter("sd", shareSubString).appendQueryParameter("si", shareImageUrl).build())
                    .buildShortDynamicLink().addOnCompleteListener((Activity) aContext, task1 -> {
                if (task1.isSuccessful()) {
                    Log.d("URLSHORTNER", "Created");
                    // Cache the short link on the item so later share steps can read it through
                    // getShareUrl.
                    baseItem.setShareUrl(String.valueOf(task1.getResult().getShortLink()));
                    switch (shareType) {
                        case "other":
                            showBottomSheetDialog(baseItem.getPostUuid(), baseItem.getPostTitle(), baseItem.getPageUuid(), position, baseItem.getShareUrl());
                            break;
                        case "copy":
                            // The clipboard gets the full title rather than the truncated one. If
                            // no invite_url is saved, the bitly string resource is used.
                            ClipboardManager clipboard = (ClipboardManager) aContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(shareTitle + "\n" + aContext.getString(R.string.share_message) + "\n"
                                    + baseItem.getShareUrl() + "\n\n"
                                    + aContext.getString(R.string.post_download_share) + "\n"
                                    + ((mPrefs.getString("invite_url", null) != null) ? mPrefs.getString("invite_url", null) : aContext.getString(R.string.bitly)));
                            showToast(aContext.getString(R.string.copy_to_clipboard));
                            break;
                        default:
                            // Any type other than "other" and "copy" is passed to onSharesClick
                            // with the new link.
                            onSharesClick(String.valueOf(task1.getResult().getShortLink()), shareType, baseItem.getPostTitle());
                            break;
                    }

                } else {
                    // Drop any earlier link so a failed request does not leave a stale URL on the
                    // item.
                    baseItem.setShareUrl(null);
                    Log.d("URLSHORTNER", "ERROR" + task1.getException());
                }
                // Undo exactly what the start of this method did, so the window accepts touches
                // again and the overlay hides.
                if (!"copy".equals(shareType)) {
                    ((Activity) aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarRelative.setVisibility(View.GONE);
                }
            });
        }


    }
}
