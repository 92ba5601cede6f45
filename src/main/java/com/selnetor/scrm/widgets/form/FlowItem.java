/*
 * Base view for workflow form fields that receive messages from the default EventBus only while
 * attached to a window. It registers on attach and unregisters on detach, so a detached field
 * receives nothing. Every attached field gets each posted FlowItemMessage, and only a field whose
 * ItemInfo id equals the message's id hands it to the subclass's dealMessage.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FlowItem extends FrameLayout {
    /**
     * Identifies the field for bus filtering; while it is null, the view ignores every message.
     */
    private ItemInfo itemInfo;

    public FlowItem(@NonNull Context context) {
        super(context);
    }

    public FlowItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING mode runs this on whichever thread posted the message, so dealMessage runs there
     * too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(FlowItemMessage event) {
        ItemInfo info = event.getItemInfo();
        if (this.itemInfo == null || info == null) {
            return;
        }
        // An empty id on either side never matches, so fields without ids never receive each
        // other's messages.
        if (TextUtils.isEmpty(this.itemInfo.getId()) ||
                TextUtils.isEmpty(info.getId())) {
            return;
        }
        if (this.itemInfo.getId().equals(info.getId())) {
            dealMessage(event);
        }
    }


    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    /**
     * 子类自己处理数据变更
     */
    protected abstract void dealMessage(FlowItemMessage event);
}
