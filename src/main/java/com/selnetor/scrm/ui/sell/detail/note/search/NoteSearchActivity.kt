/*
 * Searches a note list handed in through the launching intent and lets a manager pin or unpin a
 * found note through SearchPresenter. Each text change filters noteList into searchList by a
 * case-sensitive substring match on note content. searchList is the same list the adapter
 * displays, so it is changed in place and then the adapter is notified. A row tap opens
 * NoteDetailActivity. A NoteEvent from EventBus reloads the notes through the presenter, and
 * getNoteListS applies the last keyword to the new data. A successful pin toggle updates the
 * tapped note locally and re-sorts both lists.
 */
package com.selnetor.scrm.ui.sell.detail.note.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.NoteSearchAdapter
import com.selnetor.scrm.engine.event.NoteEvent
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.Note
import com.selnetor.scrm.entity.NoteEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.sell.detail.note.detail.NoteDetailActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.uuzuche.lib_zxing.DisplayUtil
import kotlinx.android.synthetic.main.activity_note_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

class NoteSearchActivity : CrmBaseActivity<SearchPresenter>(), SearchView, TextWatcher, View.OnKeyListener, BaseQuickAdapter.OnItemClickListener {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun initContentView(): Int = R.layout.activity_note_search

    /**
     * The "note" extra must be present and must be a NoteEntity, because it is cast directly; its
     * notes seed noteList, which every later search filters. If id or isManager are absent, they
     * keep their field defaults.
     */
    override fun initVariables() {
        intent?.let {
            val noteEntity = intent.getSerializableExtra("note") as NoteEntity
            noteList.addAll(noteEntity.noteList)
            type = intent.getIntExtra("type", 0)
            id = intent.getLongExtra("id", id)
            isManager = intent.getBooleanExtra("isManager", isManager)
        }
    }

