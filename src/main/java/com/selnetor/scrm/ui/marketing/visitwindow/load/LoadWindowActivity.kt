/*
 * Shows a window's embed code, lets the user copy it, and asks the server whether the code has
 * been installed. start() packs the window type, code text and id into intent extras, and
 * initVariables reads them back before initViews and the click handlers use them. Tapping the
 * check row starts the presenter request and shows a progress dialog that cannot be cancelled. A
 * success callback swaps in a result message and closes the dialog two seconds later from a worker
 * thread; a failure closes it at once and shows a toast.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.load

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.util.ProgressDialogUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.CheckStatus
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.activity_load_window.*

/**
 * 加载窗口页面
 */
class LoadWindowActivity : CrmBaseActivity<LoadWindowPresenter>(), LoadWindowView {

    companion object {
        const val TYPE_VISIT = 1
        const val TYPE_SERVER = 2

        /**
         * The extra keys written here must match the ones read in initVariables.
         */
        fun start(context: Context, type: Int, content: String, id: String) {
            val intent = Intent(context, LoadWindowActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("content", content)
            intent.putExtra("windowId", id)
            context.startActivity(intent)
        }
    }

    // Counts taps on the check row. It is incremented before the test, so the count is at least 1
    // on every tap and the label switches to the re-check text on the first tap.
    private var clickCount = 0
    private var type = TYPE_VISIT
    private var windowId = ""
    private var content = ""

    override fun createPresenter(): LoadWindowPresenter = newPresenter()

    override fun showMessage(message: String) {}

    override fun initVariables() {
        intent?.run {
            // The property is qualified because a bare type inside run would refer to Intent.type.
            // A missing "type" extra falls back to TYPE_VISIT.
            this@LoadWindowActivity.type = getIntExtra("type", TYPE_VISIT)
            content = getStringExtra("content")
            windowId = getStringExtra("windowId")
        }
    }

    protected fun newPresenter(): LoadWindowPresenter = LoadWindowPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleStr(getString(R.string.windowLoad))
        tv_serverwindow_content.text = getString(R.string.codeContent)
        tv_loadwindow_code.text = content
        tv_visitwindow_copy.setOnClickListener {
            val manager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the displayed code text, which is the content extra set in initViews.
            manager.text = tv_loadwindow_code.text
            ToastUtils.show(this, getString(R.string.serverWindowCopyCode))
        }
        ll_serverwindow_checkcode.setOnClickListener {
            clickCount++
            if (clickCount >= 1) {
                tv_serverwindow_check.text = getString(R.string.serverWindowReCheck)
            }
            // The request starts before the dialog appears. The dialog cannot be cancelled, so it
            // stays open until checkLoadS or checkLoadF closes it.
            mPresenter.checkLoad(windowId, type)
            ProgressDialogUtils.showLoadingWithMessageAndCancelable(this@LoadWindowActivity,
                    getString(R.string.serverWindowCheckCode), false)
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {}

    override fun checkLoadS(mode: CheckStatus) {
        // Only a status of 1 counts as installed; every other value shows the failure message.
        if (mode.status == 1) {
            ProgressDialogUtils.showLoadingWithMessageAndCancelable(this@LoadWindowActivity,
                    getString(R.string.serverWindowLoadSuccess), false)
        } else {
            ProgressDialogUtils.showLoadingWithMessageAndCancelable(this@LoadWindowActivity,
                    getString(R.string.serverWindowLoadFailed), false)
        }
        hideLoadingDelayed()
    }

    private fun hideLoadingDelayed() {
        // Sleeps 2000 ms on a worker thread so the result message stays readable, then posts
        // hideLoading back to the UI thread, where views must be changed.
        Thread(Runnable {
            Thread.sleep(2000)
            // 更新UI
            runOnUiThread({
                hideLoading()
            })
        }).start()
    }

    override fun checkLoadF(errorCode: Long, msg: String) {
        // A failed check closes the dialog at once and shows the server's message instead.
        hideLoading()
        ToastUtils.show(this@LoadWindowActivity, msg)
    }

    override fun initContentView() = R.layout.activity_load_window

}
