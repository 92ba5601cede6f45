package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

/**
 * Stand-in for the Tencent IM SDK (TIM API): removing a stored message on the logged-in user's side.
 */
public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /**
     * @return false when the message was not stored on this side
     */
    public boolean remove() {
        return TIMManager.getInstance().removeMessage(message);
    }
}
