/*
 * Loads lifecycle values from the server into a multi-select list and turns the chosen values into
 * a rule when the user confirms. getContentView inflates the layout, wires the RecyclerView and
 * sidebar, and only then calls loadData. The response fills dataList, which backs the adapter.
 * selectedValues is shared by the adapter's click handling and confirm, and each toggle refreshes
 * nextEnabled, which canConfirm reports. When the "second" extra equals "state_id", items get a
 * pinyin first letter and are sorted by it, and the sidebar scrolls to the first item with the
 * touched letter.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.CycleList
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.utils.AdapterUtil
import com.selnetor.scrm.utils.SimpleDivider
import com.selnetor.scrm.widgets.HanziToPinyin
import com.selnetor.scrm.widgets.SideBar
import java.util.regex.Pattern

class LifeCyclePresenter(mActivity: Activity, mView: ConditionView)
    : ConditionBasePresenter(mActivity, mView) {
    /**
     * Stored as a property so the lazy initialisers and the callbacks below can reach the
     * activity.
     */
    val activity: Activity = mActivity

    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    var cycleList: CycleList? = null

    /**
     * Read on first use and passed as the first query argument to getFlowCycles.
     */
    private val first by lazy { activity.intent.getStringExtra("life_cycle_first") }

    /**
     * Also decides whether the pinyin index and sidebar are used, by comparing with "state_id".
     */
    private val second by lazy { activity.intent.getStringExtra("life_cycle_second") }

    /**
     * Inflated once and reused: getContentView returns this same view, and the sidebar and hint
     * views are looked up inside it.
     */
    private val content by lazy {
        activity.layoutInflater.inflate(R.layout.activity_recycleview_life, null)
    }

    /**
     * True while at least one value is selected; only updateNextButton changes it, and canConfirm
     * reports it.
     */
    private var nextEnabled = false

    /**
     * 已经选择的values
     */
    val selectedValues = ArrayList<CycleList.Value>()

    /**
     * 用于显示的列表
     */
    private val dataList = ArrayList<CycleList.Value>()

    /**
     * Nothing is persisted here; canSave returns false.
     */
    override fun save() {

    }

    /**
     * Backed by dataList itself, so changing dataList and calling notifyDataSetChanged is enough
     * to refresh the rows.
     */
    val listAdapter: BaseQuickAdapter<CycleList.Value, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<CycleList.Value, BaseViewHolder>(R.layout.item_attributes_check_view, dataList) {
            override fun convert(helper: BaseViewHolder, item: CycleList.Value?) {
                bindItem(helper, item!!)
            }

            private fun bindItem(helper: BaseViewHolder, item: CycleList.Value) {
                val container = helper.itemView

                val infoView = container.findViewById<TextView>(R.id.tv_attribute_date)
                infoView.text = item.value

                val checkBox = container.findViewById<CheckBox>(R.id.cb_attribute_date)
                // The tick is worked out from selectedValues on every bind, so a recycled row
                // never keeps the previous item's state.
                checkBox.isChecked = selectedValues.contains(item)

                // The row and the box both route to the same toggle, so a tap on either flips the
                // selection exactly once.
                container.setOnClickListener { toggleSelection(item, checkBox) }
                checkBox.setOnClickListener { toggleSelection(item, checkBox) }
            }

            /**
             * Example: with nothing selected, tapping A adds it and enables next; tapping A again
             * removes it, the set is empty and next is disabled.
             */
            private fun toggleSelection(value: CycleList.Value, box: CheckBox) {
                if (selectedValues.contains(value)) {
                    box.isChecked = false
                    selectedValues.remove(value)
                } else {
                    box.isChecked = true
                    selectedValues.add(value)
                }
                updateNextButton(!selectedValues.isEmpty())
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun getContentView(): View {
        //设置确定按钮的名称
        mView?.nextTextSet(activity.getString(R.string.complete))
        // The adapter is bound before loading starts, so the response's notifyDataSetChanged
        // reaches an attached list.
        setupRecyclerView(content.findViewById(R.id.recycler_view))
        loadData()
        return content
    }

    /**
     * 初始化recyclerview
     */
    private fun setupRecyclerView(rvResult: RecyclerView) {
        val manager = LinearLayoutManager(activity)
        rvResult.layoutManager = manager
        rvResult.adapter = listAdapter
        listAdapter.bindToRecyclerView(rvResult)
        rvResult.addItemDecoration(SimpleDivider(SizeUtils.dp2px(1f), ContextCompat.getColor(activity, R.color.res_colorDivider)))
        // The empty view is attached but hidden at once, so it does not flash before data arrives;
        // loadData's finish shows it again.
        listAdapter.setEmptyView(activity.layoutInflater.inflate(R.layout.res_empty_layout, null))
        AdapterUtil.instance.hideEmptyView(listAdapter)
        //此时的思路:当state_id的时候,展示筛选菜单,其他情况下隐藏
        if (TextUtils.equals(second, "state_id")) {
            content.findViewById<SideBar>(R.id.sidebar).visibility = View.VISIBLE
            content.findViewById<SideBar>(R.id.sidebar).setTextView(content.findViewById(R.id.tv_hint))
            content.findViewById<SideBar>(R.id.sidebar).isEnabled = true
            // Scrolls with offset 0, so the first item of the touched letter's group sits at the
            // top of the list.
            content.findViewById<SideBar>(R.id.sidebar).setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
                override fun onTouchingLetterChanged(s: String?) {
                    println(findLetterPosition(s!!))
                    manager.scrollToPositionWithOffset(findLetterPosition(s), 0)
                }
            })
            rvResult.isNestedScrollingEnabled = true
        } else {
            rvResult.isNestedScrollingEnabled = false
            content.findViewById<SideBar>(R.id.sidebar).visibility = View.GONE
        }


    }

    override fun getTitle(): String {
        return activity.intent.getStringExtra("title_name")
    }

    /**
     * Builds the rule from the first CycleList's key and the selected item keys, skipping empty
     * ones. The description joins the item texts: A and B give "A-B-", and the substring drops the
     * last dash to give "A-B". The rule is then committed through TermsHelper, and the flow detail
     * screen is reopened with the resulting JSON.
     */
    override fun confirm() {
        val rule = Rules()
        rule.key = cycleList?.key
        val builder = StringBuilder()
        selectedValues.forEach {
            if (!TextUtils.isEmpty(it.key.toString())) {
                rule.value.add(it.key.toString())
            }
            builder.append(it.value)
            builder.append("-")
        }
        rule.describe = builder.toString().substring(0, builder.length -1)
        TermsHelper.addRule(rule)
        val json = TermsHelper.commitTerm(2)
        ConditionActivity.startWithFlowItem(activity, ConditionActivity.TRIGGER_FLOW_DETAIL, json)
        activity.finish()
    }

    override fun canSave(): Boolean {
        return false
    }

    override fun isConfirmEnabled(): Boolean {
        return true
    }

    override fun canConfirm(): Boolean {
        return nextEnabled
    }

    override fun hasRestorableState(): Boolean {
        return false
    }

    /**
     * Keeps nextEnabled and the view's next button in step, so canConfirm matches what the user
     * sees.
     */
    private fun updateNextButton(enabled: Boolean) {
        nextEnabled = enabled
        if (enabled) {
            mView?.nextCanUse()
        } else {
            mView?.nextCanNotUse()
        }
    }

    private fun loadData() {
        AdapterUtil.instance.hideEmptyView(listAdapter)
        mView?.showLoading()
        // finish runs after both success and failure, hiding the loading state and restoring the
        // empty view.
        apiStore.getFlowCycles(first, second).compose(ApiTransformer.create()).subscribe(object : AppCallBack<ArrayList<CycleList>>() {
            override fun onSuccess(data: ArrayList<CycleList>?) {
                loadCycleList(data)
            }

            // Only the first CycleList in the response is used; its key is kept in cycleList for
            // confirm.
            fun loadCycleList(list: java.util.ArrayList<CycleList>?) {
                dataList.clear()
                if (list != null && list.isNotEmpty()) {
                    cycleList = list[0]
                    if (list[0].value != null) {
                        dataList.addAll(list[0].value!!)
                    }
                }

                //state_id条件进行构建拼音,其他情况不进行构建拼音
                if (TextUtils.equals(second, "state_id")) {
                    // The first letters must be computed before sorting, because the sort and the
                    // index both read firstCharacter.
                    computeFirstCharacters()
                    sortDataList()
                }

                listAdapter.notifyDataSetChanged()
            }

            override fun finish() {
                AdapterUtil.instance.showEmptyView(listAdapter)
                mView?.hideLoading()
            }

            override fun onFail(code: Long, msg: String?) {
                msg?.let { mView?.showMessage(it) }
            }
        })
    }

    private val pinyin by lazy { HanziToPinyin.getInstance() }

    /**
     * Reuses the caller's builder, clearing it first, and joins the target text of every token. A
     * result made only of an optional sign and digits, including an empty one, is cleared. Any
     * empty result then becomes "#", so "123" yields "#".
     */
    private fun getPinyinInitial(input: String, sb: StringBuilder): String {
        sb.delete(0, sb.length)
        val tokens = pinyin.get(input)
        for (token in tokens) {
            sb.append(token.target)
        }
        if (isNumeric(sb.toString())) {
            sb.delete(0, sb.length)
        }
        if (TextUtils.isEmpty(sb.toString())) {
            sb.append("#")
        }
        return sb.toString()
    }

    /**
     * The pattern allows zero digits, so an empty string or a lone sign also counts as numeric.
     */
    private fun isNumeric(str: String): Boolean {
        val pattern = Pattern.compile("^[-\\+]?[\\d]*$")
        return pattern.matcher(str).matches()
    }

    /**
     * Each item keeps only the upper-cased first character of its initial string, and an item with
     * empty text gets "#".
     */
    private fun computeFirstCharacters() {
        val sb = StringBuilder()
        for (item in dataList) {
            if (TextUtils.isEmpty(item.value)) {
                item.firstCharacter = "#"
            } else {
                val initialStr = getPinyinInitial(item.value!!, sb)

                item.firstCharacter = initialStr.toUpperCase()[0].toString()
            }
        }
    }

    /**
     * The distinct first letters, in the order they appear after sorting.
     */
    private val indexLetters: ArrayList<String> = ArrayList()

    /**
     * 查找对应的首字母位置
     */
    private fun findLetterPosition(firstLetter: String): Int {
        if (dataList.isEmpty()) {
            return -1
        }
        if (indexLetters.contains(firstLetter)) {
            for (i in 0 until dataList.size) {
                if (firstLetter == dataList[i].firstCharacter) {
                    return i
                }
            }
            return -1
        }
        return -1
    }


    private fun sortDataList() {
        // Plain string comparison on firstCharacter, so "#" sorts ahead of the letters A to Z.
        dataList.sortWith(Comparator{ customerItem, customerItem2 -> customerItem.firstCharacter.compareTo(customerItem2.firstCharacter) })
        buildIndexLetters()
    }

    /**
     * Adds each new first letter once, so the index follows the sorted order of dataList.
     */
    private fun buildIndexLetters() {
        for (item in dataList) {
            if (!indexLetters.contains(item.firstCharacter)) {
                indexLetters.add(item.firstCharacter)
            }
        }
    }

}
