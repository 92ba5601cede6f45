/*
 * Distinct int codes 0 through 9, one per kind of row such as topic content, visit, call or email.
 * The private constructor allows only the single INSTANCE object.
 */
package com.selnetor.scrm.entity.contactaction;

/**
 * 联系人行为页面Item的多type定义
 */
public final class ItemTypes {

    private ItemTypes(){}

    public static final ItemTypes INSTANCE = new ItemTypes();

    public static final int TOPIC_CONTENT = 0;

    public static final int TOPIC_CHILD_COMMENT = 1;

    public static final int TOPIC_LIKE = 2;

    public static final int VISIT = 3;

    public static final int LEAVE_NOTE = 4;

    public static final int BOTTOM_ACTION = 5;

    public static final int ACTION_RECORD = 6;

    public static final int CALL_PHONE = 7;

    public static final int CHAT = 8;

    public static final int EMAIL = 9;

}
