/*
 * Wraps a SocialDynamic with a type string as an expandable, multi-type list entry whose level and
 * item type are both fixed at 1.
 */
package com.selnetor.scrm.entity.socialmedia

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class SocialDynamicMult(
    val socialDynamic: SocialDynamic,
    val type:String
) : AbstractExpandableItem<SocialDynamic>(), MultiItemEntity,Serializable {

    override fun getLevel(): Int = 1

    override fun getItemType(): Int = 1
}
