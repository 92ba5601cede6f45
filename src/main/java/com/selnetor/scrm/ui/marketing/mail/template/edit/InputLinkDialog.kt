package com.selnetor.scrm.ui.marketing.mail.template.edit

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.InputLinkEvent
import kotlinx.android.synthetic.main.dialog_input_link.view.*
import org.greenrobot.eventbus.EventBus

@Suppress("PrivatePropertyName")
/**
 * 链接对话框
 */
class InputLinkDialog : DialogFragment(), View.OnClickListener, TextWatcher {

    /**
     * Inflated once on first use from the host activity, so it must first be read after the
     * fragment is attached; both child views below are looked up from it.
     */
    private val contentView: View by lazy { createContentView() }
    private val tvCount: TextView by lazy { createTvCount() }
    private val etInput: EditText by lazy { createEtInput() }

    private fun createContentView(): View =
            LayoutInflater.from(activity).inflate(R.layout.dialog_input_link, null)

    private fun createTvCount(): TextView = contentView.tvCount

    private fun createEtInput(): EditText = contentView.etInput

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setGravity(Gravity.CENTER)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is the screen width minus 70dp, so a 1080px screen at density 3 gives 1080 - 210 =
        // 870px.
        dialog.setContentView(contentView, ViewGroup.LayoutParams(SizeUtils.getScreenWidth() - SizeUtils.dp2px(70f), ViewGroup.LayoutParams.WRAP_CONTENT))
        initListeners()
        return dialog
    }

    private fun initListeners() {
        // The watcher is added before the prefix is set, so the counter already reads "7/300" when
        // the dialog opens.
        etInput.addTextChangedListener(this)
        contentView.tvCancel.setOnClickListener(this)
        contentView.tvOk.setOnClickListener(this)
        etInput.setText("http://")
        // Puts the cursor after the prefix so typing continues the address.
        etInput.setSelection(etInput.length())
    }

    override fun afterTextChanged(editable: Editable?) {
        tvCount.text = etInput.length().toString() + "/300"
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tvOk -> submitLink()
            R.id.tvCancel -> dismiss()
        }
    }

    private fun submitLink() {
        // Empty input is ignored and the dialog stays open.
        if (etInput.length() == 0) return
        val string = etInput.text.toString()
        if (string.startsWith("http://") || string.startsWith("https://")) {
            EventBus.getDefault().post(InputLinkEvent(string))
            dismiss()
        }
    }

    companion object
}
