/*
 * Shows the user's linked accounts and lets them link or unlink a Facebook account through
 * UserBindPresenter. loadData asks the presenter for the account list and the Facebook config. The
 * presenter answers through getAccountSuccess, which either adds a row for the linked account at
 * the top of ll_account_list, or marks stv_facebook as unbound and makes it start the auth flow.
 * That flow comes back through onActivityResult, which passes its result string to bindAccount.
 * After an unbind, clearBindFbAccount reloads the list so the screen is rebuilt.
 */
package com.selnetor.scrm.ui.user.info.bind

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.allen.library.SuperTextView
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.AccountList
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_user_binding.*

class UserBindingActivity : CrmBaseActivity<UserBindPresenter>(), UserBindView {

    companion object {
        /**
         * Request code given to startFacebookAuth; onActivityResult ignores results that carry any
         * other code.
         */
        const val REQUEST_CODE = 801
        /**
         * Intent extra key whose string value onActivityResult hands to bindAccount.
         */
        const val RESULT_DATA = "result_data"
    }

    // The single row added for a linked account, kept so the next reload can remove it; null while
    // no such row is shown.
    private var boundAccountView: SuperTextView? = null

    override fun clearBindFbAccount() {
        mPresenter.loadAccounts()
    }

    override fun createPresenter(): UserBindPresenter {
        return newPresenter()
    }

    override fun getAccountSuccess(list: AccountList?) {
        // The old row is removed first, so repeated loads never stack duplicate rows.
        boundAccountView?.let { ll_account_list.removeView(it) }
        boundAccountView = null
        // If list is non-null but its inner list is null, the !! throws here.
        if (list != null && list.list!!.isNotEmpty()) {
            var account:AccountList.Account? = null
            // Only type 1 counts, and the loop never breaks, so the last match wins; types [2, 1,
            // 1] pick the third item.
            for (item in list.list!!) {
                if (item.type == 1) {
                    account = item
                }
            }
            if (account != null) {
                addBoundAccountView(account)
            } else {
                stv_facebook.setRightString(getString(R.string.UserInfoActivity_stv_unbound))
                stv_facebook.setRightIcon(R.drawable.res_icon_list_advance)
                setBindClickListener()
            }
        } else {
            // A null or empty list only attaches the auth click and leaves stv_facebook's right
            // text and icon as they were.
            setBindClickListener()
        }
    }

    private fun addBoundAccountView(account: AccountList.Account?) {
        val stv = SuperTextView(this)
        // The 48dp row height is converted to pixels here.
        stv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f))
        stv.setLeftString(getString(R.string.UserInfoActivity_stv_binding_facebook))
        stv.setLeftTextColor(ContextCompat.getColor(this, R.color.res_colorTextMain))
        // sp2px already scales the size, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        stv.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(16f).toFloat())
        stv.leftTextView.setPadding(SizeUtils.dp2px(5f), 0, 0, 0)

        stv.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(16f).toFloat())
        stv.setRightTextColor(ContextCompat.getColor(this, R.color.content))
        stv.setRightString(account?.name)
        stv.setRightIcon(R.drawable.icon_delete)
        // Tapping the delete icon asks for confirmation. Only the positive action unbinds, by
        // account id; the negative one dismisses the dialog, and any other action does nothing.
        stv.setRightImageViewClickListener(object : SuperTextView.OnRightImageViewClickListener {
            override fun onClickListener(imageView: ImageView) {
                DialogUtils.showTitledConfirmDialog(this@UserBindingActivity
                        , getString(R.string.prompt)
                        , getString(R.string.UserInfoActivity_stv_remove_binding)
                        , getString(R.string.text_confirm)
                        , getString(R.string.text_cancel)
                        , DialogUtils.SingleButtonCallback { di, action ->
                    when (action) {
                        DialogAction.POSITIVE -> {
                            mPresenter.unbindAccount(account?.id)
                        }
                        DialogAction.NEGATIVE -> {
                            di!!.dismiss()
                        }
                        else -> {
                        }
                    }
                })
            }

        })
        // Index 0 puts the linked account row above the other children.
        ll_account_list.addView(stv, 0)
        boundAccountView = stv
    }

    private fun setBindClickListener() {
        // This replaces any earlier click listener on stv_facebook.
        stv_facebook.setOnClickListener {
            mPresenter.startFacebookAuth(this@UserBindingActivity, REQUEST_CODE)
        }
    }

    override fun showFail(s: String?) {
        s?.let { ToastUtils.showShort(this, it) }
    }

    override fun bindSuccess() {
        ToastUtils.showShort(this, R.string.UserInfoActivity_bind_success)

    }

    override fun bindFailed() {
        ToastUtils.showShort(this, R.string.facebook_bind_failed)
    }

    override fun initVariables() {

    }

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadAccounts()
        mPresenter.loadFbConfig()
    }

    fun newPresenter(): UserBindPresenter {
        return UserBindPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val rightTextView = stv_facebook.rightTextView
        // The listener is attached here only if the layout already shows the unbound text;
        // otherwise getAccountSuccess attaches it after loading.
        if (TextUtils.equals(rightTextView.text,getString(R.string.UserInfoActivity_stv_unbound))) {
            stv_facebook.setOnClickListener {
                mPresenter.startFacebookAuth(this@UserBindingActivity, REQUEST_CODE)
            }
        }
    }

    override fun showMessage(message: String) {

    }

    override fun initContentView(): Int {
        return R.layout.activity_user_binding
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            // A non-OK result shows the facebook_config message. An OK result with null data or a
            // missing extra does nothing.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val stringExtra = data!!.getStringExtra(RESULT_DATA)
                    stringExtra?.let { mPresenter.bindAccount(it) }
                }
            } else {
                showFail(getString(R.string.facebook_config))
            }

        }
    }
}
