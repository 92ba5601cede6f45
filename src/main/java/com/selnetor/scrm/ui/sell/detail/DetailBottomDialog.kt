/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists phone numbers or email
 * addresses and acts on the one tapped. The constructor inflates the layout, wires the list in
 * initView, and then stretches the window. Tapping a row places a call or starts an email through
 * ClientUtil, depending on type, and then closes the dialog.
 */
package com.selnetor.scrm.ui.sell.detail

import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bigkoo.pickerview.utils.DisplayUtil
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.DetailBottomAdapter
import com.selnetor.scrm.utils.SimpleDivider

/**
 * Description: 客户、联系人、潜客详情页 底部弹窗 (电话，邮件)
 */
class DetailBottomDialog(
    private val mContext: Context,
    private val mDataList: List<String>,
    private val type: Int, // 1 =>call 2 =>email
    private val id: Long,
    private val mFirstName: String,
    private val mLastName: String
) : Dialog(mContext, R.style.BottomDialog_Style) {
    init {
        //替换相应容器布局
        val mBottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_detail_bottom, null)
        setContentView(mBottomView)

        //设置弹窗内容填充屏幕
        initView(mBottomView)
        val window = this.window
        if (window != null) {
            //将根布局的默认padding设置为0
            window.decorView.setPadding(0, 0, 0, 0)
            // Full width plus the zeroed decor padding lets the sheet span the screen edge to
            // edge, while the height wraps the list.
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            //设置位置在底部
            window.setGravity(Gravity.BOTTOM)
        }

    }

    private fun initView(rootView: View) {
        val mName = rootView.findViewById<TextView>(R.id.tv_detail_call)
        val mRvList = rootView.findViewById<RecyclerView>(R.id.rv_detail_call)
        mRvList.layoutManager = LinearLayoutManager(mContext)
        val adapter = DetailBottomAdapter(mDataList)
        adapter.onAttachedToRecyclerView(mRvList)
        mRvList.adapter = adapter
        val divider = SimpleDivider(
            DisplayUtil.dip2px(mContext, 1f),
            ContextCompat.getColor(mContext, R.color.res_colorDivider)
        )
        mRvList.addItemDecoration(divider)
        // The click position indexes mDataList directly, the same list the adapter shows, so the
        // tapped row and its value match.
        adapter.setOnItemClickListener { _, _, position ->
            val value = mDataList[position]
            when (type) {
                // Type 1 requires mContext to be a DetailActivity, since the cast throws for any
                // other context; first and last name are joined with no space.
                1 -> ClientUtil.callNumber(
                    value,
                    id,
                    mContext as DetailActivity,
                    mFirstName
                            + mLastName
                )
                // Type 2 passes the names separately; any other type skips both actions and only
                // dismisses.
                2 -> ClientUtil.writeEmail(mContext, value, mFirstName, mLastName)
            }
            dismiss()
        }
        // Any type other than 1 gets the email title.
        mName.text = mContext.getString(if (type == 1) R.string.textCall else R.string.textEmail)
    }
}
