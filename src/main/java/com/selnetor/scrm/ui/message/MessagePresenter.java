/*
 * Sends message API calls through an ApiStore created from a Retrofit request and reports the
 * outcomes to the MessageContract.View. deleteMessage shows loading, passes the subscription's
 * Disposable to addDispose, and routes success and failure to the view; finish hides loading.
 * FetchMessagesCallBack saves fetched messages through MsgUtils before telling the view. If that
 * save throws, the exception is only logged and the view hears nothing.
 */
package com.selnetor.scrm.ui.message;

import com.facebook.stetho.common.LogUtil;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.engine.db.MsgEntity;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.utils.MsgUtils;

import java.util.List;

/**
 * 消息 Presenter
 */

public class MessagePresenter extends BasePresenter<MessageContract.View> {
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public MessagePresenter(MessageContract.View view) {
        super(view);
    }

    /**
     * ids is passed through as given; MessageActivity sends an empty string together with the app
     * id.
     */
    public void deleteMessage(String ids, String appId) {
        mView.showLoading();
        apiStore.deleteMessage(ids, appId).doOnSubscribe(this::addDispose).compose(ApiTransformer.create()).subscribe(new AppCallBack<List<EmptyEntity>>() {
            @Override
            public void onSuccess(List<EmptyEntity> res) {
                handleDeleteSuccess(res);
            }

            @Override
            protected void finish() {
                mView.hideLoading();
            }

            public void handleDeleteSuccess(List<EmptyEntity> res) {
                mView.onDeleteMsgSuccess();
            }

            @Override
            public void onFail(long errorNo, String errorMsg) {
                mView.onDeleteMsgFailed(errorNo, errorMsg);
            }
        });
    }

    static class FetchMessagesCallBack extends AppCallBack<List<MsgEntity>> {
        /**
         * Has no setter or constructor here, so it must be assigned before any callback fires;
         * finish and both result paths read presenter.mView.
         */
        MessagePresenter presenter;

        @Override
        public void onSuccess(List<MsgEntity> datas) {
            syncMessages(datas);
        }

        @Override
        protected void finish() {
            presenter.mView.hideLoading();
        }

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
}
