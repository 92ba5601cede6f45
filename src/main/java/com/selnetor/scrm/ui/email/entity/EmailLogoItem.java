/*
 * Pairs a ClientType with a drawable, an optional bound name and a MailConfig to form one logo
 * entry; every field can be replaced through its setter.
 */
package com.selnetor.scrm.ui.email.entity;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

public class EmailLogoItem {
    private String bindName;
    private int iconRes;
    private ClientType type;
    private MailConfig mConfig;

    /**
     * iconRes must be a drawable resource id and bindName may be null; config is stored as passed.
     */
    public EmailLogoItem(ClientType type, @DrawableRes int iconRes, @Nullable String bindName, MailConfig config) {
        this.iconRes = iconRes;
        this.bindName = bindName;
        this.type = type;
        this.mConfig = config;
    }

    public MailConfig getConfig() {
        return mConfig;
    }

    public void setConfig(MailConfig config) {
        mConfig = config;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public ClientType getType() {
        return type;
    }

    public void setType(ClientType type) {
        this.type = type;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }
}
