package com.selnetor.scrm.entity

import java.io.Serializable

/**
 * Desc: 第五步，动作
 */
data class VisitStepFive(val popPosition: Int = 0,
                         val url: String = "",
                         val reactWay: Int = 0,
                         val second: String = "",
                         val domain: String = "",
                         val style: Int = 1,
                         val windowName: String = ""
): Serializable
