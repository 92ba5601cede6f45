/*
 * Serializable form-field entry; only mustCheck and isChecked are var, so selection state can
 * change after creation.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class WindowField(
    val title: String = "",
    val placeholder: String = "",
    val field: String = "",
    val order: Int = 1,
    val isDefault: Boolean = false,//是否是默认添加表单字段
    var mustCheck: Boolean = false,//是否必须被勾选
    var isChecked: Boolean = false//是否被勾选
) : Serializable
