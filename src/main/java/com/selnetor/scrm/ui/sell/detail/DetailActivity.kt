/*
 * Shows a detail screen for either a client or a contact, chosen by the type and id extras that
 * start puts on the intent and initVariables reads back. Setup shows a loading state, then fills a
 * tab strip and pager with fragments built by the presenter. The presenter later hands the loaded
 * record to setClient, which stores it, binds the header fields, posts the permission flags on the
 * event bus and applies them to the menu and portrait. Toolbar items and inline call and email
 * icons swap as the app bar collapses, and both open a bottom dialog listing the record's
 * comma-separated phones or emails.
 */
package com.selnetor.scrm.ui.sell.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.db.CountryTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SecurityEvent
import com.selnetor.scrm.entity.ClientDetail
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.user.info.SetPortraitActivity

import kotlinx.android.synthetic.main.activity_client_detail.*

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import java.util.TimeZone

@SuppressLint("InflateParams")
class DetailActivity : CrmBaseActivity<ClientDetailPresenter>(), ClientDetailView {

    /**
     * Tab titles picked by type in initVariables; their count also sets how many pages the pager
     * keeps alive.
     */
    private lateinit var fragmentTitles: Array<String>

    /**
     * Defaults to client mode when the intent has no type extra; any other value counts as a
     * contact.
     */
    private var type = TYPE_CLIENT

    private var id: Long = 0

    /**
     * Filled only in onCreateOptionsMenu, so setClient, applyAuth and the app bar listener need
     * the options menu to exist first or the lateinit access throws.
     */
    private lateinit var menu: Menu

    /**
     * Starts as an empty record and is replaced in setClient; the call and email dialogs read
     * whatever record is current.
     */
    private var detail = ClientDetail()

    /**
     * Portrait address handed to the portrait screen when the head is tapped.
     */
    private var headUrl: String = ""

    /**
     * Built on first access, so it captures the type, id and detail held at that moment; applyAuth
     * in setClient usually triggers it after the loaded record is stored.
     */
    private val moreMenuPop by lazy {
        DetailMoreMenu(this, type, id, detail, toolbarClient)
    }

    public override fun createPresenter(): ClientDetailPresenter = createClientPresenter()

    protected fun createClientPresenter() = ClientDetailPresenter(this)


