/*
 * Shows one leave note: the note id and list position come from the starting intent, and loadData
 * asks DetailPresenter for the note. getNoteS then fills the views and stores the note and contact
 * email that the reply action depends on. Deleting goes through a confirmation dialog to
 * DetailPresenter.deleteNotes; on success a LeaveNoteEvent carrying the original position is
 * posted on EventBus before the screen closes. The presenter is declared as BasePresenter<*> and
 * cast to DetailPresenter where it is used.
 */
package com.selnetor.scrm.ui.sell.leavenote.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.LeaveNoteAdapter
import com.selnetor.scrm.engine.event.LeaveNoteEvent
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.LeaveNoteList
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogUtils

import org.greenrobot.eventbus.EventBus

class LeaveNoteDetailActivity : CrmBaseActivity<BasePresenter<*>>(), DetailView {
    private var leaveNote: LeaveNoteList? = null
    private var contactEmail = ""
    private var noteId = ""
    /**
     * Position of the note in the caller's list, -1 when not supplied; it is only echoed back in
     * LeaveNoteEvent.
     */
    private var position = -1

    override fun initVariables() {
        val intent = this.intent
        if (intent != null) {
            noteId = intent.getStringExtra("noteId")
            position = intent.getIntExtra("position", -1)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.ll_note_reply).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // contactEmail stays empty until getNoteS runs, so before the note loads, or when
                // it has no email, this shows the hint instead of replying.
                if (TextUtils.isEmpty(contactEmail)){
                    ToastUtils.show(this@LeaveNoteDetailActivity,"bind email account")
                }else{
                    // leaveNote is also null until the load succeeds, and then nothing happens.
                    leaveNote?.let {
                        LeaveNoteAdapter.startReply(this@LeaveNoteDetailActivity,it)
                    }
                }
            }
        })

        findViewById<LinearLayout>(R.id.ll_note_del).setOnClickListener {
            // The positive button deletes the current note; the negative callback is empty, so
            // cancel only closes the dialog.
            DialogUtils.showMaterialDialog(this@LeaveNoteDetailActivity, getString(R.string.leaveNoteHint),
                    getString(R.string.leaveNoteDel), getString(R.string.leaveNoteSure), Color.parseColor("#238bfe"),
                    getString(R.string.leaveNoteCancel), Color.parseColor("#8899a9"), MaterialDialog.SingleButtonCallback { _, _ ->
                val presenter = mPresenter as DetailPresenter
                presenter.deleteNotes(noteId)
            }, MaterialDialog.SingleButtonCallback { _, _ ->  })
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    protected fun newPresenter(): DetailPresenter {
        return DetailPresenter(this)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        val presenter = this.mPresenter as DetailPresenter
        presenter.loadNote(noteId)
    }

    override fun delLeaveNoteS(mode: EmptyEntity) {
        EventBus.getDefault().post(LeaveNoteEvent(position))
        finish()
    }

    override fun getNoteS(mode: LeaveNoteList) {
        leaveNote = mode
        findViewById<TextView>(R.id.tv_contactman).text = mode.contactName
        // createTime is multiplied by 1000, so it is treated as seconds; 1,700,000,000 becomes
        // 1,700,000,000,000 milliseconds.
        findViewById<TextView>(R.id.tv_note_time).text = TimeUtils.formatDateTime(mode.createTime * 1000)
        findViewById<TextView>(R.id.tv_note_content).text = mode.messageContent
        findViewById<TextView>(R.id.tv_salesman).text = mode.followMemberName

        // Only 1 and 2 set the status text; 0 and any other value keep whatever the view already
        // shows.
        when (mode.dealStatus) {
            0 -> {}
            1 -> { findViewById<TextView>(R.id.tv_leavenote_status).text = getString(R.string.leaveNoteDeal) }
            2 -> { findViewById<TextView>(R.id.tv_leavenote_status).text = getString(R.string.leaveNoteNotDeal) }
        }

        // Each product name is followed by a newline, so products A and B give "A\nB\n", and an
        // empty list gives empty text.
        val stringBuilder = StringBuffer()
        mode.product.forEach {
            stringBuilder.append(it.productName)
            stringBuilder.append("\n")
        }
        findViewById<TextView>(R.id.tv_leavenote_product).text = stringBuilder
        contactEmail = mode.contactEmail
    }

    override fun delLeaveNoteF(code: Long, msg: String) {
        ToastUtils.show(this, "$msg, 删除失败")
    }

    /**
     * After a load failure the views keep their layout defaults, and reply stays blocked by the
     * empty contactEmail.
     */
    override fun getNoteF(code: Long, msg: String) {}

    override fun initContentView(): Int {
        return R.layout.activity_leavenote_detail
    }

    override fun showMessage(message: String) {}

    companion object {
        fun start(context: Context, noteId: String, position: Int) {
            val intent = Intent(context, LeaveNoteDetailActivity::class.java)
            intent.putExtra("noteId", noteId)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }
}
