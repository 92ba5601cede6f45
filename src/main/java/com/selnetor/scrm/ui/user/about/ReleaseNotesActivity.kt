/*
 * Lists release notes in a pull-to-refresh RecyclerView whose adapter and refresh listener both
 * come from an AboutPresenter, so this screen mainly wires views and reacts to callbacks. loadData
 * starts an automatic refresh, and the presenter fills the adapter. AboutView callbacks then show
 * or hide the empty view, end the refresh and toggle load-more. Tapping a child view of a row
 * opens WebActivity with that row's version, version id and instruction text.
 */
package com.selnetor.scrm.ui.user.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ReleaseNotesEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.view_refresh_recycleview_title_bar.*

class ReleaseNotesActivity : CrmBaseActivity<BasePresenter<*>>(), BaseQuickAdapter.OnItemChildClickListener, AboutView {

    // Inflated in initViews and read by onFailed and showEmptyView, so those callbacks need
    // initViews to have run first, or the lateinit access throws.
    private lateinit var emptyView: View

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    override fun loadData(savedInstanceState: Bundle?) {
        // Fires the refresh listener installed in initViews, so the first load goes through the
        // same presenter listener as a manual pull.
        refresh.autoRefresh()
    }

    protected fun newPresenter(): AboutPresenter = AboutPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        emptyView = layoutInflater.inflate(R.layout.res_empty_layout, null, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_msg).setText(R.string.text_noReleaseNotes)

        val layoutManager = LinearLayoutManager(this)
        recycler_view.layoutManager = layoutManager
        // The cast holds because createPresenter returns the AboutPresenter built by newPresenter.
        recycler_view.adapter = (mPresenter as AboutPresenter).getReleaseAdapter()
        (mPresenter as AboutPresenter).getReleaseAdapter().openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
        (mPresenter as AboutPresenter).getReleaseAdapter().isFirstOnly(true)
        (mPresenter as AboutPresenter).getReleaseAdapter().onAttachedToRecyclerView(recycler_view)
        (mPresenter as AboutPresenter).getReleaseAdapter().setEmptyView(emptyView)
        (mPresenter as AboutPresenter).getReleaseAdapter().onItemChildClickListener = this
        refresh.setOnRefreshLoadMoreListener((mPresenter as AboutPresenter).createRefreshListener())
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The position comes from the adapter's click callback; if the lookup yields null, nothing
        // is opened.
        val entity = (mPresenter as AboutPresenter).getReleaseAdapter().getItem(position)
        if (entity != null) {
            WebActivity.start(this, entity.version, entity.versionId, entity.versionInstruction)
        }
    }

    override fun initContentView() = R.layout.view_refresh_recycleview_title_bar

    override fun initVariables() {

    }

    override fun onFailed(code: Long, msg: String?) {
        // A null message is ignored entirely, so neither the empty view nor a toast is shown.
        msg?.let {
            emptyView.visibility = View.VISIBLE
            ToastUtils.show(this, it)
        }
    }

    override fun showEmptyView(show: Boolean) {
        if (show) emptyView.visibility = View.VISIBLE
        else emptyView.visibility = View.GONE
    }

    override fun onFinish() {
        (mPresenter as AboutPresenter).finishRefresh(refresh)
    }

    override fun showMessage(message: String) {
    }

    override fun onGetUpdateInfoSuccess(entity: ReleaseNotesEntity?) {
    }

    override fun setEnableLoadmore(enable: Boolean) {
        refresh.setEnableLoadMore(enable)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ReleaseNotesActivity::class.java))
        }
    }
}
