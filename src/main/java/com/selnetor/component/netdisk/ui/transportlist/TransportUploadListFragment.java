/*
 * Shows upload tasks in a RecyclerView through an UploadAdapter and carries out the edit and batch
 * commands that the pager fragment forwards, following the same flow as the download page. Edit
 * state here is the adapter's selectable flag. loadData only sets up an empty adapter; the list is
 * filled by reload(0) on resume and on type 2 refresh events. Clearing finished tasks and deleting
 * selected ones happen without a confirmation dialog. applySelectState records the selection
 * status, which onBatchAction later maps to pause, start or restart.
 */
package com.selnetor.component.netdisk.ui.transportlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.adapter.UploadAdapter;
import com.selnetor.component.netdisk.entity.DiskListRefreshEvent;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;

import java.util.ArrayList;

public class TransportUploadListFragment extends AbstractLoadListFragment {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    /**
     * The initial value comes from the "EDIT" argument and is passed to the UploadAdapter when it
     * is created.
     */
    private boolean editMode;
    private UploadAdapter adapter;
    /**
     * Holds the last SELECT_LIST_STATUS received, and stays 0 until the first BATCH_ACTION_FINISH
     * event arrives.
     */
    private int selectStatus;

    public static TransportUploadListFragment newInstance(boolean editMode) {

        Bundle args = new Bundle();
        TransportUploadListFragment fragment = new TransportUploadListFragment();
        args.putBoolean("EDIT", editMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initContentView() {
        return R.layout.netdisk_fragment_transport_list;
    }


    @Override
    public void loadData(@Nullable Bundle bundle) {
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // No tasks are loaded here; reload(0) in onResume and in onDiskListRefresh fills the list.
        adapter = new UploadAdapter(new ArrayList<>(), editMode);
        adapter.bindToRecyclerView(mRvList);
        adapter.setEmptyView(R.layout.res_empty_layout);
        // Unlike the download page, no whole-row long-click listener is set, so only a long press
        // on a child view can start editing.
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> onItemChildLongClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }


    private boolean onItemChildLongClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // The activity is asked to start list editing only when the adapter is not already
        // selectable. Returning true consumes the long press.
        if (activity != null && !this.adapter.isSelectable()) {
            activity.startEditList();
        }
        return true;
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        // Ignored while selecting. Otherwise it calls removeFinishedTasks and then shows the
        // cleaned-list toast.
        if (view.getId() == R.id.tv_clear && !this.adapter.isSelectable()) {
            this.adapter.removeFinishedTasks();
            ToastUtils.show(getActivity(), R.string.success_clean_upload_list);
        }
    }


    @Override
    public void onDestroy() {
        adapter.rebindListeners();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDiskListRefresh(final DiskListRefreshEvent event) {
        // Type 2 reloads this upload list, and type 1 is left to the download page.
        if (event.getType() == 2) {
            adapter.reload(0);
        }
    }

    @Override
    public void initVariables() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            editMode = bundle.getBoolean("EDIT");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the tasks, rather than only redrawing the rows as the download page
        // does.
        adapter.reload(0);
    }

    @Override
    protected void deleteSelected() {
        // There is no confirmation dialog here. A false result from deleteSelected is reported to
        // the user as nothing being selected.
        if (!adapter.deleteSelected()) {
            ToastUtils.show(getActivity(), R.string.netdisk_please_select_delfile);
        } else {
            ToastUtils.show(getActivity(), R.string.success_clean);
        }

    }

    @Override
    protected void onBatchAction() {
        // 2 calls pauseSelected and 3 calls startSelected. Anything else, including 0 before any
        // status arrives, calls restartSelected.
        if (selectStatus == 2) {//全部暂停
            pauseAll();
        } else if (selectStatus == 3) {//全部开始
            startAll();
        } else {//全开始
            restartAll();
        }
    }

    private void restartAll() {
        adapter.restartSelected();
    }

    private void startAll() {
        adapter.startSelected();
    }

    private void pauseAll() {
        adapter.pauseSelected();
    }

    @Override
    protected void clearAll() {
        adapter.clearSelection();

    }

    @Override
    protected void selectAll() {
        adapter.selectAll();
        adapter.notifySelectionChanged();
    }

    @Override
    protected void enterEditMode() {
        // Edit mode on this page is the adapter's selectable flag. The activity's checked count is
        // reset to 0 and its bottom action view is shown.
        adapter.setSelectable(true);
        if (activity != null) {
            activity.setCheckedItem(0, false);
            activity.showBottomActionView(true);
            activity.showBatchCtrTab(false);
        }
    }

    @Override
    protected void exitEditMode() {
        adapter.setSelectable(false);
        if (activity != null) {
            activity.showBottomActionView(false);
            activity.showBatchCtrTab(false);
        }
    }


    @Override
    protected void applySelectState(Bundle data) {
        // Missing keys default to 0, which is treated as the start-all state with nothing
        // selected.
        int listStatus = data.getInt("SELECT_LIST_STATUS", 0);
        int selectCount = data.getInt("SELECT_COUNT", 0);
        selectStatus = listStatus;
        // The mapping matches the download page: 0, 1, 3 and 4 show start all, 2 shows pause all,
        // and any other value hides the left tab.
        switch (listStatus) {
            case 0:
            case 1:
            case 3:
            case 4:
                if (leftAction != null) {
                    leftAction.setVisibility(View.VISIBLE);
                    leftAction.setTitle(getString(
                            R.string.all_start));
                }
                break;
            case 2:
                if (leftAction != null) {
                    leftAction.setVisibility(View.VISIBLE);
                    leftAction.setTitle(getString(
                            R.string.all_pause));
                }
                break;
            default:
                if (leftAction != null) {
                    leftAction.setVisibility(View.GONE);
                }
                break;
        }
        if (activity != null) {
            // For example, 2 of 5 tasks selected reports a count of 2 with select-all off, and 5
            // of 5 turns select-all on. With 0 of 0 it stays off because enabled is false.
            boolean selectAll = selectCount == adapter.getTaskCount();
            boolean enabled = selectCount != 0;
            activity.setCheckedItem(selectCount, selectAll && enabled);
        }
    }

}
