/*
 * Runs a search screen where the user picks a search type, contact or company, from a popup list
 * under the toolbar, types a query and submits it from the keyboard. The popup's rows highlight
 * the type whose label matches the search-type view, and tapping a row updates the shared
 * searchType field. Tapping a row also swaps the empty view, clears old results and changes the
 * hint. The presenter owns the results adapter. The keyboard search action passes the current
 * searchType and the query to the presenter.
 */
package com.selnetor.scrm.ui.bench.search.precision

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.sell.contacts.ListPopupWindow
import com.selnetor.scrm.utils.InputMethodUtils
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.activity_precision_search.*
import java.util.Locale

class PrecisionSearchActivity : CrmBaseActivity<PrecisionSearchPresent>(), PrecisionSearchView {

    /**
     * Holds CONTACT or COMPANY. It is read when a search starts and when the empty text and hint
     * are chosen, so it must be set before onSearchTypeSelected runs.
     */
    @JvmField
    var searchType = CONTACT

    /**
     * Created on first access, which happens in initViews when the dismiss listener is attached.
     */
    private val listPop: ListPopupWindow by lazy { ListPopupWindow(this@PrecisionSearchActivity, listPopAdapter) }

    /**
     * Order matters: index 0 maps to CONTACT and index 1 to COMPANY in the row click handler.
     */
    private val searchList: ArrayList<String> by lazy {
        arrayListOf(getString(R.string.search_contact), getString(R.string.search_company))
    }

