/*
 * Plays a single YouTube video under a header of source image, title and time, and in live mode
 * also lists live channels in a RecyclerView. onCreate reads the "SharedElementName" intent extra
 * to pick a mode: "fullscreen" plays the intent's videoId at once, "live" asks DataProvider for
 * live channels, and "sharedPost" and "notification" ask it for post details. The activity hands
 * itself to DataProvider, and its public methods initLive, onNotificationVide, onNetworkError,
 * onSuccess and setPosition take results back in. Each path ends in onPlayerReady, which must
 * store videoId before it initializes the player view, because onInitializationSuccess loads that
 * id. Fullscreen state lives in isFullScreen and is applied to the window and layout by doLayout.
 */
package com.lorrino.incities.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedItemAnimator;
import com.lorrino.incities.adapters.LiveAdapter;
import com.lorrino.incities.model.LiveVideoType;
import com.lorrino.incities.model.VideoTypeYT;
import com.lorrino.incities.others.WPTime;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.utils.common.constants.GeneralConstants;
import com.lorrino.incities.ytplayer.YouTubeFailureRecoveryActivity;

import java.text.ParseException;
import java.util.List;

public class PlayerYView extends YouTubeFailureRecoveryActivity implements YouTubePlayer.OnFullscreenListener {

    /**
     * Set in onInitializationSuccess and null before that; onResume and onDestroy check for null
     * before using it.
     */
    public YouTubePlayer player;
    @BindView(R.id.feedTitle)
    TextView feedTitle;
    @BindView(R.id.live_player)
    YouTubePlayerView mYouTubePlayerView;
    @BindView(R.id.pageProfile)
    View pageHeader;
    @BindView(R.id.sourceImage)
    SimpleDraweeView sourceImage;
    @BindView(R.id.sourceTitle)
    TextView sourceTitle;
    @BindView(R.id.postTime)
    TextView postTime;
    @BindView(R.id.liveRecycler)
    RecyclerView mLiveVideoRecycler;
    @BindView(R.id.liveText)
    TextView liveText;
    @BindView(R.id.progressBarRelative)
    View progressBarlayout;
    @BindView(R.id.other_views)
    View otherViews;
    @BindView(R.id.linearLayout)    //Main layout of activity
            LinearLayout baseLayout;
    @BindView(R.id.follow)
    View btnFollow;
    @BindView(R.id.isUserVerified)
    ImageView isUserVerified;
    @BindView(R.id.feed3Dots)
    ImageButton feed3Dots;
    private SharedPreferences mPrefs;

