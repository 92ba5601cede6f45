package com.selnetor.scrm.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * When titles is given, it needs at least as many entries as fragments, or getPageTitle throws for
 * the extra pages.
 */
class ViewPageAdapter (fm: FragmentManager, private val fragments:ArrayList<Fragment> , private val titles:Array<String>? ): FragmentPagerAdapter(fm){

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (titles!=null)titles[position] else null
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
