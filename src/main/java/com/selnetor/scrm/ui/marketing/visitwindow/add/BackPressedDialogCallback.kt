/*
 * Dialog button callback whose onClick is empty, so pressing that button runs no extra code.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.add

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object BackPressedDialogCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {}
}
