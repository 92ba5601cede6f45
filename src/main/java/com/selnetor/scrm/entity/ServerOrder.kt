/*
 * Serializable record linking an order id to a member and department.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class ServerOrder(
    val id: Int,
    val member_id: Long,
    val member_name: String,
    val department_id: Long,
    val department_name: String
): Serializable
