/*
 * Receives ViewPager page-change and adapter-change callbacks together with IndicatorManager
 * update notifications, combining the three listener roles in a single object that a pager and an
 * indicator can both register.
 */
package com.lorrino.incities.sliderLayout.ImageSelectorCount;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.lorrino.incities.sliderLayout.IndicatorView.IndicatorManager;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MultiImageSelector implements ViewPager.OnPageChangeListener, IndicatorManager.Listener,
        ViewPager.OnAdapterChangeListener {


    @Override
    public void onIndicatorUpdated() {

    }

    // ViewPager calls this repeatedly during a drag, with the leftmost visible page index and its
    // fractional offset.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // Either adapter may be null, as when one is first attached or later removed.
    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {

    }
}
