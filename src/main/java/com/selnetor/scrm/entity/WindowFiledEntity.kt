/*
 * Serializable wrapper around an ArrayList of WindowField form entries.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class WindowFiledEntity(val filedList: ArrayList<WindowField> = ArrayList()) : Serializable //表单字段字段结果
