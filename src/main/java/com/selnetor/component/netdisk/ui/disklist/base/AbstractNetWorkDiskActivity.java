/*
 * Base activity for the disk screens. It builds the page tabs, the batch-edit bars, the
 * folder-picker buttons and the upload button. initVariables reads the open type, the limits and
 * the picker extras. Subclasses fill diskType and the batch-action title and icon lists, which
 * initViews turns into the batch bar before it builds the pages through createFolderListFragment.
 * The activity talks to its pages through NetDiskEventBusUtils messages tagged with the current
 * page's class name, and gets state back through direct calls such as setCheckedItem and
 * showBatchEditIcon. Picker and upload results come in on the event bus and are handled by
 * onFilesPicked and onFinishWithResult. editMode, the upload popup and the back listeners together
 * decide what the back key does.
 */
package com.selnetor.component.netdisk.ui.disklist.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.common.constant.NetDiskOpenType;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.NetDiskToastMsg;
import com.selnetor.component.netdisk.mvp.BaseView;
import com.selnetor.component.netdisk.ui.BackPressedListener;
import com.selnetor.component.netdisk.ui.base.GoBaseActivity;
import com.selnetor.component.netdisk.ui.category.CategoryFragment;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.DiskEventAction;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.DiskEventMsg;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.disklist.companydisk.CompanyDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.component.netdisk.ui.transportlist.NetWorkDiskDownloadFragment;
import com.selnetor.component.netdisk.util.UpLoadManager;
import com.selnetor.component.netdisk.widgets.FloatingActionButton;
import com.selnetor.component.netdisk.widgets.TabItem;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.exception.OutofSizeException;
import com.selnetor.goengine.permission.GoPermission;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.paramkeys.NetDiskKeys;
import com.selnetor.gores.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网盘页面的基类：页面标签（文件列表、分类、传输列表）、批量操作（顶部的全选栏和底部的操作栏）、
 * 选择文件夹时底部的新建文件夹和确定按钮，以及上传按钮。
 * 打开参数：NetDiskKeys.OPEN_TYPE（NetDiskOpenType 的值）、NetDiskKeys.FILE_MAX_COUNT、
 * EXTRA_REQUEST_CODE（选择文件夹时作为结果码返回）和 EXTRA_ACTION_ID（正在操作的文件所在的文件夹）
 */
public abstract class AbstractNetWorkDiskActivity extends GoBaseActivity implements BaseView {
    /**
     * Read in initVariables: the code the folder picker returns as its result code, with -1 when
     * absent.
     */
    public static final String EXTRA_REQUEST_CODE = "requestCode";
    public static final String EXTRA_ACTION_ID = "actionId";
    /**
     * 上传选择器（/app/BlankActivity、/app/SelectFileActivity）返回结果时的标记
     */
    private static final String UPLOAD_TAG = "NetDiskUpload";
    /**
     * A second tag accepted by onFilesPicked, besides UPLOAD_TAG.
     */
    private static final String FILE_UPLOAD_TAG = "FileFlowItem";

    @BindView(R.id.abl_toolbar)
    AppBarLayout mAblToolbar;
    @BindView(R.id.fab_menu)
    FloatingActionButton mFabMenu;
    @BindView(R.id.commonTabLayout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.vp_container)
    protected NoScrollViewPager mVpContainer;
    @BindView(R.id.tv_check_all)
    TextView mTvCheckeAll;
    @BindView(R.id.rl_check_control_layout)
    RelativeLayout mRlCheckControlLayout;
    @BindView(R.id.ctl_action_tabLayout)
    protected CommonTabLayout mCtlActionTabLayout;
    @BindView(R.id.ll_copy_ctr_layout)
    LinearLayout mLlCopyCtrLayout;
    @BindView(R.id.item_create_file)
    TabItem mTiCreateFile;
    @BindView(R.id.item_copy_move)
    TabItem mTiCopyMove;
    @BindView(R.id.tv_checked_count)
    TextView mTvCheckedCount;
    @BindView(R.id.view_cover)
    View mCoverView;

