/*
 * Binds each VisitWindow into a row showing its name, popup and conversion counts, creation time
 * and an on/off switch, and wires each row's buttons to start the settings, code-editing and
 * detail screens. Deletion goes through a confirm dialog that hands the id and row position to the
 * hosting activity. Which activity is used depends on the search-mode flag, which the host sets
 * before binding. In search mode, a non-empty keyword set through setKeyWordd highlights matching
 * characters in the title.
 */
package com.selnetor.scrm.adapter

import android.graphics.Color
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.ui.marketing.visitwindow.add.AddVisitActivity
import com.selnetor.scrm.ui.marketing.visitwindow.detail.VisitDetailActivity
import com.selnetor.scrm.ui.marketing.visitwindow.list.VisitWindowActivity
import com.selnetor.scrm.ui.marketing.visitwindow.load.LoadWindowActivity
import com.selnetor.scrm.ui.marketing.visitwindow.search.WindowSearchActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.TextHighLight

/**
 * PC独立访客-访问窗口管理适配器
 */
class VisitWindowAdapter(data: List<VisitWindow>) : BaseQuickAdapter<VisitWindow, BaseViewHolder>(R.layout.item_rv_visitwindow, data) {

    /**
     * Decides both how the delete callback casts the context and whether title highlighting runs.
     */
    private var searchMode = false//是否处于搜索模式
    fun isSearchMode(): Boolean {
        return searchMode
    }

    fun setSearchMode(searchMode: Boolean) {
        this.searchMode = searchMode
    }

    /**
     * Every bind goes through bindWindow, so all per-row wiring lives there.
     */
    override fun convert(helper: BaseViewHolder, item: VisitWindow) {
        bindWindow(helper, item)
    }

    protected fun bindWindow(helper: BaseViewHolder, item: VisitWindow) {
        helper.setText(R.id.tv_visitwindow_title, item.windowName)
                .setText(R.id.tv_visitwindow_outcount, item.popups.toString())
                .setText(R.id.tv_visitwindow_transcount, item.conversions.toString())
                .setText(R.id.tv_visitwindow_createcount, TimeUtils.formatDateTime(item.ctime * 1000))
        // 状态
        val ss = helper.getView<SwitchCompat>(R.id.switch_visitwindow_status)//状态开启关闭
        // Only status 1 shows as on. Status 2 shows as off and locked; any other value shows as
        // off but can be toggled.
        ss.isChecked = item.status == 1
        // The switch click goes to the adapter's child-click listener, so the host handles the
        // toggle.
        helper.addOnClickListener(R.id.switch_visitwindow_status)
        if (item.status == 2) {
            ss.isClickable = false
            ss.isEnabled = false
        } else {
            ss.isClickable = true
            ss.isEnabled = true
        }
        // 设置
        helper.getView<LinearLayout>(R.id.ll_visitwindow_set).setOnClickListener {
            // Settings opens AddVisitActivity with the whole item, while editing passes only the
            // code content and id.
            AddVisitActivity.start(mContext, item)
        }
        // 编辑
        helper.getView<LinearLayout>(R.id.ll_visitwindow_edit).setOnClickListener {
            LoadWindowActivity.start(mContext, LoadWindowActivity.TYPE_VISIT, item.codeContent, item.id)
        }
        // 删除
        helper.getView<LinearLayout>(R.id.ll_visitwindow_delete).setOnClickListener {
            // On confirm, the id as a string and the current layout position go to
            // WindowSearchActivity in search mode or VisitWindowActivity otherwise, so the context
            // must be that activity.
            DialogUtils.showMaterialDialog(mContext,
                    mContext.getString(R.string.leaveNoteHint),
                    mContext.getString(R.string.visitWindowDel),
                    mContext.getString(R.string.leaveNoteSure),
                    Color.parseColor("#238bfe"),
                    mContext.getString(R.string.leaveNoteCancel),
                    Color.parseColor("#8899a9"),
                    { dialog, which ->
                        if (searchMode) {
                            (mContext as WindowSearchActivity).delWindow(item.id.toString(),helper.layoutPosition)
                        } else {
                            (mContext as VisitWindowActivity).delWindow(item.id.toString(),helper.layoutPosition)
                        }
                    },
                    { dialog, which -> })
        }
        // 条目
        helper.itemView.setOnClickListener {
            VisitDetailActivity.start(mContext, item)
        }
        // The title was already set at the top of the bind; this branch replaces it, highlighted
        // or plain.
        if (searchMode && !TextUtils.isEmpty(keyWord)) {
            // 关键字拆分为单个字符，逐个高亮
            val strings = keyWord.toCharArray().mapIndexed { index, c -> if (TextUtils.isEmpty(c.toString())) "" else c.toString() }.toTypedArray<String?>()
            val s = StringUtil.getNotNullString(item.windowName)
            helper.setText(R.id.tv_visitwindow_title, TextHighLight.highlightAll(s, strings))
        } else {
            helper.setText(R.id.tv_visitwindow_title, item.windowName)
        }
    }

    /**
     * Read only during bind; setting it does not refresh rows that are already shown.
     */
    private var keyWord = ""

    fun setKeyWordd(searchContent: String) {
        this.keyWord = searchContent
    }


}
