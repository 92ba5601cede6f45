/*
 * Shows a contact's social media activity list inside a child ContactActionFragment and lets the
 * user narrow it with three drop-down filters: platform, whose actions, and time range. initViews
 * builds the three PopupWindows once, wires the header rows to open them, embeds the child
 * fragment and registers this fragment as its IFilterProvider. A choice in a popup stores a string
 * code in a field, closes the popup and calls computeTimeRange, which turns the time choice into
 * start and end dates and then asks the child to reload. The IFilterProvider getters return these
 * stored codes and dates. A companion helper builds a bottom comment dialog.
 */
package com.selnetor.scrm.ui.sell.detail.socialmedia

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.common.contactaction.ContactActionFragment
import com.selnetor.scrm.ui.common.contactaction.IFilterProvider
import com.selnetor.scrm.utils.DialogUtils
import com.uuzuche.lib_zxing.DisplayUtil

import kotlinx.android.synthetic.main.fragment_social_media.*

import org.joda.time.DateTime

@SuppressLint("InflateParams")
class MediaFragment : CrmBaseFragment<BasePresenter<*>>(), IFilterProvider {
    /**
     * Read from the "id" argument in initVariables; it stays 0 when there are no arguments or no
     * such key, and getContactId returns it as a decimal string.
     */
    private var contactId: Long = 0
    /**
     * Platform code set by the first popup: "0" for the all option, "1" for the Facebook option,
     * "2" for the Twitter option.
     */
    private var filterType = "0"
    /**
     * Code set by the second popup: "0" for the all option, "1" for the me option.
     */
    private var actionAboutMan = "0"
    private var timeType = "1" //时间类型 1-最近7天 2-最近30天 3-type=3时自定义天数
    private var customDays = "" //自定义天数
    /**
     * Both stay empty until the first filter choice runs computeTimeRange; until then getStartTime
     * and getEndTime return empty strings.
     */
    private var startTime = ""
    private var endTime = ""
    /**
     * Activity window whose alpha setWindowVisible writes; it is assigned in each popup setup, so
     * it is set before any popup can be shown.
     */
    private lateinit var mWindow: Window
    private lateinit var mFirstWindow: PopupWindow
    private lateinit var mSecondWindow: PopupWindow
    private lateinit var mThirdWindow: PopupWindow
    /**
     * Built on first access and reused, so switchFragment and setFilterProvider in initViews act
     * on the same instance; the arguments mark it as the SOCIAL kind with the comment, insider and
     * workbench flags off.
     */
    val fragment: ContactActionFragment by lazy {
        val bundle = Bundle()
        bundle.putBoolean(ContactActionFragment.COMMENT, false)
        bundle.putInt(ContactActionFragment.ACTIONTYPE, 31)
        bundle.putBoolean(ContactActionFragment.INSIDERFRAGMENT, false)
        bundle.putBoolean(ContactActionFragment.WORKBENCH, false)
        bundle.putString(ContactActionFragment.KIND, ContactActionFragment.SOCIAL)
        val contactActionFragment = ContactActionFragment()
        contactActionFragment.arguments = bundle
        contactActionFragment
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initContentView(): Int {
        return R.layout.fragment_social_media
    }

    override fun initVariables() {
        val bundle: Bundle? = arguments
        bundle?.let {
            contactId = it.getLong("id", contactId)
        }
    }

    /**
     * The child is placed in fl_data_fragment and then given this fragment as its filter provider;
     * the popups are built before their trigger rows are wired.
     */
    override fun initViews(view: View) {
        tv_first.text = getString(R.string.mediaPlant)
        tv_second.text = getString(R.string.behaviorRelate)
        tv_third.text = getString(R.string.behaviorTime)
        setupFirstWindow()
        setupSecondWindow()
        initThirdWindow()
        bindWindowTriggers()
        switchFragment(R.id.fl_data_fragment, null, fragment)
        fragment.setFilterProvider(this)
    }

    private fun bindWindowTriggers() {
        ll_first.setOnClickListener {
            setWindowVisible(true, mFirstWindow)
        }
        ll_second.setOnClickListener {
            setWindowVisible(true, mSecondWindow)
        }
        ll_third.setOnClickListener {
            setWindowVisible(true, mThirdWindow)
        }
    }

    /**
     * Recomputes the date range from timeType on every filter change, even when only the platform
     * or person changed, because the end date is always now. Example: timeType "2" gives start =
     * now minus 30 days; timeType "3" with customDays "14" gives now minus 14 days; both ends are
     * formatted as yyyy-MM-dd.
     */
    private fun computeTimeRange() {
        val end = DateTime.now()
        var startMillis: Long
        if (TextUtils.equals("1", timeType)) {
            startMillis = end.minusDays(7).millis
        } else if (TextUtils.equals("2", timeType)) {
            startMillis = end.minusDays(30).millis
        } else {
            // Any timeType other than "1" or "2" lands here; customDays must parse as an Int,
            // otherwise toInt throws NumberFormatException.
            startMillis = end.minusDays(customDays.toInt()).millis
        }
        startTime = DateFormatUtils.formatTime(startMillis, "yyyy-MM-dd")
        endTime = DateFormatUtils.formatTime(end.millis, "yyyy-MM-dd")
        // Called only after startTime and endTime are assigned, so getStartTime and getEndTime
        // already return the new range when reloadData runs.
        fragment.reloadData()
    }

    /**
     * Each option stores its code, closes the popup, highlights itself with colorPrimary, greys
     * the other two, then recomputes the range and reloads.
     */
    private fun setupFirstWindow() {
        mWindow = mActivity.window
        val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_media_first, null)
        val textAll = view.findViewById<TextView>(R.id.tv_first_all)
        val textFacebook = view.findViewById<TextView>(R.id.tv_first_facebook)
        val textTwitter = view.findViewById<TextView>(R.id.tv_first_twitter)
        textAll.setOnClickListener {
            filterType = "0"
            setWindowVisible(false, mFirstWindow)
            textAll.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            textFacebook.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            textTwitter.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            computeTimeRange()
        }
        textFacebook.setOnClickListener {
            filterType = "1"
            setWindowVisible(false, mFirstWindow)
            textAll.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            textFacebook.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            textTwitter.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            computeTimeRange()
        }
        textTwitter.setOnClickListener {
            filterType = "2"
            setWindowVisible(false, mFirstWindow)
            textAll.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            textFacebook.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            textTwitter.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            computeTimeRange()
        }
        // Created after the listeners are attached; the lambdas read mFirstWindow only when
        // clicked, by which point it is assigned.
        mFirstWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mFirstWindow.contentView = view
        mFirstWindow.isOutsideTouchable = true
        mFirstWindow.isTouchable = true
        // An empty ColorDrawable background lets touches outside close the popup on platform
        // versions that need a background for that.
        mFirstWindow.setBackgroundDrawable(ColorDrawable())
        mFirstWindow.animationStyle = android.R.style.Animation_Dialog
        mFirstWindow.update()
        // Any dismissal, including an outside touch, goes through setWindowVisible, so focus and
        // window alpha are reset the same way as after an option click.
        mFirstWindow.setOnDismissListener {
            setWindowVisible(false, mFirstWindow)
        }
    }

