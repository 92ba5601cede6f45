/*
 * Maps one emotion entry from JSON: a tag string and a file name, both read as plain strings from
 * the tag and file keys, with no path joining done here.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 表情：tag 为插入文字时的标记，file 为 assets/emoji/emoji 下的文件名
 */
public class Emotion implements Serializable {
    @SerializedName("tag")
    private String tag;
    @SerializedName("file")
    private String file;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

}
