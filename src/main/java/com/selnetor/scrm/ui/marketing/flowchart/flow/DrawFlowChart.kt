/*
 * Builds and edits a marketing flow chart inside a ViewGroup from a LocalFlow's item list,
 * rebuilding every child view whenever the list changes. bindFlow must run first, because it sets
 * the lateinit content, localFlow, itemList and params that every other method reads.
 * refreshLayout clears the container, widens it for each branch, and then layoutItems walks the
 * list, recursing into each branch's yes and no lists and anchoring every view below its
 * predecessor by viewID. Edits arrive through EventBus between register and unregister. Tapping an
 * add button records where to insert, and later mail, branch or delete events change those lists
 * and lay the chart out again.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import com.allen.library.SuperTextView
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.CreateBranchEvent
import com.selnetor.scrm.engine.event.FlowChartDelete
import com.selnetor.scrm.entity.FlowChartMailSelect
import com.selnetor.scrm.entity.LocalFlow
import com.selnetor.scrm.entity.LocalFlowItem
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.entity.Term
import com.selnetor.scrm.ui.marketing.flowchart.conditions.ConditionActivity
import com.selnetor.scrm.ui.marketing.flowchart.flow.item.FlowChartTop
import com.selnetor.scrm.ui.marketing.mail.select.SelectMailActivity

import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The context is used for inflation and is cast to Activity when the condition screen opens, so it
 * must be an Activity for branch creation to work.
 */
class DrawFlowChart(private val context: Context) {
    lateinit var content: ViewGroup
    lateinit var localFlow: LocalFlow
    /**
     * Item factory, created on first use with the same context.
     */
    private val itemCreate: FlowItemCreate by lazy {
        FlowItemCreate(context)
    }
    /**
     * Same ArrayList instance as localFlow.flowItems, so every add or remove here changes the flow
     * itself.
     */
    private lateinit var itemList: ArrayList<LocalFlowItem>
    /**
     * Layout params object assigned to content; refreshLayout later changes its width and height
     * in place.
     */
    private lateinit var params: FrameLayout.LayoutParams
    /**
     * Position of the tapped add button within its list; onSelectMail inserts the new mail here,
     * which places it just before that button.
     */
    private var insertIndex = 0
    /**
     * List that owns the tapped add button; null until the first tap, so mail and branch events
     * change no list before then.
     */
    private var targetList: ArrayList<LocalFlowItem>? = null
    /**
     * Scratch counter; it is reset to 0 before each countBranches call and read right after.
     */
    private var pendingCount = 0
    /**
     * Inflated once and reused for every add-button tap.
     */
    private val popView by lazy {
        LayoutInflater.from(context).inflate(R.layout.pop_select_flow, null)
    }
    /**
     * Full screen width and 50dp high; a touch outside closes it.
     */
    private val popSelect by lazy {
        PopupWindow(popView, SizeUtils.getScreenWidth(), SizeUtils.dp2px(50f)).apply { isOutsideTouchable = true }
    }

    /**
     * 注册事件总线
     */
    fun register() {
        // While registered, this object receives MarketingMail, FlowChartDelete and
        // CreateBranchEvent through its @Subscribe methods.
        EventBus.getDefault().register(this)
    }

    /**
     * 反注册
     */
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * 构造流程图
     */
    fun bindFlow(view: ViewGroup, localFlow: LocalFlow) {
        this.content = view
        this.localFlow = localFlow
        this.itemList = localFlow.flowItems
        // Shares the flow with TermsHelper, which the condition screen setup uses.
        TermsHelper.localFlow = localFlow
        // An empty item list means a new chart, so default items are generated; otherwise the
        // stored items are only drawn.
        if (itemList.isEmpty()) {                                                                   // 构建新面板,初始化各项属性
            // A new chart starts at full screen size; refreshLayout may widen it when branches
            // appear.
            params = FrameLayout.LayoutParams(SizeUtils.getScreenWidth(), SizeUtils.getScreenHeight())
            content.layoutParams = params
            // A new flow is stamped with the current user's memberId.
            localFlow.createMemberId = GlobalVariables.getInstance().user.memberId
            buildItems()
        } else {                                                                                    // 构建修改面板,初始化各项属性,解析数据
            // An existing chart sizes itself to its content.
            params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            content.layoutParams = params
            refreshLayout()
        }
    }

