/*
 * Renders each mail flow list row and wires its actions: title, a type label, the send count, the
 * creator name with create and update times, an on/off switch and copy, edit, remove and open
 * handlers. The status toggle and delete calls go through a Retrofit ApiStore that is created
 * once, on first use, and shared by all rows. Copy, edit and row tap each rebuild a JSON object
 * from the item, parse it with Gson into FlowChartDetails, convert it with DetailToLocal and open
 * a flow screen. A successful delete removes the item from the adapter data, and the callback's
 * finish posts a ListNeedRefresh event for the list screen.
 */
package com.selnetor.scrm.adapter

import android.annotation.SuppressLint
import android.support.annotation.StringRes
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.utils.Utils
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.ListNeedRefresh
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.FlowChartDetails
import com.selnetor.scrm.entity.FlowList
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.conditions.ConditionActivity
import com.selnetor.scrm.ui.marketing.flowchart.conditions.FlowChartDesPresenter
import com.selnetor.scrm.ui.marketing.flowchart.flow.DetailToLocal
import com.selnetor.scrm.ui.marketing.flowchart.flow.FlowChartActivity
import com.selnetor.scrm.ui.marketing.flowchart.list.FlowChartListActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 营销企划适配器
 */

class FlowChartListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_flow_chart_list) {

    /**
     * Lazy, so the Retrofit service is built only when a toggle or delete first needs it, and then
     * reused by every row.
     */
    private val apiStoreLazy: Lazy<ApiStore> = lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    override fun convert(holder: BaseViewHolder?, item: Any?) {
        // The cast lets null through to bindItem's null check, but any other non-FlowListItem
        // object throws ClassCastException.
        bindItem(holder, item as FlowList.FlowListItem?)
    }

