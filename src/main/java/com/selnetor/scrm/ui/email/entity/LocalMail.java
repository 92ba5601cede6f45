/*
 * Holds everything needed to compose, send or save one mail: recipients, subject and body, reply
 * threading headers, delivery flags, draft and folder location, and several attachment lists.
 * Instances are filled through the chained setters, through the nested Builder, or rebuilt from a
 * Parcel so they can move between Android components. writeToParcel and the Parcel constructor
 * must handle the same fields in exactly the same order and with matching types, because a Parcel
 * carries no field names. The list fields start null and are created on the first append, so
 * readers of these lists must handle null.
 */
package com.selnetor.scrm.ui.email.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnetor.common.bean.UploadEntity;
import com.selnetor.scrm.entity.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * Most setters return this so calls can chain, e.g. new LocalMail().setTos(a).setSubject(b). The
 * list, draft folder, message folder, uid, save and write-mail setters return void and cannot be
 * chained.
 */
public class LocalMail implements Parcelable {
    /**
     * Grows one entry at a time through setAttachmentsPath, or in bulk through
     * Builder.setAttachmentsPath, and stays null until the first append.
     */
    private ArrayList<UploadEntity> attachmentsPath;
    private ArrayList<String> contentImage;
    /**
     * Gains one FileData per setUploadFileList call and is null until the first call.
     */
    private ArrayList<FileData> uploadFileList;
    /**
     * setReplyFileList assigns this list whole, but Builder.setEmailReplyUploadFile appends to it.
     */
    private List<Email.Attach> replyFileList;
    private boolean writeMail;

    public List<Email.Attach> getReplyFileList() {
        return replyFileList;
    }

    public void setReplyFileList(List<Email.Attach> replyFileList) {
        this.replyFileList = replyFileList;
    }

    public boolean isWriteMail() {
        return writeMail;
    }

