/*
 * Lets the user choose labels for one record and submit them as a comma-separated id string. The
 * start method passes the record id, the label type and the current ids. initVariables wires the
 * full list so that each tap mirrors into a chosen list. After LabelPresenter loads the labels,
 * onGetLabelListS preselects the ids that were passed in. Finish sends the chosen ids through the
 * presenter, and its success callback closes the screen.
 */
package com.selnetor.scrm.ui.sell.detail.info.label

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.CrmLabelFlowAdapter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.LabelEntity
import com.selnetor.scrm.other.SpaceItemDecoration
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.widgets.recyclerview.FlowLayoutManager
import kotlinx.android.synthetic.main.activity_label.*

class LabelActivity : CrmBaseActivity<LabelPresenter>(), LabelView {

    companion object {
        /**
         * Extras are keyed "id", "type" and "label"; initVariables reads back the same keys, so
         * renaming one side breaks the other.
         */
        fun start(context: Context, dataId: Long, labelType: Int, labels: String) {
            val starter = Intent(context, LabelActivity::class.java)
            starter.putExtra("id", dataId)
            starter.putExtra("type", labelType)
            starter.putExtra("label", labels)
            context.startActivity(starter)
        }

    }

    override fun createPresenter(): LabelPresenter = LabelPresenter(this)
    override fun showMessage(message: String) {}
    private var mChanged: Boolean = false
    private var mDataId: Long = 0
    // Ids taken from the incoming label string, compared as text against each loaded tagId.
    private lateinit var mCurrLabelIds: List<String>
    private var mLabelType: Int = 0 //0-客户标签   1-联系人标签
    // Chosen labels, shown in rv_new_label and submitted on finish; it holds the same objects as
    // the full list, so removeNewLabel can remove them.
    private lateinit var mNewCrmLabelEntities: ArrayList<LabelEntity>
    private lateinit var mCurrCrmLabelEntities: ArrayList<LabelEntity>
    private lateinit var mNewLabelAdapter: CrmLabelFlowAdapter
    private lateinit var mCurrLabelAdapter: CrmLabelFlowAdapter

    private var mLabels: String = ""

    // Upper bound on chosen labels; it is checked only when finish is pressed, so more can be
    // selected but not submitted.
    private var mMaxChoose: Int = 5

    override fun initContentView(): Int = R.layout.activity_label

