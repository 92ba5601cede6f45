/*
 * Carries a message's attachment summary as parsed by Gson: a count, an inline count and a list of
 * AttachmentList entries. Each entry holds one file's download value, size, name, folder, flags
 * and MIME data. Both classes implement Parcelable so the whole tree can travel in an Intent or
 * Bundle, with the outer list written by writeTypedList and rebuilt through
 * AttachmentList.CREATOR. Each writeToParcel and its Parcel constructor must list the same fields
 * in the same order, because a Parcel stores values without names.
 */
package com.selnetor.scrm.ui.email.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmailAttachment implements Parcelable {


    /**
     * The "@"-prefixed key must match exactly; without the annotation Gson would look for "count".
     */
    @SerializedName("@Count")
    private int count;

    /**
     * No annotation, so under Gson's default naming this binds to the JSON key "InlineCount" as
     * spelled.
     */
    private int InlineCount;

    @SerializedName("@Collection")
    private ArrayList<AttachmentList> collection;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInlineCount() {
        return InlineCount;
    }

    public void setInlineCount(int inlineCount) {
        InlineCount = inlineCount;
    }

    public ArrayList<AttachmentList> getCollection() {
        return collection;
    }

    public void setCollection(ArrayList<AttachmentList> collection) {
        this.collection = collection;
    }

    public EmailAttachment() {
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes count, inline count, then the list; the Parcel constructor below reads them back
        // in exactly this order.
        dest.writeInt(this.count);
        dest.writeInt(this.InlineCount);
        // A null collection is written as a -1 length marker, and createTypedArrayList turns that
        // back into null, so null survives the round trip.
        dest.writeTypedList(this.collection);
    }

    /**
     * Used only by CREATOR; reading out of writeToParcel's order would silently shift every later
     * value.
     */
    protected EmailAttachment(Parcel in) {
        this.count = in.readInt();
        this.InlineCount = in.readInt();
        this.collection = in.createTypedArrayList(AttachmentList.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances; newArray returns
     * an array of nulls of the given size.
     */
    public static final Parcelable.Creator<EmailAttachment> CREATOR = new Parcelable.Creator<EmailAttachment>() {
        @Override
        public EmailAttachment createFromParcel(Parcel source) {
            return new EmailAttachment(source);
        }

        @Override
        public EmailAttachment[] newArray(int size) {
            return new EmailAttachment[size];
        }
    };

    /**
     * One attachment entry; fields without annotations bind to JSON keys spelled exactly as the
     * field names, including the lowercase status and filedID.
     */
    public static class AttachmentList  implements Parcelable{

        private String Download;
        private int EstimatedSize;
        private String FileName;
        private String Folder;
        private boolean Framed;
        private boolean IsInline;
        private boolean IsLinked;
        private boolean IsThumbnail;
        private String MimeIndex;
        private String MimeType;
        private String Uid;
        private boolean status;
        private String filedID;

        public String getDownload() {
            return Download;
        }

        public void setDownload(String Download) {
            this.Download = Download;
        }

        public int getEstimatedSize() {
            return EstimatedSize;
        }

        public void setEstimatedSize(int EstimatedSize) {
            this.EstimatedSize = EstimatedSize;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String FileName) {
            this.FileName = FileName;
        }

        public String getFolder() {
            return Folder;
        }

        public void setFolder(String Folder) {
            this.Folder = Folder;
        }

        public boolean isFramed() {
            return Framed;
        }

        public void setFramed(boolean Framed) {
            this.Framed = Framed;
        }

        public boolean isInline() {
            return IsInline;
        }

        /**
         * Setter names drop the Is prefix, but Gson fills fields directly, so only the field names
         * matter for parsing.
         */
        public void setInline(boolean Inline) {
            IsInline = Inline;
        }

        public boolean isLinked() {
            return IsLinked;
        }

        public void setLinked(boolean Linked) {
            IsLinked = Linked;
        }

        public boolean isThumbnail() {
            return IsThumbnail;
        }

        public void setThumbnail(boolean Thumbnail) {
            IsThumbnail = Thumbnail;
        }



        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public AttachmentList() {
        }

        public String getMimeIndex() {
            return MimeIndex;
        }

        public void setMimeIndex(String MimeIndex) {
            this.MimeIndex = MimeIndex;
        }

        public String getMimeType() {
            return MimeType;
        }

        public void setMimeType(String MimeType) {
            this.MimeType = MimeType;
        }

        public String getUid() {
            return Uid;
        }

        public void setUid(String Uid) {
            this.Uid = Uid;
        }

        public String getFiledID() {
            return filedID;
        }

        public void setFiledID(String filedID) {
            this.filedID = filedID;
        }



        /**
         * Parcel order differs from declaration order: the five boolean flags come first, then
         * filedID, MimeIndex, MimeType and Uid.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Download);
            dest.writeInt(this.EstimatedSize);
            dest.writeString(this.FileName);
            dest.writeString(this.Folder);
            // Each boolean takes one byte, 1 for true and 0 for false; on reading, any non-zero
            // byte means true.
            dest.writeByte(this.Framed ? (byte) 1 : (byte) 0);
            dest.writeByte(this.IsInline ? (byte) 1 : (byte) 0);
            dest.writeByte(this.IsLinked ? (byte) 1 : (byte) 0);
            dest.writeByte(this.IsThumbnail ? (byte) 1 : (byte) 0);
            dest.writeByte(this.status ? (byte) 1 : (byte) 0);
            dest.writeString(this.filedID);
            dest.writeString(this.MimeIndex);
            dest.writeString(this.MimeType);
            dest.writeString(this.Uid);
        }

        /**
         * Reads in writeToParcel's order; a new field must be inserted at the same position in
         * both methods.
         */
        protected AttachmentList(Parcel in) {
            this.Download = in.readString();
            this.EstimatedSize = in.readInt();
            this.FileName = in.readString();
            this.Folder = in.readString();
            this.Framed = in.readByte() != 0;
            this.IsInline = in.readByte() != 0;
            this.IsLinked = in.readByte() != 0;
            this.IsThumbnail = in.readByte() != 0;
            this.status = in.readByte() != 0;
            this.filedID = in.readString();
            this.MimeIndex = in.readString();
            this.MimeType = in.readString();
            this.Uid = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same role as the outer CREATOR; EmailAttachment's Parcel constructor passes it to
         * createTypedArrayList.
         */
        public static final Creator<AttachmentList> CREATOR = new Creator<AttachmentList>() {
            @Override
            public AttachmentList createFromParcel(Parcel source) {
                return new AttachmentList(source);
            }

            @Override
            public AttachmentList[] newArray(int size) {
                return new AttachmentList[size];
            }
        };
    }
}
