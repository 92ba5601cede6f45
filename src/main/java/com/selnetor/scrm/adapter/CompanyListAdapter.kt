package com.selnetor.scrm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.CompanyEntity

/**
 * 重置密码成功后，列出该账号所属的公司
 */
class CompanyListAdapter(layoutResId: Int, data: List<CompanyEntity>) :
        BaseQuickAdapter<CompanyEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: CompanyEntity?) {
        helper?.setText(R.id.tv_company_name, item?.companyName)
    }
}
