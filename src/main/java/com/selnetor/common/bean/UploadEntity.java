/*
 * Holds one uploaded file's id, name, path and size as read from JSON, plus list-only fields for
 * item type, icon type and status. getItemType lets a multi-item list choose a row layout, and
 * PICTURE and ADD are the two defined types. The object can be passed between Android components
 * as a Parcel. writeToParcel and the Parcel constructor must keep the same field order, with
 * itemType first and status last.
 */
package com.selnetor.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadEntity implements Parcelable,  MultiItemEntity, Serializable {
    public static final int PICTURE = 1;
    public static final int ADD = 2;
    /**
     * The four JSON keys map onto id, name, url and size. The unannotated int fields fall back to
     * Gson's default matching by field name.
     */
    @SerializedName(value = "file_id")
    private String id;
    @SerializedName(value = "file_name")
    private String name;
    @SerializedName(value = "file_path")
    private String url;

    @SerializedName(value = "file_size")
    private double size;
    private int itemType;
    private int iconType;
    private int status;

    /**
     * Leaves id and name null, size at 0.0, and iconType and status at 0.
     */
    public UploadEntity(int itemType, String url) {
        this.itemType = itemType;
        this.url = url;
    }

    public UploadEntity(int itemType) {
        this.itemType = itemType;
    }

    public UploadEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getIconType() {

        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeDouble(this.size);
        dest.writeInt(this.iconType);
        dest.writeInt(this.status);
    }

    protected UploadEntity(Parcel in) {
        this.itemType = in.readInt();
        this.id = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        this.size = in.readDouble();
        this.iconType = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, and sizes typed arrays for
     * Parcel readers.
     */
    public static final Parcelable.Creator<UploadEntity> CREATOR = new Parcelable.Creator<UploadEntity>() {
        @Override
        public UploadEntity createFromParcel(Parcel source) {
            return new UploadEntity(source);
        }

        @Override
        public UploadEntity[] newArray(int size) {
            return new UploadEntity[size];
        }
    };
}
