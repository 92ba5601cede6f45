/*
 * Shows social media accounts, each with a check box, and keeps the caller's list of chosen
 * account ids in step with what the user ticks. The id list belongs to the caller and is changed
 * in place, and every bind takes each item's checked flag from it. After each toggle the listener
 * is told, if one is set, and getCheckedAccounts returns the items whose flag is on.
 */
package com.selnetor.scrm.adapter

import android.support.v7.widget.AppCompatCheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.socialmedia.SocialAccount

/**社媒账户选择 - adapter
 */
class SocialAccountAdapter(//已选择的账户id
    private val choosedIds: ArrayList<String>
) : BaseQuickAdapter<SocialAccount, BaseViewHolder>(R.layout.item_social_account_check) {

    /**
     * 选中状态变化监听
     */
    private var listener: OnCheckStatusChangeListener? = null

    override fun convert(helper: BaseViewHolder?, item: SocialAccount?) {
        val checkBox: AppCompatCheckBox? = helper?.getView(R.id.cb_check_account)
        val tvName: TextView? = helper?.getView(R.id.tc_account_name)
        // A null item returns before any text or state is set.
        item ?: return
        tvName?.text = item.name
        // On every bind, checked is reset from choosedIds. A toggle made with the checkbox also
        // updates choosedIds, so it holds when the row is bound again.
        item.checked = choosedIds.contains(item.accountId)
        checkBox?.setOnClickListener {
            item.checked = !(item.checked)
            // An account with a null id still flips its flag but is never added to the list, so it
            // shows as unchecked again on its next bind.
            item.accountId?.also { id ->
                if (item.checked) {
                    // The contains check keeps each id in the list at most once.
                    if (!choosedIds.contains(id)) choosedIds.add(id)
                } else {
                    choosedIds.remove(id)
                }
            }
            listener?.let {
                it.checkStateChanged()
            }
        }
        // The box state is set from the flag on each bind so a recycled row shows this account's
        // state.
        checkBox?.isChecked = item.checked
    }

    /**
     * 获取选中账户
     */
    fun getCheckedAccounts(): List<SocialAccount> {
        // The result depends only on each item's flag. Items that were never bound keep whatever
        // flag they held before.
        val result = mData.filterTo(ArrayList()) {
            it.checked
        }
        return result
    }

    fun setListener(listener: OnCheckStatusChangeListener) {
        this.listener = listener
    }

    interface OnCheckStatusChangeListener {
        fun checkStateChanged()
    }
}
