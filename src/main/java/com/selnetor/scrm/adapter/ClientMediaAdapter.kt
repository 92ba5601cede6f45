/*
 * Shows social-media icons; tapping one launches the configured app component when its package is
 * installed, and otherwise opens the package's store page.
 */
package com.selnetor.scrm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.SocialAccount
import com.selnetor.scrm.ui.sell.detail.ClientUtil

class ClientMediaAdapter(data: List<SocialAccount>) : BaseQuickAdapter<SocialAccount, BaseViewHolder>(R.layout.item_social_media, data) {

    override fun convert(helper: BaseViewHolder, item: SocialAccount) {
        convertMedia(helper, item)
    }

    private fun convertMedia(helper: BaseViewHolder, b: SocialAccount) {

        // Forced visible on every bind so each row shows its icon.
        helper.setVisible(R.id.iv_social_media, true)
        helper.setImageResource(R.id.iv_social_media, b.image)

        helper.itemView.setOnClickListener {
            val context = mContext
            // The installed check and both actions take the package name from the same
            // SocialAccount.
            if (ClientUtil.isPackageInstalled(context, b.pkg)) {
                ClientUtil.launchApp(context, b.pkg, b.cls)
            } else {
                ClientUtil.openMarketDetail(context, b.pkg)
            }
        }
    }
}
