/*
 * Base fragment that hands loading-dialog calls to ProgressDialogUtils using its host activity,
 * and swaps child fragments within a container. Every dialog call is skipped while mActivity is
 * null, so nothing is shown or dismissed then. The three showLoading overloads differ only in
 * which ProgressDialogUtils variant they use.
 */
package com.selnetor.scrm.ui.base

import android.support.v4.app.Fragment

import com.selnetor.goengine.base.BaseFragment
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gores.util.ProgressDialogUtils

abstract class CrmBaseFragment<P : BasePresenter<out Any?>> : BaseFragment<P>() {
    open fun showLoading() {
        mActivity?.let {
            ProgressDialogUtils.showLoading(it)
        }
    }

    open fun showLoading(msg: String) {
        mActivity?.let {
            ProgressDialogUtils.showLoadingWithMessage(it, msg)
        }
    }

    open fun showLoading(msg: String, autoRelease: Boolean, autoReleaseDelayed: Int) {
        mActivity?.let {
            ProgressDialogUtils.showLoadingWithColor(it, msg, autoRelease, autoReleaseDelayed)
        }
    }

    open fun hideLoading() {
        mActivity?.let {
            ProgressDialogUtils.dismissLoadingForContext(it)
        }
    }

    protected fun switchFragment(id: Int, last: Fragment?, next: Fragment): Fragment {
        // This uses childFragmentManager, so the container id must belong to this fragment's own
        // view. The rules match the activity's version: last must be non-null when next is already
        // added.
        val manager = childFragmentManager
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

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
