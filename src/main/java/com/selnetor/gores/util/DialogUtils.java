/*
 * Builds and shows the app's standard dialogs and reports button presses through the small
 * callback interfaces declared near the end. Each public show method configures a dialog, shows it
 * and returns it, so the caller keeps a handle to dismiss it later. Button clicks go through
 * private helpers that turn them into the app's own DialogAction before calling back. The two
 * input dialogs inflate custom layouts, read the field text when a button is pressed, and attach
 * an InputTextWatcher that flags a field once its length reaches the given limit.
 */
package com.selnetor.gores.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selnetor.gores.R;
import com.selnetor.gores.constant.DialogAction;

public class DialogUtils {
    /**
     * Cancelable confirm dialog with yes and no buttons, whose clicks reach singleButtonCallback
     * as POSITIVE or NEGATIVE; cancelling with back calls no callback, because no cancel listener
     * is set.
     */
    public static AlertDialog showTwoButtonDialog(Context context, CharSequence title,
                                                  CharSequence content, CharSequence yesText,
                                                  CharSequence noText, final SingleButtonCallback singleButtonCallback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(true)
                .setPositiveButton(yesText, (dialogInterface, which) -> firePositiveFromTwoButton(singleButtonCallback, dialogInterface, which))
                .setNegativeButton(noText, (dialogInterface, which) -> fireNegative(singleButtonCallback, dialogInterface, which))
                .create();
        // getWindow may return null, hence the guard; the dim flag and the ResDialogAnim animation
        // style are set before show so that the first appearance already uses them.
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.ResDialogAnim);
        }
        dialog.show();
        // AlertDialog creates its buttons only when it is shown, so getButton returns null before
        // show() and the minor text colour can only be applied at this point.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(context, R.color.res_colorTextMinor));
        return dialog;
    }

    /**
     * The platform's which value is not passed on; the callback gets the app enum in its place.
     */
    private static void firePositiveFromTwoButton(SingleButtonCallback singleButtonCallback, DialogInterface dialog, int which) {
        singleButtonCallback.onClick(dialog, DialogAction.POSITIVE);
    }

    private static void fireNegative(SingleButtonCallback singleButtonCallback, DialogInterface dialog, int which) {
        singleButtonCallback.onClick(dialog, DialogAction.NEGATIVE);
    }

    /**
     * Single-button notice; it does not call setCancelable, so the builder's default (cancelable)
     * applies, and its button keeps the theme colour.
     */
    public static AlertDialog showPositiveButtonDialog(Context context, CharSequence title,
                                                       CharSequence content, CharSequence yesText,
                                                       final SingleButtonCallback singleButtonCallback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(yesText, (dialogInterface, which) -> firePositive(singleButtonCallback, dialogInterface, which))
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.ResDialogAnim);
        }
        dialog.show();
        return dialog;
    }

    private static void firePositive(SingleButtonCallback singleButtonCallback, DialogInterface dialog, int which) {
        singleButtonCallback.onClick(dialog, DialogAction.POSITIVE);
    }

    /**
     * Confirm dialog with a checkbox, built with MaterialDialog; every button press goes to
     * dispatchCheckCallback, which reports the checkbox state at that moment, while
     * checkChangeListener sees each toggle before the press.
     */
    public static Dialog showCheckDialog(final Context context, CharSequence title, CharSequence checkboxPrompt,
                                         CharSequence yesText, CharSequence noText,
                                         boolean checkboxCheckedDefault,
                                         final SingleCheckCallback singleCheckCallback,
                                         CompoundButton.OnCheckedChangeListener checkChangeListener) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .positiveText(yesText)
                .negativeText(noText)
                .negativeColor(ContextCompat.getColor(context, R.color.res_colorTextMinor))
                .onAny((materialDialog, which) -> dispatchCheckCallback(singleCheckCallback, materialDialog, which))
                .checkBoxPrompt(checkboxPrompt, checkboxCheckedDefault, checkChangeListener)
                .build();
        dialog.show();
        return dialog;
    }

    /**
     * Maps the library's DialogAction onto the app enum one to one, and a value matching none of
     * the three stays NEGATIVE; for example a positive press with the box ticked calls
     * onCheck(true, POSITIVE).
     */
    private static void dispatchCheckCallback(SingleCheckCallback singleCheckCallback, MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        DialogAction dialogAction = DialogAction.NEGATIVE;
        if (which == com.afollestad.materialdialogs.DialogAction.NEGATIVE) {
            dialogAction = DialogAction.NEGATIVE;
        } else if (which == com.afollestad.materialdialogs.DialogAction.POSITIVE) {
            dialogAction = DialogAction.POSITIVE;
        } else if (which == com.afollestad.materialdialogs.DialogAction.NEUTRAL) {
            dialogAction = DialogAction.NEUTRAL;
        }
        singleCheckCallback.onCheck(dialog.isPromptCheckBoxChecked(), dialogAction);
    }

    /**
     * Single-field dialog made from res_dialog_createfile inside a plain Dialog, so the layout's
     * own buttons replace builder buttons; neither button dismisses the dialog here, and the
     * InputCallback receives the dialog to close it.
     */
    public static Dialog showInputDialog(final Context context, CharSequence title, CharSequence hint, CharSequence content,
                                         int inputType, final InputCallback inputCallback, final int maxLength) {
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.res_dialog_createfile, null);
        final TextInputEditText inputInfo = dialogView.findViewById(R.id.et_infoInput);
        Button yesButton = dialogView.findViewById(R.id.btn_confirm);
        Button noButton = dialogView.findViewById(R.id.btn_cancel);
        final TextView tVTitleInfo = dialogView.findViewById(R.id.tv_titleInfo);
        TextInputLayout inputLayout = dialogView.findViewById(R.id.til_input);
        inputInfo.setHint(hint);
        // A negative inputType such as -1 keeps the input type declared in the layout.
        if (inputType > -1) {
            inputInfo.setInputType(inputType);
        }
        tVTitleInfo.setText(title);
        inputInfo.setText(content);
        // Puts the cursor after the prefilled content so typing appends; with null content the
        // field is empty and the cursor sits at 0.
        inputInfo.setSelection(inputInfo.getText().length());

        yesButton.setOnClickListener(v -> fireInputPositive(inputInfo, inputCallback, dialog, v));

        noButton.setOnClickListener(v -> fireInputNegative(inputInfo, inputCallback, dialog, v));

        // The counter and error flag are shown on til_input; the watcher never shortens the text,
        // it only marks the field once the length reaches maxLength.
        inputInfo.addTextChangedListener(new InputTextWatcher(maxLength, inputLayout));

        dialog.setContentView(dialogView);
        dialog.show();
        return dialog;
    }

    /**
     * The text is copied to a String when the button is pressed, so the callback gets a snapshot
     * that later edits do not change.
     */
    private static void fireInputPositive(TextInputEditText inputInfo, InputCallback inputCallback, Dialog dialog, View v) {
        CharSequence inputCharSequence = inputInfo.getText().toString();
        inputCallback.onClick(dialog, DialogAction.POSITIVE, inputCharSequence);
    }

    private static void fireInputNegative(TextInputEditText inputInfo, InputCallback inputCallback, Dialog dialog, View v) {
        CharSequence inputCharSequence = inputInfo.getText().toString();
        inputCallback.onClick(dialog, DialogAction.NEGATIVE, inputCharSequence);
    }

    /**
     * Two-field dialog made from res_dialog_double_input; non-empty hint and hint1 are prefilled
     * as editable text rather than shown as hints, and only the second field is checked against
     * maxLength.
     */
    public static Dialog showDoubleInputDialog(final Context context, CharSequence title, CharSequence hint,
                                               CharSequence hint1, int inputType1, int inputType2,
                                               final DoubleInputCallback inputCallback,
                                               final int maxLength) {
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.res_dialog_double_input, null);
        final TextInputEditText inputInfo = dialogView.findViewById(R.id.et_infoInput);
        final TextInputEditText inputInfo1 = dialogView.findViewById(R.id.et_infoInput1);
        Button yesButton = dialogView.findViewById(R.id.btn_confirm);
        Button noButton = dialogView.findViewById(R.id.btn_cancel);
        final TextView tVTitleInfo = dialogView.findViewById(R.id.tv_titleInfo);
        TextInputLayout inputLayout = dialogView.findViewById(R.id.til_input1);
        // Null or empty values fall back to string-resource hints, so the field then starts empty.
        if (!TextUtils.isEmpty(hint)) {
            inputInfo.setText(hint);
        } else {
            inputInfo.setHint(R.string.res_hint_input_file_name);
        }
        if (!TextUtils.isEmpty(hint1)) {
            inputInfo1.setText(hint1);
        } else {
            inputInfo1.setHint(R.string.res_hint_input_remark);
        }
        if (inputType1 > -1) {
            inputInfo.setInputType(inputType1);
        }
        tVTitleInfo.setText(title);
        inputInfo.setSelection(inputInfo.getText().length());
        inputInfo1.setSelection(inputInfo1.getText().length());
        // Without an explicit type the second field takes multi-line text; setSingleLine(false)
        // and turning off horizontal scrolling make long input wrap onto new lines instead of
        // scrolling sideways.
        inputInfo1.setInputType(inputType2 > -1 ? inputType2
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputInfo1.setSingleLine(false);
        inputInfo1.setHorizontallyScrolling(false);
        // The counter and error go to til_input1; the first field has no watcher, so its length is
        // never flagged.
        inputInfo1.addTextChangedListener(new InputTextWatcher(maxLength, inputLayout));
        yesButton.setOnClickListener(v -> {
            fireDoubleInputPositive(inputInfo, inputInfo1, inputCallback, dialog, v);
        });

        noButton.setOnClickListener(v -> {
            fireDoubleInputNegative(inputInfo, inputInfo1, inputCallback, dialog, v);
        });

        dialog.setContentView(dialogView);
        dialog.show();
        return dialog;
    }

    /**
     * Both fields are read as Strings at press time and passed in field order, first field then
     * second.
     */
    private static void fireDoubleInputPositive(TextInputEditText inputInfo, TextInputEditText inputInfo1,
                                                DoubleInputCallback inputCallback, Dialog dialog, View v) {
        CharSequence inputCharSequence = inputInfo.getText().toString();
        CharSequence inputCharSequence1 = inputInfo1.getText().toString();
        inputCallback.onClick(dialog, DialogAction.POSITIVE, inputCharSequence, inputCharSequence1);
    }

    private static void fireDoubleInputNegative(TextInputEditText inputInfo, TextInputEditText inputInfo1,
                                                DoubleInputCallback inputCallback, Dialog dialog, View v) {
        CharSequence inputCharSequence = inputInfo.getText().toString();
        CharSequence inputCharSequence1 = inputInfo1.getText().toString();
        inputCallback.onClick(dialog, DialogAction.NEGATIVE, inputCharSequence, inputCharSequence1);
    }


    /**
     * AlertDialog buttons dismiss their dialog on click, so the dialog passed here is usually
     * already closing.
     */
    public interface SingleButtonCallback {
        void onClick(@NonNull DialogInterface dialog, @NonNull DialogAction which);
    }

    /**
     * Receives the checkbox state at the moment of the press and the pressed button, but not the
     * dialog.
     */
    public interface SingleCheckCallback {
        void onCheck(@NonNull boolean isChecked, @NonNull DialogAction which);
    }

    /**
     * input is the field's text as a String, empty when nothing was typed.
     */
    public interface InputCallback {
        void onClick(@NonNull DialogInterface dialog, @NonNull DialogAction which, CharSequence input);
    }

    public interface DoubleInputCallback {
        void onClick(@NonNull DialogInterface dialog, @NonNull DialogAction which,
                     CharSequence input, CharSequence input1);
    }

    /**
     * Sets the counter limit and toggles an error on a TextInputLayout as the text changes; it
     * never alters the text itself.
     */
    private static class InputTextWatcher implements TextWatcher {
        private int maxLength;
        private TextInputLayout inputLayout;

        public InputTextWatcher(int maxLength, TextInputLayout inputLayout) {
            this.maxLength = maxLength;
            this.inputLayout = inputLayout;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With a null layout the watcher does nothing.
            if (inputLayout == null) return;
            // Applied again on every change, so the counter limit always matches this watcher's
            // maxLength.
            inputLayout.setCounterMaxLength(maxLength);
            int curLength = s.length();
            // The error appears at the limit, not only past it: with maxLength 20, typing the 20th
            // character sets it and deleting one clears it; the single-space message is non-null,
            // so the error state shows with blank text.
            if (curLength >= maxLength) {
                inputLayout.setError(" ");
            } else {
                inputLayout.setError(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
