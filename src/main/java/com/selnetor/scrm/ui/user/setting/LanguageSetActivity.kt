/*
 * Lets the user pick automatic, simplified Chinese or traditional Chinese and save the choice to
 * the server. Each radio click records a type number in selectedLanguage. The save button is
 * enabled only when that number differs from the language in the user settings held by
 * GlobalVariables. Saving sends the chosen language code through SettingPresenter. On success the
 * language is applied locally through MultiLanguageUtil and the screen closes; on failure a toast
 * is shown and the radios return to the current language type.
 */
package com.selnetor.scrm.ui.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.language.MultiLanguageUtil
import kotlinx.android.synthetic.main.activity_user_languageset.*

/**
 *
 * Desc 语言设置界面
 */
class LanguageSetActivity : CrmBaseActivity<BasePresenter<*>>(), View.OnClickListener, SettingView {

    // This is the source of the current language type and of the conversions between type numbers
    // and language codes.
    val multiLanguageUtil: MultiLanguageUtil by lazy {
        MultiLanguageUtil.requireInstance()
    }

    // The same map is reused for every save, and each save overwrites the same two keys.
    private val requestParams = HashMap<String, Any>()

    // language types: 0 = auto, 2 = simplified Chinese, 3 = traditional Chinese
    private var selectedLanguage = 2

    // onClick casts mPresenter back to SettingPresenter, so the presenter created here must stay
    // that type.
    override fun createPresenter(): BasePresenter<*> = createSettingPresenter()

    protected fun createSettingPresenter(): SettingPresenter = SettingPresenter(this)

    // The language changes locally only after the server accepts it, so a failed request leaves
    // the app language as it was.
    override fun onSubmitSettingSuccess(successMsg: String) {
        multiLanguageUtil.setLanguage(selectedLanguage)
        finish()
    }

    // restoreSelection redraws the radios from the local language type and disables save again.
    override fun onSubmitSettingFailed(errorMsg: String?) {
        ToastUtils.show(this, StringUtil.getNotNullString(errorMsg))
        selectedLanguage = multiLanguageUtil.languageType
        restoreSelection()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_save -> {
                requestParams["type"] = "language"
                requestParams["language"] = multiLanguageUtil.toLanguageCode(selectedLanguage)
                (mPresenter as SettingPresenter).submitSettings(requestParams)
            }

            R.id.rbtn_simpleChinese -> {
                setRadioChecked(false, true, false)
                selectedLanguage = 2
            }

            R.id.rbtn_traditionChinese -> {
                setRadioChecked(false, false, true)
                selectedLanguage = 3
            }
            R.id.rbtn_auto -> {
                setRadioChecked(true, false, false)
                selectedLanguage = 0
            }
        }
        // This also runs after a save click. For example, with a null stored language the baseline
        // is 0, so choosing traditional (3) enables save and choosing auto (0) disables it.
        updateSaveButton(selectedLanguage)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        restoreSelection()
        rbtn_simpleChinese.setOnClickListener(this)
        rbtn_traditionChinese.setOnClickListener(this)
        rbtn_auto.setOnClickListener(this)
        btn_save.setOnClickListener(this)
    }

    // Any stored type other than 2 or 3 shows the automatic option as checked.
    private fun restoreSelection() {
        when (MultiLanguageUtil.requireInstance().languageType) {
            2 -> setRadioChecked(false, true, false)
            3 -> setRadioChecked(false, false, true)
            else -> setRadioChecked(true, false, false)
        }
        btn_save.isEnabled = false
    }

    // The baseline is the user's stored setting converted with toLanguageType, or 0 when that
    // setting is null.
    private fun updateSaveButton(currentLanguageType: Int) {
        btn_save.isEnabled =
                currentLanguageType != if (GlobalVariables.getInstance().user.setting.language == null) 0
                else multiLanguageUtil.toLanguageType(
                        GlobalVariables.getInstance().user.setting.language)
    }

    // Every call sets all three buttons, so the previously checked one is always cleared.
    private fun setRadioChecked(autoSetting: Boolean, simplified: Boolean,
                                traditionChinese: Boolean) {
        rbtn_simpleChinese.isChecked = simplified
        rbtn_traditionChinese.isChecked = traditionChinese
        rbtn_auto.isChecked = autoSetting
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    fun onFailed(code: Long, msg: String) {

    }

    fun onSuccess(entity: EmptyEntity) {

    }

    override fun showMessage(message: String) {

    }

    override fun initVariables() {

    }

    override fun initContentView(): Int = R.layout.activity_user_languageset

    companion object {
        /**
         * Starts this screen from any context without extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LanguageSetActivity::class.java))
        }
    }
}
