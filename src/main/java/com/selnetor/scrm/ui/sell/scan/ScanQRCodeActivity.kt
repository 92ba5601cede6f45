/*
 * Hosts two scan modes that take turns in the same container: a business-card scanner fragment and
 * a ZXing capture fragment for QR codes. Decoded QR text goes to the presenter's checkCode, and
 * the answer comes back through checkCodeSuccess or checkCodeFailed. Success opens
 * ScanLoginActivity and closes this screen. Failure shows the message and restarts the camera
 * preview. The tab buttons and switchScanMode keep the checkboxes and labels in step with
 * whichever fragment is showing.
 */
package com.selnetor.scrm.ui.sell.scan

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.sell.scan.scanlogin.ScanLoginActivity
import com.selnetor.scrm.utils.DialogUtils
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.activity.ZXingLibrary

class ScanQRCodeActivity : CrmBaseActivity<QRCodePresenter>(), View.OnClickListener, QRCodeView {

    override fun checkCodeSuccess(scanMsg: String) {
        handleScanResult(scanMsg)
    }

    /**
     * Logs the scanned text and passes it to ScanLoginActivity, then finishes so that Back does
     * not return to the scanner.
     */
    private fun handleScanResult(s: String) {
        GoLog.log("ScanActivity", s)
        ScanLoginActivity.start(this, s)
        finish()
    }

    /**
     * The message is only written into the fragment's tv_code_msg, coloured red, when code equals
     * 1005304060 and both the view and the text are present. Other codes are only logged. Whatever
     * the code, the preview is restarted.
     */
    override fun checkCodeFailed(code: Long?, s: String?) {
        if (s != null) {
            GoLog.log(s)
            val view = captureFragment.view
            if (view != null) {
                val tvMsg = view.findViewById<TextView>(R.id.tv_code_msg)
                if (tvMsg != null && code != null && code == 1005304060L) {
                    val spannableString = SpannableString(s)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.res_colorTextError)), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvMsg.text = spannableString
                }
            }
        }
        // Posting restart_preview to the capture fragment's handler after 2000 ms resumes
        // decoding, so the user can scan again after reading the error.
        val restartMsg = Message()
        restartMsg.what = R.id.restart_preview
        captureFragment.handler.sendMessageDelayed(restartMsg, 2000)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_scan_business_card -> {
                switchScanMode(true)
                // replace swaps out whichever fragment is in fy_container. The tag lookup only
                // skips the transaction when the card fragment is already the one showing, so
                // tapping the active tab twice does not re-add it.
                if (supportFragmentManager.findFragmentByTag(cardTag) == null) {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fy_container, scanBusinessCardFragment, cardTag)
                            .commit()
                }
                supportActionBar?.title = getString(R.string.identification_card)
            }
            R.id.btn_scan_qrcode -> {
                switchScanMode(false)
                // Same check as the card branch, keyed on qrCodeTag.
                if (supportFragmentManager.findFragmentByTag(qrCodeTag) == null) {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fy_container, captureFragment, qrCodeTag)
                            .commit()
                }
                supportActionBar?.title = getString(R.string.scan_sr_code)
            }
        }


    }

    /**
     * The two checkboxes are always set to opposite states. The label selection is set in one
     * branch or the other, so exactly one label ends up selected.
     */
    private fun switchScanMode(mode: Boolean) {
        //true为扫名片 false为扫二维码
        findViewById<CheckBox>(R.id.cb_scanBusiness).isChecked = mode
        if (mode) {
            findViewById<TextView>(R.id.tv_scanBusiness).isSelected = true
            findViewById<TextView>(R.id.tv_scanCode).isSelected = false
        }
        findViewById<CheckBox>(R.id.cb_scanQrCode).isChecked = !mode
        if (!mode) {
            findViewById<TextView>(R.id.tv_scanBusiness).isSelected = false
            findViewById<TextView>(R.id.tv_scanCode).isSelected = true
        }


    }

    override fun initToolBar() {
        super.initToolBar()
        mToolbar?.setBackgroundColor(resources.getColor(R.color.res_colorTransToolbar))
    }

    override fun showChattingButton(): Boolean {
        return false
    }

    override fun showMessage(message: String) {
    }

    override fun initContentView(): Int {
        return R.layout.activity_home_scan
    }


    override fun initVariables() {
    }


    /**
     * requestWindowFeature has to run before any content view is set, so these window settings
     * come before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.window.setFormat(PixelFormat.TRANSLUCENT)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        ZXingLibrary.initDisplayOpinion(applicationContext)
    }

    override fun createPresenter(): QRCodePresenter {
        return newPresenter()
    }

    /**
     * The capture fragment is configured here, before it can ever be added. The camera request
     * continues past the rationale step at once. A grant shows the card scanner, and a denial
     * shows a dialog. switchScanMode(true) marks card mode straight away, before the permission
     * result arrives.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        title = getString(R.string.identification_card)
        mToolbar?.setBackgroundColor(resources.getColor(R.color.res_colorTransToolbar))
        initCaptureFragment()
        findViewById<LinearLayout>(R.id.btn_scan_business_card).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_scan_qrcode).setOnClickListener(this)
        GoPermission
                .with(this)
                .setPermissions(Manifest.permission.CAMERA)
                .setRationale(Rationale { _, _, executor -> executor?.execute() })
                .onGranted(Action { showScanBusinessCard() })
                .onDenied(Action { failedPermissions -> DialogUtils.showPermissionFailedDialog(this@ScanQRCodeActivity) })
                .request()
        switchScanMode(true)
    }

    /**
     * Replaces without the tag check, so it is meant for the first display after the permission is
     * granted.
     */
    private fun showScanBusinessCard() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fy_container, scanBusinessCardFragment, cardTag)
                .commit()
        ZXingLibrary.initDisplayOpinion(applicationContext)
    }

    /**
     * The layout args must be set before the fragment is attached, because they choose
     * fragment_home_scan as its view.
     */
    private fun initCaptureFragment(): CaptureFragment {
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_home_scan)
        captureFragment.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
            override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                // Only hands the text to the presenter; navigation waits for checkCodeSuccess.
                mPresenter.checkCode(result)
            }

            override fun onAnalyzeFailed() {
                // When decoding fails, the activity returns RESULT_OK with a RESULT_FAILED type
                // and an empty string in the extras, then closes.
                val resultIntent = Intent()
                val bundle = Bundle()
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
                bundle.putString(CodeUtils.RESULT_STRING, "")
                resultIntent.putExtras(bundle)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        })
        return captureFragment
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, ScanQRCodeActivity::class.java))
        }
    }

    /**
     * The same tag strings are used both when adding a fragment and when looking it up in onClick.
     */
    private val qrCodeTag = "qr_code"
    private val cardTag = "card"
    /**
     * Lazy, so every transaction and the restart message all use the one instance configured by
     * initCaptureFragment.
     */
    private val captureFragment by lazy { CaptureFragment() }
    protected fun newPresenter(): QRCodePresenter {
        return QRCodePresenter(this)
    }

    /**
     * Lazy single instance reused each time card mode is shown.
     */
    private val scanBusinessCardFragment by lazy { ScanBusinessCardFragment.newInstance() }
}
