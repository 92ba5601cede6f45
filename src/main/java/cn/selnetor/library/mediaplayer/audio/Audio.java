package cn.selnetor.library.mediaplayer.audio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一首要播放的音频：名称、地址、本地路径、是否已收藏与附带的数据（如网盘文件的 json）
 */
public class Audio implements Parcelable {

    private String name;
    private String url;
    private String filePath;
    private boolean collected;
    private String extra;

    public Audio() {
    }

    protected Audio(Parcel in) {
        name = in.readString();
        url = in.readString();
        filePath = in.readString();
        collected = in.readByte() != 0;
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(filePath);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeString(extra);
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
