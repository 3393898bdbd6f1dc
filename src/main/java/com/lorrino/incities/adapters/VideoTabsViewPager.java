/*
 * Feeds a ViewPager one VideosNavF per tab title, giving each fragment its title as its name and
 * its position.
 */
package com.lorrino.incities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrino.incities.ui.fragment.VideosNavF;

import java.util.List;

public class VideoTabsViewPager extends FragmentPagerAdapter {

    private List tabTitle;

    public VideoTabsViewPager(FragmentManager fm, List<String> tabTitle) {
        super(fm);
        this.tabTitle = tabTitle;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Copies the list into an array on each call; a position at or past the list size throws.
        return ((String[]) tabTitle.toArray(new String[tabTitle.size()]))[position];
    }

    @Override
    public Fragment getItem(int position) {
        VideosNavF videosNavF = new VideosNavF();
        // The cast holds because getPageTitle returns an element of a String array.
        videosNavF.setName((String) getPageTitle(position));
        videosNavF.setPostion(position);
        return videosNavF;
    }

    @Override
    public int getCount() {
        return tabTitle.size();
    }
}
