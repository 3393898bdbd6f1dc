/*
 * Mutable holder for one entry in a follow list: a user's uuid, profile image, name, user name,
 * about text and follow relation string, each filled by its own setter and null until that setter
 * runs.
 */
package com.lorrino.incities.model;

public class FollowModel {

    private String profileImage;
    private String name;
    private String userName;
    private String followRelation;
    private String usrUuid;

    public void setUsrUuid(String usrUuid) {
        this.usrUuid = usrUuid;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFollowRelation(String followRelation) {
        this.followRelation = followRelation;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    private String aboutUs;

    /**
     * Getter names differ from the fields they read: getUuid returns usrUuid, getImage returns
     * profileImage and getRelation returns followRelation.
     */
    public String getUuid(){
        return usrUuid;
    }

    public String getImage(){
        return profileImage;
    }

    public String getUserName(){
        return userName;
    }

    public String getName(){
        return name;
    }

    public String getRelation(){
        return followRelation;
    }

    public String getAboutUs(){
        return aboutUs;
    }
}
