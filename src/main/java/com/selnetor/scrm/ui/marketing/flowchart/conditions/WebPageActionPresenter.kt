/*
 * Builds the screen for a web-page visit condition in a marketing flowchart: a URL field and two
 * radio options, one for an exact match and one for a partial match. When getContentView runs, it
 * copies the life-cycle stage from the launching intent and requests the matching triggers from
 * the server, which relabel the two options. The text watcher and the radio listeners both drive
 * the Next state through updateNextState. confirm then turns the checked option and the typed URL
 * into a Rules object, commits it through TermsHelper and opens the date-filter step.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.app.Activity
import android.support.v7.widget.AppCompatRadioButton
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.entity.Trigger
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.utils.TextHighLight

class WebPageActionPresenter(mActivity: Activity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView) {

    val activity: Activity = mActivity

    /**
     * Created on first use, which is the request in loadTriggers.
     */
    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Inflated once with no parent, so every findViewById below searches this same view tree and
     * getContentView always returns the same instance.
     */
    private val content by lazy {
        activity.layoutInflater.inflate(R.layout.activity_webpage_action, null)
    }

    private val titleName by lazy {
        activity.intent.getStringExtra("title_name")
    }

    /**
     * Set in getContentView; confirm reads currentF, so confirm depends on getContentView having
     * run first.
     */
    private lateinit var currentF: String

    private lateinit var currentS: String

    private val radioList: MutableList<AppCompatRadioButton> by lazy { mutableListOf<AppCompatRadioButton>() }

    /**
     * Read during construction; both extras must be present, because getContentView copies them
     * into non-null lateinit fields.
     */
    private val first = activity.intent.getStringExtra("life_cycle_first")
    private val second = activity.intent.getStringExtra("life_cycle_second")

    override fun getContentView(): View {

        // Recolours the asterisk characters of the URL label with the error colour.
        content.findViewById<TextView>(R.id.tv_url_title)
                .text = TextHighLight.highlightWithColor(content.findViewById<TextView>(R.id.tv_url_title).text.toString(), "\\*", activity.resources.getColor(R.color.res_colorTextError))
        currentF = first
        currentS = second
        // Must follow the two assignments above, since the request sends currentF and currentS.
        loadTriggers()
        radioList.add(content.findViewById(R.id.radio_url))
        radioList.add(content.findViewById(R.id.radio_wrap_url))
        radioList.forEach {
            // The listener's arguments are ignored; the URL field is read directly so that the
            // same enabling rule applies as in the text watcher.
            it.setOnCheckedChangeListener { _, _ ->
                val enable = !TextUtils.isEmpty(content.findViewById<EditText>(R.id.et_input_url).text) && radioList.any { r -> r.isChecked }
                updateNextState(enable)
            }
        }
        content.findViewById<EditText>(R.id.et_input_url).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only with non-empty text and one of the two options checked;
                // this is evaluated when the text changes or an option is toggled.
                val enable = !TextUtils.isEmpty(s) && (content.findViewById<AppCompatRadioButton>(R.id.radio_url).isChecked || content.findViewById<AppCompatRadioButton>(R.id.radio_wrap_url).isChecked)
                updateNextState(enable)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })


        return content
    }

    /**
     * Maps the flag to one of the view's two callbacks; nothing happens when mView is null.
     */
    private fun updateNextState(enable: Boolean) {
        if (enable) {
            mView?.nextCanUse()
        } else {
            mView?.nextCanNotUse()
        }
    }

    override fun getTitle(): String {
        return titleName
    }

    override fun canConfirm(): Boolean {
        return true
    }

    override fun save() {

    }

    /**
     * Each checked option sets the rule key and appends the typed URL. Example: with the
     * partial-match option checked and "shop" typed, the key becomes "contain" and describe
     * becomes the web-page label, then the "has" label, then "shop". If both options are checked,
     * the later one overwrites key and describe and adds a second value.
     */
    override fun confirm() {
        val rule = Rules()
        radioList.forEach {
            if (it.isChecked) {
                var value = ""
                var describe = ""
                when (it.id) {
                    R.id.radio_url -> {
                        rule.key = "equal"
                        value = content.findViewById<EditText>(R.id.et_input_url).text.toString()
                        describe = activity.getString(R.string.market_mail_flow_webpage) + activity.getString(R.string.market_mail_flow_customer_is) + value
                    }
                    R.id.radio_wrap_url -> {
                        rule.key = "contain"
                        value = content.findViewById<EditText>(R.id.et_input_url).text.toString()
                        describe = activity.getString(R.string.market_mail_flow_webpage) + activity.getString(R.string.market_mail_flow_customer_has) + value
                    }
                }
                rule.describe = describe
                rule.addValue(value)
            }
        }
        // The rule is added and set as the where-rule before the term is committed; the committed
        // term is what the next screen receives.
        TermsHelper.addRule(rule)
        TermsHelper.setWhereRule(rule)
        val localTerm = TermsHelper.commitTerm(1)
        // Passes the stored life-cycle stage and the chosen rule key on to the date-filter step.
        ConditionActivity.startWithLifeCycle(activity, ConditionActivity.DATE_RULE_FILTER, localTerm, currentF, rule.key)
    }

    // Fills the two radio options with the triggers offered for the current life-cycle stage.
    private fun loadTriggers() {

        // Hidden again in the callback's finish method.
        mView?.showLoading()
        // addDispose receives the subscription as soon as it starts, so the base presenter can
        // dispose of it.
        apiStore.getFlowTriggers(currentF, currentS)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ArrayList<Trigger>>() {
                    override fun onSuccess(t: ArrayList<Trigger>?) {
                        handleTriggers(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    // Only triggers keyed "equal" or "contain" are used, and others are skipped.
                    // Each supplies the label of its option and is stored as that option's tag. A
                    // later trigger with the same key replaces the earlier one.
                    private fun handleTriggers(triggers: ArrayList<Trigger>?) {
                        triggers?.forEach {
                            when (it.key) {
                                "equal" -> {
                                    content.findViewById<AppCompatRadioButton>(R.id.radio_url).text = it.value
                                    content.findViewById<AppCompatRadioButton>(R.id.radio_url).tag = it
                                }
                                "contain" -> {
                                    content.findViewById<AppCompatRadioButton>(R.id.radio_wrap_url).text = it.value
                                    content.findViewById<AppCompatRadioButton>(R.id.radio_wrap_url).tag = it
                                }
                            }
                        }
                    }

                    override fun onFail(code: Long, error: String?) {
                        // A failure with a null message shows nothing.
                        error?.let { mView?.showMessage(it) }
                    }
                })
    }

    /**
     * Matches the empty save body; this screen ends only through confirm.
     */
    override fun canSave(): Boolean {
        return false
    }

    override fun isConfirmEnabled() = true

    override fun hasRestorableState() : Boolean {
        return false
    }

}
