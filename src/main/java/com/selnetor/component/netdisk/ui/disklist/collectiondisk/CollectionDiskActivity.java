/*
 * Hosts the favorites disk screen on top of the shared net-disk activity. It has two pages, a
 * favorites folder list and a download transfer list, plus a bottom bar of three batch actions.
 * Tapping an action sends a batch event whose target is the class name of the fragment currently
 * shown in the pager. The route-injected AppInfoService feeds the chat button on every resume.
 */
package com.selnetor.component.netdisk.ui.disklist.collectiondisk;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractNetWorkDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.transportlist.NetWorkDiskDownloadFragment;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goservice.app.service.AppInfoService;

public class CollectionDiskActivity extends AbstractNetWorkDiskActivity {
    /**
     * Filled by ARouter.inject in initVariables; onResume reads it, so injection has to happen
     * before the activity resumes.
     */
    @Autowired(name = "/app/service/APPInfoService")
    public AppInfoService mService;

    @Override
    public BaseFragment createFolderListFragment(int positionType) {
        if (positionType == 0) {
            return CollectionDiskFolderListFragment.newInstance(true, openType, true, actionId, maxCount);
        } else if (positionType == 1) {
            return NetWorkDiskDownloadFragment.newInstance();
        }
        return null;
    }

    @Override
    public void initVariables() {
        ARouter.getInstance().inject(this);
        // diskType is assigned before super.initVariables() runs, so it already holds 3 during the
        // base setup.
        diskType = 3;
        super.initVariables();
        //初始化tab数据
        commonTabTitles.add(getString(R.string.netdisk_text_download));
        commonTabTitles.add(getString(R.string.netdisk_string_share));
        commonTabTitles.add(getString(R.string.text_cancel_collect));

        commonUnselectedIcons.add(R.drawable.btn_foot_download);
        commonUnselectedIcons.add(R.drawable.btn_foot_share);
        commonUnselectedIcons.add(R.drawable.icon_foot_nocollection);

        commonSelectedIcons.add(R.drawable.btn_foot_download_press);
        commonSelectedIcons.add(R.drawable.btn_foot_share_press);
        commonSelectedIcons.add(R.drawable.icon_foot_nocollection_press);

    }

    @Override
    protected void onResume() {
        super.onResume();
        showChatButton(mService);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The action tabs start disabled, and the batch listener is bound right after.
        setCommonTabEnable(false);
        bindTabListeners();
    }

    private void bindTabListeners() {
        mCtlActionTabLayout.setOnTabSelectListener(new BatchTableSelectListener());

    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    private class BatchTableSelectListener implements OnTabSelectListener {

        @Override
        public void onTabSelect(int index) {
            // Selecting and reselecting do the same thing, so tapping the same action twice
            // repeats the batch request.
            onTabReselect(index);
        }

        @Override
        public void onTabReselect(int index) {
            // Each case looks up the fragment at the pager's current item and sends its class
            // name. For example, while page 0 is shown, the favorites list fragment's class name
            // is sent.
            switch (index) {
                case 0:
                    //批量处理下载
                    NetDiskEventBusUtils.batchDownload(fragments.get(mVpContainer.getCurrentItem())
                            .getClass()
                            .getName());
                    break;
                case 1:
                    //批量处理分享
                    NetDiskEventBusUtils.batchShare(fragments.get(mVpContainer.getCurrentItem())
                            .getClass()
                            .getName());
                    break;
                case 2:
                    //批量处理取消收藏
                    NetDiskEventBusUtils.batchUncollect(fragments.get(mVpContainer.getCurrentItem())
                            .getClass()
                            .getName());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // The activity creates no presenter; the favorites list fragment creates its own.
        return null;
    }

}
