/*
 * Shows a styled preview of one customer-service window received through the "windowData" intent
 * extra, and offers edit, delete and embed actions from the options menu. initViews uses
 * serverData, so it relies on initVariables having already read the extra. initViews applies the
 * window's colours and texts and builds a pair of animators that cross-fade two preview rows.
 * loadData starts that animation and onDestroy cancels it. Deletion goes through
 * ServerDetailPresenter, whose success callback leaves the screen and whose failure callback shows
 * the message as a toast.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.detail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.ServerWindow
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.serverwindow.add.AddServerActivity
import com.selnetor.scrm.ui.marketing.visitwindow.load.LoadWindowActivity
import com.selnetor.scrm.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_server_detail.*

/**
 * 客服窗口详情
 */
class ServerDetailActivity : CrmBaseActivity<ServerDetailPresenter>(), ServerDetailView {

    override fun createPresenter(): ServerDetailPresenter {
        return ServerDetailPresenter(this)
    }

    // Holds an empty default until initVariables replaces it with the window passed in the intent.
    private var serverData = ServerWindow()

    override fun showMessage(message: String) {
    }

    override fun initVariables() {
        intent?.apply {
            // If the extra is missing, the non-nullable cast throws instead of keeping the
            // default.
            serverData = getSerializableExtra("windowData") as ServerWindow
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle(serverData.windowName)
        rl_newserver_one.visibility = View.VISIBLE
        rl_newserver_two.visibility = View.VISIBLE
        tv_second_title.text = serverData.windowName
        tv_serverwindow_one.text = serverData.chatContent
        // Color.parseColor throws IllegalArgumentException when the stored colour string cannot be
        // parsed; the same holds for every colour applied below.
        tv_serverwindow_one.setTextColor(Color.parseColor(serverData.getChatContentColor()))
        // The layout's bubble background must be a nine-patch for this cast to succeed; SRC_ATOP
        // tints it while keeping its shape and transparency.
        val bg: NinePatchDrawable = rl_window.background as NinePatchDrawable
        bg.setColorFilter(Color.parseColor(serverData.getChatGroundColor()), PorterDuff.Mode.SRC_ATOP)
        // imageTintList needs API 21, so on older devices the icons keep their original colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_newserver_one.imageTintList = ColorStateList.valueOf(Color.parseColor(serverData.getIconColor()))
            iv_newserver_two.imageTintList = ColorStateList.valueOf(Color.parseColor(serverData.getIconColor()))
        }
        tv_second_text.setTextColor(Color.parseColor(serverData.getChatContentColor()))
        tv_second_text.text = serverData.automaticContent
        // The send button's background must be a GradientDrawable so that only its fill colour is
        // replaced.
        val cel: GradientDrawable = tv_second_send.background as GradientDrawable
        cel.setColor(Color.parseColor(serverData.getButtonColor()))
        // The four evenly spaced keyframes over 3000 ms keep row one opaque for about 1000 ms,
        // fade it out during the next 1000 ms and keep it hidden for the last 1000 ms. REVERSE
        // then plays this backwards, and 9999 repeats keep it looping for roughly 30000 seconds.
        val animatorA = ObjectAnimator.ofFloat(rl_newserver_one, "alpha", 1f, 1f, 0f, 0f)
        animatorA.repeatCount = 9999
        animatorA.duration = 3000
        animatorA.repeatMode = ValueAnimator.REVERSE

        // Row two uses the mirrored keyframes, so at any moment exactly one row is fading in while
        // the other fades out.
        val animatorB = ObjectAnimator.ofFloat(rl_newserver_two, "alpha", 0f, 0f, 1f, 1f)
        animatorB.repeatCount = 9999
        animatorB.duration = 3000
        animatorB.repeatMode = ValueAnimator.REVERSE

        // with() makes both animators start together, which keeps the two rows in step.
        animatorSet.play(animatorA).with(animatorB)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        animatorSet.start()
    }

    override fun initContentView(): Int {
        return R.layout.activity_server_detail
    }

    // A successful delete closes the detail screen.
    override fun delWindowS(mode: EmptyEntity) {
        onBackPressed()
    }

    override fun delWindowF(apiException: Long, msg: String) {
        ToastUtils.show(this, msg)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_detail_server, menu)
        return true
    }

    // Returns true for the three handled items and defers any other item to the superclass.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.item_edit -> {
                //编辑
                AddServerActivity.startForEdit(this, serverData)
            }
            // The positive callback of the confirmation dialog is the only path that calls
            // deleteWindow, and the cancel callback does nothing.
            R.id.item_delete -> {
                //删除
                DialogUtils.showMaterialDialog(this, getString(R.string.leaveNoteHint)
                        , getString(R.string.windowDetailDelete), getString(R.string.leaveNoteSure),
                        Color.parseColor("#238bfe"), getString(R.string.leaveNoteCancel),
                        Color.parseColor("#8899a9"), MaterialDialog.SingleButtonCallback { _, _ ->
                    mPresenter.deleteWindow(serverData.id)
                }, MaterialDialog.SingleButtonCallback { _, _ ->
                })
            }
            // Passes the window's embed code and id together with the server type to the embed
            // screen.
            R.id.item_load -> {
                //植入
                LoadWindowActivity.start(this, LoadWindowActivity.TYPE_SERVER, serverData.codeContent, serverData.id)

            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the looping animation so it does not keep driving views after the activity is
        // destroyed.
        animatorSet.cancel()
    }

    companion object {
        /**
         * Stores the window under the same "windowData" key that initVariables reads.
         */
        fun start(context: Context, data: ServerWindow) {
            val intent = Intent(context, ServerDetailActivity::class.java)
            intent.putExtra("windowData", data)
            context.startActivity(intent)
        }
    }

    // Created during construction, filled with animators in initViews, started in loadData and
    // cancelled in onDestroy.
    private val animatorSet = AnimatorSet()
}
