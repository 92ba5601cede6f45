/*
 * Shows a checkable list of countries whose selection state lives on each Country item, not in the
 * views. Checkbox taps always update the item, but taps on the rest of the row toggle it only
 * after selectAll has turned on the allChecked flag, and deselectAll turns it off again. Any
 * change made by a tap, and each selectAll call, is reported through the optional listener, and
 * getSelectedCountries reads the result back from the items.
 */
package com.selnetor.scrm.adapter

import android.support.v7.widget.AppCompatCheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.db.Country

class CountriesSelectAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_rv_select_country) {

    private var listener: ItemCheckChangeListener? = null
    /**
     * Set to true by selectAll, whether it selects or clears, and back to false only by
     * deselectAll.
     */
    private var allChecked: Boolean = false

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindCountry(helper, item as Country?)
    }

    protected fun bindCountry(helper: BaseViewHolder?, b: Country?) {
        val cb = helper?.getView<AppCompatCheckBox>(R.id.cb_report)
        helper?.getView<TextView>(R.id.tv_report_name)?.text = b?.getName()
        // The item takes the checkbox's new state and no refresh is needed, since the checkbox
        // already shows that state.
        cb?.setOnClickListener { b?.setSelectd(cb.isChecked);listener?.onCheckChanged() }
        if (b != null && cb != null) {
            // Rows are recycled, so each bind copies the item's flag back into the checkbox.
            cb?.isChecked = b.isSelectd() ?: false
        }
        // Row clicks only toggle the item once selection mode has been started
        helper?.getView<LinearLayout>(R.id.ll_container)?.setOnClickListener {
            if (b != null && allChecked) {
                b?.setSelectd(!b.isSelectd())
                notifyDataSetChanged()
                listener?.onCheckChanged()
            }
        }

    }

    /**
     * Passing false still turns row-toggle mode on while clearing every item.
     */
    fun selectAll(select: Boolean) {
        allChecked = true
        (mData as List<Country>)?.forEach { it.setSelectd(select) }
        listener?.let { it.onCheckChanged() }

        notifyDataSetChanged()
    }

    /**
     * Unlike selectAll, this does not call the listener.
     */
    fun deselectAll() {
        allChecked = false
        (mData as List<Country>)?.forEach { it.setSelectd(false) }
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemCheckChangeListener) {
        this.listener = listener
    }

    /**
     * Returns the items whose flag is set, in list order.
     */
    fun getSelectedCountries() = (mData as List<Country>).filter { it.isSelectd } as ArrayList

    interface ItemCheckChangeListener {
        fun onCheckChanged()
    }
}
