/*
 * Holds a workbench layout as three lists of Items (entrances, to-do cards and performance-review
 * metrics) and maps each section's string ids to string and drawable resource ids. Ids are small
 * numeric strings that only have meaning within one section: "2" is task management among
 * entrances, a pending task among to-dos and marketing email in the review section. Callers must
 * use the lookup that matches the list an id came from. saveConfig stores the whole object through
 * Hawk under a fixed key. getLocalConfig reads it back, falling back to a template whose to-do and
 * review lists are prefilled.
 */
package com.selnetor.scrm.entity;

import android.text.TextUtils;

import com.selnetor.scrm.R;
import com.orhanobut.hawk.Hawk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作台默认配置页面
 */
public class WorkbenchConfig implements Serializable {

    /**
     * 业绩概览
     */
    public static final String REVIEW_SEND_NORMAL_EMAIL = "1";//发送普通邮件
    public static final String REVIEW_SEND_MARKETING_EMAIL = "2";//发送营销邮件
    public static final String REVIEW_RECEIVED_EMAIL = "3";//接收邮件
    public static final String REVIEW_NEW_CUSTOMER = "4";//新增客户
    public static final String REVIEW_NEW_CONTACTS = "5";//新增联系人
    public static final String REVIEW_SOCIAL_POST = "6";//社媒 贴文
    public static final String REVIEW_SOCIAL_INTERACTION = "7";//社媒 互动

    /**
     * 常用功能
     */
    public static final String ENTRANCE_GLOBAL = "1";//全局搜索
    public static final String ENTRANCE_TASK = "2";//任务管理
    public static final String ENTRANCE_NETDISK = "3";//网盘
    public static final String ENTRANCE_KEYWORDS = "4";//关键字

    /**
     * 待办事项
     */
    public static final String TODO_EMAIL = "1";//邮箱
    public static final String TODO_TASK = "2";//待办任务
    public static final String TODO_LEAVE_WORDS = "3";//客户留言
    public static final String TODO_CONTACTS_BEHAVIOR = "4";//联系人行为
    public static final String TODO_CHAT = "5";//即时聊天

    /**
     * No setter exists. Only getLocalConfig and getTemplateConfig set this to true, so an instance
     * made with new reports false.
     */
    private boolean isUseLocal;

    /**
     * Holds ENTRANCE_* ids. It starts empty, and the template leaves it empty.
     */
    private List<Item> entrance = new ArrayList<>();

    private List<Item> pending = new ArrayList<>();

    /**
     * Holds REVIEW_* ids.
     */
    private List<Item> review = new ArrayList<>();

    public List<Item> getEntrance() {
        return entrance;
    }

    public void setEntrance(List<Item> entrance) {
        this.entrance = entrance;
    }

    public boolean isUseLocal() {
        return isUseLocal;
    }

    public List<Item> getPending() {
        return pending;
    }

    /**
     * Private, like setReview. The getters return the live lists, so a caller that changes a
     * returned list changes this config.
     */
    private void setPending(List<Item> pending) {
        this.pending = pending;
    }

    public List<Item> getReview() {
        return review;
    }

    private void setReview(List<Item> review) {
        this.review = review;
    }

    /**
     * Returns a string resource id. A null or empty id returns R.string.unknown before the switch,
     * because switching on a null String throws. Ids other than "1" to "4" also fall through to
     * unknown.
     */
    public static int getEntranceName(String id) {
        if (TextUtils.isEmpty(id)) return R.string.unknown;
        switch (id) {
            case ENTRANCE_GLOBAL:
                return R.string.workbench_menu_global;
            case ENTRANCE_KEYWORDS:
                return R.string.workbench_menu_keywords;
            case ENTRANCE_NETDISK:
                return R.string.workbench_menu_netdisk;
            case ENTRANCE_TASK:
                return R.string.workbench_menu_task;
        }
        return R.string.unknown;
    }

    /**
     * An unmatched id falls back to the keywords icon, not 0, so an unrecognised entrance still
     * shows an image.
     */
    public static int getEntranceIcon(String id) {
        switch (id) {
            case ENTRANCE_GLOBAL:
                return R.drawable.icon_workbench_commonfunctions_global;
            case ENTRANCE_KEYWORDS:
                return R.drawable.icon_workbench_commonfunctions_keywords;
            case ENTRANCE_NETDISK:
                return R.drawable.icon_workbench_commonfunctions_netdisc;
            case ENTRANCE_TASK:
                return R.drawable.icon_workbench_commonfunctions_task;
        }
        return R.drawable.icon_workbench_commonfunctions_keywords;

    }

    /**
     * Uses the same empty-id guard as getEntranceName. "2" resolves to workbench_menu_task, the
     * same string the task entrance uses.
     */
    public static int getTodoName(String id) {
        if (TextUtils.isEmpty(id)) return R.string.unknown;
        switch (id) {
            case TODO_CHAT:
                return R.string.workbench_menu_chat;
            case TODO_CONTACTS_BEHAVIOR:
                return R.string.workbench_menu_dynamic;
            case TODO_EMAIL:
                return R.string.workbench_menu_email;
            case TODO_LEAVE_WORDS:
                return R.string.workbench_menu_msg;
            case TODO_TASK:
                return R.string.workbench_menu_task;
        }
        return R.string.unknown;
    }

