/*
 * Browses the department tree one level at a time, using a breadcrumb bar to record the path.
 * pathIds runs parallel to the crumbs and starts with the root id 0. Tapping an item of type 16
 * loads that item's children and pushes a crumb and its id. Tapping a crumb reloads that level and
 * trims pathIds behind it. Other items go to the base class selection, and the letter sidebar,
 * index and group decoration are turned off.
 */
package com.selnetor.scrm.ui.other.choose.member.contactdepart;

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

public class DepartChooseFragment extends ChooseFragment {

    @BindView(R.id.bv_company)
    BreadcrumbView mBvCompany;
    /**
     * Entry i is the parent id whose children crumb i shows, with 0 at the root. It is created in
     * initViews, so loadData must run after initViews.
     */
    private List<Long> pathIds;
    private DepartChoosePresenter.Builder presenterBuilder;

    @Override
    protected ChoosePresenter createPresenter() {
        return clearPreviousChoice();
    }

    public static DepartChooseFragment newInstance(DepartChoosePresenter.Builder builder) {
        Bundle args = new Bundle();
        args.putSerializable("BUILDER ", builder);
        DepartChooseFragment fragment = new DepartChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initContentView() {
        return R.layout.layout_choose_member_crumb;
    }

    protected ChoosePresenter clearPreviousChoice() {
        return presenterBuilder != null ? presenterBuilder.build(this) : new DepartChoosePresenter(this);
    }

    @Override
    public void initVariables() {
        super.initVariables();
        Bundle arguments = getArguments();
        try {
            // When the fragment has no arguments, this line throws and the catch keeps the
            // presenter from createPresenter.
            presenterBuilder = (DepartChoosePresenter.Builder) arguments.getSerializable("BUILDER ");
            if (presenterBuilder != null) {
                // The presenter is replaced only when a Builder was found, so the default from
                // createPresenter stays otherwise.
                mPresenter = createPresenter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        pathIds = new ArrayList<>();
        mBvCompany.setOnItemClickListener((crumb, position) -> onCrumbClicked(crumb, position));
    }

    /**
     * With pathIds [0, 12, 34], tapping position 1 loads the children of 12 and trims pathIds to
     * [0, 12].
     */
    private boolean onCrumbClicked(View crumb, int position) {
        Long id = pathIds.get(position);
        mPresenter.loadChoices(String.valueOf(id), null);
        getInitialAt(pathIds, position + 1);
        return true;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // The root crumb and id 0 are added together, keeping crumb index and pathIds index
        // aligned from the start.
        mBvCompany.addCrumb(getString(R.string.all_department));
        pathIds.add(0L);
        mPresenter.loadChoices("0", null);
    }

    // 移除从 start 开始的所有层级
    private void getInitialAt(List<Long> pathIds, int start) {
        // Removal goes through the iterator so the list is not changed under a for-each loop; a
        // start at or past the size removes nothing.
        Iterator<Long> iterator = pathIds.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            iterator.next();
            if (index >= start) {
                iterator.remove();
            }
            index++;
        }
    }

    @Override
    protected void buildIndexLetters() {

    }

    @Override
    protected void updateList(List<MultiChoices> mItems) {
        super.updateList(mItems);
        // The sidebar is hidden after every refresh because this screen builds no index letters.
        mSidebar.setVisibility(View.GONE);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiChoices item = (MultiChoices) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Items of type 16 open a deeper level, and every other type goes to the base click
        // handling.
        if (item.getItemType() != 16) {
            super.onItemClick(adapter, view, position);
            return;
        }
        // The children load, the crumb and the id are pushed in this order, so crumb i and pathIds
        // entry i stay in step for onCrumbClicked.
        mPresenter.loadChoices(String.valueOf(item.getId()), null);
        mBvCompany.addCrumb(item.getName());
        pathIds.add(item.getId());
    }

    @Override
    protected void addGroupDecoration() {

    }

}
