/*
 * Hook shown before denied permissions are asked again. The executor passed in resumes the
 * request.
 */
package com.selnetor.goengine.permission;

import android.content.Context;

import java.util.List;

/**
 * 用户曾拒绝过权限时，在再次请求前向用户说明；说明后调用 {@link RequestExecutor#execute()} 继续请求
 */
public interface Rationale {

    void showRationale(Context context, List<String> permissions, RequestExecutor executor);
}
