/*
 * Sends two network requests for an outside contact and reports the results to an
 * OutsideContactView. One request updates a single field, and the other fetches the contact's
 * detail and caches it in the local contact table. Both call showLoading before the request and
 * hideLoading in finish. Both register their subscription through addDispose, so the presenter can
 * dispose of it.
 */
package com.selnetor.scrm.ui.user.contacts.info;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.ApiStore;

public class ImplOutsidePresenter extends BasePresenter<OutsideContract.OutsideContactView>
{


    /**
     * One ApiStore is created per presenter and is shared by both requests.
     */
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public ImplOutsidePresenter(OutsideContract.OutsideContactView mView)
    {
        super(mView);
    }

    /**
     * 更新联系人的指定字段
     */
    public void updateOutsideContact(String memberId, String field, String operateValue)
    {
        mView.showLoading();
        // The view receives the EmptyEntity on success, or the code and message on failure, so it
        // can react to the field change.
        apiStore.updateOftenUsedMember(memberId, field, operateValue)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>()
                {

                    @Override
                    protected void finish()
                    {
                            mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity entity)
                    {
                        handleSuccess(entity);
                    }

                    public void handleSuccess(EmptyEntity entity)
                    {
                        mView.requestSuccess(entity);
                    }

                    @Override
                    public void onFail(long code, String msg)
                    {
                        mView.requestFailed(code, msg);
                    }
                });
    }

    /**
     * 获取联系人详情并保存到本地数据库
     */
    public void loadContactDetail(String memberId)
    {
        mView.showLoading();
        // The fetched contact is written to the local contact table before the view hears of it.
        apiStore.getMemberInfo(memberId)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<Contact>()
                {
                    @Override
                    protected void finish()
                    {
                            mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(Contact entity)
                    {
                        handleContactDetail(entity);

                    }

                    public void handleContactDetail(Contact contact)
                    {
                        // A null contact and a save that throws both fall through to onFail(0,
                        // ""). The view then gets an empty message, and getContactDetailSuccess is
                        // never called unless the save succeeded.
                        if (contact != null)
                        {
                            try
                            {
                                ContactTb.getInstance().save(contact);
                                mView.getContactDetailSuccess(contact);
                                return;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        onFail(0, "");
                    }

                    // A failed detail load, including the fallback call above, is passed on to
                    // the view as a message; requestFailed is the often-used switch's revert.
                    @Override
                    public void onFail(long code, String msg)
                    {
                        mView.showMessage(msg);
                    }
                });
    }


}
