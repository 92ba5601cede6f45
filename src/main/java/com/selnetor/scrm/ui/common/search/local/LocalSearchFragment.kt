/*
 * Hosts local search pages in a ViewPager with a tab strip, deciding from the type passed in its
 * arguments whether one or two pages appear. The type is read lazily on first use, initViews
 * builds the page list from it, and search forwards a key to every page. search must only run
 * after initViews, because the page list is set there.
 */
package com.selnetor.scrm.ui.common.search.local

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.common.search.SearchActivity
import kotlinx.android.synthetic.main.fragment_local_search.*

class LocalSearchFragment : CrmBaseFragment<BasePresenter<*>>() {
    // Falls back to SEARCH_CONTACTS when "TYPE" is missing, but throws if no arguments bundle was
    // set, so create instances through newInstance.
    private val searchTypeLazy = lazy<Int> { arguments!!.getInt("TYPE", SearchActivity.SEARCH_CONTACTS) }
    private lateinit var fragments: ArrayList<Fragment>

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initContentView(): Int = R.layout.fragment_local_search

    override fun initVariables() = Unit

    override fun initViews(view: View?) {
        // types 0 and 1 get a single page, any other type gets both pages
        fragments = when (searchType) {
            SearchActivity.SEARCH_CLIENT, SearchActivity.SEARCH_CONTACTS -> arrayListOf(SearchFragment.newInstance(searchType))
            else -> arrayListOf(SearchFragment.newInstance(SearchActivity.SEARCH_CLIENT), SearchFragment.newInstance(SearchActivity.SEARCH_CONTACTS))
        }
        // Both titles are passed whatever the page count.
        val titles = arrayOf(getString(R.string.search_client),
                getString(R.string.search_contact))
        val adapter = ViewPageAdapter(childFragmentManager, fragments, titles)
        vp_search.adapter = adapter
        // A limit of 2 keeps the neighbouring pages alive rather than destroyed while off screen.
        vp_search.offscreenPageLimit = 2
        stl_local_search.setViewPager(vp_search)
    }

    override fun loadData(bundle: Bundle?) = Unit

    fun search(i: Int, searchKey: String) {
        // Only the combined type reveals the tab strip; for any other type its visibility is left
        // unchanged.
        if (searchType == SearchActivity.SEARCH_ALL) {
            stl_local_search.visibility = View.VISIBLE
        }
        fragments.forEach {
            if (it is SearchFragment) {
                // 3 searches both types 0 and 1
                if (i == SearchActivity.SEARCH_ALL) {
                    it.searchByKey(SearchActivity.SEARCH_CLIENT, searchKey)
                    it.searchByKey(SearchActivity.SEARCH_CONTACTS, searchKey)
                } else {
                    it.searchByKey(i, searchKey)
                }
            }
        }
    }

    // Delegates to searchTypeLazy, so arguments are read once, at the first access.
    private val searchType: Int by searchTypeLazy

    override fun onFragmentFirstVisible() = Unit

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the type under "TYPE", the key searchTypeLazy reads.
         */
        fun newInstance(type: Int): LocalSearchFragment {
            val bundle = Bundle().apply {
                putInt("TYPE", type)
            }
            return LocalSearchFragment().apply {
                arguments = bundle
            }
        }
    }
}
