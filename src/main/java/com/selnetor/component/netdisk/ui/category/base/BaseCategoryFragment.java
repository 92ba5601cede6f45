/*
 * Provides the shared screen for a category list of network-disk documents, with a paged list, a
 * drop-down sort selector and a batch-edit mode. Loading waits until the fragment is both visible
 * to the user and past loadData. At that point the sort adapter is registered, the selector
 * headers are bound, and refreshList asks the presenter for page one. Results arrive through
 * onDataLoaded, and the list's load-more listener requests further pages. Batch actions come in
 * through onDiskEvent, act on the adapter's checked items and report back through the View
 * callbacks, and each success reloads the list from the top.
 */
package com.selnetor.component.netdisk.ui.category.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.adapter.NetDiskCategoryAdapter;
import com.selnetor.component.netdisk.adapter.SelectionAdapter;
import com.selnetor.component.netdisk.adapter.SortTypeAdapter;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractNetWorkDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.DiskEventAction;
import com.selnetor.component.netdisk.util.DownLoadManager;
import com.selnetor.component.netdisk.widgets.SimpleDivider;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gores.constant.DialogAction;
import com.selnetor.gores.util.DialogUtils;
import com.selnetor.gores.util.ProgressDialogUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCategoryFragment<Presenter extends BaseCategoryPresenter, Adapter extends NetDiskCategoryAdapter>
        extends BaseFragment<Presenter> implements BaseQuickAdapter.OnItemClickListener, NetDiskCategoryAdapter.OnCheckChangedListener, BaseCategoryContract.View {
    /**
     * Maps each selector header TextView to the adapter whose options it opens. setupSortAdapter
     * adds mTvSort as a key, and getSelectionText reads the current choice from here.
     */
    protected HashMap<TextView, SelectionAdapter> selectionAdapters;
    protected Adapter adapter;
    /**
     * Shared by showSelector and hideSelector, so each one cancels an animation the other left
     * running before starting its own.
     */
    protected Animator animator;

    @BindView(R.id.tv_sort)
    protected TextView mTvSort;
    @BindView(R.id.rv_result)
    protected RecyclerView mRvResult;
    @BindView(R.id.ll)
    protected View mLlSetting;
    @BindView(R.id.ll_selector)
    protected View mLlSelector;
    @BindView(R.id.rv_selector)
    protected RecyclerView mRvSelector;

    /**
     * userVisible and dataLoaded together gate the first load in loadIfReady, and once set neither
     * is reset to false.
     */
    private boolean userVisible, dataLoaded, viewsReady;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with unregistering in onDetach, so onSelectMenbers receives
        // messages only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // A running selector animation is cancelled so it does not keep animating the selector
        // view after the fragment has left its activity.
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A missing "Result" extra reads as -1 and is ignored. Request codes 1 and 2 match the
            // third argument that onBatchAction passes to saveToDisk for copy and move, so the
            // picked folder becomes the copy or move target for the items still checked.
            long folderId = data.getLongExtra("Result", -1);
            if (folderId != -1) {
                switch (requestCode) {
                    case 1:
                        mPresenter.copyFiles(folderId, adapter.getCheckedItems());
                        break;
                    case 2:
                        mPresenter.moveFiles(folderId, adapter.getCheckedItems());
                        break;
                }
            }
        }
    }

    @Override
    public void initViews(View root) {
        // Relies on initVariables having already created adapter, because the list, the empty view
        // and the load-more listener are all attached to it here.
        mRvResult.setItemAnimator(null);
        mRvResult.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvResult.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvResult);
        adapter.setEmptyView(R.layout.res_empty_layout);
        // Each load-more trigger goes through loadNextPage to the presenter, which advances its
        // own page counter.
        adapter.setOnLoadMoreListener(() -> loadNextPage(), mRvResult);
        mRvSelector.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvSelector.addItemDecoration(new SimpleDivider(getResources().getDimensionPixelSize(R.dimen.netdisk_dp_1), getResources().getColor(R.color.res_colorDivider)));
        viewsReady = true;
    }

    private void loadNextPage() {
        mPresenter.loadNextPage();
    }

    @Override
    public void initVariables() {
        adapter = createAdapter();
        adapter.setOnCheckChangedListener(this);
        selectionAdapters = new HashMap<>();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the first transition to visible can start the lazy load. After data has loaded, any
        // other hint change, whether visible or not, closes the selector, leaves edit mode and
        // hides the activity's batch tab.
        if (!userVisible && isVisibleToUser) {
            userVisible = true;
            loadIfReady();
        } else if (dataLoaded) {
            hideSelector();
            setEditMode(false);
            ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
        }
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        dataLoaded = true;
        loadIfReady();
    }

    /**
     * setupSortAdapter must run first, because it puts mTvSort into selectionAdapters, which
     * bindSelectors walks and which refreshList reads through getSelectionText.
     */
    private void loadIfReady() {
        if (userVisible && dataLoaded) {
            setupSortAdapter();
            bindSelectors();
            refreshList();
        }
    }

    private void bindSelectors() {
        for (Map.Entry<TextView, SelectionAdapter> entry : selectionAdapters.entrySet()) {
            TextView textView = entry.getKey();
            SelectionAdapter adapter = entry.getValue();
            // Shows the adapter's current choice as the header text, and a click on the header is
            // routed through onSortClick.
            textView.setText(adapter.getTitle());
            textView.setOnClickListener(this::onSortClick);
        }
    }

    @Override
    public final void showLoading() {
        ProgressDialogUtils.showLoading(mActivity);
    }

    @Override
    public final void hideLoading() {
        ProgressDialogUtils.dismissLoading();
    }

    @OnClick(R.id.ll_selector)
    public void onClickSelector() {
        hideSelector();
    }

    // region SelectMenu
    protected final void showSelector() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Before the selector has been laid out its height is 0, so the screen height is used as
        // the start offset to begin the slide fully above view.
        int height = mLlSelector.getHeight();
        animator = ObjectAnimator.ofFloat(mLlSelector, "translationY", -(height == 0 ? SizeUtils.getScreenHeight(mActivity) : height), 0f);
        animator.setDuration(200);
        animator.start();
        // The selector is made visible right after the slide-in starts, and onSortClick later
        // reads this state to decide between opening and closing.
        mLlSelector.setVisibility(View.VISIBLE);
    }

    public final void hideSelector() {
        // Does nothing if views are not bound yet or the selector is already hidden. This makes it
        // safe to call from setUserVisibleHint and after every selection.
        if (mLlSelector == null || mLlSelector.getVisibility() == View.GONE) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Slides up by the selector's own height and sets it to GONE only when the animation ends,
        // so the panel stays visible while it moves.
        animator = ObjectAnimator.ofFloat(mLlSelector, "translationY", 0f, -mLlSelector.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLlSelector.setVisibility(View.GONE);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks from selector adapters are handled. The matching header is found by
        // comparing adapters, and its text is updated to the new choice before the list is
        // reloaded with that sort.
        if (adapter instanceof SelectionAdapter) {
            SelectionAdapter selectionAdapter;
            for (Map.Entry<TextView, SelectionAdapter> entry : selectionAdapters.entrySet()) {
                selectionAdapter = entry.getValue();
                if (selectionAdapter.equals(adapter)) {
                    selectionAdapter.onItemSelected(position);
                    entry.getKey().setText(selectionAdapter.getTitle());
                    break;
                }
            }
            hideSelector();
            refreshList();
        }
    }
    // endregion

    // region OnLoadMore
    @Override
    public void onDataLoaded(NetDiskFolderEntity folderEntity) {
        if (folderEntity != null) {
            // 20 is the page size the presenter requests. A full page such as 20 items marks this
            // load complete so another can follow, while a shorter one such as 7 items ends
            // loading more. A null result counts as a failed load.
            if (folderEntity.getList().size() == 20) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd(true);
            }
            // Rows are appended, not replaced; clearList empties the list before a reload so page
            // one starts fresh.
            adapter.addData(folderEntity.getList());
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadFailed(long code, String msg) {
        // The page counter rollback happens in the presenter, so this only lets the adapter offer
        // a retry.
        adapter.loadMoreFail();
    }
    // endregion

    @Override
    public void onMoveSuccess() {
        ToastUtils.show(mActivity, R.string.action_move_success);
        // Reloads from page one, because the list's contents and paging offset no longer match the
        // server after a batch change.
        refreshList();
    }

    @Override
    public void onMoveFailed(long code, String msg) {
        ToastUtils.show(mActivity, R.string.action_move_failed);
    }

    @Override
    public void onCopySuccess() {
        ToastUtils.show(mActivity, R.string.action_copy_success);
        refreshList();
    }

    @Override
    public void onCopyFailed(long code, String msg) {
        ToastUtils.show(mActivity, R.string.action_copy_failed);
    }

    @Override
    public void onShareSuccess() {
        ToastUtils.show(mActivity, R.string.action_share_success);
        refreshList();
    }

    @Override
    public void onShareFailed(long code, String msg) {
        ToastUtils.show(mActivity, R.string.action_share_failed);
    }

    @Override
    public void onCollectSuccess() {
        ToastUtils.show(mActivity, R.string.action_collect_success);
        refreshList();
    }

    @Override
    public void onCollectFailed(long code, String msg) {
        ToastUtils.show(mActivity, R.string.action_collect_failed);
    }

    @Override
    public void onDeleteSuccess() {
        ToastUtils.show(mActivity, R.string.action_delete_success);
        refreshList();
    }

    @Override
    public void onDeleteFailed(long code, String msg) {
        ToastUtils.show(mActivity, R.string.action_delete_failed);
    }

    protected final void clearList() {
        adapter.setNewData(null);
    }

    protected final String getSelectionText(TextView textView) {
        // Expects the TextView to be a registered key in selectionAdapters; for mTvSort that holds
        // once setupSortAdapter has run.
        return selectionAdapters.get(textView).getDescription();
    }

    protected void setupSortAdapter() {
        // Rebuilt on each lazy load and set as the selector list's adapter, and this fragment
        // handles its item clicks through onItemClick.
        SortTypeAdapter adapter = new SortTypeAdapter(mPresenter.getSortTypes(mActivity));
        adapter.setOnItemClickListener(this);
        selectionAdapters.put(mTvSort, adapter);
        mRvSelector.setAdapter(adapter);
    }

    protected abstract Adapter createAdapter();

    protected void refreshList() {
        // Clears the visible rows, then sortBy resets the presenter to page 0 and requests page 1
        // with the selected sort.
        clearList();
        mPresenter.sortBy(getSelectionText(mTvSort));
    }

    protected void onSortClick(View v) {
        if (v.getId() == R.id.tv_sort) {
            if (mLlSelector.getVisibility() == View.VISIBLE) {
                hideSelector();
            } else {
                showSelector();
            }
        }
    }

    //region Event
    public void onDiskEvent(DiskEventAction action) {
        // SHOWCHECKBOX calls the onShowCheckBox hook before switching into edit mode. Any action
        // not matched here is treated as a batch operation on the checked items.
        switch (action) {
            case SHOWCHECKBOX:
                onShowCheckBox();
                setEditMode(true);
                break;
            case CANCEL:
                setEditMode(false);
                break;
            case CHECKALLBOX:
                adapter.setAllChecked(true);
                break;
            case UNCHECKALLBOX:
                adapter.setAllChecked(false);
                break;
            case BATCH_ACTION_FINISH:
                setEditMode(false);
                break;
            default:
                onBatchAction(action);
                break;
        }
    }

    private void onBatchAction(DiskEventAction action) {
        // With nothing checked the method returns before hiding the batch tab, so the tab stays
        // open.
        if (adapter.isNothingChecked()) {
            return;
        }
        switch (action) {
            case BATCH_ACTION_COLLECT:
                mPresenter.collectFiles(adapter.getCheckedItems());
                break;
            case BATCH_ACTION_COPY:
                // Copy and move only open the folder picker here; the operation itself runs in
                // onActivityResult once a folder is chosen.
                AbstractNetWorkDiskActivity.saveToDisk(this, 0, 1, -1);
                break;
            case BATCH_ACTION_MOVE:
                AbstractNetWorkDiskActivity.saveToDisk(this, 0, 2, -1);
                break;
            case BATCH_ACTION_SHARE:
                // The class name is passed as the request id, and onSelectMenbers accepts only
                // replies carrying that same id, which keeps sibling category fragments from
                // acting on each other's share results.
                ARouter.getInstance().build("/app/MultiChooseActivity")
                        .withString("from", "netdisk")
                        .withString("id", getClass().getName())
                        .navigation(getActivity());
                break;
            case BATCH_ACTION_DOWNLOAD:
                DownLoadManager.downloadAll(adapter.getCheckedItems());
                ToastUtils.show(mActivity, R.string.action_download_added);
                break;
            case BATCH_ACTION_DELETE:
                List<NetDiskFolderEntity.ListBean> listBeans = adapter.getCheckedItems();
                if (listBeans == null) {
                    return;
                }
                // The confirmation text is built as header + checked count + footer. The delete
                // request is sent only on the positive button, and the dialog is dismissed for
                // either button.
                DialogUtils.showTwoButtonDialog(getContext(), getString(R.string.text_delete_msg_header) + listBeans.size() + getString(R.string.text_delete_msg_footer), "", getString(R.string.netdisk_text_confirm), getString(R.string.netdisk_text_cancel), ((dialog, action1) -> {
                    if (action1 == DialogAction.POSITIVE) {
                        mPresenter.deleteFiles(listBeans);
                    }
                    dialog.dismiss();
                }));
                break;
        }
        ((AbstractNetWorkDiskActivity) getActivity()).hideBatchActionTab();
    }

    public void setEditMode(boolean canEdit) {
        adapter.setEditMode(canEdit);
        // While editing, the sort header row is hidden so the sort cannot be changed during a
        // selection.
        mLlSetting.setVisibility(canEdit ? View.GONE : View.VISIBLE);
    }

    // members chosen for sharing, only handled when the request came from this fragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectMenbers(FlowItemMessage<MultiChoices> message) {
        ItemInfo itemName = message.getItemInfo();
        if (itemName != null && getClass().getName().equals(itemName.getId())) {
            // The checked items are read when the reply arrives, so the selection made before
            // opening the member picker must still be held at that point.
            mPresenter.shareFiles(message.getDatas(), adapter.getCheckedItems());
        }
    }
    // endregion

    @Override
    public void onCheckStateChanged(int absolutePos, boolean checked) {
        ((AbstractNetWorkDiskActivity) getActivity()).setCheckedItem(absolutePos, checked);
    }

    @Override
    public void onSelectionStarted() {
        ((AbstractNetWorkDiskActivity) getActivity()).startEditList();
    }

    /**
     * Empty hook that onDiskEvent calls on SHOWCHECKBOX just before edit mode is turned on;
     * subclasses can override it.
     */
    public void onShowCheckBox() {
    }
}
