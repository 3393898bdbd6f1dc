/*
 * Plays one video post with its header, counters and like, comment, share and download actions,
 * or, when started with from set to "fullscreen", plays only the video from a given position.
 * onCreate reads the launch extras to pick a source: it starts ExoPlayer through initializeFPlayer
 * directly, or it asks DataProvider to fetch the video and post details. initializeView then fills
 * the card from a VideoType and wires the buttons. The player, currentUri and isErrorOcurred
 * fields let onResume rebuild playback after a non-renderer error; onStop pauses the player and
 * onDestroy releases it.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.others.IntConverter;
import com.lorrino.incities.others.SharePost;
import com.lorrino.incities.others.WPTime;
import com.lorrino.incities.permission.RPResultListener;
import com.lorrino.incities.permission.RuntimePermissionUtil;
import com.lorrino.incities.ui.utils.DownloadTask;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.utils.common.constants.GeneralConstants;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class PlayerView extends AppCompatActivity {



    //Butterknife
    Unbinder unbinder;
    @BindView(R.id.linearDownload)
    LinearLayout linearDownload;
    @BindView(R.id.spaceDownload)
    Space spaceDownload;
    @BindView(R.id.card_view)
    CardView cardView;
    @BindView(R.id.feedTitle)
    TextView feedTitle;
    @BindView(R.id.feedDescription)
    TextView feedDescription;
    @BindView(R.id.feed3Dots)
    View feed3Dots;
    @BindView(R.id.sourceImage)
    SimpleDraweeView sourceImage;
    @BindView(R.id.isUserVerified)
    ImageView isUserVerified;
    @BindView(R.id.sourceTitle)
    TextView sourceTitle;
    /**
     * Bound to the postTime view but filled with the page's about text in initializeView, and
     * hidden there when that text is missing or empty-like.
     */
    @BindView(R.id.postTime)
    TextView aboutPage;
    @BindView(R.id.follow)
    View btnFollow;
    @BindView(R.id.pageProfile)
    View pageProfile;
    @BindView(R.id.titleClick)
    View titleClicked;
    @BindView(R.id.btnLike)
    ImageView btnLike;
    @BindView(R.id.btnComment)
    ImageView btnComment;
    /**
     * ExoPlayer's own view widget, written with its full name because this activity's class has
     * the same simple name. Its layout params switch between match-parent and a 250dp height when
     * fullscreen is toggled.
     */
    @BindView(R.id.exoview_view)
    com.google.android.exoplayer2.ui.PlayerView mExoplayerView;
    @BindView(R.id.moreprogress)
    ProgressBar mProgressBar;
    @BindView(R.id.progressBarRelative)
    RelativeLayout progressBarlayout;
    @BindView(R.id.tsTimeStamp)
    TextView tsTimeStamp;
    @BindView(R.id.tsLikesCounter)
    TextView tsLikesCounter;
    @BindView(R.id.tsViewsCounter)
    TextView tsViewsCounter;
    @BindView(R.id.tsCommentsCounter)
    TextView tsCommentsCounter;
    @BindView(R.id.btnShareW)
    View btnShareW;
    @BindView(R.id.btnShareF)
    View btnShareF;
    /**
     * Tap target for the fullscreen toggle. exo_fullscreen_icon shows the enter or exit drawable
     * to match the current state.
     */
    @BindView(R.id.exo_fullscreen_button)
    FrameLayout exo_fullscreen_button;
    @BindView(R.id.exo_fullscreen_icon)
    ImageView exo_fullscreen_icon;
    @BindView(R.id.download)
    ImageView download;
    @BindView(R.id.error_message_notify)
    View errorView;
    @BindView(R.id.btnComments)
    LinearLayout btnComments;
    @BindView(R.id.refresh)
    Button btnRefersh;
    /**
     * Root layout of the player screen. onSuccess paints it black and onNetworkError paints it
     * white while showing errorView.
     */
    @BindView(R.id.player_view)
    RelativeLayout playerView;
    @BindView(R.id.exo_volume_button)
    FrameLayout volume_button;
    @BindView(R.id.exo_volume_icon)
    ImageView exo_volumne_icon;

    //Global Variables
    private SimpleExoPlayer player;
    private DataProvider dataProvider = new DataProvider();
    /**
     * Local like count seeded from the post in initializeView and changed by the like button for
     * each tap, so the counter updates before the server call returns.
     */
    private int likeCount;
    /**
     * True when the post's isLiked value is anything other than the string "null". It decides
     * whether the next like tap sends "Liked" or "Unliked".
     */
    private boolean getIsLiked;
    /**
     * Only assigned in the non-fullscreen branch of onCreate. In a "fullscreen" instance it stays
     * null, so any code that reads it must not run there.
     */
    private SharedPreferences mPrefs;
    /**
     * Tracks the mute toggle. true means the player volume was set to 0 by the volume button.
     */
    private boolean checkMute = false;
    private IntConverter intConverter = new IntConverter();
    /**
     * Tracks only the in-place fullscreen toggle of this instance. A separate instance launched
     * with from "fullscreen" keeps this false and uses the intent extra instead.
     */
    private boolean isFullscreen = false;
    /**
     * Set by onPlayerError for non-renderer errors and consumed by the next onResume, which
     * rebuilds the player.
     */
    private boolean isErrorOcurred = false;
    /**
     * Last uri passed to initializeFPlayer, kept so onResume can rebuild the same stream after an
     * error.
     */
    private Uri currentUri;
    /**
     * Elapsed-realtime of the last accepted share tap. Both share buttons share it, so tapping one
     * and then the other within 2000 ms ignores the second tap.
     */
    long mLastClickTime = 0;
    /**
     * Running download, if any. shareCancel and setProgressBarInvisible clear it.
     */
    private DownloadTask downloadTask;
    //Variables to handle permission request
    private String Id, type;
    private int notifyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_view);
        // The translucent-status flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
        // first, because the window only honours setStatusBarColor when it draws the bar
        // background itself.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        // Binding must happen after setContentView, and before the color filters below, which use
        // the bound views.
        unbinder = ButterKnife.bind(this);
        btnComment.setColorFilter(ContextCompat.getColor(this, R.color.bg_comments));
        download.setColorFilter(ContextCompat.getColor(this, R.color.bg_comments));
        if ("user".equals(getIntent().getStringExtra("from")) || "videopost".equals(getIntent().getStringExtra("from")) || "post".equals(getIntent().getStringExtra("from")) || "userSharedPost".equals(getIntent().getStringExtra("from")) || "ytvideopost".equals(getIntent().getStringExtra("from"))) {
            mPrefs = GlobalUtils.getPreference(this);
            // Opening from the video description skips the notification bookkeeping. Every other
            // post entry decrements the stored notifyCount without going below zero (3 becomes 2,
            // 0 stays 0) and marks the post's notification read on the server.
            if (!"video_description".equals(getIntent().getStringExtra("videoClicked"))) {
                int previousCount = mPrefs.getInt("notifyCount", 0);
                if (previousCount > 0) {
                    SharedPreferences.Editor preferecneEditor = GlobalUtils.getPreferenceEditor(this);
                    preferecneEditor.putInt("notifyCount", mPrefs.getInt("notifyCount", 0) - 1);
                    preferecneEditor.apply();
                }
                // The read action defaults to POST_NOTIFICATION. A non-null "event" extra replaces
                // it, so the server is told which notification kind was opened.
                String action = "POST_NOTIFICATION";
                String postUuid = getIntent().getStringExtra("postId");
                if (getIntent().getStringExtra("event") != null) {
                    action = getIntent().getStringExtra("event");
                }
                dataProvider.setNotificationRead(this, mPrefs, postUuid, action);
                GeneralConstants.initializeFlurry(this);
            }

            progressBarlayout.setBackgroundColor(Color.BLACK);
            btnFollow.setVisibility(View.GONE);
            feed3Dots.setVisibility(View.GONE);
            // Keeps the screen on while a post video is shown. onStop clears the flag and onResume
            // sets it again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Activity view = this;
            // Refresh restarts this screen as a new instance and finishes the current one. Only
            // from, postId and videoId are copied, so the new instance sees no "event" or
            // "videoClicked" extra and takes the notification-read path in onCreate again.
            btnRefersh.setOnClickListener((View v) -> {
                Intent intent = new Intent(view, PlayerView.class);
                intent.putExtra("from", getIntent().getStringExtra("from"));
                intent.putExtra("postId", getIntent().getStringExtra("postId"));
                intent.putExtra("videoId", getIntent().getStringExtra("videoId"));
                startActivity(intent);
                finish();
            });
            // post and ytvideopost only ask DataProvider for the video and hide the download row.
            // videopost and user play the videoId extra directly as a URI. userSharedPost only
            // shows the download row, because its player is started later in initializeView once
            // the post type is known.
            switch (getIntent().getStringExtra("from")) {
                case "post":
                    linearDownload.setVisibility(View.GONE);
                    spaceDownload.setVisibility(View.GONE);
                    dataProvider.getFacebookVideo(this, null, getIntent().getStringExtra("videoId"), mPrefs);
                    break;

                case "ytvideopost":
                    linearDownload.setVisibility(View.GONE);
                    spaceDownload.setVisibility(View.GONE);
                    dataProvider.getYoutubeVideo(this, null, getIntent().getStringExtra("videoId"), mPrefs);
                    break;
                case "videopost":
                    initializeFPlayer(Uri.parse(getIntent().getStringExtra("videoId")), 0);
                    linearDownload.setVisibility(View.GONE);
                    spaceDownload.setVisibility(View.GONE);
                    break;
                case "userSharedPost":
                    linearDownload.setVisibility(View.VISIBLE);
                    spaceDownload.setVisibility(View.VISIBLE);
                    break;
                case "user":
                    // The millisecond clock is cast to int, which keeps only the low 32 bits, so
                    // the id can be negative. It is captured once here and reused by every
                    // download tap on this screen.
                    int notifyId = (int) System.currentTimeMillis();
                    initializeFPlayer(Uri.parse(getIntent().getStringExtra("videoId")), 0);
                    linearDownload.setVisibility(View.VISIBLE);
                    spaceDownload.setVisibility(View.VISIBLE);
                    linearDownload.setOnClickListener((View v) -> downloadClicked(view, getIntent().getStringExtra("videoId"), "video", notifyId));
                    break;
                default:
                    break;

            }
            //Fetch post details for user videos.
            if ("userSharedPost".equals(getIntent().getStringExtra("from")) || "user".equals(getIntent().getStringExtra("from"))) {
                dataProvider.postDetails(this, getIntent().getStringExtra("postId"), "PostTypeVideo", "user", mPrefs);
            }
            //Fetch post details for YouTube and Facebook videos.
            else if ("ytvideopost".equals(getIntent().getStringExtra("from")) || "post".equals(getIntent().getStringExtra("from"))) {
                dataProvider.postDetails(this, getIntent().getStringExtra("postId"), "PostTypeVideo", "post", mPrefs);
            } else if ("videopost".equals(getIntent().getStringExtra("from"))) {
                dataProvider.postDetails(this, getIntent().getStringExtra("postId"), "PostTypeVideo", getIntent().getStringExtra("from"), mPrefs);
            }
        }
        //For Rotated Video
        else if ("fullscreen".equals(getIntent().getStringExtra("from"))) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) mExoplayerView.getLayoutParams();
            videoViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoViewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            cardView.setVisibility(View.VISIBLE);
            findViewById(R.id.header).setVisibility(View.GONE);
            findViewById(R.id.titleView).setVisibility(View.GONE);
            findViewById(R.id.card_bottom_view).setVisibility(View.GONE);
            if ("landscape".equals(getIntent().getStringExtra("orientation"))) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            initializeFPlayer(Uri.parse(getIntent().getStringExtra("videoId")), getIntent().getLongExtra("resumePosition", 0));
            exo_fullscreen_icon.setImageResource(R.drawable.ic_fullscreen_exit);
        }
        Activity playerView = this;
        // In a "fullscreen" instance the button behaves like back, which hands the playback
        // position to the caller. Otherwise it toggles isFullscreen in place. Entering fills the
        // screen and forces landscape. Leaving restores a 250dp height (750 px at density 3.0),
        // shows the hidden sections and forces portrait.
        exo_fullscreen_button.setOnClickListener((View v) -> {
            if ("fullscreen".equals(getIntent().getStringExtra("from"))) {
                this.onBackPressed();

            } else if (!isFullscreen) {
                isFullscreen = true;
                RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) mExoplayerView.getLayoutParams();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoViewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                exo_fullscreen_icon.setImageResource(R.drawable.ic_fullscreen_exit);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.findViewById(R.id.header).setVisibility(View.GONE);
                this.findViewById(R.id.titleView).setVisibility(View.GONE);
                this.findViewById(R.id.card_bottom_view).setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                isFullscreen = false;
                RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) mExoplayerView.getLayoutParams();
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoViewLayoutParams.height = (int) (250 * v.getResources().getDisplayMetrics().density);
                exo_fullscreen_icon.setImageResource(R.drawable.ic_fullscreen);

                playerView.findViewById(R.id.header).setVisibility(View.VISIBLE);
                playerView.findViewById(R.id.titleView).setVisibility(View.VISIBLE);
                playerView.findViewById(R.id.card_bottom_view).setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        });

        // Flips checkMute and sets the player volume and icon to match. This reads player without
        // a null check, so it relies on initializeFPlayer having created a player before the first
        // tap.
        volume_button.setOnClickListener((View v) -> {
            if (!checkMute) {
                checkMute = true;
                player.setVolume(0);
                exo_volumne_icon.setImageResource(!checkMute ? R.drawable.volume_on : R.drawable.volume_off);

            } else {
                checkMute = false;
                player.setVolume(100);
                exo_volumne_icon.setImageResource(!checkMute ? R.drawable.volume_on : R.drawable.volume_off);
            }
        });


    }

    /**
     * Stores the arguments in fields, then starts a DownloadTask with the post id from the intent.
     * On API 23 and up without storage permission, it requests the permission instead.
     * onRequestPermissionsResult then calls this method again with the stored values.
     */
    public void downloadClicked(Object view, String videoId, String type, int notifyId) {
        this.Id = videoId;
        this.type = type;
        this.notifyId = notifyId;
        if (Build.VERSION.SDK_INT >= 23) {
            //Check for storage runtime permission
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 121 is the one onRequestPermissionsResult checks to retry the
                // download.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
            } else {
                if (getIntent() != null) {
                    downloadTask = new DownloadTask(this, videoId, type, notifyId, view, getIntent().getStringExtra("postId"));
                    downloadTask.execute();
                }
            }
        } else {
            if (getIntent() != null) {
                downloadTask = new DownloadTask(this, videoId, type, notifyId, view, getIntent().getStringExtra("postId"));
                downloadTask.execute();
            }
        }
    }

    /**
     * Fills the card from a fetched VideoType and wires the share, comment, like and header
     * listeners. It reads mPrefs directly, so it must run in a non-fullscreen instance after
     * onCreate has set mPrefs.
     */
    public void initializeView(VideoType type) {
        String shareAppLink = ((mPrefs.getString("share_protocol", null) != null) ? (mPrefs.getString("share_protocol", null)) : "http://") +
                getString(R.string.web_domain) + "share/" + type.getPostUuid().replaceAll("\"", "")
                + "/" + type.getPostType() + "?value=" + type.getVideoId().replace("?alt=", "alt=");
        PlayerView video = this;
        if (feedTitle != null) {
            // Long-pressing the title copies share text. The title falls back to the page name,
            // and the description falls back to post_meta_description, when the value is "null",
            // "undefined", empty or a single space. Returning false leaves the long press
            // unconsumed.
            feedTitle.setOnLongClickListener((View v1) -> {
                if (!type.getPostTitle().equals("null") && !type.getPostTitle().equals("undefined") && !type.getPostTitle().equals("") && !type.getPostTitle().equals(" ")) {
                    if (!type.getPostDescription().equals(" ") && !type.getPostDescription().equals("null") && !type.getPostDescription().equals("undefined") && !type.getPostDescription().equals("")) {
                        onShareClicked(type.getPostTitle(), type.getPostDescription(), type.getPostImage(), shareAppLink, "copy");
                    } else {
                        onShareClicked(type.getPostTitle(), getString(R.string.post_meta_description), type.getPostImage(), shareAppLink, "copy");
                    }
                } else {
                    if (!type.getPostDescription().equals(" ") && !type.getPostDescription().equals("null") && !type.getPostDescription().equals("undefined") && !type.getPostDescription().equals("")) {
                        onShareClicked(type.getPageName(), type.getPostDescription(), type.getPostImage(), shareAppLink, "copy");
                    } else {
                        onShareClicked(type.getPageName(), getString(R.string.post_meta_description), type.getPostImage(), shareAppLink, "copy");
                    }

                }
                return false;
            });
        }


        // Appends this post and the viewer id in step, so the two ViewUpdater lists stay
        // index-aligned. The logged-in usrId is used when present, otherwise the stored device_id.
        ViewUpdater.postId.add(type.getPostUuid());
        if (mPrefs.getString("usrId", null) != null) {
            ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
        } else {
            ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
        }
        if (feedDescription != null) {
            feedDescription.setOnLongClickListener((View v) -> {
                if (!type.getPostTitle().equals("null") && !type.getPostTitle().equals("undefined") && !type.getPostTitle().equals("") && !type.getPostTitle().equals(" ")) {
                    if (!type.getPostDescription().equals(" ") && !type.getPostDescription().equals("null") && !type.getPostDescription().equals("undefined") && !type.getPostDescription().equals("")) {
                        onShareClicked(type.getPostTitle(), type.getPostDescription(), type.getPostImage(), shareAppLink, "copy");
                    } else {
                        onShareClicked(type.getPostTitle(), getString(R.string.post_meta_description), type.getPostImage(), shareAppLink, "copy");
                    }
                } else {
                    if (!type.getPostDescription().equals(" ") && !type.getPostDescription().equals("null") && !type.getPostDescription().equals("undefined") && !type.getPostDescription().equals("")) {
                        onShareClicked(type.getPageName(), type.getPostDescription(), type.getPostImage(), shareAppLink, "copy");
                    } else {
                        onShareClicked(type.getPageName(), getString(R.string.post_meta_description), type.getPostImage(), shareAppLink, "copy");
                    }

                }
                return false;
            });
        }
        // For shared user videos, the player and download handler are only set up here, once the
        // post type is confirmed as UserPostTypeVideo.
        if ("UserPostTypeVideo".equals(type.getPostType()) && "userSharedPost".equals(getIntent().getStringExtra("from"))) {
            int notiId = (int) System.currentTimeMillis();
            initializeFPlayer(Uri.parse(type.getVideoId()), 0);
            linearDownload.setOnClickListener((View v) -> downloadClicked(video, type.getVideoId(), "video", notiId));
        }
        //For Comment event through notification.
        if ("comment".equals(getIntent().getStringExtra("event")) || "other_post_comment".equals(getIntent().getStringExtra("event"))) {
            Intent intent = new Intent(this, CommentsActivity.class);
            final int[] descriptionSpaceLeftTop = new int[2];
            btnComments.getLocationOnScreen(descriptionSpaceLeftTop);
            intent.putExtra("arg_drawing_start_location", descriptionSpaceLeftTop[1]);
            intent.putExtra("postId", type.getPostUuid());
            intent.putExtra("postType", type.getPostType());
            intent.putExtra("post_owner_id", type.getPageUuid());
            startActivity(intent);
        }
        //For About Page
        if (type.getPageAbout() == null || "undefined".equals(type.getPageAbout()) || "null".equals(type.getPageAbout()) || "".equals(type.getPageAbout()) || " ".equals(type.getPageAbout())) {
            aboutPage.setVisibility(View.GONE);
        } else {
            aboutPage.setText(type.getPageAbout());
        }
        //Start Play
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        //To Set VerifiedUser or Not
        if (isUserVerified != null) {
            // The string "null" marks an unverified page. Any other value shows the badge.
            if (type.getIsVerified().equals("null")) {
                isUserVerified.setVisibility(View.GONE);
            } else {
                isUserVerified.setVisibility(View.VISIBLE);
            }
        }
        setAllTextViewColorGrey();

        if (type.getPageImage() != null) {
            sourceImage.setImageURI(Uri.parse(type.getPageImage()));
        } else {
            sourceImage.setColorFilter(ContextCompat.getColor(this, R.color.bg_comments));
        }
        sourceTitle.setText(type.getPageName());
        try {
            // Formats the publish time using the locale pref, with "hi" as the default. On a
            // ParseException the trace is printed and the timestamp view keeps its previous text.
            tsTimeStamp.setText(new WPTime().convertMiliseconds(type.getPostPubTime(), mPrefs.getString("locale", "hi"), this));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.likeCount = (type.getPostLike());
        // The string "null" means not liked. It sets both the toggle state and the outline or red
        // heart icon.
        this.getIsLiked = !type.getIsLiked().equals("null");
        if (type.getIsLiked().equals("null")) {
            btnLike.setColorFilter(ContextCompat.getColor(this, R.color.bg_comments));
        }
        btnLike.setImageResource((type.getIsLiked().equals("null")) ? R.drawable.ic_heart_outline_grey : R.drawable.ic_heart_red);
        feedTitle.setLinkTextColor(getResources().getColor(R.color.blue_background));
        feedTitle.setText(type.getPostTitle());
        Linkify.addLinks(feedTitle, Linkify.ALL);

        // The description is hidden when it is empty-like or identical to the title, so the same
        // text is not shown twice.
        if (type.getPostDescription() == null || "undefined".equals(type.getPostDescription()) || "null".equals(type.getPostDescription()) || "".equals(type.getPostDescription()) || " ".equals(type.getPostDescription()) || type.getPostDescription().equals(type.getPostTitle())) {
            feedDescription.setVisibility(View.GONE);
        } else {
            if (feedDescription != null) {
                feedDescription.setLinkTextColor(getResources().getColor(R.color.blue_background));
                feedDescription.setVisibility(View.VISIBLE);
                feedDescription.setText(type.getPostDescription());
                Linkify.addLinks(feedDescription, Linkify.ALL);
            }
        }
        // The comment counter is only written when there is at least one comment. The likes
        // counter is always written.
        if (type.getPostComment() > 0) {
            tsCommentsCounter.setText(intConverter.convertLikes(type.getPostComment()));
        }
        if (type.getPostComment() > 0) {
            tsLikesCounter.setText(intConverter.convertLikes(type.getPostLike()));
        }
        tsLikesCounter.setText(intConverter.convertLikes(type.getPostLike()));
        // A count of 0 or 1 takes the singular viewcount label, anything higher takes viewscount.
        // For example, 1 gives "1 " + viewcount and 5 gives "5 " + viewscount.
        if (type.getPostView() <= 1) {
            tsViewsCounter.setText(intConverter.convertLikes(type.getPostView()) + " " + getString(R.string.viewcount));
        } else {
            tsViewsCounter.setText(intConverter.convertLikes(type.getPostView()) + " " + getString(R.string.viewscount));
        }
        pageProfile.setOnClickListener((View v) -> onHeaderClicked(type));
        titleClicked.setOnClickListener((View v) -> onHeaderClicked(type));
        //To Share PostVideo to Whatsapp
        btnShareW.setOnClickListener((View v) -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            //create a map of all variables
            Map<String, String> articleParams = new HashMap<>();

            //put string, primitives, objects, alltypes of key/value pairs
            articleParams.put("FeedViewFV", "WhatsappShare");
            FlurryAgent.logEvent("Share whatsapp feed view", articleParams);
            if (type.getVideoId() != null) {
                if (progressBarlayout != null) {
                    progressBarlayout.setBackgroundColor(getResources().getColor(R.color.black_trans80));
                    progressBarlayout.requestFocus();
                    progressBarlayout.setClickable(true);
                    progressBarlayout.setVisibility(View.VISIBLE);
                    if (!type.getPostTitle().equals("null") && !type.getPostTitle().equals("undefined") && !type.getPostTitle().equals("") && !type.getPostTitle().equals(" ")) {
                        if (!type.getPostDescription().equals(" ") && !type.getPostDescription().equals("null") && !type.getPostDescription().equals("undefined") && !type.getPostDescription().equals("")) {
                            onShareClicked(type.getPostTitle(), type.getPostDescription(), type.getPostImage(), shareAppLink, "whatsapp");
                        } else {
                            onShareClicked(type.getPostTitle(), getString(R.string.post_meta_description), type.getPostImage(), shareAppLink, "whatsapp");
                        }
                    } else {
                        if (!type.getPostDescription().equals(" ") && !type.getPostDescription().equals("null") && !type.getPostDescription().equals("undefined") && !type.getPostDescription().equals("")) {
                            onShareClicked(type.getPageName(), type.getPostDescription(), type.getPostImage(), shareAppLink, "whatsapp");
                        } else {
                            onShareClicked(type.getPageName(), getString(R.string.post_meta_description), type.getPostImage(), shareAppLink, "whatsapp");
                        }
                    }
                }
            }
        });

        //To Share PostVideo to Facebook
        btnShareF.setOnClickListener((View v) -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            //create a map of all variables
            Map<String, String> articleParams = new HashMap<>();

            //put string, primitives, objects, alltypes of key/value pairs
            articleParams.put("FeedViewFV", "FacebookShare");
            FlurryAgent.logEvent("Share facebook feed view", articleParams);
            if (type.getVideoId() != null) {

                if (progressBarlayout != null) {
                    progressBarlayout.setBackgroundColor(getResources().getColor(R.color.black_trans80));
                    progressBarlayout.requestFocus();
                    progressBarlayout.setClickable(true);
                    progressBarlayout.setVisibility(View.VISIBLE);
                    if (!type.getPostTitle().equals("null") && !type.getPostTitle().equals("undefined") && !type.getPostTitle().equals("") && !type.getPostTitle().equals(" ")) {
                        if (!type.getPostDescription().equals(" ") && !type.getPostDescription().equals("null") && !type.getPostDescription().equals("undefined") && !type.getPostDescription().equals("")) {
                            onShareClicked(type.getPostTitle(), type.getPostDescription(), type.getPostImage(), shareAppLink, "facebook");
                        } else {
                            onShareClicked(type.getPostTitle(), getString(R.string.post_meta_description), type.getPostImage(), shareAppLink, "facebook");
                        }
                    } else {
                        if (!type.getPostDescription().equals(" ") && !type.getPostDescription().equals("null") && !type.getPostDescription().equals("undefined") && !type.getPostDescription().equals("")) {
                            onShareClicked(type.getPageName(), type.getPostDescription(), type.getPostImage(), shareAppLink, "facebook");
                        } else {
                            onShareClicked(type.getPageName(), getString(R.string.post_meta_description), type.getPostImage(), shareAppLink, "facebook");
                        }
                    }
                }
            }
        });
        //From Comment Icon at bottom
        btnComments.setOnClickListener((View v) -> {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                if (mPrefs.getBoolean("isProfileCompleted", false)) {
                    Map<String, String> articleParams = new HashMap<>();
                    articleParams.put("Comment", "CommentPlayerView");
                    FlurryAgent.logEvent("PlayerView", articleParams);
                    Intent intent = new Intent(video, CommentsActivity.class);
                    final int[] descriptionSpaceLeftTop = new int[2];
                    v.getLocationOnScreen(descriptionSpaceLeftTop);
                    intent.putExtra("arg_drawing_start_location", descriptionSpaceLeftTop[1]);
                    intent.putExtra("post_owner_id", type.getPageUuid());
                    intent.putExtra("postId", type.getPostUuid());
                    intent.putExtra("postType", type.getPostType());
                    startActivity(intent);
                } else {
                    sendCompleteProfile();
                }
            } else {
                popupLogin();
            }
        });
        //Update like
        btnLike.setOnClickListener((View v) -> {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                if (mPrefs.getBoolean("isProfileCompleted", false)) {
                    if (!getIsLiked) {
                        likeCount++;
                        tsLikesCounter.setText(intConverter.convertLikes(likeCount));
                        btnLike.setImageResource(R.drawable.ic_heart_red);
                        getIsLiked = true;
                        btnLike.setColorFilter(ContextCompat.getColor(this, R.color.red_color));
                        dataProvider.updateLike(this, type.getPostUuid(), "Liked", mPrefs, type.getPostType(), type.getPageUuid());
                    } else {
                        likeCount--;
                        btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                        tsLikesCounter.setText(intConverter.convertLikes(likeCount));
                        getIsLiked = false;
                        btnLike.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
                        dataProvider.updateLike(this, type.getPostUuid(), "Unliked", mPrefs, type.getPostType(), type.getPageUuid());
                    }
                } else {
                    sendCompleteProfile();
                }
            } else {
                popupLogin();
            }
        });
    }

    //To set Progress Bar Invisible after Successful Share.
    public void setProgressBarInvisible() {
        shareCancel(false);
        if (progressBarlayout != null) {
            progressBarlayout.setVisibility(View.GONE);
            progressBarlayout.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        }
    }

    //To handle cancel by Button or press
    public void shareCancel(boolean value) {
        if (value) {
            if (downloadTask != null) {
                downloadTask.isTaskCancelled();
                downloadTask.cancel(true);
            }
            downloadTask = null;

        } else {
            downloadTask = null;
        }

    }

    /**
     * Returns true when the package manager knows the package, and false when the lookup throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename) {

        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //To Handel Trimming to 50 Chars for share_meta_info
    private void onShareClicked(String shareTitle, String shareDescription, String posterImageLink,
                                String shareLink, String mode) {

        //Trim this meta Information
        String trimmedTitle = shareTitle.length() > 50 ? shareTitle.substring(0, 50) : shareTitle;
        if (shareDescription.length() > 50) {
            shareDescription = shareDescription.substring(0, 50);
        }
        if (!"copy".equals(mode)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (progressBarlayout != null) {
                progressBarlayout.setVisibility(View.VISIBLE);
            }
        }
        PlayerView view = this;
        // The long link carries link and afl encoded with Uri.encode, and apn and amv as raw
        // concatenated text. st, sd and si go through appendQueryParameter, which encodes them.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(
                        Uri.parse("https://" + getString(R.string.domain_name) + "/?link=" +
                                Uri.encode(shareLink) + "&apn=" + getString(R.string.package_name)
                                + "&amv=" + getResources().getInteger(R.integer.minimum_version_for_dynamic_link)
                                + "&afl=" + Uri.encode(shareLink)).buildUpon()
                                .appendQueryParameter("st", trimmedTitle)
                                .appendQueryParameter("sd", shareDescription)
                                .appendQueryParameter("si", posterImageLink)
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(task -> {
                    // The listener is not tied to the activity lifecycle, so it still runs and
                    // clears the window flag set above if the user leaves before the link is built.
                    if (task.isSuccessful()) {
                        // The trimmed values only go into the link preview. The clipboard text and
                        // SharePost both get the full shareTitle.
                        SharePost sharePost = new SharePost();
                        Log.d("URLSHORTNER", "Created");
                        switch (mode) {
                            case "copy":
                                if (task.isSuccessful()) {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (mPrefs != null) {
                                        // Clipboard text is title, share_message, short link,
                                        // post_download_share, then the invite_url pref or the
                                        // bitly string when that pref is unset.
                                        String shareLinkBitly = mPrefs.getString("invite_url", null) != null ? mPrefs.getString("invite_url", null) : getString(R.string.bitly);
                                        clipboard.setText(shareTitle + "\n\n" + getString(R.string.share_message) + "\n" + task.getResult().getShortLink() + "\n\n" + getString(R.string.post_download_share) + "\n" + shareLinkBitly);
                                    }
                                    showToast(getString(R.string.copy_to_clipboard));
                                } else {
                                    showToast(getString(R.string.shareLinkError));
                                    Log.d("URLSHORTNER", "ERROR");
                                }
                                break;

                            default:
                                // Every mode other than "copy" goes to SharePost with the short
                                // link as a string and the invite_url pref, which may be null.
                                if (mPrefs != null) {
                                    sharePost.sharePost(view, String.valueOf(task.getResult().getShortLink()), shareTitle, mode, mPrefs.getString("invite_url", null));
                                }
                                break;
                        }

                    } else {
                        // A failed link request only logs here. The block below still unblocks
                        // touches for non-copy modes.
                        Log.d("URLSHORTNER", "ERROR" + task.getException());
                    }
                    if (!"copy".equals(mode)) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        if (progressBarlayout != null) {
                            progressBarlayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //Hides the error view and shows the player layout.
    public void onSuccess() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (playerView != null) {
            playerView.setBackgroundColor(getResources().getColor(R.color.black));
        }
        if (cardView != null) {
            cardView.setVisibility(View.VISIBLE);
        }
        if (getIntent() != null) {
            SharedPreferences mPrefs = this.getSharedPreferences(getString(R.string.prefs), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            if (getIntent().getStringExtra("event") == null) {
                int previousCount = this.mPrefs.getInt("notifyCount", 0);
                if (previousCount > 0) {
                    editor.putInt("notifyCount", this.mPrefs.getInt("notifyCount", 0) - 1);
                    editor.apply();
                }
            }
        }
    }

    //To set Error Message to Visible
    public void onNetworkError() {
        if (playerView != null) {
            playerView.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Offers profile setup. The positive button opens SetupProfile with a Finish extra; the
     * negative button only dismisses.
     */
    private void sendCompleteProfile() {
        PlayerView view = this;
        AlertDialog.Builder logoutConfirmation = new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml("<font color='#808080'>" + getString(R.string.profileImcomplete) + "</font>"))
                .setPositiveButton(getString(R.string.completeprofile), (DialogInterface dialog, int whichButton) -> {
                    Intent setUpProfile = new Intent(view, SetupProfile.class);
                    setUpProfile.putExtra("Finish", "finish");
                    startActivity(setUpProfile);
                })
                .setNegativeButton(getString(R.string.updatebtnlater), (DialogInterface dialog, int whichButton) -> {

                });
        logoutConfirmation.show();
    }

    /**
     * Offers login. The positive button starts LoginActivity for result with request code 101;
     * "Later" only dismisses.
     */
    private void popupLogin() {
        PlayerView loginParent = this;
        AlertDialog.Builder logoutConfirmation = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(Html.fromHtml("<font color='#808080'>" + getString(R.string.loginPopUpMsg) + "</font>"))
                .setPositiveButton("Login Now", (DialogInterface dialog, int whichButton) -> {
                    Intent login = new Intent(loginParent, LoginActivity.class);
                    login.putExtra("Finish", "finish");
                    startActivityForResult(login, 101);
                })
                .setNegativeButton("Later", (DialogInterface dialog, int whichButton) -> {

                });
        logoutConfirmation.show();

    }

    //To Handle Clicks on Header
    private void onHeaderClicked(VideoType type) {
        //create a map of all variables
        Map<String, String> articleParams = new HashMap<>();

        //put string, primitives, objects, alltypes of key/value pairs
        articleParams.put("FBVideo", "HearderClicked");
        FlurryAgent.logEvent("Profile view post source", articleParams);
        Intent intent = new Intent(this, PageProfileView.class);
        intent.putExtra("Items", type);
        intent.putExtra("SharedElementName", "VideoType");
        startActivity(intent);
    }

    /**
     * Sets each of the seven title, source, time, about and counter text views to white.
     */
    private void setAllTextViewColorGrey() {
        this.feedTitle.setTextColor(Color.WHITE);
        this.sourceTitle.setTextColor(Color.WHITE);
        this.tsTimeStamp.setTextColor(Color.WHITE);
        this.aboutPage.setTextColor(Color.WHITE);
        this.tsLikesCounter.setTextColor(Color.WHITE);
        this.tsViewsCounter.setTextColor(Color.WHITE);
        this.tsCommentsCounter.setTextColor(Color.WHITE);

    }

    /**
     * Builds a fresh player for uri, starting at resumePosition, and stores uri for later
     * rebuilds. Any earlier player is released first so only one holds decoders. Nothing happens
     * to the player when the view is not bound.
     */
    public void initializeFPlayer(Uri uri, long resumePosition) {
        currentUri = uri;
        if (progressBarlayout != null) {
            progressBarlayout.setVisibility(View.GONE);
        }
        if (mExoplayerView != null) {

            DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            if (player != null) {
                player.release();
            }
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            mExoplayerView.setPlayer(player);
            // HTTP source using the app name as user agent, 8000 ms connect and read timeouts, and
            // cross-protocol redirects allowed, so an http to https redirect is followed.
            DataSource.Factory factory = new DefaultHttpDataSourceFactory(getString(R.string.app_name), defaultBandwidthMeter, 8000, 8000, true);
            try {
                MediaSource mediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
                // Seeking before prepare, with resetPosition false, makes playback start at
                // resumePosition rather than 0. This is how the fullscreen instance and the error
                // rebuild continue where they left off.
                player.seekTo(resumePosition);
                player.prepare(mediaSource, false, false);
                player.setPlayWhenReady(true);
                player.setVolume(50);
            } catch (Exception e) {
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

                // Shows the spinner while buffering and hides it when idle or ready. An ended
                // stream leaves it as it was.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            if (mProgressBar != null)
                                mProgressBar.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_ENDED:
                            break;
                        case Player.STATE_IDLE:
                            if (mProgressBar != null)
                                mProgressBar.setVisibility(View.GONE);
                            break;
                        case Player.STATE_READY:
                            if (mProgressBar != null)
                                mProgressBar.setVisibility(View.GONE);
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

                // Renderer errors from decoder setup become a toast. With no decoder name, the
                // cause decides between a query failure, a missing secure decoder and no decoder
                // for the mime type; with a name, the named decoder failed to start. Other
                // renderer errors give no toast.
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    String errorString = null;
                    if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                        Exception cause = error.getRendererException();
                        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                            MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                    (MediaCodecRenderer.DecoderInitializationException) cause;
                            if (decoderInitializationException.decoderName == null) {
                                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                    errorString = getString(R.string.error_querying_decoders);
                                } else if (decoderInitializationException.secureDecoderRequired) {
                                    errorString = getString(R.string.error_no_secure_decoder,
                                            decoderInitializationException.mimeType);
                                } else {
                                    errorString = getString(R.string.error_no_decoder,
                                            decoderInitializationException.mimeType);
                                }
                            } else {
                                errorString = getString(R.string.error_instantiating_decoder,
                                        decoderInitializationException.decoderName);
                            }
                        }
                    } else {
                        // Non-renderer errors, such as source or network failures, set this flag.
                        // onResume then rebuilds the player from the current uri and position.
                        isErrorOcurred = true;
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
            });


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request 121, from downloadClicked, is handled. A grant repeats the download with
        // the stored Id, type and notifyId; a denial shows the storage toast.
        if (requestCode == 121) {
            RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                @Override
                public void onPermissionGranted() {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        downloadClicked(PlayerView.this, Id, type, notifyId);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    showToast(getString(R.string.permissionStorageToast));
                }
            });

        }
    }

    /**
     * Skips the toast once the activity is finishing. It uses the application context so the toast
     * does not hold the activity.
     */
    private void showToast(String string) {
        if (!isFinishing()) {
            Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(10).get(0).baseActivity;
        if (cn.getClassName().equals("com.lorrino.incities.ui.activity.PlayerView")) {
            if (isFullscreen) {
                isFullscreen = false;
                if (mExoplayerView != null) {
                    RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) mExoplayerView.getLayoutParams();
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    videoViewLayoutParams.height = (int) (250 * mExoplayerView.getResources().getDisplayMetrics().density);
                    exo_fullscreen_icon.setImageResource(R.drawable.ic_fullscreen);
                    this.findViewById(R.id.header).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.titleView).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.card_bottom_view).setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    super.onBackPressed();
                }

            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                super.onBackPressed();
            }
        } else {
            if ("fullscreen".equals(getIntent().getStringExtra("from"))) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                Intent returnIntent = new Intent();
                if (player != null) {
                    returnIntent.putExtra("duration", player.getCurrentPosition());
                }
                this.setResult(RESULT_OK, returnIntent);

                super.onBackPressed();
            } else {
                if (isFullscreen) {
                    isFullscreen = false;
                    if (mExoplayerView != null) {
                        RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) mExoplayerView.getLayoutParams();
                        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        videoViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        videoViewLayoutParams.height = (int) (250 * mExoplayerView.getResources().getDisplayMetrics().density);
                        exo_fullscreen_icon.setImageResource(R.drawable.ic_fullscreen);
                        this.findViewById(R.id.header).setVisibility(View.VISIBLE);
                        this.findViewById(R.id.titleView).setVisibility(View.VISIBLE);
                        this.findViewById(R.id.card_bottom_view).setVisibility(View.VISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        super.onBackPressed();
                    }

                } else {
                    super.onBackPressed();
                }
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isErrorOcurred) {
            isErrorOcurred = false;
            initializeFPlayer(currentUri, player != null ? player.getCurrentPosition() : 0);
        } else {
            if (player != null) {
                player.setPlayWhenReady(true); // start or resume the playback
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        unbinder.unbind();
    }


}
