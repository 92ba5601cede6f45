/*
 * A second-level entry in an expandable list, at level 1 with item type 2, keyed by doFileId and
 * holding String sub-items.
 */
package com.selnetor.scrm.entity.socialmedia

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 二级扩展菜单文件
 */
data class FileMulti(val doFileId: String) : AbstractExpandableItem<String>(), MultiItemEntity, Serializable {

    override fun getItemType(): Int {
        return 2
    }

    override fun getLevel(): Int {
        return 1
    }

}
