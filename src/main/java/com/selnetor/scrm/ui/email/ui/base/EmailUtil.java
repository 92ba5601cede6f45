/*
 * Shared helper for the mail screens. It parses JSON lists of accounts and attachments with Gson,
 * builds a short comma-joined display string of names, and gives mail folders their menu icons,
 * removing any folder that maps to -1.
 */
package com.selnetor.scrm.ui.email.ui.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.Folder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 邮件工具类
 * <p>
 */

public class EmailUtil {
    private static EmailUtil instance;

    /**
     * Created lazily on first use; the class lock is taken only while instance is still null.
     */
    public static EmailUtil getInstance() {
        if (instance == null) {
            synchronized (EmailUtil.class) {
                if (instance == null) {
                    instance = new EmailUtil();
                }
            }
        }
        return instance;
    }

    public List<Email.Account> parseAccounts(String content) {
        List<Email.Account> accounts = new Gson().fromJson(content, new TypeToken<List<Email.Account>>() {
        }.getType());
        // Gson yields null for some inputs, such as an empty string; callers get an empty list
        // instead.
        return accounts != null ? accounts : new ArrayList<>();
    }

    public List<Email.Attach> parseAttachments(String content) {
        List<Email.Attach> accounts = new Gson().fromJson(content, new TypeToken<List<Email.Attach>>() {
        }.getType());
        return accounts != null ? accounts : new ArrayList<>();
    }

    /**
     * Example: an account with an empty personal name and email "x@y", followed by one named
     * "Support", gives "x,Support". A null list gives "".
     */
    public String joinAccountNames(List<Email.Account> accounts) {
        if (accounts == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Email.Account item : accounts) {
            String name = item.getPersonal();
            if (TextUtils.isEmpty(name)) {
                name = item.getEmail();
            }
            if (!TextUtils.isEmpty(name)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                // Only the part before the first "@" is kept, whether it came from the personal
                // name or the email.
                if (name.contains("@")) {
                    builder.append(name.substring(0, name.indexOf("@")));
                } else {
                    builder.append(name);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Changes the caller's list in place, so the list must support Iterator.remove; null or empty
     * lists are left unchanged.
     */
    public void assignFolderIcons(List<Folder> folders) {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        Iterator<Folder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            Folder folder = iterator.next();
            int icon = iconForFolder(folder);
            if (icon == -1) {
                iterator.remove();
                continue;
            }
            folder.setIcon(icon);
        }
    }

    private int iconForFolder(Folder folder) {
        // An idDiy value of 1 always gets the add-folder icon, whatever its type.
        if (folder.getIdDiy() == 1) {
            return R.drawable.icon_menus_addfolder_mail;
        }
        String icon_id = "";
        // Maps the type to a key, then the key to a drawable. An unknown type leaves the key empty
        // and falls to the default. A null type throws, because switching on a null String throws
        // NullPointerException.
        switch (folder.getFolderType()) {
            case "inbox":
                icon_id = "inbox_menus";
                break;
            case "draft":
                icon_id = "drafts_menus";
                break;
            case "sent":
                icon_id = "outbox_menus";
                break;
            case "spam":
                icon_id = "have_delate_menus";
                break;
            case "trash":
                icon_id = "dustbin_menus";
                break;
            case "sent_sale":
                icon_id = "send_marketing_mail_menus";
                break;
        }
        switch (icon_id) {
            case "inbox_menus":
                return R.drawable.icon_inbox_menus;
            case "drafts_menus":
                return R.drawable.icon_drafts_menus;
            case "outbox_menus":
                return R.drawable.icon_outbox_menus;
            case "have_delate_menus":
                return R.drawable.icon_have_delate_menus;
            case "dustbin_menus":
                return R.drawable.icon_dustbin_menus;
            case "send_marketing_mail_menus":
                return R.drawable.icon_send_marketing_mail_menus;
        }
        // The default for any type not listed above.
        return R.drawable.icon_menus_addfolder_mail;
    }
}
