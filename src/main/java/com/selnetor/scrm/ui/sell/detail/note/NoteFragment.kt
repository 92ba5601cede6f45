/*
 * Shows the notes for one target, given by the id and type arguments, as a sorted list, and lets
 * the user search, open, create and pin them. Every time the fragment becomes visible it asks
 * NotePresenter for the notes, and the presenter answers through getNoteS or getNoteF. Pinning
 * sends saveNote, and on success addNoteS changes the clicked item locally, using the mClick and
 * lastUpdateTime values the click stored. The editable flag comes from a SecurityEvent over
 * EventBus and controls the new-note button and the pin control.
 */
package com.selnetor.scrm.ui.sell.detail.note

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.NoteAdapter
import com.selnetor.scrm.engine.event.SecurityEvent
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.Note
import com.selnetor.scrm.entity.NoteEntity
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.sell.detail.note.detail.NoteDetailActivity
import com.selnetor.scrm.ui.sell.detail.note.newnote.NoteNewActivity
import com.selnetor.scrm.ui.sell.detail.note.search.NoteSearchActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.uuzuche.lib_zxing.DisplayUtil
import kotlinx.android.synthetic.main.fragment_note.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  备注模块
 *
 */
class NoteFragment : CrmBaseFragment<NotePresenter>(), NoteView {
    private var targetId: Long = 0
    private var listType = 0
    /**
     * Position of the last pin click; addNoteS uses it to find the note to update, so it must
     * still point at that note when the save response arrives.
     */
    private var mClick = 0
    private lateinit var mNoteAdapter: NoteAdapter
    private lateinit var mDataList: ArrayList<Note>
    /**
     * Seconds since the epoch, captured when pin is clicked and copied into the note's updateTime
     * after a successful save.
     */
    private var lastUpdateTime = System.currentTimeMillis() / 1000
    /**
     * Stays false until a SecurityEvent with edit equal to 1 arrives.
     */
    private var editable = false

    override fun initContentView(): Int {
        return R.layout.fragment_note
    }

    override fun initVariables() {
        arguments?.let {
            // A missing key keeps the default of 0.
            targetId = it.getLong("id", targetId)
            listType = it.getInt("type", listType)
        }

        // This same instance is handed to NoteAdapter, and the fragment only changes it in place
        // before calling notifyDataSetChanged.
        mDataList = ArrayList()
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): NotePresenter {
        return createNotePresenter()
    }

    protected fun createNotePresenter(): NotePresenter {
        return NotePresenter(this)
    }

