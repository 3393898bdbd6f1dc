/*
 * Hosts the app's main screen: a bottom navigation bar swaps home feed, videos, notification and
 * profile fragments into one content frame, with a splash overlay, an upload button and a network
 * error banner on top. onCreate reads and updates launch counters and device-registration flags in
 * shared preferences, asks the data provider to register, fetch data or check for updates, and
 * then routes any incoming deep link; onNewIntent routes later links the same way. The shown
 * fragment is kept in a field, so back presses, activity results and feed-category updates can be
 * forwarded to it. Invites and downloads first request runtime permissions, and the permission
 * callback replays the arguments saved before the request.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.flurry.android.FlurryAgent;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrino.incities.R;
import com.lorrino.incities.Utils;
import com.lorrino.incities.broadcast.DetectNetworkChange;
import com.lorrino.incities.customviews.BottomNV.BottomNV;
import com.lorrino.incities.customviews.ViewDragger.DragDismissIntentBuilder;
import com.lorrino.incities.model.FeedCategoryList;
import com.lorrino.incities.permission.RPResultListener;
import com.lorrino.incities.permission.RuntimePermissionUtil;
import com.lorrino.incities.ui.fragment.HomeNav;
import com.lorrino.incities.ui.fragment.HomeNavF;
import com.lorrino.incities.ui.fragment.NotificationNav;
import com.lorrino.incities.ui.fragment.ProfileNav;
import com.lorrino.incities.ui.fragment.ProfileTabsFrag;
import com.lorrino.incities.ui.fragment.VideosNav;
import com.lorrino.incities.ui.fragment.VideosNavF;
import com.lorrino.incities.ui.utils.DownloadTask;
import com.lorrino.incities.ui.utils.SquareFloatButton;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.view.jpbadge.QBadgeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends BaseDrawerActivity {
    @BindView(R.id.contentFrame)
    FrameLayout frameLayout;
    @BindView(R.id.tablayout)
    TabLayout tabLayout;
    @BindView(R.id.bottomNavigation)
    BottomNV mBottomNavigation;

    @BindView(R.id.squareFab)
    SquareFloatButton fab;
    /**
     * Connectivity-change filter built in onCreate; onResume registers detectNetworkChange with
     * it, and onStop unregisters it under the same "l" preference condition.
     */
    private IntentFilter intentFilter;
    @BindView(R.id.refresh)
    Button brefresh;
    /**
     * Download arguments saved by downloadClicked so that the storage-permission callback (request
     * 121) can call it again with the same values after the user grants access.
     */
    private int notifyId;
    private String Id;
    private String type;
    private String fileName;
    private Object downloadContext;
    @BindView(R.id.content)
    CoordinatorLayout clContent;
    public FirebaseUser user;
    public DatabaseReference userRef;
    /**
     * Fragment currently placed in contentFrame; back presses, activity results, category updates
     * and the profile toolbar button all branch on its concrete type.
     */
    private Fragment fragment;
    /**
     * Feed tabs read by the home fragment through getCategoryList; filled from the cached
     * "tabObject" JSON or replaced when the server sends a different list.
     */
    private ArrayList<FeedCategoryList> feedCategoryLists = new ArrayList<>();
    @BindView(R.id.splash)
    View splashView;
    /**
     * Menu item id of the tab last loaded by the navigation listener; it starts at 0, which
     * matches no item id, so the first selection of any tab loads its fragment, and reselecting
     * the same tab is ignored.
     */
    private int selectedNav = 0;
    /**
     * Set by the first back press on the last screen and cleared 2000 ms later; a second press
     * while it is set closes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Index saved under "position" in the instance state and restored onto the bottom navigation;
     * 0 is home, 1 videos, 3 notifications and 4 profile.
     */
    private int bottomNavCurrentPosition;
    /**
     * Tab index requested by the launching intent's "selected" extra; setUpFeed acts on 0, 1 and 4
     * and loads no fragment for any other value.
     */
    public int mSelect = 0;
    /**
     * True only for a fresh creation (no saved state), so the toolbar intro animation runs once
     * rather than after every rotation.
     */
    private boolean pendingIntroAnimation;
    private QBadgeView qBadgeView;
    private String userName;
    @BindView(R.id.error_message_notify)
    RelativeLayout error_message_notify;
    private DetectNetworkChange detectNetworkChange;
    private DownloadTask downloadTask;
    private Toast toast;
    /**
     * Limits the rate-us dialog to one showing per activity instance; both dialog buttons keep it
     * set.
     */
    private boolean rateusPopup = false;
    public boolean launch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both flags default to true here, so a first run with no stored values also loads cached
        // feed tabs and requests fresh categories in the saved locale ("hi" when none is stored).
        if (prefs.getBoolean("la", true)&&prefs.getBoolean("l", true)){
            setCategoryList(null);
            dataProvider.getFeedCategories(MainActivity.this,prefs.getString("locale","hi"));
        }

        Log.d("APPTAGS", "MainActivity");

        setLanguage(prefs.getString("locale", "hi"));
        if (splashView != null)
            splashView.setVisibility(View.VISIBLE);

        // The splash stays up for 2000 ms and then gives way to the main content; the null checks
        // cover layouts without these views.
        new Handler().postDelayed(() -> {
            if (splashView != null)
                splashView.setVisibility(View.GONE);
            if (clContent != null)
                clContent.setVisibility(View.VISIBLE);
        }, 2000);

        // Update launch count
        editor.putInt("launchCount1", prefs.getInt("launchCount1", -1) + 1);
        // The counter defaults to -1, so the first launch stores 0, the second 1, and so on; it is
        // kept apart from "launchCount", which is reset in the branches below.
        editor.apply();

        // Subscription runs on a plain background thread and only for a known user id whose
        // "update_subs" flag is not yet set.
        if (prefs.getString("usrId", null) != null && !prefs.getBoolean("update_subs", false)) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    dataProvider.subscribeUser(MainActivity.this, prefs, editor);
                }
            };
            thread.start();
        }

        if (getIntent() != null) {
            mSelect = getIntent().getIntExtra("selected", 0);
        }

        // Check internet availability
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        detectNetworkChange = new DetectNetworkChange();

        // The database path for the user record is keyed by phone number, so a signed-in user with
        // no phone number gets no userRef.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null)
            if (user.getPhoneNumber() != null)
                userRef = FirebaseDatabase.getInstance().getReference().child("users").child(user.getPhoneNumber());
        // A saved state means the activity is being recreated, so the intro animation is skipped.
        if (savedInstanceState == null) {
            pendingIntroAnimation = true;
        }
        // An invite link is created in the background when none is stored yet, or when the stored
        // one still starts with the fixed long-link prefix; "create" mode only stores the short
        // link and opens no share sheet.
        if (prefs.getString("invite_url", null) == null) {
            Log.d("APPTAG", "Check For Invite");
            if (prefs.getString("usrId", null) != null)
                createDynamicSharingUrl("create");
        } else if (prefs.getString("usrId", null) != null && prefs.getString("invite_url", null).startsWith("https://links.page.example"))
            createDynamicSharingUrl("create");

        // Four cases from the "la" and "l" flags: with "l" unset the launch count is zeroed and
        // the device is registered; with "la" unset but "l" set, the device's cache node is
        // removed and data is fetched; with both set, the launch count is incremented as described
        // below.
        if (!prefs.getBoolean("la", false)) {
            if (!prefs.getBoolean("l", false)) {
                editor.putInt("launchCount", 0);
                editor.apply();

                // Register device in case of installation
                dataProvider.registerDevice(this, intentFilter, detectNetworkChange, editor);
            } else {
                if (prefs.getString("device_id", null) != null) {
                    // The cache node name joins the device id without dashes, the preferences name
                    // without dots and the lower-cased app name; removeValue only logs its outcome
                    // and does not block the flow.
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance(getString(R.string.db))
                            .getReference()
                            .child("cache")
                            .child(prefs.getString("device_id", "wrong").replace("-", "") + getString(R.string.prefs).replace(".", "")
                                    + getString(R.string.app_name).toLowerCase());
                    databaseReference.removeValue((databaseError, dRef) -> {
                        if (databaseError != null)
                            Log.d("DatabaseError", "" + databaseError.getMessage());
                        else
                            Log.d("DatabaseError", "Done");
                    });
                    databaseReference.keepSynced(true);
                }

                // Get data from server
                dataProvider.getRequestedData(this, editor, "mainActivity");
            }
        } else {
            // Compare version code
            if (!prefs.getBoolean("l", false)) {
                // Same handling as the first-install case: reset the launch count and register the
                // device.
                editor.putInt("launchCount", 0);
                editor.apply();

                dataProvider.registerDevice(this, intentFilter, detectNetworkChange, editor);
            } else {
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // A stored version code above the installed one resets the launch count to 0,
                    // so the increment below makes it 1, as on a first launch.
                    if (prefs.getInt("VersionCode", 1) > packageInfo.versionCode) {
                        editor.putInt("launchCount", 0);
                        editor.apply();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                editor.putInt("launchCount", prefs.getInt("launchCount", 0) + 1);
                editor.apply();
                // Registration is repeated whenever the device id is still missing, even on later
                // launches.
                if (prefs.getString("device_id", null) == null)
                    dataProvider.registerDevice(this, intentFilter, detectNetworkChange, editor);
            }
        }

        // Update checks run every checkUpdateCount launches; for example launchCount 6 with
        // checkUpdateCount 3 gives 6 % 3 = 0, so it checks, while launchCount 7 does not. The
        // stored interval must be non-zero for the modulo to work.
        if (prefs.getInt("launchCount", 1) % prefs.getInt("checkUpdateCount", 1) == 0) {
            dataProvider.checkUpdates(this, editor, prefs);
        }

        fab.bringToFront();
        // The retry button on the error banner repeats the category fetch and the registration or
        // launch-count steps from onCreate, so a failed start can be redone without restarting the
        // activity.
        brefresh.setOnClickListener(v -> {
            if (prefs.getBoolean("la", true)&&prefs.getBoolean("l", true)){
                dataProvider.getFeedCategories(MainActivity.this,prefs.getString("locale","hi"));
            }
            if (!prefs.getBoolean("l", false)) {
                editor.putInt("launchCount", 0);
                editor.apply();
                // Force register the device if identity not present
                dataProvider.registerDevice(MainActivity.this, intentFilter, detectNetworkChange, editor);
            } else {
                // Get the current version code
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    if (prefs.getInt("VersionCode", 1) > packageInfo.versionCode) {
                        editor.putInt("launchCount", 0);
                        editor.apply();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                editor.putInt("launchCount", prefs.getInt("launchCount", 0) + 1);
                editor.apply();
                if (prefs.getString("device_id", null) == null)
                    dataProvider.registerDevice(MainActivity.this, intentFilter, detectNetworkChange, editor);
            }
        });

        // The unread-notification badge is restored from the stored count; a count of 0 shows no
        // badge.
        if (prefs.getInt("notifyCount", 0) > 0)
            addBadgeAt(prefs.getInt("notifyCount", 0));
        // The toolbar button opens settings while the profile tab is shown and shares the app on
        // every other tab.
        if (profileMenu != null)
            profileMenu.setOnClickListener(v -> {
                if (fragment instanceof ProfileNav)
                    startActivity(new Intent(MainActivity.this, ProfileSettings.class));
                else
                    shareAppClicked();
            });

        if (tabLayout != null)
            tabLayout.setVisibility(View.GONE);

        // Item titles are set from string resources at runtime so they follow the locale applied
        // by setLanguage; item height is 48 dp converted to pixels.
        if (mBottomNavigation != null) {
            Menu menu = mBottomNavigation.getMenu();
            menu.findItem(R.id.ic_home).setTitle(getString(R.string.tab_1));
            menu.findItem(R.id.ic_videos).setTitle(getString(R.string.tab_2));
            menu.findItem(R.id.ic_bell).setTitle(getString(R.string.b_tab_notification));
            menu.findItem(R.id.ic_profile).setTitle(getString(R.string.tab_3));
            mBottomNavigation.enableAnimation(false);
            mBottomNavigation.enableShiftingMode(false);
            mBottomNavigation.enableItemShiftingMode(false);
            mBottomNavigation.setIconSize(20, 20);
            mBottomNavigation.setItemHeight(BottomNV.dp2px(this, 48));
            mBottomNavigation.setTextSize(12);
            mBottomNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        }
        // Uploading needs both sign-in and a completed profile: a missing user opens login with
        // request 100, and an incomplete profile shows the completion dialog with tab index 2.
        if (fab != null)
            fab.setOnClickListener(v -> {
                if (user != null) {
                    if (prefs.getBoolean("isProfileCompleted", false)) {
                        Intent intent = new Intent(MainActivity.this, UploadActivity.class);
                        startActivity(intent);
                        showToast(getString(R.string.upload_message));
                    } else
                        sendCompleteProfile(2, "upload");
                } else {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
            });
        // Runs last, after the navigation listener and user reference are set up, because the
        // invite branch relies on the data provider and preferences.
        checkDeepLink();
    }

    /**
     * Routes a link in the current intent: share links open a post viewer chosen by post type, and
     * invite links record the referral; intents with no data, an empty path or any other first
     * segment do nothing.
     */
    public void checkDeepLink() {
        if (getIntent() != null) {
            Uri uri = null;
            uri = getIntent().getData();

            if (uri != null) {
                Intent intent = null;
                List<String> pathsegments = uri.getPathSegments();
                if (pathsegments != null) {
                    if (pathsegments.size() != 0) {
                        // Segment 1 is passed on wrapped in literal double quotes, for example
                        // share/abc/PostTypeVideo gives postId "\"abc\"" and opens PlayerYView.
                        if ("share".equals(pathsegments.get(0)) && pathsegments.size() > 2) {
                            // A share link has the form share/<postId>/<postType>. Any share link
                            // with fewer than three path segments is ignored.
                            switch (Objects.requireNonNull(pathsegments.get(2))) {
                                // The four video types each start a player and return, so they
                                // never reach the description viewer set up below.
                                case "PostTypeVideoFacebook":
                                    intent = new Intent(MainActivity.this, PlayerView.class);
                                    intent.putExtra("from", "post");
                                    intent.putExtra("postId", "\"" + pathsegments.get(1) + "\"");
                                    // In the value parameter, each "inuni" is turned back into "&"
                                    // before the id is passed on. A share link without a value
                                    // parameter passes a null videoId.
                                    intent.putExtra("videoId", videoIdOf(uri));
                                    startActivity(intent);
                                    return;
                                case "PostTypeVideo":
                                    intent = new Intent(MainActivity.this, PlayerYView.class);
                                    intent.putExtra("SharedElementName", "sharedPost");
                                    intent.putExtra("from", "post");
                                    intent.putExtra("postId", "\"" + pathsegments.get(1) + "\"");
                                    intent.putExtra("videoId", videoIdOf(uri));
                                    startActivity(intent);
                                    return;
                                case "UserPostTypeVideo":
                                    intent = new Intent(MainActivity.this, PlayerView.class);
                                    intent.putExtra("from", "userSharedPost");
                                    intent.putExtra("postId", "\"" + pathsegments.get(1) + "\"");
                                    intent.putExtra("videoId", videoIdOf(uri));
                                    startActivity(intent);
                                    return;
                                case "VideoTypePost":
                                    intent = new Intent(MainActivity.this, PlayerView.class);
                                    intent.putExtra("from", "videopost");
                                    intent.putExtra("postId", "\"" + pathsegments.get(1) + "\"");
                                    intent.putExtra("videoId", videoIdOf(uri));
                                    startActivity(intent);
                                    return;
                            }

                            // All other post types fall through to the drag-to-dismiss description
                            // screen; an unknown type still opens it, only without "postType" and
                            // "from" extras.
                            intent = new Intent(MainActivity.this, DescriptionView.class);

                            // The builder is applied to the intent before the extras below are
                            // added, so those extras sit on the same intent that is started.
                            new DragDismissIntentBuilder(MainActivity.this)
                                    .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                                    .setPrimaryColorResource(R.color.colorPrimary)
                                    .setShowToolbar(false)
                                    .setFullscreenOnTablets(true)
                                    .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE)
                                    .build(intent);

                            // User posts get "from" = "user" and editorial posts "from" = "post";
                            // photos and GIFs share "PhotoType", and text posts use "TextType".
                            if ("UserPostTypePhotoMultiple".equals(pathsegments.get(2)) ||
                                    "UserPostTypePhotoSingle".equals(pathsegments.get(2)) ||
                                    "UserPostTypeGif".equals(pathsegments.get(2))) {
                                intent.putExtra("postType", "PhotoType");
                                intent.putExtra("from", "user");
                            } else if ("PostTypePhotoSingle".equals(pathsegments.get(2)) || "PostTypePhotoMultiple".equals(pathsegments.get(2))) {
                                intent.putExtra("from", "post");
                                intent.putExtra("postType", "PhotoType");
                            } else if ("UserPostTypeText".equals(pathsegments.get(2))) {
                                intent.putExtra("postType", "TextType");
                                intent.putExtra("from", "user");
                            } else if ("PostTypeLink".equals(pathsegments.get(2))) {
                                // For link posts the value parameter picks the layout: "image"
                                // shows the photo layout, any other value or none shows the text
                                // layout.
                                if ("image".equals(uri.getQueryParameter("value"))) {
                                    intent.putExtra("postType", "PhotoType");
                                    intent.putExtra("from", "post");
                                } else {
                                    intent.putExtra("from", "post");
                                    intent.putExtra("postType", "TextType");
                                }
                            }
                            intent.putExtra("SharedElementName", "notification");
                            intent.putExtra("event", "null");
                            intent.putExtra("postId", "\"" + pathsegments.get(1) + "\"");
                            startActivity(intent);
                            // Passing 0 for both animations makes the description screen appear
                            // with no transition.
                            overridePendingTransition(0, 0);
                        } else if ("invite".equals(pathsegments.get(0))) {
                            // The referral is sent only once this device has an id, because the
                            // data provider needs it; links with no "referralid" are ignored.
                            if (prefs.getString("device_id", null) != null && uri.getQueryParameter("referralid") != null) {
                                Map<String, String> params1 = new HashMap<>();
                                params1.put("SharedBy", uri.getQueryParameter("referralid"));
                                params1.put("Invited_user", "ShareClicked");
                                FlurryAgent.logEvent("INUNI_INVITE", params1);
                                if (dataProvider != null)
                                    dataProvider.sendReferals(MainActivity.this, uri.getQueryParameter("referralid"), prefs);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by the four video cases; a null parameter stays null instead of throwing on replace.
     */
    private static String videoIdOf(Uri uri) {
        String value = uri.getQueryParameter("value");
        return value == null ? null : value.replace("inuni", "&");
    }

    // Share app URL
    void shareAppClicked(){
        // With no user id there is no referral to put in a link, so the stored or fallback link is
        // shared directly.
        Log.d("APPTAG", "ShareApp");
        Map<String, String> params = new HashMap<>();
        params.put("ToolbarShare", "ShareClicked");
        FlurryAgent.logEvent("Toolbar Share App", params);
        if (prefs.getString("usrId", null) != null) {
            if (prefs.getString("invite_url", null) == null) {
                createDynamicSharingUrl("share");
            } else if (prefs.getString("invite_url", null).startsWith("https://links.page.example")) {
                if (prefs.getString("usrId", null) != null)
                    createDynamicSharingUrl("share");
            } else {
                ShareApp();
            }
        } else {
            ShareApp();
        }
    }
    private void createDynamicSharingUrl(String mode) {
        final String invite_url = (prefs.getString("share_protocol", null) != null ? prefs.getString("share_protocol", null) :
                "http://") + getString(R.string.web_domain) + "invite?referralid=" + prefs.getString("usrId", null);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The long link passes the invite URL both as the deep link and as the fallback,
                // together with the package name, minimum app version, and social title,
                // description and image, and is then shortened.
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLongLink(Uri.parse("https://" + getString(R.string.domain_name) + "/?link=" + invite_url + "&apn="
                                + getString(R.string.package_name) + "&amv=" + getResources().getInteger(R.integer.minimum_version_for_dynamic_link) +
                                "&ofl=" + invite_url).buildUpon().appendQueryParameter("st", getString(R.string.invite_app_title))
                                .appendQueryParameter("sd", getString(R.string.invite_app_description))
                                .appendQueryParameter("si", getString(R.string.invite_meta_image)).build()).buildShortDynamicLink()
                        .addOnCompleteListener(MainActivity.this, task -> {
                            if (task.isSuccessful()) {
                                if (task.getResult() != null) {
                                    // commit writes synchronously, so the new link is stored
                                    // before ShareApp reads "invite_url" just below.
                                    editor.putString("invite_url", String.valueOf(task.getResult().getShortLink()));
                                    editor.commit();
                                }
                                // Only the "share" mode goes on to the share sheet; "create" from
                                // onCreate stores the link silently, and a failed shortening only
                                // logs.
                                if (!"create".equals(mode)) {
                                    ShareApp();
                                }
                            } else {
                                Log.d("URLSHORTNER", "ERROR");
                            }
                        });
            }
        };
        thread.start();
    }

    /**
     * Builds a share intent with the invite text and an image: the bundled share picture is
     * written to the cache as JPEG and exposed through the FileProvider.
     */
    private void ShareApp() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_image);

            // mkdirs does nothing when the folder already exists; the same file name is reused, so
            // each share overwrites the previous image.
            File root = new File(getCacheDir(), "images");
            root.mkdirs();

            File file = new File(root + "/" + getString(R.string.app_name) + ".jpeg");
            FileOutputStream out = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for this app, or getUriForFile throws.
            Uri imageUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", file);

            // Plain text is the default type, replaced below by the image's MIME type when the
            // file URI is available.
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.share_app_name));
            // The stored short invite link is appended after the message; before one exists the
            // R.string.bitly link is used.
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + "\n" + prefs.getString("invite_url", getString(R.string.bitly)));
            if (imageUri != null) {
                share.setType(getContentResolver().getType(imageUri));
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            // REORDER_TO_FRONT brings an existing instance of the started activity forward instead
            // of creating a new one.
            share.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(Intent.createChooser(share, getString(R.string.share_via)));
        } catch (android.content.ActivityNotFoundException ex) {
            showToast(getString(R.string.activity_not_found));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the tab index so onRestoreInstanceState can reselect the same tab after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", bottomNavCurrentPosition);
    }

    /**
     * The persistable variant stores the same index in the normal bundle, so both save paths
     * restore alike.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("position", bottomNavCurrentPosition);
    }

    /**
     * Setting the current item goes through the navigation listener, which reloads that tab's
     * fragment.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mBottomNavigation != null)
            mBottomNavigation.setCurrentItem(savedInstanceState.getInt("position"));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because checkDeepLink reads getIntent(), which would otherwise
        // return the launching intent.
        setIntent(intent);
        checkDeepLink();
    }

    //PopUp For Update
    public void showUpdatePopUp() {
        // The dialog is skipped while the app is in the background, where showing a window could
        // fail; "later" simply closes it.
        if (!GlobalUtils.isInBackground) {
            new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setMessage(Html.fromHtml("<font color='#808080'>" + getString(R.string.updatePopUpMsg) + " " + getString(R.string.app_name) + " " + getString(R.string.updatePopUpMsg1) + "</font>"))
                    .setPositiveButton(getString(R.string.updatebtnnow), (dialog, which) -> {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_url))));
                        } catch (Exception e) {
                            showToast(getString(R.string.activity_not_found));
                        }
                    }).setNegativeButton(getString(R.string.updatebtnlater), (dialog, which) -> {
            }).show();
        }

    }

    // Callback for runtime permissions: storage download and contacts invite
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 121 is storage for downloads and 302 is contacts for invites; any other code is
        // ignored.
        switch (requestCode) {
            case 121:
                RPResultListener rpResultListener = new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // grantResults[0] is read because each request asks for a single
                        // permission.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                            downloadClicked(downloadContext, Id, type, notifyId, fileName);

                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.permissionStorageToast));
                    }
                };
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, rpResultListener);
                break;
            case 302:
                RPResultListener rpListener = new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                            onPermissionGrantedR();
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.contacts_permission));
                    }
                };
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, rpListener);
                break;
        }
    }

    /**
     * Opens the contacts invite screen with the user name stored by inviteClick, after logging the
     * click.
     */
    private void onPermissionGrantedR() {
        Map<String, String> params = new HashMap<>();
        params.put("InviteClicked", "Clicked");
        FlurryAgent.logEvent("InviteClicked", params);
        Intent intent = new Intent(MainActivity.this, InviteActivity.class);
        intent.putExtra("invites", "invites");
        intent.putExtra("usrName", userName);
        startActivity(intent);
    }

    /**
     * The toast is kept in a field so onPause can cancel it when the screen is left.
     */
    private void showToast(String message) {
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    // Invite people through contacts
    public void inviteClick(String usrName) {
        // The name is saved first because, when a permission prompt is needed, the invite screen
        // opens later from the permission callback.
        userName = usrName;
        // Below Android 6.0 permissions are granted at install, so the invite screen opens at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 302);
            } else {
                onPermissionGrantedR();
            }
        } else {
            onPermissionGrantedR();
        }
    }

    // Download or share media
    public void downloadClicked(Object getContext, String postId, String Type, int notId, String title) {
        // The arguments are saved before the permission check so the grant callback can replay the
        // call unchanged.
        Id = postId;
        type = Type;
        fileName = title;
        notifyId = notId;
        downloadContext = getContext;
        // With storage permission already granted, or below Android 6.0, the download starts at
        // once on a new task kept in downloadTask for shareCancel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
            } else {
                downloadTask = new DownloadTask(MainActivity.this, postId, Type, notId, getContext, title);
                downloadTask.execute();
            }
        } else {
            downloadTask = new DownloadTask(MainActivity.this, postId, Type, notId, getContext, title);
            downloadTask.execute();
        }
    }

    // Cancel the running download task if requested
    public void shareCancel(boolean cancel) {
        // Both branches drop the task and file name; only a true flag also signals the running
        // task and cancels it with interruption.
        if (cancel) {
            if (downloadTask != null) {
                downloadTask.isTaskCancelled();
                downloadTask.cancel(true);
            }
            downloadTask = null;
            fileName = null;

        } else {
            fileName = null;
            downloadTask = null;
        }
    }

    // Show dialog if user profile is incomplete
    public void sendCompleteProfile(int i, String from) {
        // The positive button opens profile setup carrying the requested tab index as "selected"
        // with request 100; "later" from the profile tab moves back to home so the profile tab
        // does not stay selected.
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(Html.fromHtml("<font color='#808080'>" + getString(R.string.profileImcomplete) + "</font>"))
                .setPositiveButton(getString(R.string.completeprofile), (dialog, which) -> {
                    Intent intent = new Intent(MainActivity.this, SetupProfile.class);
                    intent.putExtra("selected", i);
                    startActivityForResult(intent, 100);
                }).setNegativeButton(getString(R.string.updatebtnlater), (dialog, which) -> {
            if ("profile".equals(from)) {
                if (mBottomNavigation != null) {
                    mBottomNavigation.setCurrentItem(0);
                }
            }
        }).show();
    }

    /**
     * Called by the data layer; shows the banner holding the retry button.
     */
    public void onNetworkError() {
        if (error_message_notify != null)
            error_message_notify.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the error banner once a response arrives.
     */
    public void onNetworkResponse() {
        if (error_message_notify != null)
            error_message_notify.setVisibility(View.GONE);
    }

    /**
     * A non-null list is compared as JSON with the cached "tabObject"; only a different list while
     * the home fragment is shown replaces the field and rebuilds the tabs. A null call loads the
     * first tab and then reads the cached list back.
     */
    public void setCategoryList(ArrayList<FeedCategoryList> lists) {
        if (lists != null) {
            Gson gson = new Gson();
            String newList = gson.toJson(lists);
            // An unchanged list, or one that arrives while another tab is shown, is dropped, and
            // the cache is not written here.
            if (newList != null && !newList.equals(GlobalUtils.getPreference(this).getString("tabObject", null))) {
                if (fragment != null && fragment instanceof HomeNav) {
                    feedCategoryLists = lists;
                    ((HomeNav) fragment).updateTabLayout();
                }
            }
        } else {
            setUpFeed();
            Gson gson = new Gson();
            // With no cached JSON this yields null, which getCategoryList returns as is.
            feedCategoryLists = gson.fromJson(GlobalUtils.getPreference(this).getString("tabObject", null), new TypeToken<ArrayList<FeedCategoryList>>() {
            }.getType());
        }
    }

    public ArrayList<FeedCategoryList> getCategoryList() {
        if (feedCategoryLists == null)
            return null;
        return feedCategoryLists;
    }

    // Set dynamic feed
    public void setUpFeed() {
        // Selects the tab in mSelect and loads its fragment directly, so the start screen follows
        // the launching intent; profile needs sign-in and a complete profile just as in the
        // navigation listener.
        if (mBottomNavigation != null)
            mBottomNavigation = (BottomNV) findViewById(R.id.bottomNavigation);
        if (mBottomNavigation != null)
            mBottomNavigation.setCurrentItem(mSelect);
        switch (mSelect) {
            case 0:
                if (profileMenu != null)
                    profileMenu.setImageDrawable(getDrawable(R.drawable.ic_ui_share));
                Map<String, String> params = new HashMap<>();
                params.put("FeedTabs", getString(R.string.cityName));
                FlurryAgent.logEvent(getString(R.string.cityName), params);
                bottomNavCurrentPosition = 0;
                fragment = new HomeNav();
                replaceWithBackStack(fragment);
                break;
            case 1:
                if (profileMenu != null)
                    profileMenu.setImageDrawable(getDrawable(R.drawable.ic_ui_share));
                if (tabLayout != null)
                    tabLayout.setVisibility(View.GONE);
                bottomNavCurrentPosition = 1;
                fragment = new VideosNav();
                replaceWithBackStack(fragment);
                break;
            // Index 4 is the profile tab; without a user it opens login with request 100 instead
            // of loading the fragment.
            case 4:
                bottomNavCurrentPosition = 4;
                if (user != null) {
                    if (prefs.getBoolean("isProfileCompleted", false)) {
                        setupToolBarHome();
                        if (profileMenu != null)
                            profileMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting_orange));
                        if (tabLayout != null)
                            tabLayout.setVisibility(View.GONE);
                        fragment = new ProfileNav();
                        // The reveal starts at the horizontal centre of the content frame, for
                        // example a frame at x 0 and 1080 px wide gives x 540, passed to the
                        // fragment as "reveal_start_location".
                        int[] startingLocation = new int[2];
                        frameLayout.getLocationOnScreen(startingLocation);
                        startingLocation[0] += frameLayout.getWidth() / 2;
                        overridePendingTransition(0, 0);
                        loadFragement1(fragment, startingLocation);
                    } else {
                        sendCompleteProfile(4, "profile");
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    // Bottom navigation
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        // Returning true marks the item selected; each tab ignores a reselection by comparing with
        // selectedNav, so the current fragment is not rebuilt.
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.ic_home:
                    if (selectedNav != item.getItemId()) {
                        if (tabLayout != null)
                            tabLayout.setVisibility(View.VISIBLE);
                        selectedNav = item.getItemId();
                        if (profileMenu != null)
                            profileMenu.setImageDrawable(getDrawable(R.drawable.ic_ui_share));
                        bottomNavCurrentPosition = 0;
                        setupToolBarHome();
                        fragment = new HomeNav();
                        replaceWithBackStack(fragment);
                    }
                    return true;
                case R.id.ic_videos:
                    if (selectedNav != item.getItemId()) {
                        if (tabLayout != null)
                            tabLayout.setVisibility(View.GONE);
                        selectedNav = item.getItemId();
                        Map<String, String> params = new HashMap<>();
                        params.put("BottomNav", "Videos");
                        FlurryAgent.logEvent("Category videos", params);
                        if (profileMenu != null)
                            profileMenu.setImageDrawable(getDrawable(R.drawable.ic_ui_share));
                        bottomNavCurrentPosition = 1;
                        setupToolBarHome();
                        fragment = new VideosNav();
                        replaceWithBackStack(fragment);
                    }
                    return true;

                case R.id.ic_profile:
                    // The position is set to 4 before the sign-in and profile checks, so a tap
                    // that only opens login or the dialog still saves profile as the current tab;
                    // the event is logged on every tap.
                    bottomNavCurrentPosition = 4;
                    if (user != null) {
                        if (prefs.getBoolean("isProfileCompleted", false)) {
                            if (selectedNav != item.getItemId()) {
                                if (tabLayout != null)
                                    tabLayout.setVisibility(View.GONE);
                                selectedNav = item.getItemId();
                                setupToolBarHome();
                                if (profileMenu != null)
                                    profileMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting_orange));

                                fragment = new ProfileNav();
                                int[] startingLocation = new int[2];
                                frameLayout.getLocationOnScreen(startingLocation);
                                startingLocation[0] += frameLayout.getWidth() / 2;
                                overridePendingTransition(0, 0);
                                loadFragement1(fragment, startingLocation);
                            }
                        } else {
                            sendCompleteProfile(4, "profile");
                        }
                    } else {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 100);
                    }
                    Map<String, String> params1 = new HashMap<>();
                    params1.put("ProfileTab", "ProfileClicked");
                    FlurryAgent.logEvent("ProfileTab", params1);
                    return true;
                case R.id.ic_bell:
                    // The unread count is cleared on every tap, even when the tab is already
                    // shown, so the badge will not return on the next launch.
                    editor.putInt("notifyCount", 0);
                    editor.apply();
                    if (selectedNav != item.getItemId()) {
                        if (tabLayout != null)
                            tabLayout.setVisibility(View.GONE);
                        if (toolbar != null)
                            toolbar.setVisibility(View.VISIBLE);
                        selectedNav = item.getItemId();
                        if (profileMenu != null)
                            profileMenu.setImageDrawable(getDrawable(R.drawable.ic_ui_share));
                        bottomNavCurrentPosition = 3;
                        setupToolBarHome();
                        fragment = new NotificationNav();
                        replaceWithBackStack(fragment);
                        if (qBadgeView != null)
                            qBadgeView.hide(true);
                        Map<String, String> params = new HashMap<>();
                        params.put("NotificationTab", "NotificationClicked");
                        FlurryAgent.logEvent("NotificationTab", params);
                        // When the bell tab is already selected, control falls through to the next
                        // case and returns false.
                        return true;
                    }
                case R.id.ic_empty:
                    return false;
            }
            return false;
        }
    };

    /**
     * Same as replaceWithBackStack but first passes the reveal start point as fragment arguments.
     */
    private void loadFragement1(Fragment fragment, int[] startingLocation) {
        Bundle args = new Bundle();
        args.putIntArray("reveal_start_location", startingLocation);
        fragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFrame, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces the content frame without adding a back-stack entry; commitAllowingStateLoss lets
     * the switch run even after the state is saved.
     */
    private void replaceWithBackStack(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFrame, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The flag is cleared before animating so a later menu rebuild does not replay the intro.
        if (pendingIntroAnimation) {
            pendingIntroAnimation = false;
            startIntroAnimation();
        }
        return true;
    }

    /**
     * Moves the toolbar and logo 30 dp up, then slides them back over 300 ms with 100 ms and 200
     * ms delays; when the logo finishes, the bottom bar animation starts.
     */
    private void startIntroAnimation() {
        int actionbarSize = Utils.dpToPx(30);
        if (getToolbar() != null)
            getToolbar().setTranslationY(-actionbarSize);
        if (getIvLogo() != null)
            getIvLogo().setTranslationY(-actionbarSize);

        getToolbar().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(100);
        getIvLogo().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startContentAnimation();
                    }
                })
                .start();
    }

    /**
     * Slides the bottom bar to its resting place with a slight overshoot after 100 ms, over 400
     * ms.
     */
    private void startContentAnimation() {
        if (mBottomNavigation != null)
            mBottomNavigation.animate()
                    .translationY(0)
                    .setInterpolator(new OvershootInterpolator(1f))
                    .setStartDelay(100)
                    .setDuration(400)
                    .start();
    }

    /**
     * Finds the visible tab page by the pager adapter tag "android:switcher:<pager id>:<position>"
     * and scrolls it back to the top; other fragment types are left as they are.
     */
    private void onBackPressFragmentHandling() {
        if (fragment != null && fragment.getContext() != null) {
            if (fragment instanceof HomeNav) {
                if (fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (((HomeNav) fragment).viewPager.getCurrentItem())) != null)
                    if (fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (((HomeNav) fragment).viewPager.getCurrentItem())).getActivity() != null) {
                        Fragment tabFragment = fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (((HomeNav) fragment).viewPager.getCurrentItem()));
                        if (tabFragment.getActivity() != null)
                            ((HomeNavF) tabFragment).scrollToZero();
                    }
            } else if (fragment instanceof VideosNav) {
                if (fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (((VideosNav) fragment).viewPager.getCurrentItem())) != null)
                    if (fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (((VideosNav) fragment).viewPager.getCurrentItem())).getActivity() != null) {
                        Fragment tabFragment = fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (((VideosNav) fragment).viewPager.getCurrentItem()));
                        if (tabFragment.getActivity() != null)
                            ((VideosNavF) tabFragment).scrollToZero();
                    }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one back-stack entry a back press only scrolls the current tab to the
        // top.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            onBackPressFragmentHandling();
        } else {
            // A second press within the window finishes the activity.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                finish();
                return;
            }
            doubleBackToExitPressedOnce = true;
            onBackPressFragmentHandling();
            // Uses the same launch counter as the update check, for example rateUsCount 5 offers
            // the dialog on launch counts 5, 10 and so on; the stored value must be non-zero.
            if (prefs.getInt("launchCount", 1) % prefs.getInt("rateUsCount", 1) == 0) {
                showRateUsPop();
            }
            showToast(getString(R.string.exitapp) + " " + getString(R.string.app_name));
            // After 2000 ms the flag clears, so a later press starts over with the exit toast.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    private void showRateUsPop() {
        // Once shown, the dialog will not appear again in this activity instance whatever the user
        // picks.
        if (!rateusPopup) {
            rateusPopup = true;
            new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme)
                    .setMessage(Html.fromHtml("<font color='#808080'>" + getString(R.string.rateUsPopMsg) + " " + getString(R.string.app_name) + " " + getString(R.string.rateUsPopMsg1) + "</font>"))
                    .setPositiveButton(getString(R.string.rateUsbtnnow), (dialog, which) -> {
                        rateusPopup = true;
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_url))));
                        } catch (Exception e) {
                            showToast(getString(R.string.activity_not_found));
                        }
                    }).setNegativeButton(getString(R.string.updatebtnlater), (dialog, which) -> {
                rateusPopup = true;
            }).show();
        }

    }

    // On start, get the signed-in user and keep their record synced
    @Override
    protected void onStart() {
        // Runs on every return to the foreground, so a user who signed in elsewhere is picked up.
        super.onStart();
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getPhoneNumber() != null) {
                userRef = FirebaseDatabase.getInstance().getReference().child("users").child(user.getPhoneNumber());
                userRef.keepSynced(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The user is cleared here and fetched again in onStart and onResume.
        user = null;
        // The receiver is registered in onResume only when "l" is set, so the same check is used
        // here; an IllegalArgumentException from a receiver that is not registered is ignored.
        if (detectNetworkChange != null && prefs.getBoolean("l", false)) {
            try {
                unregisterReceiver(detectNetworkChange);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    // On activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 comes from login and profile setup; 102, 201 and 301 are forwarded with
        // their data to whichever supported fragment is shown; 305 resumes a player at a returned
        // position.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Returned data sends the user to home; no data refreshes the signed-in user and
                // selects index 4, the profile tab.
                if (data != null)
                    mBottomNavigation.setCurrentItem(0);
                else {
                    user = FirebaseAuth.getInstance().getCurrentUser();
                    if (user != null) {
                        // The reference is rebuilt only when one already existed, meaning a phone
                        // user was known earlier.
                        if (userRef != null && user.getPhoneNumber() != null) {
                            userRef = FirebaseDatabase.getInstance().getReference().child("users").child(user.getPhoneNumber());
                            userRef.keepSynced(true);
                        }
                    }
                    mBottomNavigation.setCurrentItem(4);
                }
                break;
            // Only home and profile fragments receive 102; results with no data are dropped.
            case 102:
                if (fragment instanceof HomeNav) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (fragment instanceof ProfileNav) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 201:
                if (fragment instanceof HomeNav) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (fragment instanceof ProfileNav) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (fragment instanceof VideosNav) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (fragment instanceof ProfileTabsFrag) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 301:
                if (fragment instanceof HomeNav) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (fragment instanceof ProfileNav) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (fragment instanceof VideosNav) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (fragment instanceof ProfileTabsFrag) {
                    if (data != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            // A successful result carries "duration", which the shown home, videos or profile
            // player seeks to before resuming.
            case 305:
                if (RESULT_OK == resultCode) {
                    Log.d("HelloResult", "" + resultCode);
                    if (data != null) {
                        Bundle result = data.getExtras();  // Get extras if any
                        if (result != null) {
                            if (fragment instanceof HomeNav) {
                                ((HomeNav) fragment).player.seekTo(result.getLong("duration"));
                                ((HomeNav) fragment).player.setPlayWhenReady(true);
                            } else if (fragment instanceof VideosNav) {
                                ((VideosNav) fragment).player.seekTo(result.getLong("duration"));
                                ((VideosNav) fragment).player.setPlayWhenReady(true);
                            } else if (fragment instanceof ProfileNav) {
                                ((ProfileNav) fragment).mExoPlayer.seekTo(result.getLong("duration"));
                                ((ProfileNav) fragment).mExoPlayer.setPlayWhenReady(true);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The badge is bound to the bottom navigation item at index 3 with a fixed offset; the empty
     * drag listener does nothing.
     */
    private void addBadgeAt(int number) {
        qBadgeView = (QBadgeView) new QBadgeView(this)
                .setBadgeNumber(number)
                .setGravityOffset(15.5f, -1, true)
                .bindTarget(mBottomNavigation.getBottomNavigationItemView(3))
                .setOnDragStateChangedListener((dragState, badge, targetView) -> {
                });
    }

    // Cancel any visible toast
    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null)
            toast.cancel();
    }

    // Register network listener and get the user again
    @Override
    protected void onResume() {
        super.onResume();
        // Registered only after the device is known ("l" set), matching onStop's unregister.
        if (intentFilter != null && detectNetworkChange != null && prefs.getBoolean("l", false))
            registerReceiver(detectNetworkChange, intentFilter);
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getPhoneNumber() != null) {
                userRef = FirebaseDatabase.getInstance().getReference().child("users").child(user.getPhoneNumber());
                userRef.keepSynced(true);
            }
        }

    }

    /**
     * Sets the given language with region IN on the app resources; the setLanguage call comes
     * after setContentView, so the bottom navigation titles set afterwards use the new locale.
     */
    private void setLanguage(String lang) {
        if (lang != null) {
            Locale locale = new Locale(lang, "IN");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Preferences are released here, so no code may use prefs or editor after the activity is
        // destroyed.
        prefs = null;
        editor = null;
    }

}
