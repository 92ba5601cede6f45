/*
 * Shows a paged, expandable list of visit records for the id passed in the intent, while the
 * presenter owns the adapter and does the loading. initViews binds the presenter's adapter and its
 * load-more callback, and loadData then starts from the first page through refresh. The presenter
 * calls back into setNoData and showError, and tapping a child view of a detail row opens that
 * row's url with an ACTION_VIEW intent.
 */
package com.selnetor.scrm.ui.marketing.onlineService.record

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.VisitDetailItem
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.activity_visit_record.*

class VisitRecordActivity : CrmBaseActivity<VisitRecordPresenter>(), BaseQuickAdapter.OnItemChildClickListener {
    // Read lazily because the intent only exists once the activity is created; start() writes the
    // same "id" key.
    private val idLazy = lazy { intent.getStringExtra("id") }
    private val id by idLazy


    companion object {
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, VisitRecordActivity::class.java).apply { putExtra("id", id) })
        }
    }

    override fun createPresenter() = newPresenter()

    override fun initContentView() = R.layout.activity_visit_record

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.visitRecord))
        rvRecords.adapter = mPresenter.adapter
        mPresenter.adapter.run {
            // Each load-more event asks the presenter for the next page of the same id, and the
            // presenter advances its own page counter.
            setOnLoadMoreListener({ mPresenter.loadPage(id) }, rvRecords)
            onItemChildClickListener = this@VisitRecordActivity
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.refresh(id)
    }

    // Toggles between the list and the empty placeholder so that exactly one of them is visible.
    fun setNoData(isNoData: Boolean) {
        if (isNoData) {
            rvRecords.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        } else {
            rvRecords.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Child clicks are expected only from detail rows, and position indexes the adapter's data
        // list, which holds both record and detail entries once they are expanded.
        val item = adapter?.data?.get(position) as VisitDetailItem
        val url = item.url
        // A detail without a url does nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Prepend a scheme when the url has none
        val formatterUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) "http://$url" else url
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(formatterUrl)))
    }


    override fun showChattingButton() = super.showChattingButton()

    override fun initVariables() {

    }

    // Binds this activity as the presenter's view, so its callbacks can reach setNoData and
    // showError.
    protected fun newPresenter(): VisitRecordPresenter = VisitRecordPresenter(this)
    fun showError(msg: String) {
        ToastUtils.show(this, msg)
    }
}
