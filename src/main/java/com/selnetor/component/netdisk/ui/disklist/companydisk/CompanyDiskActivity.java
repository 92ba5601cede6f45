/*
 * Shows the company network disk as two pages: a folder list and a download list. A bottom
 * batch-action tab bar sits under them, and its tabs depend on whether the injected AppInfoService
 * reports the user as a net disk manager. initVariables injects mService, sets isFabEnabled from
 * it and creates the presenter. initViews then rebuilds the tab titles and icons, disables the bar
 * and installs BatchTableSelectListener. That listener turns each tap into a NetDiskEventBusUtils
 * batch event tagged with the class name of the fragment on the current page. The manager-only
 * fourth tab opens a popup with copy, collect and delete.
 */
package com.selnetor.component.netdisk.ui.disklist.companydisk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractNetWorkDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.transportlist.NetWorkDiskDownloadFragment;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gores.util.ProgressDialogUtils;
import com.selnetor.goservice.app.service.AppInfoService;

import java.util.ArrayList;

public class CompanyDiskActivity extends AbstractNetWorkDiskActivity implements CompanyDiskContract.View {

    /**
     * The manager check in initVariables tests this for null before use, so a failed lookup falls
     * back to the non-manager tabs.
     */
    @Autowired(name = "/app/service/APPInfoService")
    public AppInfoService mService;

    /**
     * Built in initVariables rather than handed to the base class, and detached in onDestroy.
     */
    private CompanyDiskPresenter presenter;
    private PopupWindow popupWindow;

    public CompanyDiskActivity() {
    }

    /**
     * Returns null, so the base class gets no presenter; this activity keeps its own in the
     * presenter field.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseFragment createFolderListFragment(int tabIndex) {
        // Index 0 gives the company folder list, built with the openType, actionId and maxCount
        // values from the base class. Index 1 gives the transfer download list, and any other
        // index yields null.
        if (tabIndex == 0) {
            return CompanyDiskFolderListFragment.newInstance(true, openType, true, actionId, maxCount);
        } else if (tabIndex == 1) {
            return NetWorkDiskDownloadFragment.newInstance();
        }
        return null;
    }

    @Override
    public void initVariables() {
        // diskType is set to 1 before super.initVariables, so it is already in place when the base
        // setup runs.
        diskType = 1;
        ARouter.getInstance().inject(this);
        // Only a non-null service that reports a net disk manager enables the four-tab manager set
        // (download, move, share, more); otherwise the three-tab set is used.
        isFabEnabled = mService != null && mService.isNetDiskManager();
        super.initVariables();
        // Created after the base setup; onDestroy detaches it only if this point was reached.
        presenter = new CompanyDiskPresenter(this);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume with the injected service, which may be null.
        showChatButton(mService);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Rebuilds the batch bar on top of the views just created, and the bar starts disabled.
        cancelBatchCheck();// 默认不需要批量管理
    }

    /**
     * 批量操作Tab的标题和图标
     */
    private void bindTabListeners() {
        // The lists are cleared first so repeated calls never append a second set. Titles and both
        // icon lists stay index-aligned, and their indices are the positions
        // BatchTableSelectListener switches on.
        commonTabTitles.clear();
        commonUnselectedIcons.clear();
        commonSelectedIcons.clear();
        // Non-managers get three tabs: download, share, collect. So position 1 means share and
        // position 2 means collect, matching takePhoto and showPermissionSettingDialog.
        if (!isFabEnabled) {
            commonTabTitles.add(getString(R.string.netdisk_text_download));
            commonTabTitles.add(getString(R.string.netdisk_string_share));
            commonTabTitles.add(getString(R.string.netdisk_string_collect));

            commonUnselectedIcons.add(R.drawable.btn_foot_download);
            commonUnselectedIcons.add(R.drawable.btn_foot_share);
            commonUnselectedIcons.add(R.drawable.btn_foot_collection);

            commonSelectedIcons.add(R.drawable.btn_foot_download_press);
            commonSelectedIcons.add(R.drawable.btn_foot_share_press);
            commonSelectedIcons.add(R.drawable.btn_foot_collection_press);
        } else {
            commonTabTitles.add(getString(R.string.netdisk_text_download));
            commonTabTitles.add(getString(R.string.netdisk_string_move));
            commonTabTitles.add(getString(R.string.netdisk_string_share));
            commonTabTitles.add(getString(R.string.netdisk_more));

            commonUnselectedIcons.add(R.drawable.btn_foot_download);
            commonUnselectedIcons.add(R.drawable.btn_foot_movefile);
            commonUnselectedIcons.add(R.drawable.btn_foot_share);
            commonUnselectedIcons.add(R.drawable.btn_foot_more);

            commonSelectedIcons.add(R.drawable.btn_foot_download_press);
            commonSelectedIcons.add(R.drawable.btn_foot_movefile_press);
            commonSelectedIcons.add(R.drawable.btn_foot_share_press);
            commonSelectedIcons.add(R.drawable.btn_foot_more_press);
        }
    }

