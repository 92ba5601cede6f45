/*
 * Implements NOSUpload on the NOS SDK's WAN accelerator. initUpload makes a UUID object name that
 * keeps the file's extension. It builds the destination URL from the caller's callback URL or the
 * SDK's default host, and it stores that URL under the object name both in memory and in
 * SharedPreferences. upload later looks the URL up by object name, so initUpload must run first
 * for the same object. The stored copy lets an upload resumed in a new process find its URL, and a
 * successful upload deletes both entries.
 */
package com.selnetor.component.netdisk.util.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;
import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * NOSUpload on the NOS SDK. initUpload hands out the upload ticket (a new object name in the
 * project's bucket and a token) and keeps, per object, where its bytes go: the callback URL the
 * app's server handed out (the host setting when it gave none), with the file name, preset and
 * user data as query parameters.
 */
class NOSUploadImpl extends NOSUpload {
    /**
     * Maps object name to destination URL; it is a concurrent map because initUpload, upload and
     * the SDK success callback all read or write it.
     */
    private final Map<String, String> uploadUrls = new ConcurrentHashMap<>();
    private final SharedPreferences prefs;
    private Config config = new Config();

    NOSUploadImpl(Context context) {
        // A persistent copy of uploadUrls that outlives the process.
        prefs = context.getSharedPreferences("nos_upload_urls", Context.MODE_PRIVATE);
    }

    @Override
    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public void setAcceleratorConfig(AcceleratorConfig acceleratorConfig) {
        AcceleratorConf conf = new AcceleratorConf();
        try {
            conf.setChunkSize(acceleratorConfig.getChunkSize());
            conf.setTimeout(acceleratorConfig.getTimeout());
        } catch (InvalidParameterException e) {
            // A rejected chunk size or timeout is only logged; the conf is still applied, with
            // only the values set before the failing setter.
            e.printStackTrace();
        }
        WanAccelerator.setConf(conf);
    }

    @Override
    public void initUpload(String fileName, String userFileName, int typeId, int presetId, String callbackUrl, String description,
                           int watermarkId, String userDefined, NOSUploadHandler.UploadInitCallback callback) {
        if (TextUtils.isEmpty(fileName)) {
            // A null or empty name fails with code -1, and nothing is stored.
            callback.onInitFailure(-1, "no file name");
            return;
        }
        int dot = fileName.lastIndexOf('.');
        // For example, "clip.mp4" gives "<uuid>.mp4", a name without a dot gets no extension, and
        // "archive.tar.gz" keeps only ".gz".
        String objectName = UUID.randomUUID().toString() + (dot >= 0 ? fileName.substring(dot) : "");
        String base = TextUtils.isEmpty(callbackUrl) ? new AcceleratorConf().getHostName() : callbackUrl;
        // When neither a callback URL nor a host setting is present, nothing is stored, and upload
        // then finds no URL in either lookup.
        if (!TextUtils.isEmpty(base)) {
            String url = Uri.parse(base).buildUpon()
                    .appendQueryParameter("name", userFileName)
                    .appendQueryParameter("preset_id", String.valueOf(presetId))
                    .appendQueryParameter("user_defined", userDefined == null ? "" : userDefined)
                    .build().toString();
            uploadUrls.put(objectName, url);
            // apply writes in the background; the in-memory map covers an upload that starts right
            // after.
            prefs.edit().putString(objectName, url).apply();
        }
        // The bucket handed back is config.projectId, and the token is a fresh random UUID.
        callback.onInitSuccess(objectName, config.projectId, UUID.randomUUID().toString());
    }

    @Override
    public UploadExecutor upload(File file, String srcFile, final String bucketName, String uploadToken, final String objectName,
                                 final NOSUploadHandler.UploadCallback callback) throws InvalidParameterException {
        WanNOSObject object = new WanNOSObject();
        object.setNosBucketName(bucketName);
        object.setNosObjectName(objectName);
        object.setUploadToken(uploadToken);
        UploadExecutor executor = new UploadExecutor();
        // Checks memory first, then the persisted copy for an object that was initialised in an
        // earlier process.
        String url = uploadUrls.get(objectName);
        if (url == null) {
            url = prefs.getString(objectName, null);
        }
        executor.setExecutor(WanAccelerator.putFileByHttp(url, file, file, srcFile, object, new Callback() {
            @Override
            public void onUploadContextCreate(Object fileParam, String oldUploadContext, String newUploadContext) {
                // Passes the SDK's new upload context on so the caller can keep it for resuming.
                callback.onUploaded(bucketName, newUploadContext);
            }

            @Override
            public void onProcess(Object fileParam, long current, long total) {
                callback.onProgress(current, total);
            }

            @Override
            public void onSuccess(CallRet ret) {
                // Only success clears the stored URL; failure and cancel keep it, so a retry of
                // the same object still finds it.
                uploadUrls.remove(objectName);
                prefs.edit().remove(objectName).apply();
                callback.onSuccess(ret);
            }

            @Override
            public void onFailure(CallRet ret) {
                callback.onFailure(ret);
            }

            @Override
            public void onCanceled(CallRet ret) {
                callback.onCancel(ret);
            }
        }));
        return executor;
    }
}
