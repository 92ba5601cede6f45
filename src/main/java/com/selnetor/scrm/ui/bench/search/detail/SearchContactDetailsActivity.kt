/*
 * Shows one contact found by search, received as a parcelable extra, and offers to add it to the
 * signed-in member's contacts. initViews fills the name, avatar, social links, profile fields,
 * email and phone rows and keyword tags from item, and asks SearchDetailPresent to build the link
 * rows. Tapping the add button sends the contact to the presenter as JSON. When viewUpdate is
 * called, the same item is marked as owned by the current member, the button is redrawn and the
 * changed item is posted on EventBus. The screen should be opened through start(), which stores
 * item under the key that the lazy property reads back.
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
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SearchDetailsChangeEvent
import com.selnetor.scrm.entity.ContactUploadData
import com.selnetor.scrm.entity.PreciseSelect.PreciseList
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.widgets.FlowTagLayout
import com.selnetor.scrm.widgets.UserHead
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class SearchContactDetailsActivity : CrmBaseActivity(), SearchDetailsView {

    /**
     * Read once, on first access, from the extra that start() writes under the key data. Every
     * method below works on this single instance, so the fields that viewUpdate changes are the
     * ones carried by the posted event.
     */
    private val item by lazy { intent.getParcelableExtra<PreciseList>(data) }

    override fun createPresenter() = newPresenter()

    @SuppressLint("MissingPermission")
    override fun callPhone(phone: String) {
        // The rationale callback continues at once without any prompt. A grant places the call
        // directly. A denial only shows the settings dialog when the permission is marked as
        // always denied; otherwise nothing happens.
        GoPermission.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .rationale { _, _, execute -> execute.execute() }
                .onGranted {
                    val call = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                    call.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this@SearchContactDetailsActivity.startActivity(call)
                }
                .onDenied { permissions ->
                    if (GoPermission.hasAlwaysDeniedPermission(this@SearchContactDetailsActivity, permissions))
                        DialogUtils.showPermissionSettingDialog(this@SearchContactDetailsActivity)
                }
                .start()
    }

    /**
     * Fills in the owner fields locally, with no reload: the owner is the current member and the
     * date is today's. This makes updateAddButton take its disabled branch.
     */
    override fun viewUpdate() {
        item.isHasManager = 1
        item.salesmanName = GlobalVariables.getInstance().user.memberName
        item.createDay = TimeUtils.millis2String(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_SCHEDULE)
        updateAddButton(item, findViewById(R.id.tv_add_to_my_contact))
        EventBus.getDefault().post(SearchDetailsChangeEvent(item))
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    protected fun newPresenter() = SearchDetailPresent(this)

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        initToolBar()
        supportActionBar?.setTitle(R.string.contactDetailTitle)
        initUserInfo()
        findViewById<TextView>(R.id.tv_user_name).text = getName(item)
        findViewById<UserHead>(R.id.user_head).setHead(item.logo, findViewById<TextView>(R.id.tv_user_name).text.toString(), 0L)
        setLinkOrHide(findViewById<ImageView>(R.id.image_facebook), item.facebookUrl)
        setLinkOrHide(findViewById<ImageView>(R.id.image_twitter), item.twitterUrl)
        setLinkOrHide(findViewById<ImageView>(R.id.image_linked), item.linkedinUrl)
        if (TextUtils.isEmpty(item.company))
            findViewById<TextView>(R.id.tv_company_name).visibility = View.GONE
        else
            showText(findViewById<TextView>(R.id.tv_company_name), item.company)
        setTextOrHide(findViewById<TextView>(R.id.tv_birthday), item.birthDay)
        // Sex is parsed as a number, so "1" and "1.0" both show male. Any other number shows
        // female, and an empty value shows "-".
        setTextOrHide(findViewById<TextView>(R.id.tv_stv_sex), if (!TextUtils.isEmpty(item.sex)) if (item.sex.toDouble().toInt() == 1) getString(R.string.sex_male) else getString(R.string.sex_female) else "-")
        // Age is a numeric string that is truncated, so "30.0" becomes "30" followed by the
        // year-old suffix. An empty age passes an empty string.
        setTextOrHide(findViewById<TextView>(R.id.tv_generation), if (TextUtils.isEmpty(item.age)) "" else item.age.toDouble().toInt().toString() + getString(R.string.user_year_old))


        (mPresenter as SearchDetailPresent).let { present ->
            val context = this@SearchContactDetailsActivity
            // An email row is always added, even when item.email is empty. The full name is passed
            // along with it.
            findViewById<LinearLayout>(R.id.ll_mail_layout).addView(present.createLinkView(context, item.email, "${item.firstName} ${item.lastName}", 833))
            // When both numbers are empty, one phone row is still added, built from the empty
            // mobile. Otherwise one row is added per non-empty number, with mobile before tel.
            if (TextUtils.isEmpty(item.mobile) && TextUtils.isEmpty(item.tel)) {
                findViewById<LinearLayout>(R.id.ll_phone_layout).addView(present.createLinkView(context, item.mobile, type = 834))
            } else {
                if (!TextUtils.isEmpty(item.mobile)) {
                    findViewById<LinearLayout>(R.id.ll_phone_layout).addView(present.createLinkView(context, item.mobile, type = 834))
                }
                if (!TextUtils.isEmpty(item.tel)) {
                    findViewById<LinearLayout>(R.id.ll_phone_layout).addView(present.createLinkView(context, item.tel, type = 834))
                }
            }
        }

        setTextOrHide(findViewById<TextView>(R.id.tv_personal_profile), item.intro)
        setTextOrHide(findViewById<TextView>(R.id.tv_details_address), item.address)

        findViewById<TextView>(R.id.tv_key_word).text = getString(R.string.search_details_related_topics)
        // Keywords are split on commas. For example, "a,b,,c" yields four tags, one of them empty.
        // A value with no comma becomes a single tag.
        val tags = ArrayList<String>()
        if (!TextUtils.isEmpty(item.keywords)) {
            if (!item.keywords.contains(",")) {
                tags.add(item.keywords)
            } else {
                item.keywords.split(",").forEach { tag ->
                    tags.add(tag)
                }
            }
        }
        // The tag count is appended only when there is at least one tag. For example, three tags
        // give the title followed by "(3)".
        if (tags.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_key_word).text = getString(R.string.search_details_related_topics) + "(" + tags.size.toString() + ")"
        }
        showTags(findViewById<FlowTagLayout>(R.id.flowTagLayout), tags, findViewById<TextView>(R.id.tv_empty_text))
        // The button's first state comes from the item's own isHasManager value, as it was when
        // the screen opened.
        updateAddButton(item, findViewById(R.id.tv_add_to_my_contact))
    }

    /**
     * Shows the avatar and name area. The position line appears only when item.position is
     * non-empty and is removed from the layout otherwise.
     */
    private fun initUserInfo() {
        findViewById<UserHead>(R.id.user_head).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_user_name).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_position).apply {
            if (!TextUtils.isEmpty(item.position)) {
                visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_position).text = item.position
            } else {
                visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateAddButton(item: PreciseList, btn: TextView) {

        // A value of 1 means the contact already has an owner. The button then becomes disabled
        // gray text that shows the owner's name and creation day, and no click listener is set in
        // this branch.
        if (item.isHasManager == 1) {
            btn.text = String.format(Locale.getDefault(), btn.context.getString(R.string.has_been_added_by), item.salesmanName) + " " + item.createDay
            btn.isEnabled = false
            btn.setTextColor(ContextCompat.getColor(btn.context, R.color.text_gray))
        } else {
            btn.text = btn.context.getString(R.string.search_add_to_my) + btn.context.getString(R.string.list_contact_adapter)
            btn.isEnabled = true
            btn.setTextColor(ContextCompat.getColor(btn.context, R.color.colorAccent))
            btn.setOnClickListener {
                // a contact needs a name and at least one of mail, phone or mobile
                if (TextUtils.isEmpty(getName(item)) || (TextUtils.isEmpty(item.email) && TextUtils.isEmpty(item.phone) && TextUtils.isEmpty(item.mobile))) {
                    (mPresenter as SearchDetailPresent).showDialog(btn.context, btn.context.getString(R.string.add_contact_fail) + btn.context.getString(R.string.need_mail_phone))
                } else {
                    // When the item has no salesman name, the current member's id is sent as the
                    // salesman. Otherwise the converted data keeps whatever preciseListToData put
                    // there.
                    val contactData = ContactUploadData.preciseListToData(item)
                    if (TextUtils.isEmpty(item.salesmanName)) {
                        contactData.salesman = GlobalVariables.getInstance().user.memberId.toString()
                    }
                    (mPresenter as SearchDetailPresent).submitDatas(GsonUtil.gson().toJson(contactData))
                }
            }
        }
    }

    /**
     * Picks the first usable label in this order: full name, email, phone, then a placeholder
     * string. Names count as empty when they contain only spaces, so "" and "" fall through to
     * email. "Ann" and "" return "Ann " with its trailing space.
     */
    fun getName(item: PreciseList): String {
        return if (!TextUtils.isEmpty((item.firstName + " " + item.lastName).replace(" ", ""))) {
            item.firstName + " " + item.lastName
        } else if (!TextUtils.isEmpty(item.email)) {
            item.email
        } else if (!TextUtils.isEmpty(item.phone)) {
            item.phone
        } else {
            getString(R.string.search_empty_precision_no_name)
        }
    }

    /**
     * Nothing is prepared here or in loadData. All setup reads item inside initViews.
     */
    override fun initVariables() {

    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun initContentView() = R.layout.activity_search_contact_details

    companion object {
        const val data = "entity"
        /**
         * Writes item under the key data, which the lazy item property reads back once the
         * activity starts.
         */
        fun start(context: Context, item: PreciseList) {
            val intent = Intent(context, SearchContactDetailsActivity::class.java)
            intent.putExtra(data, item)
            context.startActivity(intent)
        }
    }
}
