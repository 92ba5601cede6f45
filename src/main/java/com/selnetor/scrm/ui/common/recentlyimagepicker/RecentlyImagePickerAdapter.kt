/*
 * Binds each RecentlyImage into a square grid cell, loads its picture with Glide, and keeps the
 * checkbox state on the items themselves. A check that would go past maxCount is undone with a
 * toast. Every other toggle is stored on the item and reported to the listener. The checked set is
 * never kept separately: getCheckedImages filters the data again on each call.
 */
package com.selnetor.scrm.ui.common.recentlyimagepicker

import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.widgets.UserHead

class RecentlyImagePickerAdapter(private val maxCount: Int)
    : BaseQuickAdapter<RecentlyImage, BaseViewHolder>(R.layout.item_recently_image) {

    private var listener: CheckStatusChangeListener? = null

    override fun convert(helper: BaseViewHolder?, item: RecentlyImage?) {
        convertItem(helper, item!!)
    }

    protected fun convertItem(helper: BaseViewHolder?, item: RecentlyImage) {
        // Both sides are a quarter of the screen width, so a 1080 px wide screen gives 270 px
        // cells.
        helper?.getView<RelativeLayout>(R.id.rl_container)?.layoutParams?.width = SizeUtils.getScreenWidth(mContext) / 4
        helper?.getView<RelativeLayout>(R.id.rl_container)?.layoutParams?.height = SizeUtils.getScreenWidth(mContext) / 4
        // A null or empty url is passed to checkUri as "".
        Glide.with(mContext)
                .load(UserHead.checkUri(if (TextUtils.isEmpty(item.getUrl())) "" else item.getUrl()!!))
                .placeholder(R.color.res_colorDivider)
                .into(helper?.getView<ImageView>(R.id.iv_image))

        // 复用的条目先解绑监听，再同步选中状态
        helper?.getView<AppCompatCheckBox>(R.id.check_view)?.setOnCheckedChangeListener(null)
        helper?.getView<AppCompatCheckBox>(R.id.check_view)?.isChecked = item.isChecked()
        helper?.getView<AppCompatCheckBox>(R.id.check_view)?.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked && getCheckedImages().size == maxCount){
                ToastUtils.show(mContext, mContext.getString(R.string.max_check) + maxCount)
                // This re-enters the listener with false, which stores false on the item (already
                // false) and reports it once.
                helper?.getView<AppCompatCheckBox>(R.id.check_view)?.isChecked = false
                return@setOnCheckedChangeListener
            }
            item.setChecked(isChecked)
            listener?.checkChange(item)
        }
    }

    fun setCheckStatusChangeListener(listener: CheckStatusChangeListener) {
        this.listener = listener
    }

    /**
     * Returns a new list on each call. Its elements are the adapter's own items, so setChecked on
     * them changes the selection.
     */
    fun getCheckedImages(): MutableList<RecentlyImage> {
        var checkedList: MutableList<RecentlyImage> = mutableListOf()
        mData?.filterTo(checkedList) { it.isChecked() }
        return checkedList
    }

    fun clearChecked(){
        mData.forEach { it.setChecked(false) }
        // Rebinding resets each checkbox without firing the toggle logic, because convertItem
        // removes the listener before it sets isChecked.
        notifyDataSetChanged()
        // The first item serves only as the argument, since checkChange recounts the checked
        // images itself.
        listener?.checkChange(mData[0])
    }

    interface CheckStatusChangeListener {
        fun checkChange(item: RecentlyImage)
    }
}
