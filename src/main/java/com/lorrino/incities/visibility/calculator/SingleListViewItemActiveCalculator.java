package com.lorrino.incities.visibility.calculator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrino.incities.visibility.items.ListItem;
import com.lorrino.incities.visibility.scroll.ItemsProvider;
import com.lorrino.incities.visibility.scroll.RecyclerViewItemPositionGetter;

/**
 * Keeps at most one row of a feed active: the ListItem row that is most visible, provided at least
 * MIN_VISIBILITY_PERCENTS of it is on screen. The host calls onScrolled from every scroll and
 * onScrollStateIdle when scrolling stops; a row that stops being the active one is deactivated
 * (a video row then stops its player).
 */
public class SingleListViewItemActiveCalculator {

    /**
     * Least share of a row, in percent, that must be on screen for it to be or stay active.
     */
    private static final int MIN_VISIBILITY_PERCENTS = 50;

    private final ItemsProvider mItemsProvider;
    private final RecyclerViewItemPositionGetter mPositionGetter;

    private ListItem mActiveItem;
    private View mActiveView;
    private int mActivePosition = RecyclerView.NO_POSITION;

    public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider, RecyclerViewItemPositionGetter positionGetter) {
        mItemsProvider = itemsProvider;
        mPositionGetter = positionGetter;
    }

    /**
     * scrollState is the list's last RecyclerView scroll state. While the user drags (or the list
     * settles after a layout, state idle) the most visible row takes over; during a fling only the
     * active row is checked, and deactivated once it is mostly off screen, so no row starts while
     * the list flies past.
     */
    public void onScrolled(int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            if (mActiveItem != null && visibilityOfActive() < MIN_VISIBILITY_PERCENTS)
                setActive(null, null, RecyclerView.NO_POSITION);
        } else {
            calculateActiveItem();
        }
    }

    /**
     * Scrolling stopped: the most visible row becomes the active one.
     */
    public void onScrollStateIdle() {
        calculateActiveItem();
    }

    private void calculateActiveItem() {
        int first = mPositionGetter.getFirstVisiblePosition();
        int last = mPositionGetter.getLastVisiblePosition();
        int size = mItemsProvider.listItemSize();
        ListItem bestItem = null;
        View bestView = null;
        int bestPosition = RecyclerView.NO_POSITION;
        int bestPercents = MIN_VISIBILITY_PERCENTS - 1;
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            for (int position = first; position <= last && position < size; position++) {
                ListItem item = mItemsProvider.getListItem(position);
                View view = mPositionGetter.getView(position);
                if (item == null || view == null)
                    continue;
                int percents = mPositionGetter.getVisibilityPercents(view);
                // Ties keep the current row, then the upper one.
                if (percents > bestPercents || (percents == bestPercents && percents >= MIN_VISIBILITY_PERCENTS && position == mActivePosition && item == mActiveItem)) {
                    bestPercents = percents;
                    bestItem = item;
                    bestView = view;
                    bestPosition = position;
                }
            }
        }
        setActive(bestItem, bestView, bestPosition);
    }

    /**
     * Visibility of the active row at its position now; 0 once it has no view there (scrolled
     * out, or its holder went to another position).
     */
    private int visibilityOfActive() {
        if (mActivePosition == RecyclerView.NO_POSITION)
            return 0;
        View view = mPositionGetter.getView(mActivePosition);
        if (view == null || mItemsProvider.getListItem(mActivePosition) != mActiveItem)
            return 0;
        return mPositionGetter.getVisibilityPercents(view);
    }

    private void setActive(ListItem item, View view, int position) {
        if (item == mActiveItem && position == mActivePosition)
            return;
        // A recycled holder that now shows the new row is not stopped, only made active again.
        if (mActiveItem != null && mActiveItem != item)
            mActiveItem.deactivate(mActiveView, mActivePosition);
        mActiveItem = item;
        mActiveView = view;
        mActivePosition = position;
        if (item != null)
            item.setActive(view, position);
    }
}
