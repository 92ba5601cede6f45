/*
 * Binds each contact row: the name, the position followed by an online or offline label, call and
 * SMS buttons, a tag beside the name for an outside contact or a colleague, an avatar, and a row
 * click that opens the employee detail screen. Online state is looked up in a status map that
 * setOnlineStatus replaces as a whole before redrawing every row. The signed-in user always counts
 * as online. Each bind sets button visibility, listeners and the name tag again, so a recycled row
 * is drawn only from the current entity.
 */
package com.selnetor.scrm.adapter;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.common.bean.ContactMultiEntity;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.ui.user.contacts.info.EmployeeDetailActivity;
import com.selnetor.scrm.utils.ContactUtil;
import com.selnetor.scrm.widgets.TextDrawable;
import com.selnetor.scrm.widgets.UserHead;

import java.util.HashMap;

public class ContactTopAdapter extends BaseQuickAdapter<ContactMultiEntity, BaseViewHolder> {
    /**
     * Presence map whose key is the SDK prefix followed by the decimal member id. Only the exact
     * value "Online" marks a contact online, and a missing key reads as offline.
     */
    private HashMap<String, String> contactStatusMap = new HashMap<>();

    /**
     * Every row uses the same item layout, so there is only one view type.
     */
    public ContactTopAdapter() {
        super(R.layout.item_rv_contact);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactMultiEntity item) {
        bindContact(helper, item);
    }

    protected void bindContact(BaseViewHolder helper, ContactMultiEntity entity) {
        helper.setText(R.id.tv_name, entity.getName());
        // Computed on every bind, so the label follows whatever map setOnlineStatus last
        // installed.
        String status = isOnline(entity.getMemberId()) ? mContext.getString(R.string
                .contact_state_online) :
                mContext.getString(R.string.contact_state_offline);
        // A null or empty position falls back to the default_position string, so the line is never
        // just the status.
        String position = !TextUtils.isEmpty(entity.getPosition()) ? entity.getPosition() :
                mContext.getString(R.string.default_position);
        // The two strings are joined and then parsed as HTML, so any markup they contain is
        // rendered rather than shown as text.
        helper.setText(R.id.tv_position, Html.fromHtml(position + status));
        ImageView callImageView = helper.getView(R.id.iv_call);
        ImageView smsImageView = helper.getView(R.id.iv_sms);
        // The listeners capture this bind's entity, so a tap dials or texts the contact now shown
        // in the row, not an earlier occupant of the recycled view.
        if (entity.isHidePhone()) {
            callImageView.setVisibility(View.GONE);
            smsImageView.setVisibility(View.GONE);
        } else {
            callImageView.setVisibility(View.VISIBLE);
            callImageView.setOnClickListener(view -> onCallClick(entity, view));
            smsImageView.setVisibility(View.VISIBLE);
            smsImageView.setOnClickListener(view -> onSmsClick(entity, view));
        }
        // Outside contacts get a warning-coloured tag, and colleagues get a green one. In both
        // cases the tag is drawn to the right of the name with a 4dp gap.
        if (entity.getOuter()) {
            TextView nameText = helper.getView(R.id.tv_name);
            Resources res = mContext.getResources();
            String tag = res.getString(R.string.contactFragment_outContact);
            int textColor = res.getColor(R.color.res_colorTextWarning);
            int bgColor = res.getColor(R.color.colorLightYellow);
            TextDrawable textDrawable = new TextDrawable(tag, SizeUtils.sp2px(12), textColor,
                    bgColor, SizeUtils.dp2px(4), SizeUtils.dp2px(2));
            nameText.setCompoundDrawables(null, null, textDrawable, null);
            nameText.setCompoundDrawablePadding(SizeUtils.dp2px(4));
        } else {
            TextView nameText = helper.getView(R.id.tv_name);
            Resources res = mContext.getResources();
            String tag = res.getString(R.string.company_colleague);
            int textColor = res.getColor(R.color.success);
            int bgColor = res.getColor(R.color.colorLightGreen);
            TextDrawable textDrawable = new TextDrawable(tag, SizeUtils.sp2px(12), textColor,
                    bgColor, SizeUtils.dp2px(4), SizeUtils.dp2px(2));
            nameText.setCompoundDrawables(null, null, textDrawable, null);
            nameText.setCompoundDrawablePadding(SizeUtils.dp2px(4));
            // Compared as long values, so two distinct Long objects holding the same id still
            // match. The signed-in user's own row never shows call or SMS buttons, even when the
            // phone is not hidden.
            if (GlobalVariables.getInstance().getUser().getMemberId().longValue() == entity.getMemberId().longValue()) {
                callImageView.setVisibility(View.GONE);
                smsImageView.setVisibility(View.GONE);
            } else if (!entity.isHidePhone()) {
                callImageView.setVisibility(View.VISIBLE);
                smsImageView.setVisibility(View.VISIBLE);
            }
        }
        UserHead iv_head = helper.getView(R.id.iv_head);
        // The avatar gets the head image, the name and the member id.
        iv_head.setHead(entity.getHead(), entity.getName(), entity.getMemberId());
        bindItemClick(entity, helper.itemView);
    }

    private void onCallClick(ContactMultiEntity entity, View view) {
        ContactUtil.dial(mContext, entity.getPhone());
    }

    private void onSmsClick(ContactMultiEntity entity, View view) {
        ContactUtil.sendSms(mContext, entity.getPhone());
    }

    private void bindItemClick(ContactMultiEntity entity, View itemView) {
        // The lambda passes the row first and the clicked view second, so in openEmployeeDetail
        // the parameter named view is the row. Both are the same view here, because the listener
        // sits on the row itself.
        itemView.setOnClickListener(view -> openEmployeeDetail(itemView, entity, view));
    }

    private void openEmployeeDetail(View view, ContactMultiEntity entity, View itemView) {
        // The online flag is worked out at click time from the current map and passed to the
        // detail screen.
        EmployeeDetailActivity.startSelf(view.getContext(), entity.getMemberId(),
                isOnline(entity.getMemberId()));
    }

    /**
     * True for the signed-in user's own id. Otherwise it looks up prefix plus id in the map, and
     * null or any value other than "Online" gives false.
     */
    private boolean isOnline(long mMemberId) {
        boolean isOnline = false;
        if (mMemberId == GlobalVariables.getInstance().getUser().getMemberId()) {
            isOnline = true;
        } else {
            String key = GlobalVariables.getInstance().getSdkInfo().getPrefix() + mMemberId;
            String status = contactStatusMap.get(key);
            if (TextUtils.equals(status, "Online"))
                isOnline = true;
        }
        return isOnline;
    }

    /**
     * A null map is ignored and the old map is kept. Otherwise the reference is stored without
     * copying, and every row is redrawn so the labels refresh.
     */
    public void setOnlineStatus(HashMap<String, String> map) {
        if (null == map)
            return;
        contactStatusMap = map;
        notifyDataSetChanged();
    }
}
