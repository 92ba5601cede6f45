/*
 * Plugs NOS uploading into OkGo's OkUpload queue. start() calls initUpload, whose callback stores
 * the object name, bucket and token and posts message 0 to callbackHandler. That handler flips
 * pendingInit and calls start() again, which checks persistence and submits run() to OkUpload's
 * shared pool. run() hands the file to NOSUpload, and its callbacks feed the notify methods, each
 * saving the Progress row through UploadManager and then calling listeners on the UI thread.
 * Persist with save2() or save() before the second start(), or it throws IllegalStateException.
 */
package com.selnetor.component.netdisk.util.upload;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.selnetor.component.netdisk.entity.CreatUserEntity;
import com.selnetor.component.netdisk.entity.DiskListRefreshEvent;
import com.selnetor.goengine.utils.Utils;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

/**
 * Uploads a file through NOSUpload in two phases: start() first runs initUpload, and then a second
 * start() queues run() on the pool.
 */
public class WYUploadTask extends UploadTask<String> {
    /**
     * Upload identity filled by onInitSuccess; run() falls back to the WyCache in progress.extra3
     * only for fields still null, so fresh init values win over cached ones.
     */
    private            String                uploadToken;
    private            String                bucketName;
    private            String                objectName;
    /**
     * Set from upload() in run() and reset to null by the success, failure and cancel callbacks;
     * pause() cancels through it only while it is non-null.
     */
    private            NOSUpload.UploadExecutor uploadExecutor;
    /**
     * Built with the Handler constructor that takes no Looper, so it binds to the constructing
     * thread's Looper; constructing a task on a thread without one throws, and init results are
     * handled on that thread.
     */
    private            Handler                  callbackHandler;
    private            File                     file;
    /**
     * False means the next start() runs initUpload; true means start() queues run(). The second
     * constructor leaves it at the default false.
     */
    private            boolean                  pendingInit;
    private            NOSUpload                nosUpload;
    private            AcceleratorConfig        acceleratorConfig;
    private            CreatUserEntity          userEntity;
    private ThreadPoolExecutor threadPool;

