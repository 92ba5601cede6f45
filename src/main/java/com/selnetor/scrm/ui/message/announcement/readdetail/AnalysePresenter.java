/*
 * Loads one page of the readers or the non-readers of an announcement and hands it to an
 * AnalyseContract view. The type argument picks both the endpoint and the matching callbacks. Read
 * results go to showReadData or onReadFailed, and not-read results go to showNotReadData or
 * onNotReadFailed. Both branches use the same request chain and hide the loading indicator in
 * finish.
 */
package com.selnetor.scrm.ui.message.announcement.readdetail;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.entity.AnnounceNotReadEntity;
import com.selnetor.scrm.entity.AnnounceReadEntity;
import com.selnetor.scrm.net.ApiStore;

public class AnalysePresenter extends BasePresenter<AnalyseContract.View> {
    /**
     * Each presenter builds its own ApiStore from a new Retrofit request object.
     */
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public AnalysePresenter(AnalyseContract.View view) {
        super(view);
    }

    /**
     * All four integers are sent as decimal strings, type included, so the first page of ten read
     * entries for announcement 7 sends "7", "0", "1", "10". Loading is shown before the branch,
     * and a type other than TYPE_READ or TYPE_NOT_READ sends no request.
     */
    public void loadReadStatus(int announceId, int type, int page, int pageSize) {
        mView.showLoading();
        if (type == AnnounceAnalyseActivity.TYPE_READ) {
            apiStore.getAnnounceReadList(String.valueOf(announceId), String.valueOf(type), String.valueOf(page), String.valueOf(pageSize))
                    .doOnSubscribe(this::addDispose)
                    .compose(ApiTransformer.create())
                    .subscribe(new AppCallBack<AnnounceReadEntity>() {

                        @Override
                        public void onSuccess(AnnounceReadEntity announceEntities) {
                            notifyReadSuccess(announceEntities);
                        }

                        // Hiding the indicator here also ends the fragment's refresh or load-more
                        // gesture, because the fragment's hideLoading finishes both.
                        @Override
                        protected void finish() {
                            mView.hideLoading();
                        }

                        public void notifyReadSuccess(AnnounceReadEntity entity) {
                            mView.showReadData(entity);
                        }

                        @Override
                        public void onFail(long errorCode, String errorMsg) {
                            mView.onReadFailed(errorCode, errorMsg);
                        }
                    });
        } else if (type == AnnounceAnalyseActivity.TYPE_NOT_READ) {
            apiStore.getAnnounceNotReadList(String.valueOf(announceId), String.valueOf(type), String.valueOf(page), String.valueOf(pageSize))
                    .doOnSubscribe(this::addDispose)
                    .compose(ApiTransformer.create())
                    .subscribe(new AppCallBack<AnnounceNotReadEntity>() {

                        @Override
                        public void onSuccess(AnnounceNotReadEntity announceEntities) {
                            notifyNotReadSuccess(announceEntities);
                        }

                        @Override
                        protected void finish() {
                            mView.hideLoading();
                        }

                        public void notifyNotReadSuccess(AnnounceNotReadEntity entity) {
                            mView.showNotReadData(entity);
                        }

                        @Override
                        public void onFail(long errorCode, String errorMsg) {
                            mView.onNotReadFailed(errorCode, errorMsg);
                        }
                    });
        }
    }
}
