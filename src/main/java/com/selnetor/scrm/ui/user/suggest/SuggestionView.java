package com.selnetor.scrm.ui.user.suggest;

import com.selnetor.goengine.mvp.IView;

/**
 *
 * <p>问题反馈 UI 接口</p>
 */
public interface SuggestionView extends IView {

    /**
     * <p>提交成功</p>
     *
     */
    void onSubmitSuggestionSuccess(String msg);

    /**
     * <p>提交失败</p>
     *
     */
    void onSubmitSuggestionFailed(String msg);
}
