/*
 * A search screen queries locally stored emails by keyword and shows the results in a swipeable
 * list. Pressing the keyboard's search key, or picking a time condition from the popup, makes the
 * presenter run a new search; the results come back through searchSuccess. Swipe-menu actions on a
 * row go through the presenter of ListMenu. ListMenu reports its results to the
 * BatchEditMenuContract.ListView methods here, which update or remove rows. EventBus events from
 * other screens change rows the same way, matched by email id. initVariables must create the
 * adapters before initViews uses them, and onDestroy detaches the ListMenu created in initViews.
 */
package com.selnetor.scrm.ui.email.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.goengine.base.BaseActivity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.email.adapter.EmailAdapter;
import com.selnetor.scrm.ui.email.adapter.MultiEmailAdapter;
import com.selnetor.scrm.ui.email.adapter.TimeConditionAdapter;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.event.ReadEmailEvent;
import com.selnetor.scrm.ui.email.event.RemoveEmailEvent;
import com.selnetor.scrm.ui.email.event.StarEmailEvent;
import com.selnetor.scrm.ui.email.ui.batchEditMenu.BatchEditMenuContract;
import com.selnetor.scrm.ui.email.ui.batchEditMenu.ListMenu;
import com.selnetor.scrm.utils.InputMethodUtils;
import com.selnetor.scrm.widgets.popup.ListPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchEmailActivity extends CrmBaseActivity implements BaseQuickAdapter.OnItemChildClickListener
        , TimeConditionAdapter.OnTimeConditionChangedListener, BatchEditMenuContract.ListView
        , SearchEmailContract.View {

    @BindView(R.id.et_search)
    ClearAbleEditText mEtSearch;

    @BindView(R.id.rv_recycler_view)
    RecyclerView mRvEmailList;

    @BindView(R.id.tv_time_condition)
    TextView mTvTimeCondition;

    /**
     * Rows are looked up by building new Email(id) and calling indexOf, which relies on Email's
     * equality to match the row for that id.
     */
    private EmailAdapter emailAdapter;
    private ListPopup listPopup;
    private ListMenu listMenu;
    /**
     * Holds the selected time condition; both the label and the search filter read from it.
     */
    private TimeConditionAdapter timeConditionAdapter;

    @Override
    protected BasePresenter createPresenter() {
        // Returns a SearchEmailPresenter, which the casts of mPresenter in this class rely on.
        return createSearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only run while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // listMenu is created in initViews and is detached here before the base class tears down.
        listMenu.detach();
        super.onDestroy();
    }

    protected SearchEmailPresenter createSearchPresenter() {
        return new SearchEmailPresenter(this);
    }

    @Override
    public void initVariables() {
        timeConditionAdapter = new TimeConditionAdapter(this);
        emailAdapter = new MultiEmailAdapter(null);
        emailAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Passing this as the view makes ListMenu's presenter report results back to the success
        // and fail methods of this class.
        listMenu = new ListMenu(this, null);
        listPopup = new ListPopup(this, timeConditionAdapter);
        mTvTimeCondition.setText(timeConditionAdapter.getSelectedCondition().getName());
        // With no item animator, notifyItemChanged redraws the read and star changes without an
        // animation.
        mRvEmailList.setItemAnimator(null);
        mRvEmailList.setAdapter(emailAdapter);
        // setEmptyView with a layout id inflates the view against the bound RecyclerView, so
        // binding comes first.
        emailAdapter.bindToRecyclerView(mRvEmailList);
        // The no-data layout marks the state before any search; searchSuccess swaps in a different
        // empty layout.
        emailAdapter.setEmptyView(R.layout.layout_search_email_no_data);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field restores the pre-search empty layout, though the rows already
                // loaded stay in the adapter.
                if (s.length() == 0) {
                    emailAdapter.setEmptyView(R.layout.layout_search_email_no_data);
                }
            }
        });
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // 点击搜索键后进行搜索并关闭输入法
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                // An empty keyword does nothing; the keyboard stays open and no search runs.
                if (!TextUtils.isEmpty(keyword)) {
                    ((SearchEmailPresenter) mPresenter).setKeyword(keyword);
                    ((SearchEmailPresenter) mPresenter).search();
                    InputMethodUtils.hideSoftInput(SearchEmailActivity.this);
                }
            }
            // Returning false leaves the action for the default editor handling as well.
            return false;
        });
    }

    @Subscribe
    public void onEmailRemoved(RemoveEmailEvent event) {

        // 移除Email
        removeEmailsWithMessage("", event.getEmailId());
    }

    @Subscribe
    public void onEmailRead(ReadEmailEvent event) {
        for (long emailId : event.getEmailIds()) {
            // Ids that are not in the current results give -1 and are skipped.
            int index = emailAdapter.getData().indexOf(new Email(emailId));
            if (index > -1) {
                emailAdapter.getData().get(index).setSeen(event.isRead());
                emailAdapter.notifyItemChanged(index);
            }
        }
    }

    @Subscribe
    public void onEmailStar(StarEmailEvent event) {
        for (long emailId : event.getEmailIds()) {
            int index = emailAdapter.getData().indexOf(new Email(emailId));
            if (index > -1) {
                emailAdapter.getData().get(index).setStar(event.isStar());
                emailAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public long[] getCheckedEmailIds() {
        // The search list has no multi-select, so no ids are ever checked.
        return new long[0];
    }

    @Override
    public List<Email> getCheckedEmails() {
        return new ArrayList<>();
    }

    @Override
    public void deleteForeverSuccess(long... emailId) {
        removeEmailsWithMessage(getString(R.string.batch_edit_delete_forever_success), emailId);
    }

    @Override
    public void setReadSuccess(boolean read, long... emailId) {
        ToastUtils.show(this, getString(read ? R.string.batch_edit_read_success : R.string.batch_edit_un_read_success));
        // Reuses the event handler so a local success updates rows the same way as a broadcast
        // event.
        onEmailRead(new ReadEmailEvent(read, emailId));
    }

    @Override
    public void moveSuccess(String sourceFolder, String targetFolder, long... emailId) {

    }

    @Override
    public void setStarSuccess(boolean star, long... emailId) {
        ToastUtils.show(this, getString(star ? R.string.batch_edit_star_success : R.string.batch_edit_un_star_success));
        onEmailStar(new StarEmailEvent(star, emailId));
    }

    @Override
    public void setTrashSuccess(long... emailId) { // do nothing
    }

    @Override
    public void searchSuccess(List<Email> emails) {
        // After a search, an empty result shows the generic empty layout instead of the pre-search
        // one.
        emailAdapter.setEmptyView(R.layout.res_empty_layout);
        emailAdapter.setNewData(emails);
    }

    @Override
    public void deleteSuccess(long... emailId) {
        removeEmailsWithMessage(getString(R.string.batch_edit_delete_success), emailId);
    }

    public void operateFail(long emailId, String operateName) {
        // The failed email's id is not used; only the operation name appears in the message.
        ToastUtils.show(this, getResources().getString(R.string.batch_edit_operate_fail, operateName));
    }

    public void setTrashFail(long emailId, String operateName) {
        // do nothing
    }

    public void deleteFail(long emailId, String operateName) {
        ToastUtils.show(this, getString(R.string.batch_edit_delete_fail, operateName));
    }

    private void removeEmailsWithMessage(String message, long... emailId) {
        ToastUtils.show(this, message);
        // The index is looked up again for each id because each removal shifts later positions.
        // For ids 5 and 9 at positions 2 and 4, removing 5 moves 9 to position 3.
        for (long id : emailId) {
            int index = emailAdapter.getData().indexOf(new Email(id));
            if (index > -1) {
                emailAdapter.remove(index);
            }
        }
    }

    @OnClick(R.id.tv_time_condition)
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time_condition) {
            // The time-condition list drops down anchored below the label.
            listPopup.showAsDropDown(mTvTimeCondition);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Email email = emailAdapter.getItem(position);
        if (email == null) {
            return;
        }

        String folder = email.getFolder();
        // Menu actions address the message by its folder and mail uid, not by the row's email id.
        long uid = email.getMailUid();

        // The swipe menu is closed before the action runs, whichever child was tapped.
        emailAdapter.closeSwipeMenu(mRvEmailList, position);

        switch (view.getId()) {
            case R.id.email_menu_read:
                // Read and star changes go straight to the presenter, while both delete actions
                // first ask for confirmation through ListMenu.
                listMenu.getPresenter().markRead(true, folder, new long[]{uid});
                break;
            case R.id.email_menu_unread:
                listMenu.getPresenter().markRead(false, folder, new long[]{uid});
                break;
            case R.id.email_menu_delete:
                listMenu.confirmDelete(R.string.email_menu_delete, R.string.email_menu_delete_ask, folder,
                        new long[]{uid});
                break;
            case R.id.email_menu_delete_forever:
                listMenu.confirmDeleteForever(R.string.batch_edit_menu_delete_forever,
                        R.string.email_menu_delete_forever_ask, folder, new long[]{uid});
                break;
            case R.id.email_menu_star:
                listMenu.getPresenter().setStarred(true, folder, new long[]{uid});
                break;
            case R.id.email_menu_unstar:
                listMenu.getPresenter().setStarred(false, folder, new long[]{uid});
                break;

            case R.id.iv_read:
                openEmail(position);
                break;
        }
    }

    private void openEmail(int position) {
        Email email = emailAdapter.getItem(position);
        if (email != null) {
            emailAdapter.openMail(this, email);
        }
    }

    @Override
    public void onItemClicked() {
        // Tapping a popup entry only closes the popup; the new search is started by
        // onTimeConditionChanged.
        listPopup.dismiss();
    }

    @Override
    public void onTimeConditionChanged() {
        mTvTimeCondition.setText(timeConditionAdapter.getSelectedCondition().getName());
        ((SearchEmailPresenter) mPresenter).setAccountId(timeConditionAdapter.getSelectedCondition().getTime());
        ((SearchEmailPresenter) mPresenter).search();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int initContentView() {
        return R.layout.activity_search_email;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }
}
