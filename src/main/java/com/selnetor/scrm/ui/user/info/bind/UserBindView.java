package com.selnetor.scrm.ui.user.info.bind;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.AccountList;

/**
 * <p>社交账号绑定</p>
 *
 */
public interface UserBindView extends IView {
    /**
     * <p>绑定成功</p>
     *
     */
    void bindSuccess();

    /**
     * <P> 绑定失败</P>
     *
     */
    void bindFailed();

    /**
     * <p>更新UI</p>
     *
     */
    void showFail(String msg);

    /**
     * <p>获取绑定账号列表</p>
     *
     */
    void getAccountSuccess(AccountList accountList);

    /**
     * <p>清除绑定的fb账号</p>
     * */
    void clearBindFbAccount();
}
