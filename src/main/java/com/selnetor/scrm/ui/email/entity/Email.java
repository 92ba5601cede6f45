/*
 * Represents a mail as received through Gson and as cached locally, with address and attachment
 * fields kept as raw JSON array text and parsed on demand. getAttachList parses attach once and
 * caches the result in a transient field, and setAttach and setEmailDetail clear that cache. The
 * Account getters parse their field again on every call, and getFromString and getToString join
 * those accounts into a comma-separated display string. Equality and hashing depend on mailUid
 * alone, so two mails with the same uid in different folders compare equal.
 */
package com.selnetor.scrm.ui.email.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.selnetor.scrm.entity.adapter.ObjectToStringDeserializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邮件（列表项与本地缓存）。收发件人（to/from/cc/bcc/replyTo/sender）与附件（attach）以 JSON 数组文本保存，
 * 分别解析为 {@link Account}、{@link Attach} 列表。
 */
public class Email implements Serializable {
    private long date;
    private String subject;
    @SerializedName(value = "message_id")
    private String messageId;
    @SerializedName(value = "to_address")
    private String toAddress;
    @SerializedName(value = "from_address")
    private String fromAddress;
    @SerializedName(value = "sender_address")
    private String senderAddress;
    /**
     * This value maps the JSON key uid and is the only input to equals and hashCode.
     */
    @SerializedName(value = "uid")
    private long mailUid;
    /**
     * These address fields and attach pass through ObjectToStringDeserializer and are stored as
     * String. parseAccounts and getAttachList later read them as JSON arrays.
     */
    @JsonAdapter(ObjectToStringDeserializer.class)
    private String to;
    @JsonAdapter(ObjectToStringDeserializer.class)
    private String from;
    @JsonAdapter(ObjectToStringDeserializer.class)
    @SerializedName(value = "reply_to")
    private String replyTo;
    @JsonAdapter(ObjectToStringDeserializer.class)
    private String sender;
    @JsonAdapter(ObjectToStringDeserializer.class)
    private String cc;
    @JsonAdapter(ObjectToStringDeserializer.class)
    private String bcc;
    /**
     * This int flag is separate from attach, and nothing here keeps it in step with the parsed
     * attachment list.
     */
    @SerializedName(value = "has_attach")
    private int hasAttach;
    private String folder;
    @SerializedName(value = "folder_name")
    private String folderName;
    @SerializedName(value = "folder_type")
    private String folderType;
    private String filePath;
    private String content;
    private String summary;
    @JsonAdapter(ObjectToStringDeserializer.class)
    private String attach;
    @SerializedName(value = "detail_id")
    private String detailId;
    @SerializedName(value = "email_send_id")
    private String emailSendId;
    /**
     * 状态取自 EmailId，不入库
     */
    private transient boolean seen;
    /**
     * transient keeps these flags and the cache out of Java serialization, and Gson skips
     * transient fields by default, so they return to false or null after either round trip.
     */
    private transient boolean reply;
    private transient boolean star;
    private transient boolean forward;
    /**
     * This is the cache for getAttachList, and null means attach has not been parsed since it last
     * changed.
     */
    private transient List<Attach> attachList;

    /**
     * Leaves the transient flags false and attachList null, so attachments are parsed on the first
     * request.
     */
    public Email(long date, String subject, String messageId, String toAddress, String fromAddress, String senderAddress, long mailUid, String to, String from, String replyTo, String sender, String cc, String bcc, int hasAttach, String folder, String folderName, String folderType, String filePath, String content, String summary, String attach, String detailId, String emailSendId) {
        this.date = date;
        this.subject = subject;
        this.messageId = messageId;
        this.toAddress = toAddress;
        this.fromAddress = fromAddress;
        this.senderAddress = senderAddress;
        this.mailUid = mailUid;
        this.to = to;
        this.from = from;
        this.replyTo = replyTo;
        this.sender = sender;
        this.cc = cc;
        this.bcc = bcc;
        this.hasAttach = hasAttach;
        this.folder = folder;
        this.folderName = folderName;
        this.folderType = folderType;
        this.filePath = filePath;
        this.content = content;
        this.summary = summary;
        this.attach = attach;
        this.detailId = detailId;
        this.emailSendId = emailSendId;
    }

    public Email() {
    }

