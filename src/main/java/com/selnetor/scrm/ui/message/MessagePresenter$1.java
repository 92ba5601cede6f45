package com.selnetor.scrm.ui.message;

import com.facebook.stetho.common.LogUtil;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.scrm.engine.db.MsgEntity;
import com.selnetor.scrm.utils.MsgUtils;

import java.util.List;

/**
 * Callback for a message fetch; it reaches the view only through the presenter field.
 */
class MessagePresenter$1 extends AppCallBack<List<MsgEntity>> {
    MessagePresenter presenter;

    @Override
    public void onSuccess(List<MsgEntity> datas) {
        syncMessages(datas);
    }

    @Override
    protected void finish() {
        presenter.mView.hideLoading();
    }

    /**
     * If saving throws, the error is only logged and the view gets neither a success nor a failure
     * callback.
     */
    public void syncMessages(List<MsgEntity> messages) {
        try {
            MsgUtils.saveMessages(messages);
            presenter.mView.onGetMsgSuccess("消息同步成功");
        } catch (Exception e) {
            LogUtil.e(e, "消息同步异常");
        }
    }

    @Override
    public void onFail(long code, String rspMsg) {
        presenter.mView.onGetMsgFailed(code, rspMsg);
    }
}
