/*
 * View contract for a list of contact actions. It receives the loaded items, reports the page and
 * the request type, and pairs each user action (reply, like, top, dismiss, edit call theme) with a
 * success callback. Filter values come from the inherited IFilterProvider.
 */
package com.selnetor.scrm.ui.common.contactaction;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.contactaction.CallPhoneAction;
import com.selnetor.scrm.entity.contactaction.Child;
import com.selnetor.scrm.entity.contactaction.ContactAction;

import java.util.ArrayList;

public interface IContactActionListView extends IView, IFilterProvider {


    void showDynamics(ArrayList<MultiItemEntity> body);

    int getPage();

    int requestType();

    void replyComment(int adapterPosition, Child dataBean);

    void likeComment(Child content);

    void likeSuccess();

    void unLikeSuccess();

    void topDynamic(int adapterPosition, ContactAction dataBean);

    /**
     * These success callbacks carry the adapter position that was passed to the matching action
     * method.
     */
    void topSuccess(int adapterPosition);

    void dismissDynamic(int adapterPosition, ContactAction dataBean);

    void dismissSuccess(int adapterPosition);

    void replySuccess();

    void editCallTheme(int adapterPosition, CallPhoneAction dataBean);
}
