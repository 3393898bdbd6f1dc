package com.lorrino.incities.visibility.items;

import android.view.View;

/**
 * A list row that can be the active one, e.g. the feed's video row, whose player runs only while
 * it is active. SingleListViewItemActiveCalculator keeps at most one row active.
 */
public interface ListItem {

    /**
     * This row became the active one; newActiveView is its view and newActiveViewPosition its
     * adapter position.
     */
    void setActive(View newActiveView, int newActiveViewPosition);

    /**
     * This row stopped being the active one (scrolled away or another row took over).
     */
    void deactivate(View currentView, int position);
}