    /**
     * 0 我的网盘，1 公司网盘，2 共享网盘，3 收藏；也是上传时的保存类型
     */
    protected int diskType;
    /**
     * A NetDiskOpenType value. NORMAL shows all pages and batch editing; any other value shows
     * only the first page and works as a picker.
     */
    protected int openType;
    /**
     * Defaults to Integer.MAX_VALUE when the extra is absent.
     */
    protected int maxCount;
    /**
     * 选择文件夹时返回的结果码（1 复制，2 移动，3 保存到我的网盘），-1 表示不以结果返回
     */
    protected int requestCode;
    /**
     * 正在操作的文件所在的文件夹id，-1 表示没有
     */
    protected long actionId;
    /**
     * 公司网盘：是否为网盘管理员（可上传和管理）
     */
    protected boolean isFabEnabled;
    /**
     * The upload target folder, kept up to date by pages through setCurrentFolderId. Until it is
     * first set, it is 0.
     */
    protected long currentFolderId;

    /**
     * Null until initViews builds the pages. initViews returns early when it is already set, so
     * the pages are built only once.
     */
    protected List<BaseFragment> fragments;
    protected ArrayList<String> commonTabTitles;
    protected ArrayList<Integer> commonUnselectedIcons;
    protected ArrayList<Integer> commonSelectedIcons;

    /**
     * Asked in the order they were added, and only while a folder-list page is showing. The first
     * listener that returns true consumes the key.
     */
    private final List<BackPressedListener> backPressListeners = new ArrayList<>();
    private boolean editMode;
    /**
     * Decides whether tv_check_all sends check all or uncheck all. It is kept up to date by the
     * pages through setCheckedItem.
     */
    private boolean allChecked;
    private int checkedCount;
    /**
     * Set when a picker is opened from this screen. Upload events that arrive without it are
     * ignored, and the first event handled clears it.
     */
    private boolean awaitingUpload;
    /**
     * Created lazily on first use and reused afterwards.
     */
    private PopupWindow uploadPopup;

    /**
     * Called with 0, 1, 2 and so on until it returns null. In any mode other than NORMAL, only
     * index 0 is requested.
     */
    public abstract BaseFragment createFolderListFragment(int tabIndex);

    /**
     * 打开网盘的文件夹选择页（我的网盘或公司网盘），选中的文件夹id以 "Result" 返回给 fragment 的
     * onActivityResult，结果码为 requestCode
     *
     * @param diskType     0 我的网盘，1 公司网盘
     * @param requestCode  1 复制，2 移动，3 保存到我的网盘
     * @param actionItemId 正在操作的文件所在的文件夹，不能选为目标
     */
    public static void saveToDisk(Fragment fragment, int diskType, int requestCode, long actionItemId) {
        // Started from the fragment, so the result reaches that fragment's onActivityResult under
        // the same request code.
        fragment.startActivityForResult(folderPicker(fragment.getActivity(), diskType, requestCode, actionItemId), requestCode);
    }

