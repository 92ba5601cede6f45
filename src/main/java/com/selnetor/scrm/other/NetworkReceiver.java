package com.selnetor.scrm.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.other.NetWorkUtil;
import com.selnetor.scrm.entity.NetWorkChangeEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络变化
 */

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GoLog.debug("NetworkReceiver", intent.getAction());
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int netTyp = NetWorkUtil.getNetworkType(context);

            // Starts disconnected, so network types other than 0, 1 and -1 also post a
            // disconnected event.
            NetWorkChangeEntity changeEntity = new NetWorkChangeEntity(false);
            switch (netTyp) {
                case 0:
                case 1:
                    //网络改变为WIFI和移动网络
                    changeEntity.setConnect(true);
                    break;
                case -1:
                    //无网络
                    changeEntity.setConnect(false);
                    break;
                default:
                    break;
            }
            // Posted on every connectivity broadcast, even when the connected state has not
            // changed.
            EventBus.getDefault().post(changeEntity);
        }
    }
}
