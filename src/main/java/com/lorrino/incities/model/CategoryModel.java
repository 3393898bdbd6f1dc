/*
 * Mutable holder for a category name, a color code string and a list of tag strings, filled
 * through setters and read through getters.
 */
package com.lorrino.incities.model;

import java.util.ArrayList;

public class CategoryModel {

    private String catName, colorCode;
    private ArrayList<String> tagList;

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getCatName() {
        return catName;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model; it is null
     * until setTagList runs.
     */
    public ArrayList<String> getTagList() {
        return tagList;
    }

    public String getColorCode() {
        return colorCode;
    }
}