    override fun initContentView(): Int = R.layout.activity_client_detail

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_client_detail, menu)
        this.menu = menu
        if (checkIsContact()) {
            // The collapse listener only matters for contacts, the only mode that shows the inline
            // call and email icons.
            setupAppBarListener()
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_more -> moreMenuPop.setMenuShowing(true)
            R.id.menu_call -> showCallDialog()
            R.id.menu_mail -> showEmailDialog()
            else -> {
            }
        }
        // The handled items still fall through to the base handler, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun initVariables() {
        intent?.let {
            // Keys must match the ones written by start; missing extras keep the current defaults.
            type = it.getIntExtra("type", type)
            id = it.getLongExtra("id", id)
        }
        fragmentTitles = if (!checkIsContact()) {
            resources.getStringArray(R.array.text_contact_fragment_title)
        } else {
            resources.getStringArray(R.array.text_custom_fragment_title)
        }
    }

    override fun checkIsContact(): Boolean {
        return type != TYPE_CLIENT
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSupportActionBar(toolbarClient)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        showLoading()
        if (checkIsContact()) {
            iv_send_email.visibility = View.VISIBLE
            iv_call_contact.visibility = View.VISIBLE
        } else {
            iv_send_email.visibility = View.GONE
            iv_call_contact.visibility = View.GONE
        }
        toolbarClient.setNavigationOnClickListener { onBackPressed() }
        setupClickListeners()
        initViewPager()
    }

    private fun initViewPager() {
        // Deferred with post until the pager is attached, and hideLoading here ends the loading
        // state begun in initViews.
        vpClient.post {
            val fragmentAdapter = (mPresenter as ClientDetailPresenter)
                    .createPagerAdapter(id, type, supportFragmentManager, fragmentTitles)
            vpClient.adapter = fragmentAdapter
            // Setting the limit to the tab count keeps every page alive, so swiping never
            // recreates a fragment.
            vpClient.offscreenPageLimit = fragmentTitles.size
            tlSlidTab.setViewPager(vpClient)
            hideLoading()
        }
    }

    private fun setupAppBarListener() {
        ablClient.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout.totalScrollRange
            // Example with a scroll range of 300: offsets from 0 down to -259 pass this test and
            // show the inline icons while hiding the toolbar items.
            if (verticalOffset > -totalScrollRange + 40) {
                iv_call_contact.visibility = View.VISIBLE
                iv_send_email.visibility = View.VISIBLE
                menu.findItem(R.id.menu_mail).isVisible = false
                menu.findItem(R.id.menu_call).isVisible = false
            }
            // Only at exactly -300, fully collapsed, do the toolbar items take over; offsets from
            // -260 to -299 match neither branch and leave the last state in place.
            if (totalScrollRange == -verticalOffset) {
                iv_call_contact.visibility = View.GONE
                iv_send_email.visibility = View.GONE
                menu.findItem(R.id.menu_mail).isVisible = true
                menu.findItem(R.id.menu_call).isVisible = true
            }
        })
    }

    private fun setupClickListeners() {
        if (checkIsContact()) {
            tvClient.setOnClickListener {
                // Opens the owning client as a new detail screen in client mode, only once the
                // loaded record has a positive customer id.
                if (detail.customerId > 0L) {
                    DetailActivity.start(this@DetailActivity, TYPE_CLIENT, detail.customerId)
                }
            }
            iv_call_contact.setOnClickListener {
                showCallDialog()
            }
            iv_send_email.setOnClickListener {
                showEmailDialog()
            }
        }
        ivHead.setOnClickListener {
            if (type != TYPE_CLIENT)
                // Contacts open the portrait screen with the contact id; clients also pass website
                // and client name.
                SetPortraitActivity.start(this@DetailActivity, SetPortraitActivity.TYPE_CONTACT, id.toString(), headUrl)
            else
                SetPortraitActivity.startWithWebsite(this@DetailActivity, SetPortraitActivity.TYPE_CUSTOMER, id.toString(), headUrl, detail.website, detail.clientName)
        }
    }

    private fun bindDetail(detail: ClientDetail) {
        tvClient.text = if (TextUtils.isEmpty(detail.clientName)) getString(R.string.textNoClient) else detail.clientName
        // A state id of 0 means no country, so the local time rows are hidden in the else branch.
        if (detail.stateId != 0) {
            // Any failure in the country lookup or time zone parsing is caught and replaced by
            // error texts; the time rows stay visible to show them.
            try {
                tvTimeTitle.visibility = View.VISIBLE
                tvTime.visibility = View.VISIBLE
                val country = CountryTb.getInstance().findByStateId(detail.stateId.toLong())
                tvNation.text = country.name
                // A UTC value such as 8 becomes +8 and forms GMT+8, while a value like -5 keeps
                // its sign and forms GMT-5.
                val utc = if (country.utc.startsWith("-")) country.utc else "+" + country.utc
                val dateTime = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT$utc")))
                // The pattern below uses a 12-hour clock, so 14:30 prints as 02:30 and this suffix
                // supplies PM.
                val timeStatus = if (dateTime.hourOfDay >= 12) "PM" else "AM"
                val time = dateTime.toString("yyyy-MM-dd hh:mm")//日期格式
                tvTime.text = String.format(getString(R.string.textTimeZone), time, timeStatus, utc)
            } catch (e: Exception) {
                tvNation.text = getString(R.string.textNationError)
                tvTime.text = getString(R.string.textTimeError)
            }
        } else {
            tvTimeTitle.visibility = View.GONE
            tvTime.visibility = View.GONE
            tvNation.text = getString(R.string.clientNoNation)
            if (type == TYPE_CLIENT)
                // Only a client without a country has its about block padding cleared.
                ly_detail_about.setPadding(0, 0, 0, 0)
        }
        showSalesman(detail)
        syncContactStatus(detail)
        if (type != TYPE_CLIENT) {
            tvPosition.visibility = View.VISIBLE
            tvPositionTitle.visibility = View.VISIBLE
            ivSex.visibility = View.VISIBLE
            tvClient.visibility = View.VISIBLE
            tvClientTitle.visibility = View.VISIBLE
            // A null first or last name becomes the text null, since toString on a null reference
            // yields that word; trim removes only outer spaces.
            val name = detail.firstName.toString() + " " + detail.lastName.toString()
            ivHead.setHead(detail.contactLogo, name.trim(), id)
            tvDetailTitle.text = getString(R.string.contactDetailTitle)
            tvName.text = name
            showPositionAndSex(detail.position, detail.sex)
        } else {
            ivHead.setClientHead(detail.customerLogo)
            tvDetailTitle.text = getString(R.string.clientDetailTitle)
            tvName.text = detail.clientName
            tvPosition.visibility = View.GONE
            tvPositionTitle.visibility = View.GONE
            ivSex.visibility = View.GONE
            tvClient.visibility = View.GONE
            tvClientTitle.visibility = View.GONE
        }
    }

    fun replyMedia(msg: String) {
        (mPresenter as ClientDetailPresenter).requestReplyMedia()
        GoLog.log(msg)
    }

    override fun replyMediaF(code: Long, message: String?) {
        // A null failure message shows nothing.
        message?.let {
            ToastUtils.showLong(this, it)
        }
    }

    override fun replyMediaS(entity: EmptyEntity?) {
        ToastUtils.showLong(this, getString(R.string.textRecomentSuccess))
    }


    fun setClient(baseInfo: ClientDetail) {
        detail = baseInfo
        if (checkIsContact()) {
            margin.visibility = View.VISIBLE
        }
        // Call and email toolbar items are offered for contacts only.
        menu.findItem(R.id.menu_call).isVisible = checkIsContact()
        menu.findItem(R.id.menu_mail).isVisible = checkIsContact()
        bindDetail(baseInfo)
        // Broadcasts the five permission flags on the default event bus for any subscriber such as
        // the pager fragments.
        EventBus.getDefault().post(SecurityEvent(
                baseInfo.auth.view,
                baseInfo.auth.edit,
                baseInfo.auth.share,
                baseInfo.auth.merge,
                baseInfo.auth.assort))
        applyAuth(baseInfo)
    }

    /**
     * 权限判断
     */
    private fun applyAuth(detail: ClientDetail) {
        val auth = detail.auth
        moreMenuPop.applyAuth(auth)
        // The portrait can be tapped only with edit permission equal to 1.
        ivHead.isClickable = auth.edit == 1
        // The more menu shows if any of edit, assort or share equals 1; view and merge do not
        // affect it.
        menu.findItem(R.id.menu_more).isVisible = auth.edit == 1 || auth.assort == 1 || auth.share == 1
    }

    override fun distributeF(code: Long, msg: String) {
    }

    override fun distributeS(entity: EmptyEntity?) {

    }

    private fun showSalesman(detail: ClientDetail) {
        val salesmanId = detail.salesMan
        val globalVariables = GlobalVariables.getInstance()
        val memberId = globalVariables.user.memberId

        // The salesman row is hidden only when the current member id is known and equals the
        // record's salesman.
        if (memberId == null || salesmanId != memberId) {
            tvPerson.visibility = View.VISIBLE
            tvPersonTitle.visibility = View.VISIBLE
            // Status 0 adds a dimission label and 2 a frozen label; any other value shows the name
            // alone.
            if (detail.salesman_status == 0) {
                tvPerson.text = "${detail.salesman_name}(${getString(R.string.text_statu_dimission)})"
            } else if (detail.salesman_status == 2) {
                tvPerson.text = "${detail.salesman_name}(${getString(R.string.text_statu_frozen)})"
            } else {
                tvPerson.text = detail.salesman_name
            }
        } else {//销售员是自己
            tvPerson.visibility = View.GONE
            tvPersonTitle.visibility = View.GONE
        }
    }

    /**
     * 同步本地用户状态数据
     */
    private fun syncContactStatus(detail: ClientDetail) {
        //销售员状态与本地数据库不同时，更新本地数据
        try {
            // Looks up the local contact row for the salesman; no row means nothing is written.
            val contactTb = ContactTb.getInstance().findByMemberId(detail.salesMan)
            contactTb?.let {
                val localSalemanStatus = it.status
                val remoteSalesmanStatus = detail.salesman_status
                // A null or different local status is overwritten with the server value and saved,
                // so the local table follows the server.
                if (localSalemanStatus == null || localSalemanStatus != remoteSalesmanStatus) {
                    it.status = detail.salesman_status
                    ContactTb.getInstance().update(it)
                }
            }
        } catch (e: Exception) {
            // Failures are only printed, so a local database error never blocks binding the
            // screen.
            e.printStackTrace()
        }
    }

    private fun showPositionAndSex(position: String?, sex: Int) {
        tvPosition.text = if (TextUtils.isEmpty(position)) getString(R.string.textNoPosition) else position
        // 1 shows the male icon and 2 the female icon; any other value hides the view but keeps
        // its space.
        when (sex) {
            1 -> {
                ivSex.setImageResource(R.drawable.icon_man_s)
                ivSex.setPadding(3, 3, 3, 3)
            }
            2 -> {
                ivSex.setImageResource(R.drawable.icon_woman_s)
                ivSex.setPadding(3, 3, 3, 3)
            }
            else -> {
                ivSex.visibility = View.INVISIBLE
            }
        }
    }

    fun showBottomDialog(data: List<String>, type: Int, firstName: String = "", lastName: String = "", contactId: Long = 0) {
        // Dialog type 1 lists phone numbers and 2 lists emails, as passed by showCallDialog and
        // showEmailDialog.
        DetailBottomDialog(this, data, type, contactId, firstName, lastName).show()
    }

    override fun showMessage(message: String) {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * 显示拨号对话框
     */
    private fun showCallDialog() {
        val phones = ArrayList<String>()
        // Phones and faxes are merged into one list. Trim applies to the whole string before
        // splitting, so "123, 456" gives "123" and " 456" with its space kept.
        if (!TextUtils.isEmpty(detail.contactPhone)) phones.addAll(detail.contactPhone?.trim()?.split(",").orEmpty())
        if (!TextUtils.isEmpty(detail.contactFax)) phones.addAll(detail.contactFax?.trim()?.split(",").orEmpty())
        if (!phones.isEmpty()) {
            // The contact id is passed only for calls; email dialogs take the default of 0.
            showBottomDialog(phones, 1, detail.firstName, detail.lastName, detail.contactId)
        } else {
            ToastUtils.showLong(this@DetailActivity, getString(R.string.textNoPhone))
        }
    }

    /**
     * 显示邮箱对话框
     */
    private fun showEmailDialog() {
        val emails = ArrayList<String>()
        if (!TextUtils.isEmpty(detail.contactEmail)) emails.addAll(detail.contactEmail?.trim()?.split(",").orEmpty())
        if (emails.isNotEmpty()) {
            showBottomDialog(emails, 2, detail.firstName, detail.lastName)
        } else {
            ToastUtils.showLong(this@DetailActivity, getString(R.string.textNoEmail))
        }
    }

    companion object {
        /**
         * Package and launcher class name pairs for five external apps.
         */
        const val pkgWhats = "com.whatsapp"
        const val clssWhats = "com.whatsapp.Main"

        const val pkgLinkin = "com.linkedin.android"
        const val clssLinkin = "com.linkedin.android.authenticator.LaunchActivity"

        const val pkgFacebook = "com.facebook.katana"
        const val clssFacebook = "com.facebook.katana.LoginActivity"

        const val pkgTwitter = "com.twitter.android"
        const val clssTwitter = "com.twitter.android.StartActivity"

        const val pkgSkype = "com.skype.raider"
        const val clssSkype = "com.skype.raider.Main"
        /**
         * Writes the type and id extras read by initVariables and starts the screen from the given
         * context.
         */
        fun start(mContext: Context, type: Int, id: Long) {
            val intent = Intent(mContext, DetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }

        /**
         * Only TYPE_CLIENT is checked anywhere in this class; TYPE_CONTACT and any other value
         * select contact mode.
         */
        const val TYPE_CLIENT = 0x0
        const val TYPE_CONTACT = 0x1
    }
}
