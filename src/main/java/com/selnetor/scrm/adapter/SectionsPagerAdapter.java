/*
 * Serves a fixed fragment list to a view pager and remembers which fragment the pager last made
 * primary, so callers can reach the page on screen.
 */
package com.selnetor.scrm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表单页的分页：每页一个 Fragment；getCurrentFragment 为当前显示的那一页
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment currentFragment;

    public SectionsPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded before delegating. The object passed in is whatever was instantiated for that
        // position, which here is one of the listed fragments.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Returns the list held since construction, not a copy.
     */
    public List<? extends Fragment> getFragments() {
        return fragments;
    }
}
