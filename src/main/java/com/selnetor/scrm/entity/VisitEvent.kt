package com.selnetor.scrm.entity

import java.io.Serializable

/**
 * Desc: 事件列表
 */
data class VisitEvent(val data: List<VisitHistory>): Serializable
