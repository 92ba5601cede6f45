/*
 * Runs a three-step form for creating or editing a server window and hands the collected values to
 * PreviewWindowActivity. The launch intent's type and optional serialized ServerWindow are read
 * first. initViews then sets up the input filters, the page-URL list, the text watchers and the
 * button listeners, and fills the fields when a window was passed in. Next and Previous move
 * between steps through switchStep, which keeps mStep, the visible panel, the title and the
 * options menu in step with each other. The five colors are held as hex strings, and
 * onColorSelected writes into whichever one mColorType names, so every swatch click sets
 * mColorType before it opens the picker. A FinishEvent posted on EventBus closes the screen while
 * it is registered, between onCreate and onDestroy.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.add

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.WebPageAdapter
import com.selnetor.scrm.engine.event.FinishEvent
import com.selnetor.scrm.entity.NewServerOne
import com.selnetor.scrm.entity.NewServerThird
import com.selnetor.scrm.entity.NewServerTwo
import com.selnetor.scrm.entity.ServerWindow
import com.selnetor.scrm.entity.WebNet
import com.selnetor.scrm.entity.WindowPageJson
import com.selnetor.scrm.entity.WindowUrl
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.serverwindow.preview.PreviewWindowActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.InputUtils
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.just.agentwebX5.LogUtils
import com.tencent.smtt.sdk.URLUtil
import kotlinx.android.synthetic.main.activity_add_server.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Implements ColorPickerDialogListener so that picker results come back through onColorSelected
 * and onDialogDismissed.
 */
class AddServerActivity : CrmBaseActivity<AddServerPresenter>(), AddServerView, ColorPickerDialogListener {
    /**
     * Created in initViews before the footer and row-removal listeners can fire. It shares
     * mDataList, so changes to that list appear only after a notifyDataSetChanged call.
     */
    private lateinit var mNetAdapter: WebPageAdapter

    /**
     * Set only by the website watcher from the current text. While it is false, Next on step 3
     * returns without starting the preview.
     */
    private var urlValid = false

    override fun createPresenter(): AddServerPresenter {
        return newPresenter()
    }

    /**
     * Stays null when creating. When set, its fields fill the form and its id is passed to the
     * preview.
     */
    private var editWindow: ServerWindow? = null
    private var mType = TYPE_NEW
    private var mDataList = ArrayList<WebNet>()

    override fun showMessage(message: String) {

    }

    /**
     * Current wizard step, from 1 to 3, changed only by switchStep.
     */
    private var mStep = 1
    /**
     * Chooses which color onColorSelected replaces: 1 chat text, 2 chat background, 3 icon, 4
     * window, 5 button.
     */
    private var mColorType = 1

    /**
     * Colors start as eight-digit ARGB hex without a '#'. Once picked, they become '#' plus six
     * digits.
     */
    private var mChatTextColor = ""
    private var mChatBackColor = ""
    private var mIconColor = ""
    private var mWindowColor = ""
    private var mBtnColor = ""

    private var mWindowPosition = 1//1-所有/2-指定
    private var mPopObject = 1//1-所有/2新客户/3老客户
    /**
     * The minimum of 20 is enforced on step 3 only when the seconds field is not empty.
     */
    private var mSecond = 20

    override fun initVariables() {
        intent?.let {
            // These extra keys must match the ones written by start and startForEdit in the
            // companion.
            mType = it.getIntExtra("type", TYPE_NEW)
            if (it.getSerializableExtra("window") != null) {
                editWindow = it.getSerializableExtra("window") as ServerWindow
            }
        }

        // Color.parseColor returns an int with an opaque alpha byte, so toHexString gives
        // "ff282c36" here. hasChanges compares against these exact strings.
        mChatTextColor = Integer.toHexString(Color.parseColor("#282c36"))
        mChatBackColor = Integer.toHexString(Color.parseColor("#ffffff"))
        mIconColor = Integer.toHexString(Color.parseColor("#238bfe"))
        mWindowColor = Integer.toHexString(Color.parseColor("#ffffff"))
        mBtnColor = Integer.toHexString(Color.parseColor("#238bfe"))

        // One blank entry, so the page list opens with a single empty row to type into.
        mDataList.add(WebNet(""))
    }

