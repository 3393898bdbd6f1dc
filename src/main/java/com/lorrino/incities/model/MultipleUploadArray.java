package com.lorrino.incities.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image of a post: its link and pixel size. Carried in MultiPhotoType's parcel and the
 * "imageUri" parcelable list, and in the gallery's serializable "ImageList", so it is both
 * Parcelable and Serializable. Gson writes it (UploadFormat.image) with the same keys the feed
 * parsers read back from post_main_img_link: {"url", "height", "width"}.
 */
public class MultipleUploadArray implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("url")
    private String imgLink;
    @SerializedName("height")
    private int imgHeight;
    @SerializedName("width")
    private int imgWidth;

    public MultipleUploadArray() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private MultipleUploadArray(Parcel in) {
        imgLink = in.readString();
        imgHeight = in.readInt();
        imgWidth = in.readInt();
    }

    public static final Parcelable.Creator<MultipleUploadArray> CREATOR = new Parcelable.Creator<MultipleUploadArray>() {
        @Override
        public MultipleUploadArray createFromParcel(Parcel in) {
            return new MultipleUploadArray(in);
        }

        @Override
        public MultipleUploadArray[] newArray(int size) {
            return new MultipleUploadArray[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgLink);
        dest.writeInt(imgHeight);
        dest.writeInt(imgWidth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }
}
