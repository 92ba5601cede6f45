/*
 * Shows one business customer's details, taken from the "entity" fragment argument, and fills the
 * social links, websites, industry, addresses, profile, keyword tags and contact lists in a single
 * pass in initViews. Lists of websites, addresses, e-mails and phones are handed to the
 * presenter's addTextItems together with their container layouts. The country name is looked up
 * through CountryTb by the customer's stateId. As the detail view, it also dials a number through
 * callPhone once the call permission is granted.
 */
package com.selnetor.scrm.ui.bench.search.detail.costomer

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.db.CountryTb
import com.selnetor.scrm.entity.BusinessCustomer
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.bench.search.detail.setImageLink
import com.selnetor.scrm.ui.bench.search.detail.setKeywordTags
import com.selnetor.scrm.ui.bench.search.detail.setTextOrDash
import com.selnetor.scrm.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_customer_info.*

class SearchBusinessInfoFragment : CrmBaseFragment<SearchDetailPresent>(), SearchDetailsView {
    // The arguments must hold a BusinessCustomer under "entity". It is read and cast on first
    // access, so a missing or different value fails there.
    private val itemDelegate = lazy { arguments?.getSerializable("entity") as BusinessCustomer }
    private val item get() = itemDelegate.value
    private var countryTb: CountryTb = CountryTb.getInstance()

    override fun createPresenter(): SearchDetailPresent = newPresenter()

    override fun initContentView() = R.layout.fragment_customer_info

    override fun initVariables() {}

    protected fun newPresenter() = SearchDetailPresent(this)

    @SuppressLint("SetTextI18n")
    override fun initViews(view: View?) {
        item?.apply {
            bindStaffAndCountry(this)
            image_facebook.setImageLink(facebookUrl)
            image_twitter.setImageLink(twitterUrl)
            image_linked.setImageLink(linkedinUrl)
            // The placeholder is only made visible when all three social links are empty. Nothing
            // here hides it again.
            if (TextUtils.isEmpty(facebookUrl) &&
                    TextUtils.isEmpty(twitterUrl) &&
                    TextUtils.isEmpty(linkedinUrl)) {
                tv_media_place.visibility = View.VISIBLE
            }
            mPresenter.addTextItems(mActivity, websites, ll_company_website, 835)
            tv_industry.setTextOrDash(industryName)
            tv_year_established.setTextOrDash("$foundYear")
            tv_language.setTextOrDash(language)
            mPresenter.addTextItems(mActivity, addresses, ll_company_address, 836)
            tv_company_profile.setTextOrDash(intro)
            // Products are copied into a new list. The keyword heading gets a count suffix only
            // when the list is non-empty, so three products give the heading text followed by
            // "(3)".
            val tags = ArrayList<String>()
            tags.addAll(item.products)
            if (tags.isNotEmpty()) {
                tv_key_word.text = getString(R.string.search_company_detail_zone) + "(" + tags.size + ")"
            }
            flowTagLayout.setKeywordTags(tags, tv_empty_text)
        }
        // Contact lists are bound after the block and read the customer through item.
        bindContactInfo()
    }


    /*设置联系信息*/
    private fun bindContactInfo() {
        mPresenter.addTextItems(mActivity, item.emials, ll_company_work_email,
                833, item.customerName)
        mPresenter.addTextItems(mActivity, item.phoneNumbers, ll_company_work_phone,
                834)
        mPresenter.addTextItems(mActivity, item.workAddress, ll_company_work_address)
    }

    private fun bindStaffAndCountry(item: BusinessCustomer) {
        ll_staff_num.visibility = View.VISIBLE
        ll_country.visibility = View.VISIBLE
        tv_staff_num.setTextOrDash(item.staffNum)
        // Errors from the conversion or the country query are only printed, so the rest of the
        // view still binds. If no country matches, tv_country keeps its layout text.
        try {
            if (TextUtils.isEmpty(item.stateId.toString())) {
                tv_country.text = "-"
            } else {
                val country = countryTb.findByStateId(item.stateId.toLong())
                if (country != null) {
                    tv_country.text = StringUtil.getNotNullString(country.name)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 跳转到拨打电话
     * @param phone 电话
     */
    override fun callPhone(phone: String) {
        // The rationale callback continues the request at once. On grant, the number is dialed
        // directly with ACTION_CALL in a new task.
        GoPermission.with(mActivity)
                .setPermissions(*arrayOf(Manifest.permission.CALL_PHONE))
                .setRationale { _, _, executor ->
                    executor.execute()
                }.onGranted(Action<List<String>> {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
        ).onDenied(Action<List<String>> {
            // A dialog appears only when the permission is denied with "don't ask again". An
            // ordinary denial does nothing.
            if (GoPermission.hasAlwaysDeniedPermission(mActivity, it)) {
                //用户拒绝了再次申请并且选择了禁止后不再询问
                DialogUtils.showPermissionFailedDialog(mActivity)
            }
        }).request()
    }


    override fun showMessage(message: String) {
        ToastUtils.show(mActivity, message)
    }

    override fun viewUpdate() {}

    override fun loadData(bundle: Bundle?) {}

    override fun onFragmentFirstVisible() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
