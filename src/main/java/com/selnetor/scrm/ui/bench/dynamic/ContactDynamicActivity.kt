/*
 * Hosts a contact-activity list fragment beneath three dropdown filter bars (source, grade and
 * member), and answers that fragment's filter queries through the IFilterProvider getters. Each
 * bar opens a PopupWindow anchored below view_media. Picking a radio option or a member stores a
 * value in a field, relabels the bar and dismisses the popup. Every dismissal, including an
 * outside tap with no choice, asks the fragment to reload. The presenter owns the member adapter:
 * loadData requests the salesmen, and showSaleMen fills the adapter. The reply bar is shown or
 * hidden when the fragment calls showReplyInput.
 */
package com.selnetor.scrm.ui.bench.dynamic

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import android.graphics.drawable.ColorDrawable
import com.selnetor.goengine.utils.system.SoftInputUtil
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.db.Contact
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.contactaction.ContactActionFragment
import com.selnetor.scrm.ui.common.contactaction.IFilterProvider

class ContactDynamicActivity : CrmBaseActivity<ContactDynamicPresenter>(), IContactDynamicView, IFilterProvider {

    /**
     * Created lazily on first access in initViews. The same instance is later reloaded by every
     * popup dismissal and receives sendReply.
     */
    val fragment by lazy { ContactActionFragment.instance(ContactActionFragment.TYPE_CONTACT_DYNAMIC) }
    private lateinit var firstWindow: PopupWindow
    private lateinit var secondWindow: PopupWindow
    private lateinit var thirdWindow: PopupWindow
    /**
     * Defaults to the logged-in user's memberId, matching the tv_third label set in initViews.
     * getActionAboutMan reads it with !!, so a null here throws there.
     */
    private var selectedMemberId: Long? = GlobalVariables.getInstance().user.memberId
    /**
     * The empty string is the "all" source option, and the radio buttons set "4" or "3".
     * getFilterType returns it as is.
     */
    private var firstValue: String = ""
    /**
     * Starts as "0", but the grade popup's "all" option sets "" and the star options set "5" down
     * to "1". A request before any choice therefore sends "0".
     */
    private var secondValue: String = "0"

    override fun initContentView(): Int = R.layout.activity_contact_dynamic

