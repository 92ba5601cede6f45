/*
 * Sends message and visitor-status requests through an ApiStore built by Retrofit and reports each
 * outcome to the bound view. Each public method builds a request, hands the subscription to
 * addDispose once it starts, applies ApiTransformer, and subscribes an AppCallBack whose
 * onSuccess, onFail and finish methods call back into mView. deleteMsg and checkChatStatus call
 * showLoading before subscribing, and the finish of every callback here calls hideLoading.
 * CheckExceptionCallBack reaches the view through its presenter field rather than through an
 * enclosing instance.
 */
package com.selnetor.scrm.ui.message.detail;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.entity.ChatStatusEntity;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.ApiStore;

import java.util.List;

public class TypePresenter extends BasePresenter<TypeContract.View> {

    /**
     * Created once in the constructor and shared by every request method below.
     */
    private ApiStore apiStore;

    public TypePresenter(TypeContract.View view) {
        super(view);
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    }

    public void deleteMsg(String openId, String messageId) {
        mView.showLoading();
        // doOnSubscribe passes the subscription to addDispose as soon as the request starts, so
        // the base presenter holds it for the life of the request.
        apiStore.deleteMessage(openId, messageId).doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<EmptyEntity>>() {
                    @Override
                    public void onSuccess(List<EmptyEntity> emptyEntities) {
                        handleDeleteSuccess(emptyEntities);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    // Reports success without reading the returned list, so an empty list also
                    // counts as success.
                    public void handleDeleteSuccess(List<EmptyEntity> emptyEntities) {
                        mView.onDeleteMsgSuccess();
                    }

                    @Override
                    public void onFail(long code, String errorMsg) {
                        mView.onDeleteMsgFailed(code, errorMsg);
                    }

                });
    }

    /**
     * Unlike deleteMsg and checkChatStatus, this does not call showLoading before the request,
     * though its finish still calls hideLoading.
     */
    public void markMsgRead(String openId, String messageId) {
        apiStore.setMessageRead(openId, messageId).doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<EmptyEntity>>() {
                    @Override
                    public void onSuccess(List<EmptyEntity> emptyEntities) {
                        // The response body is ignored. Success alone triggers
                        // onMarkReadMsgSuccess, with the ids this request sent.
                        handleMarkReadSuccess(emptyEntities);
                    }

                    public void handleMarkReadSuccess(List<EmptyEntity> emptyEntities) {
                        // Only openId reaches the view; messageId stays inside this request.
                        mView.onMarkReadMsgSuccess(openId);
                    }

                    @Override
                    public void onFail(long code, String errorMsg) {
                        mView.onMarkReadMsgFailed(code, errorMsg);

                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }
                });
    }

    public void checkChatStatus(String openId) {
        mView.showLoading();
        apiStore.getVisitorStatus(openId).doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<ChatStatusEntity>() {
                    @Override
                    public void onSuccess(ChatStatusEntity chatStatusEntity) {
                        handleChatStatus(chatStatusEntity);
                    }

                    // Only the status value of the response entity is forwarded; its other fields
                    // are not used here.
                    public void handleChatStatus(ChatStatusEntity statusEntity) {
                        mView.onCheckChatStatusSuccess(statusEntity.getStatus());
                    }

                    @Override
                    public void onFail(long code, String errorMsg) {
                        mView.onCheckChatStatusFailed(code, errorMsg);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }
                });
    }

    /**
     * Static nested class, so it has no implicit outer instance; every method dereferences the
     * presenter field, which must be assigned before the callback receives a result.
     */
    static class CheckExceptionCallBack extends AppCallBack<EmptyEntity> {
        TypePresenter presenter;

        @Override
        public void onSuccess(EmptyEntity emptyEntity) {
            handleCheckExceptionSuccess(emptyEntity);
        }

        public void handleCheckExceptionSuccess(EmptyEntity emptyEntity) {
            this.presenter.mView.onCheckExceptionSuccess();
        }

        @Override
        public void onFail(long code, String errorMsg) {
            this.presenter.mView.onCheckExceptionFailed(code, errorMsg);
        }

        @Override
        protected void finish() {
            this.presenter.mView.hideLoading();
        }
    }
}
