/*
 * Contact and department search screen: every change to the search text reruns two local database
 * queries and rebuilds the whole result list in one adapter. Results are laid out as a header row
 * (type 1) followed by contact rows (type 2), then another header followed by department rows
 * (type 3), and a group with no matches adds nothing. Contact rows are also handed to the
 * presenter to fetch online status, which comes back through gotOnlineStatus into the adapter.
 * Tapping a contact row opens the employee detail screen and a department row opens the department
 * screen. The empty view alternates between a hint layout for empty text and a no-results layout.
 */
package com.selnetor.scrm.ui.user.contacts.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.selnetor.common.bean.ContactMultiEntity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.gores.widgets.ClearableEditText;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ContactCompanyAdapter;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.DepartmentTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.Department;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.user.contacts.department.DepartmentActivity;
import com.selnetor.scrm.ui.user.contacts.info.EmployeeDetailActivity;
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusView;
import com.selnetor.scrm.utils.SimpleDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends CrmBaseActivity implements TextWatcher, View.OnKeyListener, BaseQuickAdapter.OnItemClickListener, OnlineStatusView {

    @BindView(R.id.et_search)
    ClearableEditText mEtSearch;
    @BindView(R.id.rv_search)
    RecyclerView mRvSearch;

    /**
     * Holds header and result rows together, told apart by item type; its contents are replaced on
     * every text change.
     */
    protected ContactCompanyAdapter mAdapter;

    @Override
    public int initContentView() {
        return R.layout.activity_contact_search;
    }

    @Override
    public void initVariables() {
    }

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so subclasses can supply their own; addContactItems casts
        // mPresenter to SearchPresenter, so any override must return one or that cast throws.
        return newPresenter();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        mEtSearch.clearFocus();
        // Starts with no rows; rows are only ever added by searchAll.
        mAdapter = new ContactCompanyAdapter(null);
        mRvSearch.setAdapter(mAdapter);
        mRvSearch.addItemDecoration(new SimpleDivider(1, getResources().getColor(R.color.dividing)));
        // Binding comes before setEmptyView(int), because the adapter inflates the empty layout
        // against its bound RecyclerView.
        mAdapter.bindToRecyclerView(mRvSearch);
        // Before anything is typed, the empty view is the contact hint rather than the no-results
        // layout.
        int emptyLayout = getContactHintLayoutId();
        mAdapter.setEmptyView(emptyLayout);
        mEtSearch.setHintTextColor(getResources().getColor(R.color.border));
        mEtSearch.addTextChangedListener(this);
        mEtSearch.setOnKeyListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @OnClick(R.id.iv_search_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Swaps in the no-results layout before the search runs, so a query that matches nothing
        // shows that layout instead of the hint.
        if (mAdapter.getData().isEmpty()) {
            int emptyLayout = getSearchEmptyLayoutId();
            mAdapter.setEmptyView(emptyLayout);
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        try {
            // The whole current text is used as the keyword each time; if a query throws, the
            // error is only logged and the list keeps whatever searchAll had added before the
            // failure.
            searchAll(s.toString());
        } catch (Exception e) {
            LogUtil.e(e, ">>> 数据库查询异常");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptied text drops every row and brings back the contact hint in place of the no-results
        // view.
        if (s.length() == 0) {
            //清空数据
            mAdapter.setNewData(null);
            mAdapter.notifyDataSetChanged();
            int emptyLayout = getContactHintLayoutId();
            mAdapter.setEmptyView(emptyLayout);
        } else {
            // Text that still matches nothing keeps the no-results layout.
            if (mAdapter.getData().isEmpty()) {
                int emptyLayout = getSearchEmptyLayoutId();
                mAdapter.setEmptyView(emptyLayout);
            }
        }
    }

    protected void searchAll(String keyword) throws Exception {
        // Clearing first keeps rows from the previous keyword out of the new results; calling
        // contacts before departments fixes the order the groups appear in.
        mAdapter.setNewData(null);
        searchContacts(keyword);
        searchDepartments(keyword);
        mAdapter.notifyDataSetChanged();
    }

    protected void searchDepartments(String keyword) throws Exception {
        List<Department> departmentTbs = DepartmentTb.getInstance().queryByKeyword(keyword);
        addDepartmentItems(departmentTbs, getString(R.string.search_hint_3));
    }

    protected void searchContacts(String keyword) throws Exception {
        List<Contact> contactTbs = ContactTb.getInstance().queryByKeyword(keyword);
        addContactItems(keyword, contactTbs, getString(R.string.search_hint_1));
    }

    /**
     * Adds a header row with the given title, then one type-3 row per department carrying its
     * name, member count, id, type and start and end indices; a null or empty list adds neither
     * header nor rows.
     */
    protected void addDepartmentItems(List<Department> departmentTbs, String string) {
        if (departmentTbs == null || departmentTbs.isEmpty()) {
            return;
        }
        mAdapter.addData(new ContactMultiEntity(1, string));
        for (Department tb : departmentTbs) {
            LogUtil.d(">>>" + tb.getDepartmentName(), "start:" + tb.getStartIndex() + ",end：" + tb.getEndIndex());
            ContactMultiEntity item = new ContactMultiEntity(3,
                    tb.getDepartmentName(),
                    tb.getDepartmentMemberNumber(),
                    tb.getDepartmentId(),
                    tb.getType(),
                    tb.getStartIndex(), tb.getEndIndex(), true);
            mAdapter.addData(item);
        }
    }


    /**
     * Contact rows are collected in a separate list so they can be added in one call and the same
     * list passed to the presenter. When StringUtil.isNumeric accepts the keyword (a digit string,
     * for example), the row's second text is the mobile number; otherwise it is the position name.
     * The header is added only when there is at least one contact.
     */
    protected void addContactItems(String keyword, List<Contact> contactTbs, String string) {
        List<ContactMultiEntity> items = new ArrayList<>();
        if (contactTbs == null || contactTbs.isEmpty()) {
            return;
        }
        mAdapter.addData(new ContactMultiEntity(1, string));
        for (Contact tb : contactTbs) {
            LogUtil.d(">>>" + tb.getMemberName(), "start：" + tb.getStartIndex() + "，end：" + tb.getEndIndex());
            if (StringUtil.isNumeric(keyword)) {
                items.add(new ContactMultiEntity(2,
                        tb.getAvatar(),
                        tb.getMemberName(),
                        tb.getMobile(),
                        tb.getMobile(),
                        false, tb.getType(),
                        tb.getStartIndex(), tb.getEndIndex(), true,
                        tb.getMemberId()));
            } else {
                items.add(new ContactMultiEntity(2,
                        tb.getAvatar(),
                        tb.getMemberName(),
                        tb.getPositionName(),
                        tb.getMobile(),
                        false, tb.getType(),
                        tb.getStartIndex(), tb.getEndIndex(), true,
                        tb.getMemberId()));
            }
        }
        // Rows go in right after the header, then the presenter is asked for their online status,
        // which arrives later through gotOnlineStatus.
        mAdapter.addData(items);
        ((SearchPresenter) mPresenter).loadOnlineStatus(items);
    }

    /**
     * 点击处理逻辑
     */

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Dispatches on the adapter's view type: contact rows (2 or 4) open employee detail by
        // member id, department rows (3) open the department screen, and header rows or any other
        // type do nothing.
        int type = adapter.getItemViewType(position);
        ContactMultiEntity item = (ContactMultiEntity) mAdapter.getData().get(position);
        switch (type) {
            case 2:
            case 4:
                EmployeeDetailActivity.startSelf(view.getContext(), item.getMemberId());
                break;
            case 3:
                DepartmentActivity.Companion.start(view.getContext(), item.getDepartmentId(), item.getDepartmentName(), true);
                break;
            default:
        }
    }

    /**
     * 软键盘回车
     */

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only hides the soft keyboard; returning false still lets the edit text handle the Enter
        // key itself. The listener fires on both key down and key up.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    /**
     * Overridable presenter factory; the presenter gets this activity as its view so it can call
     * gotOnlineStatus.
     */
    protected SearchPresenter newPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void gotOnlineStatus(HashMap<String, String> should) {
        // The status map from the presenter goes straight to the adapter, which updates the
        // contact rows already shown.
        mAdapter.setOnlineStatus(should);
    }

    /**
     * Layout for non-empty text that has no results; subclasses can override it.
     */
    protected int getSearchEmptyLayoutId() {
        return R.layout.layout_search_empty;
    }

    /**
     * Layout shown while the search text is empty; subclasses can override it.
     */
    protected int getContactHintLayoutId() {
        return R.layout.layout_search_contact_hint;
    }
}
