/*
 * Shows download tasks in a RecyclerView through a DownloadAdapter and carries out the edit and
 * batch commands that the pager fragment forwards. loadData creates the adapter and loads the
 * tasks. Later calls (refresh events, resume, selection updates and batch actions) all go through
 * that adapter, so they expect loadData to have run. applySelectState stores the latest selection
 * status, which onBatchAction then uses to choose between pausing, starting or restarting the
 * selected tasks. Clearing finished tasks and deleting selected ones both go through a
 * confirmation dialog with a checkbox.
 */
package com.selnetor.component.netdisk.ui.transportlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.adapter.DownloadAdapter;
import com.selnetor.component.netdisk.entity.DiskListRefreshEvent;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gores.constant.DialogAction;
import com.selnetor.gores.util.DialogUtils;

import java.util.ArrayList;

public class TransportDownLoadListFrament extends AbstractLoadListFragment {
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    private DownloadAdapter adapter;
    /**
     * The initial edit flag comes from the "EDIT" argument and is passed to the adapter when it is
     * created.
     */
    private boolean editMode;
    /**
     * Holds the last SELECT_LIST_STATUS received, and stays 0 until the first BATCH_ACTION_FINISH
     * event arrives.
     */
    private int selectStatus;

    public static TransportDownLoadListFrament newInstance(boolean batchMode) {

        Bundle args = new Bundle();
        TransportDownLoadListFrament fragment = new TransportDownLoadListFrament();
        args.putBoolean("EDIT", batchMode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroy() {
        adapter.bindAllListeners();
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.netdisk_fragment_transport_list;
    }


    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onDiskListRefresh(DiskListRefreshEvent event) {
        // Type 1 reloads this download list. The upload page reacts only to type 2, so each page
        // ignores the other's refresh events.
        if (event.getType() == 1) {
            adapter.loadTasks(0);
        }
    }

    @Override
    public void initVariables() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there are no arguments, editMode keeps its default of false.
            editMode = bundle.getBoolean("EDIT");
        }
    }


    @Override
    public void loadData(@Nullable Bundle bundle) {
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts from an empty list, and the loadTasks(0) call below fills it.
        adapter = new DownloadAdapter(new ArrayList<>(), editMode);
        adapter.bindToRecyclerView(mRvList);
        adapter.setEmptyView(R.layout.res_empty_layout);
        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
        adapter.loadTasks(0);
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> onItemChildLongClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    private boolean onItemLongClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // Long-pressing a whole row switches the adapter straight into edit mode. Returning false
        // reports the press as not consumed.
        this.adapter.setEditMode(true);
        return false;
    }

    private boolean onItemChildLongClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // A long press on a row's child view asks the activity to start list editing only when the
        // adapter is not already in edit mode. Returning true consumes the press.
        if (activity != null && !this.adapter.getEditMode()) {
            activity.startEditList();
        }
        return true;

    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        // Only the clear button reacts to clicks, and only outside edit mode.
        if (view.getId() == R.id.tv_clear && !this.adapter.getEditMode()) {
            DialogUtils.showCheckDialog(getActivity(), getString(R.string.sure_clean_download_list), getString(R.string.delete_file_bytime), getString(R.string.netdisk_text_confirm), getString(
                    R.string.netdisk_text_cancel), true, new DialogUtils.SingleCheckCallback() {
                @Override
                public void onCheck(@NonNull boolean isCheck, @NonNull DialogAction action) {
                    if (action == DialogAction.POSITIVE) {
                        try {
                            // The dialog's checkbox value is passed to handleFinishedTasks. Any
                            // exception is shown to the user, with the failure text appended,
                            // instead of being propagated.
                            TransportDownLoadListFrament.this.adapter.handleFinishedTasks(isCheck);
                            ToastUtils.show(getActivity(), R.string.success_clean_list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(getActivity(), e.getMessage() + getString(R.string.fail_clean_list));
                        }
                    }
                }
            }, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only redraws the existing rows without reloading the tasks, whereas the upload page
        // reloads on every resume.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onBatchAction() {
        // Status 2 pauses the selection and status 3 starts it. Any other value, including 0
        // before any status has arrived, restarts it.
        if (selectStatus == 2) {//全部暂停
            pauseAll();
        } else if (selectStatus == 3) {//全部开始
            startAll();
        } else {//全开始
            restartAll();
        }
    }

    @Override
    protected void deleteSelected() {
        DialogUtils.showCheckDialog(getActivity(), getString(R.string.sure_clean_select), getString(R.string.delete_file_bytime), getString(R.string.netdisk_text_confirm), getString(
                R.string.netdisk_text_cancel), true, new DialogUtils.SingleCheckCallback() {
            @Override
            public void onCheck(@NonNull boolean isCheck, @NonNull DialogAction action) {
                if (action == DialogAction.POSITIVE) {
                    try {
                        // A false result from deleteSelectedTasks is reported to the user as
                        // nothing being selected.
                        if (!adapter.deleteSelectedTasks(isCheck)) {
                            ToastUtils.show(getActivity(), R.string.netdisk_please_select_delfile);
                        } else {
                            ToastUtils.show(getActivity(), R.string.success_clean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(getActivity(), e.getMessage() + getString(R.string.fail_clean_list));
                    }

                }
            }
        }, null);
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
    protected void applySelectState(Bundle data) {
        // Missing keys default to 0, which falls into the start-all branch with a count of 0.
        int listStatus = data.getInt("SELECT_LIST_STATUS", 0);
        int selectCount = data.getInt("SELECT_COUNT", 0);
        selectStatus = listStatus;
        // Statuses 0, 1, 3 and 4 label the left tab as start all, status 2 labels it as pause all,
        // and any other value hides it. onBatchAction maps 2 to pause, 3 to start and the rest to
        // restart.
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
            // For example, 3 of 3 tasks selected sets the select-all mark. With 0 of 0 tasks the
            // counts match, but enabled is false, so the mark stays off.
            boolean selectAll = selectCount == adapter.getTaskCount();
            boolean enabled = selectCount != 0;
            activity.setCheckedItem(selectCount, selectAll && enabled);
        }
    }

    @Override
    protected void clearAll() {
        adapter.exitEditMode();
    }

    @Override
    protected void selectAll() {
        adapter.enterEditMode();
        adapter.notifySelectionChanged();
    }

    @Override
    protected void exitEditMode() {
        // This hides the bottom action view and the batch control tab. When edit mode ends through
        // a tab or page change, the pager fragment also hides the batch action tab.
        adapter.setEditMode(false);
        if (activity != null) {
            activity.showBottomActionView(false);
            activity.showBatchCtrTab(false);
        }
    }

    @Override
    protected void enterEditMode() {
        adapter.setEditMode(true);
        if (activity != null) {
            // The activity's checked count is reset to 0 with select-all off; later
            // BATCH_ACTION_FINISH events update it.
            activity.setCheckedItem(0, false);
            activity.showBottomActionView(true);
            activity.showBatchCtrTab(false);
        }
    }


}
