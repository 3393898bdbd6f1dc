/*
 * Shows one profile tab's feed of posts ("myposts" or "likedposts", picked from a resource array
 * by the index given to selectedPosition) in a RecyclerView with swipe-to-refresh and paging.
 * createList sends a "First", "More" or "Refresh" request through DataProvider, passing this
 * fragment along. The public methods take results back: loadFirstPage replaces the list,
 * loadMoreFeed appends a page, addNewFeed adds newer items, and onNetworkError or noDataReturned
 * handle failure and emptiness. nextToken drives paging and previousToken drives refresh, and the
 * Loading flag keeps PageSroll from asking for another page while one is pending. selectedPosition
 * must be called before the view is created, since createList reads arrayList at pos.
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
import com.google.firebase.database.FirebaseDatabase;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.Pagination.PageSroll;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FeedAdapter;
import com.lorrino.incities.adapters.FeedItemAnimator;
import com.lorrino.incities.model.BaseItem;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.visibility.calculator.SingleListViewItemActiveCalculator;
import com.lorrino.incities.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.Arrays;
import java.util.List;

/**
 * Each callback checks the bound views for null because unbind in onDestroyView sets them to null
 * while a request may still be pending.
 */
public class ProfileTabsFrag extends Fragment{
    @BindView(R.id.progressBarRelative)
    View progressBarRelative;
    private SharedPreferences mPref;
    private String nextToken = null,previousToken=null;
    @BindView(R.id.rvFeed)
    RecyclerView mRecyclerView;
    private FeedAdapter feedAdapter;
    private SingleListViewItemActiveCalculator mCalculator;
    private int mScrollState;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Loading stops PageSroll from asking for another page while one is in flight, and
     * loadMoreFeed or a failed request clears it. isFirstLoad marks a failed first load, so the next swipe retries
     * "First".
     */
    private boolean Loading = false,isFirstLoad=false;
    @BindView(R.id.noData)
    View noData;
    private List<String> arrayList;
    private int pos;
    private Unbinder unbinder;


    public void selectedPosition(int pos){
        this.pos=pos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity()!=null) {
            mPref = GlobalUtils.getPreference(getActivity());
        }
        // The cache node key joins device_id with its dashes removed, the prefs string with its
        // dots removed and the lowercased app name; keepSynced keeps that node mirrored locally.
        if(mPref.getString("device_id",null)!=null) {
            FirebaseDatabase
                    .getInstance(getString(com.lorrino.incities.R.string.db))
                    .getReference()
                    .child("cache")
                    .child(mPref.getString("device_id", null).replace("-", "") + getString(R.string.prefs).replace(".", "") + getString(R.string.app_name).toLowerCase()).keepSynced(true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mProfileTabsView = inflater.inflate(R.layout.fragment_profile_tabs, container, false);
        unbinder= ButterKnife.bind(this, mProfileTabsView);
        progressBarRelative.setVisibility(View.GONE);
        if(getActivity()!=null) {
            // The tab keys come from the cofigProfileTabs array, and pos indexes into it, so pos
            // must be within the array's bounds.
            arrayList= Arrays.asList(getResources().getStringArray(R.array.cofigProfileTabs));
            mSwipeRefresh.setEnabled(true);
            // The spinner stays visible until a result or an error reaches setSwipeRefreshFalse.
            mSwipeRefresh.setRefreshing(true);
            mSwipeRefresh.setColorSchemeResources(R.color.textHighlighter);
            init();
        }
        return mProfileTabsView;
    }

    /**
     * Method to initialize RecyclerView
     * */
    private void init() {
        if(getActivity()!=null) {
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            feedAdapter = new FeedAdapter(getActivity(), this, mRecyclerView, progressBarRelative);
            mCalculator = new SingleListViewItemActiveCalculator(feedAdapter, new RecyclerViewItemPositionGetter(mLayoutManager, mRecyclerView));
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(feedAdapter);

            // This listener stores the drag state and forwards scroll events to mCalculator; it
            // reports an idle list only when the adapter has items.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // onScrolled receives no state, so the latest state is kept here for it to
                    // pass on.
                    mScrollState = newState;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && feedAdapter.getItemCount() > 0) {
                        mCalculator.onScrollStateIdle();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    mCalculator.onScrolled(mScrollState);
                }
            });

