/*
 * Searches locally stored emails by keyword and the accountId value, sorts them newest first and
 * passes them to the view. After sorting, each result is checked against its EmailId record:
 * emails without one are dropped, and the others take its read, reply, star and forward flags. The
 * work runs inside an Rx chain that ApiTransformer composes, and the disposable is registered with
 * the presenter. Callers set the keyword and accountId before calling search.
 */
package com.selnetor.scrm.ui.email.ui.search;

import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.db.EmailIdTb;
import com.selnetor.scrm.db.EmailTb;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.EmailId;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchEmailPresenter extends BasePresenter<SearchEmailContract.View> {
    private String keyword;
    /**
     * Both fields are read when the query step of the chain runs, so values set before search are
     * the ones used.
     */
    private long accountId;

    public SearchEmailPresenter(SearchEmailContract.View mView) {
        super(mView);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    /**
     * 开始根据关键字搜索
     */
    public void search() {
        // Paired with hideLoading in both onError and onComplete, so every search ends the loading
        // state.
        mView.showLoading();

        // The emitted string only starts the chain and is ignored by queryEmails; the query itself
        // runs as a step inside the pipeline.
        Observable.just("")
                .map(this::queryEmails)
                .map(SearchEmailPresenter::applyEmailStatus)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new Observer<List<Email>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Email> value) {
                        showResults(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, an empty result list replaces the previous results.
                        showResults(new ArrayList<>());
                        mView.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext has delivered the results, so the list is filled
                        // before loading ends.
                        mView.hideLoading();
                    }

                    public void showResults(List<Email> results) {
                        mView.searchSuccess(results);
                    }
                });
    }

    // 查询本地的邮件
    private List<Email> queryEmails(String content) throws Exception {
        List<Email> emailResult = EmailTb.getInstance().searchBeforeDate(keyword, accountId);
        // Results are sorted by date, newest first, before the status lookup.
        EmailTb.sortByDateDesc(emailResult);
        return emailResult;
    }

    private static List<Email> applyEmailStatus(List<Email> emailList) throws Exception {
        List<Email> toDeleteEmailList = new ArrayList<>();
        for (Email email : emailList) {
            // One lookup per result, keyed by folder and mail uid.
            EmailId id = EmailIdTb.getInstance().findByUidInFolder(email.getFolder(), email.getMailUid());
            if (id == null) {
                // Emails without a stored id record are collected and removed after the loop,
                // since a for-each loop cannot remove safely.
                toDeleteEmailList.add(email);
            } else {
                email.setSeen(id.isRead());
                email.setReply(id.isReply());
                email.setStar(id.isStar());
                email.setForward(id.isForward());
            }
        }

        // Example: of three results where one has no id record, two are returned, with their flags
        // copied.
        emailList.removeAll(toDeleteEmailList);

        return emailList;
    }

}
