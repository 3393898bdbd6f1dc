/*
 * Carries one multi-image post for a list, with post text, counts, page details, tag strings and a
 * list of MultipleUploadArray images, and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields in one fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The view type is not written to the
 * parcel; both constructors set it to VIEW_TYPE_MULTIPHOTO through BaseItem. The other fields are
 * filled through setters and read through getters.
 */
package com.lorrino.incities.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MultiPhotoType extends BaseItem implements Parcelable {
    /**
     * Android finds this field by the name CREATOR when it rebuilds instances, so it must stay
     * public, static and named this way; createFromParcel hands the parcel to the private
     * constructor.
     */
    public static final Parcelable.Creator<MultiPhotoType> CREATOR = new Parcelable.Creator<MultiPhotoType>() {
        @Override
        public MultiPhotoType createFromParcel(Parcel source)
        {
            return (new MultiPhotoType(source));
        }

        @Override
        public MultiPhotoType[] newArray(int size)
        {
            return (new MultiPhotoType[size]);
        }
    };
    /**
     * Image width and height are kept as strings, not ints, and travel through the parcel with
     * writeString.
     */
    private String postUuid, postTitle, postDescription, postPubTime, postLink, postImageWidth, postImageHeight;
    private int postLike, postView, postComment;
    /**
     * The isLiked, isVerified and isFollowed flags are strings as well, and this class never
     * interprets their values.
     */
    private String postType, pageUuid, pageName, pageImage, pageAbout, srcName, isLiked, isVerified, isFollowed, shareUrl;

    /**
     * Unlike PhotoType, which keeps one image string, a post here holds a list of images.
     */
    private ArrayList<MultipleUploadArray> postImage;

    private ArrayList<String> tagsList;

    public MultiPhotoType() {
        super(VIEW_TYPE_MULTIPHOTO);
    }

    /**
     * Each read must match the write at the same position in writeToParcel, because a parcel
     * stores no field names; reading one value too many or too few shifts every later field.
     */
    private MultiPhotoType(Parcel dataToRead) {
        super(VIEW_TYPE_MULTIPHOTO);
        postUuid = dataToRead.readString();
        postTitle = dataToRead.readString();
        postDescription = dataToRead.readString();
        postPubTime = dataToRead.readString();
        postLink = dataToRead.readString();
        // A fresh list is created before readList fills it, so a null list passed to writeList
        // comes back as an empty list rather than null.
        postImage = new ArrayList<MultipleUploadArray>();
        // The class loader lets readList rebuild elements of this app's own types, such as
        // MultipleUploadArray.
        dataToRead.readList(postImage, getClass().getClassLoader());
        postImageWidth = dataToRead.readString();
        postImageHeight = dataToRead.readString();
        // The three int counts are read with readInt between the two string groups, matching the
        // writeInt calls at the same place.
        postLike = dataToRead.readInt();
        postView = dataToRead.readInt();
        postComment = dataToRead.readInt();
        postType = dataToRead.readString();
        pageUuid = dataToRead.readString();
        pageName = dataToRead.readString();
        pageImage = dataToRead.readString();
        pageAbout = dataToRead.readString();
        srcName = dataToRead.readString();
        isLiked = dataToRead.readString();
        isVerified = dataToRead.readString();
        isFollowed = dataToRead.readString();
        shareUrl = dataToRead.readString();
        tagsList = new ArrayList<String>();
        dataToRead.readList(tagsList, getClass().getClassLoader());
    }

    /**
     * The flags argument is not used; the write order here is the format that the Parcel
     * constructor reads, so a new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dataToWrite, int flags) {
        dataToWrite.writeString(postUuid);
        dataToWrite.writeString(postTitle);
        dataToWrite.writeString(postDescription);
        dataToWrite.writeString(postPubTime);
        dataToWrite.writeString(postLink);
        // writeList passes each MultipleUploadArray to the parcel's generic value writer, so the
        // element type must be one that Parcel can flatten.
        dataToWrite.writeList(postImage);
        dataToWrite.writeString(postImageWidth);
        dataToWrite.writeString(postImageHeight);
        dataToWrite.writeInt(postLike);
        dataToWrite.writeInt(postView);
        dataToWrite.writeInt(postComment);
        dataToWrite.writeString(postType);
        dataToWrite.writeString(pageUuid);
        dataToWrite.writeString(pageName);
        dataToWrite.writeString(pageImage);
        dataToWrite.writeString(pageAbout);
        dataToWrite.writeString(srcName);
        dataToWrite.writeString(isLiked);
        dataToWrite.writeString(isVerified);
        dataToWrite.writeString(isFollowed);
        dataToWrite.writeString(shareUrl);
        dataToWrite.writeList(tagsList);
    }

    /**
     * Returns 0 because the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getPostUuid() {
        return postUuid;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public String getPostPubTime() {
        return postPubTime;
    }

    public String getPostLink() {
        return postLink;
    }

    /**
     * Returns the stored list itself, so edits to it change this post.
     */
    public ArrayList<MultipleUploadArray> getPostImage() {
        return postImage;
    }

    public String getPostImageWidth() {
        return postImageWidth;
    }

    public String getPostImageHeight() {
        return postImageHeight;
    }

    public int getPostLike() {
        return postLike;
    }

    public int getPostView() {
        return postView;
    }

    public int getPostComment() {
        return postComment;
    }

    public String getPostType() {
        return postType;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageImage() {
        return pageImage;
    }

    public String getPageAbout() {
        return pageAbout;
    }

    public String getSrcName() {
        return srcName;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public static Parcelable.Creator<MultiPhotoType> getCREATOR() {
        return CREATOR;
    }

    public void setPostUuid(String postUuid) {
        this.postUuid = postUuid;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public void setPostPubTime(String postPubTime) {
        this.postPubTime = postPubTime;
    }

    public void setPostLink(String postLink) {
        this.postLink = postLink;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show up in
     * this post and in what writeToParcel writes.
     */
    public void setPostImage(ArrayList<MultipleUploadArray> postImage) {
        this.postImage = postImage;
    }

    public void setPostImageWidth(String postImageWidth) {
        this.postImageWidth = postImageWidth;
    }

    public void setPostImageHeight(String postImageHeight) {
        this.postImageHeight = postImageHeight;
    }

    public void setPostLike(int postLike) {
        this.postLike = postLike;
    }

    public void setPostView(int postView) {
        this.postView = postView;
    }

    public void setPostComment(int postComment) {
        this.postComment = postComment;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageImage(String pageImage) {
        this.pageImage = pageImage;
    }

    public void setPageAbout(String pageAbout) {
        this.pageAbout = pageAbout;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public ArrayList<String> getTagsList() {
        return tagsList;
    }

    /**
     * Like setPostImage, this keeps the caller's list, and getTagsList returns that same object.
     */
    public void setTagsList(ArrayList<String> tagsList) {
        this.tagsList = tagsList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
