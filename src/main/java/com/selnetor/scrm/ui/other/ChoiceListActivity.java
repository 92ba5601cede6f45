/*
 * Shows a list of options for one form field, lets the user pick one or several, and posts the
 * picks back over EventBus. A caller uses one of the start methods, which put flags in the Intent
 * and post the option list as a sticky event. initVariables reads the flags, onResume registers
 * the activity so getDatas receives the list, and loadData builds the main adapter. In
 * single-choice mode, tapping an option that has children either opens a side drawer listing them
 * (for the industry field) or replaces the main list with them. back posts a FlowItemMessage
 * holding selectedList and finishes.
 */
package com.selnetor.scrm.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.FlowChoiceAdapter;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.entity.WidgetsData.DataListBean;
import com.selnetor.scrm.ui.base.CrmBaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoiceListActivity extends CrmBaseActivity {
    @BindView(R.id.rv_main)
    RecyclerView mRvMain;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.rv_right_child)
    RecyclerView rvRightChild;
    @BindView(R.id.tv_child_title)
    TextView childTitleTv;
    /**
     * Option list delivered by the sticky event; selectItem walks it to clear selection flags, so
     * it must be set before a leaf is chosen.
     */
    private List<WidgetsData.DataListBean> dataList;
    private FlowChoiceAdapter mainAdapter;
    private FlowChoiceAdapter rightAdapter;
    /**
     * Read from the intent; of the two start methods only the first sets it, so the second leaves
     * the default true.
     */
    private boolean showConfirmSingle = true;
    /**
     * Enabled state of the complete menu item in multi-choice mode, recomputed from selectedList
     * in updateCompleteState.
     */
    private boolean completeEnabled;
    private           boolean              singleChoice;
    private           boolean              childrenEnabled;
    private           String               field;
    private           String               title;
    /**
     * Kept current by the drawer listener; selectItem uses it to decide whether to close the
     * drawer before leaving.
     */
    private           boolean              drawerOpened;
    /**
     * Holds the two-tick timer started in selectItem; back disposes it if it is still active.
     */
    private           Disposable           timerDisposable;
    /**
     * Options the user has picked, parents and children alike, posted as the result by back.
     */
    private           List<DataListBean>   selectedList;
    /**
     * Set only through the second start method; it makes getDatas clear existing selection flags
     * instead of collecting them.
     */
    private           boolean              cleanSelect;

    /**
     * The sticky post keeps the list available until the new activity registers in onResume and
     * getDatas removes it; the extra keys match those read in initVariables.
     */
    public static void start(Context context, boolean singleChoice, boolean childEnable, String field, String title, List<WidgetsData.DataListBean> dataList, boolean showConfirmSingle) {
        Intent intent = new Intent(context, ChoiceListActivity.class);
        intent.putExtra("SINGLE", singleChoice);
        intent.putExtra("FIELD", field);
        intent.putExtra("TITLE", title);
        intent.putExtra("CHILDEN", childEnable);
        intent.putExtra("SHOW_CONFIRM_SINGLE", showConfirmSingle);
        EventBus.getDefault().postSticky(dataList);
        context.startActivity(intent);
    }

    /**
     * Differs from the first start method by passing CLEAN_SELECT and no SHOW_CONFIRM_SINGLE.
     */
    public static void start(Context context, boolean singleChoice, boolean childEnable, String field, String title, boolean clear, List<WidgetsData.DataListBean> dataList) {
        Intent intent = new Intent(context, ChoiceListActivity.class);
        intent.putExtra("SINGLE", singleChoice);
        intent.putExtra("FIELD", field);
        intent.putExtra("TITLE", title);
        intent.putExtra("CHILDEN", childEnable);
        intent.putExtra("CLEAN_SELECT", clear);
        EventBus.getDefault().postSticky(dataList);
        context.startActivity(intent);
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing SINGLE extra means single-choice mode.
            singleChoice = intent.getBooleanExtra("SINGLE", true);
            field = intent.getStringExtra("FIELD");
            title = intent.getStringExtra("TITLE");
            childrenEnabled = intent.getBooleanExtra("CHILDEN", false);
            cleanSelect = intent.getBooleanExtra("CLEAN_SELECT", false);
            showConfirmSingle = intent.getBooleanExtra("SHOW_CONFIRM_SINGLE", true);
        }
        // Menu creation depends on singleChoice, so the menu is rebuilt once the flag has been
        // read.
        supportInvalidateOptionsMenu();
        selectedList = new ArrayList<>();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The complete item exists only in multi-choice mode, because onCreateOptionsMenu inflates
        // it only then.
        if (!singleChoice) {
            menu.findItem(R.id.item_complete).setEnabled(completeEnabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!singleChoice) {
            getMenuInflater().inflate(R.menu.res_menu_complete, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_complete) {
            back();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sticky, so a list posted before registration is still delivered when onResume registers.
     * Example: with cleanSelect false and two parents where only the second is marked selected,
     * selectedList receives that parent; with children enabled, the selected children are appended
     * after it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 10)
    public void getDatas(List<WidgetsData.DataListBean> datas) {
        dataList = datas;
        for (WidgetsData.DataListBean dataListBean : dataList) {
            if (cleanSelect) {
                if (dataListBean.isSelected()) dataListBean.setSelected(false);
                // With cleanSelect, children are visited only when childrenEnabled is set, and
                // getChild must then return a list.
                if (childrenEnabled) {
                    for (DataListBean childData : dataListBean.getChild()) {
                        if (childData.isSelected()) {
                            childData.setSelected(false);
                        }
                    }
                }
            } else {
                if (dataListBean.isSelected()) {
                    selectedList.add(dataListBean);
                }
            }
        }
        if (mainAdapter != null) {
            mainAdapter.setNewData(dataList);
        }
        // Removing the sticky event stops the same list from being delivered again when onResume
        // registers after a pause.
        EventBus.getDefault().removeStickyEvent(datas);
        if (childrenEnabled && !cleanSelect)
            for (WidgetsData.DataListBean itemInfo : datas) {
                for (WidgetsData.DataListBean childData : itemInfo.getChild()) {
                    if (childData.isSelected()) {
                        completeEnabled = true;
                        invalidateOptionsMenu();
                        selectedList.add(childData);
                    }
                }
            }
        // Recomputes completeEnabled from selectedList, so the value set in the child loop above
        // is replaced by this result.
        updateCompleteState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so every resume registers afresh.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        mRvMain.setLayoutManager(new LinearLayoutManager(this));
        setupDrawer();
    }

    private void setupDrawer() {
        rvRightChild.setLayoutManager(new LinearLayoutManager(this));
        rightAdapter = new FlowChoiceAdapter(new ArrayList<>(), true);
        rightAdapter.setOnItemChildClickListener((adapter, view, position) -> onRightItemChildClick(adapter, view, position));
        rvRightChild.setAdapter(rightAdapter);
        // Locked closed so the drawer opens only through toggleDrawer; the listener unlocks it
        // while it is open so it can be swiped shut.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                drawerOpened = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerOpened = true;
            }
        });
    }

    /**
     * Tap handler for the drawer's child list, using the same single or multi choice rules as the
     * main list.
     */
    private void onRightItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (singleChoice) {
            selectItem(position, rightAdapter);
        } else {
            toggleItemSelection(adapter, position);
        }
        updateCompleteState();
    }

    @Override
    public int initContentView() {
        return R.layout.activity_choice_list;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        if (showConfirmSingle) {
            mainAdapter = new FlowChoiceAdapter(dataList, singleChoice);
        } else {
            mainAdapter = new FlowChoiceAdapter(dataList, singleChoice);
        }
        // The listener is attached after the adapter is set, so taps reach onMainItemChildClick
        // with positions into mainAdapter.
        mRvMain.setAdapter(mainAdapter);
        mainAdapter.setOnItemChildClickListener((adapter, view, position) -> onMainItemChildClick(adapter, view, position));
    }

    private void onMainItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (singleChoice) {
            selectItem(position, mainAdapter);
        } else {
            toggleItemSelection(adapter, position);
        }
        updateCompleteState();
    }

    private void refreshSelection() {
    }

    /**
     * An empty selection disables the complete item; invalidateOptionsMenu makes
     * onPrepareOptionsMenu apply the new value.
     */
    private void updateCompleteState() {
        completeEnabled = !selectedList.isEmpty();
        invalidateOptionsMenu();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Looks up the item in mainAdapter at the given position but notifies the adapter passed in;
     * whether selectedList already contains the item decides if the tap adds or removes it.
     */
    private void toggleItemSelection(BaseQuickAdapter adapter, int position) {
        DataListBean dataListBean = mainAdapter.getItem(position);
        if (dataListBean != null) {
            if (selectedList.contains(dataListBean)) {
                selectedList.remove(dataListBean);
                dataListBean.setSelected(false);
            } else {
                selectedList.add(dataListBean);
                dataListBean.setSelected(true);
            }
            adapter.notifyItemChanged(position);
            refreshSelection();
        }
    }

    /**
     * Single-choice tap. An item with children acts as a branch: nothing is selected yet, and its
     * children are shown either in the drawer or in the main list. A leaf becomes the only entry
     * in selectedList, the selection flags in dataList are cleared, and the activity returns the
     * result.
     */
    private void selectItem(int position, FlowChoiceAdapter adapter) {
        DataListBean dataListBean = adapter.getItem(position);
        if (dataListBean != null) {
            List<DataListBean> dataList = dataListBean.getChild();
            if (dataList != null && !dataList.isEmpty()) {
                // field must not be null here, because equals is called on it.
                if (this.field.equals("industry")) {
                    childTitleTv.setText(dataListBean.getOption());
                    rightAdapter.setNewData(dataList);
                    toggleDrawer();
                } else {
                    mainAdapter.setNewData(dataList);
                }
                return;
            }
        }
        selectedList.clear();
        selectedList.add(adapter.getItem(position));
        // Clears the flags on leaf parents and on all children of branch parents; the new choice
        // is shown through setSelectedPosition instead.
        for (WidgetsData.DataListBean parentBean : this.dataList) {
            if (parentBean.getChild() != null && parentBean.getChild().size() > 0) {
                List<DataListBean> childList = parentBean.getChild();
                for (WidgetsData.DataListBean childBean : childList) {
                    childBean.setSelected(false);
                }
            } else {
                parentBean.setSelected(false);
            }
        }
        adapter.setSelectedPosition(position);
        rightAdapter.notifyDataSetChanged();
        mainAdapter.notifyDataSetChanged();
        if (drawerOpened) {
            // Used as both the initial delay and the period: tick 0 fires at 300 ms, tick 1 at 600
            // ms, and take(2) then ends the stream.
            long p = 300;
            // close the drawer on the first tick, leave on the second
            timerDisposable = Observable.interval(p, p, TimeUnit.MILLISECONDS)
                    .take(2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((tick) -> {
                        if (tick == 0) {
                            toggleDrawer();
                        } else {
                            back();
                        }
                    });
        } else {
            back();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here delivers the sticky list posted by start to getDatas.
        EventBus.getDefault().register(this);
        if (getMToolbar() != null) {
            getMToolbar().setTitle(title);
        }
    }

    /**
     * Stops any pending drawer timer, then posts the selection tagged with field inside an
     * ItemInfo and finishes; subscribers receive selectedList as it stands, which may be empty.
     */
    public void back() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        ItemInfo itemInfo = new ItemInfo(field);
        FlowItemMessage message = new FlowItemMessage<>(itemInfo, 0, "");
        message.setDatas(selectedList);
        EventBus.getDefault().post(message);
        finish();
    }

    /**
     * Opens the end-side drawer with animation, or closes all drawers if it is already open.
     */
    private void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(Gravity.END, true);
        }
    }
}
