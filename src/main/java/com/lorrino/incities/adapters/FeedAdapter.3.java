package com.lorrino.incities.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.holder.BaseViewHolder;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.VideoLoadMvpView;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.others.HeightWidth;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.TagsActivity;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.visibility.items.ListItem;
import com.lorrino.incities.visibility.scroll.ItemsProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed list adapter that binds each post to a view holder. It also supplies items to the
 * visibility tracker through ItemsProvider and receives item click callbacks through
 * ItemOnClickListenerCommon.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseItem>> implements ItemsProvider,
        ItemOnClickListenerCommon {

	/**
	 * Shared by every holder for a 2000 ms debounce. A single tap that starts playback on one post
	 * also blocks a WhatsApp or Facebook share on any post for the next two seconds, and the
	 * reverse.
	 */
	private long mLastClickTime = 0;
	private DataProvider dataProvider = new DataProvider();
	public List<BaseItem> mListItems = new ArrayList<>();

	private Context aContext;
	private SharedPreferences mPrefs;
	private HeightWidth heightWidth;

	/**
	 * Holder for video posts. It loads the stream through DataProvider, which calls back into this
	 * holder as the VideoLoadMvpView.
	 */
	public class VideoViewHolder extends BaseViewHolder<VideoType> implements VideoLoadMvpView, ViewPropertyAnimatorListener, ListItem {

		@BindView(R.id.exoview_view) PlayerView mExoplayerView;
		@BindView(R.id.moreprogress) ProgressBar mProgressBar;
		private SimpleExoPlayer player;
		private Uri videoUri;
		private int likeCount = 0;
		boolean checkMute;
		private int isTagsVisible;

		/**
		 * Every listener is reassigned on each bind. The lambdas capture this bind's item and
		 * position, so a recycled holder never acts on the post it showed before.
		 */
		@Override
		public void onBind(int position, VideoType item) {
			String sharePrefix;
			if (mPrefs.getString("share_protocol", null) != null) {
				sharePrefix = mPrefs.getString("share_protocol", null) + aContext.getString(R.string.web_domain);
			} else {
				sharePrefix = "http://" + aContext.getString(R.string.web_domain);
			}
			// Quotes are stripped from the post uuid, and "?alt=" in the video id becomes "alt="
			// so the link keeps a single "?". For example, uuid "\"ab\"" with id "v?alt=m" gives
			// ".../share/ab/<type>?value=valt=m".
			String shareLink = sharePrefix + "share/" + item.getPostUuid().replaceAll("\"", "") + "/" + item.getPostType()
					+ "?value=" + item.getVideoId().replace("?alt=", "alt=");
			mProgressBar.setVisibility(View.GONE);
			if (item.getPostType().equals("PostTypeVideoFacebook")) {
				// Only the Facebook and YouTube post types fetch a stream here. Other types show
				// only the post image until tapped.
				if (dataProvider != null) {
					dataProvider.getFacebookVideo(mExoplayerView.getContext(), VideoViewHolder.this, item.getVideoId(), mPrefs);
				}
			} else if (item.getPostType().equals("PostTypeVideo")) {
				if (dataProvider != null) {
					dataProvider.getYoutubeVideo(mExoplayerView.getContext(), VideoViewHolder.this, item.getVideoId(), mPrefs);
				}
			}
			// The verified flag arrives as the literal string "null" when unset, not as a Java
			// null.
			if (item.getIsVerified().equals("null")) {
				isUserVerified.setVisibility(View.GONE);
			} else {
				isUserVerified.setVisibility(View.VISIBLE);
			}
			heightWidth.getHieghtWidth(item.getPostImageWidth(), item.getPostImageHeight(), "image", vImageRoot);
			setPostImage(ivFeedCenter, item.getPostImage(), item.getPostUuid(), "video");

			likeCount = item.getPostLike();

			// Written as constant.equals(...) so a null follow state counts as not followed.
			if ("FOLLOWS".equals(item.getIsFollowed())) {
				textViewFollow.setVisibility(View.GONE);
			} else {
				textViewFollow.setVisibility(View.VISIBLE);
				textViewFollow.setText(aContext.getString(R.string.string_follow));
			}
			// The profile page never offers a follow button, whatever the follow state.
			if (aContext instanceof PageProfileView) {
				textViewFollow.setVisibility(View.GONE);
			}
			if (item.getPostType().equals("UserPostTypeVideo")) {
				linearDownload.setVisibility(View.VISIBLE);
				spaceDownload.setVisibility(View.VISIBLE);

			} else {
				linearDownload.setVisibility(View.GONE);
				spaceDownload.setVisibility(View.GONE);

			}
			// At zero likes, the counter's visibility and text are left as any earlier bind set
			// them.
			if (item.getPostLike() > 0) {

				tsLikesCounter.setVisibility(View.VISIBLE);
				tsLikesCounter.setText(intConverter.convertLikes(item.getPostLike()));

			}
			// Zero or one view takes the singular label. Two or more take the plural.
			if (item.getPostView() <= 1) {
				tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewcount));
			} else {
				tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewscount));
			}

			if (item.getPostComment() > 0) {
				tsCommentsCounter.setText(intConverter.convertLikes(item.getPostComment()));
			}
			// On the signed-in user's own page, follow is hidden and the header no longer opens
			// the profile.
			if (mPrefs.getString("usrId", null) != null) {
				if (mPrefs.getString("usrId", null).equals(item.getPageUuid())) {
					textViewFollow.setVisibility(View.GONE);
					titleClicked.setEnabled(false);
					pageHeader.setEnabled(false);
				}
			}
			VideoViewHolder holder = VideoViewHolder.this;
			// Long press copies the share link. The title falls back to the page name when it is
			// "null", "undefined", "" or " ". The description falls back to the stock meta
			// description under the same test. A link already generated is copied directly, with
			// no new request.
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
					if (item.getPostTitle().equals("null") || item.getPostTitle().equals("undefined") || item.getPostTitle().equals("")
							|| item.getPostTitle().equals(" ")) {
						FeedAdapter.this.copyTextToClipboard(item.getPageName(), item.getShareUrl());
					} else {
						FeedAdapter.this.copyTextToClipboard(item.getPostTitle(), item.getShareUrl());
					}

				}
				return true;
			});
			linearDownload.setOnClickListener(view -> {
				// The millisecond clock is truncated to int. The id can be negative and is
				// distinct only per millisecond of clicking.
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

			// Opens the options sheet once a share URL exists. Until then it first generates the
			// URL, tagged "other".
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

			// Follow needs a signed-in user, then a completed profile. Without them it routes to
			// login or to profile completion.
			textViewFollow.setOnClickListener(view -> {
				if (FeedAdapter.this.mPrefs.getString("usrId", null) != null) {
					if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
						if ("FOLLOWS".equals(item.getIsFollowed())) {
							// The listener is called before the state flips, so it receives the
							// previous follow state.
							FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
							// The string "null" is the not-followed marker used everywhere in this
							// binder.
							item.setIsFollowed("null");
							// Writes back at the bind-time position. If the list shifted since
							// binding, a different row is overwritten.
							FeedAdapter.this.mListItems.set(position, item);
							FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());
							VideoViewHolder.this.textViewFollow.setText(FeedAdapter.this.aContext.getString(R.string.string_follow));
							// The topic name is "follower-" plus the page uuid with quotes
							// removed. It must match the name used in subscribeToTopic below.
							GlobalUtils.unSubscribeToTopic(FeedAdapter.this.aContext,
									"follower-" + item.getPageUuid().replaceAll("\"", ""),
									FeedAdapter.this.mPrefs,
									FeedAdapter.this.dataProvider);
							FeedAdapter.this.unfollowToast(item.getPageName());
							FeedAdapter.this.unFollowEvent();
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

			// A non-null but empty tag list leaves the tag row's visibility as it was.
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

			// A holder-level GONE overrides any tag list set above.
			if (isTagsVisible == View.GONE) {
				tagRecyclerView.setVisibility(View.GONE);
			}
			if ((aContext instanceof PageProfileView)) {
				titleClicked.setEnabled(false);
				pageHeader.setEnabled(false);
			}

			setPostImage(mPageImageView, item.getPageImage(), item.getPostUuid(), "page");

			mPostTitle.setOnClickListener(view -> {
				// Playback is paused and its position passed on, so the player screen resumes
				// where the feed stopped.
				Intent intent = new Intent((FeedAdapter.this.aContext), com.lorrino.incities.ui.activity.PlayerView.class);
				if (player != null) {
					player.setPlayWhenReady(false);
					intent.putExtra("resumePosition", player.getCurrentPosition());
				}
				intent.putExtra("videoClicked", "video_description");
				intent.putExtra("videoId", item.getVideoId());
				intent.putExtra("postId", item.getPostUuid());

				// Unknown post types start the player with no "from" extra.
				if ("UserPostTypeVideo".equals(item.getPostType())) {
					intent.putExtra("from", "user");
				} else if ("PostTypeVideo".equals(item.getPostType())) {
					intent.putExtra("from", "ytvideopost");
				} else if ("PostTypeVideoFacebook".equals(item.getPostType())) {
					intent.putExtra("from", "post");
				} else if ("VideoTypePost".equals(item.getPostType())) {
					intent.putExtra("from", "videopost");
				}
				// Request code 305 is shared with the fullscreen button. Other host activities get
				// no player screen.
				if (FeedAdapter.this.aContext instanceof MainActivity) {
					((MainActivity) FeedAdapter.this.aContext).startActivityForResult(intent, 305);
				} else if (FeedAdapter.this.aContext instanceof PageProfileView) {
					((PageProfileView) FeedAdapter.this.aContext).startActivityForResult(intent, 305);
				} else if (FeedAdapter.this.aContext instanceof TagsActivity) {
					((TagsActivity) FeedAdapter.this.aContext).startActivityForResult(intent, 305);
				}
			});

			// The title is hidden only for "undefined", "." and "null". Empty and blank titles
			// still go to the expandable text view.
			if (item.getPostTitle().equals("undefined") || item.getPostTitle().equals(".") || item.getPostTitle().equals("null")) {
				titleView.setVisibility(View.GONE);
			} else {
				mPostTitle.setExpandable(false);
				mPostTitle.setSeeMoreText(aContext.getString(R.string.readMore), "SeeLess");
				mPostTitle.setContent(item.getPostTitle());
			}
			if (item.getPageAbout() == null || "undefined".equals(item.getPageAbout()) || "null".equals(item.getPageAbout()) || "".equals(item.getPageAbout()) || " ".equals(item.getPageAbout())) {
				mUserStatus.setVisibility(View.GONE);
			} else {
				mUserStatus.setText(item.getPageAbout());
			}

			try {
				// The locale defaults to "hi". A parse failure leaves the timestamp text from any
				// earlier bind.
				tsTimeStamp.setText(timeConvert.convertMiliseconds(item.getPostPubTime(), mPrefs.getString("locale", "hi"), aContext));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			mPageNameView.setText(item.getPageName());
			// A like state of "null" means not liked.
			btnLike.setImageResource(item.getIsLiked().equals("null") ? R.drawable.ic_heart_outline_grey : R.drawable.ic_heart_red);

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

			// Header and page name both open the profile with request code 201 and pass this item
			// and position. The cast assumes the context is an Activity.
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

			// Single tap plays and double tap likes. onSingleTapConfirmed fires only after the
			// double-tap window passes, so a double tap never also starts playback.
			GestureDetector gesturedetector = new GestureDetector(aContext, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// Taps within 2000 ms of the last debounced click are consumed but ignored.
					if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000L) {
						return true;
					}
					vImageRoot.setBackgroundColor(aContext.getResources().getColor(R.color.black));
					VideoViewHolder.this.onPlayerReady(item.getVideoId(), item.getPostType());
					VideoViewHolder.this.onFeedItemClickListener.onScreenFlagOn();
					mLastClickTime = SystemClock.elapsedRealtime();
					videoViewEvent();

					// A view is recorded under the user id, or failing that the device id. With
					// neither, nothing is recorded. Both lists grow together so their indexes stay
					// paired.
					if (mPrefs.getString("usrId", null) != null) {
						ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
						ViewUpdater.postId.add(item.getPostUuid());
					} else if (mPrefs.getString("device_id", null) != null) {
						ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
						ViewUpdater.postId.add(item.getPostUuid());
					}

					return true;
				}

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
							// In TagsActivity a double tap also needs a stored user id. Without
							// one it does nothing, not even the login prompt.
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

			// The empty listener makes the image clickable. The view then consumes ACTION_DOWN and
			// keeps receiving the rest of the gesture that the detector needs.
			ivFeedCenter.setOnClickListener(view -> {
			});

			if (ivFeedCenter != null) {
				ivFeedCenter.setOnTouchListener((v, event) -> gesturedetector.onTouchEvent(event));
			}
			if (exo_volume != null) {
				exo_volume.setOnClickListener(v -> {
					// checkMute is per holder and starts false. The first press mutes, and the
					// icon follows the new state.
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

			if (exo_fullscreen_button != null) {
				exo_fullscreen_button.setOnClickListener(v -> {
					// With no player yet, the button does nothing.
					if (player != null) {
						player.setPlayWhenReady(false);
						Intent intent = new Intent((FeedAdapter.this.aContext), com.lorrino.incities.ui.activity.PlayerView.class);
						intent.putExtra("videoId", String.valueOf(videoUri));
						intent.putExtra("from", "fullscreen");
						if (vImageRoot != null) {
							// Orientation comes from the measured container. Taller than wide
							// counts as portrait; square or wider counts as landscape. An
							// unmeasured view reads 0 by 0, which gives landscape.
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
			// Same 2000 ms debounce and shared timestamp as the single tap.
			btnShareW.setOnClickListener(view -> {
				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000L) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();

				// Without a share URL, one is generated and the "whatsapp" tag selects the target.
				// Otherwise the existing URL is shared directly. The share event is logged in both
				// cases.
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
				FeedAdapter.this.whatsappShareEvent();
			});
			if (btnShareF != null) {
				// Same flow as the WhatsApp button, tagged "facebook".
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

			if (btnComments != null) {
				btnComments.setOnClickListener(v -> {
					// The analytics event is logged before the sign-in checks, so it also counts
					// taps from signed-out users.
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("FeedCommentClick", "CommentFeed");
					FlurryAgent.logEvent("Comment facebook", articleParams);

					// Comments need a signed-in user, then a completed profile. In any other host
					// context the tap only logs the analytics event.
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
	}
}
