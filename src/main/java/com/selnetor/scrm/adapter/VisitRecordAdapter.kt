/*
 * Shows two kinds of rows in one list: visit records with start, end and duration, and visit
 * details with time, content, a link and duration. The init block maps each view type to its own
 * layout. Binding picks a branch from the holder's view type and casts the item to the matching
 * entity class. The adapter starts with an empty list, so its data has to be supplied afterwards.
 */
package com.selnetor.scrm.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.VisitDetailItem
import com.selnetor.scrm.entity.VisitRecordItem
import java.util.Date

/**访问纪录与访问详情的adapter
 */
class VisitRecordAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(ArrayList()) {

    /**
     * Each entity's item type must return one of these constants; that value selects the layout
     * and the bind branch.
     */
    init {
        addItemType(typeRecord, R.layout.item_rv_visit_record)
        addItemType(typeDetails, R.layout.item_rv_visit_details)
    }

    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        bindItem(holder, item)
    }

    /**绑定数据
     */
    protected fun bindItem(holder: BaseViewHolder?, entity: MultiItemEntity?) {

        // A null holder, or a view type other than the two constants, matches no branch and
        // nothing is bound.
        when (holder?.itemViewType) {
            //访问纪录
            typeRecord -> {
                entity as VisitRecordItem
                // The timestamps are in seconds and are multiplied by 1000 before being turned
                // into a Date.
                holder!!.setText(R.id.tv_start_time_content, TimeUtils.formatDateTime(Date(entity.startTime.times(1000))))
                holder.setText(R.id.tv_end_time_content, TimeUtils.formatDateTime(Date(entity.endTime.times(1000))))
                holder.setText(R.id.tv_time_length_content, TimeUtils.formatHourMinuteSecond(entity.timeLength))
            }
        //访问详情
            typeDetails -> {
                entity as VisitDetailItem
                holder!!.setText(R.id.tv_start_time, TimeUtils.formatDate(Date(entity.startTime.times(1000)), TimeUtils.timeFormat))
                holder.setText(R.id.tv_content, entity.content)
                val urlSpan = SpannableString(entity.url)
                // The span covers the whole URL text, so it is styled as a link. The tap itself is
                // reported through the child-click callback registered below.
                urlSpan.setSpan(URLSpan(entity.url), 0, entity.url.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.setText(R.id.tv_url, urlSpan)
                holder.addOnClickListener(R.id.tv_url)
                holder.setText(R.id.tv_time_length_content, TimeUtils.formatHourMinuteSecond(entity.timeLength))
            }
        }

    }

    companion object {
        /**访问纪录
         */
        val typeRecord = 0
        /**访问详情
         */
        var typeDetails = 1
    }
}
