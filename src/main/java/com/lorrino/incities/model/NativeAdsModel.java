/*
 * Holds an ad unit id for a native ad entry, whose view type the constructor fixes to
 * VIEW_TYPE_NATIVE_ADS through BaseItem.
 */
package com.lorrino.incities.model;

public class NativeAdsModel extends BaseItem{

    private String adsUnitId;

    public NativeAdsModel(){
        super(VIEW_TYPE_NATIVE_ADS);
    }

    public String getAdsUnitId() {
        return adsUnitId;
    }

    public void setAdsUnitId(String adsUnitId) {
        this.adsUnitId = adsUnitId;
    }
}