            // Before asking for the next page, PageSroll checks isLoading, which reads the Loading
            // flag.
            mRecyclerView.addOnScrollListener(new PageSroll(mLayoutManager) {
                @Override
                protected void loadMoreItems() {
                    // Set before the request so that later scroll events see isLoading true;
                    // loadMoreFeed or a failed non-"First" request clears it.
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

            // On the first creation nextToken is still null here, so the first page is requested
            // without a token.
            createList("First", nextToken);
            // If the first load failed, the swipe retries "First" and clears the flag; otherwise
            // it asks for newer items with previousToken.
            mSwipeRefresh.setOnRefreshListener(() -> {
                if (isFirstLoad) {
                    createList("First", nextToken);
                    isFirstLoad = false;
                } else {
                    createList("Refresh", previousToken);
                }
            });
        }
    }

    /**
     * Requests the posts of the selected profile tab
     * */
    private void createList(String mode,String token){
        if(getActivity()!=null) {
            // Only the "myposts" and "likedposts" keys issue a request, each using the stored
            // usrId; any other key sends nothing.
            if(arrayList.get(pos).equals("myposts")) {
                DataProvider process = new DataProvider();
                process.userProfilePosts(getActivity(),mPref.getString("usrId", null),arrayList.get(pos), mode, token,this,mPref);
            }
            else if(arrayList.get(pos).equals("likedposts")){
                DataProvider process = new DataProvider();
                process.userProfilePosts(getActivity(),mPref.getString("usrId", null),arrayList.get(pos), mode, token,this,mPref);
            }
        }
    }

    public void setSwipeRefreshFalse(){
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    public void setRemoveLoadingAdapter(){
        if(feedAdapter!=null){
            feedAdapter.removeLoadingFooter();
        }
    }

    public void noDataReturned(){
        if(noData!=null)
            noData.setVisibility(View.VISIBLE);
        if(mRecyclerView!=null)
            mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Replaces the whole list: it clears the adapter, adds the items and puts the loading footer
     * back last. It stores both tokens, previousToken for later refreshes and nextToken for the
     * next page.
     */
    public void loadFirstPage(List<BaseItem> baseItems, String nextToken,String previousToken) {
        if(getActivity()!=null) {
            if(noData!=null)
                noData.setVisibility(View.GONE);
            if(mRecyclerView!=null)
                mRecyclerView.setVisibility(View.VISIBLE);
            this.previousToken=previousToken;
            this.nextToken = nextToken;
            setSwipeRefreshFalse();
            if (feedAdapter != null) {
                feedAdapter.clearList();
                feedAdapter.addAll(baseItems);
                feedAdapter.addLoadingFooter();
            }
            if(mRecyclerView!=null)
                mRecyclerView.setItemAnimator(new FeedItemAnimator());
        }
    }

    /**
     * The footer is removed before appending and re-added afterward, so it stays the last row;
     * clearing Loading lets PageSroll ask for the following page.
     */
    public void loadMoreFeed(List<BaseItem> baseItems, String nextToken) {
        this.nextToken = nextToken;
        setSwipeRefreshFalse();
        if (feedAdapter != null) {
            feedAdapter.removeLoadingFooter();
            Loading =false;
            feedAdapter.addAll(baseItems);
            feedAdapter.addLoadingFooter();
        }
    }

    /**
     * Only previousToken changes here, so paging goes on from the old nextToken.
     */
    public void addNewFeed(List<BaseItem> baseItems,String previousToken) {
        this.previousToken=previousToken;
        setSwipeRefreshFalse();
        if (feedAdapter != null) {
            feedAdapter.addNewFeed(baseItems);
        }
    }

    /**
     * A failed "First" sets isFirstLoad so the next swipe retries the first page; a failed "More"
     * or "Refresh" clears Loading so paging can ask again, and drops the footer.
     */
    public void onNetworkError(String onPath){
        if(onPath.equals("First")) {
            isFirstLoad = true;
            showToast();
            setSwipeRefreshFalse();
        }
        else {
            Loading = false;
            showToast();
            setSwipeRefreshFalse();
            if(feedAdapter!=null)
                feedAdapter.removeLoadingFooter();
        }
    }

    /**
     * Only the "First" path acts here, making the list visible again.
     */
    public void onNetworkSuccess(String onPath){
        if(onPath.equals("First")) {
            if(mRecyclerView!=null)
                mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(){
        if(getActivity()!=null&&!getActivity().isFinishing())
            Toast.makeText(getActivity(), getString(R.string.feedNetworkError), Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the player up to the parent fragment, which must be a ProfileNav or the cast throws.
     */
    public void getPlayerView(SimpleExoPlayer player){
        ((ProfileNav)getParentFragment()).getPlayerView(player);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request codes 102, 201 and 301 go to the adapter only when they carry data;
        // other codes are dropped.
        if(requestCode==102) {
            if(data!=null)
                feedAdapter.onActivityResult(requestCode,resultCode,data);
        }
        else if(requestCode==201){
            if(data!=null)
                feedAdapter.onActivityResult(requestCode,resultCode,data);
        }
        else if(requestCode==301){
            if(data!=null)
                feedAdapter.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, so any later callback leaves the views alone.
        unbinder.unbind();
    }
}
