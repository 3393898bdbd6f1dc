/*
 * Holds one video post, with its image dimensions, counters, video id, page details, flags and
 * tags, and lets Android copy it through a Parcel. writeToParcel writes twenty-three values, and
 * the private Parcel constructor reads them in the same sequence. CREATOR calls that constructor
 * when Android rebuilds an object, and it also allocates arrays. Both constructors pass 2 to the
 * BaseItem constructor. The accessors only store and return the given references, so callers
 * decide what is null.
 */
package com.lorrino.incities.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * VideoType post class.
 */
public class VideoType extends BaseItem implements Parcelable {


    /**
     * These fields are parcelled in declaration order, from postUuid through tagsList.
     * writeToParcel and the Parcel constructor must list them identically.
     */
    private String postUuid;
    private String postTitle;
    private String postDescription;
    private String postPubTime;
    private String postLink;
    private String postImage;
    /**
     * postImageWidth and postImageHeight are strings, not numbers; they are parcelled as text, and
     * any parsing is left to the code that reads them.
     */
    private String postImageWidth;
    private String postImageHeight;
    /**
     * The three counters are ints, so a fresh VideoType reports 0 for each until set.
     */
    private int postLike;
    private int postView;
    private int postComment;
    /**
     * videoId sits between the counters and postType in the parcel sequence; TextType has no such
     * slot, so parcel code copied between the two classes must keep it.
     */
    private String videoId;
    private String postType;
    private String pageUuid;
    private String pageName;
    private String pageImage;
    private String pageAbout;
    private String srcName;
    private String isLiked;
    private String isVerified;
    private String isFollowed;
    private String shareUrl;
    private ArrayList<String> tagsList;

    public String getPostUuid() {
        return postUuid;
    }

    public void setPostUuid(String postUuid) {
        this.postUuid = postUuid;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public String getPostPubTime() {
        return postPubTime;
    }

    public void setPostPubTime(String postPubTime) {
        this.postPubTime = postPubTime;
    }

    public String getPostLink() {
        return postLink;
    }

    public void setPostLink(String postLink) {
        this.postLink = postLink;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostImageWidth() {
        return postImageWidth;
    }

    public void setPostImageWidth(String postImageWidth) {
        this.postImageWidth = postImageWidth;
    }

    public String getPostImageHeight() {
        return postImageHeight;
    }

    public void setPostImageHeight(String postImageHeight) {
        this.postImageHeight = postImageHeight;
    }

    public int getPostLike() {
        return postLike;
    }

    public void setPostLike(int postLike) {
        this.postLike = postLike;
    }

    public int getPostView() {
        return postView;
    }

    public void setPostView(int postView) {
        this.postView = postView;
    }

    public int getPostComment() {
        return postComment;
    }

    public void setPostComment(int postComment) {
        this.postComment = postComment;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    public void setPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageImage() {
        return pageImage;
    }

    public void setPageImage(String pageImage) {
        this.pageImage = pageImage;
    }

    public String getPageAbout() {
        return pageAbout;
    }

    public void setPageAbout(String pageAbout) {
        this.pageAbout = pageAbout;
    }

    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public ArrayList<String> getTagsList() {
        return tagsList;
    }

    public void setTagsList(ArrayList<String> tagsList) {
        this.tagsList = tagsList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    /**
     * Empty post filled through setters; reference fields, tagsList included, start null.
     */
    public VideoType() {
        super(2);
    }

    /**
     * Used to regenerate the object. You must initilize the data
     * in the same order that you wrote it.
     *
     * @param in
     */
    private VideoType(Parcel in) {
        // The value 2 is supplied again because the parcel does not carry it.
        super(2);
        // Each read consumes the next value in the Parcel, so this list has to track writeToParcel
        // line for line; a skipped read of postImage, for example, would put postImage's text into
        // postImageWidth and shift every later string.
        this.postUuid = in.readString();
        this.postTitle = in.readString();
        this.postDescription = in.readString();
        this.postPubTime = in.readString();
        this.postLink = in.readString();
        this.postImage = in.readString();
        this.postImageWidth = in.readString();
        this.postImageHeight = in.readString();
        // The ints are read with readInt at the same spot they were written; a readString here
        // would misread the stream from this point on.
        this.postLike = in.readInt();
        this.postView = in.readInt();
        this.postComment = in.readInt();
        this.videoId = in.readString();
        this.postType = in.readString();
        this.pageUuid = in.readString();
        this.pageName = in.readString();
        this.pageImage = in.readString();
        this.pageAbout = in.readString();
        this.srcName = in.readString();
        this.isLiked = in.readString();
        this.isVerified = in.readString();
        this.isFollowed = in.readString();
        this.shareUrl = in.readString();
        // createStringArrayList builds a new ArrayList from what writeStringList wrote, so no list
        // has to be set up first and no class loader is needed.
        this.tagsList = in.createStringArrayList();
    }

    /**
     * This method is used by parcel to write data.
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is unused; a new field goes at the same position here and in the Parcel
        // constructor.
        dest.writeString(this.postUuid);
        dest.writeString(this.postTitle);
        dest.writeString(this.postDescription);
        dest.writeString(this.postPubTime);
        dest.writeString(this.postLink);
        dest.writeString(this.postImage);
        dest.writeString(this.postImageWidth);
        dest.writeString(this.postImageHeight);
        dest.writeInt(this.postLike);
        dest.writeInt(this.postView);
        dest.writeInt(this.postComment);
        dest.writeString(this.videoId);
        dest.writeString(this.postType);
        dest.writeString(this.pageUuid);
        dest.writeString(this.pageName);
        dest.writeString(this.pageImage);
        dest.writeString(this.pageAbout);
        dest.writeString(this.srcName);
        dest.writeString(this.isLiked);
        dest.writeString(this.isVerified);
        dest.writeString(this.isFollowed);
        dest.writeString(this.shareUrl);
        // writeStringList stores the count followed by each string, the layout
        // createStringArrayList reads back.
        dest.writeStringList(this.tagsList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }

    /**
     * This field is needed for Android to be able to
     * re-create objects individually or arrays.
     *
     */
    public static final Parcelable.Creator<VideoType> CREATOR
            = new Parcelable.Creator<VideoType>() {

        /**
         * Create the object.
         *
         * @param in
         * @return
         */
        @Override
        public VideoType createFromParcel(Parcel in) {
            // Every unparcel goes through the private constructor.
            return new VideoType(in);
        }

        /**
         * Create the array
         *
         * @param size
         * @return
         */
        @Override
        public VideoType[] newArray(int size) {
            // Returns an array of nulls, sized for Parcel to fill.
            return new VideoType[size];
        }
    };
}
