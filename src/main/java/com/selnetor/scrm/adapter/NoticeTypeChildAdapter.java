/*
 * Lists the sub-types of one app's notification settings, each with a switch, naming them through
 * the parent's app id. A switch click is reported with the group position given at construction
 * and the child's own position.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.utils.MsgUtils;

import java.util.List;

public class NoticeTypeChildAdapter extends BaseQuickAdapter<User.SettingBean.NoticeBean.NoticeTypeEntity.Child, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * When built this way, the group position stays -1 and appId stays 0.
     */
    public NoticeTypeChildAdapter(@Nullable List<User.SettingBean.NoticeBean.NoticeTypeEntity.Child> data) {
        super(R.layout.layout_notice_type, data);
        setOnItemChildClickListener(this);
    }

    public NoticeTypeChildAdapter(int groupPosition, User.SettingBean.NoticeBean.NoticeTypeEntity parent) {
        // The parent's children list becomes the adapter data, so parent must not be null.
        this(parent.getChildren());
        this.appId = parent.getAppId();
        position = groupPosition;
    }

    private int position = -1;

    @Override
    protected void convert(BaseViewHolder helper, User.SettingBean.NoticeBean.NoticeTypeEntity.Child item) {
        bindChild(helper, item);
    }

    private long appId;

    private OnItemSwitchListener switchListener;

    public void setSwitchListener(OnItemSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    protected void bindChild(BaseViewHolder helper, User.SettingBean.NoticeBean.NoticeTypeEntity.Child item) {
        SuperTextView stv_noticeType = helper.getView(R.id.stv_noticeType);
        // The name is looked up from the pair of the parent app id and the child's app id.
        stv_noticeType.setLeftString(MsgUtils.getNoticeTypeName(appId, item.getAppId()) + mContext.getString(R.string.messageNoticeActivity_title));
        SwitchCompat switchCompat = helper.getView(R.id.switch_noticeType);
        switchCompat.setChecked(item.getAppStatus() == 1);
        helper.addOnClickListener(R.id.switch_noticeType);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (switchListener != null) {
            boolean checked = ((SwitchCompat) view).isChecked();
            // The position field is the parent row index, while the parameter is the child's index
            // in this list.
            switchListener.onItemSwitch(this.position, position, checked);
        }
    }
}
