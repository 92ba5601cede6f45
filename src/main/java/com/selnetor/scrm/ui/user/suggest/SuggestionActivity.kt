/*
 * Collects free-text suggestions, checks them on the device and passes them to
 * SuggestionPresenter, which reports back through the SuggestionView callbacks. Each edit runs
 * onTextChanged, which turns the submit button on or off and shows or clears the length error.
 * Tapping submit runs the checks in submitSuggestion before the presenter is called. On success a
 * confirm dialog appears, and its positive button closes the screen. A back press with unsent
 * non-blank text asks for confirmation before closing.
 */
package com.selnetor.scrm.ui.user.suggest

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.selnetor.goengine.log.GoLog
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_user_suggestion.*

class SuggestionActivity : CrmBaseActivity<SuggestionPresenter>(), TextWatcher, SuggestionView {

    public override fun createPresenter(): SuggestionPresenter = newPresenter()

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        et_suggestionContent.addTextChangedListener(this)
        // Starts disabled because the field is empty; onTextChanged enables it once any character
        // is entered.
        btn_submit.isEnabled = false
        btn_submit.setOnClickListener { submitSuggestion() }
    }

    private fun submitSuggestion() {
        // The limit here comes from til_suggestion's counter setting, while onTextChanged compares
        // against a fixed 500.
        val max = til_suggestion.counterMaxLength
        val length = et_suggestionContent.length()
        if (length == 0) {
            til_suggestion.error = getString(R.string.text_suggestion)
            return
        }
        // Trimming removes every char at or below the space code point, so input made only of
        // spaces or newlines is rejected here even though the button was enabled for it.
        val suggestMsg = et_suggestionContent.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(suggestMsg)) {
            til_suggestion.error = getString(R.string.text_suggestion)
            return
        }

        // Uses the raw, untrimmed length, so with a max of 500, 498 characters plus 3 trailing
        // spaces (501) fails this check.
        if (length > max) {
            til_suggestion.error = getString(R.string.text_limtHint)
            return
        }
        // Sends the untrimmed text; the trimmed copy serves only the blank check above.
        mPresenter.submitSuggestion(et_suggestionContent.text!!.toString())
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun onSubmitSuggestionSuccess(successMsg: String) {
        GoLog.log(">>>" + et_suggestionContent.text.toString(), successMsg)
        // The negative button text is empty, so only the positive action is handled, and it closes
        // the screen.
        DialogUtils.showTitledConfirmDialog(this, resources.getString(R.string.hint),
                getString(R.string.suggestion_success), getString(R.string.text_confirm), "", fun(di: DialogInterface, action: DialogAction) {
            if (DialogAction.POSITIVE == action) {
                finish()
            }
        })

    }

    // Only logs the message; the input and the screen are left as they are.
    override fun onSubmitSuggestionFailed(msg: String?) {
        GoLog.log(">>>", msg)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}
    override fun showMessage(message: String) {}

    override fun initContentView(): Int {
        return R.layout.activity_user_suggestion
    }

    protected fun newPresenter(): SuggestionPresenter {
        return SuggestionPresenter(this)
    }

    // Does not call super, so the screen closes only through finish: at once when the trimmed text
    // is empty, or after the user confirms discarding non-blank text.
    override fun onBackPressed() {
        val string = et_suggestionContent.text!!.toString().trim { it <= ' ' }
        if (string.length == 0) finish()
        if (string.isNotEmpty())
            DialogUtils.showTitledConfirmDialog(this, resources.getString(R.string.hint), getString(R.string.suggestion_notUpdate), getString(R.string.text_confirm), getString(R.string.text_cancel), fun(di: DialogInterface, action: DialogAction) {
                if (DialogAction.POSITIVE == action) {
                    finish()
                }

            })
    }

    // Runs on each edit. The error shows above 500 characters and clears otherwise, and the button
    // is enabled for any non-empty text, blank included.
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.length > 500) {
            til_suggestion.error = getString(R.string.text_limtHint)
        } else {
            til_suggestion.error = null
        }
        btn_submit.isEnabled = s.isNotEmpty()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        GoLog.log(">>>>", "输入之后")
    }

    companion object {
        /**
         * Launches this screen with a plain explicit intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SuggestionActivity::class.java))
        }
    }
}
