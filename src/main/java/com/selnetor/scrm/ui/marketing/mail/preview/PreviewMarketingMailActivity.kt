/*
 * Shows a marketing mail that arrives as JSON in the launching intent, reusing the inherited
 * detail screen instead of loading the mail from the server. Loading only fetches the mail
 * signature, which the presenter hands back through getSignSuccess. That signature is appended to
 * the mail body, and the combined mail is passed to the inherited success handler to render.
 */
package com.selnetor.scrm.ui.marketing.mail.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import com.google.gson.Gson
import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.ui.marketing.mail.detail.MarketingMailDetailActivity
import com.selnetor.scrm.ui.marketing.mail.detail.MarketingMailDetailPresenter

/**
 * 预览营销邮件
 */
class PreviewMarketingMailActivity : MarketingMailDetailActivity() {
    companion object {
        fun start(context: Context, mailDetail: MarketingMailDetail) {
            val intent = Intent(context, PreviewMarketingMailActivity::class.java)
            // The mail is serialized with Gson under "EXTRA_MAIL" and read back by the lazy data
            // field, so both sides must use the same key and type.
            intent.putExtra("EXTRA_MAIL", Gson().toJson(mailDetail))
            context.startActivity(intent)
        }
    }

    private val data by lazy {
        Gson().fromJson(intent.getStringExtra("EXTRA_MAIL"), MarketingMailDetail::class.java)
    }

    /**
     * Returning false keeps the options menu of the detail screen from being shown in preview.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean = false

    override fun loadData(bundle: Bundle?) {
        // Skips the detail request and only loads signatures, which leads to getSignSuccess.
        mPresenter.loadMailSigns()
    }

    override fun getSignSuccess(sign: String) {
        // The mobile body is preferred when it is non-empty; otherwise the regular content is
        // used, then "<br>" and the signature are appended and stored back into content.
        data.content = (if (TextUtils.isEmpty(data.contentMobile)) data.content else data.contentMobile)+"<br>$sign"
        getMarketingMailDetailSuccess(data)
    }

}
