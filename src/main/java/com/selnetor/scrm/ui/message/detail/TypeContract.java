/*
 * Callbacks the presenter gives the message list view, with one success and one failure method per
 * request: delete, mark read, exception check and chat status. Each failure carries an error code
 * and a message.
 */
package com.selnetor.scrm.ui.message.detail;

import com.selnetor.goengine.mvp.IView;

public interface TypeContract {
    interface View extends IView {

        void onDeleteMsgSuccess();

        void onDeleteMsgFailed(long errorCode, String message);

        void onMarkReadMsgSuccess(String messageIds);

        void onMarkReadMsgFailed(long errorCode, String message);

        void onCheckExceptionSuccess();

        void onCheckExceptionFailed(long errorCode, String message);

        void onCheckChatStatusSuccess(int status);

        void onCheckChatStatusFailed(long errorCode, String message);
    }

}
