/*
 * Models flow-search filter options as a tree that Gson fills from JSON through the
 * @SerializedName keys. There are four groups, each holding a name and a list of key/value entries
 * whose key type differs by group (Long, String or Int). Member and Property entries and the
 * Status group carry a mutable select flag for picking choices. Only Property and its Value
 * implement Parcelable, so Property is the only group that can travel through a Parcel.
 */
package com.selnetor.scrm.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class FlowSearchOption(
    @SerializedName("member") val member: Member = Member(),
    @SerializedName("property") val property: Property = Property(),
    @SerializedName("status") val status: Status = Status(),
    @SerializedName("type") val type: Type = Type()
) {
    data class Member(
        @SerializedName("name") val name: String = "",
        @SerializedName("value") val value: List<Value> = emptyList()
    ) {
        data class Value(
            @SerializedName("key") val key: Long = 0L,
            @SerializedName("value") val value: String = "",
            var select: Boolean = false
        )
    }

    data class Property(
        @SerializedName("name") val name: String = "",
        @SerializedName("value") val value: List<Value> = emptyList()
    ) : Parcelable {
        /**
         * Reads the fields in the same order that writeToParcel writes them; the !! throws if the
         * parcel yields a null string or list.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.createTypedArrayList(Value.CREATOR)!!
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the name and then the list with writeTypedList, which the constructor undoes with
         * createTypedArrayList(Value.CREATOR).
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeTypedList(value)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Property> = object : Parcelable.Creator<Property> {
                override fun createFromParcel(source: Parcel): Property = Property(source)
                override fun newArray(size: Int): Array<Property?> = arrayOfNulls(size)
            }
        }

        data class Value(
            @SerializedName("key") val key: String = "",
            @SerializedName("value") val value: String = "",
            @SerializedName("attr") val attr: String = "",
            var select: Boolean = false
        ) : Parcelable {
            /**
             * Reads key, value and attr, then select as an int: 1 becomes true and any other int
             * becomes false.
             */
            constructor(source: Parcel) : this(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                1 == source.readInt()
            )

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(key)
                dest.writeString(value)
                dest.writeString(attr)
                // Stores select as 1 or 0, matching the 1 == readInt() check in the constructor.
                dest.writeInt(if (select) 1 else 0)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Value> = object : Parcelable.Creator<Value> {
                    override fun createFromParcel(source: Parcel): Value = Value(source)
                    override fun newArray(size: Int): Array<Value?> = arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Here select belongs to the whole group, whereas Member and Property keep it on each Value.
     */
    data class Status(
        @SerializedName("name") val name: String = "",
        @SerializedName("value") val value: List<Value> = emptyList(),
        var select: Boolean = false
    ) {
        data class Value(
            @SerializedName("key") val key: Int = 0,
            @SerializedName("value") val value: String = ""
        )
    }

    data class Type(
        @SerializedName("name") val name: String = "",
        @SerializedName("value") val value: List<Value> = emptyList()
    ) {
        data class Value(
            @SerializedName("key") val key: Int = 0,
            @SerializedName("value") val value: String = ""
        )
    }
}
