/*
 * Hosts the app's main screen: a ViewPager of five pages driven by a bottom tab bar, with a
 * toolbar, an avatar button, a quick-add popup and subscribers on the default EventBus.
 * initVariables fills the titles, icon arrays and popup items that initViews then reads to build
 * the pager and tabs and open page 2. loadData sends three presenter requests, and their results
 * come back through the HomeView callbacks. Mail-account results set mailConnected and
 * getAccountFail, which gate the mail tab. Update info triggers binding the download service,
 * whose connection shows the update dialog, and IM service info logs into IM and adds the chat
 * button.
 */
package com.selnetor.scrm.ui.home

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.flyco.tablayout.widget.MsgView
import com.selnetor.goengine.http.entity.MaintainExpireEvent
import com.selnetor.goengine.http.entity.TokenExpireEvent
import com.selnetor.goengine.integration.AppManager
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.system.AppUtils
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.im.IMFactory
import com.selnetor.im.listener.IMLoginListener
import com.selnetor.scrm.R
import com.selnetor.scrm.db.MessageTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import com.selnetor.scrm.engine.event.EditMailEvent
import com.selnetor.scrm.engine.event.EmailAccountEvent
import com.selnetor.scrm.engine.event.GoToInboxEvent
import com.selnetor.scrm.engine.event.IMLoginEvent
import com.selnetor.scrm.engine.event.MailAccountChangedEvent
import com.selnetor.scrm.engine.event.MailAccountDeleteEvent
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.IsService
import com.selnetor.scrm.entity.MsgNotifyEvent
import com.selnetor.scrm.entity.ReleaseNotesEntity
import com.selnetor.scrm.entity.TabEntity
import com.selnetor.scrm.entity.TabItem
import com.selnetor.scrm.other.NetworkReceiver
import com.selnetor.scrm.service.MessageService
import com.selnetor.scrm.service.helper.DownLoadServiceHelper
import com.selnetor.scrm.service.helper.IDownloadService
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.brower.BrowserActivity
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.ui.email.entity.MailAccount
import com.selnetor.scrm.ui.email.sevice.EmailSyncService
import com.selnetor.scrm.ui.email.ui.bind.select.SelectMailActivity
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity
import com.selnetor.scrm.ui.login.LoginActivity
import com.selnetor.scrm.ui.marketing.flowchart.addflowchart.AddNewFlowChartActivity
import com.selnetor.scrm.ui.message.MessageActivity
import com.selnetor.scrm.ui.sell.add.AddContactActivity
import com.selnetor.scrm.ui.sell.add.AddCustomerActivity
import com.selnetor.scrm.ui.sell.scan.ScanQRCodeActivity
import com.selnetor.scrm.ui.user.UserCenterActivity
import com.selnetor.scrm.utils.AliPushUtils
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.SyncTimeUtil
import com.selnetor.scrm.utils.UpdateUtil
import com.selnetor.scrm.widgets.popup.BenchAddPopup

import kotlinx.android.synthetic.main.activity_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its presenter's HomeView, as the click listener for the avatar view, and as the
 * IDownloadService target that receives download-service connection callbacks.
 */
