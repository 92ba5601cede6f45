/*
 * Drives a precise search screen: search stores the type and keyword, asks the API, and keeps at
 * most one hit in the adapter's list, which the adapter then binds. The type field decides every
 * branch of binding, naming, detail navigation and adding: "staff" treats the hit as a contact,
 * anything else as a customer. The add button posts the hit as a new contact or customer and, on
 * success, marks row 0 as added, which relies on the list holding a single row. A sticky
 * SearchDetailsChangeEvent, received between attachView and detachView, replaces that row with the
 * version sent from a detail screen.
 */
package com.selnetor.scrm.ui.bench.search.precision

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SearchDetailsChangeEvent
import com.selnetor.scrm.entity.BusinessCustomer
import com.selnetor.scrm.entity.ClientUploadData
import com.selnetor.scrm.entity.ContactUploadData
import com.selnetor.scrm.entity.GlobalSearchContacts
import com.selnetor.scrm.entity.PreciseSelect
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.bench.search.detail.GlobalBusinessDetailsActivity
import com.selnetor.scrm.ui.bench.search.detail.contact.SearchContactDetailsActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.TextHighLight
import com.selnetor.scrm.widgets.UserHead
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

/**
 * description：精确搜索的业务层
 */
class PrecisionSearchPresent(view: PrecisionSearchView) : BasePresenter<PrecisionSearchView>(view) {

    /**
     * 搜索类型："staff" 为联系人，其它为客户
     */
    private var type = ""

    /**
     * 搜索关键字
     */
    private var info = ""

    /**
     * 搜索结果的适配器
     */
    val adapter by lazy {
        // Every branch of the binding reads the presenter's current type, so rows bound after a
        // new search follow the new type rather than the one in use when the hit arrived.
        object : BaseQuickAdapter<PreciseSelect.PreciseList, BaseViewHolder>(R.layout.item_business_search) {
            override fun convert(helper: BaseViewHolder, item: PreciseSelect.PreciseList) {
                val convertView = helper.itemView
                /* 高亮匹配的姓名部分 */
                val tvContactName = convertView.findViewById<TextView>(R.id.tv_contact_name)
                // highlightName is empty only when the name, email and phone it checks are all
                // empty, and then the placeholder string is shown instead.
                tvContactName.text = if (highlightName(item).isEmpty()) convertView.context
                        .getString(R.string.search_empty_precision_no_name) else highlightName(item)
                /* 绑定头像 */
                if (TextUtils.equals(type, "staff")) {
                    // A contact's head gets the logo plus the text just shown, which may be the
                    // placeholder; a customer's head gets only the logo.
                    convertView.findViewById<UserHead>(R.id.user_head).setHead(item.logo, tvContactName.text.toString(), 0)
                } else {
                    convertView.findViewById<UserHead>(R.id.user_head).setClientHead(item.logo)
                }
                /* 绑定职位 */
                if (TextUtils.equals(type, "staff") && !TextUtils.isEmpty(item.position)) {
                    convertView.findViewById<TextView>(R.id.tv_position).visibility = View.VISIBLE
                    convertView.findViewById<TextView>(R.id.tv_position).text = item.position
                } else {
                    convertView.findViewById<TextView>(R.id.tv_position).visibility = View.GONE
                }
                /* 绑定联系方式 */
                bindContactContent(item, convertView.findViewById(R.id.tv_contact_content))
                /* 绑定添加按钮 */
                updateAddButton(item, convertView.findViewById(R.id.tv_add_to_my_contact))
                /* 点击进入详情页 */
                convertView.setOnClickListener {
                    // Each detail screen gets the hit converted by detailOf into the entity type
                    // that screen takes.
                    val context = convertView.context
                    if (TextUtils.equals(type, "staff")) {
                        SearchContactDetailsActivity.start(context, detailOf(item, GlobalSearchContacts.SearchContact::class.java))
                    } else {
                        GlobalBusinessDetailsActivity.start(context, detailOf(item, BusinessCustomer::class.java))
                    }
                }
            }
        }
    }

    /**
     * 绑定联系方式：联系人显示地址，客户显示网站
     */
    fun bindContactContent(item: PreciseSelect.PreciseList, tvContact: TextView) {
        val content = if (TextUtils.equals(type, "staff")) item.address else item.website
        if (TextUtils.isEmpty(content)) {
            tvContact.visibility = View.GONE
        } else {
            tvContact.visibility = View.VISIBLE
            tvContact.text = content
        }
    }

