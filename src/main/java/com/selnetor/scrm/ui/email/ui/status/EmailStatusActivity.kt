/*
 * Shows a list of email status log entries that arrive as a JSON string extra, in either a
 * portrait layout or a fullscreen landscape layout. start serializes the list under the "data"
 * key. On first use, logs parses the same key back into the list, and the adapter fills one row
 * per entry. The current orientation decides three things: the window flag, the layout returned by
 * initContentView, and what the fullscreen icon does. Tapping that icon requests the opposite
 * orientation and hides or shows the toolbar to match.
 */
package com.selnetor.scrm.ui.email.ui.status

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmailStatusItem
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.email.ui.browse.BrowseMailActivity
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.activity_email_status.*

/**
 * 邮箱发送状态
 */
class EmailStatusActivity : CrmBaseActivity<BasePresenter<Any>>() {
    // Parsed lazily from the intent extra that start writes under "data", so it is first read in
    // initViews, after the intent is available.
    private val logs: List<EmailStatusItem> by lazy {
        GsonUtil.getInstance().fromJson<List<EmailStatusItem>>(
                intent.getStringExtra("data"),
                object : TypeToken<List<EmailStatusItem>>() {}.type)
    }
    private val adapter by lazy {
        object : BaseQuickAdapter<EmailStatusItem, BaseViewHolder>(R.layout.item_rv_email_status) {
            override fun convert(holder: BaseViewHolder?, item: EmailStatusItem?) {
                bindItem(holder, item)
            }

            protected fun bindItem(holder: BaseViewHolder?, item: EmailStatusItem?) {
                if (item == null || holder == null) return
                // Status text is derived by BrowseMailActivity.getStatus from the whole item, not
                // from a single field.
                holder.setText(R.id.tvType, BrowseMailActivity.getStatus(mContext, item))
                holder.setText(R.id.tvTimeLocal, item.localTime)
                holder.setText(R.id.tvTimeRemote, item.remoteTime)
                // Location parts are joined with '-' into one line of text.
                holder.setText(R.id.tvLocalAddress, StringUtil.join(item.location, '-'))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any orientation other than portrait runs fullscreen, which pairs with the full layout
        // picked in initContentView.
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    // This screen has no data loading of its own, so the presenter is an empty subclass created
    // with a null view.
    override fun createPresenter(): BasePresenter<Any> = object : BasePresenter<Any>(null) {}

    override fun initVariables() {
    }

    // Portrait uses the normal layout; every other orientation uses the _full variant.
    override fun initContentView(): Int =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                R.layout.activity_email_status
            else
                R.layout.activity_email_status_full

    override fun initViews(savedInstanceState: Bundle?) {
        rvList.addItemDecoration(SimpleDivider(1,
                resources.getColor(R.color.res_colorDivider)))
        // Passing logs here is what triggers the lazy JSON parse.
        adapter.setNewData(logs)
        rvList.adapter = adapter
        // The icon toggles on the current orientation. In portrait it requests landscape and hides
        // the toolbar and action bar; otherwise it requests portrait and shows them again.
        iv_fullscreen.setOnClickListener {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                mToolbar?.visibility = View.GONE
                supportActionBar?.hide()
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                mToolbar?.visibility = View.VISIBLE
                supportActionBar?.show()
            }
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    companion object {
        /**
         * The list travels as a JSON string under "data", the same key logs reads back.
         */
        fun start(context: Context, logs: List<EmailStatusItem>) {
            val intent = Intent(context, EmailStatusActivity::class.java)
            intent.putExtra("data", GsonUtil.getInstance().toJson(logs))
            context.startActivity(intent)
        }
    }
}
