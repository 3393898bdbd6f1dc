/*
 * Builds the video section: onCreateView asks DataProvider for the video categories, and
 * setUpTablayout then creates one custom tab per category plus a VideoTabsViewPager over the same
 * names. Selecting a tab moves the pager, logs a Flurry event, pauses the shared player and
 * restyles the tab labels. Swipes move the tabs back in step through
 * TabLayoutOnPageChangeListener. selectedTab remembers the page to restore on resume, and
 * isLaunched keeps tab selection during setup from opening the live player.
 */
package com.lorrino.incities.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.VideoTabsViewPager;
import com.lorrino.incities.customviews.viewpager.CustomViewPager;
import com.lorrino.incities.model.VideoCategory;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PlayerYView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideosNav extends Fragment {
    public List<VideoCategory> categoryData = new ArrayList<>();
    public SimpleExoPlayer player;
    /**
     * Stays true while setUpTablayout adds and selects tabs, so those programmatic selections
     * never start PlayerYView.
     */
    private boolean isLaunched=true;
    /**
     * Starts at 1, which matches the tab that setUpTablayout selects. It is updated only for pages
     * above 1: after choosing tab 3 and then tab 1, it stays 3, so onResume returns to page 3.
     */
    private int selectedTab=1;
    /**
     * Screen density, which turns the dp offsets below into pixels. At density 2, a selected label
     * sits 90px down with 12px bottom padding, and an unselected one sits 110px down.
     */
    private float scale;
    private Unbinder unbinder;

    @BindView(R.id.progressBarRelative)
    public RelativeLayout progressBar;
    @BindView(R.id.videoCattablayout)
    TabLayout videoCategoryTabs;
    // View pager holding the category pages
    @BindView(R.id.viewpager)
    public CustomViewPager viewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mVideosNavView = inflater.inflate(R.layout.fragment_videos_nav, container, false);
        unbinder= ButterKnife.bind(this, mVideosNavView);
        if(getActivity()!=null)
        {
            scale = videoCategoryTabs.getContext().getResources().getDisplayMetrics().density;
            DataProvider provider = new DataProvider();
            provider.getVideoCategory(getActivity(),this,((MainActivity)getActivity()).prefs);
            videoCategoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Pauses the player on any user tab change so that audio does not keep playing
                    // behind another category.
                    viewPager.setCurrentItem(tab.getPosition(), true);
                    if (getActivity() != null) {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("VideoCategoryTabs", categoryData.get(tab.getPosition()).getCatName());
                        FlurryAgent.logEvent("VideoCategoryTabs", articleParams);
                        viewPager.setCurrentItem(tab.getPosition(), true);
                        if (player != null)
                            player.setPlayWhenReady(false);
                    }
                    // Once setup is done, choosing the first tab opens PlayerYView in "live" mode
                    // on top of the pager.
                    if(!isLaunched)
                        if(viewPager.getCurrentItem()==0)
                            startActivity(new Intent(getActivity(), PlayerYView.class).putExtra("SharedElementName", "live"));
                    if (viewPager.getCurrentItem() > 1) {
                        selectedTab = viewPager.getCurrentItem();
                    }
                    if (tab.getCustomView() != null) {
                        TextView customView = tab.getCustomView().findViewById(R.id.catName);
                        customView.setTextSize(16);
                        customView.setBackground(getResources().getDrawable(R.drawable.ic_strickthrough));
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lp.setMargins(0, (int)(45*scale), 0, 0);
                        customView.setLayoutParams(lp);
                        customView.setPadding(0, 0, 0, (int)(6*scale));

                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab.getCustomView() != null) {
                        TextView customView = tab.getCustomView().findViewById(R.id.catName);
                        customView.setTextSize(15);
                        customView.setBackground(null);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lp.setMargins(0,(int) (55*scale), 0, 0);
                        customView.setLayoutParams(lp);
                        customView.setPadding(0, 0, 0, 0);
                    }
                }

                // Reselecting the current tab scrolls its page to the top; nothing happens if the
                // pager has not yet created that page's fragment.
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Tag under which the pager adapter stores the current page fragment
                    if(getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem())!=null)
                        ((VideosNavF)getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem())).scrollToZero();
                }
            });
        }
        return mVideosNavView;
    }

    public void setUpTablayout(List<VideoCategory> categoryData){
        if(progressBar!=null)
            progressBar.setVisibility(View.GONE);
        if(videoCategoryTabs!=null) {
            this.categoryData = categoryData;
            isLaunched=true;
            videoCategoryTabs.removeAllTabs();
            List<String> catName = new ArrayList<>();
            for (int i = 0; i < categoryData.size(); i++) {
                catName.add(categoryData.get(i).getCatName());
                View customView = getLayoutInflater().inflate(R.layout.video_category, null);
                videoCategoryTabs.addTab(videoCategoryTabs.newTab().setCustomView(customView));
                SimpleDraweeView visibleImage = customView.findViewById(R.id.category_img);
                TextView label = customView.findViewById(R.id.catName);
                label.setText(categoryData.get(i).getCatName());
                visibleImage.setImageURI(Uri.parse(categoryData.get(i).getCatImage()));
                // After the last tab is added, the second tab is selected; with fewer than two
                // categories, getTabAt(1) returns null and the selection is skipped.
                if (i == categoryData.size() - 1) {
                    TabLayout.Tab selectedTab = videoCategoryTabs.getTabAt(1);
                    if (selectedTab != null)
                        selectedTab.select();
                }
            }

            VideoTabsViewPager adapter = new VideoTabsViewPager(getChildFragmentManager(), catName);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(0);
            // Restores the remembered page, 1 on first setup, and then ends the setup phase so
            // that user selections behave normally.
            viewPager.setCurrentItem(selectedTab);
            isLaunched=false;

            // This listener keeps the tab indicator in step with swipes, and the overrides only
            // pass each event on to the superclass.
            viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(videoCategoryTabs) {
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

        }
    }

    public void showToast(){
        if(getActivity()!=null)
            Toast.makeText(getActivity(), getString(R.string.feedNetworkError), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(player!=null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(viewPager!=null)
            viewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getActivity()!=null) {
            // Clears the tabs of the activity's own tablayout, a different view from this
            // fragment's videoCattablayout.
            TabLayout tabLayout = getActivity().findViewById(R.id.tablayout);
            tabLayout.removeAllTabs();
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the current page's fragment, found by the pager tag; if that
        // fragment is absent, the exception is caught and printed.
        if(data!=null) {
            try {
                getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the player so that tab changes and onPause can stop playback.
     */
    public void getPlayerView(SimpleExoPlayer player){
        this.player=player;
    }
}
