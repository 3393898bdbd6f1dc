/*
 * Shows one category's feed in a vertical RecyclerView, filling it first from a per-device cache
 * in Firebase Realtime Database and then from pages fetched through DataProvider. onCreate builds
 * the cache reference; onCreateView binds the views, starts the cache read and calls init, which
 * wires the adapter, the video-visibility calculator, endless paging and pull-to-refresh before
 * asking for the "First" page. DataProvider answers through loadFirstPage, loadMoreFeed,
 * addNewFeed and the two network callbacks, which move the next and previous page tokens and the
 * footer spinner. Each first page is written back to the cache, cut to 20 entries, so a later
 * start can show it before the network answers. The parent HomeNav supplies the category lists,
 * and pos, set through selectedPosition, picks the entry used for both the cache key and the feed
 * request.
 */
package com.lorrino.incities.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.visibility.calculator.SingleListViewItemActiveCalculator;
import com.lorrino.incities.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosted only inside HomeNav, whose public lists and getPlayerView it uses; it must also run
 * inside MainActivity, whose launch flag and editor it reads.
 */
public class HomeNavF extends Fragment {

    @BindView(R.id.rvFeed)
    public RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * nextToken is sent with "First" and "More" requests and previousToken with "Refresh"
     * requests; both stay null until loadFirstPage stores them, so the first request of a fresh
     * fragment carries a null token.
     */
    private String nextToken = null, previousToken = null;
    private FeedAdapter feedAdapter;
    private Unbinder unbinder;
    /**
     * Stays null when no device_id is saved in the preferences; getCacheData and pushDataInCache
     * then skip the cache entirely.
     */
    private DatabaseReference Ref;
    /**
     * Set when a "More" page is requested and cleared by loadMoreFeed or a failed "More" request;
     * PageSroll reads it through isLoading().
     */
    private boolean Loading = false;
    /**
     * Taken from getParentFragment in onCreateView; createList reads its feedCategoryLists and the
     * cache methods read its arrayList, both at index pos.
     */
    HomeNav fragment;
    @BindView(R.id.progressBarRelative)
    View progressBarRelative;
    /**
     * Filled by getCacheData(Map) from cached entries; each cache read clears it first.
     */
    private List<BaseItem> mListItems = new ArrayList<>();
    /**
     * Index into the parent's feedCategoryLists and arrayList; it is 0 unless selectedPosition was
     * called.
     */
    private int pos;
    /**
     * Set by onNetworkError after a failed "First" request, so the next pull-to-refresh retries
     * the first page instead of asking for newer posts.
     */
    private boolean isFirstLoad = false;
    private SharedPreferences mPref;
    /**
     * Created in init over the adapter and the layout manager; the scroll listener feeds it scroll
     * events.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last state seen by onScrollStateChanged, handed to the calculator on every onScrolled call.
     */
    private int mScrollState;

