/*
 * Holds the settings of one visit window as Gson maps them from the JSON keys given in each
 * SerializedName annotation. Every property has a default, so an object can be built with no
 * arguments. The three hex color fields are private and are read through getters that return
 * getColor applied to them. urls is also private and read through getUrls, where TextUtils.isEmpty
 * treats null as empty too, so a JSON null also gives "[]". Serializable lets an instance go
 * through Java serialization whole.
 */
package com.selnetor.scrm.entity

import android.text.TextUtils
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.adapter.Long2StringAdapter
import java.io.Serializable

/**
 * id stays a String here while Gson reads and writes it through Long2StringAdapter. style defaults
 * to 3 and the counters to 0.
 */
data class VisitWindow(
    @field:JsonAdapter(Long2StringAdapter::class)
    @field:SerializedName("id")
    val id: String = "0",

    @field:SerializedName("window_name")
    val windowName: String = "",

    @field:SerializedName("style")
    val style: Int = 3,

    @field:SerializedName("logo")
    var logo: String = "",

    @field:SerializedName("title")
    val title: String = "",

    @field:SerializedName("notice_content")
    val noticeContent: String = "",

    @field:SerializedName("notice_button_text")
    val noticeButtonText: String = "",

    // 十六进制
    @field:SerializedName("theme_color")
    private val themeColor: String = "ffffff",

    // 十六进制
    @field:SerializedName("font_color")
    private val fontColor: String = "282c36",

    // 十六进制
    @field:SerializedName("button_color")
    private val buttonColor: String = "238bfe",

    @field:SerializedName("form_content")
    val formContent: String = "",

    @field:SerializedName("fields")
    val fields: String = "",

    @field:SerializedName("form_button_text")
    val formButtonText: String = "",

    @field:SerializedName("info")
    val info: String = "",

    @field:SerializedName("first_letter")
    val first_letter: String = "",

    @field:SerializedName("type")
    val type: Int = 0,

    @field:SerializedName("method")
    val method: Int = 0,

    @field:SerializedName("second")
    val second: Int = 0,

    @field:SerializedName("popups")
    val popups: Int = 0,

    @field:SerializedName("conversions")
    val conversions: Int = 0,

    @field:SerializedName("domain")
    val domain: String = "",

    @field:SerializedName("ctime")
    val ctime: Long = 0L,

    @field:SerializedName("status")
    var status: Int = 0,

    @field:SerializedName("code")
    var codeContent: String = "",

    @field:SerializedName("url")
    private var urls: String = "[]"
) : Serializable {

    // Each color getter passes its stored hex string, or the default when the JSON had no such
    // key, to getColor and returns the result.
    fun getThemeColor(): String = getColor(themeColor)
    fun getFontColor(): String = getColor(fontColor)
    fun getButtonColor(): String = getColor(buttonColor)

    // 为空时返回 "[]"
    fun getUrls(): String = if (TextUtils.isEmpty(urls)) "[]" else urls
}
