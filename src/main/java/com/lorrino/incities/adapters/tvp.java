/*
 * Feeds a ViewPager one HomeNavF per tab title and lets the title list be swapped later; the list
 * sets both page count and labels.
 */
package com.lorrino.incities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrino.incities.ui.fragment.HomeNavF;

import java.util.List;

public class tvp extends FragmentPagerAdapter {

    private List tabTitle;

    public tvp(FragmentManager fm, List<String> tabTitle) {
        super(fm);
        this.tabTitle = tabTitle;
    }

    /**
     * notifyDataSetChanged makes the ViewPager reread getCount and titles; with the default
     * getItemPosition, fragments already created keep their positions.
     */
    public void updateAViewPager(List<String> tabTitle) {
        this.tabTitle = tabTitle;
        this.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((String[]) tabTitle.toArray(new String[tabTitle.size()]))[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Each new fragment is told its tab position.
        HomeNavF homeNavF = new HomeNavF();
        homeNavF.selectedPosition(position);
        return homeNavF;
    }

    @Override
    public int getCount() {
        return tabTitle.size();
    }

}
