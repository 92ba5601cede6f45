/*
 * Lists message threads grouped by app: name, last update time, content preview, app icon and an
 * unread badge. The delete icon is routed through the adapter's child-click listener. Tapping the
 * content area opens that app's message screen and cancels the matching system notification.
 */
package com.selnetor.scrm.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.db.AppMsgEntity;
import com.selnetor.scrm.ui.message.detail.MsgTypeActivity;
import com.selnetor.scrm.utils.MsgUtils;

import java.util.List;

public class MsgAdapter extends BaseQuickAdapter<AppMsgEntity, BaseViewHolder> {
    public MsgAdapter(@Nullable List<AppMsgEntity> data) {
        super(R.layout.layout_item_msg, data);
    }


    /**
     * Picks a shorter format for recent times. Today gives 24-hour hours and minutes (a quarter
     * past three in the afternoon gives "15:15"), the same year gives month-day as "MM-dd", and
     * anything older gives the full ISO "yyyy-MM-dd".
     */
    private String formatTime(long time) {
        if (TimeUtils.isToday(time)) {
            return String.format("%tR", time);
        }
        if (TimeUtils.isSameYear(time, System.currentTimeMillis())) {
            return String.format("%tm-%td", time, time);
        }
        return String.format("%tF", time);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMsgEntity item) {
        convertItem(helper, item);

    }

    protected void convertItem(BaseViewHolder helper, AppMsgEntity entity) {
        helper.setText(R.id.tv_msgName, entity.getName())
                .setText(R.id.tv_msgDate, formatTime(entity.getLastUpdateTime()))
                .setText(R.id.tv_msgContent, entity.getContent())
                .setImageResource(R.id.iv_msgPic, MsgUtils.getAppIcon(entity.getAppId()));
        TextView tv_msgNum = helper.getView(R.id.tv_msgNum);

        // A null or zero unread count hides the badge as INVISIBLE, so it keeps its space. Counts
        // from 1 to 99 show as the number and anything above 99 shows "99+".
        if (entity.getNotReadNum() != null && entity.getNotReadNum() > 0) {

            tv_msgNum.setVisibility(View.VISIBLE);
            tv_msgNum.setText(entity.getNotReadNum() > 99 ? "99+" : "" + entity.getNotReadNum());

        } else {
            tv_msgNum.setVisibility(View.INVISIBLE);
        }
        // The delete icon is not handled here. Its taps reach the adapter's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.iv_msgDelete);
        bindItemClick(helper, entity);
    }

    private void bindItemClick(BaseViewHolder helper, AppMsgEntity entity) {
        // The listener is set on the content view rather than the whole row, so taps on other
        // parts such as the delete icon do not open the thread.
        helper.getView(R.id.ll_msg_content).setOnClickListener(view -> openMsgType(entity, view));
    }

    private void openMsgType(AppMsgEntity entity, View view) {
        // The screen title is the app's name followed by the home_message string.
        MsgTypeActivity.start(mContext, entity.getAppId(), MsgUtils.getAppName(entity.getAppId()) + mContext.getString(R.string.home_message));
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The notification id cancelled is the app id, as the push receiver posts it.
            manager.cancel(entity.getAppId().intValue());
        }
    }
}
