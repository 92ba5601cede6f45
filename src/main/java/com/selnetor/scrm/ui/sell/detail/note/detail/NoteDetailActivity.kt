/*
 * Shows one note passed in through the Intent and lets a manager pin or unpin, delete or edit it.
 * The companion start method packs the extras that initVariables unpacks, and initViews then
 * renders them, so mNote must be set before initViews runs. Taps go to NoteDetailPresenter, whose
 * results come back through the setNoteTop and delNote callbacks, and each success posts a
 * NoteEvent on the default EventBus. Note times are kept in seconds and converted to milliseconds
 * for display.
 */
package com.selnetor.scrm.ui.sell.detail.note.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.NoteEvent
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.Note
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.sell.detail.note.newnote.NoteNewActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import org.greenrobot.eventbus.EventBus

class NoteDetailActivity : CrmBaseActivity<NoteDetailPresenter>(), NoteDetailView {

    private var mType: Int = 0
    private var mId: Long = 0

    private var manager: Boolean = false
    /**
     * Set only in initVariables from the serializable extra. Reading it earlier throws, because
     * the property is lateinit.
     */
    private lateinit var mNote: Note

    override fun createPresenter(): NoteDetailPresenter {
        return initPresenter()
    }

    override fun showMessage(message: String) {

    }


    companion object {
        /**
         * The keys here must match the ones that initVariables reads back.
         */
        fun start(context: Context, type: Int, id: Long, note: Note, isManager: Boolean) {
            val intent = Intent(context, NoteDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            intent.putExtra("isManager", isManager)
            intent.putExtra("note", note)
            context.startActivity(intent)
        }
    }

    override fun initVariables() {
        intent.run {
            mType = getIntExtra("type", 0)
            // A missing note extra makes this cast fail, because null cannot be cast to the
            // non-null Note.
            mNote = getSerializableExtra("note") as Note
            mId = getLongExtra("id", mId)
            manager = getBooleanExtra("isManager", manager)
        }
    }


    protected fun initPresenter(): NoteDetailPresenter {
        return NoteDetailPresenter(this)
    }

    override fun initContentView(): Int {
        return R.layout.activity_note_detail
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Only managers can tap the pin icon, and the linearLayout container is hidden for
        // everyone else.
        findViewById<ImageView>(R.id.iv_note_top).isEnabled = manager;
        findViewById<ImageView>(R.id.iv_note_top).isClickable = manager;

        findViewById<LinearLayout>(R.id.linearLayout).visibility = if (manager) View.VISIBLE else View.GONE

        // An updateTime of 0 falls back to the creation time; for example, updateTime 0 with
        // createTime 1000 displays 1,000,000 ms after the epoch.
        val time = if (0L == mNote.updateTime) mNote.createTime else mNote.updateTime
        findViewById<ImageView>(R.id.iv_note_top).setImageResource(if (0 == mNote.isTop) R.drawable.btn_settop_gray else R.drawable.btn_settop_red)
        findViewById<TextView>(R.id.tv_note_time).text = TimeUtils.formatDateTime(time * 1000)
        findViewById<TextView>(R.id.tv_note_content).text = mNote.content
        setListeners()
    }

    private fun setListeners() {
        // Requests the opposite pin state: an isTop of 0 sends 1, and any other value sends 0.
        findViewById<ImageView>(R.id.iv_note_top).setOnClickListener { (mPresenter as NoteDetailPresenter).setNoteTop(mNote.content, mNote.noteId, if (0 == mNote.isTop) 1 else 0) }
        findViewById<LinearLayout>(R.id.ll_note_del).setOnClickListener {
            DialogUtils.showTitledConfirmDialog(this, resources.getString(R.string.delete), getString(R.string.deleteNote), getString(R.string.text_confirm), getString(R.string.text_cancel)) { _, dialogAction ->
                if (DialogAction.POSITIVE == dialogAction) {
                    (mPresenter as NoteDetailPresenter).deleteNote(mNote.noteId)
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_note_edit).setOnClickListener {
            // The detail screen closes once the editor opens, so returning from the editor does
            // not land on this screen with its possibly stale note.
            NoteNewActivity.start(this, mType, 1, mId, mNote)
            finish()
        }

    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun setNoteTopS(emptyEntity: EmptyEntity?) {
        EventBus.getDefault().post(NoteEvent())
        // The local flag is flipped only after the server accepts the change. It uses the same
        // rule as the request, 0 to 1 and anything else to 0.
        mNote.isTop = if (0 == mNote.isTop) 1 else 0
        findViewById<ImageView>(R.id.iv_note_top).setImageResource(if (0 == mNote.isTop) R.drawable.btn_settop_gray else R.drawable.btn_settop_red)
        updateNoteTime()
    }

    override fun setNoteTopF(errCode: Long, msg: String?) {
        ToastUtils.show(this, msg)
    }

    override fun delNoteS(emptyEntity: EmptyEntity?) {
        EventBus.getDefault().post(NoteEvent())
        ToastUtils.show(this, getString(R.string.noteDelS))
        finish()
    }

    override fun delNoteF(errCode: Long, msg: String?) {
        ToastUtils.show(this, msg)
    }

    private fun updateNoteTime() {
        // Stored in seconds to match the unit that initViews multiplies by 1000, while the label
        // is formatted directly from milliseconds.
        mNote.updateTime = System.currentTimeMillis() / 1000
        findViewById<TextView>(R.id.tv_note_time).text = TimeUtils.formatDateTime(System.currentTimeMillis())
    }

}
