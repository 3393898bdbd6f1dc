/*
 * Holds one comment exactly as the constructor receives it: the author's uuid, profile image and
 * user name, the message, its time string and the post id; there are no setters, so the fields
 * never change after construction.
 */
package com.lorrino.incities.model;

public class CommentsData {
    private String usrUuid;
    private String profileImage;
    private String userName;
    private String cMsg;
    private String cTime;

    public String getPostId() {
        return postId;
    }

    private String postId;

    public CommentsData(String usrUuid, String profileImage, String userName, String cMsg, String cTime, String postId) {
        this.usrUuid = usrUuid;
        this.profileImage = profileImage;
        this.userName = userName;
        this.cMsg = cMsg;
        this.cTime = cTime;
        this.postId = postId;
    }

    /**
     * Apart from getPostId, the accessors drop the get prefix and reuse the field names.
     */
    public String usrUuid() {
        return usrUuid;
    }

    public String profileImage() {
        return profileImage;
    }

    public String userName() {
        return userName;
    }

    public String cMsg() {
        return cMsg;
    }

    public String cTime() {
        return cTime;
    }
}
