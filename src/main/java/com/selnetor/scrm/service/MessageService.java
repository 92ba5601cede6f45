/*
 * Started service that pulls the app's message list from the server, saves it through MsgUtils and
 * reports the outcome on EventBus as a MsgNotifyEvent. Every start command launches a new sync,
 * and the callback's finish stops the whole service.
 */
package com.selnetor.scrm.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.facebook.stetho.common.LogUtil;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.engine.db.MsgEntity;
import com.selnetor.scrm.entity.MsgNotifyEvent;
import com.selnetor.scrm.utils.MsgUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：消息持久化的Service
 */
public class MessageService extends BaseNetServise {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No intent data is read, so each start triggers a full sync, and a null restart intent is
        // handled the same way.
        syncMessages();
        return super.onStartCommand(intent, flags, startId);
    }


    private void syncMessages() {
        apiStore.getAppMessageList()
                .doOnSubscribe(this::addDisposable)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<MsgEntity>>() {
                    @Override
                    public void onSuccess(List<MsgEntity> result) {
                        handleMessages(result);
                    }

                    @Override
                    public void onFail(long errorCode, String msg) {
                        LogUtil.e(msg);
                        EventBus.getDefault().post(new MsgNotifyEvent(4, "message sync failed"));
                    }

                    @Override
                    protected void finish() {
                        // stopSelf with no id stops the service even if a sync from another start
                        // is still running; the base class's onDestroy then disposes those pending
                        // requests.
                        stopSelf();
                    }

                    public void handleMessages(List<MsgEntity> messageList) {
                        // A save failure posts the same 4 event and text as a network failure in
                        // onFail, so subscribers see one failure shape either way, while success
                        // posts 3.
                        try {
                            MsgUtils.saveMessages(messageList);
                            EventBus.getDefault().post(new MsgNotifyEvent(3, "消息同步成功"));
                        } catch (Exception e) {
                            LogUtil.e(e, "消息同步异常");
                            EventBus.getDefault().post(new MsgNotifyEvent(4, "message sync failed"));
                        }

                    }
                });

    }
}
