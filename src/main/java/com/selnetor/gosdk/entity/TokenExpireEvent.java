package com.selnetor.gosdk.entity;

/**
 * Description : token过期事件
 */

public class TokenExpireEvent {
}
