/*
 * Models one contact activity record that Gson builds from JSON, with each property bound to the
 * JSON key named in its SerializedName annotation. Identifier, type and date-part properties are
 * declared as String, and their JSON values are read and written through Long2StringAdapter in
 * place of Gson's own String handling. Payloads for leave, visit, page, comment, action, email,
 * chat and call data sit on the same record, and only leaveInfo and emailData are declared
 * nullable. The display time is not stored: it is worked out from createTime whenever it is read.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.adapter.Long2StringAdapter

import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString, copy and componentN are generated from the
 * constructor properties only. Only isTop and memberName are var, so these two can be changed
 * after parsing while every other property stays fixed. Implementing Serializable lets an instance
 * be passed through Java serialization, but that works only if every nested value it holds is
 * itself Serializable; otherwise writing the object throws NotSerializableException.
 */
data class ContactAction(

        @SerializedName("action_id")                     //主体id
        @JsonAdapter(Long2StringAdapter::class)
        val actionId: String,
        @SerializedName("subject")                     //标题
        val subject: String,
        @SerializedName("company_id")                     //企业Id
        @JsonAdapter(Long2StringAdapter::class)
        val companyId: String,
        @SerializedName("member_id")                     //员工id
        @JsonAdapter(Long2StringAdapter::class)
        val memberId: String,
        @SerializedName("type")                     //类型
        @JsonAdapter(Long2StringAdapter::class)
        val type: String,
        @SerializedName("contacts_id")               //联系人id
        @JsonAdapter(Long2StringAdapter::class)
        val contactsId: String,
        @SerializedName("customer_id")                     //客户id
        @JsonAdapter(Long2StringAdapter::class)
        val customerId: String,
        @SerializedName("action_type")                     //行为类型
        @JsonAdapter(Long2StringAdapter::class)
        val actionType: String,
        @SerializedName("is_top")                     //是否置顶，默认 -1
        var isTop: Int = -1,
        @SerializedName("member_name")                     //员工名称
        var memberName: String,
        @SerializedName("create_time")                     //创建时间
        val createTime: Long,
        @SerializedName("sub_type")                     //子类型
        @JsonAdapter(Long2StringAdapter::class)
        val subType: String,
        @SerializedName("create_year")                     //年
        @JsonAdapter(Long2StringAdapter::class)
        val createYear: String,
        @SerializedName("create_month")                     //月
        @JsonAdapter(Long2StringAdapter::class)
        val createMonth: String,
        @SerializedName("create_date")                     //日
        @JsonAdapter(Long2StringAdapter::class)
        val createDate: String,
        @SerializedName("is_del")                     //是否删除
        @JsonAdapter(Long2StringAdapter::class)
        val isDel: String,
        @SerializedName("create_hour")                     //小时
        @JsonAdapter(Long2StringAdapter::class)
        val createHour: String,
        @SerializedName("data_id")                     //类型id
        val dataId: String,
        @SerializedName("leave_info")                     //leave详情
        val leaveInfo: LeaveInfo?,
        @SerializedName("visit_data")           //拜访数据
        val visitData: VisitData,
        @SerializedName("page_type")                   //页面类型
        @JsonAdapter(Long2StringAdapter::class)
        val pageType: String,
        @SerializedName("page_info")             //页面信息
        val topicInfo: TopicInfo,
        @SerializedName("action_list")                    //评论列表
        val comment: List<Comment>,
        @SerializedName("action_data")                    //行为的数据信息
        val actionData: ActionData,
        @SerializedName("actions_type")                    //邮件行为类型
        val emailActionType: Int,
        @SerializedName("email_data")                    //邮件数据
        val emailData: EmailData?,
        @SerializedName("hits")                    //点击量
        val hits: Int,
        @SerializedName("views")                    //浏览量
        val views: Int,
        @SerializedName("last_update_time")        //最后修改时间戳
        val lastUpdateTime: Long,
        @SerializedName("chat_data")
        val chatData: WebChatData,
        @SerializedName("data")
        val call: PhoneData
) : Serializable {
    // Calls getTime with createTime again on every access, since this property has no backing
    // field. Because it is declared in the class body and not in the constructor, it is not part
    // of equals, hashCode, copy or toString.
    val actionCreateTime
        get() = getTime(createTime)
}
