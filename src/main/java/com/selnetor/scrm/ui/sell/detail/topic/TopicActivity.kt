/*
 * Lets the user write a topic text and submit it, either as a new call-record action built from
 * intent extras (type 1) or as a new title for an existing item (type 2). initVariables reads the
 * extras for the chosen mode, and initViews then sets the screen title, pre-fills the text in edit
 * mode and binds the listeners. A text watcher toggles the submit button and the length error,
 * while the click handler validates the text and calls the presenter. The presenter reports back
 * through addTopicS, which toasts and closes the screen, or addTopicF, which toasts the failure
 * message.
 */
package com.selnetor.scrm.ui.sell.detail.topic

import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils

/**
 * 主题详情
 */
class TopicActivity : CrmBaseActivity<TopicPresenter>(), TopicView {
    private var mId: String = ""
    private var title: String = ""
    /**
     * Mode comes from the "type" extra and defaults to 1; any value other than 2 takes the add
     * path on submit.
     */
    private var mType = 1              // 1: 新增 2: 编辑
    private var mFileId: Long = 0
    private var mMediaUrl: String = ""

    private var mContactId: Long = 0            // 通讯录ID
    private var mTime = ""
    private var mMobile = ""                    //手机号码
    private var mMobileType = ""                //手机类型
    private var mStatus = ""

    override fun createPresenter(): TopicPresenter {
        return newTopicPresenter()
    }

    protected fun newTopicPresenter(): TopicPresenter {
        return TopicPresenter(this)
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun initVariables() {
        // Only the extras of the current mode are read, so the other mode's fields keep their
        // initial empty or zero values.
        intent?.let {
            mType = it.getIntExtra("type", mType)
            when (mType) {
                1 -> {
                    mMediaUrl = it.getStringExtra("mediaUrl")
                    mFileId = it.getLongExtra("fileId", mFileId)
                    mContactId = it.getLongExtra("contactId", mContactId)
                    mTime = it.getStringExtra("time")
                    mMobile = it.getStringExtra("mobile")
                    mMobileType = it.getStringExtra("mobileType")
                    mStatus = it.getStringExtra("status")
                }
                2 -> {
                    title = it.getStringExtra("title")
                    mId = it.getStringExtra("id")
                }
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val sendButton: Button = this.findViewById(R.id.btn_submit)
        // Submit starts disabled. The watcher is attached only afterwards in bindListeners, so the
        // pre-filled edit title set below does not fire it.
        sendButton.isEnabled = false
        val titleStr = if (mType == 2) this.getString(R.string.editTopic) else this.getString(R.string.conversationTopic)
        this.setTitleStr(titleStr)
        if (mType == 2) {
            this.findViewById<TextInputEditText>(R.id.et_note).setText(this.title)
            // Moves the cursor to the end of the pre-filled title.
            this.findViewById<TextInputEditText>(R.id.et_note).setSelection(this.findViewById<TextInputEditText>(R.id.et_note).length())
        }
        bindListeners()
    }

    override fun initContentView(): Int {
        return R.layout.activity_conversation_topic
    }

    private fun bindListeners() {
        this.findViewById<TextInputEditText>(R.id.et_note).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, befor: Int, count: Int) {
                if (s != null) {
                    // For example, 1001 characters shows the limit error and 1000 clears it.
                    if (s.length > 1000) {
                        this@TopicActivity.findViewById<TextInputLayout>(R.id.til_suggestion).error = getString(R.string.text_limtHint)
                    } else {
                        this@TopicActivity.findViewById<TextInputLayout>(R.id.til_suggestion).error = null
                    }
                    val sendButton: Button = this@TopicActivity.findViewById<Button>(R.id.btn_submit)
                    val length = s.length
                    // Enabled for any non-empty text, even text over the limit or made only of
                    // spaces; the click handler rejects those cases.
                    sendButton.isEnabled = (length > 0)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        this.findViewById<Button>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The limit here comes from the layout's counterMaxLength, not from the 1000 used
                // by the watcher.
                val limitCount = this@TopicActivity.findViewById<TextInputLayout>(R.id.til_suggestion).counterMaxLength
                val length = this@TopicActivity.findViewById<TextInputEditText>(R.id.et_note).length()
                // Requires non-blank text: "   " has length 3 but trims to empty, so it takes the
                // else branch.
                if (length != 0 && !TextUtils.isEmpty(this@TopicActivity.findViewById<TextInputEditText>(R.id.et_note).text.toString().trim())) {
                    // Over the counter limit, the code shows the error and a toast and sends
                    // nothing.
                    if (length > limitCount) {
                        this@TopicActivity.findViewById<TextInputLayout>(R.id.til_suggestion).error = getString(R.string.text_limtHint)
                        ToastUtils.show(this@TopicActivity, this@TopicActivity.getString(R.string.noteEmsLimit))
                        return
                    }
                    // Edit mode sends the untrimmed text with the item id; otherwise the call
                    // details read from the extras are sent.
                    if (mType == 2) {
                        (mPresenter as TopicPresenter).submitTopic(this@TopicActivity.findViewById<TextInputEditText>(R.id.et_note).text.toString(), mId)
                    } else {
                        (mPresenter as TopicPresenter).submitMediaTopic(mMediaUrl, mFileId, mContactId, findViewById<TextInputEditText>(R.id.et_note).text.toString(), mTime, mMobile, mMobileType, mStatus)
                    }
                } else {
                    // Empty or blank text only sets the suggestion error on the layout.
                    this@TopicActivity.findViewById<TextInputLayout>(R.id.til_suggestion).error = getString(R.string.text_suggestion)
                }
            }
        })
    }

    /**
     * Messages from the presenter are ignored here.
     */
    override fun showMessage(message: String) {

    }

    override fun addTopicS(entity: EmptyEntity) {
        // On success, the code shows a toast and then finish closes the screen.
        ToastUtils.show(this, this.getString(R.string.noteSuccess))
        this.finish()
    }

    override fun addTopicF(code: Long, msg: String?) {
        // A null failure message shows nothing. In every failure case the screen stays open so the
        // user can submit again.
        if (msg != null) {
            ToastUtils.show(this, String.format(this.getString(R.string.noteFailed), msg))
        }
    }


    override fun onBackPressed() {
        val detail = this.findViewById<TextInputEditText>(R.id.et_note).text.toString()
        val len = detail.trim().length
        // Blank or whitespace-only text closes the screen at once. Otherwise a dialog asks first,
        // and only its positive button finishes the activity.
        if (len == 0) {
            this@TopicActivity.finish()
        }
        if (len > 0) {
            DialogUtils.showAskTipDialog(this, this.getString(R.string.noteLaeveHint), this.getString(R.string.text_confirm), this.getString(R.string.text_cancel), object : DialogUtils.SingleButtonCallback {
                override fun onClick(di: DialogInterface, dialogAction: DialogAction) {
                    if (dialogAction == DialogAction.POSITIVE) {
                        this@TopicActivity.finish()
                    }
                }
            })
        }
    }

    companion object
}
