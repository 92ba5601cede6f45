/*
 * Shows one level of the company disk as a paged list. Requests use parameters built from the
 * current folder id, sort type and keywords, and results come back through the view callbacks.
 * Tapping a folder descends a level and reloads, while the more-button opens a bottom popup of
 * per-item actions whose visible entries depend on manager status and on whether the item is a
 * folder. Copy and move go through AbstractNetWorkDiskActivity.saveToDisk, with the target folder
 * id returned in onActivityResult. Share goes through the /app/MultiChooseActivity route, and its
 * answer arrives as an event bus message in onSelectMenbers. Most success callbacks reload the
 * list from its first page.
 */
package com.selnetor.component.netdisk.ui.disklist.companydisk;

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

import com.alibaba.android.arouter.facade.annotation.Autowired;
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
import com.selnetor.goservice.app.service.AppInfoService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Folder list for the company disk. Navigation uses the inherited stacks. Entering a folder pushes
 * the current currentFolderId onto folderIdStack and the entered folder's name onto folderNameStack, and
 * only then replaces currentFolderId.
 */
public class CompanyDiskFolderListFragment extends AbstractFolderListFragment implements
    CompanyFolderListContract.CompanyView {

  /**
   * Created on first use in showMorePopup and reused for every later item; its click listeners are
   * rebound on each show.
   */
  private PopupWindow morePopup;

  private CompanyFolderListPresenter presenter;
  /**
   * Computed in initVariables from the injected AppInfoService and false when that service is
   * absent. It decides both the list mode and which popup actions appear.
   */
  private boolean isManager;
  /**
   * Set to an empty string in onCreate; onFileCreated pushes it onto folderNameStack.
   */
  private String folderName;
  /**
   * Filled by ARouter's inject call in initVariables, so it is null until that call runs.
   */
  @Autowired(name = "/app/service/APPInfoService")
  AppInfoService mAppInfoService;

  /**
   * @param openType 公司网盘打开类型
   * @param autoLoad 是否自动加载
   * @param actionItemId 操作中文件文件夹id
   * @param maxCount 最大数量
   * @param showSortList 是否显示排序列表
   * @return Fragment
   */
  public static CompanyDiskFolderListFragment newInstance(boolean autoLoad, int openType, boolean showSortList, long actionItemId, int maxCount) {
    // Packs the five values into the fragment arguments under fixed keys.
    Bundle args = new Bundle();
    args.putLong("actionItemId", actionItemId);
    args.putInt("openType", openType);
    args.putBoolean("autoLoad", autoLoad);
    args.putInt("max_count", maxCount);
    args.putBoolean("showSortList", showSortList);
    CompanyDiskFolderListFragment fragment = new CompanyDiskFolderListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * @param openType 公司网盘打开类型
   * @param autoLoad 是否自动加载
   * @param showSortList 是否显示排序列表
   * @return Fragment
   */
  public static CompanyDiskFolderListFragment newInstance(boolean autoLoad, int openType, boolean showSortList) {


    // The shorter overload passes actionItemId -1 and maxCount Integer.MAX_VALUE as defaults.
    return newInstance(autoLoad, openType, showSortList, -1, Integer.MAX_VALUE);
  }

  @Override
  protected int getMenuResId() {
    return 1;
  }

  @Override
  protected void onFragmentFirstVisible() {

  }

  @Override
  protected BasePresenter createPresenter() {
    // Kept in a field as well as returned, so getPresenter, reloadList and the item actions all
    // use this same instance.
    presenter = new CompanyFolderListPresenter(this);
    return presenter;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    folderName = "";
    // Registered here and unregistered in onDestroy, so onSelectMenbers receives member-choice
    // messages only between those two calls.
    NetDiskEventBusUtils.register(this);
  }

  @Override
  public void initVariables() {
    /*AutoWire*/
    ARouter.getInstance().inject(this);
    // Must come after the inject call above, because that call fills mAppInfoService; a missing
    // service leaves isManager false. It is set before super.initVariables runs.
    isManager = mAppInfoService != null && mAppInfoService.isNetDiskManager();
    super.initVariables();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    NetDiskEventBusUtils.unregister(this);
  }

  @Override
  public int getListMode() {
    // Depends on isManager, so the mode is only meaningful after initVariables has run.
    return isManager ? 4 : 1;
  }

  @Override
  public NetDiskListCommonPresenter getPresenter() {
    return presenter;
  }

  @Override
  public NetDiskListPostParams getPostParams() {
    NetDiskListPostParams params = new NetDiskListPostParams();
    params.setListType("theCompany");
    params.setFolderId(currentFolderId);
    params.setSortType(sortType);
    // Any non-null keyWords makes the request a search with isAll 1. An empty string still counts
    // as a search.
    if (keyWords != null) {
      params.setKeywords(keyWords);
      params.setIsAll(1);
    }
    return params;
  }

  @Override
  public void reloadList() {
    presenter.loadList(openType);
  }

  @Override
  public void onItemClick(int pos, NetDiskFolderEntity.ListBean item) {
    // Only folders navigate, and any positive getIsFolder counts as a folder. keyWords is cleared
    // so that getPostParams builds a plain listing of the child rather than a search.
    if (item.getIsFolder() > 0) {
      keyWords = null;
      // A repeated tap on the folder just entered is ignored, so one id is never pushed twice.
      if (item.getDocumentsId() == currentFolderId) {
        return;
      }
      if (getActivity() instanceof NetDiskSearchActivity) {
        ((NetDiskSearchActivity) getActivity()).setInResultFolder(true);
      }
      // The parent id must be saved before currentFolderId is overwritten with the child's id.
      folderIdStack.add(currentFolderId);
      folderNameStack.add(item.getDocumentsName());
      currentFolderId = item.getDocumentsId();
      // Keeps the hosting activity's folder id in step with the fragment's.
      if (getActivity() instanceof AbstractNetWorkDiskActivity) {
        ((CompanyDiskActivity) getActivity()).setCurrentFolderId(currentFolderId);
      }
      loadFirstPage();
    } else {
      // A tapped file does nothing except in FOLDER open type, where it shows the
      // toast_only_folder message.
      if (openType == NetDiskOpenType.FOLDER.getValue()) {
        ToastUtils.show(getContext(), R.string.toast_only_folder);
      }
    }
  }

  @Override
  public void showFolderList(List<NetDiskFolderEntity.ListBean> data, String parentFolderName,
                             int currentPage) {

    // folderCount takes the page number passed in by the presenter.
    this.folderCount = currentPage;
    if (openType != NetDiskOpenType.NORMAL.getValue()) {
      emptyText.setText(R.string.text_nofolder_there);
    } else {
      emptyText.setText(R.string.netdisk_no_data);
    }
    // When needReload is set, the adapter contents are replaced, and the batch edit icon and
    // search listener follow whether the page is empty. Otherwise the page is appended to the rows
    // already shown.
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
      // In FOLDER open type the title is fixed and the parent name goes to the right action path,
      // falling back to the disk_mine string when empty. In other types the parent name becomes
      // the title, or the disk_company string does when the name is empty.
      if (openType == NetDiskOpenType.FOLDER.getValue()) {
        ((AbstractNetWorkDiskActivity) getActivity()).setRightActionViewPath(
            TextUtils.isEmpty(parentFolderName) ? getString(R.string.disk_mine) : parentFolderName);
        ((CompanyDiskActivity) getActivity()).setPageTitle(
            getString(R.string.text_choose_category));
      } else {
        if (TextUtils.isEmpty(parentFolderName)) {
          ((CompanyDiskActivity) getActivity()).setPageTitle(getString(R.string.disk_company));
        } else {
          ((CompanyDiskActivity) getActivity()).setPageTitle(parentFolderName);
        }
      }
      // Refreshes the path display from folderNameStack after the title is set.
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
    ToastUtils.show(getContext(), getString(R.string.text_share_success));
  }

  @Override
  public void onRenameSuccess() {
    ToastUtils.show(getContext(), R.string.text_rename_success);
    loadFirstPage();
  }

  @Override
  public void onMoveSuccess() {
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
  public void onFileCreated(long folderIdNew) {
    ToastUtils.show(getContext(), R.string.action_create_file_success);
    // In FOLDER open type the new folder is entered at once. The current id is pushed,
    // currentFolderId becomes folderIdNew, and needReload makes the next page replace the list.
    // For example, at folder 7 with stack [0], creating folder 9 gives stack [0, 7] and current id
    // 9. If currentFolderId is already on the stack, the method returns before loadFirstPage.
    if (openType == NetDiskOpenType.FOLDER.getValue()) {
      if (folderIdStack.contains(currentFolderId)) {
        return;
      }
      folderIdStack.add(currentFolderId);
      folderNameStack.add("" + folderName);
      currentFolderId = folderIdNew;
      if (getActivity() instanceof AbstractNetWorkDiskActivity) {
        ((CompanyDiskActivity) getActivity()).setCurrentFolderId(currentFolderId);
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
  public void showError(long interfaceId, String errorMsg) {
    if (searchListener != null) {
      searchListener.showSearchError();
    }
    if (getActivity() instanceof AbstractNetWorkDiskActivity) {
      ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
    }
    ToastUtils.show(getContext(), errorMsg);
  }

  @Override
  public void showActionError(long interfaceId, String errorMsg) {
    if (searchListener != null) {
      searchListener.showSearchError();
    }
    if (getActivity() instanceof AbstractNetWorkDiskActivity) {
      ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
    }
    ToastUtils.show(getContext(), errorMsg);

    // Unlike showError, a failure while needReload is set also empties the list and hides the
    // batch edit icon, so the list shows empty instead of keeping the earlier rows.
    if (needReload) {
      getAdapter().setNewData(new ArrayList<>());
      if (getActivity() instanceof AbstractNetWorkDiskActivity) {
        ((AbstractNetWorkDiskActivity) getActivity()).showBatchEditIcon(false);
      }
    }
  }

  @Override
  public void showLoadError(long interfaceId, String errorMsg) {

  }

  @Override
  public void onMoreClicked(int pos, NetDiskFolderEntity.ListBean item) {
    // pendingSave and currentItem mark a single-item action. onActivityResult and
    // onSelectMenbers then use this item instead of the batch selection.
    showMorePopup(item);
    pendingSave = true;
    currentItem = item;
  }

  @Override
  public void showLoading() {
    super.showLoadingIfIdle();
  }

  @Override
  public void hideLoading() {
    super.finishRefreshing();
  }

  /**
   * Builds or reuses the popup for one item, sets which actions are visible, binds every action to
   * that item and then shows the popup.
   */
  private void showMorePopup(NetDiskFolderEntity.ListBean folderItem) {
    // A second tap while the popup is open only closes it. onMoreClicked still records the tapped
    // item after this returns.
    if (morePopup != null && morePopup.isShowing()) {
      morePopup.dismiss();
      return;
    }
    if (morePopup == null) {
      morePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      View contentView = mActivity.getLayoutInflater()
          .inflate(R.layout.netdisk_popup_networkdisk_folder_item_more, null, false);
      morePopup.setContentView(contentView);
      morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      morePopup.setAnimationStyle(R.style.netdisk_Animation_Bottom_Dialog);
    }
    morePopup.setFocusable(true);
    morePopup.setOutsideTouchable(true);
    // Manager status first sets copy, move, rename and delete together, and the folder check below
    // then hides copy and download for any folder. For example, a manager on a folder sees move,
    // rename and delete but neither copy nor download.
    if (isManager) {
      morePopup.getContentView().findViewById(R.id.mrl_copy).setVisibility(View.VISIBLE);
      morePopup.getContentView().findViewById(R.id.mrl_move).setVisibility(View.VISIBLE);
      morePopup.getContentView().findViewById(R.id.mrl_rename).setVisibility(View.VISIBLE);
      morePopup.getContentView().findViewById(R.id.mrl_delete).setVisibility(View.VISIBLE);
    } else {
      morePopup.getContentView().findViewById(R.id.mrl_copy).setVisibility(View.GONE);
      morePopup.getContentView().findViewById(R.id.mrl_move).setVisibility(View.GONE);
      morePopup.getContentView().findViewById(R.id.mrl_rename).setVisibility(View.GONE);
      morePopup.getContentView().findViewById(R.id.mrl_delete).setVisibility(View.GONE);
    }
    if (folderItem.getIsFolder() > 0) {
      morePopup.getContentView().findViewById(R.id.mrl_download).setVisibility(View.GONE);
      morePopup.getContentView().findViewById(R.id.mrl_copy).setVisibility(View.GONE);
    } else {
      morePopup.getContentView().findViewById(R.id.mrl_download).setVisibility(View.VISIBLE);
    }
    // Listeners are set again on every show, so each lambda captures the item just tapped rather
    // than the one the popup was first built for.
    morePopup.getContentView().findViewById(R.id.stv_download)
        .setOnClickListener(v -> downloadItem(folderItem, v));
    morePopup.getContentView().findViewById(R.id.stv_copy)
        .setOnClickListener(v -> copyItem(folderItem, v));
    morePopup.getContentView().findViewById(R.id.stv_move)
        .setOnClickListener(v -> moveItem(folderItem, v));
    morePopup.getContentView().findViewById(R.id.stv_share)
        .setOnClickListener(v -> {
          shareFolder(v);
        });
    SuperTextView stvCollect = morePopup.getContentView()
        .findViewById(R.id.stv_collect);
    // An already collected item gets the cancel label, and its click runs collectItem, which calls
    // presenter.cancelShare. An item that is not collected runs cancelCollectItem, which calls
    // presenter.collect.
    if (folderItem.getIsCollect() > 0) {
      stvCollect.setLeftString(getString(R.string.text_cancel_collect));
      stvCollect.setLeftIcon(mActivity.getResources().getDrawable(R.drawable.icon_foot_nocollection));
      morePopup.getContentView().findViewById(R.id.stv_collect)
          .setOnClickListener(v -> collectItem(folderItem, v));
    } else {
      stvCollect.setLeftString(getString(R.string.netdisk_string_collect));
      stvCollect.setLeftIcon(mActivity.getResources().getDrawable(R.drawable.btn_foot_collection));
      morePopup.getContentView().findViewById(R.id.stv_collect)
          .setOnClickListener(v -> cancelCollectItem(folderItem, v));
    }
    morePopup.getContentView().findViewById(R.id.stv_rename)
        .setOnClickListener(v -> renameItem(folderItem, v));
    morePopup.getContentView().findViewById(R.id.stv_delete)
        .setOnClickListener(v -> {
          confirmDelete(folderItem, v);
        });
    // The popup is anchored at the bottom-start of the root view and offset vertically by minus
    // the root view's on-screen top. A cover is shown behind it, and the dismiss listener hides
    // that cover again.
    int[] location = new int[2];
    View rootView = mActivity.getWindow().getDecorView().getRootView();
    rootView.getLocationOnScreen(location);
    setCoverVisible(true);
    morePopup.showAtLocation(rootView, Gravity.START | Gravity.BOTTOM, 0, -location[1]);
    morePopup.setOnDismissListener(this::dismissMorePopup);
  }

  private void downloadItem(NetDiskFolderEntity.ListBean folderItem, View view) {

    presenter.downloadItem(folderItem);
    morePopup.dismiss();
  }

  private void copyItem(NetDiskFolderEntity.ListBean folderItem, View view) {

    // The third argument is 1 here and 2 in moveItem, the same numbers onActivityResult checks as
    // resultCode for copy and move. The item's folder id is passed, not its document id.
    AbstractNetWorkDiskActivity.saveToDisk(this, 1, 1, folderItem.getFolderId());
    morePopup.dismiss();
  }

  private void moveItem(NetDiskFolderEntity.ListBean folderItem, View view) {
    AbstractNetWorkDiskActivity.saveToDisk(this, 1, 2, folderItem.getFolderId());
    morePopup.dismiss();
  }

  private void shareFolder(View view) {
    // The id extra carries this class's name; onSelectMenbers compares the returned message id
    // with it and acts only on a match.
    ARouter.getInstance()
        .build("/app/MultiChooseActivity")
        .withString("from", "netdisk")
        .withString("id", getClass().getName())
        .navigation(getActivity());
    morePopup.dismiss();
  }

  private void collectItem(NetDiskFolderEntity.ListBean folderItem, View view) {

    presenter.cancelShare(folderItem);
    morePopup.dismiss();
  }

  private void cancelCollectItem(NetDiskFolderEntity.ListBean folderItem, View view) {

    presenter.collect(folderItem);
    morePopup.dismiss();
  }

  private void renameItem(NetDiskFolderEntity.ListBean folderItem, View view) {

    showRenameDialog(folderItem, presenter);
    morePopup.dismiss();
  }

  private void confirmDelete(NetDiskFolderEntity.ListBean folderItem, View view) {
    String deletedFolderMsg = null;
    if (folderItem.getIsFolder() > 0) {
      deletedFolderMsg = getString(R.string.attention_delete_incloud_folder);
    }
    // The count in the message is the literal 1 because the dialog covers a single item. The
    // second text warns about contents only for folders and stays null for files.
    DialogUtils.showTwoButtonDialog(getContext(),
        getString(R.string.text_delete_msg_header) + "1" + getString(R.string.text_delete_msg_footer),
        deletedFolderMsg,
        getString(R.string.netdisk_text_confirm),
        getString(R.string.netdisk_text_cancel), (dialog, which) -> deleteItem(folderItem, dialog, which)
    );
  }

  private void deleteItem(NetDiskFolderEntity.ListBean folderItem, DialogInterface dialog,
                          DialogAction which) {
    // The popup closes only on confirm, but the dialog is dismissed whichever button was pressed.
    if (which == DialogAction.POSITIVE) {
      presenter.delete(folderItem);
      morePopup.dismiss();
    }
    dialog.dismiss();
  }

  private void dismissMorePopup() {
    setCoverVisible(false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Returns without action when there is no data, or when the Result extra is missing or -1.
    if (data == null) {
      return;
    }
    long sharedFolderId = data.getLongExtra("Result", -1);
    if (sharedFolderId == -1) {
      return;
    }
    // resultCode 1 copies and resultCode 2 moves into the returned folder id; any other code is
    // ignored.
    if (resultCode == 1) {
      if (pendingSave) {
        presenter.copy(sharedFolderId, currentItem);
      } else {
        presenter.copy(sharedFolderId, getSelectedItems());
      }
    } else if (resultCode == 2) {
      if (pendingSave) {
        presenter.move(sharedFolderId, currentItem);
      } else {
        presenter.move(sharedFolderId, getSelectedItems());
      }
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSelectMenbers(FlowItemMessage<MultiChoices> message) {
    if (message.getItemInfo() == null) {
      return;
    }
    String className = getClass().getName();
    String id = message.getItemInfo().getId();
    // Messages whose id is not this class's name are ignored, as are messages without item info.
    if (!id.equals(className)) {
      return;
    }
    if (pendingSave) {
      presenter.shareItem(message.getDatas(), currentItem);
    } else {
      presenter.shareItems(message.getDatas(), getSelectedItems());
    }
  }
}
