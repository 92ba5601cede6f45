/*
 * Abstract request origin that supplies a Context and answers, per permission name, whether a
 * rationale should be shown first.
 */
package com.selnetor.goengine.permission.source;

import android.content.Context;

/**
 * 发起权限请求的一方
 */
public abstract class Source {

    public abstract Context getContext();

    /**
     * 系统是否建议先向用户说明再请求该权限（用户拒绝过，但没有选“不再询问”）
     */
    public abstract boolean isShowRationalePermission(String permission);
}
