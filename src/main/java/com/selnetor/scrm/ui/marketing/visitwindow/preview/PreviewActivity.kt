/*
 * Shows a fullscreen preview of visitor pop-up windows built from step objects carried in the
 * launching Intent, and can submit the finished configuration through the presenter. A companion
 * starter writes a "type" extra (1 to 4) with the matching step extras; initVariables reads them
 * back, and initViews shows the window layouts for that type and fills each one from its step.
 * Only type 4 shows all three windows, wires the save and load buttons, and, depending on
 * stepFive.style, builds looping animations on one shared AnimatorSet that show the windows one
 * after another. Both buttons call saveWindow, and mLoadType records which was pressed so
 * addVisitWindowS can either open LoadWindowActivity or show a toast before finishing. The set is
 * started in initViews and loadData and cancelled in onDestroy.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.preview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.FiledWindowAdapter
import com.selnetor.scrm.engine.event.FinishEvent
import com.selnetor.scrm.entity.VisitStepFive
import com.selnetor.scrm.entity.VisitStepFour
import com.selnetor.scrm.entity.VisitStepThree
import com.selnetor.scrm.entity.VisitStepTwo
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.entity.WindowField
import com.selnetor.scrm.entity.WindowFieldJson
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitwindow.load.LoadWindowActivity
import com.selnetor.scrm.ui.sell.detail.ClientUtil
import com.selnetor.scrm.utils.ImageUtil

import kotlinx.android.synthetic.main.activity_preview.*

import org.greenrobot.eventbus.EventBus

/**
 * 弹窗预览
 */
class PreviewActivity : CrmBaseActivity<PreviewPresenter>(), PreviewView {
    /**
     * List adapter for the form fields of the step-three window; assigned only in bindStepThree.
     */
    private var adapter: FiledWindowAdapter? = null
    /**
     * Window from the "window" extra, or null when that extra is absent; passed unchanged to the
     * presenter by saveWindow.
     */
    private var visitWindow: VisitWindow? = null
    /**
     * Preview mode from the "type" extra: 1 shows step two, 2 step three, 3 step four, 4 all of
     * them with save, load and animation; stays 1 when the extra is missing.
     */
    private var type = 1
    /**
     * Steps start as default instances, so any step that initVariables does not replace for the
     * current type keeps these defaults.
     */
    private var stepTwo = VisitStepTwo()
    private var stepThree = VisitStepThree()
    private var stepFour = VisitStepFour()
    private var stepFive = VisitStepFive()
    /**
     * One set shared by initViews, loadData and onDestroy, so the looping animations can be
     * cancelled when the screen goes away.
     */
    private val animatorSet = AnimatorSet()
    /**
     * 1 means save and 2 means load; set by the button listener just before saveWindow and read
     * only when the success callback arrives.
     */
    private var mLoadType: Int = 1


    /**
     * Creates the presenter with this activity as its view; createPresenter delegates here.
     */
    protected fun newPresenter(): PreviewPresenter {
        return PreviewPresenter(this)
    }

    /**
     * Switches the window to fullscreen while handing back the layout id to inflate.
     */
    override fun initContentView(): Int {
        setFullscreen(this)
        return R.layout.activity_preview
    }

    /**
     * Reads the extras into fields. The step casts are to non-null types, so every step extra
     * named for the current type must be present in the Intent.
     */
    override fun initVariables() {
        // Falls back to the current value 1 when there is no Intent or no "type" extra.
        type = intent?.getIntExtra("type", type) ?: type
        // The window extra is optional; visitWindow stays null without it.
        if (intent?.getSerializableExtra("window") != null) {
            visitWindow = intent?.getSerializableExtra("window") as VisitWindow
        }
        // Type 4 reads all four steps; any other unknown type reads none and keeps the defaults.
        when (type) {
            1 ->
                stepTwo = intent?.getSerializableExtra("stepTwo") as VisitStepTwo
            2 ->
                stepThree = intent?.getSerializableExtra("stepThree") as VisitStepThree
            3 ->
                stepFour = intent?.getSerializableExtra("stepFour") as VisitStepFour
            4 -> {
                stepTwo = intent?.getSerializableExtra("stepTwo") as VisitStepTwo
                stepThree = intent?.getSerializableExtra("stepThree") as VisitStepThree
                stepFour = intent?.getSerializableExtra("stepFour") as VisitStepFour
                stepFive = intent?.getSerializableExtra("stepFive") as VisitStepFive
            }
            else -> {}
        }
    }