    /**
     * 文件夹选择页（见 saveToDisk）
     */
    public static Intent folderPicker(android.content.Context context, int diskType, int requestCode, long actionItemId) {
        // Any disk type other than 1 opens the my-disk picker.
        Intent intent = new Intent(context, diskType == 1 ? CompanyDiskActivity.class : MyDiskActivity.class);
        intent.putExtra(NetDiskKeys.OPEN_TYPE, NetDiskOpenType.FOLDER.getValue());
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_ACTION_ID, actionItemId);
        return intent;
    }

    @Override
    public int initContentView() {
        return R.layout.netdisk_activity_network_disk;
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        // Missing extras give NORMAL, no count limit, no result code (-1) and no excluded folder
        // (-1).
        openType = intent.getIntExtra(NetDiskKeys.OPEN_TYPE, NetDiskOpenType.NORMAL.getValue());
        maxCount = intent.getIntExtra(NetDiskKeys.FILE_MAX_COUNT, Integer.MAX_VALUE);
        requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, -1);
        actionId = intent.getLongExtra(EXTRA_ACTION_ID, -1L);
        commonTabTitles = new ArrayList<>();
        commonUnselectedIcons = new ArrayList<>();
        commonSelectedIcons = new ArrayList<>();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // 批量操作栏
        ArrayList<CustomTabEntity> actions = new ArrayList<>();
        // Titles and the two icon lists are read by the same index, so subclasses must fill all
        // three to the same length before this runs.
        for (int i = 0; i < commonTabTitles.size(); i++) {
            actions.add(new TabEntity(commonTabTitles.get(i), commonSelectedIcons.get(i), commonUnselectedIcons.get(i)));
        }
        mCtlActionTabLayout.setTabData(actions);
        // On a repeated call only the batch bar is refreshed, and the existing pages are kept.
        if (fragments != null) {
            return;
        }
        // 页面：选择文件或文件夹时只有文件列表
        fragments = new ArrayList<>();
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // In NORMAL mode the loop continues until the factory returns null. In other modes the
        // condition fails at i = 1. For example, three pages followed by null give three tabs in
        // NORMAL mode but only one tab in a picker.
        for (int i = 0; openType == NetDiskOpenType.NORMAL.getValue() || i == 0; i++) {
            BaseFragment fragment = createFolderListFragment(i);
            if (fragment == null) {
                break;
            }
            fragments.add(fragment);
            tabs.add(tabOf(fragment));
        }
        // Setting the limit to the page count keeps every created page alive while the user
        // switches tabs.
        mVpContainer.setOffscreenPageLimit(fragments.size());
        mVpContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mCommonTabLayout.setTabData(tabs);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Batch mode is left before the page changes, so the cancel message goes to the
                // page that was being edited.
                hideBatchActionTab();
                mVpContainer.setCurrentItem(position, false);
                setFabShown(isUploadPage());
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The tab bar is hidden when there is only one page, which is always the case in picker
        // modes.
        mCommonTabLayout.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
        mRlCheckControlLayout.setVisibility(View.GONE);
        mCtlActionTabLayout.setVisibility(View.GONE);
        mCoverView.setVisibility(View.GONE);
        setFabShown(isUploadPage());
        // In folder-picker mode the bottom bar shows "new folder" and a confirm button naming the
        // disk as the target.
        if (openType == NetDiskOpenType.FOLDER.getValue()) {
            // 选择文件夹：新建文件夹和确定
            mTiCreateFile.setTitle(getString(R.string.create_new_file));
            mTiCreateFile.setIcon(0);
            mTiCopyMove.setIcon(0);
            setRightActionViewPath(getString(diskType == 1 ? R.string.disk_company : R.string.disk_mine));
            showBottomActionView(true);
        } else {
            showBottomActionView(false);
        }
    }

    private TabEntity tabOf(BaseFragment fragment) {
        // Any page that is neither the category page nor the transport list gets the files tab.
        if (fragment instanceof CategoryFragment) {
            return new TabEntity(getString(R.string.netdisk_tab_category), R.drawable.netdisk_tab_category_press, R.drawable.netdisk_tab_category);
        } else if (fragment instanceof NetWorkDiskDownloadFragment) {
            return new TabEntity(getString(R.string.netdisk_tab_transport), R.drawable.netdisk_tab_transport_press, R.drawable.netdisk_tab_transport);
        }
        return new TabEntity(getString(R.string.netdisk_tab_files), R.drawable.netdisk_tab_file_press, R.drawable.netdisk_tab_file);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetDiskEventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        NetDiskEventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * 上传按钮只在我的网盘和（管理员的）公司网盘的文件列表中显示
     */
    private boolean isUploadPage() {
        // The upload button is shown only in NORMAL mode outside batch editing, on my disk or on a
        // company disk where isFabEnabled is true, and only while a folder-list page is current.
        return openType == NetDiskOpenType.NORMAL.getValue() && !editMode
                && (diskType == 0 || (diskType == 1 && isFabEnabled))
                && fragments != null && !fragments.isEmpty()
                && fragments.get(mVpContainer.getCurrentItem()) instanceof AbstractFolderListFragment;
    }

    private String currentTag() {
        // The current page's class name is the tag every event-bus message is addressed with.
        return fragments.get(mVpContainer.getCurrentItem()).getClass().getName();
    }

    @OnClick({R.id.fab_menu, R.id.tv_check_all, R.id.item_create_file, R.id.item_copy_move, R.id.tv_cancel_check})
    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.fab_menu) {
            showUploadMenu();
        } else if (id == R.id.tv_check_all) {
            if (allChecked) {
                NetDiskEventBusUtils.uncheckAllBox(currentTag());
            } else {
                NetDiskEventBusUtils.checkAllBox(currentTag());
            }
        } else if (id == R.id.item_create_file) {
            NetDiskEventBusUtils.createNewFile(currentTag());
        } else if (id == R.id.item_copy_move) {
            NetDiskEventBusUtils.makeSureAction(currentTag());
        } else if (id == R.id.tv_cancel_check) {
            // In picker modes, cancel closes the whole picker instead of only leaving selection.
            if (openType == NetDiskOpenType.NORMAL.getValue()) {
                hideBatchActionTab();
            } else {
                finish();
            }
        }
    }

    // region 批量操作

    /**
     * 进入批量操作：显示全选栏和批量操作栏，通知当前页面显示选择框
     */
    public void startEditList() {
        editMode = true;
        mRlCheckControlLayout.setVisibility(View.VISIBLE);
        // Resets the count to 0, which also disables the batch actions until something is checked.
        setCheckedItem(0, false);
        if (openType == NetDiskOpenType.NORMAL.getValue()) {
            mCommonTabLayout.setVisibility(View.GONE);
            mCtlActionTabLayout.setVisibility(View.VISIBLE);
        } else {
            // 选择文件：底部为确定按钮
            mTiCreateFile.setVisibility(View.GONE);
            mTiCopyMove.setIcon(0);
            showBottomActionView(true);
        }
        setFabShown(false);
        NetDiskEventBusUtils.showCheckBox(currentTag());
    }

    /**
     * 退出批量操作，当前页面取消选择
     */
    public void hideBatchActionTab() {
        // A no-op outside edit mode, so tab switches do not send a cancel to a page that is not
        // editing.
        if (!editMode) {
            return;
        }
        editMode = false;
        mRlCheckControlLayout.setVisibility(View.GONE);
        mCtlActionTabLayout.setVisibility(View.GONE);
        // Restores the tab bar by the same more-than-one-page rule that initViews uses.
        mCommonTabLayout.setVisibility(fragments != null && fragments.size() > 1 ? View.VISIBLE : View.GONE);
        setFabShown(isUploadPage());
        NetDiskEventBusUtils.cancel(currentTag());
    }

    /**
     * 选中数量变化
     *
     * @param count    已选数量
     * @param checkAll 是否已全选
     */
    public void setCheckedItem(int count, boolean checkAll) {
        checkedCount = count;
        allChecked = checkAll;
        mTvCheckedCount.setText(getString(R.string.netdisk_checked_count, count));
        mTvCheckeAll.setText(checkAll ? R.string.netdisk_uncheck_all : R.string.netdisk_check_all);
        setCommonTabEnable(count > 0);
        // Only file-selection modes show the count on confirm; for example, 3 checked shows the
        // confirm text followed by "(3)".
        if (openType != NetDiskOpenType.NORMAL.getValue() && openType != NetDiskOpenType.FOLDER.getValue()) {
            mTiCopyMove.setTitle(getString(R.string.netdisk_text_confirm) + "(" + count + ")");
        }
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCommonTabEnable(boolean enable) {
        // Actions are dimmed to 40% opacity when disabled.
        mCtlActionTabLayout.setAlpha(enable ? 1f : 0.4f);
        setEnabled(mCtlActionTabLayout, enable);
    }

    /**
     * Recurses through child views so each tab inside the bar is disabled too, not only the
     * container.
     */
    private static void setEnabled(View view, boolean enable) {
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabled(((ViewGroup) view).getChildAt(i), enable);
            }
        }
    }

    /**
     * 列表为空时不提供批量操作
     */
    public void showBatchEditIcon(boolean show) {
        // Stored and then applied when invalidateOptionsMenu rebuilds the menu through
        // onCreateOptionsMenu.
        batchEditShown = show;
        invalidateOptionsMenu();
    }

    private boolean batchEditShown;

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The batch-edit item appears only in NORMAL mode, and only after a page has asked for it.
        if (batchEditShown && openType == NetDiskOpenType.NORMAL.getValue()) {
            menu.add(0, R.id.menu_batch_edit, 0, R.string.netdisk_batch_edit)
                    .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.menu_batch_edit) {
            startEditList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 底部的左右两个按钮（选择文件夹时为新建文件夹和确定，传输列表中为全部开始/暂停和删除）
     */
    public void showBottomActionView(boolean show) {
        mLlCopyCtrLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showBatchCtrTab(boolean show) {
        mCtlActionTabLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public TabItem getLeftAction() {
        return mTiCreateFile;
    }

    public TabItem getRightActionView() {
        return mTiCopyMove;
    }

    /**
     * 选择文件夹时，确定按钮显示将要保存到的文件夹
     */
    public void setRightActionViewPath(String path) {
        int format;
        // requestCode 1, 2 or 3 picks the copy, move or save text. -1 and any other value use the
        // generic "choose here" text.
        switch (requestCode) {
            case 1:
                format = R.string.netdisk_copy_to_here;
                break;
            case 2:
                format = R.string.netdisk_move_to_here;
                break;
            case 3:
                format = R.string.netdisk_save_to_here;
                break;
            default:
                format = R.string.netdisk_choose_here;
                break;
        }
        mTiCopyMove.setTitle(getString(format, path));
    }
    // endregion

    public void setPageTitle(String title) {
        // The toolbar is set only when the base class has one; the activity title is always set.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        setTitle(title);
    }

    public void setCurrentFolderId(long folderId) {
        currentFolderId = folderId;
    }

    public void setFabShown(boolean shown) {
        mFabMenu.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void showCover(boolean show) {
        mCoverView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void addBackPressListener(BackPressedListener listener) {
        backPressListeners.add(listener);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close the upload popup, then leave batch mode (NORMAL
        // only), then let folder lists go up a level, then close the activity.
        if (uploadPopup != null && uploadPopup.isShowing()) {
            uploadPopup.dismiss();
            return;
        }
        if (editMode && openType == NetDiskOpenType.NORMAL.getValue()) {
            hideBatchActionTab();
            return;
        }
        // 文件列表页先返回上一级文件夹
        boolean onFolderList = fragments != null && !fragments.isEmpty()
                && fragments.get(mVpContainer.getCurrentItem()) instanceof AbstractFolderListFragment;
        // onFolderList is checked first, so listeners are not called at all when another page is
        // current.
        for (BackPressedListener listener : backPressListeners) {
            if (onFolderList && listener.interceptBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void requestStoragePermission(Runnable onGranted) {
        // On denial only a toast is shown, and onGranted is not run.
        GoPermission.with(this)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> onGranted.run())
                .onDenied(permissions -> ToastUtils.show(this, R.string.netdisk_permission_storage))
                .request();
    }

    // region 上传

    private void showUploadMenu() {
        if (uploadPopup == null) {
            View view = getLayoutInflater().inflate(R.layout.netdisk_popup_upload_menu, null, false);
            uploadPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Whichever way the popup is dismissed, the dim cover is hidden with it.
            uploadPopup.setOnDismissListener(() -> showCover(false));
            view.findViewById(R.id.tv_upload_image).setOnClickListener(v -> pickUpload("/app/BlankActivity", 0));
            view.findViewById(R.id.tv_upload_camera).setOnClickListener(v -> pickUpload("/app/BlankActivity", 1));
            view.findViewById(R.id.tv_upload_document).setOnClickListener(v -> pickUpload("/app/SelectFileActivity", 10));
            view.findViewById(R.id.tv_upload_video).setOnClickListener(v -> pickUpload("/app/SelectFileActivity", 11));
            view.findViewById(R.id.tv_upload_audio).setOnClickListener(v -> pickUpload("/app/SelectFileActivity", 12));
            view.findViewById(R.id.tv_upload_cancel).setOnClickListener(v -> uploadPopup.dismiss());
        }
        showCover(true);
        uploadPopup.showAtLocation(mVpContainer, android.view.Gravity.BOTTOM, 0, 0);
    }

    /**
     * 打开选择器，选中的文件以 FlowItemMessage 返回（onFilesPicked）
     */
    private void pickUpload(String path, int type) {
        // The popup is closed and awaitingUpload is set before navigating, so the picker's result
        // event is accepted when it comes back.
        uploadPopup.dismiss();
        awaitingUpload = true;
        ARouter.getInstance().build(path)
                .withInt("type", type)
                .withInt("count", 9)
                .withString("mTag", UPLOAD_TAG)
                .withString("title", getString(R.string.netdisk_upload_title))
                .navigation(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilesPicked(FlowItemMessage<UploadEntity> message) {
        // Accepts only messages tagged UPLOAD_TAG or FILE_UPLOAD_TAG, and only while a pick from
        // this screen is pending.
        if (!awaitingUpload || !(UPLOAD_TAG.equals(message.getMsg()) || FILE_UPLOAD_TAG.equals(message.getMsg()))) {
            return;
        }
        awaitingUpload = false;
        // An empty or null selection still clears the pending flag, but nothing is queued.
        if (message.getDatas() == null || message.getDatas().isEmpty()) {
            return;
        }
        try {
            // Files are queued to the folder set through setCurrentFolderId, with diskType as the
            // save type. An OutofSizeException shows its message, and nothing is reported as
            // added.
            UpLoadManager.enqueueUploads(message.getDatas(), currentFolderId, diskType);
            ToastUtils.show(this, R.string.netdisk_upload_added);
        } catch (OutofSizeException e) {
            ToastUtils.show(this, e.getMessage());
        }
    }
    // endregion

    /**
     * 选择文件（或从搜索页选择文件夹）完成：以 "Result" 返回给打开网盘的页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishWithResult(DiskEventMsg msg) {
        // Ignored in NORMAL mode, where no caller is waiting for a result.
        if (msg.getAction() != DiskEventAction.FINISH_WITH_RESULT || openType == NetDiskOpenType.NORMAL.getValue()) {
            return;
        }
        Intent data = new Intent();
        // The event's bundle is copied in full, so the "Result" extra and any other values reach
        // the caller.
        if (msg.getBundle() != null) {
            data.putExtras(msg.getBundle());
        }
        // A folder picker opened with a request code returns that code in place of RESULT_OK; for
        // example, a move picker returns 2. Every other case returns RESULT_OK.
        setResult(openType == NetDiskOpenType.FOLDER.getValue() && requestCode != -1 ? requestCode : Activity.RESULT_OK, data);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToastMsg(NetDiskToastMsg msg) {
        ToastUtils.show(this, msg.getMsg());
    }

    /**
     * A fixed tab description for the tab library, holding the selected icon before the unselected
     * one, in the order the constructor takes them.
     */
    private static class TabEntity implements CustomTabEntity {
        private final String title;
        private final int selectedIcon;
        private final int unselectedIcon;

        TabEntity(String title, int selectedIcon, int unselectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }
}
