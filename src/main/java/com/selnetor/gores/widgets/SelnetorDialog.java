/*
 * Loading dialog whose content is an inflated layout holding a LogoView and a message TextView,
 * both looked up once in the constructor. showWithMessage starts the logo's rotation and sets the
 * text, cancel behavior and content, but does not call show(); callers show the returned dialog.
 */
package com.selnetor.gores.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnetor.gores.R;

/**
 * 通用的对话框
 * 包含一个通用的loading logo以及自定义文本
 */

public class SelnetorDialog extends Dialog {
    private LogoView mLogoView;
    private TextView mTxtMsg;
    private View     mInflatedView;
    /**
     * Keeps the constructor's context, exposed through getHostContext.
     */
    private Context  context;


    public SelnetorDialog(@NonNull Context context) {
        super(context, R.style.public_loading_dialog);
        this.context = context;
        // Inflated with no parent; the view is attached only when showWithMessage sets it as
        // content.
        mInflatedView = LayoutInflater.from(context).inflate(R.layout.public_dialog_selnetor, null);
        mLogoView = mInflatedView.findViewById(R.id.lv_main);
        mTxtMsg = mInflatedView.findViewById(R.id.tv_msg);
    }

    public Dialog showWithMessage(CharSequence msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        mLogoView.startLoading();
        mTxtMsg.setText(msg);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        setContentView(mInflatedView);
        return this;
    }


    public LogoView getLogoView() {
        return mLogoView;
    }

    public void setMessage(CharSequence msg) {
        mTxtMsg.setText(msg);
        mTxtMsg.invalidate();
    }

    public Context getHostContext() {
        return context;
    }
}
