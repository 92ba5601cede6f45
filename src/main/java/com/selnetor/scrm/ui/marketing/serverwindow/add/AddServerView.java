package com.selnetor.scrm.ui.marketing.serverwindow.add;

import com.selnetor.goengine.mvp.IView;

/**
 * 添加客服窗口
 *
 */

public interface AddServerView extends IView {
}
