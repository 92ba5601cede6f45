/*
 * Mutable event object posted on the default EventBus, filled through setters before posting: a
 * tag naming the target module, a DiskEventAction, and an optional Bundle of extras.
 */
package com.selnetor.component.netdisk.ui.disklist.base.eventbus;

import android.os.Bundle;

public class DiskEventMsg {

    /**
     * 用于标记模块
     */
    private String tag;

    /**
     * action名称
     */
    private DiskEventAction action;
    private Bundle bundle;


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public DiskEventAction getAction() {
        return action;
    }

    public void setAction(DiskEventAction action) {
        this.action = action;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
