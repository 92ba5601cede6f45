/*
 * Stateless helpers for the client detail screens. They map life-stage codes to text, launch or
 * look up installed apps, read screen size, open the email composer and place phone calls. Both
 * call paths ask GoPermission for CALL_PHONE and READ_PHONE_STATE and check the SIM before going
 * further. callNumber first records the call through addMobileAction and dials only after the
 * server succeeds. callNumberByCompany dials straight away. A refused permission brings up the
 * failure dialog only when GoPermission reports it as always denied.
 */
package com.selnetor.scrm.ui.sell.detail

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity
import com.selnetor.scrm.utils.DialogUtils

object ClientUtil {

    /**
     * Stages 1 to 5 each map to their own string, and any other value, including 0 or a negative
     * number, gives textLifeElse. For example, 3 gives textLifeThree and 6 gives textLifeElse.
     */
    fun getLifeStageText(context: Context, stage: Int): String {
        return when (stage) {
            1 -> context.getString(R.string.textLifeOne)
            2 -> context.getString(R.string.textLifeTwo)
            3 -> context.getString(R.string.textLifeThree)
            4 -> context.getString(R.string.textLifeFour)
            5 -> context.getString(R.string.textLifeFive)
            else -> context.getString(R.string.textLifeElse)
        }
    }

    fun launchApp(context: Context, pkg: String, cls: String) {
        // The launch intent is whatever the package manager reports as the launcher entry for pkg.
        val intent = context.packageManager.getLaunchIntentForPackage(pkg)
        context.startActivity(intent)
    }

    fun isPackageInstalled(context: Context, pkg: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // this catch turns that into false.
            context.packageManager.getPackageInfo(pkg, 0) != null
        } catch (ignored: Exception) {
            false
        }

    }

    fun openMarketDetail(context: Context, pkg: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=" + pkg)
        context.startActivity(intent)
    }

    fun getScreenWidth(context: Context): Float {
        val metric = DisplayMetrics()
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getMetrics(metric)
        // The pixel count is returned as a Float, so 1080 becomes 1080.0f.
        return metric.widthPixels * 1.0f
    }

    fun getScreenHeight(context: Context): Float {
        val metric = DisplayMetrics()
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getMetrics(metric)
        return metric.heightPixels * 1.0f
    }

    /**
     * The call is placed only after the permissions are granted, the SIM is ready and the server
     * has accepted the call record.
     */
    fun callNumber(phone: String, clientId: Long, context: Activity, name: String) {
        GoPermission.with(context)
                .setPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                .setRationale(Rationale { _, _, executor -> executor.execute() })
                .onGranted(Action<List<String>> { permissions ->
                    if (isSimReady(context)) {
                        // The called_the_contact format is filled with the current time and the
                        // trimmed name. That text goes into requestNewTopic's name parameter and
                        // is sent as the action text.
                        val message = String.format(context.getString(R.string.called_the_contact), TimeUtils.formatMinuteTime(System.currentTimeMillis()), name.trim())
                        requestNewTopic(phone, context, clientId, message)
                    } else {
                        ToastUtils.show(context, R.string.sim_available)
                    }
                })
                .onDenied(Action<List<String>> { permissions ->
                    if (GoPermission.hasAlwaysDeniedPermission(context, permissions)) {
                        // Any other denial ends without a message.
                        DialogUtils.showPermissionFailedDialog(context)
                    }
                })
                .request()
    }

    /**
     * This path does the same permission and SIM checks as callNumber but dials without recording
     * anything on the server.
     */
    fun callNumberByCompany(phone: String, context: Activity) {
        GoPermission.with(context)
                .setPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                .setRationale(Rationale { _, _, executor -> executor.execute() })
                .onGranted(Action<List<String>> { permissions ->
                    if (isSimReady(context)) {
                        dialPhone(phone, context)
                    } else {
                        ToastUtils.show(context, R.string.sim_available)
                    }
                })
                .onDenied(Action<List<String>> { permissions ->
                    if (GoPermission.hasAlwaysDeniedPermission(context, permissions)) {
                        DialogUtils.showPermissionFailedDialog(context)
                    }
                })
                .request()
    }

    fun writeEmail(context: Context, mail: String, firstName: String, lastName: String) {
        // Trimming removes the space left by an empty part. For example, "Ann" and "" give "Ann",
        // and two empty parts give "".
        val name = "$firstName $lastName".trim()
        WriteEmailActivity.writeEmailWithExtras(context, name, mail, "", "")
    }

    // Records the call on the server, then dials the number.
    private fun requestNewTopic(phone: String, context: Context, clientId: Long, name: String) {
        // A new service instance is created on each call, unlike the presenter's shared one.
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
                .addMobileAction(clientId, name, "", phone, "1", "0")
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        // Dialing waits for the server record. On failure no call is placed, and a
                        // toast appears only when the message is not null.
                        dialPhone(phone, context)
                    }

                    override fun finish() {}

                    override fun onFail(code: Long, msg: String?) {
                        if (msg != null) {
                            ToastUtils.show(context, msg)
                        }
                    }
                })
    }

    @SuppressLint("MissingPermission")
    fun dialPhone(phone: String, context: Context) {
        // ACTION_CALL places the call without a confirmation step and requires CALL_PHONE. The
        // lint suppression relies on both call paths in this object requesting that permission
        // first.
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone))
        // NEW_TASK lets a plain Context, as passed from requestNewTopic, start the call activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    // A SIM counts as usable when its state is ready.
    @SuppressLint("MissingPermission")
    private fun isSimReady(context: Context): Boolean {
        val mTelephonyMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Reading simState needs no runtime permission; both call paths still request
        // READ_PHONE_STATE before this check.
        return mTelephonyMgr.simState == TelephonyManager.SIM_STATE_READY
    }

}
