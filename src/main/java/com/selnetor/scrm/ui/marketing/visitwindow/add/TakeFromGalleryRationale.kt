/*
 * Permission rationale that shows nothing and calls execute at once, so the permission request
 * goes ahead without explanation.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.add

import android.content.Context

import com.selnetor.goengine.permission.Rationale
import com.selnetor.goengine.permission.RequestExecutor

internal object TakeFromGalleryRationale : Rationale {

    override fun showRationale(context: Context?, permissions: List<String>?, executor: RequestExecutor) {
        executor.execute()
    }
}
