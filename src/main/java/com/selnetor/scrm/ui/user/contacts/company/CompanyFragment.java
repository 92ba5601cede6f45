/*
 * Browses the company's department tree through DepartmentTb and ContactTb. The list shows the
 * current department's sub-departments with member counts, then its members, and a breadcrumb
 * records the path. loadData and each navigation call loadContactList, which runs loadContacts on
 * a background scheduler to build loadedEntities and then copies it into entities, the list the
 * adapter draws. departmentIdStack holds one department id per breadcrumb item: tapping a
 * department row pushes onto both, and tapping a breadcrumb trims the stack back to that item and
 * reloads. Online statuses come back through gotOnlineStatus and go straight to the adapter.
 */
package com.selnetor.scrm.ui.user.contacts.company;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.google.gson.Gson;
import com.selnetor.common.bean.ContactMultiEntity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.gores.widgets.BreadcrumbView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ContactCompanyAdapter;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.DepartmentTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.Department;
import com.selnetor.scrm.ui.base.CrmBaseFragment;
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusView;
import com.selnetor.scrm.utils.SimpleDivider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompanyFragment extends CrmBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnlineStatusView {
    @BindView(R.id.bv_company)
    BreadcrumbView mBvCompany;
    @BindView(R.id.rv_topContact)
    RecyclerView mRvDepartment;
    @BindView(R.id.tv_contact_title)
    TextView mTvContactTitle;

    private ContactCompanyAdapter adapter;
    private DepartmentTb departmentTb;
    private ContactTb contactTb;
    /**
     * The adapter's own row list: it is handed to the adapter once, so it is only cleared and
     * refilled on the main thread and never reassigned.
     */
    private List<ContactMultiEntity> entities = new ArrayList<>();
    /**
     * Built by loadContacts on the background scheduler and replaced with a new list on each load;
     * the main thread only copies from it.
     */
    private List<ContactMultiEntity> loadedEntities = new ArrayList<>();
    /**
     * One entry per breadcrumb item, root first, so a breadcrumb position indexes its department
     * id.
     */
    private List<Long> departmentIdStack = new ArrayList<>();
    private Long departmentId;
    private String title;


    /**
     * Packs the starting department id and breadcrumb title into the arguments that initVariables
     * reads back.
     */
    public static CompanyFragment newInstance(Long id, String title) {
        CompanyFragment companyFragment = new CompanyFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("name", title);
        companyFragment.setArguments(args);
        return companyFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createCompanyPresenter();
    }

    @Override
    public int initContentView() {
        return R.layout.layout_contact_top;
    }

    @Override
    public void initViews(View view) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRvDepartment.setLayoutManager(manager);
        mRvDepartment.addItemDecoration(new SimpleDivider(1, getResources().getColor(R.color.res_colorDivider)));
        adapter = new ContactCompanyAdapter(entities);
        mRvDepartment.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(mRvDepartment);

        // With isFirstOnly set, the slide-in animation plays only the first time each row appears.
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        adapter.isFirstOnly(true);
        // The root breadcrumb item pairs with the first stack entry; title comes from
        // initVariables, which must run before this.
        mBvCompany.addItem(title);
        mTvContactTitle.setVisibility(View.GONE);
        mBvCompany.setOnItemClickListener((v, position) -> onBreadcrumbClick(v, position));
        adapter.setOnItemClickListener(this);
    }

    private boolean onBreadcrumbClick(View v, int position) {

        // Refuses the click while the list is laying out or is not idle (state 0), returning false
        // and loading nothing.
        if (mRvDepartment.isComputingLayout() || mRvDepartment.getScrollState() != 0) {
            return false;
        }
        // Pops the entries above the tapped position. For example, stack [0, 12, 34] with position
        // 0 removes 34, then 12, leaving [0], and department 0 is reloaded.
        for (int i = departmentIdStack.size() - 1; i > position; i--) {
            departmentIdStack.remove(departmentIdStack.size() - 1);
        }
        loadContactList(departmentIdStack.get(position));
        return true;
    }

    @Override
    public void initVariables() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            departmentId = arguments.getLong("id", 0L);
            // Without a "name" argument, the breadcrumb title falls back to the all-departments
            // text.
            title = arguments.getString("name", getString(R.string.all_department));
            // When arguments exist, the starting id becomes the stack's root entry.
            departmentIdStack.add(departmentId);
        }
        departmentTb = DepartmentTb.getInstance();
        contactTb = ContactTb.getInstance();
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // Loads the starting department; navigation later calls loadContactList with other ids.
        loadContactList(departmentId);
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @SuppressLint("CheckResult")
    private void loadContactList(Long departmentId) {
        showLoading();
        // The query runs on a single background thread, one load at a time, and the adapter's
        // rows are replaced and refreshed on the main thread.
        // loadContacts catches its own exceptions, so the stream normally completes and
        // hideLoading runs.
        Observable.just("加载数据")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(s -> LogUtil.d(">>>", "开始查询"))
                .observeOn(Schedulers.single())
                .doOnNext(s -> loadContacts(departmentId))
                .map(s -> loadedEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Copies rather than reassigns, keeping the list instance the adapter holds.
                    entities.clear();
                    entities.addAll(list);
                    refreshBreadcrumb("加载数据");
                }, e -> ignoreError(e), () -> hideLoading());
    }

    /**
     * Supplying an error consumer keeps RxJava from treating a failed load as unhandled; the
     * failure is simply dropped.
     */
    private static void ignoreError(Throwable e) throws Exception {

    }

    /**
     * Shows the breadcrumb once rows exist, and never hides it. It then redraws every row with a
     * full data-set change; the string argument is unused.
     */
    private void refreshBreadcrumb(String s) throws Exception {
        if (!entities.isEmpty() && mBvCompany != null) {
            mBvCompany.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }


    private void loadContacts(Long departmentId) {
        // Builds a fresh list off the main thread. The adapter's list is replaced with it on the
        // main thread, and the adapter is notified only after the build finishes.
        loadedEntities = new ArrayList<>();
        try {
            loadDepartments(departmentId);//加载该部门的所有子部门
            // The current department's members supply the member rows. The built list, department
            // rows included, is then passed to the presenter's loadOnlineStatus on this background
            // thread, even when it is empty.
            List<Contact> list = contactTb.listByDepartmentId(departmentId);
            // With no members, no header row is added, but any sub-department rows still show.
            if (list == null || list.isEmpty()) {
                //空数据.不加载
            } else {
                for (int i = 0; i < list.size(); i++) {
                    // The header row goes in once, just before the first member.
                    if (i == 0) {
                        ContactMultiEntity headEntity = new ContactMultiEntity(1, getString(R.string.text_no_set_company));
                        loadedEntities.add(headEntity);
                    }
                    Contact contact = list.get(i);
                    // Members become type 2 rows; a top-leader value of 1 sets the leader flag,
                    // and the member id is kept.
                    ContactMultiEntity contactEntity = new ContactMultiEntity(2, contact.getAvatar(), contact.getMemberName(), contact.getPositionName(), contact.getMobile(), contact.getIsDepartmentTopLeader() == 1, contact.getMemberId());
                    // Whether the phone is hidden is decided per member from its stored
                    // access-control JSON.
                    applyAccessControl(contactEntity, contact.getAccessControl());
                    loadedEntities.add(contactEntity);
                }
            }
            ((CompanyPresenter) mPresenter).loadOnlineStatus(loadedEntities);
        } catch (Exception e) {
            // Any failure is only logged. Rows added before it stay in loadedEntities and are
            // still displayed, because the stream goes on to copy that list.
            LogUtil.e(e, ">>>  数据库查询异常");
        }
    }

    private void loadDepartments(Long departmentId) throws Exception {
        List<Department> departments = departmentTb.queryByParentId(departmentId);
        if (departments == null || departments.isEmpty()) {
            //do nothing
        } else {
            // Each child department becomes a type 3 row, the kind onItemClick opens, listed ahead
            // of any members.
            for (Department department : departments) {
                Long childDepartmentId = department.getDepartmentId();
                List<Contact> contacts = contactTb.listByDepartmentId(childDepartmentId);
                // The count is the child's direct members plus all deeper ones. For example, 3
                // members in the child plus 2 in its only sub-department, which has none below,
                // gives 3 + (2 + 0) = 5.
                ContactMultiEntity entity = new ContactMultiEntity(3, department.getDepartmentName(), contacts.size() + countContacts(department.getDepartmentId()), department.getDepartmentId());
                loadedEntities.add(entity);
            }
        }
    }


    // 递归统计所有子部门的联系人数量
    private int countContacts(Long departmentId) throws Exception {
        // Goes down one level per call, so the parent links must form a tree for the recursion to
        // end; a department without children adds 0.
        List<Department> departments = departmentTb.queryByParentId(departmentId);
        int count = 0;
        if (departments == null || departments.isEmpty()) {
            //do nothing
        } else {
            for (Department department : departments) {
                Long childDepartmentId = department.getDepartmentId();
                count += (contactTb.listByDepartmentId(childDepartmentId).size() + countContacts(department.getDepartmentId()));
            }
        }
        return count;
    }


    private void applyAccessControl(ContactMultiEntity contactEntity, String accessControlString) {
        // Gson yields null for a null or empty string, so a contact without access-control data
        // keeps its phone visible, as does one missing the profile-viewed or forbid part.
        User.AccessControlBean data = new Gson().fromJson(accessControlString, User.AccessControlBean.class);
        if (data == null) {
            return;
        }
        User.AccessControlBean.ProfileViewedBean profileViewedBean = data.getProfileViewed();
        if (profileViewedBean == null) {
            return;
        }
        User.AccessControlBean.ProfileViewedBean.ForbidBean forbidBean = profileViewedBean.getForbid();
        if (forbidBean == null) {
            return;
        }
        String departmentIds = forbidBean.getDepartmentIds() == null ? "" : forbidBean.getDepartmentIds();
        // Both id lists are comma-separated, and entries are trimmed when compared, so "12, 34"
        // matches member id 34.
        String[] memberList = forbidBean.getMemberIds() == null ? new String[0] : forbidBean.getMemberIds().split(",");
        String[] departmentList = departmentIds.split(",");
        User user = GlobalVariables.getInstance().getUser();
        // The phone is hidden only when the current user's member id or department id is listed
        // and the forbidden fields contain "mobile".
        if (containsItem(memberList, String.valueOf(user.getMemberId())) || containsItem(departmentList, String.valueOf(user.getDepartmentId()))) {
            if (profileViewedBean.getForbidFields().contains("mobile")) {
                contactEntity.setHidePhone(true);
            }
        }
    }

    /**
     * Matches only when an entry, ignoring surrounding spaces, is equal to the search text.
     */
    public boolean containsItem(String[] menus, String search) {
        for (String menuName : menus) {
            if (menuName.trim().equals(search)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        // Rows are read from entities, the same list the adapter draws, so the position indexes
        // both.
        int type = adapter.getItemViewType(position);
        ContactMultiEntity contactMultiEntity = entities.get(position);
        // Only type 3 rows, the departments built in loadDepartments, navigate; header and member
        // rows do nothing.
        if (type == 3) {
            // The breadcrumb item and the stack entry are pushed together so their positions stay
            // aligned.
            mBvCompany.addItem(contactMultiEntity.getDepartmentName());
            departmentIdStack.add(contactMultiEntity.getDepartmentId());
            loadContactList(contactMultiEntity.getDepartmentId());//加载下级部门列表.

        } else {
            //普通成员
        }
    }

    /**
     * Protected so a subclass can supply another presenter; createPresenter returns whatever this
     * gives.
     */
    protected CompanyPresenter createCompanyPresenter() {
        return new CompanyPresenter(this);
    }

    @Override
    public void gotOnlineStatus(HashMap<String, String> onlineStatuses) {
        // Statuses are handed to the adapter as given; the rows themselves are not rebuilt here.
        adapter.setOnlineStatus(onlineStatuses);
    }
}
