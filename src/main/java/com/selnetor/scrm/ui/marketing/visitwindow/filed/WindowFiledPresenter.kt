/*
 * Presenter for the field picker screen; adds nothing to BasePresenter.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.filed

import com.selnetor.goengine.mvp.BasePresenter

class WindowFiledPresenter(view: WindowFileView) : BasePresenter<WindowFileView>(view)
