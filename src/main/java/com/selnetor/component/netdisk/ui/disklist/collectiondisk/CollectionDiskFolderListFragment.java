/*
 * Shows one folder level of the user's favorites and lets the user step into subfolders. A bottom
 * popup menu offers download, share and unfavorite for a single item. getPostParams builds the
 * list request, and CollectDiskFolderListPresenter runs it and calls back into showFolderList, the
 * error methods and onCancelCollectSuccess. Folder navigation keeps parallel stacks of parent ids
 * and names, and needReload decides whether results replace or extend the adapter. Share results
 * return as an event-bus message tagged with this class name, which is why the fragment stays
 * registered on the bus for its lifetime.
 */
package com.selnetor.component.netdisk.ui.disklist.collectiondisk;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.allen.library.SuperTextView;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.entity.NetDiskListPostParams;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractNetWorkDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.base.NetDiskListCommonPresenter;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.search.NetDiskSearchActivity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gores.constant.DialogAction;
import com.selnetor.gores.util.DialogUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionDiskFolderListFragment extends AbstractFolderListFragment implements CollectDiskFolderListContract.CollectView {
    /**
     * Created in createPresenter and returned again by getPresenter, so the base class and this
     * class use the same instance. It is null until then, which reloadList checks.
     */
    private CollectDiskFolderListPresenter collectPresenter;
    /**
     * Built lazily on first use and then reused; each showing rebinds its click listeners to the
     * current item.
     */
    private PopupWindow moreMenuPopup;

    /**
     * Packs the launch options into the arguments: showAddCollect is stored under the key
     * showSortList, and maxCount under max_count.
     */
    public static CollectionDiskFolderListFragment newInstance(boolean autoLoad, int openType, boolean showAddCollect, long actionItemId, int maxCount) {
        Bundle args = new Bundle();
        args.putLong("actionItemId", actionItemId);
        args.putInt("openType", openType);
        args.putBoolean("autoLoad", autoLoad);
        args.putInt("max_count", maxCount);
        args.putBoolean("showSortList", showAddCollect);
        CollectionDiskFolderListFragment fragment = new CollectionDiskFolderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CollectionDiskFolderListFragment newInstance(boolean autoLoad, int openType, boolean showAddCollect) {
        // Defaults to an action item id of -1 and a max count of Integer.MAX_VALUE.
        return newInstance(autoLoad, openType, showAddCollect, -1, Integer.MAX_VALUE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so onSelectMenbers receives share results only
        // while the fragment exists.
        NetDiskEventBusUtils.register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetDiskEventBusUtils.unregister(this);
    }

    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected BasePresenter createPresenter() {
        collectPresenter = new CollectDiskFolderListPresenter(this);
        return collectPresenter;
    }

    @Override
    protected int getMenuResId() {
        return -1;
    }

    @Override
    public NetDiskListCommonPresenter getPresenter() {
        return collectPresenter;
    }

    public void refresh() {
        // Setting needReload makes the next showFolderList replace the adapter data instead of
        // appending to it.
        needReload = true;
        reloadList();
    }

    @Override
    public NetDiskListPostParams getPostParams() {
        NetDiskListPostParams postParams = new NetDiskListPostParams();
        // myCollect selects the favorites list, and the folder id is the one tracked by
        // onItemClick's navigation.
        postParams.setListType("myCollect");
        postParams.setFolderId(currentFolderId);
        postParams.setSortType(sortType);
        // Only a keyword search sets isAll to 1. Without keyWords, just the folder and the sort
        // are sent.
        if (keyWords != null) {
            postParams.setKeywords(keyWords);
            postParams.setIsAll(1);
        }
        return postParams;
    }

    @Override
    public int getListMode() {
        return 3;
    }


    @Override
    public void reloadList() {
        if (collectPresenter != null) {
            collectPresenter.loadList(openType);
        }
    }

    @Override
    public void onItemClick(int position, NetDiskFolderEntity.ListBean item) {
        // Only folders react to a tap; a file item does nothing here. Entering a folder clears the
        // keyword, so getPostParams lists the new level without a search.
        if (item.getIsFolder() > 0) {
            keyWords = null;
            // Ignores a repeated tap on the folder just entered, so it is never pushed twice.
            if (item.getDocumentsId() == currentFolderId) {
                return;
            }
            // Inside search results, the search activity is told the user is now browsing a result
            // folder.
            if (getActivity() instanceof NetDiskSearchActivity) {
                ((NetDiskSearchActivity) getActivity()).setInResultFolder(true);
            }
            // The parent id and the child name are pushed before currentFolderId changes. folderNameStack
            // feeds updateFolderPath below.
            folderIdStack.add(currentFolderId);
            folderNameStack.add(item.getDocumentsName());
            currentFolderId = item.getDocumentsId();
            // Example: at folder 10, tapping folder 42 named Docs pushes 10 and Docs, sets
            // currentFolderId to 42, then refresh requests folder 42 with needReload set.
            refresh();
        }
    }

    @Override
    public void showFolderList(List<NetDiskFolderEntity.ListBean> items, String folderName, int maxcount) {
        // When needReload is true, the data is replaced, and the batch edit icon and search state
        // follow whether the result is empty. When it is false, the items are appended to what is
        // already shown.
        if (needReload) {
            getAdapter().setNewData(items);
            if (items.isEmpty()) {
                if (getActivity() instanceof AbstractNetWorkDiskActivity) {
                    ((AbstractNetWorkDiskActivity) getActivity()).showBatchEditIcon(false);
                }
                if (searchListener != null) {
                    searchListener.showSearchEmpty();
                }
            } else {
                if (getActivity() instanceof AbstractNetWorkDiskActivity) {
                    ((AbstractNetWorkDiskActivity) getActivity()).showBatchEditIcon(true);
                }
                if (searchListener != null) {
                    searchListener.showSearchResults();
                }
            }
        } else {
            getAdapter().addData(items);
        }
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            // An empty or null folder name falls back to the disk_favorite title. The path bar is
            // rebuilt from folderNameStack on every result.
            if (TextUtils.isEmpty(folderName)) {
                ((CollectionDiskActivity) getActivity()).setPageTitle(getString(R.string.disk_favorite));
            } else {
                ((CollectionDiskActivity) getActivity()).setPageTitle(folderName);
            }
            updatePath(folderNameStack);
        }
    }

    /**
     * Hides the batch action tab and shows the action_download_added toast; hideEmptyView below
     * does the same with the share-success text.
     */
    @Override
    public void showEmptyView() {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), R.string.action_download_added);
    }

    @Override
    public void hideEmptyView() {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), R.string.text_share_success);
    }

    @Override
    public void showError(long code, String msg) {
        // Errors switch any search screen to its error state and close the batch tab before the
        // message toast is shown.
        if (searchListener != null) {
            searchListener.showSearchError();
        }
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void showLoadError(long errorCode, String msg) {
        // Shows the message in a one-button dialog whose button only dismisses it.
        DialogUtils.showPositiveButtonDialog(getContext(), getString(R.string.netdisk_text_tip),msg,getString(R.string.text_sure),(di, action) ->dismissDialog(di, action));
    }

    private static void dismissDialog(DialogInterface di, DialogAction action){
        di.dismiss();
    }


    @Override
    public void showActionError(long e, String errorMsg) {
        if (searchListener != null) {
            searchListener.showSearchError();
        }
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), errorMsg);
        // On a fresh load the old rows are cleared, so a failed reload leaves an empty list rather
        // than stale items, and batch edit is hidden along with it.
        if (needReload) {
            getAdapter().setNewData(new ArrayList<>());
            if (getActivity() instanceof AbstractNetWorkDiskActivity) {
                ((AbstractNetWorkDiskActivity) getActivity()).showBatchEditIcon(false);
            }
        }
    }

    @Override
    public void onMoreClicked(int position, NetDiskFolderEntity.ListBean item) {
        // currentItem and pendingSave mark a single-item action, which onSelectMenbers reads when
        // the share result comes back.
        currentItem = item;
        showMoreMenu(item);
        pendingSave = true;
    }

    @Override
    public void showLoading() {
        super.showLoadingIfIdle();
    }

    @Override
    public void hideLoading() {
        super.finishRefreshing();
    }

    @Override
    public void onCancelCollectSuccess() {
        // After the server confirms, the list reloads the current folder with needReload set, so
        // the removed items disappear.
        ToastUtils.show(getContext(), R.string.action_cancel_collect_success);
        if(getActivity() instanceof AbstractNetWorkDiskActivity){
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        refresh();
    }

    private void showMoreMenu(NetDiskFolderEntity.ListBean bean) {
        // Calling this while the popup is showing acts as a toggle: it closes the menu and returns
        // without reopening it.
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
            return;
        }
        if (moreMenuPopup == null) {
            moreMenuPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            @SuppressLint("InflateParams") View popup = layoutInflater.inflate(R.layout.netdisk_popup_networkdisk_folder_item_more, null, false);
            moreMenuPopup.setContentView(popup);
            moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            moreMenuPopup.setAnimationStyle(R.style.netdisk_Animation_Bottom_Dialog);
        }
        // Folders get no download row and files do. The row is set on every call because the popup
        // is reused across items.
        if (bean.getIsFolder() > 0) {
            moreMenuPopup.getContentView().findViewById(R.id.mrl_download).setVisibility(View.GONE);
        } else {
            moreMenuPopup.getContentView().findViewById(R.id.mrl_download).setVisibility(View.VISIBLE);
        }
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setOutsideTouchable(true);
        //下载
        moreMenuPopup.getContentView().findViewById(R.id.stv_download).setOnClickListener(view -> onDownloadClick(bean, view));
        //转存
        moreMenuPopup.getContentView().findViewById(R.id.mrl_copy).setVisibility(View.GONE);
        //转移
        moreMenuPopup.getContentView().findViewById(R.id.mrl_move).setVisibility(View.GONE);
        //分享
        moreMenuPopup.getContentView().findViewById(R.id.stv_share).setOnClickListener(view -> onShareClick(bean, view));
        //收藏
        moreMenuPopup.getContentView().findViewById(R.id.mrl_collect).setVisibility(View.GONE);
        //重命名
        moreMenuPopup.getContentView().findViewById(R.id.mrl_rename).setVisibility(View.GONE);
        //删除(取消收藏)
        SuperTextView superTextView = moreMenuPopup.getContentView().findViewById(R.id.stv_delete);
        // The delete row is reused as the unfavorite action, with its label, icon and click
        // handler replaced.
        superTextView.setLeftString(getString(R.string.text_cancel_collect));
        superTextView.setLeftIcon(getActivity().getResources().getDrawable(R.drawable.icon_foot_nocollection));
        superTextView.setOnClickListener(view -> onCancelCollectClick(bean, view));

        // The popup sits at the bottom of the root view, and its y offset is the negative of the
        // root's screen top. For example, a root at y 0 gives offset 0, and one at y 50 gives -50.
        int[] pos = new int[2];
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        rootView.getLocationOnScreen(pos);
        // The cover is shown before the popup and hidden again in onMoreMenuDismiss, which runs on
        // any dismissal, including an outside tap.
        setCoverVisible(true);
        moreMenuPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.START, 0, -pos[1]);
        moreMenuPopup.setOnDismissListener(this::onMoreMenuDismiss);
    }

    /**
     * 下载
     */
    private void onDownloadClick(NetDiskFolderEntity.ListBean item, View view) {
        // Each menu action hands the item to the presenter and then closes the popup, which also
        // hides the cover.
        collectPresenter.downloadItem(item);
        moreMenuPopup.dismiss();
    }

    /**
     * 分享
     */
    private void onShareClick(NetDiskFolderEntity.ListBean item, View view) {
        // The class name passed here comes back as the message id that onSelectMenbers checks.
        collectPresenter.openMultiChoose(item, getClass().getName());
        moreMenuPopup.dismiss();
    }

    /**
     * 取消收藏
     */
    private void onCancelCollectClick(NetDiskFolderEntity.ListBean item, View view) {
        // Starts the existence check followed by the unfavorite request; success ends in
        // onCancelCollectSuccess.
        collectPresenter.cancelCollectItem(item);
        moreMenuPopup.dismiss();
    }

    private void onMoreMenuDismiss() {
        setCoverVisible(false);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectMenbers(FlowItemMessage<MultiChoices> message) {
        if (message.getItemInfo() == null) {
            return;
        }
        String tag = getClass().getName();
        // The id must equal this class name, the tag sent by onShareClick. Messages without item
        // info, or tagged for another list, are dropped.
        if (!message.getItemInfo().getId().equals(tag)) {
            return;
        }
        // Single-item share uses currentItem from the more menu. Otherwise the current batch
        // selection is shared.
        if (pendingSave) {
            collectPresenter.shareItem(message.getDatas(), currentItem);
        } else {
            collectPresenter.shareItems(message.getDatas(), getSelectedItems());
        }
    }

}
