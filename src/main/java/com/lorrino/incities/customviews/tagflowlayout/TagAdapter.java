package com.lorrino.incities.customviews.tagflowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies a TagFlowLayout with one view per item. setSelected tells whether an item starts out
 * checked when the layout builds its views.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Whether the item at position is shown checked when the views are built. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