    /**
     * Rebuilds a task from a stored Progress; the file path comes from progress.extra1, and a null
     * there makes new File throw NullPointerException.
     */
    public WYUploadTask(Progress progress) {
        super(progress);
        acceleratorConfig = new AcceleratorConfig();
        nosUpload = NOSUpload.getInstance(Utils.getContext());
        callbackHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Setting the flag before start() makes start() take the queueing branch
                        // instead of starting init again.
                        pendingInit = true;
                        start();
                        EventBus.getDefault().post(new DiskListRefreshEvent(2));
                        break;
                    case 1:
                        // Clearing the flag means the next start() retries initUpload.
                        pendingInit = false;
                        reportError((String) msg.obj);
                        EventBus.getDefault().post(new DiskListRefreshEvent(2));
                        break;
                }
                return false;
            }
        });
        // Uses OkUpload's own executor, so these tasks share one queue with the other OkUpload
        // tasks.
        threadPool = OkUpload.getInstance().getThreadPool().getExecutor();
        // userEntity stays null in this constructor, so start() must never reach initUpload; starting
        // with the flag set makes it skip init.
        pendingInit = true;
        file = new File((String) progress.extra1);
        configureUpload();
    }

    public WYUploadTask(String tag, Request request, String path, CreatUserEntity entity) {
        super(tag, request);
        acceleratorConfig = new AcceleratorConfig();
        nosUpload = NOSUpload.getInstance(Utils.getContext());
        callbackHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        pendingInit = true;
                        start();
                        EventBus.getDefault().post(new DiskListRefreshEvent(2));
                        break;
                    case 1:
                        pendingInit = false;
                        reportError((String) msg.obj);
                        EventBus.getDefault().post(new DiskListRefreshEvent(2));
                        break;
                }
                return false;
            }
        });
        threadPool = OkUpload.getInstance().getThreadPool().getExecutor();
        // Each constructor rewrites the config of the shared NOSUpload singleton, so the latest
        // task's settings apply to every task using that instance.
        configureUpload();
        file = new File(path);
        userEntity = entity;
    }

    /**
     * Wraps the description in a plain Exception so notifyFailure can store it on
     * progress.exception.
     */
    private void reportError(String object) {
        notifyFailure(progress, new Exception(object));
    }

    /**
     * Reuses the task registered under tag. The cast throws ClassCastException if a different
     * UploadTask type holds that tag. A new task is only registered, not persisted, so call
     * save2() before start().
     */
    public static WYUploadTask getOrCreate(String tag, Request<String, ? extends Request> request, String path, CreatUserEntity entity) {
        Map<String, UploadTask<?>> taskMap = OkUpload.getInstance().getTaskMap();
        WYUploadTask task = (WYUploadTask) taskMap.get(tag);
        if (task == null) {
            task = new WYUploadTask(tag, request, path, entity);
            taskMap.put(tag, task);
        }
        return task;
    }

    /**
     * Applies the accelerator settings first so the AcceleratorConfig handed to nosUpload already
     * holds them.
     */
    private void configureUpload() {
        configureAccelerator();
        if (nosUpload != null) {
            NOSUpload.Config nosConfig = new NOSUpload.Config();
            nosConfig.accessKey = "YOUR_ACCESS_KEY";
            nosConfig.projectId = "YOUR_PROJECT_ID";
            nosConfig.secretKey = "YOUR_SECRET_KEY";
            nosUpload.setConfig(nosConfig);
            nosUpload.setAcceleratorConfig(acceleratorConfig);
        }

    }


    /**
     * Stores progress through UploadManager.replace; start() later requires UploadManager to
     * return a row for this tag.
     */
    public WYUploadTask save2() {
        UploadManager.getInstance().replace(progress);
        return this;
    }

    /**
     * Delegates so OkGo callers and save2() persist the same way; save2() only narrows the return
     * type.
     */
    @Override
    public UploadTask save() {
        return save2();
    }

    /**
     * The file name fills both of the first two parameters, -1 goes to srcType and partCount, and
     * null goes to srcFile. presetId must parse as an int: a null or non-numeric value throws
     * NumberFormatException straight out of start(), and a null entity throws NullPointerException
     * before any callback.
     */
    public void initUpload(File file, CreatUserEntity entity) {
        String fileName = file.getName();
        nosUpload.initUpload(fileName, fileName, -1, Integer.parseInt(entity.getPresetId()), entity.getUploadCallbackUrl(), null, -1, entity.getUserDefined(), new NOSUploadHandler.UploadInitCallback() {
            @Override
            public void onInitSuccess(String objectName, String bucketName, String uploadToken) {
                // The fields are written before sendMessage, so the handler thread sees them when
                // it runs start().
                WYUploadTask.this.objectName = objectName;
                WYUploadTask.this.bucketName = bucketName;
                WYUploadTask.this.uploadToken = uploadToken;
                callbackHandler.sendMessage(Message.obtain(callbackHandler, 0));
            }

            @Override
            public void onInitFailure(int errorCode, String errorDesc) {
                // arg1 carries the error code and obj the description; the handler reads only obj.
                Message message = Message.obtain(callbackHandler, 1);
                message.arg1 = errorCode;
                message.obj = errorDesc;
                callbackHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void run() {
        // Runs on the pool thread; marks the task LOADING and saves it before the transfer starts,
        // so listeners see it leave WAITING.
        progress.status = Progress.LOADING;
        notifyLoading(progress);
        String srcFile = null;
        // onUploaded sets extra3 to a WyCache; when it is null, srcFile stays null and the fields
        // are used as they are. An object of another type throws ClassCastException here, outside
        // the try.
        Object cache = progress.extra3;
        if (cache != null) {
            WyCache wyCache = (WyCache) cache;
            srcFile = wyCache.getSrcFile();
            if (bucketName == null) {
                bucketName = wyCache.getBucketName();
            }
            if (uploadToken == null) {
                uploadToken = wyCache.getUploadToken();
            }
            if (objectName == null) {
                objectName = wyCache.getObjectName();
            }
        }
        // Only exceptions thrown synchronously by upload() land in the catch and become a failure;
        // later errors come back through onFailure.
        try {
            uploadExecutor = nosUpload.upload(file, srcFile, bucketName, uploadToken, objectName, new NOSUploadHandler.UploadCallback() {
                @Override
                public void onSuccess(CallRet callRet) {
                    uploadExecutor = null;
                    notifySuccess(progress, callRet.getCallbackRetMsg());
                }

                @Override
                public void onFailure(CallRet callRet) {
                    uploadExecutor = null;
                    notifyFailure(progress, callRet.getException());
                }

                @Override
                public void onCancel(CallRet callRet) {
                    uploadExecutor = null;
                    // notifyLoading leaves the status as pause() set it and only saves it and
                    // republishes it.
                    notifyLoading(progress);
                }

                @Override
                public void onUploaded(String bucketName, String fileUrl) {
                    // Qualified names read the task fields because the bucketName parameter
                    // shadows the field; the cache is persisted at once so a restored task can
                    // pick the values up in run().
                    progress.extra3 = new WyCache(fileUrl, WYUploadTask.this.bucketName, WYUploadTask.this.uploadToken, WYUploadTask.this.objectName);
                    UploadManager.getInstance().replace(progress);
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onProgress(long current, long total) {
                    progress.currentSize = current;
                    progress.totalSize = total;
                    // current is promoted to float, so 512 of 2048 gives 0.25; a total of 0 yields
                    // NaN or Infinity instead of an exception.
                    progress.fraction = current * 1.0f / total;
                    notifyLoading(progress);
                }
            });
        } catch (Exception e) {
            notifyFailure(progress, e);
            e.printStackTrace();
        }
    }

    @Override
    public UploadTask<String> start() {
        // First phase: start init and return; the handler calls start() again once init succeeds.
        if (!pendingInit) {
            initUpload(file, userEntity);
            return this;
        }
        // The task must be in OkUpload's map and have a stored row, which getOrCreate plus save2()
        // provide.
        if (OkUpload.getInstance().getTask(progress.tag) == null || UploadManager.getInstance().get(progress.tag) == null)
            throw new IllegalStateException("you must call UploadTask#save() before UploadTask#start()！");

        // A task already waiting or loading is not submitted twice; the call only logs.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            OkLogger.v("the task with tag " + progress.tag + " is already in the upload queue, current task status is " + progress.status);
        } else {
            // notifyQueued sends onStart with status NONE, then notifyStarted moves the task to
            // WAITING before the pool may run run().
            notifyQueued(progress);
            notifyStarted(progress);
            threadPool.execute(this);
        }
        return this;
    }

    @Override
    public void restart() {
        // Cancel first, then reset the status to 0 and clear the fields onProgress fills. Status 0
        // lets start() resubmit.
        pause();
        progress.status = Progress.NONE;
        progress.totalSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        UploadManager.getInstance().replace(progress);
        start();
    }

    @Override
    public UploadTask<String> remove() {
        // Stops any running transfer first, then deletes the stored row and map entry; the
        // returned task is whatever the map held for the tag, possibly null.
        pause();
        UploadManager.getInstance().delete(progress.tag);
        UploadTask task = OkUpload.getInstance().removeTask(progress.tag);
        notifyRemoved(progress);
        return task;
    }

    @Override
    public void pause() {
        if (uploadExecutor != null)
            uploadExecutor.cancel();
        // A WAITING task is saved and announced at once. For LOADING, the PAUSE status is written
        // in memory only and relies on the cancel callback to save it. Other statuses are left
        // unchanged.
        if (progress.status == Progress.WAITING) {
            notifyPaused(progress);
        } else if (progress.status == Progress.LOADING) {
            progress.speed = 0;
            progress.status = Progress.PAUSE;
        } else {
            OkLogger.v("only the task with status WAITING(1) or LOADING(2) can pause, current status is " + progress.status);
        }
    }

    /**
     * 根据进阶更新侦听器的状态
     **/
    private void notifyRemoved(final Progress progress) {
        // Saves before the UI post, then clears the listeners after onRemove, so later
        // notifications on this task reach no one.
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<String> listener : listeners.values()) {
                    listener.onRemove(progress);
                }
                listeners.clear();
            }
        });
    }

    private void notifyPaused(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.PAUSE;
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<String> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * Leaves status and speed as they are and only saves and republishes; used for LOADING,
     * progress and cancel updates.
     */
    private void notifyLoading(final Progress progress) {
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<String> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void notifyStarted(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.WAITING;
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<String> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void notifyQueued(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.NONE;
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<String> listener : listeners.values()) {
                    listener.onStart(progress);
                }
            }
        });
    }

    private void notifySuccess(final Progress progress, final String responseString) {
        progress.speed = 0;
        // fraction is forced to 1 regardless of the last onProgress value; listeners get a final
        // onProgress before onFinish.
        progress.fraction = 1;
        progress.status = Progress.FINISH;
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<String> listener : listeners.values()) {
                    listener.onProgress(progress);
                    listener.onFinish(responseString, progress);
                }
            }
        });
    }

    private void notifyFailure(final Progress progress, final Throwable throwable) {
        progress.speed = 0;
        progress.status = Progress.ERROR;
        // The throwable stays on progress.exception so listeners can read it in onError.
        progress.exception = throwable;
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<String> listener : listeners.values()) {
                    listener.onProgress(progress);
                    listener.onError(progress);
                }
            }
        });
    }

    private void saveProgress(Progress progress) {
        // Writes every Progress field as ContentValues to the row for this tag; each notify method
        // calls it before posting to the UI thread, so the row is written before listeners run.
        UploadManager.getInstance().update(Progress.buildContentValues(progress), progress.tag);
    }

    private void configureAccelerator() {
        try {
            // All setters share one try, so the first one that throws skips the rest, which keep
            // whatever the new AcceleratorConf held; the failure is only printed.
            acceleratorConfig.setChunkSize(32768);
            acceleratorConfig.setMaxConnections(2);
            acceleratorConfig.setThreadCount(10000);
            acceleratorConfig.setTimeout(30000);
            acceleratorConfig.setRetryLimit(10000);
            acceleratorConfig.setPollInterval(10000);
            acceleratorConfig.setBlockTimeout(7200);
            acceleratorConfig.setExpireTime(120000);
            acceleratorConfig.setDebugEnabled(true);
        } catch (InvalidChunkSizeException e) {
            e.printStackTrace();
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
    }


}
