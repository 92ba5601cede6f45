/*
 * Declares the callbacks that ImplOutsidePresenter calls: one for a loaded contact detail, and a
 * success and a failure callback for a field update.
 */
package com.selnetor.scrm.ui.user.contacts.info;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.entity.EmptyEntity;

public class OutsideContract
{
    public interface OutsideContactView extends IView
    {
        void getContactDetailSuccess(Contact contact);

        void requestSuccess(EmptyEntity entity);

        void requestFailed(long code,String result);
    }
}
