/*
 * Mutable holder for one image's link, its width and height as ints and a selection number kept as
 * a string; the ints read 0 and the strings null until their setters run.
 */
package com.lorrino.incities.model;

public class MultiImageModel {

    private int imgHeight;
    private String imgLink;
    private String selectNum;
    private int imgWidth;

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(String selectNum) {
        this.selectNum = selectNum;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }
}
