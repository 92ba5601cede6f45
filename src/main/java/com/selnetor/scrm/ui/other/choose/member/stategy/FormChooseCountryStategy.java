/*
 * Configures a country picker backed by the local country table. The query is matched by name in
 * that table, and each hit becomes a selectable item. The search runs synchronously when
 * queryChoices is called, and the header shows only a no-data notice with the back button hidden.
 */
package com.selnetor.scrm.ui.other.choose.member.stategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.CountryTb;
import com.selnetor.scrm.engine.db.Country;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.MultiChoicesCountry;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.country.CountryChooseFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class FormChooseCountryStategy extends ChooseStrategy {

    private Context               context;
    private ChooseOption          option;

    public FormChooseCountryStategy(ChooseOption option) {
        this.context = Utils.getContext();
        this.option = option;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.choose_country);
    }

    @Override
    public String getSearchKey() {
        return context.getString(R.string.title_country_choose);
    }

    @Override
    public List<ChooseFragment> getFragments() {
        List<ChooseFragment> choices = new ArrayList<>();
        choices.add(new CountryChooseFragment());
        return choices;
    }

    @Override
    public String[] getSortKeys() {
        return new String[]{context.getString(R.string.choose_country)};
    }

    @Override
    public ChooseOption getOption() {
        return option;
    }

    @Override
    public Observable<List<MultiChoices>> queryChoices(String query) {
        // This runs on the calling thread before any subscriber exists, and the returned
        // Observable only replays the result.
        List<Country> countries = CountryTb.getInstance()
                                           .searchByName(query);
        // The table's order is kept, and no extra sorting or filtering is added here.
        List<MultiChoices> choices = new ArrayList<>();
        for (Country country : countries) {
            choices.add(new MultiChoicesCountry(country));
        }

        return Observable.just(choices);
    }

    @Override
    public String getSearchHint() {
        return context.getString(R.string.search_country_activity_hide);
    }

    @Override
    public View getHeaderView() {
        // The header is inflated without a parent. The back button is INVISIBLE rather than GONE,
        // so it keeps its space.
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.layout_choose_empty, null, false);
        TextView notice = view.findViewById(R.id.tv_empty_notice);
        Button mBtnBack = view.findViewById(R.id.btn_back_choose);
        mBtnBack.setVisibility(View.INVISIBLE);
        notice.setText(R.string.sub_no_data);
        return view;
    }

    @Override
    public int getSelectMode() {
        return R.layout.search_country;
    }

    @Override
    public int getEmptyIconRes() {
        return R.string.text_choose_person;
    }

}