    /**
     * An unmatched id returns 0, which names no drawable.
     */
    public static int getTodoIcon(String id) {
        switch (id) {
            case TODO_CHAT:
                return R.drawable.icon_workbench_card_chat;
            case TODO_CONTACTS_BEHAVIOR:
                return R.drawable.icon_workbench_card_trends;
            case TODO_EMAIL:
                return R.drawable.icon_workbench_card_mailbox;
            case TODO_LEAVE_WORDS:
                return R.drawable.icon_workbench_card_words;
            case TODO_TASK:
                return R.drawable.icon_workbench_card_job;
        }
        return 0;
    }

    /**
     * Covers ids "1" to "7". Anything else gives R.string.unknown.
     */
    public static int getReviewName(String id) {
        switch (id) {
            case REVIEW_SEND_NORMAL_EMAIL:
                return R.string.workbench_send_normal_mail;
            case REVIEW_SEND_MARKETING_EMAIL:
                return R.string.workbench_send_marketing_mail;
            case REVIEW_RECEIVED_EMAIL:
                return R.string.workbench_receive_mail;
            case REVIEW_NEW_CUSTOMER:
                return R.string.workbench_new_customer;
            case REVIEW_NEW_CONTACTS:
                return R.string.workbench_new_contacts;
            case REVIEW_SOCIAL_POST:
                return R.string.workbench_social_post;
            case REVIEW_SOCIAL_INTERACTION:
                return R.string.workbench_social_interaction;
        }
        return R.string.unknown;
    }

    /**
     * "1" and "2" share the send-email icon. Unmatched ids return 0.
     */
    public static int getReviewIcon(String id) {
        switch (id) {
            case REVIEW_SEND_NORMAL_EMAIL:
                return R.drawable.icon_workbench_performancereview_sendemail;
            case REVIEW_SEND_MARKETING_EMAIL:
                return R.drawable.icon_workbench_performancereview_sendemail;
            case REVIEW_RECEIVED_EMAIL:
                return R.drawable.icon_workbench_performancereview_receivedemail;
            case REVIEW_NEW_CUSTOMER:
                return R.drawable.icon_workbench_performancereview_addnewcustomers;
            case REVIEW_NEW_CONTACTS:
                return R.drawable.icon_workbench_performancereview_addcontact;
            case REVIEW_SOCIAL_POST:
                return R.drawable.icon_review_social_post;
            case REVIEW_SOCIAL_INTERACTION:
                return R.drawable.icon_review_social_interaction;
        }
        return 0;
    }

    /**
     * Stores the whole object, isUseLocal included, under one fixed key, replacing any earlier
     * saved config.
     */
    public static void saveConfig(WorkbenchConfig config) {
        Hawk.put("/data/user/0/com.selnetor.scrm/filesworkBench_config", config);
    }

    public static WorkbenchConfig getLocalConfig() {
        // The template is built on every call, even when a saved config exists, because Java
        // evaluates the default argument before Hawk.get runs.
        WorkbenchConfig config = Hawk.get("/data/user/0/com.selnetor.scrm/filesworkBench_config", getTemplateConfig());
        // Forced to true whichever object was returned, so a config saved with false still reads
        // back as local.
        config.isUseLocal = true;
        return config;
    }

    /**
     * Only pending and review get defaults. entrance stays an empty list.
     */
    private static WorkbenchConfig getTemplateConfig() {
        WorkbenchConfig config = new WorkbenchConfig();
        config.isUseLocal = true;
        config.setPending(getTemplitePending());
        config.setReview(getTempliteReview());
        return config;
    }

    private static List<Item> getTemplitePending() {
        List<Item> list = new ArrayList<>();
        // Ids are built from the loop index, giving "1" to "5".
        for (int i = 1; i <= 5; i++) {
            list.add(new Item(i + ""));
        }
        return list;
    }

    /**
     * "1" to "5" reach only REVIEW_NEW_CONTACTS. Social post "6" and social interaction "7" are
     * left out of the default.
     */
    private static List<Item> getTempliteReview() {
        List<Item> list = new ArrayList<>();
        // Ids are built from the loop index, giving "1" to "5".
        for (int i = 1; i <= 5; i++) {
            list.add(new Item(i + ""));
        }
        return list;
    }

    /**
     * 配置选项的Item类
     */
    public static class Item implements Serializable {

        /**
         * Only the id is set. name stays null and icon stays 0 until their setters are called.
         */
        public Item(String id) {
            this.id = id;
        }

        private String id;

        private String name;

        private int icon;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses the id alone, ignoring name and icon, so contains, indexOf and remove
            // on the config lists match by id. TextUtils.equals treats two null ids as equal.
            if (obj instanceof Item) {
                Item item = (Item) obj;
                return TextUtils.equals(item.id, this.id);
            }
            return false;
        }
    }
}
