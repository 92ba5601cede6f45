/*
 * Binds each WebNet into an editable URL row with a delete button and a tag that flags invalid
 * addresses. A TextWatcher writes every edit back into the row's data entry, re-checks its
 * validity and tells the host activity to re-evaluate its preview. The pageType field chooses the
 * host activity, so it must match the activity that owns the list.
 */
package com.selnetor.scrm.adapter

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.WebNet
import com.selnetor.scrm.ui.marketing.serverwindow.add.AddServerActivity
import com.selnetor.scrm.ui.marketing.visitwindow.add.AddVisitActivity
import com.tencent.smtt.sdk.URLUtil

/**
 * 独立访客 - 微网页列表
 */
class WebPageAdapter(data: List<WebNet>) : BaseQuickAdapter<WebNet, BaseViewHolder>(R.layout.item_rv_page, data) {

   /**
    * A value of 0 casts the context to AddVisitActivity; any other value casts it to
    * AddServerActivity.
    */
   var pageType = 0

    override fun convert(helper: BaseViewHolder, item: WebNet) {
        bindPage(helper, item)
    }

    protected fun bindPage(helper: BaseViewHolder, item: WebNet) {
        // The watcher from an earlier bind is removed before setText, so the new text neither
        // fires it nor gets written into the previous item.
        val editText = helper.getView<EditText>(R.id.et_web_net)
        (editText.getTag(R.id.et_web_net) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        helper.setText(R.id.et_web_net, item.net)
        helper.addOnClickListener(R.id.iv_page_delete)
        val tvPageTag = helper.getView<TextView>(R.id.tv_page_tag)
        // The tag is visible exactly when the stored item is marked as not valid.
        if (item.right) {
            tvPageTag.visibility = View.GONE
        } else {
            tvPageTag.visibility = View.VISIBLE
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val s = s?.toString() ?: ""
                // The text counts as valid if either the WEB_URL pattern or URLUtil accepts it.
                if (!Patterns.WEB_URL.matcher(s).matches() && !URLUtil.isValidUrl(s)) {
                    tvPageTag.visibility = View.VISIBLE
                } else {
                    tvPageTag.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val urlStr = s?.toString() ?: ""
                // layoutPosition is read on each edit, so the edit lands on the row's current
                // entry.
                mData[helper.layoutPosition].net = urlStr
                mData[helper.layoutPosition].right = Patterns.WEB_URL.matcher(urlStr).matches() || URLUtil.isValidUrl(urlStr)
                if (pageType == 0) {
                    (mContext as AddVisitActivity).enablePreview()
                }else {
                    (mContext as AddServerActivity).enablePreview()
                }
            }
        }
        // The watcher is stored in the view's tag so that the next bind can find it and remove it.
        editText.addTextChangedListener(watcher)
        editText.setTag(R.id.et_web_net, watcher)
    }

}
