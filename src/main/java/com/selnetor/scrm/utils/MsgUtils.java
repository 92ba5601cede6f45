/*
 * Keeps a local message table and a per-application summary table in step. Messages from the
 * server are stored or have their status raised, and new ones that qualify also save a summary
 * made by toAppMsgEntity, which labels it through getAppName. refreshAppMsgs later rebuilds unread
 * summaries from the message table, and deleteAppMessages removes both sides for one application.
 * Application ids also map to display names, notice-type names and icons.
 */
package com.selnetor.scrm.utils;

import android.content.Context;

import com.selnetor.goengine.utils.Utils;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.AppMsgTb;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.engine.db.AppMsgEntity;
import com.selnetor.scrm.engine.db.MsgEntity;

import java.util.List;

public class MsgUtils {
    public static final Long INVALID_APP_ID = -999l;

    /**
     * Send time is held in seconds, so both the formatted date and lastUpdateTime use it times
     * 1000; the unread count starts at 0 and is set later by refreshAppMsgs.
     */
    public static AppMsgEntity toAppMsgEntity(MsgEntity msg) {
        AppMsgEntity appMsg = new AppMsgEntity();
        appMsg.setAppId(msg.getAppId());
        appMsg.setName(getAppName(msg.getAppId()));
        appMsg.setContent(msg.getMessage());
        appMsg.setDate(TimeUtils.formatDateTime(msg.getSendTime() * 1000));
        appMsg.setNotReadNum(0L);
        appMsg.setLastUpdateTime(msg.getSendTime() * 1000);
        return appMsg;
    }

    public static void saveMessages(List<MsgEntity> msgList) throws Exception {
        MessageTb messageTb = MessageTb.getInstance();
        AppMsgTb appMsgTb = AppMsgTb.getInstance();
        for (MsgEntity msg : msgList) {
            MsgEntity localMsg = messageTb.getByMessageId(msg.getMessageId());
            if (localMsg != null) {//本地已经存在该消息
                // Status only moves up: local 1 with server 2 is updated, local 2 with server 1 is
                // left alone, and a message already stored never touches the summary table.
                if (msg.getStatus() > localMsg.getStatus()) {//如果服务端的状态>本地状态，更新本地状态
                    localMsg.setStatus(msg.getStatus());
                    messageTb.save(localMsg);
                }
            } else {//本地不存在该消息
                messageTb.save(msg);
                // A null status or status 2 still stores the message but saves no summary; any
                // other status also saves a summary built from this message with an unread count
                // of 0.
                if (msg.getStatus() != null && msg.getStatus() != 2) {//状态不为2的消息才加入应用消息中
                    appMsgTb.save(toAppMsgEntity(msg));
                }
            }
        }
    }

    /**
     * 从新从msg表中生成appMessage列表
     */
    public static void refreshAppMsgs(MessageTb messageTb, AppMsgTb appMsgTb) throws Exception {
        // Only applications whose summary is listed as unread are rebuilt; the others keep their
        // stored summary.
        List<AppMsgEntity> appMsgEntityList = appMsgTb.listUnread();
        if(appMsgEntityList != null && ! appMsgEntityList.isEmpty()) {
            for (AppMsgEntity appMsg : appMsgEntityList) {
                Long count = messageTb.countByAppId(appMsg.getAppId());
                MsgEntity lastMsg = messageTb.getLatestReadByAppId(appMsg.getAppId());
                List<MsgEntity> msgList = messageTb.listPendingByAppId(appMsg.getAppId());
                // With no message left that is not deleted, the app's own summary is kept.
                AppMsgEntity appMsgEntity = lastMsg != null ? toAppMsgEntity(lastMsg) : appMsg;
                // The newest unread message is taken as msgList.get(0), so this relies on
                // listPendingByAppId ordering and on count > 0 meaning the list is non-empty.
                if (count > 0) {//有未读消息的时候，最新消息为最新未读消息
                    appMsgEntity = toAppMsgEntity(msgList.get(0));
                }
                // The count overwrites the 0 set by toAppMsgEntity, including when it is 0, so an
                // app with nothing unread is saved with an unread number of 0.
                appMsgEntity.setNotReadNum(count);
                appMsgTb.save(appMsgEntity);
            }
        }
    }

    public static void deleteAppMessages(Long appId, MessageTb messageTb, AppMsgTb appMsgTb) throws Exception {
        // Messages are removed before the summary, so if that first call throws, the summary is
        // left in place.
        messageTb.deleteMessages(messageTb.listByAppId(appId));
        appMsgTb.deleteById(appId);
    }

