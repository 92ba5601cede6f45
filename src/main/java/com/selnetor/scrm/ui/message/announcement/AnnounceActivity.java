/*
 * Shows a paged, pull-to-refresh list of announcements. The refresh layout's callbacks drive
 * paging: refresh resets to page 1 and clears the list, load-more advances the page, and both ask
 * the presenter for that page. The presenter answers with a success or failure callback, and its
 * finish hook calls hideLoading to stop the indicators. The adapter holds the same list instance,
 * so rows are added in place and then redrawn with notifyDataSetChanged. A matching EventBus
 * event, received while the activity is registered, starts a fresh refresh.
 */
package com.selnetor.scrm.ui.message.announcement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.AnnounceListAdapter;
import com.selnetor.scrm.entity.AnnounceEntity;
import com.selnetor.scrm.entity.MsgNotifyEvent;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.utils.AdapterUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <b>功能描述：</b>公告列表<br>
 */
@SuppressWarnings("unchecked")
public class AnnounceActivity extends CrmBaseActivity<AnnouncePresenter> implements AnnounceContract.View, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.rvAnnounce)
    RecyclerView mRvAnnounce;
    @BindView(R.id.srlAnnounce)
    SmartRefreshLayout mSrlAnnounce;
    //adapter
    private AnnounceListAdapter adapter;
    //data
    private List<AnnounceEntity> announceList;
    /**
     * One-based number of the last page requested. A failed load-more moves it back so the next
     * attempt asks for the same page.
     */
    private int page;//当前页
    /**
     * Rows requested per page. It is also the threshold used to decide whether more pages may
     * exist.
     */
    private int pageSize;//页容量

    @Override
    protected AnnouncePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Subclasses can override this to supply a different presenter instance.
     */
    protected AnnouncePresenter newPresenter() {
        return new AnnouncePresenter(this);
    }

    @Override
    public void initVariables() {
        announceList = new ArrayList<>();
        page = 1;
        pageSize = 10;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The empty view is attached now but hidden at once, so it only appears after a request
        // has returned.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.res_empty_layout, null, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvAnnounce.setLayoutManager(layoutManager);
        // The adapter keeps this same list object, which is why the code clears and appends to
        // announceList instead of replacing it.
        adapter = new AnnounceListAdapter(announceList);
        mRvAnnounce.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        adapter.isFirstOnly(true);
        adapter.onAttachedToRecyclerView(mRvAnnounce);
        adapter.setEmptyView(emptyView);
        AdapterUtil.instance.hideEmptyView(adapter);
        mSrlAnnounce.setOnRefreshListener(this);
        mSrlAnnounce.setOnLoadMoreListener(this);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // Starting the refresh animation calls onRefresh, which issues the first page request.
        mSrlAnnounce.autoRefresh();
    }

    @Override
    public void hideLoading() {
        // The presenter calls this when any request ends. Both indicators are finished because
        // refresh and load-more share this one path.
        super.hideLoading();
        mSrlAnnounce.finishRefresh();
        mSrlAnnounce.finishLoadMore();
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void onGetAnnounceListSuccess(List<AnnounceEntity> list) {
        // A null result adds no rows and leaves the load-more setting as it was.
        if (list != null) {
            announceList.addAll(list);
            // Example: with pageSize 10, a page of 10 rows keeps load-more enabled, while a page
            // of 7 turns it off.
            mSrlAnnounce.setEnableLoadMore(list.size() >= pageSize);// 是否加载到底了：当本次拉取数量小于请求数量时，表示无更多数据
        }
        // Re-enables the empty view that onRefresh hid, then redraws the list with the new rows.
        AdapterUtil.instance.showEmptyView(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetAnnounceListFailed(long code, String msg) {
        AdapterUtil.instance.showEmptyView(adapter);
        LogUtil.d(">>>", "code：" + code);
        LogUtil.d(">>>", "msg：" + msg);
        // Undoes the increment made in onLoadMore. If page 3 fails, page goes back to 2 and the
        // next load-more asks for 3 again. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        AdapterUtil.instance.hideEmptyView(adapter);
        // A refresh always restarts at page 1 with an emptied list, so repeated refreshes don't
        // stack duplicate rows.
        page = 1;
        announceList.clear();
        mPresenter.loadAnnounceList(page, pageSize);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The page is raised before the request, and onGetAnnounceListFailed lowers it again if
        // the request fails.
        page++;
        mPresenter.loadAnnounceList(page, pageSize);
    }

    @Override
    public int initContentView() {
        return R.layout.activity_announce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Without that, the bus would keep delivering to a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgNotifyEvent event) {
        // Only matching notifications reload the list, and they go through onRefresh just as a
        // pull does.
        if (isAnnounceEvent(event)) {
            mSrlAnnounce.autoRefresh();
        }
    }

    private boolean isAnnounceEvent(MsgNotifyEvent event) {
        // A null event is ignored. Otherwise type, app id and status must all equal the fixed
        // values.
        if (event == null) return false;
        int type = event.getType();
        long appId = event.getAppId();
        int status = event.getStatus();
        return type == 1 &&
                appId == 7L &&
                status == 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
