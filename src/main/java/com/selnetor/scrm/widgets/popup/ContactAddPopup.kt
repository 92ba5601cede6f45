/*
 * A full-screen popup with two actions, entering a contact by hand and scanning. Each action is
 * reported through MenuClickListener before the window closes. init inflates the layout, and
 * initView then wires every tappable view; taps on the background container or the toggle icon
 * only dismiss.
 */
package com.selnetor.scrm.widgets.popup

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.selnetor.scrm.R

class ContactAddPopup(private val mContext: Context, clickListener: MenuClickListener)
    : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {

    private var mClickListener: MenuClickListener = clickListener

    private fun initView() {
        contentView.apply {
            findViewById<ConstraintLayout>(R.id.container).setOnClickListener { dismiss() }
            findViewById<FrameLayout>(R.id.fl_input_self).setOnClickListener {
                mClickListener.onItemInput()
                dismiss()
            }
            findViewById<FrameLayout>(R.id.fl_input_scan).setOnClickListener {
                mClickListener.onItemScan()
                dismiss()
            }
            // The label and the icon repeat the callbacks of their frames, because a clickable
            // child takes the tap instead of passing it to the frame around it.
            findViewById<TextView>(R.id.tv_input_self).setOnClickListener {
                mClickListener.onItemInput()
                dismiss()
            }
            findViewById<ImageView>(R.id.iv_input_scan).setOnClickListener {
                mClickListener.onItemScan()
                dismiss()
            }
            findViewById<ImageView>(R.id.iv_toggle).setOnClickListener {
                dismiss()
            }
        }
    }

    interface MenuClickListener {
        fun onItemInput()
        fun onItemScan()
    }

    init {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_contact_add, null)
        initView()
    }
}
