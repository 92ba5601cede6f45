/*
 * Lists visit windows and lets the user filter them by status and reorder them, with each choice
 * sending a fresh query through the presenter. Three bars at the top each own a selection field
 * (firstType, secondValue, thirdValue). Tapping the second or third bar drops down a PopupWindow
 * whose options write that field, relabel the bar, highlight the chosen option and call
 * refreshData, which maps the fields into request parameters for searchWindowsAdvanced. Results
 * and failures come back through the VisitWindowView callbacks, which rewrite datList, redraw the
 * adapter and update the count line. Switch toggles and deletes record the affected row position
 * so that the later success or failure callback can update that row.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.list

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.bigkoo.pickerview.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.VisitWindowAdapter
import com.selnetor.scrm.engine.event.TimeSetEvent
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.entity.VisitWindowEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitwindow.add.AddVisitActivity
import com.selnetor.scrm.ui.marketing.visitwindow.search.WindowSearchActivity
import com.selnetor.scrm.ui.marketing.visitwindow.timeset.TimeSetActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.selnetor.scrm.utils.TimePickUtil
import com.uuzuche.lib_zxing.DisplayUtil

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * The three popup builders inflate their layouts with a null parent, and this annotation keeps
 * lint from flagging those calls.
 */
@SuppressLint("InflateParams")
class VisitWindowActivity : CrmBaseActivity<VisitWindowPresenter>(), VisitWindowView {
    /**
     * createPresenter delegates to newPresenter, which passes this activity to the
     * VisitWindowPresenter constructor as its view.
     */
    override fun createPresenter(): VisitWindowPresenter = newPresenter()

    /**
     * The activity's own window, assigned at the start of each popup builder. setPopupVisible
     * writes its attributes, so initFirstWindow must run before any popup is shown or dismissed.
     */
    private lateinit var activityWindow: Window
    /**
     * Time-range options popup, built once in initFirstWindow and closed by its own option
     * handlers.
     */
    private lateinit var firstWindow: PopupWindow
    /**
     * Status filter popup, opened from the second bar.
     */
    private lateinit var secondWindow: PopupWindow
    /**
     * Sort popup, opened from the third bar.
     */
    private lateinit var thirdWindow: PopupWindow
    private lateinit var visitAdapter: VisitWindowAdapter
    /**
     * Time range type. The week option sets "1", the month option sets "2", and a confirmed custom
     * range sets "3". A TimeSetEvent overwrites it with whatever value the event carries.
     */
    private var firstType = "1"
    /**
     * Status choice from the second popup, "1" to "4". mapSecondValue turns it into the request
     * value.
     */
    private var secondValue = "1"
    /**
     * Sort choice from the third popup, "0" to "6". The three mapThirdSort functions split it into
     * separate request parameters.
     */
    private var thirdValue = "0"
    /**
     * Custom range bounds in epoch milliseconds. The value 0 means no date has been picked: okText
     * rejects it, and the labels show placeholder text instead.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Row whose switch was tapped last. openWindowS and openWindowF index datList with it, so it
     * holds -1 only until the first toggle.
     */
    private var clickPos: Int = -1
    /**
     * Row passed to delWindow. delWindowS removes this index once the delete succeeds.
     */
    private var deletePos: Int = -1
    /**
     * Switch state the user asked for on the last toggle. The success callback stores it, and the
     * failure callback flips it back.
     */
    private var windowChecked: Boolean = false
    /**
     * Rows shown in the list. The list is handed to the adapter, and every result handler changes
     * it in place and then calls notifyDataSetChanged.
     */
    private val datList = ArrayList<VisitWindow>()
    override fun initContentView() = R.layout.activity_visitor_window

    override fun initVariables() {}

    protected fun newPresenter(): VisitWindowPresenter = VisitWindowPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        val firstValue: TextView = findViewById(R.id.tv_first)
        firstValue.setText(this@VisitWindowActivity.getString(R.string.visitWindowWeek))

        // The locals secondValue and thirdValue here shadow the fields of the same name, so these
        // lines only set the bar labels and leave the selection fields untouched.
        val secondValue: TextView = findViewById(R.id.tv_second)
        secondValue.setText(this@VisitWindowActivity.getString(R.string.visitWindowAll))

