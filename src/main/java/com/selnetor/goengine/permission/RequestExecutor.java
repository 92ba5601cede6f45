package com.selnetor.goengine.permission;

/**
 * 继续执行被 {@link Rationale} 暂停的权限请求
 */
public interface RequestExecutor {

    void execute();
}
