/*
 * Key/value trigger record that Gson maps from JSON and that moves between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle key, value, type and attr in the
 * same order. widgetType, isChecked and mainKey are not parcelled, so they come back as defaults.
 */
package com.selnetor.scrm.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class Trigger(
        @SerializedName("key") var key: String = "",
        @SerializedName("value") var value: String = "",
        @SerializedName("type") var type: Int = 0,
        @SerializedName("attr") var attr: String = "",
        @SerializedName("widget_type") var widgetType: String = "",
        var isChecked: Boolean = false,
        var mainKey: String = ""
) : Parcelable {

    /**
     * The read order must match writeToParcel; a null string in the parcel throws at the !!
     * assertion.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!
    )

    /**
     * Copies only key, value, type and attr, so widgetType, isChecked and mainKey return to their
     * defaults.
     */
    fun copy(): Trigger {
        return Trigger().apply {
            value = this@Trigger.value
            key = this@Trigger.key
            type = this@Trigger.type
            attr = this@Trigger.attr
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
        dest.writeInt(type)
        dest.writeString(attr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Trigger> = object : Parcelable.Creator<Trigger> {
            override fun createFromParcel(source: Parcel): Trigger {
                return Trigger(source)
            }

            override fun newArray(size: Int): Array<Trigger?> {
                return arrayOfNulls(size)
            }
        }
    }
}