    /**
     * The detail screens take the global search's entities: the hit goes over by its JSON keys ("_id"
     * also as "id"), empty texts left out so the numbers they stand for keep 0; read from text, where a
     * number held as text ("2.0") reads as one.
     */
    private fun <T> detailOf(item: PreciseSelect.PreciseList, type: Class<T>): T = GsonUtil.getInstance().toJsonTree(item).asJsonObject.run {
        // Only primitives whose text is empty are dropped: a number 0 reads as "0" and stays, and
        // nested objects, arrays and JSON nulls are never removed.
        entrySet().removeAll { it.value.isJsonPrimitive && it.value.asString.isEmpty() }
        addProperty("id", item.id)
        GsonUtil.getInstance().fromJson(toString(), type)
    }

    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * 给出显示内容，并高亮其中与搜索关键字匹配的字符
     */
    fun highlightName(item: PreciseSelect.PreciseList): SpannableStringBuilder {
        /* 获取显示的字段内容 */
        val find = if (TextUtils.equals(type, "staff")) {
            // Spaces are stripped only for this test, so firstName "Ann" with a null lastName
            // passes and shows "Ann " with its trailing space, while both names null gives " ",
            // which is blank and falls through to email.
            if (!TextUtils.isEmpty((item.firstName.orEmpty() + " " + item.lastName.orEmpty()).replace(" ", ""))) {
                item.firstName.orEmpty() + " " + item.lastName.orEmpty()
            } else {
                if (!TextUtils.isEmpty(item.email)) {
                    item.email
                } else {
                    if (!TextUtils.isEmpty(item.phone)) item.phone else ""
                }
            }
        } else {
            if (!TextUtils.isEmpty(item.customerName)) {
                item.customerName!!
            } else {
                if (!TextUtils.isEmpty(item.email)) {
                    item.email
                } else {
                    if (!TextUtils.isEmpty(item.phone)) item.phone else ""
                }
            }
        }
        /* 如果内容为空，则只返回空的字符串.否则高亮后返回 */
        return if (TextUtils.isEmpty(find)) SpannableStringBuilder("")
        else TextHighLight.highlightAll(find!!, info.toCharArray().map {
            val str = String(charArrayOf(it))
            if (TextUtils.isEmpty(str)) "" else str
        }.toTypedArray<String?>())
    }

    /**
     * 设置搜索的 字段
     */
    private fun setSearchParams(type: String, info: String) {
        // Stored before the request is sent, so the adapter and add button use this type and
        // keyword even when the request then fails.
        this.type = type
        this.info = info
    }

