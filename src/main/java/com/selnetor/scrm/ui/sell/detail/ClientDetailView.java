/*
 * Client-detail screen callbacks: success and failure pairs for replyMedia and distribute, each
 * failure carrying a numeric code and message, plus a contact check.
 */
package com.selnetor.scrm.ui.sell.detail;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;

/**
 * 客户详情
 */

public interface ClientDetailView extends IView {


    void replyMediaS(EmptyEntity emptyEntity);

    void replyMediaF(long code, String message);


    /**
     * 检查是否是联系人
     */
    boolean checkIsContact();


    void distributeS(EmptyEntity entity);

    void distributeF(long code, String message);
}
