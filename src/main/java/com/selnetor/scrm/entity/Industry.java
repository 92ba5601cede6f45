/*
 * Models a category tree that is decoded by Gson and passed between Android components as a
 * Parcelable. An Industry pairs a String key with a list of IndustryList nodes; each node has a
 * String value, an int key, nested child nodes and a list of Foreign entries holding englishTrans
 * and naicsCode strings. Each type writes its fields to a Parcel and reads them back in the same
 * order in its Parcel constructor, so the two must always be changed together.
 */
package com.selnetor.scrm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Industry implements Parcelable {
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private List<IndustryList> value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<IndustryList> getValue() {
        return value;
    }

    public void setValue(List<IndustryList> value) {
        this.value = value;
    }

    public static class IndustryList implements Parcelable {
        @SerializedName("value") private String value;
        @SerializedName("key")   private int key;
        @SerializedName("child") private ArrayList<IndustryList> child;

        private ArrayList<Industry.Foreign> foreign;
        /**
         * Not written by writeToParcel, so a node rebuilt from a Parcel starts with isExpand
         * false.
         */
        private boolean isExpand;

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public ArrayList<Foreign> getForeign() {
            return foreign;
        }

        public void setForeign(ArrayList<Foreign> foreign) {
            this.foreign = foreign;
        }

        public ArrayList<IndustryList> getChild() {
            return child;
        }

        public void setChild(ArrayList<IndustryList> child) {
            this.child = child;
        }

        public IndustryList() {
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that the parceled data holds no file descriptors; the same
            // holds for Foreign and Industry.
            return 0;
        }

        /**
         * Order is value, key, foreign, child, matching IndustryList(Parcel); writeTypedList marks
         * a null list with -1, and child recurses into each nested node's writeToParcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.value);
            dest.writeInt(this.key);
            dest.writeTypedList(this.foreign);
            dest.writeTypedList(this.child);
        }

        /**
         * Reads in the exact order written; createTypedArrayList returns null for a list written
         * as null, otherwise a new ArrayList built through the matching CREATOR.
         */
        protected IndustryList(Parcel in) {
            this.value = in.readString();
            this.key = in.readInt();
            this.foreign = in.createTypedArrayList(Foreign.CREATOR);
            this.child = in.createTypedArrayList(IndustryList.CREATOR);
        }

        /**
         * Android finds this public static CREATOR by name to rebuild nodes, including nested
         * children; newArray only allocates an array of nulls.
         */
        public static final Parcelable.Creator<IndustryList> CREATOR = new Parcelable.Creator<IndustryList>() {
            @Override
            public IndustryList createFromParcel(Parcel source) {
                return new IndustryList(source);
            }

            @Override
            public IndustryList[] newArray(int size) {
                return new IndustryList[size];
            }
        };
    }

    public static class Foreign implements Parcelable {

        @SerializedName("english_trans")
        private String englishTrans;
        @SerializedName("naics_code")
        private String naicsCode;

        public String getEnglishTrans() {
            return englishTrans;
        }

        public void setEnglishTrans(String englishTrans) {
            this.englishTrans = englishTrans;
        }

        public String getNaicsCode() {
            return naicsCode;
        }

        public void setNaicsCode(String naicsCode) {
            this.naicsCode = naicsCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Foreign() {
        }

        /**
         * englishTrans then naicsCode, the order Foreign(Parcel) reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.englishTrans);
            dest.writeString(this.naicsCode);
        }

        protected Foreign(Parcel in) {
            this.englishTrans = in.readString();
            this.naicsCode = in.readString();
        }

        public static final Parcelable.Creator<Foreign> CREATOR = new Parcelable.Creator<Foreign>() {
            @Override
            public Foreign createFromParcel(Parcel source) {
                return new Foreign(source);
            }

            @Override
            public Foreign[] newArray(int size) {
                return new Foreign[size];
            }
        };
    }

    /**
     * Uses untyped writeList, which records each element's class name with its data, unlike the
     * typed lists inside IndustryList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeList(this.value);
    }

    public Industry() {
    }

    /**
     * readList adds into an existing list, hence the fresh ArrayList first; the class loader lets
     * it resolve IndustryList from the stored class names. A null value list, written as -1, comes
     * back empty rather than null.
     */
    protected Industry(Parcel in) {
        this.key = in.readString();
        this.value = new ArrayList<IndustryList>();
        in.readList(this.value, IndustryList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Industry> CREATOR = new Parcelable.Creator<Industry>() {
        @Override
        public Industry createFromParcel(Parcel source) {
            return new Industry(source);
        }

        @Override
        public Industry[] newArray(int size) {
            return new Industry[size];
        }
    };
}
