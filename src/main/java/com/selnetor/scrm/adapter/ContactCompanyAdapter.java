/*
 * Binds a mixed company directory list, picking each row's layout from the item's type: section
 * titles, departments with head counts, and member rows. Member rows, for both member types, show
 * name, position, avatar and an online label. That label comes from a map of IM account to status,
 * which setOnlineStatus replaces and every bind reads.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.common.bean.ContactMultiEntity;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.widgets.UserHead;

import java.util.HashMap;
import java.util.List;

/**
 * 公司通讯录：分组标题（1）、成员（2，按字母时为 4）、部门（3，带人数）；成员后显示在线状态
 */
public class ContactCompanyAdapter extends BaseMultiItemQuickAdapter<ContactMultiEntity, BaseViewHolder> {
    /**
     * Keyed by prefix plus member id. It starts empty, so every member except the signed-in user
     * shows offline until a map arrives.
     */
    private HashMap<String, String> onlineStatus = new HashMap<>();

    public ContactCompanyAdapter(@Nullable List<ContactMultiEntity> data) {
        super(data);
        // Both member types share the member layout, so convert handles them in one branch.
        addItemType(ContactMultiEntity.TEXT_ONE, R.layout.item_rv_company_title);
        addItemType(ContactMultiEntity.IMG_TEXT, R.layout.item_rv_company_member);
        addItemType(ContactMultiEntity.TEXT_TWO, R.layout.item_rv_company_department);
        addItemType(ContactMultiEntity.TYPE_STUFF, R.layout.item_rv_company_member);
    }

    /**
     * IM 在线状态（IM 账号 -> 状态），null 时保留原有状态
     */
    public void setOnlineStatus(HashMap<String, String> map) {
        if (map == null) {
            return;
        }
        // The caller's map itself is kept, not a copy, so later changes to it show on the next
        // bind.
        onlineStatus = map;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactMultiEntity item) {
        switch (helper.getItemViewType()) {
            case ContactMultiEntity.TEXT_ONE:
                helper.setText(R.id.tv_title, item.getTitle());
                break;
            case ContactMultiEntity.TEXT_TWO:
                helper.setText(R.id.tv_depart_name, item.getDepartmentName())
                        .setText(R.id.tv_person_num, item.getPersonNum() == null ? "" : String.valueOf(item.getPersonNum()));
                break;
            // Every type other than title and department lands here, which covers both member
            // types.
            default:
                String position = TextUtils.isEmpty(item.getPosition()) ? "" : item.getPosition();
                helper.setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_position, position)
                        .setText(R.id.tv_online, isOnline(item.getMemberId()) ? R.string.core_online : R.string.core_offline);
                UserHead head = helper.getView(R.id.iv_head);
                head.setHead(item.getHead(), item.getName(), item.getMemberId());
                break;
        }
    }

    /**
     * 自己总算在线；其他人看 IM 账号（前缀 + 成员 id）的状态是否为 Online
     */
    private boolean isOnline(Long memberId) {
        if (memberId == null) {
            return false;
        }
        User user = GlobalVariables.getInstance().getUser();
        // The signed-in user counts as online whatever the map says.
        if (user != null && memberId.equals(user.getMemberId())) {
            return true;
        }
        // Missing SDK info gives an empty prefix, so the key is the bare id. With prefix "abc" and
        // member id 42 the key is "abc42". Only the exact value "Online" counts, and a missing key
        // reads as offline.
        String prefix = GlobalVariables.getInstance().getSdkInfo() == null ? "" : GlobalVariables.getInstance().getSdkInfo().getPrefix();
        return TextUtils.equals("Online", onlineStatus.get(prefix + memberId));
    }
}
