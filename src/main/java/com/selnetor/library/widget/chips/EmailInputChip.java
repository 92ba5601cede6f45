/*
 * Immutable chip holding a name and an email address with no avatar; its invalid flag and id are
 * pushed into BaseChip once, at construction, and getLabel never returns null.
 */
package com.selnetor.library.widget.chips;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 一个邮箱地址（可带名字）的标签；filterChip 为 true 表示它是候选列表中的联系人
 */
public class EmailInputChip extends BaseChip {

    private final String name;
    private final String email;
    private final int itemType;
    private final boolean filterChip;

    public EmailInputChip(String email, boolean invalid) {
        // Unnamed chip: name stays null, so getLabel returns an empty string.
        this(email, null, invalid);
    }

    public EmailInputChip(String email, String name, boolean invalid) {
        // This constructor takes email first while the full one takes name first; itemType and id
        // default to 0 and filterChip to false.
        this(name, email, invalid, 0, 0, false);
    }

    public EmailInputChip(String name, String email, boolean invalid, int itemType, long id, boolean filterChip) {
        this.name = name;
        this.email = email;
        this.itemType = itemType;
        this.filterChip = filterChip;
        setInvalid(invalid);
        setId(id);
    }

    @Nullable
    @Override
    public Uri getAvatarUri() {
        return null;
    }

    @Nullable
    @Override
    public Drawable getAvatarDrawable() {
        return null;
    }

    @NonNull
    @Override
    public String getLabel() {
        return name == null ? "" : name;
    }

    @Nullable
    @Override
    public String getEmail() {
        return email;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isFilterChip() {
        return filterChip;
    }
}