    private fun buildItems() {
        // The trigger is always index 0; isStartEmpty reads its terms there.
        itemList.add(itemCreate.createTriggerItem())                                                // 创建触发项
        when (localFlow.type) {
            // STANDARD gets a TIMER item. FIXED_DATE and ATTRIBUTE_DATE get a central item plus a
            // DATE_DELAY item. Any other type gets only the trigger and the add button.
            LocalFlow.STANDARD -> addFlowItem()                                                     //    添加默认项,根据类型插入对应子项
            // For FIXED_DATE this puts the central item at index 1 and DATE_DELAY at index 2, the
            // positions isScheduleInPast reads.
            LocalFlow.FIXED_DATE -> {
                itemList.add(itemCreate.createCentralItem(localFlow.terms))                         //    如为定时触发
                addFlowItem(LocalFlowItem.DATE_DELAY)
            }
            LocalFlow.ATTRIBUTE_DATE -> {
                itemList.add(itemCreate.createCentralItem(localFlow.terms))
                addFlowItem(LocalFlowItem.DATE_DELAY)
            }
        }
        // The add button (ADD) must stay last, because layoutItems anchors each view below the
        // item before it.
        itemList.add(itemCreate.createTypedItem(LocalFlowItem.ADD))                                 // 添加添加按钮
        refreshLayout()
    }

    /**
     * With no argument a TIMER item is added; the flow type and terms are passed to the factory as
     * well.
     */
    private fun addFlowItem(type: Int = LocalFlowItem.TIMER) {
        itemList.add(itemCreate.createTimerItem(type, localFlow.type, localFlow.terms))
    }

    @SuppressLint("InflateParams")
    private fun createEndView(item: LocalFlowItem, view: View?): View {
        // End marker is a fixed 31dp by 52dp.
        val params = ConstraintLayout.LayoutParams(SizeUtils.dp2px(31f), SizeUtils.dp2px(52f))
        val endItem = LayoutInflater.from(context).inflate(R.layout.item_flow_end_view, null)
        // Without a parent view the layout params stay unset and no constraints are added.
        if (view != null) endItem.layoutParams =
                FlowChartLocate.alignStartAndEndTo(FlowChartLocate.setTopToBottomOf(params, view), view)
        // Giving the view the item's viewID lets the next item find it through findParentView.
        endItem.id = item.viewID
        return endItem
    }

    @SuppressLint("InflateParams")
    private fun createBranchView(item: LocalFlowItem, view: View?): View {
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val endItem = LayoutInflater.from(context).inflate(R.layout.item_branch_view, null)

        // A width of 0 means none was set, so the layout's own width for view_line4 is kept;
        // widths come from setBranchWidths or updateBranchWidths.
        if (item.width != 0) {
            FlowChartLocate.setWidth(endItem.findViewById<View>(R.id.view_line4),
                    item.width, endItem.findViewById<View>(R.id.view_line4).layoutParams)
        }
        if (view != null) endItem.layoutParams =
                FlowChartLocate.alignStartAndEndTo(FlowChartLocate.setTopToBottomOf(params, view), view)
        endItem.id = item.viewID
        return endItem
    }

