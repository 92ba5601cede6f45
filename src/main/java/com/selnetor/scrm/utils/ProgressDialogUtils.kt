/*
 * Keeps one shared loading dialog for the whole process and ties it to the Context that created
 * it. When a show call comes from the context that already has a dialog showing, only its message
 * changes. A call from another context dismisses the old dialog and builds a new SelnetorDialog,
 * and that context must be an Activity. hideProgress closes the dialog after a 600 ms delay and
 * keeps the reference. dismiss closes the dialog at once and drops it. Both act only when the
 * dialog's host context equals the context they check.
 */
package com.selnetor.scrm.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.selnetor.goengine.log.GoLog
import com.selnetor.scrm.R
import com.selnetor.gores.widgets.SelnetorDialog

/**
 * ================================================
 * Loading窗口
 * ================================================
 */
@Suppress("ObjectPropertyName")
object ProgressDialogUtils {
    /**
     * The object holds an Activity-bound dialog, and only dismiss(context) sets the reference back
     * to null.
     */
    @SuppressLint("StaticFieldLeak")
    private var dialog: SelnetorDialog? = null

    /**
     * Reads false when no dialog exists yet.
     */
    private val isDialogShowing: Boolean
        get() = dialog?.isShowing ?: false

    /**
     * 普通圆圈转动的dialog
     *
     * @param context   上下文
     * @param isCancelable 是否可以取消
     */
    fun show(context: Context, isCancelable: Boolean = true) {
        val message = context.getString(R.string.loading)
        showDialog(message, isCancelable, context)
    }

    //可传入text的

    /**
     * 普通圆圈转动的dialog
     *
     * @param context   上下文
     * @param message   提示内容
     */
    fun show(context: Context, message: CharSequence) {
        showDialog(message, true, context)
    }

    fun show(context: Context, message: CharSequence, isCancelable: Boolean) {
        showDialog(message, isCancelable, context)
    }

    /**
     * 创建并展示加载中dialog
     *
     * @param message       dialog内容
     * @param isCancelable  setCancelable
     * @param c             上下文
     * @param cancelListener setOnCancelListener
     */
    private fun showDialog(message: CharSequence,
                           isCancelable: Boolean,
                           c: Context,
                           cancelListener: DialogInterface.OnCancelListener? = null) {
        // On a same-context repeat, the cancelable flag and cancel listener from the first call
        // stay in effect.
        if (isDialogShowing) {
            if (isDialogOwnedBy(dialog, c)) {
                dialog?.setMessage(message)
                return
            }
            // A failing dismiss is only printed, so the new dialog still replaces the old one.
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        dialog = SelnetorDialog(c)
        dialog?.showWithMessage(message, isCancelable, cancelListener)
        // The cast throws if the context is not an Activity. A finishing Activity still gets the
        // new dialog stored, but it is not shown.
        if (!(c as Activity).isFinishing) {
            try {
                dialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun hideProgress() {
        //延时后异步隐藏
        try {
            // The dialog is read when the delay is posted; it is only closed if it is still the
            // stored one when the 600 ms delay ends. If no dialog exists, nothing is scheduled.
            val target = dialog
            target?.logoView?.postDelayed({
                if (target === dialog) {
                    // Passes the dialog's own context to the ownership check. The reference is
                    // kept, so a later show may reuse it.
                    dismissDialog(target.context)
                }
            }, 600)
        } catch (e: Exception) {
            GoLog.error(e, "异常")
        }
    }

    /**
     * 注意：dialog“关闭”
     */
    private fun dismissDialog(c: Context?) {
        try {
            if (isDialogShowing) {
                if (isDialogOwnedBy(dialog, c)) {
                    dialog?.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * fragment/activity里销毁的时候，不管dialog此时是否显示都强制销毁掉，因为View都销毁了，此时不销毁dialog，view会动态注销掉，dialog还在random坐标显示，必然有问题；
     */
    fun dismiss(context: Context) {
        // The dialog is cleared only when owned by this context, so a call from another screen
        // leaves it alone.
        if (dialog != null) {
            if (isDialogOwnedBy(dialog, context)) {
                dialog?.dismiss()
                dialog = null
            }
        }
    }

    /**
     * 判断原生的dialog上持有的context 是否和传进来的context一样
     */
    private fun isDialogOwnedBy(dialog: SelnetorDialog?, context: Context?): Boolean {
        try {
            // Compares with ==, that is equals, and any exception counts as not owned.
            return dialog?.hostContext == context
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
