package com.lorrino.incities.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.flurry.android.FlurryAgent;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.holder.BaseViewHolder;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.LoadType;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.others.HeightWidth;
import com.lorrino.incities.others.SharePost;
import com.lorrino.incities.ui.activity.CommentsActivity;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.LoginActivity;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.SetupProfile;
import com.lorrino.incities.ui.fragment.HomeNavF;
import com.lorrino.incities.ui.fragment.ProfileTabsFrag;
import com.lorrino.incities.ui.fragment.VideosNavF;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.visibility.items.ListItem;
import com.lorrino.incities.visibility.scroll.ItemsProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter for the mixed feed of text, video, multi-photo, ad and loading rows. mObject is the
 * hosting fragment, used to route startActivityForResult when the host is MainActivity. The
 * ItemsProvider methods expose holders for visibility tracking.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseItem>>
        implements ItemsProvider, ItemOnClickListenerCommon {

    static final int VIEW_TYPE_DEFAULT = 1;
    static final String ACTION_LIKE_BUTTON_CLICKED = "action_like_button_button";
    static final String ACTION_LIKE_IMAGE_CLICKED = "action_like_image_button";
    static final String ACTION_UNLIKE_IMAGE_CLICKED = "action_unlike_image_button";
    private long mLastClickTime = 0;
    private Context aContext;
    private Object mObject;
    private RecyclerView mRecyclerView;
    private View progressBarRelative;
    private SharedPreferences mPrefs;
    private DataProvider dataProvider = new DataProvider();
    public List<BaseItem> mListItems = new ArrayList<>();
    private boolean isLoadingAdded = false;
    private final int VIEW_TYPE_LOADING = 6;
    private HeightWidth heightWidth;
    private int count =0;

    public FeedAdapter(Context aContext, Object mObject, RecyclerView mRecyclerView, View progressBarRelative) {
        this.aContext = aContext;
        this.mObject = mObject;
        this.mRecyclerView = mRecyclerView;
        this.progressBarRelative = progressBarRelative;
        mPrefs = aContext.getSharedPreferences(
                aContext.getString(R.string.prefs), Context.MODE_PRIVATE);

        heightWidth = new HeightWidth();
    }

    @Override
    @NonNull
    public BaseViewHolder<? extends BaseItem> onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Maps item view types to holders: 0 text, 2 video, 3 multi-photo, 4 native ad, 5 banner.
        // Any other value, including VIEW_TYPE_LOADING, gets the progress holder. Ad holders get
        // no click listener.
        switch (viewType) {
            case 0:
                TextViewHolder textViewHolder = new TextViewHolder(
                        LayoutInflater.from(aContext).inflate(R.layout.text_item_feed, parent, false));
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

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // VIEW_TYPE_LOADING rows have no data to bind, because the footer reuses the last item's
        // position.
        if (holder.getItemViewType() != VIEW_TYPE_LOADING) {
            holder.onBind(position, (mListItems.get(position)));
        }

    }

    /**
     * Removes from the head one at a time, then sends a single range removal for all of them.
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
        // Re-applies the saved locale, defaulting to "hi" with country "IN", every time a row is
        // recycled. This updates the configuration of the shared Resources of aContext, not just
        // this row.
        setLocale();
    }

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
        // A null list counts as zero rows.
        return mListItems == null ? 0 : mListItems.size();
    }


    @Override
    public ListItem getListItem(int position) {
        // Returns null when the position has no laid-out holder, for example when it is off
        // screen, or when its holder is not a ListItem.
        RecyclerView.ViewHolder view = mRecyclerView.findViewHolderForAdapterPosition(position);

        if (view instanceof ListItem) {
            return (ListItem) view;
        } else {
            return null;
        }
    }

    public class LoadViewHolder extends BaseViewHolder<LoadType> {

        LoadViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void onBind(final int position, LoadType object) {

        }
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
    }

    public void addAll(List<BaseItem> moveResults) {
        // An empty list is refreshed wholesale. A non-empty one gets a range insert at the old
        // end, so rows already on screen keep their state.
        if(mListItems.size()>0){
            int startPosition = mListItems.size();
            mListItems.addAll(moveResults);
            notifyItemRangeInserted(startPosition, moveResults.size());
        }else {
            mListItems.addAll(moveResults);
            notifyDataSetChanged();
        }
        // The invite popup shows only on the third call to addAll for this adapter (count == 2),
        // and only when launchCount1 is a multiple of 15. For example, 30 shows it on the third
        // page and 31 never does. count never resets, so it appears at most once per adapter
        // instance.
        if (mPrefs.getInt("launchCount1",0) % 15 == 0) {
            if(count == 2) {
                showInvitePopUp();
            }
        }else if(mPrefs.getInt("launchCount1",0) == 0){
            if(count == 2) {
                showInvitePopUp();
            }
        }
        count++;
    }

    private void showInvitePopUp() {

        // The dialog needs a foreground MainActivity: its window hosts the dialog, and inviteClick
        // is called on it through a cast.
        if (aContext instanceof MainActivity && !GlobalUtils.isInBackground) {
            final Dialog dialog = new Dialog(aContext);
            View view = LayoutInflater.from(aContext).inflate(R.layout.pop_dailog_invite, null);
            dialog.setContentView(view);
            dialog.show();

            TextView message = view.findViewById(R.id.message);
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

    private void setOnFollowClickListener(String uuid, String cUuid) {
        dataProvider.followAny(aContext, mPrefs, cUuid, uuid);
    }

    /**
     * Walks the whole list and sets the follow state on every text, video or multi-photo post
     * whose page matches. Other item types are left alone.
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
            if (i == mListItems.size()-1) {
                notifyItemRangeChanged(0,  mListItems.size()-1);
            }
        }
    }

    /**
     * The whole list is rebound so the last row goes back from the progress layout to its item.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyDataSetChanged();
    }

    /**
     * New items go to the front of the list. The final notifyDataSetChanged rebinds every row.
     */
    public void addNewFeed(List<BaseItem> moveResults) {
        int startPosition = mListItems.size();
        mListItems.addAll(0, moveResults);
        notifyItemRangeInserted(startPosition, moveResults.size());
        notifyDataSetChanged();
    }


    private void copyTextToClipboard(String title, String sUrl) {
        ClipboardManager clipboard = (ClipboardManager) aContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // When no "invite_url" has been saved, the text falls back to R.string.bitly.
        clipboard.setText(title + "\n" + aContext.getString(R.string.share_message) + "\n" + sUrl + "\n\n" + aContext.getString(R.string.post_download_share) + "\n" + (mPrefs.getString("invite_url", null) != null ? mPrefs.getString("invite_url", null) : aContext.getString(R.string.bitly)));
        showToast(aContext.getString(R.string.copy_to_clipboard));
    }

    /**
     * Measures the tight glyph bounds of content in pixels at textSize on a fresh Paint, so no
     * typeface or other settings from a view apply.
     */
    private int getTextWidth(String content, float textSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(content, 0, content.length(), bounds);
        int width = (int) Math.ceil(bounds.width());
        return width;
    }

    @Override
    public int listItemSize() {
        return getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The loading footer does not add a row: while isLoadingAdded is set, the last real item's
        // row is reported as VIEW_TYPE_LOADING. onBindViewHolder then skips binding for it. With
        // 10 items, position 9 shows the progress layout instead of its post.
        return (position == mListItems.size() - 1 && isLoadingAdded) ? VIEW_TYPE_LOADING : (mListItems.get(position).getViewType());
    }

    @Override
    public void onSharesClick(String sUrl, String title, String type) {
        SharePost sharePost = new SharePost();
        if (mPrefs != null) {
            sharePost.sharePost(aContext, sUrl, type, title, mPrefs.getString("invite_url", null));
        }
    }

    @Override
    public void onCommentClick(View view, String postId, String postType, String postOwnerId, int position) {
        Intent intent = new Intent(aContext, CommentsActivity.class);
        // Only the vertical screen position (index 1) is passed on. The 301 result is handled by
        // the 301 branch of onActivityResult.
        int[] startingLocation = new int[2];
        view.getLocationOnScreen(startingLocation);
        intent.putExtra("arg_drawing_start_location", startingLocation[1]);
        intent.putExtra("postId", postId);
        intent.putExtra("position", position);
        intent.putExtra("postType", postType);
        intent.putExtra("post_owner_id", postOwnerId);
        ((Activity) aContext).startActivityForResult(intent, 301);
    }

    @Override
    public void sendForLogin() {
        new AlertDialog.Builder(aContext)
                .setMessage(Html.fromHtml("<font color='#808080'>" + aContext.getString(R.string.loginPopUpMsg) + "</font>"))
                .setPositiveButton(aContext.getString(R.string.loginpopupmsg), (dialog, which) -> {

                    Intent i = new Intent(aContext, LoginActivity.class);
                    i.putExtra("Finish", "finish");
                    if (aContext instanceof MainActivity) {
                        // Starting from the fragment in mObject sends the result to that
                        // fragment's onActivityResult. If the host is MainActivity but mObject is
                        // none of these three fragments, nothing is started.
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

    @Override
    public void onScreenFlagOn() {
        // Only MainActivity and PageProfileView windows are changed; other hosts are ignored.
        if (aContext instanceof MainActivity) {
            ((MainActivity) aContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (aContext instanceof PageProfileView) {
            ((PageProfileView) aContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onScreenFlagOff() {
        // Clears the flag on the same two host types that onScreenFlagOn sets it on.
        if (aContext instanceof MainActivity) {
            ((MainActivity) aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (aContext instanceof PageProfileView) {
            ((PageProfileView) aContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Logs a single parameter, keyed by href with subCategory as its value.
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
     * Only valid while aContext is a PageProfileView; any other host fails the cast.
     */
    private void updateFollow(String isLiked, String pUUId, String cUuid) {
        ((PageProfileView) aContext).updateFollow(isLiked, pUUId, cUuid);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            if (data != null) {
                Bundle postBundle = data.getExtras();
                if (postBundle != null) {
                    try {
                        // A position of -1 means there is nothing to update. The replacement item
                        // is the parcelable sent back in "Items", not the object already in the
                        // list. An unliked post stores the literal string "null" as its like
                        // state.
                        if (postBundle.getInt("position") != -1) {
                            if (postBundle.getString("PostType").equals("PhotoType")) {
                                MultiPhotoType multiPhotoType = postBundle.getParcelable("Items");
                                if (postBundle.getBoolean("isLiked")) {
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
            if (data != null) {
                Bundle postBundle = data.getExtras();
                if (postBundle != null) {
                    try {
                    if (postBundle.getInt("position") != -1) {
                        if (mListItems.get(postBundle.getInt("position")) instanceof MultiPhotoType) {
                            MultiPhotoType multiPhotoType = (MultiPhotoType) mListItems.get(postBundle.getInt("position"));
                            // The update is applied only when the follow state actually changed.
                            // updateArrayList then copies it to every other post from the same
                            // page, so all of that page's rows agree.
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
            if (data != null) {
                Bundle postBundle = data.getExtras();
                // "counter" is a change added to the stored comment count, not a new total. 5
                // existing comments and a counter of 2 gives 7. A counter of 0 skips the update.
                // Unlike the 102 and 201 branches there is no catch here, so "position" must be a
                // valid index into mListItems.
                if (postBundle != null && (postBundle.getInt("position") != -1 && postBundle.getInt("counter") != 0)) {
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


    private void reportPost(String uuid, String type) {
        final View sheetView = LayoutInflater.from(aContext).inflate(R.layout.report_dialog, null);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(aContext);
        mBottomSheetDialog.setContentView(sheetView);
        RadioGroup radioGroup = (RadioGroup) mBottomSheetDialog.findViewById(R.id.reportRadioGroup);
        Button submitBtn = (Button) mBottomSheetDialog.findViewById(R.id.submit_report);
        submitBtn.setOnClickListener(v -> {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);
            // -1 means no reason was chosen. In that case nothing is reported, but the sheet still
            // closes.
            if (selectedId != -1) {
                // The report reason sent is the visible text of the chosen radio button.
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



}
