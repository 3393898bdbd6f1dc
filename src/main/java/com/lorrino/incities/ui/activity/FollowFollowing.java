/*
 * Shows a paged list of followers or followed accounts for the page named in the "pageId" extra. A
 * "followers" extra equal to "followers" selects followers; otherwise a "following" extra equal to
 * "following" selects following. With neither, the title reads as invite people and no adapter or
 * list is set up. setUpFollow builds the list and requests the first page, and PageSroll requests
 * later pages with the stored nextToken. onLoadFollowFollowing and onLoadMore add each reply to
 * the adapter and store the next token.
 */
package com.lorrino.incities.ui.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.Pagination.PageSroll;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.FollowAdapter;
import com.lorrino.incities.model.FollowModel;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.List;
import java.util.Objects;

public class FollowFollowing extends BaseActivity {
    private Unbinder unbinder;
    @BindView(R.id.followRv)
    RecyclerView followRv;
    @BindView(R.id.progressBar)
    View myProgressBar;
    @BindView(R.id.noFollowers)
    TextView noFollowers;
    @BindView(R.id.tablayout)
    TabLayout tabLayout;

    private DataProvider dataProvider;
    private FollowAdapter followAdapter;
    private SharedPreferences prefs;
    /**
     * Null for the first request, then replaced by the token of each loaded page.
     */
    private String nextToken = null;
    /**
     * Set when a further page is requested and cleared when a page arrives; reported to the pager
     * through isLoading.
     */
    private boolean Loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_following);
        unbinder = ButterKnife.bind(this);

        dataProvider = new DataProvider();
        prefs = GlobalUtils.getPreference(FollowFollowing.this);
        String title;

        if (getIntent() != null) {
            if ("followers".equals(getIntent().getStringExtra("followers"))) {
                title = getString(R.string.followers);
            } else if ("following".equals(getIntent().getStringExtra("following"))) {
                title = getString(R.string.following);
            } else {
                title = getString(R.string.invite_people);
            }
            TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif-light");
            SpannableString str = new SpannableString(title);
            str.setSpan(typefaceSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Objects.requireNonNull(getSupportActionBar()).setTitle(str);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Uses the same extra checks as the title, so the list is built only in the followers and
        // following modes.
        if ("followers".equals(getIntent().getStringExtra("followers")) ||
                "following".equals(getIntent().getStringExtra("following"))) {
            setUpFollow();
        }
    }


    private void setUpFollow() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        followRv.setLayoutManager(llm);
        followAdapter = new FollowAdapter(this, prefs);
        followRv.setAdapter(followAdapter);
        followRv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        followRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING; adapter animations are locked
                // once the user drags.
                if (newState == 1)
                    followAdapter.setAnimationsLocked(true);
            }

        });

        // Requests the next page with the stored token; isLoading exposes the Loading flag.
        followRv.addOnScrollListener(new PageSroll(llm) {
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
        createList("First", nextToken);
    }

    private void progressBarInvisible() {
        if (myProgressBar != null)
            myProgressBar.setVisibility(View.GONE);
    }

    /**
     * For "First" it hides the spinner and shows both the no-followers text and the list. In both
     * cases it drops the footer. The null checks cover invite mode, where followAdapter is never
     * created, and calls after unbinding.
     */
    public void setRemoveLoadingAdapter(String flag) {
        if (flag.equals("First")) {
            progressBarInvisible();
            if (noFollowers != null) noFollowers.setVisibility(View.VISIBLE);
            if (followRv != null) followRv.setVisibility(View.VISIBLE);
        }
        if (followAdapter != null)
            followAdapter.removeLoadingFooter();
    }

    /**
     * Followers mode also passes the "source" extra; any other mode goes to getFollowing.
     */
    private void createList(String FirstOrMore, String nextToken) {
        if ("followers".equals(getIntent().getStringExtra("followers"))) {
            dataProvider.getFollowers(FollowFollowing.this, getIntent().getStringExtra("pageId"), FirstOrMore,
                    nextToken, prefs, getIntent().getStringExtra("source"));
        } else {
            dataProvider.getFollowing(FollowFollowing.this, getIntent().getStringExtra("pageId"), FirstOrMore,
                    nextToken, prefs);
        }
    }

    /**
     * First-page handler: hides the spinner and removes the footer before adding the items, then
     * adds a footer again. The token is stored last.
     */
    public void onLoadFollowFollowing(List<FollowModel> items, String nextToken) {
        progressBarInvisible();
        if (followAdapter != null) {
            followAdapter.removeLoadingFooter();
            Loading = false;
            followAdapter.addAll(items);
            followAdapter.addLoadingFooter();
        }
        this.nextToken = nextToken;
    }

    /**
     * Later pages: the token is stored first, then items are added with the same footer swap.
     */
    public void onLoadMore(List<FollowModel> items, String nextToken) {
        this.nextToken = nextToken;
        if (followAdapter != null) {
            followAdapter.removeLoadingFooter();
            Loading = false;
            followAdapter.addAll(items);
            followAdapter.addLoadingFooter();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        if (i.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(i);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Runs after finish so the close uses the nothing and item_animation_from_top transitions.
        overridePendingTransition(R.animator.nothing, R.animator.item_animation_from_top);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bound views to null; a second unbind throws.
        unbinder.unbind();
    }
}
