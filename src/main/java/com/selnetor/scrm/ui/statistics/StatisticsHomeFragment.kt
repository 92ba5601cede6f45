/*
 * Builds a list of statistics entries from four parallel resource arrays and shows it in a
 * RecyclerView. Tapping an entry opens a browser screen with that entry's url and title.
 * initVariables fills dataList, initViews gives the list a vertical layout manager, and loadData
 * binds an adapter that reads the same dataList.
 */
package com.selnetor.scrm.ui.statistics

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.StatisticsHomeAdapter
import com.selnetor.scrm.entity.StatisticsItem
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.common.brower.BrowserWithTitleActivity
import kotlinx.android.synthetic.main.fragment_comment.*

/**
 * @describe 统计
 */
class StatisticsHomeFragment : CrmBaseFragment<BasePresenter<*>>() {

    /** 统计的集合*/
    private val dataList: ArrayList<StatisticsItem> = ArrayList()

    override fun initContentView(): Int = R.layout.fragment_comment

    override fun createPresenter(): BasePresenter<*>? = null

    override fun onFragmentFirstVisible() {
    }

    override fun initVariables() {
        val itemTitle = mActivity.resources.getStringArray(R.array.statistics_item_title)
        val itemTitleEn = mActivity.resources.getStringArray(R.array.statistics_item_title_en)
        val itemUrl = mActivity.resources.getStringArray(R.array.statistics_item_url)
        val itemBg = mActivity.resources.obtainTypedArray(R.array.statistics_item_bg)
        // The loop runs over the indices of the title array only, so the other three arrays must
        // have at least as many entries. With 5 titles and 4 urls, index 4 throws. getResourceId
        // falls back to 0 where an entry has no resource.
        itemTitle.indices
                .map {
                    val item = StatisticsItem()
                    item.title = itemTitle[it]
                    item.title_en = itemTitleEn[it]
                    item.url = itemUrl[it]
                    item.imageResource = itemBg.getResourceId(it, 0)
                    item
                }
                .forEach { dataList.add(it) }
        // The TypedArray is released once every id has been read, and it must not be touched after
        // this.
        itemBg.recycle()
    }

    override fun initViews(view: View) {
        rv_statistics_list.layoutManager = LinearLayoutManager(mActivity)
    }

    override fun loadData(bundle: Bundle?) {
        val adapter = StatisticsHomeAdapter(R.layout.item_statistics, dataList)
        // The click position indexes dataList directly, so the adapter must show the list in the
        // same order.
        adapter.setOnItemClickListener { _, _, position ->
            BrowserWithTitleActivity.start(activity, dataList[position].url, dataList[position].title)
        }
        rv_statistics_list.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The fragment's arguments are set to an empty Bundle.
         */
        fun newInstance(): StatisticsHomeFragment {
            val args = Bundle()
            val fragment = StatisticsHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