    @SuppressLint("InflateParams")
    private fun createTopView(item: LocalFlowItem, list: ArrayList<LocalFlowItem>, view: View?): View {
        // Boxes are 198dp wide; a TOP box is 88dp high and every other type wraps its content.
        val width = SizeUtils.dp2px(198f)
        val height = if (item.type == LocalFlowItem.TOP) SizeUtils.dp2px(88f) else ViewGroup.LayoutParams.WRAP_CONTENT
        val params = ConstraintLayout.LayoutParams(width, height)
        val editAble = localFlow.isEditAble
        // The view receives the edit flag and the list that owns the item.
        val top = FlowChartTop(context, item, editAble, list).apply { id = item.viewID }
        when (item.type) {
            LocalFlowItem.TOP -> {
                // A TOP item has no parent. It is pinned to the top with a 16dp margin and no
                // horizontal constraints.
                top.layoutParams = FlowChartLocate.setTopMargin(
                        SizeUtils.dp2px(16f), FlowChartLocate.clearHorizontalConstraints(FlowChartLocate.alignTopToTop(params, null))
                )
            }
            // These types hang below their parent view; when the parent is not found, the view
            // keeps no layout params.
            LocalFlowItem.TIMER, LocalFlowItem.BEFORE_BRANCH, LocalFlowItem.MAIL, LocalFlowItem.CENTRAL_ATTRIBUTE_DATE, LocalFlowItem.DATE_DELAY, LocalFlowItem.BODY -> {
                if (view != null) {
                    // Logic BRANCH_YES shifts the item toward the end side by the branch offset, and
                    // BRANCH_NO shifts it toward the start side. Anything else is centred under its parent.
                    top.layoutParams = when (item.logic) {
                        LocalFlowItem.BRANCH_YES -> FlowChartLocate.setMarginEndValue(
                                branchOffset(item), FlowChartLocate.setEndToEndOf(
                                view, FlowChartLocate.setStartToStartOf(
                                view, FlowChartLocate.setTopToBottomOf(params, view))))
                        LocalFlowItem.BRANCH_NO -> FlowChartLocate.setMarginStartValue(
                                branchOffset(item), FlowChartLocate.setStartToStartOf(
                                view, FlowChartLocate.setEndToEndOf(
                                view, FlowChartLocate.setTopToBottomOf(params, view))))
                        else -> FlowChartLocate.setEndToEndOf(view, FlowChartLocate.setStartToStartOf(
                                view, FlowChartLocate.setTopToBottomOf(params, view)))
                    }
                }
            }
        }
        return top
    }

    private fun removeItem(item: LocalFlowItem, list: ArrayList<LocalFlowItem>) {
        // Deleting a BEFORE_BRANCH item also deletes the branch whose viewID equals its nextID. The
        // branch count then drops by one plus the number of branches nested inside it.
        if (item.type == LocalFlowItem.BEFORE_BRANCH) {
            // Mail inside the branch is counted off before the branch disappears.
            resetBranchMail(item.nextID, list)
            // 删除分支
            list.removeAll { it.viewID == item.nextID }

            if (item.type == LocalFlowItem.BEFORE_BRANCH) {
                // 修改分支个数
                localFlow.branchCount--
                // 分支下的子分支也要删除
                localFlow.branchCount -= itemCreate.countBranchChildren(item)
                // 更新分支样式
                updateBranchWidths()
            }
            list.remove(item)
        } else {
            // Removing any item that is not BEFORE_BRANCH sets mailCount to zero, whatever its
            // type.
            list.remove(item)
            localFlow.mailCount = 0
        }
    }

    /**
     * Horizontal shift for a branch side. It starts at 230dp. When branchCount is above 1 and the
     * item sits directly in a top-level branch list, 125dp is added for two branches or 250dp for
     * more. Example: with branchCount 3, a nested item gets 480dp, while a top-level item gets
     * 230dp.
     */
    private fun branchOffset(item: LocalFlowItem): Int {
        var offset = SizeUtils.dp2px(230f)
        if (localFlow.branchCount > 1) {
            if (hasViewInBranches(item.viewID)) {
                offset += if (localFlow.branchCount == 2) {
                    SizeUtils.dp2px(125f)
                } else {
                    SizeUtils.dp2px(125f) * 2
                }
            }
        }
        return offset
    }

