/*
 * Logs a failed image upload's throwable through GoLog; PostTopicPresenter attaches it with
 * doOnError to the upload request.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.newtopic

import com.selnetor.goengine.log.GoLog
import io.reactivex.functions.Consumer

internal object UploadImageErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        logUploadError(t)
    }

    private fun logUploadError(e: Throwable?) {
        GoLog.error(e, ">>>   上传图片失败")
    }
}