    /**
     * Must be called before onCreateView, because getCacheData and the first createList read pos
     * during view creation.
     */
    public void selectedPosition(int position){
        pos = position;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            mPref = GlobalUtils.getPreference(getActivity());
        }
        // Without a saved device_id no cache reference is built and the feed comes only from the
        // network.
        if (mPref.getString("device_id", null) != null) {
            // The cache node is cache/ followed by the device id without dashes, the prefs string
            // without dots and the lowercased app name; each category is a child below it.
            Ref = FirebaseDatabase.getInstance(getString(R.string.db)).getReference().child("cache")
                    .child(mPref.getString("device_id", null).replace("-", "")
                            + getString(R.string.prefs).replace(".", "") + getString(R.string.app_name).toLowerCase());
            // keepSynced keeps a local copy of this node current, so the single-value read in
            // getCacheData can be answered from it.
            Ref.keepSynced(true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_navf, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The footer progress view starts hidden; the adapter receives it and controls it from
        // here on.
        progressBarRelative.setVisibility(View.GONE);
        if (getActivity() != null) {
            // The cast requires the parent to be a HomeNav; every later use of fragment depends on
            // it.
            fragment = ((HomeNav) getParentFragment());
            // Called before init, so feedAdapter may not exist yet here; the cache result arrives
            // through a callback that checks feedAdapter for null before using it.
            getCacheData();
            mSwipeRefresh.setEnabled(true);
            // The spinner stays on until a first page, a network error or the first cached entry
            // of this launch turns it off.
            mSwipeRefresh.setRefreshing(true);
            mSwipeRefresh.setColorSchemeResources(R.color.textHighlighter);
            init();
        }
        return view;
    }

    public void init() {
        if (getActivity() != null) {
            // One layout manager is shared by the RecyclerView, the position getter and the paging
            // listener, so all three agree on what is visible.
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            feedAdapter = new FeedAdapter(getActivity(), this, mRecyclerView, progressBarRelative);
            mCalculator = new SingleListViewItemActiveCalculator(feedAdapter, new RecyclerViewItemPositionGetter(mLayoutManager, mRecyclerView));

            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(feedAdapter);

            // Feeds the active-item calculator: idle states trigger a visibility pass, but only
            // when the adapter holds items.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    mScrollState = newState;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && feedAdapter.getItemCount() > 0) {
                        mCalculator.onScrollStateIdle();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Every scroll step passes the latest scroll state, which onScrollStateChanged
                    // recorded.
                    mCalculator.onScrolled(mScrollState);
                }
            });
            
            // Loading is set before the "More" request goes out and isLoading exposes it to
            // PageSroll; it is cleared again by loadMoreFeed or by onNetworkError for a "More"
            // request.
            mRecyclerView.addOnScrollListener(new PageSroll(mLayoutManager) {
                @Override
                protected void loadMoreItems() {
                    Loading = true;
                    createList("More", nextToken);
                }

                @Override
                public boolean isLoading() {
                    return Loading;
                }

                @Override
                protected void captureEvent() {
                }
            });

