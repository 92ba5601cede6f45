/*
 * Shows a paged list of marketing mails with status and sort drop-down popups, a creator filter
 * drawer and a batch mode for deleting several mails at once. The presenter owns the mail,
 * creator, status and sort adapters and the chosen status and sort, and it calls back into this
 * activity through MailListView methods such as setTotalCount, onStatusChanged and
 * deleteMarketingMailSuccess. A status or sort change reloads the list only once both have been
 * chosen. Deletions from the batch bar or from the detail screen lower the kept total and remove
 * the matching rows without a reload.
 */
package com.selnetor.scrm.ui.marketing.mail.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.other.SpaceItemDecoration
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.mail.detail.MarketingMailDetailActivity
import com.selnetor.scrm.ui.marketing.mail.search.SearchMailActivity
import com.selnetor.scrm.ui.marketing.mail.template.list.TemplateActivity
import com.selnetor.scrm.widgets.popup.ListPopup

class MailListActivity :CrmBaseActivity<MailListPresenter>(),View.OnClickListener,MailListView{

    override fun createPresenter() = MailListPresenter(this)

    /**
     * Last total from the presenter, kept so deletions can lower the shown count locally: a total
     * of 10 with 3 deleted becomes 7.
     */
    private var totalCount = 0

    /**
     * A new intent sent to an existing instance only refreshes the list; the intent itself is not
     * read.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mPresenter.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when {
            // Both codes must be DELETED. A null intent skips the removal, and a missing EXTRA_ID
            // yields 0, which is still passed on as a deleted id.
            requestCode == MarketingMailDetailActivity.DELETED && resultCode == MarketingMailDetailActivity.DELETED -> {
                val id = intent?.let {
                    it.getLongExtra("EXTRA_ID", 0)
                }
                // The single id goes into a one-element list so the same removal path as batch
                // deletion is used.
                id?.apply { deleteMarketingMailSuccess(listOf(this)) }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_marketing_mail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (item.itemId) {
               R.id.menu_search -> {
                    // Search opens with the current status code, or 1 when no status is chosen
                    // yet.
                    SearchMailActivity.start(this, mPresenter.selectedStatus?.status ?: 1, false, -1)
                }
                R.id.menu_edit -> {
                    showBatchEditMode()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initVariables() {

    }

    override fun loadData(bundle: Bundle?) {
        // Only the super-user check starts here; setIsSuperUser then reveals the filter entry.
        mPresenter.checkSuperUser()
    }

    override fun initContentView() = R.layout.activity_marketing_mail

    override fun initViews(bundle: Bundle?) {
        // Locking the drawer closed stops it from being swiped open; openDrawer from the llFilter
        // click still opens it.
        findViewById<DrawerLayout>(R.id.drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // Only the fourth spacing value, dp_8 in pixels, is non-zero.
        findViewById<RecyclerView>(R.id.rvMailList).addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                0,
                this.resources.getDimensionPixelSize(R.dimen.dp_8)
            )
        )

        findViewById<RecyclerView>(R.id.rvMailList).adapter = mPresenter.adapter

        findViewById<RecyclerView>(R.id.rvCreator).adapter = mPresenter.creatorAdapter

        // Each load-more request asks the presenter for the next page, with rvMailList passed as
        // the list the adapter watches.
        mPresenter.adapter.setOnLoadMoreListener({
            mPresenter.loadPage()
        }, findViewById(R.id.rvMailList))

        // create both popups up front
        mStatusPopupWindow
        // Reading each lazy property builds its ListPopup and attaches the dismiss listener that
        // resets the arrow.
        mSortPopupWindow

        findViewById<View>(R.id.llStatus).setOnClickListener(this)
        findViewById<View>(R.id.llSort).setOnClickListener(this)
        findViewById<View>(R.id.llFilter).setOnClickListener(this)

        findViewById<View>(R.id.tvSelectAll).setOnClickListener(this)
        findViewById<View>(R.id.tvCancel).setOnClickListener(this)
        findViewById<View>(R.id.tvDelete).setOnClickListener(this)

        findViewById<View>(R.id.tvReset).setOnClickListener(this)
        findViewById<View>(R.id.tvConfirm).setOnClickListener(this)

        // Setting a fixed size tells the RecyclerView that adapter changes do not alter its own
        // size, so it can skip a full relayout.
        findViewById<RecyclerView>(R.id.rvCreator).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.rvCreator).setHasFixedSize(true)
    }

    /**
     * The selection bar is refreshed first, and the empty placeholder shows for a count of zero or
     * less.
     */
    override fun setTotalCount(count: Int) {
        totalCount = count
        onSelectedCountChanged()
        findViewById<TextView>(R.id.tvTotal).text = getString(R.string.marketingMail_count, count)
        findViewById<View>(R.id.llNoData).visibility = if (count > 0) View.GONE else View.VISIBLE
    }