    override fun createPresenter(): SearchPresenter? {
        return SearchPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSupportActionBar(commonToolbar)
        commonToolbar.setNavigationOnClickListener { onBackPressed() }
        et_search.clearFocus()
        et_search.hint = getString(R.string.noteSearchHint)
        et_search.setHintTextColor(resources.getColor(R.color.res_colorTextMinor))
        rv_note_search.layoutManager = LinearLayoutManager(this)
        searchAdapter = NoteSearchAdapter()
        // The adapter now holds this same searchList instance, so later clear and addAll calls
        // followed by notifyDataSetChanged are what refresh the rows.
        searchAdapter.setNewData(searchList as MutableList<Any>)
        rv_note_search.addItemDecoration(SimpleDivider(DisplayUtil.dip2px(this, 16f), ContextCompat.getColor(this, R.color.res_colorDivider)))
        rv_note_search.adapter = searchAdapter
        searchAdapter.bindToRecyclerView(rv_note_search)
        searchAdapter.setTopEnabled(isManager)
        setListeners()

        //空布局相关
        val rootView = getLayoutInflater().inflate(R.layout.res_empty_layout, null)
        val msg = rootView.findViewById<TextView>(R.id.tv_empty_msg)
        msg.text = getString(R.string.searchEmpty)
        val iv = rootView.findViewById<ImageView>(R.id.iv_empty_icon)
        iv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.png_placeholder))

        searchAdapter.setEmptyView(rootView)
        // The empty view starts hidden so the screen is blank before any typing; afterTextChanged
        // shows it once the field holds text.
        searchAdapter.getEmptyView().setVisibility(View.GONE)
    }

    private fun setListeners() {
        et_search.addTextChangedListener(this)
        et_search.setOnKeyListener(this)
        searchAdapter.onItemClickListener = this
        searchAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The success callback receives only an EmptyEntity, so the tapped row is
                // remembered here for editNoteS.
                // Stored in seconds, matching the unit passed to setUpdateTime.
                clickTime = System.currentTimeMillis() / 1000

                val note = searchList[position]
                clickNote = note

                // Sends the inverted pin flag: isTop 0 becomes 1 and any other value becomes 0;
                // content and noteId are passed unchanged.
                mPresenter.editNote(note.content, note.noteId, if (note.isTop == 0) 1 else 0)
            }
        })
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun showMessage(message: String) {

    }

    /**
     * Refilters on every keystroke; for example, typing "ab" keeps only notes whose content
     * contains "ab", with matching case.
     */
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

        try {
            //为了在编辑后回调添加数据
            keyword = charSequence.toString()

            searchList.clear()
            searchList.addAll(filterNotes(keyword))

            searchAdapter.setKeyword(charSequence.toString())
            searchAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            GoLog.error(e, "数据库查询异常")
        }

    }

    override fun afterTextChanged(editable: Editable?) {
        // An empty field clears the results; filterNotes would already return nothing for an empty
        // key.
        if (editable != null && editable.length == 0) {
            searchList.clear()
            searchAdapter.notifyDataSetChanged()
        } else {
            searchAdapter.getEmptyView().setVisibility(View.VISIBLE)
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            //隐藏软键盘
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
            (imm as InputMethodManager).hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        // Returning false leaves the key to default handling; Enter only hides the keyboard
        // because the search already ran in onTextChanged.
        return false
    }

    /**
     * The EmptyEntity carries no data, so the change is applied to clickNote instead of reloading.
     * searchList holds the same Note objects as noteList, so one mutation shows in both. Sorting
     * ascending by isTop, updateTime and createTime and then reversing puts pinned notes first and
     * newer ones first within each group. For example, (isTop 1, update 100) comes before (isTop
     * 0, update 200).
     */
    override fun editNoteS(mode: EmptyEntity) {
        val note = clickNote ?: return
        note.isTop = if (note.isTop == 0) 1 else 0
        note.updateTime = clickTime
        searchList.sortWith(compareBy({ it.isTop }, { it.updateTime }, { it.createTime }))
        searchList.reverse()
        noteList.sortWith(compareBy({ it.isTop }, { it.updateTime }, { it.createTime }))
        noteList.reverse()

        searchAdapter.notifyDataSetChanged()
    }

    override fun editNoteF(errorCode: Long, msg: String) {
        ToastUtils.show(this, msg)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes searchList, the list the adapter shows.
        NoteDetailActivity.start(this, type, id, searchList[position], isManager)
    }

    /**
     * Replaces the whole list with the server's copy and reapplies the stored keyword, so the
     * visible results survive a reload.
     */
    override fun getNoteListS(mode: NoteEntity) {
        try {
            noteList.clear()
            searchList.clear()
            noteList.addAll(mode.noteList)
            searchList.addAll(filterNotes(keyword))
            searchAdapter.setKeyword(keyword)
            searchAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            GoLog.error(e)
        }

    }

    //通过关键字筛选内容
    private fun filterNotes(key: String): ArrayList<Note> {
        // Always builds a new list; an empty key yields no matches rather than every note.
        val result = ArrayList<Note>()
        if (StringUtil.isEmpty(key)) return result
        for (note in noteList) {
            if (note.content.contains(key)) result.add(note)
        }
        return result
    }

    override fun getNoteListF(errorCode: Long, msg: String) {

    }

    /**
     * POSTING runs the handler on the posting thread. A reload happens only while a search is
     * active and has results.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(noteMsg: NoteEvent) {
        if (!TextUtils.isEmpty(keyword) && !searchList.isEmpty()) {
            mPresenter.loadNotes(type, id)
        } else {
            GoLog.debug("empty")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the bus references this activity only
        // between these two callbacks.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private var type: Int = 0
    private var id: Long = 0
    private var searchList = ArrayList<Note>()
    private var noteList = ArrayList<Note>()
    private lateinit var searchAdapter: NoteSearchAdapter
    /**
     * Seconds since the epoch, overwritten on each pin tap before the edit request is sent.
     */
    private var clickTime: Long = System.currentTimeMillis() / 1000
    private var keyword: String = ""
    private var isManager = false
    private var clickNote: Note? = null

    companion object {

        /**
         * Writes the extras that initVariables reads, so the key names must match there.
         */
        fun start(context: Context, noteEntity: NoteEntity, id: Long, type: Int, isManager: Boolean) {
            val intent = Intent(context, NoteSearchActivity::class.java)
            intent.putExtra("note", noteEntity as Serializable)
            intent.putExtra("id", id)
            intent.putExtra("isManager", isManager)
            intent.putExtra("type", type)

            context.startActivity(intent)
        }
    }
}