    /**
     * Starts true only in "fullscreen" mode, then follows the player's fullscreen callbacks and
     * the back-key handling; doLayout reads it to choose between the two layouts.
     */
    private boolean isFullScreen = false;
    private LiveAdapter mLiveAdapter;
    /**
     * Written by onPlayerReady before the player view is initialized; onInitializationSuccess
     * loads it when the player was not restored.
     */
    private String videoId;
    private DataProvider dataProvider;
    /**
     * Written only through setPosition; saved under "position" in instance state and handed back
     * to the adapter on restore.
     */
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_yview);
        Window window = this.getWindow();
        // Clearing the translucent flag and asking the window to draw system bar backgrounds lets
        // the black status bar color below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        // Views must be bound here, before the first view field is touched on the next line.
        ButterKnife.bind(this);
        feed3Dots.setVisibility(View.GONE);
        mPrefs = GlobalUtils.getPreference(this);
        dataProvider = new DataProvider();
        btnFollow.setVisibility(View.GONE);
        // Each mode sets up the header and starts its own data request; a mode string matching no
        // case leaves only the setup above.
        switch (getIntent().getStringExtra("SharedElementName")) {
            case "fullscreen":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isFullScreen = true;
                // With every other argument null, onPlayerReady takes its no-time branch and hides
                // the feed title and post time.
                onPlayerReady(getIntent().getStringExtra("videoId"), null, null, null, null);
                break;
            case "live":
                dataProvider.getLiveChannels(this, mPrefs);
                postTime.setVisibility(View.GONE);
                feedTitle.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Converts 3 dp to pixels; at density 2.0 this gives a 6 px left margin, while the
                // top margin is always 0.
                int leftMarginInPixels = (int) (sourceTitle.getContext().getResources().getDisplayMetrics().density * 3.0F);
                int topMarginInPixels = (int) (sourceTitle.getContext().getResources().getDisplayMetrics().density * 0.0F);
                params.setMargins(leftMarginInPixels, topMarginInPixels, 0, 0);
                sourceTitle.setLayoutParams(params);
                break;
            case "sharedPost":
                progressBarlayout.setBackgroundColor(Color.BLACK);
                dataProvider.postDetails(this, getIntent().getStringExtra("postId"), "video", getIntent().getStringExtra("from"), mPrefs);
                postTime.setVisibility(View.VISIBLE);
                feedTitle.setVisibility(View.VISIBLE);
                postTime.setTextColor(Color.WHITE);
                break;
            case "notification":
                GeneralConstants.initializeFlurry(PlayerYView.this);
                // The count is only lowered when positive, so it never goes below zero; for
                // example 3 becomes 2 and 0 stays 0.
                if (mPrefs.getInt("notifyCount", 0) > 0) {
                    SharedPreferences.Editor editor = GlobalUtils.getPreferenceEditor(this);
                    editor.putInt("notifyCount", (mPrefs.getInt("notifyCount", 0) - 1));
                    editor.apply();
                }
                progressBarlayout.setBackgroundColor(Color.BLACK);
                dataProvider.postDetails(this, getIntent().getStringExtra("postId"), "video", getIntent().getStringExtra("from"), mPrefs);
                postTime.setVisibility(View.VISIBLE);
                feedTitle.setVisibility(View.VISIBLE);
                postTime.setTextColor(Color.WHITE);
                break;
        }
    }

    public void initLive(List<LiveVideoType> liveDetails) {
        // The channel list has arrived, so the loading overlay is removed whatever the mode.
        progressBarInvisible();
        // In notification and sharedPost modes the video comes from post details, so no live
        // channel is started here.
        if ("notification".equals(PlayerYView.this.getIntent().getStringExtra("SharedElementName")))
            Log.d("Status", "Do nothing from notification");
        else if ("sharedPost".equals(PlayerYView.this.getIntent().getStringExtra("SharedElementName")))
            Log.d("Status", "Do nothing from SharedPost");
        else {
            // Plays the first channel whose source name equals a fixed string, passing its live
            // title as both titles and no time; if none matches, nothing starts playing.
            for (int i = 0; i < liveDetails.size(); i++) {
                if (liveDetails.get(i).getSrcName().equals("Aaj Tak")) {
                    onPlayerReady(liveDetails.get(i).getLiveId(), liveDetails.get(i).getLiveTitle(), liveDetails.get(i).getSrcImage(), liveDetails.get(i).getLiveTitle(), null);
                    break;
                }
            }
        }
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Both branches give the adapter the intent's "position" extra, or -1 when the extra is
        // absent.
        int position = getIntent().getIntExtra("position", -1);
        if (position != -1)
            mLiveAdapter = new LiveAdapter(this, liveDetails, getIntent().getIntExtra("position", -1));
        else
            mLiveAdapter = new LiveAdapter(this, liveDetails, -1);
        // The list is wired only when the view is bound; the adapter above exists either way, so
        // onRestoreInstanceState can still use it.
        if (mLiveVideoRecycler != null) {
            mLiveVideoRecycler.setLayoutManager(mLayoutManager);
            mLiveVideoRecycler.setAdapter(mLiveAdapter);
            mLiveVideoRecycler.setItemAnimator(new FeedItemAnimator());
        }
    }

    private void progressBarInvisible() {
        View progressBar = progressBarlayout;
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Both save overloads store the same value so the selection survives in either kind of state
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("position", position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The adapter exists only after initLive has run; a missing "position" key restores as 0.
        if (mLiveAdapter != null)
            mLiveAdapter.selectedPosition(savedInstanceState.getInt("position"));
    }

    /**
     * Hides the progress overlay, the player and the other views, then adds an error layout with a
     * refresh button to the main layout.
     */
    public void onNetworkError() {
        progressBarInvisible();
        if (mYouTubePlayerView != null) {
            mYouTubePlayerView.setVisibility(View.GONE);
        }
        if (otherViews != null) {
            otherViews.setVisibility(View.GONE);
        }
        if (baseLayout != null) {
            final View mainView = getLayoutInflater().inflate(R.layout.error_message, null);
            baseLayout.addView(mainView);
            View noInternet = mainView.findViewById(R.id.error_message_notify);
            Button refresh = (Button) mainView.findViewById(R.id.refresh);
            noInternet.setVisibility(View.VISIBLE);
            final Activity activity = this;
            // Refresh starts a new instance of this activity with the same "from",
            // "SharedElementName", "postId" and "videoId" extras and finishes this one, so the
            // request runs again from onCreate; no other extras are carried over.
            refresh.setOnClickListener(view -> {
                if (activity.getIntent() != null) {
                    Intent intent = new Intent(activity, PlayerYView.class);
                    intent.putExtra("from", activity.getIntent().getStringExtra("from"));
                    intent.putExtra("SharedElementName", activity.getIntent().getStringExtra("SharedElementName"));
                    intent.putExtra("postId", activity.getIntent().getStringExtra("postId"));
                    intent.putExtra("videoId", activity.getIntent().getStringExtra("videoId"));
                    activity.startActivity(intent);
                    activity.finish();
                }

            });
        }
    }

    /**
     * When the intent has no "event" extra, lowers the stored "notifyCount" by one if it is
     * positive.
     */
    public void onSuccess() {
        if (getIntent() != null) {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if (getIntent().getStringExtra("event") == null) {
                if (mPrefs.getInt("notifyCount", 0) > 0) {
                    editor.putInt("notifyCount", (mPrefs.getInt("notifyCount", 0) - 1));
                    editor.apply();
                }
            }
        }
    }

    public void setPosition(int pos) {
        position = pos;
    }

    /**
     * Handles post details for the sharedPost and notification modes: it reloads live channels,
     * may open comments, records the view, then plays the post's video.
     */
    public void onNotificationVide(VideoTypeYT videoDetails) {
        dataProvider.getLiveChannels(PlayerYView.this, mPrefs);
        // For the "comment" and "other_post_comment" events, CommentsActivity opens on top,
        // starting from the verified icon's screen y position.
        if ("comment".equals(PlayerYView.this.getIntent().getStringExtra("event")) || "other_post_comment".equals(PlayerYView.this.getIntent().getStringExtra("event"))) {
            Intent intent = new Intent(PlayerYView.this, CommentsActivity.class);
            // Starts zeroed, so if the icon is not bound the start location passed is 0.
            final int[] location = new int[2];
            if (isUserVerified != null) {
                isUserVerified.getLocationOnScreen(location);
            }
            intent.putExtra("arg_drawing_start_location", location[1]);
            intent.putExtra("postId", videoDetails.getPostUuid());
            intent.putExtra("postType", videoDetails.getPostType());
            intent.putExtra("post_owner_id", videoDetails.getPageUuid());
            PlayerYView.this.startActivity(intent);
        }
        // The post id and the viewer id are added together, so the two ViewUpdater lists keep
        // matching entries; the viewer is "usrId" when set, otherwise "device_id".
        ViewUpdater.postId.add(videoDetails.getPostUuid());
        if (mPrefs.getString("usrId", null) != null) {
            ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
        } else {
            ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
        }
        progressBarInvisible();
        onPlayerReady(videoDetails.getVideoId(), videoDetails.getPageName(), videoDetails.getPageImage(), videoDetails.getPostTitle(), videoDetails.getPostPubTime());
        if (isUserVerified != null) {
            // The verified flag is compared with the literal text "null", not a null reference, to
            // decide whether to hide the icon.
            if (videoDetails.getIsVerified().equals("null")) {
                isUserVerified.setVisibility(View.GONE);
            } else {
                isUserVerified.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A non-null pubTime marks a post: source title, feed title and formatted time are all shown.
     * A null pubTime marks live or fullscreen playback: liveTitle goes into the source title and
     * the other two views are hidden.
     */
    public void onPlayerReady(String videoId, String sourceTitleT, String sourceImageT, String liveTitle, String pubTime) {
        this.videoId = videoId;
        if (pubTime != null) {
            if (sourceTitle != null) {
                sourceTitle.setText(sourceTitleT);
            }
            if (feedTitle != null) {
                feedTitle.setText(liveTitle);
            }
            try {
                // The text "null" stands for a post with no time and hides the time view; any
                // other value is formatted by WPTime using the stored locale, defaulting to "hi".
                if (pubTime.equals("null")) {
                    if (this.postTime != null) {
                        this.postTime.setVisibility(View.GONE);
                    }
                } else {
                    if (this.postTime != null) {
                        this.postTime.setText(new WPTime().convertMiliseconds(pubTime, mPrefs.getString("locale", "hi"), this));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            if (sourceTitle != null) {
                sourceTitle.setText(liveTitle);
            }
            if (feedTitle != null) {
                feedTitle.setVisibility(View.GONE);
            }
            if (postTime != null) {
                postTime.setVisibility(View.GONE);
            }
        }
        if (sourceTitle != null) {
            sourceTitle.setTextSize(16);
        }
        if (sourceImageT != null) {
            if (sourceImage != null) {
                sourceImage.setImageURI(Uri.parse(sourceImageT));
            }
        }
        if (feedTitle != null) {
            feedTitle.setTextColor(Color.WHITE);
        }
        if (sourceTitle != null) {
            sourceTitle.setTextColor(Color.WHITE);
        }
        if (liveText != null) {
            liveText.setTextColor(Color.WHITE);
        }
        if (mYouTubePlayerView != null) {
            try {
                // The API key is read from preferences under "YoutubeApi", with a fixed fallback
                // string; an IllegalStateException from initialize is printed and playback setup
                // continues to doLayout.
                mYouTubePlayerView.initialize(mPrefs.getString("YoutubeApi", "YOUR_YOUTUBE_API_KEY"), this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        doLayout();
    }

    /**
     * Applies isFullScreen to the window flag, the player's size and the visibility of the other
     * views. The player's layout params are cast to LinearLayout params, so its parent must be a
     * LinearLayout.
     */
    private void doLayout() {
        // Views are looked up again only if binding left them null.
        if (mYouTubePlayerView == null) {
            mYouTubePlayerView = (YouTubePlayerView) findViewById(R.id.live_player);
        }
        if (otherViews == null)
            otherViews = findViewById(R.id.other_views);

        if (baseLayout != null)
            baseLayout = (LinearLayout) findViewById(R.id.linearLayout);

        LinearLayout.LayoutParams playerParams =
                (LinearLayout.LayoutParams) mYouTubePlayerView.getLayoutParams();

        // Fullscreen: the window hides the status bar, the player fills its parent and every other
        // view is gone.
        if (isFullScreen) {
            // When in fullscreen, the visibility of all other views than the player should be set to
            // GONE and the player should be laid out across the whole screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            otherViews.setVisibility(View.GONE);
        } else {

            otherViews.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams otherViewsParams = otherViews.getLayoutParams();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            playerParams.weight = 0;
            otherViewsParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            otherViewsParams.height = 0;

            if (baseLayout != null) {
                baseLayout = (LinearLayout) findViewById(R.id.linearLayout);
                baseLayout.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In "fullscreen" mode back always closes the activity, even while the player is in
        // fullscreen.
        if ("fullscreen".equals(PlayerYView.this.getIntent().getStringExtra("SharedElementName"))) {
            PlayerYView.this.finish();
        } else if ("notification".equals(PlayerYView.this.getIntent().getStringExtra("SharedElementName"))) {
            ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The first entry is the current task; if its root is this activity, it was opened on
            // its own from a notification.
            List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);
            if (taskList.get(0).baseActivity.getClassName().equals(PlayerYView.class.getName())) {
                if (isFullScreen) {
                    // Turning off player fullscreen fires onFullscreen, which resets isFullScreen
                    // and redoes the layout.
                    player.setFullscreen(false);
                } else {
                    // Opens MainActivity before finishing, so back leaves the user in the app
                    // rather than closing it.
                    Intent i = new Intent(PlayerYView.this, MainActivity.class);
                    startActivity(i);
                    PlayerYView.this.finish();
                }
            } else {
                if (isFullScreen) {
                    player.setFullscreen(false);
                    // Here the flag and layout are also reset directly instead of waiting for the
                    // player callback.
                    isFullScreen = false;
                    doLayout();
                } else {
                    super.onBackPressed();
                    PlayerYView.this.finish();
                }
            }
        } else {
            if (isFullScreen) {
                player.setFullscreen(false);
            } else {
                super.onBackPressed();
                PlayerYView.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity tears down; an IllegalStateException from
        // release is printed and teardown goes on.
        if (player != null) {
            try {
                player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        isFullScreen = isFullscreen;
        doLayout();
    }

    @Override
    public void onResume() {
        // Resumes playback; in landscape it hides the other views and makes the player fill the
        // window without changing isFullScreen.
        super.onResume();
        if (player != null) {
            player.play();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (otherViews != null) {
                    otherViews.setVisibility(View.GONE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mYouTubePlayerView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mYouTubePlayerView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
        if (youTubePlayer == null) return;
        player = youTubePlayer;
        // With this flag the player leaves fullscreen layout to the activity through onFullscreen.
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        youTubePlayer.setOnFullscreenListener(this);
        // A restored player keeps its own video and time; otherwise the stored videoId loads and
        // seeks to the "duration" extra in milliseconds, defaulting to the start.
        if (!wasRestored) {
            youTubePlayer.loadVideo(videoId);
            youTubePlayer.seekToMillis(getIntent().getIntExtra("duration", 0));
        }
        youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String s) {
                // Starts playback as soon as a video finishes loading; the other player state
                // callbacks take no action.
                youTubePlayer.play();
            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onVideoEnded() {

            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {

            }
        });
    }

}
