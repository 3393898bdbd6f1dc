/*
 * Shows a page or user profile as a header with counts, a follow button and a paginated feed of
 * that profile's posts. onCreate reads the "SharedElementName" extra and runs one of four init
 * paths, each of which fills the header, asks DataProvider for counts, wires the follow button and
 * then calls initView. initView sets up the collapsing toolbar and the list and requests the first
 * page through createList. The public methods loadFirstPage, loadMoreFeed, setCounts and
 * removeAdapterLoadingFooter take the resulting lists, tokens and counts and apply them to the
 * adapter and the follow state. Follow state is the string "FOLLOWS" or "null" in isFollow, and
 * isFollowingClicked carries it back to the caller when the user presses back.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.Pagination.PageSroll;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.adapters.FeedItemAnimator;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.model.VideoType;
import com.lorrino.incities.others.IntConverter;
import com.lorrino.incities.permission.RPResultListener;
import com.lorrino.incities.permission.RuntimePermissionUtil;
import com.lorrino.incities.ui.utils.DownloadTask;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.utils.common.constants.GeneralConstants;
import com.lorrino.incities.visibility.calculator.SingleListViewItemActiveCalculator;
import com.lorrino.incities.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for one profile. Its state lives in fields that the click lambdas, the scroll listeners
 * and the public result methods all read and write, so a change to one field's meaning affects
 * several paths.
 */
public class PageProfileView extends BaseActivity{

