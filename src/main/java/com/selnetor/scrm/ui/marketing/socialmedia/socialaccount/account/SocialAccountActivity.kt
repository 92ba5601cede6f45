/*
 * Shows one bound social account passed in as a Parcelable, and lets the user toggle its share and
 * default-post flags, unbind it after a confirm dialog, or choose to rebind. It reuses
 * UserBindPresenter and its view interface; only showFail, clearBindFbAccount and showMessage act
 * here. The caller gets RESULT_OK with a REFRESH flag: true after the presenter reports the
 * account cleared, false from the rebind button. The screen must be opened through start so the
 * JUMP_ENTITY extra exists before accountList is read.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.AccountList
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.user.info.bind.UserBindPresenter
import com.selnetor.scrm.ui.user.info.bind.UserBindView
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_social_account.*

/**
 * 社交账号基础信息
 */
class SocialAccountActivity : CrmBaseActivity<UserBindPresenter>(), UserBindView {

    companion object {
        const val JUMP_ENTITY = "JUMP_ENTITY"

        /**
         * startActivityForResult is used so the caller receives the REFRESH flag under its own
         * requestCode.
         */
        fun start(context: Activity, account: AccountList.Account, requestCode: Int) {
            val intent = Intent(context, SocialAccountActivity::class.java)
            intent.putExtra(JUMP_ENTITY, account)
            context.startActivityForResult(intent, requestCode)
        }
    }

    // This is read lazily on first use in initViews, from the extra written by start.
    val accountList: AccountList.Account by lazy {
        intent.getParcelableExtra<AccountList.Account>(JUMP_ENTITY)
    }


    override fun createPresenter(): UserBindPresenter = newPresenter()

    override fun initContentView(): Int = R.layout.activity_social_account

    override fun initVariables() {
    }

    override fun getAccountSuccess(list: AccountList?) {}

    override fun bindFailed() {}

    override fun bindSuccess() {}

    override fun showFail(s: String?) {
        // A null message is ignored instead of showing an empty toast.
        s?.run { ToastUtils.show(this@SocialAccountActivity, s) }
    }

    override fun clearBindFbAccount() {
        // The presenter calls this after an unbind, so the caller is told to refresh.
        finishWithResult(true)
    }

    protected fun newPresenter(): UserBindPresenter {
        return UserBindPresenter(this)
    }

    override fun loadData(bundle: Bundle?) {
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(bundle: Bundle?) {
        supportActionBar?.setTitle(getString(R.string.social_account))

        image_user_avatar.setHead(accountList.logo, accountList.name, 0)
        image_type.setImageResource(R.drawable.icon_facebook)
        tv_bind_name.text = accountList.name
        // Only type 1 gets the Facebook binding label; any other type gets a blank string.
        tv_account_type.text = if (accountList.type == 1) getString(R.string.UserInfoActivity_stv_binding_facebook) else ""

        // Clears any drawables the layout put around the name.
        tv_bind_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        tv_apply_confirm.setOnClickListener { confirmUnbind() }

        // This replaces the text set above with the type label followed by the Facebook type
        // string.
        tv_account_type.text = getString(R.string.social_account_type) + getString(R.string.text_facebook_type)

        tv_account_person.text = getString(R.string.social_account_bind) + StringUtil.getNotNullString(accountList.uName)

        // An inactive account (accountStatus false) switches the screen into rebind mode.
        if (!accountList.accountStatus) showRebindButton()
        // The switches get their initial state before the listeners below are attached, so setting
        // it sends no request.
        stv_share.setSwitchIsChecked(accountList.isShare == 1)
        stv_default_post.setSwitchIsChecked(accountList.isDefaultPost == 1)

        // Each toggle sends the action code, 1 for on or 0 for off, and the account id to the
        // presenter.
        stv_share.setSwitchCheckedChangeListener { _, isChecked ->
            mPresenter.requestAction(3, if (isChecked) 1 else 0, accountList.id)
        }
        stv_default_post.setSwitchCheckedChangeListener { _, isChecked ->
            mPresenter.requestAction(2, if (isChecked) 1 else 0, accountList.id)
        }
    }

    private fun confirmUnbind() {
        // Positive starts the unbind, negative just dismisses the dialog, and any other action
        // does nothing.
        DialogUtils.showTitledConfirmDialog(this, getString(R.string.hint), getString(R.string.social_unbind_content), getString(R.string.text_confirm), getString(R.string.text_cancel), object : DialogUtils.SingleButtonCallback {
            override fun onClick(dialog: DialogInterface, dialogAction: DialogAction) {
                when (dialogAction) {
                    DialogAction.POSITIVE -> {
                        mPresenter.unbindAccount(accountList.id)
                    }
                    DialogAction.NEGATIVE -> {
                        dialog.dismiss()
                    }
                    else -> {
                    }
                }
            }
        })


    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    // In rebind mode the extra resetting button takes over the unbind dialog. Confirm is
    // relabelled and restyled, and it now finishes with REFRESH false.
    private fun showRebindButton() {
        tv_apply_resetting.visibility = View.VISIBLE
        tv_apply_confirm.setText(R.string.determine_re_binding)
        tv_apply_confirm.setBackgroundResource(R.drawable.red_ripple)
        tv_apply_resetting.setOnClickListener { confirmUnbind() }
        // Drops the unbind listener attached in initViews before the finishing one is set.
        tv_apply_confirm.setOnClickListener(null)
        tv_apply_confirm.setOnClickListener { finishWithResult(false) }
    }

    // The result is always RESULT_OK; only the REFRESH extra tells the caller whether to reload.
    private fun finishWithResult(isRefresh: Boolean) {
        val intent = Intent()
        intent.putExtra("REFRESH", isRefresh)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
