/*
 * Builds and shows the app's shared dialogs in three styles. Support AlertDialogs report their two
 * buttons through SingleButtonCallback as POSITIVE or NEGATIVE. Plain Dialogs inflate a layout and
 * wire its confirm and cancel buttons. MaterialDialog builders cover lists, confirmations and
 * results. The update dialog is the one multi-step flow: its confirm button first requests storage
 * permissions, then reads its own label to decide whether to start a download or install the
 * downloaded package. For a forced update, progress is polled on an IO thread until it reaches
 * 100, then the label changes so the next confirmed click installs.
 */
package com.selnetor.scrm.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.permission.GoPermission;
import com.selnetor.goengine.permission.SettingDialogUtils;
import com.selnetor.goengine.permission.RequestExecutor;
import com.selnetor.goengine.utils.other.IOUtils;
import com.selnetor.goengine.utils.system.InstallUtil;
import com.selnetor.goengine.utils.system.SystemManager;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.ReleaseNotesEntity;
import com.selnetor.scrm.service.DownloadService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 这个类是一个基本的Utility类，是用来展示全局一些通用dialog
 */
public class DialogUtils {
    /**
     * Shows an untitled message dialog whose buttons both report through the callback; the dialog
     * also closes, as AlertDialog buttons do by default. The returned dialog is already visible,
     * so the caller can keep it to dismiss it later.
     */
    public static AlertDialog showAskTipDialog(Context context,
                                               CharSequence content,
                                               CharSequence positive,
                                               CharSequence negative,
                                               final SingleButtonCallback onTipClickListener) {
        // show() is called on the builder here, so the window flags and animation below are
        // applied to a dialog that is already on screen.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(true)
                .setPositiveButton(positive, (dialogInterface, which) -> firePositive(onTipClickListener, dialogInterface, which))
                .setNegativeButton(negative, (dialogInterface, which) -> fireNegative(onTipClickListener, dialogInterface, which))
                .show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.ResDialogAnim);
        }
        // getButton only returns a button once the dialog has been shown, which is why this lookup
        // comes after show(); only the negative label gets the icon color.
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(context, R.color.icon));
        return dialog;
    }

    /**
     * Adapts the AlertDialog click listener to SingleButtonCallback: the platform's which index is
     * dropped and DialogAction.POSITIVE is reported instead.
     */
    private static void firePositive(SingleButtonCallback onTipClickListener, DialogInterface dialog, int which) {
        onTipClickListener.onClick(dialog, DialogAction.POSITIVE);
    }

    /**
     * Same adapter as firePositive, reporting DialogAction.NEGATIVE.
     */
    private static void fireNegative(SingleButtonCallback onTipClickListener, DialogInterface dialog, int which) {
        onTipClickListener.onClick(dialog, DialogAction.NEGATIVE);
    }

    /**
     * Same as showAskTipDialog plus a title, but the dialog is created first and styled before it
     * appears, so the window animation is already set when it is shown.
     */
    public static AlertDialog showTitledConfirmDialog(Context context,
                                                      CharSequence title,
                                                      CharSequence content,
                                                      CharSequence positive,
                                                      CharSequence negative,
                                                      final SingleButtonCallback onTipClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(true)
                .setPositiveButton(positive, (dialogInterface, which) -> fireTitledPositive(onTipClickListener, dialogInterface, which))
                .setNegativeButton(negative, (dialogInterface, which) -> fireTitledNegative(onTipClickListener, dialogInterface, which))
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.ResDialogAnim);
        }
        // Must precede the getButton call below, since the buttons exist only after the dialog is
        // shown.
        dialog.show();
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(context, R.color.icon));
        return dialog;
    }

    /**
     * Maps the titled dialog's positive button to DialogAction.POSITIVE, ignoring which.
     */
    private static void fireTitledPositive(SingleButtonCallback onTipClickListener, DialogInterface dialog, int which) {
        onTipClickListener.onClick(dialog, DialogAction.POSITIVE);
    }

    /**
     * Maps the titled dialog's negative button to DialogAction.NEGATIVE, ignoring which.
     */
    private static void fireTitledNegative(SingleButtonCallback onTipClickListener, DialogInterface dialog, int which) {
        onTipClickListener.onClick(dialog, DialogAction.NEGATIVE);
    }

    /**
     * Shows a single-field input dialog from a custom layout. Both buttons pass the current text
     * to the callback and then dismiss the dialog, so the callback cannot keep it open.
     */
    public static Dialog showInputDialog(Context context,
                                         CharSequence title,
                                         CharSequence hintTxtRes,
                                         CharSequence initialText,
                                         InputFilter filter,
                                         int inputType,
                                         final InputCallback onInputCallback) {
        // A plain Dialog with the AppCompat alert theme; the inflated layout supplies its own
        // title and buttons, so no AlertDialog buttons exist here.
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_user_setnetinifo, null);
        final EditText et_infoInput = contentView.findViewById(R.id.et_infoInput);
        Button btn_comment_send = contentView.findViewById(R.id.btn_confirm);
        Button cancel = contentView.findViewById(R.id.btn_cancel);
        TextView editTitle = contentView.findViewById(R.id.tv_titleInfo);
        et_infoInput.setHint(hintTxtRes);
        // Any negative inputType, such as -1, falls back to plain text; 0 and above are used as
        // given.
        et_infoInput.setInputType(inputType > -1 ? inputType : EditorInfo.TYPE_CLASS_TEXT);
        // The filter replaces the field's whole filter array; passing null leaves the field's
        // filters as they are.
        if (filter != null) {
            et_infoInput.setFilters(new InputFilter[]{filter});
        }
        editTitle.setText(title);
        et_infoInput.setText(initialText);
        // Puts the cursor after the initial text; with empty initial text this is position 0.
        et_infoInput.setSelection(et_infoInput.getText().length());
        btn_comment_send.setOnClickListener(v -> handlePositiveInput(et_infoInput, onInputCallback, dialog, v));
        cancel.setOnClickListener(v -> handleNegativeInput(et_infoInput, onInputCallback, dialog, v));
        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }

    /**
     * Reads the text at click time, so the callback sees edits made after the dialog opened;
     * dismiss runs only after the callback returns.
     */
    private static void handlePositiveInput(EditText et_infoInput, InputCallback onInputCallback, Dialog dialog, View v) {
        String input = et_infoInput.getText().toString();
        onInputCallback.onClick(dialog, DialogAction.POSITIVE, input);
        dialog.dismiss();
    }

    /**
     * Cancel also reports the typed text, tagged NEGATIVE, before dismissing.
     */
    private static void handleNegativeInput(EditText et_infoInput, InputCallback onInputCallback, Dialog dialog, View v) {
        String input = et_infoInput.getText().toString();
        onInputCallback.onClick(dialog, DialogAction.NEGATIVE, input);
        dialog.dismiss();
    }

    /**
     * Starts with an empty field and otherwise behaves like showTextInputDialogWithHint.
     */
    public static Dialog showTextInputDialog(Context context,
                                             CharSequence title,
                                             CharSequence hintTxtRes,
                                             int inputType,
                                             int maxLength,
                                             final InputCallback onInputCallback,
                                             TextChangedListener listener) {
        return showTextInputDialogWithHint(context, title, "", hintTxtRes, inputType, maxLength, onInputCallback, listener);
    }

    /**
     * Like showInputDialog, but it uses a TextInputLayout that enters an error state once the text
     * reaches maxLength. The confirm and cancel handlers do not dismiss the dialog, so closing it
     * is left to the InputCallback, which receives the dialog.
     */
    public static Dialog showTextInputDialogWithHint(Context context,
                                                     CharSequence title,
                                                     CharSequence initialTxt,
                                                     CharSequence hintTxtRes,
                                                     int inputType,
                                                     int maxLength,
                                                     final InputCallback onInputCallback,
                                                     TextChangedListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        View contentView = LayoutInflater.from(context).inflate(R.layout.res_dialog_createfile, null);
        TextInputEditText et_infoInput = contentView.findViewById(R.id.et_infoInput);
        Button btn_comment_send = contentView.findViewById(R.id.btn_confirm);
        Button cancel = contentView.findViewById(R.id.btn_cancel);
        TextView editTitle = contentView.findViewById(R.id.tv_titleInfo);
        TextInputLayout textInputLayout = contentView.findViewById(R.id.til_input);
        et_infoInput.setHint(hintTxtRes);
        et_infoInput.setText(initialTxt);
        // A negative inputType means plain text, as in showInputDialog.
        if (inputType > -1)
            et_infoInput.setInputType(inputType);
        else
            et_infoInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        editTitle.setText(title);
        et_infoInput.setSelection(et_infoInput.getText().length());
        btn_comment_send.setOnClickListener(v -> handlePositiveTextInput(et_infoInput, onInputCallback, dialog, v));
        cancel.setOnClickListener(v -> handleNegativeTextInput(et_infoInput, onInputCallback, dialog, v));
        // maxLength only drives the error display; no length filter is set, so longer text can
        // still be typed and is passed on as is.
        et_infoInput.addTextChangedListener(new InputTextWatcher(maxLength, textInputLayout, listener));
        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }

    /**
     * Reports the text without dismissing; a callback that rejects the input can leave the dialog
     * open for another try.
     */
    private static void handlePositiveTextInput(TextInputEditText et_infoInput, InputCallback onInputCallback, Dialog dialog, View v) {
        String input = et_infoInput.getText().toString();
        onInputCallback.onClick(dialog, DialogAction.POSITIVE, input);
    }

    /**
     * Cancel reports NEGATIVE with the text and likewise leaves dismissing to the callback.
     */
    private static void handleNegativeTextInput(TextInputEditText et_infoInput, InputCallback onInputCallback, Dialog dialog, View v) {
        String input = et_infoInput.getText().toString();
        onInputCallback.onClick(dialog, DialogAction.NEGATIVE, input);
    }

    /**
     * Shows the release notes for a new version. When getIsUpdate() is 1 the update is forced: the
     * cancel button is hidden and the dialog is not cancelable. The confirm button runs a
     * permission request and then either a download or an install, as handleUpdateButton decides.
     */
    static void showUpdateDialog(Context context, ReleaseNotesEntity appUpdate, DownloadService.DownloadBinder binders, final SingleButtonCallback onTipClickListener) {
        Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        View view_content = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);
        final Button mBtnOK = view_content.findViewById(R.id.btn_confirm);
        Button mBtnCancel = view_content.findViewById(R.id.btn_cancel);
        TextView mDialogTitle = view_content.findViewById(R.id.tv_titleInfo);
        TextView mTvNewVersion = view_content.findViewById(R.id.tv_versionCode);
        TextView mTvSize = view_content.findViewById(R.id.tv_versionSize);
        TextView mTvUpdateTitle = view_content.findViewById(R.id.tv_noticeTitle);
        TextView mTvUpdateNotice = view_content.findViewById(R.id.tv_updateNotice);
        View uploadLine = view_content.findViewById(R.id.viewUpdateLine);
        // INVISIBLE rather than GONE keeps the hidden button's space in the layout;
        // setCancelable(false) blocks the back key and outside touches.
        if (appUpdate.getIsUpdate() == 1) {
            mBtnCancel.setVisibility(View.INVISIBLE);
            dialog.setCancelable(false);
        }
        mDialogTitle.setText(R.string.text_findNewVersion);
        mTvUpdateTitle.setText(R.string.text_releaseNotes);

        // update_code and update_size are format strings filled with the version and size from the
        // release notes.
        mTvNewVersion.setText(String.format(context.getString(R.string.update_code), appUpdate.getVersion()));
        mTvSize.setText(String.format(context.getString(R.string.update_size), appUpdate.getAppSize()));
        mTvUpdateNotice.setText(appUpdate.getUpdateInstruction());

        // The button is captured so later steps can read and change its label, color and enabled
        // state.
        mBtnOK.setOnClickListener(v -> requestUpdatePermissions(context, mBtnOK, binders, appUpdate, dialog, v));
        mBtnCancel.setOnClickListener(v -> handleUpdateCancel(onTipClickListener, dialog, v));
        dialog.setContentView(view_content);
        dialog.show();
        // Registered after show(), so the height check runs on each layout pass of the inflated
        // view.
        view_content.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> limitUpdateDialogHeight(view_content, uploadLine, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    /**
     * Asks for read and write external storage on every confirm tap. Only a grant lets the click
     * take effect; a denial just shows a toast.
     */
    private static void requestUpdatePermissions(Context context, Button mBtnOK, DownloadService.DownloadBinder binders, ReleaseNotesEntity appUpdate, Dialog dialog, View v) {
        GoPermission.with(context)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationale((context1, deniedPermissions, executor) -> continuePermissionRequest(context1, deniedPermissions, executor))
                .onDenied(deniedPermissions -> toastPermissionDenied(context, deniedPermissions))
                .onGranted(grantedPermissions -> handleUpdateButton(mBtnOK, context, binders, appUpdate, dialog, grantedPermissions))
                .request();
    }

    /**
     * The rationale step continues the request at once without showing any explanation.
     */
    private static void continuePermissionRequest(Context context, List deniedPermissions, RequestExecutor executor) {
        executor.execute();
    }

    private static void toastPermissionDenied(Context context, List deniedPermissions) {
        ToastUtils.show(context, R.string.text_download_permission_attention);
    }

    /**
     * The button's label is the only record of where the flow stands: update_now starts a
     * download, installNow installs the downloaded file, and any other label does nothing.
     * showDownloadComplete switches the label, so the same button moves from downloading to
     * installing.
     */
    private static void handleUpdateButton(Button mBtnOK, Context context, DownloadService.DownloadBinder binders, ReleaseNotesEntity appUpdate, Dialog dialog, List grantedPermissions) {
        String buttonText = mBtnOK.getText().toString();
        if (context.getString(R.string.update_now).equals(buttonText)) {
            startUpdateDownload(binders, appUpdate, context, mBtnOK, dialog);
        } else if (context.getString(R.string.installNow).equals(buttonText)) {
            String downloadFilePath = IOUtils.getDownloadFilePath(context, context.getString(R.string.apkName));
            // A null or empty path only logs an error; nothing is installed and the button stays
            // as it is.
            if (downloadFilePath != null && !downloadFilePath.isEmpty()) {
                SystemManager.grantFilePermission(downloadFilePath);
                InstallUtil.install(context, downloadFilePath);
            } else {
                GoLog.error("DownloadFinishReceiver", "apkPath is null");
            }
        }
    }

    /**
     * Reports NEGATIVE and closes; reachable only for an optional update, since a forced one hides
     * this button.
     */
    private static void handleUpdateCancel(SingleButtonCallback onTipClickListener, Dialog dialog, View v) {
        onTipClickListener.onClick(dialog, DialogAction.NEGATIVE);
        dialog.dismiss();
    }

    /**
     * Caps the dialog content at dp2px(400) pixels and shows the divider line when the cap
     * applies. For example, if that limit is 800 px and the content lays out at 1000 px, its
     * params become MATCH_PARENT by 800 and the line turns visible; content at 600 px is left
     * alone. Once the view is laid out at the limit the check no longer passes, so the listener
     * stops changing params.
     */
    private static void limitUpdateDialogHeight(View view_content, View uploadLine, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int measuredHeight = view_content.getHeight();
        int maxHeight = SizeUtils.dp2px(400);
        if (measuredHeight > maxHeight) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight);
            view_content.setLayoutParams(layoutParams);
            uploadLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the download through the binder and disables the confirm button while it runs. If
     * startDownload throws, the button is re-enabled in the accent color and an error toast is
     * shown.
     */
    @SuppressLint("CheckResult")
    private static void startUpdateDownload(DownloadService.DownloadBinder binders, ReleaseNotesEntity appUpdate, Context context, Button mBtnOK, Dialog dialog) {
        try {
            binders.startDownload(appUpdate.getDownloadUri());
            mBtnOK.setEnabled(false);
            mBtnOK.setTextColor(context.getResources().getColor(R.color.disabled_color));
            ToastUtils.show(context, context.getString(R.string.text_appDownloading));
        } catch (Exception e) {
            mBtnOK.setEnabled(true);
            mBtnOK.setTextColor(context.getResources().getColor(R.color.colorAccent));
            ToastUtils.show(context, context.getString(R.string.downloadError));
            GoLog.error(e);
        }
        // A forced update keeps the dialog open and polls progress; an optional one is dismissed
        // here right after the download is started.
        if (appUpdate.getIsUpdate() == 1) {
            // Ticks first after 100 ms, then every 200 ms on the IO scheduler, each tick reading
            // the binder's progress for its current download id. takeUntil passes the first value
            // of 100 or more and then completes, and distinct drops repeats. For example, readings
            // 40, 40, 55, 100 emit 40, 55, 100. Results arrive on the main thread because the
            // handlers change the button.
            Observable.interval(100, 200, TimeUnit.MILLISECONDS, Schedulers.io())
                    .filter(aLong -> hasBinder(binders, aLong))
                    .map(aLong -> getDownloadProgress(binders, aLong))
                    .takeUntil(integer -> {
                        return isDownloadComplete(integer);
                    })
                    .distinct()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> logDownloadProgress(integer), throwable -> showDownloadError(mBtnOK, context, throwable), () -> showDownloadComplete(mBtnOK, context));
        } else {
            dialog.dismiss();
        }
    }

    /**
     * The tick value is ignored; progress always comes from the binder's current download id.
     */
    private static Integer getDownloadProgress(DownloadService.DownloadBinder binders, Long aLong) throws Exception {
        return binders.getProgress(binders.getDownloadId());
    }

    /**
     * Any value of 100 or above counts as done, so a reading past 100 also ends polling.
     */
    private static boolean isDownloadComplete(Integer integer) throws Exception {
        return integer >= 100;
    }

    private static void logDownloadProgress(Integer integer) throws Exception {
        GoLog.debug(">>>", "当前下载进度：" + integer);
    }

    /**
     * An error during polling re-enables confirm in the accent color. The label is unchanged, so
     * the next tap goes through the update_now branch again.
     */
    private static void showDownloadError(Button mBtnOK, Context context, Throwable throwable) throws Exception {
        mBtnOK.setEnabled(true);
        mBtnOK.setTextColor(context.getResources().getColor(R.color.colorAccent));
        ToastUtils.show(context, context.getString(R.string.text_downloadError));
    }

    /**
     * Runs when takeUntil completes; relabeling to installNow makes the next confirmed click
     * install instead of downloading again.
     */
    private static void showDownloadComplete(Button mBtnOK, Context context) throws Exception {
        mBtnOK.setEnabled(true);
        mBtnOK.setText(R.string.installNow);
        mBtnOK.setTextColor(context.getResources().getColor(R.color.colorAccent));
        ToastUtils.show(context, context.getString(R.string.text_downloadComplete));
    }

    /**
     * Shows a notice that cannot be closed with the back key or an outside touch. Nothing is
     * returned, so callers hold no reference to dismiss it.
     */
    public static void showMaintainDialog(Context context, String notice) {
        View view_content = LayoutInflater.from(context).inflate(R.layout.layout_maintain_dialog, null);
        TextView mDialogTitle = view_content.findViewById(R.id.tv_titleInfo);
        TextView mTvUpdateNotice = view_content.findViewById(R.id.tv_updateNotice);
        Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        mDialogTitle.setText(R.string.update_maintainHint);
        mTvUpdateNotice.setText(notice);
        dialog.setContentView(view_content);
        dialog.show();
        System.out.println(view_content.getMeasuredHeight());
        // The window height is set to dp2px(300) only after show(), overriding the layout's own
        // height.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = SizeUtils.dp2px(300);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Preselects a radio button from the current value. Only text equal to the sex_female string
     * checks female; anything else, including null, checks male.
     */
    public static Dialog showSexChoiceDialog(Context context, String sex, final SingleChoiceCall singleChoiceCall) {
        Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        View view_content = LayoutInflater.from(context).inflate(R.layout.layout_user_choosesex, null);
        Button btn_comment_send = view_content.findViewById(R.id.btn_confirm);
        Button cancel = view_content.findViewById(R.id.btn_cancel);
        RadioButton rbtn_male = view_content.findViewById(R.id.rbtn_male);
        RadioButton rbtn_female = view_content.findViewById(R.id.rbtn_female);
        if (context.getString(R.string.sex_female).equals(sex)) {
            rbtn_female.setChecked(true);
        } else {
            rbtn_male.setChecked(true);
        }
        btn_comment_send.setOnClickListener(v -> confirmSexChoice(context, rbtn_male, rbtn_female, singleChoiceCall, dialog, v));
        // Cancel only closes the dialog; singleChoiceCall is not called.
        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.setContentView(view_content);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.ResDialogAnim);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Maps the checked radio button to an index and label: male gives 1 and female gives 2. If
     * neither is checked, the defaults of 1 and the male string are sent. The boolean returned by
     * onChoice is ignored and the dialog always closes.
     */
    private static void confirmSexChoice(Context context, RadioButton rbtn_male, RadioButton rbtn_female, SingleChoiceCall singleChoiceCall, Dialog dialog, View v) {
        int group = 1;
        CharSequence sex = context.getString(R.string.sex_male);
        if (rbtn_male.isChecked()) {
            sex = context.getString(R.string.sex_male);
        } else if (rbtn_female.isChecked()) {
            sex = context.getString(R.string.sex_female);
            group = 2;
        }
        singleChoiceCall.onChoice(dialog, group, sex);
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Delegates to SettingDialogUtils with this app's permission-failure title, notice and button
     * labels.
     */
    public static AlertDialog showPermissionFailedDialog(Activity context) {
        return SettingDialogUtils.createSettingDialog(context, context.getString(R.string.text_permissionFailed), context.getString(R.string.text_permissionNotice), context.getString(R.string.text_setPermission), context.getString(R.string.text_cancel), false);
    }

    /**
     * Each item click goes to the MaterialDialog ListCallback; the animation is set on the built
     * dialog before show().
     */
    public static void showListDialog(Context context, CharSequence[] items, String title, final MaterialDialog.ListCallback callback) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .canceledOnTouchOutside(true)
                .items(items)
                .title(title)
                .itemsCallback(callback)
                .build();
        applyDialogAnimation(dialog.getWindow());
        dialog.show();
    }


    /**
     * Two-button MaterialDialog with caller-chosen labels, colors and a separate callback for each
     * button, closable by an outside touch.
     */
    public static void showMaterialDialog(Context context,
                                          String title,
                                          CharSequence content,
                                          String positive,
                                          int positiveColor,
                                          String negative,
                                          int negativeColor,
                                          final MaterialDialog.SingleButtonCallback singleButtonCallback,
                                          final MaterialDialog.SingleButtonCallback negativeButtonCallback) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .canceledOnTouchOutside(true)
                .title(title)
                .content(content)
                .positiveText(positive)
                .positiveColor(positiveColor)
                .negativeColor(negativeColor)
                .negativeText(negative)
                .onPositive(singleButtonCallback)
                .onNegative(negativeButtonCallback)
                .build();
        applyDialogAnimation(dialog.getWindow());
        dialog.show();
    }

    /**
     * Confirm dialog whose body is the ask and tip lines from layout_dialog_view; only the confirm
     * button has a callback.
     */
    public static void showTextAskTipDialog(Context context,
                                            CharSequence title,
                                            CharSequence ask,
                                            CharSequence tip,
                                            final MaterialDialog.SingleButtonCallback positiveButtonCallback) {
        View view_Content = LayoutInflater.from(context).inflate(R.layout.layout_dialog_view, null);
        ((TextView) view_Content.findViewById(R.id.tv_ask)).setText(ask);
        ((TextView) view_Content.findViewById(R.id.tv_tip)).setText(tip);
        new MaterialDialog.Builder(context)
                .title(title)
                .titleColor(context.getResources().getColor(R.color.res_colorTextMain))
                .customView(view_Content, false)
                .positiveText(R.string.text_confirm)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .onPositive(positiveButtonCallback)
                .negativeText(R.string.text_cancel)
                .negativeColor(context.getResources().getColor(R.color.content))
                .canceledOnTouchOutside(true)
                .show();
    }

    /**
     * String-resource version of showTextAskTipDialog. The passed callback is attached to the
     * confirm button through onPositive, and cancel has no callback.
     */
    public static void showResAskTipDialog(Context context,
                                           @StringRes int title,
                                           @StringRes int ask,
                                           @StringRes int tip,
                                           final MaterialDialog.SingleButtonCallback negativeButtonCallback) {
        View view_Content = LayoutInflater.from(context).inflate(R.layout.layout_dialog_view, null);
        TextView tv_ask = view_Content.findViewById(R.id.tv_ask);
        tv_ask.setText(ask);
        TextView tv_tip = view_Content.findViewById(R.id.tv_tip);
        tv_tip.setText(tip);
        new MaterialDialog.Builder(context)
                .title(title)
                .titleColor(context.getResources().getColor(R.color.res_colorTextMain))
                .customView(view_Content, false)
                .positiveText(R.string.text_confirm)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .onPositive(negativeButtonCallback)
                .negativeText(R.string.text_cancel)
                .negativeColor(context.getResources().getColor(R.color.content))
                .canceledOnTouchOutside(true)
                .show();
    }

    /**
     * Title and content from string resources with no custom view; the passed callback likewise
     * runs on confirm.
     */
    public static void showResConfirmDialog(Context context,
                                            @StringRes int title,
                                            @StringRes int content,
                                            final MaterialDialog.SingleButtonCallback negativeButtonCallback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .titleColor(context.getResources().getColor(R.color.res_colorTextMain))
                .content(content)
                .contentColor(context.getResources().getColor(R.color.content))
                .positiveText(R.string.text_confirm)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .onPositive(negativeButtonCallback)
                .negativeText(R.string.text_cancel)
                .negativeColor(context.getResources().getColor(R.color.content))
                .canceledOnTouchOutside(true)
                .show();
    }

    /**
     * Shows an image and a message with no buttons, so the dialog can only be closed by cancelling
     * it.
     */
    public static void showResultDialog(Context context, String title, @DrawableRes int ImgSrc) {
        View iv_mailbox = LayoutInflater.from(context).inflate(R.layout.dialog_result_dialog, null);
        ImageView imageView = iv_mailbox.findViewById(R.id.iv_img);
        imageView.setImageResource(ImgSrc);
        TextView tv = iv_mailbox.findViewById(R.id.tv_msg);
        tv.setText(title);
        new MaterialDialog.Builder(context)
                .customView(iv_mailbox, false)
                .cancelable(true)
                .show();
    }

    /**
     * The tick value is ignored. A null binder filters out every tick, so no progress is emitted
     * and the interval keeps running.
     */
    private static boolean hasBinder(DownloadService.DownloadBinder binders, Long aLong) throws Exception {
        return binders != null;
    }

    /**
     * getWindow can return null, in which case no animation is set.
     */
    private static void applyDialogAnimation(Window window) {
        if (window != null) {
            window.setWindowAnimations(R.style.ResDialogAnim);
        }
    }

    /**
     * Button callback used by the AlertDialog helpers and by the update dialog's cancel button.
     */
    public interface SingleButtonCallback {
        void onClick(@NonNull DialogInterface dialogInterface, @NonNull DialogAction dialogAction);
    }

    public interface TextChangedListener {
        void onTextValueChanged(String content);
    }

    public interface SendCallback {
        void onSend(String content);
    }

    /**
     * Receives the dialog, the button pressed and the field's text as read at click time.
     */
    public interface InputCallback {
        void onClick(@NonNull DialogInterface dialog, @NonNull DialogAction which, CharSequence inputStr);
    }

    /**
     * In showSexChoiceDialog, index is 1 for male and 2 for female, and the returned boolean is
     * not used.
     */
    public interface SingleChoiceCall {
        boolean onChoice(DialogInterface dialog, int index, CharSequence str);
    }

    /**
     * Watches the field in showTextInputDialogWithHint, toggling its layout's error state by
     * length and forwarding each change to the optional listener.
     */
    private static class InputTextWatcher implements TextWatcher {
        private int maxLength;
        private TextInputLayout textInputLayout;
        private TextChangedListener listener;

        public InputTextWatcher(int maxLength, TextInputLayout textInputLayout, TextChangedListener listener) {
            this.maxLength = maxLength;
            this.textInputLayout = textInputLayout;
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A null layout returns early, which also skips the listener. At or above maxLength
            // the error is set to a single space, which marks the field as in error without a
            // readable message; below it the error is cleared. With maxLength 10, the tenth
            // character sets the error and deleting one clears it.
            if (textInputLayout == null) {
                return;
            }
            //判断长度
            if (s.length() >= maxLength) {
                //提示错误
                textInputLayout.setError(" ");

            } else {
                //清除错误提示
                textInputLayout.setError(null);
            }
            // Gets the full text after each change; a null listener is simply skipped.
            if (listener != null) {
                listener.onTextValueChanged(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
