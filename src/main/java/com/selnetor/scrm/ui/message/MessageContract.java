/*
 * Callbacks through which the message presenter reports sync and delete results back to the
 * screen.
 */
package com.selnetor.scrm.ui.message;

import com.selnetor.goengine.mvp.IView;

/**
 * 消息
 */

public interface MessageContract {

  interface View extends IView {

    void onGetMsgSuccess(String message);

    void onGetMsgFailed(long code, String message);

    void onDeleteMsgSuccess();

    void onDeleteMsgFailed(long code, String rspMsg);
  }
}
