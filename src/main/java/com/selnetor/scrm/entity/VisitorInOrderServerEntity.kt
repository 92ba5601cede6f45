/*
 * Bundles a name, a ServerOrder list and its Page information.
 */
package com.selnetor.scrm.entity

data class VisitorInOrderServerEntity(
    val name:String,
    val list:List<ServerOrder>,
    val page_info:Page
)
