/*
 * Saves documents shared to the user into a folder of their own disk. saveItem wraps one item in a
 * list and reuses saveItems. saveItems shows loading, posts the destination and the joined
 * document ids through ApiStore, and hides loading in finish(). Success reports through
 * onAddToMyDiskSuccess; failure goes to showError with a localized failure text appended.
 */
package com.selnetor.component.netdisk.ui.disklist.sharedisk;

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

public class ShareDiskFolderListPresenter extends NetDiskListCommonPresenter<ShareDiskFolderListContract.ShareView> {
    /**
     * Each presenter builds its own ApiStore from a new Retrofit request.
     */
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    /**
     * 构造器
     */
    ShareDiskFolderListPresenter(ShareDiskFolderListContract.ShareView view) {
        super(view);
    }

    void saveItem(long destination,NetDiskFolderEntity.ListBean item) {
        List<NetDiskFolderEntity.ListBean> datas = new ArrayList<>();
        datas.add(item);
        saveItems(destination,datas);
    }

    public void saveItems(long destination,List<NetDiskFolderEntity.ListBean> datas) {
        mView.showLoading();
        // doOnSubscribe hands the subscription to addDispose before the request runs, so the
        // presenter holds it from the start.
        apiStore.shareDocumentsToMyDocuments(destination,joinDocumentIds(datas)).doOnSubscribe(this::addDispose).compose(ApiTransformer.create()).subscribe(new AppCallBack<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                handleSuccess(emptyEntity);
            }

            @Override
            protected void finish() {
                mView.hideLoading();
            }

            public void handleSuccess(EmptyEntity emptyEntity) {
                mView.onAddToMyDiskSuccess();
            }

            @Override
            public void onFail(long code, String reason) {
                // The message is the server reason, a comma, and the localized text. A reason of
                // "timeout" becomes "timeout," followed by that text.
                mView.showError(code,reason+","+Utils.getContext().getString(R.string.action_addto_mydisk_fail));// 保存失败
            }
        });
    }
}
