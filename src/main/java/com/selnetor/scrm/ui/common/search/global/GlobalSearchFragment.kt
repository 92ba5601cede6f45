/*
 * Hosts the global search results as two swiped pages, one for companies and one for contacts,
 * under a sliding tab strip. newInstance stores the keyword, the type and the China flag as
 * arguments. These are read lazily once the views are built. updateSearchKey reruns the search on
 * both pages and swaps the notice text for the tab strip.
 */
package com.selnetor.scrm.ui.common.search.global

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.ui.common.search.local.SearchFragment

/**
 * desc   : 全球搜索结果
 */
class GlobalSearchFragment : CrmBaseFragment<BasePresenter<*>>() {

    companion object {
        /**
         * The flag given here reaches only the page that matches type. The other page always gets
         * 1.
         */
        fun newInstance(key: String, type: Int = 6 //6 企业  5 联系人
                        , isNoShowChina: Int = 1
        ): GlobalSearchFragment {
            val bundle = Bundle()
            bundle.putString("KEY_WORD", key)
            bundle.putInt("TYPE", type)
            bundle.putInt("IS_NO_SHOW_CHINA", isNoShowChina)
            val fragment = GlobalSearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initContentView(): Int = R.layout.fragment_global_search

    /**
     * The arguments are read on first use. These lazy values throw if the fragment was not created
     * with arguments.
     */
    private val currentTypeLazy = lazy { arguments!!.getInt("TYPE") }

    private val searchKeyLazy = lazy { arguments!!.getString("KEY_WORD") }

    private val noShowChinaLazy = lazy { arguments!!.getInt("IS_NO_SHOW_CHINA") }

    /**
     * Set only in initViews. Calling updateSearchKey before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragments: ArrayList<Fragment>

    override fun initViews(rootView: View) {
        // The company page comes first at index 0 and the contact page at index 1. The tab titles
        // and the currentItem choice below depend on this order.
        fragments = arrayListOf(
                SearchFragment.newInstance(SearchActivity.SEARCH_GLOBAL_COMPANY, searchKey(), if (currentType == SearchActivity.SEARCH_GLOBAL_COMPANY) isNoShowChina2 else 1),
                SearchFragment.newInstance(SearchActivity.SEARCH_GLOBAL_CONTACT, searchKey(), if (currentType == SearchActivity.SEARCH_GLOBAL_CONTACT) isNoShowChina2 else 1)
        )
        rootView.findViewById<ViewPager>(R.id.vp_search).adapter = ViewPageAdapter(childFragmentManager, fragments, arrayOf(getString(R.string.search_company), getString(R.string.search_contact)))
        // Keeps both pages alive, so the searches from updateSearchKey reach a page that is not
        // shown.
        rootView.findViewById<ViewPager>(R.id.vp_search).offscreenPageLimit = 2
        rootView.findViewById<SlidingTabLayout>(R.id.stl_local_search).setViewPager(rootView.findViewById(R.id.vp_search))
        // When opened for contacts, the second page is selected.
        if (currentType == SearchActivity.SEARCH_GLOBAL_CONTACT) {
            rootView.findViewById<ViewPager>(R.id.vp_search).currentItem = 1
        }
    }

    private fun showTabLayout(searchKey: String) {
        // view!! throws if called before the view exists or after it is destroyed.
        view!!.findViewById<SlidingTabLayout>(R.id.stl_local_search).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_global_search_notice).visibility = View.GONE
    }

    fun updateSearchKey(searchKey: String) {
        showTabLayout(searchKey)
        // Every page gets both searches, with the codes 6 and 5, whatever its own type is.
        for (f in fragments) {
            if (f is SearchFragment) {
                f.searchByKey(6, searchKey)
                f.searchByKey(5, searchKey)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initVariables() {}

    override fun loadData(rootView: Bundle?) {}

    override fun createPresenter(): BasePresenter<*>? = null

    override fun onFragmentFirstVisible() {}

    private val currentType: Int
        get() = currentTypeLazy.value

    private fun searchKey() = searchKeyLazy.value

    private val isNoShowChina2: Int
        get() = noShowChinaLazy.value

}