    /**
     * The filter entry is only ever made visible here, never hidden again.
     */
    override fun setIsSuperUser() {
        findViewById<View>(R.id.llFilter).visibility = View.VISIBLE
    }

    /**
     * In batch mode a tap toggles that row's selection; otherwise it opens the detail screen with
     * the row's id as a string.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = mPresenter.adapter.data
        if (mPresenter.adapter.isBatchMode()) {
            mPresenter.adapter.toggleSelection(position)
        } else {
            MarketingMailDetailActivity.start(this, data[position].marketingMailId.toString())
        }
    }

    /**
     * Clicks with a null view are ignored; each branch matches one view id.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                R.id.llStatus -> {
                    // Opening a popup turns the label's arrow up; the popup's dismiss listener
                    // turns it back down.
                    mStatusPopupWindow.showAsDropDown(findViewById<View>(R.id.line))
                    updateArrowIcon(findViewById(R.id.tvStatus), true)
                }
                R.id.llSort -> {
                    mSortPopupWindow.showAsDropDown(findViewById(R.id.line))
                    updateArrowIcon(findViewById(R.id.tvSort), true)
                }
                R.id.llFilter -> {
                    findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.END)
                }
                R.id.tv_new_market_email -> {
                    //新建营销邮件
                    ActivityUtils.startActivitySafely(view.context, TemplateActivity::class.java)
                }
                R.id.tvReset -> {
                    // Reset clears only the creator selection; the list reloads on Confirm.
                    mPresenter.creatorAdapter.clearSelection()
                }
                R.id.tvConfirm -> {
                    mPresenter.refresh()
                    findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.END)
                }
                R.id.tv_batch_edit -> {
                    showBatchEditMode()
                }
                R.id.tvCancel -> {
                    hideBatchEditMode()
                }
                R.id.tvSelectAll -> {
                    // The button works as a toggle: when every row is selected, the same tap
                    // clears them all.
                    if (mPresenter.adapter.isAllSelected()) {
                        mPresenter.adapter.clearSelection()
                    } else {
                        mPresenter.adapter.selectAll()
                    }
                }
                R.id.tvDelete -> {
                    showBatchDeleteConfirm()
                }
            }
        }
    }

    /**
     * Disabling status, sort and filter keeps the query fixed while selections, stored as adapter
     * positions, are in use.
     */
    private fun showBatchEditMode() {
        findViewById<LinearLayout>(R.id.llStatus).isEnabled = false
        findViewById<LinearLayout>(R.id.llSort).isEnabled = false
        findViewById<LinearLayout>(R.id.llFilter).isEnabled = false

        findViewById<RelativeLayout>(R.id.rlBatchEdit).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE

        mPresenter.adapter.setBatchMode(true)
    }

    /**
     * Reverses showBatchEditMode step by step and turns the adapter's batch mode off.
     */
    private fun hideBatchEditMode() {
        findViewById<LinearLayout>(R.id.llStatus).isEnabled = true
        findViewById<LinearLayout>(R.id.llSort).isEnabled = true
        findViewById<LinearLayout>(R.id.llFilter).isEnabled = true

        findViewById<RelativeLayout>(R.id.rlBatchEdit).visibility = View.GONE
        findViewById<TextView>(R.id.tvDelete).visibility = View.GONE

        mPresenter.adapter.setBatchMode(false)
    }