    override fun initViews(view: View) {
        // getNoteS enables search only when the server reports a non-zero total.
        ll_note_search.isEnabled = false //默认搜索框不可用
        tv_new_note.visibility = if (editable) View.VISIBLE else View.GONE

        rv_note.let {
            it.layoutManager = LinearLayoutManager(mActivity)
            mNoteAdapter = NoteAdapter(mDataList)
            it.adapter = mNoteAdapter
            val dividerHeight = DisplayUtil.dip2px(mActivity, 16f)
            val color = ContextCompat.getColor(mActivity, R.color.res_colorDivider)
            val divider = SimpleDivider(dividerHeight, color)
            it.addItemDecoration(divider)
        }

        mNoteAdapter.bindToRecyclerView(rv_note)
        mNoteAdapter.setTopEnabled(editable)

        //empty view
        val emptyView = layoutInflater.inflate(R.layout.res_empty_layout, null)
        val emptyMsg = emptyView.findViewById<TextView>(R.id.tv_empty_msg)
        // Type 0 gets the general empty message; any other type gets the contact variant.
        emptyMsg.text = if (listType == 0) {
            getString(R.string.noteNoData)
        } else {
            getString(R.string.noteNoDataContact)
        }
        emptyView.findViewById<ImageView>(R.id.iv_empty_icon).let {
            it.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.png_placeholder))
        }
        mNoteAdapter.setEmptyView(emptyView)
        // Stays hidden until a load returns an empty list, so it does not show before the first
        // response.
        mNoteAdapter.emptyView.visibility = View.GONE

        bindListeners()
    }

    private fun bindListeners() {
        //搜索备注
        ll_note_search.setOnClickListener {
            NoteSearchActivity.start(mActivity, NoteEntity(mDataList), targetId, listType, editable)
        }
        //新建备注
        tv_new_note.setOnClickListener {
            NoteNewActivity.start(mActivity, listType, 0, targetId, Note())
        }
        //置顶备注
        mNoteAdapter.setOnItemChildClickListener { _, _, position ->
            mClick = position
            lastUpdateTime = System.currentTimeMillis() / 1000
            // Requests the opposite pin state: 0 becomes 1, and any other value becomes 0.
            val note = mDataList[position]
            (mPresenter as NotePresenter).saveNote(note.content, note.noteId, if (note.isTop == 0) 1 else 0)
        }
        //查看备注详情
        mNoteAdapter.setOnItemClickListener { _, _, position ->
            NoteDetailActivity.start(mActivity, listType, targetId, mDataList[position], editable)
        }
    }

    override fun onFragmentFirstVisible() {
    }

    /**
     * The list is reloaded on every change to visible, not only the first time.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean, isInitiativeCall: Boolean) {
        super.onFragmentVisibleChange(isVisible, isInitiativeCall)
        //可见时请求数据
        if (isVisible) {
            (mPresenter as NotePresenter).loadNote(listType, targetId)
        }
    }

    override fun getNoteS(mode: NoteEntity) {
        try {
            ll_note_search.isEnabled = mode.pageInfo.total != 0
            mDataList.clear()
            mDataList.addAll(mode.noteList)
            if (mDataList.isEmpty()) {
                mNoteAdapter.emptyView.visibility = View.VISIBLE
            }
            // Sorting ascends by isTop, then updateTime, then createTime, and the reverse puts
            // pinned notes first, newest first. Example: A(0,200), B(1,100), C(0,300) sorts to A,
            // C, B and reverses to B, C, A.
            mDataList.sortWith(compareBy(Note::isTop, Note::updateTime, Note::createTime))
            mDataList.reverse()
            mNoteAdapter.notifyDataSetChanged()
        } catch (exception: Exception) {
            // An exception is only logged, so the list keeps whatever state it had reached.
            GoLog.error(exception)
        }
    }

    override fun addNoteS(mode: EmptyEntity) {
        //更改数据源本地进行改变
        val note = mDataList[mClick]
        // Mirrors the flip sent with saveNote, so the local item matches what was saved.
        note.isTop = if (note.isTop == 0) 1 else 0
        // The click-time stamp moves the note to the front of its pinned or unpinned group after
        // the re-sort.
        note.updateTime = lastUpdateTime
        mDataList.sortWith(compareBy(Note::isTop, Note::updateTime, Note::createTime))
        mDataList.reverse()
        mNoteAdapter.notifyDataSetChanged()
    }

    override fun addNoteF(id: Long, msg: String) {
        ToastUtils.show(mActivity, msg)
    }

    override fun showMessage(message: String) {
    }

    override fun getNoteF(id: Long, msg: String) {
        ToastUtils.show(mActivity, msg)
    }

    companion object {
        /**
         * Stores the id and type as arguments, which initVariables reads back.
         */
        fun newInstance(id: Long, type: Int): NoteFragment {
            Bundle().let {
                it.putLong("id", id)
                it.putInt("type", type)
                val fragment = NoteFragment()
                fragment.arguments = it
                return fragment
            }
        }
    }

    //event bus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, which is longer than the view's life, so
        // events can arrive while there is no view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * POSTING runs the handler on the same thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(level: SecurityEvent) {
        // The flag is stored before the view check, so initViews can apply it later.
        editable = level.edit == 1
        // Without a view, the state is applied when initViews runs.
        if (view == null) return
        // Only edit equal to 1 grants editing; every other value hides the button and the pin
        // control.
        if (level.edit == 1) {
            tv_new_note.visibility = View.VISIBLE
            mNoteAdapter.setTopEnabled(true)
            mNoteAdapter.notifyDataSetChanged()
            editable = true
        } else {
            tv_new_note.visibility = View.GONE
            mNoteAdapter.setTopEnabled(false)
            mNoteAdapter.notifyDataSetChanged()
            editable = false
        }
    }
}
