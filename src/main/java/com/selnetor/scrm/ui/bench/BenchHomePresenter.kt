/*
 * Fills the three workbench lists (to-do counts, review statistics and entrance shortcuts) from a
 * workbench config and from batched proxy requests. loadConfig emits the cached config first and
 * then the server one, and each accepted config goes to setConfig. setConfig sets icons, filters
 * items and gives the lists to the adapters, then starts loadTodoCounts and loadReviewStatistics.
 * Each of those sends four ProxyParam entries as one JSON body through apiProxy, writes the
 * returned numbers into an adapter by item id and then refreshes it once. Every subscription is
 * registered through addDispose, and the adapters are built lazily on first access.
 */
package com.selnetor.scrm.ui.bench

import android.annotation.SuppressLint
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.im.IMFactory
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.WorkbenchAdapter
import com.selnetor.scrm.adapter.WorkbenchEntranceAdapter
import com.selnetor.scrm.adapter.WorkbenchToDoAdapter
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.ProxyParam
import com.selnetor.scrm.entity.ReviewEntity
import com.selnetor.scrm.entity.SuperManager
import com.selnetor.scrm.entity.TodoEntity
import com.selnetor.scrm.entity.WorkbenchConfig
import com.selnetor.scrm.net.ApiStore
import io.reactivex.Observable
import org.json.JSONObject

class BenchHomePresenter(mView: BenchHomeView) : BasePresenter<BenchHomeView>(mView) {
    /**
     * The adapters and the API store are created on first use through the delegated properties at
     * the end of the class.
     */
    private val apiStoreLazy = lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    private val todoAdapterLazy = lazy { WorkbenchToDoAdapter() }
    private val entranceAdapterLazy = lazy { WorkbenchEntranceAdapter() }
    private val reviewAdapterLazy = lazy {
        WorkbenchAdapter(R.layout.item_workbench_review).apply {
            maxCount = 999
        }
    }

