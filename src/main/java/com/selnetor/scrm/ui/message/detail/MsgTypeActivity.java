/*
 * Shows the messages of one app id as a paged list read from the local MessageTb store, and lets
 * the user open them, mark them read or swipe-delete them. Taps and menu confirmations send
 * requests through TypePresenter. Each one first sets pendingOperation, so the shared success
 * callbacks know whether to update one row (codes 1 and 3) or the whole list (codes 2 and 4). Rows
 * whose content is JSON are sent to other screens according to their app id and type id.
 * MsgMarkEvent toggles ids in markedMessageIds, which onBackPressed marks read locally and sends
 * as one comma-joined request before leaving.
 */
package com.selnetor.scrm.ui.message.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.selnetor.goengine.common.GsonUtil;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.ActivityUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.TypeAdapter;
import com.selnetor.scrm.db.AppMsgTb;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.engine.db.MsgEntity;
import com.selnetor.scrm.entity.GlobalSearchRequest;
import com.selnetor.scrm.entity.MsgMarkEvent;
import com.selnetor.scrm.entity.MsgNotifyEvent;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.common.brower.BrowserActivity;
import com.selnetor.scrm.ui.common.brower.BrowserWithTitleActivity;
import com.selnetor.scrm.ui.common.search.SearchActivity;
import com.selnetor.scrm.ui.common.search.global.GlobalPowerSearchActivity;
import com.selnetor.scrm.ui.email.ui.browse.BrowseMailActivity;
import com.selnetor.scrm.ui.marketing.onlineService.history.ChatHistoryActivity;
import com.selnetor.scrm.ui.marketing.onlineService.home.OnlineServiceActivity;
import com.selnetor.scrm.ui.message.announcement.detail.AnnounceDetailActivity;
import com.selnetor.scrm.ui.sell.contacts.ContactsListActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.scrm.ui.sell.leavenote.detail.LeaveNoteDetailActivity;
import com.selnetor.scrm.utils.DialogAction;
import com.selnetor.scrm.utils.DialogUtils;
import com.selnetor.scrm.utils.MsgUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按消息类型显示的消息列表 包含侧滑删除.
 */
public class MsgTypeActivity extends CrmBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, TypeContract.View {
    /**
     * Intent extra key for the long app id; start() writes it and initVariables reads it back with
     * -2 as the fallback.
     */
    public static final String APP_ID = "appId";
    public static final String MSG_NAME = "typeName";
    /**
     * Passed as the second argument to markMsgRead and deleteMsg when the first argument names
     * specific message ids; the bulk calls pass the app id there instead, with an empty first
     * argument.
     */
    public static final String SINGLE_MSG = "-2";
    @BindView(R.id.rv_msgType)
    RecyclerView mRvMsgType;

    private TypeAdapter adapter;

    private Long appId;

    private String typeName;
    /**
     * pageIndex is the zero-based page last requested from pageByAppId; it is reset to 0 before
     * each full reload and incremented by load-more.
     */
    private int pageIndex, pageSize;
    private MessageTb messageTb;
    private AppMsgTb appMsgTb;
    /**
     * Ids collected from MsgMarkEvent and flushed as read in onBackPressed.
     */
    private Set<Long> markedMessageIds;

    /**
     * Adapter position of the last clicked row. The delete success callback looks the row up by
     * this position when the server answers.
     */
    private int clickedPosition;
    /**
     * Tells the success callbacks which request they answer: 1 mark one read, 2 mark all read, 3
     * delete one, 4 delete all, -1 none. It is set just before each request, and a later request
     * overwrites it; -1 or any other code makes those callbacks do nothing.
     */
    private int pendingOperation;

    /**
     * Message id from the launching intent, 0 when absent; a nonzero value is sent to the server
     * as read in loadData.
     */
    private long messageId;
    private boolean isLink;
    /**
     * Id of the last tapped chat message (official-site type 2), kept until the chat status answer
     * arrives in onCheckChatStatusSuccess.
     */
    private String chatId;

    @Override
    protected BasePresenter createPresenter() {
        return createTypePresenter();
    }

    @Override
    public int initContentView() {
        return R.layout.activity_msg_type;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_msg_type, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.delete_all) {
            showDeleteAllDialog();
        } else if (i == R.id.read_all) {
            showMarkAllReadDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every return to the screen starts over from page 0, so rows changed elsewhere are read again
     * rather than patched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 0;
        reloadMessages();
    }

