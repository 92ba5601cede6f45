/*
 * Proceeds with a permission request straight away through the executor, without showing the user
 * any explanation first.
 */
package com.selnetor.scrm.ui.user.info

import android.content.Context

import com.selnetor.goengine.permission.Rationale
import com.selnetor.goengine.permission.RequestExecutor

internal object TakeFromGalleryRationale : Rationale {
    override fun showRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.execute()
    }
}
