/*
 * Models one form row for a multi-type list: formType picks the row's layout, while the three var
 * fields hold the row's changing input and error state.
 */
package com.selnetor.scrm.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class FormTypeEntity(
    val formType: FormTypeEnum = FormTypeEnum.EDIT,
    val formTitle: String = "",
    val formHint: String = "",
    val formItemType: ItemTypeEnum = ItemTypeEnum.OTHER,
    val formMaxLength: Int = -1,
    var formContent: String = "",
    var formContentTag: Long = 0L,
    var formIsError: Boolean = false
) : MultiItemEntity {
    override fun getItemType(): Int = getType(formType)

    /**
     * EDIT gives 0 and CHOOSE gives 1; adding an enum value needs a new branch here.
     */
    private fun getType(fte: FormTypeEnum): Int = when (fte) {
        FormTypeEnum.EDIT -> 0
        FormTypeEnum.CHOOSE -> 1
    }

    enum class ItemTypeEnum {
        COUNTRY, INDUSTRY, STAFF_NUM, EMAIL, TWITTER, PHONE, NET, COMPANY, CONTACT_NAME, PRODUCT, OTHER
    }

    enum class FormTypeEnum {
        EDIT, CHOOSE
    }
}
