package com.lorrino.incities.adapters;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.flurry.android.FlurryAgent;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.holder.BaseViewHolder;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.others.HeightWidth;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.TagsActivity;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.visibility.scroll.ItemsProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Feed adapter that binds posts and handles follow, like, share, comment and view counting for
 * each row. It reads login and profile state from SharedPreferences and from the host activity.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseItem>> implements  ItemsProvider, ItemOnClickListenerCommon {
    public List<BaseItem> mListItems = new ArrayList<>();
    private Context aContext;

    private SharedPreferences mPrefs;

    private long mLastClickTime = 0;
    private HeightWidth heightWidth;
    private DataProvider dataProvider = new DataProvider();

    /**
     * Holder for text posts. Every listener is reattached on each bind, so each one captures that
     * bind's item and position.
     */
    public class TextViewHolder extends BaseViewHolder<TextType> {

        private int likeCount = 0;

        @BindView(R.id.textTitle)
        TextView mPostTitleView;

        @Override
        public void onBind(final int position, final TextType item) {

            String shareLink = ((mPrefs.getString("share_protocol", null) != null) ? mPrefs.getString("share_protocol", null) : "http://") + aContext.getString(R.string.web_domain) + "share/" + item.getPostUuid().replaceAll("\"", "") + "/" + item.getPostType();

            // An absent value arrives as the text "null", not a Java null, so the check compares
            // strings.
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

            // On a page profile screen every row belongs to that page, so the follow button is
            // always hidden.
            if (aContext instanceof PageProfileView) {
                textViewFollow.setVisibility(View.GONE);
            }

            if (item.getPostLike() > 0) {
                tsLikesCounter.setVisibility(View.VISIBLE);
                tsLikesCounter.setText(intConverter.convertLikes(item.getPostLike()));
            }

            // Counts above 1 use the plural label, while 0 and 1 use the singular.
            if (item.getPostView() > 1) {
                tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewscount));
            } else {
                tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewcount));
            }

            if (item.getPostComment() > 0) {
                tsCommentsCounter.setText(intConverter.convertLikes(item.getPostComment()));
            }

            linearDownload.setVisibility(View.GONE);
            spaceDownload.setVisibility(View.GONE);


            feed3Dots.setOnClickListener(view -> {

                // An existing share URL goes straight to the bottom sheet; otherwise one is
                // generated with the kind "other".
                if (item.getShareUrl() != null) {
                    FeedAdapter.this.showBottomSheetDialog(item.getPostUuid(), item.getPostTitle(), item.getPageUuid(), position, item.getShareUrl());
                } else {
                    // A title that is "null", "undefined", empty or a single space counts as
                    // missing, and the page name is used instead. A description that fails the
                    // same test is replaced by the generic post meta description. The long-press
                    // and both share buttons apply the same rules, differing only in the share
                    // kind passed.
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

            mPostTitleView.setOnLongClickListener(view -> {
                // Returning true consumes the long press so no click follows it. Without a share
                // URL, one is generated with the kind "copy".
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
                    // When the title and description are equal, the text is copied once instead of
                    // twice.
                    if (item.getPostTitle().equals(item.getPostDescription())) {
                        FeedAdapter.this.copyTextToClipboard(item.getPostTitle(), item.getShareUrl());
                    } else {
                        FeedAdapter.this.copyTextToClipboard(item.getPostTitle() + "\n\n" + item.getPostDescription(), item.getShareUrl());
                    }
                }
                return true;
            });

            // Following needs both a saved usrId and a completed profile; otherwise the user is
            // sent to login or to profile completion.
            textViewFollow.setOnClickListener(view -> {
                if (FeedAdapter.this.mPrefs.getString("usrId", null) != null) {

                    if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
                        if ("FOLLOWS".equals(item.getIsFollowed())) {
                            FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
                            // The text "null" marks "not following", matching the "FOLLOWS" check
                            // used when binding.
                            item.setIsFollowed("null");
                            // The mutated item is written back so the adapter's list and the bound
                            // row agree.
                            FeedAdapter.this.mListItems.set(position, item);
                            FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());
                            textViewFollow.setText(FeedAdapter.this.aContext.getString(R.string.string_follow));
                            // The topic name is "follower-" plus the page uuid with quotes
                            // removed, the same form used when subscribing.
                            GlobalUtils.unSubscribeToTopic(FeedAdapter.this.aContext, "follower-" + item.getPageUuid().replaceAll("\"", ""), FeedAdapter.this.mPrefs, FeedAdapter.this.dataProvider);
                            FeedAdapter.this.unfollowToast(item.getPageName());
                            FeedAdapter.this.unFollowEvent(); //analytics
                            // The profile screen is updated directly because it shows the follow
                            // state of that page.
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

            // A null tag list hides the row. A non-empty list gets a fresh horizontal TagAdapter
            // on every bind.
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


            // Holds the like count at bind time for this holder.
            likeCount = item.getPostLike();

            if (aContext instanceof PageProfileView) {
                titleClicked.setEnabled(false);
                pageHeader.setEnabled(false);
            }

            // Text posts pass empty dimensions and the type "text" when sizing the root view.
            heightWidth.getHieghtWidth("", "", "text", vImageRoot);

            setPostImage(mPageImageView, item.getPageImage(), item.getPostUuid(), "page");
            // The placeholder values "undefined", "null", empty and a single space hide the status
            // line.
            if (item.getPageAbout() != null && !"undefined".equals(item.getPageAbout()) && !"null".equals(item.getPageAbout()) && !"".equals(item.getPageAbout()) && !" ".equals(item.getPageAbout())) {
                mUserStatus.setText(item.getPageAbout());
            } else {
                mUserStatus.setVisibility(View.GONE);
            }
            mPageNameView.setText(item.getPageName());

            try {
                // The locale defaults to "hi". On a ParseException the timestamp text is left as
                // it was.
                tsTimeStamp.setText(timeConvert.convertMiliseconds(item.getPostPubTime(), mPrefs.getString("locale", "hi"), aContext));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // for text design
            switch (item.getSrcName()) {
                case "facebook":
                    // Only facebook posts get this title styling, and the text "undefined" hides
                    // the title.
                    if (item.getPostTitle().equals("undefined")) {
                        mPostTitleView.setVisibility(View.GONE);
                    } else {
                        mPostTitleView.setText(item.getPostTitle());
                        mPostTitleView.setMaxLines(3);
                        // nextInt(159) returns 0 to 158, so mColors must hold at least 159
                        // entries. Each entry is a hex colour written without the leading '#'.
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

            // This runs after the facebook case, so its background replaces the one set there.
            // Text posts use the server colour code, which Color.parseColor only accepts as
            // #RRGGBB or #AARRGGBB; any other value throws IllegalArgumentException.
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


            mPostTitleView.setOnClickListener(view -> {
            });

            // A single tap opens the post only once the double-tap window has passed. A double tap
            // likes the post, behind the same login and profile checks as the like button.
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
                                // On the tags screen, a missing usrId also blocks the like, and in
                                // that case neither prompt is shown.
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
                            ViewCompat.setTransitionName(mPostTitleView, "TextType");
                            onFeedItemClickListener.onFeedTitleClick(mPostTitleView, item, position);

                            if (mPrefs.getString("usrId", null) != null) {
                                // The viewer id and the post id are always added as a pair, so the
                                // two lists stay aligned by index. The user id is preferred and
                                // the device id is the fallback; when both are missing, nothing is
                                // recorded.
                                ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
                                ViewUpdater.postId.add(item.getPostUuid());
                            } else if (mPrefs.getString("device_id", null) != null) {
                                ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
                                ViewUpdater.postId.add(item.getPostUuid());
                            }
                            return true;
                        }
                    });

            // The detector's result is returned, so handled taps are consumed before they reach
            // the view's own click listener.
            mPostTitleView.setOnTouchListener((view, motionEvent) -> detector.onTouchEvent(motionEvent));
            pageHeader.setOnClickListener(view -> {
                ViewCompat.setTransitionName(mPageImageView, "TextType");
                onFeedItemClickListener.onFeedPageHeaderTextClicked(mPageImageView, item, position);
            });

            titleClicked.setOnClickListener(view -> {
                ViewCompat.setTransitionName(mPageImageView, "TextType");
                onFeedItemClickListener.onFeedPageHeaderTextClicked(mPageImageView, item, position);
            });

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


            // Without a share URL, one is generated with the kind "whatsapp"; otherwise the stored
            // URL is shared. The analytics event is logged in both cases.
            btnShareW.setOnClickListener(view -> {

                // ignore repeated clicks within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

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


            // Same flow as the WhatsApp button, but with the kind "facebook".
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
            btnComments.setOnClickListener(view -> {

                // This Flurry event is logged before the login and profile checks, so it is
                // recorded even when the comment screen does not open.
                Map<String, String> commentParams = new HashMap<>();
                commentParams.put("FeedCommentClick", "CommentFeed");
                FlurryAgent.logEvent("Comment text", commentParams);


                // The login state is read from whichever activity hosts the adapter. Hosts other
                // than these three get no response to the tap.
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
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            feedViewEvent();


            if (mPrefs.getString("usrId", null) != null) {
                ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
                ViewUpdater.postId.add(item.getPostUuid());
            } else if (mPrefs.getString("device_id", null) != null) {
                ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
                ViewUpdater.postId.add(item.getPostUuid());
            }

        }

    }
}