    /**
     * Copies the edited window into the form. It runs after addTextWatchers, so each setText fires
     * the watchers and refreshes the counters, the Next state and urlValid.
     */
    private fun fillEditWindow(){
        et_serverwindow_contnet.setText(editWindow?.windowName)
        et_serverwindow_chatcontnet.setText(editWindow?.chatContent)
        et_serverwindow_autocontent.setText(editWindow?.automaticContent)
        et_serverwindow_website.setText(editWindow?.hostUrl)

        // These strings are later passed to Color.parseColor below and to showColorPicker, which
        // adds a '#' only when one is missing.
        mChatTextColor = editWindow?.getChatContentColor()!!
        mChatBackColor = editWindow?.getChatGroundColor()!!
        mIconColor = editWindow?.getIconColor()!!
        mWindowColor = editWindow?.getWindowGroundColor()!!
        mBtnColor = editWindow?.getButtonColor()!!

        (tv_serverwindow_iconcolor.background as GradientDrawable).setColor(Color.parseColor(mIconColor))
        (tv_serverwindow_btncolor.background as GradientDrawable).setColor(Color.parseColor(mBtnColor))
        (tv_serverwindow_chattext.background as GradientDrawable).setColor(Color.parseColor(mChatTextColor))
        (tv_serverwindow_chatback.background as GradientDrawable).setColor(Color.parseColor(mChatBackColor))
        (tv_serverwindow_windowcolor.background as GradientDrawable).setColor(Color.parseColor(mWindowColor))

        // A stored value of 0 is shown as the default 20.
        mSecond = if (editWindow?.second==0) 20 else editWindow?.second!!
        et_condition_second.setText(mSecond.toString())

        val gson = Gson()
        val parser = JsonParser()
        // urls is read as a JSON array. Each element is mapped through WindowUrl, and its url gets
        // the same test as the website field; the result goes in as the second WebNet argument.
        val arr = parser.parse(editWindow?.urls)
        if (arr.asJsonArray!=null && arr.asJsonArray.size()>0){
            // The blank default row is cleared only when the array has entries, so an empty array
            // keeps it.
            mDataList.clear()
            for (o in arr.asJsonArray) {
                val json = gson.fromJson(o, WindowUrl::class.java).url
                mDataList.add(WebNet(json,Patterns.WEB_URL.matcher(json).matches() || URLUtil.isValidUrl(json)))
            }
        }

        // Only the customer scope is restored here. switchStep(3) later checks the matching radio
        // button from mPopObject.
        mPopObject = editWindow?.popUpTo!!

    }

