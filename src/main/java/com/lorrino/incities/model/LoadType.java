/*
 * List entry whose view type is VIEW_TYPE_TEXT + 6, which is 6, past BaseItem's named types 0 to
 * 5.
 */
package com.lorrino.incities.model;

public class LoadType extends BaseItem {
    public LoadType() {
        super(VIEW_TYPE_TEXT + 6);
    }
}
