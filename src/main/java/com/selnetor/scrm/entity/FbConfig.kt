/*
 * Holds an app id, app secret and default graph version, read from JSON by Gson and passed between
 * Android components as a Parcelable. The Parcel constructor reads the three strings back in the
 * same order that writeToParcel writes them.
 */
package com.selnetor.scrm.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class FbConfig(
        @SerializedName("app_id") val appId: String = "",
        @SerializedName("app_secret") val appSecret: String = "",
        @SerializedName("default_graph_version") val defaultGraphVersion: String = ""
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable machinery looks up by
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FbConfig> = object : Parcelable.Creator<FbConfig> {
            override fun createFromParcel(source: Parcel): FbConfig = FbConfig(source)
            override fun newArray(size: Int): Array<FbConfig?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads must follow writeToParcel's order exactly; a null string read back makes the !! throw.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(appId)
        writeString(appSecret)
        writeString(defaultGraphVersion)
    }

    override fun describeContents() = 0
}
