/*
 * Binds an AddServerView to BasePresenter without adding logic of its own.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.add

import com.selnetor.goengine.mvp.BasePresenter

class AddServerPresenter(view: AddServerView) : BasePresenter<AddServerView>(view)
