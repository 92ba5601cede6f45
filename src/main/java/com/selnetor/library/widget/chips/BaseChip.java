/*
 * Abstract model for one chip in the chips input. Subclasses supply the avatar, label and email,
 * while the base class keeps the list position, id, selection and validation state. ChipsAdapter
 * builds the chip text from the label, or from the email when the label is empty, and reads the
 * invalid flag to choose the error colors and background.
 */
package com.selnetor.library.widget.chips;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Base chip에 대한 내용
 */

public abstract class BaseChip {
    /**
     * 头像
     */
    @Nullable
    public abstract Uri getAvatarUri();

    /**
     * 头像
     */
    @Nullable
    public abstract Drawable getAvatarDrawable();

    /**
     * label
     */
    @NonNull
    public abstract String getLabel();

    /**
     * email
     */
    @Nullable
    public abstract String getEmail();

    /**
     * 位置
     */
    private int position;
    /**
     * id
     */
    private long id;
    /**
     * 是否被选择
     */
    private boolean selected;

    /**
     * 是否校验未通过
     */
    private boolean invalid;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * The flag is only stored here; the new styling appears once the adapter rebinds this chip.
     */
    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }
}
