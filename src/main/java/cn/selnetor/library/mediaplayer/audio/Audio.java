/*
 * A Parcelable list item that AudioActivity receives through its launch Intent and then keeps
 * changing, since its collected flag flips as handler results return. Its four fields go into and
 * come out of the Parcel in one fixed order.
 */
package cn.selnetor.library.mediaplayer.audio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of AudioActivity's list. filePath carries what the caller's action handler needs to
 * act on the item (a local path, or the net disk entry as JSON).
 */
public class Audio implements Parcelable {

    private String url;
    private String name;
    /**
     * Decides whether the more menu offers collect or its undo. AudioActivity updates it after a
     * successful handler result.
     */
    private boolean collected;
    private String filePath;

    public Audio() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side without the other shifts
     * every later field.
     */
    protected Audio(Parcel in) {
        url = in.readString();
        name = in.readString();
        // The flag travels as a byte: 1 for true, 0 for false.
        collected = in.readByte() != 0;
        filePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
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

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
