/*
 * Shows in-page search results for picking contacts, driven by a ChooseStrategy that must be set
 * before the fragment loads. search() stores the keyword and either clears the list or asks
 * SearchMultiContactPresenter to search with the strategy and exceptIds. The presenter answers
 * through onloadSuccess or onLoadFaid. Taps toggle the selection in single or multiple mode and
 * post a ChooseContactEvent on the default EventBus. The adapter is built in loadData, so search
 * and the result callbacks rely on loadData having run, and HideCallback lets the host close the
 * overlay.
 */
package com.selnetor.scrm.ui.other.choose.member.search

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.NewChooseAdapter
import com.selnetor.scrm.engine.event.ChooseContactEvent
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseCrmCustomerStrategy

import kotlinx.android.synthetic.main.fragment_search_mulit_contact.*

import org.greenrobot.eventbus.EventBus

/**
 * 通讯录搜索页面
 */
class InPageSearchFragment : CrmBaseFragment<SearchMultiContactPresenter>(), SearchMultiContactContract.View {

    /**
     * Set through setStrategy before the lifecycle calls initVariables and loadData, both of which
     * throw while it is still null.
     */
    private var strategy: ChooseStrategy? = null

    private lateinit var chooseOption: ChooseOption
    private lateinit var adapter: BaseQuickAdapter<MultiChoices, BaseViewHolder>
    private lateinit var selectContacts: MutableList<MultiChoices>
    private var hideCallback: HideCallback? = null
    /**
     * Has no default, so setExceptIds must be called before a non-empty search, or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var exceptIds: List<Long>
    /**
     * -1 means no single-choice item is tracked; clearPreviousSelection acts only when the value
     * is above -1.
     */
    private var selectedPosition: Int = -1 // 用于记录单选选中的postion
    private var keyword: String = ""
    override fun createPresenter(): SearchMultiContactPresenter {
        return newPresenter()
    }

    /**
     * Reads the option from the strategy again and builds the adapter, throwing a Throwable when
     * no strategy was set.
     */
    override fun loadData(bundle: Bundle?) {
        strategy?.let {
            chooseOption = it.getOption()
            initAdapter()
        } ?: throw Throwable("STRATEGY CANNOT BE NULL")
    }

    fun setExceptIds(exceptIds: List<Long>) {
        this.exceptIds = exceptIds
    }

    /**
     * Also assigns chooseOption here, so isSingle checks work even before loadData runs.
     */
    fun setStrategy(strategy: ChooseStrategy) {
        this.strategy = strategy
        strategy.let {
            chooseOption = it.getOption()
        }
    }

    protected fun newPresenter(): SearchMultiContactPresenter {
        return SearchMultiContactPresenter(this)
    }

    override fun initVariables() {
        strategy?.let {
        } ?: throw NullPointerException("ChooseStrategy must not be null !")
        // Starts empty for each view setup; toggleMultiChoice adds and removes the chosen items.
        selectContacts = mutableListOf()
    }

    override fun initViews(view: View) {
        rv_search.layoutManager = LinearLayoutManager(mActivity)
        // Stays hidden until the first search call shows it.
        rv_search.visibility = View.GONE
        container.setOnClickListener { hideCallback?.hide() }
    }

    fun search(key: String) {
        keyword = key
        strategy?.let {
            // An empty keyword clears the current results locally instead of querying the
            // presenter.
            if (TextUtils.isEmpty(keyword)) {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            } else {
                (mPresenter as SearchMultiContactPresenter).search(it, keyword,
                        exceptIds)
            }
            // Customer strategies also receive the keyword as the customer name, whether it is
            // empty or not.
            if (it is ChooseCrmCustomerStrategy) {
                it.setCustomerName(keyword)
            }
        }
        // The ?. call skips the visibility change when the synthetic view lookup returns null.
        rv_search?.visibility = View.VISIBLE
    }

    override fun onLoadFaid(code: Long, msg: String?) {
        // A failed load leaves an empty list.
        adapter.setNewData(mutableListOf())
    }

    override fun showMessage(msg: String) {
        ToastUtils.show(mActivity, msg)
    }

    override fun onloadSuccess(data: List<MultiChoices>?, keyword: String?) {
        var emptyView = adapter.emptyView
        // The empty view was hidden in setupAdapter, so it appears only once a search has
        // returned; a search with zero results shows the strategy's header view rather than a
        // blank list.
        emptyView.visibility = View.VISIBLE
        if (adapter is NewChooseAdapter) {
            (adapter as NewChooseAdapter).setKeyword(keyword)
        }
        data?.let { adapter.setNewData(it) }
    }

