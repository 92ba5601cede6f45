/*
 * Turns each push message into a stored message, a refreshed unread event and, when the user's
 * settings allow, a system notification that opens the matching screen. onMessage loads the user
 * settings and both message tables into fields, then processMessage parses the JSON payload into a
 * MsgEntity and runs three steps in order: save locally, compute the alert mode, then decide and
 * build the notification. The alert mode is kept in the notifyMode field, so applyDndState must
 * run before showNotification reads it. The tap target is chosen by the message's app id, and each
 * specialised target falls back to the per-app message list when its payload cannot be read.
 */
package com.selnetor.scrm.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.AppMsgTb;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.db.MsgEntity;
import com.selnetor.scrm.entity.MsgNotifyEvent;
import com.selnetor.scrm.ui.common.brower.BrowserActivity;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.ui.base.EmailUtil;
import com.selnetor.scrm.ui.email.ui.browse.BrowseMailActivity;
import com.selnetor.scrm.ui.message.announcement.detail.AnnounceDetailActivity;
import com.selnetor.scrm.ui.message.detail.MsgTypeActivity;
import com.selnetor.scrm.utils.MsgUtils;
import com.selnetor.scrm.utils.ParseUtils;
import com.orhanobut.hawk.Hawk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app推送消息接收器
 */
public class PushMsgReceiver extends MessageReceiver {
    /**
     * Set on every onMessage call; saveMessage writes the per-app summary row here, except for
     * messages whose status is 2.
     */
    private AppMsgTb appMsgDb;
    private MessageTb msgDb;
    /**
     * 免打扰提示模式 默认全部
     * 0 声音和震动 1 仅声音 2 仅震动 3 无提示
     */
    private int notifyMode;
    /**
     * Refreshed from the current user on each message, so settings changed between pushes take
     * effect on the next one.
     */
    private User.SettingBean setting;
    /**
     * Parses the start time, end time and current time, all as "HH:mm" strings, so that
     * applyDndState can compare them.
     */
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Only logs the title and summary; the notification is neither stored nor rebuilt here.
     */
    @Override
    protected void onNotification(Context context, String title, String summary,
                                  Map<String, String> extraMap) {
        GoLog.debug(">>>", "title：" + title);
        GoLog.debug(">>>", "summary：" + summary);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        GoLog.debug(">>>", "消息推送");
        // 推送的消息
        GoLog.debug(">>>", "content：" + cPushMessage.getContent());
        // 初始化设置 消息
        setting = GlobalVariables.getInstance().getUser().getSetting();
        // The tables and settings are assigned before the empty check, so processMessage always
        // sees the fields from the latest call.
        appMsgDb = AppMsgTb.getInstance();
        msgDb = MessageTb.getInstance();
        if (TextUtils.isEmpty(cPushMessage.getContent())) return;
        processMessage(context, cPushMessage);
    }

    /**
     * 处理消息
     */
    public void processMessage(Context context, CPushMessage cPushMessage) {
        // The payload is parsed into a MsgEntity; if parsing fails, null is returned and the
        // message is dropped without saving or notifying.
        MsgEntity entity = ParseUtils.fromJson(cPushMessage.getContent(), MsgEntity.class);
        // 接口获取消息实体类 格式错误 不处理数据
        if (entity == null) return;
        // 消息写到本地
        saveMessage(entity);
        // 免打扰勿模式
        applyDndState();
        // 是否显示通知
        notifyIfAllowed(context, entity);
    }

    /**
     * A notification is shown only when the message status is 0 and the global notice switch is 1.
     * An app id with no per-app entry is allowed, and an empty or null list allows every app.
     */
    private void notifyIfAllowed(Context context, MsgEntity entity) {
        // 设定中应用通知总开关打开 打开方式 显示通知
        // 根据用户设定需要单独显示的应用通知才展示通知栏
        boolean notifyAllowed = false;
        if (entity.getStatus() == 0
                && setting.getNotice().getStatusX() == 1) {
            // 未单独设定的应用 默认展示
            List<User.SettingBean.NoticeBean.NoticeTypeEntity> noticeMsg = setting.getNotice().getNoticeType();
            Long msgId = entity.getAppId();
            if (noticeMsg != null && noticeMsg.size() > 0) {
                // If two entries share an app id, the later one overwrites the earlier, so the
                // last entry decides.
                ArrayMap<Long, Integer> states = new ArrayMap<>();
                for (User.SettingBean.NoticeBean.NoticeTypeEntity type : noticeMsg) {
                    states.put(type.getAppId(), type.getAppStatus());
                }
                if (states.containsKey(msgId)) {
                    // An app is allowed only when its stored status is exactly 1; any other value
                    // suppresses the notification.
                    notifyAllowed = states.get(msgId) == 1;
                } else {
                    notifyAllowed = true;
                }
            } else {
                notifyAllowed = true;
            }
        }
        if (notifyAllowed) showNotification(context, entity);
    }