        val thirdValue: TextView = findViewById(R.id.tv_third)
        thirdValue.setText(this@VisitWindowActivity.getString(R.string.windowDefaultSort))

        val recycler: RecyclerView = findViewById(R.id.rv_visitwindow_list)
        recycler.layoutManager = LinearLayoutManager(this)
        visitAdapter = VisitWindowAdapter(datList)
        recycler.adapter = visitAdapter
        // SimpleDivider receives 16dp converted to pixels for this screen, plus the divider
        // colour.
        recycler.addItemDecoration(SimpleDivider(DisplayUtil.dip2px(this@VisitWindowActivity, 16f),
                ContextCompat.getColor(this@VisitWindowActivity, R.color.res_colorDivider)))
        visitAdapter.bindToRecyclerView(recycler)
        visitAdapter.setEmptyView(R.layout.res_empty_layout)
        // The empty layout starts hidden. Only getDataS or delWindowS reveal it, and only when
        // datList ends up empty.
        visitAdapter.emptyView.visibility = View.GONE
        // All three popups are built here, once per activity. Each builder also assigns
        // activityWindow.
        initFirstWindow()
        initSecondWindow()
        initThirdWindow()
        // The first bar opens the time settings screen with the current type and range, not
        // firstWindow. Values that arrive in a TimeSetEvent are applied by onMessageEvent.
        findViewById<LinearLayout>(R.id.ll_first).setOnClickListener {
            TimeSetActivity.start(this@VisitWindowActivity, firstType, startTime, endTime)
        }

        findViewById<LinearLayout>(R.id.ll_second).setOnClickListener {
            setPopupVisible(true, secondWindow)
        }

        findViewById<LinearLayout>(R.id.ll_third).setOnClickListener {
            setPopupVisible(true, thirdWindow)
        }

