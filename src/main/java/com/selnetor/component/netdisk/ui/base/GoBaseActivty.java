/*
 * Abstract base activity that, after the parent's onCreate, installs a toolbar with id
 * commonToolbar as the action bar and makes its navigation icon call onBackPressed.
 */
package com.selnetor.component.netdisk.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selnetor.component.netdisk.R;
import com.selnetor.goengine.base.BaseActivity;

public abstract class GoBaseActivty extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();
    }

    /**
     * 配置Toolbar默认效果
     */
    private void setupToolbar() {
        // Returns null unless a layout holding this id is already set at this point, and then
        // toolbar setup is skipped.
        Toolbar toolbar = findViewById(R.id.commonToolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }
}
