/*
 * Binds the network-disk activity's toolbar, tab layouts, view pager, check-mode controls and
 * cover view to its fields, and sends clicks from five views to the activity's single
 * onViewClicked. Each view is found by ID in source and written into the activity; each clickable
 * view is also cached in a private field. unbind reverses this by nulling the activity's fields,
 * then stripping and dropping the five cached listeners, and it may be called only once. Because
 * all five clicks share one callback, onViewClicked has to tell them apart by the view it
 * receives.
 */
package com.selnetor.component.netdisk.ui.disklist.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.widgets.FloatingActionButton;
import com.selnetor.component.netdisk.widgets.TabItem;
import com.selnetor.gores.widgets.NoScrollViewPager;

/**
 * Description：AbstractNetWorkDiskActivity 自动绑定view
 * it is automatic binding view
 */
public class AbstractNetWorkDiskActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a repeat call.
     */
    private AbstractNetWorkDiskActivity target;

    /**
     * One cache per clickable view, read only by unbind to clear that view's listener.
     */
    private View fabMenuView;

    private View checkAllView;

    private View createFileView;

    private View copyMoveView;

    private View cancelCheckView;

    @UiThread
    public AbstractNetWorkDiskActivity_ViewBinding(final AbstractNetWorkDiskActivity target, View source) {
        this.target = target;

        // A missing or mistyped required view throws here with the quoted field name in the
        // message, so the layout IDs and the activity's fields must stay in step.
        target.mAblToolbar = Utils.findRequiredViewAsType(source, R.id.abl_toolbar, "field 'mAblToolbar'", AppBarLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fab_menu, "field 'mFabMenu' and method 'onViewClicked'");
        // The same View serves as the field, after a checked cast to FloatingActionButton, and as
        // the host of the listener.
        target.mFabMenu = Utils.castView(view, R.id.fab_menu, "field 'mFabMenu'", FloatingActionButton.class);
        fabMenuView = view;
        // Debounced, so a repeat tap that arrives before clicks are re-enabled is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.commonTabLayout, "field 'mCommonTabLayout'", CommonTabLayout.class);
        target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", NoScrollViewPager.class);
        // The quoted text only feeds error messages; the assignment on the next line decides which
        // field is set.
        view = Utils.findRequiredView(source, R.id.tv_check_all, "field 'mTvCheckeAll' and method 'onViewClicked'");
        target.mTvCheckeAll = Utils.castView(view, R.id.tv_check_all, "field 'mTvCheckeAll'", TextView.class);
        checkAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRlCheckControlLayout = Utils.findRequiredViewAsType(source, R.id.rl_check_control_layout, "field 'mRlCheckControlLayout'", RelativeLayout.class);
        target.mCtlActionTabLayout = Utils.findRequiredViewAsType(source, R.id.ctl_action_tabLayout, "field 'mCtlActionTabLayout'", CommonTabLayout.class);
        target.mLlCopyCtrLayout = Utils.findRequiredViewAsType(source, R.id.ll_copy_ctr_layout, "field 'mLlCopyCtrLayout'", LinearLayout.class);
        // These two TabItem views are bound and given listeners one by one, apart from the
        // mCtlActionTabLayout field.
        view = Utils.findRequiredView(source, R.id.item_create_file, "field 'mTiCreateFile' and method 'onViewClicked'");
        target.mTiCreateFile = Utils.castView(view, R.id.item_create_file, "field 'mTiCreateFile'", TabItem.class);
        createFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_copy_move, "field 'mTiCopyMove' and method 'onViewClicked'");
        target.mTiCopyMove = Utils.castView(view, R.id.item_copy_move, "field 'mTiCopyMove'", TabItem.class);
        copyMoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvCheckedCount = Utils.findRequiredViewAsType(source, R.id.tv_checked_count, "field 'mTvCheckedCount'", TextView.class);
        target.mCoverView = Utils.findRequiredView(source, R.id.view_cover, "field 'mCoverView'");
        // The cancel-check view is bound only for its click, so cancelCheckView is the binding's
        // one reference to it.
        view = Utils.findRequiredView(source, R.id.tv_cancel_check, "method 'onViewClicked'");
        cancelCheckView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbstractNetWorkDiskActivity target = this.target;
        // Fails fast on a second unbind instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAblToolbar = null;
        target.mFabMenu = null;
        target.mCommonTabLayout = null;
        target.mVpContainer = null;
        target.mTvCheckeAll = null;
        target.mRlCheckControlLayout = null;
        target.mCtlActionTabLayout = null;
        target.mLlCopyCtrLayout = null;
        target.mTiCreateFile = null;
        target.mTiCopyMove = null;
        target.mTvCheckedCount = null;
        target.mCoverView = null;

        // Listeners are cleared after the fields. Each cached view is non-null here because the
        // constructor set all five.
        fabMenuView.setOnClickListener(null);
        fabMenuView = null;
        checkAllView.setOnClickListener(null);
        checkAllView = null;
        createFileView.setOnClickListener(null);
        createFileView = null;
        copyMoveView.setOnClickListener(null);
        copyMoveView = null;
        cancelCheckView.setOnClickListener(null);
        cancelCheckView = null;
    }
}
