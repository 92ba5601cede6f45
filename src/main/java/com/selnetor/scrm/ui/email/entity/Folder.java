/*
 * Describes one mail folder: server folder id, display name, folder type, counts, icon and a
 * custom-folder flag. getFolderByType looks a folder up by its FOLDER_TYPE_* value in the list
 * cached in Hawk under "emailFolder". When nothing matches, it falls back to a new folder carrying
 * only the type. Equality uses the folder id only.
 */
package com.selnetor.scrm.ui.email.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.ui.base.EmailUtil;
import com.orhanobut.hawk.Hawk;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹数据实体类
 */

public class Folder implements Serializable {

    public static final String FOLDER_TYPE_INBOX="inbox";
    public static final String FOLDER_TYPE_SENT="sent";
    public static final String FOLDER_TYPE_SENT_MARKETING="sent_sale";
    public static final String FOLDER_TYPE_DRAFT="draft";
    public static final String FOLDER_TYPE_STAR="star";
    public static final String FOLDER_TYPE_SPAM="spam";
    public static final String FOLDER_TYPE_TRASH="trash";


    private String folder;
    @SerializedName("folder_name")
    private String folderName;
    @SerializedName("folder_type")
    private String folderType;
    private long count;
    private long unseenCount;
    private int icon;
    @SerializedName(value = "is_diy")
    private int idDiy;//是否是自定义文件夹，1=是，0=否


    /**
     * Builds a local star folder whose id and type are both "star", named from a string resource
     * through Utils.getContext(), with its icon preset.
     */
    public static Folder createStarFolder() {
        Folder folder = new Folder(FOLDER_TYPE_STAR, Utils.getContext().getString(R.string.folder_star), FOLDER_TYPE_STAR);
        folder.setIcon(R.drawable.icon_mail_star_menus);
        return folder;
    }

    public static Folder getFolderByType(String folderType) {
        List<Folder> folders = Hawk.get("emailFolder");
        // Runs on every lookup and before the null check, so assignFolderIcons also receives null
        // when nothing is cached.
        EmailUtil.getInstance().assignFolderIcons(folders);
        if (folders != null) {
            for (Folder folder : folders) {
                // TextUtils.equals is null-safe, so a null folderType matches the first folder
                // whose type is also null.
                if (TextUtils.equals(folderType, folder.getFolderType())) {
                    return folder;
                }
            }
        }
        // The fallback is not cached, and its icon and counts stay 0.
        return new Folder("","",folderType);
    }

    public Folder(){}

    public Folder(String folder, String folderName, String folderType) {
        this.folder = folder;
        this.folderName = folderName;
        this.folderType = folderType;
    }



    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderType() {
        return folderType;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getUnseenCount() {
        return unseenCount;
    }

    public void setUnseenCount(long unseenCount) {
        this.unseenCount = unseenCount;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIdDiy() {
        return idDiy;
    }

    /**
     * Compares folder ids only; a non-Folder argument gives false, and a null folder on the
     * argument throws.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Folder) {
            return ((Folder) obj).folder.equals(folder);
        }
        return false;
    }
}
