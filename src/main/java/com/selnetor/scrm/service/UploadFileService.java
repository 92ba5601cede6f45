/*
 * Uploads files one at a time from groups passed in a start intent and reports the results on the
 * EventBus. onStartCommand reads the groups, server id and requester name; startUpload resets the
 * cursors and the result map; uploadNext then keeps asking nextEntity for the next non-null entry.
 * Each entry is either recorded directly (status 0) or uploaded, with the returned FileData
 * recorded under the current group name. When nextEntity runs past the last group it posts each
 * group's records as JSON. A failed upload posts an error event instead, and no further entries
 * are tried.
 */
package com.selnetor.scrm.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.engine.event.UploadEvent;
import com.selnetor.scrm.entity.FileData;
import com.selnetor.scrm.entity.UploadMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传文件
 */
public class UploadFileService extends BaseNetServise {
    /**
     * 文件上传组
     */
    private List<UploadMessage> messages;
    /**
     * 上传的服务器
     */
    private int serverId;
    /**
     * 当前上传上传组的索引
     */
    int currentGroupIndex;
    /**
     * 当前上传上传组的文件的索引
     */
    int currentEntityIndex;
    /**
     * 当前上传上传组的名称
     */
    private String currentGroupName;
    /**
     * 文件上传结果
     */
    Map<String, List<FileData>> uploadResults;
    /**
     * 启动Service的源
     */
    private String serverName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with any other action only return the superclass result.
        if (null != intent
                && "com.selnetor.selnetor.service.action.UploadFlowFile".equals(intent.getAction())) {
            messages = (List<UploadMessage>) intent.getSerializableExtra("com.selnetor.selnetor.service.extra.UPLOADMESSAGE");
            // Defaults to 0 when the extra is absent.
            serverId = intent.getIntExtra("com.selnetor.selnetor.service.extra.SERVERSID", 0);
            serverName = intent.getStringExtra("server_name");
            startUpload();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpload() {
        /* 恢复上传文件的索引状态 */
        currentGroupIndex = -1;
        // -1 for both indices tells nextEntity to start from the first entry.
        currentEntityIndex = -1;
        // A fresh map for each run keeps results from an earlier intent out of this one.
        uploadResults = new ArrayMap<>();
        uploadNext();
    }

    private void uploadNext() {
        /* 获取下一个上传文件 */
        UploadEntity entity = nextEntity();
        // Null means every entry is handled and the results have already been broadcast.
        if (null == entity) return;
        /* 状态为0的条目直接保存记录,不再上传 */
        if (entity.getStatus() == 0) {
            // Recorded and skipped with no network call; each consecutive status-0 entry adds one
            // level of recursion.
            addFileRecord(entity);
            uploadNext();
            return;
        }
        MultipartBody.Part part = buildFilePart(entity.getUrl(), entity.getName());
        apiStore.uploadAttachment(part, serverId)
                .doOnSubscribe(this::addDisposable)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onFileUploaded((FileData) o);
                    }

                    public void onFileUploaded(FileData data) {
                        // currentGroupName still names the uploaded entry's group, because
                        // nextEntity isn't called again until after this save.
                        saveFileRecord(data);
                        uploadNext();
                    }

                    @Override
                    public void onFail(long errNo, String errMsg) {
                        // The null result map marks this event as a failure; uploadNext isn't
                        // called again.
                        UploadEvent event = new UploadEvent(serverName, null);
                        event.setCode(errNo);
                        event.setMessage(errMsg);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    protected void finish() {
                    }
                });
    }

    /**
     * 添加状态为0的文件记录
     */
    private void addFileRecord(UploadEntity entity) {
        // Builds the record from the entry's own id, url, name, size and status.
        if (null != entity && entity.getStatus() == 0) {
            saveFileRecord(new FileData(entity.getId(), entity.getUrl(),
                    entity.getName(), entity.getSize(), entity.getStatus()));
        }
    }

    /**
     * 将文件记录保存到当前上传组
     */
    private void saveFileRecord(FileData data) {
        // Lists are created lazily per group name, so two groups with the same name share one
        // list, and a group with no recorded files gets no key.
        List<FileData> fileDatas = uploadResults.get(currentGroupName);
        if (null == fileDatas) {
            fileDatas = new ArrayList<>();
            fileDatas.add(data);
            uploadResults.put(currentGroupName, fileDatas);
        } else {
            fileDatas.add(data);
        }
    }

    /**
     * 获取下一个将要上传的Entity
     */
    private UploadEntity nextEntity() {
        /* 首次获取时从第一个UploadEntity开始 */
        if (currentGroupIndex == -1 && currentEntityIndex == -1) {
            currentGroupIndex = 0;
            currentEntityIndex = 0;
        }
        for (int i = currentGroupIndex; i < messages.size(); i++) {
            UploadMessage uploadMessage = messages.get(i);
            currentGroupName = uploadMessage.getName();
            List<UploadEntity> uploadEntityList = uploadMessage.getUploadEntityList();
            for (int j = currentEntityIndex; j < uploadEntityList.size(); j++) {
                UploadEntity entity = uploadEntityList.get(j);
                // Null entries are passed over with no record.
                if (null == entity) continue;
                // The cursor is stored past the returned entry, so the next call resumes after it.
                this.currentEntityIndex = j + 1;
                return entity;
            }
            // The next group is scanned from its first entry.
            currentEntityIndex = 0;
            currentGroupIndex++;
        }
        /* 文件已经全部上传完成,广播上传结果 */
        broadcastResults(uploadResults);
        return null;
    }

    private void broadcastResults(Map<String, List<FileData>> uploadResults) {
        Map<String, String> uploadResultString = new ArrayMap<>();
        for (Map.Entry<String, List<FileData>> entry : uploadResults.entrySet()) {
            // Each group's list is serialized to its own JSON string under the group name.
            uploadResultString.put(entry.getKey(), new Gson().toJson(entry.getValue()));
        }
        EventBus.getDefault().post(new UploadEvent(serverName, uploadResultString));
    }

    @NonNull
    private MultipartBody.Part buildFilePart(String path, String displayName) {
        File file = new File(path);
        // The whole file becomes the request body with a multipart/form-data media type.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Sent as form field "file", with the display name as the file name.
        return MultipartBody.Part.createFormData("file", displayName, body);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding isn't supported.
        return null;
    }
}
