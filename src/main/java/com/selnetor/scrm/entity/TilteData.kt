/*
 * Holds a title with a size, a user ID and a list type.
 */
package com.selnetor.scrm.entity

data class TilteData(
    var title: String,
    var size: Int,
    var userID: Long,
    var listType: Int
)
