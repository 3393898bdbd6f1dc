/*
 * Feeds a ViewPager one ProfileTabsFrag per tab title; the title list sets both the page count and
 * the tab labels.
 */
package com.lorrino.incities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrino.incities.ui.fragment.ProfileTabsFrag;

import java.util.List;

public class ProfileTVP extends FragmentPagerAdapter {

    private List tabTitle;

    public ProfileTVP(FragmentManager fm, List<String> tabTitle) {
        super(fm);
        this.tabTitle = tabTitle;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Copies the list into an array on every call and indexes it, so a position at or past the
        // list size throws.
        return ((String[]) tabTitle.toArray(new String[tabTitle.size()]))[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment told its tab position; FragmentPagerAdapter calls this
        // only when it holds no fragment for that position.
        ProfileTabsFrag homeNavF = new ProfileTabsFrag();
        homeNavF.selectedPosition(position);
        return homeNavF;
    }

    @Override
    public int getCount() {
        return tabTitle.size();
    }
}