    public void setWriteMail(boolean writeMail) {
        this.writeMail = writeMail;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up here and in what
     * writeToParcel writes.
     */
    public ArrayList<FileData> getUploadFileList() {
        return uploadFileList;
    }

    /**
     * Despite the setter name, this appends instead of replacing: two calls with different files
     * leave both files in the list.
     */
    public void setUploadFileList(FileData fileData) {
        if (uploadFileList == null) {
            uploadFileList = new ArrayList<>();
        }
        uploadFileList.add(fileData);
    }

    private String attachmentsFile;//附件名称

    private String attachmentsUrl;//附件地址

    public String getAttachmentsFile() {
        return attachmentsFile;
    }

    public LocalMail setAttachmentsFile(String attachmentsFile) {
        this.attachmentsFile = attachmentsFile;
        return this;
    }

    /**
     * Appends one upload entry and creates the list on first use. Repeated calls accumulate, so a
     * caller that wants a fresh set must call cleanAttachPath first.
     */
    public void setAttachmentsPath(UploadEntity entity) {
        if (attachmentsPath == null)
            attachmentsPath = new ArrayList<>();

        attachmentsPath.add(entity);
    }

    public ArrayList<UploadEntity> getAttachmentsPath() {
        return attachmentsPath;
    }

    /**
     * Empties the list but keeps the instance, so after a clear getAttachmentsPath returns an
     * empty list. If nothing was ever added, the field stays null.
     */
    public void cleanAttachPath() {
        if (attachmentsPath != null)
            attachmentsPath.clear();
    }

    public String getAttachmentsUrl() {
        return attachmentsUrl;
    }

    public LocalMail setAttachmentsUrl(String attachmentsUrl) {
        this.attachmentsUrl = attachmentsUrl;
        return this;
    }

    private String from; //所属发件账号
    private String subject; // 邮件主题
    private String content;        //邮件发送正文内容
    private String draftInfo;
    private String data;

    private String Bccs; //暗送

    public String getBccs() {
        return Bccs;
    }

    public LocalMail setBccs(String bccs) {
        Bccs = bccs;
        return this;
    }

    private String ccs; //抄送

    public String getCcs() {
        return ccs;
    }

    public LocalMail setCcs(String ccs) {
        this.ccs = ccs;
        return this;
    }

    private String tos; //收件人

    public String getTos() {
        return tos;
    }

    public LocalMail setTos(String tos) {
        this.tos = tos;
        return this;
    }

    private String ReplyTo;
    private int TextIsHtml = 1; // default :1

    public String getReplyTo() {
        return ReplyTo;
    }

    public LocalMail setReplyTo(String replyTo) {
        ReplyTo = replyTo;
        return this;
    }

    public int getTextIsHtml() {
        return TextIsHtml;
    }

    public LocalMail setTextIsHtml(int textIsHtml) {
        TextIsHtml = textIsHtml;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public LocalMail setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public LocalMail setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getContent() {
        return content;
    }

    public LocalMail setContent(String content) {
        this.content = content;
        return this;
    }

    public String getDraftInfo() {
        return draftInfo;
    }

    public LocalMail setDraftInfo(String draftInfo) {
        this.draftInfo = draftInfo;
        return this;
    }

    public String getData() {
        return data;
    }

    public LocalMail setData(String data) {
        this.data = data;
        return this;
    }

    private String References; //邮件引用关系
    private String InReplyTo; //邮件回复关系
    private String sentFolder; //保存已发送的邮件的文件夹名称
    private int Dsn = 0; //已发送通知 default 0
    private int ReadReceiptRequest = 0;//要求阅读回执 default 0
    private int MarkAsImportant = 0;//是否标注为重要邮件 default 0

    public String getReferences() {
        return References;
    }

    public LocalMail setReferences(String references) {
        References = references;
        return this;
    }

    public String getInReplyTo() {
        return InReplyTo;
    }

    public LocalMail setInReplyTo(String inReplyTo) {
        InReplyTo = inReplyTo;
        return this;
    }

    // always reports the "Sent" folder, overriding any value set before
    public String getSentFolder() {
        // The field is overwritten here, and writeToParcel reads the field directly. The parcel
        // therefore carries "Sent" only if this getter ran before writing; otherwise it carries
        // whatever setSentFolder stored.
        sentFolder = "Sent";
        return "Sent";
    }

    public LocalMail setSentFolder(String sentFolder) {
        this.sentFolder = sentFolder;
        return this;
    }

    private boolean success;//判断发送是否成功

    public int getDsn() {
        return Dsn;
    }

    public LocalMail setDsn(int dsn) {
        Dsn = dsn;
        return this;
    }

    public int getReadReceiptRequest() {
        return ReadReceiptRequest;
    }

    public LocalMail setReadReceiptRequest(int readReceiptRequest) {
        ReadReceiptRequest = readReceiptRequest;
        return this;
    }

    public int getMarkAsImportant() {
        return MarkAsImportant;
    }

    public LocalMail setMarkAsImportant(int markAsImportant) {
        MarkAsImportant = markAsImportant;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public LocalMail setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public LocalMail() {
    }

    public ArrayList<String> getContentImage() {
        return contentImage;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * this object.
     */
    public void setContentImage(ArrayList<String> contentImage) {
        this.contentImage = contentImage;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents include no file descriptors.
        return 0;
    }


    private String DraftFolder; //草稿箱
    private String MessageFolder;
    private long MessageUid;

    public String getDraftFolder() {
        return DraftFolder;
    }

    public void setDraftFolder(String draftFolder) {
        DraftFolder = draftFolder;
    }

    public String getMessageFolder() {
        return MessageFolder;
    }

    public void setMessageFolder(String messageFolder) {
        MessageFolder = messageFolder;
    }

    public long getMessageUid() {
        return MessageUid;
    }

    public void setMessageUid(long messageUid) {
        MessageUid = messageUid;
    }

    private boolean isSave;

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 28 values in a fixed order, the four lists first and then the scalars. Any field
        // added or moved here needs the identical change in LocalMail(Parcel).
        dest.writeTypedList(this.attachmentsPath);
        dest.writeStringList(this.contentImage);
        dest.writeList(this.uploadFileList);
        dest.writeList(this.replyFileList);
        // Booleans travel as one byte each, 1 for true and 0 for false, and the constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.writeMail ? (byte) 1 : (byte) 0);
        dest.writeString(this.attachmentsFile);
        dest.writeString(this.attachmentsUrl);
        dest.writeString(this.Bccs);
        dest.writeString(this.ccs);
        dest.writeString(this.tos);
        dest.writeString(this.ReplyTo);
        dest.writeInt(this.TextIsHtml);
        dest.writeString(this.from);
        dest.writeString(this.subject);
        dest.writeString(this.content);
        dest.writeString(this.draftInfo);
        dest.writeString(this.data);
        dest.writeString(this.References);
        dest.writeString(this.InReplyTo);
        dest.writeString(this.sentFolder);
        dest.writeInt(this.Dsn);
        dest.writeInt(this.ReadReceiptRequest);
        dest.writeInt(this.MarkAsImportant);
        dest.writeString(this.DraftFolder);
        dest.writeString(this.MessageFolder);
        dest.writeLong(this.MessageUid);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSave ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads values back in the order writeToParcel wrote them. Reading one value with the wrong
     * type or out of order shifts every later field.
     */
    protected LocalMail(Parcel in) {
        // When a null list was written, createTypedArrayList and createStringArrayList return
        // null, so these two lists keep their null-or-empty state across the parcel.
        this.attachmentsPath = in.createTypedArrayList(UploadEntity.CREATOR);
        this.contentImage = in.createStringArrayList();
        // Both lists are allocated before readList fills them, so after unparceling uploadFileList
        // and replyFileList are never null, even if null was written. Elements are resolved with
        // the class loader passed as the second argument.
        this.uploadFileList = new ArrayList<>();
        in.readList(uploadFileList, EmailUploadFile.ResultBean.AttachmentBean.class.getClassLoader());
        this.replyFileList = new ArrayList<>();
        in.readList(replyFileList, EmailUploadFile.ResultBean.AttachmentBean.class.getClassLoader());
        this.writeMail = in.readByte() != 0;
        this.attachmentsFile = in.readString();
        this.attachmentsUrl = in.readString();
        this.Bccs = in.readString();
        this.ccs = in.readString();
        this.tos = in.readString();
        this.ReplyTo = in.readString();
        this.TextIsHtml = in.readInt();
        this.from = in.readString();
        this.subject = in.readString();
        this.content = in.readString();
        this.draftInfo = in.readString();
        this.data = in.readString();
        this.References = in.readString();
        this.InReplyTo = in.readString();
        this.sentFolder = in.readString();
        this.Dsn = in.readInt();
        this.ReadReceiptRequest = in.readInt();
        this.MarkAsImportant = in.readInt();
        this.DraftFolder = in.readString();
        this.MessageFolder = in.readString();
        this.MessageUid = in.readLong();
        this.success = in.readByte() != 0;
        this.isSave = in.readByte() != 0;
    }

    /**
     * The Android framework calls createFromParcel to turn a received Parcel back into a
     * LocalMail, and calls newArray when it needs a typed array of them.
     */
    public static final Parcelable.Creator<LocalMail> CREATOR = new Parcelable.Creator<LocalMail>() {
        @Override
        public LocalMail createFromParcel(Parcel source) {
            return new LocalMail(source);
        }

        @Override
        public LocalMail[] newArray(int size) {
            return new LocalMail[size];
        }
    };

    /**
     * Collects values into one LocalMail created in the constructor. build returns that same
     * instance every time, so a setter called after build still changes the object already handed
     * out.
     */
    public static class Builder {
        private LocalMail localMail;

        public Builder() {
            localMail = new LocalMail();
        }

        /**
         * Appends every entry of the given list instead of replacing the list. A null argument
         * makes addAll throw NullPointerException.
         */
        public Builder setAttachmentsPath(ArrayList<UploadEntity> attachmentsPath) {
            if (localMail.attachmentsPath == null)
                localMail.attachmentsPath = new ArrayList<>();

            localMail.attachmentsPath.addAll(attachmentsPath);
            return this;
        }

        public Builder setAttachmentsUrl(String attachmentsUrl) {
            localMail.attachmentsUrl = attachmentsUrl;
            return this;
        }

        public Builder setFrom(String from) {
            localMail.from = from;
            return this;
        }

        public Builder setSubject(String subject) {
            localMail.subject = subject;
            return this;
        }

        public Builder setContent(String content) {
            localMail.content = content;
            return this;
        }

        public Builder setBccs(String bccs) {
            localMail.Bccs = bccs;
            return this;
        }

        public Builder setCcs(String ccs) {
            localMail.ccs = ccs;
            return this;
        }

        public Builder setTos(String tos) {
            localMail.tos = tos;
            return this;
        }

        public Builder setReplyTo(String replyTo) {
            localMail.ReplyTo = replyTo;
            return this;
        }

        public Builder setDraftInfo(String draftInfo) {
            localMail.draftInfo = draftInfo;
            return this;
        }

        public Builder setData(String data) {
            localMail.data = data;
            return this;
        }

        public Builder setReferences(String References) {
            localMail.References = References;
            return this;
        }

        public Builder setInReplyTo(String InReplyTo) {
            localMail.InReplyTo = InReplyTo;
            return this;
        }

        public Builder setMessageFolder(String folder) {
            localMail.MessageFolder = folder;
            return this;
        }

        public Builder setDraftFolder(String folder) {
            localMail.DraftFolder = folder;
            return this;
        }

        public Builder setMessageUid(long uid) {
            localMail.MessageUid = uid;
            return this;
        }

        public Builder setSave(boolean isSave) {
            localMail.isSave = isSave;
            return this;
        }

        public Builder setSentFolder(String sentFolder) {
            localMail.sentFolder = sentFolder;
            return this;
        }

        /**
         * Appends the given reply attachments in the same way, keeping any entries already
         * present; a null list also throws from addAll.
         */
        public Builder setEmailReplyUploadFile(List<Email.Attach> list) {
            if (localMail.replyFileList == null)
                localMail.replyFileList = new ArrayList<>();
            localMail.replyFileList.addAll(list);
            return this;
        }

        public LocalMail build() {
            if (localMail == null) {
                localMail = new LocalMail();
            }
            return localMail;
        }

    }
}
