/*
 * Lists documents shared to the user and drives folder navigation, paging, a per-item popup menu,
 * and the save and share actions through ShareDiskFolderListPresenter. Opening a folder pushes the
 * current folder onto folderIdStack and folderNameStack, then reloads from the first page.
 * showFolderList then replaces or appends adapter data depending on needReload. onMoreClicked sets
 * pendingSave, which later decides whether a folder-picker result in onActivityResult or a
 * member-choice event in onSelectMenbers applies to currentItem or to the batch selection. The
 * fragment is registered on the event bus from onCreate to onDestroy so it receives those
 * member-choice events.
 */
package com.selnetor.component.netdisk.ui.disklist.sharedisk;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.allen.library.SuperTextView;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.common.constant.NetDiskOpenType;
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

public class ShareDiskFolderListFragment extends AbstractFolderListFragment implements ShareDiskFolderListContract.ShareView {

    /**
     * Null until createPresenter runs; reloadList checks for this. The field is kept with its
     * concrete type so saveItem, shareItem and the other share-specific calls are reachable.
     */
    private ShareDiskFolderListPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy. Without the unregister, the bus
        // would keep a reference to a destroyed fragment and keep delivering events to it.
        NetDiskEventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetDiskEventBusUtils.unregister(this);
    }

    /**
     * @param autoLoad     是否自动刷新
     * @param openType     打开类型
     * @param showSortList 是否显示排序列表
     * @param actionItemId 动作目标选中项id
     * @param max_count    最大数量
     * @return fragment
     */
    public static ShareDiskFolderListFragment newInstance(boolean autoLoad,
                                                          int openType, boolean showSortList, long actionItemId, int max_count) {
        Bundle args = new Bundle();
        args.putLong("actionItemId", actionItemId);
        args.putInt("openType", openType);
        args.putBoolean("autoLoad", autoLoad);
        args.putBoolean("showSortList", showSortList);
        args.putInt("max_count", max_count);
        ShareDiskFolderListFragment fragment = new ShareDiskFolderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the full variant, but passes -1 as actionItemId and Integer.MAX_VALUE as max_count.
     */
    public static ShareDiskFolderListFragment newInstance(boolean autoLoad,
                                                          int openType, boolean showSortList) {
        Bundle args = new Bundle();
        args.putLong("actionItemId", -1);
        args.putInt("openType", openType);
        args.putBoolean("autoLoad", autoLoad);
        args.putBoolean("showSortList", showSortList);
        args.putInt("max_count", Integer.MAX_VALUE);
        ShareDiskFolderListFragment fragment = new ShareDiskFolderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new ShareDiskFolderListPresenter(this);
        return presenter;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    /**
     * Resetting pageNo and setting needReload makes the next showFolderList replace the adapter
     * data instead of appending to it.
     */
    public void reloadFromRoot() {
        pageNo = 0;
        needReload = true;//true-加载第一页
        reloadList();//重载第一页
    }

    @Override
    public NetDiskListPostParams getPostParams() {
        // Always requests the "shareToMe" list for currentFolderId in the current sortType.
        NetDiskListPostParams postParams = new NetDiskListPostParams();
        postParams.setListType("shareToMe");
        postParams.setFolderId(currentFolderId);
        postParams.setSortType(sortType);
        // Any non-null keyWords, even an empty string, turn the request into a search; setIsAll(1)
        // is sent only in that case.
        if (keyWords != null) {
            postParams.setKeywords(keyWords);
            postParams.setIsAll(1);
        }
        return postParams;
    }

    @Override
    public void reloadList() {
        if (presenter != null)
            presenter.loadList(openType);
    }

    @Override
    public void onItemClick(int position, NetDiskFolderEntity.ListBean item) {
        // Only folders react to a tap. A file item falls through and does nothing.
        if (item.getIsFolder() > 0) {//文件夹
            // Clearing keyWords makes getPostParams send a plain folder listing instead of a
            // search for the subfolder.
            keyWords = null;//reset
            //防止两次快速点击进入相同的文件夹
            if (item.getDocumentsId() == currentFolderId) {
                return;
            }
            // Inside the search screen, this flags that results now come from a folder that was
            // opened.
            if (getActivity() instanceof NetDiskSearchActivity) {
                ((NetDiskSearchActivity) getActivity()).setInResultFolder(true);
            }
            // The current folder is pushed before currentFolderId is replaced. folderIdStack and
            // folderNameStack each grow by one entry per level.
            folderIdStack.add(currentFolderId);
            folderNameStack.add(item.getDocumentsName());//用来显示上级目录
            currentFolderId = item.getDocumentsId();//进入子文件夹
            reloadFromRoot();//重新从根请求
            return;
        }
    }

    @Override
    public void showFolderList(List<NetDiskFolderEntity.ListBean> folderBeanList, String parentDocumentName, int operationPermission) {
        // The first page replaces the data and sets pageNo to 1; each later page appends and
        // increments it. For example, after the first page plus two more, pageNo is 3.
        if (needReload) {
            getAdapter().setNewData(folderBeanList);
            // An empty first page hides the batch-edit icon and tells any search listener that
            // there are no results.
            if (folderBeanList.isEmpty()) {//无数据
                if (getActivity() instanceof AbstractNetWorkDiskActivity) {
                    ((AbstractNetWorkDiskActivity) getActivity()).showBatchEditIcon(false);//隐藏批量操作icon
                }
                if (searchListener != null) {
                    searchListener.showSearchEmpty();
                }
            } else {//有数据
                if (getActivity() instanceof AbstractNetWorkDiskActivity) {
                    ((AbstractNetWorkDiskActivity) getActivity()).showBatchEditIcon(true);//显示批量操作icon
                }
                if (searchListener != null)
                    searchListener.showSearchResults();
            }
            pageNo = 1;
        } else {
            getAdapter().addData(folderBeanList);
            pageNo++;
        }

        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            // In FOLDER open type, the right-hand path shows the parent folder name, or the
            // disk_mine text when that name is empty.
            if (openType == NetDiskOpenType.FOLDER.getValue()) {
                ((AbstractNetWorkDiskActivity) getActivity()).setRightActionViewPath(TextUtils.isEmpty(parentDocumentName) ? getString(R.string.disk_mine) : parentDocumentName);
            }
            // The title is set through ShareDiskActivity, so the host activity must be that class.
            // An empty parent name falls back to the disk_share text.
            if (TextUtils.isEmpty(parentDocumentName)) {
                ((ShareDiskActivity) getActivity()).setPageTitle(getString(R.string.disk_share));
            } else {
                ((ShareDiskActivity) getActivity()).setPageTitle(parentDocumentName);
            }
            // Rebuilds the breadcrumb from folderNameStack, which onItemClick grows by one name
            // per folder opened.
            updatePath(folderNameStack);
        }
    }

    @Override
    public void showEmptyView() {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), getString(R.string.action_download_added));
    }

    @Override
    public void hideEmptyView() {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), getString(R.string.text_share_success));// 分享成功
    }

    @Override
    public void showError(long errorCode, String errorMsg) {
        if (searchListener != null)
            searchListener.showSearchError();
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), errorMsg);
    }

    @Override
    public void showLoadError(long errorCode, String errorMsg) {
        // A single-button dialog shows the message, and its button only dismisses the dialog.
        DialogUtils.showPositiveButtonDialog(getContext(), getString(R.string.netdisk_text_tip), errorMsg, getString(R.string.text_sure), (dialog, action) -> dismissDialog(dialog, action));
    }

    private static void dismissDialog(DialogInterface dialog, DialogAction action) {
        dialog.dismiss();
    }

    @Override
    public void showActionError(long errorCode, String errorMsg) {
        if (searchListener != null)
            searchListener.showSearchError();
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), errorMsg);
        // The list is cleared only when a first-page load was pending. After a failed later page,
        // the rows already shown stay in place.
        if (needReload) {
            getAdapter().setNewData(new ArrayList<>());
            if (getActivity() instanceof AbstractNetWorkDiskActivity) {
                ((AbstractNetWorkDiskActivity) getActivity()).showBatchEditIcon(false);
            }
        }
    }

    @Override
    protected int getMenuResId() {
        return -1;
    }

    @Override
    public void onMoreClicked(int position, NetDiskFolderEntity.ListBean item) {
        // Marks the next folder-picker or member-picker result as applying to this single
        // currentItem rather than the batch selection.
        currentItem = item;//暂存
        // If the popup is already open, this call just closes it.
        showItemMenu(item);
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
    public void onAddToMyDiskSuccess() {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), R.string.text_add_to_mydisk_success);//添加成功
    }

    private PopupWindow itemMenuPopup;

    private void showItemMenu(NetDiskFolderEntity.ListBean item) {
        // A second tap while the menu is showing acts as a toggle and closes it.
        if (itemMenuPopup != null && itemMenuPopup.isShowing()) {
            itemMenuPopup.dismiss();
            return;
        }

        // The popup is built once and reused. The click listeners below are rebound on every call
        // so they capture the item that was just tapped.
        if (itemMenuPopup == null) {
            itemMenuPopup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            View view = mActivity.getLayoutInflater().inflate(R.layout.netdisk_popup_networkdisk_folder_item_more, null, false);
            itemMenuPopup.setContentView(view);
            itemMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            itemMenuPopup.setAnimationStyle(R.style.netdisk_Animation_Bottom_Dialog);
        }

        itemMenuPopup.setFocusable(true);
        itemMenuPopup.setOutsideTouchable(true);

        // Download is offered only for files, not folders.
        if (item.getIsFolder() > 0) {
            itemMenuPopup.getContentView().findViewById(R.id.mrl_download).setVisibility(View.GONE);
        } else {
            itemMenuPopup.getContentView().findViewById(R.id.mrl_download).setVisibility(View.VISIBLE);
        }
        itemMenuPopup.getContentView().findViewById(R.id.stv_download).setOnClickListener(view -> onDownloadClicked(item, view));//下载

        // Copy, move, collect and rename are hidden for shared items.
        itemMenuPopup.getContentView().findViewById(R.id.mrl_copy).setVisibility(View.GONE);
        itemMenuPopup.getContentView().findViewById(R.id.mrl_move).setVisibility(View.GONE);

        itemMenuPopup.getContentView().findViewById(R.id.stv_share).setOnClickListener(view -> onShareClicked(item, view));//分享

        itemMenuPopup.getContentView().findViewById(R.id.mrl_collect).setVisibility(View.GONE);

        itemMenuPopup.getContentView().findViewById(R.id.mrl_rename).setVisibility(View.GONE);

        // The delete row is reused as "save to my disk", with its own text, icon and handler.
        SuperTextView stvDelete = itemMenuPopup.getContentView().findViewById(R.id.stv_delete);
        stvDelete.setLeftString(getString(R.string.netdisk_text_add_to_mydisk));
        stvDelete.setLeftIcon(mActivity.getResources().getDrawable(R.drawable.netdisk_icon_save_t));
        stvDelete.setOnClickListener(view -> onAddToMyDiskClicked(item, view));//保存至我的网盘

        int location[] = new int[2];
        View parentView = mActivity.getWindow().getDecorView().getRootView();
        // location[1] receives the root view's top on screen, and the popup's y offset is its
        // negative.
        parentView.getLocationOnScreen(location);

        // The cover shown here is removed in onMenuDismissed, which the dismiss listener calls.
        setCoverVisible(true);
        itemMenuPopup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.START, 0, -location[1]);
        itemMenuPopup.setOnDismissListener(this::onMenuDismissed);
    }

    private void onDownloadClicked(NetDiskFolderEntity.ListBean item, View view) {
        presenter.downloadItem(item);
        itemMenuPopup.dismiss();
    }

    private void onShareClicked(NetDiskFolderEntity.ListBean item, View view) {
        // The class name passed here comes back as the id that onSelectMenbers checks.
        presenter.openMultiChoose(item, getClass().getName());
        itemMenuPopup.dismiss();
    }

    private void onAddToMyDiskClicked(NetDiskFolderEntity.ListBean item, View view) {
        presenter.requestSave(item);
        itemMenuPopup.dismiss();
    }

    private void onMenuDismissed() {
        setCoverVisible(false);
    }

    /*
     * 处理文件夹选择器返回的目标文件夹,将文件保存到该目录
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // -1 marks a result with no "Result" extra, and such results are ignored.
        long targetFolderId = data.getLongExtra("Result", -1);
        if (targetFolderId == -1)
            return;

        switch (resultCode) {
            case 3://文件夹选择器返回
                // When pendingSave is set, the chosen folder receives only currentItem. Otherwise
                // it receives the whole selection.
                if (pendingSave) {//单个文件保存
                    presenter.saveItem(targetFolderId, currentItem);
                } else {//批量保存
                    presenter.saveItems(targetFolderId, getSelectedItems());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public NetDiskListCommonPresenter getPresenter() {
        return presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectMenbers(FlowItemMessage<MultiChoices> flowItemMessage) {
        if (flowItemMessage.getItemInfo() == null) {
            return;
        }
        String thisPageId = getClass().getName();//本页面id
        String messageId = flowItemMessage.getItemInfo().getId();//消息传出者id

        // Events tagged with another page's id are ignored. Every instance of this class shares
        // the same id.
        if (!messageId.equals(thisPageId)) {
            return;
        }
        if (pendingSave) {//单个文件
            presenter.shareItem(flowItemMessage.getDatas(),currentItem);
        } else {//批量
            presenter.shareItems(flowItemMessage.getDatas(),getSelectedItems());
        }
    }

    @Override
    public int getListMode() {
        return 2;
    }
}
