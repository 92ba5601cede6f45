/*
 * Holds one recipient's display name and address, copied from a BaseChip, and serializes them
 * under the JSON keys personal and email.
 */
package com.selnetor.scrm.ui.email.entity;

import com.google.gson.annotations.SerializedName;
import com.selnetor.library.widget.chips.BaseChip;

/**
 * 收件人（JSON）：显示名与邮箱，取自写信页的地址标签
 */
public class EmailAccountData {
    @SerializedName("personal")
    private final String personal;
    @SerializedName("email")
    private final String email;

    /**
     * Both values are copied at construction into final fields, so later changes to the chip are
     * not reflected.
     */
    public EmailAccountData(BaseChip chip) {
        this.personal = chip.getLabel();
        this.email = chip.getEmail();
    }

    public String getPersonal() {
        return personal;
    }

    public String getEmail() {
        return email;
    }
}