    /**
     * 搜索
     */
    fun search(type: String, info: String) {
        setSearchParams(type, info)
        mView.showLoading()
        // The subscription is handed to addDispose as soon as it is made, before any result
        // arrives.
        apiStore.preciseSearch(type, info).doOnSubscribe { addDispose(it) }.compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<PreciseSelect>() {
                    override fun finish() {
                        mView.hideLoading()
                        // The adapter gets its empty view from the view only here, once a request
                        // finishes.
                        adapter.emptyView = mView.emptyView
                    }

                    override fun onSuccess(t: PreciseSelect?) {
                        // list is a single hit, not a collection, so the adapter ends with zero or
                        // one row; a hit with no name, email or phone is dropped and
                        // updateItemSize then receives 0.
                        adapter.data.clear()
                        /* 必须高亮后还有姓名，邮箱或电话，才是有数据 */
                        t?.list?.let {
                            if (highlightName(it).isNotEmpty())
                                adapter.data.add(it)
                        }
                        mView.updateItemSize(adapter.data.size)
                        adapter.notifyDataSetChanged()
                    }

                    override fun onFail(code: Long, message: String?) {
                        // A null message is skipped, so such a failure shows nothing beyond the
                        // loading indicator being hidden.
                        message?.let { mView.showMessage(it) }
                    }
                })
    }

    /**
     * 添加到我的客户
     */
    private fun addCustomer(name: String, website: String?, source: String = "app") {
        mView.showLoading()
        // A null website is sent as an empty string, and source stays "app" since no caller passes
        // another value.
        apiStore.createCustomer(ClientUploadData(customer_name = name, website = website.orEmpty(), source = source)).doOnSubscribe { addDispose(it) }.compose(ApiTransformer.create())
                .subscribe(createCallback())
    }

    /**
     * 添加到我的联系人
     */
    private fun uploadContact(json: String) {
        mView.showLoading()
        apiStore.addContact(json).doOnSubscribe { addDispose(it) }.compose(ApiTransformer.create())
                .subscribe(createCallback())
    }

    /**
     * 创建添加操作的回调
     */
    private fun <T> createCallback() = object : ApiCallBack<T>() {
        override fun finish() {
            mView.hideLoading()
        }

        override fun onSuccess(t: T) {
            markAsAdded(adapter.data[0])
        }

        override fun onFail(code: Long, message: String?) {
            message?.let { mView.showMessage(it) }
        }
    }

    /**
     * 标记为已添加
     */
    private fun markAsAdded(list: PreciseSelect.PreciseList) {
        // Sets the fields updateAddButton reads, so rebinding row 0 shows the added-by text with
        // the current member's name and the current time, and the button turns grey and disabled.
        list.isHasManager = 1
        list.salesmanName = GlobalVariables.getInstance().user.memberName
        list.createDay = TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.dateFormat)
        adapter.notifyItemChanged(0)
    }

    /**
     * 显示对话框
     */
    private fun showDialog(context: Context, message: String) {
        // The confirm button's listener does nothing, so the dialog only informs and closes.
        DialogUtils.showTitledConfirmDialog(context, context.getString(R.string.prompt), message, context.getString(R.string.textSure), "", { _, _ -> }).show()
    }

    /**
     * 更新添加按钮
     */
    @SuppressLint("SetTextI18n")
    fun updateAddButton(item: PreciseSelect.PreciseList, tvAdd: TextView) {
        // Both branches render an already added hit the same way: the has_been_added_by format
        // filled with salesmanName, then a space and createDay, in grey and disabled.
        if (TextUtils.equals(type, "staff")) {
            if (item.isHasManager == 1) {
                tvAdd.text = String.format(Locale.getDefault(), tvAdd.context.getString(R.string.has_been_added_by),
                        item.salesmanName) + " " + item.createDay
                tvAdd.isEnabled = false
                tvAdd.setTextColor(ContextCompat.getColor(tvAdd.context, R.color.text_gray))
            } else {
                tvAdd.text = tvAdd.context.getString(R.string.search_add_to_my) + tvAdd.context.getString(R.string.list_contact_adapter)
                tvAdd.isEnabled = true
                tvAdd.setTextColor(ContextCompat.getColor(tvAdd.context, R.color.colorAccent))
                tvAdd.setOnClickListener {
                    // Refuses when nothing is shown, or when a name exists but email, phone and
                    // mobile are all empty.
                    if (TextUtils.isEmpty(highlightName(item)) || (TextUtils.isEmpty(item.email) &&
                            TextUtils.isEmpty(item.phone) && TextUtils.isEmpty(item.mobile))) {
                        showDialog(tvAdd.context, tvAdd.context.getString(R.string.add_contact_fail)
                                + tvAdd.context.getString(R.string.need_mail_phone))
                    } else {
                        // The hit goes through detailOf first, so the upload data is built from
                        // the same contact entity the detail screen uses.
                        val data = ContactUploadData.preciseListToData(detailOf(item, GlobalSearchContacts.SearchContact::class.java))
                        // The current member becomes salesman only when the hit has no salesman
                        // yet; an existing one is kept.
                        if (TextUtils.isEmpty(item.salesmanName)) {
                            data.salesman = GlobalVariables.getInstance().user.memberId.toString()
                        }
                        uploadContact(GsonUtil.getInstance().toJson(data))
                    }
                }
            }
        } else {
            if (item.isHasManager == 1) {
                tvAdd.text = String.format(Locale.getDefault(), tvAdd.context.getString(R.string.has_been_added_by),
                        item.salesmanName) + " " + item.createDay
                tvAdd.isEnabled = false
                tvAdd.setTextColor(ContextCompat.getColor(tvAdd.context, R.color.text_gray))
            } else {
                tvAdd.text = tvAdd.context.getString(R.string.search_add_to_my) + tvAdd.context.getString(R.string.list_client_adapter)
                tvAdd.isEnabled = true
                tvAdd.setTextColor(ContextCompat.getColor(tvAdd.context, R.color.colorAccent))
                tvAdd.setOnClickListener {
                    // A customer needs only some shown text; that text, which may be an email or
                    // phone when customerName is empty, becomes the new customer's name, with its
                    // highlight spans dropped by toString.
                    if (TextUtils.isEmpty(highlightName(item))) {
                        showDialog(tvAdd.context, tvAdd.context.getString(R.string.add_customer_fail)
                                + tvAdd.context.getString(R.string.need_mail_phone))
                    } else {
                        addCustomer(highlightName(item).toString(), item.website)
                    }
                }
            }
        }
    }

    /**
     * 订阅事件
     */
    override fun attachView(view: PrecisionSearchView) {
        super.attachView(view)
        // Registering lets a sticky event posted earlier reach onDataChange right away.
        EventBus.getDefault().register(this)
    }

    /**
     * 取消订阅
     */
    override fun detachView() {
        super.detachView()
        // After this, events are no longer delivered to onDataChange.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 更新列表数据
     */
    @Subscribe(sticky = true)
    fun onDataChange(event: SearchDetailsChangeEvent) {
        adapter.data.clear()
        // The hit from the event replaces whatever search found, so the list again holds exactly
        // one row, the one that createCallback and markAsAdded treat as row 0.
        adapter.data.add(event.preciseList)
        adapter.notifyDataSetChanged()
        /* 处理完后移除粘性事件 */
        EventBus.getDefault().removeStickyEvent(event)
    }
}
