/*
 * Shows a read-only list of life cycle values fetched from the server for two strings taken from
 * the launching intent, under a title that also comes from the intent. getContentView inflates a
 * list layout with refresh and load-more turned off and sets the next button text to complete. It
 * then attaches listAdapter and starts loadCycles, whose callback replaces the adapter's rows with
 * the values of the first CycleList returned. canConfirm returns confirmable, which starts false.
 * Saving is reported as unavailable, and confirm and save have empty bodies.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.utils.SimpleDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Condition step that lists the life cycle values passed in through the intent.
 */
class IndustryPresenter(mActivity: Activity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView) {
    val activity: Activity = mActivity
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    private var confirmable = false
    /**
     * Both extras are read lazily, on first use in getContentView, and passed unchanged as the
     * request parameters.
     */
    private val first by lazy { activity.intent.getStringExtra("life_cycle_first") }
    private val second by lazy { activity.intent.getStringExtra("life_cycle_second") }
    /**
     * Holds the first CycleList of the latest non-empty response. It stays null until such a
     * response arrives and is assigned only in bindCycles.
     */
    var cycleList: CycleList? = null

    override fun getTitle(): String {
        return activity.intent.getStringExtra("title_name")
    }

    /**
     * Each row shows only the value text. The layout's checkbox is hidden, so rows offer no
     * selection.
     */
    val listAdapter by lazy {
        object : BaseQuickAdapter<CycleList.Value, BaseViewHolder>(R.layout.item_attributes_check_view) {
            override fun convert(helper: BaseViewHolder, item: CycleList.Value) {
                with(helper.itemView)
                {
                    val textView = findViewById<TextView>(R.id.tv_attribute_date)
                    textView.text = item.value
                    val checkBox = findViewById<CheckBox>(R.id.cb_attribute_date)
                    checkBox.visibility = View.GONE
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun getContentView(): View {
        val view = activity.layoutInflater.inflate(R.layout.view_refresh_recyclerview, null)
        // Refresh and load-more are both off, so the list is filled once, by the request started
        // in this method.
        view.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        view.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        mView?.nextTextSet(activity.getString(R.string.complete))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        setupRecycler(recyclerView)
        // The adapter is attached in setupRecycler before the request starts, so a response that
        // arrives later updates rows that are already bound.
        loadCycles(first, second)

        return view
    }

    private fun setupRecycler(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = listAdapter
        listAdapter.bindToRecyclerView(recyclerView)
        val h = 1.0f
        // A divider of 1 dp, converted to pixels for the current screen density, separates the
        // rows.
        recyclerView.addItemDecoration(SimpleDivider(SizeUtils.dp2px(h), ContextCompat.getColor(activity, R.color.res_colorDivider)))
        recyclerView.isNestedScrollingEnabled = false
    }


    override fun confirm() {

    }

    override fun save() {

    }

    /**
     * Depends on confirmable, which keeps its initial false value in this class.
     */
    override fun canConfirm() = confirmable

    override fun canSave() = false

    override fun hasRestorableState() = false

    /**
     * Confirming is enabled, while saving and restorable state are both reported as unavailable.
     */
    override fun isConfirmEnabled() = true

    /**
     * Shows loading before the request, and finish hides it after success or failure.
     */
    private fun loadCycles(first: String, second: String) {
        mView?.showLoading()
        apiStore.getFlowCycles(first, second)
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<ArrayList<CycleList>?>() {
                override fun onSuccess(entity: ArrayList<CycleList>?) {
                    bindCycles(entity)
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                // The old rows are cleared first, so the list shows only the latest response. Only
                // the first CycleList is used, and its values become the rows. A null or empty
                // response leaves the list empty.
                fun bindCycles(entity: ArrayList<CycleList>?) {
                    listAdapter.data.clear()
                    if (entity != null && entity.isNotEmpty()) {
                        cycleList = entity[0]
                        listAdapter.data.addAll(entity[0].value)

                    }
                    // The rows are changed directly in the adapter's data list, so this full
                    // refresh is what makes the RecyclerView redraw them.
                    listAdapter.notifyDataSetChanged()
                }

                // A null message is dropped, and the rows from any earlier load stay in place.
                override fun onFail(errorCode: Long, msg: String?) {
                    if (msg != null) {
                        mView?.showMessage(msg)
                    }
                }
            })
    }
}
