/*
 * Describes one mail folder and three encodings of its kind: the server folder name such as
 * "INBOX", an int code from 0 to 4, and a short post string such as "send". The static helpers
 * convert between the int and post-string forms. setData derives the icon, int code and post
 * string from the parsed type name. Equality is decided by the type name alone.
 */
package com.selnetor.scrm.ui.email.entity;

import com.google.gson.annotations.SerializedName;
import com.selnetor.scrm.R;

/**
 * 邮箱文件夹类型
 */
public class EmailType {


    /**
     * 已收邮件
     */
    public static final String TYPE_RECEIVED = "INBOX";
    /**
     * 已发邮件
     */
    public static final String TYPE_SEND = "Sent";

    /**
     * 草稿箱邮件
     */
    public static final String TYPE_DRAFT = "Draft";
    /**
     * 已删邮件
     */
    public static final String TYPE_DELETED = "Trash";
    /**
     * 垃圾箱邮件
     */
    public static final String TYPE_TRASH = "Spam";


    /**
     * 已收邮件
     */
    public static final int TYPE_RECEIVED_INT = 0;
    /**
     * 已发邮件
     */
    public static final int TYPE_SEND_INT = 1;

    /**
     * 草稿箱邮件
     */
    public static final int TYPE_DRAFT_INT = 2;
    /**
     * 已删邮件
     */
    public static final int TYPE_DELETED_INT = 3;
    /**
     * 垃圾箱邮件
     */
    public static final int TYPE_TRASH_INT = 4;

    /**
     * 已收邮件
     */
    public static final String TYPE_RECEIVED_POST = "recive";
    /**
     * 已发邮件
     */
    public static final String TYPE_SEND_POST = "send";


    /**
     * 草稿箱邮件
     */
    public static final String TYPE_DRAFT_POST = "draft";
    /**
     * 已删邮件
     */
    public static final String TYPE_DELETED_POST = "cut";
    /**
     * 垃圾箱邮件
     */
    public static final String TYPE_TRASH_POST = "spam";



    /**
     * Maps an int code to its post string, for example 3 to "cut"; any value outside 0 to 4 gives
     * "". The case labels are literals, so they must stay in step with the TYPE_*_INT constants.
     */
    public static String getPostStringType(int postIntType) {
        switch (postIntType) {
            case 0:
                return TYPE_RECEIVED_POST;
            case 1:
                return TYPE_SEND_POST;
            case 2:
                return TYPE_DRAFT_POST;
            case 3:
                return TYPE_DELETED_POST;
            case 4:
                return TYPE_TRASH_POST;
            default:
                return "";
        }
    }


    /**
     * Inverse of getPostStringType, so getPostIntType(getPostStringType(n)) returns n for 0 to 4;
     * an unknown string gives -1, and a null argument throws because a String switch calls
     * hashCode.
     */
    public static int getPostIntType(String postStringType) {
        switch (postStringType) {
            case TYPE_RECEIVED_POST:
                return TYPE_RECEIVED_INT;
            case TYPE_SEND_POST:
                return TYPE_SEND_INT;
            case TYPE_DRAFT_POST:
                return TYPE_DRAFT_INT;
            case TYPE_DELETED_POST:
                return TYPE_DELETED_INT;
            case TYPE_TRASH_POST:
                return TYPE_TRASH_INT;
            default:
                return -1;
        }
    }

    /**
     * Switches on the parsed type name, so a null type throws; matching is case-sensitive, so
     * "Inbox" falls through to the default branch.
     */
    public static void setData(EmailType emailType) {
        switch (emailType.getType()) {
            case TYPE_RECEIVED:
                emailType.setIcon(R.drawable.icon_listalert_inbox);
                emailType.setPostIntType(TYPE_RECEIVED_INT);
                emailType.setPostStringType(TYPE_RECEIVED_POST);
                break;
            case TYPE_SEND:
                emailType.setIcon(R.drawable.icon_send_inbox);
                emailType.setPostIntType(TYPE_SEND_INT);
                emailType.setPostStringType(TYPE_SEND_POST);
                // Sent and Draft have their unread count forced to 0, overriding any parsed
                // unseen_count; the other folders keep the parsed value.
                emailType.setUnreadCount(0);
                break;
            case TYPE_DRAFT:
                emailType.setIcon(R.drawable.icon_manuscript);
                emailType.setPostIntType(TYPE_DRAFT_INT);
                emailType.setPostStringType(TYPE_DRAFT_POST);
                emailType.setUnreadCount(0);
                break;
            case TYPE_DELETED:
                emailType.setIcon(R.drawable.icon_delete);
                emailType.setPostIntType(TYPE_DELETED_INT);
                emailType.setPostStringType(TYPE_DELETED_POST);
                break;
            case TYPE_TRASH:
                emailType.setIcon(R.drawable.icon_draft_box_inbox);
                emailType.setPostIntType(TYPE_TRASH_INT);
                emailType.setPostStringType(TYPE_TRASH_POST);
                break;
            // An unmatched name leaves icon at 0, postStringType at null and postIntType at 0,
            // which equals TYPE_RECEIVED_INT.
            default:
                break;
        }

    }

    /**
     * name and type have no annotation, so they bind to the JSON keys "name" and "type".
     */
    private String name;

    @SerializedName("unseen_count")
    private long unreadCount;
    @SerializedName("count")
    private long totalCount;

    private String type;

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    private int icon;
    private int postIntType;
    private String postStringType;

    public long getUnreadCount() {
        return unreadCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public String getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getPostIntType() {
        return postIntType;
    }

    public void setPostIntType(int postIntType) {
        this.postIntType = postIntType;
    }

    public String getPostStringType() {
        return postStringType;
    }

    public void setPostStringType(String postStringType) {
        this.postStringType = postStringType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }



    /**
     * A null argument fails the instanceof test and gives false, but a null type on the argument
     * throws; two instances with the same type name are equal even when their names and counts
     * differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof EmailType) {
            return ((EmailType) obj).type.equals(type);
        }
        return false;
    }
}
