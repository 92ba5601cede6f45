/*
 * Lists the app messages that appMsgTb.listUnread returns, sorted with AppMsgComparator, and
 * deletes one app's messages after the user confirms a dialog. The list is rebuilt from the local
 * tables on every resume and on each MsgNotifyEvent of type 1 or 3. Pull-to-refresh starts
 * MessageService, and the spinner stops only on a type 3 or 4 event. A delete first goes through
 * MessagePresenter to the server; onDeleteMsgSuccess then removes the row at selectedPosition
 * locally. The user's notice status decides whether the settings menu shows or a prompt dialog
 * opens.
 */
package com.selnetor.scrm.ui.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.MsgAdapter;
import com.selnetor.scrm.db.AppMsgTb;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.db.AppMsgEntity;
import com.selnetor.scrm.entity.MsgNotifyEvent;
import com.selnetor.scrm.other.AppMsgComparator;
import com.selnetor.scrm.service.MessageService;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.user.setting.MessageNoticeActivity;
import com.selnetor.scrm.utils.DialogAction;
import com.selnetor.scrm.utils.DialogUtils;
import com.selnetor.scrm.utils.MsgUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息
 */

public class MessageActivity extends CrmBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, MessageContract.View, OnRefreshListener {
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.rv_msg)
    RecyclerView mRvMsg;
    /**
     * Falls back to an empty User in initVariables, so the notice-status lookup in
     * updateSettingMenu has an object to start from.
     */
    private User user;
    /**
     * Backs the adapter; reload and delete change it in place and never reassign it.
     */
    private List<AppMsgEntity> msgList;
    /**
     * Holds -1 until a delete is confirmed; onDeleteMsgSuccess reads it as the index of the row
     * whose deletion the server just confirmed.
     */
    private int selectedPosition;
    private AppMsgTb appMsgTb;
    private MessageTb messageTb;
    private MsgAdapter adapter;
    /**
     * Created on the first check that finds notifications off, then shown again on later checks if
     * it was dismissed.
     */
    private AlertDialog noticeDialog;

    @Override
    protected BasePresenter createPresenter() {
        return createMessagePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSettingMenu();

        // 加载本地推送数据
        reloadMessages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MessageNoticeActivity.Companion.start(this, true);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; onMessageEvent receives events only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected MessagePresenter createMessagePresenter() {
        return new MessagePresenter(this);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // 检查消息通知设置
        updateSettingMenu();

        adapter = new MsgAdapter(msgList);
        mRvMsg.setAdapter(adapter);
        adapter.openLoadAnimation(3);
        adapter.isFirstOnly(true);
        adapter.onAttachedToRecyclerView(mRvMsg);
        // The empty view stays hidden until reloadMessages finds no rows, so it does not show
        // before the first load.
        adapter.setEmptyView(R.layout.res_empty_layout, mRvMsg);
        adapter.getEmptyView().setVisibility(View.GONE);
        adapter.setOnItemChildClickListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initVariables() {
        msgList = new ArrayList<>();
        appMsgTb = AppMsgTb.getInstance();
        messageTb = MessageTb.getInstance();
        selectedPosition = -1;
        user = GlobalVariables.getInstance().getUser();
        if (user == null) user = new User();
    }

    @Override
    public int initContentView() {
        return R.layout.activity_message;
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 重新加载本地消息
     */
    protected void reloadMessages() {
        // Any exception is logged and swallowed. If it is thrown after clear, the list keeps
        // whatever was added and the adapter may miss its notification.
        try {
            msgList.clear();
            loadAppMessages();
            Collections.sort(msgList, new AppMsgComparator());
            adapter.notifyDataSetChanged();
            if (msgList.isEmpty()) adapter.getEmptyView().setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.e(e, "");
        }
    }

    /**
     * 更新menu
     */
    private void updateSettingMenu() {
        // Both early returns let this run before the toolbar menu exists; onResume repeats the
        // check.
        if (getMToolbar() == null) return;
        MenuItem settingMenu = getMToolbar().getMenu().findItem(R.id.setting);
        if (settingMenu == null) return;
        Integer statusX = user.getSetting().getNotice().getStatusX();
        // Only a status of exactly 1 shows the menu; null or any other value hides it and prompts
        // the user. The null test comes first, so a null status never reaches the unboxing
        // comparison.
        if (statusX != null && statusX == 1) {
            settingMenu.setVisible(true);
        } else {
            settingMenu.setVisible(false);
            if (noticeDialog == null) {
                noticeDialog = DialogUtils.showTitledConfirmDialog(this,
                        getString(R.string.hint),
                        getString(R.string.text_msgGet),
                        getString(R.string.text_confirm),
                        getString(R.string.text_cancel),
                        this::onNoticeDialogAction);
            } else {
                if (!noticeDialog.isShowing())
                    noticeDialog.show();
            }
        }
    }

    private void onNoticeDialogAction(DialogInterface dialog, DialogAction which) {
        // Only the positive button acts, opening the notice settings with false.
        if (which == DialogAction.POSITIVE) {
            MessageNoticeActivity.Companion.start(this, false);
        }
    }

    /**
     * 从本地获取应用消息
     */
    private void loadAppMessages() {
        // Its own try keeps a failure here from skipping the sort and notify in reloadMessages.
        try {
            MsgUtils.refreshAppMsgs(messageTb, appMsgTb);
            // 发送事件,更新消息
            EventBus.getDefault().post(new MsgNotifyEvent(2, "更新消息"));
            List<AppMsgEntity> appMsgEntities = appMsgTb.listUnread();
            if (appMsgEntities != null && !appMsgEntities.isEmpty())
                msgList.addAll(appMsgEntities);
        } catch (Exception e) {
            LogUtil.e(e, "获取应用消息失败");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        // 显示删除通知
        final AppMsgEntity appMsgEntity = msgList.get(position);
        DialogUtils.showTitledConfirmDialog(this,
                getString(R.string.msg_deleteMsg),
                String.format(getString(R.string.msg_deleteAll), appMsgEntity.getName()),
                getString(R.string.text_confirm),
                getString(R.string.text_cancel),
                (dialog, which) -> onDeleteConfirmed(position, appMsgEntity, dialog, which)
        );
    }

    private void onDeleteConfirmed(int position, AppMsgEntity appMsgEntity, DialogInterface dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            // Remembered for onDeleteMsgSuccess, which receives only a success signal and not the
            // index.
            selectedPosition = position;
            ((MessagePresenter) mPresenter).deleteMessage("", appMsgEntity.getAppId() + "");
        }
    }

    @Override
    public void onGetMsgSuccess(String message) {
        LogUtil.d(">>>", message);
    }

    @Override
    public void onGetMsgFailed(long code, String message) {
        LogUtil.d(">>>", message);
    }

    @Override
    public void onDeleteMsgSuccess() {
        // Deletes the local data for this row's app through MsgUtils, drops the row, then posts a
        // type 2 event for other subscribers.
        Long appId = msgList.get(selectedPosition).getAppId();
        try {
            MsgUtils.deleteAppMessages(appId, messageTb, appMsgTb);
            msgList.remove(selectedPosition);
            EventBus.getDefault().post(new MsgNotifyEvent(2, "更新消息状态"));
        } catch (Exception e) {
            LogUtil.e(e, "消息数据库删除异常");
        }
        adapter.notifyItemRemoved(selectedPosition);
        if (msgList.isEmpty()) adapter.getEmptyView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteMsgFailed(long code, String message) {
        // Logs a fixed text and shows the server's message as a toast; the list and
        // selectedPosition are left unchanged.
        LogUtil.d(">>>>", "删除消息失败");
        ToastUtils.show(MessageActivity.this, message);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgNotifyEvent event) {
        // Types 1 and 3 rebuild the list, and 3 and 4 end a pull-to-refresh; type 2 and any other
        // value are ignored. The method runs on the main thread, where the adapter and refresh
        // layout are updated.
        switch (event.getType()) {
            case 1:
                reloadMessages();
                break;
            case 3:
                reloadMessages();
                mSmartRefreshLayout.finishRefresh();
                break;
            case 4:
                mSmartRefreshLayout.finishRefresh();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh spinner is not stopped here; it stays until a type 3 or 4 event arrives.
        startService(new Intent(Utils.getContext(), MessageService.class));
    }
}
