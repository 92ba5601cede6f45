/*
 * Searches the landing pages passed in by the caller, filtering them by title as the user types
 * and letting them re-sort the matches. start puts a LandPageEntity into the intent, and
 * initVariables copies its list into allPages. Each text change rebuilds shownPages from allPages,
 * and the adapter draws that same list instance. A popup with five sort options sets sortType and
 * reorders shownPages in place. The presenter callbacks and loadData do nothing, so the intent is
 * the only data source.
 */
package com.selnetor.scrm.ui.marketing.landingpage.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView

import com.bigkoo.pickerview.utils.DisplayUtil
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.LandingPageAdapter
import com.selnetor.scrm.entity.LandPage
import com.selnetor.scrm.entity.LandPageEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.landingpage.list.LandingPresenter
import com.selnetor.scrm.ui.marketing.landingpage.list.LandingView
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.activity_land_search.*


/**
 * 落地页搜索
 */
class LandSearchActivity : CrmBaseActivity<LandingPresenter>(), TextWatcher, View.OnKeyListener, LandingView {

    // The activity's own window, whose attributes setPopupVisible writes. It is assigned in
    // initPopupWindow, so that must run before any call to setPopupVisible.
    private lateinit var mWindow: Window
    private lateinit var landAdapter: LandingPageAdapter
    private lateinit var firstWindow: PopupWindow
    // The full unfiltered list from the intent; in this class it is only filled, in initVariables,
    // and every search reads from it.
    private val allPages = arrayListOf<LandPage>()
    // This is the list instance handed to LandingPageAdapter, so it is changed only in place
    // (clear, addAll, sort) and each change is followed by notifyDataSetChanged.
    private val shownPages = arrayListOf<LandPage>()
    // "0" means no sort is chosen; sortList has no branch for it, so matches stay in allPages
    // order until an option is picked.
    private var sortType = "0"

