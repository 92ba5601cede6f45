/*
 * Shows one paged list for an announcement: either the entries that have read it or the ids that
 * have not, chosen by the type given to newInstance. Pull to refresh resets the page counter and
 * clears the list, then reuses the load-more path, which advances the page and asks
 * AnalysePresenter for it. Results are appended to the list the adapter was built with, and the
 * total is posted to the hosting activity as an AnalyseEvent. Load-more stays enabled only while
 * full pages come back, and failures show the empty view and step the page counter back.
 */
package com.selnetor.scrm.ui.message.announcement.readdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.facebook.stetho.common.LogUtil;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.AnalyseNotReadAdapter;
import com.selnetor.scrm.adapter.AnalyseReadAdapter;
import com.selnetor.scrm.engine.event.AnalyseEvent;
import com.selnetor.scrm.entity.AnnounceNotReadEntity;
import com.selnetor.scrm.entity.AnnounceReadEntity;
import com.selnetor.scrm.ui.base.CrmBaseFragment;
import com.selnetor.scrm.utils.AdapterUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnnounceAnalyseFragment extends CrmBaseFragment implements AnalyseContract.View, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.rvNotice)
    RecyclerView mRvNotice;
    @BindView(R.id.srlNotice)
    SmartRefreshLayout mSrlNotice;
    @BindView(R.id.llRead)
    LinearLayout mLayoutRead;
    @BindView(R.id.llNotRead)
    LinearLayout mLayoutNotRead;
    private int announceId;
    /**
     * Not-read results, filled and cleared in place and handed to the not-read adapter; used only
     * when type is TYPE_NOT_READ.
     */
    private List<Long> notReadIds;
    /**
     * Number of the last page requested. It is 0 after a refresh until onLoadMore moves it to 1.
     */
    private int page;
    /**
     * Read results, used the same way as notReadIds when type is TYPE_READ.
     */
    private List<AnnounceReadEntity.DataBean> readData;
    /**
     * TYPE_READ or TYPE_NOT_READ; it picks the adapter, the visible header and the endpoint.
     */
    private int type;
    private AnalyseReadAdapter readAdapter;
    private AnalyseNotReadAdapter notReadAdapter;
    /**
     * Page size sent with each request. It is also the threshold that decides whether load-more
     * stays enabled.
     */
    private int pageSize;

    @Override
    protected BasePresenter createPresenter() {

        return createAnalysePresenter();
    }

    public static AnnounceAnalyseFragment newInstance(int announceId, int type) {
        Bundle bundle = new Bundle();
        // These keys match the ones initVariables reads back.
        bundle.putInt("announceId", announceId);
        bundle.putInt("type", type);
        AnnounceAnalyseFragment fragment = new AnnounceAnalyseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected AnalysePresenter createAnalysePresenter() {
        return new AnalysePresenter(this);
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public int initContentView() {
        return R.layout.fragment_read_announce;
    }

    @Override
    public void initVariables() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            announceId = bundle.getInt("announceId", 0);
            // Without arguments, the fragment lists read entries for announcement id 0.
            type = bundle.getInt("type", AnnounceAnalyseActivity.TYPE_READ);
        }
        notReadIds = new ArrayList<>();
        readData = new ArrayList<>();
        page = 1;
        pageSize = 10;
    }

    @Override
    public void initViews(View view) {
        // One empty view serves whichever adapter is chosen. It is hidden until the first response
        // arrives, so it does not show while loading.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.res_empty_layout, null, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRvNotice.setLayoutManager(layoutManager);
        // Only the adapter for this fragment's type is created, so the other adapter field stays
        // null.
        if (type == AnnounceAnalyseActivity.TYPE_NOT_READ) {
            mLayoutNotRead.setVisibility(View.VISIBLE);
            mLayoutRead.setVisibility(View.INVISIBLE);
            notReadAdapter = new AnalyseNotReadAdapter(notReadIds);
            mRvNotice.setAdapter(notReadAdapter);
            notReadAdapter.openLoadAnimation(3);
            notReadAdapter.isFirstOnly(true);
            notReadAdapter.onAttachedToRecyclerView(mRvNotice);
            notReadAdapter.setEmptyView(emptyView);
            AdapterUtil.instance.hideEmptyView(notReadAdapter);
        } else {
            mLayoutNotRead.setVisibility(View.INVISIBLE);
            mLayoutRead.setVisibility(View.VISIBLE);
            readAdapter = new AnalyseReadAdapter(readData);
            mRvNotice.setAdapter(readAdapter);
            readAdapter.openLoadAnimation(3);
            readAdapter.isFirstOnly(true);
            readAdapter.onAttachedToRecyclerView(mRvNotice);
            readAdapter.setEmptyView(emptyView);
            AdapterUtil.instance.hideEmptyView(readAdapter);
        }

        // The refresh started here makes the first request, through onRefresh and then onLoadMore.
        mSrlNotice.autoRefresh();
        mSrlNotice.setOnRefreshListener(this);
        mSrlNotice.setOnLoadMoreListener(this);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void hideLoading() {
        // Called through the presenter's finish hook. It ends both gestures because this one
        // method closes a refresh as well as a load-more.
        super.hideLoading();
        mSrlNotice.finishRefresh();
        mSrlNotice.finishLoadMore();
    }

    @Override
    public void showReadData(AnnounceReadEntity entity) {
        if (entity != null) {
            // The total from the page info becomes the count in the activity's tab title.
            EventBus.getDefault().post(new AnalyseEvent(type, entity.getPageInfo().getTotal()));
            readData.addAll(entity.getData());
            // A full page means more may follow: with pageSize 10, ten rows keep load-more on,
            // while seven rows turn it off.
            mSrlNotice.setEnableLoadMore(entity.getData().size() >= pageSize);
        }
        // A null entity adds nothing, but the empty view state and the list are still refreshed.
        AdapterUtil.instance.showEmptyView(readAdapter);
        readAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNotReadData(AnnounceNotReadEntity entity) {
        if (entity != null) {
            EventBus.getDefault().post(new AnalyseEvent(type, entity.getPageInfo().getTotal()));
            notReadIds.addAll(entity.getData());
            mSrlNotice.setEnableLoadMore(entity.getData().size() >= pageSize);
        }
        AdapterUtil.instance.showEmptyView(notReadAdapter);
        notReadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReadFailed(long code, String message) {
        AdapterUtil.instance.showEmptyView(readAdapter);
        // Failures step the page back so it is requested again, and are logged. Rows already loaded stay as they were.
        page--;
        LogUtil.d(">>>1", "code：" + code);
        LogUtil.d(">>>2", "msg：" + message);
    }

    @Override
    public void onNotReadFailed(long code, String message) {
        AdapterUtil.instance.showEmptyView(notReadAdapter);
        // Same rule as onReadFailed: a failed load of page 3 leaves page at 2, so the next
        // load-more asks for page 3 again. A failed first load leaves page at 0.
        page--;
        LogUtil.d(">>>3", "code：" + code);
        LogUtil.d(">>>4", "msg：" + message);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // onLoadMore increments this to the first page
        page = 0;
        if (type == AnnounceAnalyseActivity.TYPE_NOT_READ) {
            // Clearing before the request makes the first page replace the list instead of
            // extending it. The empty view stays hidden until the reply arrives.
            notReadIds.clear();
            AdapterUtil.instance.hideEmptyView(notReadAdapter);
        } else {
            readData.clear();
            AdapterUtil.instance.hideEmptyView(readAdapter);
        }
        // onLoadMore does not use its argument, so null is passed here.
        onLoadMore(null);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The counter is advanced first, so the request is for the page after the last one
        // requested. The cast holds because createPresenter returns an AnalysePresenter.
        page++;
        ((AnalysePresenter) mPresenter).loadReadStatus(announceId, type, page, pageSize);
    }
}
