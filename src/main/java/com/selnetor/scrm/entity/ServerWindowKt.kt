/*
 * Normalises a colour string to "#"-prefixed form, validates it with Color.parseColor, and on
 * failure shows a toast and returns white.
 */
@file:JvmName("ServerWindowKt")

package com.selnetor.scrm.entity

import android.graphics.Color
import com.selnetor.goengine.base.BaseApplication
import com.selnetor.goengine.utils.ui.ToastUtils

/**
 * 类描述: 获取颜色
 */
fun getColor(color: String): String = if (color.startsWith("#")) {
    var colorT = color
    try {
        Color.parseColor(colorT)
        colorT
    } catch (e: Exception) {
        ToastUtils.show(BaseApplication.getAppContext(), "${e.message}$colorT")
        colorT = "#FFFFFF"
        colorT
    }
} else {
    // A bare hex value such as "238bfe" becomes "#238bfe" and is then checked by the first branch.
    getColor("#$color")
}
