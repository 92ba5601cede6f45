/*
 * Shows the update dialog for a release and acts on the chosen button: declining stores the
 * release version in shared preferences under versionName and stops the download service,
 * accepting asks the bound service to download the release URI; other actions do nothing.
 */
package com.selnetor.scrm.utils;

import android.content.Context;
import android.content.Intent;

import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.scrm.entity.ReleaseNotesEntity;
import com.selnetor.scrm.service.DownloadService;

public final class UpdateUtil {

    public static void showUpdateDialog(final Context context, final DownloadService.DownloadBinder binder, final ReleaseNotesEntity entity) {

        DialogUtils.showUpdateDialog(context, entity, binder, (dialog, which) -> {
            if (which == DialogAction.NEGATIVE) {
                SPUtils.getInstance().put("versionName", entity.getVersion());
                context.stopService(new Intent(context, DownloadService.class));
            } else if (which == DialogAction.POSITIVE) {
                binder.startDownload(entity.getDownloadUri());
            }
        });
    }
}
