/*
 * Drives a five-step form for creating or editing a visit window, showing one layout block per
 * step. setStep moves between steps: it swaps the visible block, refreshes the counters and sets
 * whether the next button is enabled. Text watchers and radio clicks write shared fields such as
 * mUrlValid, mReactWay, mSecond and mPopPosition, and enablePreview reads them. In edit mode
 * getWindoSuccess fills the form from the loaded window. Images, field lists, styles and finish
 * requests come back through activity results and EventBus events, and the last step hands every
 * value to PreviewActivity.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.add

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selnetor.common.constant.NetDiskOpenType
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.Rationale
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.goservice.app.RouterUtils
import com.selnetor.goservice.app.bean.NetDiskFolderInfo
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.WebPageAdapter
import com.selnetor.scrm.adapter.WindowFieldAdapter
import com.selnetor.scrm.engine.event.FinishEvent
import com.selnetor.scrm.engine.event.PopStyleEvent
import com.selnetor.scrm.entity.VisitStepFive
import com.selnetor.scrm.entity.VisitStepFour
import com.selnetor.scrm.entity.VisitStepThree
import com.selnetor.scrm.entity.VisitStepTwo
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.entity.WebNet
import com.selnetor.scrm.entity.WindowField
import com.selnetor.scrm.entity.WindowFieldJson
import com.selnetor.scrm.entity.WindowFiledEntity
import com.selnetor.scrm.entity.WindowImage
import com.selnetor.scrm.entity.WindowPageJson
import com.selnetor.scrm.entity.WindowUrl
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.recentlyimagepicker.RecentImageActivity
import com.selnetor.scrm.ui.common.recentlyimagepicker.RecentlyImage
import com.selnetor.scrm.ui.marketing.socialmedia.EventData
import com.selnetor.scrm.ui.marketing.visitwindow.filed.WindowFiledActivity
import com.selnetor.scrm.ui.marketing.visitwindow.preview.PreviewActivity
import com.selnetor.scrm.ui.marketing.visitwindow.style.PopStyleActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.ParseUtils
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.just.agentwebX5.LogUtils
import com.tencent.smtt.sdk.URLUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import kotlinx.android.synthetic.main.activity_add_window.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements AddVisitView for the presenter's results and ColorPickerDialogListener so the color
 * dialog reports back through onColorSelected; form state lives in the fields and is read out only
 * when a preview is started.
 */
class AddVisitActivity : CrmBaseActivity<AddVisitPresenter>(), AddVisitView, ColorPickerDialogListener {

    /**
     * Null for a new window; in edit mode it is set first from the intent extra, then replaced by
     * the loaded window in getWindoSuccess, and it is also passed on to PreviewActivity.
     */
    private var editWindow: VisitWindow? = null

    /**
     * Rows of the custom form shown by mFiledAdapter; the delete and checkbox handlers edit it by
     * adapter position, and the WindowFiledEntity handler replaces it with a new list.
     */
    private var mFiledList = ArrayList<WindowField>()
    /**
     * URL rows for the specific-pages option; it starts with one blank row, the footer appends
     * more, and each row's right flag feeds the all/any check in enablePreview.
     */
    private var mDataList = ArrayList<WebNet>()

    /**
     * Set only by the website watcher: true once the website text matches Patterns.WEB_URL or
     * URLUtil.isValidUrl. Both enablePreview and the step-five next action require it.
     */
    private var mUrlValid = false

    /**
     * Hex color strings such as "#238bfe"; each is parsed with Color.parseColor when shown or
     * picked, so they must stay in a form that call accepts.
     */
    private var mTopicColor = ""
    private var mButtonColor = ""
    private var mTextColor = ""

    /**
     * Reads the launch mode and any window to edit, then seeds defaults; the three colors set here
     * are the same values hasUnsavedChanges compares against, so changing one means changing both.
     */
    override fun initVariables() {
        val intent = intent
        if (intent != null) {
            mType = intent.getIntExtra("type", TYPE_NEW)
            if (intent.getSerializableExtra("Window") != null)
                editWindow = intent.getSerializableExtra("Window") as VisitWindow
        }
        mTextColor = "#282c36"
        mTopicColor = "#FFFFFF"
        mButtonColor = "#238bfe"

        // One blank URL row, so the specific-pages list starts with a row to fill in.
        mDataList.add(WebNet(""))

        // Only new windows get the email row here; in edit mode the rows, email included, come
        // from the saved field JSON in getWindoSuccess.
        if (editWindow == null)
            mFiledList.add(WindowField("邮箱", "Email", "email", 1, true, true))
    }

    override fun createPresenter(): AddVisitPresenter {
        return AddVisitPresenter(this)
    }

