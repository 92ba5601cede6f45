/*
 * Hosts two tabbed pages that list who has and who has not read one announcement, both built for
 * the id passed to start. initVariables reads the id and creates the read and not-read fragments
 * in the same order as the tab titles. initViews then puts those fragments in the pager behind the
 * sliding tabs. While alive, the activity is registered with the default EventBus, and on each
 * AnalyseEvent it rewrites the matching tab title with the total that the fragment reported.
 */
package com.selnetor.scrm.ui.message.announcement.readdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.PagerFragmentAdapter;
import com.selnetor.scrm.engine.event.AnalyseEvent;
import com.selnetor.scrm.ui.base.CrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnnounceAnalyseActivity extends CrmBaseActivity {

    /**
     * Extra key under which start stores the announcement id.
     */
    public static final String ANNOUNCE_ID = "announceId";
    public static final String ANNOUNCE_TYPE = "type";
    /**
     * Page type codes. The fragments and tab titles follow this order, with read at index 0 and
     * not read at index 1.
     */
    public static final int TYPE_READ = 0;
    public static final int TYPE_NOT_READ = 1;
    @BindView(R.id.stlNotice)
    SlidingTabLayout mStlNotice;
    @BindView(R.id.vpNotice)
    ViewPager mVpNotice;
    private int announceId;
    private List<Fragment> fragments;
    private String[] titles;

    public static void start(Context context, int announceId) {
        Intent intent = new Intent(context, AnnounceAnalyseActivity.class);
        intent.putExtra(ANNOUNCE_ID, announceId);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter here; each fragment creates its own.
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.activity_announce_analyse;
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, the id stays at 0.
            announceId = intent.getIntExtra(ANNOUNCE_ID, 0);
        }
        fragments = new ArrayList<>();
        titles = new String[]{getString(R.string.textRead), getString(R.string.textNotRead)};
        fragments.add(AnnounceAnalyseFragment.newInstance(announceId, TYPE_READ));
        fragments.add(AnnounceAnalyseFragment.newInstance(announceId, TYPE_NOT_READ));
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        mVpNotice.setOffscreenPageLimit(2);
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments);
        mVpNotice.setAdapter(adapter);
        mStlNotice.setViewPager(mVpNotice, titles);
        mVpNotice.setCurrentItem(0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so events reach the
        // activity only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        fragments.clear();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where setText must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnalyseEvent event) {
        if (event != null) {
            if (event.getType() == TYPE_READ) {
                // The tab index follows the event type, so indexes 0 and 1 must match the order in
                // which the fragments were added. The total fills the format placeholder; for
                // example, a read total of 12 is written into textReadNum.
                mStlNotice.getTitleView(0).setText(String.format(getString(R.string.textReadNum), event.getNum()));
            } else if (event.getType() == TYPE_NOT_READ) {
                mStlNotice.getTitleView(1).setText(String.format(getString(R.string.textNotReadNum), event.getNum()));
            }
        }
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }
}
