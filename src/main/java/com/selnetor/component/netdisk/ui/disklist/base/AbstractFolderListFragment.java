/*
 * Shared base fragment for the net-disk folder lists: it reads its launch arguments, builds the
 * header, sort popup, breadcrumb and RecyclerView adapter, and leaves the actual fetching to
 * subclasses through reloadList and getPresenter. Folder navigation is kept in two parallel
 * stacks: the ids of folders left behind, and the crumb names with the disk's own name at index 0.
 * Back presses and breadcrumb taps pop those stacks, set currentFolderId and call loadFirstPage.
 * Host-activity EventBus messages drive select mode, batch download, copy, move, share, delete and
 * collect, and the confirm action that returns a folder id or the chosen items. Loading is lazy:
 * viewReady, userVisible and loaded decide when the first page is requested.
 */
package com.selnetor.component.netdisk.ui.disklist.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.common.constant.NetDiskOpenType;
import com.selnetor.component.netdisk.adapter.NetDiskFolderAdapter;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.DiskEventAction;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.DiskEventMsg;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.disklist.collectiondisk.CollectDiskFolderListPresenter;
import com.selnetor.component.netdisk.ui.disklist.collectiondisk.CollectionDiskFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.companydisk.CompanyDiskFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.sharedisk.ShareDiskFolderListFragment;
import com.selnetor.component.netdisk.ui.search.NetDiskSearchActivity;
import com.selnetor.component.netdisk.util.ChooseFileUtil;
import com.selnetor.component.netdisk.widgets.ListSelectPopupWindow;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gores.constant.DialogAction;
import com.selnetor.gores.util.DialogUtils;
import com.selnetor.gores.util.ProgressDialogUtils;
import com.selnetor.gores.widgets.BreadcrumbView;
import com.selnetor.goservice.app.bean.NetDiskFolderInfo;
import com.selnetor.scrm.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the list mode, menu resource, presenter, item-click and menu handling, and
 * reloadList. Every other flow (navigation, selection, dialogs, events) runs through the shared
 * fields declared below.
 */
public abstract class AbstractFolderListFragment extends BaseFragment {

    // region 共用属性
    // 当前文件夹数量,达到100时不允许再新建
    protected int folderCount = 0;

    /**
     * Name typed in the create-folder dialog, stored just before the presenter's createFile call.
     */
    protected String newFileName;
    // 是否需要刷新
    protected boolean needReload;
    // 当前文件夹id
    protected long currentFolderId;

    /**
     * Search filter. It is null after initVariables, set by search(), and refilled from the search
     * activity once back navigation empties the id stack.
     */
    protected String keyWords;
    // 排序类型
    protected int sortType;
    /**
     * One reused buffer: getSelectedItems clears and refills this same list on every call, so
     * earlier holders of it see the new contents.
     */
    private ArrayList<NetDiskFolderEntity.ListBean> selectedItems;
    // 是否自动加载数据
    protected boolean autoLoad;
    /**
     * userVisible, loaded and viewReady gate the lazy first load; see setUserVisibleHint, loadData
     * and onResume.
     */
    private boolean userVisible;
    private boolean loaded;
    private boolean viewReady;
    /**
     * Page index for reloadList. refreshList puts it back to 1.
     */
    protected int pageNo;

    /**
     * Cleared before each copy, move or add-to-disk hand-off to saveToDisk.
     */
    protected boolean pendingSave;

    protected NetDiskFolderEntity.ListBean currentItem;

    protected boolean hasMore;

    // endregion

    // region 控件
    @BindView(R.id.srl_disk_folder_list)
    SmartRefreshLayout mSrlDiskFolderList;
    @BindView(R.id.rv_disk_folder_list)
    RecyclerView mRvDiskFolderList;
    @BindView(R.id.tv_order_rule)
    TextView mTvOrderRule;
    @BindView(R.id.iv_order_rule)
    ImageView mIvOrderRule;
    @BindView(R.id.fl_create_file)
    FrameLayout mFlCreateFile;
    @BindView(R.id.ll_order_rule)
    LinearLayout mLlOrderRule;


    /**
     * Divider next to the create-folder button. It is shown and hidden together with
     * mFlCreateFile.
     */
    @BindView(R.id.view_divider)
    View mViewDivider;

    /**
     * Anchor view the sort popup drops down from.
     */
    @BindView(R.id.view_select_divider)
    View mLlSelectLayout;
    @BindView(R.id.rl_header)
    RelativeLayout mRlHeader;
    /**
     * Sort and create-folder row. It is hidden in picker modes, and also when showSortList is
     * false.
     */
    @BindView(R.id.ll_fragment_title_action)
    LinearLayout mLinearLayout;
    /**
     * Breadcrumb path. It is visible only when openType is not NORMAL and is filled by updatePath.
     */
    @BindView(R.id.bv)
    BreadcrumbView mTvSelectedPath;
    // endregion

    protected SearchResultListener searchListener;

    /**
     * Message view inside the adapter's empty view, assigned in initViews.
     */
    protected TextView emptyText;

