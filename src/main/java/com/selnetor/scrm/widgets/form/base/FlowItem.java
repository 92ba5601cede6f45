/*
 * FrameLayout base for form items. It receives FlowItemMessage events from the default EventBus
 * only while attached to a window. A message reaches the subclass's dealMessage only when this
 * item's ItemInfo and the message's both have equal, non-empty ids; a missing id on either side
 * drops it. Subclasses set the ItemInfo, as BaseChoiceFlowItem does from the field name.
 */
package com.selnetor.scrm.widgets.form.base;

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

    private ItemInfo itemInfo;

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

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
        // Registration follows attach and detach, so events posted while the view is detached are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * POSTING mode runs the handler on whatever thread posted the event, so dealMessage runs off
     * the main thread when a post comes from another thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(FlowItemMessage message) {
        ItemInfo info = message.getItemInfo();
        if (itemInfo == null || info == null) {
            return;
        }
        if (TextUtils.isEmpty(itemInfo.getId()) || TextUtils.isEmpty(info.getId())) {
            return;
        }

        if (itemInfo.getId().equals(info.getId())) {
            dealMessage(message);
        }
    }

    protected abstract void dealMessage(FlowItemMessage event);
}
