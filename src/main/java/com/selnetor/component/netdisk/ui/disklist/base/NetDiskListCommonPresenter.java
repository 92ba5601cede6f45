/*
 * Loads one net-disk listing and runs single-item and batch actions for a
 * NetDiskListCommonContract.View. loadList requests the listing, splits its entries into folders
 * and images inside the map step, and on success hands the view a list chosen by the open type.
 * Delete, save, multi-choose and share all call apiStore through the same chain: the subscription
 * is registered with addDispose, the loading indicator is shown first and hidden on error or in
 * finish, and failures go back to the view. Single-item download and delete first go through the
 * hosting activity's storage-permission request and run their work in its callback.
 */
package com.selnetor.component.netdisk.ui.disklist.base;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.common.constant.NetDiskOpenType;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.EmptyEntity;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.net.ApiStore;
import com.selnetor.component.netdisk.util.DownLoadManager;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Function;

public class NetDiskListCommonPresenter<T extends NetDiskListCommonContract.View>
        extends BasePresenter<T> {

    /**
     * Retrofit service built once in the constructor; every network call in this presenter goes
     * through it.
     */
    private ApiStore apiStore;
    /**
     * Rebuilt on every loadList call. Each load fills its own lists in the map step, and they are
     * put here on the main thread just before showList reads them.
     */
    private List<NetDiskFolderEntity.ListBean> folders;
    /**
     * Images from the latest successful load; only showList in IMAGE mode reads them, appending
     * them to folders.
     */
    private List<NetDiskFolderEntity.ListBean> images;

    /**
     * Both lists start empty, so showList always has non-null lists even before a load has
     * succeeded.
     */
    public NetDiskListCommonPresenter(T v) {
        super(v);
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
        folders = new ArrayList<>();
        images = new ArrayList<>();
    }

    public void loadList(final int openType) {
        // The empty view is hidden while the request runs, and finish makes it visible again
        // afterwards.
        mView.getAdapter().getEmptyView().setVisibility(View.GONE);
        mView.showLoading();
        // Fresh lists per load so a reload replaces the previous split instead of appending to it.
        final List<NetDiskFolderEntity.ListBean> newFolders = new ArrayList<>();
        final List<NetDiskFolderEntity.ListBean> newImages = new ArrayList<>();
        apiStore.getNetDiskList(mView.getPostParams())
                .map(new Function<NetDiskFolderEntity, NetDiskFolderEntity>() {
                    @Override
                    public NetDiskFolderEntity apply(NetDiskFolderEntity entity) throws Exception {
                        // collect folders and images separately
                        for (NetDiskFolderEntity.ListBean listBean : entity.getList()) {
                            // An isFolder value greater than zero marks a folder. Among the rest,
                            // only type "img" is kept, so other files go into neither list but
                            // stay in entity.getList().
                            if (listBean.getIsFolder() > 0) {
                                newFolders.add(listBean);
                            } else if (listBean.getJudgmentFileType().equals("img")) {
                                newImages.add(listBean);
                            }
                        }
                        return entity;
                    }
                })
                .doOnSubscribe(disposable -> addDispose(disposable))
                .compose(ApiTransformer.create())
                .doOnError(throwable -> {
                    // Stream errors are shown with code -1 and the throwable's message, and the
                    // spinner is hidden here as well as in finish.
                    mView.showActionError(-1, throwable.getMessage());
                    mView.hideLoading();
                })
                .subscribe(new AppCallBack<NetDiskFolderEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                        mView.getAdapter().getEmptyView().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(NetDiskFolderEntity entity) {
                        // This load's lists replace the fields only on success, so a failed load
                        // leaves the previous split in place.
                        folders = newFolders;
                        images = newImages;
                        NetDiskListCommonPresenter.this.showList(openType, entity);
                    }

                    @Override
                    public void onFail(long errorCode, String errorMsg) {
                        mView.showActionError(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Chooses what the view shows by open type. FOLDER shows only the folders, IMAGE shows folders
     * followed by images, and any other type shows the full unfiltered entity list; a null entity
     * shows nothing. The count passed is folders.size() in every branch, read after the IMAGE
     * append, so 2 folders and 3 images give 5 items with count 5.
     */
    private void showList(int openType, NetDiskFolderEntity entity) {
        if (entity != null) {
            if (openType == NetDiskOpenType.FOLDER.getValue()) {
                mView.showFolderList(folders, entity.getFolderName(), folders.size());
            } else if (openType == NetDiskOpenType.IMAGE.getValue()) {
                // Appends into the folders list itself, so after an IMAGE show the field holds
                // folders plus images until the next successful load replaces it.
                folders.addAll(images);
                mView.showFolderList(folders, entity.getFolderName(), folders.size());
            } else {
                mView.showFolderList(entity.getList(), entity.getFolderName(), folders.size());
            }
        }
    }

    public void downloadItem(NetDiskFolderEntity.ListBean bean) {
        // Acts only when the view is an AbstractFolderListFragment, and otherwise does nothing.
        // The fragment's activity is cast to AbstractNetWorkDiskActivity, and performDownload is
        // handed to its requestStoragePermission as the callback.
        if (mView instanceof AbstractFolderListFragment) {
            ((AbstractNetWorkDiskActivity) ((AbstractFolderListFragment) mView).getActivity())
                    .requestStoragePermission(() -> performDownload(bean));
        }
    }

    private void performDownload(NetDiskFolderEntity.ListBean bean) {
        // An isFolder of exactly 0 means a plain file. Any other value is refused with the
        // unsupported-folder message.
        if (bean.getIsFolder() == 0) {
            DownLoadManager.downloadIfFile(bean);
            mView.showEmptyView();
        } else {
            mView.showError(-1, Utils.getContext().getString(R.string.toast_unsupport_folders_download));
        }
    }

    /**
     * filterFiles is used only to count files and pick the outcome. With no files, the
     * unsupported-folder error is shown and nothing is downloaded. Otherwise downloadAll gets the
     * whole results list; then a mix (2 files among 3 items) shows the partial-support message,
     * and all files (3 of 3) shows the empty view.
     */
    public void downloadBatch(List<NetDiskFolderEntity.ListBean> results) {
        List<NetDiskFolderEntity.ListBean> files = filterFiles(results);
        if (files.isEmpty()) {
            mView.showError(-1, Utils.getContext().getString(R.string.toast_unsupport_folders_download));
        } else {
            DownLoadManager.downloadAll(results);
            if (files.size() < results.size()) {
                mView.showError(-1, Utils.getContext().getString(R.string.toast_part_support));
            } else if (files.size() == results.size()) {
                mView.showEmptyView();
            }
        }
    }

    /**
     * Keeps the entries whose isFolder is exactly 0, in input order; an empty input gives an empty
     * list.
     */
    private List<NetDiskFolderEntity.ListBean> filterFiles(List<NetDiskFolderEntity.ListBean> results) {
        List<NetDiskFolderEntity.ListBean> files = new ArrayList<>();
        for (NetDiskFolderEntity.ListBean bean : results) {
            if (bean.getIsFolder() == 0) files.add(bean);
        }
        return files;
    }

    /**
     * Follows the same permission route as downloadItem, with performDelete as the callback.
     */
    public void requestDelete(NetDiskFolderEntity.ListBean bean) {
        if (mView instanceof AbstractFolderListFragment) {
            ((AbstractNetWorkDiskActivity) ((AbstractFolderListFragment) mView).getActivity())
                    .requestStoragePermission(() -> performDelete(bean));
        }
    }

    /**
     * For a file, checkDocumentsExist is called with its document id. On success it calls
     * DownLoadManager.downloadIfFile and shows the empty view; on failure it shows the
     * netdisk_text_file_deleted string. Folders get the unsupported-folder message and no request
     * is made.
     */
    private void performDelete(NetDiskFolderEntity.ListBean bean) {
        if (bean.getIsFolder() == 0) {
            mView.showLoading();
            apiStore.checkDocumentsExist(String.valueOf(bean.getDocumentsId()))
                    .doOnSubscribe(disposable -> addDispose(disposable))
                    .compose(ApiTransformer.create())
                    .doOnError(throwable -> {
                        mView.hideLoading();
                    })
                    .subscribe(new AppCallBack<EmptyEntity>() {
                        @Override
                        protected void finish() {
                            mView.hideLoading();
                        }

                        @Override
                        public void onSuccess(EmptyEntity entity) {
                            DownLoadManager.downloadIfFile(bean);
                            mView.showEmptyView();
                        }

                        @Override
                        public void onFail(long errorCode, String errorMsg) {
                            mView.showLoadError(errorCode, Utils.getContext().getString(R.string.netdisk_text_file_deleted));
                        }
                    });
        } else {
            mView.showError(-1, Utils.getContext().getString(R.string.toast_unsupport_folders_download));
        }
    }


    /**
     * Checks that the document still exists before calling AbstractNetWorkDiskActivity.saveToDisk.
     * The view is cast to AbstractFolderListFragment on success, so this path needs that view
     * type.
     */
    public void requestSave(NetDiskFolderEntity.ListBean bean) {
        mView.showLoading();
        apiStore.checkDocumentsExist(String.valueOf(bean.getDocumentsId()))
                .doOnSubscribe(disposable -> addDispose(disposable))
                .compose(ApiTransformer.create())
                .doOnError(throwable -> mView.hideLoading())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        AbstractNetWorkDiskActivity.saveToDisk((AbstractFolderListFragment) mView, 0, 3, -1L);
                    }

                    @Override
                    public void onFail(long errorCode, String errorMsg) {
                        mView.showLoadError(errorCode, Utils.getContext().getString(R.string.netdisk_text_file_deleted));
                    }
                });
    }

    /**
     * After a successful existence check, it routes to /app/MultiChooseActivity with from=netdisk
     * and the given id, navigating from the fragment's activity. So the view must be an
     * AbstractFolderListFragment here too.
     */
    public void openMultiChoose(NetDiskFolderEntity.ListBean bean, String id) {
        mView.showLoading();
        apiStore.checkDocumentsExist(String.valueOf(bean.getDocumentsId()))
                .doOnSubscribe(disposable -> addDispose(disposable))
                .compose(ApiTransformer.create())
                .doOnError(throwable -> mView.hideLoading())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        ARouter.getInstance().build("/app/MultiChooseActivity")
                                .withString("from", "netdisk")
                                .withString("id", id)
                                .navigation(((AbstractFolderListFragment) mView).getActivity());
                    }

                    @Override
                    public void onFail(long errorCode, String errorMsg) {
                        mView.showLoadError(errorCode, Utils.getContext().getString(R.string.netdisk_text_file_deleted));
                    }
                });
    }

    /**
     * Wraps the single item in a one-element list, so single and batch sharing both go through
     * shareItems.
     */
    public void shareItem(List<MultiChoices> choose, NetDiskFolderEntity.ListBean bean) {
        List<NetDiskFolderEntity.ListBean> result = new ArrayList<>();
        result.add(bean);
        shareItems(choose, result);
    }

    public void shareItems(List<MultiChoices> choose, List<NetDiskFolderEntity.ListBean> result) {
        mView.showLoading();
        // Recipient ids are comma-joined from choose. Document ids come from joinDocumentIds,
        // which returns null for an empty result list.
        String ids = this.join(",", choose);
        apiStore.shareDocuments("", ids, joinDocumentIds(result))
                .doOnSubscribe(disposable -> addDispose(disposable))
                .compose(ApiTransformer.create())
                .doOnError(throwable -> {
                    mView.hideLoading();
                    // The error text is the throwable message, then a comma, then the share-failed
                    // string.
                    mView.showError(-1, throwable.getMessage() + "," + Utils.getContext().getString(R.string.action_share_failed));
                })
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        mView.hideEmptyView();
                    }

                    @Override
                    public void onFail(long errorCode, String errorMsg) {
                        mView.showError(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Builds a comma-separated id string. An empty list gives null and one item gives its id
     * alone. For ids 7, 12 and 30 the loop builds "7,12,30," and deleteCharAt drops the trailing
     * comma, giving "7,12,30".
     */
    protected String joinDocumentIds(List<NetDiskFolderEntity.ListBean> result) {
        if (result.isEmpty()) return null;
        if (result.size() < 2) return String.valueOf(result.get(0).getDocumentsId());
        StringBuilder builder = new StringBuilder();
        for (NetDiskFolderEntity.ListBean bean : result ) {
            builder.append(String.valueOf(bean.getDocumentsId()));
            builder.append(",");
        }
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    /**
     * Joins MultiChoices ids with the delimiter and no trailing delimiter. Ids 3 and 9 give "3,9",
     * one choice gives its id alone, and an empty list gives an empty string.
     */
    private String join(CharSequence delimiter, List<MultiChoices> choices) {
        StringBuilder sb = new StringBuilder();
        Iterator<MultiChoices> iter = choices.iterator();
        if (iter.hasNext()) {
            sb.append(iter.next().getId());
            while (iter.hasNext()) {
                sb.append(delimiter);
                sb.append(iter.next().getId());
            }
        }
        return sb.toString();
    }
}
