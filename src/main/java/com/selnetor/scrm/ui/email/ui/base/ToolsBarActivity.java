/*
 * Base activity that uses a shared toolbar layout as its content view, then inflates the
 * subclass's getLayoutId() into that layout's content_layout frame.
 */
package com.selnetor.scrm.ui.email.ui.base;

import android.widget.FrameLayout;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.base.CrmBaseActivity;

public abstract class ToolsBarActivity<P extends BasePresenter<?>> extends CrmBaseActivity<P> {

    protected abstract int getLayoutId();

    @Override
    public int initContentView() {
        return R.layout.activity_tools_bar;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        FrameLayout layout = findViewById(R.id.content_layout);
        // Skipped if the frame is missing or the subclass returns 0.
        if (layout != null && getLayoutId() != 0) {
            // Inflating with a null parent means the child root's layout attributes are not
            // applied inside the frame.
            layout.addView(getLayoutInflater().inflate(getLayoutId(), null));
        }
    }
}
