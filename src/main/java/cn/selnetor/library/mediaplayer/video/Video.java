/*
 * A Parcelable pair of a name and a location string, passed to the video player as an Intent
 * extra.
 */
package cn.selnetor.library.mediaplayer.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What VideoActivity plays: a name and a URL or local path.
 */
public class Video implements Parcelable {

    /**
     * Holds either a URL or a local path; VideoActivity gets it exactly as set.
     */
    private String url;
    private String name;

    public Video() {
    }

    /**
     * The read order must match writeToParcel: url, then name. Swapping one side swaps the two
     * values on arrival.
     */
    protected Video(Parcel in) {
        url = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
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
}
