package com.selnetor.scrm.entity

/**
 * The constructor does not check method and type against the codes listed below.
 */
data class VisitorDispatchType(
    /**
     * 分单方式 1-直接分单（访客进入后立即分单） 2-被动分单（访客进入不分单，主动点击分单按钮） 3-轮询分单（访客进入后不分单，但会在列表上面，查看更多点击分单按钮，进行分单）
     */
    val method: Int,
    /**
     * type=1-客服上限条数 2-客服下限条数 3-取消条数上限 4-询单条数上限 5-确认条数上限 6-审核条数上限 7-最大浏览条数 8-最新浏览时间 9-最大咨询条数 10-最新咨询时间 11-最早流失时间
     */
    val type: Int
)
