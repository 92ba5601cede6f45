/*
 * Wraps a User as a list entry reporting item type 0.
 */
package com.selnetor.scrm.entity.socialmedia

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserMultiWrap(val user: User) : MultiItemEntity {
    override fun getItemType(): Int = 0
}
