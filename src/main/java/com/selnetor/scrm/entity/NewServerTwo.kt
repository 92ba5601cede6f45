/*
 * Serializable holder whose two private color strings are exposed only through getters that pass
 * each one through getColor.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class NewServerTwo(
        val autoCustomer: String = "",
        private val windowColor: String = "",
        private val btnColor: String = ""
): Serializable {
    fun getWindowColor(): String {
        return getColor(windowColor)
    }

    fun getBtnColor(): String {
        return getColor(btnColor)
    }
}
