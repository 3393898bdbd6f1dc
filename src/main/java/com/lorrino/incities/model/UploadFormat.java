package com.lorrino.incities.model;

import java.util.ArrayList;

/**
 * The multi-image post sent to v2.0/create_user_post: DataProvider.postUGCMultiple serializes it
 * with Gson under "data", so the field names are the JSON keys. The images are
 * MultipleUploadArray entries (download link, width, height), the tallest first.
 */
public class UploadFormat {

    private String userid;
    private String post_title;
    private String type;
    private String publish_time;
    private ArrayList<String> language;
    private String latitude;
    private String longitude;
    private ArrayList<String> tags;
    private int max_height;
    private int max_width;
    private ArrayList<MultipleUploadArray> image;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setLanguage(ArrayList<String> language) {
        this.language = language;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setMax_height(int max_height) {
        this.max_height = max_height;
    }

    public void setMax_width(int max_width) {
        this.max_width = max_width;
    }

    public void setImage(ArrayList<MultipleUploadArray> image) {
        this.image = image;
    }
}
