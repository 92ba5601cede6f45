/*
 * Shows a verification error text passed in through the intent. start() puts the text under
 * EX_ERROR_INFO, and initViews reads it back into the bound TextView. No presenter is created, so
 * the variable and data hooks are left empty.
 */
package com.selnetor.scrm.ui.email.ui.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.ui.base.ToolsBarActivity;

/**
 * 邮箱验证失败：显示服务器给出的原因，返回后可修改设置重新验证
 */
public class VerifyFailedActivity extends ToolsBarActivity {
    public static final String EX_ERROR_INFO = "ex_error_info";

    @BindView(R.id.tv_error_info)
    TextView tvErrorInfo;

    public static void start(Context context, String errorInfo) {
        Intent intent = new Intent(context, VerifyFailedActivity.class);
        intent.putExtra(EX_ERROR_INFO, errorInfo);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter because the screen only displays the extra.
        return null;
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.mail_verify_failed);
        // A missing extra passes null here, which leaves the TextView showing no text.
        tvErrorInfo.setText(getIntent().getStringExtra(EX_ERROR_INFO));
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_failed;
    }
}