    /**
     * Same pattern as the first popup with two options, writing actionAboutMan instead of
     * filterType.
     */
    private fun setupSecondWindow() {
        mWindow = mActivity.window
        val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_media_second, null)
        val textAll = view.findViewById<TextView>(R.id.tv_second_all)
        val textMe = view.findViewById<TextView>(R.id.tv_second_me)
        textAll.setOnClickListener {
            actionAboutMan = "0"
            setWindowVisible(false, mSecondWindow)
            textAll.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            textMe.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            computeTimeRange()
        }
        textMe.setOnClickListener {
            actionAboutMan = "1"
            setWindowVisible(false, mSecondWindow)
            textAll.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            textMe.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            computeTimeRange()
        }
        mSecondWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mSecondWindow.contentView = view
        mSecondWindow.isOutsideTouchable = true
        mSecondWindow.isTouchable = true
        mSecondWindow.setBackgroundDrawable(ColorDrawable())
        mSecondWindow.animationStyle = android.R.style.Animation_Dialog
        mSecondWindow.update()
        mSecondWindow.setOnDismissListener {
            setWindowVisible(false, mSecondWindow)
        }
    }

    /**
     * Time popup: the seven-day and thirty-day options apply at once, while the custom option
     * reveals an input row whose confirm button commits the typed day count.
     */
    private fun initThirdWindow() {
        mWindow = mActivity.window
        val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_media_third, null)
        val textSeven = view.findViewById<TextView>(R.id.tv_third_seven)
        val textThirsty = view.findViewById<TextView>(R.id.tv_third_thirsty)
        val define = view.findViewById<TextView>(R.id.tv_third_define)
        val layoutDefine = view.findViewById<LinearLayout>(R.id.ll_define)
        val etInput = view.findViewById<EditText>(R.id.et_media_day)
        val textSure = view.findViewById<TextView>(R.id.tv_input_sure)
        // timeType becomes "3" only through textSure, so when this runs the preset options are
        // shown unless timeType already holds "3".
        if (timeType == "3") {
            define.visibility = View.GONE
            layoutDefine.visibility = View.VISIBLE
            etInput.setText(customDays)
            etInput.setSelection(etInput.text.length) // 将光标移至文字末尾
        } else {
            define.visibility = View.VISIBLE
            layoutDefine.visibility = View.GONE
        }
        textSeven.setOnClickListener {
            timeType = "1"
            setWindowVisible(false, mThirdWindow)
            // Choosing a preset hides the input row again, so the next opening shows the define
            // label instead of the field.
            define.visibility = View.VISIBLE
            layoutDefine.visibility = View.GONE
            textSeven.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            textThirsty.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            define.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            computeTimeRange()
        }
        textThirsty.setOnClickListener {
            timeType = "2"
            setWindowVisible(false, mThirdWindow)
            define.visibility = View.VISIBLE
            layoutDefine.visibility = View.GONE
            textSeven.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            textThirsty.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            define.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            computeTimeRange()
        }
        // Choosing the custom option only swaps in the input row. The popup stays open, and
        // timeType is not set and nothing reloads until textSure is pressed.
        define.setOnClickListener {
            define.visibility = View.GONE
            layoutDefine.visibility = View.VISIBLE
            etInput.setText(customDays)
            etInput.setSelection(etInput.text.length) // 将光标移至文字末尾
        }
        textSure.setOnClickListener {
            timeType = "3"
            // Stored as the raw text; computeTimeRange converts it with toInt on the next line of
            // work.
            customDays = etInput.text.toString()
            setWindowVisible(false, mThirdWindow)
            textSeven.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            textThirsty.setTextColor(ContextCompat.getColor(mActivity, R.color.content))
            define.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
            computeTimeRange()
        }
        mThirdWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mThirdWindow.contentView = view
        mThirdWindow.isOutsideTouchable = true
        mThirdWindow.isTouchable = true
        mThirdWindow.setBackgroundDrawable(ColorDrawable())
        mThirdWindow.animationStyle = android.R.style.Animation_Dialog
        mThirdWindow.update()
        mThirdWindow.setOnDismissListener {
            setWindowVisible(false, mThirdWindow)
        }
        // Disables textSure whenever the field is cleared; it reacts only to edits, so before the
        // first edit the button keeps the state set by the layout.
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // 未输入天数时确定按钮不可用
                textSure.isEnabled = !TextUtils.isEmpty(s)
            }
        })
    }

    /**
     * Single place for opening and closing popups: focusable is set before showing so the popup,
     * including the day input, receives key input, and cleared before dismissing. Both branches
     * write alpha 1.0, so the activity window is never dimmed.
     */
    private fun setWindowVisible(visible: Boolean, popupWindow: PopupWindow) {
        val lp = mWindow.attributes
        if (visible) {
            popupWindow.isFocusable = true
            lp.alpha = 1.0f
            mWindow.attributes = lp
            // Anchored directly below view_media with zero offset.
            popupWindow.showAsDropDown(view_media, 0, 0)
            popupWindow.update()
        } else {
            popupWindow.isFocusable = false
            lp.alpha = 1.0f
            mWindow.attributes = lp
            popupWindow.dismiss()
        }
    }

    override fun getFilterType(): String {
        return filterType
    }

    override fun getContactId(): String {
        return contactId.toString()
    }

    override fun getActionAboutMan(): String {
        return actionAboutMan
    }

    /**
     * This screen has no grade filter, so it always reports an empty level.
     */
    override fun getGradeLevel(): String {
        return ""
    }

    override fun getStartTime(): String {
        return startTime
    }

    override fun getEndTime(): String {
        return endTime
    }

    /**
     * The child is told not to show its bottom area for this screen.
     */
    override fun showBottom(): Boolean {
        return false
    }

    /**
     * Opens the comment dialog with type 1, so the hint is the plain comment text and the name
     * "回复" is not shown; the show flag is ignored. On send the typed text is not forwarded:
     * fragment.sendReply() runs, and getReplyContent supplies a fixed text.
     */
    override fun showReplyInput(show: Boolean) {
        showCommentDialog(mActivity, 1, "回复", object : DialogUtils.SendCallback {
            override fun onSend(contentBack: String) {
                fragment.sendReply()
            }
        }).show()
    }

    override fun getReplyContent(): String {
        return "回复内容"
    }

    override fun onFragmentFirstVisible() {

    }

    override fun loadData(data: Bundle?) {

    }

    companion object {
        /**
         * Builds but does not show a full-width dialog pinned to the bottom, 48dp high; callers
         * call show() themselves. FLAG_DIM_BEHIND is added with dimAmount 0, so nothing behind is
         * visibly darkened.
         */
        @SuppressLint("InflateParams")
        fun showCommentDialog(context: Activity, type: Int, name: String, callback: DialogUtils.SendCallback): Dialog {
            val dialog = Dialog(context)
            val view = View.inflate(context, R.layout.layout_comment_dialog, null)
            dialog.setContentView(view)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            val window = dialog.window
            window as Window
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.dimAmount = 0.0f
            layoutParams.alpha = 1.0f
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = DisplayUtil.dip2px(context, 48f)
            window.attributes = layoutParams
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setBackgroundDrawable(ColorDrawable())
            val mEtComment = view.findViewById<EditText>(R.id.et_comment)
            val commentImg = view.findViewById<ImageView>(R.id.iv_image)
            mEtComment.imeOptions = EditorInfo.IME_ACTION_SEND
            // Type 1 uses the comment hint, type 2 a reply hint with the name; any other value
            // keeps the hint from the layout.
            when (type) {
                1 -> mEtComment.hint = "评论"
                2 -> mEtComment.hint = "回复 $name: "
            }
            commentImg.setOnClickListener {
                // 收起软键盘
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mEtComment.windowToken, 0)
            }
            mEtComment.setOnEditorActionListener { v, actionId, event ->
                //填写评论或回复
                val contentComment = mEtComment.text.toString()
                // Returning true on empty text consumes the send action so the dialog and keyboard
                // stay up; non-empty text goes to the callback and the dialog closes.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (TextUtils.isEmpty(contentComment)) {
                        Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show()
                        return@setOnEditorActionListener true
                    } else {
                        callback.onSend(contentComment)
                        dialog.dismiss()
                        return@setOnEditorActionListener false
                    }
                }
                return@setOnEditorActionListener false
            }
            // Focus and the keyboard are requested in the show listener, once the input field is
            // attached to the dialog's window.
            dialog.setOnShowListener {
                // 弹出软键盘
                mEtComment.requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(mEtComment, InputMethodManager.SHOW_IMPLICIT)
            }
            // Hides the keyboard using the activity's decor view token rather than the dialog
            // input's token.
            dialog.setOnDismissListener {
                // 收起软键盘
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(context.window.decorView.windowToken, 0)
            }
            return dialog
        }
    }
}
