/*
 * Shared base for the flow's step fragments. Auth code, user name, type, title and navigation all
 * belong to the host activity, which is captured as IType in onAttach. The helpers only forward to
 * it, so values saved by one step are still there after the fragment is replaced. Precondition:
 * the host must implement IType; otherwise iType stays uninitialized and any helper throws.
 */
package com.selnetor.scrm.ui.user.forget.setup

import android.content.Context
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.user.forget.IType

abstract class GetCodeBaseFragment<P : BasePresenter<*>> : CrmBaseFragment<P>() {
    private lateinit var iType: IType

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host is stored only when it implements IType; any other host leaves the lateinit
        // field unset.
        if (context is IType) {
            iType = context
        }
    }

    /**
     * 获取验证码
     *
     * @return 验证码
     */
    protected fun getAuthCode(): String {
        return iType.getAuthCode()
    }

    /**
     * 设置验证码
     *
     * @param authCode 验证码
     */
    protected fun setAuthCode(authCode: String) {
        iType.setAuthCode(authCode)
    }

    /**
     * 设置用户名
     *
     * @param userName 用户名
     */
    protected fun setUserName(userName: String) {
        iType.setUserName(userName)
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    protected fun getUserName(): String {
        return iType.getUserName()
    }

    abstract fun getTitle(): String
    /**
     * Pushing the title on every resume means a step shown again after back navigation sets its
     * own title again.
     */
    override fun onResume() {
        super.onResume()
        updateTitle()
    }

    /**
     * 更新页面的title
     */
    fun updateTitle() {
        iType.setTitleName(getTitle())
    }

    /**
     * 跳转到下一页
     */
    protected fun toNext() {
        iType.toNext()
    }

    /**
     * 关闭页面,
     *
     * @param success 是否成功
     */
    protected fun jumpBack(success: Boolean) {
        iType.jumpBack(success)
    }

    /**
     * 获取当前的页面是属于什么类型
     *
     * @return 页面类型
     */
    protected fun getType(): Int {
        return iType.getmType()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 请求失败时提示错误信息
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    open fun onError(errorCode: Long, message: String?) {
        // A null message shows nothing; subclasses may override this to react to specific error
        // codes.
        if (message != null) {
            ToastUtils.show(mActivity, message)
        }
    }
}
