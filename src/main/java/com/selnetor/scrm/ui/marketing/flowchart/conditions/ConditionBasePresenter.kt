/*
 * Base for each condition page's presenter: subclasses supply the content view, title, button
 * rules and confirm or save actions. This class remembers one TermsHelper rule index so
 * restoreState can remove that rule again.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.app.Activity
import android.view.View

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper

abstract class ConditionBasePresenter(context: Activity, mView: ConditionView) : BasePresenter<ConditionView>(mView) {
    /**
     * 保存之前选定的状态
     */
    private var savedTriggerIndex = 0

    private var hasSavedState = false

    /**
     * 保存条件状态，以便被取消
     */
    fun saveState() {
        // Overwrites any earlier saved index, so only the most recent rule can be removed.
        savedTriggerIndex = TermsHelper.lastRuleIndex()
        hasSavedState = true
    }

    /**
     * 还原条件状态，以取消选择
     */
    fun restoreState() {
        // Does nothing before saveState runs. hasSavedState is never cleared, so every later call
        // repeats removeRule at the same index while hasRestorableState returns true.
        if (hasSavedState && hasRestorableState()) TermsHelper.removeRule(savedTriggerIndex)
    }

    /**
     * 是否需要还原条件状态
     */
    abstract fun hasRestorableState(): Boolean

    abstract fun getContentView(): View


    abstract fun isConfirmEnabled(): Boolean


    abstract fun getTitle(): String?

    abstract fun confirm()

    abstract fun save()

    abstract fun canConfirm(): Boolean

    abstract fun canSave(): Boolean
}
