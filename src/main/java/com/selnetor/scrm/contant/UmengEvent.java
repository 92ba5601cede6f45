/*
 * Custom event ids for Umeng analytics. The string values, not the field names, are the event ids.
 */
package com.selnetor.scrm.contant;

/**
 * 友盟统计的自定义事件 id
 */
public class UmengEvent {
    public static final String openFlow = "open_flow";
    public static final String newFlowChat = "new_flow_chart";
    public static final String postTopic = "post_topic";
    public static final String saveDraft = "save_draft";
}
