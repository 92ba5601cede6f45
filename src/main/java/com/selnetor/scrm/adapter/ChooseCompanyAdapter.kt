package com.selnetor.scrm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.CompanyEntity

/**
 * 登录时选择公司的列表：每行一个公司名称
 */
class ChooseCompanyAdapter(layoutResId: Int, data: List<CompanyEntity>) :
        BaseQuickAdapter<CompanyEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: CompanyEntity?) {
        helper?.setText(R.id.tv_company_name, item?.companyName)
    }
}
