/*
 * Lists related companies by client name. Tapping a row opens DetailActivity with 0 and the
 * customer id. The delete icon is a child-click target, visible only while editable is set.
 */
package com.selnetor.scrm.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.BusinessRelate
import com.selnetor.scrm.ui.sell.detail.DetailActivity

/*
 * ****************************************************************
 * 文件描述: 客户相关企业适配器
 * ****************************************************************
 */
class ClientFirmAdapter(dataList: MutableList<BusinessRelate>) : BaseQuickAdapter<BusinessRelate, BaseViewHolder>(R.layout.item_client_firm, dataList) {
    private var isEditable: Boolean = false

    override fun convert(helper: BaseViewHolder, item: BusinessRelate) {
        convertFirm(helper, item)
    }

    /**
     * Takes effect on the next bind only, because no refresh is triggered here.
     */
    fun setEditable(editable: Boolean) {
        this@ClientFirmAdapter.isEditable = editable
    }

    private fun convertFirm(helper: BaseViewHolder, b: BusinessRelate) {

        helper.setText(R.id.tv_client_name, b.clientName)

        helper.addOnClickListener(R.id.iv_client_del)

        helper.getView<ImageView>(R.id.iv_client_del).visibility = if (isEditable) View.VISIBLE else View.GONE

        helper.itemView.setOnClickListener {
            DetailActivity.start(mContext, 0, b.customerId)
        }
    }
}
