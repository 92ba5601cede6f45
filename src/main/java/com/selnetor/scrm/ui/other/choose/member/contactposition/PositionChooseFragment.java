/*
 * Lets the user pick contacts by position: the root level lists positions, and tapping one loads
 * that position's contacts while a breadcrumb bar records the path. chosenIds runs parallel to the
 * breadcrumbs and holds the id each crumb reloads, with 0 for the root. When the arguments carry a
 * serialized Builder, the presenter is built from it; otherwise a default presenter is used.
 * loadData needs initViews to have run first, since chosenIds is created there.
 */
package com.selnetor.scrm.ui.other.choose.member.contactposition;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.gores.widgets.BreadcrumbView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按职位选择
 */
public class PositionChooseFragment extends ChooseFragment {
    @BindView(R.id.bv_company) BreadcrumbView mBvCompany;
    private List<Long> chosenIds;
    private PositionChoosePresenter.Builder presenterBuilder;

    @Override
    protected ChoosePresenter createPresenter() {
        return clearPreviousChoice();
    }

    @Override
    public void initVariables() {
        super.initVariables();
        Bundle bundle = getArguments();
        try {
            // The key, including its trailing space, must match the one in newInstance. Missing
            // arguments or a failed cast land in the catch and leave mPresenter as it was.
            presenterBuilder = (PositionChoosePresenter.Builder) bundle.getSerializable
                    ("BUILDER ");
            if (presenterBuilder != null) {
                // Replaces the presenter so it carries the builder's include and exclude lists.
                mPresenter = createPresenter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PositionChooseFragment newInstance(PositionChoosePresenter.Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUILDER ", builder);
        PositionChooseFragment positionChooseFragment = new PositionChooseFragment();
        positionChooseFragment.setArguments(bundle);
        return positionChooseFragment;
    }

    @Override
    protected void onFragmentFirstVisible() {}

    protected ChoosePresenter clearPreviousChoice() {
        // Without a builder the presenter keeps its own empty lists, so nothing is excluded.
        return presenterBuilder != null ? presenterBuilder.build(this) : new PositionChoosePresenter
                (this);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        // Entry i of chosenIds belongs to crumb i and stays aligned only while crumbs and ids are
        // added together.
        chosenIds = new ArrayList<>();
        mBvCompany.setOnItemClickListener(this::onCrumbItemClick);
    }

    private boolean onCrumbItemClick(View view, int position) {
        // Reloads the tapped crumb's id and drops every later id. For example, with chosenIds [0,
        // 7], tapping crumb 0 loads "0" and trims the list to [0].
        mPresenter.loadChoices(String.valueOf(chosenIds.get(position)), null);
        getInitialAt(chosenIds, position + 1);
        return true;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        mBvCompany.addCrumb(getString(R.string.all_position));
        // The 0 entry marks the root; the presenter answers id 0 with the list of positions.
        chosenIds.add(0L);
        mPresenter.loadChoices("0", null);
    }

    @Override
    public int initContentView() {
        return R.layout.layout_choose_member_crumb;
    }

    /**
     * Keeps the first index entries and removes the rest through the iterator, which avoids
     * ConcurrentModificationException. An index at or past the size removes nothing.
     */
    private void getInitialAt(List<Long> list, int index) {
        Iterator<Long> iterator = list.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            iterator.next();
            if (i >= index)
                iterator.remove();
            i++;
        }
    }

    @Override
    protected void updateList(List<MultiChoices> items) {
        super.updateList(items);
        // The sidebar is hidden after every update; no index letters are built for this list.
        mSidebar.setVisibility(View.GONE);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiChoices entity = (MultiChoices) adapter.getItem(position);
        if (entity == null) return;
        // Only items of type 24 open a deeper level; every other type goes to the base selection
        // handling.
        if (entity.getItemType() != 24) {
            super.onItemClick(adapter, view, position);
            return;
        }
        // Loading, adding the crumb and recording the id happen together so that crumb and id
        // indexes stay equal.
        mPresenter.loadChoices(String.valueOf(entity.getId()), null);
        mBvCompany.addCrumb(entity.getName());
        chosenIds.add(entity.getId());
    }

    @Override
    protected void buildIndexLetters() {
    }

    @Override
    protected void addGroupDecoration() {

    }
}