    // region 排序弹窗
    private ListSelectPopupWindow sortPopup;
    /**
     * Sort labels. Their order must match the positions handled in PopupOnItemClickListener.
     */
    private String[] sortItems;

    /**
     * Set by refreshList. showLoadingIfIdle reads it, so upload-triggered refreshes (false) never
     * pop the loading dialog.
     */
    private boolean showLoading;

    /**
     * Argument that decides whether the sort row is shown and whether long-press editing is wired.
     */
    private boolean showSortList;
    // endregion

    // region 文件去重
    protected boolean canAddToDisk;
    // endregion
    // region 列表管理类
    private NetDiskFolderAdapter adapter;

    //endregion

    // region 文件导航栈
    /**
     * 路径导航栈
     */
    protected ArrayList<String> folderNameStack;

    /**
     * Ids of the ancestor folders, one entry per level entered. folderNameStack always holds one
     * more entry than this stack, the root name. Its size is the depth checked against 7 before a
     * folder is created.
     */
    protected ArrayList<Long> folderIdStack;


    // endregion

    // region 选择路径
    protected int openType;
    /**
     * Id of the item being copied or moved. -1 when the argument is absent. It feeds canAddToDisk.
     */
    protected long actionItemId;
    // endregion
    protected int maxCount;

    /**
     * canAddToDisk starts true; initVariables and handleItemClick may turn it off later.
     */
    public AbstractFolderListFragment() {
        folderCount = 0;
        canAddToDisk = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Back handling is chosen by host type. A disk activity gets handleBackInDisk and a search
        // activity gets handleBackInSearch; any other host gets no back listener.
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).addBackPressListener(this::handleBackInDisk);
        } else if (getActivity() instanceof NetDiskSearchActivity) {
            ((NetDiskSearchActivity) getActivity()).addBackPressListener(this::handleBackInSearch);
        }

        // Subscribes both @Subscribe methods. The matching unregister is in onDestroy, not
        // onDestroyView.
        NetDiskEventBusUtils.register(this);
    }

    /**
     * 内部列表返回处理
     *
     * @return 是否处理成功
     */
    private boolean handleBackInDisk() {
        // Returns false, letting the activity handle back, only when the stack was empty and
        // currentFolderId is 0. Any pop, or sitting in a non-root folder, consumes the press.
        boolean keyBack = false;
        boolean isFirst = false;
        if (folderIdStack != null && !folderIdStack.isEmpty()) {
            keyBack = true;

            // The stack is non-empty here, so the ternary always picks the last index. The top id
            // becomes the folder to show, and then both stacks drop their top entries together.
            currentFolderId = folderIdStack.get(folderIdStack.size() - 1 >= 0 ? folderIdStack.size() - 1 : 0);
            ((AbstractNetWorkDiskActivity) getActivity()).setCurrentFolderId(currentFolderId);
            folderIdStack.remove(folderIdStack.size() - 1);
            folderNameStack.remove(folderNameStack.size() - 1);

            loadFirstPage();
        }

        // Runs even when nothing was popped, so any pull spinner or loading dialog is closed.
        finishRefreshing();

        if (currentFolderId == 0 && !isFirst && !keyBack) {
            return false;
        }
        return true;
    }

    /**
     * 搜索结果列表返回处理
     *
     * @return 是否处理成功
     */
    private boolean handleBackInSearch() {
        // Same pop as handleBackInDisk, except the activity's folder id is not updated. When the
        // pop reaches the top level the fragment returns to result-list mode.
        boolean keyBack = false;
        boolean isFirst = false;
        if (!folderIdStack.isEmpty()) {
            keyBack = true;
            currentFolderId = folderIdStack.get(folderIdStack.size() - 1 >= 0 ? folderIdStack.size() - 1 : 0);
            folderIdStack.remove(folderIdStack.size() - 1);
            folderNameStack.remove(folderNameStack.size() - 1);
            if (folderIdStack != null && folderIdStack.isEmpty()) {
                // Back at the top level: the activity's search keywords are restored and the
                // activity is told it is no longer inside a result folder.
                keyWords = ((NetDiskSearchActivity) getActivity()).getKeyWords();
                ((NetDiskSearchActivity) getActivity()).setInResultFolder(false);
            }
            loadFirstPage();
        }

        finishRefreshing();

        // Same rule as handleBackInDisk: false only when nothing was popped and currentFolderId is
        // 0.
        return !(currentFolderId == 0 && !isFirst && !keyBack);
    }

    /**
     * May return null. Every presenter use below checks for null and checks the concrete presenter
     * type before casting.
     */
    public abstract NetDiskListCommonPresenter getPresenter();

    @Override
    public int initContentView() {
        return R.layout.netdisk_fragment_network_disk_folderlist;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page that becomes visible after its view is ready, and has not loaded yet, asks
        // loadData. loadData itself still requires autoLoad.
        userVisible = isVisibleToUser;
        if (!loaded && viewReady) {
            loadData(null);
        }
    }

    @Override
    public void initVariables() {
        // Collections are created only once, so folder stacks survive a second initVariables.
        // currentFolderId, keyWords and sortType are reset each time.
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        if (folderIdStack == null) {
            folderIdStack = new ArrayList<>();
        }

        if (folderNameStack == null) {
            folderNameStack = new ArrayList<>();
        }

        currentFolderId = 0;
        needReload = true;
        keyWords = null;
        // Without arguments the fields keep Java defaults (autoLoad false, openType 0, maxCount 0,
        // actionItemId 0), not the defaults given here.
        if (getArguments() != null) {
            autoLoad = getArguments().getBoolean("autoLoad", true);
            openType = getArguments().getInt("openType", NetDiskOpenType.NORMAL.getValue());
            showSortList = getArguments().getBoolean("showSortList", true);
            actionItemId = getArguments().getLong("actionItemId", -1);
            maxCount = getArguments().getInt("max_count", Integer.MAX_VALUE);
        }

        // currentFolderId is 0 at this point. The check therefore turns canAddToDisk off only when
        // actionItemId is 0: -1 when absent keeps it on, while absent arguments leave 0 and turn
        // it off.
        if (actionItemId == currentFolderId) {
            canAddToDisk = false;
        }
        sortType = 0;

        sortItems = new String[]{
                getString(R.string.sort_type_time_reverse),
                getString(R.string.sort_type_time_order),
                getString(R.string.sort_type_size_up),
                getString(R.string.sort_type_size_down),
                getString(R.string.sort_type_name)};

        // The first request always asks for page 1.
        pageNo = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps calling loadFirstPage on each resume until loadData has set loaded.
        if (!loaded) {
            loadFirstPage();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews(View rootView) {
        // autoLoad controls the whole header row. updateHeaderVisibility applies the same rule for
        // mode 0.
        if (!autoLoad) {
            mRlHeader.setVisibility(View.GONE);
        } else {
            mRlHeader.setVisibility(View.VISIBLE);
        }
        // Picker modes show the breadcrumb in place of the sort/create row. In NORMAL mode the
        // layout depends on getListMode.
        if (openType != NetDiskOpenType.NORMAL.getValue()) {
            mTvSelectedPath.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mTvSelectedPath.setVisibility(View.GONE);
            if (showSortList) {
                mLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mLinearLayout.setVisibility(View.GONE);
            }


            // 列表类型: 0 我的网盘, 4 公司网盘, 2 共享网盘, 其他为收藏
            switch (getListMode()) {
                // Mode 0 defers to updateHeaderVisibility, so its create button also depends on
                // autoLoad. Mode 4 always shows it, and other modes hide and disable it.
                case 0:
                    // 默认选中我的网盘
                    updateHeaderVisibility();
                    break;
                case 4:
                    mLlOrderRule.setGravity(Gravity.CENTER);
                    mFlCreateFile.setVisibility(View.VISIBLE);
                    mViewDivider.setVisibility(View.VISIBLE);
                    mFlCreateFile.setEnabled(true);
                    break;
                default:
                    mLlOrderRule.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    mFlCreateFile.setVisibility(View.GONE);
                    mViewDivider.setVisibility(View.GONE);
                    mFlCreateFile.setEnabled(false);
                    break;
            }
        }


        // A non-empty stack already holds the root name and is left alone. Otherwise the root name
        // is chosen by mode, with 1 also mapped to the company disk.
        if (!folderNameStack.isEmpty()) {
            // The disk name is already at index 0.
        } else if (getListMode() == 0) {
            folderNameStack.add(getString(R.string.disk_mine));
        } else if (getListMode() == 4 || getListMode() == 1) {
            folderNameStack.add(getString(R.string.disk_company));
        } else if (getListMode() == 2) {
            folderNameStack.add(getString(R.string.disk_share));
        } else {
            folderNameStack.add(getString(R.string.disk_favorite));
        }


        // Full-width popup that closes on outside touch. The white background set last replaces
        // the transparent one.
        sortPopup = new ListSelectPopupWindow(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortPopup.setOutsideTouchable(true);
        sortPopup.setFocusable(true);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        sortPopup.setAnimationStyle(R.style.PopupAnim);
        sortPopup.setItemData(sortItems);

        sortPopup.addOnItemClickListener(new PopupOnItemClickListener());


        // region init列表
        mSrlDiskFolderList.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                mSrlDiskFolderList.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });


        // Starts with no data. openType and maxCount decide how the adapter lets items be checked.
        adapter = new NetDiskFolderAdapter(openType, null, maxCount);
        adapter.setOnMenuClickListener(this::onMoreClicked);
        mRvDiskFolderList.setLayoutManager(new LinearLayoutManager(getContext()));

        mRvDiskFolderList.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvDiskFolderList);
        // Hidden at first so the empty message does not flash before the first result arrives.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.res_empty_layout, null);
        emptyText = emptyView.findViewById(R.id.tv_empty_msg);
        adapter.setEmptyView(emptyView);
        adapter.getEmptyView().setVisibility(View.GONE);

        // endregion
        // 列表项选中状态
        adapter.setCheckChangedListener((position, checked) -> {
            // Check changes are forwarded to the disk activity only. Under the search activity
            // setItemChecked does nothing.
            setItemChecked(position, checked);
        });

        // 排序列表
        sortPopup.setOnDismissListener(this::resetOrderIcon);

        // Media items open inline, and everything else goes to the subclass's onItemClick; see
        // handleItemClick.
        adapter.setItemClickListener((position, item) -> {
            handleItemClick(position, item);
        });

        // Set after every view above is ready, so setUserVisibleHint can load safely from here on.
        viewReady = true;
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            if (showSortList && autoLoad) {
                if (openType == NetDiskOpenType.NORMAL.getValue()) {
                    // Long-press enters edit mode only for a normal, auto-loaded list with the
                    // sort row shown. Returning false leaves the event unconsumed.
                    adapter.setOnItemLongClickListener((adapter, view, position) -> {
                        onItemLongClickEdit(adapter, view, position);
                        return false;
                    });
                }

            }
            // File and image pickers open straight into checkbox mode. In the disk activity this
            // is done by starting the edit list, and in search by showing checkboxes.
            if (openType == NetDiskOpenType.FILE.getValue() || openType == NetDiskOpenType.IMAGE.getValue()) {
                ((AbstractNetWorkDiskActivity) mActivity).startEditList();
            }
            // Item menus are enabled only inside the disk activity.
            adapter.setMenuEnabled(true);
        } else {
            if (openType == NetDiskOpenType.FILE.getValue() || openType == NetDiskOpenType.IMAGE.getValue()) {
                ((NetDiskSearchActivity) mActivity).showCheckBox(true);
            }
            adapter.setMenuEnabled(false);
        }
    }

    /**
     * Restores the collapsed arrow when the sort popup closes; onViewClicked switches it to the
     * dropdown arrow.
     */
    private void resetOrderIcon() {
        mIvOrderRule.setImageDrawable(getResources().getDrawable(R.drawable.res_icon_bar_collapse_deep));
    }

    private void handleItemClick(int position, NetDiskFolderEntity.ListBean bean) {
        // Branches on the item's type string. "img", "audio" and "video" get a preview or player,
        // and any other type, folders included, falls through to onItemClick.
        if ("img".equals(bean.getJudgmentFileType())) {
            ChooseFileUtil.showImagePreview(this, bean, getListMode());
        } else if ("audio".equals(bean.getJudgmentFileType())) {
            ChooseFileUtil.playAudioStream(this, bean, getListMode());
        } else if ("video".equals(bean.getJudgmentFileType())) {
            ChooseFileUtil.playVideoFile(getActivity(), bean.getPlayUrl(), bean.getDocumentsName());
        } else {
            // Before delegating, canAddToDisk is recomputed. It is true for a normal list, when no
            // actionItemId was given (-1), or when the clicked item is not the one being moved or
            // copied. Example: actionItemId 42 and a click on folder 42 gives false.
            canAddToDisk = openType == NetDiskOpenType.NORMAL.getValue() || actionItemId == -1 || bean.getDocumentsId() != actionItemId;
            onItemClick(position, bean);
        }
    }

    /**
     * Cast is safe only because the listener is installed solely when the host is an
     * AbstractNetWorkDiskActivity.
     */
    private boolean onItemLongClickEdit(BaseQuickAdapter adapter, View view, int position) {
        ((AbstractNetWorkDiskActivity) mActivity).startEditList();
        return false;
    }

    public abstract void onItemClick(int position, NetDiskFolderEntity.ListBean bean);

    public abstract int getListMode();


    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // loaded becomes true only when this path loads. A hidden or non-auto page stays unloaded,
        // and onResume keeps retrying it.
        if (autoLoad && userVisible) {
            loadFirstPage();
            loaded = true;
        }
    }

    /**
     * Mode 0 header. autoLoad shows and enables the create button, divider and header row, and
     * otherwise hides them with the sort label moved to the end.
     */
    private void updateHeaderVisibility() {
        if (autoLoad) {
            mLlOrderRule.setGravity(Gravity.CENTER);
            mFlCreateFile.setVisibility(View.VISIBLE);
            mFlCreateFile.setEnabled(true);
            mViewDivider.setVisibility(View.VISIBLE);
            mRlHeader.setVisibility(View.VISIBLE);
        } else {
            mLlOrderRule.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mFlCreateFile.setVisibility(View.GONE);
            mViewDivider.setVisibility(View.GONE);
            mFlCreateFile.setEnabled(false);
            mRlHeader.setVisibility(View.GONE);
        }
    }

    protected abstract int getMenuResId();

    public abstract void onMoreClicked(int menuId, NetDiskFolderEntity.ListBean item);

    /**
     * Requests page 1 with the loading dialog allowed.
     */
    protected void loadFirstPage() {
        refreshList(true);
    }

    /**
     * Resets paging and flags before calling the subclass's reloadList. The showLoading value
     * stays in force until the next refresh.
     */
    private void refreshList(boolean showLoading) {
        this.showLoading = showLoading;
        pageNo = 1;
        needReload = true;
        reloadList();
    }

    public abstract void reloadList();

    @OnClick({R.id.ll_order_rule, R.id.tv_create_file})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The sort popup is refused while items are being selected, and is shown at most once
            // at a time.
            case R.id.ll_order_rule:
                //选择状态不支持排序弹窗展示
                if (adapter.isSelectMode()) {
                    return;
                }
                if (sortPopup != null && !sortPopup.isShowing()) {
                    sortPopup.showAsDropDown(mLlSelectLayout);
                    mIvOrderRule.setImageDrawable(getResources().getDrawable(R.drawable.res_icon_bar_dropdown_deep));
                }
                break;
            // The create-folder button goes through the same limits as the CREATE_NEW_FILE event.
            case R.id.tv_create_file:
                showCreateFileDialog();
                break;
            default:
        }
    }

    // endregion

    public NetDiskFolderAdapter getAdapter() {
        return adapter;
    }

    /**
     * Check state lives in the disk activity. Under any other host the call is ignored.
     */
    public void setItemChecked(int position, boolean checked) {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).setCheckedItem(position, checked);
        }

    }

    public void showLoadingIfIdle() {
        // A visible pull or load-more spinner suppresses the dialog. Otherwise it shows only when
        // the last refreshList allowed it.
        if (mSrlDiskFolderList.getState() != RefreshState.Refreshing
                && mSrlDiskFolderList.getState() != RefreshState.Loading) {
            if (showLoading) {
                ProgressDialogUtils.showLoadingWithCancelable(getContext(), true);
            }
        }
    }

    public void finishRefreshing() {
        // Closes both spinner types and the loading dialog tied to the activity. It is safe to
        // call when none are showing.
        mSrlDiskFolderList.finishRefresh();
        mSrlDiskFolderList.finishLoadMore();
        ProgressDialogUtils.releaseLoadingForContext(mActivity);
    }

    // region 编辑项操作
    public void setEditMode(boolean editMode) {
        // Returns quietly when initViews has not built the adapter yet.
        if (adapter == null) {
            return;
        }
        // Entering edit mode hides and disables create-folder. Leaving it restores the header only
        // for normal mode 0 (via autoLoad) and mode 4. Other modes just get centred gravity.
        if (editMode) {
            mLlOrderRule.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mFlCreateFile.setVisibility(View.GONE);
            mViewDivider.setVisibility(View.GONE);
            mFlCreateFile.setEnabled(false);
        } else {
            mLlOrderRule.setGravity(Gravity.CENTER);
            if (openType == NetDiskOpenType.NORMAL.getValue() && getListMode() == 0) {
                updateHeaderVisibility();
            }
            if (openType == NetDiskOpenType.NORMAL.getValue() && getListMode() == 4) {
                mLlOrderRule.setGravity(Gravity.CENTER);
                mFlCreateFile.setVisibility(View.VISIBLE);
                mViewDivider.setVisibility(View.VISIBLE);
                mFlCreateFile.setEnabled(true);
            }
        }
        // The adapter's select mode is also what blocks the sort popup in onViewClicked.
        adapter.setSelectMode(editMode);
    }

    public void selectAll(boolean selectAll) {
        if (adapter == null) {
            return;
        }
        adapter.selectAll(selectAll);
    }

    public ArrayList<NetDiskFolderEntity.ListBean> getSelectedItems() {
        // Rebuilds the shared buffer from the adapter's checked items, so an empty selection
        // yields an empty list, not null.
        selectedItems.clear();
        selectedItems.addAll(adapter.getCheckedItems());
        return selectedItems;
    }


    public void search(String keyWords, SearchResultListener listener) {
        // The listener is stored for subclasses. The reload then uses the new keywords from page
        // 1.
        this.keyWords = keyWords;
        searchListener = listener;
        loadFirstPage();
    }
    // endregion

    protected boolean checkSelection() {
        // Toasts and returns false when nothing is checked. Every batch action except finish and
        // the select toggles checks this first.
        List checkedItems = getSelectedItems();
        if (checkedItems == null || checkedItems.isEmpty()) {
            ToastUtils.show(getContext(), R.string.text_choose_no_file);
            return false;
        }
        return true;
    }

    protected void showRenameDialog(NetDiskFolderEntity.ListBean bean, MineCompanyFolderPresenter presenter) {
        // Folders get a single-field dialog capped at 50. Files get name plus note, capped at 200,
        // with the note checked in onRenameConfirmedWithDesc.
        if (bean.getIsFolder() > 0) {
            DialogUtils.showInputDialog(getContext(), getString(R.string.text_edit),
                    getString(R.string.hint_input_file_name),
                    bean.getDocumentsName(),
                    1, (dialog, action, input) -> onRenameConfirmed(presenter, bean, dialog, action, input),
                    50);
        } else {
            DialogUtils.showDoubleInputDialog(getContext(), getString(R.string.text_edit),
                    bean.getDocumentsName(), bean.getNote(),
                    1, 1,
                    (dialog, action, fileName, fileNote) -> onRenameConfirmedWithDesc(presenter, bean, dialog, action, fileName, fileNote),
                    200);
        }
    }

    private void onRenameConfirmed(MineCompanyFolderPresenter presenter, NetDiskFolderEntity.ListBean bean, DialogInterface dialog, DialogAction action, CharSequence input) {
        // Empty input keeps the dialog open with a toast. Over 50 characters also keeps it open. A
        // valid name is sent with an empty note, and any other button just dismisses.
        if (action == DialogAction.POSITIVE) {
            if (TextUtils.isEmpty(input)) {
                ToastUtils.show(getContext(), getString(R.string.text_please_input_filename));
            } else {
                if (input.length() > 50) {
                    ToastUtils.show(getActivity(), getString(R.string.toast_max_input) + 50);
                    return;
                }
                presenter.rename(bean.getDocumentsId(), input.toString(), "");
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    private void onRenameConfirmedWithDesc(MineCompanyFolderPresenter presenter, NetDiskFolderEntity.ListBean bean, DialogInterface dialog, DialogAction action, CharSequence input, CharSequence desc) {
        // A file name must be non-empty. Only the description's length is checked here, against
        // 200, before both are sent to the presenter.
        if (action == DialogAction.POSITIVE) {
            if (TextUtils.isEmpty(input)) {
                ToastUtils.show(getContext(), getString(R.string.text_please_input_filename));
            } else {
                if (desc.length() > 200) {
                    ToastUtils.show(getActivity(), getString(R.string.toast_max_input) + 200);
                    return;
                }
                presenter.rename(bean.getDocumentsId(), input.toString(), desc.toString());
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    //顶部导航栏更新
    protected void updatePath(ArrayList<String> names) {
        // The click handler holds the names list passed here and trims that list itself when a
        // crumb is tapped.
        mTvSelectedPath.setData(names);
        mTvSelectedPath.setOnItemClickListener((view, position) -> {
           return onPathItemClick(names, view, position);
        });
    }

    private boolean onPathItemClick(ArrayList list, View view, int position) {

        // Crumb i maps to folderIdStack[i], and its name sits at i+1 because the root name
        // occupies index 0. Example: ids [0,12], names [Mine,A,B], tap crumb 1: current becomes
        // 12, ids[1] and names[2] are removed, leaving [0] and [Mine,A]. Tapping the last crumb
        // does nothing but still returns true.
        if (position < folderIdStack.size()) {

            currentFolderId = folderIdStack.get(position);
            ((AbstractNetWorkDiskActivity) mActivity).setCurrentFolderId(currentFolderId);

            // Removing from the top down keeps the lower indices valid while both lists shrink.
            for (int i = folderIdStack.size() - 1; i >= position; i--) {
                folderIdStack.remove(i);
                list.remove(i + 1);
            }

            loadFirstPage();
        }
        return true;

    }

    @Override
    protected BasePresenter createPresenter() {
        // No base presenter is created. List work goes through the subclass's getPresenter.
        return null;
    }
    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated.
        NetDiskEventBusUtils.unregister(this);
    }

    //region 事件传播
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadEvent(DiskEventMsg msg) {
        // Only messages tagged with this base class name count. A progress of exactly 1.0
        // schedules a silent refresh 500 ms later.
        if (!AbstractFolderListFragment.class.getName().equals(msg.getTag())) {
            return;
        }
        if (msg.getAction() == DiskEventAction.UPLOAD_PROGRESS) {
            Bundle data = msg.getBundle();
            if (data == null) {
                return;
            }
            float progress = data.getFloat("TASK_PROGRESS");
            if (progress == 1.0f) {
                mRvDiskFolderList.postDelayed(this::refreshAfterUpload, 500);
            }
        }
    }

    private void refreshAfterUpload() {
        // false keeps the loading dialog away for this background reload.
        refreshList(false);
    }

    /**
     * Both activity hooks below act only inside an AbstractNetWorkDiskActivity.
     */
    protected void showFab() {
        if (getActivity() instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) getActivity()).setFabShown(true);
        }
    }

    protected void setCoverVisible(boolean show) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractNetWorkDiskActivity) {
            ((AbstractNetWorkDiskActivity) activity).showCover(show);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning RESULT_OK causes page 1 to reload.
        if (resultCode == Activity.RESULT_OK) {
            loadFirstPage();
        }
    }
    //endregion

    //region 监听 EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiskEventMsg object) {
        // The tag is matched against all four subclass names, not this instance's own class. Every
        // registered list fragment therefore reacts to a message carrying any of those tags.
        List allowedValue = new ArrayList();
        allowedValue.add(CompanyDiskFolderListFragment.class.getName());
        allowedValue.add(MyDiskFolderListFragment.class.getName());
        allowedValue.add(CollectionDiskFolderListFragment.class.getName());
        allowedValue.add(ShareDiskFolderListFragment.class.getName());
        if (!allowedValue.contains(object.getTag())) {
            return;
        }
        switch (object.getAction()) {
            case CHECKALLBOX:
                selectAll(true);
                break;
            case UNCHECKALLBOX:
                selectAll(false);
                break;
            // Cancel clears every check before leaving select mode.
            case CANCEL: {
                selectAll(false);
                setEditMode(false);
            }
            break;
            case SHOWCHECKBOX:
                setEditMode(true);
                break;
            // Only a folder picker reacts to this event. Normal lists create folders through their
            // own button.
            case CREATE_NEW_FILE:
                if (openType == NetDiskOpenType.FOLDER.getValue()) {
                    showCreateFileDialog();
                }
                break;
            case MAKESURE_ACTION:
                handleMakeSure();
                break;
            // Sends the current selection to the presenter's batch download.
            case BATCH_ACTION_DOWNLOAD:
                if (!checkSelection()) {
                    return;
                }
                if (getPresenter() == null) {
                    return;
                }
                getPresenter().downloadBatch(getSelectedItems());
                break;
            // Copy, move and add-to-my-disk differ only in saveToDisk's third argument: 1, 2 and
            // 3. handleMakeSure's duplicate toasts use the same numbers for the same actions.
            case BATCH_ACTION_COPY:
                if (!checkSelection()) {
                    return;
                }
                pendingSave = false;
                AbstractNetWorkDiskActivity.saveToDisk(this, 0, 1, currentFolderId);
                break;
            case BATCH_ACTION_MOVE:
                if (!checkSelection()) {
                    return;
                }
                pendingSave = false;
                AbstractNetWorkDiskActivity.saveToDisk(this, 0, 2, currentFolderId);
                break;
            case BATCH_ACTION_SHARE:
                if (!checkSelection()) {
                    return;
                }
                // Sharing opens a multi-choose screen, passing "netdisk" and the concrete
                // fragment's class name.
                ARouter.getInstance().build("/app/MultiChooseActivity")
                        .withString("from", "netdisk")
                        .withString("id", getClass().getName())
                        .navigation(getActivity());
                break;
            case BATCH_ACTION_DELETE:
                if (!checkSelection()) {
                    return;
                }
                confirmDelete();
                break;
            // Collect is supported only by a MineCompanyFolderPresenter and uncollect only by a
            // CollectDiskFolderListPresenter. Any other presenter ignores the event.
            case BATCH_ACTION_COLLECT:
                if (!checkSelection()) {
                    return;
                }
                if (getPresenter() == null) {
                    return;
                }
                if (getPresenter() instanceof MineCompanyFolderPresenter) {
                    ((MineCompanyFolderPresenter) getPresenter()).collect(getSelectedItems());
                }
                break;
            case BATCH_ACTION_FINISH:
                setEditMode(false);
                break;
            case BATCH_ACTION_ADD_TO_MYDISK:
                if (!checkSelection()) {
                    return;
                }
                pendingSave = false;
                AbstractNetWorkDiskActivity.saveToDisk(this, 0, 3, currentFolderId);
                break;
            case BATCH_ACTION_UNCOLLECT:
                if (!checkSelection()) {
                    return;
                }
                if (getPresenter() == null) {
                    return;
                }
                if (getPresenter() instanceof CollectDiskFolderListPresenter) {
                    ((CollectDiskFolderListPresenter) getPresenter()).cancelCollectItems(getSelectedItems());
                }
                break;
            default:
                break;
        }
    }

    //endregion

    private void confirmDelete() {
        // The lambda below keeps the shared selection buffer. Its contents at confirm time are
        // whatever the most recent getSelectedItems call left.
        List checkedItems = getSelectedItems();
        boolean containsFolder = false;
        for (Object item : checkedItems) {
            NetDiskFolderEntity.ListBean bean = (NetDiskFolderEntity.ListBean) item;
            if (bean.getIsFolder() > 0) {
                containsFolder = true;
                break;
            }
        }
        String message = null;
        // The extra warning line is added only when at least one checked item is a folder. The
        // title embeds the checked count.
        if (containsFolder) {
            message = getString(R.string.attention_delete_incloud_folder);
        }

        DialogUtils.showTwoButtonDialog(getContext(), getString(R.string.text_delete_msg_header) +
                        checkedItems.size() +
                        getString(R.string.text_delete_msg_footer),
                message,
                getString(R.string.netdisk_text_confirm),
                getString(R.string.netdisk_text_cancel),
                (dialog, action) -> {
                    onDeleteConfirmed(checkedItems, dialog, action);
                });
    }

    private void onDeleteConfirmed(List checkedItems, DialogInterface dialog, DialogAction action) {
        // Only a MineCompanyFolderPresenter deletes. The dialog is dismissed on either button,
        // even when no presenter is available.
        if (action == DialogAction.POSITIVE) {
            if (getPresenter() == null) {
                return;
            }
            if (getPresenter() instanceof MineCompanyFolderPresenter) {
                ((MineCompanyFolderPresenter) getPresenter()).delete(checkedItems);
            }
        }
        dialog.dismiss();
    }

    private void showCreateFileDialog() {
        // Two caps: at most 100 folders here (folderCount), and no creation once 7 levels have
        // been entered. Example: folderIdStack of size 7 is refused.
        if (folderCount >= 100) {
            ToastUtils.show(getContext(), R.string.text_folder_count_limited);
            return;
        }
        if (folderIdStack.size() >= 7) {
            ToastUtils.show(getContext(), R.string.text_folder_tree_limited);
            return;
        }
        DialogUtils.showInputDialog(getContext(), getString(R.string.create_new_file),
                getString(R.string.hint_input_file_name),
                null,
                1,
                (dialog, action, input) -> {
                    onCreateFileConfirmed(dialog, action, input);
                },
                50);
    }

    private void onCreateFileConfirmed(DialogInterface dialog, DialogAction action, CharSequence input) {
        // Same rules as folder rename: non-empty, at most 50 characters. The new folder goes under
        // currentFolderId with the subclass's menu resource id.
        if (action == DialogAction.POSITIVE) {
            if (TextUtils.isEmpty(input)) {
                ToastUtils.show(getContext(), R.string.text_please_input_filename);
            } else {
                if (input.toString().length() > 50) {
                    ToastUtils.show(Utils.getContext(), Utils.getContext().getString(R.string.toast_max_input) + 50);
                    return;
                }

                newFileName = input.toString();
                if ((getPresenter()) instanceof MineCompanyFolderPresenter) {
                    ((MineCompanyFolderPresenter) getPresenter()).createFile(currentFolderId, input.toString(), getMenuResId());
                }


                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    //region 发送事件
    private void handleMakeSure() {
        // Confirm means nothing in a normal list. In pickers the request code comes from the disk
        // activity, and -1 means the search activity or another host.
        if (openType == NetDiskOpenType.NORMAL.getValue()) {
            return;
        }
        int requestCode = -1;
        if (mActivity instanceof AbstractNetWorkDiskActivity) {
            requestCode = ((AbstractNetWorkDiskActivity) mActivity).requestCode;
        }


        // When the target is the item being moved or copied, the action-specific toast is shown
        // and nothing is returned.
        if (!canAddToDisk) {
            if (requestCode == 3) {
                ToastUtils.show(getActivity(), R.string.add_file_is_exist);
            } else if (requestCode == 1) {
                ToastUtils.show(getActivity(), R.string.copy_file_is_exist);
            } else if (requestCode == 2) {
                ToastUtils.show(getActivity(), R.string.move_file_is_exist);
            }
            return;
        }

        // A folder picker returns currentFolderId. In the disk activity it goes out as an intent
        // extra "Result", with the request code as the result code, and the activity closes.
        // Otherwise it goes through the event-bus helper as a string.
        if (openType == NetDiskOpenType.FOLDER.getValue()) {
            if (requestCode != -1) {
                Intent data = new Intent();
                data.putExtra("Result", currentFolderId);
                mActivity.setResult(requestCode, data);
                mActivity.finish();
            } else {
                NetDiskEventBusUtils.finishWithResult(String.valueOf(currentFolderId));
            }

        } else {
            // File and image pickers convert each checked item into a NetDiskFolderInfo. Ids are
            // turned into strings, and isFolder becomes true when the count is above zero.
            ArrayList<NetDiskFolderInfo> items = new ArrayList<>();
            for (Object item : getSelectedItems()) {
                NetDiskFolderEntity.ListBean normalItem = (NetDiskFolderEntity.ListBean) item;
                NetDiskFolderInfo info = new NetDiskFolderInfo();
                info.setDownloadUrl(normalItem.getDownloadUrl());
                info.setFileType(normalItem.getJudgmentFileType());
                info.setFolderId(String.valueOf(normalItem.getDocumentsId()));
                info.isFolder(normalItem.getIsFolder() > 0);
                info.setName(normalItem.getDocumentsName());
                info.setImageFileId(normalItem.getImageFileId());
                info.setFileSize(normalItem.getFileSize());
                info.setThumbUrl(normalItem.getThumb());
                info.setImagePath(normalItem.getFilePath());
                info.setParentId(String.valueOf(normalItem.getFolderId()));
                info.setFileID(normalItem.getFileId());

                items.add(info);
            }

            NetDiskEventBusUtils.finishWithResult(items);
        }
    }
    //region 排序弹窗
    private class PopupOnItemClickListener implements ListSelectPopupWindow.OnItemClickListener {

        /**
         * Maps popup positions 0 to 4 to the sort codes 0, 4, 7, 3 and 2. Other positions leave
         * sortType unchanged. The popup then closes and page 1 reloads.
         */
        @Override
        public void itemClicked(int position, String title) {
            mTvOrderRule.setText(title);
            switch (position) {
                case 0:
                    sortType = 0;
                    break;
                case 1:
                    sortType = 4;
                    break;
                case 2:
                    sortType = 7;
                    break;
                case 3:
                    sortType = 3;
                    break;
                case 4:
                    sortType = 2;
                    break;
                default:
                    break;
            }

            sortPopup.dismiss();
            loadFirstPage();
        }
    }
    //endregion


    public interface SearchResultListener {
        /**
         * Callback handed to search(). Its three outcomes are error, empty result and results
         * found.
         */
        void showSearchError();

        void showSearchEmpty();

        void showSearchResults();

    }
}