    /**
     * Sets only mailUid, which is enough for equals and hashCode when a mail is looked up in a
     * collection.
     */
    public Email(long mailUid) {
        this.mailUid = mailUid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public long getMailUid() {
        return mailUid;
    }

    public void setMailUid(long mailUid) {
        this.mailUid = mailUid;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public int getHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderType() {
        return folderType;
    }

    public void setFolderType(String folderType) {
        this.folderType = folderType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
        // Drops the cached list so that the next getAttachList parses the new text.
        this.attachList = null;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getEmailSendId() {
        return emailSendId;
    }

    public void setEmailSendId(String emailSendId) {
        this.emailSendId = emailSendId;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    /**
     * 附件列表，由 attach 解析一次后保留，调用方可增删
     */
    public List<Attach> getAttachList() {
        // Gson returns null for null or empty input, which becomes an empty list, while malformed
        // JSON throws instead. The cached list itself is returned, so a caller's additions or
        // removals persist until attach is replaced.
        if (attachList == null) {
            List<Attach> list = new Gson().fromJson(attach, new TypeToken<List<Attach>>() {
            }.getType());
            attachList = list != null ? list : new ArrayList<>();
        }
        return attachList;
    }

    public List<Account> getFromAccount() {
        // Unlike getAttachList, each call parses again and returns a new list, so changes made to
        // the result are not kept.
        return parseAccounts(from);
    }

    public List<Account> getToAccount() {
        return parseAccounts(to);
    }

    public List<Account> getCcAccount() {
        return parseAccounts(cc);
    }

    public List<Account> getBccAccount() {
        return parseAccounts(bcc);
    }

    public String getFromString() {
        // For example, a from field with one account whose personal is Sales and one with only the
        // email user@host gives Sales,user.
        return joinNames(getFromAccount());
    }

    public String getToString() {
        return joinNames(getToAccount());
    }

    private static List<Account> parseAccounts(String json) {
        List<Account> accounts = new Gson().fromJson(json, new TypeToken<List<Account>>() {
        }.getType());
        // Null or empty JSON gives an empty list instead of null, so callers can iterate without a
        // check.
        return accounts != null ? accounts : new ArrayList<>();
    }

    /**
     * 显示名，无显示名时取邮箱 @ 之前的部分，以逗号连接
     */
    private static String joinNames(List<Account> accounts) {
        StringBuilder builder = new StringBuilder();
        for (Account account : accounts) {
            // The display name takes precedence, and the email is used when the display name is
            // null or empty.
            String name = TextUtils.isEmpty(account.getPersonal()) ? account.getEmail() : account.getPersonal();
            // Accounts with neither value are skipped, so they leave no empty slot between commas.
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // The comma goes before every name after the first, so the result has no trailing
            // separator.
            if (builder.length() > 0) {
                builder.append(",");
            }
            // The cut at the first @ applies to whichever value was chosen, so user@host becomes
            // user, and a display name that contains @ is shortened the same way.
            builder.append(name.contains("@") ? name.substring(0, name.indexOf("@")) : name);
        }
        return builder.toString();
    }

    /**
     * 邮件详情（正文、附件、详情 id、发送 id）填入本邮件；附件列表随之重新解析
     */
    public void setEmailDetail(EmailDetail detail) {
        // A null detail leaves the mail unchanged.
        if (detail == null) {
            return;
        }
        // Overwrites content, attach, detailId, emailSendId and filePath together, including with
        // any null values the detail holds.
        content = detail.getContent();
        attach = detail.getAttach();
        // The cache is cleared because attach changed, so the next getAttachList parses the new
        // text and any edits to the old list are lost.
        attachList = null;
        detailId = detail.getDetailId();
        emailSendId = String.valueOf(detail.getEmailSendId());
        filePath = detail.getFilePath();
    }

    /**
     * 同一 uid 即同一封邮件
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Email)) return false;
        // Only mailUid is compared, and folder and every other field are ignored.
        return mailUid == ((Email) o).mailUid;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits together, which gives the same result as
        // Long.hashCode(mailUid), so equal uids hash equally.
        return (int) (mailUid ^ (mailUid >>> 32));
    }

    /**
     * 邮件地址：显示名与邮箱
     */
    public static class Account implements Serializable {
        /**
         * Gson fills these fields from the keys personal and email, and either may be null or
         * empty, a case that joinNames handles.
         */
        private String personal;
        private String email;

        public String getPersonal() {
            return personal;
        }

        public void setPersonal(String personal) {
            this.personal = personal;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /**
     * 邮件附件；isAttach 为 1 是普通附件，否则为正文内嵌图片（contentId）
     */
    public static class Attach implements Serializable, Parcelable {
        /**
         * The class is Parcelable as well as Serializable, so attachments can go into an Intent or
         * a Bundle directly.
         */
        @SerializedName(value = "file_id")
        private String fileId;
        private String name;
        @SerializedName(value = "file_size")
        private long fileSize;
        @SerializedName(value = "content_id")
        private String contentId;
        @SerializedName(value = "is_attach")
        private int isAttach;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public int getIsAttach() {
            return isAttach;
        }

        public void setIsAttach(int isAttach) {
            this.isAttach = isAttach;
        }

        public Attach() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, and changing one method
         * without the other misreads every later field.
         */
        protected Attach(Parcel in) {
            fileId = in.readString();
            name = in.readString();
            fileSize = in.readLong();
            contentId = in.readString();
            isAttach = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fileId);
            dest.writeString(name);
            dest.writeLong(fileSize);
            dest.writeString(contentId);
            dest.writeInt(isAttach);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * Parcelable requires this creator to rebuild single Attach objects and arrays of them
         * from a Parcel.
         */
        public static final Creator<Attach> CREATOR = new Creator<Attach>() {
            @Override
            public Attach createFromParcel(Parcel in) {
                return new Attach(in);
            }

            @Override
            public Attach[] newArray(int size) {
                return new Attach[size];
            }
        };
    }
}
