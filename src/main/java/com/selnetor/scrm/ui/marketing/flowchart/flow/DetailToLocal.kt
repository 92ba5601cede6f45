/*
 * Converts a flow-chart detail into a LocalFlow of drawable items, and uploads serialized flows as
 * Base64. The detail's nodes arrive as a flat list of options linked by selfId and parentId.
 * convertToLocalFlow resets the shared state, then buildFlowItems walks the option list and turns
 * each option into an item through the FlowItemCreate held in viewCreate. At a condition split it
 * recurses into the yes and no subtrees that filterBranchOptions and collectNoBranchOptions pick
 * out. Because the object keeps viewCreate, mailCount and currentBranchSelfId between calls, each
 * conversion must start with convertToLocalFlow and conversions must not overlap.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Base64

import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.FlowChartDetails
import com.selnetor.scrm.entity.LocalFlow
import com.selnetor.scrm.entity.LocalFlowItem
import com.selnetor.scrm.entity.Term
import com.selnetor.scrm.net.ApiStore

/**
 * 将详情转换为画流程图数据
 */
object DetailToLocal {
    /**
     * Replaced on every convertToLocalFlow call and holds the Context passed there, which is why
     * the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var viewCreate: FlowItemCreate
    //判断邮件数
    private var mailCount: Int = 0
    //当前分支节点的id
    private var currentBranchSelfId: Int = 0

    /**
     * 将详情转换为本地数据
     * @param isEdit 是否允许编辑
     */
    fun convertToLocalFlow(detail: FlowChartDetails, isEdit: Boolean, createMemberId: Long, context: Context): LocalFlow {
        // A fresh factory and a zeroed mailCount come first because buildFlowItems and createItem
        // read and write both during the walk.
        viewCreate = FlowItemCreate(context)
        mailCount = 0
        val localFlow = LocalFlow(isEdit)
        localFlow.marketingMailFlowId = detail.marketingMailFlowId
        localFlow.title = detail.title //标题
        localFlow.type = detail.type //类型
        localFlow.info = detail.intro //简介
        localFlow.isEditAble = isEdit //可编辑否
        localFlow.createMemberId = createMemberId
        val itemArray = arrayListOf<LocalFlowItem>() //解析后的流程图Item

        // Counted over every option in the flat list, nested splits included, before any item is
        // built, because the empty-item widths in buildFlowItems depend on this total.
        localFlow.branchCount = countBranches(detail.options)
        itemArray.addAll(buildFlowItems(detail.options, localFlow, context, isEdit))
        viewCreate.refreshBranchItems(itemArray, false)

        localFlow.flowItems.addAll(itemArray)
        // Copied only after the whole tree is built, since createItem may set mailCount anywhere
        // in the recursion.
        localFlow.mailCount = mailCount
        return localFlow
    }

