/*
 * Runs a keyword search screen: typing a query and pressing the keyboard's search action hands the
 * trimmed text to MyKeyWordPresenter. The presenter owns the list adapter and the
 * refresh/load-more listener, and reports back through the MyKeyWordView callbacks here. Those
 * callbacks end refresh or load-more, toggle load-more, show an empty view and show the result
 * count. Pull gestures stay disabled until the first search has been sent.
 */
package com.selnetor.scrm.ui.bench.keyword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.InputMethodUtils
import com.selnetor.scrm.utils.SimpleDivider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.activity_my_keyword_search.*
import java.util.Locale

class MyKeyWordSearchActivity : CrmBaseActivity<MyKeyWordPresenter>(), MyKeyWordView {
    companion object {
        fun start(mContext: Context) {
            val intent = Intent(mContext, MyKeyWordSearchActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun createPresenter(): MyKeyWordPresenter {
        return newPresenter()
    }

    override fun showDeleteSucessMsg() {
        ToastUtils.show(this, resources.getString(R.string.my_keyword_delete_success))
    }

    /**
     * Ends whichever refresh or load-more animation is running once the presenter has finished
     * loading.
     */
    override fun loadFinish() {
        onFinish(refresh)
    }

    /**
     * Inflated with a null parent, so the adapter decides where the empty view is placed.
     */
    override fun setSearchEmpty() {
        mPresenter.keywordAdapter.setEmptyView(layoutInflater.inflate(R.layout.res_empty_layout, null))
    }

    override fun showMessage(message: String) {

    }

    override fun initContentView(): Int {
        return R.layout.activity_my_keyword_search
    }

    protected fun newPresenter(): MyKeyWordPresenter {
        return MyKeyWordPresenter(this)
    }

    override fun initVariables() {
        //无操作
    }

    /**
     * Safe call, so nothing happens if the layout view is not available.
     */
    override fun loadMoreEnable(enable: Boolean) {
        refresh?.setEnableLoadMore(enable)
    }

    override fun initViews(savedInstanceState: Bundle?) {
    refresh.setOnRefreshLoadMoreListener(mPresenter.refreshListener)
        // Turned on again in the search listener, so pull-to-refresh and load-more cannot fire
        // before a query exists.
        refresh.isEnabled = false
        setupSearchListener()
        rv_keyword_list.layoutManager= LinearLayoutManager(this)
        rv_keyword_list.addItemDecoration(SimpleDivider(resources
                .getDimensionPixelSize(R.dimen.dp_5), resources.getColor(R.color.res_colorDivider)))
        rv_keyword_list.adapter=mPresenter.keywordAdapter
        (rv_keyword_list.getAdapter() as BaseQuickAdapter<*,*>).bindToRecyclerView(rv_keyword_list)

    }


    private fun setupSearchListener() {
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty input returns early without searching or hiding the keyboard;
                    // whitespace-only text passes this check and is searched as an empty string
                    // after trimming.
                    if (TextUtils.isEmpty(et_search.text) || et_search.text.toString() == "") {
                        return false
                    }
                    val search = et_search.text.toString().trim()
                    search?.run {
                        refresh.isEnabled=true
                        showLoading()
                        mPresenter.search(this)
                    }
                    InputMethodUtils.hideSoftInput(this@MyKeyWordSearchActivity)
                }
                // Returning false in every case leaves the event unconsumed, so the editor's
                // default action handling still runs.
                return false
            }

        })
    }

    /**
     * The state is checked twice because only one of Refreshing or Loading can hold at a time; in
     * any other state neither finish call is made.
     */
    fun onFinish(refreshLayout: RefreshLayout) {
        when {
            refreshLayout.state == RefreshState.Refreshing -> refreshLayout.finishRefresh()
        }
        when {
            refreshLayout.state == RefreshState.Loading -> refreshLayout.finishLoadMore()
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {


    }

    override fun updateItemSize(size: Int?) {
        size?.run {
            // For example, 0 hides the label and 12 shows it with 12 put into the
            // search_business_count text; null leaves the label unchanged.
            tv_list_count.visibility = if (this > 0) View.VISIBLE else View.GONE
            tv_list_count.text = String.format(Locale.getDefault(), getString(R.string.search_business_count), this)

        }
    }
}
