package com.lorrino.incities.visibility.scroll;

import com.lorrino.incities.visibility.items.ListItem;

/**
 * The list's adapter as seen by the active-item calculator.
 */
public interface ItemsProvider {

    /**
     * The row at an adapter position if it can be active, else null (also for rows without a
     * laid-out view).
     */
    ListItem getListItem(int position);

    int listItemSize();
}
