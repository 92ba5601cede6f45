/*
 * Searches choices for a strategy with a 300 ms debounce: search shows loading and restarts the
 * timer, and only when the timer fires does the strategy's query run. Results drop excluded ids,
 * are sorted, and reach the view together with the keyword that produced them. mView is
 * null-checked before each callback.
 */
package com.selnetor.scrm.ui.other.choose.member.search;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchMultiContactPresenter extends BasePresenter<SearchMultiContactContract.View> {
    private Disposable searchDisposable;

    public SearchMultiContactPresenter(SearchMultiContactContract.View view) {
        super(view);
    }

    public void search(ChooseStrategy strategy, String keyword, List<Long> exceptIds) {
        if (mView != null)
            mView.showLoading();
        debounceSearch(strategy, keyword, exceptIds);
    }

    private void debounceSearch(final ChooseStrategy strategy, final String keyword, final List<Long> exceptIds) {
        // Disposing the pending timer means only the last keyword typed within 300 ms starts a
        // query. Example: typing a, ab and abc within 200 ms runs one query, for abc.
        if (searchDisposable != null && !searchDisposable.isDisposed()) { searchDisposable.dispose(); }

        searchDisposable = Observable.timer(300, TimeUnit.MILLISECONDS)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(e -> doSearch(strategy, keyword, exceptIds, e));
    }

    /**
     * The timer's tick value e is ignored.
     */
    private void doSearch(ChooseStrategy strategy, String keyword, List exceptIds, Long e) throws Exception {
        loadChoices(strategy, keyword, exceptIds);
    }

    private void loadChoices(ChooseStrategy strategy, String keyword, List<Long> exceptIds) {
        // Filtering runs after ApiTransformer here, so onSuccess receives the filtered, sorted
        // list and casts it back. keyword is captured so the view receives the keyword this result
        // belongs to.
        strategy.queryChoices(keyword)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .map(data -> filterChoices(exceptIds, data))
                .subscribe(new AppCallBack() {
                    @Override public void onSuccess(Object data) {
                        showChoices((List<MultiChoices>) data);

                    }

                    @Override protected void finish() {
                        if (mView != null)
                            mView.hideLoading();
                    }

                    public void showChoices(List<MultiChoices> data) {
                        if (mView != null)
                            mView.onloadSuccess(data, keyword);
                    }

                    @Override public void onFail(long errorCode, String msg) {
                        if (mView != null)
                            mView.onLoadFaid(errorCode, msg);
                    }
                });
    }

    /**
     * With exceptIds null, as the screen passes it, nothing is excluded and the data is only
     * copied and sorted. Null or empty data gives an empty list.
     */
    private static List<MultiChoices> filterChoices(List<Long> exceptIds, List<MultiChoices> data) {
        List<MultiChoices> results = new ArrayList<>();
        if (data == null || data.isEmpty())
            return results;
        for (MultiChoices choice : data) {
            if ((null != exceptIds) && exceptIds.contains(choice.getId())) continue;
            results.add(choice);
        }
        Collections.sort(results);
        return results;
    }
}