    companion object {

        /**
         * The key shared by start, which writes the extra, and initVariables, which reads it.
         */
        private const val EXTRA_DATA = "landData"
        /**
         * 外部开启
         */
        fun start(context: Context, data: LandPageEntity) {
            val intent = Intent(context, LandSearchActivity::class.java)
            // LandPageEntity is Serializable, so this is the Serializable overload of putExtra.
            intent.putExtra(EXTRA_DATA, data)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): LandingPresenter = createLandingPresenter()

    override fun initContentView() = R.layout.activity_land_search

    protected fun createLandingPresenter() = LandingPresenter(this)

    override fun initVariables() {
        intent?.also {
            // The extra must be present and must be a LandPageEntity; otherwise the cast throws
            // before any view is set up.
            allPages.addAll((it.getSerializableExtra(EXTRA_DATA) as LandPageEntity).list)
        }
    }


    override fun initViews(savedInstance: Bundle?) {
        setSupportActionBar(commonToolbar)
        commonToolbar.setNavigationOnClickListener { onBackPressed() }
        // 设置 hint
        et_search.clearFocus()
        et_search.hint = getString(R.string.landPageSearchKeyword)
        et_search.setHintTextColor(resources.getColor(R.color.res_colorTextMinor))
        rv_landpage_search.layoutManager = LinearLayoutManager(this)
        landAdapter = LandingPageAdapter(shownPages)
        landAdapter.setHighlightEnabled(true)
        rv_landpage_search.adapter = landAdapter
        rv_landpage_search.addItemDecoration(SimpleDivider(DisplayUtil.dip2px(this, 16f),
                ContextCompat.getColor(this, R.color.res_colorDivider)))
        // The hint layout is the empty view while the query is empty; beforeTextChanged and
        // afterTextChanged switch between it and res_empty_layout.
        landAdapter.bindToRecyclerView(rv_landpage_search)
        landAdapter.setEmptyView(R.layout.layout_landpage_hint)
        // 弹窗
        initPopupWindow()
        tv_landpage_sort.setOnClickListener {
            setPopupVisible(true, firstWindow)
        }
        // The sort trigger starts hidden, so the popup can only be opened once this view is made
        // visible.
        tv_landpage_sort.visibility = View.GONE
        // 监听
        et_search.addTextChangedListener(this)
        et_search.setOnKeyListener(this)

    }
    @SuppressLint("InflateParams")
    private fun initPopupWindow() {
        mWindow = window
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_landpage_window, null)
        val first = contentView.findViewById<TextView>(R.id.tv_landpage_first)
        val second = contentView.findViewById<TextView>(R.id.tv_landpage_second)
        val third = contentView.findViewById<TextView>(R.id.tv_landpage_third)
        val four = contentView.findViewById<TextView>(R.id.tv_landpage_four)
        val five = contentView.findViewById<TextView>(R.id.tv_landpage_five)

        // Resets all five options to the normal colour; each click handler then colours only its
        // own option with colorPrimary, so exactly one choice looks selected.
        fun textColor(first: TextView, second: TextView, third: TextView, four: TextView, five: TextView) {
            first.setTextColor(ContextCompat.getColor(this, R.color.content))
            second.setTextColor(ContextCompat.getColor(this, R.color.content))
            third.setTextColor(ContextCompat.getColor(this, R.color.content))
            four.setTextColor(ContextCompat.getColor(this, R.color.content))
            five.setTextColor(ContextCompat.getColor(this, R.color.content))
        }
        // Every option follows the same order: store the sort key, close the popup, relabel the
        // trigger, re-sort the current matches, then recolour the options.
        first.setOnClickListener {
            sortType = "1"
            setPopupVisible(false, firstWindow)
            tv_landpage_sort.text = getString(R.string.landPageFirst)
            sortList()
            textColor(first, second, third, four, five)
            first.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))

        }
        second.setOnClickListener {
            sortType = "2"
            setPopupVisible(false, firstWindow)
            tv_landpage_sort.text = getString(R.string.landPageSecond)
            sortList()
            textColor(first, second, third, four, five)
            second.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        third.setOnClickListener {
            sortType = "3"
            setPopupVisible(false, firstWindow)
            tv_landpage_sort.text = getString(R.string.landPageThird)
            sortList()
            textColor(first, second, third, four, five)
            third.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        four.setOnClickListener {
            sortType = "4"
            setPopupVisible(false, firstWindow)
            tv_landpage_sort.text = getString(R.string.landPageFour)
            sortList()
            textColor(first, second, third, four, five)
            four.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        five.setOnClickListener {
            sortType = "5"
            setPopupVisible(false, firstWindow)
            tv_landpage_sort.text = getString(R.string.landPageFive)
            sortList()
            textColor(first, second, third, four, five)
            five.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

        // A background drawable together with isOutsideTouchable lets a touch outside the popup
        // dismiss it.
        firstWindow = PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setContentView(contentView)
            isOutsideTouchable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable())
            animationStyle = android.R.style.Animation_Dialog
        }

        firstWindow.update()
        // Clears focusability and window alpha again when the popup closes by an outside touch
        // rather than by an option click.
        firstWindow.setOnDismissListener {
            setPopupVisible(false, firstWindow)
        }

    }

    // Sorts shownPages in place by sortType: "1" by title, "2"/"3" by visitTimes
    // descending/ascending, "4"/"5" by contactRate descending/ascending. Kotlin's sorts are
    // stable, so visitTimes 5, 9, 5 under "2" becomes 9, 5, 5 with the two 5s in filter order. It
    // is not called from onTextChanged, so new keystrokes show matches unsorted.
    private fun sortList() {
        when (sortType) {
            "1" -> {
                if (shownPages.size > 1) {
                    shownPages.sortBy { it.title }
                }
            }
            "2" -> {
                if (shownPages.size > 1) {
                    shownPages.sortByDescending { it.visitTimes }
                }
            }
            "3" -> {
                if (shownPages.size > 1) {
                    shownPages.sortBy { it.visitTimes }
                }
            }
            "4" -> {
                if (shownPages.size > 1) {
                    shownPages.sortByDescending { it.contactRate }
                }
            }
            "5" -> {
                if (shownPages.size > 1) {
                    shownPages.sortBy { it.contactRate }
                }
            }
        }
        landAdapter.notifyDataSetChanged()
    }

    // Both branches set alpha to 1.0f, so the screen is never dimmed. The popup is focusable only
    // while it is shown, so it receives key and back events only while it is on screen.
    private fun setPopupVisible(b: Boolean, firstWindow: PopupWindow) {
        val lp = mWindow.attributes
        if (b) {
            firstWindow.isFocusable = true
            lp.alpha = 1.0f
            mWindow.attributes = lp

            // Anchors the popup directly below view_landpage with no offset.
            firstWindow.showAsDropDown(view_landpage, 0, 0)
            firstWindow.update()
        } else {
            firstWindow.isFocusable = false
            lp.alpha = 1.0f
            mWindow.attributes = lp
            firstWindow.dismiss()
        }
    }

    // Enter only hides the keyboard. Returning false lets the EditText still handle the key.
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        }
        return false
    }

    // If the list is empty before the edit, the empty view becomes the no-results layout, so it is
    // in place before filtering runs.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (shownPages.isEmpty()) {
            landAdapter.setEmptyView(R.layout.res_empty_layout)
        }
    }

    /**
     * EditText内容发生改变，过滤列表显示
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Rebuilds the matches from scratch on each change and passes the keyword to the adapter
        // for highlighting. With 3 matches, the count label shows landPageCount formatted with 3.
        // Any exception is logged and the list keeps whatever state it reached.
        try {
            shownPages.clear()
            shownPages.addAll(filterPages(s.toString()))
            landAdapter.setKeyword(s.toString())
            if (shownPages.isEmpty()) {
                tv_landpage_all.visibility = View.GONE
            } else {
                tv_landpage_all.visibility = View.VISIBLE
                tv_landpage_all.text = String.format(getString(R.string.landPageCount), shownPages.size)
            }
            landAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            GoLog.error(e, "数据库查询异常")
        }
    }

    // An empty field restores the hint view and hides the count. filterPages has already returned
    // nothing for an empty keyword, so the clear here only repeats that result.
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.isEmpty()) {
            shownPages.clear()
            landAdapter.notifyDataSetChanged()
            landAdapter.setEmptyView(R.layout.layout_landpage_hint)
            tv_landpage_all.visibility = View.GONE

        } else {
            landAdapter.setEmptyView(R.layout.res_empty_layout)
        }
    }

    /**
     * 关键字过滤该页面内容
     */
    private fun filterPages(keyword: String): List<LandPage> {
        // Returns an empty list for an empty keyword, so clearing the field shows nothing rather
        // than every page.
        val filtered = arrayListOf<LandPage>()
        if (StringUtil.isEmpty(keyword)) {
            return filtered
        }
        allPages.forEach {
            // A case-sensitive substring test: "Sale" matches "Spring Sale", but "sale" does not.
            if (it.title.contains(keyword)) {
                filtered.add(it.copy())
            }
        }
        return filtered
    }

    // The presenter callbacks are no-ops, so no result from the presenter changes this screen.
    override fun onGetListS(mode: LandPageEntity) {

    }

    fun onGetListF(code: Long, msg: String) {

    }

    override fun showMessage(message: String) {

    }

    // Nothing is loaded here; all data arrives through the intent in initVariables.
    override fun loadData(savedInstance: Bundle?) {
    }
}