    private val listPopAdapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_list_pop_menu) {
            override fun convert(helper: BaseViewHolder?, item: String) {
                helper?.let { holder ->

                    holder.itemView.run {

                        findViewById<TextView>(R.id.tv_pop_menu).apply {
                            gravity = Gravity.START // 左对齐
                        }
                        findViewById<TextView>(R.id.tv_pop_menu).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        // Indents the row text by the dp_70 dimension on the start side only.
                        findViewById<TextView>(R.id.tv_pop_menu).setPadding(resources.getDimensionPixelOffset(R.dimen.dp_70), 0, 0, 0)
                        findViewById<TextView>(R.id.tv_pop_menu).text = item
                        // 对列表中 已经选中过的类型 高亮
                        if (TextUtils.equals(this@PrecisionSearchActivity.tv_search_type.text, item)) {
                            findViewById<TextView>(R.id.tv_pop_menu).setTextColor(ContextCompat.getColor(this@PrecisionSearchActivity, R.color.colorPrimary))
                        } else {
                            findViewById<TextView>(R.id.tv_pop_menu).setTextColor(ContextCompat.getColor(this@PrecisionSearchActivity, R.color.title))
                        }
                        setOnClickListener {
                            // Positions other than 0 or 1 leave searchType unchanged, yet
                            // onSearchTypeSelected still runs with the tapped label.
                            when (holder.adapterPosition) {
                                0 -> searchType = CONTACT
                                1 -> searchType = COMPANY
                            }
                            // 选择搜索类型, 界面刷新
                            onSearchTypeSelected(item)
                            // Rebinds the rows so the highlight moves to the new label, which
                            // onSearchTypeSelected has already written.
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the same lazily built popup adapter under another name.
     */
    private val adapter: BaseQuickAdapter<String, BaseViewHolder>
        get() = listPopAdapter

    override fun initContentView(): Int {
        return R.layout.activity_precision_search
    }

    override fun initVariables() {

    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun createPresenter(): PrecisionSearchPresent = PrecisionSearchPresent(this)

    override fun getEmptyView(): View {
        // This empty view uses the business tips text; the results list instead gets its empty
        // view from updateEmptyView.
        val emptyView = layoutInflater.inflate(R.layout.view_result_empty, null)
        emptyView.findViewById<TextView>(R.id.tv_empty_notice).setText(R.string.search_empty_business_tips)
        return emptyView
    }

    override fun updateItemSize(itemSize: Int?) {
        tv_list_count.visibility = View.VISIBLE
        // Formats the count with the device's default locale.
        tv_list_count.text = String.format(Locale.getDefault(), getString(R.string.search_business_count), itemSize)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initToolBar()

        // Fills the popup rows once, before the popup can first be shown.
        adapter.data.addAll(searchList)
        tv_search_type.setOnClickListener {
            // Drops the list below the toolbar. The dismiss listener restores the down arrow
            // however the popup closes, whether by a selection or otherwise.
            listPop.showAsDropDown(mToolbar)
            //下拉icon变成代表 向上的icon
            tv_search_type.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_arrow_up), null)
        }

        //添加 dismiss 监听, 下拉icon 渲染为 向下icon
        listPop.setOnDismissListener {
            tv_search_type.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.btn_drop_down), null)
        }

        initRecyclerView()

        // 添加键盘搜索监听
        initSearchListener()

        et_search.setHint(R.string.search_title_hit)

    }

    /**
     * [initViews]
     * [updateEmptyView]
     */
    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this@PrecisionSearchActivity)
        recycler_view.adapter = mPresenter.adapter
        recycler_view.setBackgroundColor(ContextCompat.getColor(this@PrecisionSearchActivity, R.color.background))

        // Binds the presenter's adapter to this list so the empty view set later can appear in it.
        mPresenter.adapter.bindToRecyclerView(recycler_view)

        recycler_view.addItemDecoration(SimpleDivider(resources.getDimensionPixelOffset(R.dimen.dp_16), 0))

        // 更新 empty view
        updateEmptyView(CONTACT)
    }

    /**
     * Inflates a fresh empty view without a parent, hides its icon, and picks the contact tip for
     * CONTACT and the company tip for any other type. It then installs the view on the presenter's
     * adapter.
     */
    private fun updateEmptyView(type: String) {
        val searchEmptyView = layoutInflater.inflate(R.layout.view_result_empty, null)
        //不显示没有Icon
        searchEmptyView.findViewById<ImageView>(R.id.image_search_icon).visibility = View.GONE
        //显示没有提示信息
        searchEmptyView.findViewById<TextView>(R.id.tv_empty_notice).setText(if (TextUtils.equals(type, CONTACT)) R.string.search_empty_precision_tips else R.string.search_empty_precision_company_tips)

        mPresenter.adapter.emptyView = searchEmptyView
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this@PrecisionSearchActivity, message)
    }

    /**
     * 添加完成搜索监听器
     *
     * [initViews]
     */
    private fun initSearchListener() {
        // Reacts only to the search action. An empty query skips the search but still hides the
        // keyboard, and returning false leaves the event unconsumed.
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(v.text)) {
                    mPresenter.search(searchType, v.text.toString())
                }
                InputMethodUtils.hideSoftInput(this@PrecisionSearchActivity)
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * 下拉框选中事件, 界面刷新 和 点击事件
     */
    internal fun onSearchTypeSelected(name: String) {
        // The label is written first because the popup's highlight compares against it when its
        // rows are rebound.
        tv_search_type.text = name

        // Dismissing fires the dismiss listener, which resets the arrow icon.
        listPop.dismiss()

        //重新加载 empty view
        updateEmptyView(searchType)

        //清空列表
        mPresenter.adapter.data.clear()
        // Clears results from the previous type so they do not sit under the new type's empty text
        // and hint.
        mPresenter.adapter.notifyDataSetChanged()

        //改变搜索栏hint
        et_search.setHint(if (searchType == CONTACT) R.string.search_title_hit else R.string.search_company_domain)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * CONTACT and COMPANY are the type values sent to the presenter's search.
     */
    companion object {

        /**
         * 联系人
         */
        const val CONTACT = "staff"

        /**
         * 企业
         */
        const val COMPANY = "company"

        /**
         * Starts the screen with no extras, so searchType begins as CONTACT.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PrecisionSearchActivity::class.java))
        }
    }
}
