/*
 * Maps one page of keyword records from a JSON response. Page metadata sits beside the keyword
 * list, and each record's creation timestamp can be read back as formatted text.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.goengine.utils.DateFormatUtils

class MyKeyWordEntity {

    @SerializedName("page_info")
    var pageInfo: PageInfoBean = PageInfoBean()
    @SerializedName("list")
    var list: List<KeywordBean> = listOf()

    class PageInfoBean(
            //当前页码
            @SerializedName("page") var page: Int = 0,
            //总数
            @SerializedName("total") var total: Int = 0,
            //每页条数
            @SerializedName("page_size") var pageSize: Int = 0)

    /**
     * Some property names differ from their JSON keys: is_send fills isPush, and id fills
     * keyword_Id. Since every parameter has a default, missing keys keep these values.
     */
    class KeywordBean(
            @SerializedName("is_send") val isPush: Int = 0,
            //关键字
            @SerializedName("keywords") var keywords: String = "",
            //创建时间
            @SerializedName("create_time") var createTime: Long = 0,
            //种类
            @SerializedName("kind") var kind: Int = 0,
            //自ID
            @SerializedName("id") var keyword_Id: String = "",
            @SerializedName("is_not_show_china") var isNotShowChina: Int = 1,
            @SerializedName("keywords_json") var keywordsJson: String = "",
            @SerializedName("type") var type: Int = 0
    ) {
        // Recomputed from createTime on every read through DateFormatUtils with a year-to-seconds
        // pattern, so it follows any later change to createTime.
        val createDay: String
            get() = DateFormatUtils.formatDate(createTime, "yyyy-MM-dd HH:mm:ss")
    }
}
