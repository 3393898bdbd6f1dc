/*
 * Holds a tag name and a grid color string, both fixed by the constructor and read through
 * getters; there are no setters.
 */
package com.lorrino.incities.model;

public class TagModel {
    private String tag_name;
    private String grid_color;

    public TagModel(String tag_name, String grid_color) {
        this.tag_name = tag_name;
        this.grid_color = grid_color;
    }

    public String getGrid_color() {
        return grid_color;
    }

    public String getTag_name() {
        return tag_name;
    }
}
