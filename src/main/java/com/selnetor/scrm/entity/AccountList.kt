/*
 * Carries one page of accounts from the server's JSON, mapped by the Gson field names, plus its
 * paging info, and lets both pass through Android Parcels between components. The outer list
 * writes its accounts as a typed list and its page info as a Serializable. Each Account writes its
 * sixteen fields in a fixed order, and its Parcel constructor reads them back in that same order.
 * Its boolean status crosses the Parcel as an int.
 */
package com.selnetor.scrm.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.PageData.PageInfo
import java.io.Serializable

data class AccountList(
        @SerializedName("list") val list: List<Account> = emptyList(),
        @SerializedName("page_info") val pageInfo: PageInfo = PageInfo()
) : Parcelable {
    /**
     * Reads the accounts first and the page info second, matching writeToParcel; the !! throws if
     * the Parcel holds a null list here.
     */
    constructor(source: Parcel) : this(
            source.createTypedArrayList(Account.CREATOR)!!,
            source.readSerializable() as PageInfo
    )

    /**
     * Zero means neither this object nor its accounts write file descriptors into the Parcel.
     */
    override fun describeContents() = 0

    /**
     * The order here (typed list, then Serializable) is what the Parcel constructor expects, so
     * swapping these two calls breaks decoding.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(list)
        writeSerializable(pageInfo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountList> = object : Parcelable.Creator<AccountList> {
            override fun createFromParcel(source: Parcel): AccountList = AccountList(source)
            override fun newArray(size: Int): Array<AccountList?> = arrayOfNulls(size)
        }
    }

    /**
     * The defaults let Gson and callers build an Account with fields missing; strings default to
     * empty and accountStatus to true.
     */
    data class Account(
            @SerializedName("id") val id: Long = 0L,
            @SerializedName("account_id") val accountId: String = "",
            @SerializedName("type") val type: Int = 0,
            @SerializedName("account_type") val accountType: Int = 0,
            @SerializedName("member_id") val memberId: Int = 0,
            @SerializedName("u_name") val uName: String = "",
            @SerializedName("name") val name: String = "",
            @SerializedName("company_id") val companyId: Int = 0,
            @SerializedName("logo") val logo: String = "",
            @SerializedName("is_follow") val isFollow: Int = 0,
            @SerializedName("is_default_post") val isDefaultPost: Int = 0,
            @SerializedName("is_share") val isShare: Int = 0,
            @SerializedName("ctime") val ctime: Int = 0,
            @SerializedName("access_token") val accessToken: String = "",
            @SerializedName("expire_time") val expireTime: Int = 0,
            @SerializedName("account_status") val accountStatus: Boolean = true
    ) : Parcelable {
        /**
         * Values are read by position alone, so each read must stay in step with the matching
         * write in writeToParcel; any int other than 1 in the last slot becomes false.
         */
        constructor(source: Parcel) : this(
                source.readLong(),
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                1 == source.readInt()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeLong(id)
            writeString(accountId)
            writeInt(type)
            writeInt(accountType)
            writeInt(memberId)
            writeString(uName)
            writeString(name)
            writeInt(companyId)
            writeString(logo)
            writeInt(isFollow)
            writeInt(isDefaultPost)
            writeInt(isShare)
            writeInt(ctime)
            writeString(accessToken)
            writeInt(expireTime)
            // For example, true is written as 1 and false as 0, which the constructor turns back
            // into a boolean.
            writeInt((if (accountStatus) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Account> = object : Parcelable.Creator<Account> {
                override fun createFromParcel(source: Parcel): Account = Account(source)
                override fun newArray(size: Int): Array<Account?> = arrayOfNulls(size)
            }
        }
    }
}
