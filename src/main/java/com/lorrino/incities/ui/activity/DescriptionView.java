/*
 * Shows one feed post, either a photo post with one or more images or a text post, inside a
 * drag-to-dismiss screen, and handles like, comment, share, copy-link, download and page-profile
 * actions for it. onCreateContent inflates the layout and picks a bottom action bar from the
 * "SharedElementName", "from" and post-type values. It then either binds a post passed in the
 * intent at once or asks DataProvider to fetch it. A fetched post arrives through the public
 * postDetailsPhoto or postDetailsText, and a failure through onNetworkError. Both bind paths end
 * in photoType or textType, which fill the views and set the postId, postType and post_owner_id
 * fields that the like and comment handlers use. Like state lives in the static
 * GeneralConstants.isLiked and likeCount fields and goes back to the caller in the result intent
 * that onBackPressed sets with code 102.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.flurry.android.FlurryAgent;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.customviews.ViewDragger.DragDismissIntentBuilder;
import com.lorrino.incities.customviews.ViewDragger.activity.DragDismissActivity;
import com.lorrino.incities.interfaces.ItemOnClickListenerCommon;
import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.model.TextType;
import com.lorrino.incities.others.HeightWidth;
import com.lorrino.incities.others.SharePost;
import com.lorrino.incities.others.WPTime;
import com.lorrino.incities.permission.RPResultListener;
import com.lorrino.incities.permission.RuntimePermissionUtil;
import com.lorrino.incities.sliderLayout.CircularSliderHandle;
import com.lorrino.incities.sliderLayout.IndicatorView.PageIndicatorView;
import com.lorrino.incities.sliderLayout.IndicatorView.animation.type.AnimationType;
import com.lorrino.incities.sliderLayout.SliderAdapter;
import com.lorrino.incities.sliderLayout.SliderView;
import com.lorrino.incities.ui.utils.DownloadTask;
import com.lorrino.incities.ui.utils.ImageViewUtil;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.utils.common.constants.GeneralConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The host DragDismissActivity asks for the visible content through onCreateContent. The
 * ItemOnClickListenerCommon callbacks are implemented below; several of them are empty.
 * CurrentPageListener lets the CircularSliderHandle attached in photoType report the current image
 * page into currentPage.
 */
public class DescriptionView extends DragDismissActivity implements ItemOnClickListenerCommon, CircularSliderHandle.CurrentPageListener {
    /**
     * Key of the Bundle written by startActivityFromImage. It holds the shared element's size and
     * screen location under the "rsspace:" keys filled by captureScaleValues and
     * captureScreenLocationValues.
     */
    private static final String EXTRA_VIEW_INFO = "VIEW_INFO_EXTRA";

    /**
     * Root of the inflated content. Almost every other view is found under it. bottonBar is the
     * exception: it is looked up on the activity itself.
     */
    View activity_view;
    NestedScrollView scrollView;
    /**
     * Pager of SliderView pages for photo posts. photoType fills and shows it, and textType hides
     * it with GONE.
     */
    ViewPager collapseingfeedImage;
    /**
     * sourceImage, sourceTitle and postTime first point at the copies found by a plain lookup.
     * photoType and textType write both the "wp" header copy and the collapse_toolbar copy, and
     * leave each field pointing at the collapse_toolbar copy.
     */
    SimpleDraweeView sourceImage;
    TextView sourceTitle;
    TextView postTime;
    LinearLayout layoutDownload;
    Space spaceDownload;
    TextView feedTitle;
    RelativeLayout pageHeader2;
    ImageView isUserVerified;
    TextView feedDescription;
    /**
     * Header container. copyTextToClipboardforImage passes it as the view argument of
     * onShareClicked, whose only use of it is reading resources for the progress-bar margin.
     */
    RelativeLayout wp;
    View bacArrow;
    View pageProfile;
    View errorView;
    Button btnRefersh;
    View progressBarlayout;
    View relative_fpgp;
    /**
     * The bottom-bar buttons stay null until a bar layout is inflated into bottonBar. The click
     * handlers near the end of onCreateContent attach only to the instances that exist at that
     * moment.
     */
    ImageView btnComments;
    ImageView btnLike;
    RelativeLayout linearLayout_image;
    ImageView btnShareW;
    ImageView btnShareF;
    /**
     * Used only by runEnterAnimation to ease the pager's scale and translation animation.
     */
    private AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * items1 holds a photo post and items holds a text post. The share, like and back handlers
     * test items1 first, so when both are set the photo post wins.
     */
    private MultiPhotoType items1=null;
    private TextType items=null;
    /**
     * Shared sizing helper. textType and photoType use it to size linearLayout_image from the
     * post's image dimensions, or from the "text" mode with empty sizes.
     */
    private HeightWidth heightWidth=new HeightWidth();
    /**
     * Debounce timestamp in elapsedRealtime milliseconds, shared by the page-header and both share
     * handlers. A tap less than 2000 ms after the last accepted one is dropped. For example, a
     * share accepted at 10000 makes a header tap at 11500 return early, because 1500 < 2000.
     */
    private long mLastClickTime=0;
    private DataProvider dataProvider;
    private SharedPreferences prefs;
    private FirebaseUser user;
    /**
     * postId, postType and post_owner_id identify the shown post. They are set by photoType,
     * textType and the intent branches, and passed on to updateLike, CommentsActivity and
     * openComment.
     */
    private String postId;
    private String postType;
    private String post_owner_id;
    TextView textTitle;
    View feed3Dots;
    View follow;
    /**
     * Created as a SliderAdapter in each photoType call. addSliderView and onBackPressed cast it
     * back to SliderAdapter, so it must not be given another PagerAdapter type.
     */
    private PagerAdapter mFlippingPagerAdapter  = null;
    private TextView tsCounter;
    private PageIndicatorView pagerIndicator;
    /**
     * Page index last reported by CircularSliderHandle through onCurrentPageChanged.
     */
    int currentPage = 0;
    String TAG = "DescriptionScroll";
    /**
     * Hex colour strings without the leading '#'. For text posts that are not "UserPostTypeText",
     * textType prefixes '#' and parses the entry at an index drawn by Random.nextInt(159), which
     * gives 0 to 158 inclusive.
     */
    private String[] mColors={"EF5350","F44336","E53935","D32F2F","C62828","B71C1C",
                            "FF5252","FF1744","D50000",
            "EC407A","E91E63","D81B60","C2185B","AD1457","880E4F",
                           "FF4081","F50057","C51162",
            "AB47BC","9C27B0","8E24AA","7B1FA2","6A1B9A","4A148C",
                            "E040FB","D500F9","AA00FF",
            "9575CD","7E57C2","673AB7","5E35B1","512DA8","4527A0","311B92",
                             "B388FF","7C4DFF","651FFF","6200EA",
            "7986CB","5C6BC0","3F51B5","3949AB","303F9F","283593","1A237E",
                              "536DFE","3D5AFE","304FFE",
            "42A5F5","2196F3","1E88E5","1976D2","1565C0","0D47A1",
                                "448AFF","2979FF","2962FF",
            "29B6F6","03A9F4","039BE5","0288D1","0277BD","01579B",
                                    "00B0FF","0091EA",
            "40C4FF","26C6DA","00BCD4","00ACC1","0097A7","00838F","006064",
                                            "00B8D4",
            "26A69A","009688","00897B","00796B","00695C","004D40"
                                                       ,"64FFDA","1DE9B6","00BFA5","64FFDA",
            "81C784","66BB6A","4CAF50","43A047","388E3C","2E7D32","1B5E20",
                                            "00E676","00C853",
            "9CCC65","8BC34A","7CB342","689F38","558B2F","33691E",
                               "B2FF59","64DD17",
            "D4E157","CDDC39","C0CA33","AFB42B","9E9D24","827717",
                               "AEEA00",
            "FDD835","FBC02D","F9A825","F57F17",
                    "FFD600","FFCA28","FFC107","FFB300","FFA000","FF8F00","FF6F00",
                                            "FFD740","FFC400","FFAB00",
            "FFA726","FF9800","FB8C00","F57C00","EF6C00","E65100",
                                "FFAB40","FF9100","FF6D00","E65100",
            "FF7043","FF5722","F4511E","E64A19","D84315","BF360C",
                                        "FF9E80","FF6E40","FF3D00","DD2C00",
            "A1887F","8D6E63","795548","6D4C41","5D4037","4E342E","3E2723",
            "757575","9E9E9E","616161","424242","212121",
            "78909C","607D8B","546E7A","455A64","37474F","263238"};


