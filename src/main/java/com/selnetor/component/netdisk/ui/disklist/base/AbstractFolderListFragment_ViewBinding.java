/*
 * Binds the folder-list fragment's views to its fields and routes clicks on the sort-order row and
 * the create-file button to the fragment's onViewClicked. The constructor looks up each view by ID
 * in the source view and writes it straight into the fragment, so that layout must already exist
 * when it runs. unbind later nulls those fields and detaches both listeners. The two clickable
 * views are kept in private fields so unbind can still reach them after the fragment's references
 * are cleared.
 */
package com.selnetor.component.netdisk.ui.disklist.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.component.netdisk.R;
import com.selnetor.gores.widgets.BreadcrumbView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Description：AbstractFolderListFragment 自动绑定view
 * it is automatic binding view
 */
public class AbstractFolderListFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; null here marks the binding as already
     * released.
     */
    private AbstractFolderListFragment target;

    private View orderRuleView;

    private View createFileView;

    @UiThread
    public AbstractFolderListFragment_ViewBinding(final AbstractFolderListFragment target, View source) {
        this.target = target;

        // Each required lookup throws, naming the quoted field, if the ID is absent from source or
        // the view has another type, so a layout missing any of these views fails at bind time
        // rather than later.
        target.mIvOrderRule = Utils.findRequiredViewAsType(source, R.id.iv_order_rule, "field 'mIvOrderRule'", ImageView.class);
        target.mRvDiskFolderList = Utils.findRequiredViewAsType(source, R.id.rv_disk_folder_list, "field 'mRvDiskFolderList'", RecyclerView.class);
        target.mSrlDiskFolderList = Utils.findRequiredViewAsType(source, R.id.srl_disk_folder_list, "field 'mSrlDiskFolderList'", SmartRefreshLayout.class);
        target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
        target.mFlCreateFile = Utils.findRequiredViewAsType(source, R.id.fl_create_file, "field 'mFlCreateFile'", FrameLayout.class);
        // mLlSelectLayout is filled from the view_select_divider ID and typed as a plain View.
        target.mLlSelectLayout = Utils.findRequiredView(source, R.id.view_select_divider, "field 'mLlSelectLayout'");
        target.mTvOrderRule = Utils.findRequiredViewAsType(source, R.id.tv_order_rule, "field 'mTvOrderRule'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_order_rule, "field 'mLlOrderRule' and method 'onViewClicked'");
        target.mLlOrderRule = Utils.castView(view, R.id.ll_order_rule, "field 'mLlOrderRule'", LinearLayout.class);
        // Cached so unbind can remove this listener, since it nulls the fragment's own field
        // before it clears the listeners.
        orderRuleView = view;
        // Debounced listener, so a repeat click that arrives before the library re-enables clicks
        // is dropped and a rapid double tap triggers one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_fragment_title_action, "field 'mLinearLayout'", LinearLayout.class);
        target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
        target.mTvSelectedPath = Utils.findRequiredViewAsType(source, R.id.bv, "field 'mTvSelectedPath'", BreadcrumbView.class);
        // The create-file view gets no field, only a listener, so createFileView is the binding's
        // sole reference to it.
        view = Utils.findRequiredView(source, R.id.tv_create_file, "method 'onViewClicked'");
        createFileView = view;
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
        AbstractFolderListFragment target = this.target;
        // A second unbind call throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvOrderRule = null;
        target.mRvDiskFolderList = null;
        target.mSrlDiskFolderList = null;
        target.mViewDivider = null;
        target.mFlCreateFile = null;
        target.mLlSelectLayout = null;
        target.mTvOrderRule = null;
        target.mLlOrderRule = null;
        target.mLinearLayout = null;
        target.mRlHeader = null;
        target.mTvSelectedPath = null;

        // Removing the listeners drops the anonymous classes that capture the fragment, so the
        // views no longer keep it reachable.
        orderRuleView.setOnClickListener(null);
        orderRuleView = null;
        createFileView.setOnClickListener(null);
        createFileView = null;
    }
}
