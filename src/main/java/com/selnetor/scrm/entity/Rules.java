/*
 * Parcelable and Gson model for one rule inside a flow condition. CREATOR rebuilds an instance
 * through the protected Parcel constructor, which has to mirror writeToParcel, so adding a field
 * means changing both. The value list is replaced lazily when null, so callers can append through
 * addValue without checking for null first.
 */
package com.selnetor.scrm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 流程条件中的一条规则：key 条件项，attr 属性，value 取值（可多个），describe 显示文字。
 * Parcel 中按 key、attr、describe、value 的顺序读写。
 */
public class Rules implements Parcelable {
    public static final Creator<Rules> CREATOR = new Creator<Rules>() {
        @Override
        public Rules createFromParcel(Parcel in) {
            return new Rules(in);
        }

        @Override
        public Rules[] newArray(int size) {
            return new Rules[size];
        }
    };

    @SerializedName("key")
    private String key;
    @SerializedName("attr")
    private String attr;
    @SerializedName("describe")
    private String describe;
    /**
     * Starts empty, but setValue(null) or a Parcel that held a null list can make it null;
     * getValue then replaces it.
     */
    @SerializedName("value")
    private ArrayList<String> value = new ArrayList<>();

    public Rules() {
    }

    protected Rules(Parcel in) {
        key = in.readString();
        attr = in.readString();
        describe = in.readString();
        // createStringArrayList returns null when the written list was null, so value can be null
        // after unparceling.
        value = in.createStringArrayList();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * 取值列表，为空时建一个空列表并保留
     */
    public ArrayList<String> getValue() {
        if (value == null) {
            value = new ArrayList<>();
        }
        return value;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }

    /**
     * 追加一个取值
     */
    public void addValue(String item) {
        // Goes through getValue rather than the field, so adding to a null list first creates and
        // keeps an empty one.
        getValue().add(item);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(attr);
        dest.writeString(describe);
        dest.writeStringList(value);
    }
}
