/*
 * Binds companies to rows showing the company name. The caller chooses the row layout, which must
 * contain tv_company_name.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.CompanyEntity;

import java.util.List;

/**
 * 账号所属公司列表：每行显示公司名称
 */
public class ChooseCompanyAdapter extends BaseQuickAdapter<CompanyEntity, BaseViewHolder> {

    public ChooseCompanyAdapter(int layoutResId, @Nullable List<CompanyEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyEntity item) {
        // Only the name is bound, so any other view in the supplied layout keeps its inflated
        // content.
        helper.setText(R.id.tv_company_name, item.getCompanyName());
    }
}
