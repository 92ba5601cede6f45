package com.selnetor.goengine.permission;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 请求参考接口
 */
public interface Request {
    /**
     * 设置权限
     *
     * @param permissions 权限组
     */
    @NonNull
    Request setPermissions(String... permissions);

    /**
     * 当用户点击拒绝时需要单独处理的回调，兼容API请注意
     *
     * @param rationale 显示理由
     */
    @NonNull
    Request setRationale(Rationale rationale);

    /**
     * 授权结果接口
     *
     * @param granted 结果回调
     */
    @NonNull
    Request onGranted(Action<List<String>> granted);

    /**
     * 授权失败接口
     *
     * @param denied 结果回调
     */
    @NonNull
    Request onDenied(Action<List<String>> denied);

    /**
     * 请求权限
     */
    void request();
}
