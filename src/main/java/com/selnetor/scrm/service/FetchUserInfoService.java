/*
 * Started service that fetches one contact's details per start command, saves the result to the
 * local contact table and announces it on EventBus. Each onStartCommand increments pending and
 * remembers the latest start id. The request callback decrements pending in finish and stops the
 * service when the count reaches zero.
 */
package com.selnetor.scrm.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.event.FetchUserInfoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：获取联系人详情的后台服务
 */
public class FetchUserInfoService extends BaseNetServise {
    private int currentStartId;
    private int pending;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no member id, so that start is stopped at once and is not counted
        // in pending.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        // Keeping the latest start id means stopSelf(currentStartId) matches the most recent
        // start, so the call stops the service instead of being ignored as stale.
        currentStartId = startId;
        pending++;
        String contactId = intent.getStringExtra("EXTRA_MEMBER_ID");
        fetchUserInfo(contactId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void fetchUserInfo(String contactId) {
        apiStore.getMemberInfo(contactId)
                .doOnSubscribe(this::addDisposable)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<Contact>() {
                    @Override
                    public void onSuccess(Contact result) {
                        saveContact(result);
                    }

                    @Override
                    protected void finish() {
                        // Stops only once every started request has finished.
                        if (--pending == 0) stopSelf(currentStartId);
                    }

                    @Override
                    public void onFail(long errorCode, String msg) {

                    }

                    // The save and the event share one try block, so if saving throws, the
                    // exception is printed and no FetchUserInfoEvent is posted.
                    public void saveContact(Contact result) {
                        try {
                            ContactTb.getInstance().save(result);
                            EventBus.getDefault().post(new FetchUserInfoEvent(result));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
