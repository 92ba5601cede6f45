/*
 * Home screen of the net disk that opens one of four disk lists or search, passing along how it
 * was opened. initVariables reads the open mode and file limit from the Intent. initViews wires
 * each entry to openDisk or onSearchClick, which forward both values to the next page. In a
 * choosing mode the screen stays on the back stack and listens on the event bus for a
 * FINISH_WITH_RESULT message from a deeper page, then returns that message's bundle as its own
 * result and closes.
 */
package com.selnetor.component.netdisk.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.common.constant.NetDiskOpenType;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.ui.base.GoBaseActivity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.DiskEventAction;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.DiskEventMsg;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.disklist.collectiondisk.CollectionDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.companydisk.CompanyDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.sharedisk.ShareDiskActivity;
import com.selnetor.component.netdisk.ui.search.NetDiskSearchActivity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goservice.app.paramkeys.NetDiskKeys;
import com.selnetor.goservice.app.service.AppInfoService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网盘首页：我的网盘、公司网盘、共享网盘、我的收藏和搜索。
 * 由其他模块打开选择文件时（RouterUtils.toNetDisk，带 NetDiskKeys.OPEN_TYPE 和 FILE_MAX_COUNT），
 * 所选网盘以同样的方式打开，选中的文件（ArrayList&lt;NetDiskFolderInfo&gt;）以 "Result" 返回
 */
@Route(path = "/netdisk/NetWorkDiskHomeActivity")
public class NetWorkDiskHomeActivity extends GoBaseActivity {

    /**
     * Open mode as an int value of NetDiskOpenType; it is NORMAL when the caller gave none, and
     * NORMAL turns off result handling.
     */
    private int openType;
    /**
     * Most files that may be chosen; it is Integer.MAX_VALUE when the caller gave no limit.
     */
    private int maxCount;
    private AppInfoService mService;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.netdisk_activity_network_disk_home;
    }

    @Override
    public void initVariables() {
        openType = getIntent().getIntExtra(NetDiskKeys.OPEN_TYPE, NetDiskOpenType.NORMAL.getValue());
        maxCount = getIntent().getIntExtra(NetDiskKeys.FILE_MAX_COUNT, Integer.MAX_VALUE);
        // Looked up by route path; the null check in onResume covers the case where no service
        // comes back.
        mService = (AppInfoService) ARouter.getInstance().build("/app/service/APPInfoService").navigation();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The title differs between browsing and choosing mode.
        setTitle(openType == NetDiskOpenType.NORMAL.getValue() ? R.string.netdisk_title : R.string.netdisk_choose_file);
        findViewById(R.id.tv_search).setOnClickListener(this::onSearchClick);
        findViewById(R.id.tv_disk_mine).setOnClickListener(v -> openDisk(MyDiskActivity.class));
        findViewById(R.id.tv_disk_company).setOnClickListener(v -> openDisk(CompanyDiskActivity.class));
        findViewById(R.id.tv_disk_share).setOnClickListener(v -> openDisk(ShareDiskActivity.class));
        findViewById(R.id.tv_disk_collect).setOnClickListener(v -> openDisk(CollectionDiskActivity.class));
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life, not just while it is in front, so a result
        // event posted while a disk page is on top still reaches onFinishWithResult.
        NetDiskEventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so event delivery stops before the base class tears down.
        NetDiskEventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mService != null) {
            showChatButton(mService);
        }
    }

    /**
     * Each disk page gets the same open mode and limit, so a page opened for choosing applies the
     * same cap.
     */
    private void openDisk(Class<? extends Activity> disk) {
        Intent intent = new Intent(this, disk);
        intent.putExtra(NetDiskKeys.OPEN_TYPE, openType);
        intent.putExtra(NetDiskKeys.FILE_MAX_COUNT, maxCount);
        startActivity(intent);
    }

    private void onSearchClick(View view) {
        // In NORMAL mode search is opened plainly; in choosing mode it is started for result with
        // the mode and limit.
        if (openType == NetDiskOpenType.NORMAL.getValue()) {
            NetDiskSearchActivity.startSelf(this);
        } else {
            NetDiskSearchActivity.startForResult(this, openType, maxCount);
        }
    }

    /**
     * 在某个网盘或搜索页中选好了文件：返回给打开网盘的页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishWithResult(DiskEventMsg msg) {
        // Any other action, or any message in NORMAL mode, is ignored, so browsing never ends this
        // screen.
        if (msg.getAction() != DiskEventAction.FINISH_WITH_RESULT || openType == NetDiskOpenType.NORMAL.getValue()) {
            return;
        }
        Intent data = new Intent();
        // A message without a bundle still finishes with RESULT_OK and an empty data Intent.
        if (msg.getBundle() != null) {
            data.putExtras(msg.getBundle());
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
