/*
 * Holds the details of one picture to show (address, name, byte size, pixel size, timestamp,
 * remark, collected flag, file id) and makes it Parcelable. That lets PictureActivity receive a
 * whole list of them through one Intent extra and read them back with CREATOR.
 */
package cn.selnetor.library.mediaplayer.picture;

import android.os.Parcel;
import android.os.Parcelable;

public class Picture implements Parcelable {

    private String url;
    private String name;
    private long size;
    /**
     * A width above zero makes PictureActivity ask Glide to decode at width × height; zero leaves
     * Glide to use its own size.
     */
    private int width;
    private int height;
    /**
     * PictureActivity multiplies this by 1000 before formatting it, so it is read as seconds; zero
     * or less shows the unknown-time text.
     */
    private long timestamp;
    private String remark;
    private boolean collected;
    private String fileId;

    public Picture() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one method without the other shifts every later value.
     */
    protected Picture(Parcel in) {
        url = in.readString();
        name = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        timestamp = in.readLong();
        remark = in.readString();
        // The flag travels as a byte: 1 for true, 0 for false, and any non-zero byte reads as
        // true.
        collected = in.readByte() != 0;
        fileId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(timestamp);
        dest.writeString(remark);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeString(fileId);
    }

    /**
     * Parcel readers such as getParcelableArrayListExtra use this static field to rebuild each
     * Picture.
     */
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
