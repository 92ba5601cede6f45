package com.selnetor.scrm.engine.event;

/**
 * 联系人添加成功
 */
public class ContactAddSuccessEvent<T> {
}
