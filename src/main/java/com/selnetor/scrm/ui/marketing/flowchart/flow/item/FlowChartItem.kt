/*
 * Base FrameLayout for one node of the flow chart. The superclass init calls setupView, so a
 * subclass's setupView runs before the subclass's own property initialisers. While attached to a
 * window, the item listens on the default EventBus for CreateBranchEvent and passes matching
 * events to refreshItem.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow.item

import android.content.Context
import android.widget.FrameLayout

import com.selnetor.scrm.engine.event.CreateBranchEvent
import com.selnetor.scrm.entity.LocalFlowItem

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class FlowChartItem(context: Context, flowItem: LocalFlowItem, editable: Boolean) : FrameLayout(context) {
    val flowlist: LocalFlowItem = flowItem

    /**
     * Runs inside the superclass constructor, so setupView must assign any state it reads itself.
     */
    init {
        setupView(context, flowlist, editable)
    }

    abstract fun setupView(context: Context, flowItem: LocalFlowItem, isEdt: Boolean)

    protected abstract fun refreshItem(item: LocalFlowItem)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: CreateBranchEvent) {
        // Events that create a new branch are ignored. Only an event whose item has this node's
        // viewID refreshes it.
        if (event.isCreateNew) return
        if (event.flowItem.viewID != flowlist.viewID) return
        if (event.flowItem.viewID == flowlist.viewID)
            refreshItem(event.flowItem)
    }
}
