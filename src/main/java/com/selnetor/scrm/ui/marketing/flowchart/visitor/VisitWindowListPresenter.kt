/*
 * Loads visit windows from ApiStore, keeps them and the user's current choice, and feeds them to a
 * single-choice list adapter. searchWindows replaces both the cached windows and the adapter rows,
 * putting an "any" entry first. filterWindows narrows the cached windows by a name substring. A
 * row click stores selectedWindow, tells the view to unlock its confirm button and redraws the
 * list. openConditionPage turns the choice into an "id" Rules entry, hands it to TermsHelper and
 * opens ConditionActivity.
 */
package com.selnetor.scrm.ui.marketing.flowchart.visitor

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.entity.VisitWindowEntity
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.conditions.ConditionActivity
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.utils.SimpleDivider

class VisitWindowListPresenter(mView: VisitWindowListView) : BasePresenter<VisitWindowListView>(mView) {

    /**
     * Null until a row is clicked; rows are marked checked by comparing ids with this value.
     */
    var selectedWindow: VisitWindow? = null
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * Raw results of the last load. filterWindows reads from this, while the adapter keeps its own
     * copy of the rows.
     */
    val windows = arrayListOf<VisitWindow>()

    val listAdapter: BaseQuickAdapter<VisitWindow, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<VisitWindow, BaseViewHolder>(R.layout.item_attributes_view) {
            override fun convert(helper: BaseViewHolder, item: VisitWindow) {
                helper.itemView.findViewById<RadioButton>(R.id.rb_attribute_date).isChecked =
                        selectedWindow?.let { it.id == item.id } ?: false
                helper.itemView.findViewById<TextView>(R.id.tv_attribute_date).text = item.windowName

                fun applySelection(window: VisitWindow) {
                    selectedWindow = window
                    mView.nextCanUse()
                    // Rebinding every row is what unchecks the previously selected radio button.
                    notifyDataSetChanged()
                }

                // Both the radio button and the whole row select the item, so a tap anywhere on
                // the row works.
                helper.itemView.findViewById<RadioButton>(R.id.rb_attribute_date).setOnClickListener {
                    applySelection(item)
                }
                helper.itemView.setOnClickListener {
                    applySelection(item)
                }
            }
        }
    }

    fun filterWindows(keyword: String) {
        @Suppress("LocalVariableName")
        val _windows = arrayListOf<VisitWindow>()
        // The match is case-sensitive and an empty keyword keeps everything; for example "Home"
        // matches "Homepage" but not "home".
        windows.filterTo(_windows) { it ->
            it.windowName.contains(keyword)
        }
        listAdapter.data.clear()
        listAdapter.data.addAll(_windows)
        listAdapter.notifyDataSetChanged()
        // The empty view is set again after each filter so it shows when nothing matches.
        listAdapter.emptyView = mView?.getEmptyView()
    }

    fun loadWindows() {
        mView?.showLoading()
        apiStore.getVisitorConversionSearch(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                1,
                9999)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<VisitWindowEntity>() {
                    override fun onSuccess(t: VisitWindowEntity?) {
                        handleEntity(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    private fun handleEntity(entity: VisitWindowEntity?) {
                        // A null or empty result leaves the cached windows untouched, and this
                        // path never changes the adapter rows.
                        if (entity == null || entity.list.isEmpty()) {
                            return
                        }
                        windows.clear()
                        windows.addAll(entity.list)
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.getDataF(code, msg)
                    }
                })
    }

    fun searchWindows(keyword: String, pTime: String, status: String, windowName: String,
                      popus: String, cTime: String, conversation: String) {
        mView?.showLoading()
        apiStore.getVisitorConversionSearch(
                keyword,
                pTime,
                status,
                windowName,
                popus,
                cTime,
                conversation,
                1,
                9999)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<VisitWindowEntity>() {
                    override fun onSuccess(t: VisitWindowEntity?) {
                        handleEntity(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                        // Each time this callback runs, the empty view is replaced and forced
                        // visible.
                        listAdapter.emptyView = mView?.getEmptyView()
                        listAdapter.emptyView.visibility=View.VISIBLE
                    }

                    private fun handleEntity(entity: VisitWindowEntity?) {
                        // A null result keeps the old rows, but the adapter is still notified
                        // below.
                        entity?.let {
                            windows.clear()
                            windows.addAll(it.list)


                            listAdapter.data.clear()
                            // the first entry stands for "any window"
                            listAdapter.data.add(VisitWindow(
                                    windowName = mView?.getActivity()?.getString(R.string.text_flow_any_rule)!!))
                            listAdapter.data.addAll(it.list)
                        }
                        listAdapter.notifyDataSetChanged()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.getDataF(code, msg)
                    }
                })
    }

    fun setupRecyclerView(recycler_view: RecyclerView, context: Context) {
        val manager = LinearLayoutManager(context)
        recycler_view.apply {
            layoutManager = manager
            adapter = listAdapter
            // Besides being set as the adapter, the list adapter is bound to this RecyclerView.
            listAdapter.bindToRecyclerView(recycler_view)

            addItemDecoration(SimpleDivider(
                    SizeUtils.dp2px(1f),
                    ContextCompat.getColor(context, R.color.res_colorDivider)))

            // Nested scrolling is turned off on the list.
            isNestedScrollingEnabled = false
        }


    }

    fun openConditionPage() {
        val rule= Rules()
        rule.key="id"
        val arrayList = arrayListOf<String>()

        rule.value=arrayList
        // The rule's value list holds the selected window id as text.
        if(!TextUtils.isEmpty(selectedWindow?.id.toString())){
            arrayList.add(selectedWindow?.id.toString())
        }

        mView?.apply {
            // The description is the localized prefix followed by the selected window's name.
            rule.describe = activity.getString(R.string.text_input_window) + selectedWindow?.windowName

        }

        // The rule is added and then set as the where rule before the condition page opens. That
        // page is given DATE_RULE_FILTER and "visitor" for both type arguments.
        TermsHelper.addRule(rule)
        TermsHelper.setWhereRule(rule)
        mView?.apply {
            ConditionActivity.startWithTitle(activity as Activity, ConditionActivity.DATE_RULE_FILTER, "visitor", "visitor",
                    activity.getString(R.string.market_mail_flow_limitation_factor))
        }
    }
}
