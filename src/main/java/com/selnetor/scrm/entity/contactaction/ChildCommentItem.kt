/*
 * Wraps a Child so a multi-item list adapter treats it as item type 1.
 */
package com.selnetor.scrm.entity.contactaction

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class ChildCommentItem(val childDynamic: Child) : MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 1
    }
}
