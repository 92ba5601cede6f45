/*
 * Lets the user pick one company for an account that has several. It reads a JSON company list,
 * the account and the password from the launching intent and shows the companies in a list. A tap
 * logs in again with the chosen company id, and the login presenter reports the outcome through
 * the LoginView callbacks.
 */
package com.selnetor.scrm.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ChooseCompanyAdapter;
import com.selnetor.scrm.entity.CompanyEntity;

import java.lang.reflect.Type;
import java.util.List;

public class ChooseCompanyActivity extends AbstractLoginActivity implements LoginView {
    /**
     * Intent extra keys; the company list is parsed as a JSON array of CompanyEntity.
     */
    public final static String COMPANY_LIST = "companyList";
    public final static String USER_NAME = "user_name";
    public final static String USER_PASS = "user_pass";
    @BindView(R.id.rv_choose_company1)
    RecyclerView mRvChooseCompany;
    List<CompanyEntity> companies;
    protected String userPass;
    protected String userName2;

    @Override
    protected LoginPresenter createPresenter() {
        return newLoginPresenter();
    }

    @Override
    public int initContentView() {
        return R.layout.activity_choose_company;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        mRvChooseCompany.setHasFixedSize(true);
        mRvChooseCompany.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Malformed JSON is only logged, which leaves companies null so loadData shows no list; the
     * account and password extras are read either way.
     */
    @Override
    public void initVariables() {
        Intent intent = getIntent();
        String companyStr = intent.getStringExtra(COMPANY_LIST);
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<CompanyEntity>>() {
            }.getType();
            companies = gson.fromJson(companyStr, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        userName2 = intent.getStringExtra(USER_NAME);
        userPass = intent.getStringExtra(USER_PASS);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // With no parsed list, no adapter or click handler is attached, so the screen stays empty.
        if (companies != null) {
            ChooseCompanyAdapter chooseCompanyAdapter = new ChooseCompanyAdapter(R.layout.item_rv_choose_company, companies);
            mRvChooseCompany.setAdapter(chooseCompanyAdapter);
            chooseCompanyAdapter.setOnItemClickListener(this::onCompanyItemClick);
        }
    }

    /**
     * Position indexes the same list that was handed to the adapter; the company id is sent as a
     * string through the three-argument login.
     */
    private void onCompanyItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        CompanyEntity entity = companies.get(position);
        if (entity != null) {
            mPresenter.login(userName2, userPass, String.valueOf(entity.getCompanyId()));
        }
    }

    protected LoginPresenter newLoginPresenter() {
        return new LoginPresenter(this);
    }


    /**
     * Back opens the login screen and finishes this one so it does not stay on the stack.
     */
    @Override
    public void onBackPressed() {
        LoginActivity.startSelf(this);
        finish();
    }
}
