/*
 * Presents a condition screen where the user picks one of four attribute tests by radio button:
 * "is" and "has", which need typed text, or "known" and "unknown", which need none. getContentView
 * builds the lazily inflated layout, fills radioButtons and wires clicks and text watchers, so it
 * must run before onClick, save or confirm can find any button. Clicks keep one option checked,
 * clear the text of the others and switch the view's next action on or off. confirm turns the
 * checked option into a Rules entry for TermsHelper and opens ConditionActivity, while save only
 * sets an OK result.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import java.util.ArrayList

class SetAttributesPresenter(var mActivity: Activity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView), View.OnClickListener {
    /**
     * Filled by getContentView in the order is, has, known, unknown; save and confirm scan only
     * this list, so before the view is built they find nothing checked.
     */
    private val radioButtons = ArrayList<RadioButton>()

    /**
     * titleName is nullable, and Kotlin's String?.plus turns a missing extra into the text "null"
     * before the resource string.
     */
    override fun getTitle(): String = titleName + mActivity.resources.getString(R.string.market_mail_flow_attributes)

    @SuppressLint("InflateParams")
    override fun getContentView(): View {

        radioButtons.add(content.findViewById(R.id.rb_attr_is))
        radioButtons.add(content.findViewById(R.id.rb_attr_has))
        radioButtons.add(content.findViewById(R.id.rb_attr_known))
        radioButtons.add(content.findViewById(R.id.rb_attr_unknown))
        // All four buttons show the same title text, not a per-option label.
        setOptionLabels(titleName)

        // Rows and their buttons share one listener so tapping anywhere in a row selects that
        // option.
        content.findViewById<LinearLayout>(R.id.ll_attr_is).setOnClickListener(this)
        content.findViewById<LinearLayout>(R.id.ll_attr_has).setOnClickListener(this)
        content.findViewById<LinearLayout>(R.id.ll_attr_known).setOnClickListener(this)
        content.findViewById<LinearLayout>(R.id.ll_attr_unknown).setOnClickListener(this)
        content.findViewById<RadioButton>(R.id.rb_attr_is).setOnClickListener(this)
        content.findViewById<RadioButton>(R.id.rb_attr_has).setOnClickListener(this)
        content.findViewById<RadioButton>(R.id.rb_attr_known).setOnClickListener(this)
        content.findViewById<RadioButton>(R.id.rb_attr_unknown).setOnClickListener(this)

        // These watchers can only enable the next action; clearing a field never disables it, only
        // onClick does.
        content.findViewById<EditText>(R.id.et_attr_is).addTextChangedListener(TextChange(content.findViewById(R.id.et_attr_is), content.findViewById(R.id.rb_attr_is)))
        content.findViewById<EditText>(R.id.et_attr_has).addTextChangedListener(TextChange(content.findViewById(R.id.et_attr_has), content.findViewById(R.id.rb_attr_has)))
        return content
    }

    private fun setOptionLabels(optionText: String?) {
        content.findViewById<RadioButton>(R.id.rb_attr_is).text = optionText
        content.findViewById<RadioButton>(R.id.rb_attr_has).text = optionText
        content.findViewById<RadioButton>(R.id.rb_attr_known).text = optionText
        content.findViewById<RadioButton>(R.id.rb_attr_unknown).text = optionText
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_attr_has, R.id.rb_attr_has -> {
                selectOnly(content.findViewById(R.id.rb_attr_has))
                // Example: tapping "has" while its field is empty checks it and disables next;
                // clearing the "is" field then fires that watcher with empty text, which does
                // nothing.
                setNextEnabled(!TextUtils.isEmpty(content.findViewById<EditText>(R.id.et_attr_has).text))
                content.findViewById<EditText>(R.id.et_attr_is).text.clear()
            }
            R.id.ll_attr_is, R.id.rb_attr_is -> {
                selectOnly(content.findViewById(R.id.rb_attr_is))
                setNextEnabled(!TextUtils.isEmpty(content.findViewById<EditText>(R.id.et_attr_is).text))
                content.findViewById<EditText>(R.id.et_attr_has).text.clear()
            }
            R.id.ll_attr_known, R.id.rb_attr_known -> {
                selectOnly(content.findViewById(R.id.rb_attr_known))
                // These options take no input, so next is always allowed and both fields are
                // emptied.
                setNextEnabled(true)
                content.findViewById<EditText>(R.id.et_attr_has).text.clear()
                content.findViewById<EditText>(R.id.et_attr_is).text.clear()
            }
            R.id.ll_attr_unknown, R.id.rb_attr_unknown -> {
                selectOnly(content.findViewById(R.id.rb_attr_unknown))
                setNextEnabled(true)
                content.findViewById<EditText>(R.id.et_attr_has).text.clear()
                content.findViewById<EditText>(R.id.et_attr_is).text.clear()
            }
        }
    }

    /**
     * With no view attached the request is silently dropped.
     */
    private fun setNextEnabled(next: Boolean) {
        if (next) mView?.nextCanUse() else mView?.nextCanNotUse()
    }

    private fun selectOnly(choose: RadioButton) {
        // Unchecking every listed button first keeps at most one checked.
        for (rb in radioButtons) rb.isChecked = false
        choose.isChecked = true
    }

    /**
     * A checked "is" or "has" option with an empty field shows a prompt and skips setResult; the
     * activity finishes in every case, also after the prompt.
     */
    override fun save() {
        val intent = Intent()
        for (rb in radioButtons) {
            when {
                rb.isChecked -> {
                    when (rb.id) {
                        R.id.rb_attr_is -> {
                            if (TextUtils.isEmpty(content.findViewById<EditText>(R.id.et_attr_is).text.toString())) {
                                mView?.showMessage(mActivity.resources.getString(R.string.market_mail_flow_enter_the_attribute_name))
                                continue
                            }
                        }
                        R.id.rb_attr_has -> {
                            if (TextUtils.isEmpty(content.findViewById<EditText>(R.id.et_attr_has).text.toString())) {
                                mView?.showMessage(mActivity.resources.getString(R.string.market_mail_flow_enter_the_attribute_name))
                                continue
                            }
                        }
                    }
                    // The result intent carries no extras.
                    mActivity.setResult(Activity.RESULT_OK, intent)
                }
            }
        }
        mActivity.finish()
    }

    /**
     * Inflated with no parent on first access, so findViewById calls anywhere share this one view
     * tree.
     */
    private val content: View by lazy { mActivity.layoutInflater.inflate(R.layout.activity_set_attributes, null) }

    /**
     * Read once from the launching intent; null when the extra is absent.
     */
    private val titleName: String? by lazy { mActivity.intent.getStringExtra("title_name") }

    /**
     * Example: "has" checked with "vip" typed gives key "like", value "vip" and describe as the
     * "customer has" string followed by "vip". "known" and "unknown" add an empty value; with
     * nothing checked the Rules keeps its defaults.
     */
    override fun confirm() {
        val rules = Rules()
        for (rb in radioButtons) {
            when {
                rb.isChecked -> {
                    var value = ""
                    var describe = ""
                    when (rb.id) {
                        R.id.rb_attr_is -> {
                            rules.key = "eq"
                            value = content.findViewById<EditText>(R.id.et_attr_is).text.toString()
                            describe = mActivity.getString(R.string.market_mail_flow_customer_is) + value
                        }
                        R.id.rb_attr_has -> {
                            rules.key = "like"
                            value = content.findViewById<EditText>(R.id.et_attr_has).text.toString()
                            describe = mActivity.getString(R.string.market_mail_flow_customer_has) + value
                        }
                        R.id.rb_attr_known -> {
                            rules.key = "know"
                            describe = mActivity.getString(R.string.market_mail_flow_customer_known)
                        }
                        R.id.rb_attr_unknown -> {
                            rules.key = "unknow"
                            describe = mActivity.getString(R.string.market_mail_flow_customer_unknown)
                        }
                        else -> {
                        }
                    }
                    rules.describe = describe
                    rules.addValue(value)
                }
            }
        }
        // The rule is added before the term is committed, and the committed term is handed on to
        // ConditionActivity.
        TermsHelper.addRule(rules)
        ConditionActivity.startWithFlowItem(mActivity, ConditionActivity.TRIGGER_FLOW_DETAIL, TermsHelper.commitTerm(1))
        mActivity.finish()
    }

    /**
     * Ties one text field to its own radio button, so typing only matters while that option is
     * selected.
     */
    inner class TextChange(private val editText: EditText?, private val radio: RadioButton) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Both branches act alike: non-empty text with the paired radio checked enables next.
            if (!TextUtils.isEmpty(s)) {
                if (editText?.id == R.id.et_attr_has) {
                    // 输入文本后，若对应单选框已选中，则允许下一步
                    if (radio.isChecked) {
                        setNextEnabled(true)
                    }
                }
                if (editText?.id == R.id.et_attr_is) {
                    if (radio.isChecked) {
                        setNextEnabled(true)
                    }
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * No restorable state and no save action are offered; confirm is always offered and enabled.
     */
    override fun hasRestorableState(): Boolean = false
    override fun canSave(): Boolean = false
    override fun canConfirm(): Boolean = true
    override fun isConfirmEnabled(): Boolean = true

    companion object
}
