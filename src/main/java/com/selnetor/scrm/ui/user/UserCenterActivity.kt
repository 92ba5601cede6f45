/*
 * Profile screen that shows the current user's name and position from GlobalVariables and sends
 * taps on seven views through one click handler. It also redraws the avatar each time it resumes.
 * The companion holds static helpers that shorten department and position text.
 */
package com.selnetor.scrm.ui.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.user.contacts.ContactsActivity
import com.selnetor.scrm.ui.user.info.UserInfoActivity
import com.selnetor.scrm.ui.user.setting.SettingActivity
import com.selnetor.scrm.ui.user.suggest.SuggestionActivity
import kotlinx.android.synthetic.main.activity_user_usercenter.*

class UserCenterActivity : CrmBaseActivity<BasePresenter<*>>(), View.OnClickListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserCenterActivity::class.java))
        }

        /**
         * 格式化部门和职位的字符串显示
         */
        fun formatDepartmentAndPosition(department: String, position: String): String {
            // Department is capped at 16 characters and position at 8, for example
            // "Sales-Regional" with "Manager" gives "Sales-Regional-Manager" unchanged.
            return ellipsize(department, 16) + "-" + ellipsize(position, 8)
        }

        /**
         * 根据一定长度缩略字符串
         */
        fun ellipsize(string: String, maxLength: Int): String {
            if (TextUtils.isEmpty(string)) return ""
            return when {
                // A long string keeps maxLength minus 1 characters plus "...". With "ABCDEFGHIJ"
                // and 8 this gives "ABCDEFG...", 10 characters in all.
                string.length > maxLength -> string.substring(0, maxLength - 1) + "..."
                else -> string
            }
        }
    }

    // Read once on first access and cached for the activity's lifetime, so a later replacement of
    // the global user object isn't seen. The result may be null.
    private val user by lazy {
        val user = GlobalVariables.getInstance()
        if (user.user == null) {
            User()
        }
        GlobalVariables.getInstance().user
    }

    override fun initContentView() = R.layout.activity_user_usercenter

    override fun createPresenter() = null

    override fun initVariables() {
    }

    override fun loadData(bundle: Bundle?) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.stv_contacts_list -> ActivityUtils.startActivitySafely(this, ContactsActivity::class.java)
            R.id.stv_supportCenter -> {
            }
            R.id.stv_setting -> SettingActivity.start(this)
            R.id.stv_suggestions -> SuggestionActivity.start(this)
            // The name row and the avatar both open the user info screen.
            R.id.stv_userName, R.id.uh_head -> UserInfoActivity.start(this)
            R.id.stv_service -> ToastUtils.show(this, "我的客服")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        if (user != null) {
            tv_userName.text = user.memberName
            // An empty position name falls back to the default position string.
            tv_userPosition.text = getString(R.string.text_user_position,
                    if (TextUtils.isEmpty(user.positionName)) getString(R.string.default_position) else user.positionName)
        }
        // Each view registered here must also be matched in onClick, or its taps do nothing.
        stv_contacts_list.setOnClickListener(this)
        stv_supportCenter.setOnClickListener(this)
        stv_suggestions.setOnClickListener(this)
        stv_setting.setOnClickListener(this)
        stv_userName.setOnClickListener(this)
        uh_head.setOnClickListener(this)
        stv_service.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (user != null) {
            // This runs on every resume, so the avatar, name and id are applied again each time
            // the screen returns to the foreground.
            uh_head.setHead(user.avatar, user.memberName, user.memberId)
        }
    }
}
