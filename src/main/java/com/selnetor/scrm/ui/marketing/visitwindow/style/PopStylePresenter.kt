/*
 * Presenter for the pop style view; it adds nothing to BasePresenter.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.style

import com.selnetor.goengine.mvp.BasePresenter

class PopStylePresenter(view: PopStyleView) : BasePresenter<PopStyleView>(view) {
}
