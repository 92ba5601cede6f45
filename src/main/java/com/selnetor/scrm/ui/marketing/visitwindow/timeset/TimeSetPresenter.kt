/*
 * Presenter for the time set view; it adds nothing to BasePresenter.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.timeset

import com.selnetor.goengine.mvp.BasePresenter

class TimeSetPresenter(view: TimeSetView) : BasePresenter<TimeSetView>(view) {
}