    override fun initVariables() {
        intent?.apply {
            mDataId = getLongExtra("id", mDataId)
            mLabelType = getIntExtra("type", mLabelType)
            mLabels = getStringExtra("label")
        }

        // An empty string splits into a single empty entry, so this list is never empty.
        mCurrLabelIds = mLabels.split(',')
        mNewCrmLabelEntities = ArrayList()
        mNewLabelAdapter = CrmLabelFlowAdapter(mNewCrmLabelEntities)
        mCurrCrmLabelEntities = ArrayList()
        mCurrLabelAdapter = CrmLabelFlowAdapter(mCurrCrmLabelEntities)
        // Tapping a label flips its selected flag and mirrors the change in the chosen list; any
        // tap also enables finish.
        mCurrLabelAdapter.setOnItemClickListener { _, _, position ->
            enableFinish()
            val entity = mCurrCrmLabelEntities[position]
            if (entity.selected) {
                entity.selected = false
                mCurrLabelAdapter.notifyDataSetChanged()
                removeNewLabel(entity)
            } else {
                entity.selected = true
                mCurrLabelAdapter.notifyDataSetChanged()
                addNewLabel(entity)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSupportActionBar(toolbar_tag)
        toolbar_tag.setNavigationOnClickListener { onBackPressed() }
        // Finish stays disabled until the user taps a label, so the preselected labels alone
        // cannot be resubmitted.
        tv_label_finish.isClickable = false
        tv_label_finish.isEnabled = false

        if (mLabelType == 0) {
            tv_label_title.text = getString(R.string.labelClient)
            tv_label_type.text = getString(R.string.labelAll, getString(R.string.search_client))
        } else {
            tv_label_title.text = getString(R.string.labelContact)
            tv_label_type.text = getString(R.string.labelAll, getString(R.string.search_contact))
        }
        rv_new_label.isNestedScrollingEnabled = false
        rv_curr_label.isNestedScrollingEnabled = false
        val itemPadding = resources.getDimensionPixelOffset(R.dimen.dp_8)
        val spaceItem = SpaceItemDecoration(itemPadding, itemPadding, itemPadding, itemPadding)
        rv_new_label.layoutManager = FlowLayoutManager()
        rv_new_label.itemAnimator = null
        rv_new_label.addItemDecoration(spaceItem)
        rv_new_label.adapter = mNewLabelAdapter

        rv_curr_label.layoutManager = FlowLayoutManager()
        rv_curr_label.itemAnimator = null
        rv_curr_label.addItemDecoration(spaceItem)
        rv_curr_label.adapter = mCurrLabelAdapter

        tv_label_finish.setOnClickListener {
            // Each id is written with a leading comma and the first comma is then dropped, so ids
            // 3 and 7 give ",3,7" and then "3,7"; with nothing chosen, the lone comma leaves an
            // empty string.
            val builder = StringBuffer()
            if (mNewCrmLabelEntities.size > mMaxChoose) {
                ToastUtils.show(this, getString(R.string.maxchoose, mMaxChoose))
            } else {
                if (mNewCrmLabelEntities.isNotEmpty()) {
                    mNewCrmLabelEntities.forEach {
                        builder.append(",")
                        builder.append(it.tagId)
                    }
                } else {
                    builder.append(",")
                }

                // drop the leading comma
                mPresenter.changeLabel(mLabelType, mDataId, builder.removeRange(0, 1).toString())
            }
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // Label type 1 asks the server for tag type 0, and any other value asks for type 1.
        mPresenter.loadLabels(if (mLabelType == 1) 0 else 1)
    }

    override fun onGetLabelListS(list: List<LabelEntity>?) {
        if (list != null) {
            mCurrCrmLabelEntities.clear()
            mCurrCrmLabelEntities.addAll(list)
            // Labels passed in at start are marked and copied into the chosen list without
            // enabling finish.
            if (mCurrLabelIds.isNotEmpty()) {
                mCurrCrmLabelEntities.forEach {
                    if (mCurrLabelIds.contains(it.tagId.toString())) {
                        it.selected = true
                        addNewLabel(it)
                    }
                }
            }

            mCurrLabelAdapter.notifyDataSetChanged()
        }
    }

    override fun onGetLabelListF(code: Long, msg: String?) {
        if (msg != null) {
            ToastUtils.show(this, msg)
        }
    }

    // The screen closes even when entity is null; the toast shows only for a non-null entity,
    // which the local path in LabelPresenter.changeLabel never sends.
    override fun onChangeLabelS(entity: EmptyEntity?) {
        if (entity != null) {
            ToastUtils.show(this, getString(R.string.textChangeSuccess))
        }
        finish()
    }

    // On failure the screen stays open with the current choice, so the user can retry.
    override fun onChangeLabelF(code: Long, msg: String?) {
        if (msg != null) {
            ToastUtils.show(this, msg)
        }
    }

    private fun addNewLabel(item: LabelEntity) {
        mNewCrmLabelEntities.add(item)
        mNewLabelAdapter.notifyDataSetChanged()
        // Shows the chosen list on the first addition; removeNewLabel hides it again once it
        // empties.
        if (rv_new_label.visibility == View.GONE)
            rv_new_label.visibility = View.VISIBLE
    }

    private fun removeNewLabel(item: LabelEntity) {
        mNewCrmLabelEntities.remove(item)
        mNewLabelAdapter.notifyDataSetChanged()
        if (mNewCrmLabelEntities.size == 0) {
            rv_new_label.visibility = View.GONE
        }
    }

    private fun enableFinish() {
        mChanged = true
        tv_label_finish.isEnabled = true
        tv_label_finish.isClickable = true
        tv_label_finish.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
    }

}