    /**
     * Order matters here. switchStep(1) fills the counters and disables Next while the fields are
     * empty, the adapter must exist before its listeners run, and fillEditWindow comes last so the
     * watchers see its text.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        et_condition_second.setText(mSecond.toString())
        // Chat content is limited by InputUtils at 120, and the window name by the local
        // byte-counting filter at 200.
        val intPutFilter = InputUtils.lengthResult(120)
        val lengthFilter = lengthResult(200)
        val filters = arrayOf<InputFilter>(lengthFilter)
        val fliters = arrayOf<InputFilter>(intPutFilter)
        et_serverwindow_chatcontnet.filters = fliters
        et_serverwindow_contnet.filters = filters

        switchStep(1)
        val foot = LayoutInflater.from(this).inflate(R.layout.footer_new_window, null)
        // Each footer tap appends a blank row at the end of the page list.
        foot.setOnClickListener {
            mDataList.add(mDataList.size, WebNet(""))
            mNetAdapter.notifyDataSetChanged()
        }

        rv_newwindow_page.layoutManager = LinearLayoutManager(this)
        mNetAdapter = WebPageAdapter(mDataList)
        mNetAdapter.pageType = 1
        rv_newwindow_page.adapter = mNetAdapter
        mNetAdapter.bindToRecyclerView(rv_newwindow_page)
        mNetAdapter.addFooterView(foot)

        addTextWatchers()

        // Any child click inside a row removes that row, using position as the index into
        // mDataList.
        mNetAdapter.setOnItemChildClickListener { adapter, view, position ->
            mDataList.removeAt(position)
            adapter.notifyDataSetChanged()
        }
        if (editWindow != null){
            fillEditWindow()
        }
    }


    /**
     * Registers the field watchers and every click handler. The Next handler is where step 3 is
     * validated before the preview starts.
     */
    private fun addTextWatchers() {
        et_serverwindow_contnet.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Uses the byte-style count of countTextLength, so 100 CJK characters already make
                // 200, and anything beyond that turns the counter red.
                val length = countTextLength(et_serverwindow_contnet)
                tv_serverwindow_count.text = String.format(getString(R.string.newWindowCount), length, 200)
                if (length > 200) {
                    tv_serverwindow_count.setTextColor(ContextCompat.getColor(this@AddServerActivity, R.color.res_colorTextError))
                } else {
                    tv_serverwindow_count.setTextColor(ContextCompat.getColor(this@AddServerActivity, R.color.content))
                }
                // Next depends only on the name and the chat text both being non-empty in
                // characters, not on their limits.
                setNextEnabled(et_serverwindow_contnet.length()>0 && et_serverwindow_chatcontnet.length() >0)
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        et_serverwindow_chatcontnet.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Counted with InputUtils.getByteLength against the 120 limit, the same figure its
                // input filter uses.
                val length = InputUtils.getByteLength(et_serverwindow_chatcontnet)
                tv_serverwindow_chatcount.text = String.format(getString(R.string.newWindowCount), length, 120)
                if (length > 120) {
                    tv_serverwindow_chatcount.setTextColor(ContextCompat.getColor(this@AddServerActivity, R.color.res_colorTextError))
                } else {
                    tv_serverwindow_chatcount.setTextColor(ContextCompat.getColor(this@AddServerActivity, R.color.content))
                }
                setNextEnabled(et_serverwindow_contnet.length()>0 && et_serverwindow_chatcontnet.length() >0)
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        et_condition_second.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {
                // The warning is hidden before every edit. onTextChanged shows it again only when
                // the new text parses to a value under 20.
                tv_condition_warm.visibility = View.GONE
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    // Clearing the field makes parseInt throw, and the exception is only logged,
                    // so mSecond keeps its last value. For example, deleting "25" one character at
                    // a time leaves mSecond at 2.
                    mSecond = Integer.parseInt(p0?.toString() ?: "0")
                    if (Integer.parseInt(p0?.toString() ?: "0") < 20) {
                        tv_condition_warm.visibility = View.VISIBLE
                    } else {
                        tv_condition_warm.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    LogUtils.e(">>", "", e)
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        et_serverwindow_website.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text counts as a website when either the WEB_URL pattern or URLUtil.isValidUrl
                // accepts it.
                val isWebsite = Patterns.WEB_URL.matcher(s?.toString() ?: "").matches() || URLUtil.isValidUrl(s?.toString() ?: "")
                if (!isWebsite) {
                    tv_page_warm.visibility = View.VISIBLE
                    urlValid = false
                } else {
                    tv_page_warm.visibility = View.GONE
                    urlValid = true
                }

            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        // Each swatch records the color it owns in mColorType before opening the picker with its
        // current value, because the picker callback does not say which swatch opened it.
        tv_serverwindow_chattext.setOnClickListener {
            mColorType = 1
            showColorPicker(mChatTextColor)
        }

        tv_serverwindow_chatback.setOnClickListener {
            mColorType = 2
            showColorPicker(mChatBackColor)
        }

        tv_serverwindow_iconcolor.setOnClickListener {
            mColorType = 3
            showColorPicker(mIconColor)
        }

        tv_serverwindow_windowcolor.setOnClickListener {
            mColorType = 4
            showColorPicker(mWindowColor)
        }

        tv_serverwindow_btncolor.setOnClickListener {
            mColorType = 5
            showColorPicker(mBtnColor)
        }

        // Radio clicks go through selectPageScope and selectCustomerScope, which check and uncheck
        // the buttons themselves.
        rb_all_page.setOnClickListener {
            selectPageScope(1)
        }

        rb_special_page.setOnClickListener {
            selectPageScope(2)
        }

        rb_all_customer.setOnClickListener {
            selectCustomerScope(1)
        }

        rb_new_customer.setOnClickListener {
            selectCustomerScope(2)
        }

        rb_old_customer.setOnClickListener {
            selectCustomerScope(3)
        }

        // Steps 1 and 2 just advance. Step 3 validates the rules and then opens the full preview.
        ll_newwindow_next.setOnClickListener {
            when (mStep) {
                1 -> {
                    switchStep(2)
                }
                2 -> {
                    switchStep(3)
                }
                3 -> {
                    // Returns on the first failed check. Only an empty website shows a toast here.
                    val length = et_serverwindow_website.text.toString().length
                    if (length == 0) {
                        ToastUtils.show(this, getString(R.string.textWebsite))
                        return@setOnClickListener
                    }

                    if (!urlValid) {
                        return@setOnClickListener
                    }

                    when (mWindowPosition){
                        1 -> {

                        }
                        2 -> {
                            // all{} is true for an empty list, so the any{} check below is what
                            // rejects a page list with no rows.
                            if (!mDataList.all { it.right }) {
                                return@setOnClickListener
                            }
                            if (!mDataList.any { it.right }) {
                                return@setOnClickListener
                            }
                        }
                        else -> return@setOnClickListener
                    }

                    // An empty seconds field passes. It is then sent with NewServerThird's second
                    // argument set to 2 instead of 1.
                    if (et_condition_second.text.isNotEmpty() && mSecond < 20) {
                        return@setOnClickListener
                    }

                    // All three steps go to the preview together, and editWindow?.id is null when
                    // creating.
                    PreviewWindowActivity.startWithAllSteps(this,
                            NewServerOne(et_serverwindow_contnet.text.toString(),
                                    et_serverwindow_chatcontnet.text.toString(),
                                    mChatTextColor, mChatBackColor, mIconColor),
                            NewServerTwo(et_serverwindow_autocontent.text.toString(),
                                    mWindowColor, mBtnColor),
                            NewServerThird(mWindowPosition,
                                    if (TextUtils.isEmpty(et_condition_second.text.toString())) 2 else 1,
                                    et_condition_second.text.toString(),
                                    serializeUrls(),
                                    et_serverwindow_autocontent.text.toString(),
                                    et_serverwindow_website.text.toString(),
                                    mPopObject), editWindow?.id)
                }
            }
        }

        // Previous is hidden on step 1, so only steps 2 and 3 are handled.
        ll_newwindow_previous.setOnClickListener {
            when (mStep) {
                2 -> {
                    switchStep(1)
                }
                3 -> {
                    switchStep(2)
                }
            }
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        supportActionBar?.let {
            // Title depends on whether the screen was opened with TYPE_NEW or TYPE_EDIT.
            if (mType == TYPE_NEW) {
                it.setTitle(R.string.serverWindowNew)
            } else {
                it.setTitle(R.string.serverWindowEditNew)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_new_window, menu)
        val menuItem = menu.findItem(R.id.item_preview)
        // Hidden on step 3, where Next itself starts the full preview. switchStep calls
        // invalidateOptionsMenu, so this runs again on every step change.
        menuItem.isVisible = mStep != 3
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.item_preview -> {
                when (mStep) {
                    1 -> {
                        // Step 1 previews only the first-step values. Step 2 sends the step-two
                        // values followed by the step-one values.
                        PreviewWindowActivity.startWithStepOne(this,
                                NewServerOne(et_serverwindow_contnet.text.toString(),
                                        et_serverwindow_chatcontnet.text.toString(),
                                        mChatTextColor, mChatBackColor, mIconColor))
                    }
                    2 -> {
                        PreviewWindowActivity.startWithStepTwo(this,
                                NewServerTwo(et_serverwindow_autocontent.text.toString(),
                                        mWindowColor, mBtnColor),
                                NewServerOne(et_serverwindow_contnet.text.toString(),
                                        et_serverwindow_chatcontnet.text.toString(),
                                        mChatTextColor, mChatBackColor, mIconColor))
                    }
                }
                // The click is consumed on every step. On step 3 the item is hidden, so no preview
                // starts.
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onBackPressed() {
        // Confirming the dialog finishes the screen, and the cancel callback leaves it open.
        if (hasChanges()) {
            DialogUtils.showMaterialDialog(this,
                    getString(R.string.leaveNoteHint),
                    getString(R.string.newWindowDeleteHint),
                    getString(R.string.leaveNoteSure),
                    Color.parseColor("#238bfe"),
                    getString(R.string.leaveNoteCancel),
                    Color.parseColor("#8899a9"),
                    MaterialDialog.SingleButtonCallback { dialog, which -> finish() },
                    MaterialDialog.SingleButtonCallback { dialog, which -> })
        } else {
            finish()
        }
    }

    /**
     * Looks only at the colors, page scope, mColorType and seconds, not at the text fields or
     * customer scope. A picked color is stored as '#' plus six digits, so it never equals these
     * defaults. Opening any swatch but chat text also sets mColorType to a value other than 1.
     */
    private fun hasChanges(): Boolean {
        if (mChatTextColor != "ff282c36") return true
        if (mChatBackColor != "ffffffff") return true
        if (mIconColor != "ff238bfe") return true
        if (mWindowColor != "ffffffff") return true
        if (mBtnColor != "ff238bfe") return true
        if (mWindowPosition != 1) return true
        if (mColorType != 1) return true
        if (mSecond != 20) return true
        return false
    }

    /**
     * Shows one panel and sets the buttons and title for the chosen step. It records mStep last
     * and then refreshes the menu.
     */
    private fun switchStep(step: Int) {
        when (step) {
            1 -> {
                ll_first_step.visibility = View.VISIBLE
                ll_second_step.visibility = View.GONE
                ll_third_step.visibility = View.GONE
                ll_newwindow_previous.visibility = View.GONE
                view_newwindow.visibility = View.GONE
                ll_newwindow_next.visibility = View.VISIBLE
                tv_newwindow_next.text = getString(R.string.newWindowNext)

                // Counters are rewritten on returning to step 1 because otherwise only the
                // watchers update them.
                tv_serverwindow_count.text = String.format(getString(R.string.newWindowCount), countTextLength(et_serverwindow_contnet), 200)
                tv_serverwindow_chatcount.text = String.format(getString(R.string.newWindowCount), InputUtils.getByteLength(et_serverwindow_chatcontnet), 120)

                supportActionBar?.setTitle(if (mType == TYPE_NEW) R.string.serverWindowNew else R.string.serverWindowEditNew)
                // Next is re-evaluated only on step 1. Steps 2 and 3 keep whatever state the last
                // setNextEnabled call left.
                setNextEnabled(et_serverwindow_contnet.length()>0 && et_serverwindow_chatcontnet.length() >0)
                mStep = 1
            }
            2 -> {
                ll_first_step.visibility = View.GONE
                ll_second_step.visibility = View.VISIBLE
                ll_third_step.visibility = View.GONE
                ll_newwindow_previous.visibility = View.VISIBLE
                view_newwindow.visibility = View.VISIBLE
                ll_newwindow_next.visibility = View.VISIBLE
                tv_newwindow_next.text = getString(R.string.newWindowNext)
                tv_newwindow_previous.text = getString(R.string.newWindowPrevious)

                supportActionBar?.setTitle(if (mType == TYPE_NEW) R.string.serverWindowNew else R.string.serverWindowEditNew)
                mStep = 2
            }
            3 -> {
                ll_first_step.visibility = View.GONE
                ll_second_step.visibility = View.GONE
                ll_third_step.visibility = View.VISIBLE
                ll_newwindow_previous.visibility = View.VISIBLE
                view_newwindow.visibility = View.VISIBLE
                ll_newwindow_next.visibility = View.VISIBLE
                // On step 3 the Next label becomes the preview action.
                tv_newwindow_next.text = getString(R.string.newWindowPreview)
                tv_newwindow_previous.text = getString(R.string.newWindowPrevious)

                supportActionBar?.setTitle(R.string.newWindowRule)
                // Re-applies the stored scopes so the radio buttons and page list match
                // mWindowPosition and mPopObject, including a scope loaded by fillEditWindow.
                selectPageScope(mWindowPosition)
                selectCustomerScope(mPopObject)
                mStep = 3
            }
        }
        invalidateOptionsMenu()
    }

    private fun showColorPicker(color: String) {
        // Default colors are stored without the leading '#'
        val colorString = if (color.startsWith("#")) color else "#" + color
        // Opens the picker seeded with the current color, with presets and the alpha slider turned
        // off.
        ColorPickerDialog.newBuilder().setDialogType(0).setAllowPresets(false).setColor(Color.parseColor(colorString)).setShowAlphaSlider(false).show(this)
    }

    override fun onColorSelected(dialogId: Int, c: Int) {
        // Example: 0xff238bfe becomes "ff238bfe", then "238bfe", and is stored as "#238bfe". A hex
        // string shorter than 8 digits is kept whole.
        var color = Integer.toHexString(c)
        if (color.length == 8) {
            color = color.substring(2, color.length)
        }
        when (mColorType) {
            1 -> {
                mChatTextColor = "#" + color
                (tv_serverwindow_chattext.background as GradientDrawable).setColor(Color.parseColor("#" + color))
            }
            2 -> {
                mChatBackColor = "#" + color
                (tv_serverwindow_chatback.background as GradientDrawable).setColor(Color.parseColor("#" + color))
            }
            3 -> {
                mIconColor = "#" + color
                (tv_serverwindow_iconcolor.background as GradientDrawable).setColor(Color.parseColor("#" + color))
            }
            4 -> {
                mWindowColor = "#" + color
                (tv_serverwindow_windowcolor.background as GradientDrawable).setColor(Color.parseColor("#" + color))
            }
            5 -> {
                mBtnColor = "#" + color
                (tv_serverwindow_btncolor.background as GradientDrawable).setColor(Color.parseColor("#" + color))
            }
        }
    }

    override fun onDialogDismissed(dialogId: Int) {

    }

    /**
     * Both the click state of the container and the label tint follow the flag.
     */
    private fun setNextEnabled(b: Boolean) {
        ll_newwindow_next.isEnabled = b
        if (b) {
            tv_newwindow_next.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
        } else {
            tv_newwindow_next.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccentUnable))
        }
    }

    /**
     * Values other than 1 or 2 change nothing. Choosing 2 shows the page list for editing.
     */
    private fun selectPageScope(i: Int) {
        when (i) {
            1 -> {
                rb_all_page.isChecked = true
                rb_special_page.isChecked = false
                mWindowPosition = 1
                rv_newwindow_page.visibility = View.GONE
            }
            2 -> {
                rb_all_page.isChecked = false
                rb_special_page.isChecked = true
                mWindowPosition = 2
                rv_newwindow_page.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Keeps the three customer buttons mutually exclusive by setting each one explicitly. Values
     * outside 1 to 3 are ignored.
     */
    private fun selectCustomerScope(i: Int) {
        when (i) {
            1 -> {
                rb_all_customer.isChecked = true
                rb_new_customer.isChecked = false
                rb_old_customer.isChecked = false
                mPopObject = 1
            }
            2 -> {
                rb_all_customer.isChecked = false
                rb_new_customer.isChecked = true
                rb_old_customer.isChecked = false
                mPopObject = 2
            }
            3 -> {
                rb_all_customer.isChecked = false
                rb_new_customer.isChecked = false
                rb_old_customer.isChecked = true
                mPopObject = 3
            }
        }
    }

    /**
     * Writes every row, blank ones included, as a Gson JSON array of WindowPageJson built from
     * each entry's net. An empty list returns an empty string instead of an empty array.
     */
    private fun serializeUrls(): String {
        if (mDataList.isEmpty()) {
            return ""
        }
        val urls = ArrayList<WindowPageJson>()
        mDataList.forEach {
            urls.add(WindowPageJson(it.net))
        }

        return Gson().toJson(urls)
    }

    /**
     * createPresenter delegates here, and the presenter receives this activity as its view.
     */
    protected fun newPresenter(): AddServerPresenter {
        return AddServerPresenter(this)
    }

    /**
     * POSTING delivers the event on the thread that posted it, and the screen finishes right
     * there.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(noteMsg: FinishEvent) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered after super.onCreate and unregistered in onDestroy, so events arrive only
        // between the two.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Limits input by byte count: characters from 0x80 upwards count as two
    private fun lengthResult(maxLength: Int): InputFilter {
        // The filter always returns a sequence and never null, so its result always stands in for
        // the typed source.
        return InputFilter { source, sourceStart, sourceEnd, dest, destStart, destEnd ->

            var length = 0
            var i = 0
            // Sums the bytes of the text already present, except the range being replaced, with
            // characters below 0x80 counting 1 and all others counting 2. The loop stops as soon
            // as the sum exceeds maxLength.
            while (length <= maxLength && i < dest.length) {
                val char = dest[i++]
                if (i - 1 in destStart until destEnd) continue
                length += if (char < 0x80.toChar()) 1 else 2
            }

            // When the kept text alone is already over the limit, nothing from source is taken.
            if (length > maxLength) {
                return@InputFilter dest.subSequence(0, i - 1)
            } else {
                i = 0
                // Example with maxLength 200: if dest sums to 198 and source is "a中b", 'a' makes
                // 199 and '中' makes 201 with i at 2, so only "a" is returned.
                while (length <= maxLength && i < source.length) {
                    val char = source[i++]
                    length += if (char < 0x80.toChar()) 1 else 2
                }

                return@InputFilter source.subSequence(0, if (length > maxLength) i - 1 else i)
            }
        }
    }

    /**
     * Repeats the step-3 checks of the Next handler except the empty-website toast. It enables
     * Next only with a valid URL, a seconds field that is empty or at least 20, and either all
     * pages or a non-empty list whose entries all have right set.
     */
    internal fun enablePreview() {
        var enabled = false
        if (urlValid) {
            if (et_condition_second.text.isEmpty() || mSecond >= 20) {
                when (mWindowPosition){
                    1 -> {
                        enabled = true
                    }
                    2 -> {
                        if (mDataList.all { it.right } && mDataList.any { it.right }) {
                            enabled = true
                        }
                    }
                }
            }
        }
        setNextEnabled(enabled)
    }

    private fun countTextLength(content: EditText): Int {
        var count = 0
        var i = 0
        val str = content.text.toString()
        while (i < str.length) {
            count += if (str[i] <= '\u0080') {
                1
            } else {
                2
            }
            i++
        }
        return count
    }

    override fun initContentView(): Int = R.layout.activity_add_server

    /**
     * The type values are stored in the "type" extra and read back in initVariables.
     */
    companion object {
        const val TYPE_NEW = 1
        const val TYPE_EDIT = 2

        /**
         * Opens the form empty, with no "window" extra, so editWindow stays null.
         */
        fun start(context: Context) {
            val intent = Intent(context, AddServerActivity::class.java)
            intent.putExtra("type", TYPE_NEW)
            context.startActivity(intent)
        }

        /**
         * The window travels as a Serializable extra and is cast back to ServerWindow in
         * initVariables.
         */
        fun startForEdit(context: Context, editWindow: ServerWindow) {
            val intent = Intent(context, AddServerActivity::class.java)
            intent.putExtra("type", TYPE_EDIT)
            intent.putExtra("window" , editWindow)
            context.startActivity(intent)
        }
    }

}
