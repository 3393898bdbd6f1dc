/*
 * Holds one post's text, counters, page details, flags and tags as a plain bean that Android can
 * copy through a Parcel. writeToParcel writes twenty values in a fixed sequence. The private
 * Parcel constructor reads them back in that same sequence, and CREATOR is the entry point Android
 * calls to rebuild single objects or arrays. Both constructors pass 0 to the BaseItem constructor.
 * The setters and getters store and return references as given, with no checks, so any reference
 * field may be null.
 */
package com.lorrino.incities.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * TextType post class.
 */
public class TextType extends BaseItem implements Parcelable {


    private String postUuid;
    private String postTitle;
    private String postDescription;
    private String postPubTime;
    private String postLink;
    /**
     * postLike, postView and postComment are the only primitive fields; they travel with
     * writeInt/readInt, so they start at 0 and can never be null.
     */
    private int postLike;
    private int postView;
    private int postComment;
    private String postType;
    private String colorCode;
    private String pageUuid;
    private String pageName;
    private String pageImage;
    private String pageAbout;
    private String srcName;
    /**
     * isLiked, isVerified and isFollowed are kept as strings, not booleans, and are parcelled with
     * writeString, so whatever text the caller sets is carried unchanged.
     */
    private String isLiked;
    private String isVerified;
    private String isFollowed;
    private String shareUrl;
    /**
     * tagsList is the one field parcelled as a list; the getter hands out the same list object, so
     * changes made through it show in this post.
     */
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

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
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
     * Creates an empty post for code that fills it through the setters; every reference field,
     * tagsList included, starts null and every counter starts at 0.
     */
    public TextType() {
        super(0);
    }

    /**
     * Used to regenerate the object. You must initilize the data
     * in the same order that you wrote it.
     *
     * @param in
     */
    private TextType(Parcel in) {
        // The parcel does not carry this constructor argument, so the same 0 as the public
        // constructor has to be supplied again here.
        super(0);
        // Reads start where the matching writeToParcel began; swapping any two string reads, such
        // as postType and colorCode, would load each one's text into the other field with no
        // error, because both are strings.
        this.postUuid = in.readString();
        this.postTitle = in.readString();
        this.postDescription = in.readString();
        this.postPubTime = in.readString();
        this.postLink = in.readString();
        // Three ints follow five strings, mirroring the writes; reading an int where a string was
        // written would misalign every later value.
        this.postLike = in.readInt();
        this.postView = in.readInt();
        this.postComment = in.readInt();
        this.postType = in.readString();
        this.colorCode = in.readString();
        this.pageUuid = in.readString();
        this.pageName = in.readString();
        this.pageImage = in.readString();
        this.pageAbout = in.readString();
        this.srcName = in.readString();
        this.isLiked = in.readString();
        this.isVerified = in.readString();
        this.isFollowed = in.readString();
        this.shareUrl = in.readString();
        // A fresh list is created first because readList appends into an existing list; as a
        // result tagsList is non-null after unparcelling, even though the public constructor
        // leaves it null.
        this.tagsList = new ArrayList<>();
        // The class loader of TextType is passed so readList can resolve element classes; the list
        // being read holds Strings.
        in.readList(this.tagsList, getClass().getClassLoader());
    }

    /**
     * This method is used by parcel to write data.
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted; the write sequence here is the contract the Parcel constructor
        // reads, so a new field must be added at the same position in both methods.
        dest.writeString(this.postUuid);
        dest.writeString(this.postTitle);
        dest.writeString(this.postDescription);
        dest.writeString(this.postPubTime);
        dest.writeString(this.postLink);
        dest.writeInt(this.postLike);
        dest.writeInt(this.postView);
        dest.writeInt(this.postComment);
        dest.writeString(this.postType);
        dest.writeString(this.colorCode);
        dest.writeString(this.pageUuid);
        dest.writeString(this.pageName);
        dest.writeString(this.pageImage);
        dest.writeString(this.pageAbout);
        dest.writeString(this.srcName);
        dest.writeString(this.isLiked);
        dest.writeString(this.isVerified);
        dest.writeString(this.isFollowed);
        dest.writeString(this.shareUrl);
        // writeList stores the size and then each element with a type tag, which is the layout
        // readList in the constructor expects.
        dest.writeList(this.tagsList);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * This field is needed for Android to be able to
     * re-create objects individually or arrays.
     *
     */
    public static final Parcelable.Creator<TextType> CREATOR
            = new Parcelable.Creator<TextType>() {

        /**
         * Create the object.
         *
         * @param in
         * @return
         */
        @Override
        public TextType createFromParcel(Parcel in) {
            // Delegates to the private constructor, the only path that rebuilds a TextType from a
            // Parcel.
            return new TextType(in);
        }

        /**
         * Create the array
         *
         * @param size
         * @return
         */
        @Override
        public TextType[] newArray(int size) {
            // Returns an array of the requested size with every slot null; Parcel fills it when
            // reading arrays of TextType.
            return new TextType[size];
        }
    };
}
