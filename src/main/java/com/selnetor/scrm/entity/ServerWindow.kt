/*
 * Holds one popup window's settings as read from JSON by Gson, with each property bound to its
 * JSON key through @SerializedName and given a default in the constructor. The five colour values
 * are kept private as bare hex strings such as "238bfe", and they are only reachable through their
 * getters. Each getter passes the stored value to getColor, which adds a leading "#" and swaps any
 * value Color.parseColor rejects for "#FFFFFF", so callers always receive a string they can parse.
 * In the same way, the private url is only read through urls, which turns an empty value into
 * "[]". The id is read through Long2StringAdapter and kept as a String. The class implements
 * Serializable.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.adapter.Long2StringAdapter
import java.io.Serializable
import android.text.TextUtils

/**
 * 类描述: 弹窗
 */
data class ServerWindow(
    /**
     * 窗体名字
     */
    @SerializedName(value = "window_name")
    val windowName: String = "",
    /**
     * 样式
     */
    @SerializedName(value = "style")
    val style: Int = 2,
    /**
     * 聊天内容
     */
    @SerializedName(value = "chat_content")
    val chatContent: String = "",
    /**
     * chatContentColor 主内容颜色
     */
    @SerializedName(value = "chat_content_color")
    private val chatContentColor: String = "282c36",
    /**
     * 聊天背景颜色
     */
    @SerializedName(value = "chat_ground_color")
    private val chatGroundColor: String = "ffffff",
    /**
     * 图标颜色
     */
    @SerializedName(value = "icon_color")
    private val iconColor: String = "238bfe",
    /**
     * 窗口颜色
     */
    @SerializedName(value = "window_ground_color")
    private val windowGroundColor: String = "ffffff",
    /**
     * 按钮颜色
     */
    @SerializedName(value = "button_color")
    private val buttonColor: String = "238bfe",
    @SerializedName(value = "is_condition")
    val isCondition: String = "",
    /**
     * 状态
     */
    @SerializedName(value = "status")
    var status: Int = 2,
    /**
     * 当前状态
     */
    @SerializedName(value = "state")
    var state: Int = 0,
    /**
     * 秒
     */
    @SerializedName(value = "second")
    var second: Int = 0,
    /**
     * 创建时间
     */
    @SerializedName(value = "create_time")
    val createTime: Long = 0L,
    @SerializedName(value = "company_id")
    var companyId: Int = 0,
    /**
     * 自动气泡内容
     */
    @SerializedName(value = "automatic_content")
    val automaticContent: String = "",
    @SerializedName(value = "host_url")
    val hostUrl: String = "",
    /**
     * 弹窗位置
     */
    @SerializedName(value = "pop_up_to")
    val popUpTo: Int = 0,
    /**
     * 代码块
     */
    @SerializedName(value = "code")
    var codeContent: String = "",
    /**
     * 显示页面
     */
    @SerializedName(value = "url")
    private val url: String = "[]",
    /**
     * ID
     */
    @SerializedName(value = "id")
    @JsonAdapter(Long2StringAdapter::class)
    val id: String = "0",
    @SerializedName(value = "popups")
    val popups: Int = 0,
    /**
     * 转化率
     */
    @SerializedName(value = "conversions")
    val conversions: Int = 0
) : Serializable {
    /**
     * 聊天信息颜色
     */
    fun getChatContentColor(): String = getColor(chatContentColor)

    /**
     * 图标颜色
     */
    fun getIconColor(): String = getColor(iconColor)

    /**
     * 聊天背景颜色
     */
    fun getChatGroundColor(): String = getColor(chatGroundColor)

    /**
     * 窗口背景颜色
     */
    fun getWindowGroundColor(): String = getColor(windowGroundColor)

    /**
     * 按钮颜色
     */
    fun getButtonColor(): String = getColor(buttonColor)

    /**
     * 显示页面
     */
    val urls: String
        get() {
            // TextUtils.isEmpty is also true for null. If Gson writes null into the non-null url
            // field, for example when the JSON has "url": null, this getter still returns "[]"
            // rather than null.
            return if (TextUtils.isEmpty(url)) {
                "[]"
            } else {
                // Any non-empty value is returned exactly as received, with no check that it holds
                // a JSON array.
                url
            }
        }
}
