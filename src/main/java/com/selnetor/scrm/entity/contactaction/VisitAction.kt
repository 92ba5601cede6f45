/*
 * Wraps a ContactAction as a visit row; the multi-type adapter picks its layout from item type 3.
 */
package com.selnetor.scrm.entity.contactaction

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 浏览
 */
data class VisitAction(
        val contactAction: ContactAction
) : MultiItemEntity, Serializable {
    override fun getItemType() = 3
}
