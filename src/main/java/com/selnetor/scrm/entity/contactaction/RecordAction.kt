/*
 * Wraps a ContactAction so that a multi-type list adapter shows it as view type 6.
 */
package com.selnetor.scrm.entity.contactaction

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class RecordAction(

        val contactAction: ContactAction
) : MultiItemEntity, Serializable {
    override fun getItemType(): Int = 6
}
