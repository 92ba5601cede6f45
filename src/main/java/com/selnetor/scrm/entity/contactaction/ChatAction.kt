/*
 * Wraps a ContactAction as a serializable multi-item entry whose view type is fixed at 8.
 */
package com.selnetor.scrm.entity.contactaction

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class ChatAction(val contactAction: ContactAction) : MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 8
    }
}
