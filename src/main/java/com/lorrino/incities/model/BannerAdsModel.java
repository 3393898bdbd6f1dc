/*
 * Holds an ad unit id and a banner size string for a banner ad entry; the no-argument constructor
 * fixes its view type to VIEW_TYPE_BANNER_ADS through BaseItem.
 */
package com.lorrino.incities.model;

public class BannerAdsModel extends BaseItem{

    private String adsUnitId;

    public String getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(String bannerSize) {
        this.bannerSize = bannerSize;
    }

    private String bannerSize;

    public BannerAdsModel(){
        super(VIEW_TYPE_BANNER_ADS);
    }

    public String getAdsUnitId() {
        return adsUnitId;
    }

    public void setAdsUnitId(String adsUnitId) {
        this.adsUnitId = adsUnitId;
    }
}