        // The only child click handled is the status switch. The view is cast to SwitchCompat, so
        // any other clickable child registered with the adapter would throw here. isChecked
        // already holds the new state, and datList is left alone until the presenter answers.
        visitAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val swt = view as SwitchCompat
            val entity = datList[position]
            clickPos = position
            windowChecked = swt.isChecked
            // Example: turning a switch on sends the entity id with 1. openWindowS then writes
            // status 1 into that row, while openWindowF writes status 0 back.
            mPresenter.openWindow(entity.id.toString(), if (windowChecked) 1 else 0)
        }
        // The time bar and its divider are hidden right after the ll_first listener is attached,
        // so that listener only takes effect if they are shown again.
        findViewById<LinearLayout>(R.id.ll_first).visibility = View.GONE
        findViewById<View>(R.id.view_first).visibility = View.GONE
    }


    /**
     * Initial load. onResume also calls refreshData.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        refreshData()
    }

    // Shows the popup below the count bar, or hides it
    private fun setPopupVisible(visible: Boolean, popup: PopupWindow) {
        // Both branches write alpha 1 back to the activity window, so the screen behind is never
        // dimmed. Only focusability differs: a shown popup is focusable, so it can take key events
        // such as back.
        val params = activityWindow.attributes
        if (visible) {
            popup.isFocusable = true
            params.alpha = 1F
            activityWindow.attributes = params
            // The dropdown hangs from view_visitwindow with no offset. update applies the
            // focusable change to the popup now on screen.
            popup.showAsDropDown(findViewById<View>(R.id.view_visitwindow), 0, 0)
            popup.update()
        } else {
            popup.isFocusable = false
            params.alpha = 1F
            activityWindow.attributes = params
            popup.dismiss()
        }
    }

    private fun initFirstWindow() {
        activityWindow = window
        val contentView = LayoutInflater.from(this@VisitWindowActivity).inflate(R.layout.layout_visitwindow_first, null)
        val weekText: TextView = contentView.findViewById(R.id.tv_visitwindow_first_week)
        val monthText: TextView = contentView.findViewById(R.id.tv_visitwindow_first_month)
        val defineText: TextView = contentView.findViewById(R.id.tv_visitwindow_first_define)
        val weekLayout: LinearLayout = contentView.findViewById(R.id.ll_visitwindow_define)
        val startText: TextView = contentView.findViewById(R.id.tv_visitwindow_define_start)
        val endText: TextView = contentView.findViewById(R.id.tv_visitwindow_define_end)
        val okText: TextView = contentView.findViewById(R.id.tv_visitwindow_sure)
        // The custom range row is laid out from firstType as it stands when the popup is built,
        // which is "1" when called from initViews. After that, only the option handlers below
        // change it.
        if (firstType == "3") {
            weekLayout.visibility = View.VISIBLE
            if (startTime > 0) {
                startText.text = DateTime(startTime).toString(getString(R.string.visitWindowTimeFormat))
            } else {
                startText.text = getString(R.string.visitWindowStart)
            }
            if (endTime > 0) {
                endText.text = DateTime(endTime).toString(getString(R.string.visitWindowTimeFormat))
            } else {
                endText.text = getString(R.string.visitWindowEnd)
            }
        } else {
            weekLayout.visibility = View.GONE
        }
        // Week sets type "1" and hides the custom range row but keeps startTime and endTime, so
        // choosing custom again shows the old range.
        weekText.setOnClickListener {
            val item: TextView = findViewById(R.id.tv_first)
            item.text = getString(R.string.visitWindowFirstWeek)
            firstType = "1"
            setPopupVisible(false, firstWindow)
            refreshData()
            defineText.visibility = View.VISIBLE
            weekLayout.visibility = View.GONE
            weekText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            monthText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            defineText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        // Month sets type "2". Apart from its label and which option is highlighted, it behaves
        // like the week handler.
        monthText.setOnClickListener {
            val item: TextView = findViewById(R.id.tv_first)
            item.text = getString(R.string.mediaThirstyDay)
            firstType = "2"
            setPopupVisible(false, firstWindow)
            refreshData()
            defineText.visibility = View.VISIBLE
            weekLayout.visibility = View.GONE
            weekText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            monthText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            defineText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        // Custom only reveals the range row and highlights itself. firstType stays unchanged until
        // okText confirms a valid range, and no query is sent yet.
        defineText.setOnClickListener {
            weekLayout.visibility = View.VISIBLE
            if (startTime > 0) {
                startText.text = DateTime(startTime).toString(getString(R.string.visitWindowTimeFormat))
            } else {
                startText.text = getString(R.string.visitWindowStart)
            }
            if (endTime > 0) {
                endText.text = DateTime(endTime).toString(getString(R.string.visitWindowTimeFormat))
            } else {
                endText.text = getString(R.string.visitWindowEnd)
            }
            weekText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            monthText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            defineText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
        }
        // The picker opens at the current date. A pick stores the millis at once, so startTime
        // changes even if the user never presses okText.
        startText.setOnClickListener {
            val datePicker = TimePickUtil.createDatePicker(this@VisitWindowActivity, Calendar.getInstance(), TimePickerView.OnTimeSelectListener { date, _ ->
                startTime = DateTime(date).millis
                startText.text = DateTime(date).toString(getString(R.string.visitWindowTimeFormat))
            })
            datePicker.show(true)
        }
        // Same as the start picker, but writes endTime and its label.
        endText.setOnClickListener {
            val datePicker = TimePickUtil.createDatePicker(this@VisitWindowActivity, Calendar.getInstance(), TimePickerView.OnTimeSelectListener { date, _ ->
                endTime = DateTime(date).millis
                endText.text = DateTime(date).toString(getString(R.string.visitWindowTimeFormat))
            })
            datePicker.show(true)
        }
        // Confirmation needs both bounds set and end not before start. Example: start 1000 and end
        // 500 shows the time error; start 500 and end 500 passes, sets type "3" and reloads.
        okText.setOnClickListener {
            if (startTime == 0L || endTime == 0L) {
                ToastUtils.show(this@VisitWindowActivity, getString(R.string.visitWindowChooseTime))
            } else {
                if (endTime < startTime) {
                    ToastUtils.show(this@VisitWindowActivity, getString(R.string.visitWindowTimeError))
                } else {
                    val item: TextView = findViewById(R.id.tv_first)
                    item.text = getString(R.string.mediaDefine)
                    firstType = "3"
                    setPopupVisible(false, firstWindow)
                    refreshData()
                }
            }
        }
        // Full-width popup whose height follows its content.
        firstWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        firstWindow.contentView = contentView
        firstWindow.isOutsideTouchable = true
        firstWindow.isTouchable = true
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform releases, hence the empty ColorDrawable.
        firstWindow.setBackgroundDrawable(ColorDrawable())
        firstWindow.animationStyle = android.R.style.Animation_Dialog
        firstWindow.update()
        // Outside-touch and back dismissals also go through setPopupVisible, so focusability and
        // alpha are reset the same way as after a selection.
        firstWindow.setOnDismissListener {
            setPopupVisible(false, firstWindow)
        }
    }

    /**
     * Each of the four status options writes secondValue "1" to "4", relabels the second bar,
     * closes the popup, reloads and moves the highlight to itself.
     */
    private fun initSecondWindow() {
        activityWindow = window
        val contentView = LayoutInflater.from(this@VisitWindowActivity).inflate(R.layout.layout_visitwindow_second, null)
        val allText: TextView = contentView.findViewById(R.id.tv_second_all)
        val onText: TextView = contentView.findViewById(R.id.tv_second_on)
        val offText: TextView = contentView.findViewById(R.id.tv_second_off)
        val loadText: TextView = contentView.findViewById(R.id.tv_second_load)
        allText.setOnClickListener {
            val item: TextView = findViewById(R.id.tv_second)
            item.text = getString(R.string.mediaFirstAll)
            secondValue = "1"
            setPopupVisible(false, secondWindow)
            refreshData()
            allText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            onText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            offText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            loadText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        onText.setOnClickListener {
            val item: TextView = findViewById(R.id.tv_second)
            item.text = getString(R.string.visitWindowOn)
            secondValue = "2"
            setPopupVisible(false, secondWindow)
            refreshData()
            allText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            onText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            offText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            loadText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        offText.setOnClickListener {
            val item: TextView = findViewById(R.id.tv_second)
            item.text = getString(R.string.visitWindowOff)
            secondValue = "3"
            setPopupVisible(false, secondWindow)
            refreshData()
            allText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            onText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            offText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            loadText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        loadText.setOnClickListener {
            val item: TextView = findViewById(R.id.tv_second)
            item.text = getString(R.string.serverWindowNotLoad)
            secondValue = "4"
            setPopupVisible(false, secondWindow)
            refreshData()
            allText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            onText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            offText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            loadText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
        }
        // Configured the same way as firstWindow.
        secondWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        secondWindow.contentView = contentView
        secondWindow.isOutsideTouchable = true
        secondWindow.isTouchable = true
        secondWindow.setBackgroundDrawable(ColorDrawable())
        secondWindow.animationStyle = android.R.style.Animation_Dialog
        secondWindow.update()
        secondWindow.setOnDismissListener {
            setPopupVisible(false, secondWindow)
        }
    }

    /**
     * Each of the seven sort options writes thirdValue "0" to "6", closes the popup, relabels the
     * third bar and reloads. Each handler colours itself colorPrimary and every other option
     * content, so after any choice exactly one option is highlighted.
     */
    private fun initThirdWindow() {
        activityWindow = window
        val contentView = LayoutInflater.from(this@VisitWindowActivity).inflate(R.layout.layout_visitwindow_third, null)
        val tDefaultText: TextView = contentView.findViewById(R.id.tv_third_default)
        val firstText: TextView = contentView.findViewById(R.id.tv_third_first)
        val secondText: TextView = contentView.findViewById(R.id.tv_third_second)
        val thirdText: TextView = contentView.findViewById(R.id.tv_third_third)
        val fourText: TextView = contentView.findViewById(R.id.tv_third_four)
        val fiveText: TextView = contentView.findViewById(R.id.tv_third_five)
        val sixText: TextView = contentView.findViewById(R.id.tv_third_six)
        tDefaultText.setOnClickListener {
            thirdValue = "0"
            setPopupVisible(false, thirdWindow)
            val item: TextView = findViewById(R.id.tv_third)
            item.text = getString(R.string.windowDefaultSort)
            refreshData()
            tDefaultText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            firstText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            secondText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            thirdText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fourText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fiveText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            sixText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        firstText.setOnClickListener {
            thirdValue = "1"
            setPopupVisible(false, thirdWindow)
            val item: TextView = findViewById(R.id.tv_third)
            item.text = getString(R.string.visitWindowThirdOne)
            refreshData()
            tDefaultText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            firstText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            secondText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            thirdText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fourText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fiveText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            sixText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        secondText.setOnClickListener {
            thirdValue = "2"
            setPopupVisible(false, thirdWindow)
            val item: TextView = findViewById(R.id.tv_third)
            item.text = getString(R.string.visitWindowThirdTwo)
            refreshData()
            tDefaultText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            firstText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            secondText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            thirdText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fourText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fiveText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            sixText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        thirdText.setOnClickListener {
            thirdValue = "3"
            setPopupVisible(false, thirdWindow)
            val item: TextView = findViewById(R.id.tv_third)
            item.text = getString(R.string.visitWindowThirdThree)
            refreshData()
            tDefaultText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            firstText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            secondText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            thirdText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            fourText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fiveText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            sixText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        fourText.setOnClickListener {
            thirdValue = "4"
            setPopupVisible(false, thirdWindow)
            val item: TextView = findViewById(R.id.tv_third)
            item.text = getString(R.string.visitWindowThirdFour)
            refreshData()
            tDefaultText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            firstText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            secondText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            thirdText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fourText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            fiveText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            sixText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        fiveText.setOnClickListener {
            thirdValue = "5"
            setPopupVisible(false, thirdWindow)
            val item: TextView = findViewById(R.id.tv_third)
            item.text = getString(R.string.visitWindowThirdFive)
            refreshData()
            tDefaultText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            firstText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            secondText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            thirdText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fourText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fiveText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
            sixText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
        }
        sixText.setOnClickListener {
            thirdValue = "6"
            setPopupVisible(false, thirdWindow)
            val item: TextView = findViewById(R.id.tv_third)
            item.text = getString(R.string.visitWindowThirdSix)
            refreshData()
            tDefaultText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            firstText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            secondText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            thirdText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fourText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            fiveText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.content))
            sixText.setTextColor(ContextCompat.getColor(this@VisitWindowActivity, R.color.colorPrimary))
        }
        // Configured the same way as the other two popups.
        thirdWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        thirdWindow.contentView = contentView
        thirdWindow.isOutsideTouchable = true
        thirdWindow.isTouchable = true
        thirdWindow.setBackgroundDrawable(ColorDrawable())
        thirdWindow.animationStyle = android.R.style.Animation_Dialog
        thirdWindow.update()
        thirdWindow.setOnDismissListener {
            setPopupVisible(false, thirdWindow)
        }
    }

    private fun refreshData() {
        // Only the status and sort choices reach the request; the other three string arguments are
        // empty. Example: secondValue "3" with thirdValue "4" sends status "0", then "" for order,
        // "" for field and "asc" for direction.
        mPresenter.searchWindowsAdvanced("", "", mapSecondValue(), "", mapThirdSortOrder(), mapThirdSortField(), mapThirdSortDirection())
    }

    /**
     * Replaces the list rather than appending to it, so each query result is the whole list. The
     * count line is then refreshed from the new size.
     */
    override fun getDataS(mode: VisitWindowEntity) {
        datList.clear()
        datList.addAll(mode.list)
        visitAdapter.notifyDataSetChanged()
        updateCountText()
        if (datList.isEmpty()) {
            visitAdapter.emptyView.visibility = View.VISIBLE
        }
    }

    // Status filter chosen in the second popup, as sent with the request
    private fun mapSecondValue(): String = when (secondValue) {
        "2" -> "1"
        "3" -> "0"
        "4" -> "2"
        else -> ""
    }

    // The sort options of the third popup map onto three order parameters
    private fun mapThirdSortOrder(): String = when (thirdValue) {
        "5" -> "desc"
        "6" -> "asc"
        else -> ""
    }

    /**
     * Default "0" fills both this and the direction parameter with "desc", while "1" fills only
     * this one and "2" sends "asc" here. Trace for thirdValue "0": order "", field "desc",
     * direction "desc".
     */
    private fun mapThirdSortField(): String = when (thirdValue) {
        "0", "1" -> "desc"
        "2" -> "asc"
        else -> ""
    }

    /**
     * Options "3" and "4" use this parameter alone, with "desc" and "asc". For "5" and "6", every
     * parameter except the order stays empty.
     */
    private fun mapThirdSortDirection(): String = when (thirdValue) {
        "0", "3" -> "desc"
        "4" -> "asc"
        else -> ""
    }

    /**
     * Removes the row recorded by delWindow without reloading, so the count line is recomputed
     * from the local list.
     */
    override fun delWindowS(mode: EmptyEntity) {
        datList.removeAt(deletePos)
        visitAdapter.notifyDataSetChanged()
        updateCountText()
        if (datList.isEmpty()) {
            visitAdapter.emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Writes the requested state into the toggled row as 1 or 0 and redraws the list.
     */
    override fun openWindowS(mode: EmptyEntity) {
        datList[clickPos].status = if (windowChecked) 1 else 0
        visitAdapter.notifyDataSetChanged()
    }

    /**
     * Messages routed here are dropped. Failures reach the user through the toasts in delWindowF,
     * getDataF and openWindowF.
     */
    override fun showMessage(message: String) {}

    /**
     * delWindowS removes datList[deletePos], so deletePos must hold this position by the time the
     * success callback runs.
     */
    fun delWindow(windowId: String, position: Int) {
        mPresenter.deleteWindow(windowId)
        deletePos = position
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates the menu whose search and add items are handled in onOptionsItemSelected.
        this.menuInflater.inflate(R.menu.menu_visitwindow, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.item_search -> {
                // The search screen receives the currently listed rows wrapped in a
                // VisitWindowEntity.
                WindowSearchActivity.start(this@VisitWindowActivity, VisitWindowEntity(datList))
                true
            }
            R.id.item_add -> {
                // Coming back from the add screen resumes this activity, and onResume then
                // requeries the list.
                AddVisitActivity.start(this@VisitWindowActivity)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A failed delete leaves datList and deletePos as they were.
     */
    override fun delWindowF(id: Long, msg: String) {
        ToastUtils.show(this@VisitWindowActivity, msg)
    }

    override fun getDataF(id: Long, msg: String) {
        ToastUtils.show(this@VisitWindowActivity, msg)
    }

    /**
     * The switch already shows the state the user picked, so windowChecked is inverted and written
     * back into the row. Example: the user turns a switch off, so windowChecked is false; on
     * failure it becomes true and the row's status returns to 1.
     */
    override fun openWindowF(id: Long, msg: String) {
        ToastUtils.show(this@VisitWindowActivity, msg)
        windowChecked = !windowChecked
        datList[clickPos].status = if (windowChecked) 1 else 0
        visitAdapter.notifyDataSetChanged()
    }

    /**
     * With rows, shows the count text and view_visitwindow, and fills the visitWindowCount format
     * with the size, for example 3. With none, hides both, including the view that the popups are
     * anchored to.
     */
    private fun updateCountText() {
        if (datList.size > 0) {
            findViewById<TextView>(R.id.tv_visitwindow_all).visibility = View.VISIBLE
            findViewById<View>(R.id.view_visitwindow).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_visitwindow_all).text = String.format(this@VisitWindowActivity.getString(R.string.visitWindowCount), datList.size)
        } else {
            findViewById<TextView>(R.id.tv_visitwindow_all).visibility = View.GONE
            findViewById<View>(R.id.view_visitwindow).visibility = View.GONE
        }
    }

    /**
     * Requeries each time the activity returns to the front, including after the search, add or
     * time settings screens close.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * Registration after super.onCreate, paired with unregister in onDestroy, keeps onMessageEvent
     * receiving for the whole life of the activity, even while another screen is on top.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * POSTING runs this handler on the thread that posted the event. It overwrites the type and
     * both bounds, then reloads; the first popup's labels and highlight are left untouched.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(noteMsg: TimeSetEvent) {
        firstType = noteMsg.getmFirstType()
        startTime = noteMsg.getmStartTime()
        endTime = noteMsg.getmEndTime()
        refreshData()
    }

    companion object {
        /**
         * Entry point for other screens. It starts this activity through
         * ActivityUtils.startActivitySafely.
         */
        fun launch(context: Context) {
            ActivityUtils.startActivitySafely(context, VisitWindowActivity::class.java)
        }
    }
}
