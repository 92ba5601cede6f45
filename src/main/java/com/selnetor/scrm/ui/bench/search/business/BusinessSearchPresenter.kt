/*
 * Drives a business search screen: it holds the chosen country, industry, staff-size and keyword
 * filters plus the current page, and requests matching businesses page by page into a list
 * adapter. Refresh sets the page back to 1 and load-more increments it. Each response either
 * replaces the rows (page 1) or appends to them, and then updates the empty view and item count.
 * Each row shows a keyword-highlighted name and the website, and has an add button that creates a
 * customer from that row and marks it as claimed. Scale options and the industry list are filled
 * by separate calls to buildScaleOptions and loadIndustries.
 */
package com.selnetor.scrm.ui.bench.search.business

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.http.entity.HttpStatus
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.BusinessCustomer
import com.selnetor.scrm.entity.BusinessSelect
import com.selnetor.scrm.entity.ClientUploadData
import com.selnetor.scrm.entity.CustomerEntity
import com.selnetor.scrm.entity.GlobalSearchRequest
import com.selnetor.scrm.entity.WidgetsData.DataListBean
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.bench.search.detail.GlobalBusinessDetailsActivity
import com.selnetor.scrm.utils.AdapterUtil
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.TextHighLight
import com.selnetor.scrm.widgets.UserHead
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Locale

class BusinessSearchPresenter(view: BusinessSearchView) : BasePresenter<BusinessSearchView>(view) {
    /**
     * Built on first use by loadBusinessList or addCustomer; the same service instance is used for
     * both searching and creating customers.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    private var countryId = 0L//国家id
    private var industryId = 0L//行业id
    private var staffType = 0L//规模
    /**
     * 1-based page sent with every search request; refresh sets it to 1, load-more increments it,
     * and a failed request on a later page rolls it back.
     */
    var page = 1
    /**
     * Not sent to the server; it only decides whether more pages may exist, so a page of 15 or
     * more rows keeps load-more enabled.
     */
    private var pageSize = 15
    private val label = "LABEL"

    /**
     * Last search text; highlightName also reads it, so rows bound after a new search highlight
     * the new keyword.
     */
    private var keyword: String = ""
    var industryList: List<DataListBean> = ArrayList()
    /**
     * Each entry pairs a display label with a numeric value; entries accumulate and are never
     * cleared here.
     */
    val scaleOptions = ArrayList<DataListBean>()
    /**
     * Stores the filters and requests immediately; page is not touched, so the request uses
     * whatever page is current.
     */
    fun search(countryId: Long, industryId: Long, staffType: Long, info: String) {
        this.countryId = countryId
        this.industryId = industryId
        this.staffType = staffType
        this.keyword = info
        loadBusinessList()
    }

