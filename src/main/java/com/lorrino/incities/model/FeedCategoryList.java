package com.lorrino.incities.model;

/**
 * One home feed category (tab). Cached as Gson JSON in the "tabObject" preference, so the field
 * names are the JSON keys: {"catId": uuid, "catName": name}.
 */
public class FeedCategoryList {
    private String catId;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
