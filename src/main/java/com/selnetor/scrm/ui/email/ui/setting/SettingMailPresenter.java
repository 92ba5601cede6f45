/*
 * Runs the mail-account requests of the settings screen through EmailApi: list, delete and update.
 * Each request shows loading, hands its subscription to addDispose, applies ApiTransformer and
 * reports back through SettingMailContract.View. Each callback's finish hook hides loading, and
 * onFail shows the error text. Delete also removes the Hawk "ACCOUNT" cache that the activity
 * writes, and blanks the current user's bound email.
 */
package com.selnetor.scrm.ui.email.ui.setting;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.ui.email.entity.MailAccount;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

public class SettingMailPresenter extends BasePresenter<SettingMailContract.View> {

    /**
     * One Retrofit service per presenter, created along with the presenter.
     */
    private EmailApi emailApi = GoHttp.newRetrofitRequest().create(EmailApi.class);

    public SettingMailPresenter(SettingMailContract.View view) {
        super(view);
    }

    /**
     * accountID comes from the MailAccount that the activity loaded.
     */
    public void deleteAccount(int accountID) {
        mView.showLoading();
        emailApi
                .deleteAccount(accountID)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity o) {
                        // The view is told first, then the cache and the bound email are cleared.
                        // The user step is skipped when no user is held globally.
                        mView.deleteSuccess();
                        Hawk.delete("ACCOUNT");
                        if (GlobalVariables.getInstance().getUser() != null) {
                            GlobalVariables.getInstance().getUser().setBindEmail("");
                        }
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onFail(long code, String error) {
                        mView.showMessage(error);
                    }
                });
    }

    /**
     * Every callback checks mView first, so a reply that arrives with no view attached is dropped.
     */
    public void loadAccounts() {
        if (mView != null) {
            mView.showLoading();
        }
        emailApi.listAccounts()
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<ArrayList<MailAccount>>() {
                    public void onSuccess(ArrayList<MailAccount> o) {
                        if (mView == null) {
                            return;
                        }
                        mView.getSuccess(o);
                    }

                    @Override
                    protected void finish() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                    @Override
                    public void onFail(long code, String error) {
                        if (mView == null) {
                            return;
                        }
                        mView.showMessage(error);
                    }
                });
    }

    /**
     * The full params go to bindAccount, so the server receives every field, not only the edited
     * name.
     */
    public void updateAccount(BindEmailParams params) {
        mView.showLoading();
        emailApi.bindAccount(params)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity o) {
                        // The success callback passes back the same params object the caller sent,
                        // and the activity redraws from it.
                        mView.updateSuccess(params);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onFail(long code, String error) {
                        mView.showMessage(error);
                    }
                });
    }
}
