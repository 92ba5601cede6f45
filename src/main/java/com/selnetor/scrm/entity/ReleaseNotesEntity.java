/*
 * Carries the release details of an app version as read by Gson, with SerializedName mapping
 * snake_case JSON keys onto camelCase fields. It holds data only: every field has a plain getter
 * and setter, and nothing is checked or derived. The meaning of codes such as appType,
 * releaseRange or isUpdate rests with the code that reads them.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

public class ReleaseNotesEntity {

    /**
     * An int, so a missing app_type reads as 0, which matches neither listed code.
     */
    @SerializedName("app_type")//app类型：1：ios,2:android
    private int appType;
    @SerializedName("version_id")//版本id
    private int versionId;
    @SerializedName("versions")//版本号
    private String version;

    /**
     * A boxed Long, so a reply without release_time leaves this null rather than 0; callers must
     * check for null before unboxing.
     */
    @SerializedName("release_time")//版本发布时间
    private Long releaseTime;
    /**
     * Also a boxed Long that stays null when last_update_time is absent.
     */
    @SerializedName("last_update_time")//最后一次发布时间
    private Long lastUpdateTime;


    /**
     * Held as a String although its codes are numbers. Gson stores the text of either a JSON
     * string or a JSON number here, so callers compare against strings such as "2".
     */
    @SerializedName("release_range")//版本发布范围类型，1：不公开,2：灰度,3：全量
    private String releaseRange;
    @SerializedName("download_url")//安装包下载地址
    private String downloadUri;
    /**
     * An int, so a missing is_update reads as 0, the same as the no-update code in its comment.
     */
    @SerializedName("is_update")//0：无更新，1：有更新
    private int isUpdate;
    /**
     * Kept apart from version, which is a String. This one is an int and stays 0 when version_code
     * is missing, so it can be compared numerically.
     */
    @SerializedName("version_code")//版本号
    private int versionCode;

    @SerializedName("img_url")
    private String imgUrl;//升级图片
    @SerializedName("upgrade_module")
    private String upgradeModule;//升级模块类型
    /**
     * Kept as a String, so the size is passed on as sent and is not parsed into a number here.
     */
    @SerializedName("app_size")
    private String appSize;//安装包尺寸


    @SerializedName("version_instruction")
    private String versionInstruction;//版本描述
    @SerializedName("support_environment")
    private String supportEnvironment;//支持的环境
    @SerializedName("update_instruction")
    private String updateInstruction;//升级说明

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(Long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getReleaseRange() {
        return releaseRange;
    }

    public void setReleaseRange(String releaseRange) {
        this.releaseRange = releaseRange;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getSupportEnvironment() {
        return supportEnvironment;
    }

    public void setSupportEnvironment(String supportEnvironment) {
        this.supportEnvironment = supportEnvironment;
    }

    public String getUpgradeModule() {
        return upgradeModule;
    }

    public void setUpgradeModule(String upgradeModule) {
        this.upgradeModule = upgradeModule;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getVersionInstruction() {
        return versionInstruction;
    }

    public void setVersionInstruction(String versionInstruction) {
        this.versionInstruction = versionInstruction;
    }

    public String getUpdateInstruction() {
        return updateInstruction;
    }

    public void setUpdateInstruction(String updateInstruction) {
        this.updateInstruction = updateInstruction;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