    /**
     * Rebuilds the list with the pending rows from listPendingByAppId first, then page pageIndex
     * from pageByAppId. The title carries the pending count: for example, 3 pending rows give
     * message_typeTitle formatted with typeName and 3, and with none the title is just typeName.
     * Load-more is re-enabled so paging can resume after an earlier loadMoreEnd. An exception is
     * logged and keeps whatever was already added.
     */
    private void reloadMessages() {
        adapter.setNewData(null);
        adapter.setEnableLoadMore(true);
        try {
            List<MsgEntity> msgEntities = messageTb.listPendingByAppId(appId);
            if (msgEntities != null && !msgEntities.isEmpty()) {
                adapter.addData(msgEntities);
                setTitle(String.format(getString(R.string.message_typeTitle), typeName,msgEntities.size()));
            } else {
                setTitle(typeName);
            }

            List<MsgEntity> data = messageTb.pageByAppId(appId, pageIndex, pageSize);
            if (data != null && !data.isEmpty()) {
                adapter.addData(data);
            }
        } catch (Exception e) {
            LogUtil.e(e, "获取消息失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        getMToolbar().setOverflowIcon(getResources().getDrawable(R.drawable.icon_more_top));

        // Both subscriber methods below run on the main thread.
        EventBus.getDefault().register(this);
        setTitle(typeName);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.res_empty_layout, null, false);
        ((TextView) emptyView.findViewById(R.id.tv_empty_msg)).setText(R.string.text_msgNoData);

        mRvMsgType.setLayoutManager(new LinearLayoutManager(this));

        // Created empty; rows arrive later through reloadMessages, called from onResume.
        adapter = new TypeAdapter(null);

        mRvMsgType.setAdapter(adapter);
        adapter.openLoadAnimation(3);
        adapter.isFirstOnly(true);

        adapter.onAttachedToRecyclerView(mRvMsgType);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemChildClickListener(this);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, mRvMsgType);
    }

