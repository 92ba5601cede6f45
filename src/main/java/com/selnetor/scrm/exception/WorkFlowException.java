/*
 * Checked exception that records the numeric id of a failing workflow and a detail text, which
 * also becomes its message.
 */
package com.selnetor.scrm.exception;

/**
 * 描述:工作流程抛出的异常
 */
public class WorkFlowException extends Exception {
    private final long flowId;
    private final String detail;

    public WorkFlowException(long flowId, String detail) {
        super(detail);
        this.flowId = flowId;
        this.detail = detail;
    }
}