    /**
     * Shows only the layouts for the current type. For example, type 2 shows rl_newvisit_three,
     * hides the other two windows and the save/load bar, then fills the step-three window.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        when (type) {
            1 -> {
                rl_newvisit_two.visibility = View.VISIBLE
                rl_newvisit_three.visibility = View.GONE
                rl_newvisit_four.visibility = View.GONE
                ll_saveload.visibility = View.GONE
                bindStepTwo()
            }
            2 -> {
                rl_newvisit_two.visibility = View.GONE
                rl_newvisit_three.visibility = View.VISIBLE
                rl_newvisit_four.visibility = View.GONE
                ll_saveload.visibility = View.GONE
                bindStepThree()
            }
            3 -> {
                rl_newvisit_two.visibility = View.GONE
                rl_newvisit_three.visibility = View.GONE
                rl_newvisit_four.visibility = View.VISIBLE
                ll_saveload.visibility = View.GONE
                bindStepFour()
            }
            // Full preview: all windows and the save/load bar are visible, and each window is
            // filled before the animation is chosen.
            4 -> {
                rl_newvisit_two.visibility = View.VISIBLE
                rl_newvisit_three.visibility = View.VISIBLE
                rl_newvisit_four.visibility = View.VISIBLE
                ll_saveload.visibility = View.VISIBLE
                bindStepTwo()
                bindStepThree()
                bindStepFour()
                // Both buttons submit the same data; only mLoadType differs, which decides what
                // happens after a successful save.
                ll_save.setOnClickListener {
                    mLoadType = 1
                    saveWindow()
                }
                ll_load.setOnClickListener {
                    mLoadType = 2
                    saveWindow()
                }
                // Each slide distance is the screen size plus half the window's layout size, so at
                // the end value the window lies fully outside the screen. For example, with a
                // screen height of 1920 and a window height of 800, heightTwo is 400 and
                // transLengthTwo is 2320.
                val screenHeight = ClientUtil.getScreenHeight(this)
                val screenWidth = ClientUtil.getScreenWidth(this)
                val heightTwo = (rl_window_two.layoutParams.height) / 2
                val widthTwo = (rl_window_two.layoutParams.width) / 2
                val heightThree = (rl_window_three.layoutParams.height) / 2
                val widthThree = (rl_window_three.layoutParams.width) / 2
                val heightFour = (rl_window_four.layoutParams.height) / 2
                val widthFour = (rl_window_four.layoutParams.width) / 2
                val transLengthTwo = heightTwo + screenHeight
                val transLengthThree = heightThree + screenHeight
                val transLengthFour = screenHeight + heightFour
                val transLengthTwoWidth = widthTwo + screenWidth
                val transLengthThreeWidth = widthThree + screenWidth
                val transLengthFourWidth = screenWidth + widthFour
                // Style 1 cross-fades, 2 slides vertically, 3 slides in from the left, 4 slides in
                // from the right; any other style adds no animators.
                when (stepFive.style) {
                    1 -> {
                        // Nine evenly spaced alpha keyframes over 9000 ms are 1125 ms apart.
                        // Window two is opaque until 1125 ms and faded out by 2250 ms. Window
                        // three fades in by 3375 ms, holds until 4500 ms and is gone by 5625 ms.
                        // Window four fades in by 6750 ms, holds until 7875 ms and fades out by
                        // 9000 ms.
                        val windowTwo = ObjectAnimator
                                .ofFloat(rl_window_two, "alpha",
                                        1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                        // A repeat count of 9999 gives 10000 runs. At 9 s each that is about 25
                        // hours, so the loop in effect runs until onDestroy cancels it. Equal
                        // durations keep the three windows in step.
                        windowTwo.repeatCount = 9999
                        windowTwo.duration = 9000L
                        windowTwo.repeatMode = ValueAnimator.RESTART

                        val windowThree = ObjectAnimator
                                .ofFloat(rl_window_three, "alpha",
                                        0f, 0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f)
                        windowThree.repeatCount = 9999
                        windowThree.duration = 9000L
                        windowThree.repeatMode = ValueAnimator.RESTART


                        val windowFour = ObjectAnimator
                                .ofFloat(rl_window_four, "alpha",
                                        0f, 0f, 0f, 0f, 0f, 0f, 1f, 1f, 0f)
                        windowFour.repeatCount = 9999
                        windowFour.duration = 9000L
                        windowFour.repeatMode = ValueAnimator.RESTART

                        // The three animators start together; the time offsets come only from the
                        // keyframe values.
                        animatorSet.play(windowTwo).with(windowThree).with(windowFour)
                        animatorSet.start()
                    }
                    2 -> {
                        // Ten keyframes over 10000 ms are about 1111 ms apart. Window two slides
                        // down from above the screen while fading in during the first interval. It
                        // fades out between about 2222 and 3333 ms, then moves below the screen by
                        // about 4444 ms while invisible.
                        val propertyYStartWindowTwo = PropertyValuesHolder.ofFloat("translationY", -transLengthTwo, 0f, 0f, 0f, transLengthTwo, transLengthTwo, transLengthTwo, transLengthTwo, transLengthTwo, transLengthTwo)
                        val propertyAlphaStartWindowTwo = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                        val windowTwo = ObjectAnimator.ofPropertyValuesHolder(rl_window_two, propertyYStartWindowTwo, propertyAlphaStartWindowTwo)
                        windowTwo.repeatCount = 9999
                        windowTwo.duration = 10000L
                        windowTwo.repeatMode = ValueAnimator.RESTART

                        // Window three waits above the screen until about 3333 ms and slides in
                        // with a fade by 4444 ms. It holds, fades out by about 6667 ms, then drops
                        // below the screen by about 7778 ms.
                        val propertyYStartWindowThree = PropertyValuesHolder.ofFloat("translationY", -transLengthThree, -transLengthThree, -transLengthThree, -transLengthThree, 0f, 0f, 0f, transLengthThree, transLengthThree, transLengthThree)
                        val propertyAlphaStartWindowThree = PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f)
                        val windowThree = ObjectAnimator.ofPropertyValuesHolder(rl_window_three, propertyYStartWindowThree, propertyAlphaStartWindowThree)
                        windowThree.repeatCount = 9999
                        windowThree.duration = 10000L
                        windowThree.repeatMode = ValueAnimator.RESTART


                        // Window four enters between about 6667 and 7778 ms, holds, and fades out
                        // by 10000 ms while still at 0. RESTART then moves it back above the
                        // screen.
                        val propertyYStartWindowFour = PropertyValuesHolder.ofFloat("translationY", -transLengthFour, -transLengthFour, -transLengthFour, -transLengthFour, -transLengthFour, -transLengthFour, -transLengthFour, 0f, 0f, 0f)
                        val propertyAlphaStartWindowFour = PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 1f, 0f)
                        val windowFour = ObjectAnimator.ofPropertyValuesHolder(rl_window_four, propertyYStartWindowFour, propertyAlphaStartWindowFour)
                        windowFour.repeatCount = 9999
                        windowFour.duration = 10000L
                        windowFour.repeatMode = ValueAnimator.RESTART

                        // Window two's and window three's last keyframes leave them off screen and
                        // transparent, so each restart moves them while they cannot be seen.
                        animatorSet.play(windowTwo).with(windowThree).with(windowFour)
                        animatorSet.start()
                    }
                    3 -> {
                        // Same timing as style 2, but along translationX using the width
                        // distances: each window enters from the left and leaves to the right.
                        val propertyXStartWindowTwo = PropertyValuesHolder.ofFloat("translationX", -transLengthTwoWidth, 0f, 0f, 0f, transLengthTwoWidth, transLengthTwoWidth, transLengthTwoWidth, transLengthTwoWidth, transLengthTwoWidth, transLengthTwoWidth)
                        val propertyAlphaStartWindowTwo = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                        val windowTwo = ObjectAnimator.ofPropertyValuesHolder(rl_window_two, propertyXStartWindowTwo, propertyAlphaStartWindowTwo)
                        windowTwo.repeatCount = 9999
                        windowTwo.duration = 10000L
                        windowTwo.repeatMode = ValueAnimator.RESTART

                        val propertyXStartWindowThree = PropertyValuesHolder.ofFloat("translationX", -transLengthThreeWidth, -transLengthThreeWidth, -transLengthThreeWidth, -transLengthThreeWidth, 0f, 0f, 0f, transLengthThreeWidth, transLengthThreeWidth, transLengthThreeWidth)
                        val propertyAlphaStartWindowThree = PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f)
                        val windowThree = ObjectAnimator.ofPropertyValuesHolder(rl_window_three, propertyXStartWindowThree, propertyAlphaStartWindowThree)
                        windowThree.repeatCount = 9999
                        windowThree.duration = 10000L
                        windowThree.repeatMode = ValueAnimator.RESTART


                        val propertyXStartWindowFour = PropertyValuesHolder.ofFloat("translationX", -transLengthFourWidth, -transLengthFourWidth, -transLengthFourWidth, -transLengthFourWidth, -transLengthFourWidth, -transLengthFourWidth, -transLengthFourWidth, 0f, 0f, 0f)
                        val propertyAlphaStartWindowFour = PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 1f, 0f)
                        val windowFour = ObjectAnimator.ofPropertyValuesHolder(rl_window_four, propertyXStartWindowFour, propertyAlphaStartWindowFour)
                        windowFour.repeatCount = 9999
                        windowFour.duration = 10000L
                        windowFour.repeatMode = ValueAnimator.RESTART

                        // Window four's last keyframe leaves it at translationX 0 but at alpha 0,
                        // so it is already invisible when RESTART jumps it back to the left.
                        animatorSet.play(windowTwo).with(windowThree).with(windowFour)
                        animatorSet.start()
                    }
                    4 -> {
                        // Mirror image of style 3 with the signs flipped: each window enters from
                        // the right and leaves to the left, with identical alpha timing.
                        val propertyWindowTwoXStart = PropertyValuesHolder.ofFloat("translationX", transLengthTwoWidth, 0f, 0f, 0f, -transLengthTwoWidth, -transLengthTwoWidth, -transLengthTwoWidth, -transLengthTwoWidth, -transLengthTwoWidth, -transLengthTwoWidth)
                        val propertyWindowTwoAlphaStart = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                        val windowTwo = ObjectAnimator.ofPropertyValuesHolder(rl_window_two, propertyWindowTwoXStart, propertyWindowTwoAlphaStart)
                        windowTwo.repeatCount = 9999
                        windowTwo.duration = 10000L
                        windowTwo.repeatMode = ValueAnimator.RESTART

                        val propertyWindowThreeXStart = PropertyValuesHolder.ofFloat("translationX", transLengthThreeWidth, transLengthThreeWidth, transLengthThreeWidth, transLengthThreeWidth, 0f, 0f, 0f, -transLengthThreeWidth, -transLengthThreeWidth, -transLengthThreeWidth)
                        val propertyWindowThreeAlphaStart = PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f)
                        val windowThree = ObjectAnimator.ofPropertyValuesHolder(rl_window_three, propertyWindowThreeXStart, propertyWindowThreeAlphaStart)
                        windowThree.repeatCount = 9999
                        windowThree.duration = 10000L
                        windowThree.repeatMode = ValueAnimator.RESTART


                        val propertyWindowFourXStart = PropertyValuesHolder.ofFloat("translationX", transLengthFourWidth, transLengthFourWidth, transLengthFourWidth, transLengthFourWidth, transLengthFourWidth, transLengthFourWidth, transLengthFourWidth, 0f, 0f, 0f)
                        val propertyWindowFourAlphaStart = PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 1f, 0f)
                        val windowFour = ObjectAnimator.ofPropertyValuesHolder(rl_window_four, propertyWindowFourXStart, propertyWindowFourAlphaStart)
                        windowFour.repeatCount = 9999
                        windowFour.duration = 10000L
                        windowFour.repeatMode = ValueAnimator.RESTART

                        // Window four again ends at 0 but transparent, so it is invisible when
                        // RESTART moves it back to the right.
                        animatorSet.play(windowTwo).with(windowThree).with(windowFour)
                        animatorSet.start()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Gathers values from all four steps plus visitWindow into one presenter call. popPosition and
     * reactWay are sent as strings, and the field list is sent as JSON from toFieldJson. The
     * result comes back through addVisitWindowS or addVisitWindowF.
     */
    private fun saveWindow() {
        mPresenter.addVisitWindow(stepFive.windowName, stepFive.style, stepTwo.imgUrl,
                stepTwo.imageId, stepTwo.title, stepTwo.content, stepTwo.buttonContent, stepTwo.getWindowColor(), stepTwo.getTextColor(),
                stepTwo.btnColor, stepThree.content, toFieldJson(stepThree.filedList), stepThree.buttonContent,
                stepFour.content, stepFive.popPosition.toString(), stepFive.reactWay.toString(), stepFive.second,
                stepFive.url, stepFive.domain,visitWindow)
    }

