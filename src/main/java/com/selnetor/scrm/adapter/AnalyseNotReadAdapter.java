/*
 * Binds a list of member ids to rows showing a name looked up in the local contact table. When no
 * contact is found, the row falls back to the id itself.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.engine.db.Contact;

import java.util.List;

/**
 * 公告未读人员：按成员 id 从通讯录取姓名，通讯录中没有的显示 id
 */
public class AnalyseNotReadAdapter extends BaseQuickAdapter<Long, BaseViewHolder> {

    public AnalyseNotReadAdapter(@Nullable List<Long> data) {
        super(R.layout.item_rv_analyse_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Long memberId) {
        Contact contact = null;
        try {
            // Any exception from the lookup leaves contact null, so it is handled the same as no
            // match.
            contact = ContactTb.getInstance().findByMemberId(memberId);
        } catch (Exception e) {
            // Not in the synced directory: the id is shown instead.
        }
        // The time text is set empty on every bind, so a recycled row never keeps an earlier time.
        helper.setText(R.id.tv_member_name, contact != null ? contact.getMemberName() : String.valueOf(memberId))
                .setText(R.id.tv_member_time, "");
    }
}
