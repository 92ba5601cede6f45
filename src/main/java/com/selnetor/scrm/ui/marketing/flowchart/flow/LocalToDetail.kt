/*
 * Flattens a tree of LocalFlowItem nodes into a list of Options records, each with a sequential
 * selfId, a parentId pointing at an earlier record and a logic value. toDetails resets the id
 * counter and walks the top-level list with convertItems. Each BRANCH item is expanded by
 * addBranch, which recurses into nested branches and passes pairs of nested branches to
 * addMergedBranches. Every record is built by createOption, which reads and advances the shared
 * lastSelfId, so records are created in the same order they are appended. Parents of later
 * siblings inside a branch are recovered with findSelfId by scanning the records already in the
 * list.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow

import com.selnetor.scrm.entity.FlowChartDetails.Options
import com.selnetor.scrm.entity.LocalFlowItem

/**
 * Description :本地的流程图转换成网络的流程图
 */
object LocalToDetail {

    /**
     * Yes-side parent used by addBranch. It is set to the branch's parentId at index 0 and found
     * again from its previous value at later indexes. toDetails does not reset it.
     */
    private var currentBranchId: Int = 0 //当前的循环分支节点ID
    /**
     * selfId of the most recently created record. createOption hands out lastSelfId + 1, so within
     * one toDetails call the ids run 1, 2, 3 and so on.
     */
    private var lastSelfId: Int = 0 //最后一个ID的值

    fun toDetails(lowItems: ArrayList<LocalFlowItem>): ArrayList<Options> {
        val list = ArrayList<Options>()
        // Resetting here makes the first record get selfId 1.
        lastSelfId = 0
        // Top-level items get logic 1 and parentId 0. With parentId 0 the TIMER case in
        // createOption never applies, so each non-TOP item points at the previous record. For
        // [TOP, A, B] the result is (self 1, parent 0), (2, 1), (3, 2).
        convertItems(lowItems, list, 1, 0)
        return list
    }

    private fun convertItems(items: ArrayList<LocalFlowItem>?, options: ArrayList<Options>, logic: Int, parentId: Int) {
        items?.forEach {
            // Items of type END and ADD never produce an option, here or inside branches.
            if (it.type != LocalFlowItem.END && it.type != LocalFlowItem.ADD) {
                if (it.type == LocalFlowItem.BRANCH) {
                    // A BRANCH item hangs off the last option added, so at least one option must
                    // already exist.
                    val lastOption = options[options.size - 1]
                    // Passing false makes yes siblings after index 0 chain from currentBranchId
                    // instead of being searched again under parentId.
                    addBranch(it, lastOption.selfId, options, false)
                } else {
                    //对于一般的,直接添加上去就是
                    options.add(createOption(it, logic, parentId, false))
                }
            }
        }
    }

    //递归退出添加多个分支节点
    private fun addBranch(item: LocalFlowItem, parentId: Int, items: ArrayList<Options>, isSonFather: Boolean) {
        // If either child list is missing, the whole branch is skipped and no records are added.
        val yesItems = item.childFlow[LocalFlowItem.BRANCH_YES] ?: return
        val noItems = item.childFlow[LocalFlowItem.BRANCH_NO] ?: return
        var hasYesNodes = true
        var hasNoNodes = true
        var index = 0

        //让子集递归添加,递归结束条件:当前节点不再是分支节点,merge分支
        //如果这是子集的递归添加,那么就需要递归子集的yes||no节点list
        //上下兄弟之间为ID相差1就是,上下父子之间用终止子集
        while (hasYesNodes || hasNoNodes) {
            // Both sides use the same index. A side stops only when its list runs out. Invalid END
            // or ADD entries are skipped without stopping that side.
            if (yesItems.size > index && hasYesNodes) { //添加yes分支循环
                val yesItem = yesItems[index]
                if (isValidItem(yesItem)) {
                    // For example, with parentId 5 the index 0 yes item gets parent 5. At index 1,
                    // findSelfId looks for the first record with parent 5 (or the previous
                    // currentBranchId) and logic 1, and returns its selfId.
                    currentBranchId = if (index != 0) {
                        if (isSonFather) {
                            findSelfId(parentId, 1, items)
                        } else {
                            findSelfId(currentBranchId, 1, items)
                        }
                    } else {
                        parentId
                    }
                    // Any nested BRANCH ends the loop with break, so siblings at later indexes are
                    // not converted.
                    if (yesItem.type == LocalFlowItem.BRANCH) { //如果子节点还有分支,给递归添加,并且父Id=分支yes首个子节点ID,父节点的下一个节点list不参与循环
                        // If there is no usable no item at this index, or it is not a branch, only
                        // the yes branch is recursed into. Its parent is currentBranchId + 1.
                        if (noItems.size <= index || !hasNoNodes || !isValidItem(noItems[index])) {
                            //如果对应index的no节点为空或者no节点没有值了,直接递归,后续不在添加no分支的子路
                            addBranch(yesItem, currentBranchId + 1, items, true)
                            break
                        }
                        if (noItems[index].type != LocalFlowItem.BRANCH) { //如果no节点不是分支点,也直接递归
                            addBranch(yesItem, currentBranchId + 1, items, true)
                            break
                        }
                        if (noItems[index] != null) { //如果现在是双分支了,那么处理双分支,Merge其中一个分支的Index子结点为yes,一个分支的Index子结点为no,list子结点的yes和no分支按list的排序,往下递归
                            // The last two ids at this moment become the parents. With lastSelfId
                            // 8, the yes child's lists get parent 7 and the no child's lists get
                            // parent 8.
                            addMergedBranches(yesItem, noItems[index], items, lastSelfId, lastSelfId - 1)
                        }
                        break
                    }
                    items.add(createOption(yesItem, 1, currentBranchId, true))
                }
            } else {
                hasYesNodes = false
            }
            if (noItems.size > index && hasNoNodes) { //添加no分支循环
                val noItem = noItems[index]
                if (isValidItem(noItem)) {
                    if (noItem.type == LocalFlowItem.BRANCH) { //如果no分支的子结点还是分支结点,继续递归添加
                        addBranch(noItems[index], lastSelfId, items, true)
                        break
                    }
                    // A lookup with logic 0 matches only records stored with logic 0, and
                    // createOption stores that only for TIMER items. If nothing matches, the
                    // parent becomes 0.
                    items.add(createOption(noItem, 0, if (index == 0) parentId else findSelfId(parentId, 0, items), true))
                }
            } else {
                hasNoNodes = false
            }
            ++index
        }
    }