    /**
     * Opens this screen from a tapped post view, but only when context is an Activity; otherwise
     * nothing happens. The intent carries the drag-dismiss theme settings, the parcelable post,
     * the element name ("PhotoType" or "TextType" as read by onCreateContent), the list position
     * and the captured geometry. Request code 102 matches the result code that onBackPressed sets.
     * overridePendingTransition(0,0) turns off the default window animation for this launch.
     */
    public static void startActivityFromImage(@NonNull Context context,
                                               @NonNull View sharedElement,
                                               @NonNull String name,
                                               @NonNull MultiPhotoType items,
                                               int position) {
        if (context instanceof Activity && sharedElement != null) {
            Intent intent = new Intent(context, DescriptionView.class);
            new DragDismissIntentBuilder(context).setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                    .setPrimaryColorResource(R.color.colorPrimary)
                    .setShowToolbar(false)
                    .setFullscreenOnTablets(true)
                    .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE)
                    .build(intent);
            intent.putExtra("Items",items);
            intent.putExtra("SharedElementName",name);
            intent.putExtra("position",position);
            intent.putExtra(EXTRA_VIEW_INFO,  captureValues(sharedElement));
            // The "SharedElementFrom" marker is set only when launched from PageProfileView.
            // onCreateContent disables the page header when the marker is present, so the header
            // cannot open the profile screen again.
            if (context instanceof PageProfileView) {
                intent.putExtra("SharedElementFrom","PageProfileView");
            }
            Activity activity=(Activity)context;
            activity.startActivityForResult(intent, 102);
            activity.overridePendingTransition(0,0);
        }
    }

    /**
     * Merges size and location into one Bundle so the whole geometry travels as a single intent
     * extra.
     */
    private static Bundle captureValues(@NonNull View view) {
        final Bundle b = new Bundle();
        captureScaleValues(b , view);
        captureScreenLocationValues(b , view);
        return b;
    }

    /**
     * For an ImageView, entries 2 and 3 of the array from ImageViewUtil.getDisplayedImageLocation
     * are stored as width and height. Any other view stores getWidth and getHeight, which are 0 if
     * the view has not been laid out yet.
     */
    public static void captureScaleValues(@NonNull Bundle b, @NonNull View view) {
        if (view instanceof ImageView) {
            int[] displayed = ImageViewUtil.getDisplayedImageLocation((ImageView) view);
            b.putInt("rsspace:width", displayed[2]);
            b.putInt("rsspace:height", displayed[3]);
        } else {
            // otherwise we can just use the normal view dimens
            b.putInt("rsspace:width", view.getWidth());
            b.putInt("rsspace:height", view.getHeight());
        }
    }

    /**
     * For an ImageView, entries 0 and 1 of the same ImageViewUtil array are used as left and top.
     * Other views use getLocationOnScreen, which gives absolute screen pixels.
     */
    private static void captureScreenLocationValues(@NonNull Bundle b, @NonNull View view) {
        if (view instanceof ImageView) {
            int[] displayed = ImageViewUtil.getDisplayedImageLocation((ImageView) view);
            b.putInt("rsspace:location:left" , displayed[0]);
            b.putInt("rsspace:location:top" , displayed[1]);
        } else {
            // otherwise we can just use the normal view location
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            b.putInt("rsspace:location:left", loc[0]);
            b.putInt("rsspace:location:top", loc[1]);
        }
    }

    /**
     * Builds the screen in four steps: find the views, install the refresh handler, pick the
     * bottom bar and initial data from the intent, then attach the back, comment, download, like,
     * share and scroll handlers. The handlers in the last step bind only to the buttons inflated
     * during the intent step, which is why the refresh handler forwards clicks from newly inflated
     * buttons to the earlier ones.
     */
    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_view=inflater.inflate(R.layout.activity_description_view,container,false);
        GeneralConstants.initializeFlurry(DescriptionView.this);
        prefs= GlobalUtils.getPreference(this);
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.style_color_primary_dark));
        // This editor writes to the preferences file named by R.string.prefs. Reads in this class
        // go through prefs from GlobalUtils.getPreference. Here the editor is used only to
        // decrement "notifyCount".
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.prefs), Context.MODE_PRIVATE).edit();
        // Captured at creation. onStart reads it again and onStop sets it to null, so the like and
        // comment handlers treat the user as logged out while the activity is stopped.
        user= FirebaseAuth.getInstance().getCurrentUser();
        dataProvider=new DataProvider();
        linearLayout_image= activity_view.findViewById(R.id.fpgpProfileRoot);
        scrollView=(NestedScrollView)activity_view.findViewById(R.id.scroll);
        sourceImage=(SimpleDraweeView) activity_view.findViewById(R.id.sourceImage);
        sourceTitle=activity_view.findViewById(R.id.sourceTitle);
        postTime= activity_view.findViewById(R.id.postTime);
        feedTitle=(TextView)activity_view.findViewById(R.id.feedTitle);
        pagerIndicator=(PageIndicatorView)activity_view.findViewById(R.id.pager_indicator);
        tsCounter=(TextView)activity_view.findViewById(R.id.tsCounter);
        collapseingfeedImage=(ViewPager)activity_view.findViewById(R.id.collapseingfeedImage);
        pageHeader2=(RelativeLayout) activity_view.findViewById(R.id.pageHeader2);
        isUserVerified=(ImageView)activity_view.findViewById(R.id.isUserVerified);
        feedDescription=(TextView)activity_view.findViewById(R.id.feedDescription);
        wp=(RelativeLayout)activity_view.findViewById(R.id.wp);
        pageProfile= activity_view.findViewById(R.id.titleClick);
        textTitle=activity_view.findViewById(R.id.textTitlef);
        errorView=activity_view.findViewById(R.id.error_message_notify);
        btnRefersh=(Button) activity_view.findViewById(R.id.refresh);
        progressBarlayout= activity_view.findViewById(R.id.progressBarRelative);

        relative_fpgp= activity_view.findViewById(R.id.relative_fpgp);
        feed3Dots=activity_view.findViewById(R.id.feed3Dots);
        follow=activity_view.findViewById(R.id.follow);

        // Looked up on the activity window rather than on activity_view, so the bar comes from the
        // host layout. Each branch that inflates action buttons adds its layout into this
        // container.
        bottonBar=(LinearLayout)this.findViewById(R.id.bottom_bar);
        bacArrow= activity_view.findViewById(R.id.back_arrow);
        bacArrow.setVisibility(View.VISIBLE);
        // The cast assumes sourceImage's parent is a FrameLayout. Margins are given in dp and
        // converted to pixels; at density 2.0 the left margin is 70 px and the top margin 10 px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sourceImage.getLayoutParams();
        layoutParams.setMargins((int)(35 * getResources().getDisplayMetrics().density),(int)(5 * getResources().getDisplayMetrics().density),0,0);
        sourceImage.setLayoutParams(layoutParams);

        follow.setVisibility(View.GONE);
        feed3Dots.setVisibility(View.GONE);
        Log.d("HelloWORLD","onBINDVIEW");


        // Retry after onNetworkError. It hides the error view, rebuilds the bottom bar and
        // requests the post again with the same intent extras. The full like, share and comment
        // handlers are attached only once, to the first buttons, so each new button forwards its
        // click to the old one with performClick.
        btnRefersh.setOnClickListener((View v) ->{
            if(errorView!=null){
                errorView.setVisibility(View.GONE);
            }
            // The old buttons must be saved before the fields are reassigned below. If a field was
            // still null, because no bar had been inflated at creation, the new button gets no
            // forwarding listener and does nothing.
            final ImageView oldLike=btnLike, oldShareW=btnShareW, oldShareF=btnShareF, oldComments=btnComments;
            if(bottonBar!=null){
                bottonBar.removeAllViews();
            }
            progressBarVisible();
            // "post" selects the bar with the read-more button. Any other value, including a
            // missing extra, selects the user-post bar with the download layout.
            if("post".equals(getIntent().getStringExtra("from"))) {
                View v1= getLayoutInflater().inflate(R.layout.description_view_bottom_layout, null);
                bottonBar.addView(v1);
                btnLike=(ImageView)v1.findViewById(R.id.btnLike);
                btnShareW=(ImageView)v1.findViewById(R.id.btnShareW);
                btnShareF=(ImageView)v1.findViewById(R.id.btnShareF);
                btnComments=(ImageView)v1.findViewById(R.id.btnComments);
                readMore=(Button) v1.findViewById(R.id.readMore);
                if(readMore!=null)
                    readMore.setOnClickListener((View v2) -> {
                        // Read-more acts only when a photo post is held. A text post gets its
                        // read-more handler from postDetailsText instead.
                        if(items1!=null){
                            if(items1.getSrcName()!=null)
                                addEventFlurry(items1.getSrcName());
                            onPhotoReadMoreClicked(items1);
                        }

                    });

            }
            else{
                View v1= getLayoutInflater().inflate(R.layout.description_view_user_post_bottom,null);
                bottonBar.addView(v1);
                btnLike=(ImageView)v1.findViewById(R.id.btnLike);
                btnShareW=(ImageView)v1.findViewById(R.id.btnShareW);
                btnShareF=(ImageView)v1.findViewById(R.id.btnShareF);
                btnComments=(ImageView)v1.findViewById(R.id.btnComments);
                layoutDownload=(LinearLayout)v1.findViewById(R.id.layoutDownload);
                if(layoutDownload!=null) {
                    layoutDownload.setOnClickListener((View v3) -> {
                        downloadEvent();
                        downloadClicked();
                    });
                }
            }

            if(btnLike!=null && oldLike!=null)
                btnLike.setOnClickListener((View v4) -> oldLike.performClick());
            if(btnShareW!=null && oldShareW!=null)
                btnShareW.setOnClickListener((View v4) -> oldShareW.performClick());
            if(btnShareF!=null && oldShareF!=null)
                btnShareF.setOnClickListener((View v4) -> oldShareF.performClick());
            if(btnComments!=null && oldComments!=null)
                btnComments.setOnClickListener((View v4) -> oldComments.performClick());
            // White background so the progress overlay hides the content while loading.
            // onShareClicked may have left it translucent black with a larger top margin.
            progressBarlayout.setBackgroundColor(Color.WHITE);
            dataProvider.postDetails(this,getIntent().getStringExtra("postId"),getIntent().getStringExtra("postType"),getIntent().getStringExtra("from"),prefs);
        });

        if(getIntent()!=null){
            // Only launches that name a shared element take this path. The "notification" name
            // means the post must be fetched rather than read from an "Items" extra.
            if(getIntent().getStringExtra("SharedElementName")!=null){
                if(getIntent().getStringExtra("SharedElementFrom")!=null && pageProfile!=null)
                    pageProfile.setEnabled(false);
                // The unread count is decremented only when there is no "event" extra and the
                // stored count is above zero, so it never goes negative. For example, 3 becomes 2,
                // and 0 stays 0.
                if("notification".equals(getIntent().getStringExtra("SharedElementName"))) {
                    if(getIntent().getStringExtra("event")==null) {
                        if ((prefs.getInt("notifyCount", 0)) > 0) {
                            editor.putInt("notifyCount", (prefs.getInt("notifyCount", 0) - 1));
                            editor.apply();
                        }
                    }
                    if("post".equals(getIntent().getStringExtra("from"))) {
                        View v1= getLayoutInflater().inflate(R.layout.description_view_bottom_layout,null);
                        bottonBar.addView(v1);
                        btnLike=(ImageView)v1.findViewById(R.id.btnLike);
                        btnShareW=(ImageView)v1.findViewById(R.id.btnShareW);
                        btnShareF=(ImageView)v1.findViewById(R.id.btnShareF);
                        btnComments=(ImageView)v1.findViewById(R.id.btnComments);
                        readMore=(Button) v1.findViewById(R.id.readMore);
                        if(readMore!=null)
                            readMore.setOnClickListener((View v2) -> {
                                if(items1!=null){
                                    if(items1.getSrcName()!=null)
                                        addEventFlurry(items1.getSrcName());
                                    onPhotoReadMoreClicked(items1);
                                }

                            });
                    }
                    else{
                        View v1= getLayoutInflater().inflate(R.layout.description_view_user_post_bottom,null);
                        bottonBar.addView(v1);
                        btnLike=(ImageView)v1.findViewById(R.id.btnLike);
                        btnShareW=(ImageView)v1.findViewById(R.id.btnShareW);
                        btnShareF=(ImageView)v1.findViewById(R.id.btnShareF);
                        btnComments=(ImageView)v1.findViewById(R.id.btnComments);
                        layoutDownload=(LinearLayout)v1.findViewById(R.id.layoutDownload);
                        if(layoutDownload!=null) {
                            layoutDownload.setOnClickListener((View v3) -> {
                                downloadEvent();
                                downloadClicked();
                            });
                         }
                    }
                    // The event type sent with setNotificationRead defaults to "POST_NOTIFICATION"
                    // unless the intent names another one.
                    String event="POST_NOTIFICATION";
                    if(getIntent().getStringExtra("event")!=null)
                        event=getIntent().getStringExtra("event");
                    dataProvider.setNotificationRead(
                            DescriptionView.this,
                            prefs,
                            getIntent().getStringExtra("postId"),
                            event);
                    progressBarlayout.setBackgroundColor(Color.WHITE);
                    // postId and the other post fields stay unset here until postDetailsPhoto or
                    // postDetailsText binds the fetched post.
                    dataProvider.postDetails(DescriptionView.this,getIntent().getStringExtra("postId"),getIntent().getStringExtra("postType"),getIntent().getStringExtra("from"),prefs);

                }

            }
            else{
                // Without a shared-element name, no bottom bar is inflated and no post is bound.
                // Only the progress overlay is hidden, and the page header is enabled unless the
                // launch came from PageProfileView.
                if(getIntent().getStringExtra("SharedElementFrom")==null) {
                    progressBarInvisible();
                    if(pageProfile!=null)
                        pageProfile.setEnabled(true);

                }
                else{
                    progressBarInvisible();
                    if(pageProfile!=null)
                        pageProfile.setEnabled(false);
                }
            }
            // The string equality checks above mean the switch below never sees null. Both cases
            // read the post from the parcelable "Items" extra written by startActivityFromImage.
            if("PhotoType".equals(getIntent().getStringExtra("SharedElementName"))||
                    "TextType".equals(getIntent().getStringExtra("SharedElementName"))){
                switch (getIntent().getStringExtra("SharedElementName")){
                    case "PhotoType":
                        items1=getIntent().getParcelableExtra("Items");
                        postId=items1.getPostUuid();
                        postType=items1.getPostType();
                        post_owner_id=items1.getPageUuid();
                        // getIsLiked returns a string, and only the literal "null" means not
                        // liked. Any other value, such as a like id or an empty string, sets
                        // isLiked to true.
                        GeneralConstants.isLiked=!items1.getIsLiked().equals("null");
                        // User-uploaded photo and GIF posts get the bar with a visible download
                        // button and spacer. Other photo posts get the read-more bar.
                        if("UserPostTypePhotoSingle".equals(items1.getPostType()) || "UserPostTypeGif".equals(items1.getPostType()) || "UserPostTypePhotoMultiple".equals(items1.getPostType())){
                            View v1= getLayoutInflater().inflate(R.layout.description_view_user_post_bottom,null);
                            bottonBar.addView(v1);
                            btnLike=(ImageView)v1.findViewById(R.id.btnLike);
                            btnShareW=(ImageView)v1.findViewById(R.id.btnShareW);
                            btnShareF=(ImageView)v1.findViewById(R.id.btnShareF);
                            btnComments=(ImageView)v1.findViewById(R.id.btnComments);
                            layoutDownload=(LinearLayout)v1.findViewById(R.id.layoutDownload);
                            spaceDownload=(Space)v1.findViewById(R.id.spaceDownload);
                            if(layoutDownload!=null) {
                                layoutDownload.setVisibility(View.VISIBLE);
                                layoutDownload.setOnClickListener((View v3) -> {
                                    downloadEvent();
                                    downloadClicked();
                                });
                            }
                            if(spaceDownload!=null){
                                spaceDownload.setVisibility(View.VISIBLE);
                            }
                        }

                        else{
                            View v1= getLayoutInflater().inflate(R.layout.description_view_bottom_layout, null);
                            bottonBar.addView(v1);
                            btnLike=(ImageView)v1.findViewById(R.id.btnLike);
                            btnShareW=(ImageView)v1.findViewById(R.id.btnShareW);
                            btnShareF=(ImageView)v1.findViewById(R.id.btnShareF);
                            btnComments=(ImageView)v1.findViewById(R.id.btnComments);
                            readMore=(Button) v1.findViewById(R.id.readMore);
                            if(readMore!=null)
                                readMore.setOnClickListener((View v2) -> {
                                    if(items1!=null){
                                        if(items1.getSrcName()!=null)
                                            addEventFlurry(items1.getSrcName());
                                        onPhotoReadMoreClicked(items1);
                                    }

                                });
                        }
                        // Binds the post to the views. The intent post fields are already set
                        // above, and photoType sets them again from the same object.
                        photoType(items1);

                        if(pageProfile!=null)
                            pageProfile.setOnClickListener((View v) -> {
                                // Shares mLastClickTime with the share buttons, so a recent share
                                // tap also blocks this header tap for 2000 ms.
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // The position falls back to -1 when the launcher passed none.
                                onFeedPageHeaderPhotoClicked(sourceImage,items1, getIntent().getIntExtra("position",-1));
                            });

                        break;
                    case "TextType":
                        items=getIntent().getParcelableExtra("Items");
                        GeneralConstants.isLiked=!items.getIsLiked().equals("null");
                        postId=items.getPostUuid();
                        postType=items.getPostType();
                        post_owner_id=items.getPageUuid();
                        // Plain user text posts have no image to download, so the download layout
                        // and its spacer are set to GONE.
                        if("UserPostTypeText".equals(items.getPostType())){
                            View v1= getLayoutInflater().inflate(R.layout.description_view_user_post_bottom, null);
                            bottonBar.addView(v1);
                            btnLike=(ImageView)v1.findViewById(R.id.btnLike);
                            btnShareW=(ImageView)v1.findViewById(R.id.btnShareW);
                            btnShareF=(ImageView)v1.findViewById(R.id.btnShareF);
                            btnComments=(ImageView)v1.findViewById(R.id.btnComments);
                            layoutDownload=(LinearLayout)v1.findViewById(R.id.layoutDownload);
                            spaceDownload=(Space)v1.findViewById(R.id.spaceDownload);
                            layoutDownload=(LinearLayout)v1.findViewById(R.id.layoutDownload);
                            spaceDownload=(Space)v1.findViewById(R.id.spaceDownload);
                            if(layoutDownload!=null) {
                                layoutDownload.setVisibility(View.GONE);
                            }
                            if(spaceDownload!=null){
                                spaceDownload.setVisibility(View.GONE);
                            }
                        }

                        else{
                            View v1= getLayoutInflater().inflate(R.layout.description_view_bottom_layout, null);
                            bottonBar.addView(v1);
                            btnLike=(ImageView)v1.findViewById(R.id.btnLike);
                            btnShareW=(ImageView)v1.findViewById(R.id.btnShareW);
                            btnShareF=(ImageView)v1.findViewById(R.id.btnShareF);
                            btnComments=(ImageView)v1.findViewById(R.id.btnComments);
                            readMore=(Button) v1.findViewById(R.id.readMore);
                            if(readMore!=null)
                                readMore.setOnClickListener((View v2) -> {
                                    // No null check is needed here, because items was read from
                                    // the intent just above. The source name becomes the key of
                                    // the logged read-more event.
                                    addEventFlurry(items.getSrcName());
                                    onTextReadMoreClicked(items);
                                });
                        }
                        textType(items);
                        if(pageProfile!=null)
                            pageProfile.setOnClickListener((View v) -> {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                onFeedPageHeaderTextClicked(sourceImage,items, getIntent().getIntExtra("position",-1));
                            });
                        break;

                }
            }
        }
        // The back arrow and the page image both go through onBackPressed, so the result intent
        // and slider cleanup happen on every exit path.
        if(bacArrow!=null)
            bacArrow.setOnClickListener((View v) ->{
                onBackPressed();
            });
        // The click handler attaches to whichever view the field holds now. When photoType or
        // textType ran above, that is the collapse_toolbar copy, not the header copy.
        if(sourceImage!=null)
            sourceImage.setOnClickListener((View v) ->{
                onBackPressed();
            });

        // Opening comments needs a signed-in user and the "isProfileCompleted" preference. The
        // comments screen receives the button's on-screen Y position as
        // "arg_drawing_start_location" together with the post identifiers.
        if(btnComments!=null)
            btnComments.setOnClickListener((View v) ->{
                if(user!=null){
                    if (prefs.getBoolean("isProfileCompleted", false)) {
                        Map<String,String> params = new HashMap<String,String>();
                        params.put("Comment", "CommentDesc");
                        FlurryAgent.logEvent("DesCommentClick",params);
                        Intent intent=new Intent(this, CommentsActivity.class);
                        int startingLocation[] = new int[2];
                        v.getLocationOnScreen(startingLocation);
                        intent.putExtra("arg_drawing_start_location", startingLocation[1]);
                        intent.putExtra("postId", postId);
                        intent.putExtra("postType", postType);
                        intent.putExtra("post_owner_id", post_owner_id);
                        startActivity(intent);
                    } else {
                        sendCompleteProfile();
                    }

                }
                else{
                    popupLogin();
                }

            });

        // Sets the same download handler again on whichever download layout the field references
        // now, which may be the one inflated just above.
        if(layoutDownload!=null) {
            layoutDownload.setOnClickListener((View v3) -> {
                downloadEvent();
                downloadClicked();
            });
        }

        // Needs a signed-in user with a completed profile. Otherwise it shows the complete-profile
        // dialog, or the login dialog when signed out.
        if (btnLike!=null)
            btnLike.setOnClickListener((View v) -> {
                if(user!=null){
                    if (prefs.getBoolean("isProfileCompleted", false)) {
                        // Optimistic toggle: the heart icon and the static like state change at
                        // once, before updateLike reports back. The count steps from the current
                        // global value. With a count of 10, liking sets 11.
                        if(!GeneralConstants.isLiked ){
                            // The shared count moves only while a post object is held. Without
                            // one, only the icon, the flag and the server update change.
                            if(items1!=null || items!=null)
                                GeneralConstants.likeCount =GeneralConstants.likeCount+1;

                            btnLike.setImageResource(R.drawable.ic_heart_red);
                            GeneralConstants.isLiked=true;
                            dataProvider.updateLike(DescriptionView.this,
                                    postId,
                                    "Liked",
                                    prefs,
                                    postType,
                                    post_owner_id);
                            Map<String,String> params = new HashMap<String,String>();
                            params.put("DescriptionLike", "Liked");
                            FlurryAgent.logEvent("DescriptionLike",params);
                        }
                        else{
                            if(items1!=null || items!=null)
                                GeneralConstants.likeCount =GeneralConstants.likeCount-1;

                            btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                            GeneralConstants.isLiked=false;
                            dataProvider.updateLike(DescriptionView.this,
                                    postId,
                                    "Unliked",
                                    prefs,
                                    postType,
                                    post_owner_id);
                            Map<String,String> params = new HashMap<String,String>();
                            params.put("DescriptionUnLike", "UnLiked");
                            FlurryAgent.logEvent("DescriptionUnLike",params);
                        }
                    } else {
                        sendCompleteProfile();
                    }

                }
                else{
                    popupLogin();
                }

            });
        // The WhatsApp share goes through the "whatsapp" platform string. If the post already has
        // a share URL, it is shared directly. Otherwise a short link is built by onShareClicked.
        // The title falls back to the page name, and the description to
        // R.string.post_meta_description, whenever the value is "null", "undefined", "" or a
        // single space.
        if (btnShareW!=null)
            btnShareW.setOnClickListener((View v) -> {
                Log.d("INUNIAPP","Item1 Not Null");
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }

                Map<String,String> params = new HashMap<String, String>();
                params.put("WhatsappShare", "DescriptionView");
                FlurryAgent.logEvent("DescriotionShareW",params);
                mLastClickTime = SystemClock.elapsedRealtime();
                // A photo post shares its first image link with link type "image". The view passed
                // is the "wp" header, whose pageHeader2 is made visible before sharing.
                if (items1!=null) {
                    RelativeLayout wp2= (RelativeLayout) activity_view.findViewById(R.id.wp);
                    pageHeader2=(RelativeLayout)wp2.findViewById(R.id.pageHeader2);
                    pageHeader2.setVisibility(View.VISIBLE);
                    if(items1.getShareUrl()==null){

                        if(items1.getPostTitle().equals("null") || items1.getPostTitle().equals("undefined") || items1.getPostTitle().equals("") || items1.getPostTitle().equals(" ")) {
                            if(items1.getPostDescription().equals(" ") || items1.getPostDescription().equals("null") || items1.getPostDescription().equals("undefined") || items1.getPostDescription().equals(""))
                                onShareClicked(wp2,"whatsapp",items1.getPageName(),getString(R.string.post_meta_description),items1.getPostImage().get(0).getImgLink(),postId,"image",items1.getPostType());
                            else
                            onShareClicked(wp2,"whatsapp",items1.getPageName(),items1.getPostDescription(),items1.getPostImage().get(0).getImgLink(),postId,"image",items1.getPostType());
                        }
                        else {

                            if(items1.getPostDescription().equals(" ") || items1.getPostDescription().equals("null") || items1.getPostDescription().equals("undefined") || items1.getPostDescription().equals(""))
                                onShareClicked(wp2, "whatsapp", items1.getPostTitle(),getString(R.string.post_meta_description), items1.getPostImage().get(0).getImgLink(), postId,"image",items1.getPostType());
                            else
                                onShareClicked(wp2, "whatsapp", items1.getPostTitle(), items1.getPostDescription(), items1.getPostImage().get(0).getImgLink(), postId,"image",items1.getPostType());
                        }


                    }
                    else
                        onSharesClick(items1.getShareUrl(),"whatsapp",items1.getPostTitle());
                }

                else if(items!=null){
                    Log.d("INUNIAPP","Item1 == Null");
                    if(items.getShareUrl()==null){

                        if(items.getPostTitle().equals("null") || items.getPostTitle().equals("undefined") || items.getPostTitle().equals("") || items.getPostTitle().equals(" ")) {
                            if(items.getPostDescription().equals(" ") || items.getPostDescription().equals("null") || items.getPostDescription().equals("undefined") || items.getPostDescription().equals(""))
                                onShareClicked(collapseingfeedImage,"whatsapp",items.getPageName(),getString(R.string.post_meta_description),getString(R.string.invite_meta_image),postId,null,items.getPostType());
                            else
                            onShareClicked(collapseingfeedImage,"whatsapp",items.getPageName(),items.getPostDescription(),getString(R.string.invite_meta_image),postId,null,items.getPostType());
                        }
                        else {
                            if(items.getPostDescription().equals(" ") || items.getPostDescription().equals("null") || items.getPostDescription().equals("undefined") || items.getPostDescription().equals(""))
                                onShareClicked(collapseingfeedImage, "whatsapp", items.getPostTitle(), getString(R.string.post_meta_description), getString(R.string.invite_meta_image), postId, null,items.getPostType());
                            else
                                onShareClicked(collapseingfeedImage, "whatsapp", items.getPostTitle(), items.getPostDescription(), getString(R.string.invite_meta_image), postId, null,items.getPostType());
                        }


                    }
                    else
                        onSharesClick(items.getShareUrl(),"whatsapp",items.getPostTitle());
                }

            });

        // Same flow as the WhatsApp handler with the "facebook" platform string. Here pageHeader2
        // is made visible only when a short link has to be created.
        if (btnShareF!=null)
            btnShareF.setOnClickListener((View v) -> {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                Map<String,String> params = new HashMap<String, String>();
                params.put("FacebookShare", "DescriptionView");
                FlurryAgent.logEvent("DescriotionShareF",params);
                mLastClickTime = SystemClock.elapsedRealtime();
                if (items1!=null) {
                    if(items1.getShareUrl()==null) {
                        RelativeLayout wp2 = (RelativeLayout) activity_view.findViewById(R.id.wp);

                        pageHeader2 = (RelativeLayout) wp2.findViewById(R.id.pageHeader2);
                        pageHeader2.setVisibility(View.VISIBLE);
                        if (items1.getPostTitle().equals("null") || items1.getPostTitle().equals("undefined") || items1.getPostTitle().equals("") || items1.getPostTitle().equals(" ")) {
                            if(items1.getPostDescription().equals(" ") || items1.getPostDescription().equals("null") || items1.getPostDescription().equals("undefined") || items1.getPostDescription().equals(""))
                                onShareClicked(wp2, "facebook", items1.getPageName(),getString(R.string.post_meta_description), items1.getPostImage().get(0).getImgLink(), postId,"image",items1.getPostType());
                            else
                                onShareClicked(wp2, "facebook", items1.getPageName(), items1.getPostDescription(), items1.getPostImage().get(0).getImgLink(), postId,"image",items1.getPostType());
                        }
                        else {
                            if(items1.getPostDescription().equals(" ") || items1.getPostDescription().equals("null") || items1.getPostDescription().equals("undefined") || items1.getPostDescription().equals(""))
                                onShareClicked(wp2, "facebook", items1.getPostTitle(),getString(R.string.post_meta_description), items1.getPostImage().get(0).getImgLink(), postId,"image",items1.getPostType());
                            else
                                onShareClicked(wp2, "facebook", items1.getPostTitle(), items1.getPostDescription(), items1.getPostImage().get(0).getImgLink(), postId,"image",items1.getPostType());
                        }

                    }
                    else
                        onSharesClick(items1.getShareUrl(),"facebook",items1.getPostTitle());
                }

                else if(items!=null){
                    if(items.getShareUrl()==null){
                        Log.d("INUNIAPP","Item1 == Null");
                        if(items.getPostTitle().equals("null") || items.getPostTitle().equals("undefined") || items.getPostTitle().equals("") || items.getPostTitle().equals(" ")) {
                            if(items.getPostDescription().equals(" ") || items.getPostDescription().equals("null") || items.getPostDescription().equals("undefined") || items.getPostDescription().equals(""))
                                onShareClicked(collapseingfeedImage,"facebook",items.getPageName(),getString(R.string.post_meta_description),getString(R.string.invite_meta_image),postId,null,items.getPostType());
                            else
                            onShareClicked(collapseingfeedImage,"facebook",items.getPageName(),items.getPostDescription(),getString(R.string.invite_meta_image),postId,null,items.getPostType());
                        }
                        else {
                            if(items.getPostDescription().equals(" ") || items.getPostDescription().equals("null") || items.getPostDescription().equals("undefined") || items.getPostDescription().equals(""))
                                onShareClicked(collapseingfeedImage, "facebook", items.getPostTitle(), getString(R.string.post_meta_description), getString(R.string.invite_meta_image), postId, null,items.getPostType());
                            else
                                onShareClicked(collapseingfeedImage, "facebook", items.getPostTitle(), items.getPostDescription(), getString(R.string.invite_meta_image), postId, null,items.getPostType());
                        }

                    }
                    else
                        onSharesClick(items.getShareUrl(),"facebook",items.getPostTitle());
                }

            });
        // Logs only: direction, top and bottom. Bottom is detected when scrollY equals the child's
        // measured height minus the viewport height. For example, with a 3000 px child in a 1800
        // px viewport, bottom is reached at scrollY 1200.
        if(scrollView!=null){
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        Log.d(TAG, "Scroll DOWN");
                    }
                    if (scrollY < oldScrollY) {
                        Log.d(TAG, "Scroll UP");
                    }

                    if (scrollY == 0) {
                        Log.d(TAG, "TOP SCROLL");
                    }

                    if (scrollY == ((v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()))) {
                        Log.d(TAG, "BOTTOM SCROLL");

                    }
                }
            });
        }

        return activity_view;
    }

    /**
     * The message is wrapped in a grey font tag and parsed as HTML. "Login Now" opens
     * LoginActivity with a "Finish" extra; "Later" only closes the dialog.
     */
    private void popupLogin(){
        AlertDialog.Builder builder;
        builder=new AlertDialog.Builder(this,R.style.AlertDialogTheme);
        builder.setMessage(Html.fromHtml("<font color='#808080'>" + getString(R.string.loginPopUpMsg) + "</font>"))
                .setPositiveButton("Login Now", (DialogInterface dialogInterface, int i) ->{
                    Intent intent=new Intent(this, LoginActivity.class);
                    intent.putExtra("Finish", "finish");
                    DescriptionView.this.startActivity(intent);
                })
                .setNegativeButton("Later", (DialogInterface dialogInterface, int i) ->{

                })
                .show();
    }
    /**
     * On API 23 and above without storage write permission, this only requests it with code 121;
     * onRequestPermissionsResult calls back here once it is granted. Otherwise a DownloadTask
     * fetches the first image of items1. The id is (int) System.currentTimeMillis(); the cast
     * keeps only the low 32 bits, so the id can be negative.
     */
    private void downloadClicked() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },121);
            }
            else {
                new DownloadTask(this, items1.getPostImage().get(0).getImgLink(), "image", (int) System.currentTimeMillis(),null,items1.getPostUuid()).execute();
            }
        }
        else {
            new DownloadTask(this, items1.getPostImage().get(0).getImgLink(), "image", (int) System.currentTimeMillis(),null,items1.getPostUuid()).execute();
        }
    }

    /**
     * Logs a "DesDownload" analytics event; it starts no download itself.
     */
    private void downloadEvent() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("Description", "Download");
        FlurryAgent.logEvent("DesDownload",params);
    }

    /**
     * Assigned in onCreateContent when a bar layout is inflated. readMore exists only in the
     * "post" style bar, so it stays null for user-post bars.
     */
    Button readMore;
    LinearLayout bottonBar;

    /**
     * Hides the overlay and shows the error view. The refresh button in that view retries the
     * request.
     */
    public void onNetworkError() {
        progressBarInvisible();
        if(errorView!=null)
            errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown instead of the like and comment actions when "isProfileCompleted" is false. The
     * positive button opens SetupProfile with a "Finish" extra.
     */
    private void sendCompleteProfile() {
        new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml("<font color='#808080'>" + getString(R.string.profileImcomplete) + "</font>"))
                .setPositiveButton(getString(R.string.completeprofile),
                        (DialogInterface dialog, int which) -> {
                            Intent intent = new Intent(DescriptionView.this, SetupProfile.class);
                            intent.putExtra("Finish", "finish");
                            DescriptionView.this.startActivity(intent);
                        })
                .setNegativeButton(getString(R.string.updatebtnlater),
                        (DialogInterface dialog, int which) -> {

                        })
                .show();
    }

    /**
     * Long-press copy for a text post. Passing "copy" as from skips the progress overlay and touch
     * blocking in onShareClicked, and the result goes to the clipboard. Title and description fall
     * back exactly as in the share handlers.
     */
    private void copyTextToClipboardforText(TextType item1) {

        if(item1.getPostTitle().equals("null") || item1.getPostTitle().equals("undefined") || item1.getPostTitle().equals("") || item1.getPostTitle().equals(" ")) {
            if(item1.getPostDescription().equals(" ") || item1.getPostDescription().equals("null") || item1.getPostDescription().equals("undefined") || item1.getPostDescription().equals(""))
                onShareClicked(collapseingfeedImage,"copy",item1.getPageName(),getString(R.string.post_meta_description),getString(R.string.invite_meta_image),item1.getPostUuid(),null,item1.getPostType());
            else
                onShareClicked(collapseingfeedImage,"copy",item1.getPageName(),item1.getPostDescription(),getString(R.string.invite_meta_image),item1.getPostUuid(),null,item1.getPostType());
        }
        else {
            if(item1.getPostDescription().equals(" ") || item1.getPostDescription().equals("null") || item1.getPostDescription().equals("undefined") || item1.getPostDescription().equals(""))
                onShareClicked(collapseingfeedImage, "copy", item1.getPostTitle(), getString(R.string.post_meta_description), getString(R.string.invite_meta_image), item1.getPostUuid(), null,item1.getPostType());
            else
                onShareClicked(collapseingfeedImage, "copy", item1.getPostTitle(), item1.getPostDescription(), getString(R.string.invite_meta_image), item1.getPostUuid(), null,item1.getPostType());
        }

    }
    /**
     * The photo counterpart uses the "wp" header view, the first image link and link type "image".
     */
    private void copyTextToClipboardforImage(MultiPhotoType item1) {

        if(item1.getPostTitle().equals("null") || item1.getPostTitle().equals("undefined") || item1.getPostTitle().equals("") || item1.getPostTitle().equals(" ")) {
            if(item1.getPostDescription().equals(" ") || item1.getPostDescription().equals("null") || item1.getPostDescription().equals("undefined") || item1.getPostDescription().equals(""))
                onShareClicked(wp, "copy", item1.getPageName(),getString(R.string.post_meta_description), item1.getPostImage().get(0).getImgLink(), item1.getPostUuid(),"image",item1.getPostType());
            else
                onShareClicked(wp, "copy", item1.getPageName(),item1.getPostDescription(), item1.getPostImage().get(0).getImgLink(), item1.getPostUuid(),"image",item1.getPostType());
        }
        else {
            if(item1.getPostDescription().equals(" ") || item1.getPostDescription().equals("null") || item1.getPostDescription().equals("undefined") || item1.getPostDescription().equals(""))
                onShareClicked(wp, "copy", item1.getPostTitle(), getString(R.string.post_meta_description), item1.getPostImage().get(0).getImgLink(), item1.getPostUuid(),"image",item1.getPostType());
            else
                onShareClicked(wp, "copy", item1.getPostTitle(), item1.getPostDescription(), item1.getPostImage().get(0).getImgLink(), item1.getPostUuid(),"image",item1.getPostType());
        }

    }

    /**
     * Public entry for a fetched text post. It binds long-press copy, records the view in
     * ViewUpdater, sets the like state, count and verified badge, then calls textType. After that
     * it rebinds the header and read-more handlers to this post and finally calls openComment.
     */
    public void postDetailsText(final TextType items) {
        if(feedTitle!=null){
            feedTitle.setOnLongClickListener(v->{
                copyTextToClipboardforText(items);
                return false;
            });
        }
        // ViewUpdater.postId and uuid each get one entry per call, so they stay aligned by index.
        // The viewer is usrId when stored, else device_id, and null when neither is stored.
        ViewUpdater.postId.add(items.getPostUuid());
        if(prefs.getString("usrId",null)!=null) {
            ViewUpdater.uuid.add(prefs.getString("usrId", null));
        }
        else{
            ViewUpdater.uuid.add(prefs.getString("device_id",null));
        }
        if(feedDescription!=null){
            feedDescription.setOnLongClickListener(v->{
                copyTextToClipboardforText(items);
                return false;
            });
        }
        this.items=items;
        GeneralConstants.isLiked=!this.items.getIsLiked().equals("null");
        // Falls back to a fresh lookup in case the field was never found in onCreateContent.
        if(isUserVerified==null)
            isUserVerified=(ImageView)activity_view.findViewById(R.id.isUserVerified);
        if(isUserVerified!=null) {
            if ("null".equals(items.getIsVerified()))
                isUserVerified.setVisibility(View.GONE);
            else
                isUserVerified.setVisibility(View.VISIBLE);
        }

        if(this.items!=null)
            GeneralConstants.likeCount = this.items.getPostLike();

        textType(items);

        progressBarInvisible();
        if(pageProfile!=null)
            pageProfile.setOnClickListener((View v) ->{
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onFeedPageHeaderTextClicked(sourceImage,items,getIntent().getIntExtra("position",-1));
            });

        if(readMore!=null)
            readMore.setOnClickListener((View v) -> {
                addEventFlurry(items.getSrcName());
                onTextReadMoreClicked(items);
            });

        // Runs last so postId, postType and post_owner_id are already set by textType before a
        // comments screen opens.
        openComment();
    }

    /**
     * The source name is the parameter key and "Clicked" its value. For a source "xyz", the logged
     * event is ReadMore with {xyz: Clicked}.
     */
    private void addEventFlurry(String srcname) {
        Map<String,String> params = new HashMap<String,String>();
        params.put(srcname, "Clicked");
        FlurryAgent.logEvent("ReadMore",params);
    }

    private void progressBarInvisible(){
        if (progressBarlayout!=null)
            progressBarlayout.setVisibility(View.GONE);
    }
    private void progressBarVisible(){
        if (progressBarlayout!=null)
            progressBarlayout.setVisibility(View.VISIBLE);
    }
    /**
     * Public entry for a fetched photo post. It mirrors postDetailsText, but sets postType and
     * post_owner_id before photoType; postId is set only inside photoType.
     */
    public void postDetailsPhoto(MultiPhotoType items1) {
        if(feedTitle!=null){
            feedTitle.setOnLongClickListener(v->{
                copyTextToClipboardforImage(items1);
                return false;
            });
        }
        ViewUpdater.postId.add(items1.getPostUuid());
        if(prefs.getString("usrId",null)!=null) {
            ViewUpdater.uuid.add(prefs.getString("usrId", null));
        }
        else{
            ViewUpdater.uuid.add(prefs.getString("device_id",null));
        }
        if(feedDescription!=null){
            feedDescription.setOnLongClickListener(v->{
                copyTextToClipboardforImage(items1);
                return false;
            });
        }

        if(isUserVerified==null)
            isUserVerified=(ImageView)activity_view.findViewById(R.id.isUserVerified);

        // The badge is hidden only for the literal "null" and shown for any other value.
        if("null".equals(items1.getIsVerified()))
            isUserVerified.setVisibility(View.GONE);
        else
            isUserVerified.setVisibility(View.VISIBLE);
        this.items1=items1;
        GeneralConstants.isLiked=!this.items1.getIsLiked().equals("null");
        postType=this.items1.getPostType();
        GeneralConstants.likeCount=this.items1.getPostLike();

        post_owner_id=this.items1.getPageUuid();
        photoType(items1);

        progressBarInvisible();
        if(pageProfile!=null)
            pageProfile.setOnClickListener((View v) ->{
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onFeedPageHeaderPhotoClicked(sourceImage,items1,getIntent().getIntExtra("position",-1));
            });

        if(readMore!=null)
            readMore.setOnClickListener((View v) -> {
                addEventFlurry(items1.getSrcName());
                onPhotoReadMoreClicked(items1);
            });

        openComment();
    }

    /**
     * Binds a text post to every view. The steps run in this order: shared fields, badge, header
     * disable for own posts, like count, page title and image in both header copies, time, sizing,
     * title, heart icon, hiding the image pager, the coloured title block, and the description.
     */
    private void textType(TextType items) {
        if(feedTitle!=null){
            feedTitle.setOnLongClickListener(v->{
                copyTextToClipboardforText(items);
                return false;
            });
        }
        if(feedDescription!=null){
            feedDescription.setOnLongClickListener(v->{
                copyTextToClipboardforText(items);
                return false;
            });
        }
        this.items=items;


        postId=this.items.getPostUuid();
        post_owner_id=this.items.getPageUuid();
        postType=this.items.getPostType();
        if(isUserVerified==null)
            isUserVerified=(ImageView)activity_view.findViewById(R.id.isUserVerified);

        if("null".equals(this.items.getIsVerified()))
            isUserVerified.setVisibility(View.GONE);
        else
            isUserVerified.setVisibility(View.VISIBLE);
        // A post whose page id equals the stored usrId belongs to the viewer, so the header link
        // to the viewer's own page is disabled. The field is not re-enabled here for other posts.
        if(items.getPageUuid().equals(prefs.getString("usrId",null)))
            if(pageProfile!=null)
                pageProfile.setEnabled(false);
        if(this.items!=null)
            GeneralConstants.likeCount = this.items.getPostLike();

        progressBarInvisible();
        if(btnShareW!=null)
            btnShareW.setVisibility(View.VISIBLE);
        // Writes the page name into both the "wp" header and the collapse_toolbar copy, each
        // limited to one line and ellipsized at the end.
        if(sourceTitle!=null) {
            RelativeLayout pageHeader = (RelativeLayout) activity_view.findViewById(R.id.wp);
            sourceTitle = (TextView) pageHeader.findViewById(R.id.sourceTitle);
            sourceTitle.setMaxLines(1);
            sourceTitle.setEllipsize(TextUtils.TruncateAt.END);
            sourceTitle.setText(items.getPageName());
            CollapsingToolbarLayout  collapseProfile=(CollapsingToolbarLayout)activity_view.findViewById(R.id.collapse_toolbar);
            sourceTitle=(TextView)collapseProfile.findViewById(R.id.sourceTitle);
            sourceTitle.setMaxLines(1);
            sourceTitle.setEllipsize(TextUtils.TruncateAt.END);
            sourceTitle.setText(items.getPageName());
        }

        if(sourceImage!=null) {
            RelativeLayout pageHeader = (RelativeLayout) activity_view.findViewById(R.id.wp);
            sourceImage = (SimpleDraweeView) pageHeader.findViewById(R.id.sourceImage);
            sourceImage.setImageURI(items.getPageImage());
            CollapsingToolbarLayout  collapseProfile=(CollapsingToolbarLayout)activity_view.findViewById(R.id.collapse_toolbar);
            sourceImage=(SimpleDraweeView) collapseProfile.findViewById(R.id.sourceImage);
            // The toolbar copy loads through a Fresco controller whose listener only calls the
            // base methods. The header copy uses setImageURI.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest
                            (ImageRequest.fromUri(items.getPageImage()))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                @Nullable ImageInfo imageInfo,
                                @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                        }
                    })

                    .build();
            sourceImage.setController(controller);
        }



        // Formats the publish time with the "locale" preference, which defaults to "hi", into both
        // postTime copies. A ParseException is only printed, so the text keeps its previous value.
        try {
            if(postTime!=null) {
                CollapsingToolbarLayout  collapseProfile=(CollapsingToolbarLayout)activity_view.findViewById(R.id.collapse_toolbar);
                postTime=(TextView)collapseProfile.findViewById(R.id.postTime);
                postTime.setText(new WPTime().convertMiliseconds(items.getPostPubTime(),prefs.getString("locale","hi"),this));
                RelativeLayout pageHeader1 = (RelativeLayout) activity_view.findViewById(R.id.wp);
                postTime=(TextView)pageHeader1.findViewById(R.id.postTime);
                postTime.setText(new WPTime().convertMiliseconds(items.getPostPubTime(),prefs.getString("locale","hi"),this));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Passes empty sizes and the "text" mode, so the helper lays out linearLayout_image
        // without image dimensions.
        if(heightWidth!=null && linearLayout_image!=null)
            heightWidth.getHieghtWidth("","","text",linearLayout_image);
        if(this.feedTitle!=null){
            // Posts from "twitter" always show their title, linkified at 18sp. Other sources hide
            // the title when it is "null", ".", "" or "undefined".
            if("twitter".equals(items.getSrcName())) {
                this.feedTitle.setVisibility(View.VISIBLE);
                this.feedTitle.setLinkTextColor(getResources().getColor(R.color.blue_background));
                this.feedTitle.setText(items.getPostTitle());
                Linkify.addLinks(this.feedTitle, Linkify.ALL);
                this.feedTitle.setTextSize(18);
            }
            else {
                if (!"null".equals(items.getPostTitle()) && !".".equals(items.getPostTitle()) && !"".equals(items.getPostTitle()) && !"undefined".equals(items.getPostTitle())) {
                    this.feedTitle.setVisibility(View.VISIBLE);
                    this.feedTitle.setLinkTextColor(getResources().getColor(R.color.blue_background));
                    this.feedTitle.setText(items.getPostTitle());
                    Linkify.addLinks(this.feedTitle, Linkify.ALL);
                } else
                    this.feedTitle.setVisibility(View.GONE);
            }
        }


        // Same rule as isLiked: only the literal "null" shows the grey outline heart.
        if(btnLike!=null)
            btnLike.setImageResource(items.getIsLiked().equals("null")? R.drawable.ic_heart_outline_grey: R.drawable.ic_heart_red);

        if(collapseingfeedImage!=null)
            collapseingfeedImage.setVisibility(View.GONE);
        final GradientDrawable back = new GradientDrawable();
        // A "UserPostTypeText" post carries its own colour code. Color.parseColor expects a form
        // such as #RRGGBB and throws IllegalArgumentException otherwise.
        if(this.items.getPostType().equals("UserPostTypeText")) {
            back.setColor(Color.parseColor(items.getColorCode()));
            if(textTitle!=null) {
                textTitle.setBackground(back);
                textTitle.setText(items.getPostTitle());
                textTitle.setVisibility(View.VISIBLE);
                // Giving the title block the shared-element name from the intent lets it match the
                // launching element on API 21 and above.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    textTitle.setTransitionName(getIntent().getStringExtra("SharedElementName"));
            }

        }
        else{
            // Other text posts get a random palette colour on each bind, so the same post can show
            // different colours.
            back.setColor(Color.parseColor("#"+mColors[new Random().nextInt(159)]));
            if(textTitle!=null) {
                textTitle.setBackground(back);
                textTitle.setText(items.getPostTitle());
                textTitle.setVisibility(View.VISIBLE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    textTitle.setTransitionName(getIntent().getStringExtra("SharedElementName"));
            }
        }
        // Hidden for "undefined", null or "null". Otherwise the line cap comes from the
        // "WordCount" preference, default "25", which Integer.parseInt rejects with
        // NumberFormatException if it is not numeric. A "<br>" is appended before the HTML is
        // parsed and links are added.
        if(this.feedDescription!=null){
            if(!"undefined".equals(items.getPostDescription()) && items.getPostDescription()!=null && !"null".equals(items.getPostDescription())) {
                this.feedDescription.setMaxLines(Integer.parseInt(prefs.getString("WordCount","25")));
                this.feedDescription.setLinkTextColor(getResources().getColor(R.color.blue_background));
                this.feedDescription.setText(Html.fromHtml(items.getPostDescription() + "<br>"));
                Linkify.addLinks(this.feedDescription, Linkify.ALL);

            }
            else
                this.feedDescription.setVisibility(View.GONE);
        }
    }

    /**
     * When launched with event "comment" or "other_post_comment", this opens the comments screen
     * right after binding. The start location is read from btnComments, so a bar must already be
     * inflated.
     */
    private void openComment(){
        if ("comment".equals(getIntent().getStringExtra("event")) || "other_post_comment".equals(getIntent().getStringExtra("event"))) {
            Intent intent = new Intent(DescriptionView.this, CommentsActivity.class);
            int startingLocation[] = new int[2];
            btnComments.getLocationOnScreen(startingLocation);
            intent.putExtra("arg_drawing_start_location", startingLocation[1]);
            intent.putExtra("postId", postId);
            intent.putExtra("postType", postType);
            intent.putExtra("post_owner_id", post_owner_id);
            startActivity(intent);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds a photo post to every view and builds the image slider. items1 is set first so the
     * handlers below and the later like and share handlers see this post.
     */
    private void photoType(final MultiPhotoType item1){

        items1=item1;

        if(feedTitle!=null){
            feedTitle.setOnLongClickListener(v->{
                copyTextToClipboardforImage(item1);
                return false;
            });
        }
        if(feedDescription!=null){
            feedDescription.setOnLongClickListener(v->{
                copyTextToClipboardforImage(item1);
                return false;
            });
        }

        postId=item1.getPostUuid();
        post_owner_id=item1.getPageUuid();
        postType=item1.getPostType();
        if(isUserVerified==null)
            isUserVerified=(ImageView)activity_view.findViewById(R.id.isUserVerified);

        if("null".equals(item1.getIsVerified()))
            isUserVerified.setVisibility(View.GONE);
        else
            isUserVerified.setVisibility(View.VISIBLE);
        if(item1.getPageUuid().equals(prefs.getString("usrId",null)))
            if(pageProfile!=null)
                pageProfile.setEnabled(false);

        // items1 is the same object as item1 after the assignment at the top of this method.
        GeneralConstants.likeCount=items1.getPostLike();
        progressBarInvisible();
        if(btnShareW!=null)
            btnShareW.setVisibility(View.VISIBLE);
        if(sourceTitle!=null) {
            RelativeLayout pageHeader = (RelativeLayout) activity_view.findViewById(R.id.wp);
            sourceTitle = (TextView) pageHeader.findViewById(R.id.sourceTitle);
            sourceTitle.setMaxLines(1);
            sourceTitle.setEllipsize(TextUtils.TruncateAt.END);
            sourceTitle.setText(item1.getPageName());
            CollapsingToolbarLayout  collapseProfile=(CollapsingToolbarLayout)activity_view.findViewById(R.id.collapse_toolbar);
            sourceTitle=(TextView)collapseProfile.findViewById(R.id.sourceTitle);
            sourceTitle.setMaxLines(1);
            sourceTitle.setEllipsize(TextUtils.TruncateAt.END);
            sourceTitle.setText(item1.getPageName());
        }

        try {
            if(postTime!=null) {
                CollapsingToolbarLayout  collapseProfile=(CollapsingToolbarLayout)activity_view.findViewById(R.id.collapse_toolbar);
                postTime=(TextView)collapseProfile.findViewById(R.id.postTime);
                postTime.setText(new WPTime().convertMiliseconds(item1.getPostPubTime(),prefs.getString("locale","hi"), this));
                RelativeLayout pageHeader = (RelativeLayout) activity_view.findViewById(R.id.wp);
                postTime=(TextView)pageHeader.findViewById(R.id.postTime);
                postTime.setText(new WPTime().convertMiliseconds(item1.getPostPubTime(),prefs.getString("locale","hi"), this));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (btnLike!=null)
            btnLike.setImageResource(item1.getIsLiked().equals("null")?  R.drawable.ic_heart_outline_grey: R.drawable.ic_heart_red);

        // The post's image width and height size linearLayout_image. The pager is sized separately
        // below with a fresh HeightWidth.
        if(heightWidth!=null)
            heightWidth.getHieghtWidth(item1.getPostImageWidth(),item1.getPostImageHeight(),"image",linearLayout_image);
        if(textTitle!=null)
            textTitle.setVisibility(View.GONE);
        // Single-photo and GIF posts limit the title to two ellipsized lines. The title is hidden
        // only for "undefined" or "null", so "" and "." are still shown here.
        if(this.feedTitle!=null){
            if("UserPostTypePhotoSingle".equals(items1.getPostType()) || "UserPostTypeGif".equals(items1.getPostType())){
                this.feedTitle.setMaxLines(2);
                this.feedTitle.setEllipsize(TextUtils.TruncateAt.END);
            }
            this.feedTitle.setVisibility(View.VISIBLE);

            if("undefined".equals(item1.getPostTitle()) || "null".equals(item1.getPostTitle()))
                this.feedTitle.setVisibility(View.GONE);
            else {

                this.feedTitle.setLinkTextColor(getResources().getColor(R.color.blue_background));
                this.feedTitle.setText(item1.getPostTitle());
                Linkify.addLinks(this.feedTitle, Linkify.ALL);
            }
        }
        // Both page-image copies use setImageURI with the post's page image, and the field ends on
        // the collapse_toolbar copy.
        if(sourceImage!=null){
            RelativeLayout pageHeader = (RelativeLayout) activity_view.findViewById(R.id.wp);
            sourceImage = (SimpleDraweeView) pageHeader.findViewById(R.id.sourceImage);
            sourceImage.setImageURI(item1.getPageImage());
            CollapsingToolbarLayout  collapseProfile=(CollapsingToolbarLayout)activity_view.findViewById(R.id.collapse_toolbar);
            sourceImage=(SimpleDraweeView) collapseProfile.findViewById(R.id.sourceImage);
            sourceImage.setImageURI(item1.getPageImage());
        }
        // A new SliderAdapter replaces the old one on each call, and the pager is sized from the
        // image dimensions. The "n/N" counter is shown only for more than one image; with 3 images
        // it starts as "1/3".
        if(collapseingfeedImage!=null) {
            new HeightWidth().getHieghtWidth(item1.getPostImageWidth(),item1.getPostImageHeight(),"image", collapseingfeedImage);
            collapseingfeedImage.setVisibility(View.VISIBLE);
          mFlippingPagerAdapter = new SliderAdapter(this);
          pagerIndicator.setVisibility(View.VISIBLE);
          setIndicatorAnimation(FeedAdapter.Animations.THIN_WORM);
            if (item1.getPostImage().size() > 1) {
              tsCounter.setVisibility(View.VISIBLE);
              tsCounter.setText("1/" + item1.getPostImage().size());
            } else
              tsCounter.setVisibility(View.GONE);
          // Adds one SliderView per image, in list order. Multi-image posts use "multi_photo" with
          // the flag true only for index 0, and a single image uses the three-argument
          // "single_photo" overload.
          for (int i = 0; i <= item1.getPostImage().size() - 1; i++) {
            SliderView sliderView = new SliderView(this, prefs);
            if (item1.getPostImage().size() > 1) {
              if (i == 0)
                sliderView.setImageUrl(item1.getPostImage().get(i).getImgLink(),item1.getPostUuid(), "multi_photo", true);
              else
                sliderView.setImageUrl(item1.getPostImage().get(i).getImgLink(), item1.getPostUuid(),"multi_photo", false);
            }
              else
                  sliderView.setImageUrl(item1.getPostImage().get(i).getImgLink(), item1.getPostUuid(),"single_photo");
            addSliderView(sliderView);
          }

          // The adapter is set after all pages are added, so the pager sees the full count on its
          // first layout.
          pagerIndicator.setDynamicCount(true);
          pagerIndicator.setUnselectedColor(getResources().getColor(R.color.grey_2));
          pagerIndicator.setSelectedColor(getResources().getColor(R.color.textHighlighter));
          collapseingfeedImage.setAdapter(mFlippingPagerAdapter);

          // A confirmed single tap logs an event and opens all of the post's images full screen.
          // The touch listener returns the detector's result, so a handled tap is consumed.
          final GestureDetector gestureDetector = new GestureDetector
                  (this,
                          new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onSingleTapConfirmed(MotionEvent e) {
                                    Map<String,String> params = new HashMap<String,String>();
                                    params.put("Description", "ZoomView");
                                    FlurryAgent.logEvent("ZoomInActivity",params);
                                    openImageFullScreen(item1.getPostImage());
                                    return true;
                                }
                          });
          collapseingfeedImage.setOnTouchListener((View v, MotionEvent event) ->
                  gestureDetector.onTouchEvent(event)
                  );
          collapseingfeedImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
              @Override
              public void onPageScrolled(int i, float v, int i1) {
              }

              @Override
              public void onPageSelected(int i) {
                  // Converts the zero-based page index to one-based. Selecting page 1 of 3 shows
                  // "2/3".
                  tsCounter.setText((i+1) + "/" + item1.getPostImage().size());
              }

              @Override
              public void onPageScrollStateChanged(int i) {

              }
          });
          // The handle listens to page changes alongside the counter listener and reports through
          // onCurrentPageChanged.
          CircularSliderHandle circularSliderHandle = new CircularSliderHandle(collapseingfeedImage);
          circularSliderHandle.setCurrentPageListener(this);
          collapseingfeedImage.addOnPageChangeListener(circularSliderHandle);

        }

        // The description is hidden when it is blank-marked or identical to the title, so the same
        // text is not shown twice.
        if(this.feedDescription!=null){
            if(!"undefined".equals(item1.getPostDescription()) && item1.getPostDescription()!=null && !"null".equals(item1.getPostDescription())) {
                if(!item1.getPostDescription().equals(item1.getPostTitle())) {
                    this.feedDescription.setLinkTextColor(getResources().getColor(R.color.blue_background));
                    this.feedDescription.setMaxLines(Integer.parseInt(prefs.getString("WordCount", "25")));
                    this.feedDescription.setText(Html.fromHtml(item1.getPostDescription() + "<br>"));
                    Linkify.addLinks(this.feedDescription, Linkify.ALL);
                }
                else
                    this.feedDescription.setVisibility(View.GONE);
            }
            else
                this.feedDescription.setVisibility(View.GONE);
        }
        // Single-photo and GIF posts then show the title in the description view, overriding the
        // visibility decided just above.
        if("UserPostTypePhotoSingle".equals(items1.getPostType()) || "UserPostTypeGif".equals(items1.getPostType())){
            this.feedDescription.setVisibility(View.VISIBLE);
            this.feedDescription.setLinkTextColor(getResources().getColor(R.color.blue_background));
            this.feedDescription.setText(item1.getPostTitle());
            Linkify.addLinks(this.feedDescription, Linkify.ALL);
        }
    }

    /**
     * Passes the full image list and animates from the pager using the pager's transition name.
     */
    void openImageFullScreen(ArrayList<MultipleUploadArray> imageUri) {
        Intent intent = new Intent(this, ZoomInActivity.class);
        intent.putExtra("imageUri", imageUri);
        startActivity(intent,
                ActivityOptions.makeSceneTransitionAnimation(this,
                collapseingfeedImage,
                ViewCompat.getTransitionName(collapseingfeedImage)).toBundle());
    }

    /**
     * Maps each FeedAdapter.Animations value to the same-named AnimationType. photoType always
     * asks for THIN_WORM.
     */
    void setIndicatorAnimation(FeedAdapter.Animations animationType) {
        switch (animationType) {
            case COLOR:
              pagerIndicator.setAnimationType(AnimationType.COLOR);
              break;
            case SCALE:
              pagerIndicator.setAnimationType(AnimationType.SCALE);
              break;
            case WORM:
              pagerIndicator.setAnimationType(AnimationType.WORM);
              break;
            case SLIDE:
              pagerIndicator.setAnimationType(AnimationType.SLIDE);
              break;
            case FILL:
              pagerIndicator.setAnimationType(AnimationType.FILL);
              break;
            case THIN_WORM:
              pagerIndicator.setAnimationType(AnimationType.THIN_WORM);
              break;
            case DROP:
              pagerIndicator.setAnimationType(AnimationType.DROP);
              break;
            case SWAP:
              pagerIndicator.setAnimationType(AnimationType.SWAP);
              break;
            case SCALE_DOWN:
              pagerIndicator.setAnimationType(AnimationType.SCALE_DOWN);
              break;
            case NONE:
              pagerIndicator.setAnimationType(AnimationType.NONE);
              break;
        }
    }

    /**
     * Binds the indicator to the pager again after each added page, so its dot count follows the
     * adapter as pages are added.
     */
    void addSliderView(SliderView view) {
        ((SliderAdapter) mFlippingPagerAdapter).addSliderView(view);
        if (pagerIndicator != null && collapseingfeedImage != null)
            pagerIndicator.setViewPager(collapseingfeedImage);
    }

    /**
     * Brings the pager back to scale 1 and zero translation over 225 ms with the shared
     * interpolator.
     */
    private void runEnterAnimation() {
        if (collapseingfeedImage != null) {
            collapseingfeedImage.setVisibility(View.VISIBLE);
            collapseingfeedImage.animate()
                    .setDuration(225)
                    .setInterpolator(DEFAULT_INTERPOLATOR)
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationX(0f)
                    .translationY(0f)
                    .start();
        }
    }

    /**
     * The cast converts the numerator before dividing, so this is float division. For example, 540
     * over 1080 gives 0.5, and a zero denominator gives Infinity or NaN rather than an exception.
     */
    private float scaleDelta(@NonNull Bundle relativeTo,
                             @NonNull Bundle contestant,
                             @NonNull String property) {
        return (float) relativeTo.getInt(property) / contestant.getInt(property);
    }

    /**
     * Difference between two stored ints; for example, left 100 minus 40 gives 60.
     */
    private int translationDelta(@NonNull Bundle relativeTo,
                                 @NonNull Bundle contestant,
                                 @NonNull String property) {
        return relativeTo.getInt(property) - contestant.getInt(property);
    }


     /**
      * Builds a fallback web URL, wraps it in a long dynamic link and shortens it. Unless from is
      * "copy", the overlay is moved 250dp down, tinted translucent black and shown, and window
      * touches are blocked until the request completes.
      */
     void onShareClicked(View v,String from, String title,String message, String image,String postId,@Nullable String linkType,String postType) {
         if(!"copy".equals(from)) {
             if (progressBarlayout != null) {
                 RelativeLayout.LayoutParams margin=(RelativeLayout.LayoutParams)progressBarlayout.getLayoutParams();
                 margin.topMargin=(int)(250*v.getContext().getResources().getDisplayMetrics().density);
                 progressBarlayout.setBackgroundColor(getResources().getColor(R.color.black_trans80));
             }
             progressBarVisible();
             // block touches while the short link is being created
             getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                     WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
         }

         String fallBackUrl=null;

         if (linkType==null) {
             fallBackUrl = new StringBuilder()
                     .append(prefs.getString("share_protocol", null) != null ? prefs.getString("share_protocol", null) : "http://")
                     .append(getString(R.string.web_domain))
                     .append("share/").append(postId.replaceAll("\"", "")).append("/")
                     .append(postType)
                     .toString();

         } else {
             fallBackUrl = new StringBuilder()
                     .append(prefs.getString("share_protocol", null) != null ? prefs.getString("share_protocol", null) : "http://")
                     .append(getString(R.string.web_domain))
                     .append("share/")
                     .append(postId.replaceAll("\"", ""))
                     .append("/")
                     .append(postType)
                     .append("?value=")
                     .append(linkType)
                     .toString();

         }


             // The preview title and description, sent as "st" and "sd", are cut to their first 50
             // characters. An 80-character title keeps characters 0 to 49. The untrimmed title is
             // still used in the clipboard text and for SharePost.
             String finalTitle=title;
             if(title.length()>50)
                 finalTitle=title.substring(0,50);
             String finalMessage=message;
             if(message.length()>50)
                 finalMessage=message.substring(0,50);
             // The long link carries the fallback URL as both "link" and "afl", plus the package
             // name and minimum app version. Its "si" parameter is the preview image.
             FirebaseDynamicLinks.getInstance().createDynamicLink()
                     .setLongLink(Uri.parse("https://" + getString(R.string.domain_name) + "/?link=" + fallBackUrl + "&apn=" + getString(R.string.package_name) + "&amv=" + getResources().getInteger(R.integer.minimum_version_for_dynamic_link) + "&afl=" + fallBackUrl)
                             .buildUpon()
                             .appendQueryParameter("st", finalTitle)
                             .appendQueryParameter("sd", finalMessage)
                             .appendQueryParameter("si", image)
                             .build())
                     .buildShortDynamicLink()
                     .addOnCompleteListener(task -> {
                         // This listener is not scoped to the activity, so it still runs after
                         // the activity stops.
                         if (task.isSuccessful()) {
                             Log.d("URLSHORTNER","Created");
                             switch (from) {
                                 case "copy":
                                     ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                     // The clipboard text is: title, share message, short link, a
                                     // blank line, then the download prompt and the "invite_url"
                                     // preference, or R.string.bitly when that preference is
                                     // unset.
                                     String shareBody = title+ "\n" +
                                             getString(R.string.share_message) + "\n" +
                                             task.getResult().getShortLink() + "\n\n" +
                                             getString(R.string.post_download_share) + "\n" +
                                             (prefs.getString("invite_url", null) != null ?
                                             prefs.getString("invite_url", null) :
                                             getString(R.string.bitly));
                                     clipboard.setText(shareBody);
                                     showToast(getString(R.string.copy_to_clipboard));
                                     break;
                                 default:
                                     onSharesClick(String.valueOf(task.getResult().getShortLink()), from,title);
                                     break;
                             }

                         }
                         else{
                             // A failed shortening is only logged, and nothing is shared or
                             // copied.
                             Log.d("URLSHORTNER","ERROR"+task.getException());
                         }
                         // Runs after success or failure, so the overlay and touch block never
                         // outlive the request.
                         if(!"copy".equals(from)) {
                             progressBarInvisible();
                             getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                         }

                     });

    }
    /**
     * Hands the link, title text, platform and "invite_url" preference to SharePost. Nothing
     * happens when prefs is null.
     */
    @Override
    public void onSharesClick(String imgUrl, String platform, String s) {
        SharePost share=new SharePost();
        if(prefs!=null)
            share.sharePost(this,imgUrl,s,platform,prefs.getString("invite_url",null));
    }


    /**
     * This screen takes no action on the feed photo and title click callbacks.
     */
    @Override
    public void onFeedPhotoClick(View v, MultiPhotoType items, int position) {

    }

    @Override
    public void onFeedTitleClick(View v, TextType items, int position) {

    }

    /**
     * Opens the page's profile with the post and a "PhotoType" label, after logging the
     * header-click event.
     */
    @Override
    public void onFeedPageHeaderPhotoClicked(View v, MultiPhotoType items, int position) {
     pageprofileEvent();
     Intent intent = new Intent(DescriptionView.this, PageProfileView.class);
     intent.putExtra("Items", items);
     intent.putExtra("SharedElementName", "PhotoType");
     startActivity(intent);
    }

    /**
     * Text counterpart of the handler above, labelled "TextType".
     */
    @Override
    public void onFeedPageHeaderTextClicked(View v, TextType items, int position) {
        pageprofileEvent();
        Intent intent = new Intent(DescriptionView.this, PageProfileView.class);
        intent.putExtra("Items", items);
        intent.putExtra("SharedElementName", "TextType");
        startActivity(intent);
    }

    private void pageprofileEvent() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("DesPageProfileView", "HearderClicked");
        FlurryAgent.logEvent("DesPageProfileView",params);
    }

    /**
     * Opens the post's link in WebViewActivity. Unlike the photo version, an
     * ActivityNotFoundException is not caught here.
     */
    @Override
    public void onTextReadMoreClicked(TextType items) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("link", items.getPostLink());
        startActivity(intent);
    }

    @Override
    public void onPhotoReadMoreClicked(MultiPhotoType items) {
        try {
            Intent intent=new Intent(this, WebViewActivity.class);
            intent.putExtra("link",items.getPostLink());
            startActivity(intent);
        }catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.activity_not_found), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Screen-flag, login and profile callbacks are no-ops here; this screen handles those flows
     * with its own dialogs.
     */
    @Override
    public void onScreenFlagOn() {

    }

    @Override
    public void onScreenFlagOff() {

    }

    @Override
    public void checkProfileCompletion() {

    }

    @Override
    public void sendForLogin() {

    }

    @Override
    public void onCommentClick(View view, String postId, String postType, String postUId, int idex) {

    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    /**
     * Reloads the signed-in user each time the screen becomes visible, undoing the clear in
     * onStop.
     */
    @Override
    public void onStart(){
        super.onStart();
        user= FirebaseAuth.getInstance().getCurrentUser();

    }
    @Override
    public void onStop(){
        super.onStop();
        user=null;
    }
    /**
     * Reads the base activity of the first of up to 10 running tasks. If this screen is that base,
     * as for a launch from outside the app, it opens MainActivity, clears the slider pages and
     * finishes. Otherwise it puts the like state, like count, post type, post and position on the
     * launching intent and returns it with result code 102.
     */
    @Override
    public void onBackPressed(){

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        ComponentName componentInfo = taskInfo.get(0).baseActivity;
        if(componentInfo.getClassName().equals("com.lorrino.incities.ui.activity.DescriptionView")) {
            Intent intent=new Intent(DescriptionView.this,MainActivity.class);
            startActivity(intent);
            if(mFlippingPagerAdapter!=null)
                ((SliderAdapter)mFlippingPagerAdapter).removeAllSliderViews();
            finish();
        }
        else{
            Intent intent = getIntent();
            // These values come from the static GeneralConstants fields, so the caller receives
            // the state after any optimistic like toggles.
            intent.putExtra("isLiked",GeneralConstants.isLiked);
            intent.putExtra("likeCount",GeneralConstants.likeCount);
            intent.putExtra("PostType",getIntent().getStringExtra("SharedElementName"));
            // Any name other than "PhotoType", including "notification", sends the text post
            // field, which is null if a photo post was bound.
            if("PhotoType".equals(getIntent().getStringExtra("SharedElementName")))
                intent.putExtra("Items",items1);
            else
                intent.putExtra("Items",items);
            if(getIntent()!=null){
                intent.putExtra("position",getIntent().getIntExtra("position",-1));
            }
            setResult(102, intent);
        }
        // Clears the slider pages before super.onBackPressed so the adapter drops its views when
        // leaving.
        if(mFlippingPagerAdapter!=null)
            ((SliderAdapter)mFlippingPagerAdapter).removeAllSliderViews();
        super.onBackPressed();
        finish();
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();

    }
    /**
     * Only request code 121 from downloadClicked is handled. RuntimePermissionUtil picks the
     * granted or denied callback; the download is retried only when the first result is granted,
     * and a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if(requestCode==121) {

            RPResultListener RPResultListener ;
            RPResultListener = new RPResultListener() {
                @Override
                public void onPermissionGranted() {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        downloadClicked();
                    }
                }

                @Override
                public void onPermissionDenied() {
                    showToast(getString(R.string.permissionStorageToast));
                }
            };
            RuntimePermissionUtil.onRequestPermissionsResult(grantResults, RPResultListener);
        }

    }

    /**
     * Stores the page reported by CircularSliderHandle.
     */
    @Override
    public void onCurrentPageChanged(int currentPage) {
        this.currentPage = currentPage;
    }
}
