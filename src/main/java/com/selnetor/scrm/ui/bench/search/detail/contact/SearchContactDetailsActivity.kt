/*
 * Shows the detail screen for one contact from global search and lets the user call a number,
 * search the name again or add the contact to their own list. The contact arrives as a serialized
 * extra, and the lazily read item is the shared state that initViews, updateAddButton and
 * viewUpdate all read or change. initViews fills the header, social links, phone and mail rows,
 * keyword tags and the add button. The presenter builds the link views and receives the add
 * request as JSON. viewUpdate, called through SearchDetailsView, marks the same item as the
 * current user's, redraws the button and posts a SearchContactChangeEvent carrying it.
 */
package com.selnetor.scrm.ui.bench.search.detail.contact

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SearchContactChangeEvent
import com.selnetor.scrm.entity.ContactUploadData
import com.selnetor.scrm.entity.GlobalSearchContacts
import com.selnetor.scrm.entity.GlobalSearchContacts.SearchContact
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.bench.search.detail.costomer.SearchDetailPresent
import com.selnetor.scrm.ui.bench.search.detail.costomer.SearchDetailsView
import com.selnetor.scrm.ui.bench.search.detail.setImageLink
import com.selnetor.scrm.ui.bench.search.detail.setKeywordTags
import com.selnetor.scrm.ui.bench.search.detail.setTextOrDash
import com.selnetor.scrm.ui.bench.search.detail.setTextOrHide
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_search_contact_details.*
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class SearchContactDetailsActivity : CrmBaseActivity<SearchDetailPresent>(), SearchDetailsView {
    companion object {
        /**
         * Extra key under which start stores the contact and under which item reads it back.
         */
        const val data = "entity"

        fun start(context: Context, item: GlobalSearchContacts.SearchContact) {
            val intent = Intent(context, SearchContactDetailsActivity::class.java)
            intent.putExtra(data, item)
            context.startActivity(intent)
        }
    }

    /**
     * Read once on first access and then kept, so the changes made in viewUpdate are what later
     * button redraws see; the cast throws if the activity was started without this extra.
     */
    private val item by lazy {
        intent.getSerializableExtra(data) as GlobalSearchContacts.SearchContact
    }

    override fun createPresenter(): SearchDetailPresent = SearchDetailPresent(this)

    override fun initVariables() {

    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    @SuppressLint("MissingPermission")
    override fun callPhone(phone: String) {
        GoPermission.with(this)
                .setPermissions(Manifest.permission.CALL_PHONE)
                .setRationale { _, _, executor -> executor.execute() }
                .onGranted {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                .onDenied {
                    if (GoPermission.hasAlwaysDeniedPermission(this, it)) {

                        DialogUtils.showPermissionFailedDialog(this)
                    }
                }
                .request()
    }

    override fun viewUpdate() {
        // Sets the item to managed, with the current user's id and name and the current time, so
        // updateAddButton takes its first branch, finds uid equal to managerId, shows the own-list
        // text and disables the button.
        item.isHasManager = 1
        item.salesmanName = GlobalVariables.getInstance().user.memberName
        item.createTime = System.currentTimeMillis()
        item.salesman = GlobalVariables.getInstance().user.memberId
        updateAddButton(item, tv_add_to_my_contact)
        EventBus.getDefault().post(SearchContactChangeEvent(item))
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    override fun initContentView(): Int = R.layout.activity_search_contact_details

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        mToolbar?.setTitle(R.string.contactDetailTitle)

        initHeader()

        // The same chosen name feeds the avatar placeholder and, through the view text, the search
        // button in initHeader.
        tv_user_name.text = getName(item)
        user_head.setHead(item.logo, tv_user_name.text.toString(), 0L)

        image_facebook.setImageLink(item.facebookUrl)

        image_twitter.setImageLink(item.twitterUrl)

        image_linked.setImageLink(item.linkedinUrl)


        // company

        if (TextUtils.isEmpty(item.company)) {
            tv_company_name.visibility = View.GONE
        } else {
            tv_company_name.setTextOrHide(item.company)
        }

        // birthday
        tv_birthday.setTextOrDash(item.birthDay)

        // sex
        tv_stv_sex.setTextOrDash(when (item.sex) {
            // Any value other than 0 or 1 shows the female string.
            0 -> "-"
            1 -> getString(R.string.sex_male)
            else -> getString(R.string.sex_female)
        })

        // generation
        tv_generation.setTextOrDash(if (TextUtils.isEmpty(item.age)) "" else item.age)

        // mail
        ll_mail_layout.addView(mPresenter.createLinkView(this, item.email, item.firstName.orEmpty() + " " + item.lastName.orEmpty(), 833))

        // phone
        if (TextUtils.isEmpty(item.mobile) && TextUtils.isEmpty(item.phone)) {
            // With neither mobile nor phone set, one row is still added from the empty mobile
            // value so the phone section is not left without an entry.
            ll_phone_layout.addView(mPresenter.createLinkView(this, item.mobile, type = 834))
        } else {
            if (!TextUtils.isEmpty(item.mobile)) {
                ll_phone_layout.addView(mPresenter.createLinkView(this, item.mobile, type = 834))
            }
            if (!TextUtils.isEmpty(item.phone)) {
                ll_phone_layout.addView(mPresenter.createLinkView(this, item.phone, type = 834))
            }
        }

        // personal profile
        tv_personal_profile.setTextOrDash(item.intro)

        // address
        tv_details_address.setTextOrDash(item.address)

        //keywords tags
        tv_key_word.text = getString(R.string.search_details_related_topics)
        // The count suffix is added only for a non-empty list, e.g. three keywords give the title
        // followed by "(3)"; an empty list keeps the plain title and setKeywordTags gets
        // tv_empty_text.
        val keywords = ArrayList<String>()
        keywords.addAll(item.getKeywords())
        if (keywords.isNotEmpty()) {
            tv_key_word.text = getString(R.string.search_details_related_topics) + "(" + keywords.size + ")"
        }
        flowTagLayout.setKeywordTags(keywords, tv_empty_text)

        //button
        updateAddButton(item, tv_add_to_my_contact)

    }

    private fun initHeader() {
        user_head.visibility = View.VISIBLE
        ll_user_name.visibility = View.VISIBLE
        val tvPosition = tv_position
        // The position row is hidden rather than dashed when empty.
        if (!TextUtils.isEmpty(item.position)) {
            tvPosition.visibility = View.VISIBLE
            tv_position.text = item.position
        } else {
            tvPosition.visibility = View.GONE
        }
        // search again by the shown name
        btn_search.setOnClickListener {
            // Searches with whatever getName produced, which may be an email, a phone number or
            // the no-name string.
            SearchActivity.start(
                    this,
                    SearchActivity.SEARCH_ALL, SearchActivity.GOOGLE,
                    tv_user_name.text.toString()
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateAddButton(item: SearchContact, tvAddToMyContact: TextView) {
        if (item.isHasManager == 1) {
            val managerId = item.salesman
            val uid = GlobalVariables.getInstance().user.memberId

            // A null uid counts as someone else, so the text names the manager; either branch
            // appends the create day and leaves the button disabled.
            tvAddToMyContact.text = if (uid == null || managerId != uid) {
                String.format(Locale.getDefault(), tvAddToMyContact.context.getString(R.string.has_been_added_by), item.salesmanName) + " " + item.getCreateDay() // 负责人是别人，则是被某人添加
            } else {
                item.salesmanName + tvAddToMyContact.context.getString(R.string.list_contact_adapter) + " " + item.getCreateDay() // 负责人是自己，则添加到我的人脉
            }

            tvAddToMyContact.isEnabled = false
        } else {
            tvAddToMyContact.text = tvAddToMyContact.context.getString(R.string.search_add_to_my) + tvAddToMyContact.context.getString(R.string.list_contact_adapter)
            tvAddToMyContact.isEnabled = true
            // The listener is set only in this branch; after viewUpdate the button is disabled, so
            // it no longer fires.
            tvAddToMyContact.setOnClickListener {
                // 添加到我的人脉
                // 判断能否添加，判断是否有基本信息（邮箱/手机/座机 中任意一个不为空）
                if (TextUtils.isEmpty(item.email) && TextUtils.isEmpty(item.phone) && TextUtils.isEmpty(item.mobile)) {
                    showMessageDialog(tvAddToMyContact.context.getString(R.string.add_contact_fail) + tvAddToMyContact.context.getString(R.string.need_mail_phone))
                } else {
                    // The contact is converted to upload data and sent to the presenter as a JSON
                    // string.
                    val uploadData = ContactUploadData.preciseListToData(item)
                    mPresenter.loadDetails(GsonUtil.getInstance().toJson(uploadData))
                }
            }
        }
    }


    // 判断名称是否存在（fullName / FullNameLower / Firstname Lastname / Email / Phone / xxx-无名）
    fun getName(item: SearchContact): String = when {
        // Takes the first non-empty value in this order. Example: fullName null, fullNameLower
        // empty, firstName "Ann" and lastName null give "Ann " with a trailing space. Null first
        // and last names make " ", which is empty once spaces are removed, so email is tried next.
        // Mobile is not part of the chain.
        !(item.fullName.isNullOrEmpty()) -> item.fullName
        !(item.fullNameLower.isNullOrEmpty()) -> item.fullNameLower
        !(TextUtils.isEmpty((item.firstName.orEmpty() + " " + item.lastName.orEmpty()).replace(" ", ""))) -> item.firstName.orEmpty() + " " + item.lastName.orEmpty()
        !(TextUtils.isEmpty(item.email)) -> item.email
        !(TextUtils.isEmpty(item.phone)) -> item.phone
        else -> getString(R.string.search_empty_precision_no_name)
    }

    /**
     * A single-button confirm dialog: the second button text is empty and the callback does
     * nothing, so confirming only closes it.
     */
    fun showMessageDialog(msg: String) {
        DialogUtils.showTitledConfirmDialog(this,
                getString(R.string.prompt),
                msg,
                getString(R.string.textSure),
                "",
                DialogUtils.SingleButtonCallback { _, _ -> }).show()
    }
}
