/*
 * Binds each service window to a row with its name, popup and conversion counts, creation date and
 * an on/off switch, and sends the row's actions to other screens. The settings action opens the
 * edit screen, the edit action opens the code loader, a tap on the row opens the detail screen,
 * and delete asks for confirmation before calling the hosting screen. Search mode and keyword are
 * set from outside before binding. Together they decide which activity receives the delete and
 * whether the title gets keyword highlighting.
 */
package com.selnetor.scrm.adapter

import android.graphics.Color
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.widget.LinearLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ServerWindow
import com.selnetor.scrm.ui.marketing.serverwindow.add.AddServerActivity
import com.selnetor.scrm.ui.marketing.serverwindow.detail.ServerDetailActivity
import com.selnetor.scrm.ui.marketing.serverwindow.list.ServerWindowActivity
import com.selnetor.scrm.ui.marketing.serverwindow.search.ServerSearchActivity
import com.selnetor.scrm.ui.marketing.visitwindow.load.LoadWindowActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.TextHighLight

/**客服窗口适配器
 */
class ServerWindowAdapter(data: List<ServerWindow>) :
    BaseQuickAdapter<ServerWindow, BaseViewHolder>(R.layout.item_rv_visitwindow, data) {

    /**
     * 是否是搜索状态
     */
    private var searchMode = false
    /**
     * 关键字
     */
    private var keyword = ""

    override fun convert(holder: BaseViewHolder, item: ServerWindow) {
        bindItem(holder, item)
    }

    /**
     * 绑定数据
     */
    protected fun bindItem(holder: BaseViewHolder, item: ServerWindow) {
        // createTime is in seconds and is multiplied by 1000 to get milliseconds before
        // formatting. The counts are joined to an empty string so they are set as text and not
        // passed as integer resource ids.
        holder.setText(R.id.tv_visitwindow_title, item.windowName)
            .setText(R.id.tv_visitwindow_outcount, "" + item.popups)
            .setText(R.id.tv_visitwindow_transcount, "" + item.conversions)
            .setText(R.id.tv_visitwindow_createcount, TimeUtils.formatTime(item.createTime.times(1000), TimeUtils.dateFormat))
        //获取到当前的switch控件
        val switchWindowStatus = holder.getView<SwitchCompat>(R.id.switch_visitwindow_status)
        // Only status 1 shows the switch as on; every other value, including 3, shows it as off.
        switchWindowStatus.isChecked = item.status == 1
        // A tap on the switch is reported through the adapter's child-click callback; nothing here
        // changes the status.
        holder.addOnClickListener(R.id.switch_visitwindow_status)

        //状态为3时禁用switch
        if (item.status == 3) {
            // Both flags are set again in the else branch because a recycled row would otherwise
            // keep the previous item's disabled switch.
            switchWindowStatus.isClickable = false
            switchWindowStatus.isEnabled = false
        } else {
            switchWindowStatus.isClickable = true
            switchWindowStatus.isEnabled = true
        }
        //设置设置
        holder.getView<LinearLayout>(R.id.ll_visitwindow_set).setOnClickListener { AddServerActivity.startForEdit(mContext,item) }
        //设置编辑
        holder.getView<LinearLayout>(R.id.ll_visitwindow_edit).setOnClickListener { LoadWindowActivity.start(mContext, LoadWindowActivity.TYPE_SERVER, item.codeContent, item.id) }
        //设置删除
        holder.getView<LinearLayout>(R.id.ll_visitwindow_delete).setOnClickListener {
            // The confirm callback casts the context to the search or the list activity according
            // to search mode, so the adapter must be hosted by the matching one. layoutPosition is
            // read when the button is pressed, so it gives the row's current position.
            DialogUtils.showMaterialDialog(mContext, mContext.getString(R.string.leaveNoteHint), mContext.getString(R.string.serverWindowDel), mContext.getString(R.string.leaveNoteSure),
                Color.parseColor("#238bfe"), mContext.getString(R.string.leaveNoteCancel), Color.parseColor("#8899a9"),
                MaterialDialog.SingleButtonCallback { _, _ ->
                    if (isSearchMode) {
                        (mContext as ServerSearchActivity).delWindow(item.id, holder.layoutPosition)
                    } else {
                        (mContext as ServerWindowActivity).delWindow(item.id, holder.layoutPosition)
                    }
                },
                MaterialDialog.SingleButtonCallback { _, _ -> })
        }
        holder.itemView.setOnClickListener {
            ServerDetailActivity.start(mContext, item)
        }

        // The title was already set above. It is replaced with a highlighted version only when
        // searching with a non-empty keyword.
        if (searchMode && !TextUtils.isEmpty(keyword)) {
            //关键字高亮处理
            val strings = keyword.toCharArray()
            // The keyword is split into single characters and each is highlighted on its own; for
            // example, keyword "ab" marks every "a" and every "b" in the name.
            holder.setText(
                R.id.tv_visitwindow_title, TextHighLight
                    .highlightAll(
                        StringUtil.getNotNullString(item.windowName),
                        strings.map { if (TextUtils.isEmpty(it.toString())) "" else it.toString() }
                            .toTypedArray()
                    )
            )
        } else {
            //非搜索模式或关键字为空
            holder.setText(R.id.tv_visitwindow_title, item.windowName)
        }
    }

    /**
     * Changes to mode or keyword show only when rows are bound again; rows already on screen keep
     * their look until then.
     */
    fun setSearchMode(`is`: Boolean) {
        this.searchMode = `is`
    }

    val isSearchMode: Boolean
        get() = this.searchMode

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }
}
