package com.selnetor.scrm.engine.event;

/**
 * 网页要求回到主页
 */
public class JumpMainEvent {
}
