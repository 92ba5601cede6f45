/*
 * Builds a condition picker from triggers that the server returns for two life-cycle strings read
 * from the launching intent. Each trigger becomes one row with a radio button tagged with its
 * Trigger and, for most keys, one or two value fields. selectRadio keeps a single row checked,
 * copies its Trigger into checkTrigger and clears the fields; dates then come from a picker and
 * visit counts from typed text, and both write checkTrigger.value and toggle Next on the view.
 * confirm turns the checked row into a Rules with a readable description and its comma-split
 * values, hands it to TermsHelper and opens ConditionActivity. getContentView has to run first,
 * since it assigns rootView before the trigger load that fills it.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.app.Activity
import android.support.v7.widget.AppCompatRadioButton
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.TimePickerView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.entity.Trigger
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.utils.TimePickUtil

import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Serves as the TextWatcher for the typed count fields and as the click listener for the date
 * fields, so one instance receives both kinds of input.
 */
class DateRulePresenter(mActivity: Activity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView),
    TextWatcher, View.OnClickListener {
    val activity = mActivity
    /**
     * Created on first use, which is the request in loadTriggers.
     */
    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }
    /**
     * Every date field is parsed with this pattern. formatDate writes text in the same
     * four-digit-year, two-digit-month, two-digit-day shape, so a picked date can be read back
     * when the field is clicked again.
     */
    private val datePattern = "yyyy-MM-dd"
    /**
     * Inflated once with no parent; getContentView returns it and the picker callback looks up the
     * between-dates fields in this same tree.
     */
    private val content by lazy {
        activity.layoutInflater.inflate(R.layout.activity_flow_date_picker, null)
    }
    /**
     * Assigned in getContentView before loadTriggers starts, because the success callback calls
     * initViews, which fills it.
     */
    private lateinit var rootView: LinearLayout
    /**
     * Both extras are read once at construction and sent to getFlowTriggers; getStringExtra gives
     * null for a missing extra.
     */
    private var lifeCycleFirst = activity.intent.getStringExtra("life_cycle_first")
    private var lifeCycleSecond = activity.intent.getStringExtra("life_cycle_second")
    /**
     * Holds one button per built row, in trigger order; selectRadio unchecks every entry, which is
     * what keeps a single row selected.
     */
    private val radioList by lazy {
        mutableListOf<AppCompatRadioButton>()
    }

    /**
     * Holds the value fields: a single-date or count row adds one, the between row adds two and
     * the "all" row adds none, so its indices do not line up with radioList.
     */
    private val valueViews by lazy {
        mutableListOf<TextView>()
    }
    /**
     * Last button passed through selectRadio; a repeat call with the same button returns early so
     * its filled fields are not cleared.
     */
    private var lastRadio: AppCompatRadioButton? = null
    /**
     * Assigned only when an "elt" or "lgt" row has attr visit_times; if both exist, the row built
     * later wins. afterTextChanged falls back to it when no field is tagged with the checked
     * button.
     */
    private lateinit var inputLessEditText: EditText
    /**
     * Assigned only by an "egt" row whose attr is visit_times, and read by afterTextChanged for
     * "egt" rows whose attr is not server_create_time.
     */
    private lateinit var inputMoreEditText: EditText
    /**
     * Set by selectRadio to a copy() of the checked row's Trigger; the picker and afterTextChanged
     * rewrite its value, and confirm builds the rule from it. As with any lateinit, reading it
     * before any row is selected throws.
     */
    private lateinit var checkTrigger: Trigger

    /**
     * The layout is returned at once and filled later, when loadTriggers succeeds.
     */
    override fun getContentView(): View {
            rootView = content.findViewById(R.id.ll_root)
            // 加载对应的验证规则
            loadTriggers()
            return content
        }

    /**
     * Rebuilds every row from scratch, so both lists are cleared first and a second load leaves no
     * stale buttons or fields behind.
     */
    private fun initViews(list: ArrayList<Trigger>) {
        rootView.removeAllViews()
        valueViews.clear()
        radioList.clear()
        val params = ViewGroup.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        list.forEach {
            // A key not handled below keeps this empty View, which is added with no radio and no
            // value field.
            var childView = View(activity)
            when (it.key) {
            // 全部
                "all" -> {
                    childView = activity.layoutInflater.inflate(
                        R.layout.flow_date_layout_single_check, null
                    )
                    // The Trigger stored as the tag is what selectRadio casts back and copies when
                    // this row is chosen.
                    childView.findViewById<AppCompatRadioButton>(R.id.radio_single)
                        .tag = it
                    childView.findViewById<AppCompatRadioButton>(R.id.radio_single)
                        .text = it.value
                    // This row has no value field, which is why selectRadio enables Next for it at
                    // once.
                    radioList.add(childView.findViewById(R.id.radio_single))
                    params.height = SizeUtils.dp2px(60f)
                }
            // 之前
                "elt" -> {
                    childView =
                        activity.layoutInflater.inflate(R.layout.flow_date_layout_single, null)
                    childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                        .tag = it
                    // Besides blocking multi-select, this tag lets showTimePicker cast the field's
                    // tag back to its radio, and lets afterTextChanged find the field belonging to
                    // the checked radio.
                    childView.findViewById<EditText>(R.id.tv_date_single)
                        // 设置与按钮的绑定,防止多选
                        .setTag(childView.findViewById(R.id.radio_date_single))
                    // visit_times rows take a typed number instead of a date. The field is
                    // focusable for the keyboard, and a click only selects the row. This field
                    // also becomes inputLessEditText.
                    if (it.attr == "visit_times") {
                        childView.findViewById<TextView>(R.id.tv_date_fix).visibility = View.GONE
                        childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                            .text = activity.getString(R.string.market_mail_flow_count_more)
                        childView.findViewById<EditText>(R.id.tv_date_single).apply {
                            hint = activity.getString(R.string.market_mail_flow_input_count)
                            isFocusable = true
                            setOnClickListener {
                                selectRadio(childView.findViewById(R.id.radio_date_single))
                            }
                            inputType = EditorInfo.TYPE_CLASS_NUMBER
                            // Each edit runs afterTextChanged, which updates checkTrigger.value
                            // and Next from this field.
                            addTextChangedListener(this@DateRulePresenter)
                            inputLessEditText = this
                        }
                    } else {
                        // Date variant: the field is not focusable, so no keyboard appears, and
                        // its click reaches onClick, which opens the date picker.
                        childView.findViewById<TextView>(R.id.tv_date_fix).visibility = View.VISIBLE

                        childView.findViewById<TextView>(R.id.tv_date_fix)
                            .text = activity.getString(R.string.market_mail_flow_before)

                        childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                            .text = activity.getString(R.string.market_mail_flow_intime)

                        childView.findViewById<EditText>(R.id.tv_date_single).hint =
                                activity.getString(R.string.market_mail_flow_select_day)

                        childView.findViewById<EditText>(R.id.tv_date_single).apply {
                            isFocusable = false
                            this.inputType = EditorInfo.TYPE_CLASS_TEXT
                            setOnClickListener(this@DateRulePresenter)
                        }
                    }
                    radioList.add(childView.findViewById(R.id.radio_date_single))
                    valueViews.add(childView.findViewById(R.id.tv_date_single))
                    params.height = SizeUtils.dp2px(60f)
                }
            // 正好
                "eq" -> {
                    // This row has no visit_times branch. Its radio text, hint and tv_date_fix
                    // label stay as the layout defines them, and the field always opens the date
                    // picker.
                    childView =
                        activity.layoutInflater.inflate(R.layout.flow_date_layout_single, null)
                    childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                        .tag = it
                    radioList.add(childView.findViewById(R.id.radio_date_single))
                    childView.findViewById<EditText>(R.id.tv_date_single)
                        .setTag(childView.findViewById(R.id.radio_date_single))

                    childView.findViewById<EditText>(R.id.tv_date_single).apply {
                        isFocusable = false
                        setOnClickListener(this@DateRulePresenter)
                    }
                    valueViews.add(childView.findViewById(R.id.tv_date_single))
                    params.height = SizeUtils.dp2px(60f)
                }
            // 之后
                "egt" -> {
                    childView =
                        activity.layoutInflater.inflate(R.layout.flow_date_layout_single, null)
                    childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                        .tag = it
                    childView.findViewById<EditText>(R.id.tv_date_single)
                        // 设置与按钮的绑定,防止多选
                        .setTag(childView.findViewById(R.id.radio_date_single))
                    // Same shape as the "elt" row, but the count field becomes inputMoreEditText
                    // and is assigned before the watcher is attached.
                    if (it.attr == "visit_times") {
                        childView.findViewById<TextView>(R.id.tv_date_fix).visibility = View.GONE
                        childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                            .text = activity.getString(R.string.market_mail_flow_count_less)
                        childView.findViewById<EditText>(R.id.tv_date_single).apply {
                            hint = activity.getString(R.string.market_mail_flow_input_count)
                            isFocusable = true
                            setOnClickListener {
                                selectRadio(childView.findViewById(R.id.radio_date_single))
                            }
                            inputType = EditorInfo.TYPE_CLASS_NUMBER
                            inputMoreEditText = this
                            addTextChangedListener(this@DateRulePresenter)
                        }
                    } else {
                        childView.findViewById<TextView>(R.id.tv_date_fix).visibility = View.VISIBLE

                        childView.findViewById<TextView>(R.id.tv_date_fix)
                            .text = activity.getString(R.string.market_mail_flow_after)

                        childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                            .text = activity.getString(R.string.market_mail_flow_intime)

                        childView.findViewById<EditText>(R.id.tv_date_single).hint =
                                activity.getString(R.string.market_mail_flow_select_day)

                        childView.findViewById<EditText>(R.id.tv_date_single).apply {
                            isFocusable = false
                            inputType = EditorInfo.TYPE_CLASS_TEXT
                            setOnClickListener(this@DateRulePresenter)
                        }
                    }

                    radioList.add(childView.findViewById(R.id.radio_date_single))
                    valueViews.add(childView.findViewById(R.id.tv_date_single))
                    params.height = SizeUtils.dp2px(60f)
                }
            // 之前
                "lgt" -> {
                    childView =
                        activity.layoutInflater.inflate(R.layout.flow_date_layout_single, null)
                    childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                        .tag = it
                    childView.findViewById<EditText>(R.id.tv_date_single)
                        // 设置与按钮的绑定,防止多选
                        .setTag(childView.findViewById(R.id.radio_date_single))
                    // As with "elt", a visit_times row here also assigns inputLessEditText.
                    if (it.attr == "visit_times") {
                        childView.findViewById<TextView>(R.id.tv_date_fix).visibility = View.GONE
                        childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                            .text = activity.getString(R.string.market_mail_flow_count_more)
                        childView.findViewById<EditText>(R.id.tv_date_single).apply {
                            hint = activity.getString(R.string.market_mail_flow_input_count)
                            isFocusable = true
                            setOnClickListener {
                                selectRadio(childView.findViewById(R.id.radio_date_single))
                            }
                            inputType = EditorInfo.TYPE_CLASS_NUMBER
                            inputLessEditText = this
                            addTextChangedListener(this@DateRulePresenter)
                        }
                    } else {
                        childView.findViewById<TextView>(R.id.tv_date_fix).visibility = View.VISIBLE

                        childView.findViewById<TextView>(R.id.tv_date_fix)
                            .text = activity.getString(R.string.market_mail_flow_before)

                        childView.findViewById<AppCompatRadioButton>(R.id.radio_date_single)
                            .text = activity.getString(R.string.market_mail_flow_intime)

                        childView.findViewById<EditText>(R.id.tv_date_single).hint =
                                activity.getString(R.string.market_mail_flow_select_day)

                        childView.findViewById<EditText>(R.id.tv_date_single).apply {
                            isFocusable = false
                            this.inputType = EditorInfo.TYPE_CLASS_TEXT
                            setOnClickListener(this@DateRulePresenter)
                        }
                    }
                    radioList.add(childView.findViewById(R.id.radio_date_single))
                    valueViews.add(childView.findViewById(R.id.tv_date_single))
                    params.height = SizeUtils.dp2px(60f)
                }
            // 两个时间之间
                "bw" -> {
                    // Both date fields share one radio through their tags, and the row gets twice
                    // the 60 dp height of the others.
                    childView =
                        activity.layoutInflater.inflate(R.layout.flow_date_layout_between, null)
                    childView.findViewById<AppCompatRadioButton>(R.id.radio_bw)
                        .tag = it
                    childView.findViewById<TextView>(R.id.tv_bw_first)
                        // 设置与按钮的绑定,防止多选
                        .setTag(childView.findViewById(R.id.radio_bw))

                    childView.findViewById<TextView>(R.id.tv_bw_second)
                        // 设置与按钮的绑定,防止多选
                        .setTag(childView.findViewById(R.id.radio_bw))

                    // Both fields open the picker through onClick; the end-before-start check
                    // happens in the picker callback.
                    childView.findViewById<TextView>(R.id.tv_bw_first)
                        .setOnClickListener(this)
                    childView.findViewById<TextView>(R.id.tv_bw_second)
                        .setOnClickListener(this)

                    radioList.add(childView.findViewById(R.id.radio_bw))
                    valueViews.add(childView.findViewById(R.id.tv_bw_first))
                    valueViews.add(childView.findViewById(R.id.tv_bw_second))
                    params.height = SizeUtils.dp2px(120f)
                }
            }
            rootView.addView(childView, params)
        }
        // 添加checkChanged事件
        radioList.forEach {
            // Only the change to checked is acted on; the unchecked events that selectRadio itself
            // causes are ignored here.
            it.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectRadio(it)
                }
            }
        }
    }

    /**
     * Next is disabled when a different row is selected. Only the "all" row enables it at once;
     * other rows wait until a value is picked or typed.
     */
    private fun selectRadio(g: AppCompatRadioButton) {
        // 滤过相同的group选项
        if (g == lastRadio && lastRadio != null) return
        // Because Next is disabled first, only the "all" branch below or later input turns it back
        // on.
        nextCanNotUse()
        // The rows sit in separately inflated layouts, so nothing else enforces a single checked
        // button.
        radioList.forEach {
            it.isChecked = false
        }
        g.isChecked = true
        g.tag.run {
            this as Trigger
            if (this.key == "all") {
                nextCanUse()
            }
            // The copy starts with the server value. For "all", that value is also shown as the
            // radio text, and it is what confirm later splits and adds to the rule.
            checkTrigger = this.copy()
            // 清空选项的内容
            valueViews.forEach { et ->
                if (g.id == R.id.radio_bw) {
                    // Selecting the between row keeps both of its dates and clears everything
                    // else, while selecting any other row clears all fields, its own included.
                    // checkTrigger already holds the new row here, so clearing a watched count
                    // field runs afterTextChanged against it, which can set the value to an empty
                    // string and disable Next.
                    if (et.id != R.id.tv_bw_first && et.id != R.id.tv_bw_second) {
                        et.text = ""
                    }
                } else {
                    et.text = ""
                }
            }
            // Updated last, so the early-return check above compares with the previous selection.
            lastRadio = g
        }
    }

    override fun getTitle() = activity.resources.getString(R.string.market_mail_flow_limitation_factor)

    /**
     * Confirm itself is never blocked here; readiness is shown only through nextCanUse and
     * nextCanNotUse on the view.
     */
    override fun isConfirmEnabled() = true

    override fun canConfirm() = true

    override fun confirm() {
        // Only the checked button produces a rule, and at most one button is checked after
        // selectRadio.
        radioList.forEach { view ->
            if (view.isChecked) {
                val rule = Rules()
                rule.key = checkTrigger.key
                rule.attr = checkTrigger.attr
                // A between value "start,end" splits into two parts and every other value into
                // one. For example, "A,B" gives values[0] = A and values[1] = B, and the "bw"
                // description reads text_time_at, A, market_mail_flow_and, B,
                // market_mail_flow_between.
                val values = checkTrigger.value.split(",")
                // 生成描述
                when (rule.key) {
                    "all" -> rule.describe = activity.getString(R.string.text_flow_any_rule)

                    "eq" -> {
                        rule.describe = activity.getString(R.string.text_time_at) + values[0] +
                            activity.getString(R.string.market_mail_flow_today)
                    }
                    "egt" -> {
                        // For "egt", server_create_time gets the date wording and any other attr
                        // the count wording; "lgt" below always uses count wording and "elt"
                        // always date wording.
                        if (rule.attr == "server_create_time") {
                            rule.describe = activity.getString(R.string.text_time_at) + values[0] +
                                activity.getString(R.string.market_mail_flow_after)
                        } else {
                            rule.describe = activity.getString(R.string.text_count_more) + values[0]
                        }
                    }
                    "lgt" -> {
                        rule.describe = activity.getString(R.string.text_count_less) + values[0]
                    }
                    "elt" -> {
                        rule.describe = activity.getString(R.string.text_time_at) + values[0] +
                            activity.getString(R.string.market_mail_flow_before)
                    }
                    "bw" -> {
                        rule.describe = activity.getString(R.string.text_time_at) + values[0] +
                            activity.getString(R.string.market_mail_flow_and) + values[1] +
                            activity.getString(R.string.market_mail_flow_between)
                    }
                }

                if (rule.key == "all") {
                }
                // Every comma-separated piece becomes its own rule value, in order.
                values.forEach {
                    rule.addValue(it)
                }
                // The rule is added and committed, then ConditionActivity is started on its
                // TRIGGER_FLOW_DETAIL page for the checked row.
                TermsHelper.addRule(rule)

                // State is saved before the next screen is opened with the committed term.
                saveState()
                ConditionActivity.startWithFlowItem(
                    activity, ConditionActivity.TRIGGER_FLOW_DETAIL,
                    TermsHelper.commitTerm(1)
                )
            }
        }
    }

    override fun canSave() = false

    override fun save() {
    }

    override fun hasRestorableState() = false

    /**
     * A null view is ignored; any other clicked view goes to openTimePicker, though only a
     * TextView opens the picker.
     */
    override fun onClick(v: View?) {
        v?.let {
            openTimePicker(it)
        }
    }

    /**
     * The picker starts on the field's current date, parsed with datePattern to the start of that
     * day, or on the present moment when the field is empty. Text that does not match the pattern
     * makes Joda's parse throw.
     */
    private fun openTimePicker(view: View) {
        val calendar: Calendar = Calendar.getInstance()
        if (view is TextView) {
            if (TextUtils.isEmpty(view.text)) {
                calendar.time = Date()
            } else {
                calendar.time = DateTime.parse(view.text.toString(),
                    DateTimeFormat.forPattern(datePattern)).toDate()
            }
            showTimePicker(calendar, view)
        }
    }

    private fun showTimePicker(calendar: Calendar, textView: TextView) {
        // Selecting another row before the picker opens clears the other rows' fields and
        // disables Next until a date is chosen; the current row keeps its state.
        selectRadio(textView.tag as AppCompatRadioButton)

        // The listener runs once a date is chosen; show(true) displays the picker.
        TimePickUtil.createDatePicker(activity, calendar, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                // Writes the picked day into the field before any check, so a rejected date is
                // cleared from the field again below.
                val calendar = Calendar.getInstance()
                calendar.time = date
                textView.text = formatDate(calendar)
                // 如果时间不合法
                if (textView.id == R.id.tv_bw_second) {
                    // An empty start is filled with today's date in the same pattern, so the end
                    // can still be checked against it.
                    if (content.findViewById<TextView>(R.id.tv_bw_first).text.toString().isEmpty()) {
                        content.findViewById<TextView>(R.id.tv_bw_first).text = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
                    }
                    // End minus start in milliseconds. With the start at the beginning of day 10
                    // and the end picked on day 9 of the same month, the result is negative and
                    // the end is rejected; an end on the same day as the start is not negative, so
                    // it is accepted.
                    val diff = date.time - DateTime.parse(content.findViewById<TextView>(R.id.tv_bw_first).text.toString(),
                            DateTimeFormat.forPattern(datePattern)).toDate().time
                    if (diff < 0) {
                        textView.text = ""
                        ToastUtils.show(activity, activity.getString(R.string.market_mail_flow_start_time_cannot_be_greater_than_end_time))
                        nextCanNotUse()
                        return
                    }

                    // Joined with a comma because confirm splits on it: values[0] is the start and
                    // values[1] the end.
                    checkTrigger.value = content.findViewById<TextView>(R.id.tv_bw_first).text
                        .toString() + "," + content.findViewById<TextView>(R.id.tv_bw_second).text.toString()
                    nextCanUse()
                } else if (textView.id == R.id.tv_bw_first) {
                    // Picking the start commits only once both dates are present. Otherwise Next
                    // stays disabled from selectRadio. A start later than the end clears the
                    // start field and shows a toast.
                    if (TextUtils.isEmpty(content.findViewById<TextView>(R.id.tv_bw_first).text))
                        return
                    if (TextUtils.isEmpty(content.findViewById<TextView>(R.id.tv_bw_second).text))
                        return
                    // A start on the same day as the end is not after it, so it passes.
                    if (DateTime.parse(content.findViewById<TextView>(R.id.tv_bw_first).text.toString(),
                            DateTimeFormat.forPattern(datePattern)).isAfter(DateTime.parse(
                            content.findViewById<TextView>(R.id.tv_bw_second).text.toString(),
                            DateTimeFormat.forPattern(datePattern)))) {
                        textView.text = ""
                        ToastUtils.show(activity, activity.getString(R.string.market_mail_flow_start_time_cannot_be_greater_than_end_time))
                        nextCanNotUse()
                        return
                    }

                    checkTrigger.value = content.findViewById<TextView>(R.id.tv_bw_first).text.toString() + "," +
                        content.findViewById<TextView>(R.id.tv_bw_second).text.toString()
                    nextCanUse()
                } else {
                    // Single-date rows take the picked date as the whole value.
                    checkTrigger.value = textView.text.toString()
                    nextCanUse()
                }
            }
        }).show(true)
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. Month 3 and day 5 come out as "03" and "05",
     * so the text matches datePattern.
     */
    private fun formatDate(calendar: Calendar): String {
        val sb = StringBuilder()
        sb.append(padTwoDigits(calendar.get(Calendar.YEAR)))
            .append("-")
            .append(padTwoDigits(calendar.get(Calendar.MONTH) + 1))
            .append("-")
            .append(padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)))
        return sb.toString()
    }

    private fun padTwoDigits(i: Int): String {
        // Only values below 10 gain a leading zero; a year is appended unchanged.
        return if (i < 10) "0$i" else i.toString()
    }

    private fun nextCanUse() {
        // With no view attached, nothing happens.
        mView?.nextCanUse()
    }

    private fun nextCanNotUse() {
        mView?.nextCanNotUse()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Recomputes Next for the checked row whenever a watched count field changes, including when
     * selectRadio clears it.
     */
    override fun afterTextChanged(s: Editable?) {
        radioList.forEach {
            if (it.isChecked) {
                when (it.id) {
                    R.id.radio_bw -> {
                        // Next is on only while both between dates hold text.
                        if (activity.findViewById<TextView>(R.id.tv_bw_first).text.isNotEmpty() &&
                            activity.findViewById<TextView>(R.id.tv_bw_second).text.isNotEmpty()
                        ) {
                            nextCanUse()
                        } else {
                            nextCanNotUse()
                        }
                    }
                    R.id.radio_date_single -> {
                        // "lgt" rows, and "elt" rows counting visit_times, use the field tagged
                        // with the checked radio, or inputLessEditText when none matches. The
                        // value is copied even when empty, so Next and the value stay in step.
                        if (checkTrigger.key == "lgt" ||
                            (checkTrigger.key == "elt" && checkTrigger.attr == "visit_times")) {
                            val field = valueViews.firstOrNull { v -> v.tag == it } ?: inputLessEditText
                            if (field.text.isNotEmpty()) {
                                nextCanUse()
                            } else {
                                nextCanNotUse()
                            }
                            checkTrigger.value = field.text.toString()
                        } else if (checkTrigger.key == "egt") {
                            // For an "egt" date row nothing changes here; its value comes only
                            // from the picker.
                            if (checkTrigger.attr != "server_create_time") {
                                if (inputMoreEditText.text.isNotEmpty()) {
                                    nextCanUse()
                                } else {
                                    nextCanNotUse()
                                }
                                checkTrigger.value = inputMoreEditText.text.toString()
                            }
                        }
                    }
                    R.id.radio_single -> {
                        // The "all" row counts as ready whenever its radio has label text.
                        if (activity.findViewById<AppCompatRadioButton>(R.id.radio_single).text.isNotEmpty()) {
                            nextCanUse()
                        } else {
                            nextCanNotUse()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows loading, requests the trigger list for both life-cycle strings and builds the rows on
     * success; a null result builds nothing.
     */
    private fun loadTriggers() {
        mView?.showLoading()
        apiStore.getFlowTriggers(lifeCycleFirst, lifeCycleSecond)
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<ArrayList<Trigger?>?>() {
                override fun onSuccess(result: ArrayList<Trigger?>?) {
                    result?.run {
                        initViews(this as ArrayList<Trigger>)
                    }
                }

                // A failure without a message shows nothing.
                override fun onFail(code: Long, msg: String?) {
                    msg?.let {
                        mView?.showMessage(it)
                    }
                }

                // Hides the loading indicator shown at the start of loadTriggers.
                override fun finish() {
                    mView?.hideLoading()
                }
            })
    }

    /**
     * Only afterTextChanged is used; this method and onTextChanged do nothing.
     */
    public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // NOP
    }
}