    //根据parentId和selfId，来解析生成FlowItem
    /**
     * @param options 解析出来的流程图组件数据项
     * @param localFlow 本地序列化后的数据
     * @param parentId 父节点Id
     * @param context
     */
    private fun buildFlowItems(options: List<FlowChartDetails.Options>, localFlow: LocalFlow, context: Context, isEdit: Boolean, parentId: Int = 0): ArrayList<LocalFlowItem> {
        // Items come back in option order; a split contributes its branch item followed by an
        // empty item that owns the yes and no lists.
        val itemArray: ArrayList<LocalFlowItem> = arrayListOf()
        options.forEachIndexed { index, element ->
            val tempParentId = if (index == 0) parentId else element.parentId
            val terms: ArrayList<ArrayList<Term>> = arrayListOf() //单项或多项条件
            // Null or empty terms leave an empty list for createItem.
            if (element.terms != null && !element.terms.isEmpty()) {
                terms.clear()
                terms.addAll(element.terms)
            }

            when (element.type) {
                3 -> { //条件拆分
                    // Incremented once per split across the whole conversion, so it holds the
                    // 1-based order in which splits are visited.
                    localFlow.currentBranch += 1 //设置当前分支

                    // The id is generated first so that the branch item's nextID and the empty
                    // item can refer to each other.
                    val tempEmptyViewId = viewCreate.randomId()
                    val tempItem = viewCreate.createBranchItemFromTerms(getFirstTerms(element), element.selfId, element.parentId, context)
                    tempItem.nextID = tempEmptyViewId
                    val emptyItem = viewCreate.createEmptyItem(tempEmptyViewId, tempItem.viewID, LocalFlowItem.BRANCH)
                    //空节点宽度
                    if (localFlow.branchCount == 1) {
                        // With one split the width is 205 dp. With two splits the first one
                        // visited gets 230 + 100 = 330 dp and the later one 205 dp. With three or
                        // more, the first gets 350 + 100 = 450 dp and the rest 205 dp.
                        emptyItem.width = SizeUtils.dp2px(205f)
                    } else if (localFlow.branchCount == 2) {
                        emptyItem.width = when (localFlow.currentBranch) {
                            1 -> SizeUtils.dp2px(230f) + SizeUtils.dp2px(100f)
                            2 -> SizeUtils.dp2px(205f)
                            else -> SizeUtils.dp2px(205f)
                        }
                    } else {
                        emptyItem.width = when (localFlow.currentBranch) {
                            1 -> SizeUtils.dp2px(350f) + SizeUtils.dp2px(100f)
                            else -> SizeUtils.dp2px(205f)
                        }
                    }

                    //是
                    currentBranchSelfId = element.selfId
                    // Both searches run over this same option list, and the first item of each
                    // branch gets the empty item's id as its parent.
                    val yesOptions = filterBranchOptions(options, element.selfId, true)
                    val yesList = buildFlowItems(yesOptions, localFlow, context, isEdit, tempEmptyViewId)
                    // Only the first item of each branch is tagged with its branch logic.
                    if (!yesList.isEmpty()) yesList[0].logic = LocalFlowItem.BRANCH_YES
                    //否
                    val noOptions = collectNoBranchOptions(options, element.selfId, false)
                    val noList = buildFlowItems(noOptions, localFlow, context, isEdit, tempEmptyViewId)
                    if (!noList.isEmpty()) noList[0].logic = LocalFlowItem.BRANCH_NO
                    emptyItem.setYesList(yesList)
                    emptyItem.setNoList(noList)

                    itemArray.add(tempItem)
                    itemArray.add(emptyItem)
                    // Returns right after the split, so options after it in this list are reached
                    // only if the yes or no search picked them up as descendants.
                    return itemArray
                }
                else -> { //其它
                    itemArray.add(createItem(element, context, tempParentId, terms))
                }
            }
        }
        // Reached only when the list contains no split.
        return itemArray
    }

    /**
     * 获取第一个term
     */
    private fun getFirstTerms(options: FlowChartDetails.Options): ArrayList<Term> {
        // Only the first inner list of terms is used.
        val terms = arrayListOf<Term>()
        if (options.terms != null && !options.terms.isEmpty()) {
            terms.clear()
            terms.addAll(options.terms[0])
        }
        return terms
    }

    //计算条件拆分的总数
    private fun countBranches(options: List<FlowChartDetails.Options>): Int {
        var branchCount = 0
        options.forEachIndexed { index, options ->
            if (options.type == 3) branchCount += 1
        }
        return branchCount
    }

    /**
     * 遍历查找子节点
     * @param isYesOption 是否是“是”选项 true:“是”选项 false:"否“选项
     */
    private fun filterBranchOptions(options: List<FlowChartDetails.Options>, parentId: Int, isYesOption: Boolean)
            : ArrayList<FlowChartDetails.Options> {
        // collectDescendants already skips logic-0 children of the current split on the yes side.
        // The loop then removes direct children of parentId whose logic belongs to the other side:
        // 0 for yes, 1 for no. It iterates over a copy because it removes from targetOptions.
        val targetOptions = collectDescendants(options, parentId, isYesOption)
        targetOptions.toList().forEach {
            //排除“是”分支中包含“否”的数据
            if (it.logic == 0 && isYesOption && parentId == it.parentId) {
                targetOptions.remove(it)
            }
            //排除“否”分支中包含“是”的数据
            if (it.logic == 1 && !isYesOption && parentId == it.parentId) {
                targetOptions.remove(it)
            }
        }
        return targetOptions
    }

    /**
     * 递归查找
     * @param isYesOption 是否是“是”选项 true:“是”选项 false:"否“选项
     */
    private fun collectDescendants(options: List<FlowChartDetails.Options>, parentId: Int, isYesOption: Boolean)
            : ArrayList<FlowChartDetails.Options> {
        // Walks depth-first in pre-order, adding each child with a matching parentId and then its
        // subtree, so a node always precedes its descendants. For example, split 5 with children A
        // (logic 1) and B (logic 0): the yes search keeps A and A's subtree and skips B with its
        // subtree.
        val found = ArrayList<FlowChartDetails.Options>()
        options.forEach { option ->
            if (option.parentId == parentId) {
                if (isYesOption && option.logic == 0
                        && option.parentId == currentBranchSelfId) return@forEach
                found.add(option)
                found.addAll(collectDescendants(options, option.selfId, isYesOption))
            }
        }
        return found
    }

