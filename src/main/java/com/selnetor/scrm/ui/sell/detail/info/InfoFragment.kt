/*
 * Shows the detail of one CRM record, either a client (type 0) or a contact (type 1), as chosen by
 * the arguments that newInstance packs. initViews builds only the RecyclerViews of the chosen
 * layout. Each time the fragment becomes visible, the presenter's loadClientDetail runs, and
 * getClientDetailS fills labels, stars, phones, social entries and related lists, unlocking
 * editing when the record's auth.edit is 1. Removing a related contact or firm goes through a
 * confirm dialog, and relating new ones arrives as an EventBus FlowItemMessage; both record
 * pendingAction, which the presenter callbacks read to choose the list update and the toast.
 */
package com.selnetor.scrm.ui.sell.detail.info

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ClientContactAdapter
import com.selnetor.scrm.adapter.ClientFirmAdapter
import com.selnetor.scrm.adapter.ClientMediaAdapter
import com.selnetor.scrm.adapter.ContactEmailAdapter
import com.selnetor.scrm.adapter.ContactIMAdapter
import com.selnetor.scrm.adapter.ContactLabelAdapter
import com.selnetor.scrm.entity.BusinessRelate
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.entity.ClientContact
import com.selnetor.scrm.entity.ClientDetail
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.LabelEntity
import com.selnetor.scrm.entity.MultiChoicesCrmContact
import com.selnetor.scrm.entity.MultiChoicesCrmCustomer
import com.selnetor.scrm.entity.SocialAccount
import com.selnetor.scrm.entity.SocialIM
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseCrmContactStrategy
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseCrmCustomerStrategy
import com.selnetor.scrm.ui.sell.detail.ClientUtil
import com.selnetor.scrm.ui.sell.detail.DetailActivity
import com.selnetor.scrm.ui.sell.detail.info.label.LabelActivity
import com.github.promeg.pinyinhelper.Pinyin
import kotlinx.android.synthetic.main.fragment_baseinfo.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InfoFragment : CrmBaseFragment<InfoPresenter>(), InfoView, View.OnClickListener {

    //客户id
    private var clientId = 0L
    //客户类型 0：客户 1：联系人
    private var fragmentType = 0

    //客户联系人列表数据
    private lateinit var clientContactList: ArrayList<ClientContact>
    /**
     * Scratch buffer that onMessageEvent clears and refills with the contacts picked in the
     * relate-contact selection before their ids are joined into one request string.
     */
    private lateinit var addContactList: ArrayList<ClientContact>
    //客户关联企业数据
    private lateinit var clientFirmList: ArrayList<BusinessRelate>
    /**
     * Scratch buffer that onMessageEvent clears and refills with the firms picked in the
     * relate-firm selection before their customer ids are joined into one request string.
     */
    private lateinit var addFirmList: ArrayList<BusinessRelate>
    //客户详情
    private lateinit var detailInfo: ClientDetail

    //客户标签适配器
    private lateinit var labelAdapter: ContactLabelAdapter

    //字段适配器
    private lateinit var contactEmailAdapter: ContactEmailAdapter
    /**
     * Set by whichever layout method runs: contactLayout binds it to the contact phone list (mode
     * 2), while clientLayout binds it to the company call list (mode 4), so getClientDetailS feeds
     * it different strings per type.
     */
    private lateinit var contactPhoneAdapter: ContactEmailAdapter
    private lateinit var contactFaxAdapter: ContactEmailAdapter
    private lateinit var contactImAdapter: ContactIMAdapter
    private lateinit var contactMediaAdapter: ClientMediaAdapter
    /**
     * Only contactLayout initializes this and the contact email, fax, IM and media adapters; only
     * clientLayout initializes clientContactAdapter, clientFirmAdapter and clientMediaAdapter, so
     * lateinit access must stay behind the matching fragmentType check.
     */
    private lateinit var contactOtherAdapter: ClientContactAdapter
    private lateinit var clientContactAdapter: ClientContactAdapter
    private lateinit var clientFirmAdapter: ClientFirmAdapter
    private lateinit var clientMediaAdapter: ClientMediaAdapter

    //操作类型
    private var pendingAction = 0
    //删除位置
    private var pendingPosition = 0

    override fun initContentView(): Int {
        return R.layout.fragment_baseinfo
    }

    /**
     * Must run before initViews, because clientLayout hands clientContactList, clientFirmList and
     * detailInfo to adapters; detailInfo starts as an empty ClientDetail until getClientDetailS
     * replaces it. Missing arguments keep the defaults 0 and 0, which selects the client layout.
     */
    override fun initVariables() {
        arguments?.run {
            clientId = getLong("id", clientId)
            fragmentType = getInt("type", fragmentType)
        }

        detailInfo = ClientDetail()
        clientContactList = ArrayList()
        clientFirmList = ArrayList()
        addContactList = ArrayList()
        addFirmList = ArrayList()
    }

    protected fun newPresenter(): InfoPresenter {
        return InfoPresenter(this)
    }

    override fun createPresenter(): InfoPresenter {
        return newPresenter()
    }

    override fun initViews(view: View?) {
        val clickListener = this

        // Star bars only display systemLevel and myLevel; they are made non-interactive here and
        // set through setStar after loading.
        rb_system.setmClickable(false)
        rb_customer.setmClickable(false)

        iv_label_next.setOnClickListener(clickListener)
        tv_label_title.setOnClickListener(clickListener)

        // Only one layout's views are wired and the other is set GONE, so any type other than 1
        // falls back to the client layout.
        if (fragmentType == 1) contactLayout() else clientLayout()

        rv_label.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        val labelEntityList: List<LabelEntity> = ArrayList()
        labelAdapter = ContactLabelAdapter(labelEntityList)
        rv_label.adapter = labelAdapter
        labelAdapter.bindToRecyclerView(rv_label)
        labelAdapter.setEmptyView(R.layout.layout_label_empty)
        // Builds a comma-prefixed tag id string without stripping the first comma; for tags 4 and
        // 9 LabelActivity receives ",4,9". onClick builds the same string for the arrow and title.
        labelAdapter.setOnItemChildClickListener { _, _, _ ->
            val builder = StringBuffer()
            for (label in detailInfo.tagList) {
                builder.append(",")
                builder.append(label.tagId.toString())
            }
            LabelActivity.start(mActivity, clientId, fragmentType, "$builder")
        }

        //不允许编辑
        iv_label_next.visibility = View.INVISIBLE
        tv_relate_contact.visibility = View.INVISIBLE
        tv_add_firm.visibility = View.INVISIBLE
    }

    /**
     * Only the label arrow and title ids are handled; any other view, or a null view, falls
     * through the when without effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_label_next, R.id.tv_label_title -> {
                val builder = StringBuffer()
                for (label in detailInfo.tagList) {
                    builder.append(",")
                    builder.append(label.tagId.toString())
                }
                LabelActivity.start(mActivity, clientId, fragmentType, "$builder")
            }
        }
    }

    /**
     * 初始化联系人类型的布局
     */
    private fun contactLayout() {
        clientLayout.visibility = View.GONE
        contactLayout.visibility = View.VISIBLE
        // Nested scrolling is turned off so these lists, which sit inside an outer scrolling
        // layout, let the parent handle the scroll.
        rv_contact_email.isNestedScrollingEnabled = false
        rv_contact_phone.isNestedScrollingEnabled = false
        rv_contact_fox.isNestedScrollingEnabled = false
        rv_contact_im.isNestedScrollingEnabled = false
        rv_contact_media.isNestedScrollingEnabled = false
        rv_contact_other.isNestedScrollingEnabled = false

        //联系人邮箱
        rv_contact_email.layoutManager = LinearLayoutManager(mActivity)
        val emailEntityList: List<String> = ArrayList()
        // The trailing number selects the adapter's field mode (1 email, 2 phone, 3 fax here, 4
        // company call in clientLayout); detailInfo is still the empty placeholder, and
        // getClientDetailS later assigns the loaded detail to clientDetail.
        contactEmailAdapter = ContactEmailAdapter(emailEntityList, 1, detailInfo)
        rv_contact_email.adapter = contactEmailAdapter
        contactEmailAdapter.bindToRecyclerView(rv_contact_email)
        contactEmailAdapter.setEmptyView(R.layout.layout_email_empty)

        //联系人电话
        rv_contact_phone.layoutManager = LinearLayoutManager(mActivity)
        val phoneEntityList: List<String> = ArrayList()
        contactPhoneAdapter = ContactEmailAdapter(phoneEntityList, 2, detailInfo)
        rv_contact_phone.adapter = contactPhoneAdapter
        contactPhoneAdapter.bindToRecyclerView(rv_contact_phone)
        contactPhoneAdapter.setEmptyView(R.layout.layout_phone_empty)

        //传真
        rv_contact_fox.layoutManager = LinearLayoutManager(mActivity)
        val faxEntityList: List<String> = ArrayList()
        contactFaxAdapter = ContactEmailAdapter(faxEntityList, 3, detailInfo)
        rv_contact_fox.adapter = contactFaxAdapter
        contactFaxAdapter.bindToRecyclerView(rv_contact_fox)
        contactFaxAdapter.setEmptyView(R.layout.layout_fax_empty)

        //社交软件
        rv_contact_im.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        val snsEntityList: List<SocialIM> = ArrayList()
        contactImAdapter = ContactIMAdapter(snsEntityList)
        rv_contact_im.adapter = contactImAdapter
        contactImAdapter.bindToRecyclerView(rv_contact_im)
        contactImAdapter.setEmptyView(R.layout.layout_media_empty)

        //社交媒体
        rv_contact_media.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        val mediaEntityList: List<SocialAccount> = ArrayList()
        contactMediaAdapter = ClientMediaAdapter(mediaEntityList)
        rv_contact_media.adapter = contactMediaAdapter
        contactMediaAdapter.bindToRecyclerView(rv_contact_media)
        contactMediaAdapter.setEmptyView(R.layout.layout_media_empty)

        //其它联系人
        rv_contact_other.layoutManager = LinearLayoutManager(mActivity)
        val otherEntityList: List<ClientContact> = ArrayList()
        // No empty view is set for this list; getClientDetailS instead hides its header, divider
        // and list when the record has no other contacts.
        contactOtherAdapter = ClientContactAdapter(otherEntityList, 2)
        rv_contact_other.adapter = contactOtherAdapter
        contactOtherAdapter.bindToRecyclerView(rv_contact_other)
    }

    /**
     * 初始化客户类型的布局
     */
    private fun clientLayout() {
        clientLayout.visibility = View.VISIBLE
        contactLayout.visibility = View.GONE

        rv_client_media.isNestedScrollingEnabled = false
        rv_company_call.isNestedScrollingEnabled = false
        rv_client_contact.isNestedScrollingEnabled = false
        rv_client_firm.isNestedScrollingEnabled = false

        rv_client_contact.layoutManager = LinearLayoutManager(mActivity)
        // Backed directly by the clientContactList field: getClientDetailS and the success
        // callbacks change that list in place and call notifyDataSetChanged instead of setNewData.
        clientContactAdapter = ClientContactAdapter(clientContactList, 1)
        rv_client_contact.adapter = clientContactAdapter
        clientContactAdapter.bindToRecyclerView(rv_client_contact)

        rv_client_firm.layoutManager = LinearLayoutManager(mActivity)
        clientFirmAdapter = ClientFirmAdapter(clientFirmList)
        rv_client_firm.adapter = clientFirmAdapter
        clientFirmAdapter.bindToRecyclerView(rv_client_firm)

        rv_company_call.layoutManager = LinearLayoutManager(mActivity)
        val phoneEntityList: List<String> = ArrayList()
        contactPhoneAdapter = ContactEmailAdapter(phoneEntityList, 4, detailInfo)
        rv_company_call.adapter = contactPhoneAdapter
        contactPhoneAdapter.bindToRecyclerView(rv_company_call)
        contactPhoneAdapter.setEmptyView(R.layout.layout_phone_empty)

        rv_client_media.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        val mediaEntityList: List<SocialAccount> = ArrayList()
        clientMediaAdapter = ClientMediaAdapter(mediaEntityList)
        rv_client_media.adapter = clientMediaAdapter
        clientMediaAdapter.bindToRecyclerView(rv_client_media)
        clientMediaAdapter.setEmptyView(R.layout.layout_media_empty)

        // Opens the multi-select screen tagged "relateContact"; onMessageEvent matches that same
        // tag. Contacts already on the list are passed as exceptId and the choice is scoped to
        // this customer and its salesman.
        tv_relate_contact.setOnClickListener {
            val option = ChooseOption(false)
            option.isSearchInPage = true
            option.exceptId = buildContactIds()
            option.salesmanId = detailInfo.salesMan
            val strategy = ChooseCrmContactStrategy(option)
            strategy.setCustomerId(clientId.toString())
            MultiChooseActivity.start(mActivity, "relateContact", strategy, emptyList())
        }

        // The "relateFirm" tag is matched in onMessageEvent; buildFirmIds excludes current firms
        // and this client itself from the choices.
        tv_add_firm.setOnClickListener {
            val option = ChooseOption(false)
            option.exceptId = buildFirmIds()
            option.salesmanId = detailInfo.salesMan
            option.isSearchInPage = true
            option.title = getString(R.string.choose_crm_company)
            val strategy = ChooseCrmCustomerStrategy(option)
            MultiChooseActivity.start(mActivity, "relateFirm", strategy, emptyList())
        }

        //客户联系人列表删除按钮
        clientContactAdapter.setOnItemChildClickListener { _, _, position ->
            pendingPosition = position
            // Reads the row from the same list the adapter shows, so position must still be valid;
            // the contact is removed by contactId, and its first and last name are passed only for
            // the dialog text, which the type 1 message does not use.
            val entry = clientContactList[position]
            showDeleteDialog(1, entry.contactId.toString(), "${entry.firstName} ${entry.lastName}")
        }

        //关联客户列表删除按钮
        clientFirmAdapter.setOnItemChildClickListener { _, _, position ->
            pendingPosition = position
            val entry = clientFirmList[position]
            showDeleteDialog(2, entry.customerId.toString(), entry.clientName)
        }
        // Rows start read-only; applyEditPermission flips this to true once the detail grants edit
        // rights.
        clientContactAdapter.setEditable(false)
        clientFirmAdapter.setEditable(false)
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun onFragmentFirstVisible() {

    }

    /**
     * Reloads the detail on every transition to visible, not just the first, so returning from
     * LabelActivity or a selection screen shows fresh data.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean, isInit: Boolean) {
        super.onFragmentVisibleChange(isVisible, isInit)
        if (isVisible) {
            (mPresenter as InfoPresenter).loadClientDetail(fragmentType, clientId)
        }
    }

    override fun showMessage(message: String) {
    }

    /**
     * 获取客户详情数据
     */
    override fun getClientDetailS(entry: ClientDetail?) {
        // A null entry changes nothing. Any exception below is logged and swallowed, which can
        // leave the views updated only up to the failing step.
        entry?.run {
            try {
                // Replaced first so later label clicks and relate screens use the new tag list and
                // salesman; the host is cast to DetailActivity, so this fragment assumes that
                // activity as its host.
                detailInfo = this
                (mActivity as DetailActivity).setClient(this)

                applyEditPermission(this)

                labelAdapter.setNewData(tagList)

                rb_system.setStar(systemLevel.toFloat())
                rb_customer.setStar(myLevel.toFloat())

                if (fragmentType == 0) {//客户类型
                    // Blank (after trim) websites show a placeholder in the empty color; otherwise
                    // commas become line breaks, so "a.com,b.com" displays on two lines.
                    if (TextUtils.isEmpty(website.trim())) {
                        tv_company_net.text = getString(R.string.textNoWebsite)
                        tv_company_net.setTextColor(ContextCompat.getColor(mActivity, R.color.res_colorTextEmpty))
                    } else {
                        val modeList = website.replace(",", "\n")
                        tv_company_net.text = modeList.trim()
                        tv_company_net.setTextColor(ContextCompat.getColor(mActivity, R.color.res_colorPrimary))
                    }

                    if (TextUtils.isEmpty(firmFox.trim())) {
                        tv_company_fox.text = getString(R.string.textNoFox)
                        tv_company_fox.setTextColor(ContextCompat.getColor(mActivity, R.color.res_colorTextEmpty))
                    } else {
                        val modeList = firmFox.replace(",", "\n")
                        tv_company_fox.text = modeList.trim()
                        tv_company_fox.setTextColor(ContextCompat.getColor(mActivity, R.color.res_colorPrimary))
                    }

                    //公司电话
                    val listPhone: List<String> = if (TextUtils.isEmpty(firmCall)) {
                        ArrayList()
                    } else {
                        firmCall.trim().split(",")
                    }
                    contactPhoneAdapter.setNewData(listPhone)
                    contactPhoneAdapter.clientDetail = this

                    // Cleared and refilled rather than reassigned, keeping the list object the
                    // adapter was built with.
                    clientContactList.clear()
                    clientContactList.addAll(clientContact)
                    val size = clientContactList.size
                    if (size > 1) {
                        clientContactList.sortBy {
                            // Key is the first character of firstName run through Pinyin.toPinyin
                            // and uppercased, so Chinese and Latin names interleave
                            // alphabetically; an empty firstName uses "z", giving key "Z" and
                            // placing it after names keyed A to Y. sortBy is stable, so equal keys
                            // keep server order.
                            Pinyin.toPinyin((if (TextUtils.isEmpty(it.firstName)) "z" else it.firstName)[0]).toUpperCase()
                        }
                    }
                    tv_client_contact.text = String.format(getString(R.string.clientContact), clientContactList.size)
                    clientContactAdapter.notifyDataSetChanged()

                    clientFirmList.clear()
                    clientFirmList.addAll(businessRelate)
                    if (clientFirmList.size > 1) {
                        clientFirmList.sortBy {
                            Pinyin.toPinyin((if (TextUtils.isEmpty(it.clientName)) "z" else it.clientName)[0]).toUpperCase()
                        }
                    }
                    tv_relate_firm.text = String.format(getString(R.string.clientRelateFirm), clientFirmList.size)
                    clientFirmAdapter.notifyDataSetChanged()

                    // Entries are added in LinkedIn, Facebook, Twitter order, each carrying the
                    // handle, the app package and launch activity to open, and its icon; a handle
                    // that is empty is skipped.
                    val mediaList = ArrayList<SocialAccount>()
                    if (linkedin.isNotEmpty()) mediaList.add(SocialAccount(linkedin, null, "com.linkedin.android",
                            "com.linkedin.android.authenticator.LaunchActivity", R.drawable.icon_in))
                    if (facebook.isNotEmpty()) mediaList.add(SocialAccount(facebook, null, "com.facebook.katana",
                            "com.facebook.katana.LoginActivity", R.drawable.icon_facebook))
                    if (twitter.isNotEmpty()) mediaList.add(SocialAccount(twitter, null, "com.twitter.android",
                            "com.twitter.android.StartActivity", R.drawable.icon_twitter))
                    clientMediaAdapter.setNewData(mediaList)
                    // Returning here keeps the client branch from reaching the contact-only
                    // adapters below, which were never initialized for type 0.
                    return
                }

                //联系人类型
                val emailList: List<String> = if (TextUtils.isEmpty(contactEmail.trim())) ArrayList() else contactEmail.trim().split(",")
                contactEmailAdapter.setNewData(emailList)

                val phoneList: List<String> = if (TextUtils.isEmpty(contactPhone.trim())) ArrayList() else contactPhone.trim().split(",")
                contactPhoneAdapter.setNewData(phoneList)

                val faxList: List<String> = if (TextUtils.isEmpty(contactFax.trim())) ArrayList() else contactFax.trim().split(",")
                contactFaxAdapter.setNewData(faxList)

                // The adapters were built with the placeholder detail, so each gets the loaded
                // record here for use when rendering rows.
                contactEmailAdapter.clientDetail = this
                contactPhoneAdapter.clientDetail = this
                contactFaxAdapter.clientDetail = this

                tv_life.text = ClientUtil.getLifeStageText(mActivity, lifeCycle)

                val snsList = ArrayList<SocialIM>()
                // Only WhatsApp and Skype are mapped; each non-blank handle becomes one IM entry
                // with its package, launch activity and icon.
                if (whatsApp.trim().isNotEmpty()) snsList.add(SocialIM(whatsApp, null, "com.whatsapp",
                        "com.whatsapp.Main", R.drawable.icon_trends_cricle_chat_1))
                if (skype.trim().isNotEmpty()) snsList.add(SocialIM(skype, null, "com.skype.raider",
                        "com.skype.raider.Main", R.drawable.icon_trends_cricle_chat_2))
                contactImAdapter.setNewData(snsList)

                val mediaList = ArrayList<SocialAccount>()
                if (linkedin.trim().isNotEmpty()) mediaList.add(SocialAccount(linkedin, null, "com.linkedin.android",
                        "com.linkedin.android.authenticator.LaunchActivity", R.drawable.icon_in))
                if (facebook.trim().isNotEmpty()) mediaList.add(SocialAccount(facebook, null, "com.facebook.katana",
                        "com.facebook.katana.LoginActivity", R.drawable.icon_facebook))
                if (twitter.trim().isNotEmpty()) mediaList.add(SocialAccount(twitter, null, "com.twitter.android",
                        "com.twitter.android.StartActivity", R.drawable.icon_twitter))
                contactMediaAdapter.setNewData(mediaList)

                val otherSize = clientContact.size
                // With no other contacts, the section header, divider and list are all hidden;
                // otherwise the header shows the count, e.g. 3 contacts formatted into
                // contactOtherId.
                if (clientContact.isEmpty()) {
                    textView14.visibility = View.GONE
                    view16.visibility = View.GONE
                    rv_contact_other.visibility = View.GONE
                } else {
                    textView14.visibility = View.VISIBLE
                    view16.visibility = View.VISIBLE
                    rv_contact_other.visibility = View.VISIBLE
                    textView14.text = String.format(getString(R.string.contactOtherId), otherSize)
                    contactOtherAdapter.setNewData(clientContact)
                }
            } catch (e: Exception) {
                GoLog.error(e)
            }
        }
    }

    /**
     * 删除或关联联系人/客户错误
     */
    override fun editInfoF(status: Long, message: String?) {
        // Failure feedback is only the server message; a null message shows nothing.
        if (null != message) ToastUtils.show(mActivity, message)
    }

    /**
     * 删除或关联企业成功
     */
    override fun editInfoS(entry: EmptyEntity?) {
        // pendingAction 1 removes the confirmed row at pendingPosition; 2 re-sorts and, while
        // visible, reloads the detail so newly related firms appear. The adapter refresh and count
        // label below run for every value, including one neither branch handles.
        when (pendingAction) {
        //删除关联企业
            1 -> {
                // Depends on pendingPosition still indexing the same firm chosen in the dialog; a
                // reload in between could shift rows.
                clientFirmList.removeAt(pendingPosition)
                ToastUtils.show(mActivity, getString(R.string.textDelSuccess))
            }
        //客户关联企业
            2 -> {
                // Sort key matches getClientDetailS, with "z" standing in for an empty clientName.
                if (clientFirmList.size > 1) {
                    clientFirmList.sortBy {
                        Pinyin.toPinyin((if (TextUtils.isEmpty(it.clientName)) "z" else it.clientName)[0]).toUpperCase()
                    }
                }
                ToastUtils.show(mActivity, getString(R.string.textRelateS))
                if (isVisible) {
                    (mPresenter as InfoPresenter).loadClientDetail(fragmentType, clientId)
                }
            }
        }
        clientFirmAdapter.notifyDataSetChanged()
        tv_relate_firm.text = String.format(getString(R.string.clientRelateFirm), clientFirmList.size)
    }

    /**
     * 删除或关联联系人成功
     */
    override fun deleteInfoS(entry: EmptyEntity?) {
        // Mirror of editInfoS for the contact list: 1 removes the row at pendingPosition, 2
        // re-sorts and reloads. onMessageEvent also calls this directly with null when no request
        // is needed.
        when (pendingAction) {
        //删除关联联系人
            1 -> {
                clientContactList.removeAt(pendingPosition)
                ToastUtils.show(mActivity, getString(R.string.textDelSuccess))
            }
        //客户关联联系人
            2 -> {
                if (clientContactList.size > 1) {
                    clientContactList.sortBy {
                        Pinyin.toPinyin((if (TextUtils.isEmpty(it.firstName)) "z" else it.firstName)[0]).toUpperCase()
                    }
                }
                ToastUtils.show(mActivity, getString(R.string.textRelateS))
                if (isVisible) {
                    (mPresenter as InfoPresenter).loadClientDetail(fragmentType, clientId)
                }
            }
        }
        clientContactAdapter.notifyDataSetChanged()
        tv_client_contact.text = String.format(getString(R.string.clientContact), clientContactList.size)
    }

    /**
     * 删除关联联系人/客户错误
     */
    override fun deleteInfoF(status: Long, message: String?) {
        // The toast wording depends on pendingAction: 1 fills the message into delToast, 2 appends
        // it after textRelateFailed and a comma; no message means no toast.
        if (null != message) {
            when (pendingAction) {
            //删除关联联系人
                1 -> ToastUtils.show(mActivity, String.format(getString(R.string.delToast), message))
            //客户关联联系人
                2 -> ToastUtils.show(mActivity, "${getString(R.string.textRelateFailed)},$message")
            }
        }
    }

    /**
     * 弹出移除提示框
     * @param type 操作类型
     * @param id 客户id或联系人id
     * @param name 客户或联系人姓名
     */
    private fun showDeleteDialog(type: Int, id: String, name: String?) {
        // Type 1 uses a fixed contact-removal message, while any other type formats the firm name
        // into customerDel.
        val message = when (type) {
            1 -> getString(R.string.clientDeleteContact)
            else -> String.format(getString(R.string.customerDel), name)
        }
        val tips: AlertDialog = AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.textSure)) { _, _ ->
                    pendingAction = 1
                    when (type) {
                        1 -> (mPresenter as InfoPresenter).updateContacts("$clientId", id, 0)
                        2 -> (mPresenter as InfoPresenter).assignClients("$clientId", id, "0")
                    }
                }
                .setNegativeButton(getString(R.string.textCancel)) { _, _ -> }
                .show()
        /* 对话框背景变暗 */
        tips.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Must follow show(), because AlertDialog.getButton returns null until the dialog is
        // shown.
        tips.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mActivity, R.color.icon))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifecycle, not just the view's, so selection results
        // arriving while the fragment sits in the back stack are still received; unregister is in
        // onDestroy to match.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /*@Subscribe是订阅者*/
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(message: FlowItemMessage<*>) {
        // itemInfo's id is the tag given to MultiChooseActivity.start, and datas holds the picked
        // items, which are cast unchecked to the list type for that tag. Only client-type
        // fragments act on the message.
        val itemEntry = message.itemInfo
        val datas = message.datas
        itemEntry?.run {
            if (fragmentType == 0) {
                if (id == "relateContact") {//客户关联联系人
                    addContactList.clear()

                    (datas as List<MultiChoicesCrmContact>).mapTo(addContactList) { it.relateContact }

                    // Ends up holding the customerId of the last picked contact, or 0 when none
                    // was picked; if it equals this client, no request is sent and deleteInfoS
                    // runs locally with pendingAction 2 to re-sort and reload.
                    var customerId = 0L
                    val contactIds = StringBuffer()
                    for (contact in addContactList) {
                        contactIds.append(",")
                        contactIds.append(contact.contactId)
                        customerId = contact.customerId
                    }
                    // Removes the leading comma: contacts 12 and 15 give ",12,15", then "12,15".
                    // An empty selection gives an empty string.
                    val contactId = contactIds.replace(0, 1, "").toString()
                    pendingAction = 2
                    if (customerId == clientId) {
                        deleteInfoS(null)
                    } else {
                        (mPresenter as InfoPresenter).updateContacts("$clientId", contactId, 1)
                    }
                    // The sticky copy is removed so it is not delivered again on a later
                    // registration; cancelEventDelivery stops other subscribers, which EventBus
                    // permits only from a POSTING-mode handler like this one.
                    EventBus.getDefault().removeStickyEvent(message)
                    EventBus.getDefault().cancelEventDelivery(message)
                } else if (id == "relateFirm") {
                    addFirmList.clear()

                    (datas as List<MultiChoicesCrmCustomer>).mapTo(addFirmList) { it.relateFirm }

                    val firmIds = StringBuffer()
                    for (firm in addFirmList) {
                        firmIds.append(",")
                        firmIds.append(firm.customerId)
                    }
                    // Firms 5 and 7 become "5,7"; this path always sends a request, with
                    // pendingAction set so editInfoS treats success as a relate.
                    val customerId = firmIds.replace(0, 1, "").toString()
                    pendingAction = 2
                    (mPresenter as InfoPresenter).assignClients("$clientId", customerId, "1")
                    EventBus.getDefault().removeStickyEvent(message)
                    EventBus.getDefault().cancelEventDelivery(message)
                }
            }
        }
    }

    /**
     * Returns current contact ids joined by commas, or "" for an empty list; ids 3 and 4 give
     * "3,4". Used as exceptId so already related contacts are not offered again.
     */
    private fun buildContactIds(): String {
        val builder = StringBuffer()
        clientContactList.forEach {
            builder.append(",")
            builder.append(it.contactId)
        }
        val string = "$builder"
        return if (TextUtils.isEmpty(string)) "" else "${builder.replace(0, 1, "")}"
    }

    private fun buildFirmIds(): String {
        val builder = StringBuffer()
        clientFirmList.forEach {
            builder.append(",")
            builder.append(it.customerId)
        }
        // Adding this client's own id means the result is never empty, and the client cannot pick
        // itself: firms 5 and 7 with clientId 9 give "5,7,9". The empty check below therefore
        // never returns "".
        builder.append(",")
        builder.append(clientId)
        val string = "$builder"
        return if (TextUtils.isEmpty(string)) "" else "${builder.replace(0, 1, "")}"
    }

    private fun applyEditPermission(detail: ClientDetail) {
        // Only a value of exactly 1 grants editing; any other value hides the label arrow and both
        // add buttons.
        val editFlag = detail.auth.edit == 1
        if (editFlag) {
            iv_label_next.visibility = View.VISIBLE
            tv_relate_contact.visibility = View.VISIBLE
            tv_add_firm.visibility = View.VISIBLE
            // Guarded by type because the two list adapters exist only after clientLayout; for
            // contact records, touching them would throw on lateinit access.
            if (fragmentType == 0) {
                clientContactAdapter.setEditable(true)
                clientFirmAdapter.setEditable(true)
            }
        } else {
            iv_label_next.visibility = View.INVISIBLE
            tv_relate_contact.visibility = View.INVISIBLE
            tv_add_firm.visibility = View.INVISIBLE
            if (fragmentType == 0) {
                clientContactAdapter.setEditable(false)
                clientFirmAdapter.setEditable(false)
            }
        }
    }

    companion object {

        /**
         * Packs id and type under the same keys that initVariables reads, so both must stay in
         * step.
         */
        fun newInstance(id: Long, type: Int): InfoFragment {
            val fragment = InfoFragment()
            val bundle = Bundle()
            bundle.apply {
                putLong("id", id)
                putInt("type", type)
                fragment.arguments = this
            }
            return fragment
        }
    }

}
