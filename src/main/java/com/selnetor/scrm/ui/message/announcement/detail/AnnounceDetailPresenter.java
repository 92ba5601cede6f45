/*
 * Sends the two network requests behind the announcement detail screen and reports each outcome to
 * the view through AnnounceDetailContract. Each request is registered through addDispose as it is
 * subscribed, passed through ApiTransformer, and answered by an AppCallBack whose onSuccess,
 * onFail and finish hooks forward to the view. Only the detail load shows and hides the loading
 * indicator; marking read runs without it.
 */
package com.selnetor.scrm.ui.message.announcement.detail;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.entity.AnnounceDetailEntity;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.ApiStore;

import java.util.List;

public class AnnounceDetailPresenter extends BasePresenter<AnnounceDetailContract.View> {

    /**
     * Each presenter builds its own ApiStore from a new Retrofit request object.
     */
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public AnnounceDetailPresenter(AnnounceDetailContract.View view) {
        super(view);
    }


    /**
     * The integer id goes to the API as its decimal string, so 42 is sent as "42". Loading is
     * shown before the call and is hidden only in finish.
     */
    public void loadDetail(int id) {
        mView.showLoading();
        apiStore.getAnnounceDetail(String.valueOf(id))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<AnnounceDetailEntity>() {
                    @Override
                    public void onSuccess(AnnounceDetailEntity entity) {
                        notifyDetailSuccess(entity);
                    }

                    @Override
                    public void onFail(long errorCode, String errorMsg) {
                        mView.onGetAnnounceDetailFailed(errorCode, errorMsg);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void notifyDetailSuccess(AnnounceDetailEntity entity) {
                        mView.onGetAnnounceDetailSuccess(entity);
                    }

                });
    }

    /**
     * messageIds and categoryName are passed to the API unchanged. On success the returned list is
     * ignored, and the view is told only that the call succeeded.
     */
    public void markRead(String messageIds, String categoryName) {
        apiStore.setMessageRead(messageIds, categoryName)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<EmptyEntity>>() {
                    @Override
                    public void onSuccess(List<EmptyEntity> data) {
                        notifyMarkReadSuccess(data);
                    }

                    @Override
                    public void onFail(long errorCode, String errorMsg) {
                        mView.onMarkReadMsgFailed(errorCode, errorMsg);
                    }

                    public void notifyMarkReadSuccess(List<EmptyEntity> data) {
                        mView.onMarkReadMsgSuccess();
                    }

                    // Left empty because markRead never shows a loading indicator, so there is
                    // nothing to hide.
                    @Override
                    protected void finish() {

                    }
                });
    }
}
