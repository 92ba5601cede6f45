/*
 * The response of the video upload setup call, filled by Gson through the snake_case keys. It has
 * only getters, so callers can read its values but not change them.
 */
package com.selnetor.component.netdisk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 视频上传（网易云）的上传信息：转码模板、上传回调地址和自定义数据
 */
public class CreatUserEntity {
    @SerializedName(value = "preset_id")
    private String presetId;
    @SerializedName(value = "upload_callback_url")
    private String uploadCallbackUrl;
    @SerializedName(value = "user_defined")
    private String userDefined;

    public String getPresetId() {
        return presetId;
    }

    public String getUploadCallbackUrl() {
        return uploadCallbackUrl;
    }

    public String getUserDefined() {
        return userDefined;
    }
}
