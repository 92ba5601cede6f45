/*
 * Lists the folders and files of the user's own disk and handles every action on them. The
 * presenter loads each page with the request built by getPostParams. Entering a folder pushes the
 * previous folder id and the entered folder's name onto folderIdStack and folderNameStack, which
 * then drive the path and title set in showFolderList. An item's popup sets pendingSave and
 * currentItem, and later results use them to choose between that one item and the checked items.
 * Folder-picker results arrive through onActivityResult and share choices through an EventBus
 * subscription, which the fragment registers in onCreate and unregisters in onDestroy.
 */
package com.selnetor.component.netdisk.ui.disklist.mydisk;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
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

/**
 * 我的网盘界面
 */

public class MyDiskFolderListFragment extends AbstractFolderListFragment implements MyDiskFolderListView {

    /**
     * Typed as the concrete presenter so the fragment can call loadList, copy, move, share,
     * collect and delete; it is assigned in createPresenter.
     */
    private MyDiskFolderListPresenter presenter;

    /**
     * Created on the first showItemMorePopup call and reused after that; its listeners are rebound
     * on each show.
     */
    private PopupWindow itemMorePopup;
    /**
     * Set to "" in onCreate. It is the name pushed onto folderNameStack in onFileCreated.
     * showFolderList's parameter of the same name hides this field.
     */
    private String currentFolderName;

    /**
     * Packs all five values into the arguments Bundle under the keys "actionItemId", "autoLoad",
     * "openType", "showSortList" and "max_count".
     */
    public static MyDiskFolderListFragment newInstance(boolean autoLoad, int openType, boolean showSortList, long actionItemId, int maxCount) {
        Bundle args = new Bundle();
        args.putLong("actionItemId", actionItemId);
        args.putBoolean("autoLoad", autoLoad);
        args.putInt("openType", openType);
        args.putBoolean("showSortList", showSortList);
        args.putInt("max_count", maxCount);
        MyDiskFolderListFragment fragment = new MyDiskFolderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static MyDiskFolderListFragment newInstance(boolean autoLoad, int openType, boolean showSortList) {
        // The short form passes -1 as actionItemId and Integer.MAX_VALUE as max_count.
        return newInstance(autoLoad, openType, showSortList, -1L, Integer.MAX_VALUE);
    }

    @Override
    public int getListMode() {
        return 0;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Built with this fragment as its view, so the view callbacks below receive the
        // presenter's results; the same object is returned to the base and kept in the field.
        presenter = new MyDiskFolderListPresenter(this);
        return presenter;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentFolderName = "";
        // Registering here and unregistering in onDestroy limits onSelectMenbers to the fragment's
        // lifetime.
        NetDiskEventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetDiskEventBusUtils.unregister(this);
    }

    @Override
    public NetDiskListCommonPresenter getPresenter() {
        return presenter;
    }

    @Override
    public NetDiskListPostParams getPostParams() {
        NetDiskListPostParams params = new NetDiskListPostParams();
        // Lists the "my" disk. When keyWords are set, isAll 1 is sent along with them.
        params.setListType("my");
        params.setFolderId(currentFolderId);
        params.setSortType(sortType);
        if (keyWords != null) {
            params.setKeywords(keyWords);
            params.setIsAll(1);
        }
        return params;
    }

    @Override
    public void reloadList() {
        // Loads the list for the current openType, then shows the loading state only if nothing
        // else is loading.
        presenter.loadList(openType);
        showLoadingIfIdle();
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public void onItemClick(int position, NetDiskFolderEntity.ListBean data) {
        if (data.getIsFolder() > 0) {
            // Opening a folder clears the search, so the next load lists its contents rather than
            // search hits.
            keyWords = null;
            // A repeated tap on the folder just entered is ignored, so the same level is not added
            // twice.
            if (data.getDocumentsId() == currentFolderId) {
                return;
            }
            // Inside the search screen this tells the activity that the user is now browsing a
            // result folder.
            if (getActivity() instanceof NetDiskSearchActivity) {
                ((NetDiskSearchActivity) getActivity()).setInResultFolder(true);
            }
            // The previous id and the new folder's name are pushed together. For example, tapping
            // folder 42 "Docs" while in folder 7 pushes 7 onto folderIdStack and "Docs" onto
            // folderNameStack, and currentFolderId becomes 42 before the first page is loaded.
            folderIdStack.add(currentFolderId);
            folderNameStack.add(data.getDocumentsName());
            currentFolderId = data.getDocumentsId();
            if (getActivity() instanceof AbstractNetWorkDiskActivity) {
                ((AbstractNetWorkDiskActivity) getActivity()).setCurrentFolderId(currentFolderId);
            }
            loadFirstPage();
        } else {
            // Tapping a file does nothing in NORMAL mode; in any other open type a toast says only
            // folders can be picked.
            if (openType != NetDiskOpenType.NORMAL.getValue()) {
                ToastUtils.show(getContext(), R.string.text_only_folders);
            }
        }
    }

    @Override
    public void showFolderList(List<NetDiskFolderEntity.ListBean> data, String currentFolderName, int folderEmptyStatus) {
        // The status argument is stored in folderCount. The empty-list text then depends on
        // whether the screen is a picker (non-NORMAL) or a plain listing.
        this.folderCount = folderEmptyStatus;
        if (openType != NetDiskOpenType.NORMAL.getValue()) {
            emptyText.setText(R.string.text_nofolder_there);
        } else {
            emptyText.setText(R.string.netdisk_no_data);
        }

        // needReload set means a first page: the data replaces the list, and the batch-edit icon
        // and search state follow whether the list is empty. Otherwise the page is appended.
        if (needReload) {
            getAdapter().setNewData(data);
            if (data.isEmpty()) {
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
            getAdapter().addData(data);
        }
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            // In FOLDER (picker) mode the right action view shows the folder name, or "mine" at
            // the top level, and the title asks the user to choose. In other modes the title is
            // the folder name, or "mine" when the name is empty.
            if (openType == NetDiskOpenType.FOLDER.getValue()) {
                ((AbstractNetWorkDiskActivity) getActivity()).setRightActionViewPath(
                        TextUtils.isEmpty(currentFolderName) ? getString(R.string.disk_mine) : currentFolderName);
                ((MyDiskActivity) getActivity()).setPageTitle(getString(R.string.text_choose_category));
            } else {
                if (TextUtils.isEmpty(currentFolderName)) {
                    ((MyDiskActivity) getActivity()).setPageTitle(getString(R.string.disk_mine));
                } else {
                    ((MyDiskActivity) getActivity()).setPageTitle(currentFolderName);
                }
            }
            // Redraws the path from the name stack pushed in onItemClick and onFileCreated.
            updatePath(folderNameStack);
        }
    }


    @Override
    public void showLoadError(long timestamp, String message) {

    }


    @Override
    public void showLoading() {
        // The view's loading callbacks map onto the base's idle-checked loader and its refresh
        // finisher.
        super.showLoadingIfIdle();
    }

    @Override
    public void hideLoading() {
        super.finishRefreshing();
    }


    @Override
    public void showEmptyView() {
        // Closes the batch tab before showing the "download added" toast.
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), getString(R.string.action_download_added));
    }

