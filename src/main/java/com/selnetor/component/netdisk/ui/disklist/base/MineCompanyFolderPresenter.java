/*
 * Sends the file operations of the personal and company folder lists to the server as network
 * requests and reports each outcome to the view. Every operation follows one path: show loading,
 * call the matching ApiStore method, register the subscription with addDispose, pass it through
 * ApiTransformer, then subscribe an AppCallBack. On success the callback calls the view's matching
 * method, on failure it calls showError, and its finish hook hides loading. Single-item variants
 * wrap the item in a one-element list and delegate to the list variant.
 */
package com.selnetor.component.netdisk.ui.disklist.base;

import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.CreateFileEntity;
import com.selnetor.component.netdisk.entity.EmptyEntity;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.net.ApiStore;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * apiPresenter
 */

public class MineCompanyFolderPresenter extends NetDiskListCommonPresenter<MineCompanyFolderContract.MineCompanyView> {
    /**
     * Built once per presenter from a new Retrofit request and shared by every operation.
     */
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public MineCompanyFolderPresenter(MineCompanyFolderContract.MineCompanyView mView) {
        super(mView);
    }

    /**
     * 创建文件（文件夹）
     * create folder
     */
    public void createFile(long folderId, String fileName, int type) {
        mView.showLoading();
        // The API receives name, parent folder ID and type in that order, which differs from this
        // method's parameter order.
        apiStore.createFolder(fileName, folderId, type)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The response is cast to CreateFileEntity, so any other payload type
                        // would throw ClassCastException here.
                        onCreateFileSuccess((CreateFileEntity) o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void onCreateFileSuccess(CreateFileEntity bean) {
                        // Hands the view the documentsId of the newly created item.
                        mView.onFileCreated(bean.getDocumentsId());
                    }

                    @Override
                    public void onFail(long error, String message) {
                        // Unlike the other operations, the server message is passed on without a
                        // localized suffix.
                        mView.showError(error, message);
                    }
                });
    }

    /**
     * 重命名
     * rename
     */
    public void rename(long documentId, String fileName, String fileType) {
        mView.showLoading();
        apiStore.updateDocumentName(documentId, fileName, fileType)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The EmptyEntity payload is not read; only the success signal is
                        // forwarded.
                        notifyRenameSuccess((EmptyEntity) o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void notifyRenameSuccess(EmptyEntity bean) {
                        mView.onRenameSuccess();
                    }

                    @Override
                    public void onFail(long error, String message) {
                        // The error text is the server message, a comma, then the localized
                        // rename-failure string; for example, the message "name exists" becomes
                        // "name exists," followed by that string.
                        mView.showError(error, message + "," + Utils.getContext().getString(R.string.action_editfile_fail));
                    }
                });
    }

    /**
     * 删除
     * delete
     */
    public void delete(NetDiskFolderEntity.ListBean bean) {
        // Wraps the one item in a list so that single and batch deletion share one request and one
        // set of callbacks.
        List<NetDiskFolderEntity.ListBean> beans = new ArrayList<>();
        beans.add(bean);
        delete(beans);
    }


    /**
     * 删除
     * delete file based id
     */
    public void delete(List<NetDiskFolderEntity.ListBean> beanList) {
        mView.showLoading();
        // All selected items go in one request, with their IDs combined by joinDocumentIds.
        apiStore.deleteDocuments(joinDocumentIds(beanList))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        notifyDeleteSuccess((EmptyEntity) o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void notifyDeleteSuccess(EmptyEntity bean) {
                        mView.onDeleteSuccess();
                    }

                    @Override
                    public void onFail(long error, String message) {
                        // Uses the same message format as rename, with the delete-failure string
                        // appended.
                        mView.showError(error, message + "," + Utils.getContext().getString(R.string.action_delete_failed));
                    }
                });
    }

    /**
     * 文件收藏
     * collection file
     */
    public void collect(NetDiskFolderEntity.ListBean bean) {
        List<NetDiskFolderEntity.ListBean> beans = new ArrayList<>();
        beans.add(bean);
        collect(beans);
    }

    /**
     * 文件收藏
     * collection file
     */
    public void collect(List<NetDiskFolderEntity.ListBean> beanList) {
        mView.showLoading();
        // Collecting sends the joined IDs the same way delete does and reports onCollectSuccess.
        apiStore.addCollect(joinDocumentIds(beanList))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        notifyCollectSuccess((EmptyEntity) o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void notifyCollectSuccess(EmptyEntity bean) {
                        mView.onCollectSuccess();
                    }

                    @Override
                    public void onFail(long error, String message) {
                        mView.showError(error, message + "," + Utils.getContext().getString(R.string.action_collect_failed));
                    }
                });
    }

    /**
     * 移动文件
     * move file
     */
    public void move(long targetId, NetDiskFolderEntity.ListBean bean) {
        List<NetDiskFolderEntity.ListBean> beans = new ArrayList<>();
        beans.add(bean);
        move(targetId,beans);
    }

    /**
     * 移动文件
     * move file
     */
    public void move(long targetId, List<NetDiskFolderEntity.ListBean> beanList) {
        mView.showLoading();
        // targetId is the destination folder; the moved IDs are joined as in delete.
        apiStore.moveDocuments(targetId, joinDocumentIds(beanList))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        notifyMoveSuccess((EmptyEntity) o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void notifyMoveSuccess(EmptyEntity bean) {
                        mView.onMoveSuccess();
                    }

                    @Override
                    public void onFail(long error, String message) {
                        mView.showError(error, message + "," + Utils.getContext().getString(R.string.action_move_failed));
                    }
                });
    }

    /**
     * 复制文件
     * copy file
     */
    public void copy(long targetId, NetDiskFolderEntity.ListBean bean) {
        List<NetDiskFolderEntity.ListBean> beans = new ArrayList<>();
        beans.add(bean);
        copy(targetId,beans);
    }

    /**
     * 复制文件
     * copy file
     */
    public void copy(long targetId, List<NetDiskFolderEntity.ListBean> beanList) {
        mView.showLoading();
        // Mirrors move, but calls copyDocuments and reports onCopySuccess.
        apiStore.copyDocuments(targetId, joinDocumentIds(beanList))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        notifyCopySuccess((EmptyEntity) o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void notifyCopySuccess(EmptyEntity bean) {
                        mView.onCopySuccess();
                    }

                    @Override
                    public void onFail(long error, String message) {
                        mView.showError(error, message + "," + Utils.getContext().getString(R.string.action_copy_failed));
                    }
                });
    }


    /**
     * 取消分享
     * cancel share
     */
    public void cancelShare(NetDiskFolderEntity.ListBean bean) {
        // Handles one item only; this operation has no list overload.
        mView.showLoading();
        // The single ID is converted with String.valueOf instead of joinDocumentIds and sent to
        // cancelCollect.
        apiStore.cancelCollect(String.valueOf(bean.getDocumentsId()))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        notifyShareCancelled((EmptyEntity) o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void notifyShareCancelled(EmptyEntity bean) {
                        mView.onShareCancelled();
                    }

                    @Override
                    public void onFail(long error, String message) {
                        // On failure, the cancel-collect failure string is appended to the server
                        // message.
                        mView.showError(error, message + "," + Utils.getContext().getString(R.string.action_cancel_collect_failed));
                    }
                });
    }
}
