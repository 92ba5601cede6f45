/*
 * Shows the injection script fetched by WebsiteInjectPresenter, lets the user copy it, and checks
 * whether the script is installed on a website URL the user types. The activity keeps the last
 * script and the last confirmed URL in fields that the presenter reads back through the view
 * interface. Each value must therefore be set before the presenter call that needs it. The
 * presenter reports back through loading dialogs, toasts and result dialogs.
 */
package com.selnetor.scrm.ui.marketing.websiteinject

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.TextUtils
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.util.ProgressDialogUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import com.tencent.smtt.sdk.URLUtil
import kotlinx.android.synthetic.main.activity_website_inject.*

class WebsiteInjectActivity : CrmBaseActivity<WebsiteInjectPresenter>(), IWebsiteInjectView {

    // Reassigned each time the check button opens the URL dialog. The text listener reads it, so
    // it must already be assigned when text changes.
    private lateinit var urlDialog: Dialog
    // URL from the last confirmed dialog. It is empty until the user confirms one, and the
    // presenter reads it when checking installation.
    private var websiteUrl: String = ""
    override fun getWebsiteUrl(): String = websiteUrl

    // Filled by showScript and read by the presenter when copying. A copy made before loading
    // finishes puts an empty string on the clipboard.
    private var script: String = ""
    override fun getScript(): String = script

    override fun showScript(scriptCode: String?) {
        tv_script_code.text = scriptCode
        script = scriptCode.toString()
    }

    // The presenter is built through the protected newPresenter, so a subclass can supply its own
    // presenter.
    override fun createPresenter(): WebsiteInjectPresenter = newPresenter()

    override fun showLoading(resId: Int) {
        ProgressDialogUtils.showLoadingWithMessage(this, getString(resId))
    }

    protected fun newPresenter(): WebsiteInjectPresenter {
        return WebsiteInjectPresenter(this)
    }

    override fun initContentView(): Int {
        return R.layout.activity_website_inject
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        title = getString(R.string.text_website_inject)
        // Copying reads the stored script through getScript rather than the text view.
        btn_copy_script.setOnClickListener { mPresenter.copyScript(this) }
        btn_check_install.setOnClickListener {
            // Every tap builds a new dialog and replaces the reference that validateInput uses.
            urlDialog = DialogUtils.showTextInputDialog(this@WebsiteInjectActivity,
                    getString(R.string.text_please_input_website_url), getString(R.string.text_hint_website_url),
                    16, Integer.MAX_VALUE, object : DialogUtils.InputCallback {
                override fun onClick(dialog: DialogInterface, which: DialogAction, text: CharSequence) {
                    if (which == DialogAction.POSITIVE) {
                        // Store the URL before fetching, because fetchInstallStatus pulls it
                        // through getWebsiteUrl.
                        websiteUrl = text.toString()
                        mPresenter.fetchInstallStatus()
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                    }
                }
            }, object : DialogUtils.TextChangedListener {
                override fun onTextValueChanged(text: String) {
                    validateInput(urlDialog)
                }
            })
            // Validates the still-empty field once, so the confirm button starts out disabled.
            validateInput(urlDialog)
        }
    }

    // Looks up the confirm button, input layout and text field by id inside the given dialog.
    // Confirm is enabled only for non-empty text that passes Patterns.WEB_URL or
    // URLUtil.isValidUrl; text that fails both checks gets the format error.
    private fun validateInput(dialog: Dialog) {
        val btnPositive = dialog.findViewById<Button>(R.id.btn_confirm)
        val tilInput = dialog.findViewById<TextInputLayout>(R.id.til_input)
        val etInput = dialog.findViewById<EditText>(R.id.et_infoInput)
        val editTextStr = etInput.text.toString()

        //show error
        if (!TextUtils.isEmpty(editTextStr) && !Patterns.WEB_URL.matcher(editTextStr).matches() && !URLUtil.isValidUrl(editTextStr)) {
            btnPositive.isEnabled = false
            tilInput.error = getString(R.string.text_url_format_error)
            return
        }

        //disable btnPositive
        if (TextUtils.isEmpty(editTextStr)) {
            btnPositive.isEnabled = false
            return
        }

        // Clears the error that an earlier invalid entry left behind.
        tilInput.error = ""
        btnPositive.isEnabled = true
    }

    // Requesting the script is the screen's first load step. Its result arrives through
    // showScript.
    public override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadScript()
    }

    override fun showLoading() {
        ProgressDialogUtils.showLoading(this)
    }

    override fun hideLoading() {
        ProgressDialogUtils.releaseLoadingForContext(this)
    }

    override fun showMessage(msg: String) {
        ToastUtils.show(this, msg)
    }

    // The success and failure paths both relabel the check button, so the next tap reads as a
    // recheck.
    override fun installFail() {
        DialogUtils.showResultDialog(this, getString(R.string.text_script_not_found), R.drawable.icon_alert_im)
        val btnCheck = findViewById<Button>(R.id.btn_check_install)
        btnCheck.text = getString(R.string.text_check_script_again)
    }

    override fun copySuccess() {
        ToastUtils.show(this, getString(R.string.text_inject_script_copied))
    }

    override fun installSuccess() {
        DialogUtils.showResultDialog(this, getString(R.string.text_script_has_install), R.drawable.icon_right_circle)
        val btnCheck = findViewById<Button>(R.id.btn_check_install)
        btnCheck.text = getString(R.string.text_check_script_again)
    }

    companion object {
        /**
         * Opens this screen through ActivityUtils.startActivitySafely with no extras.
         */
        fun start(context: Context) {
            ActivityUtils.startActivitySafely(context, WebsiteInjectActivity::class.java)
        }
    }
}
