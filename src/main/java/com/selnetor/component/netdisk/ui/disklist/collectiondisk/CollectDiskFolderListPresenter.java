/*
 * Removes items from the favorites list over the network for the list view. Removing a single item
 * first asks the server whether its document still exists. Only when that check succeeds does it
 * wrap the item in a one-element list and run the batch cancel path. The batch path sends the
 * joined document ids and reports success through onCancelCollectSuccess. Each request registers
 * its subscription through addDispose and shows the view's loading state, which its callback's
 * finish hides again.
 */
package com.selnetor.component.netdisk.ui.disklist.collectiondisk;

import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.EmptyEntity;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.net.ApiStore;
import com.selnetor.component.netdisk.ui.disklist.base.NetDiskListCommonPresenter;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CollectDiskFolderListPresenter extends NetDiskListCommonPresenter<CollectDiskFolderListContract.CollectView> {
    /**
     * Retrofit service built once in the constructor and shared by both requests.
     */
    private ApiStore apiStore;

    CollectDiskFolderListPresenter(CollectDiskFolderListContract.CollectView view) {
        super(view);
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    }

    /**
     * 取消收藏单个文件
     */
    public void cancelCollectItem(final NetDiskFolderEntity.ListBean bean) {
        mView.showLoading();
        apiStore.checkDocumentsExist(String.valueOf(bean.getDocumentsId()))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .doOnError(this::handleError)
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity s) {
                        List<NetDiskFolderEntity.ListBean> beans = new ArrayList<>();
                        beans.add(bean);
                        // Reuses the batch path, so removing one item or many sends the same
                        // cancel request and ends in the same success handling.
                        cancelCollectItems(beans);
                    }

                    @Override
                    public void onFail(long e, String errorMsg) {
                        // A failed existence check shows a dialog with the
                        // netdisk_text_file_deleted text through showLoadError, and the cancel
                        // request is never sent.
                        mView.showLoadError(e, Utils.getContext().getString(R.string.netdisk_text_file_deleted));
                    }
                });
    }

    /**
     * Hides the loading state when the existence-check stream errors; the throwable itself is not
     * inspected here.
     */
    private void handleError(Throwable e) throws Exception {
        mView.hideLoading();
    }

    /**
     * 取消收藏多个文件
     */
    public void cancelCollectItems(List<NetDiskFolderEntity.ListBean> list) {
        mView.showLoading();
        apiStore.cancelCollect(joinDocumentIds(list))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>() {

                    @Override
                    public void onSuccess(EmptyEntity s) {
                        mView.onCancelCollectSuccess();
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onFail(long e, String errorMsg) {
                        // The cancel-failed text is appended to the server message after a comma,
                        // for example "Network error," followed by that string.
                        mView.showError(e,errorMsg + "," + Utils.getContext().getString(R.string.action_cancel_collect_failed));
                    }
                });
    }

}
