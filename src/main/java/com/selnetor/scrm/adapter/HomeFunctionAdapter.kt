/*
 * Binds each home function entry to a row showing its icon and title, and registers the row root
 * as a clickable child view.
 */
package com.selnetor.scrm.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.HomeFunction

class HomeFunctionAdapter : BaseQuickAdapter<HomeFunction, BaseViewHolder>(
    R.layout.item_layout_home_function
) {
    override fun convert(helper: BaseViewHolder?, item: HomeFunction?) {
        // A null item throws here.
        bindItem(helper, item!!)
    }

    protected fun bindItem(holder: BaseViewHolder?, item: HomeFunction) {
        // Clicks on the row root reach the adapter's child-click listener rather than being
        // handled in this class.
        holder?.addOnClickListener(R.id.root_home_function_item)
        holder?.itemView?.apply {
            (findViewById<ImageView>(R.id.iv_icon)).setImageDrawable(item.icon)
            findViewById<TextView>(R.id.tv_title).text = item.title
        }
    }
}
