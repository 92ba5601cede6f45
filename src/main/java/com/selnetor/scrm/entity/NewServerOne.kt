/*
 * Serializable holder of a title, content and three color strings; the colors stay private and are
 * read only through getters that pass each one through getColor.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class NewServerOne(
        val title: String = "",
        val content: String = "",
        private val textColor: String = "",
        private val backColor: String = "",
        private val iconColor: String = ""
): Serializable {
    fun getTextColor(): String {
        return getColor(textColor)
    }

    fun getBackColor(): String {
        return getColor(backColor)
    }

    fun getIconColor(): String {
        return getColor(iconColor)
    }
}