    /**
     * Returns an empty string for an empty list instead of "[]". Otherwise each field becomes one
     * WindowFieldJson in list order. For example, a field with isDefault false and mustCheck true
     * gets flag 1, and one with both false gets flag 2.
     */
    private fun toFieldJson(list: List<WindowField>): String {
        val jsonField = mutableListOf<WindowFieldJson>()
        return if (list.isEmpty()) {
            ""
        } else {
            list.forEach {
                // 1: required field, 2: optional field
                jsonField.add(WindowFieldJson(it.field,
                        if (it.isDefault || it.mustCheck) 1 else 2,
                        it.title, it.placeholder))
            }
            Gson().toJson(jsonField)
        }

    }

    /**
     * The close icon finishes the activity. The layout backgrounds must be GradientDrawables for
     * the casts to work, and the step's colour strings must be in a format that Color.parseColor
     * accepts, such as "#RRGGBB".
     */
    private fun bindStepFour() {
        iv_close_four.setOnClickListener { finish() }
        tv_previewfour_content.text = stepFour.content

        (rl_window_four.background as GradientDrawable).setColor(Color.parseColor(stepFour.getWindowColor()))
        (tv_previewfour_send.background as GradientDrawable).setColor(Color.parseColor(stepFour.getBtnColor()))

        // The content text always uses the app's main text colour, not a colour from the step.
        tv_previewfour_content.setTextColor(resources.getColor(R.color.res_colorTextMain))
    }