    private fun addMergedBranches(yesChild: LocalFlowItem, noChild: LocalFlowItem, options: ArrayList<Options>, yesParentId: Int, noParentId: Int) {
        val yesChildYesItems = yesChild.childFlow[LocalFlowItem.BRANCH_YES] ?: return
        val yesChildNoItems = yesChild.childFlow[LocalFlowItem.BRANCH_NO] ?: return
        val noChildYesItems = noChild.childFlow[LocalFlowItem.BRANCH_YES] ?: return
        val noChildNoItems = noChild.childFlow[LocalFlowItem.BRANCH_NO] ?: return

        val max = maxOf(yesChildYesItems.size, yesChildNoItems.size, noChildYesItems.size, noChildNoItems.size) //最大的子循环次数
        // The range includes max, so there is one extra pass. createChildOption returns null past
        // the end of each list, so that pass adds nothing.
        for (index in 0..max) {
            //查找子循环的结果Option,根据上一个子循环的index结果来查找当前的父ID
            //yes no yes no 顺序
            createChildOption(index, noParentId, 1, yesChildYesItems, options)?.let { options.add(it) }
            createChildOption(index, noParentId, 0, yesChildNoItems, options)?.let { options.add(it) }
            createChildOption(index, yesParentId, 1, noChildYesItems, options)?.let { options.add(it) }
            createChildOption(index, yesParentId, 0, noChildNoItems, options)?.let { options.add(it) }
        }
    }

    //根据自分支递归递归传入的参数填充分支的父节点和自己直属一个节点的ID
    private fun createOption(item: LocalFlowItem, logic: Int, parentId: Int, isBranch: Boolean): Options {
        val options = Options()
        options.type = item.type

        // isBranch is checked first, so records made inside branches always keep the parentId they
        // were given, whatever their type.
        when {
            isBranch -> //如果是分支创建的直属父节点是parentID
                options.parentId = parentId
            item.type == LocalFlowItem.TOP -> { //其次对于order的开始节点是0
                options.parentId = 0
            }
            item.type == LocalFlowItem.TIMER && parentId != 0 -> { //中间contact类型且有父节点,直接使用父节点
                options.parentId = parentId
            }
            else -> { //剩余的情况,如End节点,子contact节点,相邻布置节点
                options.parentId = lastSelfId
            }
        }
        // logic is kept only on TIMER items. Every other type is stored as 1.
        if (item.type == LocalFlowItem.TIMER) {
            options.logic = logic //分支的yes or no
        } else {
            options.logic = 1  //其他类型的logic都为1
        }
        // The id is assigned and then stored back as lastSelfId, so the next call continues the
        // sequence.
        options.selfId = lastSelfId + 1
        options.terms = item.terms
        lastSelfId = options.selfId
        return options
    }

    private fun isValidItem(item: LocalFlowItem?): Boolean {
        return item != null && item.type != LocalFlowItem.END && item.type != LocalFlowItem.ADD
    }

    private fun createChildOption(index: Int, parentId: Int, logic: Int, items: ArrayList<LocalFlowItem>, options: ArrayList<Options>): Options? {
        return if (items.size > index && isValidItem(items[index])) {
            // For index 0 the given parentId is used directly. Later indexes take the selfId of
            // the first record under that parent with the same logic, and get logic 1.
            val pid = if (index == 0) parentId else findSelfId(parentId, logic, options) //首个父ID没有变换过,直接就是head
            createOption(items[index], if (index == 0) logic else 1, pid, true)
        } else {
            null
        }
    }

    /**
     * Returns the selfId of the first match in list order, or 0 when nothing matches. Each call
     * scans the whole list.
     */
    private fun findSelfId(parentId: Int, logic: Int, options: ArrayList<Options>): Int {
        for (option in options) {
            if (option.parentId == parentId && option.logic == logic) {
                return option.selfId
            }
        }
        return 0
    }

}
