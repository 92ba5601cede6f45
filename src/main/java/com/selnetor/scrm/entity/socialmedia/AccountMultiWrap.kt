/*
 * Wraps an Account as a multi-select list entry reporting view type 1.
 */
package com.selnetor.scrm.entity.socialmedia

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 多选框列表Item
 */
data class AccountMultiWrap(val account: Account) : MultiItemEntity {

    override fun getItemType(): Int {
        return 1
    }
}
