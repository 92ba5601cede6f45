/*
 * List row wrapping one contact action as an email entry, with its adapter view type fixed at 9.
 */
package com.selnetor.scrm.entity.contactaction

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 邮件
 */
data class EmailAction(val emailData: ContactAction?) : Serializable, MultiItemEntity {

    override fun getItemType(): Int = 9
}