    override fun showLoading() {
        // Clears old results while a new search is running.
        adapter.setNewData(mutableListOf())
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun initContentView(): Int = R.layout.fragment_search_mulit_contact

    override fun onFragmentFirstVisible() {
    }

    //****************************** 动态生成Adapter ***********************************
    private fun initAdapter() {
        val sourceList = mutableListOf<MultiChoices>()
        setupAdapter(sourceList, chooseOption.isSingle())
    }

    /**
     * 根据是否为单选 初始化Adapter
     */
    private fun setupAdapter(list: List<MultiChoices>, isSingle: Boolean) {
        // 单选为1，多选为2
        val choiceMode = if (!isSingle) {
            // NewChooseAdapter gets choice mode 2 for multiple selection and 1 for single
            // selection.
            2
        } else {
            1
        }
        adapter = NewChooseAdapter(list, choiceMode, true)
        rv_search.adapter = adapter
        adapter.onAttachedToRecyclerView(rv_search)
        adapter.bindToRecyclerView(rv_search)
        strategy?.let {
            // The strategy's header view serves as the empty view and is hidden until the first
            // result arrives.
            adapter.emptyView = it.getHeaderView()
            val emptyView = adapter.emptyView
            emptyView.visibility = View.GONE
        }
        adapter.setOnItemClickListener { _, view, position -> handleItemClick(view, position) }
    }

    /**
     * 处理Adapter ItemClick Event
     */
    private fun handleItemClick(view: View,
                                position: Int) {
        if (chooseOption.isSingle()) {
            toggleSingleChoice(position)
        } else {
            val checkBox: AppCompatCheckBox
            // The clicked view may be the checkbox itself or a row that contains cb_check.
            checkBox = if (view is AppCompatCheckBox) {
                view
            } else {
                view.findViewById(R.id.cb_check) as AppCompatCheckBox
            }
            toggleMultiChoice(checkBox, position)
        }
    }

    /**
     * 单选模式切换选中状态
     */
    private fun toggleSingleChoice(position: Int) {
        val multiChoices = adapter.getItem(position) ?: return
        val selectEvent: ChooseContactEvent

        // Tapping the selected row deselects it, while tapping another row clears the previous one
        // first. For example, selecting row 2 and then row 5 sets row 2 to unchosen and refreshes
        // it, marks row 5 as chosen and sets selectedPosition to 5.
        if (multiChoices.isChoose()) { // 当前状态为选中状态
            multiChoices.setChoose(false)
            selectedPosition = -1
            selectEvent = ChooseContactEvent(multiChoices, true, true)
        } else {
            clearPreviousSelection()
            multiChoices.setChoose(true)
            selectedPosition = position
            selectEvent = ChooseContactEvent(multiChoices, false, true)
        }
        adapter.notifyItemChanged(position)
        // isSingleJump decides whether the receiver is told to go back after a single choice.
        selectEvent.setNeedBack(chooseOption.isSingleJump())
        EventBus.getDefault().post(selectEvent)
    }

    /**
     * 单选模式下 清除之前的选中项
     */
    private fun clearPreviousSelection() {
        if (selectedPosition > -1) {
            val mLastData = adapter.getItem(selectedPosition)
            mLastData?.let {
                it.setChoose(false)
                adapter.notifyItemChanged(selectedPosition)
            }
        }
    }

    /**
     * 多选模式切换选中状态
     */
    private fun toggleMultiChoice(checkBox: AppCompatCheckBox, position: Int) {
        val choices = adapter.getItem(position) as MultiChoices
        // Reads the checkbox before toggling it, so an unchecked box means this tap selects the
        // item.
        if (!checkBox.isChecked) {
            choices.setChoose(true)
            selectContacts.add(choices)
        } else {
            choices.setChoose(false)
            selectContacts.remove(choices)
        }
        checkBox.toggle()
        val isSingle = chooseOption.isSingle()
        // Posts the whole running selection list on every tap, not just the changed item.
        val event = ChooseContactEvent(selectContacts, false, isSingle)
        event.setNeedBack(false)
        EventBus.getDefault().post(event)
        // Each multi-select tap hides the keyboard and the search overlay.
        dismissSearch()
    }

    private fun dismissSearch() {
        val inputManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager?
        if (inputManager != null && inputManager.isActive) {
            inputManager.hideSoftInputFromWindow(rv_search.windowToken, 0)
        }
        hideCallback?.hide()
    }

    fun setHideCallback(call: HideCallback) {
        hideCallback = call
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host to close the search; it is called on a container tap and after each
     * multi-select tap.
     */
    interface HideCallback {
        fun hide()
    }
}
