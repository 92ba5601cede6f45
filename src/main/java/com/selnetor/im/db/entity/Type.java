package com.selnetor.im.db.entity;

/**
 * Each group keeps its codes in its own thousand block (1001.., 2001.., 3001.., 4001.., 5001..),
 * so a code from one group never equals a code from another.
 */
public interface Type {

    /**
     * Maps a backend type to one of the int codes above and back again.
     */
    interface TypeConverter<From> {
        int convert(From t);

        From convert(int type);
    }

    interface Session {
        // 未知
        int UNKNOWN = 1001;
        // p2p个人对个人
        int P2P = 1002;
        // 群，高级群
        int TEAM = 1003;
        // 聊天室
        int CHAT_ROOM = 1004;
        // system 会话
        int SYSTEM = 1005;
    }

    interface Message {
        // 未知
        int UNKNOWN = 2001;
        // 文本
        int TEXT = 2002;
        // 图片
        int IMAGE = 2003;
        // 音频
        int AUDIO = 2004;
        // 视频
        int VIDEO = 2005;
        // 位置
        int LOCATION = 2006;
        // 文件
        int FILE = 2007;
        // 音视频通话
        int AV_CHAT = 2008;
        // 通知类消息
        int NOTIFICATION = 2009;
        // tip
        int TIP = 2010;
        // 机器人回复类型
        int ROBOT = 2011;
        // 自定义消息
        int CUSTOM = 2012;
    }

    interface MessageStatus {
        // 未知
        int UNKNOWN = 3001;
        // 草稿
        int DRAFT = 3002;
        // 发送中
        int SENDING = 3003;
        // 发送成功
        int SUCCESS = 3004;
        // 发送失败
        int FAIL = 3005;
        // 已读
        int READ = 3006;
        // 未读
        int UNREAD = 3007;
        // 撤回
        int WITHDRAW = 3008;
        // 已删除
        int DELETED = 3009;
    }

    interface NotificationType {
        // 未知
        int UNKNOWN = 4001;
        // 群:邀请成员，验证通过后加群
        int INVITE_MEMBER = 4002;
        // 群:踢人
        int KICK_MEMBER = 4003;
        // 群:离开群
        int LEAVE_TEAM = 4004;
        // 群:更新群信息
        int UPDATE_TEAM = 4005;
        // 群:解散群
        int DISMISS_TEAM = 4006;
        // 群:移交群主
        int TRANSFER_OWNER = 4007;
    }

    interface CustomType {
        // 未知
        int UNKNOWN = 5001;
        // 通知对方消息已读
        int READ = 5002;
        // 通知对方消息已撤回
        int WITHDRAW = 5003;
    }
}
