/*
 * Shows a paged feed of posts for one tag, given by the tagname intent extra, and handles
 * downloads, video playback and results from screens started by the feed adapter. onCreate binds
 * views, builds the adapter and the item-visibility calculator, and asks DataProvider for the
 * first page. It then adds a pagination listener that requests further pages with the stored
 * next-page token. loadFirstPage and loadMoreFeed take each page with its token and update the
 * adapter; loadMoreFeed also clears the Loading flag that the pagination listener reads. The
 * ExoPlayer handed in through playerView is paused on back and on pause, and it resumes at a
 * returned position on request code 305.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.Pagination.PageSroll;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.adapters.FeedItemAnimator;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.permission.RPResultListener;
import com.lorrino.incities.permission.RuntimePermissionUtil;
import com.lorrino.incities.ui.utils.DownloadTask;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.visibility.calculator.SingleListViewItemActiveCalculator;
import com.lorrino.incities.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.List;

public class TagsActivity extends AppCompatActivity {
    /**
     * Request code that links requestPermissions in downloadClicked to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int EXTERNAL_STORAGE_REQ_CODE = 121;
    @BindView(R.id.tagsRecycler)
    RecyclerView tagsRecycler;
    @BindView(R.id.relativeChild)
    View relativeChild;
    @BindView(R.id.tagId)
    TextView tagId;
    private LinearLayoutManager linearLayoutManager;
    private FeedAdapter feedadapter;
    private Unbinder unbinder;
    /**
     * Token for the next page; null before the first page and replaced by each loaded page.
     */
    private String nextToken = null;
    private String tagName ;
    /**
     * True from a load-more request until loadMoreFeed runs; the pagination listener's isLoading
     * reports it.
     */
    private boolean Loading = false;
    public FirebaseUser user;
    /**
     * downloadClicked stores its arguments in these fields so that a grant arriving later in
     * onRequestPermissionsResult can repeat the same download.
     */
    private String Id;
    private String type;
    private int notifyId;
    private String fileName;
    private DownloadTask downloadTask;
    private Object downloadObj;
    @BindView(R.id.progressBarRelative)
    View vProgressBg;
    private SharedPreferences mPrefs;
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last scroll state seen by the first scroll listener, passed to the calculator on each
     * scroll.
     */
    private int mScrollState;
    private SimpleExoPlayer mSimpleExoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        // Binding must follow setContentView, since the bound views are found under the window's
        // decor view.
        unbinder = ButterKnife.bind(this);
        mPrefs = GlobalUtils.getPreference(this);
        if (getIntent() != null) {
            tagName = getIntent().getStringExtra("tagname");
        }
        // For tagname food the header reads #food.
        tagId.setText("#" + tagName);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        feedadapter = new FeedAdapter(this, this, tagsRecycler, vProgressBg);
        // The calculator reads positions through the same layout manager and recycler that the
        // list itself uses.
        mCalculator = new SingleListViewItemActiveCalculator(feedadapter, new RecyclerViewItemPositionGetter(linearLayoutManager, tagsRecycler));
        tagsRecycler.setLayoutManager(linearLayoutManager);
        tagsRecycler.setAdapter(feedadapter);
        relativeChild.setOnClickListener(view -> finish());
        tagsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
                // The idle pass runs only once scrolling stops and the adapter holds at least one
                // item, so an empty list never reaches the calculator's idle handling.
                if (feedadapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && feedadapter.getItemCount() > 0 && mCalculator != null) {
                    mCalculator.onScrollStateIdle();
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mCalculator != null)
                    mCalculator.onScrolled(mScrollState);
            }

        });
        // The first request is made with nextToken still null, before the pagination listener is
        // attached.
        createList("First", nextToken,tagName);
        tagsRecycler.addOnScrollListener(new PageSroll(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so isLoading reports true while the next page is pending.
                Loading = true;
                createList("More", nextToken,tagName);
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
     * On Android M and later the write-storage permission is checked at run time; if it is not
     * granted, the request goes out and the download waits for onRequestPermissionsResult. Earlier
     * versions run the DownloadTask at once.
     */
    public void downloadClicked(Object obj, String shareLink, String type, int notifId, String fileName) {
        downloadObj = obj;
        Id = shareLink;
        this.type = type;
        notifyId = notifId;
        this.fileName = fileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_REQ_CODE);

            } else {
                downloadTask = new DownloadTask(this, shareLink, type, notifId, obj,fileName);
                downloadTask.execute();
            }
        } else {
            downloadTask = new DownloadTask(this, shareLink, type, notifId, obj,fileName);
            downloadTask.execute();
        }


    }
    /**
     * Both branches drop the task and the file name; only a cancel also stops a running task
     * first.
     */
    public void shareCancel(boolean Canceled) {
        if (Canceled) {
            if (downloadTask != null) {
                downloadTask.isTaskCancelled();
                downloadTask.cancel(true);
            }
            fileName = null;
            downloadTask = null;
        } else {
            fileName = null;
            downloadTask = null;
        }
    }
    public void removeAdapterLoadingFooter() {
        if (feedadapter != null)
            feedadapter.removeLoadingFooter();
    }
    public void playerView(SimpleExoPlayer mSimpleExoPlayer) {
        this.mSimpleExoPlayer = mSimpleExoPlayer;
    }

    //API

    private void createList(String status, String nToken,String tagName) {
        // Each space becomes %20 before the request, so "street art" is sent as street%20art;
        // other characters pass unchanged.
        tagName = tagName.replaceAll(" ", "%20");
        new DataProvider().getTagsFeed(this, tagName, status, nToken, mPrefs);
    }
    /**
     * Null checks cover calls that arrive after onDestroy has unbound the views. The item animator
     * is set only after the first batch is added, and the loading footer goes in last so it sits
     * below the items.
     */
    public void loadFirstPage(List<BaseItem> feedlist, String nToken) {
        nextToken = nToken;
        if (vProgressBg != null)
            vProgressBg.setVisibility(View.GONE);
        if (feedadapter != null)
            feedadapter.addAll(feedlist);
        if (tagsRecycler != null)
            tagsRecycler.setItemAnimator(new FeedItemAnimator());
        if (feedadapter != null)
            feedadapter.addLoadingFooter();
    }

    public void loadMoreFeed(List<BaseItem> feedlist, String nToken) {
        nextToken = nToken;
        Loading = false;
        // The footer is removed before the new items are added and put back after them, keeping it
        // at the end of the list.
        if (feedadapter != null) {
            feedadapter.removeLoadingFooter();
            feedadapter.addAll(feedlist);
            feedadapter.addLoadingFooter();
        }
    }

    @Override
    public void onBackPressed() {
        if (mSimpleExoPlayer != null)
            mSimpleExoPlayer.setPlayWhenReady(false);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSimpleExoPlayer != null)
            mSimpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 102 and 201 go to the adapter only when result data is present; other codes are
        // ignored.
        switch (requestCode) {
            case 102:
                if (data != null)
                    feedadapter.onActivityResult(requestCode, resultCode, data);
                break;
            case 201:
                if (data != null)
                    feedadapter.onActivityResult(requestCode, resultCode, data);
                break;
            case 305:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (mSimpleExoPlayer != null) {
                            // A duration key absent from the bundle reads as 0, so playback then
                            // restarts from the beginning.
                            mSimpleExoPlayer.seekTo(bundle.getLong("duration"));
                            mSimpleExoPlayer.setPlayWhenReady(true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views, which is why the feed callbacks check them for null.
        unbinder.unbind();
        // detach player when destroyed.
        mSimpleExoPlayer = null;
        linearLayoutManager = null;
        nextToken = null;
        mCalculator = null;
        user = null;

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // user holds the signed-in Firebase user only between onStart and onStop.
        user = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        user = FirebaseAuth.getInstance().getCurrentUser();
    }


    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull final int[] grantResults) {
        switch (requestCode) {

            case EXTERNAL_STORAGE_REQ_CODE: {
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // On a grant, downloadClicked runs again with the saved arguments; the
                        // permission now passes its check and the DownloadTask starts.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            downloadClicked(downloadObj, Id, type, notifyId, fileName);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.permissionStorageToast));
                    }
                });
                break;
            }

        }
    }

}
