/*
 * Maps the outer JSON of a mail list response: an Action string and a Result block. Result holds
 * the page of Email items together with folder counts, paging values and any newly arrived
 * messages. Fields have only getters, so values come solely from Gson's reflection, and a key
 * missing from the JSON leaves its field at null, 0 or false.
 */
package com.selnetor.scrm.ui.email.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 邮箱详情返回的外层实体类
 */
public class EmailData {


    @SerializedName("Action")
    private String action;
    @SerializedName("Result")
    private Result result;

    public String getAction() {
        return action;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("@Object")
        private String object;
        @SerializedName("@Count")
        private long count;
        /**
         * Each element is parsed as an Email; the list is null, not empty, when the key is absent.
         */
        @SerializedName("@Collection")
        private List<Email> collection;
        @SerializedName("MessageCount")
        private long messageCount;
        @SerializedName("MessageUnseenCount")
        private long messageUnseenCount;
        @SerializedName("MessageResultCount")
        private long messageResultCount;
        @SerializedName("Folder")
        private String folder;
        @SerializedName(value = "FolderHash")
        private String folderHash;
        @SerializedName("UidNext")
        private String uidNext;
        @SerializedName("ThreadUid")
        private String threadUid;
        @SerializedName("Filtered")
        private boolean filtered;
        @SerializedName("Offset")
        private int offset;
        @SerializedName("Limit")
        private int limit;
        @SerializedName("Search")
        private String search;

        /**
         * Each NewMessage reuses Email.Account for its From list, so senders here parse into the
         * same class as account entries elsewhere.
         */
        @SerializedName("NewMessages")
        private List<NewMessage> newMessages;

        public String getObject() {
            return object;
        }

        public long getCount() {
            return count;
        }

        public List<Email> getCollection() {
            return collection;
        }

        public long getMessageCount() {
            return messageCount;
        }

        public long getMessageUnseenCount() {
            return messageUnseenCount;
        }

        public long getMessageResultCount() {
            return messageResultCount;
        }

        public String getFolder() {
            return folder;
        }

        public String getFolderHash() {
            return folderHash;
        }

        public String getUidNext() {
            return uidNext;
        }

        public String getThreadUid() {
            return threadUid;
        }

        public boolean isFiltered() {
            return filtered;
        }

        public int getOffset() {
            return offset;
        }

        public int getLimit() {
            return limit;
        }

        public String getSearch() {
            return search;
        }


        public List<NewMessage> getNewMessages() {
            return newMessages;
        }

        /**
         * A new-message notice carrying only folder, subject, uid and the sender list.
         */
        public static class NewMessage {

            @SerializedName("Folder")
            private String folder;
            @SerializedName("Subject")
            private String subject;
            @SerializedName("Uid")
            private String uid;
            @SerializedName("From")
            private List<Email.Account> from;

            public String getFolder() {
                return folder;
            }

            public String getUid() {
                return uid;
            }

            public String getSubject() {
                return subject;
            }

            public List<Email.Account> getFrom() {
                return from;
            }
        }
    }
}
