/*
 * Sends the password-change request and routes its outcome to ResetPwdView. changePwd shows
 * loading, calls changeThirdMemberPassword, registers the subscription through addDispose and
 * applies ApiTransformer. The AppCallBack then maps success to onSetPwdSuccess, failure to
 * onSetPwdFailed with code and message, and finish to hideLoading.
 */
package com.selnetor.scrm.ui.login.reset;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.ApiStore;

public class ResetPwdPresenter extends BasePresenter<ResetPwdView> {
    /**
     * Built once per presenter instance, when the field is initialised.
     */
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public ResetPwdPresenter(ResetPwdView v) {
        super(v);
    }

    public void changePwd(String sign, String account, String old, String pwd, String confirm) {
        mView.showLoading();
        apiStore.changeThirdMemberPassword(sign, account, old, pwd, confirm)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to EmptyEntity; any other non-null type would throw
                        // ClassCastException.
                        handleSetPwdSuccess((EmptyEntity) result);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void handleSetPwdSuccess(EmptyEntity t) {
                        mView.onSetPwdSuccess();
                    }

                    @Override
                    public void onFail(long code, String error) {
                        mView.onSetPwdFailed(code, error);
                    }
                });
    }
}
