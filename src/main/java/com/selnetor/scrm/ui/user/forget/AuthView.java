package com.selnetor.scrm.ui.user.forget;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;

/**
 * <p>验证码 UI 接口</p>
 *
 */
public interface AuthView extends IView {
    /**
     * <p>请求成功</p>
     *
     */
    void onRequestSuccess(EmptyEntity entity);

    /**
     * <p>请求失败</p>
     *
     */
    void onRequestFailed(long code, String msg);
}
