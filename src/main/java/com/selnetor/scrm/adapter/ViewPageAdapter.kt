package com.selnetor.scrm.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

/**
 * When titles is given, it needs at least as many entries as fragments, or getPageTitle throws for
 * the extra pages.
 */
class ViewPageAdapter (fm: FragmentManager, private val fragments:ArrayList<Fragment> , private val titles:Array<String>? ): FragmentPagerAdapter(fm){

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    // A recreated screen's pages are the fragments the system restored, not those built anew for
    // the list, so the list takes whichever fragment each page really holds.
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (titles!=null)titles[position] else null
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
