/*
 * Shows the details of one searched customer record passed in through the launching intent, and
 * lets the user add it as their own customer or call its phone numbers. start puts a PreciseList
 * and a page type into the intent, and item and type read them lazily on first use. initViews
 * fills the shared fields, and updateLayoutByType switches between the BUSINESS layout and the
 * layout for any other type. viewUpdate, showMessage and callPhone are the SearchDetailsView
 * callbacks, and adding a customer goes through the presenter's searchWebsites.
 */
package com.selnetor.scrm.ui.bench.search.detail

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.db.CountryTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SearchDetailsChangeEvent
import com.selnetor.scrm.entity.PreciseSelect.PreciseList
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.widgets.FlowTagLayout
import com.selnetor.scrm.widgets.UserHead
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * 客户搜索详情
 */
class SearchBusinessDetailsActivity : CrmBaseActivity<SearchDetailPresent>(), SearchDetailsView {

    private val countryTb: CountryTb = CountryTb.newInstance()
    /**
     * Read from the intent only on first access, so it must not be used before the activity has
     * its intent. The key must match the one start writes.
     */
    private val itemLazy = lazy { intent.getParcelableExtra<PreciseList>(data) }
    private inline val item: PreciseList get() = itemLazy.value
    /**
     * When the extra is absent, type falls back to BUSINESS, so the business layout is the
     * default.
     */
    private val typeLazy = lazy { intent.getIntExtra(pageType, BUSINESS) }
    private inline val type: Int get() = typeLazy.value

    /**
     * The rationale callback continues the request right away without showing anything. When
     * permission is granted, ACTION_CALL dials the number directly instead of opening the dialer.
     */
    @SuppressLint("MissingPermission")
    override fun callPhone(phone: String) {
        GoPermission.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .rationale(Rationale { _, _, executor -> executor.execute() })
                .onGranted(Action {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                })
                .onDenied(Action {
                    // A plain denial does nothing. Only a permanent denial leads to the settings
                    // dialog, because the system will no longer show the permission prompt.
                    if (GoPermission.hasAlwaysDeniedPermission(this@SearchBusinessDetailsActivity, it)) {
                        DialogUtils.showSettingDialog(this@SearchBusinessDetailsActivity)
                    }
                }).start()
    }

