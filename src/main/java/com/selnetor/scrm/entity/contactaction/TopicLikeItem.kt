/*
 * Wraps a ContactAction as a like row; the multi-type adapter picks its layout from item type 2.
 */
package com.selnetor.scrm.entity.contactaction

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 互动点赞
 */
data class TopicLikeItem(
        val contactAction: ContactAction
) : MultiItemEntity, Serializable {
    override fun getItemType() = 2
}
