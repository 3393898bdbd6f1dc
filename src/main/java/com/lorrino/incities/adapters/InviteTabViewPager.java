/*
 * Gives a view pager one new InviteFragment per tab title and tells each fragment its tab index
 * through selectedPosition. The title list sets both the page count and each page's title.
 */
package com.lorrino.incities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrino.incities.ui.fragment.InviteFragment;

import java.util.List;

public class InviteTabViewPager extends FragmentPagerAdapter {

    private List tabTitle;

    public InviteTabViewPager(FragmentManager fragmentManager, List<String> tabTitle) {
        super(fragmentManager);
        this.tabTitle = tabTitle;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Copies the whole list into an array on each call and indexes it, so position must be
        // below the list size.
        String[] tabTitles = (String[]) tabTitle.toArray(new String[tabTitle.size()]);
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        InviteFragment inviteFragment = new InviteFragment();
        inviteFragment.selectedPosition(position);
        return inviteFragment;
    }

    @Override
    public int getCount() {
        return tabTitle.size();
    }

}
