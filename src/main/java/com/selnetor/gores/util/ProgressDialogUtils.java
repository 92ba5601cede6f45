/*
 * Keeps one static LoadingDialog shared by the whole app and routes every show variant into
 * showLoadingDialog. Ownership is decided by comparing the simple class name of the dialog's host
 * context with the caller's context. Showing again from the same context class only updates the
 * message, while another context class gets a new dialog once the old one is dismissed.
 * releaseLoadingForContext is the only method that sets the shared reference to null.
 */
package com.selnetor.gores.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;

import com.selnetor.gores.R;
import com.selnetor.gores.widgets.LoadingDialog;

/**
 * 显示通用进度对话框的工具类,其中showLoading会让全局都共享一个对话框
 */
public class ProgressDialogUtils {
    /**
     * Holds the single shared dialog, whose host context stays reachable until the reference is
     * replaced or released.
     */
    @SuppressLint("StaticFieldLeak")
    private static LoadingDialog loadingDialog;

    /**
     * 显示数据加载进度对话框
     */
    public static void showLoading(Context context) {
        showLoadingInPrimaryColor(context, context.getString(R.string.res_loading), true);
    }

    public static void showLoadingWithCancelable(Context context, boolean cancelable) {
        showLoadingInPrimaryColor(context, context.getString(R.string.res_loading), cancelable);
    }

    public static void showLoadingWithMessage(Context context, CharSequence message) {
        showLoadingInPrimaryColor(context, message, true);
    }

    public static void showLoadingWithMessageAndCancelable(Context context, CharSequence message, boolean cancelable) {
        showLoadingInPrimaryColor(context, message, cancelable);
    }

    /**
     * 显示对话框的同时,指定加载动画的颜色
     */
    public static void showLoadingWithColor(Context context, CharSequence message, boolean cancelable, int colorRes) {
        showLoadingInColor(context, message, cancelable, colorRes);
    }

    /**
     * 颜色取primarycolor的显示进度对话框
     *
     * @param content    对话框显示的文字
     * @param cancelable 是否支持取消操作
     */
    public static void showLoadingInPrimaryColor(Context context, CharSequence content, boolean cancelable) {
        // Resolves the primary colour resource to a colour value before passing it on as the
        // progress colour.
        showLoadingDialog(content, cancelable, context, null,
                context.getResources().getColor(R.color.res_colorPrimary));
    }

    /**
     * 显示一个带有颜色的进度显示对话框
     */
    public static void showLoadingInColor(Context context, CharSequence content, boolean cancelable, int colorRes) {
        // colorRes is passed on unchanged as the only entry of the colors array.
        showLoadingDialog(content, cancelable, context, null, colorRes);
    }

    /**
     * 显示一个对话框,内含一个旋转进度条,以及提示文字
     *
     * @param content    对话框显示的文字
     * @param cancelable 是否支持取消操作
     * @param context    当前的所处的上下文
     * @param colors     进度条的颜色
     */
    public static void showLoadingDialog(CharSequence content, boolean cancelable, Context context, DialogInterface.OnCancelListener listener, int... colors) {
        // Same context class and already showing: only the text changes, and the cancelable flag,
        // listener and colours from this call are not applied.
        if (isLoadingShowing() && isDialogForContext(loadingDialog, context)) {
            loadingDialog.setMessage(content);
            return;
        }
        // Dismisses any showing dialog, then drops the stored dialog only if it belongs to this
        // context class; otherwise the reference is just overwritten below.
        dismissLoading();
        releaseLoadingForContext(context);
        // The new dialog is bound to this context and becomes the shared one.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.showWithOptions(content, cancelable, listener, colors);
    }

    /**
     * 判断进度对话框当前是否处于显示的状态
     *
     * @return true 显示，false 没显示
     */
    public static boolean isLoadingShowing() {
        return !(loadingDialog == null) && loadingDialog.isShowing();
    }

    /**
     * 取消显示进度对话框
     */
    public static void dismissLoading() {
        try {
            if (loadingDialog == null) {
                return;
            }
            // Uses the dialog's own host context, so this closes it whoever calls; the reference
            // itself is kept.
            dismissLoadingForContext(loadingDialog.getHostContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果对话框属于该上下文且正在显示,则关闭对话框
     */
    public static void dismissLoadingForContext(Context context) {
        try {
            if (isLoadingShowing() && isDialogForContext(loadingDialog, context)) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除对某个上下文中的引用
     */
    public static void releaseLoadingForContext(Context context) {
        // Clears only when the stored dialog belongs to the same context class; otherwise the call
        // does nothing.
        if (!(loadingDialog == null) && isDialogForContext(loadingDialog, context)) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private static boolean isDialogForContext(LoadingDialog dialog, Context context) {
        try {
            // Compares simple class names, so two instances of one context class match, as do
            // classes with the same simple name in different packages; any exception gives false.
            String hostCtxClassName = dialog.getHostContext().getClass().getSimpleName();
            return hostCtxClassName.equals(context.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
