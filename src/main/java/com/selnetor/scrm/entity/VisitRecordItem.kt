/*
 * Holds one visit session parsed from JSON, including its list of page details, and acts as an
 * expandable parent row whose children are VisitDetailItem entries; both its level and item type
 * come from typeRecord.
 */
package com.selnetor.scrm.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.adapter.VisitRecordAdapter

data class VisitRecordItem(
        @SerializedName("id") val id: String = "",
        @SerializedName("start_time") val startTime: Long = 0,
        @SerializedName("end_time") val endTime: Long = 0,
        @SerializedName("time_length") val timeLength: Long = 0,
        @SerializedName("visit_details") val visitDetails: ArrayList<VisitDetailItem> = ArrayList()
) : AbstractExpandableItem<VisitDetailItem>(), MultiItemEntity {
    /**
     * Level marks depth in the expandable tree; reusing typeRecord means the record's depth and
     * its row type share one value.
     */
    override fun getLevel(): Int {
        return VisitRecordAdapter.typeRecord
    }

    override fun getItemType(): Int {
        return VisitRecordAdapter.typeRecord
    }

}