    /**
     * Sets the defaults, then reads the launch extras: a missing appId becomes -2, and a missing
     * messageId becomes 0. The local read mark for messageId runs here, and any database error is
     * only logged.
     */
    @Override
    public void initVariables() {
        markedMessageIds = new HashSet<>();
        messageTb = MessageTb.getInstance();
        appMsgTb = AppMsgTb.getInstance();
        pageIndex = 0;
        pageSize = 10;

        // -1 means that no row has been clicked and no request is pending.
        clickedPosition = -1;
        pendingOperation = -1;

        Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getLongExtra(APP_ID, -2);
            typeName = intent.getStringExtra(MSG_NAME);
            try {
                messageId = intent.getLongExtra("messageId", 0);
                isLink = intent.getBooleanExtra("isLink", false);
                LogUtil.d(">>>", "文本消息：msgId=" + messageId);
                MsgUtils.markMessageRead(messageTb, messageId);
            } catch (Exception e) {
                LogUtil.e(e, "消息数据库异常");
            }
        }
    }

    /**
     * Sends the launch message's read mark to the server. pendingOperation is still -1 at this
     * point, so onMarkReadMsgSuccess leaves the list untouched for this answer.
     */
    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        if (messageId != 0) {
            ((TypePresenter) mPresenter).markMsgRead(Long.toString(messageId), SINGLE_MSG);
        }
        if (isLink) {
            ToastUtils.show(this,R.string.text_linkMsg);
        }
    }

    protected TypePresenter createTypePresenter() {
        return new TypePresenter(this);
    }


    /**
     * Opens the list for one app; messageId and isLink are not set, so they keep their defaults 0
     * and false.
     */
    public static void start(Context context, Long appId, String appName) {
        Intent starter = new Intent(context, MsgTypeActivity.class);
        starter.putExtra(APP_ID, appId);
        starter.putExtra(MSG_NAME, appName);
        context.startActivity(starter);
    }

    /**
     * Advances to the next page and appends it, and a null or empty page ends paging with
     * loadMoreEnd(true). With pageSize 10, the first call reads pageIndex 1, which holds rows 10
     * to 19. On an exception pageIndex has already advanced and is not rolled back.
     */
    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        try {
            List<MsgEntity> entities = messageTb.pageByAppId(appId, pageIndex, pageSize);
            if (entities == null || entities.isEmpty()) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.addData(entities);
                adapter.loadMoreComplete();
            }
        } catch (Exception e) {
            LogUtil.e(e, "获取消息失败");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The type of the child view decides the action: a TextView is the swipe delete button, and a
     * LinearLayout is the row body. An unread row (status 0) sets pendingOperation 1 and asks the
     * server to mark it read before any navigation. A plain row with empty content also posts a
     * MsgMarkEvent, and appId 14 with typeId 2 opens OnlineServiceActivity. A row with JSON
     * content goes through handleMessageJump.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Kept for onDeleteMsgSuccess, which removes the row at this position once the server
        // answers.
        clickedPosition = position;
        MsgEntity entity = this.adapter.getData().get(position);
        String content = entity.getContent();
        if (view instanceof TextView) {
            // 点击侧滑删除
            LogUtil.d(">>>", "侧滑删除");
            DialogUtils.showTitledConfirmDialog(this,
                    getString(R.string.msg_deleteMsg),
                    getString(R.string.msg_deleteItem),
                    getString(R.string.text_confirm),
                    getString(R.string.text_cancel),
                    (di, action) -> confirmDeleteMessage(entity, di, action));
        } else if (view instanceof LinearLayout) {
            if (TextUtils.isEmpty(content)) { // 普通消息
                LogUtil.d(">>>", "点击文本item");
                if (entity.getStatus() == 0) {
                    pendingOperation = 1;
                    ((TypePresenter) mPresenter).markMsgRead("" + entity.getMessageId(), SINGLE_MSG);
                    EventBus.getDefault().post(new MsgMarkEvent(entity.getMessageId()));
                }
                if (entity.getAppId() == 14 && entity.getTypeId() == 2) {
                    ActivityUtils.startActivitySafely(this, OnlineServiceActivity.class);
                }
            } else {
                LogUtil.d(">>>", "点击非文本item");
                if (entity.getStatus() == 0) {
                    pendingOperation = 1;
                    ((TypePresenter) mPresenter).markMsgRead("" + entity.getMessageId(), SINGLE_MSG);
                }
                // 按消息类型分别处理
                handleMessageJump(entity, content);
            }
        }
    }

    /**
     * Only the positive button sends the delete; cancelling leaves pendingOperation as it was.
     */
    private void confirmDeleteMessage(MsgEntity entity, DialogInterface di, DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            pendingOperation = 3;
            ((TypePresenter) mPresenter).deleteMsg("" + entity.getMessageId(), SINGLE_MSG);
        }
    }

    /**
     * 点击跳转操作.
     *
     * @param entity    MsgEntity
     * @param jsonArray content
     */
    private void handleMessageJump(MsgEntity entity, String jsonArray) {
        // Parses the content as one JSON object and dispatches on the row's own app id, which
        // shadows the field of the same name. App ids with no branch do nothing, and content that
        // does not parse is only logged.
        try {
            JSONObject object = new JSONObject(jsonArray);
            Long appId = entity.getAppId();
            if (appId == 3) {
                jumpToGenericLink(entity, object);
            } else if (appId == 0) {
                jumpToDefaultLink(entity, object);
            } else if (appId == 7) {
                jumpToAnnouncement(entity, object);
            } else if (appId == 8) {
                LogUtil.d("网盘消息跳转");
                jumpToNetDisk(entity, object);
            } else if (appId == 9) {
                LogUtil.d("资产设备消息跳转");
                jumpToAssetDevice(entity, object);
            } else if (appId == 10) {
                LogUtil.d("任务消息跳转");
                jumpToTask(object);
            } else if (appId == 11) {
                LogUtil.d("会议消息跳转");
                jumpToMeeting(object);
            } else if (appId == 12) {
                LogUtil.d("邮箱消息跳转");
                jumpToMail(object);
            } else if (appId == 14) { // 官网接入
                LogUtil.d("官网消息跳转");
                jumpToOfficialSite(object, entity.getTypeId());
            } else if (appId == 15) { // 社交媒体接入
                LogUtil.d("社交媒体消息跳转");
                jumpToEmptyType(object, entity.getTypeId());
            } else if (appId == 13) { // 销售管理
                LogUtil.d("销售管理消息跳转");
                jumpToSalesManagement(object, entity.getTypeId());
            } else if(appId == 19){
                LogUtil.d("全球商机消息跳转");
                jumpToGlobalSearch(object);

            }
        } catch (JSONException e) {
            LogUtil.e(e, "消息查询错误");
        }
    }

    /**
     * keywords_json holds a nested JSON string that is parsed into a GlobalSearchRequest, and if
     * that yields null nothing opens. type and kind from the outer object are copied into the
     * request. Type "1" opens SearchActivity with the keywords and the is_not_show_china flag; any
     * other type hands the whole request to GlobalPowerSearchActivity.
     */
    private void jumpToGlobalSearch(JSONObject object) {
        String type = object.optString("type");
        int kind = object.optInt("kind");
        String keywordsJson = object.optString("keywords_json");
        GlobalSearchRequest request = GsonUtil.getInstance().fromJson(keywordsJson, GlobalSearchRequest.class);
        if (request == null) {
            return;
        }
        request.setType(type);
        request.setKind(kind);
        if ("1".equals(type)) {
            SearchActivity.Companion.start(this, 4, 6,
                    request.getKeywords(),request.getIs_not_show_china());
        } else {
            GlobalPowerSearchActivity.Companion.launchWithRequest(this,request);
        }
    }

    /**
     * 官网接入消息跳转.
     *
     * @param object json数据
     * @param typeId typeId
     */
    private void jumpToOfficialSite(JSONObject object, int typeId) {
        // typeId 2 does not navigate here. It stores chatId and asks the presenter for the chat
        // status, and onCheckChatStatusSuccess then opens either the history or the online service
        // screen. For types 5 and 6, a missing id key gives 0 through optLong.
        switch (typeId) {
            case 1: // 留言
                LeaveNoteDetailActivity.Companion.start(this,
                        object.optString("leave_message_id", ""), -1);
                break;
            case 2: // 会话
                chatId = object.optString("id");
                ((TypePresenter) mPresenter).checkChatStatus(object.optString("identifier"));
                break;
            case 5:
                DetailActivity.Companion.start(this, 1, object.optLong("contacts_id"));
                break;
            case 6:
                DetailActivity.Companion.start(this, 0, object.optLong("customer_id"));
                break;
            default:
                break;
        }
    }

    /**
     * 销售管理消息跳转.
     *
     * @param object json数据
     * @param typeId typeId
     */
    private void jumpToSalesManagement(JSONObject object, int typeId) {
        // customer_id may arrive in brackets: "[12,15]" becomes "12,15" before it is passed to
        // ContactsListActivity. contacts_ids is passed unchanged for types 6 and 8. For types 5
        // and 7, optLong yields 0 when contacts_ids is missing or is not a single number.
        switch (typeId) {
            case 1:
            case 3:
                DetailActivity.Companion.start(this, 0, object.optLong("customer_id"));
                break;
            case 2:
                ContactsListActivity.Companion.startWithOptions(this, 0, false,
                        object.optString("customer_id", "").replace("[", "").replace("]", ""));
                break;
            case 4:
                ContactsListActivity.Companion.startWithOptions(this, 0, true,
                        object.optString("customer_id", "").replace("[", "").replace("]", ""));
                break;
            case 5:
            case 7:
                DetailActivity.Companion.start(this, 1, object.optLong("contacts_ids"));
                break;
            case 6:
                ContactsListActivity.Companion.startWithOptions(this, 1, false, object.optString("contacts_ids", ""));
                break;
            case 8:
                ContactsListActivity.Companion.startWithOptions(this, 1, true, object.optString("contacts_ids", ""));
                break;
            default:
                break;
        }
    }

    /**
     * 社交媒体接入消息跳转 暂无处理.
     *
     * @param object json数据
     * @param typeId typeId
     */
    private void jumpToEmptyType(JSONObject object, int typeId) {
        switch (typeId) {
            default:
                break;
        }
    }

    /**
     * Opens the mail with mail_id in the inbox folder for every type; a missing mail_id gives 0,
     * and type is only logged.
     */
    private void jumpToMail(JSONObject jsonObject) {
        int type = jsonObject.optInt("type");

        int mailId = jsonObject.optInt("mail_id");

        BrowseMailActivity.start(this, mailId, "inbox");
        LogUtil.d("邮箱跳转", "  跳转类型: " + type);
    }

    /**
     * 跳转会议消息.
     *
     * @param jsonObject json data
     */
    private void jumpToMeeting(JSONObject jsonObject) {
        String url = jsonObject.optString("url");
        LogUtil.d("会议跳转", "会议地址: " + url);
        // Nothing opens when url is missing or empty.
        if (!TextUtils.isEmpty(url)) {
            BrowserWithTitleActivity.start(this, url, true);
        }
    }

    /**
     * 跳转任务消息.
     *
     * @param jsonObject json data
     */
    private void jumpToTask(JSONObject jsonObject) {
        int type = jsonObject.optInt("type");
        int taskId = jsonObject.optInt("task_id");
        String url = jsonObject.optString("url");
        LogUtil.d("任务跳转", "任务id: " + taskId + "  任务地址: " + url);
        // Only type 1 opens the url in BrowserActivity; every other type only logs.
        if (type == 1) {
            BrowserActivity.start(this, url);
        }
    }

    private void jumpToAssetDevice(MsgEntity entity, JSONObject assetDevice) {
        LogUtil.d(">>>hc", entity.getContent());
        int type = assetDevice.optInt("type");
        // This method never navigates; type 1 only shows the text_linkMsg toast.
        if (type == 1) {
            ToastUtils.show(this,R.string.text_linkMsg);
        }
        LogUtil.d("资产设备跳转： " + type);
    }

    private void jumpToNetDisk(MsgEntity entity, JSONObject jsonObject) {
        LogUtil.d(">>>hc", entity.getContent());
        int type = jsonObject.optInt("type");

        // Types 1 and 2 open the ShareDiskActivity route through ARouter with this message id,
        // type 3 only shows a toast, and any other type only logs.
        if (type == 1 || type == 2) {
            // 通过 ARouter 打开网盘模块
            ARouter.getInstance().build("/netdisk/ShareDiskActivity")
                    .withLong("input_data", 0)
                    .withLong("messageId", entity.getMessageId())
                    .withInt("typeKey", 2)
                    .navigation(this);
        } else if (type == 3) {
            ToastUtils.show(this,R.string.text_linkMsg);
        }
        LogUtil.d("网盘跳转： " + type);
    }

    private void jumpToAnnouncement(MsgEntity entity, JSONObject jsonObject) {
        LogUtil.d(">>>hsc", entity.getContent());
        int type = jsonObject.optInt("type");
        int announceId = jsonObject.optInt("announce_id");
        String categoryName = jsonObject.optString("category_name");
        String url = jsonObject.optString("url");

        // Only type 1 opens AnnounceDetailActivity, passing announce_id, category_name, url and
        // the message id.
        if (type == 1) {
            AnnounceDetailActivity.start(this, announceId, categoryName, url, entity.getMessageId());
        }
    }

    private void jumpToDefaultLink(MsgEntity entity, JSONObject jsonObject) {
        LogUtil.d(">>>hsc", entity.getContent());
        int type = jsonObject.optInt("type");
        // No navigation here; only type 1 shows the toast.
        if (type == 1) {
            ToastUtils.show(this,R.string.text_linkMsg);
        }
    }

    private void jumpToGenericLink(MsgEntity entity, JSONObject jsonObject) {
        int actionId = jsonObject.optInt("action_id");
        int type = jsonObject.optInt("type");
        // No navigation here; only type 3 shows the toast.
        if (type == 3) {
            ToastUtils.show(this,R.string.text_linkMsg);
        }
    }

    private void showDeleteAllDialog() {
        DialogUtils.showTitledConfirmDialog(this,
                getString(R.string.msg_deleteMsg),
                String.format(getString(R.string.msg_deleteAll), typeName),
                getString(R.string.text_confirm),
                getString(R.string.text_cancel),
                (di, action) -> confirmDeleteAll(di, action));

    }

    /**
     * Deleting the whole app sends an empty id list with the app id as the second argument; the
     * success answer lands in onDeleteMsgSuccess under code 4.
     */
    private void confirmDeleteAll(DialogInterface di, DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            pendingOperation = 4;
            ((TypePresenter) mPresenter).deleteMsg("", "" + appId);
        }
    }

    private void showMarkAllReadDialog() {
        DialogUtils.showTitledConfirmDialog(this,
                getString(R.string.text_mark),
                String.format(getString(R.string.text_markAll), typeName),
                getString(R.string.text_confirm),
                getString(R.string.text_cancel),
                (di, action) -> confirmMarkAllRead(di, action));
    }

    /**
     * Mirrors delete-all by sending empty ids plus the app id; the answer lands in
     * onMarkReadMsgSuccess under code 2.
     */
    private void confirmMarkAllRead(DialogInterface di, DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            showLoading();
            pendingOperation = 2;
            ((TypePresenter) mPresenter).markMsgRead("", "" + appId);
        }
    }

    @Override
    public void onDeleteMsgSuccess() {
        LogUtil.d(">>>>", "删除消息成功");
        try {
            if (pendingOperation == 3) {
                messageTb.markRead(adapter.getData().get(clickedPosition));
                adapter.remove(clickedPosition);
                if (adapter.getData().isEmpty()) {
                    appMsgTb.deleteById(appId);
                }
                Long total = messageTb.countByAppId(appId);
                if (total > 0) {
                    setTitle(String.format(getString(R.string.message_typeTitle), typeName, total));
                } else {
                    setTitle(typeName);
                }
            } else if (pendingOperation == 4) {
                messageTb.markAllRead(adapter.getData());
                appMsgTb.deleteById(appId);
                adapter.setNewData(null);
                setTitle(typeName);
            }
        } catch (Exception e) {
            LogUtil.e(e, "消息数据库删除异常");
        }
    }

    @Override
    public void onDeleteMsgFailed(long errorCode, String message) {
        LogUtil.d(">>>>", "删除消息失败");
    }

    @Override
    public void onMarkReadMsgSuccess(String messageIds) {
        LogUtil.d(">>>>", "标记消息成功");
        try {
            if (pendingOperation == 1) {
                // Marks the row the answered request named read in the list and in the database,
                // then recounts the title.
                for (MsgEntity entity : adapter.getData()) {
                    if (messageIds.equals("" + entity.getMessageId())) {
                        entity.setStatus(1);
                        messageTb.save(entity);
                    }
                }
                adapter.notifyDataSetChanged();
                Long total = messageTb.countByAppId(appId);
                if (total > 0) {
                    setTitle(String.format(getString(R.string.message_typeTitle), typeName, total));
                } else {
                    setTitle(typeName);
                }
            } else if (pendingOperation == 2) {
                // Only rows already loaded into the adapter are changed and saved; pages not yet
                // loaded keep their stored status.
                for (MsgEntity entity : adapter.getData()) {
                    entity.setStatus(1);
                }
                adapter.notifyDataSetChanged();
                messageTb.saveAll(adapter.getData());
                setTitle(typeName);
            }
        } catch (Exception e) {
            LogUtil.e(e, "消息数据库更新异常");
        }

    }

    @Override
    public void onMarkReadMsgFailed(long errorCode, String message) {
        LogUtil.d(">>>>", "标记消息失败");
    }

    @Override
    public void onCheckExceptionSuccess() {
        LogUtil.d(">>>>", "永远不可能成功的请求");
    }

    @Override
    public void onCheckExceptionFailed(long errorCode, String message) {
        LogUtil.d(">>>>",message);
        ToastUtils.show(this,message);
    }

    @Override
    public void onCheckChatStatusSuccess(int status) {
        // Status 0 with a stored chatId opens that chat's history. Any other status, or an empty
        // chatId, opens the online service home.
        if (status == 0 && !TextUtils.isEmpty(chatId)) {
            ChatHistoryActivity.Companion.start(this, chatId);
        } else {
            ActivityUtils.startActivitySafely(this, OnlineServiceActivity.class);
        }
    }

    @Override
    public void onCheckChatStatusFailed(long errorCode, String message) {
        ToastUtils.show(this, message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgMarkEvent event) {
        Long messageId = event.getMessageId();
        if (markedMessageIds.contains(messageId)) {
            markedMessageIds.remove(messageId);
        } else {
            markedMessageIds.add(messageId);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgNotifyEvent event) {
        // Only type 1 reloads from page 0; a null event or any other type is ignored.
        if (event != null && event.getType() == 1) {
            pageIndex = 0;
            reloadMessages();
        }
    }

    @Override
    public void onBackPressed() {
        if (!markedMessageIds.isEmpty()) {
            try {
                StringBuilder builder = new StringBuilder();
                for (Long markedId : markedMessageIds) {
                    MsgUtils.markMessageRead(messageTb, markedId);
                    builder.append(",");
                    builder.append(markedId);
                }
                builder.replace(0, 1, "");
                ((TypePresenter) mPresenter).markMsgRead(builder.toString(), SINGLE_MSG);
                LogUtil.d(">>>统一标记", builder.toString());
                Thread.sleep(200);
            } catch (Exception e) {
                LogUtil.e(e, "消息数据库异常");
            } finally {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Messages from the presenter are ignored on this screen.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }
}
