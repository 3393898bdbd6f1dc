/*
 * Binds a mixed RecyclerView feed of text, video, multi-photo, native-ad, banner-ad and loading
 * rows from mListItems, picking a holder by each item's view type. Post holders call back into the
 * adapter as ItemOnClickListenerCommon for login prompts, comments and detail or page screens, and
 * getListItem hands bound holders to the scroll visibility tracker. Likes, follows and comment
 * counts are written into mListItems at the row position and then re-notified. onActivityResult
 * merges results for request codes 102, 201 and 301 the same way. Share links are requested once
 * per post, cached on the item and reused on later taps.
 */
package com.lorrino.incities.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.BindView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flurry.android.FlurryAgent;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.customviews.ViewDragger.DragDismissIntentBuilder;
import com.lorrino.incities.holder.BaseViewHolder;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BannerAdsModel;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.LoadType;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.NativeAdsModel;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoLoadMvpView;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.others.HeightWidth;
import com.lorrino.incities.others.SharePost;
import com.lorrino.incities.sliderLayout.CircularSliderHandle;
import com.lorrino.incities.sliderLayout.IndicatorView.animation.type.AnimationType;
import com.lorrino.incities.sliderLayout.SliderAdapter;
import com.lorrino.incities.sliderLayout.SliderView;
import com.lorrino.incities.ui.activity.CommentsActivity;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.LoginActivity;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.SetupProfile;
import com.lorrino.incities.ui.activity.TagsActivity;
import com.lorrino.incities.ui.fragment.HomeNavF;
import com.lorrino.incities.ui.fragment.ProfileNav;
import com.lorrino.incities.ui.fragment.ProfileTabsFrag;
import com.lorrino.incities.ui.fragment.VideosNavF;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.visibility.items.ListItem;
import com.lorrino.incities.visibility.scroll.ItemsProvider;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Adapter for the mixed feed of text, video, multi-photo, ad and loading rows. mObject is the
 * hosting fragment, used to route startActivityForResult when the host is MainActivity. The
 * ItemsProvider methods expose holders for visibility tracking.
 *
 * Feed adapter that also handles the item click callbacks. Many paths cast aContext to Activity,
 * and several analytics events depend on whether it is MainActivity, PageProfileView or
 * TagsActivity.
 *
 * Feed list adapter that binds each post to a view holder. It also supplies items to the
 * visibility tracker through ItemsProvider and receives item click callbacks through
 * ItemOnClickListenerCommon.
 *
 * Adapter for the mixed feed. It also supplies items to the scroll visibility tracker
 * (ItemsProvider) and receives item click callbacks. Like updates write back into mListItems, so
 * that list must stay index-aligned with adapter positions.
 *
 * Feed adapter that binds posts and handles follow, like, share, comment and view counting for
 * each row. It reads login and profile state from SharedPreferences and from the host activity.
 *
 * Feed adapter binding post items. mListItems is public and is updated in place when a row toggles
 * follow state.
 *
 * Adapter over a mixed BaseItem list. It uses one holder type per item kind, and mListItems is
 * changed in place by the like handlers.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseItem>>
        implements ItemsProvider, ItemOnClickListenerCommon {

    /**
     * No case in onCreateViewHolder handles 1, so an item reporting this type would fall to the
     * default branch and get a LoadViewHolder. onBindViewHolder would still call onBind on it,
     * because 1 differs from VIEW_TYPE_LOADING.
     */
    static final int VIEW_TYPE_DEFAULT = 1;
    /**
     * The three action strings have the same values as the payloads the holders pass literally to
     * notifyItemChanged after a like or unlike. This adapter overrides only the two-argument
     * onBindViewHolder, and RecyclerView's payload variant falls back to it, so a payload still
     * rebinds the whole row.
     */
    static final String ACTION_LIKE_BUTTON_CLICKED = "action_like_button_button";
    static final String ACTION_LIKE_IMAGE_CLICKED = "action_like_image_button";
    static final String ACTION_UNLIKE_IMAGE_CLICKED = "action_unlike_image_button";
	/**
	 * Shared by every holder for a 2000 ms debounce. A single tap that starts playback on one post
	 * also blocks a WhatsApp or Facebook share on any post for the next two seconds, and the
	 * reverse.
	 *
   * Shared by the share buttons of all rows for the 1000 ms debounce.
	 */
    private long mLastClickTime = 0;
    /**
     * Host Context. The share, comment, detail and page paths cast it to Activity. Other paths
     * test it against MainActivity, PageProfileView, TagsActivity and DescriptionView to pick the
     * analytics event or the object that starts a screen; a host of another type skips those
     * branches.
     */
    private Context aContext;
    /**
     * Owner object, checked against HomeNavF, VideosNavF, ProfileTabsFrag and ProfileNav. For a
     * MainActivity host, login and profile prompts start their screens through it. videoBeginning
     * hands the player to it, and the analytics helpers use it to split ProfileNav events from
     * feed events.
     */
    private Object mObject;
    /**
     * List this adapter is attached to. getListItem asks it for the holder currently laid out at a
     * position, so it must be the same RecyclerView that displays these rows.
     */
    private RecyclerView mRecyclerView;
    /**
     * Overlay shown while a short link is built for the "whatsapp", "facebook" and "other" flags,
     * and hidden when the request completes. setProgressBarInvisible also hides its btnCancel
     * child. It must be non-null when a non-copy share runs, since those paths call setVisibility
     * on it without a check.
     */
    private View progressBarRelative;
    /**
     * Preferences file named by R.string.prefs. Keys read here are usrId, device_id,
     * isProfileCompleted, locale, invite_url, share_protocol and launchCount1; this adapter only
     * reads them and writes none.
     */
    private SharedPreferences mPrefs;
    /**
     * One DataProvider per adapter, shared by every holder for follow, like, report, delete and
     * video-stream calls. It is assigned once at construction and not reassigned in this class.
     */
    private DataProvider dataProvider = new DataProvider();
    /**
     * The loading footer is never stored in this list; it exists only as the extra count from
     * isLoadingAdded. List index and adapter position therefore agree for every real row.
     */
    public List<BaseItem> mListItems = new ArrayList<>();
    /**
     * When true, getItemCount adds one row and getItemViewType reports VIEW_TYPE_LOADING for
     * position mListItems.size().
     */
    private boolean isLoadingAdded = false;
    /**
     * Must stay distinct from every item view type (0, 2, 3, 4 and 5 in onCreateViewHolder), since
     * onBindViewHolder uses it to skip binding. A LoadViewHolder is still created for it through
     * the default branch.
     */
    private final int VIEW_TYPE_LOADING = 6;
    /**
     * Shared helper that receives each post's image width and height together with vImageRoot
     * during bind. Text rows pass empty dimensions and the "text" mode.
     */
    private HeightWidth heightWidth;
    /**
     * Number of addAll calls made so far. addAll reads it before incrementing, so the invite check
     * sees 0 on the first page, 1 on the second and 2 on the third.
     */
    private int count =0;

    /**
     * Preferences are resolved once here, so every holder and helper reads the same
     * SharedPreferences instance for the life of the adapter. Nothing is bound until items are
     * added.
     */
    public FeedAdapter(Context aContext, Object mObject, RecyclerView mRecyclerView, View progressBarRelative) {
        this.aContext = aContext;
        this.mObject = mObject;
        this.mRecyclerView = mRecyclerView;
        this.progressBarRelative = progressBarRelative;
        mPrefs = aContext.getSharedPreferences(
                aContext.getString(R.string.prefs), Context.MODE_PRIVATE);

        heightWidth = new HeightWidth();
    }

    /**
     * Maps view types to holders: 0 text, 2 video, 3 multi-photo, 4 native ad and 5 banner ad.
     * Every other value, including VIEW_TYPE_LOADING, gets the progress row. Each holder inflates
     * its layout into parent without attaching it, as RecyclerView requires.
     */
    @Override
    @NonNull
    public BaseViewHolder<? extends BaseItem> onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        switch (viewType) {
            case 0:
                TextViewHolder textViewHolder = new TextViewHolder(
                        LayoutInflater.from(aContext).inflate(R.layout.text_item_feed, parent, false));
                // Only the three post holders are given the adapter as their click listener; the
                // ad holders and the loading row never call back into it.
                textViewHolder.setOnFeedItemClickListener(this);

                return textViewHolder;
            case 2:
                VideoViewHolder videoViewHolder = new VideoViewHolder(
                        LayoutInflater.from(aContext).inflate(R.layout.video_item_feed, parent, false));
                videoViewHolder.setOnFeedItemClickListener(this);

                return videoViewHolder;

            case 3:
                MultiPhotoViewHolder multiPhotoViewHolder = new MultiPhotoViewHolder(
                        LayoutInflater.from(aContext).inflate(R.layout.multi_photo_item_feed, parent, false));
                multiPhotoViewHolder.setOnFeedItemClickListener(this);

                return multiPhotoViewHolder;

           case 4:
                UnifiedNativeAdViewHolder unifiedNativeAdViewHolder = new UnifiedNativeAdViewHolder(
                        LayoutInflater.from(aContext).inflate(R.layout.native_ads_item_feed, parent, false));

                return unifiedNativeAdViewHolder;

              case 5:
                BannerAdViewHolder bannerAdViewHolder = new BannerAdViewHolder(
                        LayoutInflater.from(aContext).inflate(R.layout.banner_ads_item_feed, parent, false));
                return bannerAdViewHolder;

            default:
                return new LoadViewHolder(LayoutInflater.from(aContext).inflate(R.layout.progress, parent, false));


        }
    }

    /**
     * Binds by position from mListItems, with no payload handling. Holders capture this position
     * in their click lambdas and use it to write like and follow changes back into mListItems, so
     * the captured index is refreshed only by a later rebind.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The VIEW_TYPE_LOADING row has no data to bind; it is the extra row after the last item.
        if (holder.getItemViewType() != VIEW_TYPE_LOADING) {
            holder.onBind(position, (mListItems.get(position)));
        }

    }

    /**
     * Removes every item from the front one at a time, then sends a single range-removed
     * notification for the whole old size; an empty list sends nothing. isLoadingAdded is left as
     * it was, so a visible footer stays as the only row.
     */
    public void clearList() {
        int size = this.mListItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.mListItems.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }


    @Override
    public void onViewRecycled(@NonNull BaseViewHolder<? extends BaseItem> holder) {
        super.onViewRecycled(holder);
        // Each holder type undoes what its onBind changed (hidden views, counters, detached
        // pagers, ad views), because the same holder can later be bound to a different post.
        // LoadViewHolder has nothing to reset and matches no branch.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).clear();
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).clear();
        } else if (holder instanceof UnifiedNativeAdViewHolder) {
            ((UnifiedNativeAdViewHolder) holder).clear();
        } else if (holder instanceof BannerAdViewHolder) {
            ((BannerAdViewHolder) holder).clear();
        } else if (holder instanceof MultiPhotoViewHolder) {
            ((MultiPhotoViewHolder) holder).clear();
        }
        // The locale is written into the shared Resources again on every recycle, so strings read
        // during the next bind use the language stored under "locale".
        setLocale();
    }

    /**
     * Builds a Locale from the stored "locale" code, default "hi", with country "IN". It writes
     * that Locale into the Resources configuration of aContext through updateConfiguration,
     * together with the current display metrics, so later getString calls on this Context use that
     * language.
     */
    private void setLocale() {
        String lang = mPrefs.getString("locale", "hi");
        Locale myLocale = new Locale(lang, "IN");
        Resources res = aContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, plus one row for the loading footer while it is shown.
        return (mListItems == null ? 0 : mListItems.size()) + (isLoadingAdded ? 1 : 0);
    }


    /**
     * Returns the holder at this adapter position only when it is laid out and implements
     * ListItem, as VideoViewHolder does. A position that is scrolled off, not yet laid out, or
     * holds a text, photo, ad or loading row gives null, which the tracker must accept.
     */
    @Override
    public ListItem getListItem(int position) {
        RecyclerView.ViewHolder view = mRecyclerView.findViewHolderForAdapterPosition(position);

        if (view instanceof ListItem) {
            return (ListItem) view;
        } else {
            return null;
        }
    }

    /**
     * Holder for the footer row. Its onBind is empty and is never reached through
     * onBindViewHolder, which skips VIEW_TYPE_LOADING rows.
     */
    public class LoadViewHolder extends BaseViewHolder<LoadType> {

        LoadViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void onBind(final int position, LoadType object) {

        }
    }

    /**
     * Sets the flag and rebinds the whole list. Calling it twice still adds only one row, because
     * getItemCount adds at most one for the footer.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of items. With a non-empty list the new rows are announced as a range
     * starting at the old size: 10 existing items plus 5 new give an insertion at positions 10
     * through 14. An empty list is refreshed in full instead.
     */
    public void addAll(List<BaseItem> moveResults) {
        if(mListItems.size()>0){
            int startPosition = mListItems.size();
            mListItems.addAll(moveResults);
            notifyItemRangeInserted(startPosition, moveResults.size());
        }else {
            mListItems.addAll(moveResults);
            notifyDataSetChanged();
        }
        // The invite popup appears only when the stored launch count is a multiple of 15 (0
        // included), and only on the third addAll call (count == 2). For example, a launch count
        // of 30 shows it on the third page load, while 31 never does.
        if (mPrefs.getInt("launchCount1",0) % 15 == 0) {
            if(count == 2) {
                showInvitePopUp();
            }
        }else if(mPrefs.getInt("launchCount1",0) == 0){
            if(count == 2) {
                showInvitePopUp();
            }
        }
        // Incremented after the check, so the first call sees 0. The counter keeps growing, so the
        // popup is offered at most once per adapter.
        count++;
    }

    /**
     * Shows the invite dialog only for a MainActivity host that GlobalUtils.isInBackground does
     * not mark as backgrounded; any other host gets nothing. Closing logs
     * Invitation_Popup_Not_Sent to Flurry. Sending calls MainActivity.inviteClick with a null
     * view. Both actions dismiss the dialog.
     */
    private void showInvitePopUp() {

        if (aContext instanceof MainActivity && !GlobalUtils.isInBackground) {
            final Dialog dialog = new Dialog(aContext);
            View view = LayoutInflater.from(aContext).inflate(R.layout.pop_dailog_invite, null);
            dialog.setContentView(view);
            dialog.show();

            TextView message = view.findViewById(R.id.message);
            // The message is three string resources joined by single spaces, with
            // R.string.cityName1 in the middle.
            message.setText(aContext.getString(R.string.invitation_popup) + " " + aContext.getString(R.string.cityName1) + " " + aContext.getString(R.string.invitation_popup1));

            view.findViewById(R.id.close_frame).setOnClickListener(v -> {
                Map<String, String> articleParams = new HashMap<>();
                articleParams.put("InvitationNotSent", "Not Sent");
                FlurryAgent.logEvent("Invitation_Popup_Not_Sent", articleParams);
                dialog.dismiss();
            });

            view.findViewById(R.id.sendInvite).setOnClickListener(v -> {
                ((MainActivity) aContext).inviteClick(null);
                dialog.dismiss();
            });
        }

    }

    /**
     * Callers pass the row's current follow state first and the page uuid second, read before they
     * change the state. dataProvider.followAny receives them reversed, page uuid then state, so
     * the request carries the state from before the toggle.
     */
    private void setOnFollowClickListener(String uuid, String cUuid) {
        dataProvider.followAny(aContext, mPrefs, cUuid, uuid);
    }

    /**
     * Copies one follow state to every text, video and multi-photo item whose page uuid matches,
     * so all posts of a page show the same button after one of them is toggled; ad items are
     * skipped. For example, following the page of the post at position 2 also updates that page's
     * post at position 7.
     */
    public void updateArrayList(String pageUuid, String isFollowed) {
        for (int i = 0; i < mListItems.size(); i++) {
            if (mListItems.get(i) instanceof MultiPhotoType) {
                MultiPhotoType multiPhotoType = (MultiPhotoType) mListItems.get(i);
                if (multiPhotoType.getPageUuid().equals(pageUuid)) {
                    multiPhotoType.setIsFollowed(isFollowed);
                    mListItems.set(i, multiPhotoType);
                }
            } else if (mListItems.get(i) instanceof VideoType) {
                VideoType videoType = (VideoType) mListItems.get(i);
                if (videoType.getPageUuid().equals(pageUuid)) {
                    videoType.setIsFollowed(isFollowed);
                    mListItems.set(i, videoType);
                }
            } else if (mListItems.get(i) instanceof TextType) {
                TextType textType = (TextType) mListItems.get(i);
                if (textType.getPageUuid().equals(pageUuid)) {
                    textType.setIsFollowed(isFollowed);
                    mListItems.set(i, textType);
                }
            }
            // The notification fires once, on the last index, and covers positions 0 through size
            // minus one; an empty list sends none. The footer row lies outside that range and is
            // not rebound.
            if (i == mListItems.size()-1) {
                notifyItemRangeChanged(0,  mListItems.size());
            }
        }
    }

    /**
     * The whole list is rebound so the footer row goes away.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyDataSetChanged();
    }

    /**
     * Puts the new items at the front of the list. The final notifyDataSetChanged rebinds every
     * row, which also refreshes the positions captured in the holders' listeners after everything
     * shifted down.
     */
    public void addNewFeed(List<BaseItem> moveResults) {
        int startPosition = mListItems.size();
        mListItems.addAll(0, moveResults);
        notifyItemRangeInserted(startPosition, moveResults.size());
        notifyDataSetChanged();
    }


    /**
     * Clipboard text is laid out as: title, share_message, the link, a blank line,
     * post_download_share, then the invite link stored under invite_url (or R.string.bitly when
     * none is stored). A toast confirms the copy.
     */
    private void copyTextToClipboard(String title, String sUrl) {
        ClipboardManager clipboard = (ClipboardManager) aContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(title + "\n" + aContext.getString(R.string.share_message) + "\n" + sUrl + "\n\n" + aContext.getString(R.string.post_download_share) + "\n" + (mPrefs.getString("invite_url", null) != null ? mPrefs.getString("invite_url", null) : aContext.getString(R.string.bitly)));
        showToast(aContext.getString(R.string.copy_to_clipboard));
    }

    /**
     * Measures the pixel width of the tight bounding box of content at the given text size with a
     * default Paint. This can differ slightly from the advance width used when the text is laid
     * out.
     */
    private int getTextWidth(String content, float textSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(content, 0, content.length(), bounds);
        int width = (int) Math.ceil(bounds.width());
        return width;
    }

    /**
     * Answers the tracker with getItemCount, so the count includes the loading row when it is
     * shown; getListItem returns null for that last position.
     */
    @Override
    public int listItemSize() {
        return getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // While isLoadingAdded is set, the row after the last item is reported as
        // VIEW_TYPE_LOADING. onBindViewHolder then skips binding for it. With 10 items, position
        // 10 shows the progress layout.
        return (position == mListItems.size() && isLoadingAdded) ? VIEW_TYPE_LOADING : (mListItems.get(position).getViewType());
    }

    /**
     * Callers pass the link, then a channel flag such as "whatsapp", "facebook" or "other", then
     * the post title, so the flag arrives in title and the post title in type. sharePost therefore
     * receives the link, the post title, the flag and the stored invite_url, in that order. The
     * mPrefs check skips sharing when preferences are null.
     */
    @Override
    public void onSharesClick(String sUrl, String title, String type) {
        SharePost sharePost = new SharePost();
        if (mPrefs != null) {
            sharePost.sharePost(aContext, sUrl, type, title, mPrefs.getString("invite_url", null));
        }
    }

    /**
     * Records the tapped view's vertical screen position as arg_drawing_start_location and starts
     * CommentsActivity for request 301 with the post id, type, owner id and row position. The
     * count change returns through the 301 branch of onActivityResult, which is a plain method
     * here, so the host must call it from its own result handler.
     */
    @Override
    public void onCommentClick(View view, String postId, String postType, String postOwnerId, int position) {
        Intent intent = new Intent(aContext, CommentsActivity.class);
        int[] startingLocation = new int[2];
        view.getLocationOnScreen(startingLocation);
        intent.putExtra("arg_drawing_start_location", startingLocation[1]);
        intent.putExtra("postId", postId);
        intent.putExtra("position", position);
        intent.putExtra("postType", postType);
        intent.putExtra("post_owner_id", postOwnerId);
        ((Activity) aContext).startActivityForResult(intent, 301);
    }

    /**
     * Asks the user to log in, with a grey HTML message. The positive button starts LoginActivity
     * for request 101: through the owner fragment for a MainActivity host, so that fragment's
     * onActivityResult receives the result, or through the activity for PageProfileView and
     * DescriptionView. Other hosts, and MainActivity owners that are none of the three fragments,
     * get no screen. The negative button only closes the dialog.
     */
    @Override
    public void sendForLogin() {
        new AlertDialog.Builder(aContext)
                .setMessage(Html.fromHtml("<font color='#808080'>" + aContext.getString(R.string.loginPopUpMsg) + "</font>"))
                .setPositiveButton(aContext.getString(R.string.loginpopupmsg), (dialog, which) -> {

                    Intent i = new Intent(aContext, LoginActivity.class);
                    i.putExtra("Finish", "finish");
                    if (aContext instanceof MainActivity) {
                        if (mObject instanceof HomeNavF) {
                            ((HomeNavF) mObject).startActivityForResult(i, 101);
                        } else if (mObject instanceof VideosNavF) {
                            ((VideosNavF) mObject).startActivityForResult(i, 101);
                        } else if (mObject instanceof ProfileTabsFrag) {
                            ((ProfileTabsFrag) mObject).startActivityForResult(i, 101);
                        }
                    } else if (aContext instanceof PageProfileView) {
                        ((PageProfileView) aContext).startActivityForResult(i, 101);
                    } else if (aContext instanceof DescriptionView) {
                        ((DescriptionView) aContext).startActivityForResult(i, 101);
                    }

                })
                .setNegativeButton(aContext.getString(R.string.updatebtnlater), (dialog, which) -> {

                })
                .show();
    }

    /**
     * Same dialog and routing as sendForLogin, but the positive button opens SetupProfile for
     * request 101, also with the Finish extra. Holders call it when a logged-in user without
     * isProfileCompleted tries to like, follow or comment.
     */
    @Override
    public void checkProfileCompletion() {
        new AlertDialog.Builder(aContext)
                .setMessage(Html.fromHtml("<font color='#808080'>" + aContext.getString(R.string.profileImcomplete) + "</font>"))
                .setPositiveButton(aContext.getString(R.string.completeprofile), (dialog, which) -> {

                    Intent i = new Intent(aContext, SetupProfile.class);
                    i.putExtra("Finish", "finish");
                    if (aContext instanceof MainActivity) {
                        if (mObject instanceof HomeNavF) {
                            ((HomeNavF) mObject).startActivityForResult(i, 101);
                        } else if (mObject instanceof VideosNavF) {
                            ((VideosNavF) mObject).startActivityForResult(i, 101);
                        } else if (mObject instanceof ProfileTabsFrag) {
                            ((ProfileTabsFrag) mObject).startActivityForResult(i, 101);
                        }
                    } else if (aContext instanceof PageProfileView) {
                        ((PageProfileView) aContext).startActivityForResult(i, 101);
                    } else if (aContext instanceof DescriptionView) {
                        ((DescriptionView) aContext).startActivityForResult(i, 101);
                    }
                }).setNegativeButton(aContext.getString(R.string.updatebtnlater), (dialog, which) -> {

        }).show();
    }

    /**
     * Keeps the host window awake while an inline video plays; the video holder calls it when a
     * tap starts playback. Only MainActivity and PageProfileView hosts are handled, so on other
     * hosts the screen can still turn off.
     */
    @Override
    public void onScreenFlagOn() {
        if (aContext instanceof MainActivity) {
            ((MainActivity) aContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (aContext instanceof PageProfileView) {
            ((PageProfileView) aContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Undoes onScreenFlagOn. The video holder calls it when playback stops, is deactivated or
     * reaches its end, again only for MainActivity and PageProfileView hosts.
     */
    @Override
    public void onScreenFlagOff() {
        if (aContext instanceof MainActivity) {
            ((MainActivity) aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (aContext instanceof PageProfileView) {
            ((PageProfileView) aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Sends one Flurry event whose parameter map holds a single entry, with href as the key and
     * subCategory as the value.
     */
    private void flurryLogEvent(String event, String href, String subCategory) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put(href, subCategory);
        FlurryAgent.logEvent(event, articleParams);
    }


    private void showToast(String info) {
        Toast.makeText(aContext, info, Toast.LENGTH_SHORT).show();
    }


    /**
     * Casts the host to PageProfileView, so each caller first checks that type. Callers pass the
     * page uuid, the new follow state and the page name. These land in parameters named isLiked,
     * pUUId and cUuid, but reach PageProfileView.updateFollow in the same order.
     */
    private void updateFollow(String isLiked, String pUUId, String cUuid) {
        ((PageProfileView) aContext).updateFollow(isLiked, pUUId, cUuid);
    }

    /**
     * Merges results from screens this adapter started: 102 from DescriptionView after a title
     * tap, 201 from PageProfileView after a header tap, and 301 from CommentsActivity. Each branch
     * reads the row index from the "position" extra and rewrites that entry of mListItems before
     * notifying the row, so the index must still point at the same post.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            if (data != null) {
                Bundle postBundle = data.getExtras();
                if (postBundle != null) {
                    try {
                        // -1 marks a result with no row to update. A missing "position" key reads
                        // as 0 through Bundle.getInt, so such a result would target the first row.
                        if (postBundle.getInt("position") != -1) {
                            // Only the value "PhotoType" selects the photo model; every other
                            // PostType value is read as a TextType. A missing PostType makes
                            // equals throw, and like any failure in this branch the exception is
                            // caught and only printed.
                            if (postBundle.getString("PostType").equals("PhotoType")) {
                                // The item parcelled back by the detail screen replaces the whole
                                // list entry, so all of its fields are taken over, not only the
                                // like fields.
                                MultiPhotoType multiPhotoType = postBundle.getParcelable("Items");
                                if (postBundle.getBoolean("isLiked")) {
                                    // The like count is copied from likeCount as returned, not
                                    // incremented here. isLiked is set to "LIKES_POST", or to the
                                    // string "null" that the rest of this adapter treats as not
                                    // liked.
                                    multiPhotoType.setPostLike(postBundle.getInt("likeCount"));
                                    multiPhotoType.setIsLiked("LIKES_POST");
                                    mListItems.set(postBundle.getInt("position"), multiPhotoType);
                                    notifyItemChanged(postBundle.getInt("position"));
                                } else {
                                    multiPhotoType.setPostLike(postBundle.getInt("likeCount"));
                                    multiPhotoType.setIsLiked("null");
                                    mListItems.set(postBundle.getInt("position"), multiPhotoType);
                                    notifyItemChanged(postBundle.getInt("position"));
                                }
                            } else {
                                TextType textType = postBundle.getParcelable("Items");
                                if (postBundle.getBoolean("isLiked")) {
                                    textType.setPostLike(postBundle.getInt("likeCount"));
                                    textType.setIsLiked("LIKES_POST");
                                    mListItems.set(postBundle.getInt("position"), textType);
                                    notifyItemChanged(postBundle.getInt("position"));
                                } else {
                                    textType.setPostLike(postBundle.getInt("likeCount"));
                                    textType.setIsLiked("null");
                                    mListItems.set(postBundle.getInt("position"), textType);
                                    notifyItemChanged(postBundle.getInt("position"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if (requestCode == 201) {
            // Follow results from the page screen. A row changes only when the returned isFollowed
            // differs from the stored one. updateArrayList then copies the new state to every
            // other post of the same page, so one follow there updates all of that page's rows
            // here.
            if (data != null) {
                Bundle postBundle = data.getExtras();
                if (postBundle != null) {
                    try {
                    if (postBundle.getInt("position") != -1) {
                        // The row type is checked on the current list entry, not on anything in
                        // the result, so only text, video and multi-photo rows change here; an ad
                        // row at that index is left alone.
                        if (mListItems.get(postBundle.getInt("position")) instanceof MultiPhotoType) {
                            MultiPhotoType multiPhotoType = (MultiPhotoType) mListItems.get(postBundle.getInt("position"));
                            if (!multiPhotoType.getIsFollowed().equals(postBundle.getString("isFollowed"))) {
                                multiPhotoType.setIsFollowed(postBundle.getString("isFollowed"));
                                mListItems.set(postBundle.getInt("position"), multiPhotoType);
                                notifyItemChanged(postBundle.getInt("position"));
                                updateArrayList(multiPhotoType.getPageUuid(),postBundle.getString("isFollowed"));
                            }
                        } else if (mListItems.get(postBundle.getInt("position")) instanceof TextType) {
                            TextType textType = (TextType) mListItems.get(postBundle.getInt("position"));
                            if (!textType.getIsFollowed().equals(postBundle.getString("isFollowed"))) {
                                textType.setIsFollowed(postBundle.getString("isFollowed"));
                                mListItems.set(postBundle.getInt("position"), textType);
                                notifyItemChanged(postBundle.getInt("position"));
                                updateArrayList(textType.getPageUuid(),postBundle.getString("isFollowed"));
                            }
                        } else if (mListItems.get(postBundle.getInt("position")) instanceof VideoType) {
                            VideoType videoType = (VideoType) mListItems.get(postBundle.getInt("position"));
                            if (!videoType.getIsFollowed().equals(postBundle.getString("isFollowed"))) {
                                videoType.setIsFollowed(postBundle.getString("isFollowed"));
                                mListItems.set(postBundle.getInt("position"), videoType);
                                notifyItemChanged(postBundle.getInt("position"));
                                updateArrayList(videoType.getPageUuid(),postBundle.getString("isFollowed"));
                            }
                        }
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 301) {
            // Comment results. "counter" is added to the stored comment count: a post showing 4
            // comments that returns a counter of 2 ends with 6. A zero counter or a -1 position
            // skips the update.
            if (data != null) {
                Bundle postBundle = data.getExtras();
                if (postBundle != null && (postBundle.getInt("position") != -1 && postBundle.getInt("counter") != 0)) {
                    // Unlike the two branches above, this one has no try block, so an index
                    // outside mListItems throws IndexOutOfBoundsException to whoever forwarded the
                    // result.
                    if (mListItems.get(postBundle.getInt("position")) instanceof MultiPhotoType) {
                        MultiPhotoType multiPhotoType = (MultiPhotoType) mListItems.get(postBundle.getInt("position"));

                        int counter = multiPhotoType.getPostComment();
                        multiPhotoType.setPostComment(counter + postBundle.getInt("counter"));

                        mListItems.set(postBundle.getInt("position"), multiPhotoType);
                        notifyItemChanged(postBundle.getInt("position"));
                    } else if (mListItems.get(postBundle.getInt("position")) instanceof TextType) {
                        TextType textType = (TextType) mListItems.get(postBundle.getInt("position"));

                        int counter = textType.getPostComment();
                        textType.setPostComment(counter + postBundle.getInt("counter"));

                        mListItems.set(postBundle.getInt("position"), textType);
                        notifyItemChanged(postBundle.getInt("position"));
                    } else if (mListItems.get(postBundle.getInt("position")) instanceof VideoType) {
                        VideoType videoType = (VideoType) mListItems.get(postBundle.getInt("position"));

                        int counter = videoType.getPostComment();
                        videoType.setPostComment(counter + postBundle.getInt("counter"));

                        mListItems.set(postBundle.getInt("position"), videoType);
                        notifyItemChanged(postBundle.getInt("position"));
                    }
                }
            }
        }
    }


    /**
     * Opens a bottom sheet of report reasons. Submit sends the checked radio button's text as the
     * reason through dataProvider.reportPost and echoes it in a toast; with nothing checked, the
     * sheet only closes. Cancel shows a toast and closes.
     */
    private void reportPost(String uuid, String type) {
        final View sheetView = LayoutInflater.from(aContext).inflate(R.layout.report_dialog, null);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(aContext);
        mBottomSheetDialog.setContentView(sheetView);
        RadioGroup radioGroup = (RadioGroup) mBottomSheetDialog.findViewById(R.id.reportRadioGroup);
        Button submitBtn = (Button) mBottomSheetDialog.findViewById(R.id.submit_report);
        submitBtn.setOnClickListener(v -> {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);
            // getCheckedRadioButtonId gives -1 when no button is checked, and the lookup above
            // then yields null, which is why radioButton is read only inside this check.
            if (selectedId != -1) {
                dataProvider.reportPost(aContext, mPrefs, uuid, radioButton.getText().toString(), type);
                showToast(String.valueOf(radioButton.getText()));
            }
            mBottomSheetDialog.dismiss();
        });

        Button cancelBtn = (Button) mBottomSheetDialog.findViewById(R.id.cancel_report);
        cancelBtn.setOnClickListener(v -> {
            showToast(aContext.getString(R.string.report_cancel));
            mBottomSheetDialog.dismiss();
        });
        mBottomSheetDialog.show();


    }

    /**
     * Unlike the text path, the launch itself is left to DescriptionView.startActivityFromImage,
     * which receives the tapped pager view, the item and the row position. The analytics event is
     * logged before the launch.
     */
    @Override
    public void onFeedPhotoClick(View view, MultiPhotoType item, int position) {
        descritionView();
        DescriptionView.startActivityFromImage(aContext, view, "PhotoType", item, position);
    }

    /**
     * Opens DescriptionView for a text post. The drag-dismiss builder configures the intent before
     * the extras are added. The result comes back as request 102 and is merged by
     * onActivityResult. From a PageProfileView host, the intent also says so through
     * SharedElementFrom.
     */
    @Override
    public void onFeedTitleClick(View view, TextType item, int position) {
        Intent intentEntry = new Intent(aContext, DescriptionView.class);
        DragDismissIntentBuilder builder = new DragDismissIntentBuilder(aContext)
                .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                .setPrimaryColorResource(R.color.colorPrimary)
                .setShowToolbar(false)
                .setFullscreenOnTablets(true)
                .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE);
        builder.build(intentEntry);
        intentEntry.putExtra("Items", item);
        intentEntry.putExtra("position", position);
        intentEntry.putExtra("SharedElementName", "TextType");
        if (aContext instanceof PageProfileView) {
            intentEntry.putExtra("SharedElementFrom", "PageProfileView");
        }
        ((Activity) aContext).startActivityForResult(intentEntry, 102);

        ((Activity) aContext).overridePendingTransition(0, 0);
        // The analytics event is logged after the launch here, the reverse of onFeedPhotoClick.
        descritionView();
    }

    /**
     * Opens the page profile for a photo post with request 201. onActivityResult then applies the
     * page's follow state to this row and, through updateArrayList, to the page's other rows.
     */
    @Override
    public void onFeedPageHeaderPhotoClicked(View view, MultiPhotoType item, int position) {
        pageprofileEvent();
        Intent pageIntent = new Intent(aContext, PageProfileView.class);
        pageIntent.putExtra("Items", item);
        pageIntent.putExtra("position", position);
        pageIntent.putExtra("SharedElementName", "PhotoType");
        ((Activity) aContext).startActivityForResult(pageIntent, 201);
    }

    /**
     * Same as the photo header path, but the item is sent with SharedElementName "TextType".
     */
    @Override
    public void onFeedPageHeaderTextClicked(View view, TextType item, int position) {
        pageprofileEvent();
        Intent pageIntent = new Intent(aContext, PageProfileView.class);
        pageIntent.putExtra("Items", item);
        pageIntent.putExtra("position", position);
        pageIntent.putExtra("SharedElementName", "TextType");
        ((Activity) aContext).startActivityForResult(pageIntent, 201);
    }
    /**
     * Empty, so a read-more tap on a photo post does nothing in this adapter; the text variant
     * below is empty as well.
     */
    @Override
    public void onPhotoReadMoreClicked(MultiPhotoType item) {
    }

    @Override
    public void onTextReadMoreClicked(TextType item) {
    }

    /**
     * With the stored locale "hi", the page name is wrapped between followmsg and followmsg1; for
     * any other locale only followmsg precedes it. unfollowToast below follows the same pattern.
     */
    private void followToast(String pageName) {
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

    /**
     * Options sheet for a post. id is the post uuid, msg the post title, userid the page uuid,
     * index the row and shareUrl the cached link. When the page uuid equals the logged-in usrId,
     * report is hidden and share and delete are shown; otherwise the layout's own visibilities
     * apply.
     */
    private void showBottomSheetDialog(String id, String msg, String userid, int index, String shareUrl) {
        View view = LayoutInflater.from(aContext).inflate(R.layout.fragment_bottom_sheet_layout, null);
        LinearLayout share_other = view.findViewById(R.id.shareOther);
        LinearLayout Report = view.findViewById(R.id.report);
        LinearLayout deleteLayout = view.findViewById(R.id.delete);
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
            // Routes through onSharesClick with the "other" flag, so the post title ends up in
            // sharePost's title slot as described there.
            onSharesClick(shareUrl, "other", msg);

            dialog.dismiss();
        });
        Report.setOnClickListener(v -> {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("FeedReport", "Report Others");
            FlurryAgent.logEvent("FeedReport", articleParams);
            // reportPost receives the share URL as its type argument.
            reportPost(id, shareUrl);

            dialog.dismiss();
        });
        deleteLayout.setOnClickListener(v -> {
            Map<String, String> Delete = new HashMap<String, String>();
            Delete.put("FeedDelete", "Deleting");
            FlurryAgent.logEvent("DeletePost", Delete);

            // The row is removed and the adapter notified before the delete request is issued, so
            // the item leaves the list without waiting for DataProvider. index is the position
            // captured when the sheet was built; the rows below are bound again with their new positions.
            mListItems.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, mListItems.size() - index);
            dataProvider.deletePost(aContext, id, mPrefs);
            dialog.dismiss();

        });


    }

    /**
     * Description-open analytics: MainActivity hosts log FeedDescription and PageProfileView hosts
     * log PageProfileDescription; other hosts log nothing.
     */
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
     * Event for the "facebook" share button: ProfileNavShareF when the owner is ProfileNav under a
     * MainActivity host, FeedShareF for other MainActivity owners, PageShareF on a page profile
     * host, and nothing on TagsActivity or any other host.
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

    /**
     * Same host and owner split as facebookShareEvent for the "whatsapp" button, with event names
     * ending in W instead of F.
     */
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

    /**
     * Comment analytics with the same host and owner split. The feed and page variants use the
     * parameter key Comment, while the ProfileNav variant uses CommentClicked.
     */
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

    /**
     * Like analytics: ProfileNavLike, FeedLike or PageLike by host and owner; TagsActivity hosts
     * log nothing. unLikeEvent below mirrors it for unlikes.
     */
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

    /**
     * Logged for every page-header tap, whatever the host.
     */
    private void pageprofileEvent() {
        Map<String, String> pageprofile = new HashMap<String, String>();
        pageprofile.put("PageProfileView", "HearderClicked");
        FlurryAgent.logEvent("PageProfileView", pageprofile);
    }

    /**
     * Post-view analytics. This is the only helper here with a TagsActivity variant, TagViews.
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
     * Logged when a tap starts inline playback; TagsActivity hosts log nothing.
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
     * Follow and unfollow share one event name, FeedFollowClick, and differ only in the parameter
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

    /**
     * Download analytics, with the same MainActivity, ProfileNav and PageProfileView split as the
     * share events.
     */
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

    /**
     * Loads an image into a Fresco view with progressive rendering and with animated images
     * playing automatically. Callers here pass "video" for thumbnails and "page" for avatars,
     * neither of which counts a view. Only "photo" counts one, and only once the final image is
     * set, so a failed load counts nothing.
     */
    private void setPostImage(SimpleDraweeView draweeView, String imageUrl, String postid, String from) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(true)
                .build();
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // A photo counts as viewed once its image is shown
                        if ("photo".equals(from)) {
                            feedViewEvent();
                            // The logged-in usrId is preferred and device_id is the fallback; with
                            // neither, nothing is queued. uuid and postId are always appended
                            // together, keeping the two ViewUpdater lists index-aligned.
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
                        // Failures go only to the base listener; nothing is logged or counted.
                        super.onFailure(id, throwable);
                    }
                })
                .build());
    }

    /**
	 * Holder for video posts. It loads the stream through DataProvider, which calls back into this
	 * holder as the VideoLoadMvpView.
     *
     * Video row. As a ListItem, the visibility tracker calls setActive and deactivate, and those
     * drive playback. The holder keeps one SimpleExoPlayer, which is created in onPlayerReady and
     * released in videoStopped.
     */
    public class VideoViewHolder extends BaseViewHolder<VideoType> implements VideoLoadMvpView, ViewPropertyAnimatorListener, ListItem {


        /**
         * Player surface, hidden by clear and made visible by onPlayerReady. videoStopped and the
         * end state fade it to alpha 0 instead of hiding it.
         */
        @BindView(R.id.exoview_view)
        PlayerView mExoplayerView;

        @BindView(R.id.moreprogress)
        ProgressBar mProgressBar;

        /**
         * Fades out with the thumbnail when playback begins. It is restored to full alpha and
         * VISIBLE when playback stops or ends.
         */
        @BindView(R.id.playButton)
        ImageView playButton;

        /**
         * Inline player for this row. It stays null until a tap builds it in onPlayerReady and
         * becomes null again in videoStopped. Other users of it check for null first, except
         * videoStopped, which depends on its callers.
         */
        private SimpleExoPlayer player;

        /**
         * Stream address. For "PostTypeVideoFacebook" and "PostTypeVideo" posts it arrives through
         * videoResourceReady; for direct types, onPlayerReady sets it from the post's video id.
         * The fullscreen button passes it on as a string.
         */
        private Uri videoUri;
        /**
         * Rebuilt together with the bandwidth meter and track selector on every onPlayerReady
         * call, so each new player starts with fresh bandwidth estimates.
         */
        private TrackSelection.Factory videoTrackSelectionFactory;
        private DefaultTrackSelector trackSelector;
        private DefaultBandwidthMeter bandwidthMeter;
        /**
         * Like count captured at bind and returned by getFeedItem. Later like taps change the
         * item, not this copy.
         */
        private int likeCount = 0;
        /**
         * setActive and deactivate write plain literals rather than these names, so changing a
         * value here would not change what they store.
         */
        private final int STATE_IDLE = 0;
        private final int STATE_ACTIVED = 1;
        private final int STATE_DEACTIVED = 2;
        // 1 = active, 2 = deactivated
        private int videoState = STATE_IDLE;
        /**
         * Mute toggle state. It starts false, flips on each volume tap, and is reset to false
         * along with the volume icon whenever playback stops or ends.
         */
        boolean checkMute = false;
        /**
         * Holds the tag list's visibility (View.VISIBLE is 0, View.GONE is 8), captured just
         * before a like rebinds the row. onBind hides the tags again when it is GONE, so a like
         * during playback, after buffering hid them, does not bring them back. Stopping or ending
         * resets it to 0.
         */
        private int isTagsVisible = 0;

        VideoViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Returns views to their defaults before the holder is reused, since onBind may hide the
         * title, status, follow button or download area and disable header taps. Counters are set
         * to a single space, because onBind writes them only when the count is above zero.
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


        /**
         * Cuts title and description to their first 50 characters (an 80-character title keeps
         * characters 0 to 49), then asks Firebase Dynamic Links for a short link. key is the
         * post's web share link. The userId parameter receives the post image URL from every
         * caller here and goes out as si. flag selects the action on success; position is used
         * only to open the options sheet.
         */
        private void generateShareUrl(String textTitle, String description, String userId, String key, VideoType item, String flag, int position) {
            String title = "";
            String desc = "";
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
            // The long link carries the key, encoded, both as "link" and as the fallback "afl", the
            // package name as "apn" and the minimum app version as "amv". The text fields are added
            // below with appendQueryParameter, which encodes them.
            String link = "https://"
                    + aContext.getString(R.string.domain_name) + "/?" + "link=" + Uri.encode(key) + "&apn="
                    + aContext.getString(R.string.package_name) + "&amv=" + aContext.getResources().getInteger(R.integer.minimum_version_for_dynamic_link)
                    + "&afl=" + Uri.encode(key);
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
                    .addOnCompleteListener(task -> {
                        // The short link is stored on the item, so later copy, share or menu taps
                        // skip this request and use it directly. The switch then finishes the
                        // action the flag asked for.
                        if (task.isSuccessful()) {
                            Log.d("URLSHORTNER", "Created");
                            String shareurl = String.valueOf(task.getResult().getShortLink());
                            item.setShareUrl(shareurl);
                            switch (flag) {
                                case "other":
                                    // The "other" flag opens the options sheet now that a link
                                    // exists, with the row position captured at bind.
                                    FeedAdapter.this.showBottomSheetDialog(item.getPostUuid(), item.getPostTitle(),
                                            item.getPageUuid(), position, item.getShareUrl());
                                    break;
                                case "copy":
                                    // The copied text uses the untruncated textTitle, so the
                                    // clipboard gets the full title even though the link metadata
                                    // got at most 50 characters.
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
                                // Any other flag, which is "whatsapp" or "facebook" in the callers
                                // here, goes straight to onSharesClick with the new link.
                                default:
                                    FeedAdapter.this.onSharesClick(String.valueOf(task.getResult().getShortLink()), flag, item.getPostTitle());
                                    break;
                            }
                        } else {
                            // A failure leaves shareUrl null, so the next tap retries the request.
                            // Apart from the log line, nothing tells the user.
                            item.setShareUrl(null);
                            Log.d("URLSHORTNER", "ERROR" + task.getException());
                        }
                        // For every non-copy flag, touches are restored and the overlay hidden, on
                        // success and on failure alike; the copy flag never blocked them.
                        if (!"copy".equals(flag))
                        {
                            ((Activity)FeedAdapter.this.aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            FeedAdapter.this.progressBarRelative.setVisibility(View.GONE);
                        }
                    });
        }

		@Override
		public void onBind(int position, VideoType item) {
			String sharePrefix;
			if (mPrefs.getString("share_protocol", null) != null) {
				sharePrefix = mPrefs.getString("share_protocol", null) + aContext.getString(R.string.web_domain);
			} else {
				sharePrefix = "http://" + aContext.getString(R.string.web_domain);
			}
			String shareLink = sharePrefix + "share/" + item.getPostUuid().replaceAll("\"", "") + "/" + item.getPostType()
					+ "?value=" + item.getVideoId().replace("?alt=", "alt=");
			// The spinner starts hidden; the player's buffering state shows it later.
			mProgressBar.setVisibility(View.GONE);
			// Only "PostTypeVideoFacebook" and "PostTypeVideo" resolve their stream now,
			// asynchronously, with this holder as the callback, and the answer lands in
			// videoResourceReady. Other types play their video id as a URL when tapped.
			if (item.getPostType().equals("PostTypeVideoFacebook")) {
				if (dataProvider != null) {
					dataProvider.getFacebookVideo(mExoplayerView.getContext(), VideoViewHolder.this, item.getVideoId(), mPrefs);
				}
			} else if (item.getPostType().equals("PostTypeVideo")) {
				if (dataProvider != null) {
					dataProvider.getYoutubeVideo(mExoplayerView.getContext(), VideoViewHolder.this, item.getVideoId(), mPrefs);
				}
			}
			// The string "null", not a Java null, marks an unverified page; a Java null here would
			// throw.
			if (item.getIsVerified().equals("null")) {
				isUserVerified.setVisibility(View.GONE);
			} else {
				isUserVerified.setVisibility(View.VISIBLE);
			}
			// Hands the post image's width and height, the "image" mode and vImageRoot to
			// heightWidth before the thumbnail loads.
			heightWidth.getHieghtWidth(item.getPostImageWidth(), item.getPostImageHeight(), "image", vImageRoot);
			// The thumbnail load is tagged "video", so setPostImage counts no view for it; video
			// views are counted on the tap that starts playback.
			setPostImage(ivFeedCenter, item.getPostImage(), item.getPostUuid(), "video");

			likeCount = item.getPostLike();

			// Any value other than "FOLLOWS" shows the follow button. The checks below can still
			// hide it on a page profile host or on the user's own page.
			if ("FOLLOWS".equals(item.getIsFollowed())) {
				textViewFollow.setVisibility(View.GONE);
			} else {
				textViewFollow.setVisibility(View.VISIBLE);
				textViewFollow.setText(aContext.getString(R.string.string_follow));
			}
			if (aContext instanceof PageProfileView) {
				textViewFollow.setVisibility(View.GONE);
			}
			// Download is offered only for "UserPostTypeVideo"; every other video type hides both
			// the button and its spacer.
			if (item.getPostType().equals("UserPostTypeVideo")) {
				linearDownload.setVisibility(View.VISIBLE);
				spaceDownload.setVisibility(View.VISIBLE);

			} else {
				linearDownload.setVisibility(View.GONE);
				spaceDownload.setVisibility(View.GONE);

			}
			// Counters are written only when positive. At zero, the single space left by clear
			// stays, so the label shows blank rather than 0.
			if (item.getPostLike() > 0) {

				tsLikesCounter.setVisibility(View.VISIBLE);
				tsLikesCounter.setText(intConverter.convertLikes(item.getPostLike()));

			}
			// A count of 0 or 1 takes the viewcount label and anything larger takes viewscount;
			// for example, 1 gets viewcount and 2 gets viewscount.
			if (item.getPostView() <= 1) {
				tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewcount));
			} else {
				tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewscount));
			}

			if (item.getPostComment() > 0) {
				tsCommentsCounter.setText(intConverter.convertLikes(item.getPostComment()));
			}
			// On the user's own page, the follow button is hidden and both header targets are
			// disabled.
			if (mPrefs.getString("usrId", null) != null) {
				if (mPrefs.getString("usrId", null).equals(item.getPageUuid())) {
					textViewFollow.setVisibility(View.GONE);
					titleClicked.setEnabled(false);
					pageHeader.setEnabled(false);
				}
			}
			// Alias that the lambdas below use to reach this holder's generateShareUrl.
			VideoViewHolder holder = VideoViewHolder.this;
			// Long-press copies the post's share text. Without a cached link, one is generated
			// with the "copy" flag. The page name replaces a title of "null", "undefined", empty
			// or a single space, and post_meta_description replaces a description with one of
			// those values.
			mPostTitle.setOnLongClickListener(view -> {
				if (item.getShareUrl() == null) {
					if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("")
							|| item.getPostTitle().equals(" ")) {
						if (item.getPostDescription().equals(" ") || item.getPostDescription().equals("null")
								|| item.getPostDescription().equals("undefined") || item.getPostDescription().equals("")) {
							holder.generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description),
									item.getPostImage(), shareLink, item, "copy", position);
						} else {
							holder.generateShareUrl(item.getPageName(), item.getPostDescription(), item.getPostImage(), shareLink, item,
									"copy", position);
						}

					} else {
						if (item.getPostDescription().equals(" ") || item.getPostDescription().equals("null")
								|| item.getPostDescription().equals("undefined") || item.getPostDescription().equals("")) {
							holder.generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description),
									item.getPostImage(), shareLink, item, "copy", position);
						} else {
							holder.generateShareUrl(item.getPostTitle(), item.getPostDescription(), item.getPostImage(), shareLink, item,
									"copy", position);
						}
					}

				} else {
					// With a cached link nothing is requested; the same empty-title test picks the
					// page name or the title for the clipboard.
					if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("")
							|| item.getPostTitle().equals(" ")) {
						FeedAdapter.this.copyTextToClipboard(item.getPageName(), item.getShareUrl());
					} else {
						FeedAdapter.this.copyTextToClipboard(item.getPostTitle(), item.getShareUrl());
					}

				}
				return true;
			});
			// Download goes to the host with this holder, the video id, the "video" type, a
			// notification id and the post uuid. The id is the current time in milliseconds cast
			// to int, which keeps only its low 32 bits.
			linearDownload.setOnClickListener(view -> {
				int notificationId = (int) System.currentTimeMillis();
				if (FeedAdapter.this.aContext instanceof MainActivity) {
					((MainActivity) FeedAdapter.this.aContext).downloadClicked(VideoViewHolder.this, item.getVideoId(), "video",
							notificationId, item.getPostUuid());
				}
				if (FeedAdapter.this.aContext instanceof PageProfileView) {
					((PageProfileView) FeedAdapter.this.aContext).downloadClicked(VideoViewHolder.this, item.getVideoId(), "video",
							notificationId, item.getPostUuid());
				}
				if (FeedAdapter.this.aContext instanceof TagsActivity) {
					((TagsActivity) FeedAdapter.this.aContext).downloadClicked(VideoViewHolder.this, item.getVideoId(), "video",
							notificationId, item.getPostUuid());
				}
				FeedAdapter.this.downloadEvent();

			});

			// The options sheet needs a link. Without one, the "other" flag generates it first and
			// the callback opens the sheet; with one, the sheet opens at once.
			feed3Dots.setOnClickListener(view -> {
				if (item.getShareUrl() != null) {
					FeedAdapter.this.showBottomSheetDialog(item.getPostUuid(), item.getPostTitle(), item.getPageUuid(), position,
							item.getShareUrl());
				} else {
					if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("")
							|| item.getPostTitle().equals(" ")) {
						if (item.getPostDescription().equals(" ") || item.getPostDescription().equals("null")
								|| item.getPostDescription().equals("undefined") || item.getPostDescription().equals("")) {
							holder.generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description),
									item.getPostImage(), shareLink, item, "other", position);
						} else {
							holder.generateShareUrl(item.getPageName(), item.getPostDescription(), item.getPostImage(), shareLink, item,
									"other", position);
						}
					} else {
						if (item.getPostDescription().equals(" ") || item.getPostDescription().equals("null")
								|| item.getPostDescription().equals("undefined") || item.getPostDescription().equals("")) {
							holder.generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description),
									item.getPostImage(), shareLink, item, "other", position);
						} else {
							holder.generateShareUrl(item.getPostTitle(), item.getPostDescription(), item.getPostImage(), shareLink, item,
									"other", position);
						}
					}

				}

			});

			// Follow toggle, allowed only with a stored usrId and a completed profile; otherwise
			// the login or profile prompt appears. The request carries the state from before the
			// toggle. Then the item, its list entry and every post of the same page are updated.
			// The topic "follower-" plus the quote-stripped page uuid is left or joined.
			textViewFollow.setOnClickListener(view -> {
				if (FeedAdapter.this.mPrefs.getString("usrId", null) != null) {
					if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
						if ("FOLLOWS".equals(item.getIsFollowed())) {
							FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
							item.setIsFollowed("null");
							FeedAdapter.this.mListItems.set(position, item);
							FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());
							VideoViewHolder.this.textViewFollow.setText(FeedAdapter.this.aContext.getString(R.string.string_follow));
							GlobalUtils.unSubscribeToTopic(FeedAdapter.this.aContext,
									"follower-" + item.getPageUuid().replaceAll("\"", ""),
									FeedAdapter.this.mPrefs,
									FeedAdapter.this.dataProvider);
							// After an unfollow the button stays visible with the follow label; a
							// follow hides it instead.
							FeedAdapter.this.unfollowToast(item.getPageName());
							FeedAdapter.this.unFollowEvent();
							// On a page profile host, the activity is told about the change as
							// well, with the page uuid, the new state and the page name.
							if (FeedAdapter.this.aContext instanceof PageProfileView) {
								FeedAdapter.this
										.updateFollow(item.getPageUuid(), item.getIsFollowed(), item.getPageName());
							}
						} else {
							FeedAdapter.this.followEvent();
							FeedAdapter.this.followToast(item.getPageName());
							FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
							item.setIsFollowed("FOLLOWS");
							FeedAdapter.this.mListItems.set(position, item);
							GlobalUtils.subscribeToTopic(FeedAdapter.this.aContext,
									"follower-" + item.getPageUuid().replaceAll("\"", ""), FeedAdapter.this
											.mPrefs,
									FeedAdapter.this.dataProvider);
							FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());
							VideoViewHolder.this.textViewFollow.setVisibility(View.GONE);
							if (FeedAdapter.this.aContext instanceof PageProfileView) {
								FeedAdapter.this
										.updateFollow(item.getPageUuid(), item.getIsFollowed(), item.getPageName());
							}
						}
					} else {
						VideoViewHolder.this.onFeedItemClickListener.checkProfileCompletion();
					}
				}
				else {
					VideoViewHolder.this.onFeedItemClickListener.sendForLogin();
				}
			});

			// A new TagAdapter and a horizontal LinearLayoutManager are set on each bind. An empty
			// but non-null list changes nothing here, so the tags stay hidden from clear.
			if (item.getTagsList() != null) {
				if (item.getTagsList().size() > 0) {
					tagRecyclerView.setVisibility(View.VISIBLE);

					TagAdapter tagAdapter = new TagAdapter(aContext, item.getTagsList());
					LinearLayoutManager layoutManager = new LinearLayoutManager(aContext, LinearLayoutManager.HORIZONTAL, false);
					tagRecyclerView.setLayoutManager(layoutManager);
					tagRecyclerView.setItemAnimator(new DefaultItemAnimator());
					tagRecyclerView.setAdapter(tagAdapter);

				}
			} else {
				tagRecyclerView.setVisibility(View.GONE);
			}

			// Keeps the tag row hidden after a like rebind if it was hidden when the like
			// happened, as captured in isTagsVisible.
			if (isTagsVisible == View.GONE) {
				tagRecyclerView.setVisibility(View.GONE);
			}
			// On a page profile host, both header targets are disabled for every post.
			if ((aContext instanceof PageProfileView)) {
				titleClicked.setEnabled(false);
				pageHeader.setEnabled(false);
			}

			// Page avatar, tagged "page" so no view is counted.
			setPostImage(mPageImageView, item.getPageImage(), item.getPostUuid(), "page");

			// Tapping the title opens the full-screen player activity for request 305. The inline
			// player is paused and its position sent as resumePosition. The "from" extra is chosen
			// by post type, and an unlisted type sends none. Hosts other than MainActivity,
			// PageProfileView and TagsActivity start nothing.
			mPostTitle.setOnClickListener(view -> {
				Intent intent = new Intent((FeedAdapter.this.aContext), com.lorrino.incities.ui.activity.PlayerView.class);
				if (player != null) {
					player.setPlayWhenReady(false);
					intent.putExtra("resumePosition", player.getCurrentPosition());
				}
				intent.putExtra("videoClicked", "video_description");
				intent.putExtra("videoId", item.getVideoId());
				intent.putExtra("postId", item.getPostUuid());

				if ("UserPostTypeVideo".equals(item.getPostType())) {
					intent.putExtra("from", "user");
				} else if ("PostTypeVideo".equals(item.getPostType())) {
					intent.putExtra("from", "ytvideopost");
				} else if ("PostTypeVideoFacebook".equals(item.getPostType())) {
					intent.putExtra("from", "post");
				} else if ("VideoTypePost".equals(item.getPostType())) {
					intent.putExtra("from", "videopost");
				}
				if (FeedAdapter.this.aContext instanceof MainActivity) {
					((MainActivity) FeedAdapter.this.aContext).startActivityForResult(intent, 305);
				} else if (FeedAdapter.this.aContext instanceof PageProfileView) {
					((PageProfileView) FeedAdapter.this.aContext).startActivityForResult(intent, 305);
				} else if (FeedAdapter.this.aContext instanceof TagsActivity) {
					((TagsActivity) FeedAdapter.this.aContext).startActivityForResult(intent, 305);
				}
			});

			// Titles "undefined", "." and "null" hide the title block. Any other value, an empty
			// string included, is shown with the expand control turned off.
			if (item.getPostTitle().equals("undefined") || item.getPostTitle().equals(".") || item.getPostTitle().equals("null")) {
				titleView.setVisibility(View.GONE);
			} else {
				mPostTitle.setExpandable(false);
				mPostTitle.setSeeMoreText(aContext.getString(R.string.readMore), "SeeLess");
				mPostTitle.setContent(item.getPostTitle());
			}
			// The page about line is hidden for null, "undefined", "null", empty or a single
			// space, and shown otherwise.
			if (item.getPageAbout() == null || "undefined".equals(item.getPageAbout()) || "null".equals(item.getPageAbout()) || "".equals(item.getPageAbout()) || " ".equals(item.getPageAbout())) {
				mUserStatus.setVisibility(View.GONE);
			} else {
				mUserStatus.setText(item.getPageAbout());
			}

			try {
				// The locale defaults to "hi". A parse failure clears the timestamp text from any
				// earlier bind.
				tsTimeStamp.setText(timeConvert.convertMiliseconds(item.getPostPubTime(), mPrefs.getString("locale", "hi"), aContext));
			} catch (ParseException e) {
				tsTimeStamp.setText("");
				e.printStackTrace();
			}

			mPageNameView.setText(item.getPageName());
			// Only the string "null" draws the outline heart; any other value, such as
			// "LIKES_POST", draws the filled one.
			btnLike.setImageResource(item.getIsLiked().equals("null") ? R.drawable.ic_heart_outline_grey : R.drawable.ic_heart_red);

			// Likes need a logged-in user on the host and a completed profile. Each supported host
			// exposes its own user field, so the check is repeated per host; other hosts ignore
			// the tap.
			btnLike.setOnClickListener(view -> {
				if (FeedAdapter.this.aContext instanceof MainActivity) {
					if (((MainActivity) FeedAdapter.this.aContext).user != null) {
						if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
							VideoViewHolder.this.updateLike(item, position);
						} else {
							VideoViewHolder.this.onFeedItemClickListener.checkProfileCompletion();
						}
					} else {
						VideoViewHolder.this.onFeedItemClickListener.sendForLogin();
					}
				} else if (FeedAdapter.this.aContext instanceof PageProfileView) {
					if (((PageProfileView) FeedAdapter.this.aContext).user != null) {
						if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
							VideoViewHolder.this.updateLike(item, position);
						} else {
							VideoViewHolder.this.onFeedItemClickListener.checkProfileCompletion();
						}
					} else {
						VideoViewHolder.this.onFeedItemClickListener.sendForLogin();
					}
				} else if (FeedAdapter.this.aContext instanceof TagsActivity) {
					if (((TagsActivity) FeedAdapter.this.aContext).user != null) {
						if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
							VideoViewHolder.this.updateLike(item, position);
						} else {
							VideoViewHolder.this.onFeedItemClickListener.checkProfileCompletion();
						}
					} else {
						VideoViewHolder.this.onFeedItemClickListener.sendForLogin();
					}
				}
			});

			// Header and title both open the page profile for request 201 with SharedElementName
			// "VideoType". The 201 branch of onActivityResult then syncs the follow state.
			pageHeader.setOnClickListener(v -> {
				FeedAdapter.this.pageprofileEvent();
				Intent intent = new Intent(FeedAdapter.this.aContext, PageProfileView.class);
				intent.putExtra("Items", item);
				intent.putExtra("position", position);
				intent.putExtra("SharedElementName", "VideoType");
				((Activity) FeedAdapter.this.aContext).startActivityForResult(intent, 201);
			});
			titleClicked.setOnClickListener(v -> {
				FeedAdapter.this.pageprofileEvent();
				Intent intent = new Intent(FeedAdapter.this.aContext, PageProfileView.class);
				intent.putExtra("Items", item);
				intent.putExtra("position", position);
				intent.putExtra("SharedElementName", "VideoType");
				((Activity) FeedAdapter.this.aContext).startActivityForResult(intent, 201);
			});

			// Single taps start playback and double taps like. onSingleTapConfirmed fires only
			// after the double-tap timeout passes without a second tap, so a double tap never
			// starts the video.
			GestureDetector gesturedetector = new GestureDetector(aContext, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000L) {
						return true;
					}
					vImageRoot.setBackgroundColor(aContext.getResources().getColor(R.color.black));
					// Builds a new player even if one is already playing; onPlayerReady releases
					// the old one first.
					VideoViewHolder.this.onPlayerReady(item.getVideoId(), item.getPostType());
					VideoViewHolder.this.onFeedItemClickListener.onScreenFlagOn();
					// The debounce clock is set only after playback has started, so a tap rejected
					// above leaves it unchanged.
					mLastClickTime = SystemClock.elapsedRealtime();
					videoViewEvent();

					// Queues a view for this post, preferring usrId over device_id. With neither
					// id stored, the tap still plays but counts nothing.
					if (mPrefs.getString("usrId", null) != null) {
						ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
						ViewUpdater.postId.add(item.getPostUuid());
					} else if (mPrefs.getString("device_id", null) != null) {
						ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
						ViewUpdater.postId.add(item.getPostUuid());
					}

					return true;
				}

				// A double tap only ever likes, never unlikes. On a TagsActivity host, a logged-in
				// user without a stored usrId gets neither the like nor a prompt.
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					if (aContext instanceof MainActivity) {
						if (((MainActivity) aContext).user != null) {
							if (mPrefs.getBoolean("isProfileCompleted", false)) {
								heartAnimationClick(item, position);
							} else {
								onFeedItemClickListener.checkProfileCompletion();
							}
						} else {
							onFeedItemClickListener.sendForLogin();
						}
					} else if (aContext instanceof PageProfileView) {
						if (((PageProfileView) aContext).user != null) {
							if (mPrefs.getBoolean("isProfileCompleted", false)) {
								heartAnimationClick(item, position);
							} else {
								onFeedItemClickListener.checkProfileCompletion();
							}
						} else {
							onFeedItemClickListener.sendForLogin();
						}
					} else if (aContext instanceof TagsActivity) {
						if (((TagsActivity) aContext).user != null) {
							if (mPrefs.getString("usrId", null) != null) {
								if (mPrefs.getBoolean("isProfileCompleted", false)) {
									heartAnimationClick(item, position);
								} else {
									onFeedItemClickListener.checkProfileCompletion();
								}
							}
						} else {
							onFeedItemClickListener.sendForLogin();
						}
					}
					return true;
				}
			});

			// The empty listener makes the thumbnail clickable. The touch listener below returns
			// the detector's result, which is false for the down event, so the view's own
			// clickable handling consumes the down and the view keeps receiving the rest of the
			// gesture.
			ivFeedCenter.setOnClickListener(view -> {
			});

			if (ivFeedCenter != null) {
				ivFeedCenter.setOnTouchListener((v, event) -> gesturedetector.onTouchEvent(event));
			}
			// Volume taps are ignored when no player exists. Muting sets volume 0 and unmuting
			// sets 100; the icon shows volume_off while muted.
			if (exo_volume != null) {
				exo_volume.setOnClickListener(v -> {
					if (player == null) return;
					if (!checkMute) {
						checkMute = true;
						player.setVolume(0);
						if (exo_volume_icon != null)
							exo_volume_icon.setImageResource(!checkMute ? R.drawable.volume_on : R.drawable.volume_off);

					} else {
						checkMute = false;
						player.setVolume(100);
						if (exo_volume_icon != null)
							exo_volume_icon.setImageResource(!checkMute ? R.drawable.volume_on : R.drawable.volume_off);
					}
				});
			}

			// Fullscreen needs a live player. It pauses the player and hands videoUri, the current
			// position and an orientation to the player activity for request 305. Orientation
			// compares measured size: 1080 wide by 1920 high gives "portrait", and equal sides
			// give "landscape".
			if (exo_fullscreen_button != null) {
				exo_fullscreen_button.setOnClickListener(v -> {
					if (player != null) {
						player.setPlayWhenReady(false);
						Intent intent = new Intent((FeedAdapter.this.aContext), com.lorrino.incities.ui.activity.PlayerView.class);
						intent.putExtra("videoId", String.valueOf(videoUri));
						intent.putExtra("from", "fullscreen");
						if (vImageRoot != null) {
							if (vImageRoot.getMeasuredHeight() > vImageRoot.getMeasuredWidth()) {
								intent.putExtra("orientation", "portrait");
							} else {
								intent.putExtra("orientation", "landscape");
							}
						}
						intent.putExtra("resumePosition", player.getCurrentPosition());
						if (FeedAdapter.this.aContext instanceof MainActivity) {
							((MainActivity) FeedAdapter.this.aContext).startActivityForResult(intent, 305);
						} else if (FeedAdapter.this.aContext instanceof PageProfileView) {
							((PageProfileView) FeedAdapter.this.aContext).startActivityForResult(intent, 305);
						} else if (FeedAdapter.this.aContext instanceof TagsActivity) {
							((TagsActivity) FeedAdapter.this.aContext).startActivityForResult(intent, 305);
						}
					}
				});
			}
			// Shares with the "whatsapp" flag, using the cached link when present and otherwise
			// generating one. It applies the same title and description fallbacks as the
			// long-press. The 2000 ms window is checked against the clock the single tap also
			// sets.
			btnShareW.setOnClickListener(view -> {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000L) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();

				if (item.getShareUrl() == null) {
					if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("")
							|| item.getPostTitle().equals(" ")) {
						if (item.getPostDescription().equals(" ") || item.getPostDescription().equals("null")
								|| item.getPostDescription().equals("undefined") || item.getPostDescription().equals("")) {
							holder.generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description)
									, item.getPostImage(), shareLink, item, "whatsapp", position);
						} else {
							holder.generateShareUrl(item.getPageName(), item.getPostDescription(), item.getPostImage(), shareLink, item,
									"whatsapp", position);
						}

					} else {
						if (item.getPostDescription().equals(" ") || item.getPostDescription().equals("null")
								|| item.getPostDescription().equals("undefined") || item.getPostDescription().equals("")) {
							holder.generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description)
									, item.getPostImage(), shareLink, item, "whatsapp", position);
						} else {
							holder.generateShareUrl(item.getPostTitle(), item.getPostDescription(), item.getPostImage(), shareLink, item,
									"whatsapp", position);
						}
					}
				} else {
					FeedAdapter.this.onSharesClick(item.getShareUrl(), "whatsapp", item.getPostTitle());
				}
				// The analytics event is logged as soon as the tap passes the debounce, before any
				// link request has finished or succeeded.
				FeedAdapter.this.whatsappShareEvent();
			});
			// Same as the "whatsapp" button with the "facebook" flag; the null check guards a
			// missing btnShareF.
			if (btnShareF != null) {
				btnShareF.setOnClickListener(view -> {
					if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000L) {
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					if (item.getShareUrl() == null) {
						if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("")
								|| item.getPostTitle().equals(" ")) {
							if (item.getPostDescription().equals(" ") || item.getPostDescription().equals("null")
									|| item.getPostDescription().equals("undefined") || item.getPostDescription().equals("")) {
								holder.generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description),
										item.getPostImage(), shareLink, item, "facebook", position);
							} else {
								holder.generateShareUrl(item.getPageName(), item.getPostDescription(), item.getPostImage(), shareLink, item,
										"facebook", position);
							}
						} else {
							if (item.getPostDescription().equals(" ") || item.getPostDescription().equals("null")
									|| item.getPostDescription().equals("undefined") || item.getPostDescription().equals("")) {
								holder.generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description),
										item.getPostImage(), shareLink, item, "facebook", position);
							} else {
								holder.generateShareUrl(item.getPostTitle(), item.getPostDescription(), item.getPostImage(), shareLink, item,
										"facebook", position);
							}
						}
					} else {
						FeedAdapter.this.onSharesClick(item.getShareUrl(), "facebook", item.getPostTitle());
					}
					FeedAdapter.this.facebookShareEvent();
				});
			}

			// Logs a "Comment facebook" Flurry event on every tap, before the login and profile
			// checks. commentEvent is logged only when the comments screen actually opens.
			if (btnComments != null) {
				btnComments.setOnClickListener(v -> {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("FeedCommentClick", "CommentFeed");
					FlurryAgent.logEvent("Comment facebook", articleParams);

					if (FeedAdapter.this.aContext instanceof MainActivity) {
						if (((MainActivity) FeedAdapter.this.aContext).user != null) {
							if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
								FeedAdapter.this.commentEvent();
								onFeedItemClickListener.onCommentClick(v, item.getPostUuid(), item.getPostType(), item.getPageUuid(), position);
							} else {
								onFeedItemClickListener.checkProfileCompletion();
							}
						} else {
							onFeedItemClickListener.sendForLogin();
						}
					} else if (FeedAdapter.this.aContext instanceof PageProfileView) {
						if (((PageProfileView) FeedAdapter.this.aContext).user != null) {
							if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
								FeedAdapter.this.commentEvent();
								onFeedItemClickListener.onCommentClick(v, item.getPostUuid(), item.getPostType(), item.getPageUuid(), position);
							} else {
								onFeedItemClickListener.checkProfileCompletion();
							}
						} else {
							onFeedItemClickListener.sendForLogin();
						}
					} else if (FeedAdapter.this.aContext instanceof TagsActivity) {
						if (((TagsActivity) FeedAdapter.this.aContext).user != null) {
							if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
								FeedAdapter.this.commentEvent();
								onFeedItemClickListener.onCommentClick(v, item.getPostUuid(), item.getPostType(), item.getPageUuid(), position);
							} else {
								onFeedItemClickListener.checkProfileCompletion();
							}
						} else {
							onFeedItemClickListener.sendForLogin();
						}
					}
				});
			}
		}

        /**
         * Double-tap like for videos. Only an unliked post is liked; an already liked one shows a
         * toast and stays liked. Tag visibility is saved first, so the rebind that follows keeps
         * it.
         */
        private void heartAnimationClick(VideoType baseItem, int position) {
            if (baseItem.getIsLiked().equals("null")) {
                isTagsVisible = tagRecyclerView.getVisibility();
                updateLike(position, baseItem, "Liked");
                notifyItemChanged(position, "action_like_image_button");
            } else {
                showToast(aContext.getString(R.string.already_liked));
            }
        }

        void setOnFeedItemClickListener(ItemOnClickListenerCommon onFeedItemClickListener) {
            this.onFeedItemClickListener = onFeedItemClickListener;
        }

        /**
         * Ends a pending share or download indication. Each known host gets shareCancel(false),
         * and the overlay and its cancel button are hidden when the overlay exists.
         */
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
         * Button toggle: "LIKES_POST" unlikes, and every other value, "null" included, likes. Tag
         * visibility is saved before the rebind that the notification causes.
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

        /**
         * Sends the change through dataProvider.updateLike, then applies it locally without
         * waiting. "Liked" adds one and sets "LIKES_POST"; "Unliked" subtracts one and sets
         * "null". For example, 10 likes become 11 on a like. Any other action changes nothing.
         */
        private void updateLike(int position, VideoType baseItem, String action) {
            switch (action) {
                case "Liked":
                    if (dataProvider != null) {
                        dataProvider.updateLike(aContext, baseItem.getPostUuid(), action, mPrefs, baseItem.getPostType(), baseItem.getPageUuid());
                    }
                    baseItem.setPostLike(baseItem.getPostLike() + 1);
                    baseItem.setIsLiked("LIKES_POST");
                    mListItems.set(position, baseItem);
                    break;
                case "Unliked":
                    if (dataProvider != null) {
                        dataProvider.updateLike(aContext, baseItem.getPostUuid(), action, mPrefs, baseItem.getPostType(), baseItem.getPageUuid());
                    }
                    baseItem.setPostLike(baseItem.getPostLike() - 1);
                    baseItem.setIsLiked("null");
                    mListItems.set(position, baseItem);
                    break;
                default:
                    break;
            }


        }


        /**
         * Stops a running fade on the view, leaving its alpha wherever the fade had reached.
         * Callers then set alpha explicitly or start a new fade.
         */
        private void cancelAlphaAnimate(View view) {
            ViewCompat.animate(view).cancel();
        }

        /**
         * Fades the view to transparent with this holder as listener, so onAnimationEnd sets it
         * GONE once the fade finishes.
         */
        private void startAlphaAnimate(View view) {
            ViewCompat.animate(view).setListener(this).alpha(0.0f);
        }

        /**
         * Exposed through VideoLoadMvpView. onPlayerReady also takes the Context for the new
         * player from this view.
         */
        @Override
        public PlayerView getVideoView() {
            return mExoplayerView;
        }

        /**
         * Starts playback and hands the player to the first match of HomeNavF, PageProfileView,
         * VideosNavF, ProfileTabsFrag and TagsActivity, checked in that order, so that screen
         * receives the current player. The thumbnail and play button then fade out over the
         * now-opaque surface.
         */
        @Override
        public void videoBeginning(SimpleExoPlayer player) {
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
            mExoplayerView.setAlpha(1.0f);
            cancelAlphaAnimate(ivFeedCenter);
            startAlphaAnimate(ivFeedCenter);
            cancelAlphaAnimate(playButton);
            startAlphaAnimate(playButton);
        }

        /**
         * Pauses and releases the player, drops the reference and restores the thumbnail state:
         * dark gradient background, play button and thumbnail fully opaque and visible, surface at
         * alpha 0, mute flag and icon reset, tags visible. It uses player without a check, so it
         * may only run while a player exists; deactivate checks first.
         */
        @Override
        public void videoStopped() {
            isTagsVisible = 0;
            player.setPlayWhenReady(false);
            player.release();
            player = null;
            vImageRoot.setBackground(aContext.getDrawable(R.drawable.video_overlay_full_darkened_gradient));
            onFeedItemClickListener.onScreenFlagOff();
            cancelAlphaAnimate(ivFeedCenter);
            cancelAlphaAnimate(playButton);
            checkMute = false;
            exo_volume_icon.setImageResource(R.drawable.volume_on);
            mExoplayerView.setAlpha(0.0f);
            ivFeedCenter.setAlpha(1.0f);
            playButton.setAlpha(1.0f);
            playButton.setVisibility(View.VISIBLE);
            ivFeedCenter.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            tagRecyclerView.setVisibility(View.VISIBLE);
        }


        /**
         * Receives the resolved stream address. If the row is active and a player already exists,
         * playback resumes; otherwise the address is only stored until the next tap builds a
         * player from it.
         */
        @Override
        public void videoResourceReady(Uri uri) {
            videoUri = uri;
            if (videoState == 1 && player != null) {
                player.setPlayWhenReady(true);
            }
        }

        /**
         * Only marks the row active. Activation by the tracker does not start playback, which
         * waits for a tap.
         */
        @Override
        public void setActive(View newActiveView, int newActiveViewPosition) {
            videoState = 1;
        }

        /**
         * Moving the row out of focus stops and releases any running player and restores the
         * thumbnail.
         */
        @Override
        public void deactivate(View currentView, int position) {
            videoState = 2;
            if (player != null) {
                videoStopped();
            }
        }

        /**
         * Builds a fresh player on every call. Any previous one that is still held is released
         * first.
         */
        private void onPlayerReady(String videoUrlPost, String videoTypePost) {
            if (player != null) {
                player.release();
            }
            // The surface becomes visible at whatever alpha it had; videoBeginning later sets it
            // to 1.
            mExoplayerView.setVisibility(View.VISIBLE);
            bandwidthMeter = new DefaultBandwidthMeter();
            videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this.getVideoView().getContext(), trackSelector);
            this.mExoplayerView.setPlayer(player);
            // HTTP source with the app name as user agent, 8000 ms connect and read timeouts, and
            // redirects between http and https allowed.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(mExoplayerView.getContext().getString(R.string.app_name),
                    bandwidthMeter, 8000, 8000, true);
            try {
                ExtractorMediaSource videoSource;
                // User-uploaded and "VideoTypePost" posts play their video id directly as a URL
                // and store it in videoUri for the fullscreen button. Other types play the
                // videoUri delivered by videoResourceReady.
                if ("UserPostTypeVideo".equals(videoTypePost) || "VideoTypePost".equals(videoTypePost)) {
                    videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrlPost));
                    videoUri = Uri.parse(videoUrlPost);
                } else {
                    videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                }
                // Prepared without resetting position or state. If building the source throws,
                // only a toast is shown, and the player is still wired up and started with no
                // media.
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
                                       // Buffering shows the spinner and hides tags; ready hides
                                       // the spinner; idle hides the spinner and shows tags.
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
                                           // At the end, the UI is reset as in videoStopped, but
                                           // the player is neither paused nor released. It stays
                                           // attached until the row is deactivated or a new tap
                                           // replaces it.
                                           case Player.STATE_ENDED:
                                               isTagsVisible = 0;
                                               vImageRoot.setBackground(aContext.getDrawable(R.drawable.video_overlay_full_darkened_gradient));
                                               onFeedItemClickListener.onScreenFlagOff();
                                               cancelAlphaAnimate(ivFeedCenter);
                                               cancelAlphaAnimate(playButton);
                                               checkMute = false;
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

                                   // Renderer errors caused by decoder setup become a string
                                   // resource: decoder query failure, missing secure decoder, no
                                   // decoder for the mime type, or a named decoder that failed.
                                   // Source errors stop and release the player and show
                                   // No_Internet. Other error types show nothing.
                                   @Override
                                   public void onPlayerError(ExoPlaybackException error) {
                                       String errorString = null;
                                       if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                                           Exception cause = error.getRendererException();
                                           if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                                               // Special case for decoder initialization failures.
                                               MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                                       (MediaCodecRenderer.DecoderInitializationException) cause;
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
            // Runs last, after the source is prepared and the listener attached; it is what sets
            // playWhenReady.
            videoBeginning(player);
        }


        @Override
        public void onAnimationStart(View view) {

        }

        /**
         * Hides the faded view, so it no longer takes touches over the surface.
         */
        @Override
        public void onAnimationEnd(View view) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(View view) {

        }

        /**
         * Returns the like count captured at the last bind.
         */
        int getFeedItem() {
            return likeCount;

        }
    }

    /**
     * Holder for text posts. The title view carries a colored background and its own gesture
     * detector: a single tap opens the detail screen and counts a view, and a double tap likes.
     * Binding also counts a view, throttled per holder.
     */
    public class TextViewHolder extends BaseViewHolder<TextType> {
        @BindView(R.id.textTitle)
        TextView mPostTitleView;
        private int likeCount = 0;
        /**
         * Time of the last view this holder's bind counted; binds within 1000 ms of it count no
         * view. The throttle is per holder, unlike the adapter-wide click clock.
         */
        private long mLastViewTime = 0;
        /**
         * Palette of six-digit hex colours without the leading #. onBind prefixes # and picks an
         * index with nextInt(159), so 0 through 158, and the array must keep at least 159 entries.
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
         * Resets the views that onBind can hide or disable; only vImageRoot is guarded against
         * null.
         */
        void clear() {
            if (vImageRoot != null) {
                vImageRoot.requestLayout();
            }
            mUserStatus.setVisibility(View.VISIBLE);
            isUserVerified.setVisibility(View.GONE);
            mPostTitleView.setVisibility(View.VISIBLE);
            feed3Dots.setVisibility(View.VISIBLE);
            titleClicked.setEnabled(true);
            pageHeader.setEnabled(true);
            tsCommentsCounter.setText(" ");
            tsLikesCounter.setText(" ");
            tagRecyclerView.setVisibility(View.GONE);

        }

        /**
         * Text version of share-link creation. shareName is the web share link, inserted as link
         * and afl without encoding. shareImageUrl, which is the invite_meta_image resource in the
         * callers here, goes out as si. Title and description are cut to 50 characters for the
         * link metadata only.
         */
        private void generateShareUrl(String shareTitle, String shareDescription, String shareImageUrl, String shareName, TextType baseItem, String shareType, int position) {
            String shareTitle1 = shareTitle.length() > 50 ? shareTitle.substring(0, 50) : shareTitle;
            String shareSubString = shareDescription.length() > 50 ? shareDescription.substring(0, 50) : shareDescription;
            if (!"copy".equals(shareType)) {
                ((Activity) aContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarRelative.setVisibility(View.VISIBLE);
            }
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(Uri.parse("https://" + aContext.getString(R.string.domain_name) + "/?link=" + shareName
                            + "&apn=" + aContext.getString(R.string.package_name) + "&amv=" + aContext.getResources().getInteger(R.integer.minimum_version_for_dynamic_link) + "&afl=" + shareName)
                            .buildUpon().appendQueryParameter("st", shareTitle1).appendQueryParameter("sd", shareSubString).appendQueryParameter("si", shareImageUrl).build())
                    .buildShortDynamicLink().addOnCompleteListener(task1 -> {
                // On success the link is cached on the item and the flag decides the action. On
                // failure, shareUrl is reset so a later tap retries.
                if (task1.isSuccessful()) {
                    Log.d("URLSHORTNER", "Created");
                    baseItem.setShareUrl(String.valueOf(task1.getResult().getShortLink()));
                    switch (shareType) {
                        case "other":
                            showBottomSheetDialog(baseItem.getPostUuid(), baseItem.getPostTitle(), baseItem.getPageUuid(), position, baseItem.getShareUrl());
                            break;
                        case "copy":
                            ClipboardManager clipboard = (ClipboardManager) aContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clipboard gets the full shareTitle, which is the page name when
                            // the post has no usable title.
                            clipboard.setText(shareTitle + "\n" + aContext.getString(R.string.share_message) + "\n"
                                    + baseItem.getShareUrl() + "\n\n"
                                    + aContext.getString(R.string.post_download_share) + "\n"
                                    + ((mPrefs.getString("invite_url", null) != null) ? mPrefs.getString("invite_url", null) : aContext.getString(R.string.bitly)));
                            showToast(aContext.getString(R.string.copy_to_clipboard));
                            break;
                        default:
                            onSharesClick(String.valueOf(task1.getResult().getShortLink()), shareType, baseItem.getPostTitle());
                            break;
                    }

                } else {
                    baseItem.setShareUrl(null);
                    Log.d("URLSHORTNER", "ERROR" + task1.getException());
                }
                if (!"copy".equals(shareType)) {
                    ((Activity) aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarRelative.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onBind(final int position, final TextType item) {

            String shareLink = ((mPrefs.getString("share_protocol", null) != null) ? mPrefs.getString("share_protocol", null) : "http://") + aContext.getString(R.string.web_domain) + "share/" + item.getPostUuid().replaceAll("\"", "") + "/" + item.getPostType();

            if (item.getIsVerified().equals("null")) {
                isUserVerified.setVisibility(View.GONE);
            } else {
                isUserVerified.setVisibility(View.VISIBLE);
            }
            // follow validation goes here
            if ("FOLLOWS".equals(item.getIsFollowed())) {
                textViewFollow.setVisibility(View.GONE);
            } else {
                textViewFollow.setVisibility(View.VISIBLE);
                textViewFollow.setText(aContext.getString(R.string.string_follow));
            }

            // condition for checking page and user are same or not && checking is user login or not
            if (mPrefs.getString("usrId", null) != null) {
                if (mPrefs.getString("usrId", null).equals(item.getPageUuid())) {
                    textViewFollow.setVisibility(View.GONE);
                    titleClicked.setEnabled(false);
                    pageHeader.setEnabled(false);
                }
            }

            if (aContext instanceof PageProfileView) {
                textViewFollow.setVisibility(View.GONE);
            }

            if (item.getPostLike() > 0) {
                tsLikesCounter.setVisibility(View.VISIBLE);
                tsLikesCounter.setText(intConverter.convertLikes(item.getPostLike()));
            }

            // View counts above 1 take viewscount; 0 and 1 take viewcount.
            if (item.getPostView() > 1) {
                tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewscount));
            } else {
                tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewcount));
            }

            if (item.getPostComment() > 0) {
                tsCommentsCounter.setText(intConverter.convertLikes(item.getPostComment()));
            }

            // Text posts never offer download.
            linearDownload.setVisibility(View.GONE);
            spaceDownload.setVisibility(View.GONE);


            // With no cached link, the options sheet is opened from generateShareUrl's callback;
            // the image sent is invite_meta_image in every branch.
            feed3Dots.setOnClickListener(view -> {

                if (item.getShareUrl() != null) {
                    FeedAdapter.this.showBottomSheetDialog(item.getPostUuid(), item.getPostTitle(), item.getPageUuid(), position, item.getShareUrl());
                } else {
                    if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("") || item.getPostTitle().equals(" ")) {
                        if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
                            generateShareUrl(item.getPageName(), item.getPostDescription(), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "other", position);
                        } else {
                            generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "other", position);
                        }
                    } else {
                        if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
                            generateShareUrl(item.getPostTitle(), item.getPostDescription(), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "other", position);
                        } else {
                            generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "other", position);
                        }
                    }
                }

            });

            // Long-press copy. Without a link, one is generated with the title or page name. With
            // a cached link, the clipboard gets the title alone when it equals the description,
            // otherwise title, a blank line and the description.
            mPostTitleView.setOnLongClickListener(view -> {
                if (item.getShareUrl() == null) {
                    if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("") || item.getPostTitle().equals(" ")) {
                        if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
                            generateShareUrl(item.getPageName(), item.getPostDescription(), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "copy", position);
                        } else {
                            generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "copy", position);
                        }
                    } else {
                        if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
                            generateShareUrl(item.getPostTitle(), item.getPostDescription(), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "copy", position);
                        } else {
                            generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "copy", position);
                        }
                    }
                } else {
                    if (item.getPostTitle().equals(item.getPostDescription())) {
                        FeedAdapter.this.copyTextToClipboard(item.getPostTitle(), item.getShareUrl());
                    } else {
                        FeedAdapter.this.copyTextToClipboard(item.getPostTitle() + "\n\n" + item.getPostDescription(), item.getShareUrl());
                    }
                }
                return true;
            });

            // Same follow toggle as the video holder: request with the old state, local and
            // page-wide update, topic change, toast and analytics, plus a PageProfileView update
            // when hosted there.
            textViewFollow.setOnClickListener(view -> {
                if (FeedAdapter.this.mPrefs.getString("usrId", null) != null) {

                    if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
                        if ("FOLLOWS".equals(item.getIsFollowed())) {
                            FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
                            item.setIsFollowed("null");
                            FeedAdapter.this.mListItems.set(position, item);
                            FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());
                            textViewFollow.setText(FeedAdapter.this.aContext.getString(R.string.string_follow));
                            GlobalUtils.unSubscribeToTopic(FeedAdapter.this.aContext, "follower-" + item.getPageUuid().replaceAll("\"", ""), FeedAdapter.this.mPrefs, FeedAdapter.this.dataProvider);
                            FeedAdapter.this.unfollowToast(item.getPageName());
                            FeedAdapter.this.unFollowEvent(); //analytics
                            if (aContext instanceof PageProfileView) {
                                FeedAdapter.this.updateFollow(item.getPageUuid(), item.getIsFollowed(), item.getPageName());
                            }
                        } else {
                            FeedAdapter.this.followEvent(); //analytics
                            FeedAdapter.this.followToast(item.getPageName());
                            FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
                            item.setIsFollowed("FOLLOWS");
                            FeedAdapter.this.mListItems.set(position, item);
                            GlobalUtils.subscribeToTopic(FeedAdapter.this.aContext, "follower-" + item.getPageUuid().replaceAll("\"", ""), FeedAdapter.this.mPrefs, FeedAdapter.this.dataProvider);
                            FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());
                            textViewFollow.setVisibility(View.GONE);
                            if (aContext instanceof PageProfileView) {
                                FeedAdapter.this.updateFollow(item.getPageUuid(), item.getIsFollowed(), item.getPageName());
                            }
                        }
                    } else {
                        onFeedItemClickListener.checkProfileCompletion();
                    }
                } else {
                    onFeedItemClickListener.sendForLogin();
                }
            });

            // Tags work as in the video holder; an empty non-null list leaves the row hidden from
            // clear.
            if (item.getTagsList() != null) {
                if (item.getTagsList().size() > 0) {
                    tagRecyclerView.setVisibility(View.VISIBLE);
                    TagAdapter tagAdapter = new TagAdapter(aContext, item.getTagsList());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(aContext, LinearLayoutManager.HORIZONTAL, false);
                    tagRecyclerView.setLayoutManager(linearLayoutManager);
                    tagRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    tagRecyclerView.setAdapter(tagAdapter);
                }
            } else {
                tagRecyclerView.setVisibility(View.GONE);
            }


            likeCount = item.getPostLike();

            if (aContext instanceof PageProfileView) {
                titleClicked.setEnabled(false);
                pageHeader.setEnabled(false);
            }

            // Text rows have no media size, so empty dimensions and the "text" mode are passed.
            heightWidth.getHieghtWidth("", "", "text", vImageRoot);

            // The page avatar is tagged "page", so no view is counted here; text views are counted
            // at the end of bind and on tap.
            setPostImage(mPageImageView, item.getPageImage(), item.getPostUuid(), "page");
            // The about line is shown unless the value is null, "undefined", "null", empty or a
            // single space.
            if (item.getPageAbout() != null && !"undefined".equals(item.getPageAbout()) && !"null".equals(item.getPageAbout()) && !"".equals(item.getPageAbout()) && !" ".equals(item.getPageAbout())) {
                mUserStatus.setText(item.getPageAbout());
            } else {
                mUserStatus.setVisibility(View.GONE);
            }
            mPageNameView.setText(item.getPageName());

            try {
                // The locale defaults to "hi". On a ParseException the timestamp text is
                // cleared.
                tsTimeStamp.setText(timeConvert.convertMiliseconds(item.getPostPubTime(), mPrefs.getString("locale", "hi"), aContext));
            } catch (ParseException e) {
                tsTimeStamp.setText("");
                e.printStackTrace();
            }
            // for text design
            switch (item.getSrcName()) {
                case "facebook":
                    if (item.getPostTitle().equals("undefined")) {
                        mPostTitleView.setVisibility(View.GONE);
                    } else {
                        mPostTitleView.setText(item.getPostTitle());
                        mPostTitleView.setMaxLines(3);
                        int random = new Random().nextInt(159);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(Color.parseColor("#" + mColors[random])); // random color
                        mPostTitleView.setBackground(gd);
                    }
                    break;
                default:
                    break;
            }


            // set posts background here
            GradientDrawable gd = new GradientDrawable();

            // User text posts use their own colour code. Color.parseColor accepts "#RRGGBB",
            // "#AARRGGBB" or a named colour and throws IllegalArgumentException otherwise. Other
            // posts get a random palette colour on each bind, so the colour can change when the
            // row is rebound.
            if ("UserPostTypeText".equals(item.getPostType())) {
                String postColorCode = item.getColorCode(); // string color
                gd.setColor(Color.parseColor(postColorCode));
            } else {
                int random = new Random().nextInt(159);
                gd.setColor(Color.parseColor("#" + mColors[random])); // random color
            }
            mPostTitleView.setBackground(gd);
            mPostTitleView.setText(item.getPostTitle());

            if (item.getIsLiked().equals("null")) {
                btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
            } else {
                btnLike.setImageResource(R.drawable.ic_heart_red);
            }


            // Empty listener that makes the title clickable, so its down event is consumed and the
            // gesture detector below receives the whole tap sequence.
            mPostTitleView.setOnClickListener(view -> {
            });

            // A double tap likes under the same host, login and profile rules as the video holder.
            // A confirmed single tap opens the detail screen and queues a view.
            GestureDetector detector = new GestureDetector(aContext,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            // type of view

                            if (aContext instanceof MainActivity) {
                                if (((MainActivity) aContext).user != null) {  // is user login
                                    if (mPrefs.getBoolean("isProfileCompleted", false)) {  // is profile completed
                                        heartAnimationClick(item, position);
                                    } else {
                                        onFeedItemClickListener.checkProfileCompletion();
                                    }
                                } else {
                                    onFeedItemClickListener.sendForLogin();
                                }
                            } else if (aContext instanceof PageProfileView) { // is page profile
                                if (((PageProfileView) aContext).user != null) {  // is user login
                                    if (mPrefs.getBoolean("isProfileCompleted", false)) {  // is profile completed
                                        heartAnimationClick(item, position);
                                    } else {
                                        onFeedItemClickListener.checkProfileCompletion();
                                    }
                                } else {
                                    onFeedItemClickListener.sendForLogin();
                                }
                            } else if (aContext instanceof TagsActivity) {
                                if (((TagsActivity) aContext).user != null) {  // is user login
                                    if (mPrefs.getString("usrId", null) != null) { // get user id
                                        if (mPrefs.getBoolean("isProfileCompleted", false)) {  // is profile completed
                                            heartAnimationClick(item, position);
                                        } else {
                                            onFeedItemClickListener.checkProfileCompletion();
                                        }
                                    }
                                } else {
                                    onFeedItemClickListener.sendForLogin();
                                }
                            }

                            return true;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            // Names the title view "TextType" for the shared-element transition
                            // before the detail screen opens.
                            ViewCompat.setTransitionName(mPostTitleView, "TextType");
                            onFeedItemClickListener.onFeedTitleClick(mPostTitleView, item, position);

                            // Queues a view for the opened post, preferring usrId and falling back
                            // to device_id.
                            if (mPrefs.getString("usrId", null) != null) {
                                ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
                                ViewUpdater.postId.add(item.getPostUuid());
                            } else if (mPrefs.getString("device_id", null) != null) {
                                ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
                                ViewUpdater.postId.add(item.getPostUuid());
                            }
                            return true;
                        }
                    });

            mPostTitleView.setOnTouchListener((view, motionEvent) -> detector.onTouchEvent(motionEvent));
            // Both header targets open the page profile through onFeedPageHeaderTextClicked, after
            // naming the avatar "TextType" for the transition.
            pageHeader.setOnClickListener(view -> {
                ViewCompat.setTransitionName(mPageImageView, "TextType");
                onFeedItemClickListener.onFeedPageHeaderTextClicked(mPageImageView, item, position);
            });

            titleClicked.setOnClickListener(view -> {
                ViewCompat.setTransitionName(mPageImageView, "TextType");
                onFeedItemClickListener.onFeedPageHeaderTextClicked(mPageImageView, item, position);
            });

            // Like toggle with the same host and login rules as the double tap, except that
            // TagsActivity hosts are not also required to have a stored usrId here.
            btnLike.setOnClickListener(view -> {
                if (FeedAdapter.this.aContext instanceof MainActivity) {
                    if (((MainActivity) FeedAdapter.this.aContext).user != null) {  // is user login
                        if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {  // is profile completed
                            updateLike(item, position);
                        } else {
                            onFeedItemClickListener.checkProfileCompletion();
                        }
                    } else {
                        onFeedItemClickListener.sendForLogin();
                    }
                } else if (FeedAdapter.this.aContext instanceof PageProfileView) { // is page profile
                    if (((PageProfileView) FeedAdapter.this.aContext).user != null) {  // is user login
                        if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {  // is profile completed
                            updateLike(item, position);
                        } else {
                            onFeedItemClickListener.checkProfileCompletion();
                        }
                    } else {
                        onFeedItemClickListener.sendForLogin();
                    }
                } else if (FeedAdapter.this.aContext instanceof TagsActivity) {
                    if (((TagsActivity) FeedAdapter.this.aContext).user != null) {  // is user login
                        if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {  // is profile completed
                            updateLike(item, position);
                        } else {
                            onFeedItemClickListener.checkProfileCompletion();
                        }
                    } else {
                        onFeedItemClickListener.sendForLogin();
                    }
                }
            });


            btnShareW.setOnClickListener(view -> {

                // ignore repeated clicks within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // The clock is set before the link request starts, so a slow request does not
                // lengthen the blocking window.
                mLastClickTime = SystemClock.elapsedRealtime();

                // Without a cached link, one is generated with the "whatsapp" flag and its
                // callback shares; the analytics below is logged either way.
                if (item.getShareUrl() == null) {
                    if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("") || item.getPostTitle().equals(" ")) {
                        if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
                            generateShareUrl(item.getPageName(), item.getPostDescription(), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "whatsapp", position);
                        } else {
                            generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "whatsapp", position);
                        }
                    } else {
                        if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
                            generateShareUrl(item.getPostTitle(), item.getPostDescription(), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "whatsapp", position);
                        } else {
                            generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "whatsapp", position);
                        }
                    }
                } else {
                    // share URL already exists
                    FeedAdapter.this.onSharesClick(item.getShareUrl(), "whatsapp", item.getPostTitle());

                }

                FeedAdapter.this.whatsappShareEvent();
            });


            btnShareF.setOnClickListener(view -> {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (item.getShareUrl() == null) {
                    if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("") || item.getPostTitle().equals(" ")) {
                        if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
                            generateShareUrl(item.getPageName(), item.getPostDescription(), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "facebook", position);
                        } else {
                            generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "facebook", position);
                        }
                    } else {
                        if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
                            generateShareUrl(item.getPostTitle(), item.getPostDescription(), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "facebook", position);
                        } else {
                            generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), FeedAdapter.this.aContext.getString(R.string.invite_meta_image), shareLink, item, "facebook", position);
                        }
                    }
                } else {
                    // share URL already exists
                    FeedAdapter.this.onSharesClick(item.getShareUrl(), "facebook", item.getPostTitle());
                }

                FeedAdapter.this.facebookShareEvent();           // analytics

            });
            // Logs "Comment text" on every tap before the login checks; the three hosts then apply
            // the usual login and profile gates.
            btnComments.setOnClickListener(view -> {

                Map<String, String> commentParams = new HashMap<>();
                commentParams.put("FeedCommentClick", "CommentFeed");
                FlurryAgent.logEvent("Comment text", commentParams);


                if (FeedAdapter.this.aContext instanceof MainActivity) {
                    if (((MainActivity) FeedAdapter.this.aContext).user != null) { // is user login
                        if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) { // is profile completed
                            //   comments for main activity
                            FeedAdapter.this.commentEvent();
                            onFeedItemClickListener.onCommentClick(view, item.getPostUuid(), item.getPostType(), item.getPageUuid(), position);
                        } else {
                            onFeedItemClickListener.checkProfileCompletion();
                        }
                    } else {
                        onFeedItemClickListener.sendForLogin();
                    }
                } else if (FeedAdapter.this.aContext instanceof PageProfileView) {   // is page profile
                    if (((PageProfileView) FeedAdapter.this.aContext).user != null) {    // is user login
                        if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {   // is profile completed
                            //   comments for page profile
                            FeedAdapter.this.commentEvent();
                            onFeedItemClickListener.onCommentClick(view, item.getPostUuid(), item.getPostType(), item.getPageUuid(), position);
                        } else {
                            onFeedItemClickListener.checkProfileCompletion();
                        }
                    } else {
                        onFeedItemClickListener.sendForLogin();
                    }
                } else if (FeedAdapter.this.aContext instanceof TagsActivity) {   // is tags activity
                    if (((TagsActivity) FeedAdapter.this.aContext).user != null) {    // is user login
                        if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {   // is profile completed
                            //   comments for tags activity
                            FeedAdapter.this.commentEvent();
                            onFeedItemClickListener.onCommentClick(view, item.getPostUuid(), item.getPostType(), item.getPageUuid(), position);
                        } else {
                            onFeedItemClickListener.checkProfileCompletion();
                        }
                    } else {
                        onFeedItemClickListener.sendForLogin();
                    }
                }
            });

            // for more view of posts
            if (SystemClock.elapsedRealtime() - mLastViewTime < 1000) {
                // All listeners are set before this return, so a throttled bind only skips view
                // counting.
                return;
            }
            mLastViewTime = SystemClock.elapsedRealtime();

            // The throttle is per holder, not per post: if this holder is rebound to a different
            // post within 1000 ms, that post's view is not counted.
            feedViewEvent();


            if (mPrefs.getString("usrId", null) != null) {
                ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
                ViewUpdater.postId.add(item.getPostUuid());
            } else if (mPrefs.getString("device_id", null) != null) {
                ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
                ViewUpdater.postId.add(item.getPostUuid());
            }

        }

        /**
         * Marca o post como curtido e atualiza o banco, se ainda não foi curtido
         */
        private void heartAnimationClick(TextType type, int position) {
            // Only the string "null" counts as not liked.
            if (type.getIsLiked().equals("null")) {
                updateLike(position, type, "Liked");
                notifyItemChanged(position, "action_like_image_button");
            } else {
                showToast(aContext.getString(R.string.already_liked));
            }
        }

        /**
         * Button toggle for text posts, with the same rules as the video holder but without saving
         * tag visibility.
         */
        private void updateLike(TextType type, int position) {
            switch (type.getIsLiked()) {
                case "LIKES_POST": {
                    updateLike(position, type, "Unliked");
                    unLikeEvent();
                    notifyItemChanged(position, "action_unlike_image_button");
                }
                break;
                default: {
                    updateLike(position, type, "Liked");
                    likeEvent();
                    notifyItemChanged(position, "action_like_button_button");
                }
            }
        }


        /**
         * Request first, then the local change. "Liked" sets "LIKES_POST" and adds one; "Unliked"
         * subtracts one and sets "null". Any other status changes nothing.
         */
        private void updateLike(int position, TextType type, String status) {
            switch (status) {
                case "Liked":
                    if (dataProvider != null)
                        dataProvider.updateLike(aContext, type.getPostUuid(),
                                status, mPrefs, type.getPostType(), type.getPageUuid());
                    type.setIsLiked("LIKES_POST");
                    type.setPostLike(type.getPostLike() + 1);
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

    /**
     * Holder for photo posts, shown as a horizontal pager of slides with a dot indicator and a
     * "k/N" counter. Each bind builds a fresh SliderAdapter and two page listeners, which clear
     * removes again.
     */
    public class MultiPhotoViewHolder extends BaseViewHolder<MultiPhotoType> implements CircularSliderHandle.CurrentPageListener {
        private PagerAdapter mFlippingPagerAdapter;
        private ViewPager.OnPageChangeListener pageCounterListener;
        /**
         * Kept so clear can remove it; it reports page changes back through onCurrentPageChanged.
         */
        private CircularSliderHandle circularSliderHandle;
        private int likeCount = 0;
        /**
         * Last page reported by circularSliderHandle; it is only stored.
         */
        int currentPage = 0;

        MultiPhotoViewHolder(View view) {
            super(view);
        }

        /**
         * Besides resetting views, it detaches the pager adapter and indicator and removes both
         * page listeners, so a reused holder does not keep listeners from earlier posts next to
         * the new ones.
         */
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

            mFlippingPager.setAdapter(null);
            pagerIndicator.setViewPager(null);
            mFlippingPager.removeOnPageChangeListener(pageCounterListener);
            mFlippingPager.removeOnPageChangeListener(circularSliderHandle);
            tsCounter.setVisibility(View.GONE);
            tagRecyclerView.setVisibility(View.GONE);
        }

        /**
         * Maps each Animations value to the AnimationType of the same name; onBind always passes
         * THIN_WORM.
         */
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
            // Re-attaches the indicator after each slide, so its dot count follows the adapter.
            // mFlippingPagerAdapter must already be a SliderAdapter, which onBind creates before
            // adding slides.
            if (pagerIndicator != null && mFlippingPager != null) {
                pagerIndicator.setViewPager(mFlippingPager);
            }
        }


        /**
         * Photo version of share-link creation. pageInfoTitle is the web share link and imageUrl
         * the first image; title and description are cut to 50 characters for the metadata only.
         */
        private void generateShareUrl(String title, String description, String imageUrl, String pageInfoTitle, final MultiPhotoType type, final String actionName, final int position) {

            String shareTitle, shareDescription;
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
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Log.d("URLSHORTNER", "Created");
                            // Cached on the item, so later taps skip the request.
                            type.setShareUrl(String.valueOf(shortLink));

                            switch (actionName) {
                                case "copy":
                                    ClipboardManager clipboard = (ClipboardManager) aContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Full untruncated title, with the same share-text layout as
                                    // copyTextToClipboard.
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
                            // A failure clears the link so the next tap retries.
                            type.setShareUrl(null);
                            Log.d("URLSHORTNER", "ERROR" + task.getException());
                        }

                        if (!"copy".equals(actionName)) {
                            // temos que desbloquear a interação aqui
                            ((Activity) aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarRelative.setVisibility(View.GONE);
                        }
                    });
        }

    @Override
    public void onBind(final int position, final MultiPhotoType item) {
      // The photo share link ends in "?value=image", after the quote-stripped uuid and the post
      // type.
      final String shareLink = (mPrefs.getString("share_protocol", null) != null ? mPrefs.getString("share_protocol", null) : "http://") + aContext.getString(R.string.web_domain) + "share/" + item.getPostUuid().replaceAll("\"", "") + "/" + item.getPostType() + "?value=image";
      heightWidth.getHieghtWidth(item.getPostImageWidth(), item.getPostImageHeight(), "image", vImageRoot);
      if (item.getIsVerified().equals("null")) {
        isUserVerified.setVisibility(View.GONE);
      } else {
        isUserVerified.setVisibility(View.VISIBLE);
      }

      // A new adapter is made on each bind; slides are added to it before it is set on the pager
      // below.
      mFlippingPagerAdapter = new SliderAdapter(aContext);
      pagerIndicator.setVisibility(View.VISIBLE);
      setIndicatorAnimation(Animations.THIN_WORM);
      // The counter appears only for more than one image and starts at the first, for example
      // "1/4". A single image hides it.
      if (item.getPostImage().size() > 1) {
        tsCounter.setVisibility(View.VISIBLE);
        tsCounter.setText(1 + "/" + item.getPostImage().size());
      } else {
        tsCounter.setVisibility(View.GONE);
      }
      // One SliderView per image. In a multi-image post, only the first slide gets the flag true;
      // a single image uses the three-argument overload with "single_photo".
      for (int i = 0; i <= item.getPostImage().size() - 1; i++) {
        SliderView sliderView = new SliderView(aContext, mPrefs);
        if (item.getPostImage().size() > 1) {
          if (i == 0) {
            sliderView.setImageUrl(item.getPostImage().get(i).getImgLink(), item.getPostUuid(), "multi_photo", true);
          } else {
            sliderView.setImageUrl(item.getPostImage().get(i).getImgLink(), item.getPostUuid(), "multi_photo", false);
          }
        } else {
          sliderView.setImageUrl(item.getPostImage().get(i).getImgLink(), item.getPostUuid(), "single_photo");
        }

        // Each pass sets a new touch listener on the same pager, so only the last detector stays
        // attached. All of them capture the same item and position, so the behaviour is the same.
        GestureDetector gestureDetector = new GestureDetector(aContext, new GestureDetector.SimpleOnGestureListener() {
          @Override
          public boolean onSingleTapConfirmed(MotionEvent e) {
            ViewCompat.setTransitionName(mFlippingPager, "PhotoType");
            onFeedItemClickListener.onFeedPhotoClick(mFlippingPager, item, position);
            return true;
          }

          @Override
          public boolean onDoubleTap(MotionEvent e) {
            // Double-tap like requires a host user, a stored usrId and a completed profile. A host
            // user without usrId gets no action and no prompt.
            if (aContext instanceof MainActivity) {
              if (((MainActivity) aContext).user != null) {
                if (mPrefs.getString("usrId", null) != null) {
                  if (mPrefs.getBoolean("isProfileCompleted", false)) {
                    heartAnimationClick(item, position);
                  } else {
                    onFeedItemClickListener.checkProfileCompletion();
                  }
                }
              } else {
                onFeedItemClickListener.sendForLogin();
              }
            } else if (aContext instanceof PageProfileView) {
              if (((PageProfileView) aContext).user != null) {
                if (mPrefs.getString("usrId", null) != null) {
                  if (mPrefs.getBoolean("isProfileCompleted", false)) {
                    heartAnimationClick(item, position);
                  } else {
                    onFeedItemClickListener.checkProfileCompletion();
                  }
                }
              } else {
                onFeedItemClickListener.sendForLogin();
              }
            } else if (aContext instanceof TagsActivity) {
              if (((TagsActivity) aContext).user != null) {
                if (mPrefs.getString("usrId", null) != null) {
                  if (mPrefs.getBoolean("isProfileCompleted", false)) {
                    heartAnimationClick(item, position);
                  } else {
                    onFeedItemClickListener.checkProfileCompletion();
                  }
                }
              } else {
                onFeedItemClickListener.sendForLogin();
              }
            }
            return true;
          }
        });

        mFlippingPager.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        // Slides go through addSliderView, which points the indicator at the pager again each
        // time.
        addSliderView(sliderView);
      }
      // A dynamic count lets the indicator follow the adapter's size; its colours come from grey_2
      // and textHighlighter.
      pagerIndicator.setDynamicCount(true);
      pagerIndicator.setUnselectedColor(aContext.getResources().getColor(R.color.grey_2));
      pagerIndicator.setSelectedColor(aContext.getResources().getColor(R.color.textHighlighter));

      // Set only after all slides are added, so the pager starts with the full set.
      mFlippingPager.setAdapter(mFlippingPagerAdapter);
      // Updates the counter from the zero-based page index; for example, index 2 of 4 shows "3/4".
      pageCounterListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
          tsCounter.setText((position + 1) + "/" + item.getPostImage().size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
      };
      mFlippingPager.addOnPageChangeListener(pageCounterListener);


      // Wraps the pager in CircularSliderHandle and registers it as a second page listener, which
      // reports the current page back to this holder.
      circularSliderHandle = new CircularSliderHandle(mFlippingPager);
      circularSliderHandle.setCurrentPageListener(this);
      mFlippingPager.addOnPageChangeListener(circularSliderHandle);

      if ("FOLLOWS".equals(item.getIsFollowed())) {
        textViewFollow.setVisibility(View.GONE);
      } else {
        textViewFollow.setVisibility(View.VISIBLE);
        textViewFollow.setText(aContext.getString(R.string.string_follow));
      }

      if (aContext instanceof PageProfileView) {
        textViewFollow.setVisibility(View.GONE);
      }

      if (item.getPageAbout() != null && !"undefined".equals(item.getPageAbout()) && !"null".equals(item.getPageAbout()) && !"".equals(item.getPageAbout()) && !" ".equals(item.getPageAbout())) {
        mUserStatus.setText(item.getPageAbout());
      } else {
        mUserStatus.setVisibility(View.GONE);
      }

      try {
        // Locale defaults to "hi" when none is stored. On ParseException the timestamp text is
        // cleared.
        tsTimeStamp.setText(timeConvert.convertMiliseconds(item.getPostPubTime(), mPrefs.getString("locale", "hi"), aContext));
      } catch (ParseException e) {
        tsTimeStamp.setText("");
        e.printStackTrace();
      }

      if (item.getPostLike() > 0) {
        tsLikesCounter.setVisibility(View.VISIBLE);
        tsLikesCounter.setText(intConverter.convertLikes(item.getPostLike()));
      }

      if (item.getPostView() <= 1) {
        tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewcount));
      } else {
        tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewscount));
      }

      if (item.getPostComment() > 0) {
        tsCommentsCounter.setText(intConverter.convertLikes(item.getPostComment()));
      }

      // Download is offered for the single, gif and multiple user photo types, and it passes only
      // the first image.
      if (item.getPostType().equals("UserPostTypePhotoSingle")
          || item.getPostType().equals("UserPostTypeGif")
          || item.getPostType().equals("UserPostTypePhotoMultiple")) {
        linearDownload.setVisibility(View.VISIBLE);
        spaceDownload.setVisibility(View.VISIBLE);
      } else {
        linearDownload.setVisibility(View.GONE);
        spaceDownload.setVisibility(View.GONE);
      }

      if (mPrefs.getString("usrId", null) != null && mPrefs.getString("usrId", null).equals(item.getPageUuid())) {
        textViewFollow.setVisibility(View.GONE);
        titleClicked.setEnabled(false);
        pageHeader.setEnabled(false);
      }

      // Long-press copy with the same title and description fallbacks as the video holder, but
      // with the first image as link metadata.
      mPostTitle.setOnLongClickListener(v -> {
        if (item.getShareUrl() == null) {
          if (!item.getPostTitle().equals("null") && !item.getPostTitle().equals("undefined") && !item.getPostTitle().equals("") && !item.getPostTitle().equals(" ")) {
            if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
              generateShareUrl(item.getPostTitle(), item.getPostDescription(), item.getPostImage().get(0).getImgLink(), shareLink, item, "copy", position);
            } else {
              generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), item.getPostImage().get(0).getImgLink(), shareLink, item, "copy", position);
            }
          } else {
            if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
              generateShareUrl(item.getPageName(), item.getPostDescription(), item.getPostImage().get(0).getImgLink(), shareLink, item, "copy", position);
            } else {
              generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), item.getPostImage().get(0).getImgLink(), shareLink, item, "copy", position);
            }
          }
        } else {
          if (!item.getPostTitle().equals("null") && !item.getPostTitle().equals("undefined") && !item.getPostTitle().equals("") && !item.getPostTitle().equals(" ")) {
            FeedAdapter.this.copyTextToClipboard(item.getPostTitle(), item.getShareUrl());
          } else {
            FeedAdapter.this.copyTextToClipboard(item.getPageName(), item.getShareUrl());
          }
        }

        return true;
      });

      // Passes null instead of a holder, unlike the video download, together with the first image
      // link and type "image".
      linearDownload.setOnClickListener(v -> {
        int index = (int) System.currentTimeMillis();
        if (FeedAdapter.this.aContext instanceof MainActivity) {
          ((MainActivity) FeedAdapter.this.aContext).downloadClicked(null, item.getPostImage().get(0).getImgLink(), "image", index, item.getPostUuid());
        }
        if (FeedAdapter.this.aContext instanceof PageProfileView) {
          ((PageProfileView) FeedAdapter.this.aContext).downloadClicked(null, item.getPostImage().get(0).getImgLink(), "image", index, item.getPostUuid());
        }
        if (FeedAdapter.this.aContext instanceof TagsActivity) {
          ((TagsActivity) FeedAdapter.this.aContext).downloadClicked(null, item.getPostImage().get(0).getImgLink(), "image", index, item.getPostUuid());
        }
        downloadEvent();
      });

      feed3Dots.setOnClickListener(v -> {
        if (item.getShareUrl() != null) {
          FeedAdapter.this.showBottomSheetDialog(item.getPostUuid(), item.getPostTitle(), item.getPageUuid(), position, item.getShareUrl());
        } else {
          if (!item.getPostTitle().equals("null") && !item.getPostTitle().equals("undefined") && !item.getPostTitle().equals("") && !item.getPostTitle().equals(" ")) {
            if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
              generateShareUrl(item.getPostTitle(), item.getPostDescription(), item.getPostImage().get(0).getImgLink(), shareLink, item, "other", position);
            } else {
              generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), item.getPostImage().get(0).getImgLink(), shareLink, item, "other", position);
            }
          } else {
            if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
              generateShareUrl(item.getPageName(), item.getPostDescription(), item.getPostImage().get(0).getImgLink(), shareLink, item, "other", position);
            } else {
              generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), item.getPostImage().get(0).getImgLink(), shareLink, item, "other", position);
            }
          }
        }
      });

      // Same follow toggle as the other holders: old state sent, page-wide update, topic change,
      // toast and analytics.
      textViewFollow.setOnClickListener(v -> {
        if (FeedAdapter.this.mPrefs.getString("usrId", null) != null) {
          if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
            if ("FOLLOWS".equals(item.getIsFollowed())) {
              FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
              item.setIsFollowed("null");
              FeedAdapter.this.mListItems.set(position, item);
              FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());

              textViewFollow.setText(FeedAdapter.this.aContext.getString(R.string.string_follow));

              GlobalUtils.unSubscribeToTopic(FeedAdapter.this.aContext, "follower-" + item.getPageUuid().replaceAll("\"", ""), FeedAdapter.this.mPrefs, FeedAdapter.this.dataProvider);

              unfollowToast(item.getPageName());
              unFollowEvent();

              if (FeedAdapter.this.aContext instanceof PageProfileView) {
                FeedAdapter.this.updateFollow(item.getPageUuid(), item.getIsFollowed(), item.getPageName());
              }
            } else {
              followEvent();
              followToast(item.getPageName());
              FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
              item.setIsFollowed("FOLLOWS");
              FeedAdapter.this.mListItems.set(position, item);

              GlobalUtils.subscribeToTopic(FeedAdapter.this.aContext, "follower-" + item.getPageUuid().replaceAll("\"", ""), FeedAdapter.this.mPrefs, FeedAdapter.this.dataProvider);

              FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());

              textViewFollow.setVisibility(View.GONE);

              if (FeedAdapter.this.aContext instanceof PageProfileView) {
                FeedAdapter.this.updateFollow(item.getPageUuid(), item.getIsFollowed(), item.getPageName());
              }
            }
          } else {
            onFeedItemClickListener.checkProfileCompletion();
          }
        } else {
          onFeedItemClickListener.sendForLogin();
        }
      });

      if (item.getTagsList() != null) {
        if (item.getTagsList().size() > 0) {
          tagRecyclerView.setVisibility(View.VISIBLE);
          TagAdapter tagAdapter = new TagAdapter(aContext, item.getTagsList());
          LinearLayoutManager tagLayoutManager = new LinearLayoutManager(aContext, LinearLayoutManager.HORIZONTAL, false);
          tagRecyclerView.setLayoutManager(tagLayoutManager);
          tagRecyclerView.setItemAnimator(new DefaultItemAnimator());
          tagRecyclerView.setAdapter(tagAdapter);
        }
      } else {
        tagRecyclerView.setVisibility(View.GONE);
      }
      btnLike.setImageResource(item.getIsLiked().equals("null") ? R.drawable.ic_heart_outline_grey : R.drawable.ic_heart_red);

      if (aContext instanceof PageProfileView) {
        titleClicked.setEnabled(false);
        pageHeader.setEnabled(false);
      }

      likeCount = item.getPostLike();

      setPostImage(mPageImageView, item.getPageImage(), item.getPostUuid(), "page");


      // A title of "undefined" or "null" hides the title block; anything else, even empty, is
      // shown. A null title would make this switch throw.
      switch (item.getPostTitle()) {
        case "undefined":
          titleView.setVisibility(View.GONE);
          break;
        case "null":
          titleView.setVisibility(View.GONE);
          break;
        default:
          mPostTitle.setText(item.getPostTitle());
          break;
      }

      mPageNameView.setText(item.getPageName());

      // Tapping the title opens the same description screen as a single tap on the pager.
      mPostTitle.setOnClickListener(v -> {
        ViewCompat.setTransitionName(mFlippingPager, "PhotoType");
        onFeedItemClickListener.onFeedPhotoClick(mFlippingPager, item, position);
      });

      // Both header targets open the page profile, with the avatar named "PhotoType" for the
      // transition.
      pageHeader.setOnClickListener(view -> {
        ViewCompat.setTransitionName(mPageImageView, "PhotoType");
        onFeedItemClickListener.onFeedPageHeaderPhotoClicked(mPageImageView, item, position);
      });

      titleClicked.setOnClickListener(view -> {
        ViewCompat.setTransitionName(mPageImageView, "PhotoType");
        onFeedItemClickListener.onFeedPageHeaderPhotoClicked(mPageImageView, item, position);
      });

      // Like toggle with the usual host, login and profile gates; unlike the double tap, it does
      // not also check usrId.
      btnLike.setOnClickListener(view -> {
        if (aContext instanceof MainActivity) {
          if (((MainActivity) aContext).user != null) {
            if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
              updateLike(item, position);
            } else {
              onFeedItemClickListener.checkProfileCompletion();
            }
          } else {
            onFeedItemClickListener.sendForLogin();
          }
        } else if (aContext instanceof PageProfileView) {
          if (((PageProfileView) aContext).user != null) {
            if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
              updateLike(item, position);
            } else {
              onFeedItemClickListener.checkProfileCompletion();
            }
          } else {
            onFeedItemClickListener.sendForLogin();
          }
        } else if (aContext instanceof TagsActivity) {
          if (((TagsActivity) aContext).user != null) {
            if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
              updateLike(item, position);
            } else {
              onFeedItemClickListener.checkProfileCompletion();
            }
          } else {
            onFeedItemClickListener.sendForLogin();
          }
        }
      });
      //whatsAppShare
      btnShareW.setOnClickListener(view -> {
        // Preventing multiple clicks, using threshold of 1000 milliseconds
        if (SystemClock.elapsedRealtime() - FeedAdapter.this.mLastClickTime < 1000) {
          return;
        }
        FeedAdapter.this.mLastClickTime = SystemClock.elapsedRealtime();
        // Shares with "whatsapp": the cached link when present, otherwise a new one whose callback
        // shares.
        if (item.getShareUrl() == null) {
          if (!item.getPostTitle().equals("null") && !item.getPostTitle().equals("undefined") && !item.getPostTitle().equals("") && !item.getPostTitle().equals(" ")) {
            if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
              generateShareUrl(item.getPostTitle(), item.getPostDescription(), item.getPostImage().get(0).getImgLink(), shareLink, item, "whatsapp", position);
            } else {
              generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), item.getPostImage().get(0).getImgLink(), shareLink, item, "whatsapp", position);
            }
          } else {
            if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
              generateShareUrl(item.getPageName(), item.getPostDescription(), item.getPostImage().get(0).getImgLink(), shareLink, item, "whatsapp", position);
            } else {
              generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), item.getPostImage().get(0).getImgLink(), shareLink, item, "whatsapp", position);
            }
          }
        } else {
          FeedAdapter.this.onSharesClick(item.getShareUrl(), "whatsapp", item.getPostTitle());
        }
        // Logged even while the share is still waiting for its link.
        whatsappShareEvent();
      });

      btnShareF.setOnClickListener(view -> {
        // Preventing multiple clicks, using threshold of 1000 milliseconds
        if (SystemClock.elapsedRealtime() - FeedAdapter.this.mLastClickTime < 1000) {
          return;
        }
        FeedAdapter.this.mLastClickTime = SystemClock.elapsedRealtime();

        if (item.getShareUrl() == null) {
          if (!item.getPostTitle().equals("null") && !item.getPostTitle().equals("undefined") && !item.getPostTitle().equals("") && !item.getPostTitle().equals(" ")) {
            if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
              generateShareUrl(item.getPostTitle(), item.getPostDescription(), item.getPostImage().get(0).getImgLink(), shareLink, item, "facebook", position);
            } else {
              generateShareUrl(item.getPostTitle(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), item.getPostImage().get(0).getImgLink(), shareLink, item, "facebook", position);
            }
          } else {
            if (!item.getPostDescription().equals(" ") && !item.getPostDescription().equals("null") && !item.getPostDescription().equals("undefined") && !item.getPostDescription().equals("")) {
              generateShareUrl(item.getPageName(), item.getPostDescription(), item.getPostImage().get(0).getImgLink(), shareLink, item, "facebook", position);
            } else {
              generateShareUrl(item.getPageName(), FeedAdapter.this.aContext.getString(R.string.post_meta_description), item.getPostImage().get(0).getImgLink(), shareLink, item, "facebook", position);
            }
          }
        } else {
          FeedAdapter.this.onSharesClick(item.getShareUrl(), "facebook", item.getPostTitle());
        }
        facebookShareEvent();
      });

      // Comment gates as in the other holders, without the extra per-tap Flurry event.
      btnComments.setOnClickListener(view -> {
        if (aContext instanceof MainActivity) {
          if (((MainActivity) aContext).user != null) {
            if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
              FeedAdapter.this.commentEvent();
              onFeedItemClickListener.onCommentClick(view, item.getPostUuid(), item.getPostType(), item.getPageUuid(), position);
            } else {
              onFeedItemClickListener.checkProfileCompletion();
            }
          } else {
            onFeedItemClickListener.sendForLogin();
          }
        } else if (aContext instanceof PageProfileView) {
          if (((PageProfileView) aContext).user != null) {
            if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
              FeedAdapter.this.commentEvent();
              onFeedItemClickListener.onCommentClick(view, item.getPostUuid(), item.getPostType(), item.getPageUuid(), position);
            } else {
              onFeedItemClickListener.checkProfileCompletion();
            }
          } else {
            onFeedItemClickListener.sendForLogin();
          }
        } else if (aContext instanceof TagsActivity) {
          if (((TagsActivity) aContext).user != null) {
            if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
              FeedAdapter.this.commentEvent();
              onFeedItemClickListener.onCommentClick(view, item.getPostUuid(), item.getPostType(), item.getPageUuid(), position);
            } else {
              onFeedItemClickListener.checkProfileCompletion();
            }
          } else {
            onFeedItemClickListener.sendForLogin();
          }
        }
      });
    }

        void setOnFeedItemClickListener(ItemOnClickListenerCommon onFeedItemClickListener) {
            this.onFeedItemClickListener = onFeedItemClickListener;
        }

        public int getFeedItem() {
            return likeCount;
        }

        /**
         * Toggle for photos: "LIKES_POST" unlikes, any other value likes, and the matching payload
         * is notified.
         */
        private void updateLike(MultiPhotoType type, int position) {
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
         * Request first, then the local change to state and count, for example 0 likes become 1;
         * any other type string changes nothing.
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
                    item.setIsLiked("null");
                    item.setPostLike(item.getPostLike() - 1);
                    mListItems.set(position, item);
                    break;
            }
        }

        /**
         * Double-tap like: only the string "null" is liked, and any other value shows the
         * already-liked toast.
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

        /**
         * Called by circularSliderHandle; it only stores the page.
         */
        @Override
        public void onCurrentPageChanged(int currentPage) {
            this.currentPage = currentPage;
        }
    }

    /**
     * Native ad row. Every bind logs NativeCardAdded, registers the asset views, builds an
     * AdLoader for the model's unit id and starts the request on a new thread. The loaded callback
     * fills headline, body, icon, rating and advertiser, marking missing ones INVISIBLE so the
     * layout keeps its shape, then hands the ad to the view.
     */
    public class UnifiedNativeAdViewHolder extends BaseViewHolder<NativeAdsModel> {
        private AdLoader adLoader;

        UnifiedNativeAdViewHolder(View view) {
            super(view);
        }

        /**
         * Detaches the media view when the row is recycled; the next bind registers it again.
         */
        void clear() {
            if (adNativeView != null)
                adNativeView.setMediaView(null);
        }

        @Override
        public void onBind(int position, NativeAdsModel model) {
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
                            // Each loaded ad logs NativeAdsLoaded before its assets are filled.
                            flurryLogEvent("NativeAdsLoaded", "AdsCardLoaded", "AdsCardLoaded");

                            ((TextView) adNativeView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                            ((TextView) adNativeView.getBodyView()).setText(unifiedNativeAd.getBody());

                            NativeAd.Image icon = unifiedNativeAd.getIcon();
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
                            // A failure is logged to Flurry and Logcat, and the row keeps whatever
                            // its asset views held.
                            flurryLogEvent("AdsLoadFail", "AdsLoad", "LoadFailed");
                            Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                    + " load another.");
                        }
                    }).build();
            // The request runs on a new plain thread for each bind, so rebinding the row starts
            // another request.
            new Thread(() -> adLoader.loadAd(new AdRequest.Builder().build())).start();
        }

    }

    /**
     * Banner ad row. Each bind creates a new AdView inside adBannerView; clear destroys it and
     * empties the container, so recycled rows do not stack banners.
     */
    public class BannerAdViewHolder extends BaseViewHolder<BannerAdsModel> {

        private AdView adView;

        BannerAdViewHolder(View view) {
            super(view);
        }

        /**
         * destroy releases the AdView before it is removed from the container.
         */
        void clear() {
            if (adView != null)
                adView.destroy();
            if (adBannerView != null)
                adBannerView.removeAllViews();
        }

        @Override
        public void onBind(int position, BannerAdsModel model) {

            adView = new AdView(aContext);
            adBannerView.addView(adView);
            flurryLogEvent("BannerCardAdded", "AdsCardAdded", "CardAdded");

            AdRequest adRequest = new AdRequest.Builder().build();

            // Size names map to AdSize constants, and any other value falls back to
            // MEDIUM_RECTANGLE; a null size would make the string switch throw. Size and unit id
            // are both set before loadAd, as the ads SDK requires.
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

            adView.setAdUnitId(model.getAdsUnitId());
            adView.loadAd(adRequest);

            // The listener is attached after loadAd, and only onAdLoaded does anything, logging
            // BannerAdsLoaded.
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

    /**
     * Indicator animation choices, one for each AnimationType handled in setIndicatorAnimation.
     */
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
