/*
 * Searches the local contact and department tables as the user types and lists the hits under
 * group headers. Each text change clears the list and adds matching contacts first, then matching
 * departments. The contact rows are then sent to a SearchPresenter, which reports online status
 * back through gotOnlineStatus. The adapter's empty view switches between a hint while the field
 * is empty and an empty-result layout once text exists. Tapping a department row or a contact row
 * opens that department or that employee's detail screen.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.selnetor.common.bean.ContactMultiEntity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.gores.widgets.ClearAbleEditText;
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

/**
 * 公司通讯录搜索Activity实现类
 */
public class CompanySearchActivity extends CrmBaseActivity implements TextWatcher,
		View.OnKeyListener,
		BaseQuickAdapter.OnItemClickListener, OnlineStatusView
{
	@BindView(R.id.et_search)
	ClearAbleEditText mEtSearch;
	@BindView(R.id.rv_search)
	RecyclerView      mRvSearch;
	protected ContactCompanyAdapter adapter;

	@Override
	protected BasePresenter createPresenter()
	{
		// addContactItems casts mPresenter to SearchPresenter, so a subclass overriding
		// newPresenter must still return one.
		return newPresenter();
	}

	@Override
	public void initVariables()
	{
	}

	@Override
	public int initContentView()
	{
		return R.layout.activity_contact_search;
	}

	@Override
	public void loadData(@Nullable Bundle savedInstanceState)
	{
	}

	@Override
	public void initViews(@Nullable Bundle savedInstanceState)
	{
	    //去除聚焦
        mEtSearch.clearFocus();
        // The list starts with no data, so the hint empty view is what shows first.
        adapter = new ContactCompanyAdapter(null);
        mRvSearch.setAdapter(adapter);
        mRvSearch.addItemDecoration(new SimpleDivider(1, getResources().getColor(R.color
                .res_colorDivider)));
		// The RecyclerView is bound before setEmptyView, because the empty layout id is inflated
		// against the bound view.
		adapter.bindToRecyclerView(mRvSearch);
        //如果adapter中的数据为空时，显示提示文案
        adapter.setEmptyView(getHintLayoutId());


        mEtSearch.setHintTextColor(getResources().getColor(R.color.res_colorTextMinor));
        mEtSearch.addTextChangedListener(this);
        mEtSearch.setOnKeyListener(this);
        adapter.setOnItemClickListener(this);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
        // This runs before each edit. While the list is empty, it swaps the hint for the
        // empty-result layout, so a query with no hits shows that layout instead of the hint.
        if (adapter.getData().isEmpty())
        {
            adapter.setEmptyView(getEmptyLayoutId());
        }
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	    // A failing search is logged and swallowed. The list keeps whatever rows were added before
	    // the exception.
	    try
        {
            searchAll(s.toString());
        }
        catch (Exception e)
        {
            LogUtil.e(e, ">>> 数据库查询异常");
        }
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// onTextChanged has already run a search for the empty string. When the field becomes
		// empty, those results are discarded here and the hint is restored.
		if (s.length() == 0)
		{
			adapter.setNewData(null);
			adapter.notifyDataSetChanged();
			adapter.setEmptyView(getHintLayoutId());
		}
		else{
            if (adapter.getData().isEmpty())
            {
                adapter.setEmptyView(getEmptyLayoutId());
            }
		}
	}

    protected void searchAll(String s) throws Exception
    {
        // The list is cleared first so each keystroke replaces the old results. Contacts are added
        // before departments, so the contact group is always listed first.
        adapter.setNewData(null);
        searchContacts(s);
        searchDepartments(s);
        adapter.notifyDataSetChanged();
    }

    protected void searchDepartments(String s) throws Exception
    {
		List<Department> result = DepartmentTb.getInstance().search(s);
        addDepartmentItems(result, getString(R.string.search_hint_3));
    }

    protected void searchContacts(String s) throws Exception
    {
		List<Contact> result = ContactTb.getInstance().search(s);
        addContactItems(s, result, getString(R.string.search_hint_1));
    }

    protected void addDepartmentItems(List<Department> result, String groupParentName)
	{
	    // Returning early adds no header for an empty result, so a group never appears without
	    // rows.
	    if (result == null || result.isEmpty())
        {
            return;
        }
		// Headers are type 1, which onItemClick ignores. Department rows are type 3, which opens
		// the department screen.
		ContactMultiEntity       searchContactGroup    = new ContactMultiEntity(1, groupParentName);
		adapter.addData(searchContactGroup);

		for (Department department : result)
		{
			LogUtil.d(">>>" + department.getDepartmentName(), "start:" + department.getStartIndex
                    () + ",end：" + department.getEndIndex());
			ContactMultiEntity searchContact = new ContactMultiEntity(3, department
					.getDepartmentName(), department.getDepartmentMemberNumber(), department
					.getDepartmentId(), department.getType(), department.getStartIndex(), department
					.getEndIndex(), true);
			adapter.addData(searchContact);}
	}

    protected void addContactItems(String key, List<Contact> result, String groupParentName)
	{
		// The rows are collected into a list so they can be added in one batch and then handed to
		// the presenter.
		List<ContactMultiEntity> contactMultiEntities = new ArrayList<>();
		if (result == null || result.isEmpty())
        {
            return;
        }
		ContactMultiEntity       searchContactGroup    = new ContactMultiEntity(1, groupParentName);
		adapter.addData(searchContactGroup);

		for (Contact contact : result)
		{
            LogUtil.d(">>>" + contact.getMemberName(), "start：" + contact.getStartIndex() + "，" +
                    "end：" + contact.getEndIndex());

			// For an all-digit key, the third argument is the mobile number instead of the
			// position name. For example, typing "138" fills that slot with each contact's mobile
			// number.
			if (StringUtil.isNumeric(key))
			{
				contactMultiEntities.add(new ContactMultiEntity(2, contact.getAvatar(), contact.getMemberName(), contact.getMobile(), contact.getMobile(), false, contact.getType(), contact.getStartIndex(), contact.getEndIndex(), true, contact.getMemberId()));
			}
			else
			{
				contactMultiEntities.add(new ContactMultiEntity(2, contact.getAvatar(), contact.getMemberName(), contact.getPositionName(), contact.getMobile(), false, contact.getType(), contact.getStartIndex(), contact.getEndIndex(), true, contact.getMemberId()));
			}
		}
		// The same list goes to the presenter, whose answer arrives later through gotOnlineStatus.
		adapter.addData(contactMultiEntities);
        ((SearchPresenter) mPresenter).loadOnlineStatus(contactMultiEntities);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position)
	{
		// The position counts header rows, since headers are data entries. The view type and the
		// item therefore both come from the same index into the adapter's data.
		int multiType = adapter.getItemViewType(position);
		ContactMultiEntity item = this.adapter.getData().get(position);
		switch (multiType)
		{
			case 3:
                DepartmentActivity.Companion.start(view.getContext(), item.getDepartmentId(), item
                        .getDepartmentName(), true);
				break;
			case 2:
			case 4:
				EmployeeDetailActivity.startSelf(view.getContext(), item.getMemberId());
                break;
			default:
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Enter hides the soft keyboard. Returning false leaves the key event to the view's
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
		return false;
	}

	protected SearchPresenter newPresenter()
	{
		return new SearchPresenter(this);
	}

    /**
     * Each call hands the whole map to the adapter, which uses it for the rows it shows.
     */
    @Override
    public void gotOnlineStatus(HashMap<String, String> map)
    {
        adapter.setOnlineStatus(map);
    }

	/**
	 * Both layout getters are protected so a subclass can supply its own empty-result and hint
	 * layouts.
	 */
	protected int getEmptyLayoutId()
	{
		return R.layout.res_empty_layout;
	}

	protected int getHintLayoutId()
	{
		return R.layout.layout_search_contact_hint;
	}
}