    override fun createPresenter(): ContactDynamicPresenter = ContactDynamicPresenter(this)

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleStr(getString(R.string.workbench_contacts_behaviour))
        // The source bar is hidden, so firstValue stays "" unless this bar is made visible again.
        // Its popup is still built below.
        findViewById<LinearLayout>(R.id.ll_first).visibility = View.GONE
        findViewById<TextView>(R.id.tv_first).text = getString(R.string.choiceActivity_all)
        findViewById<TextView>(R.id.tv_second).text = getString(R.string.choiceActivity_all)
        findViewById<TextView>(R.id.tv_third).text = GlobalVariables.getInstance().user.memberName
        // The three popups must exist before the click listeners or any dismissal run, because the
        // window fields are lateinit and throw if read unset.
        initFirstWindow()
        initSecondWindow()//级别
        initThirdWindow()//销售员
        setFilterClickListeners()
        // The provider is attached before the fragment is switched in, so the fragment can query
        // the filters as soon as it loads.
        fragment.setFilterProvider(this)
        switchFragment(R.id.fl_container, null, fragment)
    }

    private fun setFilterClickListeners() {
        // Each tap calls setWindowExpanded(true), which shows the popup under view_media and swaps
        // in the dropdown icon.
        findViewById<LinearLayout>(R.id.ll_first).setOnClickListener {
            setWindowExpanded(true, firstWindow, findViewById<TextView>(R.id.tv_first))
        }
        findViewById<LinearLayout>(R.id.ll_second).setOnClickListener {
            setWindowExpanded(true, secondWindow, findViewById<TextView>(R.id.tv_second))
        }
        findViewById<LinearLayout>(R.id.ll_third).setOnClickListener {
            setWindowExpanded(true, thirdWindow, findViewById<TextView>(R.id.tv_third))
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // The salesman list comes back asynchronously through showSaleMen, which fills the member
        // popup's adapter.
        mPresenter.loadSaleMen()
    }

    private fun initFirstWindow() {
        val content = LayoutInflater.from(this).inflate(R.layout.layout_contactstate_first_pop, null)
        // Checked-change listeners fire only when the state changes. Tapping the option that is
        // already checked does nothing, so the popup then closes only by an outside touch.
        content.findViewById<RadioButton>(R.id.tv_first_all).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                firstValue = ""
                // firstValue is assigned before dismiss(), so the reload started by the dismiss
                // listener already sees the new source value.
                firstWindow.dismiss()
                findViewById<TextView>(R.id.tv_first).text = content.findViewById<RadioButton>(R.id.tv_first_all).text
            }
        }
        content.findViewById<RadioButton>(R.id.tv_first_website).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                firstValue = "4"
                firstWindow.dismiss()
                findViewById<TextView>(R.id.tv_first).text = content.findViewById<RadioButton>(R.id.tv_first_website).text
            }
        }
        content.findViewById<RadioButton>(R.id.tv_first_social_media).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                firstValue = "3"
                firstWindow.dismiss()
                findViewById<TextView>(R.id.tv_first).text = content.findViewById<RadioButton>(R.id.tv_first_social_media).text
            }
        }
        firstWindow = PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        firstWindow.contentView = content
        firstWindow.isOutsideTouchable = true
        firstWindow.isTouchable = true
        // Setting a background drawable together with isOutsideTouchable lets a touch outside the
        // popup dismiss it.
        firstWindow.setBackgroundDrawable(ColorDrawable())
        firstWindow.animationStyle = android.R.style.Animation_Dialog
        firstWindow.update()
        // Runs on every dismissal, whether or not a value changed. It restores the collapsed icon
        // and reloads the fragment with the current filters.
        firstWindow.setOnDismissListener {
            setWindowExpanded(false, firstWindow, findViewById<TextView>(R.id.tv_first))
            fragment.reloadData()
        }
        // Sets the collapsed arrow on the bar label at startup, before the popup is ever shown.
        setWindowExpanded(false, firstWindow, findViewById<TextView>(R.id.tv_first))
    }

    private fun initSecondWindow() {
        val content = LayoutInflater.from(this).inflate(R.layout.layout_contactstate_second_pop, null)
        content.findViewById<RadioButton>(R.id.tv_second_all).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The "all" grade choice sends "", not the initial "0".
                secondValue = ""
                secondWindow.dismiss()
                findViewById<TextView>(R.id.tv_second).text = content.findViewById<RadioButton>(R.id.tv_second_all).text
            }
        }
        content.findViewById<RadioButton>(R.id.tv_second_five_star).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                secondValue = "5"
                secondWindow.dismiss()
                findViewById<TextView>(R.id.tv_second).text = content.findViewById<RadioButton>(R.id.tv_second_five_star).text
            }
        }
        content.findViewById<RadioButton>(R.id.tv_second_four_star).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                secondValue = "4"
                secondWindow.dismiss()
                findViewById<TextView>(R.id.tv_second).text = content.findViewById<RadioButton>(R.id.tv_second_four_star).text
            }
        }
        content.findViewById<RadioButton>(R.id.tv_second_three_star).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                secondValue = "3"
                secondWindow.dismiss()
                findViewById<TextView>(R.id.tv_second).text = content.findViewById<RadioButton>(R.id.tv_second_three_star).text
            }
        }
        content.findViewById<RadioButton>(R.id.tv_second_two_star).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                secondValue = "2"
                secondWindow.dismiss()
                findViewById<TextView>(R.id.tv_second).text = content.findViewById<RadioButton>(R.id.tv_second_two_star).text
            }
        }
        content.findViewById<RadioButton>(R.id.tv_second_one_star).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                secondValue = "1"
                secondWindow.dismiss()
                findViewById<TextView>(R.id.tv_second).text = content.findViewById<RadioButton>(R.id.tv_second_one_star).text
            }
        }
        secondWindow = PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        secondWindow.contentView = content
        secondWindow.isOutsideTouchable = true
        secondWindow.isTouchable = true
        secondWindow.setBackgroundDrawable(ColorDrawable())
        secondWindow.animationStyle = android.R.style.Animation_Dialog
        secondWindow.update()
        secondWindow.setOnDismissListener {
            setWindowExpanded(false, secondWindow, findViewById<TextView>(R.id.tv_second))
            fragment.reloadData()
        }
        setWindowExpanded(false, secondWindow, findViewById<TextView>(R.id.tv_second))
    }

    private fun initThirdWindow() {
        val content = LayoutInflater.from(this).inflate(R.layout.layout_contactstate_third_pop, null)
        content.findViewById<RecyclerView>(R.id.rv_flow_member).adapter = mPresenter.memberAdapter
        // This reacts to item child clicks, so only child views that the adapter registers trigger
        // it. The row is cast to Contact by its position in the adapter's data.
        mPresenter.memberAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position] as Contact
            // The member id and label are set before dismiss(), so the reload triggered by the
            // dismiss listener filters by the newly chosen member.
            selectedMemberId = item.memberId
            findViewById<TextView>(R.id.tv_third).text = item.memberName
            thirdWindow.dismiss()
        }
        thirdWindow = PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        thirdWindow.contentView = content
        thirdWindow.isOutsideTouchable = true
        thirdWindow.isTouchable = true
        thirdWindow.setBackgroundDrawable(ColorDrawable())
        thirdWindow.animationStyle = android.R.style.Animation_Dialog
        thirdWindow.update()
        thirdWindow.setOnDismissListener {
            setWindowExpanded(false, thirdWindow, findViewById<TextView>(R.id.tv_third))
            fragment.reloadData()
        }
        setWindowExpanded(false, thirdWindow, findViewById<TextView>(R.id.tv_third))
    }

    /**
     * Toggles a filter popup and its label's arrow icon. In both branches the window alpha is
     * reset to 1, so the screen behind is never dimmed. The 24 dp square bounds are required
     * because setCompoundDrawables draws nothing without bounds.
     */
    private fun setWindowExpanded(expanded: Boolean, popWindow: PopupWindow, textView: TextView) {
        val layoutParams = window.attributes
        if (expanded) {
            // Focusable is set before showing, because a PopupWindow applies this flag when it is
            // shown or updated.
            popWindow.isFocusable = true
            layoutParams.alpha = 1f
            window.attributes = layoutParams
            popWindow.showAsDropDown(findViewById<View>(R.id.view_media), 0, 0)
            popWindow.update()
            resources.getDrawable(R.drawable.res_icon_bar_dropdown_deep).let {
                it.setBounds(0, 0, SizeUtils.dp2px(24f), SizeUtils.dp2px(24f))
                textView.setCompoundDrawables(null, null, it, null)
            }
        } else {
            popWindow.isFocusable = false
            layoutParams.alpha = 1f
            window.attributes = layoutParams
            popWindow.dismiss()
            resources.getDrawable(R.drawable.res_icon_bar_collapse_deep).let {
                it.setBounds(0, 0, SizeUtils.dp2px(24f), SizeUtils.dp2px(24f))
                textView.setCompoundDrawables(null, null, it, null)
            }
        }
    }

    override fun showSaleMen(contacts: List<Contact>) {
        // Replaces the whole member list shown in the third popup.
        mPresenter.memberAdapter.setNewData(contacts)
    }

    override fun showBottom(): Boolean = true

    override fun showReplyInput(show: Boolean) {
        if (show) {
            findViewById<RelativeLayout>(R.id.rl_reply).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_reply).requestFocus()
            SoftInputUtil.showSoftInput(this, findViewById<EditText>(R.id.et_reply))
            // Each call with show=true installs a new send listener. After a 400 ms delay the
            // listener checks the views still exist, then hides the bar and keyboard before
            // fragment.sendReply(). The text is not cleared here. It is cleared only in the hide
            // branch.
            findViewById<ImageView>(R.id.iv_send).setOnClickListener {
                findViewById<ImageView>(R.id.iv_send).postDelayed({
                    if (findViewById<RelativeLayout>(R.id.rl_reply) != null && findViewById<EditText>(R.id.et_reply) != null) {
                        findViewById<RelativeLayout>(R.id.rl_reply).visibility = View.GONE
                        findViewById<EditText>(R.id.et_reply).requestFocus()
                        SoftInputUtil.hideSoftInput(this, findViewById<EditText>(R.id.et_reply))
                        fragment.sendReply()
                    }
                }, 400)
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_reply).visibility = View.GONE
            findViewById<EditText>(R.id.et_reply).clearFocus()
            // Clearing the text on hide keeps an abandoned reply from reappearing the next time
            // the bar is shown.
            findViewById<EditText>(R.id.et_reply).setText("")
            SoftInputUtil.hideSoftInput(this, findViewById<EditText>(R.id.et_reply))
        }
    }

    override fun getReplyContent(): String {
        // This is the current reply text read from et_reply. It may be empty.
        return findViewById<EditText>(R.id.et_reply).text.toString()
    }

    override fun getContactId(): String? {
        // Returns an empty string rather than null. No single contact is selected on this screen.
        return ""
    }

    /**
     * Throws a NullPointerException if the user's memberId was null and no member has been picked,
     * since the memberId is converted to text with !!.
     */
    override fun getActionAboutMan(): String? = selectedMemberId!!.toString()

    override fun getFilterType(): String? = firstValue

    override fun getGradeLevel(): String? = secondValue

    /**
     * No start or end time is supplied from this screen. Both times are empty strings.
     */
    override fun getStartTime(): String? = ""

    override fun getEndTime(): String? = ""

    override fun showMessage(message: String) {
        // Shows the presenter's message as a toast.
        ToastUtils.show(this, message)
    }

    companion object
}
