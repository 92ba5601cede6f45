/*
 * Loads a category's document list one page of 20 at a time and sends batch delete, collect, move,
 * copy and share requests to the server through the ApiStore interface. reloadWithSort stores the
 * sort key and order and resets the page counter, and loadNextPage then advances that counter and
 * requests the next page. All of this shared state is read again by later load-more calls. Every
 * request registers its subscription through addDispose, shows the loading dialog, hides it in
 * finish, and reports its outcome to the View.
 */
package com.selnetor.component.netdisk.ui.category.base;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.component.netdisk.entity.EmptyEntity;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.net.ApiStore;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;

import java.util.List;

public abstract class BaseCategoryPresenter extends BasePresenter<BaseCategoryContract.View> implements BaseCategoryContract.Presenter {
    private ApiStore apiStore;

    //通用参数信息
    private String sortKey;
    private String sortOrder;
    private int pageNo;

    public BaseCategoryPresenter(BaseCategoryContract.View view) {
        super(view);
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    }

    //region Action
    public void sortBy(String type) {
        // The sort type from the selector becomes the sort key, with an empty sort order.
        reloadWithSort(type, "");
    }

    public void reloadWithSort(String sortKey, String sortOrder) {
        this.sortKey = sortKey;
        this.sortOrder = sortOrder;
        this.pageNo = 0;
        loadNextPage();
    }

    public void loadNextPage() {
        // The page number advances before the request and is rolled back on failure.
        pageNo++;
        final int requestedPage = pageNo;
        // The loading dialog is shown only for page one, so load-more requests rely on the list
        // footer instead.
        if (pageNo == 1) {
            mView.showLoading();
        }
        apiStore.getNetDiskFolder("my", getSortType(), sortOrder, sortKey, pageNo, 20, 1).doOnSubscribe(this::addDispose).compose(ApiTransformer.create()).subscribe(new AppCallBack<NetDiskFolderEntity>() {
            @Override
            public void onSuccess(NetDiskFolderEntity folderEntity) {
                onListLoaded(folderEntity);
            }

            @Override
            protected void finish() {
                mView.hideLoading();
            }

            public void onListLoaded(NetDiskFolderEntity folderEntity) {
                mView.onDataLoaded(folderEntity);
            }

            @Override
            public void onFail(long code, String msg) {
                // The counter is rolled back only if no newer load has started since this request.
                // For example, if page 3 is in flight and a refresh resets the counter and
                // requests page 1, a late failure for page 3 sees pageNo 1 and leaves it alone.
                if (pageNo == requestedPage) {
                    pageNo--;
                }
                mView.onLoadFailed(code, msg);
            }
        });
    }
    //endregion

    //region Batch
    public void deleteFiles(List<NetDiskFolderEntity.ListBean> files) {
        mView.showLoading();
        apiStore.deleteDocuments(joinIds(files)).doOnSubscribe(this::addDispose).compose(ApiTransformer.create()).subscribe(new AppCallBack<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity result) {
                onOperationDone(result);
            }

            @Override
            protected void finish() {
                mView.hideLoading();
            }

            public void onOperationDone(EmptyEntity result) {
                mView.onDeleteSuccess();
            }

            @Override
            public void onFail(long code, String msg) {
                mView.onDeleteFailed(code, msg);
            }
        });
    }

    public void collectFiles(List<NetDiskFolderEntity.ListBean> files) {
        mView.showLoading();
        apiStore.addCollect(joinIds(files)).doOnSubscribe(this::addDispose).compose(ApiTransformer.create()).subscribe(new AppCallBack<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity result) {
                onOperationDone(result);
            }

            @Override
            protected void finish() {
                mView.hideLoading();
            }

            public void onOperationDone(EmptyEntity result) {
                mView.onCollectSuccess();
            }

            @Override
            public void onFail(long code, String msg) {
                mView.onCollectFailed(code, msg);
            }
        });
    }

    public void moveFiles(long targetId, List<NetDiskFolderEntity.ListBean> files) {
        mView.showLoading();
        apiStore.moveDocuments(targetId, joinIds(files)).doOnSubscribe(this::addDispose).compose(ApiTransformer.create()).subscribe(new AppCallBack<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity result) {
                onOperationDone(result);
            }

            @Override
            protected void finish() {
                mView.hideLoading();
            }

            public void onOperationDone(EmptyEntity result) {
                mView.onMoveSuccess();
            }

            @Override
            public void onFail(long code, String msg) {
                mView.onMoveFailed(code, msg);
            }
        });
    }

    public void copyFiles(long targetId, List<NetDiskFolderEntity.ListBean> files) {
        mView.showLoading();
        apiStore.copyDocuments(targetId, joinIds(files)).doOnSubscribe(this::addDispose).compose(ApiTransformer.create()).subscribe(new AppCallBack<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity result) {
                onOperationDone(result);
            }

            @Override
            protected void finish() {
                mView.hideLoading();
            }

            public void onOperationDone(EmptyEntity result) {
                mView.onCopySuccess();
            }

            @Override
            public void onFail(long code, String msg) {
                mView.onCopyFailed(code, msg);
            }
        });
    }

    public void shareFiles(List<MultiChoices> choices, List<NetDiskFolderEntity.ListBean> files) {
        // Filled by splitChoiceIds; index 0 holds department ids and index 1 holds member ids.
        String[] splitIds = new String[2];
        splitChoiceIds(splitIds, choices);
        mView.showLoading();
        apiStore.shareDocuments(splitIds[0], splitIds[1], joinIds(files)).doOnSubscribe(this::addDispose).compose(ApiTransformer.create()).subscribe(new AppCallBack<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity result) {
                onOperationDone(result);
            }

            @Override
            protected void finish() {
                mView.hideLoading();
            }

            public void onOperationDone(EmptyEntity result) {
                mView.onShareSuccess();
            }

            @Override
            public void onFail(long code, String msg) {
                mView.onShareFailed(code, msg);
            }
        });
    }
    //endregion

    private String joinIds(List<NetDiskFolderEntity.ListBean> entities) {
        // Builds a comma-separated id list by appending a comma after every id and then removing
        // the last character. For ids 4 and 9 this gives "4,9,", trimmed to "4,9". An empty list
        // reaches deleteCharAt(-1), which throws, so callers must pass at least one item.
        StringBuilder builder = new StringBuilder();
        for (NetDiskFolderEntity.ListBean entity : entities) {
            builder.append(String.valueOf(entity.getDocumentsId()));
            builder.append(",");
        }
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    // strings[0]: department ids, strings[1]: member ids, comma separated
    private void splitChoiceIds(String[] strings, List<MultiChoices> choices) {
        // A single choice is written directly; with two or more, the ids are joined in the same
        // order. For choices (department 3, member 7) and (department 5, member 9), this gives
        // "3,5" and "7,9". At least one choice is needed, because get(0) is read when the list is
        // shorter than two.
        if (choices.size() < 2) {
            strings[0] = String.valueOf(choices.get(0).getDepartmentId());
            strings[1] = String.valueOf(choices.get(0).getId());
        } else {
            StringBuilder departmentId = new StringBuilder();
            StringBuilder memberId = new StringBuilder();
            for (MultiChoices bean : choices) {
                departmentId.append(String.valueOf(bean.getDepartmentId()));
                departmentId.append(",");
                memberId.append(String.valueOf(bean.getId()));
                memberId.append(",");
            }
            strings[0] = departmentId.deleteCharAt(departmentId.length() - 1).toString();
            strings[1] = memberId.deleteCharAt(memberId.length() - 1).toString();
        }
    }
}
