/*
 * Lists single page visits with their start time, source text, URL and how long the visit lasted,
 * shown as hours, minutes and seconds.
 */
package com.selnetor.scrm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.contactaction.VisitDetail

class VisitAdapter(data: List<VisitDetail>):BaseQuickAdapter<VisitDetail,BaseViewHolder>(R.layout.item_rv_visit,data) {

    override fun convert(holder: BaseViewHolder, item: VisitDetail) {
        bindItem(holder,item)
    }
    protected fun bindItem(holder: BaseViewHolder, item: VisitDetail) {
        // startTime is in seconds and is multiplied by 1000 to get milliseconds for formatting.
        holder.setText(R.id.tv_visit_time, TimeUtils.formatTime(item.startTime.times(1000), TimeUtils.timeFormat))
                .setText(R.id.tv_visit_from, item.content)
                .setText(R.id.tv_visit_url, item.url)
                .setText(R.id.tv_visit_keep, formatDuration(item.timeLength))
    }

    /**格式化时长
     */
    private fun formatDuration(second:Long):String{
        // Each part with one digit gets a leading zero. For example, 3725 seconds gives hh 1, mm 2
        // and ss 5, which becomes "01:02:05". Hours do not wrap at 24, so 90000 seconds gives
        // "25:00:00".
        val ss = (second%60).toString()
        val mm = (second/60%60).toString()
        val hh = (second/3600).toString()
        val sb = StringBuilder()
        if (hh.length==1) sb.append("0"+hh) else sb.append(hh)
        sb.append(":")
        if (mm.length==1) sb.append("0"+mm) else sb.append(mm)
        sb.append(":")
        if (ss.length==1) sb.append("0"+ss) else sb.append(ss)
        return sb.toString()
    }
}
