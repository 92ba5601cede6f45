/*
 * Builds and shows an alert dialog bound to the SettingService for the given activity. The
 * positive button runs the service; the negative button cancels it and, when finishActivity is
 * true, also finishes the activity. The dialog is returned already shown.
 */
package com.selnetor.goengine.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Window;

import com.selnetor.goengine.R;

public class SettingDialogUtils {
    public static AlertDialog createSettingDialog(Activity mActivity,
                                                  CharSequence title, CharSequence message, CharSequence positive, CharSequence negative, boolean finishActivity) {
        // Fetched once before the dialog is built, so both button handlers share the same service
        // instance.
        SettingService settingService = GoPermission.permissionSetting(mActivity);

        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(positive, (dialogInterface, index) -> onPositiveClick(settingService, dialogInterface, index))
                .setNegativeButton(negative, (dialogInterface, which) -> onNegativeClick(settingService,
                        finishActivity, mActivity, dialogInterface, which))
                .create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.permission_setting_dialog_anim);
        }

        dialog.show();

        // Dialog buttons exist only after show(), so the color is set here; before show(),
        // getButton would return null.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mActivity, R.color.icon));
        return dialog;
    }

    private static void onPositiveClick(SettingService settingService,
                                        DialogInterface dialog, int which) {
        settingService.execute();
    }

    private static void onNegativeClick(SettingService settingService,
                                        boolean finishActivity, Activity mActivity, DialogInterface dialog, int which) {
        settingService.cancel();
        if (finishActivity) {
            mActivity.finish();
        }
    }
}