            // Pull-to-refresh normally asks for posts newer than previousToken; after a failed
            // first load it repeats the "First" request with nextToken and resets isFirstLoad.
            mSwipeRefresh.setOnRefreshListener(
                    () -> {
                        if (isFirstLoad) {
                            createList("First", nextToken);
                            isFirstLoad = false;
                        } else
                            createList("Refresh", previousToken);
                    }
            );
            // Initial request; results come back through loadFirstPage on success or
            // onNetworkError on failure.
            createList("First", nextToken);

        }
    }

    /**
     * moreReq is one of "First", "More" or "Refresh"; nothing is sent when the fragment is
     * detached or the parent has no categories yet.
     */
    private void createList(String moreReq, String pageToken) {
        if (getActivity() != null) {
            if (fragment.feedCategoryLists != null && fragment.feedCategoryLists.size() > 0) {
                DataProvider mDataProvider = new DataProvider();
                // Passes this fragment so DataProvider can call back into it, along with the
                // selected category's name and id, the token, the preferences and MainActivity's
                // editor.
                mDataProvider.getFeed(getActivity(), fragment.feedCategoryLists.get(pos).getCatName(),
                        fragment.feedCategoryLists.get(pos).getCatId(), moreReq, pageToken, this, mPref,
                        ((MainActivity)getActivity()).editor);
            }
        }
    }

    /**
     * Reads the cached entries for the selected category once and turns them into feed items; it
     * does nothing unless the cache reference exists and the parent has a non-null category key at
     * pos.
     */
    private void getCacheData() {
        if (Ref != null && fragment.arrayList!= null && fragment.arrayList.size()!=0 &&
                fragment.arrayList.get(pos) != null) {
            // orderByValue returns the children sorted by their stored values before they are
            // walked.
            Ref.child(fragment.arrayList.get(pos)).orderByValue().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The shared list is emptied so each read starts from no items.
                    mListItems.clear();
                    // Counts children, because only the last one hands the items to the adapter.
                    int i = 0;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        i++;
                        // Each cached child is one flat map of keys written by pushDataInCache;
                        // the cast is unchecked, so values can be numbers as read back from the
                        // database.
                        Map<String, String> map = (Map<String, String>) snapshot.getValue();
                        if (map != null && getActivity() != null) {
                            // The first cached entry seen after launch stops the spinner and
                            // clears MainActivity's launch flag, so later cache reads leave the
                            // spinner alone.
                            if(((MainActivity) getActivity()).launch){
                                ((MainActivity) getActivity()).launch = false;
                                setSwipeRefreshFalse();
                            }
                            // The last cached entry hands the collected items to a still empty adapter
                            if (i == dataSnapshot.getChildrenCount()) {
                                // Cached items go in only while the adapter is empty, so if a
                                // network page already arrived the cache result is dropped. With
                                // three children, entries one and two are added to mListItems and
                                // the third adds itself and hands all three to addAll. If the last
                                // child has no value, nothing is handed over.
                                if (feedAdapter != null) {
                                    if (feedAdapter.mListItems.size() == 0)
                                        feedAdapter.addAll(getCacheData(map));
                                }
                            } else
                                getCacheData(map);
                        }

                    }
                    // The animator is set after the cache pass, whether or not any items were
                    // added.
                    if (mRecyclerView != null)
                        mRecyclerView.setItemAnimator(new FeedItemAnimator());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Builds one feed item from a cached map by its postType, appends it to the shared mListItems
     * and returns that same list, not a copy. Types that match no branch add nothing. Video types
     * are YouTube or Facebook source videos, user videos and VideoTypePost; single photos and GIFs
     * become photo cards; links become photo or text cards; plain texts become text cards.
     */
    private List<BaseItem> getCacheData(Map<String, String> m) {
        if ((m.get("postType").equals("PostTypeVideo") &&
                (m.get("srcName").equals("youtube"))) ||
                (m.get("postType").equals("PostTypeVideoFacebook") &&
                        (m.get("srcName").equals("facebook")))
                || m.get("postType").equals("UserPostTypeVideo")
                || (m.get("postType").equals("VideoTypePost"))) {

            VideoType videoType = new VideoType();
            videoType.setPostUuid(m.get("postUuid"));
            videoType.setPostTitle(m.get("postTitle"));
            videoType.setPostDescription(m.get("postDescription"));
            videoType.setPostPubTime(m.get("postTime"));
            videoType.setPostLink(m.get("postLink"));
            videoType.setPostImage(m.get("postImage"));
            videoType.setPostImageWidth(m.get("postWidth"));
            videoType.setPostImageHeight(m.get("postHeight"));
            // String.valueOf turns whatever object the map holds into text, so a missing key gives
            // "null" and a count of 0, while a stored 12 gives "12" and a count of 12.
            if (String.valueOf(m.get("postLike")).equals("null") ||
                    String.valueOf(m.get("postLike")) == null)
                videoType.setPostLike(0);
            else
                videoType.setPostLike(Integer.parseInt(String.valueOf(m.get("postLike"))));
            if (String.valueOf(m.get("postView")).equals("null") ||
                    String.valueOf(m.get("postView")) == null)
                videoType.setPostView(0);
            else
                videoType.setPostView(Integer.parseInt(String.valueOf(m.get("postView"))));
            if (String.valueOf(m.get("postComment")).equals("null") ||
                    String.valueOf(m.get("postComment")) == null)
                videoType.setPostComment(0);
            else
                videoType.setPostComment(Integer.parseInt(String.valueOf(m.get("postComment"))));
            // Tags are not restored from the cache.
            videoType.setTagsList(null);
            // The video id is read from the videoLink key, the name pushDataInCache uses for it.
            videoType.setVideoId(m.get("videoLink"));
            videoType.setPostType(m.get("postType"));
            videoType.setSrcName(m.get("srcName"));
            videoType.setPageUuid(m.get("pageUuid"));
            videoType.setPageName(m.get("pageName"));
            videoType.setPageImage(m.get("pageImage"));
            videoType.setPageAbout(m.get("pageAbout"));
            videoType.setIsLiked(m.get("isLiked"));
            // The key is spelled isVerifed, matching what pushDataInCache writes; the empty-string
            // concatenation turns a missing value into the text "null".
            videoType.setIsVerified("" + m.get("isVerifed"));
            videoType.setIsFollowed(m.get("isFollowed"));
            mListItems.add(videoType);
        } else if (m.get("postType").equals("PostTypePhotoSingle")
                || m.get("postType").equals("UserPostTypePhotoSingle")
                || m.get("postType").equals("UserPostTypeGif")) {
            MultiPhotoType multiPhotoType = new MultiPhotoType();
            multiPhotoType.setPostUuid(m.get("postUuid"));
            multiPhotoType.setPostTitle(m.get("postTitle"));
            multiPhotoType.setPostDescription(m.get("postDescription"));
            multiPhotoType.setPostPubTime(m.get("postTime"));
            multiPhotoType.setPostLink(m.get("postLink"));
            // A cached photo keeps a single image, so the item is rebuilt with a one-element
            // upload list.
            ArrayList<MultipleUploadArray> mUploadArrays = new ArrayList<>();
            MultipleUploadArray multiPhoto = new MultipleUploadArray();
            multiPhoto.setImgLink(m.get("postImage"));
            // A stored "null" text falls back to a height of 400; any other value must parse as an
            // integer, so "720" gives 720.
            if(m.get("postHeight").equals("null")){
                multiPhoto.setImgHeight(400);
            }else
                multiPhoto.setImgHeight(Integer.parseInt(m.get("postHeight")));
            // The width follows the same rule as the height, with 400 as the fallback for "null".
            if(m.get("postWidth").equals("null")){
                multiPhoto.setImgWidth(400);
            }else
                multiPhoto.setImgWidth(Integer.parseInt(m.get("postWidth")));
            mUploadArrays.add(multiPhoto);
            multiPhotoType.setPostImage(mUploadArrays);
            // The raw width and height texts are also kept on the item beside the parsed values in
            // the upload entry.
            multiPhotoType.setPostImageWidth(m.get("postWidth"));
            multiPhotoType.setPostImageHeight(m.get("postHeight"));
            if (String.valueOf(m.get("postLike")).equals("null") ||
                    String.valueOf(m.get("postLike")) == null)
                multiPhotoType.setPostLike(0);
            else
                multiPhotoType.setPostLike(Integer.parseInt(String.valueOf(m.get("postLike"))));
            if (String.valueOf(m.get("postView")).equals("null") ||
                    String.valueOf(m.get("postView")) == null)
                multiPhotoType.setPostView(0);
            else
                multiPhotoType.setPostView(Integer.parseInt(String.valueOf(m.get("postView"))));
            if (String.valueOf(m.get("postComment")).equals("null") ||
                    String.valueOf(m.get("postComment")) == null)
                multiPhotoType.setPostComment(0);
            else
                multiPhotoType.setPostComment(Integer.parseInt(String.valueOf(m.get("postComment"))));
            multiPhotoType.setTagsList(null);
            multiPhotoType.setPostType(m.get("postType"));
            multiPhotoType.setSrcName(m.get("srcName"));
            multiPhotoType.setPageUuid(m.get("pageUuid"));
            multiPhotoType.setPageName(m.get("pageName"));
            multiPhotoType.setPageImage(m.get("pageImage"));
            multiPhotoType.setPageAbout(m.get("pageAbout"));
            multiPhotoType.setIsLiked(m.get("isLiked"));
            multiPhotoType.setIsVerified("" + m.get("isVerifed"));
            multiPhotoType.setIsFollowed(m.get("isFollowed"));
            mListItems.add(multiPhotoType);
        } else if (m.get("postType").equals("PostTypeLink")) {
            if (m.get("postImage") != null) {
                MultiPhotoType multiPhotoType = new MultiPhotoType();
                multiPhotoType.setPostUuid(m.get("postUuid"));
                multiPhotoType.setPostTitle(m.get("postTitle"));
                multiPhotoType.setPostDescription(m.get("postDescription"));
                multiPhotoType.setPostPubTime(m.get("postTime"));
                multiPhotoType.setPostLink(m.get("postLink"));
                ArrayList<MultipleUploadArray> mUploadArrays = new ArrayList<>();
                MultipleUploadArray multiPhoto = new MultipleUploadArray();
                multiPhoto.setImgLink(m.get("postImage"));
                // Same 400 fallback for a "null" height or width as for single photos.
                if(m.get("postHeight").equals("null")){
                    multiPhoto.setImgHeight(400);
                }else
                    multiPhoto.setImgHeight(Integer.parseInt(m.get("postHeight")));
                if(m.get("postWidth").equals("null")){
                    multiPhoto.setImgWidth(400);
                }else
                    multiPhoto.setImgWidth(Integer.parseInt(m.get("postWidth")));
                mUploadArrays.add(multiPhoto);
                multiPhotoType.setPostImage(mUploadArrays);
                multiPhotoType.setPostImageWidth(m.get("postWidth"));
                multiPhotoType.setPostImageHeight(m.get("postHeight"));
                if (String.valueOf(m.get("postLike")).equals("null") ||
                        String.valueOf(m.get("postLike")) == null)
                    multiPhotoType.setPostLike(0);
                else
                    multiPhotoType.setPostLike(Integer.parseInt(String.valueOf(m.get("postLike"))));
                if (String.valueOf(m.get("postView")).equals("null") ||
                        String.valueOf(m.get("postView")) == null)
                    multiPhotoType.setPostView(0);
                else
                    multiPhotoType.setPostView(Integer.parseInt(String.valueOf(m.get("postView"))));
                if (String.valueOf(m.get("postComment")).equals("null") ||
                        String.valueOf(m.get("postComment")) == null)
                    multiPhotoType.setPostComment(0);
                else
                    multiPhotoType.setPostComment(Integer.parseInt(String.valueOf(m.get("postComment"))));
                multiPhotoType.setTagsList(null);
                multiPhotoType.setPostType(m.get("postType"));
                multiPhotoType.setSrcName(m.get("srcName"));
                multiPhotoType.setPageUuid(m.get("pageUuid"));
                multiPhotoType.setPageName(m.get("pageName"));
                multiPhotoType.setPageImage(m.get("pageImage"));
                multiPhotoType.setPageAbout(m.get("pageAbout"));
                multiPhotoType.setIsLiked(m.get("isLiked"));
                multiPhotoType.setIsVerified("" + m.get("isVerifed"));
                multiPhotoType.setIsFollowed(m.get("isFollowed"));
                mListItems.add(multiPhotoType);
            } else {
                // Text cards carry no image fields but do carry the colorCode.
                TextType textType = new TextType();
                textType.setPostUuid(m.get("postUuid"));
                textType.setPostTitle(m.get("postTitle"));
                textType.setPostDescription(m.get("postDescription"));
                textType.setPostPubTime(m.get("postTime"));
                textType.setPostLink(m.get("postLink"));
                if (String.valueOf(m.get("postLike")).equals("null") ||
                        String.valueOf(m.get("postLike")) == null)
                    textType.setPostLike(0);
                else
                    textType.setPostLike(Integer.parseInt(String.valueOf(m.get("postLike"))));
                if (String.valueOf(m.get("postView")).equals("null") ||
                        String.valueOf(m.get("postView")) == null)
                    textType.setPostView(0);
                else
                    textType.setPostView(Integer.parseInt(String.valueOf(m.get("postView"))));
                if (String.valueOf(m.get("postComment")).equals("null") ||
                        String.valueOf(m.get("postComment")) == null)
                    textType.setPostComment(0);
                else
                    textType.setPostComment(Integer.parseInt(String.valueOf(m.get("postComment"))));
                textType.setTagsList(null);
                textType.setColorCode(m.get("colorCode"));
                textType.setPostType(m.get("postType"));
                textType.setSrcName(m.get("srcName"));
                textType.setPageUuid(m.get("pageUuid"));
                textType.setPageName(m.get("pageName"));
                textType.setPageImage(m.get("pageImage"));
                textType.setPageAbout(m.get("pageAbout"));
                textType.setIsLiked(m.get("isLiked"));
                textType.setIsVerified("" + m.get("isVerifed"));
                textType.setIsFollowed(m.get("isFollowed"));
                mListItems.add(textType);
            }
        } else if (m.get("postType").equals("PostTypeText") || m.get("postType").equals("UserPostTypeText")){
            TextType textType = new TextType();
            textType.setPostUuid(m.get("postUuid"));
            textType.setPostTitle(m.get("postTitle"));
            textType.setPostDescription(m.get("postDescription"));
            textType.setPostPubTime(m.get("postTime"));
            textType.setPostLink(m.get("postLink"));
            if (String.valueOf(m.get("postLike")).equals("null") ||
                    String.valueOf(m.get("postLike")) == null)
                textType.setPostLike(0);
            else
                textType.setPostLike(Integer.parseInt(String.valueOf(m.get("postLike"))));
            if (String.valueOf(m.get("postView")).equals("null") ||
                    String.valueOf(m.get("postView")) == null)
                textType.setPostView(0);
            else
                textType.setPostView(Integer.parseInt(String.valueOf(m.get("postView"))));
            if (String.valueOf(m.get("postComment")).equals("null") ||
                    String.valueOf(m.get("postComment")) == null)
                textType.setPostComment(0);
            else
                textType.setPostComment(Integer.parseInt(String.valueOf(m.get("postComment"))));
            textType.setTagsList(null);
            textType.setColorCode(m.get("colorCode"));
            textType.setPostType(m.get("postType"));
            textType.setSrcName(m.get("srcName"));
            textType.setPageUuid(m.get("pageUuid"));
            textType.setPageName(m.get("pageName"));
            textType.setPageImage(m.get("pageImage"));
            textType.setPageAbout(m.get("pageAbout"));
            textType.setIsLiked(m.get("isLiked"));
            textType.setIsVerified("" + m.get("isVerifed"));
            textType.setIsFollowed(m.get("isFollowed"));
            mListItems.add(textType);
        }
        // Callers get the accumulated list of every entry processed since the last clear, not only
        // this entry.
        return mListItems;
    }

    /**
     * The null check covers calls after onDestroyView, when unbinding has cleared the bound views.
     */
    public void setSwipeRefreshFalse() {
        if(mSwipeRefresh!=null)
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Lets callers outside this class drop the footer spinner when the adapter exists.
     */
    public void setRemoveLoadingAdapter(){
        if(feedAdapter!=null)
            feedAdapter.removeLoadingFooter();
    }

    /**
     * Replaces the whole list with a new first page and stores both tokens for later "More" and
     * "Refresh" requests. The same list is then written to the cache, and the loading footer is
     * added last so it stays the final row.
     */
    public void loadFirstPage(List<BaseItem> list, String next, String previous) {
        previousToken = previous;
        nextToken = next;
        setSwipeRefreshFalse();
        if (feedAdapter != null) {
            feedAdapter.clearList();
            feedAdapter.addAll(list);
            pushDataInCache(list);
            feedAdapter.addLoadingFooter();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(new FeedItemAnimator());
        }
    }

    /**
     * The spinner is shown and a refresh request is made only when a previous token exists.
     */
    public void scrollToZero() {

        // Jumps straight to the top without animation before any refresh starts.
        if (mRecyclerView != null)
            mRecyclerView.getLayoutManager().scrollToPosition(0);

        if (mSwipeRefresh != null && previousToken != null)
            mSwipeRefresh.setRefreshing(true);

        if (previousToken != null)
            createList("Refresh", previousToken);

    }

    /**
     * Only nextToken moves here; previousToken keeps pointing at the newest page.
     */
    public void loadMoreFeed(List<BaseItem> list, String lastPageToken) {
        nextToken = lastPageToken;
        setSwipeRefreshFalse();
        if (feedAdapter != null) {
            // Loading is cleared here once a page is delivered.
            feedAdapter.removeLoadingFooter();
            Loading = false;
            // The footer is removed before the page is appended and added back after it, so it
            // stays below the new items.
            feedAdapter.addAll(list);
            feedAdapter.addLoadingFooter();
        }
    }

    /**
     * Newer posts go through the adapter's own addNewFeed, and previousToken advances to the token
     * given with them so the next refresh starts after them.
     */
    public void addNewFeed(List<BaseItem> list, String first) {
        previousToken = first;
        setSwipeRefreshFalse();
        if (feedAdapter != null)
            feedAdapter.addNewFeed(list);
    }

    /**
     * A failed "First" request arms isFirstLoad for a retry by swipe; failed "More" or "Refresh"
     * requests remove the footer, and only "More" clears Loading so paging can try again.
     */
    public void onNetworkError(String moreReq) {
        if (moreReq.equals("First")) {
            isFirstLoad = true;
            showToast();
            setSwipeRefreshFalse();
        } else {
            showToast();
            setSwipeRefreshFalse();
            if (feedAdapter != null) {
                feedAdapter.removeLoadingFooter();
            }
            if (moreReq.equals("More"))
                Loading = false;
        }
    }

    /**
     * Only a successful "First" request makes the list visible; other kinds change nothing here.
     */
    public void onNetworkSuccess(String moreReq) {
        if (moreReq.equals("First")) {
            if (mRecyclerView != null) mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toast is skipped when the fragment is detached or its activity is finishing.
     */
    private void showToast() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), getString(R.string.feedNetworkError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns items back into maps with the keys getCacheData reads and writes them under the
     * selected category. Items of any type other than the three handled are left out, and tags are
     * stored under postTags or tagList, which the reader ignores.
     */
    public void pushDataInCache(List<BaseItem> baseList) {
        if (getActivity() != null) {
            List<Map<String, Object>> m = new ArrayList<>();
            for (int i = 0; i < baseList.size(); i++) {
                BaseItem baseItem = baseList.get(i);
                Map<String, Object> map = new HashMap<>();
                if (baseItem instanceof MultiPhotoType) {
                    MultiPhotoType multiPhotoType = (MultiPhotoType) baseItem;
                    map.put("postUuid", multiPhotoType.getPostUuid());
                    map.put("postTitle", multiPhotoType.getPostTitle());
                    map.put("postDescription", multiPhotoType.getPostDescription());
                    map.put("postTime", multiPhotoType.getPostPubTime());
                    map.put("postLink", multiPhotoType.getPostLink());
                    // Only the first image link is stored, so each photo item must hold at least
                    // one image.
                    map.put("postImage", multiPhotoType.getPostImage().get(0).getImgLink());
                    map.put("postWidth", multiPhotoType.getPostImageWidth());
                    map.put("postHeight", multiPhotoType.getPostImageHeight());
                    map.put("postLike", multiPhotoType.getPostLike());
                    map.put("postView", multiPhotoType.getPostView());
                    map.put("postComment", multiPhotoType.getPostComment());
                    map.put("postTags", multiPhotoType.getTagsList());
                    map.put("postType", multiPhotoType.getPostType());
                    map.put("srcName", multiPhotoType.getSrcName());
                    map.put("pageUuid", multiPhotoType.getPageUuid());
                    map.put("pageName", multiPhotoType.getPageName());
                    map.put("pageImage", multiPhotoType.getPageImage());
                    map.put("pageAbout", multiPhotoType.getPageAbout());
                    map.put("isVerifed", multiPhotoType.getIsVerified());
                    map.put("isFollowed", multiPhotoType.getIsFollowed());
                    map.put("isLiked", multiPhotoType.getIsLiked());
                    m.add(map);
                } else if (baseItem instanceof TextType) {
                    TextType textType = (TextType) baseItem;
                    map.put("postUuid", textType.getPostUuid());
                    map.put("postTitle", textType.getPostTitle());
                    map.put("postDescription", textType.getPostDescription());
                    map.put("postTime", textType.getPostPubTime());
                    map.put("postLink", textType.getPostLink());
                    map.put("postLike", textType.getPostLike());
                    map.put("postView", textType.getPostView());
                    map.put("postComment", textType.getPostComment());
                    map.put("colorCode", textType.getColorCode());
                    map.put("postType", textType.getPostType());
                    map.put("tagList", textType.getTagsList());
                    map.put("pageName", textType.getPageName());
                    map.put("srcName", textType.getSrcName());
                    map.put("pageUuid", textType.getPageUuid());
                    map.put("pageImage", textType.getPageImage());
                    map.put("pageAbout", textType.getPageAbout());
                    map.put("isLiked", textType.getIsLiked());
                    map.put("isVerifed", textType.getIsVerified());
                    map.put("isFollowed", textType.getIsFollowed());
                    m.add(map);
                } else if (baseItem instanceof VideoType) {
                    VideoType videoType = (VideoType) baseItem;
                    map.put("postUuid", videoType.getPostUuid());
                    map.put("postTitle", videoType.getPostTitle());
                    map.put("postDescription", videoType.getPostDescription());
                    map.put("postTime", videoType.getPostPubTime());
                    map.put("postLink", videoType.getPostLink());
                    map.put("postImage", videoType.getPostImage());
                    map.put("postWidth", videoType.getPostImageWidth());
                    map.put("postHeight", videoType.getPostImageHeight());
                    map.put("postLike", videoType.getPostLike());
                    map.put("postView", videoType.getPostView());
                    map.put("postComment", videoType.getPostComment());
                    map.put("tagList", videoType.getTagsList());
                    map.put("videoLink", videoType.getVideoId());
                    map.put("postType", videoType.getPostType());
                    map.put("srcName", videoType.getSrcName());
                    map.put("pageName", videoType.getPageName());
                    map.put("pageUuid", videoType.getPageUuid());
                    map.put("pageImage", videoType.getPageImage());
                    map.put("pageAbout", videoType.getPageAbout());
                    map.put("isLiked", videoType.getIsLiked());
                    map.put("isVerifed", videoType.getIsVerified());
                    map.put("isFollowed", videoType.getIsFollowed());
                    m.add(map);
                }
            }
            // Only the first 20 entries are cached
            int length = m.size();
            if (length > 20) {
                m.subList(20, length).clear();
            }
            // setValue replaces the whole category node, so entries from an earlier page are
            // dropped.
            if (Ref != null)
                Ref.child(fragment.arrayList.get(pos)).setValue(m);
        }
    }

    /**
     * Forwards the player to the parent, which requires fragment to be set by onCreateView.
     */
    public void getPlayerView(SimpleExoPlayer player) {
        fragment.getPlayerView(player);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These three request codes are handed to the adapter unchanged; any other code is
        // ignored.
        if (requestCode == 102) {
            feedAdapter.onActivityResult(requestCode, resultCode, data);
        }else if(requestCode == 201){
            feedAdapter.onActivityResult(requestCode, resultCode, data);
        }else if(requestCode == 301){
            feedAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which is why methods called later check
        // mRecyclerView and mSwipeRefresh for null.
        unbinder.unbind();
    }
}
