/*
 * Pages over a fixed list of ChooseFragment instances for picking several members at once, and
 * getItem returns the list element at each index. setPrimaryItem records whichever fragment the
 * pager currently shows in currentFragment.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;

import java.util.List;

/**
 * 多选人员的适配器
 */
public class MultiChoosePagerAdapter extends FragmentStatePagerAdapter {

    private List<ChooseFragment> fragments;

    /**当前显示的页面*/
    ChooseFragment currentFragment;
    /**tabs下标对应的页面标题*/
    private String[] titles;


    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public MultiChoosePagerAdapter(FragmentManager fm, List<ChooseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public ChooseFragment getFragment(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Cast before calling super, so any page object that is not a ChooseFragment throws here.
        currentFragment = (ChooseFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when titles is null or has no entry for this position. For
        // example, titles of length 2 give "" for position 2.
        if (titles == null || titles.length <= position) return "";
        return titles[position];
    }

}