    //解析-NO
    private fun collectNoBranchOptions(options: List<FlowChartDetails.Options>, parentId: Int, isYesOption: Boolean)
            : ArrayList<FlowChartDetails.Options> {
        // Direct children of the split with logic 0 are gathered in list order.
        val found = ArrayList<FlowChartDetails.Options>()
        options.forEach { option ->
            if (option.logic == 0) { //NO分支->若为"否"->找到第一个节点
                if (option.parentId == parentId) { //NO分支->分支父级
                    found.add(option)
                }
            }
        }
        // A split with no direct child with logic 0 gives an empty list. Only the first such
        // child's descendants are collected.
        val firstOption = found.firstOrNull() ?: return found
        // Only the first no child's subtree is appended, after all the direct children.
        found.addAll(collectDescendants(options, firstOption.selfId, false))
        return found
    }

    //创建组件
    private fun createItem(option: FlowChartDetails.Options, context: Context,
                           parentId: Int, terms: ArrayList<ArrayList<Term>>): LocalFlowItem {
        // Type codes map as follows: 1 is the trigger, always with parent 0; 2 wait; 3 branch; 4
        // send mail; 6 relay; 7 timer. Any other code, 5 included, falls back to a send-mail item.
        val item: LocalFlowItem
        when (option.type) {
            1 //流程起始节点组件
            -> {
                item = viewCreate.createTriggerConditionItem(terms, option.selfId, 0, context)
            }
            2 //等待
            -> {
                item = viewCreate.createWaitItem(terms, option.selfId, parentId, context)
            }
            3 //条件拆分
            -> {
                item = (viewCreate.createBranchConditionItem(terms, option.selfId, parentId, context))
            }
            4 //发送营销邮件
            -> {
                // mailCount acts as a flag: it becomes 1 once any mail item is made, however many
                // there are.
                mailCount = 1
                item = viewCreate.createSendMailConditionItem(terms, option.selfId, parentId, context)
            }
            6 //中转
            -> {
                item = viewCreate.createCentralConditionItem(terms, option.selfId, parentId, context)
            }
            7 //定时器条件
            -> {
                item = (viewCreate.createTimerConditionItem(terms, option.selfId, parentId, context))
            }
            else //默认
            -> {
                mailCount = 1
                item = viewCreate.createSendMailConditionItem(terms, option.selfId, parentId, context)
            }
        }

        return item
    }

    /**
     * 获取第一个Term中的描述信息
     */
    fun getFirstDescribe(exp: ArrayList<Term>): String {
        // An empty list gives an empty string; otherwise only the first term's describe is
        // returned.
        return if (exp.isEmpty()) "" else exp[0].describe
    }

    /**
     * 上传转码为base64的string
     */
    fun uploadEncodedText(apiStore: ApiStore, string: String, callBack: AppCallBack<EmptyEntity>) {
        // The string is percent-decoded, encoded as UTF-8, then Base64-encoded with DEFAULT flags,
        // which insert line breaks, and sent to createMarketingMailFlow. The result reaches
        // callBack through ApiTransformer.
        val decoded = Uri.decode(string)
        val byte = decoded.toByteArray(charset = Charsets.UTF_8)
        apiStore.createMarketingMailFlow(Base64.encodeToString(byte, Base64.DEFAULT))
                .compose(ApiTransformer.create())
                .subscribe(callBack)
    }

    /**
     * 上传转码为base64的string
     * @param flowId 流程Id
     */
    fun uploadEncodedTextWithId(apiStore: ApiStore, string: String, flowId: Long, callBack: AppCallBack<EmptyEntity>) {
        // Uses the same encoding as uploadEncodedText, but sends the result to
        // updateMarketingMailFlow together with flowId.
        val decoded = Uri.decode(string)
        val byte = decoded.toByteArray(charset = Charsets.UTF_8)
        apiStore.updateMarketingMailFlow(Base64.encodeToString(byte, Base64.DEFAULT), flowId)
                .compose(ApiTransformer.create())
                .subscribe(callBack)
    }
}
