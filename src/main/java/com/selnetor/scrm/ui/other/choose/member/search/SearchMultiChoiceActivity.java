/*
 * Runs a search screen for picking contacts or customers. The keyword typed into the box goes to
 * SearchMultiContactPresenter, results fill a NewChooseAdapter, and picks go back as
 * ChooseContactEvent posts on EventBus. Behaviour comes from a static ChooseStrategy set by start,
 * which supplies the choose option, hint, empty views and query. In single mode a tap posts the
 * choice and closes the screen. In multi mode taps toggle entries in selectedChoices and the
 * submit button posts them all, and a CloseWithDataEvent from elsewhere is turned into a choice
 * and also closes the screen.
 */
package com.selnetor.scrm.ui.other.choose.member.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.NewChooseAdapter;
import com.selnetor.scrm.engine.event.ChooseContactEvent;
import com.selnetor.scrm.engine.event.CloseWithDataEvent;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.ContactQuickEntity;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.entity.MultiChoicesCrmContact;
import com.selnetor.scrm.entity.MultiChoicesCrmCustomer;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseCrmContactStrategy;
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseCrmCustomerStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ConstantConditions") public class SearchMultiChoiceActivity extends CrmBaseActivity implements SearchMultiContactContract.View {
    @BindView(R.id.et_search) ClearAbleEditText mEtSearch;
    @BindView(R.id.rv_search) RecyclerView mRvSearch;
    @BindView(R.id.btn_submit) Button mBtnSubmit;
    @BindView(R.id.tv_search_line) View mTvSearchLine;
    @BindView(R.id.tv_search_type) TextView mTvSearchType;

    private BaseQuickAdapter adapter;
    private ChooseOption chooseOption;
    private List<MultiChoices> selectedChoices;
    private View loadingView;
    private View emptyView;

    private String searchKeyword;
    /**
     * Static so that start can hand it over without an Intent extra. It is shared by all
     * instances, each start call replaces it, and loadData throws if it was never set.
     */
    private static ChooseStrategy strategy;

    @Override public void showMessage(@NonNull String message) {}

    @Override public int initContentView() {
        return R.layout.activity_search_mulit_contact;
    }

    @Override protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    public static void start(Context context, ChooseStrategy strategy) {
        Intent starter = new Intent(context, SearchMultiChoiceActivity.class);
        SearchMultiChoiceActivity.strategy = strategy;
        context.startActivity(starter);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy, so CloseWithDataEvent posts reach this screen for
        // its whole lifetime.
        super.onCreate(savedInstanceState);
        //注册事件监听
        EventBus.getDefault().register(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        //反注册事件监听
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles data posted from another screen and is called on the poster's thread, since the mode
     * is POSTING. Single modes replace any earlier pick, while otherwise the new choice is
     * appended. Contact ids arrive as strings, so a parse failure is only logged and the event is
     * still posted without that contact. chooseOption is read here, so this relies on loadData
     * having run.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(CloseWithDataEvent event) {
        if (selectedChoices == null)
            selectedChoices = new ArrayList<>();
        if (chooseOption.isSingle() || chooseOption.isSingleJump())
            selectedChoices.clear();
        if (strategy instanceof ChooseCrmContactStrategy) {
            ContactQuickEntity data = (ContactQuickEntity) event.getData();
            try {

                MultiChoicesCrmContact multiChoicesCrmContact = new MultiChoicesCrmContact(Long.valueOf(Long.parseLong(data.getContactId())), Long.valueOf(Long.parseLong(((ChooseCrmContactStrategy) strategy).getCustomerId())));
                selectedChoices.add(multiChoicesCrmContact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strategy instanceof ChooseCrmCustomerStrategy) {
            CustomerEntity data = (CustomerEntity) event.getData();
            MultiChoicesCrmCustomer multiChoicesCrmCustomer = new MultiChoicesCrmCustomer(data.getId(), data.getName());
            selectedChoices.add(multiChoicesCrmCustomer);
        }
        // The fresh flag is set, and the single flag is isSingle alone, not isSingleJump.
        ChooseContactEvent chooseContactEvent = new ChooseContactEvent(selectedChoices, false, chooseOption.isSingle());
        chooseContactEvent.setFresh(true);
        EventBus.getDefault().post(chooseContactEvent);
        dismissSearch();
        finish();
    }

    private void initAdapter() {
        // Starts with an empty list, so the submit button stays hidden until a search returns
        // results.
        setupAdapter(Collections.<MultiChoices>emptyList(), chooseOption.isSingle());
    }

    @Override public void initVariables() {
        selectedChoices = new ArrayList<>();
    }

    @Override public void initViews(@Nullable Bundle savedInstanceState) {
        //隐去搜索类型
        mTvSearchLine.setVisibility(View.GONE);
        mTvSearchType.setVisibility(View.GONE);
        // strategy is dereferenced here as well as in loadData, so a missing strategy fails in
        // whichever of the two runs first.
        mEtSearch.setHint(strategy.getSearchHint());
        // 使用固定宽高，提高列表性能
        mRvSearch.setHasFixedSize(true);
        mRvSearch.setLayoutManager(new LinearLayoutManager(this));
        // The loading layout is inflated without a parent and made visible once; showLoading later
        // swaps it in as the adapter's empty view.
        loadingView = LayoutInflater.from(this).inflate(R.layout.common_loading_view_layout, null, false);
        RelativeLayout relativeLayout = loadingView.findViewById(R.id.rl_loading);
        relativeLayout.setVisibility(View.VISIBLE);
        emptyView = strategy.getHeaderView();
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit restarts the search. An empty box clears the list and shows the
            // select-mode view without any request, and otherwise the presenter's debounced search
            // runs with no excluded ids. For customer searches the keyword is also stored on the
            // strategy, even when it is empty.
            @Override public void afterTextChanged(Editable s) {
                searchKeyword = s.toString();
                if (TextUtils.isEmpty(searchKeyword)) {
                    adapter.setEmptyView(strategy.getSelectMode());
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                } else {
                    ((SearchMultiContactPresenter) mPresenter).search(strategy, searchKeyword, null);
                }
                if (strategy instanceof ChooseCrmCustomerStrategy) {
                    ((ChooseCrmCustomerStrategy) strategy).setCustomerName(searchKeyword);
                }
            }
        });
        // Returning false leaves the Enter key to the edit text's own handling; the listener only
        // hides the keyboard.
        mEtSearch.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view != null) {
                    IBinder token = view.getWindowToken();
                    if (imm != null && token != null)
                        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        });
    }

    @Override public void loadData(@Nullable Bundle savedInstanceState) {
        // Fails fast when the activity was opened without start, since most view and event paths
        // read the strategy.
        if (strategy == null) throw new NullPointerException("STRATEGY CANNOT BE NULL");
        chooseOption = strategy.getOption();
        initAdapter();
    }

    protected SearchMultiContactPresenter createSearchPresenter() {
        return new SearchMultiContactPresenter(this);
    }

    /**
     * The adapter mode, 1 or 2, follows singleChoice. The submit button is wired only in multi
     * mode and is shown here only when the first list is not empty; onloadSuccess shows it later.
     */
    private void setupAdapter(List<MultiChoices> members, final boolean singleChoice) {
        // 1: single choice, 2: multiple choice
        adapter = new NewChooseAdapter(members, singleChoice ? 1 : 2);
        mRvSearch.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(mRvSearch);
        adapter.bindToRecyclerView(mRvSearch);
        adapter.setEmptyView(strategy.getSelectMode());
        adapter.setOnItemClickListener(this::onItemClick);
        if (!singleChoice) {
            if (!members.isEmpty())
                mBtnSubmit.setVisibility(View.VISIBLE);
            mBtnSubmit.setOnClickListener(this::submitSelection);
        }
    }

    /**
     * Posts every item collected so far, even an empty list, and then leaves through
     * dismissSearch.
     */
    private void submitSelection(View btn) {
        ChooseContactEvent chooseContactEvent = new ChooseContactEvent(this.selectedChoices, false, false);
        EventBus.getDefault().post(chooseContactEvent);
        dismissSearch();
    }

    /**
     * In single mode the tapped item is posted and the screen closes. In multi mode the checkbox
     * is either the tapped view itself or the row's cb_check child.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (chooseOption.isSingle()) {
            selectSingle(adapter, position);
            finish();
        } else {
            AppCompatCheckBox checkBox = (view instanceof AppCompatCheckBox ? (AppCompatCheckBox) view : (AppCompatCheckBox) view.findViewById(R.id.cb_check));
            toggleMultiSelect(checkBox, position);
        }
    }

    private void selectSingle(BaseQuickAdapter adapter, int position) {
        MultiChoices ch = (MultiChoices) this.adapter.getItem(position);
        if (ch != null) {
            ch.setChoose(true);
            adapter.notifyItemChanged(position);
            // Unlike the other posts, this one carries a single choice rather than a list and sets
            // needBack.
            ChooseContactEvent chooseContactEvent = new ChooseContactEvent(ch, false, true);
            chooseContactEvent.setNeedBack(true);
            EventBus.getDefault().post(chooseContactEvent);
        }
    }

    private void toggleMultiSelect(AppCompatCheckBox checkBox, int position) {
        MultiChoices ch = (MultiChoices) adapter.getItem(position);
        // The checkbox state is read before toggling: unchecked means add, checked means remove,
        // and removal relies on MultiChoices equality. Example: tapping an unchecked row adds it
        // and ticks the box, and a second tap removes it and clears the box.
        if (!checkBox.isChecked()) {
            ch.setChoose(true);
            selectedChoices.add(ch);
        } else {
            ch.setChoose(false);
            selectedChoices.remove(ch);
        }
        checkBox.toggle();
    }

    private void dismissSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
        // Leaving goes through onBackPressed after the keyboard is hidden, so the activity's back
        // handling still runs.
        onBackPressed();
    }

    @Override public void showLoading() {
        // Emptying the data leaves the loading view, set as the empty view, as the only thing
        // shown while the request runs.
        adapter.setNewData(Collections.<MultiChoices>emptyList());
        adapter.setEmptyView(loadingView);
    }

    @Override public void hideLoading() {
        adapter.setEmptyView(emptyView);
    }

    /**
     * The keyword is given to the adapter before the data. The submit button is only ever made
     * visible here, never hidden.
     */
    @Override public void onloadSuccess(List<MultiChoices> list, String filterKey) {
        if (adapter instanceof NewChooseAdapter) {
            ((NewChooseAdapter) adapter).setKeyword(filterKey);
        }
        if (!list.isEmpty() && !chooseOption.isSingle())
            mBtnSubmit.setVisibility(View.VISIBLE);
        adapter.setNewData(list);
        if (!list.isEmpty() && !chooseOption.isSingle())
            mBtnSubmit.setVisibility(View.VISIBLE);
    }

    @Override public void onLoadFaid(long errorCode, String msg) {
        // The error code and message are not shown; the list is emptied, leaving the current empty
        // view in place.
        adapter.setNewData(Collections.<MultiChoices>emptyList());
    }
}
