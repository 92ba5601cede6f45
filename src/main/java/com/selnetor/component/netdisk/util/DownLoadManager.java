/*
 * Starts downloads of disk entries through OkDownload. download and downloadAll both pass through
 * downloadIfFile, which skips folders, and startDownload then picks the request by vid. A positive
 * vid uses the entry's own download URL. Otherwise the request goes to the file service download
 * endpoint, with the Authorization header value sent as a query parameter. Each task is saved with
 * the entry and its start time, and a list refresh event is posted right away.
 */
package com.selnetor.component.netdisk.util;

import com.selnetor.component.netdisk.app.AppLifecyclesImpl;
import com.selnetor.component.netdisk.entity.DiskListRefreshEvent;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.entity.NetDiskToastMsg;
import com.selnetor.goengine.http.GoHttp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownLoadManager {
    private static OkDownload okDownload = OkDownload.getInstance();

    public static void download(long vid, String downloadUrl, long fileId, String documentsName) {
        downloadIfFile(new NetDiskFolderEntity.ListBean(vid, downloadUrl, fileId, documentsName));
    }

    public static void downloadIfFile(NetDiskFolderEntity.ListBean folder) {
        // Only entries whose isFolder is 0 are downloaded; null entries and folders are skipped
        // without notice.
        if (folder != null && folder.getIsFolder() == 0) {
            startDownload(folder);
        }
    }

    public static void downloadAll(List<NetDiskFolderEntity.ListBean> folders) {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        for (NetDiskFolderEntity.ListBean file : folders) {
            downloadIfFile(file);
        }
    }

    private static void startDownload(NetDiskFolderEntity.ListBean folder) {
        if (folder == null) {
            return;
        }
        String url;
        GetRequest setting;
        // url serves as the task tag. For server files it is the relative path from
        // buildDownloadUrl, while the request itself targets the absolute endpoint with file_id as
        // a parameter.
        if (folder.getVid() > 0) {
            url = folder.getDownloadUrl();
            setting = OkGo.get(folder.getDownloadUrl());
        } else {
            long fileId = folder.getFileId();
            url = buildDownloadUrl(fileId);
            setting = OkGo.get(AppLifecyclesImpl.baseUrl + "/file_service/v3/download")
                    .params("Authorization", GoHttp.getGlobalConfig()
                            .getGlobalHeaders().get("Authorization"))
                    .params("file_id", fileId);
        }
        // extra1 keeps the entry and extra2 the start time in milliseconds. The listener
        // registered under the same tag acts only on errors.
        OkDownload
                .request(url, setting)
                .save()
                .extra1(folder)
                .extra2(System.currentTimeMillis())
                .register(new DownloadListener(url) {
                    @Override
                    public void onStart(Progress progress) {

                    }

                    @Override
                    public void onProgress(Progress progress) {

                    }

                    @Override
                    public void onError(Progress progress) {
                        // Posts a NetDiskToastMsg built from the message of progress.exception.
                        EventBus.getDefault().post(new NetDiskToastMsg(progress.exception.getMessage()));
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }

                    @Override
                    public void onFinish(File file, Progress progress) {

                    }

                })
                .start();
        // Posted as soon as the task is started, not when the transfer finishes.
        EventBus.getDefault().post(new DiskListRefreshEvent(1));
    }

    /**
     * Example: fileId 42 gives "/file_service/v3/download/42", which is used only as the tag.
     */
    private static String buildDownloadUrl(long fileId) {
        StringBuilder builder = new StringBuilder("/file_service/v3/download/");
        builder.append(fileId);
        return builder.toString();
    }
}