    protected fun bindItem(holder: BaseViewHolder?, item: FlowList.FlowListItem?) {
        if (holder == null || item == null) return
        val itemView = holder.itemView

        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = StringUtil.getNotNullString(item.title)

        val tvFlowChartType = itemView.findViewById<TextView>(R.id.tv_flow_chart_type)
        val typeName = itemView.context.resources.getString(getTypeNameRes(item.type))
        setLabeledText(tvFlowChartType, R.string.market_mail_flow_list_type, typeName)

        val tvSuccessContacts = itemView.findViewById<TextView>(R.id.tv_success_contacts)
        setLabeledText(tvSuccessContacts, R.string.market_mail_flow_list_success_contacts, item.sendNumber.toString())

        val tvCreateTime = itemView.findViewById<TextView>(R.id.tv_create_time)
        // Times are multiplied by 1000 because Date takes milliseconds, so a createTime of 60
        // becomes 60000 ms before formatting.
        setNamedTimeText(tvCreateTime, item.createMemberName, R.string.market_mail_flow_list_create_time, formatTime(item.createTime * 1000))

        val tvUpdateTime = itemView.findViewById<TextView>(R.id.tv_update_time)
        setNamedTimeText(tvUpdateTime, item.createMemberName, R.string.market_mail_flow_list_update, formatTime(item.updateTime * 1000))

        val swFlowStatus = itemView.findViewById<SwitchCompat>(R.id.sw_flow_status)
        // The switch is driven only by item.status, so every rebind resets it from the model.
        swFlowStatus.isChecked = item.status == 1

        // Remove is hidden while the flow is enabled (status 1) or is a default flow, so only
        // disabled, non-default flows can be deleted.
        itemView.findViewById<LinearLayout>(R.id.llRemove).visibility = if (item.status == 1 || item.isDefault == 1) View.GONE else View.VISIBLE
        itemView.findViewById<SwitchCompat>(R.id.sw_flow_status).setOnClickListener {
            // Sends the opposite of the current status, 1 to 0 or 0 to 1; item.status itself is
            // not changed until the server call succeeds.
            resolveApiStore().updateMarketingMailFlowStatus(item.marketingMailFlowId, if (item.status == 1) 0 else 1)
                    .compose(ApiTransformer.create())
                    .subscribe(object : AppCallBack<EmptyEntity>() {

                        override fun onSuccess(data: EmptyEntity?) {
                            // Flips the model only after success, and the rebind also refreshes
                            // the Remove button's visibility for the new status.
                            item.status = if (item.status == 1) 0 else 1
                            notifyItemChanged(holder.adapterPosition)
                        }

                        override fun onFail(code: Long, msg: String?) {
                            //恢复状态
                            itemView.findViewById<SwitchCompat>(R.id.sw_flow_status).isChecked = !itemView.findViewById<SwitchCompat>(R.id.sw_flow_status).isChecked
                            if (msg != null) ToastUtils.show(Utils.getContext(), msg)
                        }

                        override fun finish() {
                        }
                    })
        }
        itemView.findViewById<LinearLayout>(R.id.llCopy).setOnClickListener {
            val json = buildFlowJson(item, "").toString()
            // Copy and edit differ only in the last flag passed to FlowChartDesPresenter.start;
            // both pass true as the second argument to convertToLocalFlow, whereas the row tap
            // passes false.
            val localFlow = DetailToLocal.convertToLocalFlow(Gson().fromJson(json, FlowChartDetails::class.java), true, item.createMemberId, itemView.context)
            FlowChartDesPresenter.start(itemView.context, ConditionActivity.FLOW_CHART_INFO, localFlow, true)

        }
        itemView.findViewById<LinearLayout>(R.id.llEdit).setOnClickListener {
            val json = buildFlowJson(item, "").toString()
            val localFlow = DetailToLocal.convertToLocalFlow(Gson().fromJson(json, FlowChartDetails::class.java), true, item.createMemberId, itemView.context)
            FlowChartDesPresenter.start(itemView.context, ConditionActivity.FLOW_CHART_INFO, localFlow, false)
        }
        itemView.findViewById<LinearLayout>(R.id.llRemove).run {
            setOnClickListener({
                DialogUtils.showTitledConfirmDialog(itemView.context, itemView.context.getString(R.string.prompt), itemView.context.getString(R.string.market_mail_flow_list_delete), itemView.context.getString(R.string.textSure), itemView.context.getString(R.string.textCancel),
                        DialogUtils.SingleButtonCallback { _, action ->
                            if (action === DialogAction.POSITIVE) {
                                // Runs only after the user picks the positive dialog action;
                                // cancel does nothing.
                                resolveApiStore().deleteMarketingMailFlow(item.marketingMailFlowId)
                                        .compose(ApiTransformer.create())
                                        .subscribe(object : AppCallBack<EmptyEntity>() {

                                            override fun onSuccess(data: EmptyEntity?) {
                                                // The index is looked up again when the response
                                                // arrives, because rows may have moved while the
                                                // request ran; a result of -1 skips the removal.
                                                val index = this@FlowChartListAdapter.data.indexOf(item)
                                                if (index >= 0) {
                                                    this@FlowChartListAdapter.data.removeAt(index)
                                                    // headerLayoutCount is added because positions in
                                                    // notify calls count header views, while data holds
                                                    // only the items.
                                                    notifyItemRemoved(index + headerLayoutCount)
                                                }
                                            }


                                            override fun finish() {
                                                // The event carries the list activity's simple class
                                                // name so that only listeners for that screen need
                                                // to react.
                                                EventBus.getDefault().post(ListNeedRefresh(FlowChartListActivity::class.java.simpleName))
                                            }

                                            override fun onFail(code: Long, msg: String?) {
                                                msg?.run { ToastUtils.show(Utils.getContext(), msg) }
                                            }
                                        })
                            }

                        }).show()
            })
        }
        itemView.setOnClickListener {
            val json = buildFlowJson(item, "").toString()
            val localFlow = DetailToLocal.convertToLocalFlow(Gson().fromJson(json, FlowChartDetails::class.java), false, item.createMemberId, itemView.context)
            FlowChartActivity.start(itemView.context, localFlow)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setLabeledText(view: TextView, @StringRes labelRes: Int, text: String?) {
        val label = view.context.resources.getString(labelRes)
        // The label comes first and the value follows directly, with no separator added here.
        view.text = label + StringUtil.getNotNullString(text)
    }

    @SuppressLint("SetTextI18n")
    private fun setNamedTimeText(view: TextView, name: String?,
                                 @StringRes labelRes: Int, text: String?) {
        val label = view.context.resources.getString(labelRes)
        // The label, the name, a space and the formatted time are joined in that order.
        view.text = label + name + " " + StringUtil.getNotNullString(text)
    }

    private fun formatTime(timestamp: Long): String {
        // A new formatter is built on each call, using the device's default locale and time zone,
        // so the same timestamp can show different clock times on different devices.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Date(timestamp))
    }

    private fun buildFlowJson(item: FlowList.FlowListItem, nameFlg: String): JSONObject {
        val jsonObject = JSONObject()
        // item.options must hold JSON array text; the JSONArray constructor throws JSONException
        // if it does not.
        val optionsJson = JSONArray(item.options)
        // nameFlg is appended to the title, so this builder can also produce a renamed copy of a
        // flow.
        jsonObject.put("title", item.title + nameFlg)
                .put("marketing_mail_flow_id", item.marketingMailFlowId)
                .put("intro", item.intro)
                .put("type", item.type)
                .put("options", optionsJson)
        return jsonObject
    }


    private fun getTypeNameRes(type: Int): Int {
        // Only types 1 and 2 have their own labels; every other value, including 0 and negatives,
        // shows the attribute-date label.
        return when (type) {
            1 -> R.string.market_mail_flow_standard_type
            2 -> R.string.market_mail_flow_fixed_date_type
            else -> R.string.market_mail_flow_attribute_date_type
        }
    }

    private fun resolveApiStore(): ApiStore = apiStoreLazy.value
}
