/*
 * Loads every row of the local country table and gives them to the choose view as multi-choice
 * items. loadChoices starts an Observable with one placeholder value and maps it through
 * loadCountries. It then applies ApiTransformer and subscribes an AppCallBack, which sends a
 * successful list to showMembers and a failure code and message to onLoadFailed.
 */
package com.selnetor.scrm.ui.other.choose.member.country;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.CountryTb;
import com.selnetor.scrm.engine.db.Country;
import com.selnetor.scrm.entity.MultiChoicesCountry;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CountryChoosePresenter extends ChoosePresenter {
    public CountryChoosePresenter(ChooseContract.View view) {
        super(view);
    }

    @Override
    public void loadChoices(String query, final List<Long> choices) {
        // The single emitted string only triggers the map step; loadCountries receives it but
        // never reads it.
        Observable.just("load")
                .map(CountryChoosePresenter::loadCountries)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<MultiChoices>>() {
                    @Override
                    public void onSuccess(List<MultiChoices> data) {
                        showChoices(data);
                    }

                    @Override
                    protected void finish() {

                    }

                    @Override
                    public void onFail(long errorCode, String errorMessage) {
                        mView.onLoadFailed(errorCode, errorMessage);
                    }

                    public void showChoices(List<MultiChoices> items) {
                        mView.showMembers(items);
                    }
                });
    }

    /**
     * Wraps each Country row in a MultiChoicesCountry. No sort is applied, so the items keep the
     * order listFromAll returns them in, and an empty table yields an empty list rather than an
     * error.
     */
    private static List<MultiChoices> loadCountries(String querys) throws Exception {
        List list = new ArrayList();

        List<Country> countries = CountryTb.getInstance().listAll();
        for (Country country : countries) {
            list.add(new MultiChoicesCountry(country));
        }

        return list;
    }
}
