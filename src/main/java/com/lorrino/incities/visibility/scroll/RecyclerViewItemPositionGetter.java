package com.lorrino.incities.visibility.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Tells the active-item calculator which rows of a RecyclerView with a LinearLayoutManager are on
 * screen and where their views are.
 */
public class RecyclerViewItemPositionGetter {

    private final LinearLayoutManager mLayoutManager;
    private final RecyclerView mRecyclerView;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        mLayoutManager = layoutManager;
        mRecyclerView = recyclerView;
    }

    /**
     * Adapter position of the first row with any part on screen, or RecyclerView.NO_POSITION.
     */
    public int getFirstVisiblePosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Adapter position of the last row with any part on screen, or RecyclerView.NO_POSITION.
     */
    public int getLastVisiblePosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    /**
     * The laid-out view of an adapter position, or null.
     */
    public View getView(int position) {
        return mLayoutManager.findViewByPosition(position);
    }

    /**
     * Share of the row's height that lies inside the list, 0 to 100.
     */
    public int getVisibilityPercents(View view) {
        if (view == null || view.getHeight() <= 0)
            return 0;
        int listTop = mRecyclerView.getPaddingTop();
        int listBottom = mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom();
        int visibleTop = Math.max(view.getTop(), listTop);
        int visibleBottom = Math.min(view.getBottom(), listBottom);
        if (visibleBottom <= visibleTop)
            return 0;
        return (visibleBottom - visibleTop) * 100 / view.getHeight();
    }
}
