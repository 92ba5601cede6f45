/*
 * Hosts the "my disk" screen: a pager of pages built by createFolderListFragment, plus a bottom
 * batch-action tab bar. A tap on any of the four tabs is turned into a NetDiskEventBusUtils batch
 * event. Each event is keyed by the class name of the page currently shown in mVpContainer, so the
 * page that matches that name can act on its checked items. The fourth tab opens a small popup
 * whose copy, collect and delete rows send three more batch events. initVariables must run first:
 * it injects mService, which onResume passes to showChatButton, and it fills the tab titles and
 * icons.
 */
package com.selnetor.component.netdisk.ui.disklist.mydisk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.ui.category.CategoryFragment;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractNetWorkDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.transportlist.NetWorkDiskDownloadFragment;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goservice.app.service.AppInfoService;

@Route(path = "/netdisk/MyDiskActivity")
public class MyDiskActivity extends AbstractNetWorkDiskActivity {

    @Autowired(name = "/app/service/APPInfoService")
    public AppInfoService mService;

    private PopupWindow morePopup;

    @Override
    public BaseFragment createFolderListFragment(int position) {
        if (position == 0) {
            return MyDiskFolderListFragment.newInstance(true, openType, true, this.actionId, maxCount);
        } else if (position == 1) {
            return CategoryFragment.newInstance();
        } else if (position == 2) {
            return NetWorkDiskDownloadFragment.newInstance();
        }
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The activity has no presenter of its own; the folder-list page creates its own in its
        // createPresenter.
        return null;
    }

    @Override
    public void initVariables() {
        // Injection comes first so mService is set before onResume hands it to showChatButton.
        // diskType is assigned before super.initVariables, so anything the base sets up during
        // that call already sees 0.
        ARouter.getInstance().inject(this);
        diskType = 0;
        super.initVariables();
        // Titles, unselected icons and selected icons are added in the same order, so index n of
        // each list describes tab n. That index is the position switched on in onTabReselect: 0
        // download, 1 move, 2 share, 3 more.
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


    @Override
    protected void onResume() {
        super.onResume();

        showChatButton(mService);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The tab bar starts disabled, and its listener is bound right after.
        setCommonTabEnable(false);
        bindTabListeners();
    }

    private void bindTabListeners() {
        mCtlActionTabLayout.setOnTabSelectListener(new BatchTableSelectListener());
    }


    /**
     * Toggles the "more" popup: a second tap while it is showing only dismisses it. The popup is
     * built once and kept in morePopup, but the click listeners are bound again on every show. It
     * is focusable and not outside-touchable, so it closes through its own rows or another tap on
     * the tab.
     */
    private void cancelBatchCheck() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            return;
        }
        int[] location = new int[2];

        if (morePopup == null) {
            morePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = getLayoutInflater().inflate(R.layout.netdisk_popup_networkdisk_bat_action_more, null, false);
            morePopup.setContentView(view);
            morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        morePopup.getContentView().findViewById(R.id.tv_copy).setOnClickListener(MyDiskActivity.this::onCopyClick);
        morePopup.getContentView().findViewById(R.id.tv_collect).setOnClickListener(MyDiskActivity.this::onCollectClick);
        morePopup.getContentView().findViewById(R.id.tv_delete).setOnClickListener(MyDiskActivity.this::onNavigationClick);

        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(false);

        // The value written by getLocationInWindow is overwritten two lines below by
        // getLocationOnScreen, so only the screen position reaches the offset.
        getWindow().getDecorView().getRootView().getLocationInWindow(location);
        View rootView = getWindow().getDecorView().getRootView();
        rootView.getLocationOnScreen(location);
        // Anchored to the bottom end of the root view and lifted by the tab bar's height. For
        // example, a root at screen y 0 and a tab bar 150 px high give yoff = -0 + 150 = 150, so
        // the popup sits just above the tabs.
        morePopup.showAtLocation(rootView, Gravity.END | Gravity.BOTTOM, 0, -location[1] + mCtlActionTabLayout.getHeight());
    }

    private void onCopyClick(View view) {
        // The event target is the class name of the page at the pager's current index in
        // fragments; only a page that checks for that name will act on it.
        NetDiskEventBusUtils.batchCopy(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        morePopup.dismiss();
    }

    private void onCollectClick(View view) {
        NetDiskEventBusUtils.batchCollect(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        morePopup.dismiss();
    }

    private void onNavigationClick(View view) {
        // The delete row (tv_delete) is wired to this handler, which sends batchDelete and then
        // closes the popup.
        NetDiskEventBusUtils.batchDelete(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
        morePopup.dismiss();
    }

    private class BatchTableSelectListener implements OnTabSelectListener {
        @Override
        public void onTabSelect(int position) {
            // Selecting a tab runs the same action as reselecting it, so tapping the same tab
            // twice fires the action twice.
            onTabReselect(position);
        }

        @Override
        public void onTabReselect(int position) {
            switch (position) {
                case 0:
                    NetDiskEventBusUtils.batchDownload(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
                    break;
                case 1:
                    NetDiskEventBusUtils.batchMove(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
                    break;
                case 2:
                    NetDiskEventBusUtils.batchShare(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
                    break;
                case 3:
                    // The "more" tab opens its popup only when getCheckedCount is above 0; with
                    // nothing checked it shows a "no file chosen" toast instead.
                    if (getCheckedCount() > 0) {
                        cancelBatchCheck();
                    } else {
                        ToastUtils.show(getApplicationContext(), R.string.text_choose_no_file);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }
}