    /**
     * Fills the step-three window with the same colour rules as step two, plus a vertical list of
     * its form fields.
     */
    private fun bindStepThree() {
        iv_close_three.setOnClickListener { finish() }
        tv_previewthree_title.text = stepThree.title
        tv_previewthree_content.text = stepThree.content
        tv_previewthree_send.text = stepThree.buttonContent

        (rl_window_three.background as GradientDrawable).setColor(Color.parseColor(stepThree.getWindowColor()))
        (tv_previewthree_send.background as GradientDrawable).setColor(Color.parseColor(stepThree.btnColor))

        tv_previewthree_title.setTextColor(Color.parseColor(stepThree.getTextColor()))
        tv_previewthree_content.setTextColor(resources.getColor(R.color.res_colorTextMain))
        tv_previewthree_send.setTextColor(Color.WHITE)

        rv_previewthree.layoutManager = LinearLayoutManager(this)
        // The adapter receives a copy of filedList as a list of Any?, so later changes to
        // stepThree's list are not shown. bindToRecyclerView runs after the adapter is set on the
        // same view.
        adapter = FiledWindowAdapter(stepThree.filedList.toMutableList<Any?>())
        rv_previewthree.adapter = adapter
        adapter?.bindToRecyclerView(rv_previewthree)
    }

