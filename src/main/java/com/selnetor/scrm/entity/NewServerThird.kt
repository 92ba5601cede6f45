/*
 * Serializable record whose seven fields all have defaults, so it can be built with no arguments.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class NewServerThird(
        val style: Int = 1,
        val isCondition: Int = 2,
        val second: String = "",
        val url: String = "",
        val autoContent: String = "",
        val hostUrl: String = "",
        val popObj: Int = 1
): Serializable