    /**
     * Attaches the weighted length limits, shows step 1, prepares the image popup, wires both
     * lists and then the watchers and click handlers.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // The limits count chars up to U+0080 as 1 and others as 2, so 120 allows 120 Latin
        // letters or 60 Chinese characters.
        val titleFilters = arrayOf(lengthResult(120))

        val contentFilters = arrayOf(lengthResult(500))
        et_visitwindow_titletext.filters = titleFilters
        et_visitwindow_contenttext.filters = contentFilters
        et_visitwindow_contnet.filters = contentFilters

        val btnContentFilters = arrayOf(lengthResult(40))
        et_visitwindow_buttoncontent.filters = btnContentFilters

        if (mType == AddVisitActivity.TYPE_NEW) setTitle(R.string.visitWindowNew) else setTitle(R.string.visitWindowEditNew)
        setStep(1)

        // Must run before any click can call setBottomPopupShown, because it sets the lateinit
        // mWindow, mBottomView and mBottomWindow.
        initBottomPopup()

        val footView = LayoutInflater.from(this).inflate(R.layout.footer_new_window, null)
        footView.setOnClickListener {
            mDataList.add(mDataList.size, WebNet(""))
            mNetAdapter.notifyDataSetChanged()
        }

        // Both adapters wrap the activity's own lists, so the handlers below change the lists
        // directly and then notify the adapter.
        rv_newwindow_page.layoutManager = LinearLayoutManager(this)
        mNetAdapter = WebPageAdapter(mDataList)
        mNetAdapter.pageType = 0
        rv_newwindow_page.adapter = mNetAdapter
        mNetAdapter.bindToRecyclerView(rv_newwindow_page)
        mNetAdapter.addFooterView(footView)

        rv_visitwindow_field.layoutManager = LinearLayoutManager(this)
        mFiledAdapter = WindowFieldAdapter(mFiledList)
        rv_visitwindow_field.adapter = mFiledAdapter
        mFiledAdapter.bindToRecyclerView(rv_visitwindow_field)


        bindInputWatchers()

        // Any child view click in a URL row removes that row; the preview check runs again because
        // removing a row can flip the all/any test.
        mNetAdapter.setOnItemChildClickListener { adapter, view, position ->
            mDataList.removeAt(position)
            adapter.notifyDataSetChanged()
            enablePreview()
        }

        // Child clicks in field rows: the delete icon removes the row and the checkbox flips its
        // mustCheck flag.
        mFiledAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_filed_delete -> {
                    mFiledList.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
                R.id.cb_filed -> {
                    // Toggles in place, so a required row becomes optional and the other way
                    // round; the list order is unchanged.
                    mFiledList[position].mustCheck = !mFiledList[position].mustCheck
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Only edit mode asks the presenter for the saved window, passing its id as a string; new
     * windows keep the defaults from initVariables.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        if (editWindow != null) mPresenter.loadWindow(editWindow?.id.toString())
    }

    override fun initContentView(): Int {
        return R.layout.activity_add_window
    }

    /**
     * Read by enablePreview, the step-five next action and hasUnsavedChanges; set through
     * setPageType or from the loaded window's type.
     */
    private var mPopPosition = 0
    //弹出页面：0、所有页面 1、指定页面

    private var mReactWay = 0
    //触发方式：0、立即触发 1、延迟触发

    override fun getWindoSuccess(visitWindow: VisitWindow) {
        // An id of "0" is treated as no window, and the form stays as it was.
        if (visitWindow.id == "0") return
        editWindow = visitWindow
        // Each known field name maps to a fixed row with a fixed sort number, and unknown names
        // are skipped. requird == 1 makes the row required, and email is always added as required.
        // Example: a field named "mobile" with requird 0 becomes an optional Mobile row with
        // number 4.
        val fieldList = ParseUtils.fromJsonList(editWindow?.fields, WindowFieldJson::class.java)
        for (field in fieldList) {
            when (field.name) {
                "first_name" -> mFiledList.add(WindowField("名", "First name", "first_name", 2, false, if (field.requird == 1) true else false))
                "last_name" -> mFiledList.add(WindowField("姓", "Last name", "last_name", 3, false, if (field.requird == 1) true else false))
                "email" -> mFiledList.add(WindowField("邮箱", "Email", "email", 1, true, true))
                "mobile" -> mFiledList.add(WindowField("手机", "Mobile", "mobile", 4, false, if (field.requird == 1) true else false))
                "phone" -> mFiledList.add(WindowField("座机", "Telephone", "phone", 5, false, if (field.requird == 1) true else false))
                "position" -> mFiledList.add(WindowField("职位", "Position", "position", 6, false, if (field.requird == 1) true else false))
                "customer_name" -> mFiledList.add(WindowField("客户名称", "Company name", "customer_name", 7, false, if (field.requird == 1) true else false))
                "website" -> mFiledList.add(WindowField("网站", "Company website", "website", 8, false, if (field.requird == 1) true else false))
            }
        }
        // These !! reads throw if the loaded window lacks type, second, method or style, so the
        // loaded data must carry them.
        mPopPosition = editWindow?.type!!
        mSecond = editWindow?.second!!
        // Setting this text fires the delay watcher, which also switches the trigger to delayed, so
        // the saved trigger is restored after it. A delay of 0 leaves the field empty.
        if (mSecond != 0) et_visitwindow_second.setText(mSecond.toString())
        mReactWay = editWindow?.method!!

        // Each setText below runs through the watchers from bindInputWatchers, so the URL check,
        // counters and next-button state are recalculated from the loaded values.
        et_visitwindow_title.setText(editWindow?.windowName)

        et_serverwindow_website.setText(editWindow?.domain)
        et_visitwindow_thankstext.setText(editWindow?.info)

        et_visitwindow_buttontext.setText(editWindow?.formButtonText)
        et_visitwindow_contnet.setText(editWindow?.formContent)

        et_visitwindow_titletext.setText(editWindow?.title)
        et_visitwindow_contenttext.setText(editWindow?.noticeContent)
        et_visitwindow_buttoncontent.setText(editWindow?.noticeButtonText)

        // Color.parseColor below throws IllegalArgumentException for a string it cannot parse, so
        // only colors that call accepts can be loaded.
        mTopicColor = editWindow?.getThemeColor()!!
        mTextColor = editWindow?.getFontColor()!!
        mButtonColor = editWindow?.getButtonColor()!!

        (tv_visitwindow_topiccolor.background as GradientDrawable).setColor(Color.parseColor(mTopicColor))
        (tv_visitwindow_buttoncolor.background as GradientDrawable).setColor(Color.parseColor(mButtonColor))
        (tv_serverwindow_textcolor.background as GradientDrawable).setColor(Color.parseColor(mTextColor))

        // The logo is JSON for WindowImage. Any parse failure is swallowed and leaves the image
        // path, id and label as they were. Example: a path "a/b/logo.png" shows "logo.png".
        val gson = Gson()
        try {
            val windowImage = gson.fromJson(editWindow?.logo!!, WindowImage::class.java)
            mImagePath = windowImage.filePath
            imageId = windowImage.fileId.toString()
            if (!TextUtils.isEmpty(windowImage.filePath)) tv_visitwindow_picture.text = windowImage.filePath.split("/").last()
        } catch (e: Exception) {
        }

        // The saved URLs must parse to a JSON array, because asJsonArray throws otherwise; an
        // empty array keeps the single blank row from initVariables.
        val parser = JsonParser()
        val jsonElement = parser.parse(editWindow?.getUrls())
        val jsonArray = jsonElement.asJsonArray

        if (jsonArray != null && jsonArray.size() > 0) {
            mDataList.clear()
            jsonArray.forEach { jsonElement ->
                val net = gson.fromJson(jsonElement, WindowUrl::class.java).url
                // Each row's validity uses the same test as the website field, so enablePreview
                // accepts loaded rows without the user typing them again.
                mDataList.add(WebNet(net, Patterns.WEB_URL.matcher(net).matches() || URLUtil.isValidUrl(net)))
            }
        }
        setStep(1)
    }

