package com.lorrino.incities.customviews.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The videos tab's category pager. Its pages hold video lists whose players and gesture views
 * handle multi-touch themselves; a second finger lifting there can leave ViewPager with a pointer
 * index it no longer has, which makes the platform's touch handling throw
 * IllegalArgumentException ("pointerIndex out of range"). Such an event is dropped instead of
 * crashing the app.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