    fun refreshLayout() {
        // All views are dropped, so findParentView only finds views added earlier in this same
        // pass.
        content.removeAllViews()                                                                    // 清空原有控件,重新构件
        if (localFlow.branchCount != 0) {                                                           // 如果有分支项
            val left = SizeUtils.dp2px(464f)
            // Width is 464dp plus 200dp per branch; for example, 2 branches give 864dp.
            params.width = left + localFlow.branchCount * SizeUtils.dp2px(200f)    // 根据分支个数来拉伸宽度
        }
        layoutItems(itemList)
        val screenHeight = SizeUtils.getScreenHeight()
        // content.height is the size from the last layout pass, not the views just added. If the
        // container came within 100dp of the screen height, it switches to wrap content with a
        // 756dp floor.
        if (screenHeight - content.height < SizeUtils.dp2px(100f)) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            content.minimumHeight = SizeUtils.dp2px(756f)
        }
    }

    /**
     * A null list, such as a missing child flow, draws nothing.
     */
    private fun layoutItems(list: ArrayList<LocalFlowItem>?) {
        if (list != null) {
            list.forEachIndexed { position, data ->
                if (position > 0) data.parentID = list[position - 1].viewID
                when (data.type) {
                    LocalFlowItem.ADD ->                                                            // 创建添加邮件控件
                        content.addView(createAddView(data, list, findParentView(data), position))
                    LocalFlowItem.END ->                                                            // 创建结束控件
                        content.addView(createEndView(data, findParentView(data)))
                    LocalFlowItem.BRANCH ->                                                         // 创建分支控件
                    {
                        // The branch view is added before its children so their views can anchor
                        // to it; the next item in the outer list then anchors to the branch view
                        // too.
                        content.addView(createBranchView(data, findParentView(data)))
                        layoutItems(data.childFlow[LocalFlowItem.BRANCH_YES])
                        layoutItems(data.childFlow[LocalFlowItem.BRANCH_NO])
                    }
                    LocalFlowItem.TOP, LocalFlowItem.TIMER, LocalFlowItem.BEFORE_BRANCH, LocalFlowItem.MAIL, LocalFlowItem.CENTRAL_ATTRIBUTE_DATE, LocalFlowItem.DATE_DELAY, LocalFlowItem.BODY, LocalFlowItem.BRANCH_YES, LocalFlowItem.BRANCH_NO -> // 创建普通控件
                        content.addView(createTopView(data, list, findParentView(data)))
                }
            }
        }
    }

    /**
     * Returns null when no view with that id has been added to content yet.
     */
    private fun findParentView(item: LocalFlowItem): ViewGroup? {
        return content.findViewById<ViewGroup>(item.parentID)
    }

    @SuppressLint("InflateParams")
    private fun createAddView(item: LocalFlowItem, list: ArrayList<LocalFlowItem>, view: View?, index: Int): View {
        // Add button column is 31dp wide, with its height set by content.
        val params = ConstraintLayout.LayoutParams(SizeUtils.dp2px(31f), ViewGroup.LayoutParams.WRAP_CONTENT)
        val addItem = LayoutInflater.from(context).inflate(R.layout.item_flow_add_view, null)
        if (localFlow.isEditAble) {
            addItem.findViewById<ImageView>(R.id.image_add_flow).setOnClickListener {
                // Records where the popup's choice will land; the popup choice reads these later.
                insertIndex = index
                targetList = list
                // Listeners below are set again on every tap so they refer to this button's item.
                popSelect.showAtLocation(content, Gravity.BOTTOM, 0, -(SizeUtils.getScreenHeight() - SizeUtils.dp2px(50f)))

                popView.findViewById<SuperTextView>(R.id.stv_new_branch).setOnClickListener {
                    // A branch is refused when the count reaches 2. Example: one top-level branch
                    // and a tap inside its yes list gives 1, which is allowed, while a tap on a
                    // top-level add button gives 2, which is refused.
                    pendingCount = 0
                    countBranches(item.viewID)
                    if (pendingCount >= 2) {
                        ToastUtils.show(context, itemCreate.getString(R.string.market_mail_flow_two_branch))
                    } else {
                        // The new branch item gets a random id and is handed to TermsHelper before
                        // the condition screen opens.
                        TermsHelper.init(itemCreate.createBranchItem(itemCreate.randomId()), true)
                        ConditionActivity.startWithTitle(context as Activity, ConditionActivity.TRIGGER_FLOW_SET, "", "",
                                context.resources.getString(R.string.market_mail_flow_condition_set))
                    }
                    popSelect.dismiss()
                }

                popView.findViewById<SuperTextView>(R.id.stv_new_mail).setOnClickListener {
                    SelectMailActivity.start(context, true, FlowChartMailSelect.ACTION_SELECT)
                    popSelect.dismiss()
                }
            }
        }
        val lineAdd = addItem.findViewById<View>(R.id.line_add)
        // The connector line above the plus icon is 36dp tall.
        FlowChartLocate.setHeight(lineAdd, SizeUtils.dp2px(36f), addItem.findViewById<View>(R.id.line_add).layoutParams)
        if (view != null) addItem.layoutParams =
                FlowChartLocate.alignStartAndEndTo(FlowChartLocate.setTopToBottomOf(params, view), view)
        addItem.id = item.viewID
        return addItem
    }

    private fun addBranchItems(item: LocalFlowItem) {
        // branchCount still rises by one and the layout is redrawn even when targetList is null.
        targetList?.let { list ->
            itemCreate.removeItemOfType(list, LocalFlowItem.ADD)
            itemCreate.removeItemOfType(list, LocalFlowItem.END)

            // The branch's viewID is the trigger item's nextID; removeItem depends on this link to
            // delete the branch with it.
            val branch = createBranchItem(item.nextID)                                              //    获取分支信息
            setBranchWidths(branch.viewID, branch)

            // Each side starts with a TIMER tagged by logic and tied to the branch id, followed by
            // ADD and END.
            val yesList = ArrayList<LocalFlowItem>().apply {
                add(itemCreate.createLogicItem(LocalFlowItem.TIMER, branch.viewID, LocalFlowItem.BRANCH_YES))
                add(itemCreate.createTypedItem(LocalFlowItem.ADD))
                add(itemCreate.createTypedItem(LocalFlowItem.END))
            }
            val noList = ArrayList<LocalFlowItem>().apply {
                add(itemCreate.createLogicItem(LocalFlowItem.TIMER, branch.viewID, LocalFlowItem.BRANCH_NO))
                add(itemCreate.createTypedItem(LocalFlowItem.ADD))
                add(itemCreate.createTypedItem(LocalFlowItem.END))
            }
            branch.setYesList(yesList)
            branch.setNoList(noList)

            // The BEFORE_BRANCH item goes in first, so the branch follows it and is drawn below
            // it.
            list.add(item)
            list.add(branch)
        }
        localFlow.branchCount++
        refreshLayout()
    }

    /**
     * Only branches in the top-level list are examined. Each adds 1, plus 1 more unless viewId
     * sits directly in its yes or no list.
     */
    private fun countBranches(viewId: Int) {
        itemList.forEach {
            if (it.type == LocalFlowItem.BRANCH) {
                pendingCount++
                countBranchEnd(it, viewId)
            }
        }
    }

    private fun countBranchEnd(item: LocalFlowItem, viewId: Int) {
        if (containsViewId(viewId, item.childFlow[LocalFlowItem.BRANCH_YES])) {
            return
        } else if (containsViewId(viewId, item.childFlow[LocalFlowItem.BRANCH_NO])) {
            return
        } else {
            pendingCount++
        }
    }

    /**
     * Returns on the first match; only direct members of the list are compared.
     */
    private fun containsViewId(viewId: Int, list: ArrayList<LocalFlowItem>?): Boolean {
        list?.let {
            list.forEach {
                if (viewId == it.viewID) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The new branch gets 205dp. Every other top-level branch takes its current on-screen width
     * plus 80dp, read from the views drawn last.
     */
    private fun setBranchWidths(viewID: Int, item: LocalFlowItem) {
        item.width = SizeUtils.dp2px(205f)
        for (data in itemList) {
            if (data.viewID == viewID) {
                item.width = SizeUtils.dp2px(205f)
            } else {
                if (data.type == LocalFlowItem.BRANCH) {
                    val view = content.findViewById<View>(data.viewID)
                    data.width = view.width + SizeUtils.dp2px(80f)
                }
            }
        }
    }

    /**
     * Only branches directly in the given list are matched against nextID.
     */
    private fun resetBranchMail(nextID: Int, list: ArrayList<LocalFlowItem>) {
        for (data in list) {
            if (data.type == LocalFlowItem.BRANCH) {
                val mailNo = data.childFlow[LocalFlowItem.BRANCH_NO]
                val mailYes = data.childFlow[LocalFlowItem.BRANCH_YES]
                if (data.viewID == nextID) {
                    resetMailCount(mailNo)
                    resetMailCount(mailYes)
                }
            }
        }
    }

    /**
     * Any mail (MAIL) in a branch list resets the mail count to zero. Nested branches are
     * searched within the same list.
     */
    private fun resetMailCount(mail: ArrayList<LocalFlowItem>?) {
        mail?.let {
            for (data in mail) {
                if (data.type == LocalFlowItem.MAIL) {
                    localFlow.mailCount = 0
                } else if (data.type == LocalFlowItem.BRANCH) {
                    resetBranchMail(data.viewID, mail)
                }
            }
        }
    }

    /**
     * Looks only at the direct children of branches in the top-level list.
     */
    private fun hasViewInBranches(viewID: Int): Boolean {
        itemList.forEach {
            if (it.type == LocalFlowItem.BRANCH) {
                val yesList = it.childFlow[LocalFlowItem.BRANCH_YES]
                yesList?.forEach {
                    if (it.viewID == viewID) return true
                }
                val noList = it.childFlow[LocalFlowItem.BRANCH_NO]
                noList?.forEach {
                    if (it.viewID == viewID) return true
                }
            }
        }
        return false
    }

    /**
     * The factory's item is reused with its viewID replaced by the given id.
     */
    private fun createBranchItem(viewId: Int): LocalFlowItem {
        return itemCreate.createTypedItem(LocalFlowItem.BRANCH).apply { viewID = viewId }
    }

    /**
     * Every top-level branch gets 205dp for one branch, 330dp for two, or 450dp for three or more.
     */
    private fun updateBranchWidths() {
        itemList.forEach {
            if (it.type == LocalFlowItem.BRANCH) {
                if (localFlow.branchCount == 1) {
                    it.width = SizeUtils.dp2px(205f)
                } else if (localFlow.branchCount == 2) {
                    it.width = SizeUtils.dp2px(205f) + SizeUtils.dp2px(125f)
                } else {
                    it.width = SizeUtils.dp2px(350f) + SizeUtils.dp2px(100f)
                }
            }
        }
    }

    fun isStartEmpty(): Boolean {
        // Reads the trigger that buildItems placed at index 0.
        val localItem = localFlow.flowItems[0]
        return localItem.terms.isEmpty()
    }

    fun isScheduleInPast(): Boolean {
        if (localFlow.type != LocalFlow.FIXED_DATE) {
            return false
        }

        // For FIXED_DATE flows, item 1 holds the start date and item 2 holds the day offset, hour
        // and minute.
        val emptyFirst = itemList[1].terms.isEmpty()
        val emptySecond = itemList[2].terms.isEmpty()

        if (emptyFirst || emptySecond) return false

        // Item 2's first term supplies the day offset; the hour and minute below come from the
        // same term.
        val days = itemList[2].terms[0][0].day.toInt()
        // The start date is parsed as year-month-day and converted to a Calendar in the default
        // locale.
        val calendar = DateTime.parse(itemList[1].terms[0][0].value,
                DateTimeFormat.forPattern("yyyy-MM-dd")).toCalendar(Locale.getDefault())
        // Calendar.add carries the overflow into the month and year. Example: start date plus 3
        // days, then set to 09:30, is compared with the current time.
        calendar.add(Calendar.DAY_OF_YEAR, days)
        calendar.set(Calendar.HOUR_OF_DAY, itemList[2].terms[0][0].hour.toInt())
        calendar.set(Calendar.MINUTE, itemList[2].terms[0][0].minute.toInt())
        val now = Calendar.getInstance()
        val futureInMillis = calendar.timeInMillis
        val nowInMillis = now.timeInMillis
        // A time equal to now also counts as past.
        if (futureInMillis <= nowInMillis) {
            return true
        }
        return false
    }

    /**
     * Every branch at any depth must have a mail on one side or a nested branch on one side, or
     * the flow is invalid.
     */
    fun isBranchesValid(): Boolean {
        val list = ArrayList<LocalFlowItem>()
        collectBranches(list, itemList)
        list.forEach {
            val mailEnd = hasMailEnd(it)
            val nestedBranch = hasNestedBranch(it)
            if (!mailEnd && !nestedBranch) {
                return false
            }
        }
        return true
    }

    fun isEndValid(): Boolean {
        // With no branches, a MAIL anywhere in the top-level list is enough.
        return if (localFlow.branchCount == 0) {
            itemCreate.containsItemOfType(itemList, LocalFlowItem.MAIL)
        } else {
            val list = ArrayList<LocalFlowItem>()
            collectBranches(list, itemList)
            when {
                // The list is in depth-first order. With 3 branches, the second and third both
                // need mail. With 2 branches, either one does. Otherwise the first branch must
                // have mail.
                list.size == 3 -> hasMailEnd(list[2]) && hasMailEnd(list[1])

                list.size == 2 -> hasMailEnd(list[1]) || hasMailEnd(list[0])

                else -> hasMailEnd(list[0])
            }
        }
    }

    /**
     * True when the yes list or the no list contains a MAIL item, as containsItemOfType reports.
     */
    private fun hasMailEnd(item: LocalFlowItem): Boolean {
        return (itemCreate.containsItemOfType(item.childFlow[LocalFlowItem.BRANCH_YES], LocalFlowItem.MAIL)
                || itemCreate.containsItemOfType(item.childFlow[LocalFlowItem.BRANCH_NO], LocalFlowItem.MAIL))
    }

    private fun hasNestedBranch(item: LocalFlowItem): Boolean {
        return (itemCreate.containsItemOfType(item.childFlow[LocalFlowItem.BRANCH_YES], LocalFlowItem.BRANCH)
                || itemCreate.containsItemOfType(item.childFlow[LocalFlowItem.BRANCH_NO], LocalFlowItem.BRANCH))
    }

    /**
     * Each branch is added before its yes descendants, and those come before its no descendants.
     */
    private fun collectBranches(list: ArrayList<LocalFlowItem>, items: ArrayList<LocalFlowItem>?) {
        items?.forEach {
            if (it.type == LocalFlowItem.BRANCH) {
                list.add(it)
                collectBranches(list, it.childFlow[LocalFlowItem.BRANCH_YES])
                collectBranches(list, it.childFlow[LocalFlowItem.BRANCH_NO])
            }
        }
    }

    /**
     * 选择邮件
     */
    @Subscribe
    fun onSelectMail(mail: MarketingMail) {
        // Nothing happens unless an add button was tapped first.
        targetList?.let { list ->
            val subject = StringUtil.getNotNullString(mail.subject)
            val item = itemCreate.createSendMailItem(subject)
            // Default terms are dropped so the selected mail is the item's only term row.
            item.terms.clear()
            val term = Term().apply {
                marketingMailId = mail.marketingMailId
                describe = mail.subject
            }
            val termList = ArrayList<Term>().apply {
                add(term)
            }
            item.terms.add(termList)
            // Inserting at the add button's index shifts that button down, so the mail appears
            // just above it.
            list.add(insertIndex, item)
            localFlow.mailCount++
            itemCreate.updateBranchItems(itemList, false)
            refreshLayout()
        }
    }

    /**
     * 删除按钮
     */
    @Subscribe
    fun deleteButton(delete: FlowChartDelete?) {
        // A null event is ignored.
        delete?.let {
            // deleteList is the list that holds the item, which may be a branch side rather than
            // itemList.
            removeItem(delete.flowItem, delete.deleteList)
            itemCreate.refreshBranchItems(itemList, false)
            refreshLayout()
        }
    }

    /**
     * POSTING runs on the sender's thread, and refreshLayout changes views, so the event has to be
     * posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(createNew: CreateBranchEvent) {
        if (createNew.isCreateNew) {
            val flowItem = createNew.flowItem
            // For these types, only the last rule of the first term is kept.
            if (flowItem.type == LocalFlowItem.TOP || flowItem.type == LocalFlowItem.BEFORE_BRANCH
                    || flowItem.type == LocalFlowItem.BRANCH_YES || flowItem.type == LocalFlowItem.BRANCH_NO) {
                val term = flowItem.terms[0][0]
                val last = term.rules[term.rules.size - 1]
                term.rules.clear()
                term.rules.add(last)
            }
            // The item and its new branch are appended to the list saved by the last add-button
            // tap.
            addBranchItems(flowItem)
        }
    }
}
