/*
 * Template library screen with a view pager of two TemplateFragment pages, types 0 and 1, bound to
 * a sliding tab strip, plus a search menu action. The fragments, titles and adapter are built
 * lazily the first time initViews reads the adapter. The search action opens
 * SearchTemplateActivity with the type of the page currently shown. The presenter is an empty
 * anonymous BasePresenter, and data loading is left to the fragments.
 */
package com.selnetor.scrm.ui.marketing.mail.template.list

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.Menu
import android.view.MenuItem
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.mail.template.list.fragment.TemplateFragment
import com.selnetor.scrm.ui.marketing.mail.template.search.SearchTemplateActivity
import kotlinx.android.synthetic.main.activity_mail_template.*

@Suppress("PrivatePropertyName")
/**
 * 模板库
 */
class TemplateActivity : CrmBaseActivity<BasePresenter<Any>>() {

    // Index order must match titles: page 0 is the HTML list and page 1 is the text list.
    private val fragments: Array<TemplateFragment> by lazy { createFragments() }
    private val titles: Array<String> by lazy { createTitles() }
    private val adapter: FragmentPagerAdapter by lazy { createAdapter() }

    override fun initContentView(): Int = R.layout.activity_mail_template

    override fun initVariables() {}

    override fun loadData(savedInstanceState: Bundle?) {}

    // Anonymous presenter built with a null argument and no behavior of its own.
    override fun createPresenter(): BasePresenter<Any>? = object : BasePresenter<Any>(null) {}

    override fun initViews(savedInstanceState: Bundle?) {
        vpFragments.adapter = adapter
        tlSlidTab.setViewPager(vpFragments)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every menu item starts the search, because the item id is not checked; on the second tab
        // this passes fragments[1].type.
        SearchTemplateActivity.start(this, fragments[vpFragments.currentItem].type)
        return super.onOptionsItemSelected(item)
    }

    private fun createFragments(): Array<TemplateFragment> = arrayOf(
            TemplateFragment.newInstance(0),
            TemplateFragment.newInstance(1))

    private fun createTitles(): Array<String> = arrayOf(
            getString(R.string.mail_template_html),
            getString(R.string.mail_template_text))

    private fun createAdapter(): FragmentPagerAdapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                // Returns the pre-built instances instead of creating new ones, so the array and
                // the pager share the same fragments.
                override fun getItem(position: Int): Fragment = fragments[position]

                override fun getCount(): Int = fragments.size

                // Uses the same index as fragments, so reordering one array requires reordering
                // the other.
                override fun getPageTitle(position: Int): CharSequence? = titles[position]
            }
}