class HomeActivity : CrmBaseActivity<HomePresenter>(), View.OnClickListener, IDownloadService
        , HomeView {
    // Passes this activity as the view, so presenter results arrive in the HomeView callbacks
    // further down.
    override fun createPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    override fun showMessage(message: String) {
    }

    // Only the avatar view is handled; clicks from any other view id do nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_userHead -> UserCenterActivity.start(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with the unregister in onDestroy; every @Subscribe method below
        // receives events only while registered.
        EventBus.getDefault().register(this)
        pendingTab = -1
        GoLog.log("HOMEACTIVITY CREATE")
        if (savedInstanceState != null) {
            GoLog.log("lifecycle", "Activity被恢复重启")
        }
        SyncTimeUtil.recordElapsedTime()
    }

    // Priority 1000 in POSTING mode runs this on the posting thread ahead of lower-priority
    // subscribers. cancelEventDelivery, which EventBus allows only in POSTING mode, stops the
    // event from reaching them. Unregistering straight away keeps further events away while the
    // session is torn down and the login screen is opened.
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1000)
    fun tokenExpire(event: TokenExpireEvent) {
        EventBus.getDefault().cancelEventDelivery(event)
        EventBus.getDefault().unregister(this)
        ToastUtils.showShort(this, R.string.please_relogin)
        IMFactory.getInstance().release()
        GlobalVariables.getInstance().reset()
        AppManager.getInstance().killAll(LoginActivity::class.java)
        ActivityUtils.startActivitySafely(this, LoginActivity::class.java)
    }

    // Shows the maintenance dialog on AppManager's current activity rather than on this one.
    // Delivery is not cancelled, so lower-priority subscribers still receive the event.
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1000)
    fun tokenExpire(event: MaintainExpireEvent) {
        DialogUtils.showMaintainDialog(AppManager.getInstance().currentActivity, event.msg)
    }

    private var pendingTab: Int = 0


    // Lazy, so the helper is built on first use: binding after update info arrives, or unbinding
    // in onDestroy.
    private val downLoadHelper: DownLoadServiceHelper by lazy {
        DownLoadServiceHelper(this, this)
    }
    // Falls back to a new User when the global user is null. The value is fixed at first access,
    // while the tab handler reads GlobalVariables directly each time.
    private val user: User by lazy {
        if (GlobalVariables.getInstance().user == null) User() else GlobalVariables.getInstance().user
    }

    /**
     * 邮箱账户请求是否已返回
     */
    private var mailConnected = false
    // True only after verifyFailed(true). A tap on the mail tab then requests the accounts again.
    private var getAccountFail: Boolean = false

    /**
     * 标题
     */
    private lateinit var mTitles: Array<String>
    // Parallel to mTitles by index. initViews indexes this array and mIconUnSelected with
    // mTitles.indices, so all three need the same length (five).
    private lateinit var mIconSelected: Array<Int>
    private lateinit var mIconUnSelected: Array<Int>
    // Filled in initViews with one TabEntity per title, then handed to the tab layout.
    private lateinit var mCustomTabEntities: ArrayList<CustomTabEntity>
    // Badge view of tab 0, styled once in initViews.
    private lateinit var mMsgView: MsgView
    private var networkReceiver: NetworkReceiver? = null

    // Time of the last back press that showed the exit toast; 0 until the first press.
    private var lastBackPressTime: Long = 0

    // Must run before initViews, which dereferences the lateinit arrays set here.
    override fun initVariables() {
        mTitles = arrayOf(getString(R.string.home_mail), getString(R.string.home_sell),
                getString(R.string.home_bench), getString(R.string.home_marketing),
                getString(R.string.home_statistics))


        mIconSelected = arrayOf(R.drawable.icon_tab_mail_selected,
                R.drawable.icon_tab_sales_selected,
                R.drawable.icon_tab_workbench_selected,
                R.drawable.icon_tab_marketing_selected,
                R.drawable.icon_tab_report_selected)


        mIconUnSelected = arrayOf(R.drawable.icon_tab_mail_unselected,
                R.drawable.icon_tab_sales_unselected,
                R.drawable.icon_tab_workbench_unselected,
                R.drawable.icon_tab_marketing_unselected,
                R.drawable.icon_tab_report_unselected)

        mCustomTabEntities = ArrayList()
        // Registered here and unregistered in onDestroy.
        registerNetworkReceiver()

        if (user != null) {
            // Binds the push account to the member id of the cached user.
            AliPushUtils.bindAccount(user.memberId.toString())
        }
        // The order of these six items is the position order handled in createAddPopup's when;
        // reordering here means changing that when too.
        tabItems.add(TabItem(getString(R.string.search_client), R.drawable.icon_residentrelease_client))
        tabItems.add(TabItem(getString(R.string.search_contact), R.drawable.icon_residentrelease_contact))
        tabItems.add(TabItem(getString(R.string.scan_card), R.drawable.icon_residentrelease_scanbusinesscard))
        tabItems.add(TabItem(getString(R.string.home_mail), R.drawable.icon_residentrelease_mail))
        tabItems.add(TabItem(getString(R.string.market_mail_process), R.drawable.icon_residentrelease_marketingprocess))
        tabItems.add(TabItem(getString(R.string.workbench_task), R.drawable.icon_residentrelease_task))
    }

    // Property initializers run at construction, before any lifecycle callback, so this list
    // already exists when initVariables adds to it.
    private val tabItems: MutableList<TabItem> = ArrayList()
    // Created on the first showAddPopup, after initVariables has filled tabItems.
    private val popupWindow: BenchAddPopup by lazy { createAddPopup() }
    // Held until the download service connects, then passed to the update dialog.
    private var updateInfo: ReleaseNotesEntity? = null
    // Each branch closes the popup and posts the launch on vp_container, delayed by
    // popup.duration, so the next screen opens only after that time. Positions outside 0–5 do
    // nothing.
    private fun createAddPopup(): BenchAddPopup {
        val popup = BenchAddPopup(this)
        popup.setDatas(tabItems)
        popup.setOnclickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                when (position) {
                    0 -> {
                        popup.closePopup()
                        vp_container.postDelayed({AddCustomerActivity.start(this@HomeActivity) }, popup.duration)
                    }
                    1 -> {
                        popup.closePopup()
                        vp_container.postDelayed({AddContactActivity.start(this@HomeActivity)}, popup.duration)
                    }
                    2 -> {
                        popup.closePopup()
                        vp_container.postDelayed({ScanQRCodeActivity.start(this@HomeActivity)}, popup.duration)
                    }
                    3 -> {
                        popup.closePopup()
                        vp_container.postDelayed({WriteEmailActivity.writeEmptyEmail(this@HomeActivity)}, popup.duration)
                    }
                    4 -> {
                        popup.closePopup()
                        vp_container.postDelayed({AddNewFlowChartActivity.start(this@HomeActivity)}, popup.duration)
                    }
                    5 -> {
                        popup.closePopup()
                        // The browser is opened with a relative path for the new-task page.
                        vp_container.postDelayed({ BrowserActivity.start(this@HomeActivity,"/#/taskNew?from=list&jumpMain=1") }, popup.duration)
                    }
                }
            }
        })
        return popup
    }

    // getDrawable(id, theme) exists only from API 21 (LOLLIPOP); older devices use the deprecated
    // one-argument form, hence the suppression. The popup is anchored at the top of container.
    @Suppress("DEPRECATION")
    fun showAddPopup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.background_bench_menu,null))
        } else {
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.background_bench_menu))
        }
        popupWindow.showAtLocation(container, Gravity.TOP, 0, 0)
    }

    override fun initContentView(): Int {
        return R.layout.activity_home
    }

    // Starts MessageService, then sends three requests. Their results return through
    // onGetUpdateInfoSuccess or onGetUpdateInfoFailed, setIsIMService, and verifySuccess or
    // verifyFailed.
    override fun loadData(savedInstanceState: Bundle?) {
        startService(Intent(this, MessageService::class.java))
        mPresenter.checkAppUpdate(AppUtils.getAppVersionName(this))
        mPresenter.requestIsService()
        mPresenter.loadMailAccounts()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A limit of 5 keeps up to five pages on each side alive, so with five pages every
        // fragment stays created once loaded.
        vp_container.offscreenPageLimit = 5
        vp_container.adapter = mPresenter.createPagerAdapter(supportFragmentManager, mTitles)
        // Builds one tab per title, pairing index i of both icon arrays with mTitles[i].
        for (i in mTitles.indices) {
            mCustomTabEntities.add(TabEntity(mTitles[i], mIconUnSelected[i], mIconSelected[i]))
        }
        commonTabLayout.setTabData(mCustomTabEntities)
        mMsgView = commonTabLayout.getMsgView(0)
        mMsgView.setBackgroundColor(resources.getColor(R.color.res_colorTextWarning))
        mMsgView.setTextColor(Color.WHITE)
        mMsgView.strokeWidth = 0
        mMsgView.setIsWidthHeightEqual(false)
        mMsgView.setIsRadiusHalfHeight(true)
        mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        mMsgView.setLines(1)
        initTabListeners()
        // Listeners are attached first, so moving the pager from 0 to 2 fires onPageSelected. That
        // handler syncs the tab bar, toolbar and chat button for the start page.
        navigateTo(2)
        iv_userHead.setOnClickListener(this)
    }

    // Blanks the toolbar title once creation is done, so no default title shows next to the search
    // box.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (mToolbar != null) {
            mToolbar?.title = ""
        }
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.item_scan_code -> {
                ScanQRCodeActivity.start(this)
                true
            }
            R.id.item_notification -> {
                ActivityUtils.startActivitySafely(this, MessageActivity::class.java)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Returning true shows the inflated menu; refreshMessageIcon then sets the notification icon
    // for the current unread state.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_sell_fragment, menu)
        refreshMessageIcon()
        return true
    }

    // Runs on each return to this screen, so the message icon and avatar pick up changes made in
    // other activities.
    override fun onResume() {
        super.onResume()
        refreshMessageIcon()
        if (user != null) {
            iv_userHead.setHead(user.avatar, user.memberName, user.memberId)
        }
    }

    @Suppress("DEPRECATION")
    private fun refreshMessageIcon() {
        if (mToolbar != null) {
            val unReadOfCount = MessageTb.getInstance().countPending()
            val drawable = if (unReadOfCount > 0) R.drawable.icon_common_topbar_message_redpoint else R.drawable.icon_common_topbar_message
            val menu = mToolbar?.menu
            if (menu != null) {
                val item = menu.findItem(R.id.item_notification)
                item?.icon = resources.getDrawable(drawable)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun initTabListeners() {
        // Taps are ignored entirely while there is no global user.
        commonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (GlobalVariables.getInstance().user != null) {
                    when (position) {
                        0 -> {
                            // mailConnected means the account request has returned without an
                            // account failure. Until then the mail page is not opened, and a failed
                            // request is retried on each tap.
                            if (mailConnected) {
                                // With a bound email the mail page opens; with an empty one the
                                // user is sent to choose a mail account to bind.
                                GlobalVariables.getInstance().user?.let {
                                    if (it.bindEmail.isNotEmpty()) {
                                        //已获取邮箱账户信息
                                        navigateTo(position)
                                    } else {
                                        SelectMailActivity.start(this@HomeActivity)
                                    }
                                }

                            } else {
                                ToastUtils.showShort(this@HomeActivity, getString(R.string.text_email_account_getting))
                                if (getAccountFail) {
                                    mPresenter.loadMailAccounts()
                                }
                            }
                            // Resets the tab highlight to the pager's page, so tab 0 stays
                            // selected only if the pager really moved to page 0. For example,
                            // pager on 2 and no bound email: SelectMailActivity opens and the tab
                            // bar stays on 2.
                            commonTabLayout.currentTab = vp_container.currentItem
                        }
                        else -> {
                            navigateTo(position)
                        }
                    }
                }
            }

            override fun onTabReselect(position: Int) {}
        })
        vp_container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Keeps the tab bar in step with swipes. The toolbar is shown by default and hidden
            // only on the mail page (0). Pages 1–4 show the search box, and the chat button is
            // hidden on pages 1 and 2.
            override fun onPageSelected(position: Int) {
                commonTabLayout.currentTab = position
                mToolbar?.visibility = View.VISIBLE
                when (position) {
                    0 -> {
                        mToolbar?.visibility = View.GONE
                    }
                    1 -> {
                        updateSearchTitle(false, -1)
                    }
                    2 -> {
                        updateSearchTitle(false, -1)
                    }
                    3 -> {
                        updateSearchTitle(false, -1)
                    }
                    4 -> {
                        updateSearchTitle(false, -1)
                    }
                }
                if (position == 1 || position == 2) {
                    setChattingButtonVisibility(View.GONE)
                } else {
                    setChattingButtonVisibility(View.VISIBLE)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    // The title shows only when show is true and titleRes is not -1. Every call in this class
    // passes (false, -1), so the search box is what appears, and its click listener is set again
    // on each call.
    private fun updateSearchTitle(show: Boolean, titleRes: Int) {
        if (show && titleRes != -1) {
            tv_title.setText(titleRes)
            tv_title.visibility = View.VISIBLE
            tvSearch.visibility = View.GONE
        } else {
            tv_title.visibility = View.GONE
            tvSearch.visibility = View.VISIBLE
            tvSearch.setOnClickListener { SearchActivity.start(this, SearchActivity.SEARCH_ALL) }
        }
    }

    // Only moves the pager; the tab bar and toolbar follow through onPageSelected.
    private fun navigateTo(position: Int) {
        setCurrentPage(position)
    }

    // Each event flips the tab bar height between 0 and 56dp, so show and hide depend on events
    // arriving in pairs.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun inMailEdit(event: EditMailEvent) {
        if (commonTabLayout.layoutParams.height != 0) {
            commonTabLayout.layoutParams.height = 0
        } else {
            commonTabLayout.layoutParams.height = SizeUtils.dp2px(56f)
        }
    }

    // Posts a null account list so subscribers drop the deleted account, then returns to the bench
    // page (2).
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountDelete(event: MailAccountDeleteEvent) {
        EventBus.getDefault().post(EmailAccountEvent(null))
        navigateTo(2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun goToInbox(event: GoToInboxEvent) {
        navigateTo(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveNewMsg(event: MsgNotifyEvent) {
        refreshMessageIcon()
    }

    // Stops the mail sync service before switching to the mail page.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmailAccountChanged(event: MailAccountChangedEvent) {
        stopService(Intent(this, EmailSyncService::class.java))
        navigateTo(0)
    }

    private fun setCurrentPage(position: Int) {
        vp_container.currentItem = position
    }

    /**
     * 注册网络监听广播
     */
    private fun registerNetworkReceiver() {
        // Listens for the connectivity-change broadcast action; the receiver reference is kept for
        // unregistering in onDestroy.
        networkReceiver = NetworkReceiver()
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkReceiver, filter)
    }

    // Undoes onCreate's EventBus registration and the receiver registration, and unbinds the
    // download service, before the superclass teardown.
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver)
        }
        downLoadHelper.unbindDownloadService()
        super.onDestroy()
    }

    // Back never finishes this activity. A second press within 2000 ms sends the home-screen
    // intent. Example: press at t=10000 shows the toast; a press at 11500 (1500 ms later) goes
    // home, while one at 12500 (2500 ms later) shows the toast again and resets the time.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            } else {
                ToastUtils.showLong(this, getString(R.string.click_back_to_desktop))
                lastBackPressTime = System.currentTimeMillis()
            }

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun getCurrentPage(): Int {
        return vp_container.currentItem
    }

    // The binder is ready at this point, so the update dialog gets it together with the stored
    // updateInfo.
    override fun onServiceConnected() {
        UpdateUtil.showUpdateDialog(this, downLoadHelper.binder, updateInfo)
    }

    // Only a short toast is shown; no rebind is attempted.
    override fun onServiceDisconnected() {
        ToastUtils.showShort(this, "Service DisConnected !")
    }

    // A null service is ignored. Otherwise the SDK info and service flag are stored globally, and
    // IM login runs with the returned identifier and usersig. Each outcome is posted as
    // IMLoginEvent, and success also adds the chat button.
    override fun setIsIMService(service: IsService?) {
        if (service != null) {
            GlobalVariables.getInstance().setSdkInfo(service.list)
            GlobalVariables.getInstance().setService(service.list.isService)
            IMFactory.getInstance().im.login(object : IMLoginListener {
                override fun onFailure(error: Throwable?) {
                    EventBus.getDefault().post(IMLoginEvent(false))
                }

                override fun onSuccess(result: Any?) {
                    EventBus.getDefault().post(IMLoginEvent(true))
                    addChattingButton()
                }
            }, service.list.identifier, service.list.usersig)
        }

    }

    // Expects at least one account, because the first one is read. The sticky post lets
    // subscribers that register later, such as pages created afterwards, still receive the latest
    // accounts.
    override fun verifySuccess(accounts: ArrayList<MailAccount>) {
        mailConnected = true
        if (!TextUtils.isEmpty(accounts[0].email)) {
            GlobalVariables.getInstance().user.setBindEmail(accounts[0].email)
        }
        EventBus.getDefault().postSticky(EmailAccountEvent(accounts))
    }

    // Records whether the account request itself failed for use by the mail-tab handler.
    override fun verifyFailed(accountFailed: Boolean) {
        // Left unmarked when the account request failed, so a later tap on the mail tab can
        // trigger a retry.
        mailConnected = !accountFailed
        GoLog.log("get mail account fail")
        this.getAccountFail = accountFailed
    }

    // Applies the same rule as onPageSelected, so the chat button added after IM login stays
    // hidden on pages 1 and 2.
    override fun addChattingButton() {
        super.addChattingButton()
        if (getCurrentPage() == 1 || getCurrentPage() == 2) {
            setChattingButtonVisibility(View.GONE)
        }
    }

    fun onSuccess(result: EmptyEntity) {

    }

    fun onFailed(errorCode: Long, errorMsg: String) {

    }

    // Binding starts even when updateInfo is null; the dialog is shown only once
    // onServiceConnected fires.
    override fun onGetUpdateInfoSuccess(updateInfo: ReleaseNotesEntity?) {
        this.updateInfo = updateInfo
        downLoadHelper.bindDownloadService()
    }

    // A failed update check is ignored, so no dialog appears and the service is never bound.
    override fun onGetUpdateInfoFailed(errorCode: Long, errorMsg: String?) {

    }

    companion object

}
