/*
 * Shows a contact's activity list, filtered through three drop-down popups: behavior kind, related
 * person and time range. It hosts a ContactActionFragment child and acts as its IFilterProvider,
 * so the child reads the current filter through the getters below. Each popup option writes one
 * field, closes its popup and calls updateDateRangeAndReload. That method recomputes startTime and
 * endTime from timeType and then asks the child to reload. initVariables sets the first date
 * range, and initViews builds all popups before it attaches the child and registers this fragment
 * as its filter provider.
 */
package com.selnetor.scrm.ui.sell.detail.behavior

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.common.contactaction.ContactActionFragment
import com.selnetor.scrm.ui.common.contactaction.IFilterProvider

import org.joda.time.DateTime

/**
 * The popup layouts are inflated with a null parent, because they are handed to PopupWindow rather
 * than added to a view group.
 */
@SuppressLint("InflateParams")
class BehaviorFragment: CrmBaseFragment<BasePresenter<*>>(), IFilterProvider {

    companion object {
        /**
         * Stores the contact id under the "id" key, which initVariables reads back into contactId.
         */
        fun newInstance(id: Long): BehaviorFragment {
            val fragment = BehaviorFragment()
            val bundle = Bundle().apply { putLong("id", id) }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * "0" is the same value the "all" option of the first popup sets.
     */
    private var filterType = "0"
    private var contactId: Long = 0
    /**
     * The initial "0" is not one of the values the second popup sets, which are "1" and "2".
     */
    private var actionAboutMan = "0"
    /**
     * startTime and endTime are kept as "yyyy-MM-dd" strings, because the child reads them only
     * through getStartTime and getEndTime.
     */
    private var startTime: String = ""
    private var endTime: String = ""
    /**
     * "1" selects a 7-day range and "2" a 30-day range. Any other value, which the popup sets as
     * "3", uses customDays.
     */
    private var timeType = "1"
    /**
     * Holds the raw text from the day-count input. It is parsed only when timeType is neither "1"
     * nor "2".
     */
    private var customDays: String = ""

    /**
     * Built lazily, so switchFragment, setFilterProvider and reloadData all act on the same child
     * instance.
     */
    val fragment by lazy { ContactActionFragment.instance(ContactActionFragment.TYPE_CONTACT_ACTIONS) }

    /**
     * The activity window, assigned in every init*Window method. setWindowVisible reads it, so a
     * popup must be built before any tab is clicked.
     */
    private lateinit var window: Window
    private lateinit var firstWindow: PopupWindow       // 行为类型
    private lateinit var secondWindow: PopupWindow

    override fun initContentView() = R.layout.fragment_behavior
    override fun initVariables() {
        // If no "id" argument exists, contactId keeps its previous value, 0.
        arguments?.apply {
            contactId = getLong("id", contactId)
        }

        // The range always ends now. For example, with timeType "2" the start is 30 days before
        // the current moment.
        val dateTime = DateTime()
        val start = when {
            TextUtils.equals("1", timeType) -> {
                dateTime.minusDays(7)
            }
            TextUtils.equals("2", timeType) -> {
                dateTime.minusDays(30)
            }
            else -> {
                // 自定义
                dateTime.minusDays(Integer.parseInt(customDays))
            }
        }
        startTime = DateFormatUtils.formatDate(start.millis, "yyyy-MM-dd")
        endTime = DateFormatUtils.formatDate(dateTime.millis, "yyyy-MM-dd")
    }

    override fun initViews(inflateView: View) {
        // The related-person tab is hidden, although its popup and click listener are still set up
        // below.
        view!!.findViewById<LinearLayout>(R.id.ll_second).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.tv_first).text = getString(R.string.behaviorKind)
        view!!.findViewById<TextView>(R.id.tv_second).text = getString(R.string.behaviorRelate)
        view!!.findViewById<TextView>(R.id.tv_third).text = getString(R.string.behaviorTime)

        // These calls assign window and the lateinit popups that the tab listeners and
        // setWindowVisible read at click time.
        initFirstWindow()
        initSecondWindow()
        initThirdWindow()
        initTabListeners()
        switchFragment(R.id.fl_data_fragment, null, fragment)

        // From here on, the child pulls its filter values from this fragment.
        fragment.setFilterProvider(this)
    }

    override fun onFragmentFirstVisible() {}
    /**
     * No presenter is used here; data loading happens through the child's reloadData.
     */
    override fun createPresenter(): BasePresenter<*>? = null

    override fun loadData(inflateView: Bundle?) {}

    private fun initTabListeners() {
        view!!.findViewById<LinearLayout>(R.id.ll_first).setOnClickListener {
            setWindowVisible(true, firstWindow)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_second).setOnClickListener {
            setWindowVisible(true, secondWindow)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_third).setOnClickListener {
            setWindowVisible(true, thirdWindow)
        }
    }

    override fun getGradeLevel(): String = ""
    /**
     * The filter getters return fixed values or the current fields as strings. getContactId turns
     * the default 0 into "0".
     */
    override fun getReplyContent(): String = "回复"
    override fun showBottom(): Boolean = false
    override fun getFilterType(): String = filterType
    override fun getContactId(): String = contactId.toString()
    override fun getActionAboutMan(): String = actionAboutMan
    override fun getStartTime(): String = startTime
    override fun getEndTime(): String = endTime
    override fun showReplyInput(isNeedShow: Boolean) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Repeats the date computation from initVariables and then triggers a reload, so the range is
     * always measured back from the moment of the click. For example, with customDays "14" and
     * timeType "3", the start becomes 14 days before now.
     */
    private fun updateDateRangeAndReload() {
        val today = DateTime()
        val start = when {
            TextUtils.equals("1", timeType) -> {
                today.minusDays(7)
            }
            TextUtils.equals("2", timeType) -> {
                today.minusDays(30)
            }
            else -> {
                // 自定义
                today.minusDays(Integer.parseInt(customDays))
            }
        }
        startTime = DateFormatUtils.formatDate(start.millis, "yyyy-MM-dd")
        endTime = DateFormatUtils.formatDate(today.millis, "yyyy-MM-dd")
        // The child fetches again and picks up the updated fields through the IFilterProvider
        // getters.
        fragment.reloadData()
    }

    // 行为类型
    private fun initFirstWindow() {

        window = mActivity.window
        // A null root is used here, which is the reason for the SuppressLint on the class.
        val mFirstView = LayoutInflater.from(mActivity).inflate(R.layout.layout_behavior_first, null)
        val all = mFirstView.findViewById<TextView>(R.id.tv_behavior_all)
        val email = mFirstView.findViewById<TextView>(R.id.tv_behavior_email)
        val phone = mFirstView.findViewById<TextView>(R.id.tv_behavior_phone)
        val website = mFirstView.findViewById<TextView>(R.id.tv_behavior_website)
        val log = mFirstView.findViewById<TextView>(R.id.tv_behavior_log)

        // Each option sets filterType, closes the popup and reloads. It then marks itself with
        // colorPrimary and resets the other four options to the content color.
        all.setOnClickListener {
            filterType = "0"
            setWindowVisible(false, firstWindow)
            updateDateRangeAndReload()

            all.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            email.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            phone.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            website.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            log.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
        }

        email.setOnClickListener {
            // Comma-separated lists are passed to the child unchanged through getFilterType.
            filterType = "1,11"
            setWindowVisible(false, firstWindow)
            updateDateRangeAndReload()

            all.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            email.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            phone.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            website.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            log.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
        }

        phone.setOnClickListener {
            filterType = "2" // 电话
            setWindowVisible(false, firstWindow)
            updateDateRangeAndReload()

            all.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            email.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            phone.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            website.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            log.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
        }

        website.setOnClickListener {
            filterType = "4,9,10"
            setWindowVisible(false, firstWindow)
            updateDateRangeAndReload()

            all.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            email.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            phone.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            website.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            log.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
        }

        log.setOnClickListener {
            filterType = "8"
            setWindowVisible(false, firstWindow)
            updateDateRangeAndReload()

            all.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            email.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            phone.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            website.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            log.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
        }

        // The popup spans the full width and wraps its content height. It is shown below the
        // anchor view in setWindowVisible.
        firstWindow = PopupWindow(mFirstView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        firstWindow.contentView = mFirstView
        firstWindow.isOutsideTouchable = true
        firstWindow.isTouchable = true
        // A background drawable is set so that touches outside the popup, enabled by
        // isOutsideTouchable, dismiss it.
        firstWindow.setBackgroundDrawable(ColorDrawable())
        firstWindow.animationStyle = android.R.style.Animation_Dialog
        firstWindow.update()
        // When the popup closes by an outside touch or the back key, this clears focusability and
        // resets the window alpha, just as an explicit close does.
        firstWindow.setOnDismissListener {
            setWindowVisible(false, firstWindow)
        }
    }

    private fun initSecondWindow() {
        window = mActivity.window
        val mSecondView = LayoutInflater.from(mActivity).inflate(R.layout.layout_media_second, null)
        val all = mSecondView.findViewById<TextView>(R.id.tv_second_all)
        val me = mSecondView.findViewById<TextView>(R.id.tv_second_me)

        // Both options follow the same pattern as the first popup, but they write actionAboutMan
        // instead of filterType.
        all.setOnClickListener {
            actionAboutMan = "1"
            setWindowVisible(false, secondWindow)
            updateDateRangeAndReload()

            all.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            me.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
        }

        me.setOnClickListener {
            actionAboutMan = "2"
            setWindowVisible(false, secondWindow)
            updateDateRangeAndReload()

            all.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            me.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
        }

        secondWindow = PopupWindow(mSecondView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        secondWindow.contentView = mSecondView
        secondWindow.isOutsideTouchable = true
        secondWindow.isTouchable = true
        secondWindow.setBackgroundDrawable(ColorDrawable())
        secondWindow.animationStyle = android.R.style.Animation_Dialog
        secondWindow.update()
        secondWindow.setOnDismissListener {
            setWindowVisible(false, secondWindow)
        }
    }

    // 时间
    private lateinit var thirdWindow: PopupWindow

    private fun initThirdWindow() {
        window = mActivity.window
        val mThirdView = LayoutInflater.from(mActivity).inflate(R.layout.layout_media_third, null)
        val seven = mThirdView.findViewById<TextView>(R.id.tv_third_seven)
        val thirsty = mThirdView.findViewById<TextView>(R.id.tv_third_thirsty)
        val define = mThirdView.findViewById<TextView>(R.id.tv_third_define)
        val defineLayout = mThirdView.findViewById<LinearLayout>(R.id.ll_define)
        val editText = mThirdView.findViewById<EditText>(R.id.et_media_day)
        val ok = mThirdView.findViewById<TextView>(R.id.tv_input_sure)

        // The initial layout depends on timeType at build time. With the default "1", the custom
        // option label is shown and the input row stays hidden.
        if ("3" == timeType) {
            // 自定义
            define.visibility = View.GONE
            defineLayout.visibility = View.VISIBLE
            editText.setText(customDays)
            editText.setSelection(editText.text.length)
        } else {
            define.visibility = View.VISIBLE
            defineLayout.visibility = View.GONE
        }

        // The two fixed-range options switch the input row back to the custom label, so the next
        // time the popup opens it shows the label instead of the editor.
        seven.setOnClickListener {
            timeType = "1"
            setWindowVisible(false, thirdWindow)
            updateDateRangeAndReload()
            define.visibility = View.VISIBLE
            defineLayout.visibility = View.GONE

            seven.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            thirsty.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            define.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
        }

        thirsty.setOnClickListener {
            timeType = "2"
            setWindowVisible(false, thirdWindow)
            updateDateRangeAndReload()
            define.visibility = View.VISIBLE
            defineLayout.visibility = View.GONE

            seven.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            thirsty.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            define.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
        }

        // Only reveals the input, pre-filled with the last customDays and with the cursor at the
        // end. timeType and the list change only when ok is pressed.
        define.setOnClickListener {
            define.visibility = View.GONE
            defineLayout.visibility = View.VISIBLE
            editText.setText(customDays)
            editText.setSelection(editText.text.length)
        }

        // Commits the typed text as customDays and sets timeType to "3", then reloads. For
        // example, entering "14" sets the start to 14 days before now.
        ok.setOnClickListener {
            timeType = "3"
            customDays = editText.text.toString()
            setWindowVisible(false, thirdWindow)
            updateDateRangeAndReload()

            seven.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            thirsty.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            define.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
        }

        thirdWindow = PopupWindow(mThirdView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        thirdWindow.contentView = mThirdView
        thirdWindow.isOutsideTouchable = true
        thirdWindow.isTouchable = true
        thirdWindow.setBackgroundDrawable(ColorDrawable())
        thirdWindow.animationStyle = android.R.style.Animation_Dialog
        thirdWindow.update()
        thirdWindow.setOnDismissListener {
            setWindowVisible(false, thirdWindow)
        }


        // Keeps ok enabled only while the day input holds at least one character.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    ok.isEnabled = s.isNotEmpty()
                }
            }
        })
    }

    /**
     * The visible branch sets focusable before showing, which lets the popup and its EditText
     * receive input. The update() call applies the flag to the window that is already showing.
     * Both branches set the activity window alpha to 1, which leaves the screen fully opaque.
     */
    private fun setWindowVisible(visible: Boolean, popupWindow: PopupWindow) {
        val attributes = window.attributes
        if (visible) {
            popupWindow.isFocusable = true
            attributes.alpha = 1f
            window.attributes = attributes
            // Anchors the popup directly below view_behavior with no offset.
            popupWindow.showAsDropDown(view!!.findViewById<View>(R.id.view_behavior), 0, 0)
            popupWindow.update()
        } else {
            popupWindow.isFocusable = false
            attributes.alpha = 1f
            window.attributes = attributes
            popupWindow.dismiss()
        }
    }
}
