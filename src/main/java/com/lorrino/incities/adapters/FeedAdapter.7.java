package com.lorrino.incities.adapters;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.holder.BaseViewHolder;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.others.HeightWidth;
import com.lorrino.incities.sliderLayout.CircularSliderHandle;
import com.lorrino.incities.sliderLayout.SliderAdapter;
import com.lorrino.incities.sliderLayout.SliderView;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.TagsActivity;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.visibility.scroll.ItemsProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Feed adapter binding post items. mListItems is public and is updated in place when a row toggles
 * follow state.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseItem>> implements ItemsProvider, ItemOnClickListenerCommon {

  private Context aContext;
  /**
   * Shared by the share buttons of all rows for the 1000 ms debounce.
   */
  private long mLastClickTime = 0;
  private SharedPreferences mPrefs;
  private HeightWidth heightWidth;
  private DataProvider dataProvider = new DataProvider();
  public List<BaseItem> mListItems = new ArrayList<>();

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

  /**
   * Binds a multi-image post into a paging slider with a page counter and indicator.
   */
  public class MultiPhotoViewHolder extends BaseViewHolder<MultiPhotoType> implements CircularSliderHandle.CurrentPageListener {
    private PagerAdapter mFlippingPagerAdapter;
    private int likeCount = 0;

    @Override
    public void onBind(final int position, final MultiPhotoType item) {
      final String shareLink = (mPrefs.getString("share_protocol", null) != null ? mPrefs.getString("share_protocol", null) : "http://") + aContext.getString(R.string.web_domain) + "share/" + item.getPostUuid().replaceAll("\"", "") + "/" + item.getPostType() + "?value=image";
      heightWidth.getHieghtWidth(item.getPostImageWidth(), item.getPostImageHeight(), "image", vImageRoot);
      if (item.getIsVerified().equals("null")) {
        isUserVerified.setVisibility(View.GONE);
      } else {
        isUserVerified.setVisibility(View.VISIBLE);
      }

      mFlippingPagerAdapter = new SliderAdapter(aContext);
      pagerIndicator.setVisibility(View.VISIBLE);
      setIndicatorAnimation(Animations.THIN_WORM);
      // The counter appears only for two or more images and starts at "1/N". A single image hides
      // it.
      if (item.getPostImage().size() > 1) {
        tsCounter.setVisibility(View.VISIBLE);
        tsCounter.setText(1 + "/" + item.getPostImage().size());
      } else {
        tsCounter.setVisibility(View.GONE);
      }
      for (int i = 0; i <= item.getPostImage().size() - 1; i++) {
        SliderView sliderView = new SliderView(aContext, mPrefs);
        // With several images, only the first gets the true flag. A lone image uses the
        // three-argument variant with "single_photo".
        if (item.getPostImage().size() > 1) {
          if (i == 0) {
            sliderView.setImageUrl(item.getPostImage().get(i).getImgLink(), item.getPostUuid(), "multi_photo", true);
          } else {
            sliderView.setImageUrl(item.getPostImage().get(i).getImgLink(), item.getPostUuid(), "multi_photo", false);
          }
        } else {
          sliderView.setImageUrl(item.getPostImage().get(i).getImgLink(), item.getPostUuid(), "single_photo");
        }

        GestureDetector gestureDetector = new GestureDetector(aContext, new GestureDetector.SimpleOnGestureListener() {
          @Override
          public boolean onSingleTapConfirmed(MotionEvent e) {
            ViewCompat.setTransitionName(mFlippingPager, "PhotoType");
            onFeedItemClickListener.onFeedPhotoClick(mFlippingPager, item, position);
            return true;
          }

          @Override
          public boolean onDoubleTap(MotionEvent e) {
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

        // setOnTouchListener keeps a single listener, so only the detector built on the last pass
        // stays active. Every pass captures the same item and position, so the result does not
        // depend on which one wins.
        mFlippingPager.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        addSliderView(sliderView);
      }
      pagerIndicator.setDynamicCount(true);
      pagerIndicator.setUnselectedColor(aContext.getResources().getColor(R.color.grey_2));
      pagerIndicator.setSelectedColor(aContext.getResources().getColor(R.color.textHighlighter));

      mFlippingPager.setAdapter(mFlippingPagerAdapter);
      mFlippingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
          // Page positions are zero-based, so position 0 of 3 images shows "1/3".
          tsCounter.setText((position + 1) + "/" + item.getPostImage().size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
      });


      // Registered after the counter listener, so both receive every page change. This holder is
      // told about page changes through CurrentPageListener.
      CircularSliderHandle circularSliderHandle = new CircularSliderHandle(mFlippingPager);
      circularSliderHandle.setCurrentPageListener(this);
      mFlippingPager.addOnPageChangeListener(circularSliderHandle);

      // Anything other than exactly "FOLLOWS" shows the follow button. Later checks for the
      // profile screen and the user's own page can hide it again, so they must stay below this
      // block.
      if ("FOLLOWS".equals(item.getIsFollowed())) {
        textViewFollow.setVisibility(View.GONE);
      } else {
        textViewFollow.setVisibility(View.VISIBLE);
        textViewFollow.setText(aContext.getString(R.string.string_follow));
      }

      if (aContext instanceof PageProfileView) {
        textViewFollow.setVisibility(View.GONE);
      }

      // Placeholders "undefined", "null", "" and a single space count as no status and hide the
      // view.
      if (item.getPageAbout() != null && !"undefined".equals(item.getPageAbout()) && !"null".equals(item.getPageAbout()) && !"".equals(item.getPageAbout()) && !" ".equals(item.getPageAbout())) {
        mUserStatus.setText(item.getPageAbout());
      } else {
        mUserStatus.setVisibility(View.GONE);
      }

      try {
        // Locale defaults to "hi" when none is stored. On ParseException the timestamp text is
        // left as it was.
        tsTimeStamp.setText(timeConvert.convertMiliseconds(item.getPostPubTime(), mPrefs.getString("locale", "hi"), aContext));
      } catch (ParseException e) {
        e.printStackTrace();
      }

      // Only a positive like count is written. Zero leaves the counter untouched.
      if (item.getPostLike() > 0) {
        tsLikesCounter.setVisibility(View.VISIBLE);
        tsLikesCounter.setText(intConverter.convertLikes(item.getPostLike()));
      }

      // Zero or one view uses the singular string, more uses the plural.
      if (item.getPostView() <= 1) {
        tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewcount));
      } else {
        tsViewsCounter.setText(intConverter.convertLikes(item.getPostView()) + " " + aContext.getString(R.string.viewscount));
      }

      // Only a positive comment count is written.
      if (item.getPostComment() > 0) {
        tsCommentsCounter.setText(intConverter.convertLikes(item.getPostComment()));
      }

      // Only single photo, gif and multi-photo posts offer download.
      if (item.getPostType().equals("UserPostTypePhotoSingle")
          || item.getPostType().equals("UserPostTypeGif")
          || item.getPostType().equals("UserPostTypePhotoMultiple")) {
        linearDownload.setVisibility(View.VISIBLE);
        spaceDownload.setVisibility(View.VISIBLE);
      } else {
        linearDownload.setVisibility(View.GONE);
        spaceDownload.setVisibility(View.GONE);
      }

      // When the post belongs to the stored usrId, the follow button is hidden and the header
      // stops navigating to the user's own page.
      if (mPrefs.getString("usrId", null) != null && mPrefs.getString("usrId", null).equals(item.getPageUuid())) {
        textViewFollow.setVisibility(View.GONE);
        titleClicked.setEnabled(false);
        pageHeader.setEnabled(false);
      }

      // Without a stored share url, one is generated in "copy" mode. The title falls back to the
      // page name and the description to post_meta_description when they are placeholders. This
      // path reads the first image, so the image list must not be empty.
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

      linearDownload.setOnClickListener(v -> {
        // Casting currentTimeMillis to int keeps only the low 32 bits, so this index can be
        // negative.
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

      // An existing share url opens the sheet directly. Otherwise one is generated in "other" mode
      // with the same title and description fallbacks.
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

      textViewFollow.setOnClickListener(v -> {
        // Following needs a stored usrId and a completed profile. Otherwise the user is sent to
        // profile completion or login.
        if (FeedAdapter.this.mPrefs.getString("usrId", null) != null) {
          if (FeedAdapter.this.mPrefs.getBoolean("isProfileCompleted", false)) {
            if ("FOLLOWS".equals(item.getIsFollowed())) {
              // The listener gets the state from before the toggle ("FOLLOWS" here), and the item
              // is flipped only afterwards. Keep this order, or the listener sees the new state.
              FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
              item.setIsFollowed("null");
              // Writes the toggled item back at this position so the list matches what the row
              // shows.
              FeedAdapter.this.mListItems.set(position, item);
              FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());

              textViewFollow.setText(FeedAdapter.this.aContext.getString(R.string.string_follow));

              // Topic name is "follower-" plus the page uuid with double quotes removed, e.g.
              // "\"p9\"" gives "follower-p9". It must match the name used when subscribing below.
              GlobalUtils.unSubscribeToTopic(FeedAdapter.this.aContext, "follower-" + item.getPageUuid().replaceAll("\"", ""), FeedAdapter.this.mPrefs, FeedAdapter.this.dataProvider);

              unfollowToast(item.getPageName());
              unFollowEvent();

              if (FeedAdapter.this.aContext instanceof PageProfileView) {
                FeedAdapter.this.updateFollow(item.getPageUuid(), item.getIsFollowed(), item.getPageName());
              }
            } else {
              followEvent();
              followToast(item.getPageName());
              // As in the unfollow path, the listener gets the pre-toggle value, before the item
              // is set to "FOLLOWS".
              FeedAdapter.this.setOnFollowClickListener(item.getIsFollowed(), item.getPageUuid());
              item.setIsFollowed("FOLLOWS");
              FeedAdapter.this.mListItems.set(position, item);

              GlobalUtils.subscribeToTopic(FeedAdapter.this.aContext, "follower-" + item.getPageUuid().replaceAll("\"", ""), FeedAdapter.this.mPrefs, FeedAdapter.this.dataProvider);

              FeedAdapter.this.updateArrayList(item.getPageUuid(), item.getIsFollowed());

              // After following, the button is hidden. After unfollowing, it stays visible with
              // the follow text restored.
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

      // A null tag list hides the row. An empty non-null list leaves its visibility unchanged.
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
      // The string "null" means not liked and shows the grey outline heart.
      btnLike.setImageResource(item.getIsLiked().equals("null") ? R.drawable.ic_heart_outline_grey : R.drawable.ic_heart_red);

      if (aContext instanceof PageProfileView) {
        titleClicked.setEnabled(false);
        pageHeader.setEnabled(false);
      }

      // Seeds the holder's like count from the item before any like toggles.
      likeCount = item.getPostLike();

      setPostImage(mPageImageView, item.getPageImage(), item.getPostUuid(), "page");


      // Only "undefined" and "null" hide the title here, so "" and " " still show an empty title.
      // A null title throws, because a switch on a null String does.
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

      // Tapping the title opens the post the same way a single tap on the photo does.
      mPostTitle.setOnClickListener(v -> {
        ViewCompat.setTransitionName(mFlippingPager, "PhotoType");
        onFeedItemClickListener.onFeedPhotoClick(mFlippingPager, item, position);
      });

      pageHeader.setOnClickListener(view -> {
        ViewCompat.setTransitionName(mPageImageView, "PhotoType");
        onFeedItemClickListener.onFeedPageHeaderPhotoClicked(mPageImageView, item, position);
      });

      titleClicked.setOnClickListener(view -> {
        ViewCompat.setTransitionName(mPageImageView, "PhotoType");
        onFeedItemClickListener.onFeedPageHeaderPhotoClicked(mPageImageView, item, position);
      });

      btnLike.setOnClickListener(view -> {
        // Unlike the double tap, this path does not check usrId, only the signed-in user and
        // profile completion.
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
        // The timestamp lives on the adapter, not the holder, so one share tap blocks both share
        // buttons on every row for the next 1000 ms. elapsedRealtime is monotonic, so wall-clock
        // changes cannot skip or extend the window.
        FeedAdapter.this.mLastClickTime = SystemClock.elapsedRealtime();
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
  }

}
