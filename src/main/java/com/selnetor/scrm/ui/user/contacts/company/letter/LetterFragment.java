/*
 * Shows the company contact list grouped by first letter, with a side letter bar for jumping.
 * loadData asks the presenter to load contacts, which come back through showContacts, while the
 * letters in use arrive through setLetters. A group decoration reads each row's first character to
 * draw headers, and touching a side-bar letter scrolls the list to the first row with that letter.
 * Online status arrives separately and is passed straight to the adapter.
 */
package com.selnetor.scrm.ui.user.contacts.company.letter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.common.bean.ContactMultiEntity;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ContactCompanyAdapter;
import com.selnetor.scrm.ui.base.CrmBaseFragment;
import com.selnetor.scrm.utils.SimpleDivider;
import com.selnetor.scrm.widgets.SideBar;
import com.selnetor.scrm.widgets.TextGroupDecoration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LetterFragment extends CrmBaseFragment<LetterPresenter> implements
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, LetterView, SideBar.OnTouchingLetterChangedListener {
    @BindView(R.id.contacts_recyclerview)
    RecyclerView mRecyclerView;

    private ContactCompanyAdapter adapter;
    @BindView(R.id.sidebar)
    SideBar mSidebar;
    @BindView(R.id.tv_hint)
    TextView mTvHint;

    /**
     * Letters that have at least one contact. It starts empty and setLetters replaces it whole, so
     * every lookup returns -1 until the presenter has reported the letters.
     */
    private Set<String> letters;

    @Override
    protected LetterPresenter createPresenter() {
        return newPresenter();
    }

    public static LetterFragment newInstance() {
        LetterFragment fragment = new LetterFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void initVariables() {
        letters = new HashSet<>();
        // The adapter starts with no data, and showContacts fills it later.
        adapter = new ContactCompanyAdapter(null);
    }

    @Override
    public void initViews(View view) {
        mSidebar.setOnTouchingLetterChangedListener(this);
        // The side bar shows the touched letter in this hint view while a letter is pressed.
        mSidebar.setTextView(mTvHint);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new SimpleDivider(OrientationHelper.VERTICAL, getResources().getColor(R.color.res_colorDivider)));
        // The header decoration calls getFirstCharacterAt for each position to decide where a new
        // letter group begins.
        mRecyclerView.addItemDecoration(TextGroupDecoration.newContactGroupDecoration(getResources(), this::getFirstCharacterAt));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * Returns the group letter of the row at position. It returns "" when the lookup throws, for
     * example for a position past the end of the current data, so drawing headers on a stale index
     * does not crash.
     */
    private String getFirstCharacterAt(int position) {
        try {
            return adapter.getData().get(position).getFirstCharacter();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        mPresenter.loadContacts();
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_contacts_list;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The cast assumes the list uses a LinearLayoutManager. An offset of 0 puts the matched
        // row at the top of the list.
        int position = getPositionForLetter(s);
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /**
     * 通过字母匹配定位在RecyclerView的位置
     */
    private int getPositionForLetter(String letter) {
        // The set check skips the scan for letters that have no contacts. For example, with first
        // characters A, A, B, the letter B gives 2, and a letter that is not in the set gives -1.
        if (letters.contains(letter)) {
            for (int i = 0, size = adapter.getData().size(); i < size; i++) {
                if (letter.equals(adapter.getData().get(i).getFirstCharacter())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * An overridable factory; createPresenter delegates to it.
     */
    protected LetterPresenter newPresenter() {
        return new LetterPresenter(this);
    }

    @Override
    public void showContacts(List<ContactMultiEntity> list) {
        adapter.setNewData(list);
    }

    @Override
    public void setLetters(Set<String> letters) {
        this.letters = letters;
    }

    @Override
    public void gotOnlineStatus(HashMap<String, String> status) {
        adapter.setOnlineStatus(status);
    }

}