    val adapter: BaseQuickAdapter<BusinessCustomer, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<BusinessCustomer, BaseViewHolder>(R.layout.item_business_search) {
            override fun convert(helper: BaseViewHolder, item: BusinessCustomer) {
                val itemView = helper.itemView
                val addText = itemView.findViewById<TextView>(R.id.tv_add_to_my_contact)
                addText.setText(R.string.item_add_to_my_client)

                val nameTextView = itemView.findViewById<TextView>(R.id.tv_contact_name)
                // When there is no customer name, email or phone, a placeholder string is shown;
                // otherwise highlightName builds the highlighted text again for display.
                val name = highlightName(item)
                nameTextView.text = if (name.isEmpty())
                    itemView.context.getString(R.string.search_empty_precision_no_name) else highlightName(item)
                val userHead = itemView.findViewById<UserHead>(R.id.user_head)
                // The head is given the displayed text, so it receives the placeholder when the
                // row has no name.
                userHead.setHead(item.customerLogo, nameTextView.text.toString(), 0L)

                val position = itemView.findViewById<TextView>(R.id.tv_position)
                position.visibility = View.GONE

                val contact = itemView.findViewById<TextView>(R.id.tv_contact_content)
                bindWebsite(item, contact)

                // Same view as addText above; bindAddButton overwrites the text set there.
                val add = itemView.findViewById<TextView>(R.id.tv_add_to_my_contact)
                bindAddButton(item, add)

                itemView.setOnClickListener {
                    GlobalBusinessDetailsActivity.start(itemView.context, item)
                }
            }
        }
    }

    /**
     * The getter builds a new listener on every access, but each one changes the presenter's
     * shared page field.
     */
    val refreshListener: OnRefreshLoadMoreListener
        get() = object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                page = 1
                loadBusinessList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                page++
                loadBusinessList()
            }
        }

    fun loadBusinessList() {
        // Hidden so the empty view does not appear while loading; finish installs it again after
        // the response.
        AdapterUtil.instance.hideEmptyView(adapter)
        mView.showLoading()
        apiStore.searchBusinessCustomers(GlobalSearchRequest().apply {
            // type is always "2"; the Long filters are narrowed with toInt, so values outside Int
            // range would wrap.
            type = "2"; keywords = keyword; page = this@BusinessSearchPresenter.page
            state_id = countryId.toInt(); industry_id = industryId.toInt(); staff_type = staffType.toInt()
        })
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<BusinessSelect>() {
                    override fun onSuccess(data: BusinessSelect?) {
                        showList(data)

                    }

                    private fun showList(data: BusinessSelect?) {
                        // Page 1 replaces the rows and later pages append: page 2 returning 15
                        // rows after a first page of 15 gives 30 rows and keeps load-more on,
                        // while a page returning 7 rows turns it off.
                        if (page == 1)
                            adapter.data.clear()
                        if (data?.list != null)
                            adapter.data.addAll(data.list)
                        adapter.notifyDataSetChanged()
                        // If the list is null, the load-more state is left as it was.
                        if (data?.list != null)
                            mView.loadMoreEnable(data.list.size >= pageSize)
                    }

                    override fun onFail(code: Long, desc: String?) {
                        // Keeps the page in step with the data actually shown: if load-more moves
                        // page from 2 to 3 and fails, page returns to 2, so the next load-more
                        // asks for 3 again.
                        if (page > 1) page--
                        desc?.let { mView.showMessage(it) }
                    }

                    // Clears the loading state, reinstalls the empty view from the view layer, and
                    // reports the current row count.
                    override fun finish() {
                        mView.hideLoading()
                        adapter.emptyView = mView.getEmptyView()
                        AdapterUtil.instance.showEmptyView(adapter)
                        mView.updateItemSize(adapter.data.size)
                    }
                })
    }

    /**
     * Appends eight buckets, with values 1 to 8, each time it is called, so calling it twice
     * leaves sixteen entries.
     */
    fun buildScaleOptions(context: Context) {
        val text_person = context.getString(R.string.text_person)
        scaleOptions.add(createOption("1-10$text_person", 1))
        scaleOptions.add(createOption("11-50$text_person", 2))
        scaleOptions.add(createOption("51-200$text_person", 3))
        scaleOptions.add(createOption("201-500$text_person", 4))
        scaleOptions.add(createOption("501-1000$text_person", 5))
        scaleOptions.add(createOption("1001-5000$text_person", 6))
        scaleOptions.add(createOption("5001-10000$text_person", 7))
        // The last bucket is open-ended and uses its own suffix string instead of the person unit.
        scaleOptions.add(createOption("10001" + context.getString(R.string.the_above), 8))
    }

    private fun createOption(option: String, value: Long): DataListBean {
        val dataListBean = DataListBean()
        dataListBean.option = option
        dataListBean.value = value
        return dataListBean
    }

    /**
     * 查询行业列表
     */
    fun loadIndustries() {
        mView.showLoading()
        // Requests the industry configuration under the label tag; on success industryList is
        // replaced wholesale.
        GoHttp.newPostRequest("scrm/industryConfig")
                .tag(label)
                .execute(object : ApiCallBack<HttpStatus<List<DataListBean>>>() {
                    override fun onSuccess(data: HttpStatus<List<DataListBean>>) {
                        showIndustries(data)
                    }

                    private fun showIndustries(data: HttpStatus<List<DataListBean>>) {
                        // Only the field changes; the view is not told here that new industries
                        // arrived.
                        this@BusinessSearchPresenter.industryList = data.data

                    }

                    override fun onFail(code: Long, desc: String?) {
                        desc?.let { mView.showMessage(it) }
                    }

                    override fun finish() {
                        mView.hideLoading()
                    }
                })
    }

    /**
     * 按钮绑定
     */
    @SuppressLint("SetTextI18n")
    fun bindAddButton(item: BusinessCustomer, addText: TextView) {
        // A value of 1 means the business is already claimed: the button shows the salesman name
        // and createDay, is disabled, and turns gray.
        if (item.isHasManager == 1) {
            addText.text = "" + String.format(Locale.getDefault(), addText.context.getString(R.string.has_been_added_by), item.salesmanName) + " " + item.createDay
            addText.isEnabled = false
            addText.setTextColor(ContextCompat.getColor(addText.context, R.color.text_gray))
        } else {
            // Unclaimed rows get an enabled accent-colored button; the click listener is only
            // attached in this branch.
            addText.text = addText.context.getString(R.string.search_add_to_my) + addText.context.getString(R.string.list_client_adapter)
            addText.isEnabled = true
            addText.setTextColor(ContextCompat.getColor(addText.context, R.color.colorAccent))
            addText.setOnClickListener {
                // With no customer name, email or phone, a failure notice is shown instead of
                // sending a request.
                if (TextUtils.isEmpty(highlightName(item))) {
                    showDialog(addText.context, addText.context.getString(R.string.add_customer_fail) + addText.context.getString(R.string.need_mail_phone))
                } else {
                    addCustomer(item)
                }
            }
        }
    }

    /**
     * 精准搜索添加到客户
     */
    private fun addCustomer(item: BusinessCustomer, lead_source: String = "app") {
        // The customer name is the plain text of highlightName, so the spans are dropped; the
        // source defaults to "app".
        mView.showLoading()
        apiStore.createCustomer(ClientUploadData(customer_name = highlightName(item).toString(), website = item.website, source = lead_source))
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<CustomerEntity>() {
                    override fun onSuccess(data: CustomerEntity) {
                        showCustomer(data)

                    }

                    private fun showCustomer(data: CustomerEntity) {
                        // Marks the row as claimed by the current user in place, so rebinding it
                        // switches the button to the disabled "added by" state.
                        item.isHasManager = 1
                        item.salesmanName = GlobalVariables.getInstance().user.memberName
                        item.createTime = System.currentTimeMillis()
                        // Only this row is redrawn; indexOf finds the row through the item's
                        // equality.
                        adapter.notifyItemChanged(adapter.data.indexOf(item))
                    }

                    override fun onFail(code: Long, desc: String?) {
                        desc?.let { mView.showMessage(it) }
                    }

                    override fun finish() {
                        mView.hideLoading()
                    }
                })
    }

    /**
     * 网址绑定 为空隐藏
     */
    fun bindWebsite(item: BusinessCustomer, text: TextView) {
        // Hides the field when the website is null or empty, so rows without a site take no space.
        val website = item.website
        if (TextUtils.isEmpty(website)) {
            text.visibility = View.GONE
        } else {
            text.visibility = View.VISIBLE
            text.text = website
        }
    }

    /**
     * 高亮关键字
     */
    fun highlightName(item: BusinessCustomer): SpannableStringBuilder {
        // Name precedence is customer name, then email, then phone; if all are empty the result is
        // an empty builder.
        val name = when {
            !TextUtils.isEmpty(item.customerName) -> {
                item.customerName
            }
            !TextUtils.isEmpty(item.email) -> {
                item.email
            }
            !TextUtils.isEmpty(item.phone) -> {
                item.phone
            }
            else -> ""
        }
        return if (TextUtils.isEmpty(name)) {
            SpannableStringBuilder("")
        } else {
            // The keyword is split into one-character terms, for example "ab" becomes ["a", "b"],
            // and each term is passed to highlightAll.
            val array = keyword.toCharArray().map { if (TextUtils.isEmpty("" + it)) "" else "" + it }.toTypedArray<String?>()
            TextHighLight.highlightAll(name, array)
        }
    }

    private fun showDialog(context: Context, msg: String) {
        // Shows a single confirm button whose callback does nothing, so the dialog only informs
        // the user.
        val dialog = DialogUtils.showTitledConfirmDialog(context, context.getString(R.string.prompt), msg, context.getString(R.string.textSure), "", object : DialogUtils.SingleButtonCallback {
            override fun onClick(dialog: DialogInterface, which: DialogAction) {}
        })
        dialog.show()
    }
}
