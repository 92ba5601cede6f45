/*
 * Drives a visitor-dispatch screen: it loads the dispatch rules, then fetches either an ordered
 * server list or an area server list, depending on the rule the view currently holds, and submits
 * or clears dispatch settings. Each request follows one pattern: show loading, hand the
 * subscription to addDispose, apply ApiTransformer, then send the result, a failure message and
 * hideLoading back to the view. The view owns the selected rule. The sort adapter and
 * loadDispatchData only read or set it through getDispatchRule and setDispatchRule.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.ServerArea
import com.selnetor.scrm.entity.ServerOrder
import com.selnetor.scrm.entity.VisitorAreaServerEntity
import com.selnetor.scrm.entity.VisitorDispatchRule
import com.selnetor.scrm.entity.VisitorDispatchType
import com.selnetor.scrm.entity.VisitorInOrderServerEntity
import com.selnetor.scrm.net.ApiStore

class VisitorDispatchPresenter(view: IVisitorDispatchView) : BasePresenter<IVisitorDispatchView>(view) {
    /**
     * One Retrofit service is built per presenter and shared by every request below.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * Lazy, so the adapter is built on the first getSortAdapter call. It registers itself as its
     * own child-click listener.
     */
    private val mSortAdapter by lazy {
        object : BaseQuickAdapter<VisitorDispatchRule, BaseViewHolder>(R.layout.item_rv_mail_sort), BaseQuickAdapter.OnItemChildClickListener {
            init {
                onItemChildClickListener = this
            }

            override fun convert(helper: BaseViewHolder?, item: VisitorDispatchRule) {
                val tvSort = helper?.getView<TextView>(R.id.tv_item_mail_sort)
                helper?.setText(R.id.tv_item_mail_sort, item.stringRes)
                        ?.addOnClickListener(R.id.tv_item_mail_sort)
                // Rows are matched by stringRes, not value: the row for the view's current rule is
                // drawn blue and the rest dark grey. Colours change only when convert runs again
                // for a row.
                if (mView?.getDispatchRule()?.stringRes == item.stringRes) {
                    tvSort?.setTextColor(Color.parseColor("#238bfe"))
                } else {
                    tvSort?.setTextColor(Color.parseColor("#282c36"))
                }
            }

            /**
             * The rule is replaced only when its value differs; for example, tapping the "2" row
             * while "1" is selected switches to area dispatch. onStatusChange fires even when the
             * same rule is tapped again.
             */
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (mView?.getDispatchRule()?.value != mData[position]?.value) {
                    mView?.setDispatchRule(mData[position])
                }
                mView?.onStatusChange()
            }
        }
    }

    fun getSortAdapter(): BaseQuickAdapter<VisitorDispatchRule, BaseViewHolder> {
        return mSortAdapter
    }


    /**
     * Any other value, or a null view or rule, makes this call do nothing, so no loading indicator
     * appears.
     */
    fun loadDispatchData() {
        // "1": dispatch in order, "2": dispatch by area
        when (mView?.getDispatchRule()?.value) {
            "1" -> loadOrders()
            "2" -> loadAreas()
        }
    }

    fun deleteDispatchData() {
        mView?.showLoading()
        // All arguments are fixed here. Success only hides loading, so the view is not asked to
        // reload after deleting.
        apiStore.deleteVisitorDistributeData("1", "3", 1, 20, "")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(t: EmptyEntity?) {
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage("$message")
                    }

                })
    }

    fun loadOrders() {
        mView?.showLoading()
        // Asks for page 1 with 20 items in dispatch mode "1", filtered by the view's dispatch
        // type.
        apiStore.getVisitorDistributeData(mView?.getDispatchType(), "1", 1, 20, "")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<VisitorInOrderServerEntity>() {
                    override fun onSuccess(t: VisitorInOrderServerEntity?) {
                        // The cast expects the response's list to be a non-null ArrayList of
                        // ServerOrder.
                        mView?.showServersOrder((t?.list as ArrayList<ServerOrder>))
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage("$message")
                    }

                })
    }

    private fun loadAreas() {
        mView?.showLoading()
        // Same paging as loadOrders, but with mode "2" and the area endpoint.
        apiStore.getVisitorAreaData(mView?.getDispatchType(), "2", 1, 20, "")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<VisitorAreaServerEntity>() {
                    override fun onSuccess(t: VisitorAreaServerEntity?) {
                        // The cast expects the response's list to be a non-null ArrayList of
                        // ServerArea.
                        mView?.showServersArea((t?.list as ArrayList<ServerArea>))
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage("$message")
                    }

                })
    }

    fun loadDispatchRules() {
        mView?.showLoading()
        apiStore.getVisitorDistributeRules()
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<VisitorDispatchType>() {
                    override fun onSuccess(t: VisitorDispatchType?) {
                        // The response is passed on as is, so the view must accept a null
                        // VisitorDispatchType.
                        mView?.showDisPatchInfo(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage("$message")
                    }

                })
    }

    fun submitDispatch() {
        mView?.showLoading()
        // Server ids and department ids are serialized to JSON strings. If the view is gone, Gson
        // writes "null" for each.
        apiStore.addVisitorDistributeWithDept(Gson().toJson(mView?.getServerIds()), Gson().toJson(mView?.getServerDepartmentsId()), 2, "1")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(t: EmptyEntity?) {
                        // The view is told the dispatch was created only when the server reports
                        // success. Failures reach it only as a message.
                        mView?.createOrderListSuccess()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage("$message")
                    }

                })
    }
}
