/*
 * Callbacks for the online service chat screen: results of encrypting the company id, contact
 * checks, ending the service and loading emotions, plus scrolling and closing. The view also acts
 * as the adapters' item and child click listener.
 */
package com.selnetor.scrm.ui.marketing.onlineService.chat;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.Emotion;

import java.util.List;

public interface ChatView extends IView, BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.OnItemClickListener{
    void encryptCompanyIdSuccess(String companyId);

    Context getContext();

    void checkIfContactS(long userid);

    void finishOnlineServiceSuccess(boolean isResetSession);

    void finishOnlineServiceFailed(String string);

    void getEmotionsSuccess(List<? extends Emotion> emotions);

    void scrollToBottom(boolean isScroll);

    void finishChat();
}