    /**
     * startWith makes the stream deliver the locally saved config before the server's, so
     * handleConfig can run twice per call, once for each config.
     */
    fun loadConfig(useLocal: Boolean) {
        apiStore.workbenchConfig
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create<WorkbenchConfig>())
            .startWith(WorkbenchConfig.getLocalConfig())
            .subscribe(object : AppCallBack<WorkbenchConfig>() {
                override fun onSuccess(config: WorkbenchConfig?) {
                    handleConfig(config)
                }

                private fun handleConfig(config: WorkbenchConfig?) {
                    if (config == null) return
                    // A locally cached config is only applied when explicitly requested
                    if (!config.isUseLocal || useLocal) {
                        setConfig(config)
                        WorkbenchConfig.saveConfig(config)
                    }
                }

                // Failures are ignored, so the lists keep whatever config was last applied.
                override fun onFail(code: Long, msg: String?) {}
                override fun finish() {
                    mView?.onLoadFinish()
                }
            })
    }

    /**
     * The Disposable returned by subscribe is not kept here because doOnSubscribe already passes
     * it to addDispose.
     */
    @SuppressLint("CheckResult")
    fun setConfig(config: WorkbenchConfig) {
        // The map step mutates the given config in place, giving each item the icon looked up by
        // its id.
        Observable.just(config)
            .map { c ->
                c.pending.forEach {
                    it.icon = WorkbenchConfig.getTodoIcon(it.id)
                }
                c.review.forEach {
                    it.icon = WorkbenchConfig.getReviewIcon(it.id)
                }
                c.entrance.forEach {
                    it.icon = WorkbenchConfig.getEntranceIcon(it.id)
                }
                return@map c
            }
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create<WorkbenchConfig>())
            .subscribe { cfg ->
                // Item "5" is only kept for service accounts
                val index = cfg.pending.indexOf(WorkbenchConfig.Item("5"))
                if (index > -1 && !GlobalVariables.getInstance().isService) {
                    // This removes the item from the config's own pending list as well as from
                    // what is displayed.
                    cfg.pending.removeAt(index)
                }
                // The view is refreshed only when a list was already shown and its size changes.
                // For example, with 4 items shown and 5 arriving it refreshes, but on the first
                // load (0 items) it does not.
                if (todoAdapter.itemCount != 0 && todoAdapter.itemCount != cfg.pending.size) {
                    mView?.refreshData()
                }
                todoAdapter.setNewData(cfg.pending)
                // index was taken before any removal and the item is kept for service accounts, so
                // its count starts from the IM unread count.
                if (index > -1 && GlobalVariables.getInstance().isService) {
                    val messageService = IMFactory.getInstance().messageService
                    updateTodoItem("5",messageService.unreadCount)
                }
                val reviewData = ArrayList<WorkbenchConfig.Item>()
                cfg.review.forEach {
                    // Items "6" and "7" are left out of the review list shown here.
                    if (!(it.id == "6" || it.id == "7")) {
                        reviewData.add(it)
                    }
                }
                reviewAdapter.setNewData(reviewData)
                // The counts are requested after the adapters have their data, so that setCount
                // has items to update.
                loadTodoCounts()
                loadReviewStatistics()
                entranceAdapter.setNewData(cfg.entrance)
            }
    }

    /**
     * All four to-do queries go out in one apiProxy call. Their answers map to items "1" (email),
     * "2" (tasks), "3" (leave words) and "4" (actions).
     */
    private fun loadTodoCounts() {
        val taskList = mutableListOf<ProxyParam>()
        val email = ProxyParam().apply {
            apiName = "API_UNSEEN_EMAIL"
            url = "email_service/v3/unSeen"
        }
        val task = ProxyParam().apply {
            apiName = "API_TASK_LIST"
            url = "task/v3/task_list"
            // Only today's tasks are counted.
            params = mapOf("today_task" to "1")
        }
        val customer = ProxyParam().apply {
            apiName = "API_LEAVE_WORDS"
            url = "scrm_marketing/countNumber"
        }
        val action = ProxyParam().apply {
            apiName = "API_ACTION_TOTAL"
            url = "scrm/getActionTotal"
        }
        taskList.add(email)
        taskList.add(task)
        taskList.add(customer)
        taskList.add(action)
        apiStore.apiProxy(GsonUtil.getInstance().toJson(taskList))
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create<String>())
            .subscribe(object : AppCallBack<String>() {
                override fun onSuccess(body: String?) {
                    parseTodoResponse(body)
                }

                override fun finish() {
                }

                // If the request fails, the to-do counts keep their previous values.
                override fun onFail(code: Long, msg: String?) {
                }


            })
    }

    /**
     * Parsing runs inside an Observable map, and the refresh in subscribe runs once, after every
     * setCount call has been made.
     */
    private fun parseTodoResponse(body: String?) {
        if (body == null) return
        Observable.just(body)
            .map { s ->
                try {
                    val json = JSONObject(s)
                    // A missing code reads as -1, so the whole body is ignored unless the code is
                    // exactly 0.
                    val code = json.optInt("code", -1)
                    if (code == 0) {
                        val entity = GsonUtil.getInstance().fromJson<TodoEntity>(
                            json.optString("data"),
                            TodoEntity::class.java
                        )
                        if (entity != null) {
                            // Each sub-result is applied on its own only when its isCodeInvalid
                            // flag is true, so one failing query does not block the others.
                            if (entity.unseenEmail != null && entity.unseenEmail.isCodeInvalid) {
                                val email = entity.unseenEmail.data as TodoEntity.Count
                                updateTodoItem("1", email.total)
                            }
                            if (entity.taskList != null && entity.taskList.isCodeInvalid) {
                                val task = entity.taskList.data as TodoEntity.Count
                                updateTodoItem("2", task.total)
                            }
                            if (entity.leaveWords != null && entity.leaveWords.isCodeInvalid) {
                                val leaveMessage = entity.leaveWords.data as TodoEntity.Count
                                // Leave words use notDealNum rather than total.
                                updateTodoItem("3", leaveMessage.notDealNum)
                            }
                            if (entity.actionTotal != null && entity.actionTotal.isCodeInvalid) {
                                val action = entity.actionTotal.data as TodoEntity.Count
                                updateTodoItem("4", action.total)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create<Any>())
            .subscribe { todoAdapter.notifyDataSetChanged() }
    }

    /**
     * This is public, so setConfig can seed item "5" with the IM unread count.
     */
    fun updateTodoItem(id: String, count: Int) {
        todoAdapter.setCount(id, count)
    }

    /**
     * Each call takes a new request number, so only the latest call's response is parsed. For
     * example, if call 1 is still pending when call 2 starts, call 1's answer sees reviewRequest
     * equal to 2 and is dropped.
     */
    fun loadReviewStatistics() {
        val request = ++reviewRequest
        val taskList = mutableListOf<ProxyParam>()
        val emailParams = ProxyParam().apply {
            apiName = "API_EMAIL_STATISTICS"
            url = "data_center/v3/emailStatistics"
            // getKeyword and getSearchText give the start and end of the period. The view type
            // picks the scope: 2 gives "depart", 3 gives "company" and anything else gives
            // "member".
            params = mapOf(
                "start_date" to mView?.getKeyword(),
                "end_date" to mView?.getSearchText(),
                "contacts_id" to "",
                "customer_id" to "",
                "scope" to when (mView?.getType()) {
                    2 -> "depart"
                    3 -> "company"
                    else -> "member"
                }
            )
        }
        val customerCountParams = ProxyParam().apply {
            apiName = "API_CUSTOMER_COUNT"
            url = "scrm/getNewCustomerNum"
            params = mapOf(
                "start_time" to mView?.getKeyword(),
                "end_time" to mView?.getSearchText(),
                "type" to mView?.getType().toString()
            )
        }
        val socialContactParams = ProxyParam().apply {
            apiName = "API_SOCIAL_CONTACTS"
            url = "scrm/getSocialContactsStatistics"
            params = mapOf(
                "start_time" to mView?.getKeyword(),
                "end_time" to mView?.getSearchText(),
                "method" to when (mView?.getType()) {
                    // The same types map to "department", "company" or "self" for the social
                    // statistics.
                    2 -> "department"
                    3 -> "company"
                    else -> "self"
                }
            )
        }
        val socialMediaParams = ProxyParam().apply {
            apiName = "API_SOCIAL_MEDIA"
            url = "scrm_marketing/getSocialMediaStatistics"
            // Social media reuses the social-contacts parameter map object, so both queries use
            // the same period and method.
            params = socialContactParams.params
        }
        taskList.add(emailParams)
        taskList.add(customerCountParams)
        taskList.add(socialContactParams)
        taskList.add(socialMediaParams)
        apiStore.apiProxy(GsonUtil.getInstance().toJson(taskList))
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create<String>())
            .subscribe(object : AppCallBack<String>() {
                override fun onSuccess(body: String?) {
                    if (request == reviewRequest) parseReviewResponse(body)
                }

                override fun finish() {
                }

                // If the request fails, the review numbers stay as they were.
                override fun onFail(code: Long, msg: String?) {
                }

            })
    }

    /** The last review request sent: the answer to an earlier one (another scope or period) is dropped. */
    private var reviewRequest = 0

    /**
     * Results map to review items: common sends to "1", sales sends to "2", summed replies to "3",
     * new customers to "4", social contacts to "5", social posts to "6" and interactions to "7".
     */
    private fun parseReviewResponse(body: String?) {
        if (body == null) return
        Observable.just(body)
            .map { s ->
                try {
                    val json = JSONObject(s)
                    val code = json.optInt("code", -1)
                    if (code == 0) {
                        val entity = GsonUtil.getInstance().fromJson<ReviewEntity>(
                            json.optString("data"),
                            ReviewEntity::class.java
                        )
                        if (entity != null) {
                            if (entity.emailStatistics != null && entity.emailStatistics.isCodeInvalid) {
                                val commonApi =
                                    (entity.emailStatistics.data as ReviewEntity.EmailStatistics).common
                                updateReviewItem("1", commonApi.sendNum)

                                val salesApi =
                                    (entity.emailStatistics.data as ReviewEntity.EmailStatistics).sale
                                updateReviewItem("2", salesApi.sendNum)

                                // For example, with common.replyNum 3 and sale.replyNum 2, item
                                // "3" shows 5.
                                val reply =
                                    (entity.emailStatistics.data as ReviewEntity.EmailStatistics).common.replyNum +
                                            (entity.emailStatistics.data as ReviewEntity.EmailStatistics).sale.replyNum
                                updateReviewItem("3", reply)
                            }
                            if (entity.newCustomer != null && entity.newCustomer.isCodeInvalid) {
                                val newCustomer = entity.newCustomer.data as TodoEntity.Count
                                updateReviewItem("4", newCustomer.num)
                            }
                            if (entity.socialContacts != null && entity.socialContacts.isCodeInvalid) {
                                val socialContacts = entity.socialContacts.data as TodoEntity.Count
                                updateReviewItem("5", socialContacts.total)
                            }
                            if (entity.socialMedia != null && entity.socialMedia.isCodeInvalid) {
                                val socialMedia = entity.socialMedia.data as TodoEntity.Count
                                updateReviewItem("7", socialMedia.socialInteractionNum)
                                updateReviewItem("6", socialMedia.socialpostNum)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // As with the to-do counts, values written before an error stay and the
                    // adapter is still refreshed.
                    e.printStackTrace()
                }
            }
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create<Any>())
            .subscribe { reviewAdapter.notifyDataSetChanged() }
    }

    private fun updateReviewItem(toDoId: String, count: Int) {
        reviewAdapter.setCount(toDoId, count)
    }

    /**
     * The view's refreshing state is set to true only when the current member is the super manager
     * returned by the server.
     */
    fun checkSuperManager() {
        apiStore.superManager
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create<SuperManager>())
            .subscribe(object : AppCallBack<SuperManager>() {
                override fun onSuccess(t: SuperManager?) {
                    val memberId = GlobalVariables.getInstance().user.getMemberId()
                    // A null response or manager id falls back to 0L, which can match only a
                    // member id of 0.
                    val managerId = t?.memberId ?: 0L
                    mView?.setRefreshing(memberId != null && memberId == managerId)
                }

                override fun finish() {
                }

                override fun onFail(code: Long, msg: String?) {
                    // If the request fails, refreshing is turned off.
                    mView?.setRefreshing(false)
                }

            })
    }

    /**
     * These delegate to the lazy holders declared at the top of the class, so each instance is
     * built once, at first read.
     */
    private val apiStore: ApiStore by apiStoreLazy
    val todoAdapter: WorkbenchToDoAdapter by todoAdapterLazy
    val entranceAdapter: WorkbenchEntranceAdapter by entranceAdapterLazy
    val reviewAdapter: WorkbenchAdapter by reviewAdapterLazy

    companion object
}
