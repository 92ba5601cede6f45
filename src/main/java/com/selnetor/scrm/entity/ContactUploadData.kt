/*
 * Holds one contact as flat string fields that Gson reads and writes under the snake_case keys
 * named in each SerializedName annotation. Every field defaults to an empty string except from,
 * which defaults to "enterprise". The companion factory builds an instance from a global search
 * hit: it copies the matching fields, takes the salesman from the signed-in user and sets fixed
 * life cycle and source values.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.engine.GlobalVariables

data class ContactUploadData(
    /**
     * 邮箱
     */
    @SerializedName("email")
    var email: String = "",

    /**
     * 手机号
     */
    @SerializedName("mobile")
    var mobile: String = "",

    /**
     * 电话
     */
    @SerializedName("phone")
    var phone: String = "",

    /**
     * 名
     */
    @SerializedName("first_name")
    var firstName: String = "",

    /**
     * 姓
     */
    @SerializedName("last_name")
    var lastName: String = "",

    /**
     * 职位
     */
    @SerializedName("position")
    var position: String = "",

    /**
     * 客户id
     */
    @SerializedName("customer_id")
    var customerId: String = "",

    /**
     * 生命周期
     */
    @SerializedName("life_cycle")
    var lifeCycle: String = "",

    /**
     * 联系人负责人
     */
    @SerializedName("salesman")
    var salesman: String = "",

    /**
     * 性别
     */
    @SerializedName("sex")
    var sex: String = "",

    /**
     * 订阅状态
     */
    @SerializedName("state_id")
    var stateId: String = "",

    /**
     * 等级
     */
    @SerializedName("grade_level")
    var gradeLevel: String = "",

    /**
     * 分组
     */
    @SerializedName("tag_id")
    var tagId: String = "",

    /**
     * 出生日期
     */
    @SerializedName("age")
    var age: String = "",

    /**
     * 城市
     */
    @SerializedName("city")
    var city: String = "",

    /**
     * 地址
     */
    @SerializedName("address")
    var address: String = "",

    /**
     * 邮政编码
     */
    @SerializedName("postcode")
    var postcode: String = "",

    /**
     * whatsapp
     */
    @SerializedName("whatsapp")
    var whatsapp: String = "",

    /**
     * skype
     */
    @SerializedName("skype")
    var skype: String = "",

    /**
     * facebook
     */
    @SerializedName("facebook")
    var facebook: String = "",

    /**
     * faceBook好友数量
     */
    @SerializedName("facebook_friends")
    var facebookFriends: String = "",

    /**
     * twitter
     */
    @SerializedName("twitter")
    var twitter: String = "",

    /**
     *  twitter好友数量
     */
    @SerializedName("twitter_friends")
    var twitterFriends: String = "",

    /**
     * Linkedin
     */
    @SerializedName("linkedin")
    var linkedin: String = "",

    /**
     * 源
     */
    @SerializedName("source")
    var source: String = "",

    /**
     * 私海还是公海
     */
    @SerializedName("from")
    var from: String = "enterprise",

    /**
     * 云端id
     */
    @SerializedName("mongo_id")
    var mongo_id: String = ""

) {

    companion object {

        /**
         * Starts from a default instance, so the seven fields it never sets (gradeLevel, tagId,
         * city, whatsapp, skype, facebookFriends and twitterFriends) stay as empty strings.
         */
        fun preciseListToData(item: GlobalSearchContacts.SearchContact): ContactUploadData {
            val data = ContactUploadData()
            data.email = item.email
            data.mobile = item.mobile
            data.phone = item.phone
            data.firstName = item.firstName
            data.lastName = item.lastName
            data.position = item.position
            // sex and stateId go through toString so whatever type the search result holds fits
            // these String fields.
            data.sex = item.sex.toString()
            data.stateId = item.stateId.toString()
            data.age = item.age
            data.address = item.address
            data.postcode = item.postcode
            data.facebook = item.facebook
            data.twitter = item.twitter
            data.linkedin = item.linkedin
            // The owner is always the current user's member id, read from the shared
            // GlobalVariables instance, whatever the search hit contained, so that instance must
            // hold a user before this runs.
            data.salesman = GlobalVariables.getInstance().user.memberId.toString()
            // The search hit's own id is stored as mongo_id, and its customer_id becomes
            // customerId.
            data.mongo_id = item.id
            data.customerId = item.customer_id
            // Replaces the "enterprise" default with the hit's own value.
            data.from = item.from

            // Life cycle and source are fixed values, "1" and "app", for every contact built here.
            data.lifeCycle = "1"
            data.source = "app"

            return data
        }
    }
}
