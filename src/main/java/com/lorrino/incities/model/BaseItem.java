/*
 * Base for list entries that carry one integer view type, given once to the constructor and read
 * with getViewType; the constants 0 to 5 name the types that subclasses pass in.
 */
package com.lorrino.incities.model;

abstract public class BaseItem {

    public static final int VIEW_TYPE_TEXT = 0x00;
    public static final int VIEW_TYPE_PICTURE = 0x01;
    public static final int VIEW_TYPE_VIDEO = 0x02;
    public static final int VIEW_TYPE_MULTIPHOTO = 0x03;
    public static final int VIEW_TYPE_NATIVE_ADS = 0x04;
    public static final int VIEW_TYPE_BANNER_ADS = 0x05;

    private final int mViewType;

    public BaseItem(final int viewType){
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }
}
