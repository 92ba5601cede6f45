/*
 * Deletes a marketing mail after the user confirms, and reports the outcome with toasts.
 * Implementers supply `context` and the id-based success callback. The default methods show the
 * confirmation dialog and hand a confirmed id to `DeleteMarketingPresenter.deleteMail`. They turn
 * a result or failure reason into a toast, and pass deleted ids on to the implementer.
 */
package com.selnetor.scrm.ui.marketing.mail.delete

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.DeleteMarketingMailResult
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils

interface DeleteMarketingMailView {
    val context: Context

    fun deleteMarketingMailSuccess(ids: List<Long>)

    /**
     * The server message is shown when present, otherwise the generic success text; the id
     * callback runs only when the result lists at least one id, so an empty id list produces a
     * toast alone.
     */
    fun deleteMarketingMailSuccess(result: DeleteMarketingMailResult) {
        if (TextUtils.isEmpty(result.msg)) {
            ToastUtils.show(context, R.string.noteDelS)
        } else {
            ToastUtils.show(context, result.msg)
        }
        if (!result.ids.isEmpty()) {
            deleteMarketingMailSuccess(result.ids)
        }
    }

    fun deleteMarketingMailFail(reason: String?) {
        ToastUtils.show(context, context.getString(R.string.deleteFailWithReason, reason))
    }

    /**
     * 删除营销邮件
     */
    fun deleteMarketingMailById(id: String, presenter: DeleteMarketingPresenter) {
        DialogUtils.showTitledConfirmDialog(context,
                context.getString(R.string.prompt),
                context.getString(R.string.marketingMail_delete_ask),
                context.getString(R.string.text_confirm),
                context.getString(R.string.cancel),
                object : DialogUtils.SingleButtonCallback {
                    override fun onClick(dialog: DialogInterface, action: DialogAction) {
                        // Only the positive button deletes; cancel or any other action closes the
                        // dialog without calling the presenter.
                        if (action === DialogAction.POSITIVE) {
                            presenter.deleteMail(id)
                        }
                    }
                })
    }

}
