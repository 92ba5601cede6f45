/*
 * Serializable holder of a mutable net string and a right flag, false by default.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class WebNet(var net: String = "", var right: Boolean = false) : Serializable
