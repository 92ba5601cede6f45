/*
 * Starts DownloadService and binds an activity to it. Once the system connects, it exposes the
 * service's DownloadBinder and passes connect and disconnect events to an optional listener.
 * binder stays null until onServiceConnected runs, so callers should wait for that callback after
 * bindDownloadService before using it. unbindDownloadService releases the binding when the work is
 * done.
 */
package com.selnetor.scrm.service.helper

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.selnetor.scrm.service.DownloadService

class DownLoadServiceHelper(context: Activity, listener: IDownloadService?) {
    private val activity: Activity
    var binder: DownloadService.DownloadBinder? = null
    private var bound = false
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            binder = service as DownloadService.DownloadBinder
            listener?.onServiceConnected()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            binder = null
            listener?.onServiceDisconnected()
        }
    }

    init {
        activity = context
    }

    /**
     * 启动并绑定Service
     */
    fun bindDownloadService() {
        var intent = Intent(activity, DownloadService::class.java)
        // Starting the service before binding keeps it running after unbind, since a started
        // service outlives its bindings.
        activity.startService(intent)
        bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * 业务结束后，调用此方法进行服务解绑
     */
    fun unbindDownloadService() {
        if (bound) {
            activity.unbindService(connection)
        }
    }

}
