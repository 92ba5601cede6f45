/*
 * Company address-book screen with two pages shown through a ViewPager tied to a SlidingTabLayout.
 * The first page is a CompanyFragment rooted at department 0, and the second is a LetterFragment.
 * The title is the company name of the user held in GlobalVariables. The screen has no presenter
 * and loads no data itself, and a search menu item opens CompanySearchActivity.
 */
package com.selnetor.scrm.ui.user.contacts.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.ActivityUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.PagerFragmentAdapter;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.user.contacts.company.letter.LetterFragment;
import com.selnetor.scrm.ui.user.contacts.search.CompanySearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级通讯录
 */
public class CompanyActivity extends CrmBaseActivity {


    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.vp_company)
    ViewPager mVpCompany;

    private User user;
    private List<Fragment> fragments;

    @Override
    public void initVariables() {
        fragments = new ArrayList<>();
        user = GlobalVariables.getInstance().getUser();
        // A missing global user is replaced by an empty User, so initViews can read its company
        // name without a null check; a null or empty name then shows the blank text.
        if (user == null) {
            user = new User();
        }
        // The page order must match the titles array built in initViews: organization first, first
        // character second.
        fragments.add(CompanyFragment.newInstance(0L, getString(R.string.all_department)));
        fragments.add(LetterFragment.newInstance());
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

        String company = user.getCompanyName();
        setTitle(TextUtils.isEmpty(company) ? getString(R.string.text_blank) : company);
        String[] titles = {getString(R.string.with_organization), getString(R.string.with_firstCharacter)};
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        mVpCompany.setAdapter(adapter);

        mTabLayout.setViewPager(mVpCompany);

        mVpCompany.setCurrentItem(0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subordinate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here, and every item, search included, is still passed
        // on to the superclass.
        if (item.getItemId() == R.id.ab_search) {
            ActivityUtils.startActivitySafely(this, CompanySearchActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment references that were collected for the pager adapter.
        fragments.clear();
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter for this screen; the CompanyFragment page creates its own.
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.activity_contact_company;
    }

}
