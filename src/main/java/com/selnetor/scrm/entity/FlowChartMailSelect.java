/*
 * Immutable pair of a marketing mail and an int tag saying whether it was picked as a flow trigger
 * or as a send action; the constructor sets both fields once.
 */
package com.selnetor.scrm.entity;

/**
 * 流程中选中的营销邮件：type 为触发条件（TRIGGER_SELECT）或发送动作（ACTION_SELECT）
 */
public class FlowChartMailSelect {
    public static final int TRIGGER_SELECT = 1;
    public static final int ACTION_SELECT = 2;

    private final MarketingMail marketingMail;
    /**
     * Meant to hold TRIGGER_SELECT or ACTION_SELECT, but the constructor stores any int without
     * checking it.
     */
    private final int type;

    public FlowChartMailSelect(MarketingMail marketingMail, int type) {
        this.marketingMail = marketingMail;
        this.type = type;
    }

    public MarketingMail getMarketingMail() {
        return marketingMail;
    }

    public int getType() {
        return type;
    }
}
