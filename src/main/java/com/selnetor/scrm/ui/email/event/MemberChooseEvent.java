package com.selnetor.scrm.ui.email.event;

/**
 * 成员选择事件
 */

public class MemberChooseEvent {

}
