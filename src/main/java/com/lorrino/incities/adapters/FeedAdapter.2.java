package com.lorrino.incities.adapters;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.customviews.ViewDragger.DragDismissIntentBuilder;
import com.lorrino.incities.holder.BaseViewHolder;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoLoadMvpView;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.TagsActivity;
import com.lorrino.incities.ui.fragment.ProfileNav;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.visibility.items.ListItem;
import com.lorrino.incities.visibility.scroll.ItemsProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed adapter that also handles the item click callbacks. Many paths cast aContext to Activity,
 * and several analytics events depend on whether it is MainActivity, PageProfileView or
 * TagsActivity.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseItem>>
        implements ItemsProvider, ItemOnClickListenerCommon {
    public List<BaseItem> mListItems = new ArrayList<>();
    private Context aContext;
    private Object mObject;
    private SharedPreferences mPrefs;
    private DataProvider dataProvider = new DataProvider();
    private View progressBarRelative;


    @Override
    public void onFeedPhotoClick(View view, MultiPhotoType item, int position) {
        descritionView();
        DescriptionView.startActivityFromImage(aContext, view, "PhotoType", item, position);
    }

    @Override
    public void onFeedTitleClick(View view, TextType item, int position) {
        Intent intentEntry = new Intent(aContext, DescriptionView.class);
        DragDismissIntentBuilder builder = new DragDismissIntentBuilder(aContext)
                .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                .setPrimaryColorResource(R.color.colorPrimary)
                .setShowToolbar(false)
                .setFullscreenOnTablets(true)
                .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE);
        // Applies the drag-dismiss settings to the intent. The item extras are added afterwards.
        builder.build(intentEntry);
        intentEntry.putExtra("Items", item);
        intentEntry.putExtra("position", position);
        intentEntry.putExtra("SharedElementName", "TextType");
        if (aContext instanceof PageProfileView) {
            intentEntry.putExtra("SharedElementFrom", "PageProfileView");
        }
        ((Activity) aContext).startActivityForResult(intentEntry, 102);

        ((Activity) aContext).overridePendingTransition(0, 0);
        descritionView();
    }

    @Override
    public void onFeedPageHeaderPhotoClicked(View view, MultiPhotoType item, int position) {
        pageprofileEvent();
        Intent pageIntent = new Intent(aContext, PageProfileView.class);
        pageIntent.putExtra("Items", item);
        pageIntent.putExtra("position", position);
        pageIntent.putExtra("SharedElementName", "PhotoType");
        ((Activity) aContext).startActivityForResult(pageIntent, 201);
    }

    @Override
    public void onFeedPageHeaderTextClicked(View view, TextType item, int position) {
        pageprofileEvent();
        Intent pageIntent = new Intent(aContext, PageProfileView.class);
        pageIntent.putExtra("Items", item);
        pageIntent.putExtra("position", position);
        pageIntent.putExtra("SharedElementName", "TextType");
        ((Activity) aContext).startActivityForResult(pageIntent, 201);
    }
    @Override
    public void onPhotoReadMoreClicked(MultiPhotoType item) {
    }

    @Override
    public void onTextReadMoreClicked(TextType item) {
    }

    private void followToast(String pageName) {
        // For "hi", which is also the default when no locale is stored, a second string follows
        // the page name. Other locales end the message with the page name.
        if (mPrefs.getString("locale", "hi").equals("hi")){
            showToast(aContext.getString(R.string.followmsg) + " " + pageName + " " + aContext.getString(R.string.followmsg1));
        } else {
            showToast(aContext.getString(R.string.followmsg) + " " + pageName);
        }
    }

    private void unfollowToast(String pageName) {
        if (mPrefs.getString("locale", "hi").equals("hi")){
            showToast(aContext.getString(R.string.unfollowmsg) + " " + pageName + " " + aContext.getString(R.string.unfollowmsg1));
        } else {
            showToast(aContext.getString(R.string.unfollowmsg) + " " + pageName);
        }
    }

    private void showBottomSheetDialog(String id, String msg, String userid, int index, String shareUrl) {
        View view = LayoutInflater.from(aContext).inflate(R.layout.fragment_bottom_sheet_layout, null);
        LinearLayout share_other = view.findViewById(R.id.shareOther);
        LinearLayout Report = view.findViewById(R.id.report);
        LinearLayout deleteLayout = view.findViewById(R.id.delete);
        // Only when the post's user id equals the stored "usrId" is Report hidden and Share and
        // Delete shown. For other users the layout's own visibility applies. A null userid throws
        // here.
        if (userid.equals(mPrefs.getString("usrId", null))) {
            Report.setVisibility(View.GONE);
            share_other.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(aContext);

        dialog.setContentView(view);
        dialog.show();

        share_other.setOnClickListener(v -> {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("FeedShareOther", "Share Others");
            FlurryAgent.logEvent("FeedShareOther", articleParams);
            onSharesClick(shareUrl, "other", msg);

            dialog.dismiss();
        });
        Report.setOnClickListener(v -> {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("FeedReport", "Report Others");
            FlurryAgent.logEvent("FeedReport", articleParams);
            reportPost(id, shareUrl);

            dialog.dismiss();
        });
        deleteLayout.setOnClickListener(v -> {
            Map<String, String> Delete = new HashMap<String, String>();
            Delete.put("FeedDelete", "Deleting");
            FlurryAgent.logEvent("DeletePost", Delete);

            // The row is removed and the adapter notified before the delete request is issued, so
            // the item leaves the list without waiting for DataProvider. index is the position
            // captured when the sheet was built.
            mListItems.remove(index);
            notifyItemRemoved(index);
            dataProvider.deletePost(aContext, id, mPrefs);
            dialog.dismiss();

        });


    }

    private void descritionView() {
        Map<String, String> para = new HashMap<String, String>();
        if (aContext instanceof MainActivity) {
            para.put("FeedDescription", "Clicked");
            FlurryAgent.logEvent("FeedDescription", para);
        } else if (aContext instanceof PageProfileView) {
            para.put("PageProfileDescription", "Clicked");
            FlurryAgent.logEvent("PageProfileDescription", para);
        }
    }

    /**
     * The event name depends on the host. MainActivity with mObject a ProfileNav logs the
     * profile-nav event, other MainActivity cases log the feed event, and PageProfileView logs the
     * page event. Any other host logs nothing. The share, comment, like, unlike and download
     * events below follow the same pattern.
     */
    private void facebookShareEvent() {
        Map<String, String> param = new HashMap<String, String>();
        if (aContext instanceof MainActivity) {
            if (mObject instanceof ProfileNav) {
                param.put("FacebookShareClicked", "FacebookShare");
                FlurryAgent.logEvent("ProfileNavShareF", param);
            } else {
                param.put("FacebookShareClicked", "FacebookShare");
                FlurryAgent.logEvent("FeedShareF", param);
            }
        } else if (aContext instanceof PageProfileView) {
            param.put("FacebookShareClicked", "FacebookShare");
            FlurryAgent.logEvent("PageShareF", param);
        }
    }

    private void whatsappShareEvent() {
        Map<String, String> param = new HashMap<String, String>();
        if (aContext instanceof MainActivity) {

            if (mObject instanceof ProfileNav) {
                param.put("WhatsappShareClicked", "WhatsappShare");
                FlurryAgent.logEvent("ProfileNavShareW", param);
            } else {
                param.put("WhatsappShareClicked", "WhatsappShare");
                FlurryAgent.logEvent("FeedShareW", param);
            }

        } else if (aContext instanceof PageProfileView) {
            param.put("WhatsappShareClicked", "WhatsappShare");
            FlurryAgent.logEvent("PageShareW", param);
        }
    }

    private void commentEvent() {
        Map<String, String> para = new HashMap<String, String>();
        if (aContext instanceof MainActivity) {
            if (mObject instanceof ProfileNav) {
                para.put("CommentClicked", "Comment");
                FlurryAgent.logEvent("ProfileNavComment", para);
            } else {
                para.put("Comment", "CommentPageView");
                FlurryAgent.logEvent("FeedCommentClick", para);
            }
        } else if (aContext instanceof PageProfileView) {
            para.put("Comment", "CommentPageView");
            FlurryAgent.logEvent("PageCommentClick", para);
        }
    }

    private void likeEvent() {
        Map<String, String> para = new HashMap<String, String>();
        if (aContext instanceof MainActivity) {

            if (mObject instanceof ProfileNav) {
                para.put("ProfileNavLike", "Like");
                FlurryAgent.logEvent("ProfileNavLike", para);
            } else {
                para.put("FeedLike", "Liked");
                FlurryAgent.logEvent("FeedLike", para);
            }

        } else if (aContext instanceof PageProfileView) {
            para.put("PageLike", "Liked");
            FlurryAgent.logEvent("PageLike", para);
        }
    }

    private void unLikeEvent() {
        Map<String, String> para = new HashMap<String, String>();
        if (aContext instanceof MainActivity) {

            if (mObject instanceof ProfileNav) {
                para.put("ProfileNavUnLike", "UnLike");
                FlurryAgent.logEvent("ProfileNavUnLike", para);
            } else {
                para.put("FeedUnLike", "UnLiked");
                FlurryAgent.logEvent("FeedUnLike", para);
            }

        } else if (aContext instanceof PageProfileView) {
            para.put("PageUnLike", "UnLiked");
            FlurryAgent.logEvent("PageUnLike", para);
        }
    }

    private void pageprofileEvent() {
        Map<String, String> pageprofile = new HashMap<String, String>();
        pageprofile.put("PageProfileView", "HearderClicked");
        FlurryAgent.logEvent("PageProfileView", pageprofile);
    }

    /**
     * This is the only view event that also covers TagsActivity. Other hosts log nothing.
     */
    private void feedViewEvent() {
        Map<String, String> para = new HashMap<String, String>();
        if (aContext instanceof MainActivity) {
            para.put("FeedViews", "View");
            FlurryAgent.logEvent("FeedView", para);
        } else if (aContext instanceof PageProfileView) {
            para.put("PageViews", "View");
            FlurryAgent.logEvent("PageViews", para);
        } else if (aContext instanceof TagsActivity) {
            para.put("TagViews", "View");
            FlurryAgent.logEvent("TagViews", para);
        }
    }

    /**
     * Hosts other than MainActivity and PageProfileView log nothing.
     */
    private void videoViewEvent() {
        Map<String, String> para = new HashMap<String, String>();
        if (aContext instanceof MainActivity) {
            para.put("FeedVideoViews", "View");
            FlurryAgent.logEvent("FeedVideoViews", para);
        } else if (aContext instanceof PageProfileView) {
            para.put("PageVideoViews", "View");
            FlurryAgent.logEvent("PageVideoViews", para);
        }
    }

    /**
     * Follow and unfollow share the event name "FeedFollowClick" and differ only in the parameter
     * value.
     */
    private void followEvent() {
        Map<String, String> para = new HashMap<String, String>();
        para.put("FeedFollowClick", "FollowFeedClicked");
        FlurryAgent.logEvent("FeedFollowClick", para);
    }

    private void unFollowEvent() {
        Map<String, String> para = new HashMap<String, String>();
        para.put("FeedFollowClick", "UnFollowFeedClicked");
        FlurryAgent.logEvent("FeedFollowClick", para);
    }

    private void downloadEvent() {
        Map<String, String> param = new HashMap<String, String>();
        if (aContext instanceof MainActivity) {
            if (mObject instanceof ProfileNav) {
                param.put("ProfileNavDownload", "DownloadClicked");
                FlurryAgent.logEvent("ProfileNavDownload", param);
            } else {
                param.put("FeedDownload", "DownloadClicked");
                FlurryAgent.logEvent("FeedDownload", param);
            }
        } else if (aContext instanceof PageProfileView) {
            param.put("PageDownload", "DownloadClicked");
            FlurryAgent.logEvent("PageDownload", param);
        }
    }

    private void setPostImage(SimpleDraweeView draweeView, String imageUrl, String postid, String from) {
        // Progressive rendering lets the image appear at rising quality while it loads. Auto-play
        // starts animated images as soon as they are set.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(true)
                .build();
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // This can fire again whenever the controller delivers a final image, and
                        // each call for a "photo" queues another view entry.
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // A photo counts as viewed once its image is shown
                        if ("photo".equals(from)) {
                            feedViewEvent();
                            // A view is queued under the signed-in user id if one is stored,
                            // otherwise under the device id. With neither id, nothing is queued.
                            // uuid and postId are appended together so that entries at the same
                            // index belong to each other.
                            if (mPrefs.getString("usrId", null) != null) {
                                ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
                                ViewUpdater.postId.add(postid);
                            } else if (mPrefs.getString("device_id", null) != null) {
                                ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
                                ViewUpdater.postId.add(postid);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }
                })
                .build());
    }

    public class VideoViewHolder extends BaseViewHolder<VideoType> implements VideoLoadMvpView, ViewPropertyAnimatorListener, ListItem {


        @BindView(R.id.exoview_view)
        PlayerView mExoplayerView;

        @BindView(R.id.moreprogress)
        ProgressBar mProgressBar;

        @BindView(R.id.playButton)
        ImageView playButton;

        private SimpleExoPlayer player;

        private Uri videoUri;
        private TrackSelection.Factory videoTrackSelectionFactory;
        private DefaultTrackSelector trackSelector;
        private DefaultBandwidthMeter bandwidthMeter;
        private int likeCount = 0;
        /**
         * Playback states held in videoState. A holder starts in STATE_IDLE.
         */
        private final int STATE_IDLE = 0;
        private final int STATE_ACTIVED = 1;
        private final int STATE_DEACTIVED = 2;
        private int videoState = STATE_IDLE;
        boolean checkMute = false;
        private int isTagsVisible = 0;

        VideoViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Resets a recycled holder to its defaults. It shows the status, title, menu dots and
         * download row, hides the player, verified badge and tags, and sets the counters and title
         * to a single space.
         */
        void clear() {
            vImageRoot.requestLayout();
            mUserStatus.setVisibility(View.VISIBLE);
            isUserVerified.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            mExoplayerView.setVisibility(View.GONE);
            feed3Dots.setVisibility(View.VISIBLE);
            titleClicked.setEnabled(true);
            pageHeader.setEnabled(true);
            linearDownload.setVisibility(View.VISIBLE);
            spaceDownload.setVisibility(View.VISIBLE);
            tsCommentsCounter.setText(" ");
            tsLikesCounter.setText(" ");
            mPostTitle.setText(" ");
            tagRecyclerView.setVisibility(View.GONE);
        }


        private void generateShareUrl(String textTitle, String description, String userId, String key, VideoType item, String flag, int position) {
            String title = "";
            String desc = "";
            // Title and description are cut to their first 50 characters before becoming the "st"
            // and "sd" parameters. For example, a 70-character title keeps characters 0 to 49. A
            // null title or description throws here.
            if (textTitle.length() > 50) {
                title = textTitle.substring(0, 50);
            } else {
                title = textTitle;
            }
            if (description.length() > 50) {
                desc = description.substring(0, 50);
            } else {
                desc = description;
            }
            // The long link carries the key both as "link" and as the fallback "afl", the package
            // name as "apn" and the minimum app version as "amv". The text fields are added below
            // with appendQueryParameter, which encodes them.
            String link = "https://"
                    + aContext.getString(R.string.domain_name) + "/?" + "link=" + key + "&apn="
                    + aContext.getString(R.string.package_name) + "&amv=" + aContext.getResources().getInteger(R.integer.minimum_version_for_dynamic_link)
                    + "&afl=" + key;
            // Blocks touches while the short link is being created
            if (!"copy".equals(flag))
            {
                ((Activity)aContext).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarRelative.setVisibility(View.VISIBLE);
            }
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(Uri.parse(link).buildUpon()
                            .appendQueryParameter("st", title)
                            .appendQueryParameter("sd", desc)
                            .appendQueryParameter("si", userId)
                            .build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener((Activity) aContext, task -> {
                        // On success the short link is stored on the item before dispatching, so
                        // the "other" and "copy" branches read it back through getShareUrl(). On
                        // failure the stored URL is reset to null and no share action runs.
                        if (task.isSuccessful()) {
                            Log.d("URLSHORTNER", "Created");
                            String shareurl = String.valueOf(task.getResult().getShortLink());
                            item.setShareUrl(shareurl);
                            // "other" opens the options sheet and "copy" writes to the clipboard.
                            // Any other flag is passed to onSharesClick as the share target
                            // together with the short link.
                            switch (flag) {
                                case "other":
                                    FeedAdapter.this.showBottomSheetDialog(item.getPostUuid(), item.getPostTitle(),
                                            item.getPageUuid(), position, item.getShareUrl());
                                    break;
                                case "copy":
                                    ClipboardManager clipboard = (ClipboardManager) FeedAdapter.this.aContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(textTitle + "\n"
                                            + FeedAdapter.this.aContext.getString(R.string.share_message) + "\n"
                                            + item.getShareUrl() + "\n\n"
                                            + FeedAdapter.this.aContext.getString(R.string.post_download_share) + "\n"
                                            + (FeedAdapter.this.mPrefs.getString("invite_url",null) != null
                                            ? FeedAdapter.this.mPrefs.getString("invite_url", null)
                                            : FeedAdapter.this.aContext.getString(R.string.bitly)));
                                    FeedAdapter.this.showToast( FeedAdapter.this.aContext.getString(R.string.copy_to_clipboard));
                                    break;
                                default:
                                    FeedAdapter.this.onSharesClick(String.valueOf(task.getResult().getShortLink()), flag, item.getPostTitle());
                                    break;
                            }
                        } else {
                            item.setShareUrl(null);
                            Log.d("URLSHORTNER", "ERROR" + task.getException());
                        }
                        // The touch block and progress bar are only set when the flag is not
                        // "copy", so they are cleared under the same condition. This runs on both
                        // success and failure, so the window is unblocked however the link request
                        // ends.
                        if (!"copy".equals(flag))
                        {
                            ((Activity)FeedAdapter.this.aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            FeedAdapter.this.progressBarRelative.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