    /**
     * An empty imgUrl hides the image view, but the Glide load still runs; the same drawable is
     * shown while loading and when loading fails.
     */
    private fun bindStepTwo() {
        if (TextUtils.isEmpty(stepTwo.imgUrl)) iv_previewtwo.visibility = View.GONE
        Glide.with(this)
                .load(ImageUtil.getImageUrl(stepTwo.imgUrl, stepTwo.imageId))
                .asBitmap()
                .error(R.drawable.icon_alertfoot_img)
                .placeholder(R.drawable.icon_alertfoot_img)
                .into(iv_previewtwo)

        iv_close_two.setOnClickListener { finish() }
        tv_previewtwo_title.text = stepTwo.title
        tv_previewtwo_content.text = stepTwo.content
        tv_previewtwo_send.text = stepTwo.buttonContent

        (rl_window_two.background as GradientDrawable).setColor(Color.parseColor(stepTwo.getWindowColor()))
        (tv_previewtwo_send.background as GradientDrawable).setColor(Color.parseColor(stepTwo.btnColor))

        // The title colour comes from the step, the content uses the app's main text colour, and
        // the button text is always white.
        tv_previewtwo_title.setTextColor(Color.parseColor(stepTwo.getTextColor()))
        tv_previewtwo_content.setTextColor(resources.getColor(R.color.res_colorTextMain))
        tv_previewtwo_send.setTextColor(Color.WHITE)
    }