    /**
     * 取消批量操作
     */
    private void cancelBatchCheck() {
        // Re-runs the base variable setup, then gives each icon list a fresh instance before
        // bindTabListeners fills them.
        super.initVariables();
        commonUnselectedIcons = new ArrayList<>();
        commonSelectedIcons = new ArrayList<>();
        bindTabListeners();
        // The base view setup runs a second time, now with the filled tab lists, and the bar is
        // then disabled.
        super.initViews(null);
        setCommonTabEnable(false);
        toggleUploadSheet();
    }

    /**
     * 设置控制器的监听
     */
    private void toggleUploadSheet() {
        // Replaces any tab listener so taps on the batch bar go to BatchTableSelectListener.
        mCtlActionTabLayout.setOnTabSelectListener(new BatchTableSelectListener());
    }

    /**
     * 显示或关闭更多操作弹窗
     */
    private void recordVideo() {
        // A second tap on More while the popup is open closes it instead of reopening it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        final int[] location = new int[2];
        // The popup and its content view are made once and reused on later shows.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View mView = getLayoutInflater().inflate(R.layout.netdisk_popup_networkdisk_bat_action_more, null, false);
            popupWindow.setContentView(mView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Listeners are set again on every show; each handler posts its batch event and then
        // dismisses the popup.
        popupWindow.getContentView().findViewById(R.id.tv_copy).setOnClickListener(this::onCopyClick);
        popupWindow.getContentView().findViewById(R.id.tv_collect).setOnClickListener(this::onCollectClick);
        popupWindow.getContentView().findViewById(R.id.tv_delete).setOnClickListener(this::onNavigationClick);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        getWindow().getDecorView().getRootView().getLocationInWindow(location);
        View rootView = getWindow().getDecorView().getRootView();
        // location[1] ends up as the root view's y on screen, as read by getLocationOnScreen.
        rootView.getLocationOnScreen(location);
        // With bottom-end gravity, a positive y lifts the popup from the bottom edge. For example,
        // a root at screen y 0 and a 144 px tab bar give an offset of 144, placing the popup just
        // above the bar.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.END, 0, -location[1] + mCtlActionTabLayout.getHeight());
    }

    private void onCopyClick(View view) {
        // The event carries the class name of the fragment on the pager's current page; the
        // collect and delete handlers below do the same.
        NetDiskEventBusUtils.batchCopy(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        popupWindow.dismiss();
    }

    private void onCollectClick(View view) {
        NetDiskEventBusUtils.batchCollect(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        popupWindow.dismiss();
    }

    private void onNavigationClick(View view) {
        NetDiskEventBusUtils.batchDelete(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        popupWindow.dismiss();
    }

    @Override
    public void showLoading() {
        // The loading dialog can be cancelled by the user.
        ProgressDialogUtils.showLoadingWithCancelable(this, true);
    }

    @Override
    public void hideLoading() {
        ProgressDialogUtils.dismissLoading();
    }

    /**
     * 批量管理第二个Tab：移动或分享
     */
    private void takePhoto() {
        // Position 1 follows the tab set chosen in bindTabListeners: move for managers, share
        // otherwise.
        if (isFabEnabled) {
            NetDiskEventBusUtils.batchMove(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        } else {
            NetDiskEventBusUtils.batchShare(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        }
    }

    /**
     * 批量管理第三个Tab：分享或收藏
     */
    private void showPermissionSettingDialog() {
        // Position 2 follows the same split: share for managers, collect otherwise.
        if (isFabEnabled) {
            // 分享
            NetDiskEventBusUtils.batchShare(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        } else {
            // 收藏
            NetDiskEventBusUtils.batchCollect(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if initVariables never reached the presenter creation.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 批量管理页面的Tab点击监听.
     */
    private class BatchTableSelectListener implements OnTabSelectListener {
        BatchTableSelectListener() {
        }

        @Override
        public void onTabSelect(int position) {
            // First taps and repeat taps on the same tab run the same action.
            onTabReselect(position);
        }

        @Override
        public void onTabReselect(int position) {
            switch (position) {
                case 0: {
                    // 下载
                    NetDiskEventBusUtils.batchDownload(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
                    break;
                }
                case 1: {
                    // 移动、分享
                    takePhoto();
                    break;
                }
                case 2: {
                    // 分享、收藏
                    showPermissionSettingDialog();
                    break;
                }
                case 3: {
                    // Position 3 exists only in the manager tab set; for non-managers this case
                    // does nothing.
                    if (isFabEnabled) {
                        // 更多
                        if (getCheckedCount() > 0) {
                            recordVideo();
                        } else {
                            ToastUtils.show(getApplicationContext(), R.string.text_choose_no_file);
                        }
                    }
                    break;
                }

            }
        }
    }
}
