/*
 * Runs the flowchart editor: it passes the container and the flow to a DrawFlowChart helper,
 * checks the drawn flow when the user submits, and saves it to the server. A valid flow is copied
 * into a FlowChartDetails, its terms are pruned, and it is serialized to JSON. It is then uploaded
 * either as a new flow or as an update of an existing id. A successful save, and giving up in a
 * check dialog, both post refresh events, reset TermsHelper and finish the screen, so the context
 * must be an Activity.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup

import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.engine.event.ListNeedRefresh
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.FlowChartDetails
import com.selnetor.scrm.entity.LocalFlow
import com.selnetor.scrm.entity.SuperManager
import com.selnetor.scrm.entity.Term
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.list.FlowChartListActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils

import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class FlowChartPresenter(mView: FlowChartView, context: Context) : BasePresenter<FlowChartView>(mView) {
    /**
     * Kept as the screen's context. It is cast to Activity when the screen closes, so passing any
     * other Context fails there.
     */
    var context: Context = context
        private set

    /**
     * Created on first use and shared by drawing, checking and saving, so submitFlow reads the
     * flow back from the same instance that drawFlow bound.
     */
    private val viewUtils: DrawFlowChart by lazy {
        DrawFlowChart(context)
    }

    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    fun drawFlow(content: ViewGroup, localFlow: LocalFlow) {
        viewUtils.bindFlow(content, localFlow)
    }

    fun submitFlow() {
        // Checks run in this order and only the first failing one is reported. For example, a flow
        // with an empty start and no valid end shows only the start dialog. A schedule in the past
        // only shows a toast and keeps the user on the screen.
        when {
            viewUtils.isScheduleInPast() -> ToastUtils.show(context, R.string.market_mail_flow_reset_time)
            viewUtils.isStartEmpty() -> showConfirmDialog(R.string.market_mail_flow_condition_not_set, R.string.market_mail_flow_continue, R.string.market_mail_flow_give_up)
            !viewUtils.isEndValid() -> showConfirmDialog(R.string.market_mail_flow_need_end, R.string.market_mail_flow_continue, R.string.market_mail_flow_give_up)
            !viewUtils.isBranchesValid() -> showConfirmDialog(R.string.market_mail_flow_need_end_branch, R.string.market_mail_flow_continue, R.string.market_mail_flow_give_up)
            else -> saveLocalFlow(viewUtils.localFlow)
        }
    }

    private fun showConfirmDialog(contentRes: Int, positiveRes: Int, negativeRes: Int) {
        DialogUtils.showTitledConfirmDialog(context,
                context.getString(R.string.prompt),
                context.getString(contentRes),
                context.getString(positiveRes),
                context.getString(negativeRes), object : DialogUtils.SingleButtonCallback {
            override fun onClick(dialog: DialogInterface, which: DialogAction) {
                // Only giving up is handled: it leaves without saving and does the same cleanup as
                // a successful save. The continue button just closes the dialog.
                if (which == DialogAction.NEGATIVE) {
                    // 给不同的activity发消息
                    EventBus.getDefault().post(ListNeedRefresh(FlowChartListActivity::class.java.simpleName))
                    EventBus.getDefault().post(FlowSelectedEvent())
                    TermsHelper.reset()
                    (context as Activity).finish()
                }
            }
        }).show()
    }

    private fun saveLocalFlow(localFlow: LocalFlow) {
        val details = FlowChartDetails()
        details.marketingMailFlowId = localFlow.marketingMailFlowId
        details.title = StringUtil.getNotNullString(localFlow.title)
        details.intro = StringUtil.getNotNullString(localFlow.info)
        details.type = localFlow.type
        details.options = LocalToDetail.toDetails(localFlow.flowItems)

        // An id of 0 marks a flow that was never saved. A copy also goes through create, so it is
        // stored as a new flow and does not overwrite the id it was copied from.
        if (details.marketingMailFlowId == 0L || localFlow.isCopy) {
            createFlow(details)
        } else {
            updateFlow(details)
        }
    }

    private fun updateFlow(details: FlowChartDetails) {
        // Before upload, empty relation lists are dropped and each term keeps only its last rule,
        // with describe cleared. For example, terms [[], [t(r1, r2)]] become [[t(r2)]]. Empty
        // lists are collected and removed after the loop because removing them while iterating
        // would throw.
        details.options.forEach { option ->
            val removeTerm = mutableListOf<MutableList<Term>>()
            option.terms.forEach { relation ->
                if (relation.isEmpty()) {
                    removeTerm.add(relation)
                } else {
                    relation.forEach { term ->
                        if (term.rules != null && term.rules!!.isNotEmpty()) {
                            // Taken before clear(), which would otherwise empty the list it comes
                            // from.
                            val rule = term.rules!!.last()
                            rule.describe = null
                            term.rules!!.run {
                                clear()
                                add(rule)
                            }
                        }
                    }
                }
            }
            option.terms.removeAll(removeTerm)
        }
        // Unlike createFlow, the existing id is passed along with the JSON.
        DetailToLocal.uploadEncodedTextWithId(apiStore, GsonUtil.getInstance().toJson(details), details.marketingMailFlowId, saveCallback())
    }

    private fun saveCallback(): AppCallBack<EmptyEntity> {
        return object : AppCallBack<EmptyEntity>() {
            /**
             * Loading is shown on subscribe and hidden in onSuccess and onFail, since finish is
             * left empty.
             */
            override fun onSubscribe(d: Disposable) {
                mView?.showLoading()
            }

            override fun onSuccess(t: EmptyEntity?) {
                mView?.hideLoading()
                // 给不同的activity发消息
                EventBus.getDefault().post(ListNeedRefresh(FlowChartListActivity::class.java.simpleName))
                EventBus.getDefault().post(FlowSelectedEvent())
                TermsHelper.reset()
                (context as Activity).finish()
            }

            override fun onFail(code: Long, message: String?) {
                mView?.hideLoading()
                // A null message only hides the loading state, and the screen stays open for
                // another try.
                message?.let {
                    mView?.showMessage(message)
                }
            }

            override fun finish() {
            }
        }
    }

    private fun createFlow(details: FlowChartDetails) {
        // Same term pruning as updateFlow; only the upload call differs, and it sends no id.
        details.options.forEach { option ->
            val removeTerm = mutableListOf<MutableList<Term>>()
            option.terms.forEach { relation ->
                if (relation.isEmpty()) {
                    removeTerm.add(relation)
                } else {
                    relation.forEach { term ->
                        if (term.rules != null && term.rules!!.isNotEmpty()) {
                            val rule = term.rules!!.last()
                            rule.describe = null
                            term.rules!!.run {
                                clear()
                                add(rule)
                            }
                        }
                    }
                }
            }
            option.terms.removeAll(removeTerm)
        }
        DetailToLocal.uploadEncodedText(apiStore, GsonUtil.getInstance().toJson(details), saveCallback())
    }

    fun startDrawing() {
        viewUtils.register()
    }

    fun stopDrawing() {
        viewUtils.unregister()
    }

    /**
     * 判断是否是超级管理员
     */
    fun checkIsManager() {
        // The loading shown here is hidden only in the callback's finish.
        mView?.showLoading()
        apiStore.superManager.compose(ApiTransformer.create()).subscribe(object : AppCallBack<SuperManager>() {
            override fun onSuccess(t: SuperManager?) {
                // A null response counts as member 0, so the user is reported as a manager only if
                // their own memberId is also 0.
                val member = t?.memberId ?: 0L
                mView?.isManager(GlobalVariables.getInstance().user.memberId == member)
            }

            override fun finish() {
                mView?.hideLoading()
            }

            override fun onFail(code: Long, message: String?) {
                message?.let {
                    mView?.showMessage(message)
                }
            }
        })
    }
}
