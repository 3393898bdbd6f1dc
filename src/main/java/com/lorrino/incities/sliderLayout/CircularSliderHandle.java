package com.lorrino.incities.sliderLayout;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Page listener that makes a slider wrap around: dragging past the last page goes back to the
 * first, and dragging back from the first goes to the last. It also reports every page change to
 * its CurrentPageListener.
 */
public class CircularSliderHandle implements ViewPager.OnPageChangeListener {

    public interface CurrentPageListener {
        void onCurrentPageChanged(int currentPage);
    }

    private final ViewPager mViewPager;
    private CurrentPageListener mCurrentPageListener;
    private int mCurrentPosition;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Whether the current drag moved the pages at all. At an edge the pager cannot move, so a
     * drag there ends without any offset.
     */
    private boolean mMovedWhileDragging;

    public CircularSliderHandle(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrentPosition = viewPager.getCurrentItem();
    }

    public void setCurrentPageListener(CurrentPageListener currentPageListener) {
        mCurrentPageListener = currentPageListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mScrollState == ViewPager.SCROLL_STATE_DRAGGING && (position != mCurrentPosition || positionOffsetPixels != 0))
            mMovedWhileDragging = true;
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        if (mCurrentPageListener != null)
            mCurrentPageListener.onCurrentPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mMovedWhileDragging = false;
        } else if (state == ViewPager.SCROLL_STATE_IDLE && mScrollState == ViewPager.SCROLL_STATE_DRAGGING
                && !mMovedWhileDragging) {
            // The drag went straight back to idle without moving: the user pulled against an edge.
            wrapAround();
        }
        mScrollState = state;
    }

    private void wrapAround() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null || adapter.getCount() < 2)
            return;
        int lastPosition = adapter.getCount() - 1;
        if (mCurrentPosition == lastPosition) {
            mViewPager.setCurrentItem(0, true);
        } else if (mCurrentPosition == 0) {
            mViewPager.setCurrentItem(lastPosition, true);
        }
    }
}
