package com.selnetor.goengine.http.entity;

/**
 * Description : token过期事件
 */

public class TokenExpireEvent {
}
