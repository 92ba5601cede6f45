/*
 * Drives binding a mail account. verifyMail posts the params to the email API, shows loading while
 * it runs and reports the outcome through verifyResult. loadMailAccounts fetches the account list
 * and hands it to verifySuccess; when that list is empty or the request fails, it substitutes a
 * single account built from the same params. Both requests register their subscription through
 * addDispose with the base presenter. Each callback checks mView for null, so a response arriving
 * after the view is gone is dropped.
 */
package com.selnetor.scrm.ui.email.ui.bind;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.ui.email.entity.MailAccount;

import java.util.ArrayList;

public class BindMailPresenter extends BasePresenter<BindMailContract.View> {
    /**
     * One API client per presenter, created from GoHttp's Retrofit request builder and shared by
     * both requests.
     */
    private EmailApi emailApi = GoHttp.newRetrofitRequest().create(EmailApi.class);

    public BindMailPresenter(BindMailContract.View view) {
        super(view);
    }

    public void verifyMail(BindEmailParams params) {
        if (mView != null)
            mView.showLoading();
        AppCallBack<EmptyEntity> mDifferenceCallback = new AppCallBack<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity response) {
                onVerifySuccess(response);
            }

            @Override
            protected void finish() {
                // Pairs with the showLoading call at the start of verifyMail.
                if (mView != null)
                    mView.hideLoading();
            }

            public void onVerifySuccess(EmptyEntity response) {
                if (mView != null)
                    mView.verifyResult(true, params, "");
            }

            @Override
            public void onFail(long errCode, String message) {
                if (mView != null)
                    mView.verifyResult(false, null, message);
            }
        };
        // doOnSubscribe hands the subscription to addDispose before any result can arrive.
        emailApi.bindAccount(params)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(mDifferenceCallback);
    }

    /**
     * Unlike verifyMail, this request shows no loading indicator, and its finish hook does
     * nothing.
     */
    public void loadMailAccounts(BindEmailParams params) {
        AppCallBack<ArrayList<MailAccount>> accountCallback = new AppCallBack<ArrayList<MailAccount>>() {
            @Override
            protected void finish() {

            }

            @Override
            public void onSuccess(ArrayList<MailAccount> response) {
                onAccountsLoaded(response);
            }

            public void onAccountsLoaded(ArrayList<MailAccount> response) {
                if (mView == null)
                    return;
                // Example: an empty list becomes one account carrying the params' email and email
                // name, userName as sender, and one-element cc and bcc lists holding defaultCc and
                // defaultBcc, even when those values are null.
                if (response.isEmpty()) {
                    MailAccount account = new MailAccount();
                    account.setEmail(params.getEmail());
                    account.setEmailName(params.getEmailName());
                    account.setSenderName(params.getUserName());
                    ArrayList<String> cc = new ArrayList<>();
                    cc.add(params.getDefaultCc());
                    account.setDefaultCc(cc);
                    final ArrayList<String> secret = new ArrayList<>();
                    secret.add(params.getDefaultBcc());
                    account.setDefaultSecret(secret);
                    // The fallback account is added to the response list itself, which is then
                    // passed on.
                    response.add(account);
                }
                mView.verifySuccess(response);
            }

            @Override
            public void onFail(long errCode, String message) {
                // A failure builds the same single fallback account as an empty list, so the view
                // always gets verifySuccess; errCode and message are ignored.
                if (mView == null)
                    return;
                final ArrayList<MailAccount> accounts = new ArrayList<>();
                final MailAccount account = new MailAccount();
                account.setEmail(params.getEmail());
                account.setEmailName(params.getEmailName());
                account.setSenderName(params.getUserName());
                ArrayList<String> cc = new ArrayList<>();
                cc.add(params.getDefaultCc());
                account.setDefaultCc(cc);
                final ArrayList<String> secret = new ArrayList<>();
                secret.add(params.getDefaultBcc());
                account.setDefaultSecret(secret);
                accounts.add(account);
                mView.verifySuccess(accounts);
            }
        };
        emailApi.listAccounts()
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(accountCallback);
    }

}
