/*
 * Shows one pickable list of members inside MultiChooseActivity, with an alphabet sidebar, group
 * headers and an in-page search panel. initVariables takes the option and strategy from the host
 * and rebuilds the presenter, initViews builds the adapter from them, and loadData parses the
 * excluded ids and asks the presenter for choices with an empty keyword. The presenter answers
 * through showMembers or onLoadFailed; updateList then ticks rows already selected in the host,
 * fills the adapter and rebuilds the sidebar letters. Row clicks post ChooseContactEvent on
 * EventBus, while resume, becoming visible and FreshEvent re-read the host's selection and re-tick
 * the current rows.
 */
package com.selnetor.scrm.ui.other.choose.member.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.system.SoftInputUtil;
import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.NewChooseAdapter;
import com.selnetor.scrm.engine.event.ChooseContactEvent;
import com.selnetor.scrm.engine.event.FreshEvent;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.ui.base.CrmBaseFragment;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.other.choose.member.search.InPageSearchFragment;
import com.selnetor.scrm.widgets.TextGroupDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ChooseFragment extends CrmBaseFragment<ChoosePresenter> implements ChooseContract.View
{
    /**
     * Frame that holds the search child fragment; a tap on it closes the search panel.
     */
    @BindView(R.id.fl_container)
    View container;

    @BindView(R.id.ll_inPage_search) LinearLayout mSearchLayout;
    @BindView(R.id.et_search) ClearAbleEditText mEtSearch;
    @BindView(R.id.contacts_recyclerview) RecyclerView mRvContacts;
    @BindView(R.id.sidebar) public com.selnetor.scrm.widgets.SideBar mSidebar;
    @BindView(R.id.tv_hint) TextView mTvHint;

    /**
     * Created in initViews and added to or removed from fl_container by toggleSearch; it gets the
     * same strategy and excluded ids as this page.
     */
    private InPageSearchFragment searchFragment;
    /**
     * Both are read from the host in initVariables; initViews dereferences them, so it needs
     * initVariables to have run first.
     */
    protected ChooseOption chooseOption;
    protected ChooseStrategy strategy;
    /**
     * Sidebar letters in order of first appearance, filled by buildIndexLetters; the list is
     * created in initVariables.
     */
    protected List<String> indexLetters;
    /**
     * Snapshot of the host's selection, re-read by refreshChoices and used by markSelected to tick
     * matching rows.
     */
    protected List<MultiChoices> selectedChoices;
    private View emptyView;
    private View loadingView;
    /**
     * Set by the first non-empty updateList; it stops addGroupDecoration from adding a second
     * decoration on later loads.
     */
    private boolean dataLoaded;
    /**
     * Reused across loadData calls: it is cleared and refilled each time, and the same list object
     * is handed to the search fragment and the presenter.
     */
    private List<Long> exceptIds = new ArrayList<>();
    protected LinearLayoutManager layoutManager;
    protected BaseQuickAdapter adapter;
    /**
     * Row of the current single choice, or -1 for none; it lets a new single pick untick the
     * previous row without scanning the list.
     */
    int chosenPosition = -1;

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-syncs ticks with the host's selection, which may have changed while this page was
        // paused.
        refreshChoices();
        // Paired with the unregister in onPause so each resume registers once; EventBus throws if
        // a subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int initContentView()
    {
        return R.layout.layout_choose_member;
    }

    @Override
    public void initViews(View view)
    {
        searchFragment = new InPageSearchFragment();
        searchFragment.setStrategy(strategy);
        searchFragment.setHideCallback(ChooseFragment.this::resetSearch);
        mSearchLayout.setVisibility(chooseOption.isSearchInPage() ? View.VISIBLE : View.GONE);
        mEtSearch.setHint(strategy.getSearchHint());
        final FragmentActivity activity = getActivity();

        mSidebar.setOnTouchingLetterChangedListener(ChooseFragment.this::scrollToLetter);
        mSidebar.setTextView(mTvHint);
        // Hidden until updateList receives non-empty data and builds the letters.
        mSidebar.setVisibility(View.INVISIBLE);

        mRvContacts.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        mRvContacts.setLayoutManager(layoutManager);

        // The loading view is the adapter's first empty view; it is swapped for emptyView once a
        // result or a failure arrives.
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.common_loading_view_layout, null, false);
        RelativeLayout rlLoading = loadingView.findViewById(R.id.rl_loading);
        rlLoading.setVisibility(View.VISIBLE);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_choose_empty, null, false);
        TextView tvEmptyNotice = emptyView.findViewById(R.id.tv_empty_notice);
        Button btnBackChoose = emptyView.findViewById(R.id.btn_back_choose);
        btnBackChoose.setVisibility(View.INVISIBLE);
        tvEmptyNotice.setText(R.string.sub_no_data);

        // Starts with an empty list so the adapter exists before data arrives.
        setupAdapter(new ArrayList<>());

        mEtSearch.setOnClickListener(ChooseFragment.this::onSearchClick);
        mEtSearch.setOnKeyListener(ChooseFragment.this::onSearchKey);
        mEtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Clearing the text also hides the keyboard; any non-empty text opens the search
                // panel, and every change forwards the term to searchFragment.
                if (TextUtils.isEmpty(s))
                {
                    SoftInputUtil.hideSoftInput(mActivity, mEtSearch);
                }
                toggleSearch(!TextUtils.isEmpty(s));
                searchFragment.search(s.toString());
            }
        });
        container.setOnClickListener(ChooseFragment.this::onContainerClick);
    }

    /**
     * Hide callback from the search fragment: it closes the panel, re-ticks rows from the host's
     * selection and clears the box. Setting empty text fires the watcher in initViews, so the
     * search fragment also receives an empty term.
     */
    private void resetSearch()
    {
        toggleSearch(false);
        refreshChoices();
        mEtSearch.setText("");
    }

    /**
     * Sidebar callback; getPositionOfIndex gives -1 when the letter has no row.
     */
    private void scrollToLetter(String index)
    {
        //跳转到某个位置
        layoutManager.scrollToPositionWithOffset(getPositionOfIndex(index), 0);
    }

    private void onSearchClick(View v)
    {
        toggleSearch(true);
    }

    /**
     * Enter only hides the keyboard; returning false leaves the key to the default handling as
     * well.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = mActivity.getCurrentFocus();
            if (view != null)
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    private void onContainerClick(View v)
    {
        toggleSearch(false);
    }

    /**
     * Builds a NewChooseAdapter over the given list with the mode taken from chooseOption; for
     * example, single with jump gives 3 and multiple gives 2. The loading view is shown until data
     * arrives.
     */
    private void setupAdapter(List<MultiChoices> data)
    {
        // 3: single choice that jumps back, 1: single choice, 2: multiple choice
        int mode;
        if (chooseOption.isSingle())
        {
            mode = chooseOption.isSingleJump() ? 3 : 1;
        }
        else
        {
            mode = 2;
        }
        adapter = new NewChooseAdapter(data, mode);
        mRvContacts.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(mRvContacts);
        adapter.bindToRecyclerView(mRvContacts);
        adapter.setEmptyView(loadingView);
        adapter.setOnItemClickListener(ChooseFragment.this::onItemClick);
    }

    /**
     * Single mode goes to onChooseItem. Multiple mode needs the row's check box, which is either
     * the clicked view itself or cb_check found inside the row.
     */
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        if (chooseOption.isSingle())
        {
            onChooseItem(position);
        }
        else
        {

            AppCompatCheckBox checkBox;
            if (view instanceof AppCompatCheckBox)
            {
                checkBox = (AppCompatCheckBox) view;
            }
            else
            {
                checkBox = view.findViewById(R.id.cb_check);
            }
            onCheckBoxClick(checkBox, position);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes when the page becomes visible, so that selections made elsewhere while it was
        // hidden appear.
        if (isVisibleToUser)
        {
            refreshChoices();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FreshEvent freshEvent)
    {
        refreshChoices();
    }

    /**
     * Re-reads the host's selection and re-applies it to the adapter's current rows through
     * updateList. The adapter can still be null here because onResume or setUserVisibleHint may
     * run before initViews.
     */
    protected void refreshChoices()
    {
        selectedChoices = getSelectedChoices();
        if (adapter != null)
        {
            List<MultiChoices> oldData = adapter.getData();
            updateList(oldData);
        }
    }

    protected List<MultiChoices> getSelectedChoices()
    {
        final FragmentActivity activity = getActivity();
        // Other hosts yield an empty list, so no row is pre-ticked.
        if (activity instanceof MultiChooseActivity)
        {
            return ((MultiChooseActivity) activity).getSelectData();
        }
        else
        {
            return new ArrayList<>();
        }
    }

    /**
     * Adds the group-header decoration once; its label lookup reads the list object the adapter
     * held at that moment.
     */
    protected void addGroupDecoration()
    {
        if (dataLoaded)
        {
            return;
        }
        List<MultiChoices> data = adapter.getData();
        RecyclerView.ItemDecoration decoration = TextGroupDecoration.newContactGroupDecoration(getResources(), position -> getInitialAt(data, position));
        mRvContacts.addItemDecoration(decoration);
    }

    private static String getInitialAt(List<MultiChoices> data, int position)
    {
        MultiChoices choices = data.get(position);
        return choices.getNameInitial();
    }

    /**
     * Rebuilds the sidebar letters from the adapter rows in first-seen order, and a null initial
     * counts as "#". For a one-character string hashCode equals the char code, so the test keeps
     * "A" (65) to "Z" (90). Anything else, such as "a" (97) or a longer string, is filed under a
     * single "#". Example: initials A, null, B, a give [A, #, B].
     */
    protected void buildIndexLetters()
    {
        List<MultiChoices> data = adapter.getData();
        indexLetters.clear();
        for (MultiChoices choices : data)
        {
            String index = choices.getNameInitial() == null ? "#" : choices.getNameInitial();
            if (!containsIndex(index))
            {
                if (index.hashCode() >= "A".hashCode() && index.hashCode() <= "Z".hashCode())
                {
                    indexLetters.add(index);
                }
                else if (!containsIndex("#"))
                {
                    indexLetters.add("#");
                }
            }
        }

    }

    @Override
    public void initVariables()
    {
        indexLetters = new ArrayList<>();
        FragmentActivity activity = getActivity();
        if (activity instanceof MultiChooseActivity)
        {
            MultiChooseActivity chooseActivity = (MultiChooseActivity) activity;
            chooseOption = chooseActivity.getChooseOption();
            strategy = chooseActivity.getChooseStrategy();
            // The presenter was made in onCreate, before the option was known; made again with it.
            mPresenter = createPresenter();
        }
        else
        {
            // The host must be MultiChooseActivity, since the option, the strategy and the
            // selection all come from it.
            throw new IllegalArgumentException("context must instanceof MultiChooseActivity");
        }
    }

    @Override
    public void loadData(@Nullable Bundle savedState)
    {
        // Parses chooseOption's comma-separated exceptId into longs. A bad token stops the parsing
        // and is logged, and ids before it are kept: "12,ab,34" yields [12]. The load still goes
        // ahead with whatever was parsed.
        try
        {
            exceptIds.clear();
            if (chooseOption != null && !TextUtils.isEmpty(chooseOption.getExceptId()))
            {
                String exceptIdStr = chooseOption.getExceptId();
                for (String id : exceptIdStr.split(","))
                {
                    exceptIds.add(Long.valueOf(id));
                }
            }
        }
        catch (Exception e)
        {
            GoLog.log(e);
        }
        searchFragment.setExceptIds(exceptIds);
        mPresenter.loadChoices("", exceptIds);
    }

    /**
     * Linear equals search over indexLetters, giving the same result as List.contains.
     */
    private boolean containsIndex(String needle)
    {
        boolean contains = false;
        for (String index : indexLetters)
        {
            if (index.equals(needle))
            {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Returns the index of the first row whose initial equals the letter (for "#", the first row
     * filed under "#"), or -1 when the letter is not in the sidebar or no row matches.
     */
    private int getPositionOfIndex(String index)
    {
        if (indexLetters.contains(index))
        {
            List<MultiChoices> list = adapter.getData();
            for (int i = 0; i < list.size(); i++)
            {
                String initial = list.get(i).getNameInitial();
                // "#" matches the first row that buildIndexLetters would file under "#": a null
                // initial or one outside the A to Z hash range.
                if (index.equals(initial) || ("#".equals(index) && (initial == null
                        || initial.hashCode() < "A".hashCode() || initial.hashCode() > "Z".hashCode())))
                {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    protected void onFragmentFirstVisible() { }

    /**
     * Single-choice toggle. Tapping the chosen row unticks it and resets chosenPosition. Tapping
     * another row first unticks the previous one, so this method keeps only one row ticked. The
     * posted event's second flag is true when unticking, and setNeedBack carries the single-jump
     * option.
     */
    private void onChooseItem(int position)
    {
        final MultiChoices item = (MultiChoices) adapter.getItem(position);
        if (item == null)
        {
            return;
        }
        ChooseContactEvent event;
        if (item.isChoose())
        {
            item.setChoose(false);
            chosenPosition = -1;
            event = new ChooseContactEvent(item, true, true);
        }
        else
        {
            clearPreviousChoice();
            item.setChoose(true);
            chosenPosition = position;
            event = new ChooseContactEvent(item, false, true);
        }
        adapter.notifyItemChanged(position);
        event.setNeedBack(chooseOption.isSingleJump());
        EventBus.getDefault().post(event);
    }

    /**
     * Unticks the row at chosenPosition; the null check covers a position that no longer holds a
     * row.
     */
    private void clearPreviousChoice()
    {
        if (chosenPosition > -1)
        {
            final MultiChoices lastChoice = (MultiChoices) adapter.getItem(chosenPosition);
            if (lastChoice != null)
            {
                lastChoice.setChoose(false);
                adapter.notifyItemChanged(chosenPosition);
            }
        }
    }

    /**
     * Reads the box state before toggling it. A checked box means removal, so the row is unticked
     * and posted with flag true; an unchecked box is ticked and posted with false. cb.toggle at
     * the end makes the box match the new state. These events carry a one-item list, and their
     * last flag is false, unlike the single-choice path.
     */
    private void onCheckBoxClick(AppCompatCheckBox cb, int position)
    {
        if (selectedChoices == null)
        {
            selectedChoices = new ArrayList<>();
        }
        if (cb.isChecked())
        {//移除
            List<MultiChoices> result = new ArrayList<>();
            final MultiChoices choices = (MultiChoices) adapter.getItem(position);
            choices.setChoose(false);
            result.add(choices);
            EventBus.getDefault().post(new ChooseContactEvent(result, true, false));
        }
        else
        {
            List<MultiChoices> result = new ArrayList<>();
            final MultiChoices choices = (MultiChoices) adapter.getItem(position);
            choices.setChoose(true);
            result.add(choices);
            EventBus.getDefault().post(new ChooseContactEvent(result, false, false));
        }
        cb.toggle();
    }

    @Override
    public void showMembers(List<MultiChoices> result)
    {
        // Switching to emptyView first means an empty result leaves the notice visible; a
        // non-empty result shows the sidebar again in updateList.
        showEmptyState();
        updateList(result);
    }

    /**
     * Null or empty input clears the rows but leaves the sidebar and the letters untouched.
     * setNewData must come before addGroupDecoration and buildIndexLetters, because both read
     * adapter.getData().
     */
    protected void updateList(List<MultiChoices> list)
    {
        if (list == null || list.isEmpty())
        {
            adapter.setNewData(new ArrayList<>());
        }
        else
        {
            markSelected(list,selectedChoices);
            adapter.setNewData(list);
            addGroupDecoration();
            buildIndexLetters();
            mSidebar.setEnabled(true);
            mSidebar.setVisibility(View.VISIBLE);
            dataLoaded = true;
        }
    }

    /**
     * Works only with a non-null selection: each row is ticked if and only if List.contains finds
     * it, so MultiChoices.equals decides. chosenPosition ends at the last ticked row; for example,
     * matches at 2 and 5 leave 5. With a null selection the flags stay as they were.
     */
    protected void markSelected(List<MultiChoices> result, List<MultiChoices> selectedChoices)
    {
        for (int i = 0; i < result.size(); i++)
        {
            MultiChoices choices = result.get(i);
            if (selectedChoices != null)
            {
                if (selectedChoices.contains(choices))
                {
                    choices.setChoose(true);
                    chosenPosition = i;
                }
                else
                {
                    choices.setChoose(false);
                }
            }
        }
    }

    protected void showEmptyState()
    {
        adapter.setEmptyView(emptyView);
        mSidebar.setEnabled(false);
        mSidebar.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(@NonNull String message) { }

    /**
     * Every failure code shows the same empty notice; the message is not displayed.
     */
    @Override
    public void onLoadFailed(long code, String msg)
    {
        showEmptyState();
    }

    /**
     * Puts the loading view back as the empty view; showMembers or onLoadFailed replaces it.
     */
    @Override
    public void showLoading()
    {
        mSidebar.setVisibility(View.GONE);
        adapter.setEmptyView(loadingView);
    }

    /**
     * Showing adds the search fragment with commitNow the first time, or shows it if it is already
     * added, and hides the sidebar. Hiding removes the fragment entirely and shows the sidebar, so
     * the next show adds it again.
     */
    private void toggleSearch(boolean shouldShow)
    {
        FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
        if (shouldShow)
        {
            if (searchFragment.isAdded())
            {
                mFragmentTransaction.show(searchFragment);
            }
            else
            {
                mFragmentTransaction.add(R.id.fl_container, searchFragment, searchFragment.getClass().getSimpleName()).commitNow();
            }
            mSidebar.setVisibility(View.GONE);
        }
        else
        {
            mFragmentTransaction.remove(searchFragment).commitNow();
            mSidebar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry point for the host to re-sync ticks with its selection.
     */
    public void refresh()
    {
        refreshChoices();
    }
}
