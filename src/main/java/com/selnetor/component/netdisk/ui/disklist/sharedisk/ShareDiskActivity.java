/*
 * Hosts the screen of documents shared to the user. initVariables injects the ARouter fields,
 * marks an incoming message as read, and fills three parallel tab lists: download, share and add
 * to my disk. The activity supplies its pages through createFolderListFragment: the shared folder
 * list first, then the download transfer list. Tapping a batch-action tab posts an event through
 * NetDiskEventBusUtils. Each event is tagged with the class name of the fragment currently shown
 * in mVpContainer.
 */
package com.selnetor.component.netdisk.ui.disklist.sharedisk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractNetWorkDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.transportlist.NetWorkDiskDownloadFragment;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goservice.app.service.AppInfoService;

@Route(path = "/netdisk/ShareDiskActivity")
public class ShareDiskActivity extends AbstractNetWorkDiskActivity {

    @Autowired(name = "/app/service/APPInfoService")
    public AppInfoService mService;

    @Autowired
    public long messageId;//用于标记消息已读

    private long pendingMessageId;

    @Override
    public void initVariables() {
        // Injection must run first. Without it, mService and messageId keep their defaults (null
        // and 0), and the mark-read branch below is skipped.
        ARouter.getInstance().inject(this);//注入参数
        // diskType is set before super.initVariables(), so the base setup runs with the value
        // already in place.
        diskType = 2;
        super.initVariables();
        // The message is marked read only when the service was injected and a positive messageId
        // arrived. The default of 0 skips it.
        if (mService != null && messageId > 0) {
            pendingMessageId = messageId;
            mService.markMsgRead(pendingMessageId);//标记消息已读
        }

        // Index 0 is download, 1 is share and 2 is add to my disk in all three lists. The switch
        // in BatchTableSelectListener relies on this same order.
        commonTabTitles.add(getString(R.string.netdisk_text_download));
        commonTabTitles.add(getString(R.string.netdisk_string_share));
        commonTabTitles.add(getString(R.string.netdisk_text_add_to_mydisk));

        commonUnselectedIcons.add(R.drawable.btn_foot_download);
        commonUnselectedIcons.add(R.drawable.btn_foot_share);
        commonUnselectedIcons.add(R.drawable.btn_foot_addmy);

        commonSelectedIcons.add(R.drawable.btn_foot_download_press);
        commonSelectedIcons.add(R.drawable.btn_foot_share_press);
        commonSelectedIcons.add(R.drawable.btn_foot_addmy_press);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the chat button is refreshed each time the screen returns to
        // the foreground.
        showChatButton(mService);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The batch tab starts disabled.
        setCommonTabEnable(false);//批量操作tab默认不可用
        if (pendingMessageId > 0) {
        }
        bindTabListeners();
    }

    private void bindTabListeners() {
        // Replaces any tab listener set before this, so the action tabs route through
        // BatchTableSelectListener.
        mCtlActionTabLayout.setOnTabSelectListener(new BatchTableSelectListener());
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseFragment createFolderListFragment(int position) {
        // Page 0 is the shared list with autoLoad and sort list on, using this activity's
        // openType, actionId and maxCount. Page 1 is the download transfer list. Any other
        // position yields null.
        if (position == 0) {
            return ShareDiskFolderListFragment.newInstance(true, openType, true, actionId, maxCount);
        } else if (position == 1) {
            return NetWorkDiskDownloadFragment.newInstance();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed and consumed. All other keys fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps each action tab to the matching batch event for the page now visible.
     */
    private class BatchTableSelectListener implements OnTabSelectListener {

        @Override
        public void onTabSelect(int position) {
            // Selection delegates to reselection, so the action fires on the first tap and on
            // repeated taps of the same tab.
            onTabReselect(position);
        }

        @Override
        public void onTabReselect(int position) {
            switch (position) {
                case 0://download
                    // The event carries the class name of the fragment at the current ViewPager
                    // index. With page 0 showing, that is ShareDiskFolderListFragment's name.
                    NetDiskEventBusUtils.batchDownload(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
                    break;
                case 1://share
                    NetDiskEventBusUtils.batchShare(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
                    break;
                case 2://add to my disk
                    NetDiskEventBusUtils.batchAddToMyDisk(fragments.get(mVpContainer.getCurrentItem()).getClass().getName());
                    break;
                default:
                    break;
            }
        }
    }
}