    /**
     * Created in onCreate before any init path runs, because every path calls into it to fetch
     * counts and posts.
     */
    private DataProvider dataProvider;
    private FeedAdapter feedadapter;
    @BindView(R.id.progressBarRelative) View progressBarRelative;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Continuation token for the feed. It starts null for the first request and is replaced by
     * each loadFirstPage or loadMoreFeed call, so a "More" request always sends the latest token.
     */
    private String nextToken =  null;
    /**
     * Set to true by the pagination listener before a "More" request and cleared by loadMoreFeed.
     * While it is true, isLoading reports busy to PageSroll.
     */
    private boolean Loading = false;
    @BindView(R.id.anim_toolbar) Toolbar toolbar;
    @BindView(R.id.ivLogo) TextView ivLogo;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbarImg) ImageView toolbarImg;
    @BindView(R.id.ivUserProfilePhoto) SimpleDraweeView ivUserProfilePhoto;
    @BindView(R.id.ivPageTitle) TextView ivPageTitle;
    @BindView(R.id.ivPageAbout) TextView ivPageAbout;
    @BindView(R.id.isUserVerified) ImageView isUserVerified;
    @BindView(R.id.appBarLayout) AppBarLayout appBarLayout;
    private SharedPreferences mPrefs;
    private SimpleExoPlayer mSimpleExoPlayer;
    @BindView(R.id.followersCount) TextView followersCount;
    @BindView(R.id.postCount) TextView postCount;
    @BindView(R.id.followingCount) TextView followingCount;
    @BindView(R.id.followPage) TextView btnFollow;
    @BindView(R.id.followers) View followersView;
    @BindView(R.id.following) View followingView;
    /**
     * Local follower count. setCounts fills it, and each follow or unfollow click adjusts it by
     * one so the label can change without a new fetch.
     */
    private int followers;
    private IntConverter convertNumber;
    /**
     * Current follow state, compared against "FOLLOWS". Any other value, including null or the
     * string "null", counts as not followed and makes the next click a follow.
     */
    private String isFollow = null;
    /**
     * Follow state handed back to the calling screen in onBackPressed. It is set from the item,
     * from setCounts, and to "FOLLOWS" or "null" by the toasts.
     */
    private String isFollowingClicked;
    private Unbinder unbinder;
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last scroll state seen by onScrollStateChanged. onScrolled passes it on to the visibility
     * calculator.
     */
    private int mScrollState;
    /**
     * Holds the running download so that shareCancel can cancel it.
     */
    private DownloadTask downloadTask;
    /**
     * fileName, downloadType, Id, type and notifyId keep the arguments of the last downloadClicked
     * call. onRequestPermissionsResult can then replay the same download once storage permission
     * is granted.
     */
    private String fileName;
    private Object downloadType;
    private String Id;
    private String type;
    private int notifyId;
    public FirebaseUser user;
    /**
     * Page id taken from the item passed in the intent. It stays null on the notification path,
     * where the "pageId" extra is used instead.
     */
    private String pageId;
    /**
     * Screen density, used to turn dp padding into pixels. With density 2.0, 30 dp gives 60 px and
     * 2 dp gives 4 px; the int cast truncates, so 15 dp at density 1.5 gives 22 px.
     */
    float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_profile_view);
        // Binds the @BindView fields. It must run after setContentView and before any field view
        // is touched.
        unbinder = ButterKnife.bind(this);
        GeneralConstants.initializeFlurry(this);
        final Resources resources = getResources();
        density = resources.getDisplayMetrics().density;
        convertNumber = new IntConverter();
        mPrefs = GlobalUtils.getPreference(this);
        dataProvider = new DataProvider();
        // Refreshed in onStart and cleared in onStop, so it follows the signed-in user while the
        // activity is visible.
        user = FirebaseAuth.getInstance().getCurrentUser();

        toolbar.setNavigationIcon(R.drawable.back_arrow_normal);
        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        // The adapter is created here, before any path calls initView, so that initView and the
        // follow handlers can use it.
        feedadapter = new FeedAdapter(this,this,recyclerView,progressBarRelative);
        // The calculator looks up item positions through the same layout manager that initView
        // later gives to the recycler, so the two have to stay the same instance.
        mCalculator = new SingleListViewItemActiveCalculator(feedadapter, new RecyclerViewItemPositionGetter(linearLayoutManager,recyclerView));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        collapsingToolbar.setTitleEnabled(false);
        toolbar.setTitleTextColor(Color.BLACK);
        ivLogo.setText(R.string.cityName);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);


        // The "SharedElementName" extra picks the init path. The three item cases read a
        // Parcelable "Items" extra and take pageId and isFollow from it, while "notification"
        // builds the profile from plain string extras. Any other value skips all setup, so no feed
        // request is made.
        if (getIntent() != null) {
            final String elementName = getIntent().getStringExtra("SharedElementName");
            switch (elementName) {
                case "TextType":
                    final TextType textItem = getIntent().getParcelableExtra("Items");
                    pageId = textItem.getPageUuid();
                    isFollow = textItem.getIsFollowed();
                    initTextView(textItem);
                    break;
                case "PhotoType":
                    final MultiPhotoType photoType = getIntent().getParcelableExtra("Items");
                    pageId = photoType.getPageUuid();
                    isFollow = photoType.getIsFollowed();
                    initPhotoView(photoType);
                    break;
                case "VideoType":
                    final VideoType videoType = (VideoType) getIntent().getParcelableExtra("Items");
                    pageId = videoType.getPageUuid();
                    isFollow = videoType.getIsFollowed();
                    initVideoView(videoType);
                    break;
                case "notification":
                    // On the notification path the verified badge is not read from an item; the
                    // page id goes to dataProvider together with this activity.
                    dataProvider.isUserVerified(this,mPrefs,getIntent().getStringExtra("pageId"));
                    // Note the argument order: the id comes first, then the about text, the name
                    // and the image URL, matching initNotification's titleValue, aboutString,
                    // titleName and imgUrl.
                    initNotification(getIntent().getStringExtra("pageId"),getIntent().getStringExtra("about_us"),
                            getIntent().getStringExtra("pageName"),getIntent().getStringExtra("pageImage"));
                    break;
                default:
                    break;
            }
            // Opens FollowFollowing. The "pageId" extra from the intent, which is present on the
            // notification path, takes priority over the item's pageId. This view sends the extra
            // key "following".
            followersView.setOnClickListener(view -> {
                Intent followIntent = new Intent(PageProfileView.this, FollowFollowing.class);
                if(getIntent().getStringExtra("pageId") != null){
                    followIntent.putExtra("pageId",getIntent().getStringExtra("pageId"));
                }else{
                    followIntent.putExtra("pageId",pageId);
                }
                followIntent.putExtra("following","following");
                PageProfileView.this.startActivity(followIntent);
                PageProfileView.this.overridePendingTransition(R.animator.item_animation_from_bottom, R.animator.nothing);
            });

            // Like the handler above, but it sends the key "followers". It also tells
            // FollowFollowing the source: "user" when the followers view is visible, which it is
            // for the user post types and the notification path, and "page" otherwise.
            followingView.setOnClickListener(view -> {
                Intent followIntent = new Intent(PageProfileView.this, FollowFollowing.class);
                if(getIntent().getStringExtra("pageId") != null){
                    followIntent.putExtra("pageId",getIntent().getStringExtra("pageId"));
                }else{
                    followIntent.putExtra("pageId",pageId);
                }
                followIntent.putExtra("followers","followers");
                if(followersView.getVisibility() == View.VISIBLE){
                    followIntent.putExtra("source","user");

                }else{
                    followIntent.putExtra("source","page");
                }
                PageProfileView.this.startActivity(followIntent);
                PageProfileView.this.overridePendingTransition(R.animator.item_animation_from_bottom, R.animator.nothing);
            });
        }
    }

    /**
     * Public method that shows the verified badge. It checks the view for null because
     * ButterKnife's unbind in onDestroy sets bound fields to null, and the method can run after
     * that.
     */
    public void setUserVerfied(){
        if(isUserVerified != null){
            isUserVerified.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs one analytics event with a fixed parameter map each time a follow click happens.
     */
    private void followEvent(){
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put( "PageFollowClick", "FollowFeedClicked");
        FlurryAgent.logEvent("PageFollowClick", articleParams);
    }

    private void unFollowEvent(){
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("PageunFollowedClick", "UnFollowFeedClicked");
        FlurryAgent.logEvent("PageunFollowedClick", articleParams);
    }

    /**
     * Marks the screen as followed for the back result, logs the event and shows a toast. When
     * "locale" is "hi", or is not stored at all because the default is "hi", a second string is
     * appended after the page name. For example, a page named "X" gives followmsg + " X " +
     * followmsg1; in other locales it gives followmsg + " X". If mPrefs is null, nothing is logged
     * or shown, but isFollowingClicked is still set.
     */
    private void followToast(String pageName){
        isFollowingClicked = "FOLLOWS";
        if(mPrefs != null){

            followEvent();
            if("hi".equals(mPrefs.getString("locale", "hi"))){
                final String msg = getString(R.string.followmsg)+" "+pageName+" "+getString(R.string.followmsg1);
                showToast(msg);
            }else{
                final String msg = getString(R.string.followmsg)+" "+pageName;
                showToast(msg);
            }
        }
    }

    private void showToast(String msg){
        Toast.makeText(PageProfileView.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Mirror of followToast for unfollowing. isFollowingClicked becomes the literal string "null",
     * not a null reference, and the same locale rule picks between the two- and three-part
     * message.
     */
    private void unfollowToast(String pageName){
        isFollowingClicked = "null";
        if(mPrefs != null){

            unFollowEvent();
            if("hi".equals(mPrefs.getString("locale", "hi"))){
                final String msg = getString(R.string.unfollowmsg)+" "+pageName+" "+getString(R.string.unfollowmsg1);
                showToast(msg);
            }else{
                final String msg = getString(R.string.unfollowmsg)+" "+pageName;
                showToast(msg);
            }
        }
    }

    /**
     * Only request code 121 is handled, the same code downloadClicked uses when it asks for
     * storage access. On grant, the download is replayed with the arguments saved in the fields;
     * on denial, a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 121) {
            RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                @Override
                public void onPermissionGranted() {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        downloadClicked(downloadType,Id,type,notifyId,fileName);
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
     * Builds the profile from notification extras. titleValue is the page id and titleName is the
     * display name. The followers row is always shown here, and the counts request passes the id
     * as both id arguments.
     */
    private void initNotification(String titleValue,String aboutString,String titleName,String imgUrl){
        if(followersView != null){
            followersView.setVisibility(View.VISIBLE);
        }
        if(dataProvider != null){
            dataProvider.getProfileCounts(this,titleValue,titleValue,mPrefs);
        }
        if(btnFollow != null){
            // The click handler first asks for login if no "usrId" is stored, then asks for
            // profile completion if "isProfileCompleted" is false, and only then toggles the
            // follow state.
            btnFollow.setOnClickListener(view -> {
                if(mPrefs != null){
                    if(mPrefs.getString("usrId", null) != null){
                        if(mPrefs.getBoolean("isProfileCompleted",false)){
                            // Unfollow branch. dataProvider is sent the state as it was before the
                            // toggle ("FOLLOWS"). After that, the count is lowered, the button
                            // switches to the plus style with 15 dp side padding, the push topic
                            // is left and the adapter's copies are updated with "null".
                            if("FOLLOWS".equals(isFollow)){
                                setOnFollowClickListener(isFollow,titleValue);
                                followers--;
                                if(followersCount != null){
                                    followersCount.setText(convertNumber.convertLikes(followers));
                                }
                                isFollow = "null";
                                btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border));
                                btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_icon, 0, R.drawable.ic_account_follow, 0);
                                // Padding values: 15 dp on the sides for the unfollowed look and 2
                                // dp top and bottom, converted with density. At density 3.0 that
                                // is 45 px and 6 px.
                                int paddingDp = (int) (15 * density);
                                int paddingDp1 = (int)(2 * density);
                                btnFollow.setPadding(paddingDp, paddingDp1, paddingDp, paddingDp1);
                                unfollowToast(titleName);
                                // The topic name is "follower-" plus the id with every
                                // double-quote removed, so an id written as "\"abc\"" gives the
                                // topic follower-abc.
                                GlobalUtils.unSubscribeToTopic(PageProfileView.this, "follower-" + titleValue.replaceAll("\"", ""), mPrefs, dataProvider);
                                if(feedadapter != null){
                                    feedadapter.updateArrayList(titleValue,isFollow);
                                }
                            }else{
                                // Follow branch. The toast runs before the request here, which is
                                // the reverse of the unfollow order. The button gets the app-theme
                                // border and a done icon with 30 dp side padding, and the topic is
                                // joined.
                                followToast(titleName);
                                setOnFollowClickListener(isFollow,titleValue);
                                followers ++;
                                if(followersCount != null){
                                    followersCount.setText(convertNumber.convertLikes(followers));
                                }
                                isFollow = "FOLLOWS";
                                btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border_app_theme));
                                btnFollow.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_done, 0);
                                int paddingDp = (int) (30 * density);
                                int paddingDp1 = (int)(2 * density);
                                btnFollow.setPadding(paddingDp,paddingDp1,paddingDp,paddingDp1);
                                GlobalUtils.subscribeToTopic(PageProfileView.this, "follower-" + titleValue.replaceAll("\"", ""), mPrefs, dataProvider);

                                if(feedadapter != null){
                                    feedadapter.updateArrayList(titleValue,isFollow);
                                }
                            }
                        }else{
                            sendCompleteProfile();
                        }
                    }else{
                        sendForLogin();
                    }
                }
            });
        }
        // The avatar is set and made clickable after the follow wiring, and it is set even when
        // imgUrl is null; in that case only the zoom click is wired.
        setImage(imgUrl);

        if(ivPageTitle != null){
            ivPageTitle.setText(titleName);
        }

        // The about text is hidden for the literal strings "undefined", "" and "null". A null
        // aboutString fails all three checks and reaches the else branch.
        if("undefined".equals(aboutString) || "".equals(aboutString) || "null".equals(aboutString)){
            ivPageAbout.setVisibility(View.GONE);
        }else{
            // When the about text is exactly defaultstatus + " " + cityName, it is treated as the
            // default status and drawn with a heart image. Any other text is shown as it is.
            final String putText = getString(R.string.defaultstatus)+" "+getString(R.string.cityName);
            if(putText.equals(aboutString)){
                setDefaultStatus(aboutString);
            }else{
                ivPageAbout.setText(aboutString);
            }
        }
        // The notification path always passes "UserPostTypePhotoSingle", so createList loads the
        // user-post feed for this id.
        initView(titleName,titleValue,"UserPostTypePhotoSingle");

    }

    /**
     * Ends loading for a request that brought no page. The footer is always removed; for a "First"
     * load the spinner is also hidden, a message is shown and touch input is unblocked. That
     * unblocking matches the FLAG_NOT_TOUCHABLE set in createList.
     */
    public void removeAdapterLoadingFooter(String loadType){
        if(feedadapter != null){
            feedadapter.removeLoadingFooter();
        }
        if ("First".equals(loadType) ) {
            if(progressBarRelative != null){
                progressBarRelative.setVisibility(View.GONE);
            }
            Toast.makeText(PageProfileView.this, getString(R.string.mypostMsg), Toast.LENGTH_LONG).show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Sends the follow request. The isFollow argument is the state before the click, not the new
     * one.
     */
    private void setOnFollowClickListener(String isFollow,String userId){
        dataProvider.followAny(PageProfileView.this,mPrefs,userId,isFollow);
    }

    /**
     * The badge is hidden only when getIsVerified returns the string "null"; any other value,
     * including a null reference, shows it.
     */
    private void initPhotoView(MultiPhotoType photoType){
        if("null".equals(photoType.getIsVerified())){
            isUserVerified.setVisibility(View.GONE);
        }else{
            isUserVerified.setVisibility(View.VISIBLE);
        }

        // For the three photo and gif user post types, the followers row is shown and full profile
        // counts are fetched. Any other post type is treated as a page post, so the row is hidden
        // and only the post count is fetched.
        if("UserPostTypePhotoSingle".equals(photoType.getPostType()) || "UserPostTypeGif".equals(photoType.getPostType()) ||
                "UserPostTypePhotoMultiple".equals(photoType.getPostType())){
            if(followersView != null){
                followersView.setVisibility(View.VISIBLE);
            }
            dataProvider.getProfileCounts(this,photoType.getPageUuid(),photoType.getPageUuid(),mPrefs);
        }else{
            if(followersView != null){
                followersView.setVisibility(View.GONE);
            }
            dataProvider.getPostCount(this,photoType.getPageUuid(),mPrefs);
        }

        isFollowingClicked = photoType.getIsFollowed();
        if(btnFollow != null){
            // Only the pre-followed look is set here. The unfollowed look comes from the layout
            // until setCounts or a click changes it.
            if("FOLLOWS".equals(photoType.getIsFollowed())){
                int paddingDp = (int) (30 * density);
                int paddingDp1 = (int)(2 * density);
                btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border_app_theme));
                btnFollow.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_done, 0);
                btnFollow.setPadding(paddingDp,paddingDp1,paddingDp,paddingDp1);
            }
            btnFollow.setOnClickListener(view -> {
                if(mPrefs.getString("usrId", null) != null){
                    if(mPrefs.getBoolean("isProfileCompleted",false)){
                        // The branch is chosen by the activity field isFollow, which setCounts may
                        // have updated since launch. The item's own flag is what gets sent to
                        // dataProvider, and the item is then updated so that later sends carry the
                        // new state.
                        if("FOLLOWS".equals(isFollow)){
                            setOnFollowClickListener(photoType.getIsFollowed(),photoType.getPageUuid());
                            photoType.setIsFollowed("null");
                            isFollow = "null";
                            followers--;
                            followersCount.setText(convertNumber.convertLikes(followers));
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border));
                            btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_icon, 0, R.drawable.ic_account_follow, 0);
                            int paddingDp = (int) (15 * density);
                            int paddingDp1 = (int)(2 * density);
                            btnFollow.setPadding(paddingDp, paddingDp1, paddingDp, paddingDp1);
                            unfollowToast(photoType.getPageName());
                            // Topic names on this path use the pageId field, which onCreate set
                            // from the same item's getPageUuid.
                            GlobalUtils.unSubscribeToTopic(PageProfileView.this, "follower-" + pageId.replaceAll("\"", ""), mPrefs, dataProvider);
                            if(feedadapter != null){
                                feedadapter.updateArrayList(pageId,photoType.getIsFollowed());
                            }
                        }else{
                            followToast(photoType.getPageName());
                            setOnFollowClickListener(photoType.getIsFollowed(),photoType.getPageUuid());
                            followers ++;
                            followersCount.setText(convertNumber.convertLikes(followers));
                            photoType.setIsFollowed("FOLLOWS");
                            isFollow = "FOLLOWS";
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border_app_theme));
                            btnFollow.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_done, 0);
                            int paddingDp = (int) (30 * density);
                            int paddingDp1 = (int)(2 * density);
                            btnFollow.setPadding(paddingDp,paddingDp1,paddingDp,paddingDp1);
                            GlobalUtils.subscribeToTopic(PageProfileView.this, "follower-" + pageId.replaceAll("\"", ""), mPrefs, dataProvider);
                            if(feedadapter != null){
                                feedadapter.updateArrayList(pageId,photoType.getIsFollowed());
                            }
                        }
                    }else{
                        sendCompleteProfile();
                    }
                }else{
                    sendForLogin();
                }
            });
        }
        setImage(photoType.getPageImage());

        ivPageTitle.setText(photoType.getPageName());
        // Unlike initNotification, this check covers a null about text too, so a null value hides
        // the view.
        if("undefined".equals(photoType.getPageAbout()) || photoType.getPageAbout() == null || "".equals(photoType.getPageAbout()) || "null".equals(photoType.getPageAbout())){
            ivPageAbout.setVisibility(View.GONE);
        }else{
            final String putText = getString(R.string.defaultstatus)+" "+getString(R.string.cityName);
            if(putText.equals(photoType.getPageAbout())){
                setDefaultStatus(photoType.getPageAbout());
            }else{
                ivPageAbout.setText(photoType.getPageAbout());
            }
        }
        // The item's real post type is passed on, which decides in createList between the
        // user-post feed and the page feed.
        initView(photoType.getPageName(),photoType.getPageUuid(),photoType.getPostType());
    }

    /**
     * Puts a heart image over characters 2 to 5 of the default status, that is the half-open range
     * [2, 6). For "ab1234cd", the "1234" is drawn as one heart. The text must be at least 6
     * characters long, or setSpan throws IndexOutOfBoundsException.
     */
    private void setDefaultStatus(String pageAbout){
        final String str = pageAbout;
        final SpannableString ss = new SpannableString(str);
        Drawable myDrawable = ContextCompat.getDrawable(this,R.drawable.ic_heart_orange);
        if(myDrawable != null){
            // Without bounds the drawable would have a size of zero and the span would show
            // nothing, so its own intrinsic size is used.
            myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
        }
        final ImageSpan span = new ImageSpan(myDrawable, ImageSpan.ALIGN_BOTTOM);
        ss.setSpan(span, 2, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(ivPageAbout != null){
            ivPageAbout.setText(ss);
        }
    }

    /**
     * Dialog shown when a logged-in user with an incomplete profile taps follow. The positive
     * button opens SetupProfile with a "Finish" extra; the negative button only closes the dialog.
     */
    private void sendCompleteProfile(){
        new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml("<font color='#808080'>"+this.getString(R.string.profileImcomplete)+"</font>"))
                .setPositiveButton(this.getString(R.string.completeprofile), (dialog, which) -> {
                    final Intent profile = new Intent(PageProfileView.this, SetupProfile.class);
                    profile.putExtra("Finish", "finish");
                    PageProfileView.this.startActivity(profile);
                })
                .setNegativeButton(this.getString(R.string.updatebtnlater), (dialog, which) -> {
                })
                .show();
    }

    /**
     * Dialog shown when no "usrId" is stored. Login is started for result with request code 101,
     * which onActivityResult does not handle.
     */
    private void sendForLogin(){
        new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml("<font color='#808080'>"+getString(R.string.loginPopUpMsg)+"</font>"))
                .setPositiveButton(this.getString(R.string.loginpopupmsg), (dialog, which) -> {
                    final Intent profile = new Intent(PageProfileView.this, LoginActivity.class);
                    profile.putExtra("Finish", "finish");
                    PageProfileView.this.startActivityForResult(profile,101);
                })
                .setNegativeButton(this.getString(R.string.updatebtnlater), (dialog, which) -> {
                })
                .show();
    }

    /**
     * Public setter for the player that is currently active. The player is paused in onPause and
     * onBackPressed and resumed from a returned position in onActivityResult.
     */
    public void playerView(SimpleExoPlayer mSimpleExoPlayer){
        this.mSimpleExoPlayer = mSimpleExoPlayer;
    }

    /**
     * Text item path. Only "UserPostTypeText" counts as a user post, which shows the followers row
     * and fetches full counts. Any other type is handled as a page.
     */
    private void initTextView(TextType textType){
        if("null".equals(textType.getIsVerified())){
            isUserVerified.setVisibility(View.GONE);
        }else{
            isUserVerified.setVisibility(View.VISIBLE);
        }

        // The back result starts from the item's own follow state, so pressing back without a
        // click returns what came in.
        isFollowingClicked = textType.getIsFollowed();
        if("UserPostTypeText".equals(textType.getPostType())){
            if(followersView != null){
                followersView.setVisibility(View.VISIBLE);
            }
            dataProvider.getProfileCounts(this,textType.getPageUuid(),textType.getPageUuid(),mPrefs);
        }else{
            if(followersView != null){
                followersView.setVisibility(View.GONE);
            }
            dataProvider.getPostCount(this,textType.getPageUuid(),mPrefs);
        }

        if(btnFollow != null){
            if("FOLLOWS".equals(textType.getIsFollowed())){
                int paddingDp = (int) (30 * density);
                int paddingDp1 = (int)(2 * density);
                btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border_app_theme));
                btnFollow.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_done, 0);
                btnFollow.setPadding(paddingDp,paddingDp1,paddingDp,paddingDp1);

            }
            btnFollow.setOnClickListener(view -> {
                if(mPrefs.getString("usrId", null) != null){
                    if(mPrefs.getBoolean("isProfileCompleted",false)){
                        // Same toggle as the photo path, using the text item. The pre-click state
                        // is sent, then the item's flag, the count, the button style, the topic
                        // and the adapter copies are updated.
                        if("FOLLOWS".equals(isFollow)){
                            setOnFollowClickListener(textType.getIsFollowed(),textType.getPageUuid());
                            textType.setIsFollowed("null");
                            followers--;
                            isFollow = "null";
                            followersCount.setText(convertNumber.convertLikes(followers));
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border));
                            btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_icon, 0, R.drawable.ic_account_follow, 0);
                            int paddingDp = (int) (15 * density);
                            int paddingDp1 = (int)(2 * density);
                            btnFollow.setPadding(paddingDp, paddingDp1, paddingDp, paddingDp1);
                            unfollowToast(textType.getPageName());
                            GlobalUtils.unSubscribeToTopic(PageProfileView.this, "follower-" + pageId.replaceAll("\"", ""), mPrefs, dataProvider);
                            if(feedadapter != null){
                                feedadapter.updateArrayList(pageId,textType.getIsFollowed());
                            }
                        }else{
                            followToast(textType.getPageName());
                            setOnFollowClickListener(textType.getIsFollowed(),textType.getPageUuid());
                            followers ++;
                            followersCount.setText(convertNumber.convertLikes(followers));
                            textType.setIsFollowed("FOLLOWS");
                            isFollow = "FOLLOWS";
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border_app_theme));
                            btnFollow.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_done, 0);
                            int paddingDp = (int) (30 * density);
                            int paddingDp1 = (int)(2 * density);
                            btnFollow.setPadding(paddingDp,paddingDp1,paddingDp,paddingDp1);
                            GlobalUtils.subscribeToTopic(PageProfileView.this, "follower-" + pageId.replaceAll("\"", ""), mPrefs, dataProvider);
                            if(feedadapter != null){
                                feedadapter.updateArrayList(pageId,textType.getIsFollowed());
                            }
                        }
                    }else{
                        sendCompleteProfile();
                    }
                }else{
                    sendForLogin();
                }
            });
        }
        setImage(textType.getPageImage());
        ivPageTitle.setText(textType.getPageName());

        // Null, "", "undefined" and "null" all hide the about view; only other text is shown.
        if("undefined".equals(textType.getPageAbout()) || textType.getPageAbout() == null || "".equals(textType.getPageAbout()) || "null".equals(textType.getPageAbout())){
            ivPageAbout.setVisibility(View.GONE);
        }else{
            final String putText = getString(R.string.defaultstatus)+" "+getString(R.string.cityName);
            if(putText.equals(textType.getPageAbout())){
                setDefaultStatus(textType.getPageAbout());
            }else{
                ivPageAbout.setText(textType.getPageAbout());
            }
        }
        initView(textType.getPageName(),textType.getPageUuid(),textType.getPostType());

    }

    /**
     * Video item path. Only "UserPostTypeVideo" is treated as a user post for the followers row
     * and the full counts.
     */
    private void initVideoView(VideoType videoType){

        if("null".equals(videoType.getIsVerified())){
            isUserVerified.setVisibility(View.GONE);
        }else{
            isUserVerified.setVisibility(View.VISIBLE);
        }

        isFollowingClicked = videoType.getIsFollowed();
        if("UserPostTypeVideo".equals(videoType.getPostType())){
            if(followersView != null){
                followersView.setVisibility(View.VISIBLE);
            }
            dataProvider.getProfileCounts(this,videoType.getPageUuid(),videoType.getPageUuid(),mPrefs);
        }else{
            if(followersView != null){
                followersView.setVisibility(View.GONE);
            }
            dataProvider.getPostCount(this,videoType.getPageUuid(),mPrefs);
        }

        if(btnFollow != null){
            if("FOLLOWS".equals(videoType.getIsFollowed())){
                int paddingDp = (int) (30 * density);
                int paddingDp1 = (int)(2 * density);
                btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border_app_theme));
                btnFollow.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_done, 0);
                btnFollow.setPadding(paddingDp,paddingDp1,paddingDp,paddingDp1);

            }
            btnFollow.setOnClickListener(view -> {
                if(mPrefs.getString("usrId", null) != null){
                    if(mPrefs.getBoolean("isProfileCompleted",false)){
                        // Same toggle again. After a video click, the item's flag and isFollow
                        // change together, so the next click takes the opposite branch.
                        if("FOLLOWS".equals(isFollow)){
                            setOnFollowClickListener(videoType.getIsFollowed(),videoType.getPageUuid());
                            videoType.setIsFollowed("null");
                            isFollow = "null";
                            followers--;
                            followersCount.setText(convertNumber.convertLikes(followers));
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border));
                            btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_icon, 0, R.drawable.ic_account_follow, 0);
                            int paddingDp = (int) (15 * density);
                            int paddingDp1 = (int)(2 * density);
                            btnFollow.setPadding(paddingDp, paddingDp1, paddingDp, paddingDp1);
                            unfollowToast(videoType.getPageName());
                            GlobalUtils.unSubscribeToTopic(PageProfileView.this, "follower-" + pageId.replaceAll("\"", ""), mPrefs, dataProvider);
                            if(feedadapter != null){
                                feedadapter.updateArrayList(pageId,videoType.getIsFollowed());
                            }
                        }else{
                            followToast(videoType.getPageName());
                            setOnFollowClickListener(videoType.getIsFollowed(),videoType.getPageUuid());
                            followers ++;
                            followersCount.setText(convertNumber.convertLikes(followers));
                            videoType.setIsFollowed("FOLLOWS");
                            isFollow = "FOLLOWS";
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border_app_theme));
                            btnFollow.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_done, 0);
                            int paddingDp = (int) (30 * density);
                            int paddingDp1 = (int)(2 * density);
                            btnFollow.setPadding(paddingDp,paddingDp1,paddingDp,paddingDp1);
                            GlobalUtils.subscribeToTopic(PageProfileView.this, "follower-" + pageId.replaceAll("\"", ""), mPrefs, dataProvider);
                            if(feedadapter != null){
                                feedadapter.updateArrayList(pageId,videoType.getIsFollowed());
                            }
                        }
                    }else{
                        sendCompleteProfile();
                    }
                }else{
                    sendForLogin();
                }
            });
        }
        setImage(videoType.getPageImage());

        ivPageTitle.setText(videoType.getPageName());
        if("undefined".equals(videoType.getPageAbout()) || videoType.getPageAbout() == null || "".equals(videoType.getPageAbout()) || "null".equals(videoType.getPageAbout())){
            ivPageAbout.setVisibility(View.GONE);
        }else{
            final String putText = getString(R.string.defaultstatus)+" "+getString(R.string.cityName);
            if(putText.equals(videoType.getPageAbout())){
                setDefaultStatus(videoType.getPageAbout());
            }else{
                ivPageAbout.setText(videoType.getPageAbout());
            }
        }
        initView(videoType.getPageName(),videoType.getPageUuid(),videoType.getPostType());
    }

    /**
     * Binds the toolbar title to the scroll of the app bar, attaches the list with its visibility
     * and pagination listeners, and starts the first load. Each call adds new listeners, so
     * calling it more than once would stack them.
     */
    private void initView(final String titleName,final String titleValue,final String postType){
        // Each offset change is posted to the app bar's queue, so the toolbar views change on a
        // later pass of the UI loop and not inside the layout callback.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> appBarLayout1.post(() -> {
            // More than 300 px of collapse switches to the title mode: the header image and logo
            // are hidden and the page name is shown. An offset of -350 takes this branch, while
            // -120 shows the header again.
            if (Math.abs(verticalOffset) > 300) { // hide

                if(toolbarImg != null){
                    toolbarImg.setVisibility(View.GONE);

                }
                if(collapsingToolbar != null){
                    collapsingToolbar.setTitleEnabled(true);
                    // A fixed character sequence in the name is replaced with another one before
                    // the name is used as the collapsed title.
                    collapsingToolbar.setTitle(titleName.replace("\u093e\u0901", "\u093e\u0902"));

                }
                if(ivLogo != null){
                    ivLogo.setVisibility(View.GONE);

                }
                if(toolbar != null){
                    toolbar.setVisibility(View.VISIBLE);

                }
            } else { //show
                if(toolbarImg != null){
                    toolbarImg.setVisibility(View.VISIBLE);

                }
                if(ivLogo != null){
                    ivLogo.setVisibility(View.VISIBLE);

                }
                // The collapsed title is turned off when expanding, but the toolbar is not hidden
                // again, so it stays visible after the first collapse.
                if(collapsingToolbar != null){
                    collapsingToolbar.setTitleEnabled(false);
                }
            }
        }));

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(feedadapter);

        // Tracks the scroll state and lets the calculator pick the active item when scrolling
        // stops, but only when the list has items.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                PageProfileView.this.mScrollState = newState;
                if (feedadapter != null && newState == RecyclerView.SCROLL_STATE_IDLE &&  feedadapter.getItemCount() > 0 && mCalculator != null) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                if (mCalculator != null) {
                    mCalculator.onScrolled(mScrollState);
                }
            }
        });
        // The first page is requested here with the current token, which is null at start, after
        // the adapter and its listeners are in place.
        createList("First",nextToken,titleValue,postType);
        // Pagination. loadMoreItems sets Loading before requesting "More" with the latest
        // nextToken, and isLoading reads that flag back. loadMoreFeed clears it when the page
        // arrives.
        recyclerView.addOnScrollListener(new PageSroll(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                PageProfileView.this.Loading = true;
                createList("More",nextToken,titleValue,postType);
            }

            @Override
            public boolean isLoading() {
                return Loading;
            }

            @Override
            protected void captureEvent() {

            }
        });

    }

    /**
     * Sets the avatar and makes a tap open ZoomInActivity with a one-item list holding this URL.
     * That list is the same shape ZoomInActivity receives for a multi-photo view, and the opening
     * uses a shared-element animation from the avatar.
     */
    private void setImage(final String imgUrl){

        if(ivUserProfilePhoto != null){
            ivUserProfilePhoto.setOnClickListener(v -> {
                Map<String, String> articleParams = new HashMap<>();
                final ArrayList<MultipleUploadArray> al = new ArrayList<>();
                final MultipleUploadArray gArray = new MultipleUploadArray();
                gArray.setImgLink(imgUrl);
                al.add(gArray);
                articleParams.put("PhotoView", "ZoomView");
                FlurryAgent.logEvent("ZoomInActivity", articleParams);
                final Intent intent = new Intent(PageProfileView.this, ZoomInActivity.class);
                intent.putExtra("imageUri", al);
                // The transition name is read from the avatar view itself, so the zoom screen has
                // to use the same name for the shared-element animation to line up.
                final ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(PageProfileView.this,ivUserProfilePhoto, ViewCompat.getTransitionName(ivUserProfilePhoto));
                PageProfileView.this.startActivity(intent,options.toBundle());
            });

            if(imgUrl != null){
                ivUserProfilePhoto.setImageURI(Uri.parse(imgUrl));
            }
        }
    }

    /**
     * A "First" load blocks every touch on the window until loadFirstPage or
     * removeAdapterLoadingFooter("First") clears the flag. The five user post types load the
     * profile's own posts, and any other type loads the page feed.
     */
    private void createList(String loadType,String nextToken,String titleValue,String postType){
        if("First".equals(loadType)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        if("UserPostTypeText".equals(postType) || "UserPostTypePhotoSingle".equals(postType) || "UserPostTypeVideo".equals(postType)|| "UserPostTypeGif".equals(postType) || "UserPostTypePhotoMultiple".equals(postType)) {
            dataProvider.userProfilePosts(PageProfileView.this, titleValue, "myposts", loadType, nextToken, this,mPrefs);
        }else{
            dataProvider.getPageFeed(PageProfileView.this,loadType,nextToken,titleValue,mPrefs);
        }
    }

    /**
     * Public toggle driven from outside the button, based on the isFollowing value passed in, not
     * on the isFollow field. "FOLLOWS" means it unfollows and lowers the count; any other value
     * means it follows. Unlike the button handlers, it does not touch push topics or the adapter.
     */
    public void updateFollow(String titleValue,String isFollowing,String titleName){
        if(btnFollow != null){

            if("FOLLOWS".equals(isFollowing)){
                setOnFollowClickListener(isFollowing,titleValue);
                isFollow = "null";
                followers--;
                if(followersCount != null){
                    followersCount.setText(convertNumber.convertLikes(followers));
                }
                btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border));
                btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_icon, 0, R.drawable.ic_account_follow, 0);
                int paddingDp = (int) (15 * density);
                int paddingDp1 = (int)(2 * density);
                btnFollow.setPadding(paddingDp, paddingDp1, paddingDp, paddingDp1);
                unfollowToast(titleName);
            }else{
                followToast(titleName);
                setOnFollowClickListener(isFollowing,titleValue);
                followers ++;
                if(followersCount != null){
                    followersCount.setText(convertNumber.convertLikes(followers));
                }
                isFollow = "FOLLOWS";
                btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border_app_theme));
                btnFollow.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_done, 0);
                int paddingDp = (int) (30 * density);
                int paddingDp1 = (int)(2 * density);
                btnFollow.setPadding(paddingDp,paddingDp1,paddingDp,paddingDp1);
            }
        }
    }

    /**
     * Receives the first page. It unblocks touch, stores the token for the next request, hides the
     * spinner, adds the items and appends a loading footer, which PageSroll's loading logic relies
     * on.
     */
    public void loadFirstPage(List<BaseItem> itemList,String nextToken) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.nextToken = nextToken;
        if(progressBarRelative != null){
            progressBarRelative.setVisibility(View.GONE);
        }
        if(feedadapter != null){
            feedadapter.addAll(itemList);
        }
        if(recyclerView != null){
            // The item animator is set only after the first batch is added.
            recyclerView.setItemAnimator(new FeedItemAnimator());
        }
        if(feedadapter != null){
            feedadapter.addLoadingFooter();
        }
    }

    /**
     * Receives a later page. The footer is removed before the new items are added and put back
     * after them, so it stays the last row; Loading is cleared so that pagination can fire again.
     */
    public void loadMoreFeed(List<BaseItem> itemList,String nextToken) {
        this.nextToken = nextToken;
        Loading = false;
        if(feedadapter != null){
            feedadapter.removeLoadingFooter();
            feedadapter.addAll(itemList);
            feedadapter.addLoadingFooter();
        }
    }

    /**
     * Applies fetched counts. The followers field is overwritten only when the followers label is
     * bound, so later clicks adjust from the fetched value. A non-null check value also replaces
     * the follow state and the button style.
     */
    public void setCounts(int postCounting,int followersCounting,int followingCounting,String check){
        if(postCount != null){
            postCount.setText(convertNumber.convertLikes(postCounting));
        }
        if(followersCount != null){
            this.followers = followersCounting;
            followersCount.setText(convertNumber.convertLikes(followersCounting));
        }
        if(followingCount != null){
            followingCount.setText(convertNumber.convertLikes(followingCounting));
        }
        if(btnFollow != null){
            if(check != null){
                Log.d("PageViewProfile",check);
                // "FOLLOWS" gives the followed look with 30 dp padding. Any other non-null value
                // is stored as it is and gives the unfollowed look with 15 dp padding.
                if("FOLLOWS".equals(check)){
                    this.isFollow = check;
                    isFollowingClicked = check;
                    btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border_app_theme));
                    btnFollow.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_done, 0);
                    int paddingDp = (int) (30 * density);
                    int paddingDp1 = (int)(2 * density);
                    btnFollow.setPadding(paddingDp,paddingDp1,paddingDp,paddingDp1);
                }else{
                    this.isFollow = check;
                    isFollowingClicked = check;
                    btnFollow.setBackground(getResources().getDrawable(R.drawable.custom_border));
                    btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_icon, 0, R.drawable.ic_account_follow, 0);
                    int paddingDp = (int) (15 * density);
                    int paddingDp1 = (int)(2 * density);
                    btnFollow.setPadding(paddingDp, paddingDp1, paddingDp, paddingDp1);
                }
            }
        }
    }

    /**
     * Pauses playback and returns result code 201 with the follow state and the "position" extra
     * it was opened with, or -1 if that extra was missing, so the caller can update that row.
     */
    @Override
    public void onBackPressed() {
        if(mSimpleExoPlayer != null){
            mSimpleExoPlayer.setPlayWhenReady(false);
        }
        Intent i = new Intent();
        i.putExtra("isFollowed",isFollowingClicked);
        i.putExtra("position",getIntent().getIntExtra("position",-1));
        setResult(201,i);
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Codes 305 and 102 share this branch. Only 102 is passed on to the adapter, and both seek the
     * player to the returned "duration" and resume it. A bundle without "duration" seeks to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        switch (requestCode) {

            case 305:
            case 102:
                if(data != null && requestCode == 102){
                    feedadapter.onActivityResult(requestCode, resultCode, data);
                }

                if(data != null){
                    final Bundle bundle = data.getExtras();
                    if(bundle != null){
                        if(mSimpleExoPlayer != null){
                            mSimpleExoPlayer.seekTo(bundle.getLong("duration"));
                            mSimpleExoPlayer.setPlayWhenReady(true);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * After unbind the bound view fields are null, which is why callbacks that arrive late check
     * each view before using it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if(null != mSimpleExoPlayer){
            mSimpleExoPlayer = null;
        }
        linearLayoutManager = null;
        nextToken = null;
        mCalculator = null;
        user = null;
    }

    /**
     * Saves the arguments first, so that a permission prompt can replay the call. From API 23 on,
     * storage permission is checked at run time and requested with code 121 if missing; older
     * versions grant it at install, so the task starts right away.
     */
    public void downloadClicked(Object downloadType,String uuid,String type,int notifyId,String fileName){

        this.fileName = fileName;
        this.downloadType = downloadType;
        this.Id = uuid;
        this.type = type;
        this.notifyId = notifyId;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        121);
            }else{
                downloadTask = new DownloadTask(PageProfileView.this,uuid,type,notifyId, downloadType,fileName);
                downloadTask.execute();
            }
        }else {
            downloadTask = new DownloadTask(PageProfileView.this,uuid,type,notifyId, downloadType,fileName);
            downloadTask.execute();
        }
    }

    /**
     * Both outcomes forget the file name and the task. Only a cancel also signals the task and
     * calls AsyncTask.cancel(true), which may interrupt its worker thread.
     */
    public void shareCancel(boolean isCanceled){
        if(isCanceled){
            if(downloadTask != null){
                downloadTask.isTaskCancelled();
                downloadTask.cancel(true);
            }
            fileName = null;
            downloadTask = null;

        }else{
            fileName = null;
            downloadTask = null;

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * The user is cleared on stop and read again in onStart, so it is current whenever the screen
     * comes back to the front.
     */
    @Override
    protected void onStop() {
        super.onStop();
        user = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        user = FirebaseAuth.getInstance().getCurrentUser();
    }
}
