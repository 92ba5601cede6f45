package com.selnetor.gosdk.entity;

/**
 * 空的实体
 */

public class EmptyEntity {
}
