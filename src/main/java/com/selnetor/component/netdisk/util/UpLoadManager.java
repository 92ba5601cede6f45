/*
 * Checks upload sizes, then sends files to the file service, with non-video files going one token
 * request at a time and videos going through a separate task. Non-video entries wait in the static
 * pendingUploads list, and the uploading flag gates their dispatch. uploadEntity clears the flag,
 * removes the entry, requests a token and on success starts an OkUpload post. When the token
 * request completes or fails, the flag is set again and the head of the list is taken next. Videos
 * leave the list and go through createUser and a WYUploadTask.
 */
package com.selnetor.component.netdisk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.selnetor.common.bean.UploadEntity;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.app.AppLifecyclesImpl;
import com.selnetor.component.netdisk.entity.CreatUserEntity;
import com.selnetor.component.netdisk.entity.DiskListRefreshEvent;
import com.selnetor.component.netdisk.entity.UpLoadFileEntity;
import com.selnetor.component.netdisk.entity.UploadFileTokenEntity;
import com.selnetor.component.netdisk.net.ApiStore;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.util.upload.WYUploadTask;
import com.selnetor.goengine.exception.OutofSizeException;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UpLoadManager {
    /**
     * Entries waiting for their token request. Every add, remove and read happens inside
     * synchronized methods or blocks on UpLoadManager.class, which the RxJava io-thread callbacks
     * also use.
     */
    private static ArrayList<UpLoadFileEntity> pendingUploads = new ArrayList<>();
    /**
     * True when no token request is in flight. It starts true so the first enqueued non-video file
     * is sent at once.
     */
    private static boolean uploading = true;

    /**
     * A failing size check throws before anything is queued. A size of zero or less also fails,
     * with the empty-size message.
     */
    public static synchronized void enqueueUpload(UploadEntity uploadEntity, long folderId, int saveType) throws OutofSizeException {
        String message = checkUploadSize(uploadEntity);
        if (!TextUtils.isEmpty(message)) {
            throw new OutofSizeException(message);
        }
        UpLoadFileEntity fileEntity = new UpLoadFileEntity(uploadEntity, folderId, saveType);
        pendingUploads.add(fileEntity);
        dispatchUpload(fileEntity);
    }

    /**
     * @param uploadEntities 若上传过大，直接抛异常
     */
    public static synchronized void enqueueUploads(List<UploadEntity> uploadEntities, long folderId, int saveType) throws OutofSizeException {
        // Every entry is checked before any is queued, so one oversized file rejects the whole
        // batch.
        if (uploadEntities == null) {
            return;
        }
        for (UploadEntity entity : uploadEntities) {//首先对文件进行筛查
            String message = checkUploadSize(entity);
            if (!TextUtils.isEmpty(message)) {//文件超出大小限制
                throw new OutofSizeException(message);
            }
        }

        //无超出大小的文件，程序加入上传队列中。
        for (UploadEntity entity : uploadEntities) {
            // This filter only matters when checkUploadSize skipped its checks for lack of a
            // Context; otherwise sizes of 0 or less were already rejected.
            if (entity.getSize() > 0) {
                UpLoadFileEntity fileEntity = new UpLoadFileEntity(entity, folderId, saveType);
                pendingUploads.add(fileEntity);
                dispatchUpload(fileEntity);
            }
        }
    }

    private static void dispatchUpload(UpLoadFileEntity fileEntity) {
        if (isVideoUrl(fileEntity.getEntity().getUrl())) {
            // a video is not left in the queue the other files are taken from
            pendingUploads.remove(fileEntity);
            submitUpload(fileEntity.getEntity().getUrl(), fileEntity.getFolderId(), fileEntity.getSaveType());
        } else {
            // While a token request is running, the entry stays in pendingUploads and is picked up
            // when that request ends.
            if (uploading) {
                uploadEntity(fileEntity);
            }
        }
    }

    private static synchronized void uploadEntity(UpLoadFileEntity fileEntity) {
        // Cleared before the request so that later dispatches only queue. It is restored when the
        // token request ends, not when the file transfer ends, so transfers themselves may
        // overlap.
        uploading = false;
        // Removal is by reference, which lets the callbacks pass pendingUploads.get(0) straight
        // in.
        pendingUploads.remove(fileEntity);
        UploadEntity uploadEntity = fileEntity.getEntity();
        GoHttp.newRetrofitRequest()
                .create(ApiStore.class)
                .getUploadToken(uploadEntity.getName(), uploadEntity.getSize())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object model) {
                        // The token call's items are cast to UploadFileTokenEntity here.
                        startUpload((UploadFileTokenEntity) model);
                    }

                    public void startUpload(UploadFileTokenEntity model) {
                        // servers_id is fixed at "1000", the file is read from the entity's local
                        // path, and retryCount(0) turns off automatic retries.
                        String uploadUrl = AppLifecyclesImpl.baseUrl + "/file_service/v3/file/upload_do";
                        String url = uploadEntity.getUrl();
                        PostRequest<String> request = OkGo.<String>post(uploadUrl)
                                .headers("Authorization", GoHttp.getGlobalConfig().getGlobalHeaders().get("Authorization"))
                                .params("servers_id", "1000")
                                .params("token", model.getToken())
                                .params("size", uploadEntity.getSize())
                                .params("name", uploadEntity.getName())
                                .params("folder_id", fileEntity.getFolderId())
                                .params("type", fileEntity.getSaveType())
                                .params("file", new File(url))
                                .retryCount(0);

                        // The local path is both the task tag and extra1, and extra2 holds the
                        // start time. LogUpLoadListstener handles completion.
                        OkUpload.request(url, request.converter(new StringConvert()))
                                .extra1(url)
                                .extra2(System.currentTimeMillis())
                                .save()
                                .register(new LogUpLoadListstener())
                                .start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Restoring the flag and taking the head of the list keeps a failed token
                        // request from stalling the entries behind it.
                        synchronized (UpLoadManager.class) {
                            uploading = true;
                            if (pendingUploads.size() > 0 && uploading) {
                                uploadEntity(pendingUploads.get(0));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        synchronized (UpLoadManager.class) {
                            uploading = true;
                            // Posted each time a token request completes, which can be before that
                            // file's transfer has finished.
                            EventBus.getDefault().post(new DiskListRefreshEvent(2));
                            if (pendingUploads.size() > 0) {
                                uploadEntity(pendingUploads.get(0));
                            }
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private static void requestUploadToken(String url, long folderId, int saveType) {
        // The createUser result passes through ApiTransformer. The three handlers start the task,
        // print errors, and post a refresh on completion.
        GoHttp.newRetrofitRequest().create(ApiStore.class)
                .createUser(folderId, saveType)
                .compose(ApiTransformer.create())
                .subscribe((model) -> startWyUpload(url, model), UpLoadManager::logError, UpLoadManager::notifyRefresh);
    }

    private static void startWyUpload(String url, CreatUserEntity entity) throws Exception {
        // The post request carries an empty URL and only the Authorization header. WYUploadTask
        // receives the local path and the createUser result.
        PostRequest<String> request = OkGo.post("");
        request.headers("Authorization", GoHttp.getGlobalConfig().getGlobalHeaders().get("Authorization"));
        WYUploadTask task = WYUploadTask.getOrCreate(url, request,
                url, entity);
        // The task is tagged and registered like the OkUpload tasks, with the local path as extra1
        // and the start time as extra2.
        task.save2().extra1(url)
                .extra2(System.currentTimeMillis()).register(new LogUpLoadListstener());
        task.start();
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private static void notifyRefresh() throws Exception {
        EventBus.getDefault().post(new DiskListRefreshEvent(2));
    }

    private static String checkUploadSize(UploadEntity entity) {
        // An empty string means the entity passed. With no Context available, it also returns
        // empty, so no limit is enforced.
        Context context = Utils.getContext();
        if (context == null) {
            return "";
        }
        String message = "";
        if (entity.getSize() <= 0) {
            message = context.getResources().getString(R.string.netdisk_empty_size);
        } else {
            if (isVideoUrl(entity.getUrl())) {//视频
                // 1024*1024*1024 is 1,073,741,824 bytes, so a video of exactly that size passes
                // and one byte more fails.
                if (entity.getSize() > 1024 * 1024 * 1024) {//1GB
                    message = context.getResources().getString(R.string.netdisk_outof_size_media);
                }
            } else {
                // 20*1024*1024 is 20,971,520 bytes; for example, a 25,000,000-byte PDF fails.
                if (entity.getSize() > 20 * 1024 * 1024) {//其他20MB
                    message = context.getResources().getString(R.string.netdisk_outof_size);
                }
            }
        }
        return message;
    }

    /**
     * @return 是否是video
     */
    private static boolean isVideoUrl(String path) {
        // The video route depends only on the path's suffix, matched as in ChooseFileUtil.isVideo.
        return ChooseFileUtil.isVideo(path);
    }


    private static void submitUpload(String url, long folderId, int saveType) {
        requestUploadToken(url, folderId, saveType);
    }


    /**
     * Shared listener under the fixed tag "LogUpLoadListstener". On finish it reports the task tag
     * and progress fraction through NetDiskEventBusUtils, keyed by AbstractFolderListFragment's
     * class name, and on error it prints the exception when there is one.
     */
    public static class LogUpLoadListstener extends UploadListener<String> {


        LogUpLoadListstener() {
            super("LogUpLoadListstener");
        }

        @Override
        public void onFinish(String data, Progress progress) {
            NetDiskEventBusUtils.uploadProgress(AbstractFolderListFragment.class.getName(), progress
                    .tag, progress.fraction, "");
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {

        }

        @Override
        public void onError(Progress progress) {
            if (progress != null && progress.exception != null) {
                progress.exception.printStackTrace();
            }
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }
}
