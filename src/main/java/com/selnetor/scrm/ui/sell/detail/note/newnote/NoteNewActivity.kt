/*
 * Lets the user write a new follow-up note or edit an existing one for a clue or a customer. The
 * caller passes four intent extras: the entity kind, new-or-edit mode, the entity ID and a Note.
 * initVariables reads them, and initViews fills the text field and the pin switch from the note.
 * The complete menu item runs submitNote, which picks createNote or updateNote on
 * NoteNewPresenter. The presenter then calls newNoteS or newNoteF, and only success closes the
 * screen.
 */
package com.selnetor.scrm.ui.sell.detail.note.newnote

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem

import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.NoteEvent
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.Note
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils

import kotlinx.android.synthetic.main.activity_note_new.*

import org.greenrobot.eventbus.EventBus

/**
 * 新建或编辑跟进信息
 */
class NoteNewActivity : CrmBaseActivity<NoteNewPresenter>(), NoteNewView {

    override fun createPresenter(): NoteNewPresenter {
        return NoteNewPresenter(this)
    }


    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun showMessage(message: String) {
    }

    private var type = 0 //记录是 线索(0) or 客户(1)
    private var inType = 0 // 记录是 新建(0) or 编辑(1)
    private var entityId = 0L// 记录 客户 线索ID
    private lateinit var mNote: Note// 记录 客户 线索note 方便编辑
    private var isTop = false // 记录 是否置顶

    companion object {
        /**
         * Extra keys here must match the ones initVariables reads; the note must be Serializable
         * because it is read back with getSerializableExtra.
         */
        fun start(context: Context, type: Int, i: Int, id: Long, note: Note) {
            val intent = Intent(context, NoteNewActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("inType", i)
            intent.putExtra("id", id)
            intent.putExtra("note", note)
            context.startActivity(intent)
        }

    }

    override fun initVariables() {
        val intent = getIntent()
        if (intent != null) {
            type = intent.getIntExtra("type", 0) //0，1 表示 线索或客户
            inType = intent.getIntExtra("inType", 0)//0，1 表示 新建或编辑
            entityId = intent.getLongExtra("id", entityId)//客户或线索ID
            // The cast needs a Note in every launch, new notes included, because isTop and
            // initViews both read mNote.
            mNote = intent.getSerializableExtra("note") as Note
            isTop = mNote.isTop != 0

        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_note_new

    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.res_menu_complete, menu)
        if (menu != null) {
            // Stored so the text watcher can toggle the complete item; that lateinit field must be
            // set before the watcher first fires.
            this.menu = menu
        }
        return true
    }

    private lateinit var menu: Menu

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_complete -> {
                submitNote()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // inType 1 shows the edit title; any other value shows the new-note title.
        title = if (inType == 1) getString(R.string.editNote) else getString(R.string.noteNew)

        et_note.setText(mNote.content)
        // Moves the cursor to the end of any prefilled content.
        et_note.setSelection(et_note.text.length)
        switch_top.isChecked = isTop
        // Pinning is allowed only while there is text, and the watcher below keeps the same rule.
        switch_top.isEnabled = et_note.text.isNotEmpty()
        setListeners()
    }

    private fun setListeners() {
        // Only the local flag changes here; submitNote turns it into 1 or 0 when sending.
        switch_top.setOnCheckedChangeListener { buttonView, isChecked ->
            isTop = isChecked
        }
        et_note.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text disables both the complete item and the pin switch, and any non-empty
                // text enables both again.
                if (s != null) {
                    val item = menu.findItem(R.id.item_complete)
                    item.isEnabled = s.isNotEmpty()
                    switch_top.isEnabled = s.isNotEmpty()
                }
            }
        })
    }


    override fun newNoteS(mode: EmptyEntity) {
        // The NoteEvent lets other EventBus subscribers react to the change before this screen
        // closes.
        EventBus.getDefault().post(NoteEvent())
        ToastUtils.show(this, getString(R.string.noteSuccess))
        finish()
    }

    override fun newNoteF(code: Long, msg: String) {
        // The server message is formatted into the failure string, and the screen stays open so
        // the user can try again.
        ToastUtils.show(this@NoteNewActivity, String.format(getString(R.string.noteFailed), msg));

    }

    override fun onBackPressed() {
        val text = et_note.text.toString()
        // Whitespace counts as empty: "   " trims to length 0, so the screen closes without
        // asking.
        val trim = text.trim().length
        if (trim == 0) {
            finish()
        }
        if (trim > 0) {
            // With real text a confirm dialog appears; only the positive button finishes, and
            // cancel keeps the draft.
            DialogUtils.showAskTipDialog(this, getString(R.string.noteLaeveHint), getString(R.string.text_confirm), getString(R.string.text_cancel), object : DialogUtils.SingleButtonCallback {
                override fun onClick(dialog: DialogInterface, which: DialogAction) {
                    if (which == DialogAction.POSITIVE) {
                        finish()
                    }
                }
            })
        }
    }


    private fun submitNote() {
        // Blank or whitespace-only input shows an error on til_suggestion and sends no request.
        if (et_note.length() == 0 || TextUtils.isEmpty(et_note.text.toString().trim())) {
            til_suggestion.error = getString(R.string.text_suggestion)
        } else {
            // The untrimmed text is what gets sent.
            val text = et_note.text.toString()
            val top = if (isTop) 1 else 0
            // Maps the screen's kind to the server's code, for example type 0 (clue) becomes 1 and
            // type 1 (customer) becomes 2.
            val entityType = if (type == 0) 1 else 2// 类型（1:线索 2:客户）
            // Editing identifies the note by mNote.noteId, while creating uses entityId and
            // entityType instead.
            if (inType == 1) {
                mPresenter.updateNote(
                    text,
                    mNote.noteId,
                    top
                )
            } else {
                mPresenter.createNote(
                    entityId,
                    entityType,
                    text,
                    top
                )
            }
        }
    }
}