    /**
     * Ids 0 to 15, 19 and 20 have names; 16 to 18 and any other id fall back to the
     * unknown-application string, all read through the application context from Utils.
     */
    public static String getAppName(Long appId) {
        Context context = Utils.getContext().getApplicationContext();
        String msgAppName = context.getString(R.string.text_unknownApplication);
        if (1L == appId) {
            msgAppName = context.getString(R.string.text_staffManagement);
        } else if (2L == appId) {
            msgAppName = context.getString(R.string.text_corporateAddressBook);
        } else if (3L == appId) {
            msgAppName = context.getString(R.string.text_approve);
        } else if (4L == appId) {
            msgAppName = context.getString(R.string.text_attendance);
        } else if (0L == appId) {
            msgAppName = context.getString(R.string.text_systemMsg);
        } else if (7L == appId) {
            msgAppName = context.getString(R.string.textNotice);
        } else if (5L == appId) {
            msgAppName = context.getString(R.string.textCustomerManage);
        } else if (6L == appId) {
            msgAppName = context.getString(R.string.MineFragment_schedule);
        } else if (8L == appId) {
            msgAppName = context.getString(R.string.textNetDisk);
        } else if (9L == appId) {
            msgAppName = context.getString(R.string.textDevice);
        } else if (10L == appId) {
            msgAppName = context.getString(R.string.MineFragment_task);
        } else if (11L == appId) {
            msgAppName = context.getString(R.string.textMeet);
        } else if (12L == appId) {
            msgAppName = context.getString(R.string.mail);
        } else if (13L == appId) {
            msgAppName = context.getString(R.string.sales_management);
        } else if (14L == appId) {
            msgAppName = context.getString(R.string.message_type_index);
        } else if (15L == appId) {
            msgAppName = context.getString(R.string.clientSociety);
        }else if (19L == appId) {
            msgAppName = context.getString(R.string.power_search);
        }else if(20 == appId){
            msgAppName = context.getString(R.string.text_client_conflict);
        }
        return msgAppName;
    }

    /**
     * 获取消息类型名称
     */
    public static String getNoticeTypeName(Long appId, int noticeType) {
        Context context = Utils.getContext().getApplicationContext();
        String msgAppName = "";
        // Only application 15 has notice types: 1 to 3 get their own labels, other types the
        // unknown-application string, and any other application an empty string.
        if (15L == appId) {
            switch (noticeType) {
                case 1:
                    msgAppName = context.getString(R.string.notice_type_social_zan);
                    break;
                case 2:
                    msgAppName = context.getString(R.string.notice_type_social_comment);
                    break;
                case 3:
                    msgAppName = context.getString(R.string.notice_type_social_forward);
                    break;
                default:
                    msgAppName = context.getString(R.string.text_unknownApplication);
                    break;
            }
        }

        return msgAppName;
    }

    public static int getAppIcon(Long appId) {
        // Each line replaces icon only when its id matches, and the ids are distinct, so line
        // order doesn't matter; ids 0 to 15, 19 and 20 get their own icon and any other id keeps
        // icon_kq.
        int icon = R.drawable.icon_kq;
        icon = 1L == appId ? R.drawable.icon_manage_employee_circle : icon;
        icon = 2L == appId ? R.drawable.icon_messagelist_corporateaddressbook : icon;
        icon = 3L == appId ? R.drawable.icon_card_reissue : icon;
        icon = 4L == appId ? R.drawable.icon_check_on_work_attendance : icon;
        icon = 0L == appId ? R.drawable.info_icon_sys : icon;
        icon = 7L == appId ? R.drawable.icon_messagelist_notice : icon;
        icon = 5L == appId ? R.drawable.icon_crm_client : icon;
        icon = 6L == appId ? R.drawable.icon_schedule_cricle : icon;
        icon = 8L == appId ? R.drawable.icon_messagelist_netdisc : icon;
        icon = 9L == appId ? R.drawable.icon_device_circle : icon;
        icon = 10L == appId ? R.drawable.icon_messagelist_task : icon;
        icon = 11L == appId ? R.drawable.icon_meeting_circle : icon;
        icon = 12L == appId ? R.drawable.icon_messagelist_mail : icon;
        icon = 15L == appId ? R.drawable.icon_social_media_circle : icon;
        icon = 14L == appId ? R.drawable.icon_messagelist_officialwebsite : icon;
        icon = 13L == appId ? R.drawable.icon_messagelist_sales : icon;
        icon = 19L == appId ? R.drawable.icon_messagelist_globalbusinessopportunities : icon;
        icon = 20L == appId ? R.drawable.icon_messagelist_warning : icon;
        return icon;
    }

    public static void markMessageRead(MessageTb messageTb, Long messageId) throws Exception {
        MsgEntity msgEntity = messageTb.getByMessageId(messageId);
        // An unknown id is ignored; a found message is set to status 1 whatever its current status
        // and saved.
        if (msgEntity != null) {
            msgEntity.setStatus(1);
            messageTb.save(msgEntity);
        }
    }
}
