/*
 * Wraps a TopicDynamic as a top-level expandable list entry with TopicDynamic children, reporting
 * level 0 and type 0.
 */
package com.selnetor.scrm.entity.socialmedia

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class TopicMult(val topicDynamic: TopicDynamic) : AbstractExpandableItem<TopicDynamic>(), MultiItemEntity, Serializable {

    override fun getLevel(): Int = 0


    override fun getItemType(): Int = 0
}