    @Override
    public void hideEmptyView() {
        // Closes the batch tab before showing the "share success" toast.
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), getString(R.string.text_share_success));
    }

    @Override
    public void onRenameSuccess() {
        ToastUtils.show(getContext(), R.string.text_rename_success);
        // A rename only toasts and reloads; unlike the other success handlers, it leaves the batch
        // tab as it is.
        loadFirstPage();
    }

    @Override
    public void onMoveSuccess() {
        // Each action-success handler below follows one pattern: close the batch tab, toast, then
        // loadFirstPage so the list shows the change.
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), R.string.action_move_success);
        loadFirstPage();
    }

    @Override
    public void onCopySuccess() {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), R.string.action_copy_success);
        loadFirstPage();
    }

    @Override
    public void onDeleteSuccess() {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), R.string.action_delete_success);
        loadFirstPage();
    }

    @Override
    public void onFileCreated(long folderId) {
        ToastUtils.show(getContext(), R.string.action_create_file_success);
        // In FOLDER mode the picker moves into the new folder. If currentFolderId is already in
        // folderIdStack it returns after the toast, without a reload. Otherwise it pushes the
        // current id and currentFolderName and switches to folderId. needReload makes the next
        // page replace the list.
        if (openType == NetDiskOpenType.FOLDER.getValue()) {
            if (folderIdStack.contains(currentFolderId)) {
                return;
            }
            folderIdStack.add(currentFolderId);
            folderNameStack.add("" + currentFolderName);
            currentFolderId = folderId;
            if (getActivity() instanceof AbstractNetWorkDiskActivity) {
                ((MyDiskActivity) getActivity()).setCurrentFolderId(currentFolderId);
            }
            needReload = true;

        }
        loadFirstPage();
    }

    @Override
    public void onCollectSuccess() {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), R.string.text_add_collect_success);
        loadFirstPage();
    }

    @Override
    public void onShareCancelled() {
        ToastUtils.show(getContext(), R.string.action_cancel_collect_success);
        loadFirstPage();
    }

    @Override
    public void showError(long timestamp, String message) {
        // A load error resets the search state and the batch tab before the server's message is
        // shown.
        if (searchListener != null) {
            searchListener.showSearchError();
        }

        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showActionError(long timestamp, String message) {
        if (searchListener != null) {
            searchListener.showSearchError();
        }
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
        ToastUtils.show(getContext(), message);
        // On an action error during a first-page load, the list is emptied and the batch-edit icon
        // is hidden.
        if (needReload) {
            getAdapter().setNewData(new ArrayList<>());
            if (getActivity() instanceof AbstractNetWorkDiskActivity) {
                ((AbstractNetWorkDiskActivity) getActivity()).showBatchEditIcon(false);
            }
        }
    }

    /**
     * Marks a single-item action. onActivityResult and onSelectMenbers then act on currentItem
     * instead of the checked items.
     */
    @Override
    public void onMoreClicked(int position, NetDiskFolderEntity.ListBean data) {
        // The popup's listeners capture data directly; pendingSave and currentItem only serve the
        // results that arrive later.
        showItemMorePopup(data);
        pendingSave = true;
        currentItem = data;
    }


    private void showItemMorePopup(NetDiskFolderEntity.ListBean data) {
        // A second "more" tap while the popup is showing only closes it. The popup is full width,
        // at the bottom, and closes on an outside touch.
        if (itemMorePopup != null && itemMorePopup.isShowing()) {
            itemMorePopup.dismiss();
            return;
        }

        if (itemMorePopup == null) {
            itemMorePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = mActivity.getLayoutInflater().inflate(R.layout.netdisk_popup_networkdisk_folder_item_more, null, false);
            itemMorePopup.setContentView(view);
            itemMorePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            itemMorePopup.setAnimationStyle(R.style.netdisk_Animation_Bottom_Dialog);
        }

        itemMorePopup.setFocusable(true);
        itemMorePopup.setOutsideTouchable(true);

        // For folders the download and copy rows are hidden; for files both are shown again,
        // because the popup is reused across items.
        if (data.getIsFolder() > 0) {
            itemMorePopup.getContentView().findViewById(R.id.mrl_download).setVisibility(View.GONE);
            itemMorePopup.getContentView().findViewById(R.id.mrl_copy).setVisibility(View.GONE);
        } else {
            itemMorePopup.getContentView().findViewById(R.id.mrl_download).setVisibility(View.VISIBLE);
            itemMorePopup.getContentView().findViewById(R.id.mrl_copy).setVisibility(View.VISIBLE);
        }

        itemMorePopup.getContentView().findViewById(R.id.stv_download).setOnClickListener((v) -> onDownloadClick(data, v));
        itemMorePopup.getContentView().findViewById(R.id.stv_copy).setOnClickListener((v) -> onCopyClick(data, v));
        itemMorePopup.getContentView().findViewById(R.id.stv_move).setOnClickListener((v) -> onMoveClick(data, v));
        itemMorePopup.getContentView().findViewById(R.id.stv_share).setOnClickListener(this::onShareClick);
        SuperTextView view = itemMorePopup.getContentView().findViewById(R.id.stv_collect);
        // An item with isCollect above 0 gets a "cancel collect" row that calls
        // presenter.cancelShare. Any other item gets a "collect" row that calls presenter.collect.
        if (data.getIsCollect() > 0) {
            view.setLeftString(getString(R.string.text_cancel_collect));
            view.setLeftIcon(getActivity().getResources().getDrawable(R.drawable.icon_foot_nocollection));
            itemMorePopup.getContentView().findViewById(R.id.stv_collect).setOnClickListener((v)
                    -> onCancelCollectClick(data, v));
        } else {
            view.setLeftString(getString(R.string.netdisk_string_collect));
            view.setLeftIcon(getActivity().getResources().getDrawable(R.drawable.btn_foot_collection));
            itemMorePopup.getContentView().findViewById(R.id.stv_collect).setOnClickListener((v)
                    -> onCollectClick(data, v));
        }
        itemMorePopup.getContentView().findViewById(R.id.stv_rename).setOnClickListener((v) -> onRenameClick(data, v));
        itemMorePopup.getContentView().findViewById(R.id.stv_delete).setOnClickListener((v) -> onDeleteClick(data, v));

        int[] location = new int[2];
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        rootView.getLocationOnScreen(location);
        // The cover is shown before the popup, and the dismiss listener bound below hides it
        // however the popup closes.
        setCoverVisible(true);
        // The y offset is minus the root's screen top. A root at screen y 0 gives 0, so the popup
        // sits flush with the bottom.
        itemMorePopup.showAtLocation(rootView, Gravity.START | Gravity.BOTTOM, 0, -location[1]);
        itemMorePopup.setOnDismissListener(this::onItemMorePopupDismissed);
    }

    private void onDownloadClick(NetDiskFolderEntity.ListBean data, View view) {
        presenter.downloadItem(data);
        itemMorePopup.dismiss();
    }

    private void onCopyClick(NetDiskFolderEntity.ListBean data, View view) {
        // The 1 here is the code onActivityResult reads as copy; onMoveClick passes 2 for move.
        AbstractNetWorkDiskActivity.saveToDisk(this, 0, 1, data.getFolderId());
        itemMorePopup.dismiss();
    }

    private void onMoveClick(NetDiskFolderEntity.ListBean data, View view) {
        AbstractNetWorkDiskActivity.saveToDisk(this, 0, 2, data.getFolderId());
        itemMorePopup.dismiss();
    }

    private void onShareClick(View view) {
        // The "id" sent is this class's name, the same string onSelectMenbers compares before it
        // acts on the choices.
        ARouter.getInstance().build("/app/MultiChooseActivity").withString("from", "netdisk").withString("id", MyDiskFolderListFragment.this.getClass().getName()).navigation(getActivity());
        itemMorePopup.dismiss();
    }

    private void onCancelCollectClick(NetDiskFolderEntity.ListBean data, View view) {
        presenter.cancelShare(data);
        itemMorePopup.dismiss();
    }

    private void onCollectClick(NetDiskFolderEntity.ListBean data, View view) {
        presenter.collect(data);
        itemMorePopup.dismiss();
    }

    private void onRenameClick(NetDiskFolderEntity.ListBean data, View view) {
        showRenameDialog(data, presenter);
        itemMorePopup.dismiss();
    }

    private void onDeleteClick(NetDiskFolderEntity.ListBean data, View view) {
        // The message reads header + "1" + footer because a single item is deleted. Folders add a
        // hint about their contents; files pass a null hint.
        String deleteHint = null;
        if (data.getIsFolder() > 0) {
            deleteHint = getString(R.string.attention_delete_incloud_folder);
        }
        DialogUtils.showTwoButtonDialog(getContext(), getString(R.string.text_delete_msg_header)
                + "1" + getString(R.string.text_delete_msg_footer), deleteHint, getString(R.string.netdisk_text_confirm), getString(R.string.netdisk_text_cancel),
                (di, action) -> onDeleteConfirmed(data, di, action));
    }

    private void onDeleteConfirmed(NetDiskFolderEntity.ListBean data, DialogInterface di, DialogAction action) {
        // Only the positive button deletes and closes the item popup. Cancel closes just the
        // dialog and leaves the popup open.
        if (action == DialogAction.POSITIVE) {
            presenter.delete(data);
            itemMorePopup.dismiss();
        }
        di.dismiss();
    }

    private void onItemMorePopupDismissed() {
        setCoverVisible(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // It returns early, without calling super, when there is no data or "Result" is missing
        // (-1). Copy returns before super. Move and any other result code reach
        // super.onActivityResult.
        if (data == null) {
            return;
        }
        long folderId = data.getLongExtra("Result", -1L);
        if (folderId == -1L) {
            return;
        }
        // result code 1: copy, 2: move (see saveToDisk calls above)
        if (resultCode == 1) {

            // pendingSave chooses the single item from the popup (currentItem) over the checked
            // items from getSelectedItems.
            if (pendingSave) {
                presenter.copy(folderId, currentItem);
            } else {
                presenter.copy(folderId, getSelectedItems());
            }
            return;
        }
        if (resultCode == 2) {
            if (pendingSave) {
                presenter.move(folderId, currentItem);
            } else {
                presenter.move(folderId, getSelectedItems());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectMenbers(FlowItemMessage<MultiChoices> choiceList) {
        // Events with no item info, or whose id is not this class's name, are ignored. Every
        // registered instance of this class passes that check.
        if (choiceList.getItemInfo() == null) {
            return;
        }
        String id = MyDiskFolderListFragment.this.getClass().getName();
        if (!choiceList.getItemInfo().getId().equals(id)) {
            return;
        }
        // The chosen members are shared either to the popup's single item or to the checked items,
        // chosen the same way as in onActivityResult.
        if (pendingSave) {
            presenter.shareItem(choiceList.getDatas(), currentItem);
        } else {
            presenter.shareItems(choiceList.getDatas(), getSelectedItems());
        }
    }
}
