package com.selnetor.scrm.engine.event;

/**
 * 删除邮箱账号
 *
 */
public class MailAccountDeleteEvent {
}
