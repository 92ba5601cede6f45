/*
 * Wraps a ContactAction as a serializable multi-item entry; getItemType returns 7, unlike the
 * sibling entries' types.
 */
package com.selnetor.scrm.entity.contactaction

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * Describe:电话记录
 */

data class CallPhoneAction(val contactAction: ContactAction) : MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 7
    }
}
