/*
 * Shows one icon per instant-messaging entry. On a tap, it opens that app by its package and class
 * names if the package is installed, and otherwise opens the market detail page for that package.
 */
package com.selnetor.scrm.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.SocialIM
import com.selnetor.scrm.ui.sell.detail.ClientUtil

class ContactIMAdapter(list: List<SocialIM>?) : BaseQuickAdapter<SocialIM, BaseViewHolder>(R.layout.item_social_media, list) {

    override fun convert(holder: BaseViewHolder, item: SocialIM) {
        bindItem(holder, item)
    }

    protected fun bindItem(holder: BaseViewHolder, item: SocialIM) {
        // The icon is made visible on every bind, together with its image, so each row shows the
        // item's own icon.
        holder.setVisible(R.id.iv_social_instant_media, true)
        holder.setImageResource(R.id.iv_social_instant_media, item.image)
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (ClientUtil.isPackageInstalled(mContext, item.pkg)) {
                ClientUtil.launchApp(mContext, item.pkg, item.cls)
            } else {
                // 未安装,跳转到应用市场
                ClientUtil.openMarketDetail(mContext, item.pkg)
            }
        })
    }


}
