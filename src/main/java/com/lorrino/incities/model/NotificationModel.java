/*
 * Holds one notification: its time, read state, the related post's type, uuid, title, main image
 * link and video id, a count, the notification type, the post owner's id, the acting user's uuid
 * and a user status. The constructor sets all twelve fields, and every field also has a getter and
 * a setter, so the object can still be changed after construction.
 */
package com.lorrino.incities.model;

public class NotificationModel {

    private String notification_time;

    /**
     * read is a Boolean object, not a primitive, so it can hold null; unboxing a null value into a
     * boolean throws NullPointerException.
     */
    private Boolean read;

    private String post_type, uuid, post_title, post_main_img_link, video_id, notification_type, postOwnwerId, event_user_uuid, user_status;

    private  int count;

    /**
     * count is the eighth parameter, between video_id and notification_type rather than after the
     * strings, and the ten String parameters are told apart only by their position, so swapped
     * arguments still compile.
     */
    public NotificationModel(String notification_time, Boolean read, String post_type, String uuid, String post_title, String post_main_img_link, String video_id,
                             int count, String notification_type, String postOwnwerId, String event_user_uuid, String user_status) {
        this.notification_time = notification_time;
        this.read = read;
        this.post_type = post_type;
        this.uuid = uuid;
        this.post_title = post_title;
        this.post_main_img_link = post_main_img_link;
        this.video_id = video_id;
        this.count = count;
        this.notification_type = notification_type;
        this.postOwnwerId = postOwnwerId;
        this.event_user_uuid = event_user_uuid;
        this.user_status = user_status;
    }

    public String getPostOwnwerId() {
        return postOwnwerId;
    }

    public void setPostOwnwerId(String postOwnwerId) {
        this.postOwnwerId = postOwnwerId;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getEvent_user_uuid() {
        return event_user_uuid;
    }

    public void setEvent_user_uuid(String event_user_uuid) {
        this.event_user_uuid = event_user_uuid;
    }

    public String getNotification_time() {
        return notification_time;
    }

    public void setNotification_time(String notification_time) {
        this.notification_time = notification_time;
    }

    /**
     * Returns null when null was passed for read in the constructor or to setRead.
     */
    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_main_img_link() {
        return post_main_img_link;
    }

    public void setPost_main_img_link(String post_main_img_link) {
        this.post_main_img_link = post_main_img_link;
    }
}
