/*
 * Shows a preview of a service window built over up to three setup steps, and can save it from
 * there. The launch helpers put the step objects and a mode number into the Intent. initVariables
 * reads them back and initViews uses the same mode to decide which panels are shown. In mode 3
 * only, the two panels cross-fade and the save and load buttons send every field to the presenter.
 * The presenter then answers through addNewWindowS or addNewWindowF.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.preview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FinishEvent
import com.selnetor.scrm.entity.NewServerOne
import com.selnetor.scrm.entity.NewServerThird
import com.selnetor.scrm.entity.NewServerTwo
import com.selnetor.scrm.entity.ServerWindow
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitwindow.load.LoadWindowActivity

import kotlinx.android.synthetic.main.activity_preview_window.*

import org.greenrobot.eventbus.EventBus

class PreviewWindowActivity : CrmBaseActivity<PreviewPresenter>(), PreviewView {

    private var windowId: String? = null

    /**
     * Mode number: 1 is step one only, 2 is step two, 3 is all steps. Any other value reads no
     * step extras and binds no panel.
     */
    private var type = 1

    /**
     * Preset instances so a mode that leaves out a later step still has objects to read from.
     */
    private var stepOne = NewServerOne()
    private var stepTwo = NewServerTwo()
    private var stepThree = NewServerThird()

    private val animatorSet = AnimatorSet()

    override fun createPresenter(): PreviewPresenter = newPresenter()

    /**
     * initViews branches on type, so this must run before it.
     */
    override fun initVariables() {
        type = intent?.getIntExtra("type", type) ?: type
        when (type) {
            1 -> {
                stepOne = intent?.getSerializableExtra("stepOne") as NewServerOne
            }
            // Mode 2 still reads stepOne because the step-two panel takes its title and text color
            // from it.
            2 -> {
                stepTwo = intent?.getSerializableExtra("stepTwo") as NewServerTwo
                stepOne = intent?.getSerializableExtra("stepOne") as NewServerOne
            }
            3 -> {
                stepOne = intent?.getSerializableExtra("stepOne") as NewServerOne
                stepTwo = intent?.getSerializableExtra("stepTwo") as NewServerTwo
                stepThree = intent?.getSerializableExtra("stepThree") as NewServerThird
            }
        }
        // Only startWithAllSteps puts this extra, so it stays null in modes 1 and 2.
        windowId = intent?.getStringExtra("windowId")
    }

    companion object {
        fun startWithStepOne(context: Context, oneParams : NewServerOne) {
            val i = Intent(context, PreviewWindowActivity::class.java)
            i.putExtra("stepOne", oneParams)
            i.putExtra("type", 1)
            context.startActivity(i)
        }
        fun startWithStepTwo(context: Context, twoParams : NewServerTwo,oneParams : NewServerOne) {
            val i = Intent(context, PreviewWindowActivity::class.java)
            i.putExtra("stepTwo", twoParams)
            i.putExtra("stepOne", oneParams)
            i.putExtra("type", 2)
            context.startActivity(i)
        }
        fun startWithAllSteps(context: Context, oneParams : NewServerOne,twoParams : NewServerTwo,threeParams: NewServerThird,windowId : String?) {
            val i = Intent(context, PreviewWindowActivity::class.java)
            i.putExtra("stepOne", oneParams)
            i.putExtra("stepTwo", twoParams)
            i.putExtra("stepThree", threeParams)
            i.putExtra("windowId", windowId)
            i.putExtra("type", 3)
            context.startActivity(i)
        }
    }

    protected fun newPresenter(): PreviewPresenter {
        return PreviewPresenter(this)
    }

    override fun initContentView(): Int {
        // The window flags are set here, before the layout id is returned to the base class.
        setImmersiveWindow(this)
        return R.layout.activity_preview_window
    }

    override fun initViews(savedInstanceState: Bundle?) {
        when (type) {
            1 -> {
                rl_newserver_one.visibility = View.VISIBLE
                rl_newserver_two.visibility = View.GONE
                ll_saveload.visibility = View.GONE
                bindStepOne()
            }
            2 -> {
                rl_newserver_one.visibility = View.GONE
                ll_saveload.visibility = View.GONE
                rl_newserver_two.visibility = View.VISIBLE
                bindStepTwo()
            }
            3 -> {
                rl_newserver_one.visibility = View.VISIBLE
                ll_saveload.visibility = View.VISIBLE
                rl_newserver_two.visibility = View.VISIBLE
                bindStepOne()
                bindStepTwo()

                iv_close_two.setOnClickListener {
                    finish()
                }
                iv_close.setOnClickListener {
                    finish()
                }
                ll_save.setOnClickListener {
                    // mLoadType is only read later in addNewWindowS. Set to 1, a successful save
                    // ends with a toast; set to 2, it opens the load screen.
                    mLoadType = 1
                    saveWindow()
                }
                ll_load.setOnClickListener {
                    mLoadType = 2
                    saveWindow()
                }

                val panelOneAlpha = ObjectAnimator.ofFloat(
                    rl_newserver_one, "alpha",
                    1F, 1F, 1F, 0F, 0F, 0F)
                // With keyframes spread evenly, alpha stays 1 for the first two fifths of each
                // pass, fades across the middle fifth and stays 0 after that. REVERSE then plays
                // the same pass backwards. 9999 repeats make 10000 passes of 3000 ms, about 8.3
                // hours.
                panelOneAlpha.repeatCount=9999
                panelOneAlpha.duration = 3000
                panelOneAlpha.repeatMode= ValueAnimator.REVERSE

                // This is the mirror of panelOneAlpha, so the two panels cross-fade.
                val panelTwoAlpha = ObjectAnimator.ofFloat(
                    rl_newserver_two, "alpha",
                    0F, 0F, 0F, 1F, 1F, 1F)
                panelTwoAlpha.repeatCount=9999
                panelTwoAlpha.duration = 3000
                panelTwoAlpha.repeatMode= ValueAnimator.REVERSE
                // with() runs both animators together. The set is started in loadData.
                animatorSet.play(panelOneAlpha).with(panelTwoAlpha)
            }
        }
    }

    private var mLoadType = 1
    /**
     * Sends the fields of all three steps together. In modes 1 and 2 the steps that were never
     * passed in are still the preset instances from the fields above.
     */
    private fun saveWindow(){
        mPresenter.addNewWindow(stepOne.title,
            stepOne.content, stepOne.getTextColor(), stepOne.getBackColor(),
            stepOne.getIconColor(), stepTwo.getWindowColor(), stepTwo.getBtnColor(),
            stepThree.style, stepThree.isCondition, stepThree.second, 2,
            stepThree.url, stepTwo.autoCustomer, stepThree.hostUrl, stepThree.popObj,
            windowId
        )
    }

    /**
     * Color.parseColor throws IllegalArgumentException if a color string can't be parsed. The
     * casts expect the layout backgrounds to be a GradientDrawable and a NinePatchDrawable.
     */
    private fun bindStepTwo(){
        tv_second_title.text = stepOne.title
        tv_second_text.text = stepTwo.autoCustomer
        (tv_second_send.background as GradientDrawable).setColor(Color.parseColor(stepTwo.getBtnColor()))
        (rl_window_two.background as NinePatchDrawable).setColorFilter(Color.parseColor(stepTwo.getWindowColor()), PorterDuff.Mode.SRC_ATOP)
        tv_second_text.setTextColor(Color.parseColor(stepOne.getTextColor()))
        iv_close_two.setOnClickListener {
            finish()
        }
    }

    private fun bindStepOne(){
        tv_serverwindow_one.text = stepOne.content
        tv_serverwindow_one.setTextColor(Color.parseColor(stepOne.getTextColor()))
        (rl_window.background as NinePatchDrawable).setColorFilter(Color.parseColor(stepOne.getBackColor()), PorterDuff.Mode.SRC_ATOP)
        iv_close.setOnClickListener {
            finish()
        }
    }

    /**
     * The FinishEvent is posted before this screen finishes, so any subscribers can close as well.
     * Mode 2 then passes the returned codeContent and id to LoadWindowActivity.
     */
    override fun addNewWindowS(mode: ServerWindow) {
        EventBus.getDefault().post(FinishEvent())
        if (mLoadType == 2){
            LoadWindowActivity.start(this, LoadWindowActivity.TYPE_SERVER, mode.codeContent, mode.id )
        } else {
            ToastUtils.show(this, getString(R.string.saveSuccess))
        }
        finish()
    }

    /**
     * The code and msg from the failure are not shown. The screen stays open, so the user can
     * press save or load again.
     */
    override fun addNewWindowF(code: Long, msg: String) {
        ToastUtils.show(this, getString(R.string.textSaveFailed))
    }

    override fun loadData(savedInstanceState: Bundle?) {
        animatorSet.start()
    }

    /**
     * Cancelling stops the long-running cross-fade so it no longer updates the panels once the
     * activity is gone.
     */
    override fun onDestroy() {
        animatorSet.cancel()
        super.onDestroy()
    }

    override fun showMessage(message: String) {
    }

    /**
     * These flags hide the status and navigation bars. They also let the content lay out under
     * them, so the preview fills the whole screen.
     */
    private fun setImmersiveWindow(activity: Activity) {
        val window = activity.window
        val view = window.decorView
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
