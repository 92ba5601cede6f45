/*
 * Edits the theme text of one action. The screen opens with the field filled with the given title,
 * and the commit button sends the action id and the edited text through EditCallThemePresenter. On
 * success, the edited text goes back to the caller under the "result" extra and the screen closes.
 * The caller's requestCode travels as an intent extra and comes back as the result code, while
 * launch always starts the screen with request code 1.
 */
package com.selnetor.scrm.ui.sell.editaction

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.EditText

import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity

class EditCallThemeActivity : CrmBaseActivity<EditCallThemePresenter>(), IEditCallView {

    override fun createPresenter() = newPresenter()

    /**
     * Called by the presenter after the update succeeds; the returned text is read from the field
     * at this moment, not taken from the request.
     */
    override fun editSuccess() {
        val intent = Intent()
        val currentData = findViewById<EditText>(R.id.et_call_theme).text.toString()
        intent.putExtra("result", currentData)
        setResult(requestCode, intent)
        finish()
    }

    private var requestCode = -1 //解析后携带的结果码
    private var actionId = "" //操作id
    private var actionTitle = "" //操作内容

    override fun initVariables() {
        actionId = intent.getStringExtra("ActionId")
        actionTitle = intent.getStringExtra("ActionTitle")
        // Stays -1 when the extra is missing, and that -1 is then used as the result code in
        // editSuccess.
        requestCode = intent.getIntExtra("RequestCode", requestCode)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val title = getString(R.string.text_edit_theme)
        setTitleStr(title)
        findViewById<Button>(R.id.btn_commit).apply {
            setOnClickListener {
                (mPresenter as EditCallThemePresenter).run {
                    updateTheme(actionId, this@EditCallThemeActivity.findViewById<EditText>(R.id.et_call_theme).text.toString())
                }
            }
        }
        findViewById<EditText>(R.id.et_call_theme).apply {
            setText(actionTitle)
        }

    }

    protected fun newPresenter(): EditCallThemePresenter {
        return EditCallThemePresenter(this)
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    override fun loadData(savedInstanceState: Bundle?) {}

    override fun initContentView(): Int {
        return R.layout.activity_edit_call_theme
    }

    companion object {
        fun launch(context: Fragment, requestCode: Int, id: String, title: String) {
            val intent = Intent().apply {
                setClass(context.activity, EditCallThemeActivity::class.java)
                putExtra("ActionId", id)
                putExtra("ActionTitle", title)
                putExtra("RequestCode", requestCode)
            }
            context.startActivityForResult(intent, 1)
        }
    }
}
