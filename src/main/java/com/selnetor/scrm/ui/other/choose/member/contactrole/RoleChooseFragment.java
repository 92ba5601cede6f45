/*
 * Lets the user pick contacts by role through three levels: role groups, then a group's roles and
 * contacts, then a role's contacts. The current level is held as groupId and roleId and sent to
 * the presenter as one "group,role" string. crumbValues stores that string for each breadcrumb, so
 * tapping a crumb restores both ids. The second argument to loadChoices is null or an empty list,
 * and it decides whether roles are listed as well. The presenter comes from the argument Builder
 * when one is present.
 */
package com.selnetor.scrm.ui.other.choose.member.contactrole;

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
 * 按职位角色选择
 */
public class RoleChooseFragment extends ChooseFragment {
    @BindView(R.id.bv_company) BreadcrumbView mBvCompany;
    /**
     * "0" means nothing chosen; both ids start there, so the first load sends "0,0".
     */
    private String groupId = "0";
    private String roleId = "0";
    private boolean initialLoad = true;
    private List<String> crumbValues;
    private RoleChoosePresenter.Builder presenterBuilder;

    @Override
    protected ChoosePresenter createPresenter() {
        return clearPreviousChoice();
    }

    @Override
    public void initVariables() {
        super.initVariables();
        Bundle bundle = getArguments();
        try {
            // The key, trailing space included, must match newInstance; failures are caught and
            // leave mPresenter unchanged.
            presenterBuilder = (RoleChoosePresenter.Builder) bundle.getSerializable
                    ("BUILDER ");
            if (presenterBuilder != null) {
                mPresenter = createPresenter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RoleChooseFragment newInstance(RoleChoosePresenter.Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUILDER ", builder);
        RoleChooseFragment roleChooseFragment = new RoleChooseFragment();
        roleChooseFragment.setArguments(bundle);
        return roleChooseFragment;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    protected ChoosePresenter clearPreviousChoice() {
        // Without a builder the presenter keeps empty include and exclude lists.
        return presenterBuilder != null ? presenterBuilder.build(this) : new RoleChoosePresenter
                (this);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        crumbValues = new ArrayList<>();

        mBvCompany.setOnItemClickListener(this::onCrumbItemClick);
    }

    private boolean onCrumbItemClick(View view, int position) {
        final String crumbValue = crumbValues.get(position);
        // Every stored value has two parts, so ids[1] exists. The root value "0,0" resets both
        // ids.
        String[] ids = crumbValue.split(",");
        groupId = ids[0];
        roleId = ids[1];
        // Crumb 1 is the group level, where a null filter makes the presenter list the group's
        // roles as well as its contacts. Deeper crumbs pass an empty list and get contacts only.
        // Crumb 0 also passes a list, but its group 0 makes the presenter list role groups anyway.
        if (position == 1) {
            mPresenter.loadChoices(crumbValue, null);
        } else {
            mPresenter.loadChoices(crumbValue, new ArrayList<>());
        }
        // Drops every crumb value after the tapped one, so crumbValues again ends at the current
        // level.
        getInitialAt(crumbValues, position + 1);
        return true;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        mBvCompany.addCrumb(getString(R.string.all_role));
        crumbValues.add("0,0");
        // Both ids are still "0" here, so this loads the root level.
        mPresenter.loadChoices(groupId + "," + roleId, null);
    }

    @Override
    public int initContentView() {
        return R.layout.layout_choose_member_crumb;
    }

    /**
     * Keeps the first index entries and removes the rest through the iterator, which avoids
     * ConcurrentModificationException.
     */
    private void getInitialAt(List<String> list, int index) {
        Iterator<String> iterator = list.iterator();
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
        mSidebar.setVisibility(View.GONE);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiChoices entity = (MultiChoices) adapter.getItem(position);
        if (entity == null) return;

        if (entity.getItemType() == MultiChoices.TYPE_ROLE_GROUP) {
            // roleId is carried over unchanged; picking group 5 from the root records "5,0".
            groupId = String.valueOf(entity.getId());
            mPresenter.loadChoices(groupId + "," + roleId, null);
            mBvCompany.addCrumb(entity.getName());
            crumbValues.add(groupId + "," + roleId);
        } else if (entity.getItemType() == MultiChoices.TYPE_ROLE) {
            roleId = String.valueOf(entity.getId());
            // The empty list means contacts only. For example, role 12 in group 5 loads and
            // records "5,12".
            mPresenter.loadChoices(groupId + "," + roleId, new ArrayList<>());
            mBvCompany.addCrumb(entity.getName());
            crumbValues.add(groupId + "," + roleId);
        } else super.onItemClick(adapter, view, position);
    }

    @Override
    protected void buildIndexLetters() {
    }

    @Override
    protected void addGroupDecoration() {

    }
}