    /**
     * Runs after each selection change and from setTotalCount; Delete is enabled only with at
     * least one selected row.
     */
    override fun onSelectedCountChanged() {
        val count = mPresenter.adapter.getSelectedCount()
        findViewById<TextView>(R.id.tvSelectCount).text = resources.getString(R.string.batch_edit_selected_count, count)
        if (mPresenter.adapter.isAllSelected()) {
            findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.leaveNoteSeleceAllNot)
        } else {
            findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.leaveNoteSeleceAll)
        }

        findViewById<TextView>(R.id.tvDelete).isEnabled = count > 0
    }

    override fun onStatusChanged(dismissPopup: Boolean, reload: Boolean) {
        if (dismissPopup) {
            mStatusPopupWindow.dismiss()
        }
        // The name is force-unwrapped, so a status must be selected before this callback.
        findViewById<TextView>(R.id.tvStatus).setText(mPresenter.selectedStatus?.name!!)
        if (reload) {
            // Actual reload waits until a sort is chosen as well.
            reloadWhenReady()
        }
    }

    override fun onSortChanged(dismissPopup: Boolean, reload: Boolean) {
        if (dismissPopup) {
            mSortPopupWindow.dismiss()
        }
        // The same force-unwrap applies here: a sort must be selected first.
        findViewById<TextView>(R.id.tvSort).setText(mPresenter.selectedSort?.name!!)
        if (reload) {
            reloadWhenReady()
        }
    }

    /**
     * A refresh runs only when both parts of the query are set: a chosen status with no sort yet
     * does nothing.
     */
    private fun reloadWhenReady() {
        if (mPresenter.selectedSort != null && mPresenter.selectedStatus != null) {
            mPresenter.refresh()
        }
    }

    /**
     * The activity itself serves as the view's context.
     */
    override val context: Context
        get() = this

    /**
     * 批量删除邮件
     */
    override fun batchDeleteMarketingMail() {
        // Builds a comma-separated id string: selected positions 0 and 2 with ids 11 and 42 give
        // "11,42".
        val sb = StringBuilder()
        mPresenter.adapter.selectedItem.forEach {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(mPresenter.adapter.data[it].marketingMailId)
        }
        mPresenter.deleteMail(sb.toString())
    }

    override fun deleteMarketingMailSuccess(ids: List<Long>) {
        // Clicking Cancel runs hideBatchEditMode through onClick, leaving batch mode before any
        // row is removed.
        findViewById<TextView>(R.id.tvCancel).performClick()
        // The total drops by the number of ids given, even those not found in the loaded rows.
        setTotalCount(totalCount - ids.size)
        ids.forEach {
            // Lookup depends on MarketingMail equality with an instance built from the id alone;
            // ids with no matching row are skipped.
            val index = mPresenter.adapter.data.indexOf(MarketingMail(it))
            if (index > -1) {
                mPresenter.adapter.remove(index)
            }
        }
    }

    /**
     * Each popup is built once, on first use, and its dismiss listener puts the arrow back down.
     */
    private val mStatusPopupWindow by lazy {
        ListPopup(this, mPresenter.statusAdapter).also {
            it.setOnDismissListener {
                updateArrowIcon(findViewById(R.id.tvStatus), false)
            }
        }
    }

    private val mSortPopupWindow by lazy {
        ListPopup(this, mPresenter.sortAdapter).also {
            it.setOnDismissListener {
                updateArrowIcon(findViewById(R.id.tvSort), false)
            }
        }
    }

    companion object {
        /**
         * Only the end drawable slot is set; passing 0 for the other three clears them.
         */
        fun updateArrowIcon(view: TextView, open: Boolean) {
            if (open) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0)
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_drop_down, 0)
            }
        }
    }
}
