package com.selnetor.scrm.entity;

/**
 * 当请求不需要返回值或服务器不返回数据时
 * 使用{@link EmptyEntity}定义泛型的类型
 */
public final class EmptyEntity {
}
