/*
 * Binds landing page statistics rows: title, visit count, contact count, jump, wait, contact and
 * exit rates. Tapping a row or its preview area shows a toast, and the copy area puts the title on
 * the clipboard. When highlighting is enabled and a keyword is set, the title is re-set with every
 * keyword character highlighted.
 */
package com.selnetor.scrm.adapter

import android.text.TextUtils
import android.widget.LinearLayout
import android.content.ClipboardManager
import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.LandPage
import com.selnetor.scrm.utils.TextHighLight

class LandingPageAdapter(data: MutableList<LandPage>) :
    BaseQuickAdapter<LandPage, BaseViewHolder>(
        R.layout.item_rv_landpage, data) {

    /*是否高亮搜索Text*/
    private var highlightEnabled = false
    /**
     * setKeyword and setHighlightEnabled only store values. Rows already on screen keep their old
     * title until they are bound again.
     */
    private var keyword: String = ""

    fun setHighlightEnabled(highlightEnabled: Boolean) {
        this.highlightEnabled = highlightEnabled
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    override fun convert(helper: BaseViewHolder, item: LandPage) {
        bindLandPage(helper, item)
    }

    protected fun bindLandPage(holder: BaseViewHolder, item: LandPage) {
        holder
            .setText(R.id.tv_landpage_title, item.title)
            .setText(R.id.tv_landpage_viewcount, item.visitTimes.toString())
            .setText(R.id.tv_landpage_transcount, item.contactNum.toString())
            .setText(R.id.tv_landpage_jumpcount, item.jumpRate)
            .setText(R.id.tv_landpage_stopcount,
                TimeUtils.formatTime(item.avgWaitTime, TimeUtils.minuteSecondFormat))
            .setText(R.id.tv_landpage_ratiocount, item.contactRate)
            .setText(R.id.tv_landpage_outcount, item.exitRate)
        holder
            .getView<LinearLayout>(R.id.ll_landpage_view)
            .setOnClickListener {
                // The preview area and the whole row each only show a fixed toast text.
                ToastUtils.show(mContext, "preview")
            }
        holder.itemView.setOnClickListener {
            //统计
            ToastUtils.show(mContext, "statistics")
        }
        holder
            .getView<LinearLayout>(R.id.ll_landpage_copy)
            .setOnClickListener {
                //点击复制标题
                val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The raw title is copied, not the highlighted text.
                clipboard.text = item.title
                ToastUtils.show(mContext, mContext.getString(R.string.landPageCopySuccess))
            }
        // Both conditions must hold. An empty keyword falls back to the plain title even with
        // highlighting enabled.
        if (highlightEnabled && !TextUtils.isEmpty(keyword)) {
            // The keyword is split into one-character strings, so "ab" becomes ["a", "b"] and each
            // letter is highlighted separately. A character's string is never empty, so the ""
            // branch is never taken.
            val keys = keyword.toCharArray().mapIndexed { _, char ->
                 char.toString().run { if (TextUtils.isEmpty(this)) "" else this }
            }
            // This overwrites the plain title set above, and a null title is first turned into a
            // non-null string.
            holder.setText(R.id.tv_landpage_title,
                TextHighLight.highlightAll(
                    StringUtil.getNotNullString(item.title), keys.toTypedArray()))
        } else {
            holder.setText(R.id.tv_landpage_title, item.title)
        }
    }
}
