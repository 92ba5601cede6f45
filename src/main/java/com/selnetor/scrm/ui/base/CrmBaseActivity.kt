/*
 * Shared base for the app's activities. It wraps the context for language handling, wires a common
 * toolbar to back navigation and sends loading dialogs through ProgressDialogUtils. On each resume
 * it may lay a floating chat button over the content root, and onPause removes it, so the button
 * is rebuilt every time from the current IM state. It also swaps fragments inside a container and
 * throttles touch-downs that come too close together.
 */
package com.selnetor.scrm.ui.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.ViewGroup

import com.selnetor.common.onlineservice.ChattingFloatButton
import com.selnetor.goengine.base.BaseActivity
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.gores.util.ProgressDialogUtils
import com.selnetor.goservice.app.service.AppInfoService
import com.selnetor.im.IMFactory
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.other.AppInfoServiceImpl
import com.selnetor.scrm.ui.marketing.onlineService.home.OnlineServiceActivity
import com.selnetor.scrm.utils.language.MultiLanguageUtil
import com.umeng.analytics.MobclickAgent

abstract class CrmBaseActivity<P : BasePresenter<out Any?>> : BaseActivity<P>() {
    private var mChattingFloatButton: ChattingFloatButton? = null
    var mToolbar: Toolbar? = null
    /**
     * Time in milliseconds of the last accepted ACTION_DOWN; the starting value of 0 lets the
     * first touch through.
     */
    private var lastClick: Long = 0
    private val mService: AppInfoService by lazy {
        AppInfoServiceImpl()
    }
    /**
     * The chat button is added after the existing children of this content root, so it draws above
     * the activity's layout.
     */
    private val mSuperContentView: ViewGroup by lazy {
        findViewById<ViewGroup>(android.R.id.content)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Every resource lookup of this activity goes through the context returned by
        // MultiLanguageUtil.wrapContext.
        super.attachBaseContext(MultiLanguageUtil.wrapContext(newBase))
    }

    override fun initToolBar() {
        // If the layout has no commonToolbar, mToolbar stays null, no action bar is set and
        // setTitleStr does nothing.
        mToolbar = findViewById<Toolbar>(com.selnetor.im.R.id.commonToolbar)
        mToolbar?.let {
            setSupportActionBar(it)
            it.setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    open fun showLoading() {
        ProgressDialogUtils.showLoading(this)
    }

    open fun showLoading(msg: String) {
        ProgressDialogUtils.showLoadingWithMessageAndCancelable(this, msg, false)
    }

    open fun hideLoading() {
        ProgressDialogUtils.dismissLoadingForContext(this)
    }

    open fun setTitleStr(title: String) {
        mToolbar?.let {
            it.title = title
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initToolBar()
    }

    override fun onPause() {
        super.onPause()
        // Removing the button here and building it again in onResume means each resume checks the
        // unread count afresh; setting it to null lets addChattingButton create a new one.
        if (mChattingFloatButton != null) {
            mChattingFloatButton?.detach(mSuperContentView)
            mChattingFloatButton = null
        }
        MobclickAgent.onPause(this)

    }

    override fun onResume() {
        super.onResume()
        addChattingButton()
        MobclickAgent.onResume(this)

    }

    /**
     * Checks stop at the first failure: the global service flag, then IM login, then unread
     * messages. The button shows only when all three hold, so an unread count of 0 returns false.
     */
    open fun showChattingButton(): Boolean {
        val globalVariables = GlobalVariables.getInstance()
        if (!globalVariables.isService()) {
            return false
        }
        val instance = IMFactory.getInstance()
        if (!instance.getIm().isLoggedIn()) {
            return false
        }
        val messageService = IMFactory.getInstance().messageService
        return messageService.getUnreadCount() > 0
    }

    open fun addChattingButton() {
        // The null check stops a second button from being added if this is called again while one
        // is attached.
        if (mChattingFloatButton == null && showChattingButton()) {
            mChattingFloatButton = ChattingFloatButton(this, mService)
            mChattingFloatButton?.setOnClickListener({ v ->
                ActivityUtils.startActivitySafely(this, OnlineServiceActivity::class.java)
            })
            mSuperContentView.addView(mChattingFloatButton)
        }
    }


    fun setChattingButtonVisibility(visibility:Int) {
        mChattingFloatButton?.visibility = visibility
    }

    /**
     * The first call, with last null, adds next under its simple class name. A later call where
     * next is already added hides last and shows next. In that case last must be non-null, or the
     * !! throws.
     */
    protected fun switchFragment(id: Int, last: Fragment?, next: Fragment): Fragment {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        if (!next.isAdded) {
            if (last == null) {
                transaction.add(id, next, next.javaClass.simpleName).commit()
            } else {
                transaction.hide(last).add(id, next, next.javaClass.simpleName).commit()
            }
        } else {
            transaction.hide(last!!).show(next).commit()
        }
        return next
    }

    /**
     * 防止控件多次点击，但是会导致屏幕点击事件失效
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            //防止点击过快
            if (System.currentTimeMillis() - lastClick <= 200) {
                return true
            }
            lastClick = System.currentTimeMillis()
        } else {
            //非按下事件先交给窗口分发
            if (window.superDispatchTouchEvent(ev)) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁时替换为空布局
        setContentView(R.layout.item_empty_layout)
    }
}
