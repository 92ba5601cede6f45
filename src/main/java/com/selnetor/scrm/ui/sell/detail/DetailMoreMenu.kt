/*
 * Shows a narrow drop-down menu of edit, assign and share actions for a client or contact detail
 * page; each action opens another screen and closes the menu. The constructor inflates the view,
 * binds the three entries with assign hidden, and routes all clicks to onClick. applyAuth then
 * shows or hides each entry by permission flag, and setMenuShowing either anchors the menu to
 * parent or dismisses it.
 */
package com.selnetor.scrm.ui.sell.detail

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.Auth
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.entity.ClientDetail
import com.selnetor.scrm.ui.other.choose.member.ChooseMemberToAssignActivity
import com.selnetor.scrm.ui.sell.detail.info.share.ShareActivity
import com.selnetor.scrm.ui.sell.edit.EditContactActivity
import com.selnetor.scrm.ui.sell.edit.EditCutomerActivity

/**
 * Description: 详情更多PopupWindow menu
 */
class DetailMoreMenu(
        private val context: Context, private val type: Int, private val id: Long, private val info: ClientDetail, private val parent: View
) : PopupWindow(SizeUtils.dp2px(112f), WindowManager.LayoutParams.WRAP_CONTENT), View.OnClickListener {

    private lateinit var mTvEdit: TextView
    private lateinit var mTvDistribute: TextView
    private lateinit var mTvShare: TextView

    init {
        val mPopupView = LayoutInflater.from(context).inflate(R.layout.detail_menu_window, null)
        contentView = mPopupView
        isOutsideTouchable = true
        isTouchable = true
        setBackgroundDrawable(ColorDrawable())
        animationStyle = android.R.style.Animation_Dialog
        update()
        bindViews(mPopupView)
        setListeners()
    }

    private fun bindViews(mPopupView: View) {
        mTvEdit = mPopupView.findViewById(R.id.tv_edit)
        mTvDistribute = mPopupView.findViewById(R.id.tv_distribute)
        mTvShare = mPopupView.findViewById(R.id.tv_share)
        // Assign stays hidden unless applyAuth later sees assort == 1.
        mTvDistribute.visibility = View.GONE
    }

    private fun setListeners() {
        mTvEdit.setOnClickListener(this)
        mTvDistribute.setOnClickListener(this)
        mTvShare.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_edit -> {
                // Any type other than TYPE_CLIENT is treated as a contact.
                if (type == DetailActivity.TYPE_CLIENT) {
                    EditCutomerActivity.start(context, id)
                } else {
                    EditContactActivity.start(context, id)
                }
                setMenuShowing(false)
            }
            R.id.tv_distribute -> {
                if (type == DetailActivity.TYPE_CLIENT) {
                    // Both branches build the same option, which excludes the current salesMan id
                    // from the members offered; the preselected list is empty.
                    val option = ChooseOption(true)
                    option.exceptId = info.salesMan.toString()
                    ChooseMemberToAssignActivity.start(context, id, type, option, emptyList())
                } else {
                    val option = ChooseOption(true)
                    option.exceptId = info.salesMan.toString()
                    ChooseMemberToAssignActivity.start(context, id, type, option, emptyList())
                }
                setMenuShowing(false)
            }
            R.id.tv_share -> {
                if (type == DetailActivity.TYPE_CLIENT) {
                    // ShareActivity receives 0 for a client and 1 for any other type.
                    ShareActivity.start(context, 0, id)
                } else {
                    ShareActivity.start(context, 1, id)
                }
                setMenuShowing(false)
            }
        }
    }

    fun setMenuShowing(isShowing: Boolean) {
        if (isShowing) {
            // The x offset is screen width minus popup width minus 25dp, which keeps the right
            // edge near the screen edge. For example, on a 1080px screen at 3x density, 1080 - 336
            // - 75 = 669px. The -16dp y offset lifts the menu over the bottom of parent.
            showAsDropDown(parent, SizeUtils.getScreenWidth() - width - SizeUtils.dp2px(25f), SizeUtils.dp2px(-16f))
            update()
        } else {
            dismiss()
        }
    }

    /**
     * Registering a listener also dismisses the menu.
     */
    override fun setOnDismissListener(listener: PopupWindow.OnDismissListener?) {
        super.setOnDismissListener(listener)
        setMenuShowing(false)
    }

    fun applyAuth(auth: Auth) {
        // Each flag must equal exactly 1 to show its entry; any other value hides it.
        mTvDistribute.visibility = if (auth.assort == 1) View.VISIBLE else View.GONE
        mTvEdit.visibility = if (auth.edit == 1) View.VISIBLE else View.GONE
        mTvShare.visibility = if (auth.share == 1) View.VISIBLE else View.GONE
    }
}
