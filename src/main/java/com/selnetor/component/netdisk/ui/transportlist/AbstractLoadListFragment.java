/*
 * Base class for the transfer-list pages that NetWorkDiskDownloadFragment shows in its pager. Each
 * instance is subscribed to the default EventBus from onCreate to onDestroy and passes every
 * DiskListRefreshEvent to its subclass on the main thread. It also takes the host activity's two
 * action tabs when its views are set up. The pager fragment calls the abstract edit and selection
 * hooks on whichever page is current.
 */
package com.selnetor.component.netdisk.ui.transportlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.selnetor.component.netdisk.entity.DiskListRefreshEvent;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractNetWorkDiskActivity;
import com.selnetor.component.netdisk.widgets.TabItem;
import com.selnetor.goengine.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractLoadListFragment extends BaseFragment {
    /**
     * These three fields are set only when the host activity is an AbstractNetWorkDiskActivity.
     * Otherwise they stay null, which is why subclasses null-check them before use.
     */
    protected AbstractNetWorkDiskActivity activity;
    protected TabItem leftAction;
    protected TabItem rightAction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The register here is paired with the unregister in onDestroy, so the page receives
        // events for its whole create-to-destroy span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DiskListRefreshEvent event) {
        onDiskListRefresh(event);
    }

    @Override
    public void initViews(View view) {
        FragmentActivity act = getActivity();
        if (act instanceof AbstractNetWorkDiskActivity) {
            this.activity = (AbstractNetWorkDiskActivity) act;
            this.leftAction = this.activity.getLeftAction();
            this.rightAction = this.activity.getRightActionView();
        }
    }

    protected abstract void onDiskListRefresh(final DiskListRefreshEvent event);

    protected abstract void onBatchAction();

    protected abstract void enterEditMode();

    protected abstract void clearAll();

    protected abstract void exitEditMode();

    protected abstract void selectAll();

    protected abstract void deleteSelected();

    /**
     * The bundle comes from a BATCH_ACTION_FINISH event, and subclasses read "SELECT_LIST_STATUS"
     * and "SELECT_COUNT" from it.
     */
    protected abstract void applySelectState(Bundle state);
}
