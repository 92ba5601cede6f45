/*
 * Shows notification settings per app, each row with a switch. Apps with sub-types also get a
 * nested NoticeTypeChildAdapter list under their row. Switch changes from both levels funnel into
 * the one OnItemSwitchListener set by the host. Top-level clicks are reported with group -1 and
 * the row position, while nested clicks are relayed through this adapter's onItemSwitch with the
 * parent row's position as the group.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.utils.MsgUtils;

import java.util.List;

public class NoticeTypeAdapter extends BaseQuickAdapter<User.SettingBean.NoticeBean.NoticeTypeEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, OnItemSwitchListener {

    public NoticeTypeAdapter(@Nullable List<User.SettingBean.NoticeBean.NoticeTypeEntity> data) {
        super(data);
        // The layout id itself serves as the view type, which lets bindNoticeType compare
        // getItemViewType directly against a layout.
        MultiTypeDelegate<User.SettingBean.NoticeBean.NoticeTypeEntity> multiTypeDelegate = new MultiTypeDelegate<User.SettingBean.NoticeBean.NoticeTypeEntity>() {
            @Override
            protected int getItemType(User.SettingBean.NoticeBean.NoticeTypeEntity entity) {
                return resolveLayout(entity);
            }

            protected int resolveLayout(User.SettingBean.NoticeBean.NoticeTypeEntity entity) {
                // Null or empty children select the plain layout, and any child selects the layout
                // that holds the nested list.
                if (entity.getChildren() == null || entity.getChildren().isEmpty()) {
                    return R.layout.layout_notice_type;
                }
                return R.layout.layout_notice_type_witch_children;
            }
        };
        multiTypeDelegate.registerItemType(R.layout.layout_notice_type, R.layout.layout_notice_type);
        multiTypeDelegate.registerItemType(R.layout.layout_notice_type_witch_children, R.layout.layout_notice_type_witch_children);
        setMultiTypeDelegate(multiTypeDelegate);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, User.SettingBean.NoticeBean.NoticeTypeEntity item) {
        bindNoticeType(helper, item);
    }

    protected void bindNoticeType(BaseViewHolder helper, User.SettingBean.NoticeBean.NoticeTypeEntity item) {
        SuperTextView stv_noticeType = helper.getView(R.id.stv_noticeType);
        stv_noticeType.setLeftString(MsgUtils.getAppName(item.getAppId()) + mContext.getString(R.string.messageNoticeActivity_title));
        SwitchCompat switchCompat = helper.getView(R.id.switch_noticeType);
        switchCompat.setChecked(item.getAppStatus() == 1);
        helper.addOnClickListener(R.id.switch_noticeType);
        if (helper.getItemViewType() == R.layout.layout_notice_type_witch_children) {
            // The nested list is shown only while the app's own switch is on (status 1).
            helper.setGone(R.id.rv_children, item.getAppStatus() == 1);
            RecyclerView recyclerView = helper.getView(R.id.rv_children);
            // A new child adapter is built on every bind, capturing the adapter position at that
            // moment as the group index it reports.
            NoticeTypeChildAdapter adapter = new NoticeTypeChildAdapter(helper.getAdapterPosition(), item);
            adapter.setSwitchListener(this);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (switchListener != null) {
            // The switch is the only registered child view, so the cast holds. The switch has
            // already toggled when the click arrives, so isChecked gives the new state.
            boolean checked = ((SwitchCompat) view).isChecked();
            switchListener.onItemSwitch(-1, position, checked);
        }
    }

    private OnItemSwitchListener switchListener;

    public void setSwitchListener(OnItemSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onItemSwitch(int groupPosition, int childPosition, boolean isChecked) {
        if (switchListener != null) {
            switchListener.onItemSwitch(groupPosition, childPosition, isChecked);
        }
    }

}
