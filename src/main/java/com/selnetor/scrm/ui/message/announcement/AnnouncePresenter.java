/*
 * Fetches one page of announcements over the network and reports the result to its view. Each call
 * first shows loading and registers its subscription with the base presenter so it can be
 * disposed. The result is routed to onGetAnnounceListSuccess or onGetAnnounceListFailed, and the
 * callback's finish hook calls hideLoading.
 */
package com.selnetor.scrm.ui.message.announcement;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.entity.AnnounceEntity;
import com.selnetor.scrm.net.ApiStore;

import java.util.List;

public class AnnouncePresenter extends BasePresenter<AnnounceContract.View> {

    /**
     * Each presenter builds its own API proxy when it is constructed.
     */
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public AnnouncePresenter(AnnounceContract.View mView) {
        super(mView);
    }

    public void loadAnnounceList(int page, int pageSize) {
        mView.showLoading();
        // page and pageSize are passed through unchanged; the view keeps all paging state.
        apiStore.getAnnounceList(2, page, pageSize)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        // The callback delivers an untyped result, which is cast here to the
                        // announcement list.
                        onListLoaded((List<AnnounceEntity>) t);
                    }

                    @Override
                    protected void finish() {
                        // Stops the view's loading indicators for both refresh and load-more.
                        mView.hideLoading();
                    }

                    public void onListLoaded(List<AnnounceEntity> list) {
                        mView.onGetAnnounceListSuccess(list);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.onGetAnnounceListFailed(code, msg);
                    }
                });
    }
}
