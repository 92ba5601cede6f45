/*
 * Searches marketing mails by keyword and lists the results in pages, working in one of two modes
 * chosen by intent extras. In browse mode, tapping a result opens its detail screen. In select
 * mode, tapping marks a row and the confirm button posts the chosen mail on EventBus, then closes
 * the screen. The presenter owns the adapter, the paging and the current keyword; this activity
 * forwards the search action and load-more callbacks to it and switches between the hint, empty
 * and result views through setNoData.
 */
package com.selnetor.scrm.ui.marketing.mail.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.entity.FlowChartMailSelect
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.mail.detail.MarketingMailDetailActivity
import com.selnetor.scrm.utils.InputMethodUtils
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.activity_search_marketing_mail.*
import org.greenrobot.eventbus.EventBus

/**
 * 搜索营销邮件
 */
class SearchMailActivity : CrmBaseActivity<SearchMailPresenter>(), BaseQuickAdapter.OnItemClickListener, SearchMailView {

    /**
     * When true, confirm posts the selected mail itself; when false, it posts it wrapped with
     * type. Defaults to false.
     */
    private val addAble by lazy { intent.getBooleanExtra("edit_able", false) }

    private val isSelect by lazy { intent.getBooleanExtra("isSelect", false) }

    /**
     * Status filter sent with every search and load-more request; defaults to 1.
     */
    private val status by lazy { intent.getIntExtra("status", 1) }

    /**
     * Passed unchanged into FlowChartMailSelect; defaults to -1 when absent.
     */
    private val type by lazy { intent.getIntExtra("selectType", -1) }

    companion object {

        fun start(context: Context, status: Int, isSelect: Boolean, type: Int) {
            // This entry point always starts with edit_able set to false.
            startWithExtras(context, false, status, isSelect, type)
        }

        fun startWithExtras(context: Context, editAble: Boolean, status: Int, isSelect: Boolean, type: Int) {
            val intent = Intent(context, SearchMailActivity::class.java)
            intent.putExtra("edit_able", editAble)
            intent.putExtra("isSelect", isSelect)
            intent.putExtra("status", status)
            intent.putExtra("selectType", type)
            context.startActivity(intent)
        }

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (isSelect) {
            // Only marks the row; nothing is posted until confirm is pressed.
            mPresenter.adapter.setSelectedPosition(position)
            tvConfirm.isEnabled = true
        } else {
            // Adapter rows are cast to MarketingMail to get the id for the detail screen.
            val item = mPresenter.adapter.data[position] as MarketingMail
            MarketingMailDetailActivity.start(this, item.marketingMailId.toString())
        }
    }

    override fun createPresenter(): SearchMailPresenter {
        return newPresenter()
    }

    override fun initVariables() {
    }

    override fun isSelectMode(): Boolean = isSelect

    override fun initContentView(): Int = R.layout.activity_search_marketing_mail

    protected fun newPresenter(): SearchMailPresenter {
        return SearchMailPresenter(this)
    }

    override fun initViews(bundle: Bundle?) {

        mToolbar?.title = ""
        llNoData.findViewById<TextView>(R.id.tv_empty_msg).setText(R.string.searchEmpty)
        tvConfirm.visibility = if (isSelect) View.VISIBLE else View.GONE
        tvConfirm.setOnClickListener {
            // With no row selected, the tap does nothing and the screen stays open.
            mPresenter.adapter.getSelectedMail()?.let {
                if (addAble) {
                    EventBus.getDefault().post(it)
                } else {
                    EventBus.getDefault().post(FlowChartMailSelect(it, type))
                }
                // Posted after either kind of selection event, just before the screen closes.
                EventBus.getDefault().post(FlowSelectedEvent())
                finish()
            }
        }
        et_search.hint = getString(R.string.marketingMail_search_hint)
        et_search.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // All spaces are removed, so "spring sale" searches "springsale" and input of only
                // spaces is ignored.
                val words = et_search.text.toString().replace(" ", "")
                if (!TextUtils.isEmpty(words)) {
                    mPresenter.search(words, status)
                    InputMethodUtils.hideSoftInput(this)
                }
            }
            // Returning false leaves the editor's default action handling in place.
            false
        }
        // Removing the animator stops row change animations when the selected row is redrawn.
        rvSearchResult.itemAnimator = null
        rvSearchResult.addItemDecoration(SimpleDivider(resources.getDimensionPixelSize(R.dimen.dp_1), resources.getColor(R.color.res_colorDivider)))
        rvSearchResult.adapter = mPresenter.adapter
        // Later pages use the keyword the presenter kept from the last search together with this
        // screen's status.
        mPresenter.adapter.setOnLoadMoreListener({
            mPresenter.requestPage(status)
        }, rvSearchResult)
    }

    override fun setNoData(isEmpty: Boolean) {
        // The hint is hidden after the first response, even if that response is empty.
        search_hint_layout.visibility = View.GONE
        llNoData.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    override fun loadData(bundle: Bundle?) {
    }

}
