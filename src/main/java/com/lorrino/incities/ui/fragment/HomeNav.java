/*
 * Hosts the feed's category pages in a ViewPager and mirrors them as tabs in the activity's
 * TabLayout. Tab titles come from MainActivity's category list. onCreateView builds the title list
 * and the pager adapter, setupFeed then adds the tabs and links tab and page changes, and
 * updateTabLayout rebuilds the tabs when the categories change. A player handed in through
 * getPlayerView is paused on tab changes and in onPause. Because the TabLayout belongs to the
 * activity, onDestroyView removes the tabs and listener this fragment added.
 */
package com.lorrino.incities.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.tvp;
import com.lorrino.incities.model.FeedCategoryList;
import com.lorrino.incities.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeNav extends Fragment {
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Pager adapter built on the child fragment manager from the list of tab names.
     */
    private tvp tabsViewPager;
    private Unbinder unbinder;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * Category names in tab order; index i is both the title of tab i and pager position i.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Player set from outside through getPlayerView; this class only pauses it and never creates
     * or releases it.
     */
    public SimpleExoPlayer player;
    ArrayList<FeedCategoryList> feedCategoryLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_nav, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (getActivity() != null) {
            feedCategoryLists = ((MainActivity) getActivity()).getCategoryList();
            arrayList.clear();
            if (feedCategoryLists != null) {
                for (int i = 0; i < feedCategoryLists.size(); i++)
                    arrayList.add(feedCategoryLists.get(i).getCatName());
            }
            // The TabLayout is looked up in the activity's layout, not in this fragment's view, so
            // it outlives the fragment's view.
            tabLayout = getActivity().findViewById(R.id.tablayout);
            tabsViewPager = new tvp(getChildFragmentManager(), arrayList);
        }
        // Runs even when there is no activity; setupFeed checks for that itself.
        setupFeed();
        return view;
    }

    public void updateTabLayout() {
        if (getActivity() != null) {
            feedCategoryLists = ((MainActivity) getActivity()).getCategoryList();
            // Empties the list in place, so the tab listener, which reads arrayList by position,
            // sees the new names.
            arrayList.removeAll(arrayList);
            if (feedCategoryLists != null) {
                for (int i = 0; i < feedCategoryLists.size(); i++)
                    arrayList.add(feedCategoryLists.get(i).getCatName());
            }
            tabLayout = getActivity().findViewById(R.id.tablayout);
            // Tabs are removed before the adapter is updated and the tabs are re-added, so the tab
            // count matches the new list.
            tabLayout.removeAllTabs();
            tabsViewPager.updateAViewPager(arrayList);
            for (int i = 0; i < arrayList.size(); i++) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(arrayList.get(i)));
            }
        }
    }

    /**
     * Must run after onCreateView has set tabLayout and tabsViewPager; adds one tab per name, then
     * links the pager and the tabs in both directions.
     */
    void setupFeed() {
        if (getActivity() != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(arrayList.get(i)));
            }
            viewPager.setAdapter(tabsViewPager);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            // Moves the tab indicator as pages are swiped; the overrides below only delegate to
            // the base listener.
            viewPager.setOnPageChangeListener(
                    new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
                        @Override
                        public void onPageScrollStateChanged(int state) {
                            super.onPageScrollStateChanged(state);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        }

                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                        }
                    });

            tabLayout.addOnTabSelectedListener(tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (getActivity() != null) {
                        Map<String, String> params = new HashMap<>();
                        // Logs a Flurry event named after the tab's category, with the same name
                        // under the FeedTabs key, then moves the pager and pauses playback.
                        params.put("FeedTabs", arrayList.get(tab.getPosition()));
                        FlurryAgent.logEvent(arrayList.get(tab.getPosition()), params);
                        viewPager.setCurrentItem(tab.getPosition(), true);
                        if (player != null)
                            player.setPlayWhenReady(false);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (player != null)
                        player.setPlayWhenReady(false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (player != null)
                        player.setPlayWhenReady(false);

                    // The child fragment manager is only usable while the fragment is added.
                    if (!isAdded())
                        return;

                    // Looks up the current page by the tag form android:switcher:<pager
                    // id>:<position> and scrolls it to the top; that page is expected to be a
                    // HomeNavF.
                    if (getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem()) != null) {
                        ((HomeNavF) getChildFragmentManager()
                                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem()))
                                .scrollToZero();
                    }

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            // Clears tabs and the listener from the activity-owned TabLayout; without this, a
            // recreated view would add a second set of tabs and listeners.
            tabLayout.removeAllTabs();
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results that carry data to the current page fragment; a missing page or any
        // exception from its handler is caught and printed.
        if (data != null) {
            try {
                getChildFragmentManager().
                        findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem())
                        .onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the player so it can be paused on tab changes and in onPause.
     */
    public void getPlayerView(SimpleExoPlayer playerView) {
        this.player = playerView;
    }
}
