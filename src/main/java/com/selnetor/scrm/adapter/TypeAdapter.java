/*
 * Binds messages to rows showing subject, body, formatted send time and an unread dot. The content
 * area and the delete button are registered as separate child click targets, so the listener can
 * tell opening from deleting by view id.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.db.MsgEntity;

import java.util.List;

/**
 * 某个应用的消息列表：标题、内容、发送时间，未读的有红点；整行（LinearLayout）与侧滑出的删除（TextView）都报子项点击
 */
public class TypeAdapter extends BaseQuickAdapter<MsgEntity, BaseViewHolder> {

    public TypeAdapter(@Nullable List<MsgEntity> data) {
        super(R.layout.item_rv_msg_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgEntity item) {
        // A null send time becomes 0 before it is scaled by 1000.
        long sendTime = item.getSendTime() == null ? 0 : item.getSendTime();
        // The unread dot shows only for status 0; a null or any other status hides it.
        helper.setText(R.id.tv_msg_subject, item.getSubject())
                .setText(R.id.tv_msg_message, item.getMessage())
                .setText(R.id.tv_msg_time, TimeUtils.formatDateTime(sendTime * 1000))
                .setVisible(R.id.iv_msg_unread, item.getStatus() != null && item.getStatus() == 0)
                .addOnClickListener(R.id.ll_msg_content)
                .addOnClickListener(R.id.tv_msg_delete);
    }
}
