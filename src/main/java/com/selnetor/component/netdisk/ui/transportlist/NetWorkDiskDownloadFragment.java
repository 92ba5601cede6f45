/*
 * Hosts the download list and the upload list as two tabbed pages and sends batch-edit commands to
 * whichever page is on screen. initVariables builds the two list fragments. initViews points the
 * activity's left action tab at the current page's onBatchAction and its right action tab at the
 * current page's deleteSelected. loadData builds the pager and tab strip only once the views exist
 * and the fragment is visible to the user. DiskEventMsg events tagged with this class's name
 * switch edit mode and selection on the current page, and the shared batchMode flag lets a page or
 * tab change leave edit mode.
 */
package com.selnetor.component.netdisk.ui.transportlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractNetWorkDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.DiskEventMsg;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.widgets.TabItem;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetWorkDiskDownloadFragment extends BaseFragment {
    @BindView(R.id.tlSlidTab)
    SlidingTabLayout tlSlidTab;
    @BindView(R.id.vp_list)
    ViewPager mVpList;
    /**
     * The order is fixed: index 0 is the download list and index 1 is the upload list, matching
     * the order of the titles built in loadData.
     */
    private List<AbstractLoadListFragment> fragments;
    /**
     * This flag becomes true on a SHOWCHECKBOX event and false on a CANCEL event, a tab tap or a
     * page change. Both listeners read it to decide whether to leave edit mode.
     */
    boolean batchMode;
    private PagerFragmentAdapter pagerAdapter;
    private AbstractNetWorkDiskActivity activity;
    /**
     * dataLoaded, viewsReady and userVisible together gate loadData, so the pager is set up once,
     * after initViews has run, and only while the fragment is visible.
     */
    private boolean dataLoaded;
    private boolean viewsReady;
    private boolean userVisible;

    public static NetWorkDiskDownloadFragment newInstance() {

        Bundle args = new Bundle();

        NetWorkDiskDownloadFragment fragment = new NetWorkDiskDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initContentView() {
        return R.layout.netdisk_fragment_network_disk_download;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // This covers a fragment that becomes visible after its views were built. If the hint
        // arrives before initViews, viewsReady is false and nothing happens. A hint of false with
        // views ready still calls loadData, but loadData then does nothing because userVisible is
        // false.
        if (!dataLoaded && viewsReady) {
            loadData(null);
        }
    }

    @Override
    public void initViews(View view) {
        // The flag is set before the activity check, so the load gate opens even when the host is
        // a different activity type.
        viewsReady = true;
        FragmentActivity act = getActivity();
        if (act instanceof AbstractNetWorkDiskActivity) {
            this.activity = (AbstractNetWorkDiskActivity) act;
            TabItem actionView = this.activity.getLeftAction();
            // The left tab starts hidden, and the current list page shows it again in
            // applySelectState once a selection status arrives.
            actionView.setVisibility(View.GONE);
            // Both click handlers act on pagerAdapter's current page, so they depend on loadData
            // having created the adapter and on the pager having made a page primary.
            actionView.setOnClickListener(v -> onLeftActionClick(v));
            actionView = this.activity.getRightActionView();
            actionView.setTitle(getString(R.string.netdisk_delete));
            actionView.setIcon(R.drawable.icon_delete);
            actionView.setOnClickListener(v -> onRightActionClick(v));
        }
    }

    private void onLeftActionClick(final View v) {
        cancelEdit();
    }

    private void onRightActionClick(final View v) {
        deleteSelected();
    }

    private void deleteSelected() {
        pagerAdapter.getCurrentFragment().deleteSelected();
    }

    /**
     * This runs the current page's onBatchAction, which pauses, starts or restarts the selected
     * transfers depending on the last selection status that page received.
     */
    private void cancelEdit() {
        pagerAdapter.getCurrentFragment().onBatchAction();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initVariables() {
        fragments = new ArrayList<>();
        batchMode = false;
        // Both pages are created with edit mode off, because batchMode was just reset to false.
        // The value reaches each page through its "EDIT" argument.
        TransportDownLoadListFrament downFragment = TransportDownLoadListFrament.newInstance(batchMode);
        fragments.add(downFragment);
        TransportUploadListFragment uploadFragment = TransportUploadListFragment.newInstance(batchMode);
        fragments.add(uploadFragment);
    }

    @Override
    protected void onFragmentFirstVisible() {

    }


    @Override
    public void loadData(@Nullable Bundle bundle) {
        // When this is called while the fragment is not visible, nothing is built and dataLoaded
        // stays false, so a later setUserVisibleHint call retries.
        if (userVisible) {
            String[] titles = new String[]{getResources().getString(R.string.disk_download), getResources().getString(R.string.disk_upload)};
            // The pages are managed by this fragment's child manager.
            pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), fragments);
            // Setting the adapter makes the pager create its pages and call setPrimaryItem, which
            // is what fills the adapter's currentFragment.
            mVpList.setAdapter(pagerAdapter);
            // The titles are given in the same order as the fragments list: download, then upload.
            tlSlidTab.setViewPager(mVpList, titles);
            mVpList.setCurrentItem(0);
            mVpList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (batchMode) {
                        batchMode = false;
                        pagerAdapter.exitEditMode();
                        if (NetWorkDiskDownloadFragment.this.activity != null) {
                            NetWorkDiskDownloadFragment.this.activity.hideBatchActionTab();
                            NetWorkDiskDownloadFragment.this.activity.showBottomActionView(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tlSlidTab.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // A tab tap calls exitEditMode only on the adapter's current page, whereas the
                    // page listener above clears edit mode on all pages.
                    if (batchMode) {
                        batchMode = false;
                        pagerAdapter.getCurrentFragment().exitEditMode();
                        if (NetWorkDiskDownloadFragment.this.activity != null) {
                            NetWorkDiskDownloadFragment.this.activity.hideBatchActionTab();
                            NetWorkDiskDownloadFragment.this.activity.showBottomActionView(false);
                        }
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            // 加载数据完成，标记为已加载过数据
            dataLoaded = true;
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration goes through NetDiskEventBusUtils and is paired with the unregister in
        // onDestroy.
        NetDiskEventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        NetDiskEventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DiskEventMsg msg) {
        // Events tagged for other screens are dropped, and every event is ignored until loadData
        // has created the adapter. For example, a SHOWCHECKBOX event tagged with another class
        // name leaves batchMode unchanged.
        if (!msg.getTag().equals(NetWorkDiskDownloadFragment.class.getName()) || pagerAdapter == null) {
            return;
        }
        switch (msg.getAction()) {
            case SHOWCHECKBOX:
                // SHOWCHECKBOX and CANCEL are the only actions that change batchMode; the other
                // actions affect only the current page's selection.
                batchMode = true;
                pagerAdapter.getCurrentFragment().enterEditMode();
                break;
            case CHECKALLBOX:
                pagerAdapter.getCurrentFragment().selectAll();
                break;
            case UNCHECKALLBOX:
                pagerAdapter.getCurrentFragment().clearAll();
                break;
            case CANCEL:
                batchMode = false;
                pagerAdapter.getCurrentFragment().exitEditMode();
                break;
            case BATCH_ACTION_FINISH:
                // The bundle carries the selection status and count, which the page uses to label
                // the left tab and to update the activity's checked count.
                pagerAdapter.getCurrentFragment().applySelectState(msg.getBundle());
                break;
            default:
                break;
        }
    }

    /**
     * Pager adapter over the fixed fragment list. It records the page the pager last made primary,
     * so that commands reach the visible page.
     */
    public class PagerFragmentAdapter extends FragmentStatePagerAdapter {
        private List<AbstractLoadListFragment> fragments;
        /**
         * This stays null until the pager's first setPrimaryItem call, and getCurrentFragment
         * returns it as it is.
         */
        AbstractLoadListFragment currentFragment;

        @Override
        public Fragment getItem(int position) {
            // The adapter returns the pre-built instance rather than creating a new one, so a
            // given position always maps to the same fragment object.
            return getFragment(position);
        }

        public PagerFragmentAdapter(FragmentManager fm, List<AbstractLoadListFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public AbstractLoadListFragment getFragment(final int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The cast holds because every object the pager passes here was returned by getItem,
            // which reads from the AbstractLoadListFragment list.
            currentFragment = (AbstractLoadListFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public AbstractLoadListFragment getCurrentFragment() {
            return currentFragment;
        }

        public void exitEditMode() {
            // This reaches every page in the list, whether or not the pager currently has it
            // attached.
            for (AbstractLoadListFragment frag : fragments) {
                frag.exitEditMode();
            }
        }
    }

}
