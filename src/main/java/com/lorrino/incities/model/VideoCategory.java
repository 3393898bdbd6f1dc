package com.lorrino.incities.model;

/**
 * One video category tab: id for the category feed request, name for the tab label and image for
 * the tab icon.
 */
public class VideoCategory {
    private String catId;
    private String catName;
    private String catImage;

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

    public String getCatImage() {
        return catImage;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }
}
