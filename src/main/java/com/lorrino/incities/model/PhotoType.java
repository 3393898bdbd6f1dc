/*
 * Carries one single-image post for a list, with post text, one image string and its size, counts,
 * page details and tag strings, and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields in one fixed order, which the private Parcel constructor,
 * reached through CREATOR, reads back in the same order. The view type is not part of the parcel;
 * both constructors set VIEW_TYPE_PICTURE through BaseItem. Setters fill the remaining fields and
 * getters read them.
 */
package com.lorrino.incities.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoType extends BaseItem implements Parcelable  {
    /**
     * The framework looks this field up by the name CREATOR when it unparcels an instance, so the
     * name and the public static modifiers must stay; newArray only creates an empty array of the
     * given size.
     */
    public static final Parcelable.Creator<PhotoType> CREATOR = new Parcelable.Creator<PhotoType>() {
        @Override
        public PhotoType createFromParcel(Parcel source)
        {
            return (new PhotoType(source));
        }

        @Override
        public PhotoType[] newArray(int size)
        {
            return (new PhotoType[size]);
        }
    };
    /**
     * postImage is a single string here and goes through writeString, whereas MultiPhotoType
     * writes an image list in this slot.
     */
    private String postUuid, postTitle, postDescription, postPubTime, postLink, postImage, postImageWidth, postImageHeight;
    private int postLike, postView, postComment;
    /**
     * The post type and the is-prefixed flags are plain strings, which this class passes through
     * without checking their values.
     */
    private String postType, pageUuid, pageName, pageImage, pageAbout, srcName, isLiked, isVerified, isFollowed, shareUrl;

    private ArrayList<String> tagsList;

    public PhotoType() {
        super(VIEW_TYPE_PICTURE);
    }

    /**
     * Reads follow writeToParcel exactly: eight strings, three ints, ten strings, then the tag
     * list. A parcel holds no field names, so dropping the postLink read would put the link into
     * postImage and shift every later value by one slot.
     */
    private PhotoType(Parcel dataToRead) {
        super(VIEW_TYPE_PICTURE);
        postUuid = dataToRead.readString();
        postTitle = dataToRead.readString();
        postDescription = dataToRead.readString();
        postPubTime = dataToRead.readString();
        postLink = dataToRead.readString();
        postImage = dataToRead.readString();
        postImageWidth = dataToRead.readString();
        postImageHeight = dataToRead.readString();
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
        // A new list is made before readList fills it, so a null tag list written earlier is read
        // back as empty, not null.
        tagsList = new ArrayList<String>();
        dataToRead.readList(tagsList, getClass().getClassLoader());
    }

    /**
     * flags is ignored; this method defines the parcel layout, so any new field must be written
     * and read at matching positions.
     */
    @Override
    public void writeToParcel(Parcel dataToWrite, int flags) {
        dataToWrite.writeString(postUuid);
        dataToWrite.writeString(postTitle);
        dataToWrite.writeString(postDescription);
        dataToWrite.writeString(postPubTime);
        dataToWrite.writeString(postLink);
        dataToWrite.writeString(postImage);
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
     * Returns 0 because no file descriptors are written.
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

    public String getPostImage() {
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

    public static Parcelable.Creator<PhotoType> getCREATOR() {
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

    public void setPostImage(String postImage) {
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

    /**
     * Returns the stored list itself; callers that edit it change this post and what is parcelled
     * later.
     */
    public ArrayList<String> getTagsList() {
        return tagsList;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setTagsList(ArrayList<String> tagsList) {
        this.tagsList = tagsList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * shareUrl is the last string written, just before the tag list, so it is read back from that
     * same slot.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