    /**
     * Messages passed to this view are not displayed.
     */
    override fun showMessage(message: String) {
    }

    /**
     * Starts the shared set. For types 1 to 3, or an unmatched style, it holds no animators and
     * nothing moves.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        animatorSet.start()

    }

    /**
     * Posts a FinishEvent on the default EventBus first. After a load (mLoadType 2), it opens
     * LoadWindowActivity with the returned window's codeContent and id; after a plain save, it
     * shows a toast. It finishes in both cases.
     */
    override fun addVisitWindowS(mode: VisitWindow) {
        EventBus.getDefault().post(FinishEvent())
        if (mLoadType == 2)
            LoadWindowActivity.start(this, LoadWindowActivity.TYPE_VISIT, mode.codeContent, mode.id)
        else ToastUtils.show(this, getString(R.string.saveSuccess))
        finish()
    }

    /**
     * Shows a generic failure toast and ignores code and msg. The screen stays open, so the user
     * can press save or load again.
     */
    override fun addVisitWindowF(code: Long, msg: String) {
        ToastUtils.show(this, getString(R.string.textSaveFailed))
    }

    /**
     * 设置全屏显示
     */
    private fun setFullscreen(activity: Activity) {
        // Combines the layout flags, which let content extend under the system bars, with flags
        // that hide the navigation and status bars in immersive mode.
        val win = activity.window
        val decorView = win.decorView
        val bits = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.or(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
        decorView.systemUiVisibility = bits
        // Makes both bars translucent and also sets the window-level fullscreen flag.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Required by the base activity; delegates to newPresenter.
     */
    override fun createPresenter(): PreviewPresenter {
        return newPresenter()
    }

    /**
     * Cancels the long-repeating animations before the activity is torn down.
     */
    override fun onDestroy() {
        animatorSet.cancel()
        super.onDestroy()
    }

    /**
     * Each starter sets the matching "type" value and exactly the step extras that initVariables
     * casts for that type.
     */
    companion object {
        /**
         * Type 1 preview; window may be null and is passed through as the optional "window" extra.
         */
        fun startWithStepTwo(context: Context, stepTwo: VisitStepTwo, window: VisitWindow?) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra("stepTwo", stepTwo)
            intent.putExtra("type", 1)
            intent.putExtra("window", window)
            context.startActivity(intent)
        }

        /**
         * Type 2 preview with no window extra, so visitWindow stays null.
         */
        fun startWithStepThree(context: Context, stepThree: VisitStepThree) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra("stepThree", stepThree)
            intent.putExtra("type", 2)
            context.startActivity(intent)
        }

        /**
         * Type 3 preview with no window extra.
         */
        fun startWithStepFour(context: Context, stepFour: VisitStepFour) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra("stepFour", stepFour)
            intent.putExtra("type", 3)
            context.startActivity(intent)
        }

        /**
         * Type 4 preview; it must carry all four steps, because initVariables casts each one for
         * this type.
         */
        fun startWithAllSteps(context: Context, stepTwo: VisitStepTwo, stepThree: VisitStepThree, stepFour: VisitStepFour,
                              stepFive: VisitStepFive, window: VisitWindow?) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra("stepTwo", stepTwo)
            intent.putExtra("stepThree", stepThree)
            intent.putExtra("stepFour", stepFour)
            intent.putExtra("stepFive", stepFive)
            intent.putExtra("type", 4)
            intent.putExtra("window", window)
            context.startActivity(intent)
        }
    }
}
