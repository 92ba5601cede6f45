package com.selnetor.component.netdisk.ui;

/**
 * 返回键监听
 */
public interface BackPressedListener {
    /**
     * @return true 表示已处理返回键，页面不再关闭
     */
    boolean interceptBackPressed();
}
