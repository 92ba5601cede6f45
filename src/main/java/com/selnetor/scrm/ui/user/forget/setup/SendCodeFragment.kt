/*
 * Verifies the user's phone or email with a code. loadData asks for READ_SMS and attaches AuthCode
 * to et_code so a received code can be filled in. Tapping tv_code asks AuthPresenter to send a
 * code, and the next button sends the typed code to verifyCode. AuthView callbacks restart the
 * countdown on success, route failures to onError, and for showMessage store the given code and
 * advance. A TimeCount countdown keeps tv_code disabled with the remaining seconds; it restarts in
 * onResume and is cancelled in onPause.
 */
package com.selnetor.scrm.ui.user.forget.setup

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.selnetor.goengine.constant.CodeConfig
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.AuthCode
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.user.forget.AuthCodeBaseActivity
import com.selnetor.scrm.ui.user.forget.AuthPresenter
import com.selnetor.scrm.ui.user.forget.AuthView
import kotlinx.android.synthetic.main.fragment_send_code.*

/**
 * 文件描述：验证手机号或邮箱
 */
open class SendCodeFragment : GetCodeBaseFragment<AuthPresenter>(), AuthView {
    // Holds at most one live countdown, because startTimer cancels the old one before replacing
    // it.
    private var timer: TimeCount? = null

    override fun getTitle(): String = ""

    override fun initContentView(): Int = R.layout.fragment_send_code

    override fun initVariables() {

    }

    // Delegates to an open hook so subclasses can supply a different presenter.
    override fun createPresenter(): AuthPresenter {
        return createAuthPresenter()
    }

    override fun initViews(v: View) {
        tv_name.text = getUserName()
        et_code.setOnTouchListener { _, _ ->
            til_code.error = null
            false
        }

        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                btn_next.isEnabled = s.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        if (getType() == AuthCodeBaseActivity.TYPE_TRIAL_USER) {
            btn_next.text = getString(R.string.sendcode_fragment_btn_next_trial)
        }

        // Only works while TimeCount has left tv_code enabled.
        tv_code.setOnClickListener {
            (mPresenter as AuthPresenter).sendCode(getUserName())
        }

        btn_next.setOnClickListener { submitCode() }
    }

    // The permission request and auto-fill setup run on every data load.
    override fun loadData(bundle: Bundle?) {
        requestSmsPermission()
        initAuthCode()
    }

    override fun onFragmentFirstVisible() {

    }

    protected open fun createAuthPresenter(): AuthPresenter = AuthPresenter(this)

    // Each resume, including the first, starts a fresh full 60-second countdown, so tv_code stays
    // disabled for that long after returning.
    override fun onResume() {
        super.onResume()
        startTimer()
    }

    // Cancelling stops ticks from touching the view while paused. The remaining time is not kept.
    override fun onPause() {
        stopTimer()
        super.onPause()
    }

    fun submitCode() {
        til_code.error = null
        val code = et_code.text.toString()
        var cancel = false
        if (TextUtils.isEmpty(code)) {
            til_code.error = getString(R.string.sendcode_fragment_et_field_required)
            cancel = true
        }

        if (cancel) {
            et_code.requestFocus()
        } else {
            (mPresenter as AuthPresenter).verifyCode(getUserName(), code)
        }
    }

    // The given string is stored as the auth code before moving on.
    override fun showMessage(code: String) {
        setAuthCode(code)
        toNext()
    }

    override fun onRequestSuccess(entity: EmptyEntity) {
        startTimer()
        initAuthCode()
    }

    override fun onRequestFailed(code: Long, message: String) {
        onError(code, message)
    }

    // The threshold value 4, an app id and a token read from string resources make up the config.
    // It is bound to the application context and targets et_code.
    protected fun initAuthCode() {
        val config = CodeConfig.Builder()
                .withThreshold(4)
                .withAppId(getString(R.string.message_key_name))
                .withToken(getString(R.string.message_key_word))
                .build()
        AuthCode.getInstance()
                .with(mActivity.applicationContext)
                .config(config)
                .into(et_code)
    }

    // Asks only when the permission is not already granted, using request code 0.
    private fun requestSmsPermission() {
        if (ActivityCompat.checkSelfPermission(mActivity,
                        Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, arrayOf(Manifest.permission.READ_SMS), 0)
        }
    }

    // Cancelling first keeps two timers from writing to tv_code at once.
    protected fun startTimer() {
        //利用CountDownTimer实现，计时器
        timer?.cancel()
        timer = TimeCount(countdownMillis, 1000, tv_code)
        timer?.start()
    }

    private fun stopTimer() {
        timer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The init block disables the view as soon as the timer is built, even before start().
    private class TimeCount(
            millisInFuture: Long,
            countDownInterval: Long,
            private val textView: TextView
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        init {
            textView.isEnabled = false
        }

        /**
         * Re-enables tv_code and restores the get-code label and accent color.
         */
        override fun onFinish() {
            //获取验证码
            textView.isEnabled = true
            textView.setText(R.string.send_code_fragment_get_code)
            textView.setTextColor(textView.context.resources.getColor(R.color.colorAccent))
            GoLog.debug("获取验证码")
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59500 ms shows 59 and 999 ms shows 0.
            val rest_time = millisUntilFinished.toInt() / 1000
            textView.text = textView.context.resources.getString(R.string.sendcode_fragment_btn_wate, rest_time)
            textView.setTextColor(textView.context.resources.getColor(R.color.icon))
        }
    }

    // 60000 ms countdown with 1000 ms ticks, which gives about 60 onTick updates.
    companion object {
        // 60 S
        private var countdownMillis: Long = 60000
    }
}