    /**
     * Attaches every watcher and click handler. The watchers write the shared fields that
     * enablePreview and setStep read, and they react only to text set after this runs.
     */
    private fun bindInputWatchers() {
        et_serverwindow_website.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Runs on every keystroke; an empty string fails both checks, so clearing the field
            // shows the warning and disables the button.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val website = p0?.toString() ?: ""
                val isUrl = Patterns.WEB_URL.matcher(website).matches() || URLUtil.isValidUrl(website)

                if (!isUrl) {
                    tv_page_warm.visibility = View.VISIBLE
                    mUrlValid = false
                } else {
                    tv_page_warm.visibility = View.GONE
                    mUrlValid = true
                }
                enablePreview()
            }
        })

        et_visitwindow_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Step-1 rule: next is allowed once the window name is non-empty. This runs whatever
            // step is visible.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setNextButtonEnabled(!TextUtils.isEmpty(et_visitwindow_title.text))
            }
        })

        et_visitwindow_titletext.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Shows the weighted length against 120 and turns red above it; next needs both the
            // title and the button text filled, the same rule setStep(2) applies.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val count = countCharacters(et_visitwindow_titletext)
                tv_visitwindow_titlecount.text = String.format(getString(R.string.newWindowCount), count, 120)
                if (count > 120) tv_visitwindow_titlecount.setTextColor(ContextCompat.getColor(this@AddVisitActivity, R.color.res_colorTextError)) else
                    tv_visitwindow_titlecount.setTextColor(ContextCompat.getColor(this@AddVisitActivity, R.color.content))

                setNextButtonEnabled(!TextUtils.isEmpty(et_visitwindow_titletext.text) && !TextUtils.isEmpty(et_visitwindow_buttoncontent.text))
            }
        })

        et_visitwindow_buttoncontent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Same counter and the same two-field rule as the title watcher, with a limit of 40.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val count = countCharacters(et_visitwindow_buttoncontent)
                tv_visitwindow_btncount.text = String.format(getString(R.string.newWindowCount), count, 40)
                if (count > 40) tv_visitwindow_btncount.setTextColor(ContextCompat.getColor(this@AddVisitActivity, R.color.res_colorTextError)) else
                    tv_visitwindow_btncount.setTextColor(ContextCompat.getColor(this@AddVisitActivity, R.color.content))

                setNextButtonEnabled(!TextUtils.isEmpty(et_visitwindow_titletext.text) && !TextUtils.isEmpty(et_visitwindow_buttoncontent.text))
            }
        })

        et_visitwindow_contenttext.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Counter only; this text does not affect the next button.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val count = countCharacters(et_visitwindow_contenttext)
                tv_visitwindow_textcontentcount.text = String.format(getString(R.string.newWindowCount), count, 500)
                if (count > 500) tv_visitwindow_textcontentcount.setTextColor(ContextCompat.getColor(this@AddVisitActivity, R.color.res_colorTextError)) else
                    tv_visitwindow_textcontentcount.setTextColor(ContextCompat.getColor(this@AddVisitActivity, R.color.content))
            }
        })

        et_visitwindow_contnet.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Counter for the form content on step 3; like the popup content, it does not gate the
            // next button.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val count = countCharacters(et_visitwindow_contnet)
                tv_visitwindow_contentcount.text = String.format(getString(R.string.newWindowCount), count, 500)
                if (count > 500) tv_visitwindow_contentcount.setTextColor(ContextCompat.getColor(this@AddVisitActivity, R.color.res_colorTextError)) else
                    tv_visitwindow_contentcount.setTextColor(ContextCompat.getColor(this@AddVisitActivity, R.color.content))
            }
        })

        et_visitwindow_buttontext.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Step-3 rule: next is allowed once the form button text is non-empty.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setNextButtonEnabled(!TextUtils.isEmpty(et_visitwindow_buttontext.text))
            }
        })

        et_visitwindow_second.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Any edit here, even a deletion, switches the trigger to delayed before parsing. "8"
            // parses to 8 and shows the under-10 warning. An empty or non-numeric string throws,
            // is logged, and leaves mSecond at its previous value.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    setReactWay(1)
                    mSecond = (p0?.toString() ?: "0").toInt()
                    if ((p0?.toString() ?: "0").toInt() < 10) {
                        tv_condition_warm.visibility = View.VISIBLE
                    } else {
                        tv_condition_warm.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    setReactWay(1)
                    LogUtils.e(">>", "", e)
                }
                enablePreview()
            }
        })

        // Tapping the delay field also selects the delayed trigger.
        et_visitwindow_second.setOnClickListener {
            setReactWay(1)
        }

        // The chosen style comes back as a PopStyleEvent handled by onMessageEvent.
        tv_visitwindow_style.setOnClickListener {
            PopStyleActivity.start(this, mPopStyle)
        }

        tv_visitwindow_pictureT.setOnClickListener {
            setBottomPopupShown(true)
        }

        tv_visitwindow_picture.setOnClickListener {
            setBottomPopupShown(true)
        }

        // The edited field list comes back as a WindowFiledEntity event.
        tv_add_filed.setOnClickListener {
            WindowFiledActivity.start(this, WindowFiledEntity(mFiledList))
        }

        // Clears both the path and the id, which also stops the image from counting as an unsaved
        // change.
        iv_image_delete.setOnClickListener {
            mImagePath = ""
            imageId = ""
            tv_visitwindow_picture.text = getString(R.string.newWindowChoose)
            iv_image_delete.visibility = View.INVISIBLE
        }

        // mColorType records which swatch opened the dialog, so onColorSelected knows which color
        // to store.
        tv_visitwindow_topiccolor.setOnClickListener {
            mColorType = 1
            showColorPicker(mTopicColor)
        }

        tv_visitwindow_buttoncolor.setOnClickListener {
            mColorType = 2
            showColorPicker(mButtonColor)
        }

        tv_serverwindow_textcolor.setOnClickListener {
            mColorType = 3
            showColorPicker(mTextColor)
        }

        rb_all_page.setOnClickListener {
            setPageType(0)
        }

        rb_special_page.setOnClickListener {
            setPageType(1)
        }

        rb_reactway_first.setOnClickListener {
            setReactWay(0)
        }

        rb_reactway_second.setOnClickListener {
            setReactWay(1)
        }

        // Steps 1 to 4 just advance; step 5 checks the inputs again instead of relying on the
        // button state.
        ll_newwindow_next.setOnClickListener {
            when (mStep) {
                1 -> {
                    setStep(2)
                }
                2 -> {
                    setStep(3)
                }
                3 -> {
                    setStep(4)
                }
                4 -> {
                    setStep(5)
                }
                5 -> {
                    val website = et_serverwindow_website.text.toString()
                    // An empty website only shows a toast. Otherwise the same condition as
                    // enablePreview applies. Example: a delayed trigger with mSecond 8 fails. For
                    // specific pages, rows [valid, invalid] fail the all test and no rows fail the
                    // any test, so at least one row is needed and every row must be valid. When
                    // the check fails, nothing is shown.
                    if (website.length == 0) ToastUtils.show(this, getString(R.string.textWebsite))
                    else if (mUrlValid
                            && (mReactWay == 0 || mReactWay == 1 && mSecond >= 10)
                            && (mPopPosition == 0 || mPopPosition == 1
                            && mDataList.all { it.right } && mDataList.any { it.right })) {
                        // Passes each step's data as its own object; VisitStepFive gets the URL
                        // JSON from buildPageJson and the delay field's text, not mSecond.
                        PreviewActivity.startWithAllSteps(
                                this,
                                VisitStepTwo(et_visitwindow_titletext.text.toString(), et_visitwindow_contenttext.text.toString(), et_visitwindow_buttoncontent.text.toString(), mImagePath, imageId, mTopicColor, mButtonColor, mTextColor),
                                VisitStepThree(et_visitwindow_titletext.text.toString(), et_visitwindow_contnet.text.toString(), et_visitwindow_buttontext.text.toString(), mFiledList, mTopicColor, mButtonColor, mTextColor),
                                VisitStepFour(et_visitwindow_thankstext.text.toString(), mTopicColor, mButtonColor, mTextColor),
                                VisitStepFive(mPopPosition, buildPageJson(), mReactWay, et_visitwindow_second.text.toString(), et_serverwindow_website.text.toString(), mPopStyle, et_visitwindow_title.text.toString()),
                                editWindow
                        )
                    }
                }
            }
        }

        // Step 1 has no previous button, so it has no case here.
        ll_newwindow_previous.setOnClickListener {
            when (mStep) {
                2 -> {
                    setStep(1)
                }
                3 -> {
                    setStep(2)
                }
                4 -> {
                    setStep(3)
                }
                5 -> {
                    setStep(4)
                }
            }
        }
    }

    /**
     * Returns "" for no rows, otherwise a JSON array with one WindowPageJson per row in list
     * order; rows are not filtered here.
     */
    private fun buildPageJson(): String {
        return if (mDataList.isEmpty()) "" else {
            val jsonField = arrayListOf<WindowPageJson>()
            mDataList.forEach { jsonField.add(WindowPageJson(it.net)) }
            Gson().toJson(jsonField)
        }
    }

    /**
     * Shows exactly one step block, updates the bottom buttons and title, recomputes the
     * next-button rule for that step, records mStep last and rebuilds the menu. Values other than
     * 1 to 5 change nothing but still rebuild the menu.
     */
    private fun setStep(setp: Int) {
        when (setp) {
            1 -> {
                ll_first_step.visibility = View.VISIBLE
                ll_second_step.visibility = View.GONE
                ll_third_step.visibility = View.GONE
                ll_four_step.visibility = View.GONE
                ll_five_step.visibility = View.GONE

                ll_newwindow_previous.visibility = View.GONE
                view_newwindow.visibility = View.GONE
                ll_newwindow_next.visibility = View.VISIBLE

                tv_newwindow_next.text = getString(R.string.newWindowNext)
                supportActionBar?.setTitle(if (mType == AddVisitActivity.TYPE_NEW) R.string.visitWindowNew else R.string.visitWindowEditNew)

                // In edit mode the saved style replaces the default when step 1 is shown while
                // already on step 1. This includes the second setStep(1) after loading.
                if (editWindow != null && mStep == 1) {
                    mPopStyle = editWindow?.style!!
                    updateStyleLabel()
                }

                setNextButtonEnabled(!TextUtils.isEmpty(et_visitwindow_title.text))

                mStep = 1
            }
            2 -> {
                ll_first_step.visibility = View.GONE
                ll_second_step.visibility = View.VISIBLE
                ll_third_step.visibility = View.GONE
                ll_four_step.visibility = View.GONE
                ll_five_step.visibility = View.GONE

                ll_newwindow_previous.visibility = View.VISIBLE
                view_newwindow.visibility = View.VISIBLE
                ll_newwindow_next.visibility = View.VISIBLE

                tv_newwindow_next.text = getString(R.string.newWindowNext)
                tv_newwindow_previous.text = getString(R.string.newWindowPrevious)
                supportActionBar?.setTitle(if (mType == AddVisitActivity.TYPE_NEW) R.string.visitWindowNew else R.string.visitWindowEditNew)

                // Counters are refreshed on entry because their watchers run only on text changes.
                // Example: a title "Sale 五折" counts 5 + 4 = 9 and shows 9 against 120.
                tv_visitwindow_titlecount.text = String.format(getString(R.string.newWindowCount), countCharacters(et_visitwindow_titletext), 120)
                tv_visitwindow_textcontentcount.text = String.format(getString(R.string.newWindowCount), countCharacters(et_visitwindow_contenttext), 500)
                tv_visitwindow_btncount.text = String.format(getString(R.string.newWindowCount), countCharacters(et_visitwindow_buttoncontent), 40)

                setNextButtonEnabled(!TextUtils.isEmpty(et_visitwindow_titletext.text) && !TextUtils.isEmpty(et_visitwindow_buttoncontent.text))

                mStep = 2

            }
            3 -> {
                ll_first_step.visibility = View.GONE
                ll_second_step.visibility = View.GONE
                ll_third_step.visibility = View.VISIBLE
                ll_four_step.visibility = View.GONE
                ll_five_step.visibility = View.GONE

                ll_newwindow_previous.visibility = View.VISIBLE
                view_newwindow.visibility = View.VISIBLE
                ll_newwindow_next.visibility = View.VISIBLE

                tv_newwindow_next.text = getString(R.string.newWindowNext)
                tv_newwindow_previous.text = getString(R.string.newWindowPrevious)
                supportActionBar?.setTitle(if (mType == AddVisitActivity.TYPE_NEW) R.string.visitWindowNew else R.string.visitWindowEditNew)

                tv_visitwindow_contentcount.text = String.format(getString(R.string.newWindowCount), countCharacters(et_visitwindow_contnet), 500)

                // Step 3 only needs the form button text.
                setNextButtonEnabled(!TextUtils.isEmpty(et_visitwindow_buttontext.text))

                mStep = 3
            }
            // Step 4 does not touch the next button, so it keeps the state the previous step set.
            4 -> {
                ll_first_step.visibility = View.GONE
                ll_second_step.visibility = View.GONE
                ll_third_step.visibility = View.GONE
                ll_four_step.visibility = View.VISIBLE
                ll_five_step.visibility = View.GONE

                ll_newwindow_previous.visibility = View.VISIBLE
                view_newwindow.visibility = View.VISIBLE
                ll_newwindow_next.visibility = View.VISIBLE

                tv_newwindow_next.text = getString(R.string.newWindowNext)
                tv_newwindow_previous.text = getString(R.string.newWindowPrevious)
                supportActionBar?.setTitle(if (mType == AddVisitActivity.TYPE_NEW) R.string.visitWindowNew else R.string.visitWindowEditNew)

                mStep = 4
            }
            5 -> {
                ll_first_step.visibility = View.GONE
                ll_second_step.visibility = View.GONE
                ll_third_step.visibility = View.GONE
                ll_four_step.visibility = View.GONE
                ll_five_step.visibility = View.VISIBLE

                ll_newwindow_previous.visibility = View.VISIBLE
                view_newwindow.visibility = View.VISIBLE
                ll_newwindow_next.visibility = View.VISIBLE

                tv_newwindow_next.text = getString(R.string.newWindowPreview)
                tv_newwindow_previous.text = getString(R.string.newWindowPrevious)
                supportActionBar?.setTitle(if (mType == AddVisitActivity.TYPE_NEW) R.string.visitWindowNew else R.string.visitWindowEditNew)

                // Syncs both radio groups with the stored values; setPageType also runs
                // enablePreview, which decides the next button on this step.
                setPageType(mPopPosition)
                setReactWay(mReactWay)

                mStep = 5
            }
        }
        // Makes onCreateOptionsMenu run again, so the preview item follows the new step.
        invalidateOptionsMenu()
    }

    override fun showMessage(message: String) {
    }

    /**
     * Asks before leaving only when hasUnsavedChanges is true; confirming finishes and cancelling
     * keeps the form open.
     */
    override fun onBackPressed() {
        if (hasUnsavedChanges())
            DialogUtils.showMaterialDialog(this,
                    getString(R.string.leaveNoteHint),
                    getString(R.string.newWindowDeleteHint),
                    getString(R.string.leaveNoteSure), Color.parseColor("#238bfe"),
                    getString(R.string.leaveNoteCancel), Color.parseColor("#8899a9"),
                    MaterialDialog.SingleButtonCallback { _, _ -> finish() },
                    MaterialDialog.SingleButtonCallback { _, _ -> })
        else finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_new_window, menu)
        // The menu preview is offered only on steps 2 to 4; step 5 previews through its own next
        // button.
        when (mStep) {
            1 -> menu.findItem(R.id.item_preview).isVisible = false
            2, 3, 4 -> menu.findItem(R.id.item_preview).isVisible = true
            5 -> menu.findItem(R.id.item_preview).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Steps 1 and 5 consume the click without starting anything. Only the step-two preview
        // also receives editWindow.
        return when (item?.itemId) {
            R.id.item_preview -> {
                when (mStep) {
                    1 -> {
                    }
                    2 -> {
                        PreviewActivity.startWithStepTwo(
                                this,
                                VisitStepTwo(et_visitwindow_titletext.text.toString(), et_visitwindow_contenttext.text.toString(), et_visitwindow_buttoncontent.text.toString(), mImagePath, imageId, mTopicColor, mButtonColor, mTextColor),
                                editWindow
                        )
                    }
                    3 -> {
                        PreviewActivity.startWithStepThree(
                                this,
                                VisitStepThree(et_visitwindow_titletext.text.toString(), et_visitwindow_contnet.text.toString(), et_visitwindow_buttontext.text.toString(), mFiledList, mTopicColor, mButtonColor, mTextColor))
                    }
                    4 -> {
                        PreviewActivity.startWithStepFour(
                                this,
                                VisitStepFour(et_visitwindow_thankstext.text.toString(), mTopicColor, mButtonColor, mTextColor)
                        )
                    }
                    5 -> {
                    }
                }
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    }

    /**
     * Opens with the current color and has no presets or alpha slider; Color.parseColor throws if
     * the stored string is malformed. The choice arrives in onColorSelected.
     */
    private fun showColorPicker(color: String) {
        ColorPickerDialog.newBuilder().setDialogType(0).setAllowPresets(false).setColor(Color.parseColor(color)).setShowAlphaSlider(false).show(this)
    }

    /**
     * Disabling the container blocks its clicks; the text color is the visual cue.
     */
    private fun setNextButtonEnabled(enabled: Boolean) {
        ll_newwindow_next.isEnabled = enabled
        if (enabled) tv_newwindow_next.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)) else {
            tv_newwindow_next.setTextColor(ContextCompat.getColor(this, R.color.content))
        }
    }

    /**
     * Values other than 0 and 1 change nothing; the URL list is visible only for specific pages.
     */
    private fun setPageType(type: Int) {
        when (type) {
            0 -> {
                rb_all_page.isChecked = true
                rb_special_page.isChecked = false
                mPopPosition = 0
                enablePreview()
                rv_newwindow_page.visibility = View.GONE
            }
            1 -> {
                rb_all_page.isChecked = false
                rb_special_page.isChecked = true
                mPopPosition = 1
                enablePreview()
                rv_newwindow_page.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Step-5 rule: the website must be valid, and the trigger must be immediate or delayed by at
     * least 10. Either all pages is chosen or the URL list is non-empty with every row valid.
     * Example: mUrlValid true, mReactWay 1, mSecond 12 and mPopPosition 0 enable the button.
     */
    internal fun enablePreview() {
        setNextButtonEnabled(
                mUrlValid
                        && (mReactWay == 0 || mReactWay == 1 && mSecond >= 10)
                        && (mPopPosition == 0
                        || mPopPosition == 1 && mDataList.all { it.right } && mDataList.any { it.right })
        )
    }

    /**
     * Only updates the radios and mReactWay; it does not call enablePreview itself.
     */
    private fun setReactWay(type: Int) {
        when (type) {
            0 -> {
                rb_reactway_first.isChecked = true
                rb_reactway_second.isChecked = false
                mReactWay = 0
            }
            1 -> {
                rb_reactway_first.isChecked = false
                rb_reactway_second.isChecked = true
                mReactWay = 1
            }
        }
    }

    /**
     * Read from the intent; it only chooses between the new and edit title strings.
     */
    private var mType = TYPE_NEW
    // 类型：1、新建 2、编辑

    private var mStep = 1
    // 新建步骤：1、基本信息设置步骤 2、弹窗模板设置步骤 3、表单模板设置步骤 4、感谢信息设置步骤 5、弹出条件设置步骤

    private var mPopStyle = 1
    // 弹出框样式：1、样式1 2、样式2 3、样式3 4、样式4

    // 颜色选择相关
    private var mColorType = 1

    /**
     * Delay value parsed from the delay field; the delayed trigger needs it to be at least 10, and
     * only 0 counts as unchanged in hasUnsavedChanges.
     */
    private var mSecond = 0

    /**
     * toHexString gives aarrggbb when the alpha byte is nonzero, and the first two chars are
     * dropped to keep rrggbb. Example: 0xFF238BFE becomes "ff238bfe", then "238bfe", stored as
     * "#238bfe". The result is lowercase, which is why hasUnsavedChanges compares the topic color
     * ignoring case.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        var newColor = Integer.toHexString(color)
        if (newColor.length == 8) newColor = newColor.substring(2)
        when (mColorType) {
            1 -> {
                mTopicColor = "#" + newColor
                (tv_visitwindow_topiccolor.background as GradientDrawable).setColor(Color.parseColor("#" + newColor))
            }
            2 -> {
                mButtonColor = "#" + newColor
                (tv_visitwindow_buttoncolor.background as GradientDrawable).setColor(Color.parseColor("#" + newColor))
            }
            3 -> {
                mTextColor = "#" + newColor
                (tv_serverwindow_textcolor.background as GradientDrawable).setColor(Color.parseColor("#" + newColor))
            }
        }
    }

    override fun onDialogDismissed(dialogId: Int) {
    }

    /**
     * Set in initBottomPopup; reading any of these before it runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mWindow: Window
    private lateinit var mBottomView: View
    private lateinit var mBottomWindow: PopupWindow

    /**
     * Builds a full-screen popup with three image sources: recent images, the net disk (read back
     * with request code 3) and the device gallery (request code 23, after the permission check).
     */
    private fun initBottomPopup() {
        mWindow = window
        mBottomView = LayoutInflater.from(this).inflate(R.layout.layout_window_bottom, null)
        val mLocalAlbum = mBottomView.findViewById<TextView>(R.id.tv_window_recently)
        val mNetDisk = mBottomView.findViewById<TextView>(R.id.tv_window_net)
        val mBackground = mBottomView.findViewById<TextView>(R.id.tv_window_mobile)

        mLocalAlbum.setOnClickListener { view ->
            setBottomPopupShown(false)
            RecentImageActivity.start(this, "1", 1)
        }

        mNetDisk.setOnClickListener { view ->
            setBottomPopupShown(false)
            RouterUtils.toNetDisk(
                    this, "/netdisk/NetWorkDiskHomeActivity",
                    NetDiskOpenType.IMAGE.value, 1, 3)
        }

        mBackground.setOnClickListener { view ->
            setBottomPopupShown(false)
            takeFromGallery()
        }

        mBottomWindow = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        mBottomWindow.contentView = mBottomView
        mBottomWindow.isOutsideTouchable = true
        mBottomWindow.isTouchable = true
        mBottomWindow.setBackgroundDrawable(ColorDrawable())
        mBottomWindow.animationStyle = android.R.style.Animation_InputMethod
        mBottomWindow.update()
        // Dismissing by an outside touch goes through this listener, which restores the window
        // alpha and the dim flag.
        mBottomWindow.setOnDismissListener {
            setBottomPopupShown(false)
        }
    }

    /**
     * Showing dims the activity to half alpha and makes the popup focusable; hiding restores full
     * alpha and dismisses. The dismiss listener also reaches the hiding branch after the popup is
     * already gone.
     */
    private fun setBottomPopupShown(bShown: Boolean) {
        val lp = mWindow.attributes
        if (bShown) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            mBottomWindow.isFocusable = true
            lp.alpha = 0.5f
            mWindow.attributes = lp
            mBottomWindow.showAtLocation(mBottomView, Gravity.BOTTOM, 0, 0)
            mBottomWindow.update()
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            mBottomWindow.isFocusable = false
            lp.alpha = 1f
            mWindow.attributes = lp
            mBottomWindow.dismiss()
        }
    }


    /**
     * The image for the popup is set by getWindoSuccess, the net disk result, the gallery result
     * or the recent-image event, and it is cleared by the delete icon. imageId stays empty for
     * gallery picks, which have only a local path.
     */
    private var mImagePath = ""
    private var imageId = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 3 matches the net disk request from initBottomPopup; only data is checked, not
        // resultCode, and the first entry of the "Result" list is used.
        if (requestCode == 3) {
            if (data != null) {
                val imagesList = data.getSerializableExtra("Result") as ArrayList<NetDiskFolderInfo>
                mImagePath = imagesList[0].imagePath
                imageId = imagesList[0].imageFileId
                iv_image_delete.visibility = View.VISIBLE
                tv_visitwindow_picture.text = imagesList[0].name
            }
        } else if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            // Code 23 matches forResult in openImagePicker; only the first picked path is kept,
            // with no id.
            mImagePath = Matisse.obtainPathResult(data)[0]
            imageId = ""
            val file = File(mImagePath)
            iv_image_delete.visibility = View.VISIBLE
            tv_visitwindow_picture.text = file.name
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDestroy and covers the four @Subscribe handlers in this
        // class.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Stores the chosen style and refreshes its label; POSTING delivers the event on the thread
     * that posted it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(noteMsg: PopStyleEvent) {
        mPopStyle = noteMsg.getmPopPos()
        updateStyleLabel()
    }

    /**
     * Styles outside 1 to 4 leave the label unchanged.
     */
    private fun updateStyleLabel() {
        when (mPopStyle) {
            1 -> tv_visitwindow_style.text = getString(R.string.popStyleOne).trim()
            2 -> tv_visitwindow_style.text = getString(R.string.popStyleTwo).trim()
            3 -> tv_visitwindow_style.text = getString(R.string.popStyleThree).trim()
            4 -> tv_visitwindow_style.text = getString(R.string.popStyleFour).trim()
        }
    }

    //自定义表单---完成后，返回再编辑
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(noteMsg: WindowFiledEntity) {
        // The returned list replaces mFiledList and an email row is inserted at index 0; the
        // adapter then receives the new list object.
        mFiledList = noteMsg.filedList
        mFiledList.add(0, WindowField("邮箱", "Email", "email", 1, true, true))
        mFiledAdapter.setNewData(mFiledList)
    }

    /**
     * Any FinishEvent posted while this activity is registered closes it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(noteMsg: FinishEvent) {
        finish()
    }


    /**
     * Requests storage read and write. The rationale step continues at once and a grant opens the
     * picker. A denial shows a dialog only when the permission is permanently denied.
     */
    private fun takeFromGallery() {
        GoPermission.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationale(Rationale { _, _, executor -> executor.execute() })
                .onGranted(Action<List<String>> { permissions -> openImagePicker() })
                .onDenied(Action<List<String>> { permissions ->
                    if (GoPermission.hasAlwaysDeniedPermission(this@AddVisitActivity, permissions)) {
                        DialogUtils.showPermissionFailedDialog(this@AddVisitActivity)
                    }
                })
                .request()
    }

    /**
     * Single selection, no camera, three-column grid, portrait only; the result returns to
     * onActivityResult with code 23.
     */
    private fun openImagePicker() {
        Matisse.from(this).choose(MimeType.ofImage()).countable(false).capture(false)
                .captureStrategy(CaptureStrategy(true, "com.selnetor.scrm.apk")).maxSelectable(1).spanCount(3)
                .title(getString(R.string.textAddPictyre))
                .gridExpectedSize(this.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).thumbnailScale(0.6f)
                .theme(R.style.Selnetor).imageEngine(GlideEngine()).forResult(23)
    }

    // 按字节长度限制输入，非ASCII字符计为2
    private fun lengthResult(maxLength: Int): InputFilter {
        return object : InputFilter {
            /**
             * Sums the weights of the current text outside the replaced range dstart until dend,
             * then adds the incoming chars one by one and keeps the prefix that fits; null accepts
             * the input unchanged. Example with limit 40: 38 units present and "ab中" pasted gives
             * 39, 40, then 42, so "ab" is inserted.
             */
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                var total = 0
                for (i in 0 until dest.length) {
                    if (i in dstart until dend) continue
                    // Chars up to and including U+0080 weigh 1 and all others weigh 2;
                    // countCharacters uses the same weights, so the counters agree with the limit.
                    total += if (dest[i] <= 0x0080.toChar()) 1 else 2
                }
                for (i in start until end) {
                    total += if (source[i] <= 0x0080.toChar()) 1 else 2
                    if (total > maxLength) return source.subSequence(start, i)
                }
                return null
            }
        }
    }

    /**
     * Weighted length of the whole text. Example: "Hi你好" gives 1 + 1 + 2 + 2 = 6.
     */
    private fun countCharacters(editText: EditText): Int {
        var strLen = 0
        val str = editText.text.toString()
        for (i in 0 until str.length) {
            strLen += if (str[i] <= 0x0080.toChar()) 1 else 2
        }
        return strLen
    }

    private lateinit var mNetAdapter: WebPageAdapter

    private lateinit var mFiledAdapter: WindowFieldAdapter

    /**
     * Compares state with the defaults from initVariables and the starting style, color type, page
     * and trigger values; typed text alone does not count. In edit mode, loaded values that differ
     * from these defaults also count as changes.
     */
    private fun hasUnsavedChanges(): Boolean {
        return mImagePath != ""
                || mPopStyle != 1
                || mTextColor != "#282c36"
                || !mTopicColor.equals("#ffffff", ignoreCase = true)
                || mButtonColor != "#238bfe"
                || mPopPosition != 0
                || mReactWay != 0
                || mColorType != 1
                || mSecond != 0
    }

    /**
     * TYPE_NEW and TYPE_EDIT go in the "type" extra, which initVariables reads with TYPE_NEW as
     * the fallback.
     */
    companion object {
        const val TYPE_NEW = 1
        const val TYPE_EDIT = 2

        fun start(context: Context) {
            val intent = Intent(context, AddVisitActivity::class.java)
            intent.putExtra("type", TYPE_NEW)
            context.startActivity(intent)
        }

        /**
         * Passes the window as the serializable "Window" extra, which initVariables casts back to
         * VisitWindow.
         */
        fun start(context: Context, visitWindow: VisitWindow) {
            val intent = Intent(context, AddVisitActivity::class.java)
            intent.putExtra("type", TYPE_EDIT)
            intent.putExtra("Window", visitWindow)
            context.startActivity(intent)
        }
    }

    /**
     * Runs on the main thread. An empty list is ignored, and only a RecentlyImage first element is
     * used, taking its path, id and document name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveReccentImage(data: EventData<out List<*>>) {
        if (data.getData().isNotEmpty()) {
            if (data.getData()[0] is RecentlyImage) {
                // A null path becomes "", so hasUnsavedChanges sees no image.
                mImagePath = (data.getData()[0] as RecentlyImage).getFilePath() ?: ""
                imageId = (data.getData()[0] as RecentlyImage).getFileId().toString()
                iv_image_delete.visibility = View.VISIBLE
                tv_visitwindow_picture.text = (data.getData()[0] as RecentlyImage).getDocumentsName()
            } else return
        }
    }
}
