/*
 * Turns the stored comma-separated CC or BCC string into a sorted list for the view. It saves
 * edited lists by writing them into BindEmailParams and posting that object to the account-binding
 * endpoint. Only after the server accepts does it split the saved string again, store the list on
 * the first cached mail account kept in Hawk under "ACCOUNT", and push it to the view. The isCc
 * flag, set by the add and remove methods, decides which of the two fields is read and stored.
 */
package com.selnetor.scrm.ui.email.ui.setting.cclist;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.ui.email.entity.MailAccount;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmailCcListPresenter extends BasePresenter<EmailCcContract.View> {
    private EmailApi emailApi;

    public EmailCcListPresenter(EmailCcContract.View view) {
        super(view);
        emailApi = GoHttp.newRetrofitRequest().create(EmailApi.class);
    }

    @SuppressLint("CheckResult")
    public void loadDefaultCc(@NonNull String raw) {
        final String[] recipients = raw.split(",");
        Arrays.sort(recipients);
        Observable.fromArray(recipients).filter(s -> !s.isEmpty()).toList()
                  .subscribe(cc -> showAddressList(cc));
    }

    private void showAddressList(List<String> cc) throws Exception {
    // The view may already be detached, and in that case the list is dropped.
    if(mView != null){
      mView.showList(cc);
    }
  }

  public void removeCc(List<String> list, BindEmailParams params) {
    params.setDefaultCc(StringUtil.join(list));
    submitEmailParams(params, true);
  }

  public void removeBcc(List<String> list, BindEmailParams params) {
    params.setDefaultBcc(StringUtil.join(list));
    submitEmailParams(params, false);
  }

  public void addCc(List<String> list, BindEmailParams params) {
    params.setDefaultCc(StringUtil.join(list));
    submitEmailParams(params, true);
  }

  public void addBcc(List<String> list, BindEmailParams params) {
    params.setDefaultBcc(StringUtil.join(list));
    submitEmailParams(params, false);
  }

  /**
   * The full params object is sent, so the CC or BCC field that was not edited is sent again
   * unchanged. The subscription is registered through addDispose so the presenter can cancel it,
   * and finish hides the loading indicator shown here.
   */
  public void submitEmailParams(BindEmailParams params, boolean isCc) {
    mView.showLoading();
    emailApi.bindAccount(params)
            .doOnSubscribe(this::addDispose)
            .compose(ApiTransformer.create())
            .subscribe(new AppCallBack<EmptyEntity>() {
              @Override
              protected void finish() {
                mView.hideLoading();
              }

              @Override
              public void onSuccess(EmptyEntity data) {
                syncAccountRecipients(params, isCc);
              }

              @Override
              public void onFail(long code, String msg) {
                mView.showMessage(msg);
              }
            });
  }

  @SuppressLint("CheckResult")
  private void syncAccountRecipients(BindEmailParams params, boolean isCc) {
    ArrayList<MailAccount> accounts = Hawk.get("ACCOUNT", new ArrayList<>());
    if (isCc) {
      final String[] defaultCc = params.getDefaultCc().split(",");
      Arrays.sort(defaultCc);
      Observable.fromArray(defaultCc).doOnSubscribe(this::addDispose).filter(s -> !s.isEmpty())
                .toList()
                .subscribe(list -> {
                  accounts.get(0).setDefaultCc(list);
                  Hawk.put("ACCOUNT", accounts);
                  mView.showList(list);
                });
    } else {
      final String[] defaultBcc = params.getDefaultBcc().split(",");
      Arrays.sort(defaultBcc);
      Observable.fromArray(defaultBcc).doOnSubscribe(this::addDispose).filter(s -> !s.isEmpty())
                .toList()
                .subscribe(list -> {
                  // The BCC list is stored on the account through setDefaultSecret.
                  accounts.get(0).setDefaultSecret(list);
                  Hawk.put("ACCOUNT", accounts);
                  mView.showList(list);
                });
    }
  }
}
