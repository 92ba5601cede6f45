/*
 * Shows a centered dialog for adding or editing one frequently used phrase, and hands the text
 * back through a callback. A companion factory stores the type, id and starting text in the
 * fragment arguments, and lazy properties read them when the content view is built. The callback
 * itself lives only in a field that the factory sets. Typing refreshes a length counter shown out
 * of 300. Either button returns the text to the callback and closes the dialog, but an empty field
 * keeps the dialog open.
 */
package com.selnetor.scrm.ui.marketing.onlineService.chat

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

class EditOftenUsedWordsDialog : DialogFragment(), TextWatcher, View.OnClickListener {
    companion object {
        fun newInstance(callback: Callback): EditOftenUsedWordsDialog {
            // This form opens in add mode with empty starting text.
            return newInstance(1, "", "", callback)
        }

        fun newInstance(type: Int, id: String, words: String, callback: Callback): EditOftenUsedWordsDialog {
            val args = Bundle()

            val fragment = EditOftenUsedWordsDialog()
            args.putInt("ARGUMENT_TYPE", type) //type 为 1 时：添加常用语; type 为 2 时编辑常用语
            args.putString("ARGUMENT_ID", id)  //type 为 1 时，id 为空字符串
            args.putString("ARGUMENT_WORDS", words)
            fragment.arguments = args
            fragment.callback = callback
            return fragment
        }

        interface Callback {
            fun sendOftenUsedWords(id: String, words: String)
            fun saveOftenUsedWords(id: String, words: String)
        }
    }

    /**
     * If the arguments are missing, the dialog falls back to add mode, an empty id and empty text.
     */
    private val type: Int by lazy { arguments?.getInt("ARGUMENT_TYPE") ?: 1 }

    private val id: String by lazy { arguments?.getString("ARGUMENT_ID") ?: "" }

    private val words: String by lazy { arguments?.getString("ARGUMENT_WORDS") ?: "" }

    private var callback: Companion.Callback? = null
    private var wordsEditText: EditText? = null
    private var wordsLengthView: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs the fragment to be attached to an activity. The dialog has no title bar and a
        // transparent window background, so only the inflated layout shows.
        val builder = Dialog(activity!!)
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        builder.window!!.setGravity(Gravity.CENTER)
        builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        builder.setContentView(createContentView(), createLayoutParams())
        return builder
    }

    private fun createContentView(): View {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_often_used_words, null)
        // Any type other than 2, including the fallback 1, gets the add title.
        dialogView.findViewById<TextView>(R.id.tvTitle).setText(if (type == 2) R.string.often_used_words_edit else R.string.often_used_words_add)
        dialogView.findViewById<View>(R.id.tvCancel).setOnClickListener(this)
        dialogView.findViewById<View>(R.id.tvSend).setOnClickListener(this)
        wordsEditText = dialogView.findViewById(R.id.etWords)
        wordsLengthView = dialogView.findViewById(R.id.tvWordsLength)
        wordsEditText?.run {
            setText(words)
            // Puts the cursor after the preset text so that editing continues at its end.
            setSelection(this.length())
            // The watcher is attached after setText, so the preset text does not fire it. The
            // explicit updateWordsLength call below sets the first count instead.
            addTextChangedListener(this@EditOftenUsedWordsDialog)
        }
        updateWordsLength()
        return dialogView
    }

    private fun createLayoutParams(): ViewGroup.LayoutParams {
        val windowWidth = resources.displayMetrics.widthPixels
        val spaceWidth = SizeUtils.dp2px(48f)
        // The width is the screen width minus 48dp in total. For example, 1080px at density 3
        // gives 1080 - 144 = 936px, and the height wraps the content.
        return ViewGroup.LayoutParams(windowWidth - spaceWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(v: View?) {
        if (wordsEditText!!.length() == 0) {//空字符串就直接返回了
            return
        }
        // Send passes the text to sendOftenUsedWords, and the cancel button passes it to
        // saveOftenUsedWords. Both paths then dismiss the dialog.
        when (v?.id) {
            R.id.tvSend -> callback?.sendOftenUsedWords(id, wordsEditText!!.text.toString())
            R.id.tvCancel -> callback?.saveOftenUsedWords(id, wordsEditText!!.text.toString())
        }
        dismiss()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        updateWordsLength()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateWordsLength() {
        wordsLengthView?.run {
            // The current length comes from the edit text, so 12 typed characters show as 12/300.
            text = "${wordsEditText?.length()}/300"
        }
    }
}