    /**
     * 创建通知
     */
    private void showNotification(Context context, MsgEntity entity) {
        Intent msgIntent = buildIntent(context, entity);
        // The request code and the notification id are the app id: one notification per app.
        // A message without an app id uses 0.
        int notifyId = entity.getAppId() != null ? entity.getAppId().intValue() : 0;
        // FLAG_UPDATE_CURRENT reuses the pending intent for this request code and replaces its
        // extras, so a tap on the notification opens the newest message's target.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                notifyId,
                msgIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Android 8 and later require a channel; creating channel "1" again with the same id
            // leaves the existing channel in place.
            NotificationChannel channel = new NotificationChannel("1",
                    "SCRM", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // The defaults come from notifyMode, which applyDndState computed for this message.
        // Setting the same notifyId replaces the earlier notification for the app.
        Notification notification = new NotificationCompat.Builder(context, "1")
                .setContentIntent(pendingIntent)
                .setContentTitle(entity.getSubject())
                .setContentText(entity.getMessage())
                .setSmallIcon(getNotifyIcon())
                .setTicker("[" + entity.getSubject() + "] " + entity.getMessage())
                .setWhen(System.currentTimeMillis())
                .setDefaults(toNotificationDefaults(notifyMode))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .build();
        manager.notify(notifyId, notification);
    }

    public static int getNotifyIcon() {
        // From Lollipop on, status bar icons are drawn as flat white shapes, so a separate
        // notification icon is used there.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.mipmap.ic_launcher_notification : R.mipmap.ic_launcher;
    }

    /**
     * Selects the target by app id. 7 opens announcements, 0 checks the payload's type, 10 opens
     * tasks, 12 opens mail, and 4, 5 and every other id open the message list. A null id opens the
     * main message screen.
     */
    @NonNull
    private Intent buildIntent(Context context, MsgEntity entity) {
        String content = entity.getContent();
        Intent intent;
        if (entity.getAppId() != null) {
            if (entity.getAppId() == 7L) {
                intent = buildAnnounceIntent(context, entity, content);
            } else if (entity.getAppId() == 4L) {
                intent = buildMessageIntent(context, entity);
            } else if (entity.getAppId() == 0L) {
                intent = buildTypedIntent(context, entity, content);
            } else if (entity.getAppId() == 5L) {
                intent = buildMessageIntent(context, entity);
            } else if (entity.getAppId() == 10L) {
                intent = buildTaskIntent(context, entity, content);
            } else if (entity.getAppId() == 12L) {
                intent = buildMailIntent(context, entity, content);
            } else {
                intent = buildMessageIntent(context, entity);
            }
        } else {
            intent = buildMainIntent(context);
        }
        // NEW_TASK is needed because the activity is started from a notification rather than an
        // activity. CLEAR_TOP brings an existing instance to the front instead of stacking a copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * 收到邮件通知邮件详情
     */
    @NonNull
    private Intent buildMailIntent(Context context, MsgEntity entity, String content) {
        Intent intent;
        try {
            JSONObject mailData = new JSONObject(content);
            int type = mailData.optInt("type");
            // mail_id is read with optInt, so a missing or non-numeric id becomes 0, and ids
            // beyond the int range are not kept.
            long mailId = mailData.optInt("mail_id");
            GoLog.debug(content);
            GoLog.debug("notify mail mailId :" + mailId);
            // type  1 收到邮件
            intent = new Intent(context, BrowseMailActivity.class);
            intent.putExtra("ex_mail_id", mailId);
            intent.putExtra("messageId", entity.getMessageId());
            // Uses the folder list cached in Hawk. The first folder of type "inbox" goes into the
            // intent.
            List<Folder> folders = Hawk.get("emailFolder");
            //分配 icon
            EmailUtil.getInstance().assignFolderIcons(folders);
            if (folders != null) {
                for (Folder folder : folders) {
                    if (TextUtils.equals(folder.getFolderType(), "inbox")) {
                        intent.putExtra("ex_folder_id", folder);
                        GoLog.debug("notify mail folder :" + folder);
                        break;
                    }
                }
            }
            // Without an inbox folder the mail screen cannot open, so the intent falls back to the
            // message list. The catch below also falls back on any error, including a payload that
            // is not JSON.
            if (!intent.hasExtra("ex_folder_id")) {
                intent = buildMessageIntent(context, entity);
            } else {
                GoLog.debug("邮箱跳转", "  跳转类型: " + type);
            }
        } catch (Exception e) {
            intent = buildMessageIntent(context, entity);
        }
        return intent;
    }

    /**
     * 收到分配任务 通知任务详情
     */
    @NonNull
    private Intent buildTaskIntent(Context context, MsgEntity entity, String content) {
        Intent intent;
        try {
            JSONObject taskObj = new JSONObject(content);
            // getInt throws when "type" is missing, which leads to the message list fallback. A
            // type other than 1 also opens the list.
            int type = taskObj.getInt("type");
            int taskId = taskObj.optInt("task_id");
            String taskUrl = taskObj.optString("url");
            GoLog.debug("任务跳转", "任务id: " + taskId + "  任务地址: " + taskUrl);
            // type  1 收到任务
            if (type == 1) {
                intent = new Intent(context, BrowserActivity.class);
                // Opens the task's "url" in the in-app browser. A missing url gives an empty
                // string.
                intent.putExtra("URL", taskUrl);
            } else {
                intent = buildMessageIntent(context, entity);
            }
        } catch (JSONException e) {
            GoLog.error(e);
            intent = buildMessageIntent(context, entity);
        }
        return intent;
    }

    /**
     * 公告跳转 公告详情
     */
    @NonNull
    private Intent buildAnnounceIntent(Context context, MsgEntity entity, String content) {
        Intent intent;
        try {
            JSONObject announcementObj = new JSONObject(content);
            // Unlike the task branch, a missing "type" reads as 0 here, so it falls back to the
            // message list instead of throwing.
            int type = announcementObj.optInt("type");
            int announceId = announcementObj.optInt("announce_id");
            String categoryName = announcementObj.optString("category_name");
            String url = announcementObj.optString("url");
            // type  1 收到公告
            if (type == 1) {
                intent = new Intent(context, AnnounceDetailActivity.class);
                intent.putExtra("messageId", entity.getMessageId());
                intent.putExtra("announceId", announceId);
                intent.putExtra("categoryName", categoryName);
                intent.putExtra("url", url);
            } else {
                intent = buildMessageIntent(context, entity);
            }
        } catch (JSONException e) {
            GoLog.error(e);
            intent = buildMessageIntent(context, entity);
        }
        return intent;
    }

    @NonNull
    private Intent buildTypedIntent(Context context, MsgEntity entity, String content) {
        Intent intent;
        try {
            JSONObject typeObj = new JSONObject(content);
            // Type 1 opens the same list screen with isLink set to true. Any other type, or a
            // missing type, opens the plain list.
            int type = typeObj.getInt("type");
            // type 1 以链接方式打开
            if (type == 1) {
                intent = buildLinkIntent(context, entity);
            } else {
                intent = buildMessageIntent(context, entity);
            }
        } catch (JSONException e) {
            GoLog.error(e);
            intent = buildMessageIntent(context, entity);
        }
        return intent;
    }

    @NonNull
    private Intent buildMainIntent(Context context) {
        Intent intent = new Intent(context, MsgTypeActivity.class);
        // Used only when the message has no app id, so there is no per-app list to open.
        intent.putExtra("msgMain", 0);
        return intent;
    }

    @NonNull
    private Intent buildMessageIntent(Context context, MsgEntity entity) {
        Intent intent;
        intent = new Intent(context, MsgTypeActivity.class);
        intent.putExtra("appId", entity.getAppId());
        // The screen title is the app name from MsgUtils followed by the localized home_message
        // string.
        intent.putExtra("typeName", MsgUtils.getAppName(entity.getAppId()) + context.getString(R.string.home_message));
        intent.putExtra("messageId", entity.getMessageId());
        return intent;
    }

    @NonNull
    private Intent buildLinkIntent(Context context, MsgEntity entity) {
        Intent intent;
        intent = new Intent(context, MsgTypeActivity.class);
        intent.putExtra("appId", entity.getAppId());
        intent.putExtra("messageId", entity.getMessageId());
        intent.putExtra("typeName", MsgUtils.getAppName(entity.getAppId()) + context.getString(R.string.home_message));
        intent.putExtra("isLink", true);
        return intent;
    }

    /**
     * 应用免打扰设定
     * 根据上面的设定当前的音频和震动模式是什么
     */
    private void applyDndState() {
        // 设定免打扰模式
        notifyMode = 0;
        // 免打扰模式开 当前是否时间范围
        User.SettingBean.NoDistrubBean noDistrub = setting.getNoDistrub();
        if (noDistrub.getStatusX() == 1) {
            // 当前时间
            String nowHourMinute = currentHourMinute();
            String startTime = noDistrub.getStime();
            String endTime = noDistrub.getEtime();
            long start = TimeUtils.parseTime(startTime, timeFormat);
            long end = TimeUtils.parseTime(endTime, timeFormat);
            long now = TimeUtils.parseTime(nowHourMinute, timeFormat);
            // 开始时间晚于结束时间时 免打扰跨越午夜
            boolean inQuietTime = start <= end
                    ? now > start && now < end
                    : now > start || now < end;
            if (inQuietTime) {
                // Inside the quiet window the notice settings are skipped and mode 3 applies. The
                // notification is still posted, only without sound or vibration.
                notifyMode = 3;
            } else {
                applyNoticeState();
            }
        } else {
            applyNoticeState();
        }
    }

    /**
     * 应用消息提醒设定
     * 根据设定决定当前的声音和震动模式
     */
    private void applyNoticeState() {
        // 消息提示音 震动
        User.SettingBean.NoticeBean notice = setting.getNotice();
        // With the notice switch off, the mode is 3. Otherwise shake and voice map as follows: 1
        // and 1 gives 0, shake only gives 2, voice only gives 1, and neither gives 3.
        if (notice.getStatusX() == 1) {
            if (notice.getShake() == 1 && notice.getVoice() == 1) {
                notifyMode = 0;
            } else if (notice.getShake() == 1 && notice.getVoice() == 0) {
                notifyMode = 2;
            } else if (notice.getShake() == 0 && notice.getVoice() == 1) {
                notifyMode = 1;
            } else if (notice.getShake() == 0 && notice.getVoice() == 0) {
                notifyMode = 3;
            }
        } else {
            notifyMode = 3;
        }
    }


    /**
     * 将消息写入本地到本地
     */
    private void saveMessage(MsgEntity entity) {
        try {
            MsgNotifyEvent messageEvent = new MsgNotifyEvent(1, "推送消息");
            Long messageId = entity.getMessageId();
            MsgEntity local = msgDb.getByMessageId(messageId);
            // A message that is already stored only moves its status upward, for example from 0 to
            // 1; a push with a lower or equal status changes nothing.
            if (local != null) {
                int newStatus = entity.getStatus();
                int oldStatus = local.getStatus();
                // 消息状态高于已写入
                if (newStatus > oldStatus) {
                    local.setStatus(newStatus);
                    msgDb.save(local);
                }
            } else {
                // 批量更新 checkIds 对应消息的状态
                List<String> batchMessages = entity.getCheckIds();
                if (batchMessages != null && !batchMessages.isEmpty()) {
                    Integer status = entity.getStatus();
                    for (String batch : batchMessages) {
                        MsgEntity update = msgDb.getByMessageId(Long.valueOf(batch));
                        if (update == null) continue;
                        update.setStatus(status);
                        msgDb.save(update);
                    }
                }

                // Only new messages that have an id are stored. Messages with status 2 skip the
                // per-app summary table.
                if (entity.getMessageId() != null) {
                    messageEvent.setAppId(entity.getAppId());
                    messageEvent.setStatus(entity.getStatus());

                    msgDb.save(entity);
                    if (entity.getStatus() != 2) {
                        appMsgDb.save(MsgUtils.toAppMsgEntity(entity));
                    }
                }
            }
            // 发送消息通知事件
            EventBus.getDefault().post(messageEvent);
        } catch (Exception e) {
            GoLog.error(e, "消息写入异常");
        }
    }


    /**
     * 当前小时:分钟
     */
    private String currentHourMinute() {
        DateTime now = DateTime.now();
        // Pads single digits with a zero, so 9:05 becomes "09:05" and 14:30 stays "14:30",
        // matching the "HH:mm" pattern.
        return (now.getHourOfDay() > 9 ? now.getHourOfDay() : "0" + now.getHourOfDay())
                + ":" +
                (now.getMinuteOfHour() > 9 ? now.getMinuteOfHour() : "0" + now.getMinuteOfHour());
    }

    /**
     * 提示模式转换为通知默认值 参考NotificationCompat.DEFAULT_ALL
     */
    private int toNotificationDefaults(int mode) {
        if (mode == 0) {
            return Notification.DEFAULT_ALL;
        } else if (mode == 1) {
            return Notification.DEFAULT_SOUND;
        } else if (mode == 2) {
            return Notification.DEFAULT_VIBRATE;
        } else if (mode == 3) {
            // Mode 3 returns lights only, so the notification makes no sound and does not vibrate.
            return Notification.DEFAULT_LIGHTS;
        } else {
            // -1 sets every default bit, the same value as Notification.DEFAULT_ALL.
            return -1;
        }
    }

}
