/*
 * Shows one category's video feed in a swipe-to-refresh list inside the parent VideosNav fragment.
 * onCreateView binds the views, sizes them and calls init, which wires the adapter, an active-item
 * calculator, an end-of-list pager and the refresh gesture, then asks for the first page. Every
 * request goes through createList to DataProvider with a type of "First", "More" or "Refresh". The
 * public response methods store the paging tokens and update the adapter. The Loading flag keeps
 * the pager from firing again while a page is pending.
 */
package com.lorrino.incities.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.visibility.calculator.SingleListViewItemActiveCalculator;
import com.lorrino.incities.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.List;

public class VideosNavF extends Fragment {

    /**
     * Category name and index, set through the setters before any request; pos indexes the
     * parent's categoryData and defaults to 0.
     */
    private String selectedCat;
    private int pos;

    public void setName(String vitalNav) {
        selectedCat=vitalNav;
    }

    public void setPostion(int pos) {
        this.pos=pos;
    }

    private Unbinder unbinder;
    /**
     * Parent fragment, taken in onCreateView; createList reads its category list.
     */
    private VideosNav fragment;

    @BindView(R.id.rvFeed)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.progressBarRelative)
    View progressBarRelative;

    @BindView(R.id.rec_linear)
    LinearLayout linearLayout;

    private FeedAdapter feedAdapter;
    /**
     * Paging tokens from the last response: nextToken goes with "More" requests and previousToken
     * with "Refresh". Both start null, so the first request carries a null token.
     */
    private String nextToken=null;
    private String previousToken=null;
    /**
     * True from the moment the pager asks for more until loadMoreFeed or a non-first network error
     * clears it; the pager reads it through isLoading so it won't request the same page twice.
     */
    private boolean Loading=false;

    /**
     * Set when the first request fails, so the next swipe retries a "First" load instead of
     * refreshing with a token that was never received.
     */
    private boolean isFirstLoad=false;
    private SharedPreferences mPref;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            mPref = GlobalUtils.getPreference(getActivity());
        }

        // Points the activity's userRef at a "cache" child keyed by the device id without hyphens,
        // the prefs string without dots and the lower-cased app name, and keeps that node synced
        // locally.
        if(mPref.getString("device_id", null)!= null){
            ((MainActivity)getActivity()).userRef = FirebaseDatabase.getInstance(getString(R.string.db)).getReference().child("cache").child(mPref.getString("device_id", null).replace("-","") + getString(R.string.prefs).replace(".","") + getString(R.string.app_name).toLowerCase());
            ((MainActivity)getActivity()).userRef.keepSynced(true);
        }

    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_navf, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Hidden here; the adapter receives this view in init.
        progressBarRelative.setVisibility(View.GONE);

        if (getActivity() != null) {
            fragment= (VideosNav) getParentFragment();

            mSwipeRefresh.setEnabled(true);
            // Shown right away because init starts the first request; setSwipeRefreshFalse turns
            // it off when a response or error arrives.
            mSwipeRefresh.setRefreshing(true);
            mSwipeRefresh.setColorSchemeResources(R.color.textHighlighter);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins are given in dp and converted by screen density: at density 2.0, 7dp becomes
            // 14px above the list and 95dp becomes 190px above the refresh layout.
            final float scale = mRecyclerView.getContext().getResources().getDisplayMetrics().density;
            int pixels = (int) (7 * scale);
            layoutParams.setMargins(0,pixels,0,0);
            mRecyclerView.setLayoutParams(layoutParams);

            final float scale1 = mSwipeRefresh.getContext().getResources().getDisplayMetrics().density;
            int pixels1 = (int) (95 * scale1);
            lp.setMargins(0,pixels1,0 ,0);
            mSwipeRefresh.setLayoutParams(lp);

            init();
        }


        return view;
    }

    /**
     * Needs the bound list and refresh layout, so it runs after ButterKnife.bind in onCreateView.
     */
    public void init() {

        if(getActivity()!=null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            feedAdapter =new FeedAdapter(getActivity(),this,mRecyclerView,progressBarRelative);

            // The calculator reads visible positions through the same layout manager the list
            // uses, so both must share this one instance.
            mCalculator = new SingleListViewItemActiveCalculator(feedAdapter,new RecyclerViewItemPositionGetter(layoutManager, mRecyclerView));

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(feedAdapter);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    mScrollState = newState;
                    // Idle is reported only when the list has items, so the calculator isn't asked
                    // to pick an active item in an empty list.
                    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE && feedAdapter.getItemCount() > 0) {
                        mCalculator.onScrollStateIdle();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Passes the last state recorded by onScrollStateChanged, since onScrolled
                    // itself gives no state.
                    mCalculator.onScrolled(mScrollState);
                }
            });


            mRecyclerView.addOnScrollListener(new PageSroll(layoutManager) {
                @Override
                protected void captureEvent() {
                }
                @Override
                protected void loadMoreItems() {
                    // Set before the request so the pager sees a load in progress until a response
                    // or error clears it.
                    Loading=true;
                    createList("More",nextToken);
                }

                @Override
                public boolean isLoading() {
                    return Loading;
                }
            });

            mSwipeRefresh.setOnRefreshListener(
                    () -> {
                        // After a failed first load, the swipe repeats the "First" request with
                        // nextToken; otherwise it asks for newer items with previousToken.
                        if(isFirstLoad){
                            createList("First", nextToken);
                            isFirstLoad =false;
                        }else
                            createList("Refresh",previousToken);
                    }
            );

             // Initial request; nextToken is still null at this point.
             createList("First", nextToken);

        }
    }


    /**
     * Built in init and fed scroll states by the first scroll listener.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last scroll state reported to that listener.
     */
    private int mScrollState;




    /**
     * Jumps to the top. The spinner is shown and newer items are requested only once a
     * previous-page token has been received.
     */
    public void scrollToZero() {
        // Null checks cover calls after onDestroyView, when unbind has cleared the views.
        if(mRecyclerView!=null) {
            mRecyclerView.getLayoutManager().scrollToPosition(0);
        }
        if(mSwipeRefresh!=null && previousToken!=null)
            mSwipeRefresh.setRefreshing(true);

        if(previousToken!=null)
            createList("Refresh",previousToken);
    }


    private void createList(String lastPosts, String pagingVal) {

        if(getActivity()!=null) {
            // Nothing is requested while the parent has no categories; otherwise the category at
            // pos supplies the id and selectedCat the name, with the request type and token passed
            // through.
            if(fragment.categoryData.size()>0 ) {
                DataProvider mDataProvider = new DataProvider();
                mDataProvider.getVideosFeed(getActivity(), fragment.categoryData.get(pos).getCatId(), selectedCat, lastPosts, pagingVal, this,mPref);
            }
        }
    }


    ///////////////////////////////////////////////////////////
    //////////////// Network Response ///////////////////
    public void setSwipeRefreshFalse() {
        if(mSwipeRefresh!=null)
            mSwipeRefresh.setRefreshing(false);
    }

    public void setRemoveLoadingAdapter() {
        if(feedAdapter!=null)
            feedAdapter.removeLoadingFooter();
    }

    /**
     * Replaces the whole list: both tokens are taken from the response, old items are cleared and
     * a loading footer is appended after the new ones.
     */
    public void loadFirstPage(List<BaseItem> contentDetails, String nextPageToken, String previousPageToken) {
        previousToken=previousPageToken;
        nextToken=nextPageToken;
        setSwipeRefreshFalse();
        if(feedAdapter!=null) {
            feedAdapter.clearList();
            feedAdapter.addAll(contentDetails);
            feedAdapter.addLoadingFooter();
        }
        if(mRecyclerView!=null)
          mRecyclerView.setItemAnimator(new FeedItemAnimator());
    }

    /**
     * Appends a page: the footer is removed first so new items land before it, then re-added at
     * the end. Only nextToken changes; previousToken keeps its earlier value.
     */
    public void loadMoreFeed(List<BaseItem> contentDetails, String nextPageToken) {
        nextToken=nextPageToken;
        setSwipeRefreshFalse();
        if(feedAdapter!=null) {
            feedAdapter.removeLoadingFooter();
            Loading = false;
            feedAdapter.addAll(contentDetails);
            feedAdapter.addLoadingFooter();
        }
    }

    /**
     * Newer items from a refresh; only previousToken changes, and the adapter decides where they
     * are placed.
     */
    public void addNewFeed(List<BaseItem> contentDetails, String previousPageToken) {
        previousToken=previousPageToken;
        setSwipeRefreshFalse();
        if(feedAdapter!=null)
            feedAdapter.addNewFeed(contentDetails);
    }

    /**
     * A failed "First" marks isFirstLoad so the next swipe retries it; any other failure also
     * clears Loading and drops the footer so the pager can try again. Both paths show a toast and
     * stop the spinner.
     */
    public void onNetworkError(String requestType) {

        if("First".equals(requestType)) {
            isFirstLoad =true;
            showToast();
            setSwipeRefreshFalse();
        }
        else {

            showToast();
            setSwipeRefreshFalse();
            Loading = false;
            if(feedAdapter!=null)
                feedAdapter.removeLoadingFooter();
        }
    }

    private void showToast() {
        // Skipped when detached or when the activity is finishing, since the toast needs a live
        // context.
        if (getActivity() != null && !getActivity().isFinishing())  {
            Toast.makeText(getActivity(), getString(R.string.feedNetworkError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a "First" success makes the list visible; other types change nothing here.
     */
    public void onNetworkSuccess(String requestType) {
        if("First".equals(requestType)) {
            if(mRecyclerView!=null)
                mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the player to the parent VideosNav.
     */
    public void getPlayerView(SimpleExoPlayer playerView) {
        ((VideosNav) getParentFragment()).getPlayerView(playerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 102, 201 and 301 are all forwarded to the adapter unchanged; any other
        // code is ignored.
        if(requestCode == 102) {
            feedAdapter.onActivityResult(requestCode,resultCode,data);


        } else if(requestCode == 201) {
            feedAdapter.onActivityResult(requestCode,resultCode,data);

        } else if(requestCode == 301) {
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
        // Sets the bound view fields to null, which is why the response methods check them before
        // use.
        unbinder.unbind();
    }
}