    /**
     * Marks the shown record as owned by the logged-in member from today onward, so getSalesman
     * then renders the disabled "added by" state without reloading.
     */
    override fun viewUpdate() {
        item.isHasManager = 1
        item.salesmanName = GlobalVariables.getInstance().user.memberName
        item.createDay = TimeUtils.millis2String(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_SCHEDULE)
        getSalesman(item, findViewById(R.id.tv_add_to_my_contact))
        // Posts the same mutated item, so any subscriber receives the new manager, salesman name
        // and date.
        EventBus.getDefault().post(SearchDetailsChangeEvent(item))
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    override fun createPresenter(): SearchDetailPresent = SearchDetailPresent(this)

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {

        initToolBar()
        // Any type other than BUSINESS gets the company-details title.
        supportActionBar?.setTitle(if (BUSINESS != type) R.string.search_company_details else R.string.workbench_business_details)
        updateLayoutByType()
        findViewById<TextView>(R.id.tv_company_name).showText(item.customerName)
        findViewById<ImageView>(R.id.image_facebook).bindLink(item.facebookUrl)
        findViewById<ImageView>(R.id.image_twitter).bindLink(item.twitterUrl)
        findViewById<ImageView>(R.id.image_linked).bindLink(item.linkedinUrl)
        findViewById<TextView>(R.id.tv_internet_site).showText(item.website)
        findViewById<TextView>(R.id.tv_industry).showText(item.industryName)
        findViewById<TextView>(R.id.tv_address).showText(item.address)
        findViewById<TextView>(R.id.tv_company_profile).showText(item.intro)
        // Splits the comma-separated keywords and drops empty pieces. For example, "a,,b" yields
        // ["a", "b"], and the header then reads "(2)". A value without a comma is kept whole.
        var keyWords = mutableListOf<String>()
        if (!TextUtils.isEmpty(item.keywords)) {//关键词
            if (!item.keywords.contains(",")) {
                if (!TextUtils.isEmpty(item.keywords)) {
                    keyWords.add(item.keywords)
                }
            } else {
                item.keywords.split(",").forEach { if (!TextUtils.isEmpty(it)) keyWords.add(it) }
            }
        }
        // With no keywords the header keeps its layout text. bindTags still receives the empty
        // list along with the empty-text view.
        if (keyWords.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_key_word).text = getString(R.string.key_word_search) + "(" + keyWords.size + ")"
        }
        findViewById<FlowTagLayout>(R.id.flowTagLayout).bindTags(keyWords, findViewById(R.id.tv_empty_text))
        // getSalesman installs its own click listener in the not-yet-added state. The
        // setOnClickListener call below replaces it, so an enabled button always runs
        // searchWebsites with getName's result.
        getSalesman(item, findViewById(R.id.tv_add_to_my_contact))
        findViewById<TextView>(R.id.tv_add_to_my_contact).setOnClickListener {
            mPresenter.searchWebsites(getName(item), item.website)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateLayoutByType() {

        // Only non-BUSINESS pages show the avatar. The visibility check below reuses this choice,
        // so these two steps must stay in this order.
        findViewById<UserHead>(R.id.user_head).visibility = if (BUSINESS == type) View.GONE else View.VISIBLE

        if (BUSINESS != type) {
            findViewById<LinearLayout>(R.id.ll_user_name).visibility = View.GONE
        }

        if (findViewById<UserHead>(R.id.user_head).visibility == View.VISIBLE) {
            // A null customerName is passed as "" so the head view always receives a string.
            findViewById<UserHead>(R.id.user_head).setClientHead(item.logo, item.customerName ?: "", 0)
        }

        if (BUSINESS == type) {
            findViewById<LinearLayout>(R.id.ll_staff_num).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_country).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_staff_num).showText(item.staffNum)

            // An empty stateId shows "-". Otherwise the id is parsed as a number, so "12.0"
            // becomes 12. If the country table has no match, the text is left as it is.
            if (TextUtils.isEmpty(item.stateId)) {
                findViewById<TextView>(R.id.tv_country).text = "-"
            } else {
                countryTb.getCountryById(item.stateId.toDouble().toLong())?.let {
                    findViewById<TextView>(R.id.tv_country).text = StringUtil.toDisplayText(it.name)
                }
            }

            findViewById<LinearLayout>(R.id.ll_language).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_found_year).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_contact).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_contact).visibility = View.GONE
            // On the business page only the business section is filled, using the work and trade
            // phone lists under code 834 with no name.
            findViewById<LinearLayout>(R.id.ll_business).visibility = View.VISIBLE
            //工商信息 (834: phone entries)
            mPresenter.fillLayout(this, item.phoneWork, findViewById<LinearLayout>(R.id.tv_business_work_phone), 834, null, true)
            mPresenter.fillLayout(this, item.phoneTrade, findViewById<LinearLayout>(R.id.tv_business_transaction_phone), 834, null, true)
        } else {
            findViewById<LinearLayout>(R.id.ll_staff_num).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_country).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_found_year).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_language).visibility = View.VISIBLE
            // foundYear may arrive in decimal form. For example, "1998.0" becomes 1998 and is
            // followed by the year suffix, while an empty value shows "".
            findViewById<TextView>(R.id.tv_year_established).showText(if (TextUtils.isEmpty(item.foundYear)) "" else
                "${item.foundYear.toDouble().toInt()}${getString(R.string.text_pickYear)}")
            findViewById<LinearLayout>(R.id.ll_contact).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_business).visibility = View.GONE
            bindContactInfo()
            findViewById<TextView>(R.id.tv_language).showText(item.language)
        }
    }

    /**
     * Picks the first non-empty field among customerName, email and phone. If all are empty, it
     * falls back to a localized placeholder instead of returning an empty string.
     */
    fun getName(item: PreciseList): String {
        return if (!TextUtils.isEmpty(item.customerName)) {
            item.customerName
        } else if (!TextUtils.isEmpty(item.email)) {
            item.email
        } else if (!TextUtils.isEmpty(item.phone)) {
            item.phone
        } else {
            getString(R.string.search_empty_precision_no_name)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getSalesman(info: PreciseList, view: TextView) {
        view.apply {
            // A value of 1 means the record already has a manager, so the button shows who added
            // it and when, and it is disabled, which stops its clicks. Any other value shows the
            // enabled add action.
            if (info.isHasManager == 1) {
                text = String.format(Locale.getDefault(), context.getString(R.string.has_been_added_by), info.salesmanName) + " ${info.createDay}"
                isEnabled = false
                setTextColor(ContextCompat.getColor(context, R.color.text_gray))
            } else {
                text = context.getString(R.string.search_add_to_my) + context.getString(R.string.list_client_adapter)
                isEnabled = true
                setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                setOnClickListener {
                    // The add-failure dialog is used only when getName yields an empty string.
                    // That can happen only if the placeholder resource is empty.
                    if (TextUtils.isEmpty(getName(info))) {
                        mPresenter.showDialog(context, context.getString(R.string.add_customer_fail) +
                                context.getString(R.string.need_mail_phone))
                    } else {
                        mPresenter.searchWebsites(getName(info), info.website)
                    }
                }
            }
        }
    }

    // 833: email entries, 834: phone entries
    private fun bindContactInfo() {
        // Email lists are filled under code 833 with the customer name attached, and phone lists
        // under code 834 without one. The work address is shown in the tv_company_email field.
        mPresenter.fillLayout(this, item.emailWork, findViewById(R.id.ll_company_work_email), 833, item.customerName)
        mPresenter.fillLayout(this, item.emailTrade, findViewById(R.id.tv_company_transaction_email), 833, item.customerName)
        mPresenter.fillLayout(this, item.phoneWork, findViewById(R.id.tv_work_phone), 834)
        mPresenter.fillLayout(this, item.phoneTrade, findViewById(R.id.tv_transaction_phone), 834)
        findViewById<TextView>(R.id.tv_company_email).showText(item.addressWork)

    }

    /**
     * Nothing to load, because all displayed data comes from the intent extra.
     */
    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun initVariables() {
    }

    override fun initContentView(): Int = R.layout.activity_search_business_details

    companion object {

        /**
         * Intent keys shared by start and the lazy readers of item and type. Renaming one side
         * breaks the other.
         */
        const val data = "entity"
        const val pageType = "type"
        const val BUSINESS = 801
        /**
         * Entry point for this screen. The PreciseList is passed as a Parcelable extra, and type
         * selects the layout in updateLayoutByType.
         */
        fun start(context: Context, item: PreciseList, type: Int) {
            val intent = Intent(context, SearchBusinessDetailsActivity::class.java)
            intent.putExtra(data, item)
            intent.putExtra(pageType, type)
            context.startActivity(intent)
        }
    }
}
